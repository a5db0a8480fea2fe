/*
 * Body of the watchword response. Gson fills both strings from the watchword and end_time keys and
 * leaves null for any key that is absent.
 */
package com.garteto.camera.domain.dto.friendalbum;

public class ResCreateFriendWatchWordBody {
	private String watchword;
	private String end_time;
	public String getWatchword() {
		return watchword;
	}
	public void setWatchword(String watchword) {
		this.watchword = watchword;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
