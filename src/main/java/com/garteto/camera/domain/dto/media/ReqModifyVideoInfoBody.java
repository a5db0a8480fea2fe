/*
 * Carries a video's duration, hash, file size and a list of photo and album id pairs.
 */
package com.garteto.camera.domain.dto.media;

import java.util.List;

public class ReqModifyVideoInfoBody {

	/**
	 * Static nested, so entries need no body instance; the only constructor takes both ids, as in
	 * new photo_item(photoId, albumId).
	 */
	public static class photo_item {
		private String photo_id;
		public String getPhoto_id() {
			return photo_id;
		}
		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}
		public String getAlbum_id() {
			return album_id;
		}
		public void setAlbum_id(String album_id) {
			this.album_id = album_id;
		}
		private String album_id;
		public photo_item(String photo_id,String album_id){
			this.photo_id = photo_id;
			this.album_id = album_id;
		}

	}

	public List<photo_item> getPhoto_list() {
		return photo_list;
	}

	/**
	 * Despite its name, this method sets photo_list, which getPhoto_list reads back; the class has
	 * no video_list field.
	 */
	public void setVideo_list(List<photo_item> video_list) {
		this.photo_list = video_list;
	}

	private List<photo_item> photo_list;
	/**
	 * Like file_size, this is a primitive long and stays 0 if never set, while hash_code and
	 * photo_list stay null.
	 */
	private long video_duration;

	public long getVideo_duration() {
		return video_duration;
	}
	public void setVideo_duration(long video_duration) {
		this.video_duration = video_duration;
	}

	private String hash_code;

	public String getHash_code() {
		return hash_code;
	}
	public void setHash_code(String hash_code) {
		this.hash_code = hash_code;
	}

	private long file_size;
	public long getFile_size() {
		return file_size;
	}
	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}
	
	
}
