package com.garteto.camera.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteto.camera.camera.filter.Label;
import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's drop-down menus (flash modes, more settings): one row per Label with its icon, title
 * and current value (the value view is R.id.tv_textstylecontent). A click goes to the row listener,
 * or to the setting listener with the row's title as key.
 */
public class CameraPopupMenu extends PopupWindow {

	/** Told of a clicked row by its title; true when the change was taken. */
	public interface OnSettingListener {
		public boolean onSettingChanged(String key, Object value);
	}

	private final Context context;
	private final LinearLayout content;
	private final List<Label> items = new ArrayList<Label>();
	private int selectedIndex = -1;
	private OnSettingListener settingListener;
	private OnSettingClickListener itemListener;

	public CameraPopupMenu(Context context, int width, int height, int backgroundRes) {
		super(width, height);
		this.context = context;
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundResource(backgroundRes);
		setContentView(content);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addItem(Label item) {
		items.add(item);
		refresh();
	}

	public void clearItems() {
		items.clear();
		refresh();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		refresh();
	}

	public void setOnSettingClickListener(OnSettingListener listener) {
		settingListener = listener;
	}

	public void setOnItemClickListener(OnSettingClickListener listener) {
		itemListener = listener;
	}

	/** Rebuilds the rows from the items, so changed titles, values and the selection show. */
	public void refresh() {
		content.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			content.addView(buildRow(items.get(i), i));
		}
	}

	private View buildRow(final Label item, final int position) {
		final LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		int icon = position == selectedIndex ? item.top : item.left;
		if (icon > 0) {
			ImageView iconView = new ImageView(context);
			iconView.setImageResource(icon);
			row.addView(iconView);
		}
		TextView title = new TextView(context);
		title.setText(item.title);
		title.setTextColor(Color.WHITE);
		title.setPadding(pad, 0, pad, 0);
		row.addView(title);
		TextView value = new TextView(context);
		value.setId(R.id.tv_textstylecontent);
		value.setText(item.summary);
		value.setTextColor(Color.WHITE);
		row.addView(value);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onSettingClick(item, position, row);
				}
				if (settingListener != null) {
					settingListener.onSettingChanged(String.valueOf(item.title), item.summary);
				}
			}
		});
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/** Opens under the anchor, moved right by xOffset pixels. */
	public void show(int xOffset, View anchor) {
		showAsDropDown(anchor, xOffset, 0);
	}

	public void showAt(View anchor) {
		showAsDropDown(anchor);
	}

	public void hide() {
		dismiss();
	}
}
