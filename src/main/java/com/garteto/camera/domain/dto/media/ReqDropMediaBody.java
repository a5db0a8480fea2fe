/*
 * Holds the drop-media payload: a count, a sync token and a list of DropPhoto entries, each
 * pairing a photo id with a drop time.
 */
package com.garteto.camera.domain.dto.media;

import java.util.ArrayList;
import java.util.List;

public class ReqDropMediaBody {
	/**
	 * Not kept in step with photo_list: setting a list of three entries leaves this at 0 until
	 * setPhoto_num(3) is called.
	 */
	private int photo_num = 0; 
	public int getPhoto_num() {
		return photo_num;
	}
	public void setPhoto_num(int photo_num) {
		this.photo_num = photo_num;
	}
	public String getSync_token() {
		return sync_token;
	}
	public void setSync_token(String sync_token) {
		this.sync_token = sync_token;
	}
	public List<DropPhoto> getPhoto_list() {
		return photo_list;
	}
	public void setPhoto_list(List<DropPhoto> photo_list) {
		this.photo_list = photo_list;
	}

	private String sync_token = ""; 
	/**
	 * Starts as an empty list; setPhoto_list stores the caller's own list, not a copy.
	 */
	private List<DropPhoto> photo_list = new ArrayList<DropPhoto>() ; 
	
	/**
	 * Non-static, so Java code creates entries through a body instance, as body.new DropPhoto().
	 */
	public class DropPhoto {
		private String photo_id = ""; 
		private long drop_time = 0 ; 
		public String getPhoto_id() {
			return photo_id;
		}
		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}
		public long getDrop_time() {
			return drop_time;
		}
		public void setDrop_time(long drop_time) {
			this.drop_time = drop_time;
		}
	}
}
