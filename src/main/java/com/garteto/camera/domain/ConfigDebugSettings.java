/*
 * Serializable set of the same four switches Config holds, and Config can be built from it. Every
 * flag starts true and can be changed through its setter, so the defaults differ from Config's.
 */
package com.garteto.camera.domain;

import java.io.Serializable;

public class ConfigDebugSettings implements Serializable {
	
	/**
	 * ConfigDebugSettings类主要用来控制App的开关状态和配置信息
	 * 构造时将调用initCameraServiceConfigDebugSettings（）来初始化变量
	 */

	private static final long serialVersionUID = 1L;
	
	private boolean isForcedGuideForSocialMode;
	private boolean isLocalSendMSGInviteFamily;
	private boolean isLocalSendMSGInviteFriend;
	private boolean isLocalSendMSGForPhoto;
	
	private void initCameraServiceConfigDebugSettings(){
		// Unlike Config's no-argument constructor, this also turns the forced social-mode guide
		// on.
		this.isForcedGuideForSocialMode = true;
		this.isLocalSendMSGInviteFamily = true;
		this.isLocalSendMSGInviteFriend = true;
		this.isLocalSendMSGForPhoto = true;
	}
	
	public ConfigDebugSettings(){
		initCameraServiceConfigDebugSettings();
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
