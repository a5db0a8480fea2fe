package com.garteto.camera.component;

import com.garteto.camera.service.ServiceCallback;

/**
 * Success returns result 1007 and closes the screen. Failure does nothing, so the screen simply
 * stays open.
 */
class TogetherInfoActivity$2$1 implements ServiceCallback<String> {

	final TogetherInfoActivity$2 task;

	TogetherInfoActivity$2$1(final TogetherInfoActivity$2 task) {
		this.task = task;
	}

	@Override
	public void onSuccess(String t) {
		// 返回“退出成功”
		task.activity.setResult(1007);
		task.activity.finish();
	}

	@Override
	public void onFailure(String t) {
	}

}
