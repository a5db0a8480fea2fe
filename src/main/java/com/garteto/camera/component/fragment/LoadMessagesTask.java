/*
 * Loads chat logs off the main thread and then shows them in the fragment. The store is queried
 * with the first execute argument and the adapter receives the result. After that, either the list
 * or the empty view is made visible.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.im.PhoneNumberCache;
import com.garteto.camera.service.ContactChatStore;

import java.util.List;

class LoadMessagesTask extends AsyncTask<Integer, Integer, List<ChatLog>> {
	final MessageListFragment	fragment;

	LoadMessagesTask(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List<ChatLog> doInBackground(Integer... msgType) {
		return loadMessages(msgType);
	}

	@Override
	protected void onPostExecute(List<ChatLog> result) {
		showMessages(result);
	}

	/**
	 * Only the first argument is read, so execute needs at least one.
	 */
	protected List<ChatLog> loadMessages(Integer... page) {
		return ((ContactChatStore) SysaLinManager
				.getInstance().getService("FRIEND_SERVICE")).listChatLogs(page[0].intValue());
	}

	protected void showMessages(List<ChatLog> datas) {
		super.onPostExecute(datas);
		fragment.adapter.setChatLogs(datas);
		if (fragment.adapter.getCount() <= 0) {
			fragment.listContainer.setVisibility(View.GONE);
			fragment.emptyView.setVisibility(View.VISIBLE);
		} else {
			fragment.listContainer.setVisibility(View.VISIBLE);
			fragment.emptyView.setVisibility(View.GONE);
		}
		// Each load also calls PhoneNumberCache.loadPhoneNumbers with the fragment's refresh
		// runnable, which posts an adapter refresh.
		PhoneNumberCache.loadPhoneNumbers("", fragment.refreshRunnable);
	}
}
