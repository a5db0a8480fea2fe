/*
 * Shows a dialog without a title bar that tells how much space was freed, formatting the size
 * given to the constructor into a string resource.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

public class SpaceClearedDialog extends Dialog {

	TextView titleView;
	private float freedSize;

	public SpaceClearedDialog(Context context, float size) {
		super(context);
		this.freedSize = size;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_save_space_clear);
		
		titleView = (TextView) findViewById(R.id.textViewTitle);
		
		updateTitle();
	}

	/**
	 * Needs titleView from onCreate; the size is passed as a float, so the resource's format must
	 * take a floating-point argument.
	 */
	void updateTitle() {
		String format = getContext().getResources().getString(R.string.freed_up_xxmb_for_you);
		titleView.setText(String.format(format, freedSize));
	}
	
}
