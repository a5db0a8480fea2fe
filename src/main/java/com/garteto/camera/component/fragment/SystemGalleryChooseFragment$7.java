package com.garteto.camera.component.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.telroto.cloudcamera.china.R;

/**
 * What 0 records the freed space, shows the summary, resets the delete button and schedules what
 * 1. What 1 closes the summary 1500 ms later.
 */
class SystemGalleryChooseFragment$7 extends Handler {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$7(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if(fragment.progressDialog != null){
			fragment.progressDialog.dismiss();
		}
		switch (msg.what) {
		case 0:
			SystemGalleryChooseFragment.callSaveConsumedRam(fragment, fragment.selectedSize);
			// msg.obj is the megabyte string from the clean-up runnable.
			float value = Float.valueOf((String)msg.obj);
			fragment.showFreeSpaceDialog(value);
			((Button)fragment.deleteButton).setText(fragment.getResources().getString(R.string.free_delete_these_xx_photos, 0, "0MB") );
			fragment.deleteButton.setEnabled(false);
			fragment.deleteButton.setClickable(false);
			sendEmptyMessageDelayed(1, 1500);
			break;
		case 1:
			if (null != fragment.freeSpaceDialog) {
				fragment.freeSpaceDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
