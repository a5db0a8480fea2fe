/*
 * Holds one photo or video record from a photo_list reply: ids, storage keys, status flags,
 * dimensions, location strings, sizes and times. Gson fills the plain fields from matching
 * snake_case keys. selfParserLocation and selfParserMetadata have no key of their own;
 * ResQueryPhotoDetailInfo attaches them in its second pass. The last three device fields have
 * getters only, so they change only through reflection such as Gson's.
 */
package com.garteto.camera.domain.dto.sync;

import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Metadata;

public class QueryPushPhoto {
	private String photo_id;
	/**
	 * is_favourite and file_status are int codes whose meanings are not defined here. A missing
	 * key leaves them at 0.
	 */
	private int is_favourite;
	private int file_status;
	private String file_key;
	private String bucket_id;
	private String drop_time;
	/**
	 * Longitude, latitude and altimeter are stored as strings, not numbers, so they keep whatever
	 * text the reply carried.
	 */
	private String longitude;
	private String latitude;
	private int photo_height;
	private int photo_width;
	private String altimeter;
	/**
	 * video_duration and file_size are longs, and a missing key leaves them at 0.
	 */
	private long video_duration;
	private long file_size;
	private int file_type;
	private String create_time;
	/**
	 * last_update_time is numeric, while create_time and drop_time are kept as strings.
	 */
	private long last_update_time;
	private String assert_url;
	/**
	 * hashcode is a string field from the reply and has nothing to do with Object.hashCode, which
	 * this class does not override.
	 */
	private String hashcode;
	/**
	 * No snake_case key matches this name, so Gson leaves it null. ResQueryPhotoDetailInfo sets it
	 * from the raw location object.
	 */
	private Location selfParserLocation;
	/**
	 * Works the same way as selfParserLocation, but is fed from the raw metadata object.
	 */
	private Metadata selfParserMetadata;
	private int file_source;
	private String ori_file;
	private String model_name;
	private String device_name;
	private String device_code;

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

	public String getDrop_time() {
		return drop_time;
	}

	public void setDrop_time(String drop_time) {
		this.drop_time = drop_time;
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

	public int getPhoto_height() {
		return photo_height;
	}

	public void setPhoto_height(int photo_height) {
		this.photo_height = photo_height;
	}

	public int getPhoto_width() {
		return photo_width;
	}

	public void setPhoto_width(int photo_width) {
		this.photo_width = photo_width;
	}

	public String getAltimeter() {
		return altimeter;
	}

	public void setAltimeter(String altimeter) {
		this.altimeter = altimeter;
	}

	public long getVideo_duration() {
		return video_duration;
	}

	public void setVideo_duration(long video_duration) {
		this.video_duration = video_duration;
	}

	public long getFile_size() {
		return file_size;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public int getFile_type() {
		return file_type;
	}

	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public long getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(long last_update_time) {
		this.last_update_time = last_update_time;
	}

	public String getAssert_url() {
		return assert_url;
	}

	public void setAssert_url(String assert_url) {
		this.assert_url = assert_url;
	}

	public String getHashcode() {
		return hashcode;
	}

	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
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

	public int getFile_source() {
		return file_source;
	}

	public void setFile_source(int file_source) {
		this.file_source = file_source;
	}

	public String getOri_file() {
		return ori_file;
	}

	public void setOri_file(String ori_file) {
		this.ori_file = ori_file;
	}

	public String getModel_name() {
		return model_name;
	}

	public String getDevice_name() {
		return device_name;
	}

	public String getDevice_code() {
		return device_code;
	}

}
