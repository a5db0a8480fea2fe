/*
 * Body of the member removal request: the album id and the oper_id of the member to remove, both
 * null until set.
 */
package com.garteto.camera.domain.dto.family;

public class ReqDeleteFamilyMemberBody {
	
	
	
	private String album_id;
	
	private String oper_id;

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getOper_id() {
		return oper_id;
	}

	public void setOper_id(String oper_id) {
		this.oper_id = oper_id;
	}

}
