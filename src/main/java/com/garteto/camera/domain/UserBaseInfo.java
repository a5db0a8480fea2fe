/*
 * Holds one user's account profile, either filled field by field through setters after the
 * no-argument constructor, or built in one step from a ResGetUserBaseInfoBody response plus the
 * user name. The response constructor copies the base-info strings, turns the storage totals and
 * the sex value into numbers with defaults for missing values, and converts each OAuth entry of
 * the response into the nested OauthInfo type. The fields id, thirdPartId, firstUserName and
 * lastUserName are never filled by that constructor and are only set through their setters.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.dto.user.ResGetUserBaseInfoBody;
import com.garteto.camera.domain.dto.user.ResGetUserBaseInfoBody.OAuthInfo;

import java.util.ArrayList;
import java.util.List;

public class UserBaseInfo {

	private String email;
	private String phone;
	private String userId;
	/**
	 * Only set through setId; keeps the int default 0 after either constructor.
	 */
	private int id;
	private String thirdPartId;
	private String firstUserName;
	private String lastUserName;
	/**
	 * Null after the no-argument constructor until setOauthInfos is called; the response
	 * constructor always assigns a list, possibly empty.
	 */
	private List<OauthInfo> oauthInfos;
	/**
	 * Stays 0 when the response value is null or empty.
	 */
	private long total_storage;
	private  int oper_sex;
	private  String birthday;
	private  String oper_icon;
	private String nickname;
	private String oper_id;
	//邀请码
	private String invite_code;
	private String safety_enhance;
    private String can_award_space;

	private long used_storage;
	private String oper_passwd;

	public UserBaseInfo() {
	}

	/**
	 * The response body must have non-null base info and a non-null oauth_info list, since both
	 * are dereferenced without checks; a non-numeric storage or sex string makes the parse calls
	 * throw NumberFormatException.
	 */
	public UserBaseInfo(String userName, ResGetUserBaseInfoBody body) {
		this.userId = userName;
		this.email = body.getBase_info().getOper_email();
		// The phone field is filled from the response's serial number.
		this.phone = body.getBase_info().getSerial_number();
		String total_storage = body.getBase_info().getTotal_storage();
		// Null and empty are both treated as 0, e.g. "1024" gives 1024L and "" gives 0; used
		// storage below follows the same rule on its own.
		if (total_storage != null && !total_storage.equals("")) {
			this.total_storage = Long.parseLong(total_storage);
		}else {
			this.total_storage = 0;
		}
		String used_storage = body.getBase_info().getUsed_storage();
		if (used_storage != null && !used_storage.equals("")){
			this.used_storage = Long.parseLong(used_storage);
		}else {
			this.used_storage = 0;
		}
		// A missing sex value falls back to 1, while "2" parses to 2.
		if (body.getBase_info().getOper_sex()!=null && !body.getBase_info().getOper_sex().equals("")){
			this.oper_sex = Integer.parseInt(body.getBase_info().getOper_sex());
		} else {
			this.oper_sex = 1;	// 默认为1
		}
		this.oper_id = body.getBase_info().getOper_id();
		this.birthday = body.getBase_info().getBirthday();
		this.oper_icon = body.getBase_info().getOper_icon();
		this.nickname = body.getBase_info().getNickname();
		this.oper_passwd = body.getBase_info().getOper_passwd();
		this.invite_code = body.getBase_info().getInvite_code();
		// The response's safety value goes into safety_enhance, which is read and written through
		// getSafety and setSafety.
		this.safety_enhance = body.getBase_info().getSafety();
        this.can_award_space = body.getBase_info().getCan_award_space();
		List<OAuthInfo> oauth_info = body.getOauth_info();
		// Each response entry is copied field by field into a new OauthInfo in the same order, so
		// an empty response list yields an empty oauthInfos.
		List<OauthInfo> oauthInfos = new ArrayList<>();
		for (OAuthInfo oAuthInfo : oauth_info) {
			OauthInfo oauthInfo = new OauthInfo();
			oauthInfo.setOauth_email(oAuthInfo.getOauth_email());
			oauthInfo.setOauth_platform(oAuthInfo.getOauth_platform());
			oauthInfo.setOauth_userid(oAuthInfo.getOauth_userid());
			oauthInfo.setOauth_username(oAuthInfo.getOauth_username());
			oauthInfos.add(oauthInfo);
		}
		this.oauthInfos = oauthInfos;

	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThirdPartId() {
		return thirdPartId;
	}

	public void setThirdPartId(String thirdPartId) {
		this.thirdPartId = thirdPartId;
	}

	public String getFirstUserName() {
		return firstUserName;
	}

	public void setFirstUserName(String firstUserName) {
		this.firstUserName = firstUserName;
	}

	public String getLastUserName() {
		return lastUserName;
	}

	public void setLastUserName(String lastUserName) {
		this.lastUserName = lastUserName;
	}

	public List<OauthInfo> getOauthInfos() {
		return oauthInfos;
	}

	public void setOauthInfos(List<OauthInfo> oauthInfos) {
		this.oauthInfos = oauthInfos;
	}

	public long getTotal_storage() {
		return total_storage;
	}

	public void setTotal_storage(long total_storage) {
		this.total_storage = total_storage;
	}

	public long getUsed_storage() {
		return used_storage;
	}

	public void setUsed_storage(long used_storage) {
		this.used_storage = used_storage;
	}

	public int getOper_sex() {
		return oper_sex;
	}

	public void setOper_sex(int oper_sex) {
		this.oper_sex = oper_sex;
	}


	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getOper_icon() {
		return oper_icon;
	}

	public void setOper_icon(String oper_icon) {
		this.oper_icon = oper_icon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOper_passwd() {
		return oper_passwd;
	}

	public void setOper_passwd(String oper_passwd) {
		this.oper_passwd = oper_passwd;
	}

	public String getInvite_code() {
		return invite_code;
	}

	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}

	public String getOper_id() {
		return oper_id;
	}

	public void setOper_id(String oper_id) {
		this.oper_id = oper_id;
	}

	/**
	 * Exposes safety_enhance under the shorter name used by the response body.
	 */
	public String getSafety() {
		return safety_enhance;
	}

	public void setSafety(String safety_enhance) {
		this.safety_enhance = safety_enhance;
	}


    public void setCan_award_space(String can_award_space){
        this.can_award_space = can_award_space;
    }

    public String getCan_award_space(){
        return can_award_space;
    }

	/**
	 * One linked third-party account: its id, nickname, platform and email, held in
	 * package-private fields with setters.
	 */
	public static class OauthInfo {
		/**
		 * 第三方id标识
		 */
		String oauth_userid;
		/**
		 * 第三方用户昵称
		 */
		String oauth_username;
		/**
		 * 渠道
		 */
		String oauth_platform;
		/**
		 * 注册邮箱
		 */
		String oauth_email;

		public String getOauth_userid() {
			return oauth_userid;
		}

		public void setOauth_userid(String oauth_userid) {
			this.oauth_userid = oauth_userid;
		}

		public String getOauth_username() {
			return oauth_username;
		}

		public void setOauth_username(String oauth_username) {
			this.oauth_username = oauth_username;
		}

		public String getOauth_platform() {
			return oauth_platform;
		}

		public void setOauth_platform(String oauth_platform) {
			this.oauth_platform = oauth_platform;
		}

		public String getOauth_email() {
			return oauth_email;
		}

		public void setOauth_email(String oauth_email) {
			this.oauth_email = oauth_email;
		}

	}
}
