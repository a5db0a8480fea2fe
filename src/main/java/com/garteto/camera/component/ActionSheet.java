/*
 * Builds and shows a bottom-anchored, screen-width dialog whose rows are text options, each with
 * its own color and click callback. build() must run first, because it inflates the layout and
 * creates the dialog that setTitle, setCancelable and the other setters use. addItem only queues
 * items. show() turns the queue into row views, choosing each row's background from its position
 * and from whether a title was set, then shows the dialog. Tapping a row calls its listener with
 * its 1-based position and closes the sheet; the cancel view only closes it.
 */
package com.garteto.camera.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {
	private Context context;
	private Display display;
	private TextView titleView;
	private TextView cancelView;
	private ScrollView scrollView;
	private LinearLayout contentLayout;

	private List<ActionSheetItem> items;
	Dialog dialog;

	/**
	 * Set by setTitle and read by buildItems, so the title must be set before show for the rows to
	 * get the matching backgrounds.
	 */
	private boolean titleShown = false;

	public ActionSheet(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ActionSheet build() {
		View v = LayoutInflater
				.from(context)
				.inflate(R.layout.toast_view_actionsheet, null);

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// A minimum width equal to the screen width makes the sheet span the display.
		v.setMinimumWidth(metrics.widthPixels);

		scrollView = (ScrollView) v.findViewById(R.id.sLayout_content);
		contentLayout = (LinearLayout) v.findViewById(R.id.lLayout_content);
		titleView = (TextView) v.findViewById(R.id.txt_title);
		cancelView = (TextView) v.findViewById(R.id.txt_cancel);

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(v);
		Window dialogWindow = dialog.getWindow();
		// Left and bottom gravity with zero offsets pins the window to the bottom-left corner.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheet setTitle(String title) {
		titleShown = true;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public ActionSheet setTitleSize(float size) {
		titleView.setTextSize(size);
		return this;
	}

	public ActionSheet setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** Whether the screen behind the sheet is dimmed while it shows. */
	public ActionSheet setDimBackground(boolean dim) {
		if (dim) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		return this;
	}

	/**
	 * Items are only queued here; buildItems turns them into views when show runs. A null color
	 * later falls back to blue.
	 */
	public ActionSheet addItem(String actionSheet, ActionSheetColor color,
			OnActionSheetItemClickListener listener) {
		if (items == null)
			items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(this,actionSheet, color, listener));
		return this;
	}

	private void buildItems() {
		if (items != null && items.size() > 0) {
			final int items_count = items.size();
			// Seven or more rows cap the scroll area at half the screen height, so 1920 px gives
			// 960 px. The integer division drops the half pixel of an odd height.
			if (items_count >= 7) {

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
						.getLayoutParams();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				float d = metrics.heightPixels / 2;
				params.height = (int) d;
				scrollView.setLayoutParams(params);
			}
			for (int x = 1; x <= items_count; x++) {

				ActionSheetItem actionSheetItem = items.get(x - 1);
				String strItem = actionSheetItem.text;
				ActionSheetColor color = actionSheetItem.color;
				final OnActionSheetItemClickListener listener = actionSheetItem.listener;
				final TextView textView = new TextView(context);
				textView.setText(strItem);
				textView.setTextSize(18);
				textView.setGravity(Gravity.CENTER);

				// 背景图片
				if (items_count == 1) {
					// A lone row uses the bottom background under a title, and the single
					// background when there is no title.
					if (titleShown) {
						textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
					} else {
						textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
					}
				} else {
					// With a title, every row but the last gets the middle background and the last
					// gets the bottom one. Without a title, three rows get top, middle and bottom.
					if (titleShown) {
						if (x >= 1 && x < items_count) {
							textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
						} else {
							textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
						}
					} else {
						if (x == 1) {
							textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
						} else {
							if (x < items_count) {
								textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
							} else {
								textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
							}
						}
					}
				}

				if (color == null) {
					textView.setTextColor(Color
							.parseColor(ActionSheetColor.Blue.getColor()));
				} else {
					textView.setTextColor(Color.parseColor(color.getColor()));
				}
				float scale = context.getResources().getDisplayMetrics().density;
				// Converts 45 dp to pixels and rounds: at density 2.0, 45*2+0.5 gives 90.
				int height = (int) (45 * scale + 0.5f);
				textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
				 
				// Positions handed to the listener run from 1 to n, not from 0.
				final int position = x;
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemClick(position);
						 
							dialog.dismiss();
						 
					}
				});
				contentLayout.addView(textView);
			}
		}
	}

	public void show() {
		buildItems();
		 dialog.show();
	}

}
