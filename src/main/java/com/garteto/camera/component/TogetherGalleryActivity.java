/*
 * Shows the photos of a shared album in a two-tab pager (sorted by time and by user), with toolbar
 * buttons for album info, picking existing photos, the camera and an invite popup. The two
 * fragment references are filled in by onAttachFragment, which also registers this activity as
 * their listener. The photo broadcast receiver and addMediaToAlbum both rely on those references
 * to reload or refresh each page. onActivityResult handles request 1000 from the info screen,
 * which can rename the album or close this screen, and request 1005 from the photo picker, whose
 * chosen media are added to the album through the service on the shared executor. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.DataChangeListener;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.camera.ui.DisabledViewPager;
import com.garteto.camera.component.fragment.TogetherTimeSortFragment;
import com.garteto.camera.component.fragment.TogetherUserSortFragment;
import com.garteto.camera.constants.BroadcastActions;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.DisplayUtil;
import com.garteto.camera.widget.SliderTabListener;
import com.garteto.camera.widget.SliderTabs;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TogetherGalleryActivity extends BaseActivity implements View.OnClickListener, DataChangeListener {

	private View backButton;
	private View moreButton;
	private View albumButton;
	TogetherService togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
	private View cameraButton;
	private TextView titleView;

	DisabledViewPager viewPager;
	SliderTabs tabs;
	TogetherTimeSortFragment timelineFragment;
	TogetherUserSortFragment userFragment;
	/**
	 * Sizes the pages array and the pager's offscreen limit. With 2 pages and a limit of 2, both
	 * pages stay created, so both fragments can be refreshed while either one is visible.
	 */
	int tabCount = 2;
	Fragment[] pages = null;
	TogetherAlbum album;
	View inviteButton;
	/**
	 * Reloads both pages from the album's remote id when a new album photo is announced. Both
	 * fragments must be attached before a broadcast arrives.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Calling equals on the constant means an intent with a null action is simply ignored.
			if (BroadcastActions.togetherNewPhotoAction.equals(action)) {
				userFragment.loadAlbumPhotos(album.getRemoteId());
				timelineFragment.loadAlbumPhotos(album.getRemoteId());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout, views and pager are set up on every creation, including recreation from
		// saved state.
		{
			setContentView(R.layout.activity_together_gallery);
			setStatusBarColor(getResources().getColor(R.color.actionbar));
			Intent intent = getIntent();
			// The album extra is read on every creation, and its title is used directly below.
			album = (TogetherAlbum) intent.getSerializableExtra("BUNDLEKEY_TOGETHER");

			backButton = findViewById(R.id.buttonBack);
			moreButton = findViewById(R.id.tv_more);
			titleView = (TextView) findViewById(R.id.textViewTitle);
			viewPager = (DisabledViewPager) findViewById(R.id.viewpagerTabContents);
			albumButton = findViewById(R.id.buttonAlbum);
			cameraButton = findViewById(R.id.buttonCamera);
			inviteButton = findViewById(R.id.buttonInvite);
			tabs = (SliderTabs) findViewById(R.id.linearLayoutTabs);
			tabs.addTabs(getString(R.string.together_time_sort), getString(R.string.together_user_sort));
			// Tab clicks move the pager, and the pager's scroll and selection events drive the
			// tabs, which keeps the two in step in both directions.
			tabs.setTabsClickListener(new SliderTabListener() {

				@Override
				public void onTabClick(int index) {
					viewPager.setCurrentItem(index, true);
				}
			});
			backButton.setOnClickListener(this);
			moreButton.setOnClickListener(this);
			albumButton.setOnClickListener(this);
			cameraButton.setOnClickListener(this);
			inviteButton.setOnClickListener(this);

			titleView.setText(album.getTitle());

			pages = new Fragment[tabCount];
			viewPager.setAdapter(new TogetherGalleryPagerAdapter(this, getSupportFragmentManager()));
			viewPager.setOffscreenPageLimit(tabCount);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float arg1, int arg2) {
					// Scroll offsets are forwarded so the tab indicator follows a swipe as it
					// happens.
					tabs.onPageScrolled(position, arg1, arg2);
				}

				@Override
				public void onPageSelected(int position) {
					selectTab(position);
				}
			});
			// Highlights the first tab at start to match the pager's initial page.
			selectTab(0);
		}
		// Registered once the album and views are set up, because the receiver reads the album;
		// onDestroy unregisters it.
		BroadcastHelper.registerPhotoUploadReceiver(refreshReceiver);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Pages restored from saved state are not built by the pager, so they are picked up here.
		if (fragment instanceof TogetherTimeSortFragment) {
			timelineFragment = (TogetherTimeSortFragment) fragment;
			timelineFragment.setAlbumListener(this);
		} else if (fragment instanceof TogetherUserSortFragment) {
			userFragment = (TogetherUserSortFragment) fragment;
			userFragment.setAlbumListener(this);
		}
	}

	private void showInvitePopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.popup_invite_friends, null, false);

		// A 150dp by 150dp popup that takes focus. The background drawable together with
		// setOutsideTouchable lets a tap outside the popup close it.
		final PopupWindow popupWindow = new PopupWindow(contentView, DisplayUtil.dpToPx(150.0F),
				DisplayUtil.dpToPx(150.0F), true);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_bottom_right));
		popupWindow.setFocusable(true);
		contentView.findViewById(R.id.buttonNearby).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				Intent intent = new Intent(TogetherGalleryActivity.this, TogetherNearbyPeopleActivity.class);
				intent.putExtra("BUNDLEKEY_TOGETHER", album);
				startActivity(intent);
			}
		});

		contentView.findViewById(R.id.buttonQrcode).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				Intent intent = new Intent(TogetherGalleryActivity.this, TogetherInfoQrCodeActivity.class);
				// The QR code screen gets only the album's remote id, while the other two options
				// pass the whole album.
				intent.putExtra("BUNDLEKEY_TOGETHER_ALBUM_ID", album.getRemoteId());
				startActivity(intent);
			}
		});

		contentView.findViewById(R.id.buttonContact).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				Intent intent = new Intent(TogetherGalleryActivity.this, TogetherInviteActivity.class);
				intent.putExtra("BUNDLEKEY_TOGETHER", album);
				intent.putExtra("need_other_invite", false);
				startActivity(intent);
			}
		});

		// Dismissal clears the selected state that onClick switched on for the invite button.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				inviteButton.setSelected(false);
			}
		});

		// Anchored to the bottom-right corner of the window, 10dp in from the right and raised by
		// the invite button's height.
		popupWindow.showAtLocation(moreButton, Gravity.BOTTOM | Gravity.RIGHT,
				DisplayUtil.dpToPx(10.0F), inviteButton.getHeight());

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastHelper.unregisterLocalReceiver(refreshReceiver);
	}

	/**
	 * Updates only the tab strip. The pager is moved by the tab click listener or by the user's
	 * swipe.
	 */
	void selectTab(int index) {
		tabs.setCurrentItem(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			if (resultCode == Activity.RESULT_OK) {
				// The returned album replaces the current one, so the title and every later intent
				// use the updated data. A RESULT_OK is expected to carry the album extra.
				TogetherAlbum newAlbum = (TogetherAlbum) data.getSerializableExtra("BUNDLEKEY_TOGETHER");
				album = newAlbum;
				titleView.setText(album.getTitle());
			} else if (resultCode == 1006 || resultCode == 1007) {
				// the user left or deleted the album
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		case 1005:
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("unchecked")
				List<Media> medias = (List<Media>) data.getSerializableExtra("list_media");
				// When the picker returns no list or an empty list, nothing is sent.
				if (medias == null || medias.size() == 0) {
					return;
				}
				String togetherId = album.getRemoteId();
				List<String> mediaIds = new ArrayList<String>();
				for (Media media : medias) {
					String mediaId = media.getRemoteId();
					// Media with no remote id are skipped. For example, if three media are picked
					// and one has an empty id, two ids are sent.
					if (!TextUtils.isEmpty(mediaId)) {
						mediaIds.add(mediaId);
					}
				}
				addMediaToAlbum(togetherId, mediaIds);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.buttonBack) {
			Intent intent = new Intent();
			intent.putExtra("BUNDLEKEY_TOGETHER", album);
			finish();
		} else if (arg0.getId() == R.id.tv_more) {
			Intent intent = new Intent(this, TogetherInfoActivity.class);
			intent.putExtra("BUNDLEKEY_TOGETHER", album);
			// Request code 1000 is the one onActivityResult handles for results from the info
			// screen.
			startActivityForResult(intent, 1000);
		} else if (arg0.getId() == R.id.buttonAlbum) {
			Intent intent = new Intent(this, ChoosePhotoActivity.class);
			// The picker is asked for uploaded media only, and its result comes back under request
			// 1005.
			intent.putExtra("BUNDLEKEY_ONLY_UPLOADED_MEDIA", true);
			intent.putExtra("request_code", 4);
			startActivityForResult(intent, 1005);
		} else if (arg0.getId() == R.id.buttonCamera) {
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra("BUNDLEKEY_TOGETHER", album);
			startActivity(intent);
		} else if (arg0.getId() == R.id.buttonInvite) {
			// Toggles the selected state; the popup's dismiss listener clears it again.
			inviteButton.setSelected(!inviteButton.isSelected());
			showInvitePopup();
		}
	}

	@Override
	public void onDataChanged() {
	}

	private void addMediaToAlbum(final String togetherId, final List<String> mediaIds) {

		Executor executor = SysaLinManager.getInstance().getExecutor();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				togetherService.addPhotos(togetherId, mediaIds, new ServiceCallback() {

					@Override
					public void onFailure(Object result) {
						@SuppressWarnings("unchecked")
						List<TogetherPhoto> together = (List<TogetherPhoto>) result;
						handleAddFailure(together);
					}

					@Override
					public void onSuccess(Object result) {
						@SuppressWarnings("unchecked")
						List<TogetherPhoto> together = (List<TogetherPhoto>) result;
						handleAddSuccess(together);
					}

					// On success both pages refresh; a failure leaves the pages as they are.
					void handleAddSuccess(List<TogetherPhoto> together) {
						timelineFragment.startRefresh();
						userFragment.startRefresh();
					}

					void handleAddFailure(List<TogetherPhoto> together) {
					}
				});
			}
		});
	}
}
