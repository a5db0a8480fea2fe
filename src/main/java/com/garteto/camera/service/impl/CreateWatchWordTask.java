package com.garteto.camera.service.impl;

import com.garteto.camera.domain.dto.family.ResCreateFamilyWatchWord;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ResultCallback;

class CreateWatchWordTask implements CompletionCallback {

	private final ResultCallback         callback;
	private final ResCreateFamilyWatchWord word;
	private final FamilyServiceImpl      service;
	
	CreateWatchWordTask(FamilyServiceImpl service, ResultCallback callback, ResCreateFamilyWatchWord word) {
		this.service = service;
		this.callback = callback;
		this.word = word;
	}

	
	@Override
	public void onSuccess() {
		// With no callback the result is dropped. The watch word is delivered directly from
		// onSuccess, not through SysaLinManager.post.
		if (callback == null) return;
		callback.onResult(word.getWatchWord());
	}
	
	
	@Override
	public void onError(Throwable err) {
		// Failure carries no subject object, only the error.
		if (callback == null) return;
		callback.onFailure(null, err);
	}
}
