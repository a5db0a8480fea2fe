package com.garteto.camera.service;

import com.sysalin.core.service.ResumableDownloadProvider;
import com.sysalin.core.service.UploadProvider;

/**
 * A single object serves as both download and upload provider, plus ensureReady (credentials)
 * and signed URLs.
 */
public interface CloudSession extends ResumableDownloadProvider, UploadProvider {

    void ensureReady();

    String getSignedUrl(String url);
}
