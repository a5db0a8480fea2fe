/*
 * Wraps an Android Dialog with a title, a message, cancel and OK buttons, and an optional row of
 * extra buttons. Callers construct it, call build() to inflate the layout and create the dialog,
 * chain the setters, then call show(). Every setter and show() use views or the dialog that only
 * build() creates, so skipping build() fails with a NullPointerException. Extra buttons are only
 * recorded by addButton and become views inside show().
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义对话框，包括主标题、副标题、左右按钮
 *
 */
public class CustomAlertDialog {

	Dialog dialog;

	private Display display;
	private TextView title;
	private TextView message;
	private Button negativeButton;
	private Button positiveButton;
	private Context context;
	private LinearLayout buttonLayout;
	/**
	 * Extra buttons in the order added; stays null until the first addButton call, which
	 * addButtonViews checks for.
	 */
	private List<AlertButton> buttons ;

	public CustomAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the dialog layout, looks up its views and sizes the window; calling it again
	 * creates a new Dialog and points the fields at the new views.
	 */
	public CustomAlertDialog build() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dlg_custom_alert, null);

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		positiveButton = (Button) view.findViewById(R.id.buttonOK);
		negativeButton = (Button) view.findViewById(R.id.buttonCancel);
        // Cancel only closes the dialog; a listener set through setOnDismissListener still sees
        // the dismissal.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

		title = (TextView) view.findViewById(R.id.textViewTitle);
		message = (TextView) view.findViewById(R.id.textViewSubTitle);
        buttonLayout = (LinearLayout) view.findViewById(R.id.layoutActionButtons);

        // Centers the window at zero offset and fixes its width to the dlg_minWidth dimension,
        // converted to pixels for the current screen.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = context.getResources().getDimensionPixelSize(R.dimen.dlg_minWidth);
		window.setAttributes(params);

		return this;
	}

	public CustomAlertDialog setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public CustomAlertDialog setCanceledOnTouchOutside(boolean cancelable) {
		dialog.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * The text is set first, then the view is hidden when the trimmed title is empty: "  " gives
	 * GONE, "Hi" gives VISIBLE.
	 */
	public CustomAlertDialog setTitle(String title) {
		this.title.setText(title);
        if (title.trim().length() > 0) {
            this.title.setVisibility(View.VISIBLE);
        }
        else {
            this.title.setVisibility(View.GONE);
        }

		return this;
	}

	public CustomAlertDialog setMessage(String message) {
		this.message.setText(message);
		return this;
	}

	public CustomAlertDialog setCancelText(String text) {
		negativeButton.setText(text);
		return this;
	}

    /**
     * Replaces any earlier click handler on OK; the caller's listener, when not null, runs first,
     * and the dialog is dismissed afterwards in every case.
     */
    public CustomAlertDialog setPositiveButton(String text,
                                               final android.view.View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Only records the button; nothing reaches the layout until show() calls addButtonViews, so
     * buttons added after show() appear only on a later show().
     */
    public CustomAlertDialog addButton(String text, boolean autoDismiss, View.OnClickListener listener) {
        if (this.buttons == null) {
            this.buttons = new ArrayList<AlertButton>();
        }
        this.buttons.add(new AlertButton(this, text, autoDismiss, listener));

        return this;
    }

    /**
     * Rebuilds the action row from the recorded buttons, clearing the layout first so repeated
     * show() calls do not duplicate them. A divider goes only between neighbours: three buttons
     * give five children, button, divider, button, divider, button. With no recorded buttons the
     * layout is left as inflated.
     */
    void addButtonViews() {
        if (this.buttons != null && this.buttons.size() > 0) {
            buttonLayout.removeAllViews();

            for (int i=0; i < this.buttons.size(); ++i) {
                Button button = createButton(this.buttons.get(i));
                buttonLayout.addView(button);

                if (i+1 < this.buttons.size()) {
                    View divider = this.createDivider();
                    buttonLayout.addView(divider);
                }
            }
        }
    }

    /**
     * Zero width with weight 1 makes all buttons share the row width equally; a click runs the
     * listener when set and then dismisses the dialog.
     */
    Button createButton(final AlertButton alertButton) {
        Button button = new Button(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);
        button.setTextColor(this.context.getResources().getColorStateList(R.drawable.button_flat_textcolor_hover));
        button.setBackgroundResource(R.drawable.button_flat_background);
        button.setText(alertButton.text);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertButton.listener != null) {
                    alertButton.listener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return button;
    }

    /**
     * One pixel wide and as tall as the row, filled with the gray color resource.
     */
    View createDivider() {
        View divider = new View(this.context);
        divider.setBackgroundResource(R.color.gray);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(params);

        return divider;
    }

	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		dialog.setOnDismissListener(dismissListener);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Button views are built here rather than in addButton, so build() must already have run and
	 * all addButton calls must come first.
	 */
	public void show() {
        this.addButtonViews();
		dialog.show();
	}
}
