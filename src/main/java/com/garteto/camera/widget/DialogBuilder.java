package com.garteto.camera.widget;

import android.content.Context;

/**
 * Builds a CommonDialog of a type (the action its button reports) with a message and a listener.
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
		return new CommonDialog(context, type, message, listener);
	}
}
