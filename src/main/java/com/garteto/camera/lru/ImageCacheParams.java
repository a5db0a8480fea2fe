/*
 * Holds the settings for a bitmap cache: memory size in KB, disk size in bytes, compression format
 * and quality, enable flags and the disk folder, which the constructor resolves from a context and
 * a folder name.
 */
package com.garteto.camera.lru;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

// 图片缓存参数
public class ImageCacheParams {

    public int memCacheSize = 1024 * 5;                             // KB
    public int diskCacheSize = 1024 * 1024 * 100;                   // Bytes
    public Bitmap.CompressFormat compressFormat = BitmapCache.defaultCompressFormat;
    public int compressQuality = 70;
    public boolean memoryCacheEnabled = true;

    public boolean diskCacheEnabled = true;
    public boolean clearDiskCacheOnStart = false;
    public boolean initDiskCacheOnCreate = false;
    public File diskCacheDir;


    public ImageCacheParams(Context context, String diskCacheDirectoryName) {
        diskCacheDir = BitmapCache.getDiskCacheDir(context, diskCacheDirectoryName);
    }


    public void setMemCacheSizePercent(float percent) {
        if (percent < 0.01f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                    + "between 0.01 and 0.8 (inclusive)");
        }
        // Turns a fraction of the VM's maximum heap into KB; 0.25 of 67108864 bytes gives 16777216
        // / 1024 = 16384 KB.
        memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }

    public void setInitDiskCacheOnCreate(boolean initDiskCacheOnCreate) {
        this.initDiskCacheOnCreate = initDiskCacheOnCreate;
    }

}
