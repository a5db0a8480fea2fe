/*
 * Holds one album member's profile and membership data and turns it into a display name. toName
 * and toFullNameString walk the string fields in a fixed order and return the first non-empty one.
 * toName also falls back to the user id and then the serial number.
 */
package com.garteto.camera.domain;

import java.io.Serializable;

public class Member implements Serializable {
	/**
	 * Same value as FriendPraise's; changing it stops previously serialized Member objects from
	 * being read back.
	 */
	private static final long serialVersionUID = -3279334185965304217L;

	public static final int TYPE_CREATOR = 1;
	public static final int TYPE_FACE2FACE = 2;
	public static final int TYPE_QRCODE = 3;

	/** 添加人拥有权限 **/
	public static final int RIGHTS_ALLOW_ADD_PHOTO = 1;
	public static final int RIGHTS_NOT_ALLOW_ADD_PHOTO = 2;

	/**
	 * String fields start as empty strings, not null, so a fresh Member gives "" from both name
	 * methods.
	 */
	protected String id = "";
	protected String oper_id = ""; // 用户的id
	protected String serial_number = "";
	protected String oper_alias = ""; // 用户备注名
	protected String oper_alias_show = "";
	protected int oper_sex;
	protected String oper_icon = ""; //头像
	protected String birthday = ""; //生日
	protected String hobby = ""; //爱好
	protected String nickname = ""; //昵称
	protected int status;

	protected long create_time;
	protected long last_update_time;
	protected int join_type;

	protected boolean deleted;

	protected String albumId = "";

	protected String contactName = "";

	/**
	 * Starts at 0, which matches neither RIGHTS_ constant until setRights is called.
	 */
	private int rights;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOper_id() {
		return oper_id;
	}

	public void setOper_id(String oper_id) {
		this.oper_id = oper_id;
	}

	public String getSerial_number() {
		return serial_number;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public String getOper_alias() {
		return oper_alias;
	}

	public void setOper_alias(String oper_alias) {
		this.oper_alias = oper_alias;
	}

	public String getOper_alias_show() {
		return oper_alias_show;
	}

	public void setOper_alias_show(String oper_alias_show) {
		this.oper_alias_show = oper_alias_show;
	}

	public int getOper_sex() {
		return oper_sex;
	}

	public void setOper_sex(int oper_sex) {
		this.oper_sex = oper_sex;
	}

	public String getOper_icon() {
		return oper_icon;
	}

	public void setOper_icon(String oper_icon) {
		this.oper_icon = oper_icon;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(long last_update_time) {
		this.last_update_time = last_update_time;
	}

	public int getJoin_type() {
		return join_type;
	}

	public void setJoin_type(int join_type) {
		this.join_type = join_type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	/**
	 * Checks contactName, oper_alias_show, oper_alias, nickname, oper_id and serial_number in that
	 * order, treating null and empty as absent. With only oper_id and serial_number set, oper_id
	 * is returned. If all are absent, the last line returns nickname, which is then null or empty.
	 */
	public String toName() {
		if(contactName != null && !"".equals(contactName)){
			return contactName;
		}
		
		if(oper_alias_show != null && !"".equals(oper_alias_show)){
			return oper_alias_show;
		}
		
		if (oper_alias != null && !"".equals(oper_alias)) {
			return oper_alias;
		}
		
		if (nickname != null && !"".equals(nickname)) {
			return nickname;
		}
		
		if (oper_id != null && !"".equals(oper_id)) {
			return oper_id;
		}
		
		if (serial_number != null && !"".equals(serial_number)) {
			return serial_number;
		}

		return nickname;
	}

	/**
	 * Uses only the first four sources of toName, so a member known just by oper_id or
	 * serial_number gets back nickname (null or empty) instead of the id.
	 */
	public String toFullNameString() {
		
		if(contactName != null && !"".equals(contactName)){
			return contactName;
		}
		
		if(oper_alias_show != null && !"".equals(oper_alias_show)){
			return oper_alias_show;
		}
		
		if(oper_alias != null && !"".equals(oper_alias)){
			return oper_alias;
		}
		
		if (nickname != null && !"".equals(nickname)) {
			return nickname;
		}
		
		return nickname;
	}
	
	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public int getRights() {
		return rights;
	}

	public void setRights(int rights) {
		this.rights = rights;
	}

}
