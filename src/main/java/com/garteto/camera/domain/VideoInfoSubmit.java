package com.garteto.camera.domain;

/**
 * What is known of a video before its details are sent to the cloud: duration, size and hash,
 * and whether each was already submitted. A row of TB_VIDEO_SUBMIT_INFO.
 */
public class VideoInfoSubmit {

	private String id;
	private String mediaId;
	private long duration;
	private long fileSize;
	private String hashCode;
	private boolean hasSubmittedDuration;
	private boolean hasSubmiitedFileSize;

	public String getId() {
		return id;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getHashCode() {
		return hashCode;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	public boolean isHasSubmittedDuration() {
		return hasSubmittedDuration;
	}

	public boolean isHasSubmiitedFileSize() {
		return hasSubmiitedFileSize;
	}
}
