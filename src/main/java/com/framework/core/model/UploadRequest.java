package com.framework.core.model;

/**
 * One file to put into object storage under its object key: where it lies, its name, type and
 * size, and how the upload went (the states of UploadMedia.Status: 4 complete, 5 failed, 6
 * aborted, 7 paused).
 */
public class UploadRequest {
	private final String objectKey;
	private String localPath;
	private String contentType;
	private long fileSize;
	private String fileName;
	private int status;

	public UploadRequest(String objectKey) {
		this.objectKey = objectKey;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
