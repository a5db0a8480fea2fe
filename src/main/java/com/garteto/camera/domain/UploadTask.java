/*
 * One upload queue entry with its status, source, time, speed and list section. The int constants
 * give the allowed values, but the setters accept any int.
 */
package com.garteto.camera.domain;

public class UploadTask {
	public static final int STATUS_WAITING = 1;
	public static final int STATUS_LOADING = 2;
	public static final int STATUS_COMPLETED = 3;
	public static final int STATUS_STOPED = 4;
	public static final int STATUS_STARTED = 5;
	
	public static final int SOURCE_APP = 1;
	public static final int SOURCE_SYSTEM = 2;
	
	/**
	 * Groups tasks into a loading section and a completed section.
	 */
	public static final int SECTION_LOADING = 1;
	public static final int SECTION_COMPLETED = 2;
	
	/**
	 * Stays 0 until setId is called, because neither constructor sets it.
	 */
	private int id;
	private String mediaId;
	private int sourceType;
	private int status;
	private long uploadAt;
	/**
	 * Held separately from mediaId, and nothing here keeps the two in step.
	 */
	private Media media;
	
	private double speed;
	
	private int sectionType;
	private String sectionTitle;

	public UploadTask(){}
	/**
	 * New tasks start in the loading section. The no-argument constructor instead leaves
	 * sectionType at 0, which matches neither section constant.
	 */
	public UploadTask(String mediaId, int sourceType, int status,
			long uploadAt) {
		super();
		this.mediaId = mediaId;
		this.sourceType = sourceType;
		this.status = status;
		this.uploadAt = uploadAt;
		this.sectionType = SECTION_LOADING;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMediaId() {
		return mediaId;
	}
	public int getSourceType() {
		return sourceType;
	}
	public int getStatus() {
		return status;
	}
	public long getUploadAt() {
		return uploadAt;
	}
	
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUploadAt(long uploadAt) {
		this.uploadAt = uploadAt;
	}	
	public void setMedia(Media media) {
		this.media = media;
	}
	public Media getMedia() {
		return media;
	}
	
	public void setSpeed(double speed) {
		this.speed = speed;
	}
	
	public double getSpeed() {
		return speed;
	}
	public int getSectionType() {
		return sectionType;
	}
	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
	}
	public String getSectionTitle() {
		return sectionTitle;
	}
	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}
	
	
}
