/*
 * Compact state for one photo, passed in a diverse sync request through
 * ReqQueryDiverseSyncInfo.setSync_photo. It holds the id, favourite flag, file status, drop time
 * and update time, plus size, duration and hashcode.
 */
package com.garteto.camera.domain.dto.sync;

public class QuerySyncPhoto {
	private String photo_id;
	private int is_favourite;
	private int file_status;
	private String drop_time;
	private long last_update_time;
	private long file_size;
	private long video_duration;
	private String hashcode;

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public int getIs_favourite() {
		return is_favourite;
	}

	public void setIs_favourite(int is_favourite) {
		this.is_favourite = is_favourite;
	}

	public int getFile_status() {
		return file_status;
	}

	public void setFile_status(int file_status) {
		this.file_status = file_status;
	}

	public String getDrop_time() {
		return drop_time;
	}

	public void setDrop_time(String drop_time) {
		this.drop_time = drop_time;
	}

	public long getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(long last_update_time) {
		this.last_update_time = last_update_time;
	}

	/**
	 * file_size, video_duration and hashcode have getters only. An object built in code keeps 0 or
	 * null there, and only reflection can fill them.
	 */
	public long getFile_size() {
		return file_size;
	}

	public long getVideo_duration() {
		return video_duration;
	}

	public String getHashcode() {
		return hashcode;
	}

}
