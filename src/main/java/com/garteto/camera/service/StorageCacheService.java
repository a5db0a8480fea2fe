/*
 * Manages cached media files, addressed by root or user strings plus a MediaVariant: readiness
 * checks, byte reads, paths and files, thumbnails, size recounts, upload marks, signed URLs and
 * cancellation. Path and file lookups come in a plain form and in forms that also take a
 * MediaFileListener, and readBytes both returns bytes and takes a DataCallback. trimCaches and
 * releaseCache take no arguments, so they act on the cache as a whole.
 */
package com.garteto.camera.service;

import com.garteto.camera.service.impl.NotInitializedException;

import java.io.File;
import java.io.IOException;

/**
 * Some calls declare NotInitializedException, and createThumbnail also declares ServiceException.
 * isFileReady, readBytes, cancelDownload, fetchSignedUrl, getCachePathForSync, getCachePathAsync
 * and getCacheFileForSync declare neither.
 */
public interface StorageCacheService {

    void trimCaches();

    void recordCachedMedia(String root, int mediaType) throws NotInitializedException;

    void createThumbnail(String userURI, String bigPhotoPath, MediaVariant mediaVariant) throws NotInitializedException, ServiceException;

    /**
     * Argument order is root then user here and in the three listener-taking lookups, but user
     * then root in readBytes and fetchSignedUrl; both are Strings, so a swap compiles and passes
     * the wrong values.
     */
    boolean isFileReady(String root, String user, MediaVariant mediaVariant);

    byte[] readBytes(String user, String root, MediaVariant mediaVariant, DataCallback callback);

    /**
     * deleteCacheFile, setCacheFileUploaded and getCacheFilePath take only a user string and a
     * variant, while getCacheFile takes a root instead.
     */
    void deleteCacheFile(String user, MediaVariant mediaVariant) throws NotInitializedException;

    void recountCacheSize(MediaVariant mediaVariant) throws NotInitializedException;

    void cancelDownload(String fileName, String user, MediaVariant mediaVariant);

    void setCacheFileUploaded(String user, MediaVariant mediaVariant, boolean isUploaded) throws NotInitializedException;

    File getCacheFile(String root, MediaVariant mediaVariant) throws NotInitializedException;

    String getCacheFilePath(String user, MediaVariant mediaVariant) throws NotInitializedException;

    String fetchSignedUrl(String user, String root, MediaVariant mediaVariant);

    String getCachePathForSync(String root, String user, MediaVariant mediaVariant, MediaFileListener listener);

    String getCachePathAsync(String root, String user, MediaVariant mediaVariant, MediaFileListener listener);

    File getCacheFileForSync(String root, String user, MediaVariant mediaVariant, MediaFileListener listener);

    void releaseCache();

    /** Whether the object key is stored in the bucket on the cloud. */
    boolean fileExists(String bucketId, String key) throws IOException;
}
