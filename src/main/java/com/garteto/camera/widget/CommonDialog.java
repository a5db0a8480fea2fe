/*
 * Wraps a platform AlertDialog built once in the constructor; show and dismiss pass straight
 * through to it.
 */
package com.garteto.camera.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one button; the button reports the dialog's type to its listener.
 */
public class CommonDialog {
	private final AlertDialog dialog;

	/**
	 * Package-private, so dialogs are made through DialogBuilder or from this package.
	 */
	CommonDialog(Context context, final int type, String message, final DialogListener listener) {
		dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// With a null listener the button only closes the dialog, which
						// AlertDialog does after a positive-button click.
						if (listener != null) {
							listener.onDialogAction(type);
						}
					}
				})
				.create();
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
