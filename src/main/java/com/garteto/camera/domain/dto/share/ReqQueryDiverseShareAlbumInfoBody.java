/*
 * Shapes a sync query: a sync_token plus, per album, a SyncAlbum snapshot that nests an AliasInfo,
 * a list of SyncPhoto and a list of SyncMember, next to a separate flat list of PhotoBrowse
 * records. The nested classes are plain holders with no logic, and each keeps its own
 * last_update_time or browse_time as a long. Some string fields start as empty strings and others
 * as null, so a freshly built entry differs by class in what an unset field reads as.
 */
package com.garteto.camera.domain.dto.share;

import java.util.List;

public class ReqQueryDiverseShareAlbumInfoBody {

	/**
	 * Stays null unless set; it has no initializer, unlike several strings in the nested classes.
	 */
	private String sync_token;
	
	private List<SyncAlbum> sync_album;

	/**
	 * Kept apart from sync_album; each PhotoBrowse repeats its own album_id, so one list can cover
	 * photos from many albums.
	 */
	private List<PhotoBrowse> browse_list;

	public String getSync_token() {
		return sync_token;
	}

	public void setSync_token(String sync_token) {
		this.sync_token = sync_token;
	}


	public List<SyncAlbum> getSync_album() {
		return sync_album;
	}

	public void setSync_album(List<SyncAlbum> sync_album) {
		this.sync_album = sync_album;
	}
	
	/**
	 * One member's alias state; member_id and oper_alias begin as "" and last_update_time as 0, so
	 * an entry built without setters still has non-null strings.
	 */
	public static class SyncMember {
		private String member_id = "";
		
		private String oper_alias = "";
		
		private long last_update_time;

		public String getMember_id() {
			return member_id;
		}

		public void setMember_id(String member_id) {
			this.member_id = member_id;
		}

		public String getOper_alias() {
			return oper_alias;
		}

		public void setOper_alias(String oper_alias) {
			this.oper_alias = oper_alias;
		}

		public long getLast_update_time() {
			return last_update_time;
		}

		public void setLast_update_time(long last_update_time) {
			this.last_update_time = last_update_time;
		}
		
	}
	
	/**
	 * Used as SyncAlbum.alias_info; it has the same oper_alias and last_update_time pair as
	 * SyncMember but no member_id, and oper_alias starts as "".
	 */
	public static class AliasInfo {		
		private String oper_alias = "";
		
		private long last_update_time;

		public String getOper_alias() {
			return oper_alias;
		}

		public void setOper_alias(String oper_alias) {
			this.oper_alias = oper_alias;
		}

		public long getLast_update_time() {
			return last_update_time;
		}

		public void setLast_update_time(long last_update_time) {
			this.last_update_time = last_update_time;
		}
		
	}
	
	public static class SyncPhoto {
		private String photo_id = "";
		
		/**
		 * Primitive int, so an unset operate_type reads as 0; no values are checked here.
		 */
		private int operate_type;
		
		private long last_update_time;

		public String getPhoto_id() {
			return photo_id;
		}

		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}

		public int getOperate_type() {
			return operate_type;
		}

		public void setOperate_type(int operate_type) {
			this.operate_type = operate_type;
		}

		public long getLast_update_time() {
			return last_update_time;
		}

		public void setLast_update_time(long last_update_time) {
			this.last_update_time = last_update_time;
		}
	}
	
	/**
	 * Unlike the other nested classes, its strings have no initializer and stay null until set,
	 * and browse_time is 0 until set.
	 */
	public static class PhotoBrowse {
		private String album_id;
		
		private String photo_id;
		
		private String local_browse_id;
		
		private long browse_time;

		public String getAlbum_id() {
			return album_id;
		}

		public void setAlbum_id(String album_id) {
			this.album_id = album_id;
		}

		public String getPhoto_id() {
			return photo_id;
		}

		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}
		
		public String getLocal_browse_id() {
			return local_browse_id;
		}

		public void setLocal_browse_id(String local_browse_id) {
			this.local_browse_id = local_browse_id;
		}
		
		public long getBrowse_time() {
			return browse_time;
		}

		public void setBrowse_time(long browse_time) {
			this.browse_time = browse_time;
		}
		
	}
	
	/**
	 * Per-album snapshot: album_name, album_desc and album_id start as "", but alias_info,
	 * album_right, album_mode and both lists start as null, so readers must handle null for those.
	 */
	public static class SyncAlbum {
		private String album_name = "";
		
		private String album_desc = "";
		
		private long last_update_time;
		
		private String album_id = "";
		
		private AliasInfo alias_info;
		
		/**
		 * A String here, while ReqModifyShareAlbumBody holds album_right as an int.
		 */
		private String album_right;
		
		private String album_mode;
		
		private List<SyncPhoto> sync_photo;
		
		private List<SyncMember> sync_member;

		public String getAlbum_id() {
			return album_id;
		}

		public void setAlbum_id(String album_id) {
			this.album_id = album_id;
		}

		public String getAlbum_name() {
			return album_name;
		}

		public void setAlbum_name(String album_name) {
			this.album_name = album_name;
		}

		public String getAlbum_desc() {
			return album_desc;
		}

		public void setAlbum_desc(String album_desc) {
			this.album_desc = album_desc;
		}

		public long getLast_update_time() {
			return last_update_time;
		}

		public void setLast_update_time(long last_update_time) {
			this.last_update_time = last_update_time;
		}

		public AliasInfo getAlias_info() {
			return alias_info;
		}

		public void setAlias_info(AliasInfo alias_info) {
			this.alias_info = alias_info;
		}

		public List<SyncPhoto> getSync_photo() {
			return sync_photo;
		}

		public void setSync_photo(List<SyncPhoto> sync_photo) {
			this.sync_photo = sync_photo;
		}

		public List<SyncMember> getSync_member() {
			return sync_member;
		}

		public void setSync_member(List<SyncMember> sync_member) {
			this.sync_member = sync_member;
		}

		public String getAlbum_right() {
			return album_right;
		}

		public void setAlbum_right(String album_right) {
			this.album_right = album_right;
		}

		public String getAlbum_mode() {
			return album_mode;
		}

		public void setAlbum_mode(String album_mode) {
			this.album_mode = album_mode;
		}
		
	}

	public List<PhotoBrowse> getBrowse_list() {
		return browse_list;
	}

	public void setBrowse_list(List<PhotoBrowse> browse_list) {
		this.browse_list = browse_list;
	}

}
