/*
 * addBitmap writes through both levels, while reads are split: getFromMemory checks the LRU only
 * and getBitmap the disk only, so the caller decides the order and whether to put a disk hit back
 * in memory. Disk files are named by the key's MD5 hex and touched on each hit, so trimming drops
 * the least used first. Bitmaps leaving the LRU feed a soft-referenced pool that getReusableBitmap
 * hands to later decodes. diskLock serialises all disk work, and after close every disk call does
 * nothing or returns null until initDiskCache runs again.
 */
package com.garteto.camera.lru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Two-level bitmap cache of the image workers: a memory LRU of drawables (its size in KB from
 * ImageCacheParams) and a disk cache of compressed files under params.diskCacheDir, trimmed to
 * params.diskCacheSize bytes, oldest first. Avatars also go to their own disk folder ("avatar"
 * inside the disk cache dir), open between initDiskCache and close. One instance per
 * FragmentManager, kept across configuration changes in a RetainFragment.
 */
public class BitmapCache {
    static final Bitmap.CompressFormat defaultCompressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Tag of the RetainFragment that holds the instance, so every getInstance call on one
     * FragmentManager finds the same one.
     */
    private static final String TAG = "ImageCache";

    private final ImageCacheParams params;
    private LruCache<String, BitmapDrawable> memoryCache;
    /**
     * Soft references let the system reclaim pooled bitmaps under memory pressure;
     * getReusableBitmap drops cleared entries as it scans.
     */
    private final Set<SoftReference<Bitmap>> reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
    /**
     * Guards diskDir, avatarDir and every file operation, so a write, trim, read or close never
     * overlaps another.
     */
    private final Object diskLock = new Object();
    /**
     * Null while the disk level is closed or its folder could not be made; every disk method then
     * does nothing or returns null.
     */
    private File diskDir;
    private File avatarDir;

    private BitmapCache(ImageCacheParams params) {
        this.params = params;
        if (params.memoryCacheEnabled) {
            // Capacity is counted in the unit sizeOf returns, kilobytes.
            memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
                @Override
                protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                    // a mutable bitmap that leaves the cache may be decoded into again (inBitmap)
                    Bitmap bitmap = oldValue.getBitmap();
                    // LruCache calls this on eviction, on replacement by a put under the same key
                    // and on evictAll, so each of these feeds the pool; immutable bitmaps cannot
                    // take a new decode and are left out.
                    if (bitmap != null && bitmap.isMutable()) {
                        reusableBitmaps.add(new SoftReference<Bitmap>(bitmap));
                    }
                }

                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    Bitmap bitmap = value.getBitmap();
                    // Example: a 1,000,000-byte bitmap weighs 976; one under 1,024 bytes, or a
                    // drawable with no bitmap, weighs 1 so no entry is free.
                    int kb = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
                    return kb == 0 ? 1 : kb;
                }
            };
        }
        // Otherwise the caller opens the disk later, for example through CacheCommandTask off the
        // main thread.
        if (params.initDiskCacheOnCreate) {
            initDiskCache();
        }
    }

    public static BitmapCache getInstance(FragmentManager fm, ImageCacheParams params) {
        RetainFragment retainFragment = null;
        if (fm != null) {
            // A retained fragment survives configuration changes, so the instance it holds
            // outlives the activity.
            retainFragment = (RetainFragment) fm.findFragmentByTag(TAG);
            if (retainFragment == null) {
                retainFragment = new RetainFragment();
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state.
                fm.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
            }
            BitmapCache cache = (BitmapCache) retainFragment.getRetainedObject();
            // A retained instance wins, and the params passed on this call are then ignored.
            if (cache != null) {
                return cache;
            }
        }
        // Without a FragmentManager every call builds a new, unshared cache.
        BitmapCache cache = new BitmapCache(params);
        if (retainFragment != null) {
            retainFragment.setRetainedObject(cache);
        }
        return cache;
    }

    /** Opens the disk folders (creating them, emptying the main one if params ask so). */
    public void initDiskCache() {
        synchronized (diskLock) {
            if (!params.diskCacheEnabled || params.diskCacheDir == null) {
                return;
            }
            // Each folder is opened at most once per open; a failed mkdirs leaves it null and that
            // level off.
            if (diskDir == null) {
                File dir = params.diskCacheDir;
                dir.mkdirs();
                if (dir.isDirectory()) {
                    diskDir = dir;
                    // Runs each time the folder goes from closed to open, so a reopen after close
                    // empties it again when the param is set; the avatar subfolder is a directory
                    // and survives.
                    if (params.clearDiskCacheOnStart) {
                        deleteFiles(diskDir);
                    }
                }
            }
            if (avatarDir == null) {
                File dir = new File(params.diskCacheDir, "avatar");
                dir.mkdirs();
                if (dir.isDirectory()) {
                    avatarDir = dir;
                }
            }
        }
    }

    /** The memory level, which the cache manager sizes and clears. */
    public LruCache<String, BitmapDrawable> getMemoryCache() {
        return memoryCache;
    }

    public BitmapDrawable getFromMemory(String key) {
        return memoryCache == null ? null : memoryCache.get(key);
    }

    /** The bitmap stored on disk under key, or null. */
    public Bitmap getBitmap(String key) {
        synchronized (diskLock) {
            // A miss, a closed disk or an undecodable file all give null.
            return diskDir == null ? null : decode(new File(diskDir, hashKey(key)));
        }
    }

    /** Puts the drawable in memory and, when the disk cache is open and lacks it, on disk. */
    public void addBitmap(String key, BitmapDrawable value) {
        if (key == null || value == null) {
            return;
        }
        if (memoryCache != null) {
            // Replaces any drawable under key; the old one goes through entryRemoved into the
            // pool.
            memoryCache.put(key, value);
        }
        synchronized (diskLock) {
            if (diskDir != null) {
                File file = new File(diskDir, hashKey(key));
                // An existing file is left as is, so a disk entry is written once per key until
                // trimmed or cleared.
                if (!file.exists()) {
                    write(file, value.getBitmap());
                    // Trimming right after each new file keeps the folder near
                    // params.diskCacheSize between writes.
                    trim(diskDir, params.diskCacheSize);
                }
            }
        }
    }

    public void addAvatar(String key, BitmapDrawable value) {
        synchronized (diskLock) {
            // Unlike addBitmap, this overwrites an existing avatar file and never trims.
            if (avatarDir != null && value != null && value.getBitmap() != null) {
                write(new File(avatarDir, hashKey(key)), value.getBitmap());
            }
        }
    }

    public Bitmap getAvatarBitmap(String key) {
        synchronized (diskLock) {
            return avatarDir == null ? null : decode(new File(avatarDir, hashKey(key)));
        }
    }

    public boolean isAvatarCacheClosed() {
        synchronized (diskLock) {
            return avatarDir == null;
        }
    }

    /** A bitmap set free by the memory cache that the decode of options fits into, or null. */
    public Bitmap getReusableBitmap(BitmapFactory.Options options) {
        // Iterating a synchronizedSet needs a lock on the set itself; the same lock serialises
        // adds from entryRemoved.
        synchronized (reusableBitmaps) {
            Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
            while (iterator.hasNext()) {
                Bitmap item = iterator.next().get();
                // Dead entries are dropped while scanning so cleared references do not pile up.
                if (item == null || !item.isMutable() || item.isRecycled()) {
                    iterator.remove();
                } else if (fits(item, options)) {
                    // Removed before returning so one bitmap is never handed to two decodes.
                    iterator.remove();
                    return item;
                }
            }
        }
        return null;
    }

    public void flush() {
        synchronized (diskLock) {
            if (diskDir != null) {
                trim(diskDir, params.diskCacheSize);
            }
        }
    }

    public void clearMemory() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    public void clearDisk() {
        synchronized (diskLock) {
            if (diskDir != null) {
                deleteFiles(diskDir);
            }
        }
    }

    /** Flushes and closes the disk folders; initDiskCache opens them again. */
    public void close() {
        // Trims first, while the folder is still known.
        flush();
        synchronized (diskLock) {
            // Files stay on disk; only the handles go.
            diskDir = null;
            avatarDir = null;
        }
    }

    /** The external cache folder when the card is mounted, else the internal one, plus uniqueName. */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = null;
        // External storage is used only when mounted, and a null from getExternalCacheDir still
        // falls back to the internal folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }

    private static boolean fits(Bitmap candidate, BitmapFactory.Options options) {
        // An inSampleSize of 0 or less counts as 1.
        int sample = Math.max(1, options.inSampleSize);
        int width = options.outWidth / sample;
        int height = options.outHeight / sample;
        Bitmap.Config config = candidate.getConfig();
        // Bytes per pixel come from the candidate's own config. Example: a 2000x1600 image sampled
        // by 2 is 1000x800, which needs 3,200,000 bytes in an ARGB_8888 candidate.
        int bytesPerPixel = config == Bitmap.Config.ARGB_8888 ? 4 : config == Bitmap.Config.ALPHA_8 ? 1 : 2;
        return width * height * bytesPerPixel <= candidate.getAllocationByteCount();
    }

    private Bitmap decode(File file) {
        if (!file.isFile()) {
            return null;
        }
        // a hit counts as a use, so trimming keeps it longer
        file.setLastModified(System.currentTimeMillis());
        // Null when the file is not a decodable image.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private void write(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Compressing into a side file and then renaming means the key's name appears only for a
        // finished file; on an IOException or a failed rename the side file is deleted and nothing
        // is stored.
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            bitmap.compress(params.compressFormat, params.compressQuality, out);
        } catch (IOException e) {
            temp.delete();
            return;
        }
        if (!temp.renameTo(file)) {
            temp.delete();
        }
    }

    private static void trim(File dir, long maxBytes) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            // Only plain files count, so the avatar subfolder adds nothing.
            total += f.isFile() ? f.length() : 0;
        }
        if (total <= maxBytes) {
            return;
        }
        // Oldest modification time first. Example: with a 100,000-byte budget and files of 40,000
        // (oldest), 30,000 and 50,000 bytes, only the oldest is deleted, leaving 80,000.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            if (f.isFile()) {
                total -= f.length();
                f.delete();
            }
        }
    }

    private static void deleteFiles(File dir) {
        // Null when the folder is missing or unreadable, and nothing is deleted then.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            // BigInteger drops leading zero bytes, so %032x pads back to the full 32 hex digits of
            // the 16-byte digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Fallback name: the key's decimal hashCode.
            return String.valueOf(key.hashCode());
        }
    }
}
