package com.garteto.camera.component;

import android.os.Bundle;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.TransferCallback;
import com.sysalin.core.SysaLinManager;

public class ReUploadInofActivity extends BaseActivity {
	TextView queueInfoView;
	TextView mediaInfoView;

	private MediaSyncManager syncService;

	private TransferCallback<Media> syncListener = new ReUploadInofActivity$1(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reuploadinfo);
		queueInfoView = (TextView) findViewById(R.id.tv_uploadqueue_info);
		mediaInfoView = (TextView) findViewById(R.id.tv_uploadmedia_info);
		syncService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
		syncService.release();
		syncService.resumeTransfer(syncListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		syncService.pauseTransfer(syncListener);
	}
}
