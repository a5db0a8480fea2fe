/*
 * Plain holder for the album id and oper_alias that ReqModifySelfAlias forwards into; both stay
 * null until set.
 */
package com.garteto.camera.domain.dto.share;

public class ReqModifySelftAliasBody {

	private String album_id;
	
	private String oper_alias;
	

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getOper_alias() {
		return oper_alias;
	}

	public void setOper_alias(String oper_alias) {
		this.oper_alias = oper_alias;
	}	
}
