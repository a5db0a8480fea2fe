/*
 * Plain holder for the storage key reply fields, filled by Gson. With a plain new Gson(), each
 * field name must match its JSON key exactly, so renaming a field changes the key Gson reads.
 */
package com.garteto.camera.domain.dto.cloud;

public class ResGetCloudStorageKeyBody {
	
	private String access_key;
	
	
	private String secrect_key;
	
	
	private String bucket_id;

	
	public String getAccess_key() {
		return access_key;
	}

	
	public void setAccess_key(String access_key) {
		this.access_key = access_key;
	}

	
	public String getSecrect_key() {
		return secrect_key;
	}

	
	public void setSecrect_key(String secrect_key) {
		this.secrect_key = secrect_key;
	}

	
	public String getBucket_id() {
		return bucket_id;
	}

	
	public void setBucket_id(String bucket_id) {
		this.bucket_id = bucket_id;
	}

	

}
