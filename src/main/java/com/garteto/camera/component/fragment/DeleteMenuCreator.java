/*
 * Builds the one swipe action behind each message row. It is a delete item whose width, title and
 * styling come from the owning fragment's context and resources.
 */
package com.garteto.camera.component.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.widget.MenuCreator;
import com.garteto.camera.widget.SwipeMenu;
import com.garteto.camera.widget.SwipeMenuItem;

class DeleteMenuCreator implements MenuCreator {
	final MessageListFragment	fragment;

	DeleteMenuCreator(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void create(SwipeMenu menu) {
		// The fragment must be attached here, since both the activity and the resources come from
		// it.
		SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.getActivity());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf4, 0x35,
				0x30)));
		deleteItem.setWidth(fragment.dpToPx(68));
		deleteItem.setTitle(fragment.getResources().getString(R.string.gallery_delete));
		deleteItem.setTitleSize(16);
		deleteItem.setTitleColor(-1);
		menu.addMenuItem(deleteItem);
	}
}
