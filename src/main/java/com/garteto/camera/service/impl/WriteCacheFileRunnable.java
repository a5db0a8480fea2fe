/*
 * Runs on the pool after ByteArrayDownloadListener receives a finished download. It writes the
 * bytes to the listener's directory and file name unless a file is already there. It then asks the
 * service to add that file's length to its bucket and to record the file as uploaded.
 */
package com.garteto.camera.service.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class WriteCacheFileRunnable implements Runnable {
    final ByteArrayDownloadListener downloadListener;
    final byte[] bytes;

    WriteCacheFileRunnable(ByteArrayDownloadListener _pthis, byte[] _bytes) {
        downloadListener = _pthis;
        bytes = _bytes;
    }

    @Override
    public void run() {
        FileOutputStream os = null;
        try {
            File dir = new File(downloadListener.absolutePath);
            File cache = new File(dir, downloadListener.fileName);
            // An existing file is left untouched, but its length is still added and recorded
            // below.
            if (!cache.exists()) {
                os = new FileOutputStream(cache);

                os.write(bytes);
            }

            downloadListener.service.updateCacheSize(downloadListener.cacheType, downloadListener.file.length());
            downloadListener.service.recordCacheFile(downloadListener.file, downloadListener.cacheType, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (os != null) {
                // Remove the partly written file so that a later run writes it again.
                try {
                    os.close();
                } catch (IOException ignored) {
                }
                os = null;
                new File(downloadListener.absolutePath, downloadListener.fileName).delete();
            }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {

            }
        }

    }
}
