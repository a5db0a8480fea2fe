package com.garteto.camera.service;

import com.garteto.camera.service.impl.NotInitializedException;

import java.io.File;
import java.io.IOException;

/**
 * Some calls declare NotInitializedException, and syncAlbum also declares ServiceException.
 * isFileReady, readBytes, moveFile, fetchSignedUrl, sendRequest, uploadWithRetry and saveToFile
 * declare neither.
 */
public interface FileTransferService {

    void shutdown();

    void setTimeout(String timeout, int timeoutSec) throws NotInitializedException;

    void syncAlbum(String conta, String fileName, MediaVariant mediaVariant) throws NotInitializedException, ServiceException;

    boolean isFileReady(String operId, String conta, MediaVariant mediaVariant);

    /**
     * Returns the bytes directly but also takes a DataCallback for the same read.
     */
    byte[] readBytes(String filePath, String definition, MediaVariant mediaVariant, DataCallback callback);

    void resumeDownload(String filePath, MediaVariant mediaVariant) throws NotInitializedException;

    void connect(MediaVariant mediaVariant) throws NotInitializedException;

    void moveFile(String operId, String conta, MediaVariant mediaVariant);

    void prepareDownload(String md5, MediaVariant mediaVariant, boolean includeData) throws NotInitializedException;

    File downloadFile(String definition, MediaVariant mediaVariant) throws NotInitializedException;

    String fetchText(String operId, MediaVariant mediaVariant) throws NotInitializedException;

    String fetchSignedUrl(String path, String phone, MediaVariant mediaVariant);

    String sendRequest(String url, String targetId, MediaVariant mediaVariant, MediaFileListener listener);

    String uploadWithRetry(String phone, String uid, MediaVariant mediaVariant, MediaFileListener listener);

    File saveToFile(String url, String targetId, MediaVariant mediaVariant, MediaFileListener listener);

    void flush();

    /** Whether the object key is stored in the bucket on the cloud. */
    boolean fileExists(String bucketId, String key) throws IOException;
}
