/*
 * Deletes the conversation at a row when its swipe item is tapped. The chat log and its records
 * are removed through the fragment's store, and the notifier is updated. The row is then dropped
 * from the adapter, and the list is hidden once it is empty.
 */
package com.garteto.camera.component.fragment;

import android.view.View;

import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.im.MessageNotifier;
import com.garteto.camera.widget.MenuItemClickListener;
import com.garteto.camera.widget.SwipeMenu;

class DeleteMenuItemClickListener implements MenuItemClickListener {
	final MessageListFragment	fragment;

	DeleteMenuItemClickListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		// Index 0 is the delete item, the only item DeleteMenuCreator adds.
		case 0:
			ChatLog chatLog
					= (ChatLog) fragment.adapter.getItem(position);
			fragment.friendService.deleteChatLog(chatLog);
			fragment.friendService.deleteChatRecords(chatLog.getFriendId());
			MessageNotifier.getInstance().update();
			fragment.adapter.removeChatLog(position);
			if (fragment.adapter.getCount() <= 0) {
				if (fragment.emptyListener != null) {
					fragment.emptyListener.onDone();
				}
				fragment.listContainer.setVisibility(View.GONE);
			}
			break;
		}
		return false;
	}
}
