/*
 * Opens the conversation behind a tapped row. The system log goes to its own record screen. Any
 * other friend id is resolved to a PhoneNumber, from the shared cache first and otherwise through
 * the fragment's store, and then handed to the chat screen.
 */
package com.garteto.camera.component.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garteto.camera.component.ChatActivity;
import com.garteto.camera.component.SystemMsgRecordActivity;
import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.im.PhoneNumberCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final MessageListFragment	fragment;

	ItemClickListener(MessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps whose position lies past the adapter's items, or whose item is null, are ignored.
		if (position < fragment.adapter.getCount()
				&& fragment.adapter.getItem(position) != null) {
			ChatLog chatLog =
					(ChatLog) fragment.adapter
					.getItem(position);

			if ("SYSTEM".equals(chatLog.getFriendId())) {
				Intent intent = new Intent(view.getContext(),
						SystemMsgRecordActivity.class);
				fragment.startActivity(intent);
			} else {
				Intent intent = new Intent(view.getContext(), ChatActivity.class);
				PhoneNumber phoneNumber = null;
				String phone = chatLog.getFriendId();
				if (PhoneNumberCache.phoneNumberCache.containsKey(phone)) {
					phoneNumber
							= PhoneNumberCache.phoneNumberCache
							.get(phone);
				} else {
					// The store maps a list of ids, so the single id is wrapped in a list and its
					// entry read back.
					List<String> list = new ArrayList<String>();
					list.add(phone);
					Map<String, PhoneNumber> numberMap =
							fragment.friendService.mapPhoneNumbers(list);
					phoneNumber = numberMap.get(phone);
				}
				intent.putExtra("BUNDLEKEY_CONTACT_PHONE",
						phoneNumber);
				// If a chat screen is already in the task, the screens above it are cleared and
				// that instance receives this intent instead of a new one being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				fragment.startActivity(intent);
			}
		}
	}
}
