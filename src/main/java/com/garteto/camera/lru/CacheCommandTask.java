package com.garteto.camera.lru;

/**
 * Runs a cache command of an ImageWorker off the main thread: 1 opens the disk cache (set-up),
 * 2 flushes it (pause), 3 opens it again if it was closed (resume).
 */
class CacheCommandTask extends ThreadPools<Integer, Void, Void> {
    private final ImageWorker worker;

    CacheCommandTask(ImageWorker worker) {
        this.worker = worker;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        BitmapCache cache = worker.getCache();
        if (cache == null) {
            return null;
        }
        switch (params[0]) {
            case 1:
            case 3:
                cache.initDiskCache();
                break;
            case 2:
                worker.flushCache();
                break;
            default:
                break;
        }
        return null;
    }
}
