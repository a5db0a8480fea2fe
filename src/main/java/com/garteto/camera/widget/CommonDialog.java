package com.garteto.camera.widget;

import android.app.AlertDialog;
import android.content.Context;

/** A message dialog made by DialogBuilder, whose buttons report to a DialogListener. */
public class CommonDialog extends AlertDialog {
	CommonDialog(Context context) {
		super(context);
	}
}
