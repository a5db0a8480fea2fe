/*
 * Builds a User from a user name and a login type. It derives a type-prefixed user id, names the
 * database file after it and makes sure a per-user directory exists under the folder a subclass
 * returns from getUserDataDir. Callers set the name and type before calling create.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.config.UserType;
import java.io.File;
import java.io.IOException;

public abstract class BaseUserBuilder {

	private String userName;
	private int userType = UserType.TYPE_UNKNOWN;

	public User create() throws IOException {
		String userId = null;
		if (UserType.TYPE_DIRECT == userType) {
			// Direct users have '+' and '|' stripped, so the name "+1|555" gives the user id
			// "direct_1555".
			userId = "direct_" + userName.replace("+", "").replace("|", "");
		} else if (UserType.TYPE_FACEBOOK == userType) {
			userId = "facebook_" + userName;
		} else if (UserType.TYPE_GOOGLE == userType) {
			userId = "google_" + userName;
		} else if (UserType.TYPE_QQ == userType) {
			userId = "qq_" + userName;
		} else if (UserType.TYPE_TWITTER == userType) {
			userId = "twitter_" + userName;
		} else if (UserType.TYPE_WEIBO == userType) {
			userId = "weibo_" + userName;
		} else if (UserType.TYPE_WEIXIN == userType) {
			userId = "direct_weixin" + userName;
		}else{
			// An unmatched type, including the default TYPE_UNKNOWN, returns null without touching
			// the disk.
			return null;
		}
		// For example, the user id qq_abc gives the database name qq_abc.db.
		String dbName = userId + ".db";
		File dir = getUserDataDir();
		File userDir = new File(dir, userId);
		// An existing directory is reused. A failed mkdirs, or a plain file at that path, raises
		// IOException.
		if (!userDir.exists()) {
			boolean success = userDir.mkdirs();
			if (!success) {
				throw new IOException("Create dir " + userDir.getAbsolutePath()
						+ " fail!");
			}
		} else if (!userDir.isDirectory()) {
			throw new IOException(userDir.getAbsolutePath()
					+ " is not a directory!");
		}
		String userDataPath = userDir.getAbsolutePath();
		return new User(userType, userId, dbName, userDataPath);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public abstract File getUserDataDir();
}
