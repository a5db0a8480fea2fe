package com.sysalin.core.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * File helpers of the core: app directories, files in them, deletion and MIME types.
 */
public class FileUtil {

    /**
     * The directory name under the app's files directory, made when missing; null when it can't be made.
     */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.isDirectory() && !dir.mkdirs())
            return null;
        return dir;
    }

    /**
     * The file name in dir, made empty when missing; null when it can't be made.
     */
    public static File getFile(File dir, String name) {
        File file = new File(dir, name);
        try {
            if (!file.exists() && !file.createNewFile())
                return null;
        } catch (java.io.IOException e) {
            return null;
        }
        return file;
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static String getMimeType(String extension) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    public static String getExtensionFromMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }
}
