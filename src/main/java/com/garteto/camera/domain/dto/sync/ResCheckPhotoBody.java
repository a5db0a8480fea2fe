/*
 * Reply body for a photo check: an int check_result, plus the file_key and bucket_id strings. The
 * codes in check_result are not defined here, and it defaults to 0 when absent.
 */
package com.garteto.camera.domain.dto.sync;

public class ResCheckPhotoBody {
	private int check_result;
	private String file_key;
	private String bucket_id;
	
	public int getCheck_result() {
		return check_result;
	}
	public void setCheck_result(int check_result) {
		this.check_result = check_result;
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
