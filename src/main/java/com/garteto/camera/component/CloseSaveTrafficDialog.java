/*
 * Shows a yes/no message and turns the answer into one of two listener calls: OK gives onConfirm,
 * while Cancel or closing the dialog any other way gives onCancel. A listener must be set before
 * the user answers to hear anything; with none set, the buttons only close the dialog.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.telroto.cloudcamera.china.R;

/** Asks whether to turn traffic saving off (back up over mobile data too); tells the listener. */
public class CloseSaveTrafficDialog extends DialogFragment {

	public interface OnCloseSaveTrafficListener {
		void onConfirm();

		void onCancel();
	}

	/**
	 * Kept in a plain field, not in the arguments or saved state, so a fragment the system
	 * recreates starts without a listener.
	 */
	private OnCloseSaveTrafficListener listener;

	public void setOnCloseSaveTrafficListener(OnCloseSaveTrafficListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.player_gallery_close_save_traffic)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onConfirm();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onCancel();
						}
					}
				})
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Back or a touch outside cancels the dialog without a button click, so the cancel is
		// reported to the listener here as well.
		super.onCancel(dialog);
		if (listener != null) {
			listener.onCancel();
		}
	}
}
