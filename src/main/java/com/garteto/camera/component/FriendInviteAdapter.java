/*
 * Lists the activity's phone numbers as rows with a name, a head image and a check box, recycling
 * rows through a FriendInviteViewHolder kept in the view's tag. Check states live in a boolean
 * array parallel to phoneNumbers. initChecked must run after the list is filled and before
 * isChecked, setChecked or getCheckedCount, because those index the array directly. getView
 * instead treats a missing array or an out-of-range position as unchecked.
 */
package com.garteto.camera.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.service.MediaVariant;

class FriendInviteAdapter extends BaseAdapter {
	
	final TogetherInviteActivity activity;

	private boolean[] checkedStates;

	FriendInviteAdapter(TogetherInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.phoneNumbers.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.phoneNumbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendInviteViewHolder viewHolder;
		// A new row is inflated only when there is no view to recycle; otherwise its holder is
		// read back from the tag.
		if (convertView == null) {
			viewHolder = new FriendInviteViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_simple_friend_list, parent, false);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.user_name);
			viewHolder.headView = (ImageView) convertView
					.findViewById(R.id.head_image);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FriendInviteViewHolder) convertView.getTag();
		}
		PhoneNumber number = activity.phoneNumbers.get(position);
		viewHolder.nameView.setText(number.toName());
		viewHolder.checkBox.setChecked(checkedStates != null
				&& position < checkedStates.length && checkedStates[position]);
		String headImage = number.getHeadImage();
		// A null or empty head image falls back to the default portrait drawable.
		if (!TextUtils.isEmpty(headImage)) {
			// headImage is read as bucket id, '|', resource id and becomes the loader key
			// "media_<resourceId>_<bucketId>_<original code>". It must contain '|' for the bucket
			// substring.
			String resourceId = headImage.substring(headImage.indexOf('|') + 1);
			String bucketId = headImage
					.substring(0, headImage.indexOf('|'));
			String url = "media_"+ resourceId + "_" + bucketId + "_" + MediaVariant.ORIGINAL.getCode();
			activity.imageLoader.loadImage(url,
					viewHolder.headView);
		} else {
			viewHolder.headView.setImageResource(R.drawable.friends_default_portrait);
		}
		return convertView;
	}
	
	public void initChecked() {
		// Rebuilding the array clears every check and resizes it to the current list, so call it
		// again whenever phoneNumbers changes size.
		checkedStates = new boolean[activity.phoneNumbers.size()];
	}

	public boolean isChecked(int position) {
		return checkedStates[position];
	}

	public void setChecked(int position, boolean isChecked) {
		checkedStates[position] = isChecked;
	}

	/**
	 * Counts the true entries by a linear scan of the whole array.
	 */
	public int getCheckedCount() {
		int num = 0;
		for (int i = 0; i < checkedStates.length; i++) {
			if (checkedStates[i]) {
				num++;
			}
		}
		return num;
	}
}
