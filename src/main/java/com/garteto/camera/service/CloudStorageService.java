package com.garteto.camera.service;

import com.framework.core.model.UploadRequest;
import com.framework.core.service.storage.UploadCallback;

/**
 * Object storage as the screens put single files into it (CLOUD_STORAGE_SERVICE): one request's
 * local file goes up under its object key and the callback hears once how it ended.
 */
public interface CloudStorageService {

    void upload(UploadRequest request, UploadCallback callback);
}
