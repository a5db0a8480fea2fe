/*
 * Describes one file of an m3u8 upload: either the index.m3u8 playlist or a TS segment. It carries
 * the local path, target bucket, remote resource id, sequence number and upload state. The full
 * constructor derives the folder path and resource id from its arguments and starts in
 * STATUS_INIT, after which setters change the status and deletion flags.
 */
package com.garteto.camera.domain;

import java.io.File;
import java.util.Date;
import java.util.UUID;

public class M3u8Media {

	public static final int TYPE_INDEX = 0;
	public static final int TYPE_TS_FILE = 1;


	public static final int STATUS_INIT = 0;
	public static final int STATUS_FAILED = 1;
	public static final int STATUS_UPLOADING = 2;
	public static final int STATUS_UPLOADED = 100;
	
	private Media mParentMedia;
	private String mParentId;
	private String mM3u8MediaId;
	private long mCreateTime;
	private int mSequence;
	private int mFileType;
	private String mLocalFilePath;
	private String mLocalFileFolderPath;
	private String mBucketId;
	private String mResourceId;
	private int mUploadStatus;
	private boolean mShouldDelete;
	private boolean mIsLast;
	
	
	public String getLocalFileFolderPath() {
		return mLocalFileFolderPath;
	}
	public void setLocalFileFolderPath(String localFileFolderPath) {
		this.mLocalFileFolderPath = localFileFolderPath;
	}
	/**
	 * Leaves every field at its default, so the file type reads as TYPE_INDEX and the status as
	 * STATUS_INIT, both 0.
	 */
	public M3u8Media(){
		
	}
	
	/**
	 * localFilePath must contain '/', because the folder is everything before the last one. For
	 * example, "/a/b/seg3.ts" gives "/a/b", while a path without '/' makes substring(0, -1) throw.
	 */
	public M3u8Media(String parentId, String localFilePath, String bucketId, String endpoint, int sequence, int fileType, boolean isLast){
		this.mM3u8MediaId = UUID.randomUUID().toString();
		this.mLocalFilePath = localFilePath;
		int index = mLocalFilePath.lastIndexOf('/');
		mLocalFileFolderPath = mLocalFilePath.substring(0, index);
		this.mBucketId = bucketId;
		this.mParentId = parentId;
		// A TS segment keeps its own file name under the endpoint plus "_m3u8/". For example,
		// endpoint "v" with "/a/b/seg3.ts" gives "v_m3u8/seg3.ts", and every other type maps to
		// "v_m3u8/index.m3u8".
		if(fileType == M3u8Media.TYPE_TS_FILE){
			this.mResourceId = endpoint + "_m3u8/" + (new File(localFilePath)).getName();
		}else{
			this.mResourceId = endpoint + "_m3u8/index.m3u8"; 
		}
		this.mSequence = sequence;
		this.mFileType = fileType;
		Date date = new Date();
		this.mCreateTime = date.getTime();
		this.mUploadStatus = M3u8Media.STATUS_INIT;
		this.mIsLast = isLast;
		mShouldDelete = false;
	}

	public String getParentId() {
		return mParentId;
	}

	public void setParentId(String parentId) {
		this.mParentId = parentId;
	}

	public void setSequnece(int sequnece ){
		this.mSequence = sequnece;
	}
	
	public void setType(int type){
		this.mFileType = type;
	}
	
	public void setLast(boolean is_last){
		this.mIsLast = is_last;
	}
	
	public boolean isLast(){
		return this.mIsLast;
	}
	
	public void setShouldDelete(boolean shouldDelete){
		this.mShouldDelete = shouldDelete;
	}
	
	public boolean isShouldDelete(){
		return this.mShouldDelete;
	}
	
	public void setUploadStatus(int uploadStatus){
		this.mUploadStatus = uploadStatus;
	}
	
	public void setCreateTime(long createTime){
		this.mCreateTime = createTime;
	}
	public void setLocalFilePath(String localFilePath){
		this.mLocalFilePath = localFilePath;
	}
	public void setResourceId(String resourceId){
		this.mResourceId = resourceId;
	}
	public void setBucketId(String bucketId){
		this.mBucketId = bucketId;
	}
	/**
	 * Reads the same field as getId.
	 */
	public String getM3u8MediaId() {
		return mM3u8MediaId;
	}

	/**
	 * Replaces the random UUID that the full constructor assigned.
	 */
	public void setId(String id) {
		this.mM3u8MediaId = id;
	}
	public String getId(){
		return this.mM3u8MediaId;
	}

	public int getFileType() {
		return  mFileType;
	}

	public String getLocalFilePath(){
		return this.mLocalFilePath;
	}
	
	public String getBucketId() {
		return this.mBucketId;
	}

	public String getResourceId(){ 
		return this.mResourceId;
	}
	
	public int getUploadStatus(){
		return this.mUploadStatus;
	}
	public int getSequence(){
		return this.mSequence;
	}
	public Media getParentMedia(){
		return this.mParentMedia;
	}
	public long getCreateTime() {
		return mCreateTime;
	}
 
}
