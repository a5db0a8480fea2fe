package com.garteto.camera.component;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.ServiceCallback;

/**
 * Handles the dissolve result. Success shows a toast with the album title, then returns result
 * 1006 so the caller knows the album is gone. Failure only shows a toast and keeps the screen
 * open.
 */
class TogetherInfoActivity$1$1 implements ServiceCallback<String> {

	final TogetherInfoActivity$1 task;

	TogetherInfoActivity$1$1(final TogetherInfoActivity$1 task) {
		this.task = task;
	}

	@Override
	public void onSuccess(String t) {
		String tips = String.format(task.activity.getResources().getString(R.string.together_album_disband_success), task.activity.album.getTitle());
		task.activity.showToast(tips);
		
		// 返回“解散成功”
		task.activity.setResult(1006);
		task.activity.finish();
	}

	@Override
	public void onFailure(String t) {
		String tips = String.format(task.activity.getResources().getString(R.string.together_album_disband_failed), task.activity.album.getTitle());
		task.activity.showToast(tips);
	}

}
