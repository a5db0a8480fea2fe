package com.garteto.camera.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.service.ContactChatStore;

/**
 * The personal info page of the contact whose user id the arguments carry under BUNDLEKEY_USERID:
 * the name the user gave the contact, the contact's own nickname and number. A user id with no
 * contact behind it shows an empty page.
 */
public class PersonalInfoFragment extends Fragment {

	private TextView nameText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
		nameText = (TextView) view.findViewById(R.id.contactNameText);
		ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
		MergedTelNumber contact = friendService.getMergedTelNumber(getArguments().getString("BUNDLEKEY_USERID"));
		if (contact != null) {
			nameText.setText(contact.toName());
			((TextView) view.findViewById(R.id.nickNameText)).setText(contact.getNickname());
			((TextView) view.findViewById(R.id.phoneNumberText)).setText(contact.getContactNumber());
		}
		return view;
	}

	/** Shows the name the contact was given anew, after it was edited. */
	public void updateName(String name) {
		nameText.setText(name);
	}
}
