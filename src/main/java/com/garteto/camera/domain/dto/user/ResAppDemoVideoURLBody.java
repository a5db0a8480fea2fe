/*
 * Holds the demo-video list; Gson fills the package-private video_list field from the JSON key of
 * that name.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.AppDemoVideo;

import java.util.List;

public class ResAppDemoVideoURLBody {
	List<AppDemoVideo> video_list;

	public List<AppDemoVideo> getVideo_list() {
		return video_list;
	}

	public void setVideo_list(List<AppDemoVideo> video_list) {
		this.video_list = video_list;
	}
}
