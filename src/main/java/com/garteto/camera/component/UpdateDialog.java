/*
 * Builds a plain Dialog in code, with no layout resource: a vertical column of three text views
 * above a row holding the two buttons. The constructor only stores the context. builder creates
 * every view and the dialog itself. Each setter and show uses fields that builder assigns, so
 * builder must run first or they throw NullPointerException.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The new-version notice: a title, the new version's name, what changed, a "later" button that
 * only closes it and an "update" button that runs its listener and closes it. builder() makes the
 * dialog; the setters fill it in before show().
 */
public class UpdateDialog {
	private final Context context;
	private Dialog dialog;
	private TextView titleText;
	private TextView versionText;
	private TextView messageText;
	private Button negativeButton;
	private Button positiveButton;

	public UpdateDialog(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds new views and a new Dialog, replacing the earlier ones, and returns this so
	 * calls can chain, as in new UpdateDialog(ctx).builder() followed by the setters.
	 */
	public UpdateDialog builder() {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		titleText = new TextView(context);
		versionText = new TextView(context);
		messageText = new TextView(context);
		LinearLayout buttons = new LinearLayout(context);
		negativeButton = new Button(context);
		positiveButton = new Button(context);
		buttons.addView(negativeButton);
		buttons.addView(positiveButton);
		content.addView(titleText);
		content.addView(versionText);
		content.addView(messageText);
		content.addView(buttons);
		dialog = new Dialog(context);
		dialog.setContentView(content);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return this;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setVersionName(String versionName) {
		versionText.setText(versionName);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}

	/**
	 * The listener runs before dismiss, so it still sees the dialog showing. It is called
	 * directly, so it must not be null. Calling this again replaces the earlier click handler.
	 */
	public void setPositiveButton(String text, final View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
