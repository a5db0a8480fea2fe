/*
 * Shows the progress of a media re-upload. On creation it takes the "SYNCMOD_SERVICE"
 * MediaSyncManager, calls release, then calls resumeTransfer with its listener; on destroy it
 * pauses the transfer for that listener. The nested listener writes a one-line status for the
 * current item into mediaInfoView and the count of items still waiting into queueInfoView.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;
import com.sysalin.core.SysaLinManager;

public class ReUploadInofActivity extends BaseActivity {
	TextView queueInfoView;
	TextView mediaInfoView;

	private MediaSyncManager syncService;

	private TransferCallback<Media> syncListener = new ReUploadStatusListener(this);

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
		// This passes the same listener instance that resumeTransfer received in onCreate.
		syncService.pauseTransfer(syncListener);
	}

	static class ReUploadStatusListener
		implements TransferCallback<Media>
	{

		ReUploadStatusListener(ReUploadInofActivity reuploadinofactivity)
		{
			activity = reuploadinofactivity;
		}

		@Override
		public void onStateChanged(Media file, int state)
		{
		}

		// Preview image status
		@Override
		public void onProgress(Media file, int type, int state, long total)
		{
			// The text is the media's remote id plus a label for state codes 1, 4 or 3; any other
			// state shows the id alone.
			StringBuffer info = new StringBuffer();
			info.append(file.getRemoteId());
			if (state == 1)
				info.append("-适配图-重新上传");
			else if (state == 4)
				info.append("-适配图-上传成功");
			else if (state == 3)
				info.append("-适配图-上传失败");
			activity.mediaInfoView.setText(info);
		}

		// Thumbnail status
		@Override
		public void onTransferSuccess(Media file, int type, int state, long total)
		{
			// The same state codes 1, 4 and 3 choose thumbnail labels, and any other code again
			// leaves only the remote id.
			StringBuffer info = new StringBuffer();
			info.append(file.getRemoteId());
			if (state == 1)
				info.append("-缩略图-开始重新上传");
			else if (state == 4)
				info.append("-缩略图-重新上传成功");
			else if (state == 3)
				info.append("-缩略图-重新上传失败");
			activity.mediaInfoView.setText(info);
		}

		// Original image status
		@Override
		public void onTransferError(Media file, int type, int state, long total)
		{
			// Only this callback handles state 2, where the type argument is printed as a
			// percentage; for example, type 40 shows "(40%)".
			StringBuffer info = new StringBuffer();
			info.append(file.getRemoteId());
			if (state == 1)
				info.append("-原图-开始下载");
			else if (state == 2)
				info.append("-原图-正在下载(" + type + "%)");
			else if (state == 4)
				info.append("-原图-下载成功");
			else if (state == 3)
				info.append("-原图-开始失败");
			activity.mediaInfoView.setText(info);
		}

		@Override
		public void onQueueStateChanged(UploadQueueState state)
		{
			// The count from UploadQueueState is inserted into a fixed message about how many
			// items are still left to upload.
			activity.queueInfoView.setText("正在重新上传：还剩 " + state.getCount() + " 张未重新上传");
		}

		final ReUploadInofActivity activity;
	}
}
