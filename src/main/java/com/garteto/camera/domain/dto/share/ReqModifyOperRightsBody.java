/*
 * Holds the body of an oper-rights change: the album id, the opers it targets, and one int
 * oper_right shared by the whole list, since each list entry holds only an id.
 */
package com.garteto.camera.domain.dto.share;

import java.util.List;

public class ReqModifyOperRightsBody {

	private String album_id;
	
	private List<Oper> oper_list;
	
	/**
	 * Primitive, so it reads as 0 when never set.
	 */
	private int oper_right;
	
	
	/**
	 * Wraps just an oper_id, so each list entry is an object with that one field rather than a
	 * bare string.
	 */
	public static class Oper {
		private String oper_id;
		
		public String getOper_id() {
			return oper_id;
		}

		public void setOper_id(String oper_id) {
			this.oper_id = oper_id;
		}	
	}
	

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public List<Oper> getOper_list() {
		return oper_list;
	}

	public void setOper_list(List<Oper> oper_list) {
		this.oper_list = oper_list;
	}

	public int getOper_right() {
		return oper_right;
	}

	public void setOper_right(int oper_right) {
		this.oper_right = oper_right;
	}	
}
