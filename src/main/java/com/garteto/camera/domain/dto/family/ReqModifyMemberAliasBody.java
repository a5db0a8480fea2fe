/*
 * Body of the member alias change: the same album id and oper_alias as the own-alias body, plus
 * member_id picking whose alias is set; all three stay null until set.
 */
package com.garteto.camera.domain.dto.family;

public class ReqModifyMemberAliasBody {
	
	
	
	private String album_id;
	
	private String oper_alias;
	
	private String member_id;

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

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

}
