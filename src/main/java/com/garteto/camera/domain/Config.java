/*
 * Holds four app switches: whether a guide is forced in social mode, and whether family invites,
 * friend invites and photo messages are sent locally. The no-argument constructor sets defaults, a
 * second constructor copies a ConfigDebugSettings, and init overwrites all four flags from a map
 * of server keys.
 */
package com.garteto.camera.domain;

import java.io.Serializable;
import java.util.Map;

public class Config implements Serializable {
	
	/**
	 * Config类主要用来控制App的开关状态和配置信息
	 */
	
	private boolean isForcedGuideForSocialMode;
	private boolean isLocalSendMSGInviteFamily;
	private boolean isLocalSendMSGInviteFriend;
	private boolean isLocalSendMSGForPhoto;
	
	/**
	 * Defaults: no forced guide, and all three local-send flags on.
	 */
	public Config(){
		this.isForcedGuideForSocialMode = false;
		this.isLocalSendMSGInviteFamily = true;
		this.isLocalSendMSGInviteFriend = true;
		this.isLocalSendMSGForPhoto = true;
	}
	
	public Config(ConfigDebugSettings configDebugSettings){
		this.isForcedGuideForSocialMode = configDebugSettings.isForcedGuideForSocialMode();
		this.isLocalSendMSGInviteFamily = configDebugSettings.isLocalSendMSGInviteFamily();
		this.isLocalSendMSGInviteFriend = configDebugSettings.isLocalSendMSGInviteFriend();
		this.isLocalSendMSGForPhoto = configDebugSettings.isLocalSendMSGForPhoto();
	}
	
	
	/**
	 * Each key must map to a Boolean. A missing key or null value makes unboxing throw
	 * NullPointerException. The three server-send keys are inverted into local-send flags, so a
	 * server value of true for CCServerSendSMSInviteForFamily sets isLocalSendMSGInviteFamily to
	 * false.
	 */
	public void init(Map<String,Object> configMap){
		this.isForcedGuideForSocialMode = (Boolean) configMap.get("CCForcedGuideForSocialMode");
		this.isLocalSendMSGInviteFamily = !(Boolean) configMap.get("CCServerSendSMSInviteForFamily");
		this.isLocalSendMSGInviteFriend = !(Boolean) configMap.get("CCServerSendSMSInviteForFriend");
		this.isLocalSendMSGForPhoto = !(Boolean) configMap.get("CCServerSendSMSInviteForPhoto");
	}
	
	
	public boolean isForcedGuideForSocialMode() {
		return isForcedGuideForSocialMode;
	}
	public void setIsForcedGuideForSocialMode(boolean isForcedGuideForSocialMode) {
		this.isForcedGuideForSocialMode = isForcedGuideForSocialMode;
	}
	
	
	public boolean isLocalSendMSGInviteFamily() {
		return isLocalSendMSGInviteFamily;
	}
	public void setIsLocalSendMSGInviteFamily(boolean isLocalSendMSGInviteFamily) {
		this.isLocalSendMSGInviteFamily = isLocalSendMSGInviteFamily;
	}
	
	public boolean isLocalSendMSGInviteFriend() {
		return isLocalSendMSGInviteFriend;
	}
	public void setIsLocalSendMSGInviteFriend(boolean isLocalSendMSGInviteFriend) {
		this.isLocalSendMSGInviteFriend = isLocalSendMSGInviteFriend;
	}
	
	
	public boolean isLocalSendMSGForPhoto() {
		return isLocalSendMSGForPhoto;
	}
	public void setIsLocalSendMSGForPhoto(boolean isLocalSendMSGForPhoto) {
		this.isLocalSendMSGForPhoto = isLocalSendMSGForPhoto;
	}

}
