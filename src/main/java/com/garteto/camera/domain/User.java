package com.garteto.camera.domain;

/**
 * A signed-in account on this device: its id (provider prefix plus user name, see
 * BaseUserBuilder), the account type, its own database file and data directory, and its base
 * info. Stored in TB_USER.
 */
public class User {

	private int type;
	private String userId;
	private String dbName;
	private String sandboxPath;
	private long createTime;
	private long lastLoginTime;
	private UserBaseInfo userInfo;

	public User(int type, String userId, String dbName, String sandboxPath) {
		this.type = type;
		this.userId = userId;
		this.dbName = dbName;
		this.sandboxPath = sandboxPath;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getDbName() {
		return dbName;
	}

	public String getSandboxPath() {
		return sandboxPath;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public UserBaseInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserBaseInfo userInfo) {
		this.userInfo = userInfo;
	}
}
