package com.garteto.camera.component;

import android.view.View;
import android.widget.AdapterView;

import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.PhoneNumber;

import java.util.List;

/**
 * A tap on a contact of the send-photo list: a contact whose first number has not the app
 * (state 2) gets the invite options, any other opens the chat with the photos.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
	private final UserChooseFriendSendPhotoActivity activity;

	ContactItemClickListener(UserChooseFriendSendPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact contact = (Contact) parent.getItemAtPosition(position);
		List<PhoneNumber> numbers = contact.getNumbers();
		if (numbers == null || numbers.isEmpty())
			return;
		if (numbers.get(0).getStateToUser() == 2)
			activity.showInviteDialog(contact, numbers.get(0));
		else
			activity.openChat(numbers.get(0));
	}
}
