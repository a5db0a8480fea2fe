/*
 * Background task that refreshes the media shown by a GalleryDetailDialog and rebinds its views.
 * With detailType 1 it passes the media to the cloud storage service; with 2 it passes it to the
 * family album service. Success callbacks replace the dialog's media and call bindDetails, while
 * failure callbacks do nothing.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.StorageResultCallback;
import com.sysalin.core.SysaLinManager;

class DetailLoadTask extends AsyncTask<String,Void,String> {

	final GalleryDetailDialog fragment;

	DetailLoadTask(GalleryDetailDialog a) {
		super();
		this.fragment = a;
	}

	protected String loadDetail(String... params) {
		// A detailType other than 1 or 2 makes the task do nothing, and the return value is always
		// null.
		if(fragment.detailType == 1) {
	    	fragment.storageService.saveMedia(fragment.media, new StorageResultCallback(){

				@Override
				public void onSuccess(Object t) {
					onMediaLoaded((Media) t);
				}

				@Override
				public void onError(Object t) {
					onFailed((Media) t);
				}

				@Override
				public void onCancel(Object t) {
					// A cancel is routed to the empty onStart, so it leaves the dialog unchanged.
					onStart((Media) t);
				}

				public void onStart(Media resultMediaDetail){

				}

				public void onMediaLoaded(Media resultMediaDetail){
					fragment.media = resultMediaDetail ;
					// bindDetails is posted through SysaLinManager instead of being called in the
					// callback.
					SysaLinManager.getInstance().post(new Runnable(){
						@Override
						public void run() {
							fragment.bindDetails() ;
						}
					});
				}

				public void onFailed(Media errorDetail){
				}
	    	}
	    	) ;
	    } else if(fragment.detailType == 2) {
	    	FamilyAlbumService familyTransferSvc = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
	    	familyTransferSvc.saveFamilyMedia((FamilyMedia) fragment.media, new ResultCallback(){

				@Override
				public void onResult(Object t) {
					onUpdated((FamilyMedia)t);

				}

				@Override
				public void onFailure(Object t, Throwable e) {
					onError((FamilyMedia)t, e);

				}

				@Override
				public void onPartial(Object t) {
					// For family media, both a partial and a full result replace the media and
					// rebind. Unlike the cloud branch, bindDetails is called directly on whatever
					// thread runs the callback.
					onLoaded((FamilyMedia)t);

				}

				public void onLoaded(FamilyMedia resultMediaDetail) {
					fragment.media = resultMediaDetail ;
					fragment.bindDetails() ;

				}

				public void onError(FamilyMedia errorDetail, Throwable e) {
				}

				public void onUpdated(FamilyMedia resultMediaDetail) {
					fragment.media = resultMediaDetail ;
					fragment.bindDetails() ;
				}});
	    }
		return null;
	}

	@Override
	protected String doInBackground(String... params) {
		return loadDetail(params);
	}
}
