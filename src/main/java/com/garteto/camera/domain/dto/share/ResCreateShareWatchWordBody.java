/*
 * Gson target for a watchword reply: the watchword and its end_time, both kept as Strings exactly
 * as they appear in the JSON.
 */
package com.garteto.camera.domain.dto.share;

public class ResCreateShareWatchWordBody {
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
