package com.framework.core.service.storage;

import com.framework.core.model.UploadRequest;

/**
 * Told once an upload has ended, whatever its outcome; the request's status says which.
 */
public interface UploadCallback {
	void onUploadFinished(UploadRequest request);
}
