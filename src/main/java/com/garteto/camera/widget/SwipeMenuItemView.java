/*
 * Builds one TextView button for each SwipeMenuItem, in order. Each button takes its item's width,
 * fills the height and has the item's index as its view id. A click on any button goes to the
 * adapter with this view and that index.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The row of menu buttons behind a swiped row; knows the list position it serves. */
public class SwipeMenuItemView extends LinearLayout implements View.OnClickListener {
	private final SwipeMenu menu;
	private final SwipeMenuAdapter adapter;
	private int position;

	SwipeMenuItemView(Context context, SwipeMenu menu, SwipeMenuAdapter adapter) {
		super(context);
		this.menu = menu;
		this.adapter = adapter;
		int index = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			TextView button = new TextView(context);
			// The view id doubles as the item's index in the menu, read back in onClick.
			button.setId(index++);
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.background);
			button.setText(item.title);
			// The single-argument setTextSize takes sp, the unit titleSize is given in.
			button.setTextSize(item.titleSize);
			button.setTextColor(item.titleColor);
			button.setOnClickListener(this);
			addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Set by SwipeMenuAdapter.getView on each bind, because the view is recycled between list
	 * positions.
	 */
	void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.onMenuItemClick(this, menu, v.getId());
	}
}
