/*
 * Wraps an Android Dialog that shows a title, a message and a single OK button that closes it.
 * build() must run before setTitle, setMessage or show, because they use the dialog and views it
 * creates. A null or blank title or message hides its view instead of showing empty text.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

/**
 * 自定义提示对话框，包括主标题、副标题和确定按钮
 *
 */
public class NotesDialog {

	Dialog dialog;

	private Display display;
	private TextView title;
	private TextView message;
	private Button positiveButton;
	private Context context;
	private LinearLayout buttonLayout;

	public NotesDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the notes layout, wires OK to dismiss, and centers the window with its width fixed
	 * to dlg_minWidth in pixels.
	 */
	public NotesDialog build() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dlg_custom_notes, null);

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		positiveButton = (Button) view.findViewById(R.id.buttonOK);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

		title = (TextView) view.findViewById(R.id.textViewTitle);
		message = (TextView) view.findViewById(R.id.textViewSubTitle);

        buttonLayout = (LinearLayout) view.findViewById(R.id.layoutActionButtons);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = context.getResources().getDimensionPixelSize(R.dimen.dlg_minWidth);
		window.setAttributes(params);

		return this;
	}

	/**
	 * Null-safe: null or "  " hides the title and leaves its old text, while any other string is
	 * shown as given.
	 */
	public NotesDialog setTitle(String title) {
        if (title == null || title.trim().length() == 0) {
            this.title.setVisibility(View.GONE);
        }
        else {
		    this.title.setVisibility(View.VISIBLE);
		    this.title.setText(title);
        }

		return this;
	}

	/**
	 * Same rule as setTitle: null or blank hides the message view, and anything else makes it
	 * visible with that text.
	 */
	public NotesDialog setMessage(String message) {
        if (message == null || message.trim().length() == 0) {
            this.message.setVisibility(View.GONE);
        }
        else {
            this.message.setVisibility(View.VISIBLE);
            this.message.setText(message);
        }
		return this;
	}

	/**
	 * Shows the dialog created by build(); unlike CustomAlertDialog.show(), it adds no buttons
	 * first.
	 */
	public void show() {
		dialog.show();
	}
}
