/*
 * Holds three string identifiers of a stored file. They can be filled from a Media or set one by
 * one, and the class is Serializable.
 */
package com.garteto.camera.domain;

import java.io.Serializable;

public class FileItem implements Serializable{
	public FileItem(){}
	/**
	 * Maps the Media's remote id to photo_id and its resource id to file_key; the bucket id copies
	 * across unchanged.
	 */
	public FileItem(Media media){
		photo_id = media.getRemoteId();
		file_key = media.getResourceId();
		bucket_id = media.getBucketId();
	}
	private static final long serialVersionUID = 1L;
	private String photo_id;
	private String file_key;
	private String bucket_id;
	public String getPhoto_id() {
		return photo_id;
	}
	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}
	
	
	public String getFile_key() {
		return file_key;
	}
	public void setFile_key(String file_key) {
		this.file_key = file_key;
	}
	public String getBucket_id() {
		return bucket_id;
	}
	public void setBucket_id(String bucket_id) {
		this.bucket_id = bucket_id;
	}
	

}
