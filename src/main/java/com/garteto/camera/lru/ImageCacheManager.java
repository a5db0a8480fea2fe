/*
 * Gives one shared place to query and manage image caches: an in-memory LruCache supplied from
 * outside, and per-type disk folders under the current user's sandbox at storagecache/original,
 * adapt and thumbnail. Disk sizes are read from those folders on every call, while file lists are
 * kept once built until resetFileLists clears them. The user service is looked up lazily and
 * reused for every sandbox path. Static helpers also report free space on the data partition and
 * total RAM read from /proc/meminfo.
 */
package com.garteto.camera.lru;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;

import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 单例 - 用于管理缓冲层的交互
 */
public class ImageCacheManager {

    /**
     * Set only through setMemoryCache; the clear, size and max-size methods use it directly, so
     * they need that call first.
     */
    private LruCache<String, BitmapDrawable> memoryCache;
    private UserService userService;

    /**
     * Lazily built lists of full file paths, one per cache type; null means the folder has not
     * been listed yet.
     */
    private List<String> originalCacheList;
    private List<String> adaptCacheList;
    private List<String> thumbnailCacheList;

    private static ImageCacheManager instance = null;


    private ImageCacheManager(){ }


    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }

        return instance;
    }


    /**
     * 设置内存缓存
     */
    public void setMemoryCache(LruCache<String, BitmapDrawable> memoryCache) {
        this.memoryCache = memoryCache;
    }


    /**
     * 清除内存缓存
     */
    public void clearMemoryCache() {
        memoryCache.evictAll();
    }


    /**
     * 释放文件引用缓存
     */
    public void resetFileLists() {
        this.originalCacheList = null;
        this.adaptCacheList = null;
        this.thumbnailCacheList = null;
    }


    /**
     * 获取内存缓存大小
     */
    public int getMemoryCacheSize() {
        return memoryCache.size();
    }


    /**
     * 获取内存缓存最大值
     */
    public int getMemoryCacheMaxSize() {
        return memoryCache.maxSize();
    }


    /**
     * 获取内存缓存中的图片列表
     */
    public List<BitmapDrawable> getMemoryCacheBitmaps() {
        // Returns null rather than an empty list when no memory cache has been set.
        if (memoryCache == null) {
            return null;
        }

        // snapshot returns a copy ordered from least to most recently accessed, so the list
        // follows that order and later cache changes do not affect the loop.
        Map<String, BitmapDrawable> map = memoryCache.snapshot();
        Iterator iter = map.entrySet().iterator();

        List<BitmapDrawable> list = new ArrayList<BitmapDrawable>();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            list.add((BitmapDrawable)entry.getValue());
        }

        return list;
    }


    /**
     * 获取用户服务
     */
    private UserService getUserService() {
        if (userService == null) {
            // Looked up by service key only on first use; the result is kept for later calls.
            userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        }

        return userService;
    }


    /**
     * Each part is already rounded down to whole KB, so the total can be a few KB below the exact
     * byte sum divided by 1024.
     */
    public int getTotalCacheSizeKb() {
        int originalCacheSizeKb = getOriginalCacheSizeKb();
        int thumbnailCacheSizeKb = getThumbnailCacheSizeKb();
        int adaptCacheSizeKb = getAdaptCacheSizeKb();

        return originalCacheSizeKb + thumbnailCacheSizeKb + adaptCacheSizeKb;
    }


    /**
     * 获取原始图片磁盘缓存大小
     */
    public int getOriginalCacheSizeKb() {
        return getDirectorySizeKb("original");
    }


    /**
     * 获取压缩图片磁盘缓存大小
     */
    public int getThumbnailCacheSizeKb() {
        return getDirectorySizeKb("thumbnail");
    }


    /**
     * 获取适配图片磁盘缓存大小
     */
    public int getAdaptCacheSizeKb() {
        return getDirectorySizeKb("adapt");
    }


    /**
     * 获取原始图片磁盘缓存列表
     */
    public List<String> getOriginalCacheFiles() {
        // Lists the folder only once; later calls return the same list until resetFileLists sets
        // it back to null, so files written in between are not seen.
        if (originalCacheList == null) {
            originalCacheList = listCacheFiles("original");
        }

        return originalCacheList;
    }


    /**
     * 获取适配图片磁盘缓存列表
     */
    public List<String> getAdaptCacheFiles() {
        if (adaptCacheList == null) {
            adaptCacheList = listCacheFiles("adapt");
        }

        return adaptCacheList;
    }


    /**
     * 获取压缩图片磁盘缓存列表
     */
    public List<String> getThumbnailCacheFiles() {
        if (thumbnailCacheList == null) {
            thumbnailCacheList = listCacheFiles("thumbnail");
        }

        return thumbnailCacheList;
    }


    /**
     * 列出相关类型的照片缓存列表
     */
    private List<String> listCacheFiles(String type) {
        List<String> list = new ArrayList<String>();

        // Paths are built as sandbox/storagecache/type/filename; a missing folder yields an empty
        // list.
        String basePath = getUserService().getCurrentUser().getSandboxPath();
        File cacheFolder = new File(basePath + File.separator + "storagecache" + File.separator + type);
        if (cacheFolder.exists()) {
            File[] files = cacheFolder.listFiles();
            for (int k = 0; k < files.length; k++) {
                list.add(basePath + File.separator + "storagecache" + File.separator + type + File.separator + files[k].getName());
            }
        }

        return list;
    }


    /**
     * 获取磁盘可用空间大小
     */
    public int getAvailableSpaceKb() {
        // Converts the user service's cache size to KB by dividing by 1024, dropping any
        // remainder.
        long size = getUserService().getCacheSize();

        return (int) (size / 1024);
    }


    /**
     * 获取相关磁盘缓存目录的大小
     */
    public int getDirectorySizeKb(String cacheType) {
        int size = 0;

        String basePath = getUserService().getCurrentUser().getSandboxPath();
        File cacheFolder = new File(basePath + File.separator + "storagecache" + File.separator + cacheType);

        if (cacheFolder.exists()) {
            File[] files = cacheFolder.listFiles();
            for (int k = 0; k < files.length; k++) {
                // Adds the lengths of the direct entries only; the sum is divided by 1024 at the
                // end, so files of 1500 and 2600 bytes give 4100 / 1024 = 4 KB.
                size += files[k].length();
            }
        }

        return size / 1024;
    }


    /**
     * 获取数据分区可用空间
     */
    public static int getDataPartitionFreeKb() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Free space is available blocks times block size, in KB; 1000 blocks of 4096 bytes give
        // 4096000 / 1024 = 4000 KB.
        return (int)(availableBlocks * blockSize / 1024);
    }


    /**
     * 获取系统总内存大小
     */
    public static int getTotalMemoryKb() {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        BufferedReader bufferedReader = null;

        try {
            FileReader fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader, 8);
            firstLine = bufferedReader.readLine();

            if (firstLine != null) {
                // Takes the text between the colon and the first 'k' and trims it, so "MemTotal:
                // 2048000 kB" gives 2048000.
                totalRam = Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stays 0 when the file cannot be opened or read, or is empty.
        return totalRam;
    }

}
