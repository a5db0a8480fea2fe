/*
 * Single-field holder for the oper_id that ReqQueryOpenPartakeAlbumList forwards; null until set.
 */
package com.garteto.camera.domain.dto.share;

public class ReqQueryOpenPartakeAlbumListBody {

	private String oper_id;

	public String getOper_id() {
		return oper_id;
	}

	public void setOper_id(String oper_id) {
		this.oper_id = oper_id;
	}
}
