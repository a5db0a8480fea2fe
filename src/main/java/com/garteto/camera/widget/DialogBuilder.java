package com.garteto.camera.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.telroto.cloudcamera.china.R;

/**
 * Builds a CommonDialog. Type 1 (a success) has an OK button reporting action 1 and a button
 * reporting action 3 (get more); type 2 (a failure) has an OK button reporting action 2.
 */
public class DialogBuilder {
	private final Context context;
	private DialogListener listener;
	private int type;
	private String message;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public CommonDialog create() {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), action(type == 1 ? 1 : 2));
		if (type == 1) {
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.player_gallery_get_more_space), action(3));
		}
		return dialog;
	}

	private DialogInterface.OnClickListener action(final int dialogAction) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					listener.onDialogAction(dialogAction);
				}
			}
		};
	}
}
