/*
 * Lets the user set a photo-adding right for each friend in a list that another screen passes in,
 * and hands the edited list back. onCreate copies the incoming list into friends, which the
 * adapter renders and the popup edits in place. A tap on a row's status text stores that row in
 * selectedPosition and opens a popup whose two buttons write the right value 1 or 2 into that
 * friend. Back and complete both return the whole list with RESULT_OK.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.AddFriend;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TempMemberRightSettingActivity extends BaseActivity {

	/**
	 * Working copy of the incoming friends; it backs the adapter, is edited by the popup and is
	 * returned as the result.
	 */
	private List<AddFriend> friends;

	private ListView listView;
	private MemberRightAdapter adapter;

	private PopupWindow popupWindow;

	private View backButton;

	private View completeButton;

	private ImageLoader imageLoader;

	/**
	 * Row whose status was last tapped; the popup reads it when one of its buttons is pressed.
	 */
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_temp_member_right_setting);

		// The caller must supply an ArrayList of AddFriend under the "addFriend" key, because
		// addAll receives it without a check.
		ArrayList<AddFriend> friendList = (ArrayList<AddFriend>) getIntent().getSerializableExtra("addFriend");
		friends = new ArrayList<AddFriend>();
		friends.addAll(friendList);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new MemberRightAdapter(this);

		backButton = findViewById(R.id.buttonBack);
		imageLoader = ImageLoaderFactory.createAvatarLoader(this, getSupportFragmentManager());

		// Back does not discard edits: like complete, it returns the current list as a result.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finishWithResult();
			}
		});

		completeButton = findViewById(R.id.complete);
		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});

		listView.setAdapter(adapter);

		// A tap on the page body closes any popup still open.
		findViewById(R.id.body).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});

	}

	private void finishWithResult() {

		Intent it = new Intent();
		Bundle b = new Bundle();
		// The cast holds because onCreate always builds friends as an ArrayList.
		b.putSerializable("addFriend", (ArrayList<AddFriend>) friends);

		it.putExtras(b);

		setResult(Activity.RESULT_OK, it);
		finish();
	}

	private void showRightPopup(View anchor) {

		View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_member_right, null);

		View okButton = view.findViewById(R.id.ok);
		View noButton = view.findViewById(R.id.no);

		View iv1 = view.findViewById(R.id.yes_iamge);
		View iv2 = view.findViewById(R.id.no_iamge);

		// The right value 2 marks the "no" choice; any other value, including an unset one, shows
		// the "yes" mark.
		if (friends.get(selectedPosition).getOperRight() == 2) {
			iv2.setVisibility(View.VISIBLE);
			iv1.setVisibility(View.GONE);
		} else {
			iv2.setVisibility(View.GONE);
			iv1.setVisibility(View.VISIBLE);
		}

		// The popup is focusable, and a background drawable together with outside touch lets a tap
		// outside close it.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Changes the friend's value in place and refreshes the list so its status text
				// follows.
				friends.get(selectedPosition).setOperRight(1);
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				friends.get(selectedPosition).setOperRight(2);
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
		popupWindow.setOutsideTouchable(true);
		// Opens below the tapped status text, shifted 400 pixels to the left.
		popupWindow.showAsDropDown(anchor, -400, 0);
	}

	public class MemberRightAdapter extends BaseAdapter {

		private Context context;

		public MemberRightAdapter(Context c) {
			this.context = c;
		}

		@Override
		public int getCount() {
			// Rows are read straight from friends by position, not through getItem or getItemId.
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Inflates a row only when no recycled view is available, and caches its child views
			// in a ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.member_right_item, null);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.head_image);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.phoneView = (TextView) convertView.findViewById(R.id.telephone);
				holder.statusView = (TextView) convertView.findViewById(R.id.status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AddFriend friend = friends.get(position);
			String headImageUrl = friend.getHeadImageUrl();
			if (!TextUtils.isEmpty(headImageUrl)) {
				// head image value has the form "<bucketId>|<resourceId>"
				String resourceId = headImageUrl.substring(headImageUrl.indexOf('|') + 1);
				String bucketId = headImageUrl.substring(0, headImageUrl.indexOf('|'));
				imageLoader.loadImage(new StringBuilder("media_").append(resourceId).append("_").append(bucketId).append("_")
						.append(MediaVariant.AVATAR.getCode()).append("").toString(), holder.avatar);

			}

			holder.nameView.setText(friend.getNickName());
			holder.phoneView.setText(friend.getTelephone());

			if (friend.getOperRight() == 2) {
				holder.statusView.setText(getString(R.string.camera_member_cant_add_photo));
			} else {
				holder.statusView.setText(getString(R.string.camera_member_can_add_photo));
			}
			// The listener is set again on each bind, so a recycled row always reports its current
			// position.
			holder.statusView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					selectedPosition = position;
					showRightPopup(holder.statusView);

				}
			});
			return convertView;

		}

		public final class ViewHolder {
			public CircleImageView avatar;
			public TextView nameView;
			public TextView phoneView;
			public TextView statusView;
		}

	}

}
