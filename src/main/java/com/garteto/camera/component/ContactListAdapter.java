/*
 * Lists address-book contacts for the friend guide with a name, an avatar and a check box, keeping
 * check states in a boolean array parallel to the contact list. setData copies the given list and
 * allocates a fresh all-false array of the same size, so one position indexes both. The avatar
 * loads through the activity's image cache helper when the icon string has a separator after its
 * first character; otherwise a default portrait shows.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.service.MediaVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * The address-book contacts of the friend guide, each row with its check box. The checks belong to
 * the positions of the list last set: setData clears them.
 */
class ContactListAdapter extends BaseAdapter {

	final FriendForcedGuideActivity activity;
	private final LayoutInflater inflater;
	private List<MergedTelNumber> contacts = new ArrayList<MergedTelNumber>();
	/**
	 * Same length as contacts after each setData; starts empty to match the empty list.
	 */
	private boolean[] checked = new boolean[0];

	ContactListAdapter(Context context, FriendForcedGuideActivity activity) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	public void setData(List<MergedTelNumber> contacts) {
		// Copied, so later changes to the caller's list cannot shift rows out of step with the
		// check array.
		this.contacts = new ArrayList<MergedTelNumber>(contacts);
		this.checked = new boolean[this.contacts.size()];
		notifyDataSetChanged();
	}

	public boolean isChecked(int position) {
		return checked[position];
	}

	public void setChecked(int position, boolean isChecked) {
		// Does not refresh the list; the change shows when the caller redraws or the row is next
		// bound.
		checked[position] = isChecked;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public MergedTelNumber getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.adapter_simple_friend_list, parent, false);
		MergedTelNumber contact = contacts.get(position);
		((TextView) convertView.findViewById(R.id.user_name)).setText(contact.toName());
		ImageView head = (ImageView) convertView.findViewById(R.id.head_image);
		String icon = contact.getOperIcon();
		// The icon is "<bucket id>|<resource id>".
		if (!TextUtils.isEmpty(icon) && icon.indexOf('|') > 0) {
			// E.g. "b7|r42" gives resource "r42", bucket "b7" and the key "media_r42_b7_" followed
			// by the avatar variant code.
			String resourceId = icon.substring(icon.indexOf('|') + 1);
			String bucketId = icon.substring(0, icon.indexOf('|'));
			activity.imageCacheHelper.display("media_" + resourceId + "_" + bucketId + "_" + MediaVariant.AVATAR.getCode(), head);
		} else {
			// Reached for a null or empty icon, one without '|', or one that starts with '|'.
			head.setImageResource(R.drawable.friends_default_portrait);
		}
		((CheckBox) convertView.findViewById(R.id.check_box)).setChecked(checked[position]);
		return convertView;
	}
}
