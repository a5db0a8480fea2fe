/*
 * Holds the body of a snap-info response: a list of PhotoItem entries, each describing one stored
 * file. Gson fills the snake_case fields by matching key names. selfParserLocation and
 * selfParserMetadata are set later by ResQuerySnapInfo.selfparser from each element's location and
 * metadata objects.
 */
package com.garteto.camera.domain.dto.friend;

import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Metadata;

import java.util.List;

public class ResQuerySnapInfoBody {

	/**
	 * Stays null when the JSON has no photo_list key; selfparser indexes into this list in the
	 * JSON array's order.
	 */
	private List<PhotoItem> photo_list;

	public List<PhotoItem> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(List<PhotoItem> photo_list) {
		this.photo_list = photo_list;
	}

	
	/**
	 * One element of photo_list, whose fields line up by name with the keys of each JSON array
	 * entry.
	 */
	public static class PhotoItem {
		private String photo_id;
		private String file_key;
		private String bucket_id;
		/**
		 * Primitive fields default to 0 when their key is absent, so a real 0 cannot be told apart
		 * from a missing value.
		 */
		private int file_type;
		private long video_duration;
		private long file_size;
		private int file_source;
		/**
		 * Coordinates are kept exactly as the strings that were sent; nothing in this class parses
		 * them into numbers.
		 */
		private String longitude;
		private String latitude;
		private long create_time;
		private String ori_file;
		private String model_name;
		private String device_code;
		private String device_name;
		
		/**
		 * selfparser sets these from each entry's location and metadata objects; when an entry
		 * lacks one, the field keeps whatever Gson gave it, normally null.
		 */
		private Location selfParserLocation;
		private Metadata selfParserMetadata;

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

		public int getFile_type() {
			return file_type;
		}

		public void setFile_type(int file_type) {
			this.file_type = file_type;
		}

		public long getFile_size() {
			return file_size;
		}

		public void setFile_size(long file_size) {
			this.file_size = file_size;
		}

		public int getFile_source() {
			return file_source;
		}

		public void setFile_source(int file_source) {
			this.file_source = file_source;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public long getVideo_duration() {
			return video_duration;
		}

		public void setVideo_duration(long video_duration) {
			this.video_duration = video_duration;
		}

		public long getCreate_time() {
			return create_time;
		}

		public void setCreate_time(long create_time) {
			this.create_time = create_time;
		}

		public String getOri_file() {
			return ori_file;
		}

		public void setOri_file(String ori_file) {
			this.ori_file = ori_file;
		}

		public Location getSelfParserLocation() {
			return selfParserLocation;
		}

		public void setSelfParserLocation(Location selfParserLocation) {
			this.selfParserLocation = selfParserLocation;
		}

		public Metadata getSelfParserMetadata() {
			return selfParserMetadata;
		}

		public void setSelfParserMetadata(Metadata selfParserMetadata) {
			this.selfParserMetadata = selfParserMetadata;
		}

		public String getModel_name() {
			return model_name;
		}

		public void setModel_name(String model_name) {
			this.model_name = model_name;
		}

		public String getDevice_name() {
			return device_name;
		}

		public void setDevice_name(String device_name) {
			this.device_name = device_name;
		}

		public String getDevice_code() {
			return device_code;
		}

		public void setDevice_code(String device_code) {
			this.device_code = device_code;
		}

	}

}
