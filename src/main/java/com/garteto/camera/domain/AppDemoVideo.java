/*
 * Plain data holder for a demo video: a storage bucket and file key, a file size, a source type
 * and URL, and an index. Each field has a getter and setter that store values unchecked.
 */
package com.garteto.camera.domain;

public class AppDemoVideo {
	
	/**
	 * Integer codes for two video sources. Nothing in this class restricts source_type to them.
	 */
	public static final int VIDEO_YOUTUBE = 1;
	public static final int VIDEO_YOUKU = 2;
	
	/**
	 * Fields have package access, so code in the same package can reach them without the
	 * accessors.
	 */
	String bucket_id;
	String file_key;
	long file_size;
	int source_type;
	String source_url;
	int video_index;
	public String getBucket_id() {
		return bucket_id;
	}
	public void setBucket_id(String bucket_id) {
		this.bucket_id = bucket_id;
	}
	public String getFile_key() {
		return file_key;
	}
	public void setFile_key(String file_key) {
		this.file_key = file_key;
	}
	public long getFile_size() {
		return file_size;
	}
	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}
	public int getSource_type() {
		return source_type;
	}
	public void setSource_type(int source_type) {
		this.source_type = source_type;
	}
	public String getSource_url() {
		return source_url;
	}
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
	public int getVideo_index() {
		return video_index;
	}
	public void setVideo_index(int video_index) {
		this.video_index = video_index;
	}
	
	

}
