/*
 * Data classes that Gson fills from the initial-photo-step response body: a list of photos, each
 * with its file details, coordinates, device fields and nested lists of browses, praises and
 * comments. Each field name must equal its JSON key, since the default Gson used here maps by
 * name, so renaming a field silently drops that value. Nothing here computes anything. The one
 * value set after parsing is selfParserLocation, which ResInitialPhotoStep fills from each photo's
 * location object.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.Location;

import java.util.List;

public class ResInitialPhotoStepBody {	
	/**
	 * Null when the reply has no photo_list key; ResInitialPhotoStep indexes into this list in the
	 * same order as the JSON array.
	 */
	private List<Photo> photo_list;

	public List<Photo> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(List<Photo> photo_list) {
		this.photo_list = photo_list;
	}	
	
	/**
	 * One comment on a photo, with its ids, text and comment_time kept as the server sends them.
	 */
	public static class PhotoComment{
		private String attend_id;
		private String oper_id;
		private String parent_attend_id;
		private String comment;
		/**
		 * Held as a long, so a missing key decodes to 0.
		 */
		private long comment_time;
		
		public String getAttend_id() {
			return attend_id;
		}
		public void setAttend_id(String attend_id) {
			this.attend_id = attend_id;
		}
		public String getOper_id() {
			return oper_id;
		}
		public void setOper_id(String oper_id) {
			this.oper_id = oper_id;
		}
		public String getParent_attend_id() {
			return parent_attend_id;
		}
		public void setParent_attend_id(String parent_attend_id) {
			this.parent_attend_id = parent_attend_id;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public long getComment_time() {
			return comment_time;
		}
		public void setComment_time(long comment_time) {
			this.comment_time = comment_time;
		}		
	}
	
	/**
	 * One praise entry: an oper_id and a praise_time, both copied from the JSON.
	 */
	public static class PhotoPraise{
		private String oper_id;
		private long praise_time;
		
		public String getOper_id() {
			return oper_id;
		}
		public void setOper_id(String oper_id) {
			this.oper_id = oper_id;
		}
		public long getPraise_time() {
			return praise_time;
		}
		public void setPraise_time(long praise_time) {
			this.praise_time = praise_time;
		}
	}
	
	/**
	 * One browse entry with its own browse_id, the oper_id and browse_time.
	 */
	public static class PhotoBrowse{
		private String browse_id;
		private String oper_id;
		private long browse_time;
		
		public String getBrowse_id() {
			return browse_id;
		}
		public void setBrowse_id(String browse_id) {
			this.browse_id = browse_id;
		}
		public String getOper_id() {
			return oper_id;
		}
		public void setOper_id(String oper_id) {
			this.oper_id = oper_id;
		}
		public long getBrowse_time() {
			return browse_time;
		}
		public void setBrowse_time(long browse_time) {
			this.browse_time = browse_time;
		}
	}

	/**
	 * One photo as the server lists it; primitive fields default to 0 when their key is absent,
	 * and object fields default to null.
	 */
	public static class Photo{
		
		private String flow_id;
		/**
		 * 照片id
		 */
		private String photo_id;
		/**
		 * 照片所有者id
		 */
		private String photo_owner;
		/**
		 * 文件key
		 */
		private String file_key;					
		
		private String bucket_id;
		/**
		 * 文件大小
		 */
		private long file_size;
		/**
		 * 文件类型
		 */
		private int file_type;
		/**
		 * 创建时间
		 */
		private String create_time;
		/**
		 * 照片状态
		 */
		private int file_status;
		/**原始文件路径
		 * 
		 * */
		private String ori_file;
		
		/**
		 * A number here, while create_time above is text, so the two times need different
		 * handling.
		 */
		private long last_update_time;
		
		private String hashcode;
		
		/**
		 * Coordinates stay strings as sent; nothing here converts them to numbers.
		 */
		private String longitude;
		
		private String latitude;
		
		/**
		 * Reads 0 when the key is absent.
		 */
		private long video_duration;
		
		/**
		 * Gson fills this only if the JSON has a selfParserLocation key; otherwise it stays null
		 * until ResInitialPhotoStep sets it from the photo's location object.
		 */
		private Location selfParserLocation;
		
		/**
		 * Kept as a string, like create_time.
		 */
		private String join_time;
		
		/**
		 * Each of the three lists is null, not empty, when its key is missing, so callers must
		 * check before iterating.
		 */
		private List<PhotoBrowse> browse_list;
		
		private List<PhotoPraise> praise_list;
		
		private List<PhotoComment> comment_list;
		
		private String model_name;
		
		private String device_name;
		
		private String device_code;
		
		
		public String getFlow_id() {
			return flow_id;
		}
		public void setFlow_id(String flow_id) {
			this.flow_id = flow_id;
		}
		public String getPhoto_id() {
			return photo_id;
		}
		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}
		
		public String getPhoto_owner() {
			return photo_owner;
		}
		public void setPhoto_owner(String photo_owner) {
			this.photo_owner = photo_owner;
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
		
		public int getFile_status() {
			return file_status;
		}
		public void setFile_status(int file_status) {
			this.file_status = file_status;
		}
		public String getOri_file() {
			return ori_file;
		}
		public void setOri_file(String ori_file) {
			this.ori_file = ori_file;
		}
		public long getLast_update_time() {
			return last_update_time;
		}
		public void setLast_update_time(long last_update_time) {
			this.last_update_time = last_update_time;
		}
		public String getHashcode() {
			return hashcode;
		}
		public void setHashcode(String hashcode) {
			this.hashcode = hashcode;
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
		/**
		 * Null unless the photo's location in the reply was a JSON object.
		 */
		public Location getSelfParserLocation() {
			return selfParserLocation;
		}
		/**
		 * Called by ResInitialPhotoStep.selfparser, overwriting whatever Gson put here.
		 */
		public void setSelfParserLocation(Location selfParserLocation) {
			this.selfParserLocation = selfParserLocation;
		}
		public String getJoin_time() {
			return join_time;
		}
		public void setJoin_time(String join_time) {
			this.join_time = join_time;
		}
		public List<PhotoBrowse> getBrowse_list() {
			return browse_list;
		}
		public void setBrowse_list(List<PhotoBrowse> browse_list) {
			this.browse_list = browse_list;
		}
		public List<PhotoPraise> getPraise_list() {
			return praise_list;
		}
		public void setPraise_list(List<PhotoPraise> praise_list) {
			this.praise_list = praise_list;
		}
		public List<PhotoComment> getComment_list() {
			return comment_list;
		}
		public void setComment_list(List<PhotoComment> comment_list) {
			this.comment_list = comment_list;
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
