/*
 * An OK/Cancel alert whose OK sends event 1 with no data to the given sink, while Cancel only
 * closes it.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garteto.camera.EventSink;
import com.telroto.cloudcamera.china.R;

/** Confirms deleting the local copies of backed-up media; OK dispatches event 1 to the sink. */
public class CleanConfirmDialog extends AlertDialog {
	public CleanConfirmDialog(Context context, final EventSink sink) {
		super(context);
		setMessage(context.getString(R.string.player_gallery_clean_confirm));
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sink.dispatch(1, null);
			}
		});
		// A null listener still lets the alert close itself when the button is pressed.
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
	}
}
