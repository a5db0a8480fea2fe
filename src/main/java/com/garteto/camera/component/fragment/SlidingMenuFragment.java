/*
 * Drives the side menu's account panel. onCreateView fetches the current user and several services
 * from SysaLinManager. onViewCreated binds the views and click handlers, and each onResume
 * refreshes the counters, storage text, device count and profile. Background work runs on the
 * SysaLinManager executor and reports back to the private Handler by message code; the handler
 * drops every message once onDestroy has set destroyed. Avatar changes flow from onActivityResult
 * through uploadAvatar, a cloud upload, userService.modifyAvatar and a LOAD_AVATAR message that
 * ends in loadAvatar. A broadcast receiver re-reads the user whenever the account changes or is
 * updated.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.framework.core.model.UploadRequest;
import com.sysalin.core.service.PreferenceStore;
import com.framework.core.service.storage.UploadCallback;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.album.BitmapCallback;
import com.garteto.camera.constants.ActionConstants;
import com.garteto.camera.component.AccountSafeDegreeActivity;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.component.FaqAndFeedbackActivity;
import com.garteto.camera.component.GetFreeCloudStorageActivity;
import com.garteto.camera.component.PhotoBackUpSettingActivity;
import com.garteto.camera.component.SaveSpaceActivity;
import com.garteto.camera.component.TaskActivity;
import com.garteto.camera.component.UpdateDialog;
import com.garteto.camera.component.UserAboutActivity;
import com.garteto.camera.component.UserApplicationSettingActivity;
import com.garteto.camera.component.UserDetailInfoActivity;
import com.garteto.camera.component.UserInputCodeActivity;
import com.garteto.camera.component.adapter.BackgroundThumbAdapter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.UserDevice;
import com.garteto.camera.util.Logger;
import com.garteto.camera.util.MarketUtils;
import com.garteto.camera.util.ReceiverUtils;
import com.garteto.camera.util.SmsUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.CloudStorageService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.InviteCodeTimeCallback;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.TransferService;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.impl.OssStorageServiceImpl;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

/**
 * Most methods use view and service fields that are only filled by onCreateView and onViewCreated,
 * so those two must run before anything else. The class implements Observer so that an
 * UnreadCountManager can notify it.
 */
public class SlidingMenuFragment extends BaseFragment implements
		Observer {

	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(SlidingMenuFragment.class
			.getSimpleName());

	private View rootView;
	private Activity activity;
	private ImageView headPortraitView;
	private TextView accountNameText;
	private TextView accountIdText;
	private View accountAndSaveView;
	private TextView loginAccountText;
	private TextView usedSpaceText;
	private TextView freeSpaceSubText;
	private TextView uploadingSizeText;
	private ImageView safeLevelIcon;
	/**
	 * Re-read in onViewCreated and by AccountChangeReceiver. Several methods call getUserInfo() on
	 * it without a null check, so a user must exist once the view is created.
	 */
	private User currentUser;
	private UserService userService;
	private TransferService transferService;
	/**
	 * Upper bound for freeSpaceRewardCount. Once the count reported by fetchInviteCodeTime reaches
	 * 2, the get-free-space prompt is hidden and the storage text switches to the unlimited label.
	 */
	private static final int FREE_SPACE_REWARD_COUNT_TOTAL = 2;

	private PreferenceStore preferenceService;
	/**
	 * Set only by the FREE_SPACE_COUNT_LOADED handler case. It stays 0 until the first fetch
	 * succeeds, so until then the prompt is treated as still available.
	 */
	private int freeSpaceRewardCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The activity is kept because the click listener and the toasts use it long after
		// creation.
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_sliding_menu, container,
				false);

		// Services are looked up by string key in the SysaLinManager registry; a wrong key yields
		// whatever that registry returns for unknown names.
		userService = (UserService) SysaLinManager.getInstance().getService(
				"CAMERA_USER_SERVICE");
		currentUser = userService.getCurrentUser();

		Log.d("SlidingMenuFragment", "当前登陆用户  = " + currentUser);
		userDataService = (UserDataService) SysaLinManager.getInstance().getService(
				"CAMERA_USER_DATA_SERVICE");
		cloudStorageService = (CloudStorageService) SysaLinManager.getInstance()
				.getService("CLOUD_STORAGE_SERVICE");
		preferenceService = (PreferenceStore) SysaLinManager.getInstance()
				.getService("PREFERENCE_SERVICE");
		transferService = (TransferService) SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
		// The listener ignores type, index and userId and reads the queue size itself on every
		// change. It writes to uploadingSizeText, which is only bound in onViewCreated.
		transferService
				.addTransferListener(new TransferService.TransferListener() {
					@Override
					public void onQueueChange(TransferService.QueueStatus type,
											  int index, String userId) {
						int uploadingSize = transferService
								.getTransferringQueueSize();
						Logger.log("uploadlog", "SlidingMenuFragment"
								+ " __onQueueChange() "
								+ "  uploadingSize :" + uploadingSize);

						// Example: a queue of 3 shows the badge with the text 3; a queue of 0
						// hides the badge entirely.
						if (uploadingSize > 0) {
							uploadingSizeText.setVisibility(View.VISIBLE);
							uploadingSizeText.setText(String
									.valueOf(transferService.getTransferringQueueSize()));
						} else {
							uploadingSizeText.setVisibility(View.GONE);
						}
					}
				});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Re-initialises the user inside the service before reading it again, replacing the copy
		// taken in onCreateView.
		userService.initCurrentUser();
		currentUser = userService.getCurrentUser();

		// Any earlier receiver is unregistered first, so a recreated view does not leave two
		// receivers that would each refresh on one broadcast.
		if (receiver != null) {
			ReceiverUtils.unregisterReceiver(receiver);
		}
		receiver = new AccountChangeReceiver();
		ReceiverUtils.registerUserReceiver(receiver);

		headPortraitView = (ImageView) rootView
				.findViewById(R.id.headPortraitPhoto);
		accountNameText = (TextView) rootView
				.findViewById(R.id.accountNameText);
		accountIdText = (TextView) rootView.findViewById(R.id.accountIdText);
		accountAndSaveView = rootView.findViewById(R.id.accountAndSave);
		loginAccountText = (TextView) rootView.findViewById(R.id.loginAccount);
		usedSpaceText = (TextView) rootView.findViewById(R.id.userdSpaceStr);
		freeSpaceSubText = (TextView) rootView
				.findViewById(R.id.getFreeSpaceSubText);
		uploadingSizeText = (TextView) rootView
				.findViewById(R.id.upload_task_runing_size_tv);

		// Every clickable item shares clickListener, which dispatches on the view id.
		headPortraitView.setOnClickListener(clickListener);
		rootView.findViewById(R.id.input_code).setOnClickListener(clickListener);
		freeSpaceSubText.setOnClickListener(clickListener);
		accountAndSaveView.setOnClickListener(clickListener);
		rootView.findViewById(R.id.upload_task)
				.setOnClickListener(clickListener);
		rootView.findViewById(R.id.button_setting).setOnClickListener(
				clickListener);

		rootView.findViewById(R.id.rate).setOnClickListener(
				clickListener);
		rootView.findViewById(R.id.tv_help_feed).setOnClickListener(clickListener);

		rootView.findViewById(R.id.save_space).setOnClickListener(
				clickListener);
		userBgImage = (ImageView) rootView.findViewById(R.id.user_bg);
		userBgImage.setOnClickListener(clickListener);
		rootView.findViewById(R.id.user_bg_close).setOnClickListener(clickListener);
		recyclerViewThumbs = (RecyclerView) rootView.findViewById(R.id.recycler_view_thumbs);
		userBgThumbsContainer = rootView.findViewById(R.id.user_bg_thumbs_container);
		// Sets the initial badge state, because the transfer listener only fires on later queue
		// changes.
		if (transferService.getTransferringQueueSize() > 0) {
			uploadingSizeText.setVisibility(View.VISIBLE);
			uploadingSizeText.setText(String.valueOf(transferService.getTransferringQueueSize()));
		} else {
			uploadingSizeText.setVisibility(View.GONE);
		}
		FacebookSdk.sdkInitialize(activity.getApplicationContext());

		// A safety value of "1" picks the safe icon and any other value picks the unsafe one. The
		// string must be non-null because equals is called on it.
		String userSafty = currentUser.getUserInfo().getSafety();
		safeLevelIcon = (ImageView) rootView.findViewById(R.id.safeLevel);
		if (userSafty.equals("1")) {
			safeLevelIcon.setImageResource(R.drawable.personal_safe_icon);
		} else {
			safeLevelIcon.setImageResource(R.drawable.personal_unsafe_icon);
		}

		// Must come after the lookups above, since setupThumbnails uses userBgImage and
		// recyclerViewThumbs.
		setupThumbnails();
	}
	
	/**
	 * Called from onResume to bring the upload badge and the safety icon back in line with state
	 * that may have changed while the fragment was paused.
	 */
	void refreshStatus() {
		if (transferService.getTransferringQueueSize() > 0) {
			uploadingSizeText.setVisibility(View.VISIBLE);
			uploadingSizeText.setText(String.valueOf(transferService.getTransferringQueueSize()));
		} else {
			uploadingSizeText.setVisibility(View.GONE);
		}
		String userSafty = currentUser.getUserInfo().getSafety();
		if (userSafty.equals("1")) {
			safeLevelIcon.setImageResource(R.drawable.personal_safe_icon);
		} else {
			safeLevelIcon.setImageResource(R.drawable.personal_unsafe_icon);
		}
	}
	/**
	 * Only notifications from an UnreadCountManager are acted on; every other observable is
	 * ignored.
	 */
	public void update(Observable observable, Object data) {
		if (observable instanceof UnreadCountManager) {
			UnreadCountManager manager = (UnreadCountManager) observable;
			manager.getMessageUnReadCount();
		}
	}

	/**
	 * Loads devices on the executor and applies the result through SysaLinManager.post, so the
	 * badge is changed from the posted runnable. If the service is not registered nothing runs,
	 * and onDevicesFailed leaves the badge as it was.
	 */
	public void refreshDeviceCount() {
		final UserService service = (UserService) SysaLinManager
				.getInstance().getService("CAMERA_USER_SERVICE");
		if (service != null) {
			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					service
							.getUserDevices(new UserService.UserDevicesListener() {
								@Override
								public void onDevicesLoaded(
										final List<UserDevice> devices) {
									SysaLinManager.getInstance().post(
											new Runnable() {
												@Override
												public void run() {
													// Example: 12 devices show "12" at 10sp because the
													// count is 10 or more; 3 devices show "3" at 12sp; a
													// null or empty list hides the badge.
													if (devices != null
															&& devices.size() > 0) {
														loginAccountText
																.setText(String
																		.valueOf(devices
																				.size()));
														if (devices.size() >= 10) {
															loginAccountText
																	.setTextSize(
																			TypedValue.COMPLEX_UNIT_SP,
																			10);
														} else {
															loginAccountText
																	.setTextSize(
																			TypedValue.COMPLEX_UNIT_SP,
																			12);
														}

														loginAccountText
																.setVisibility(View.VISIBLE);
													} else {
														loginAccountText
																.setVisibility(View.GONE);
													}
												}
											});
								}

								@Override
								public void onDevicesFailed() {
								}
							});
				}
			});
		}
	}

	/**
	 * Fetches the reward count on the executor. On success it sends FREE_SPACE_COUNT_LOADED with
	 * the count boxed in msg.obj; on failure it sends FREE_SPACE_COUNT_LOAD_FAILED with the error
	 * message, which the handler only logs. On success the handler calls updateStorageText on its
	 * own thread.
	 */
	private void loadFreeSpaceCount() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService
						.fetchInviteCodeTime(new InviteCodeTimeCallback() {
							@Override
							public void onSuccess(int count) {
								Message msg = handler.obtainMessage();
								msg.what = FREE_SPACE_COUNT_LOADED;
								msg.obj = count;
								msg.sendToTarget();
							}

							@Override
							public void onError(Throwable error) {
								Message msg = handler.obtainMessage();
								msg.what = FREE_SPACE_COUNT_LOAD_FAILED;
								msg.obj = error.getMessage();
								msg.sendToTarget();
							}
						});
			}
		});
	}

	/**
	 * Reached through the FREE_SPACE_COUNT_LOADED handler case, so freeSpaceRewardCount is already
	 * up to date when it runs.
	 */
	private void updateStorageText() {
		if (currentUser != null) {

			// Stores a per-user flag under KEY_IS_INFITSPACE plus the user's oper_id: false once
			// all rewards are used, true otherwise. The divider is hidden only when the input-code
			// entry is also gone, so either visible entry keeps it.
			if (freeSpaceRewardCount >= FREE_SPACE_REWARD_COUNT_TOTAL) {
				freeSpaceSubText.setVisibility(View.GONE);
				if(rootView.findViewById(R.id.input_code).getVisibility()== View.GONE) {
					rootView.findViewById(R.id.space_line_view).setVisibility(View.GONE);
				}
				preferenceService.putBoolean(KEY_IS_INFITSPACE
						+ currentUser.getUserInfo().getOper_id(), false);
			} else {
				int freeSpaceRewardCountLeft = FREE_SPACE_REWARD_COUNT_TOTAL
						- freeSpaceRewardCount;
				freeSpaceSubText.setVisibility(View.VISIBLE);
				preferenceService.putBoolean(KEY_IS_INFITSPACE
						+ currentUser.getUserInfo().getOper_id(), true);
			}

			Long total = currentUser.getUserInfo().getTotal_storage();
			Long used = currentUser.getUserInfo().getUsed_storage();
			LOG.debug("total = " +total +", used = " +used);
			// Total and used must both be non-null because they are unboxed here. While rewards
			// remain and total is non-zero the text is "used / total"; otherwise it is "used/"
			// plus the unlimited label. Example: a count of 1 with a non-zero total shows both
			// sizes and the prompt; a count of 2 hides the prompt. Zero usage is formatted with
			// formatSize on a float instead of formatStorageSize.
			if (used == 0) {
				if (freeSpaceRewardCount < FREE_SPACE_REWARD_COUNT_TOTAL&& total!=0) {
					freeSpaceSubText.setVisibility(View.VISIBLE);
					usedSpaceText.setText(StringUtils.formatSize((float) used.longValue())+" / "+StringUtils.formatStorageSize(total,1));
				} else {
					freeSpaceSubText.setVisibility(View.GONE);
					usedSpaceText.setText(StringUtils.formatSize((float) used.longValue())+"/" + getString(R.string.guide_nolimit_space));
				}
			} else {
				if (freeSpaceRewardCount < FREE_SPACE_REWARD_COUNT_TOTAL&&total!=0) {
					freeSpaceSubText.setVisibility(View.VISIBLE);
					usedSpaceText.setText(StringUtils.formatStorageSize(used, 1)+" / "+StringUtils.formatStorageSize(total,1));
				} else {
					freeSpaceSubText.setVisibility(View.GONE);
					usedSpaceText.setText(StringUtils.formatStorageSize(used, 1)+"/" + getString(R.string.guide_nolimit_space));
				}
			}
		}
	}

	private final Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	/**
	 * These are the handler's message codes. Together with the two declared further down, the
	 * values 1 to 9 must stay distinct because handleMessage switches on msg.what.
	 */
	private static final int FREE_SPACE_COUNT_LOADED = 7;
	private static final int FREE_SPACE_COUNT_LOAD_FAILED = 8;
	private static final int LOAD_AVATAR = 3;
	private static final int UPDATE_AVATAR = 1;
	private static final int SHOW_ALERT = 2;
	private static final int UPLOAD_AVATAR_FAILED = 4;
	private static final int UPLOAD_AVATAR_FAILED2 = 5;

	private UserDataService userDataService;
	private CloudStorageService cloudStorageService;
	private ProgressDialog progressDialog;

	/**
	 * Skips the load when the id equals the last one loaded, so repeated refreshProfile calls do
	 * not fetch again. The id must contain '|' and is split at the first one. Example:
	 * "b|Avatar/x" gives bucket id "b" and object key "Avatar/x", which is the format uploadAvatar
	 * builds.
	 */
	void loadAvatar(String nativeId) {
		if (lastAvatarUrl == null || !nativeId.equals(lastAvatarUrl)) {
			lastAvatarUrl = nativeId;
			// avatar id format: <bucket id>|<object key>
			String objectKey = nativeId.substring(nativeId.indexOf('|') + 1);
			String bucketId = nativeId.substring(0, nativeId.indexOf('|'));
			// AdaptImageTask fills headPortraitView itself from the object key, the bucket id, the
			// original-variant code and 265 passed twice. The callback adds nothing further.
			new AdaptImageTask(getActivity(), headPortraitView,
					new BitmapCallback() {
						@Override
						public void onBitmapReady(Bitmap finalBitmap) {
						}
					}).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					objectKey, bucketId,
					String.valueOf(MediaVariant.ORIGINAL
							.getCode()), String.valueOf(265),
					String.valueOf(265));
		}
	}

	/**
	 * Compared with the result of getBackgroundRes in setupThumbnails; on a match, the default
	 * background user_bg1 is used.
	 */
	private final static int SAVED_USER_BG_RES_NOT_FOUND = -1;
	ImageView userBgImage;
	View userBgThumbsContainer;
	RecyclerView recyclerViewThumbs;
	BackgroundThumbAdapter thumbsAdapter;

	/**
	 * Builds the background picker. Selecting a thumbnail sets the background, saves the chosen
	 * index through the user service and fades the image in from 0.7 to full alpha. At start the
	 * saved index is restored (0 is the default passed to getUserBackground) and shown in a
	 * two-column vertical staggered grid.
	 */
	void setupThumbnails() {
		thumbsAdapter = new BackgroundThumbAdapter(
				getActivity());
		thumbsAdapter
				.setOnThumbSelectedListener(new BackgroundThumbAdapter.OnThumbSelectedListener() {
					@Override
					public void onThumbSelected(int index) {
						// user_bg1 is kept only if thumbsAdapter is null when the selection
						// callback runs.
						int resId = R.drawable.user_bg1;
						if (thumbsAdapter != null) {
							resId = thumbsAdapter.getBackgroundRes(index);
						}
						userBgImage.setImageResource(resId);
						((UserService) SysaLinManager.getInstance().getService(
								"CAMERA_USER_SERVICE")).saveUserBackground(index);

						Animation anim = new AlphaAnimation(0.7f, 1.0f);
						anim.setInterpolator(new AccelerateDecelerateInterpolator());
						anim.setDuration((long) getResources().getInteger(
								R.integer.anim_normal_duration));

						userBgImage.startAnimation(anim);
					}
				});

		int savedResId = ((UserService) SysaLinManager.getInstance()
				.getService("CAMERA_USER_SERVICE")).getUserBackground(0);

		thumbsAdapter.setSelectedIndex(savedResId);

		int res = thumbsAdapter
				.getBackgroundRes(savedResId);
		if (res == SAVED_USER_BG_RES_NOT_FOUND)
			res = R.drawable.user_bg1;

		userBgImage.setImageResource(res);

		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL);
		recyclerViewThumbs.setLayoutManager(layoutManager);
		recyclerViewThumbs.setAdapter(thumbsAdapter);
	}

	/**
	 * Holds the intended visibility and flips as soon as an animation starts, not when it ends, so
	 * a tap during the animation reverses the direction.
	 */
	boolean thumbsVisible = false;

	/**
	 * Passes the container's current width to the adapter before animating; that width is 0 if the
	 * container has not been laid out yet. The container is made visible at the start so the
	 * slide-in can be seen, and set to GONE at the end only when hiding.
	 */
	void toggleThumbnails() {
		int containerWidth = userBgThumbsContainer.getWidth();
		thumbsAdapter.setItemWidth(containerWidth);

		final boolean show = !thumbsVisible;
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				show ? R.anim.push_top_in : R.anim.push_top_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				userBgThumbsContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				userBgThumbsContainer.setVisibility(show ? View.VISIBLE
						: View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		userBgThumbsContainer.startAnimation(anim);
		thumbsVisible = show;
	}

	/**
	 * Does nothing when the picker is already hidden, whereas toggleThumbnails would open it, so
	 * callers that only want the picker closed use this method.
	 */
	public void hideThumbnails() {
		if (thumbsVisible) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_top_out);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					userBgThumbsContainer.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			userBgThumbsContainer.startAnimation(anim);
			thumbsVisible = false;
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment, and executor results are delivered there. The destroyed check drops
	 * results that arrive after onDestroy.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LOG.debug("isDesroyed:" + destroyed);
			if (!destroyed) {
				switch (msg.what) {
					case UPDATE_AVATAR:
						refreshProfile();
						break;
					case SHOW_ALERT:
						Toast.makeText(activity, msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
						break;
					// The upload and modifyAvatar both succeeded: the dialog is dismissed and
					// msg.obj carries the new bucket|key id for loadAvatar.
					case LOAD_AVATAR:
						if(progressDialog != null)
							progressDialog.dismiss();
						String nativeId = (String)msg.obj;
						loadAvatar(nativeId);
						break;
					case FREE_SPACE_COUNT_LOADED:
						// msg.obj is the Integer boxed in loadFreeSpaceCount.
						freeSpaceRewardCount = (Integer) msg.obj;
						updateStorageText();
						break;
					case FREE_SPACE_COUNT_LOAD_FAILED:
						String result = (String) msg.obj;
						LOG.info(result);
						break;
					// Both upload failure codes dismiss the dialog and show the same retry toast;
					// msg.obj is not read.
					case UPLOAD_AVATAR_FAILED2:
						if(progressDialog != null)
							progressDialog.dismiss();
						Toast.makeText(getActivity(), R.string.user_failed_to_upload_profile_image__please_retry, Toast.LENGTH_SHORT).show();
						break;
					case UPLOAD_AVATAR_FAILED:
						if(progressDialog != null)
							progressDialog.dismiss();
						Toast.makeText(getActivity(), R.string.user_failed_to_upload_profile_image__please_retry, Toast.LENGTH_SHORT).show();
						break;
					// Sent by reloadUserProfile once fetchUserInfo succeeds.
					case UPDATE_PROFILE:
						refreshProfile();
						break;
				}
			}
		}
	};

	/**
	 * Last id passed to loadAvatar. It is null until the first load, so the first call always
	 * loads.
	 */
	private String lastAvatarUrl = null;
	private static final int STORAGE_CONSUMPTION_CALCULATED = 6;
	private static final int UPDATE_PROFILE = 9;
	private String newVersionName;
	private String updateDescription;

	/**
	 * Fills the name, id line and avatar from currentUser. An empty nickname falls back to the
	 * family_me string. An empty oper_icon resets the portrait to the default image; otherwise
	 * loadAvatar fetches it. With no user, it shows the login label, "0B/0B" storage and the
	 * default portrait.
	 */
	private void refreshProfile() {
		if (currentUser != null) {
			UserBaseInfo bi = currentUser.getUserInfo();

			if (!StringUtils.isEmpty(bi.getNickname())) {
				accountNameText.setText(bi.getNickname());
			} else {
				accountNameText.setText(getString(R.string.family_me));
			}

			accountIdText.setText(getResources().getString(
					R.string.user_telroto_id, getResources().getString(R.string.common_appname))
					+ ":  " + bi.getOper_id());

			String avatarNativeId = currentUser.getUserInfo().getOper_icon();
			if(!StringUtils.isEmpty(avatarNativeId)) {
				loadAvatar(avatarNativeId);
			}else {
				resetHeadPortrait();
			}


		} else {
			accountNameText.setText(getResources().getString(R.string.user_login));

			usedSpaceText.setText(getResources().getString(
					R.string.user_cloud_storage)
					+ "  0B/0B");

			resetHeadPortrait();
		}
	}

	private void resetHeadPortrait() {
		headPortraitView
				.setImageResource(R.drawable.p_account_default_headprotrait2x);
	}

	/**
	 * Sums getOriginalFileSize over all live medias on the executor and stores the total with
	 * setUserPreferenceLong under KEY_STORAGE_CONSUME_RAM, then sends
	 * STORAGE_CONSUMPTION_CALCULATED. If reading the medias fails, the error is logged and 0 is
	 * stored. Example: files of 1000, 2000 and 500 bytes store 3500.
	 */
	private String updateStorageConsumption() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (currentUser != null) {
					List<Media> medias = null;
					try {
						medias = userDataService.getAllLiveMedias();
					} catch (UserDataService.UserDataException e) {
						org.apache.log4j.Logger.getLogger("SaveSpaceAct").error(e);
					}
					long sum = 0;
					if (medias != null && medias.size() > 0) {
						for (Media media : medias) {
							sum += media.getOriginalFileSize();
						}
					}
					userService.setUserPreferenceLong(
							"KEY_STORAGE_CONSUME_RAM", sum);
					handler.sendEmptyMessage(STORAGE_CONSUMPTION_CALCULATED);
				}
			}
		});
		return null;
	}

	private BroadcastReceiver receiver;
	
	/**
	 * A single listener for every clickable item, with the branch chosen by view id. Each branch
	 * opens a screen, records an event, composes a message or toggles the background picker.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == com.telroto.cloudcamera.china.R.id.title) {

			} else if (v.getId() == R.id.facebook_home) {
				// Tries the Facebook app's page intent first; if startActivity throws, for
				// instance because no app handles that scheme, the same page opens in a browser.
				try { 
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/503306103151998")); 
					startActivity(intent); 
				}catch(Exception e) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/camoryapps"));
					startActivity(intent);
				}
			} else if (v.getId() == R.id.button_setting) {
				Intent intent = new Intent();
				intent.setClass(activity,
						UserApplicationSettingActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.accountAndSave) {
				Intent intent = new Intent();
				intent.setClass(activity,
						AccountSafeDegreeActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.headPortraitPhoto) {
				Intent intent = new Intent();
				intent.setClass(activity,
						UserDetailInfoActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.usedSpaceLayout) {
				// Records the event, then builds an invite text from the app name, the user's
				// invite code and a download link, and opens the SMS composer with an empty
				// recipient. It needs a non-null currentUser.
				SlidingMenuFragment.this.trackEvent("SlidingMenuFragment",
						"get_freestorage", "get_freestorage");
				String inviteCode = currentUser.getUserInfo()
						.getInvite_code();
				String content = getString(R.string.user_sms_invite_content, getString(R.string.common_appname), inviteCode) +
						"\nhttp://www.camoryapps.com/dl/";

				SmsUtils.sendSms(
						getActivity(), "",
						content);
			} else if (v.getId() == R.id.buttonSearch) {

			} else if (v.getId() == R.id.tv_about_us) {
				Intent intent = new Intent(getActivity(),
						UserAboutActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.tv_help_feed) {
				Intent intent = new Intent(activity,
						FaqAndFeedbackActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.input_code) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						UserInputCodeActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.camera_setting) {
			} else if (v.getId() == R.id.photo_back_up) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						PhotoBackUpSettingActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.rl_version_update) {
				// newVersionCode null or "0" means there is no update, so the up-to-date toast is
				// shown instead of the dialog.
				if (newVersionCode == null
						|| newVersionCode.equals("0")) {
					Toast.makeText(activity,
							activity.getString(
									R.string.current_version_is_new),
							Toast.LENGTH_SHORT).show();
				} else {
					showUpdateDialog();
				}
			} else if (v.getId() == R.id.upload_task) {
				Intent intent = new Intent(getActivity(),
						TaskActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.rate) {
				SlidingMenuFragment.this.trackEvent("SlidingMenuFragment",
						"rate_us", "rate_us");
				MarketUtils.rateApp(getActivity());
			} else if (v.getId() == R.id.getFreeSpaceSubText) {
				startActivity(new Intent(getActivity(),
						GetFreeCloudStorageActivity.class));
			} else if (v.getId() == R.id.user_bg
					|| v.getId() == R.id.user_bg_close) {
				toggleThumbnails();
			} else if (v.getId() == R.id.save_space) {
				Intent intent = new Intent(getActivity(),
						SaveSpaceActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * The dialog is shown only when newVersionName is set. Literal \n sequences in the description
	 * become real line breaks, and the positive button opens the market update page.
	 */
	private void showUpdateDialog() {
		UpdateDialog updateDialog = new UpdateDialog(
				getActivity()).builder();
		if (newVersionName != null) {
			updateDialog.setTitle(getString(R.string.find_new_version));
			updateDialog.setVersionName(newVersionName);
			if (!TextUtils.isEmpty(updateDescription)) {
				updateDialog.setMessage(updateDescription.replace(
						"\\n", "\n"));
			}

			updateDialog
					.setNegativeText(getString(R.string.version_update_future));
			updateDialog.setPositiveButton(
					getString(R.string.version_update_at_once),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MarketUtils.openUpdatePage(getActivity(), 1);
						}
					});
			updateDialog.show();
		}
	}

	/**
	 * Fetches user info on the executor and, on success, posts UPDATE_PROFILE so that
	 * refreshProfile runs on the handler thread. Errors are ignored and leave the shown profile
	 * unchanged.
	 */
	public void reloadUserProfile() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService
						.fetchUserInfo(new BindCallback() {
							@Override
							public void onSuccess() {
								Message msg = handler
										.obtainMessage();
								msg.what = UPDATE_PROFILE;
								msg.sendToTarget();
							}

							@Override
							public void onError(Throwable error) {
							}
						});
			}
		});
	}

	@Override
	public void onPause() {
		pageName= "SlidingMenuFragment";
		super.onPause();
	}

	/**
	 * Re-syncs everything that may have changed while paused. The badge, safety icon, invite entry
	 * and profile are updated directly from data already held. Reward count, device count, fresh
	 * user info and storage consumption are loaded in the background and applied when their
	 * results arrive.
	 */
	@Override
	public void onResume() {
		pageName= "SlidingMenuFragment";
		super.onResume();
		refreshStatus();
		updateInviteVisibility();
		loadFreeSpaceCount();
		refreshDeviceCount();
		refreshProfile();
		loadFreeSpaceCount();
		reloadUserProfile();
		updateStorageConsumption();
	}

	/**
	 * When can_award_space is "0", hides the input-code entry, and the divider too if the
	 * free-space prompt is already gone. This matches the divider rule in updateStorageText.
	 * Nothing here shows the entry again.
	 */
	private void updateInviteVisibility(){
		if(currentUser.getUserInfo().getCan_award_space().equals("0")){
			rootView.findViewById(R.id.input_code).setVisibility(View.GONE);
			if (freeSpaceSubText.getVisibility() == View.GONE) {
				rootView.findViewById(R.id.space_line_view).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Request codes 1 and 2 both expect the chosen file path under result_choose_avatar. A result
	 * other than RESULT_OK or an empty path does nothing; data must be non-null when the result is
	 * OK.
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				String fileName = data
						.getStringExtra("result_choose_avatar");
				if (!TextUtils.isEmpty(fileName)) {
					Log.d("SlidingMenuFragment", fileName);
					uploadAvatar(fileName);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Results delivered to the fragment are forwarded so they take the same path as results a host
	 * passes to handleActivityResult.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An empty path sends UPLOAD_AVATAR_FAILED at once. Otherwise the file is uploaded under a
	 * random UUID name, with an object key made of the OSS endpoint, the bucket id from
	 * preferences, "/Avatar/" and the UUID. A non-cancelable progress dialog stays up until the
	 * handler receives LOAD_AVATAR or a failure code.
	 */
	public void uploadAvatar(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			Message msg = handler.obtainMessage();
			msg.what = UPLOAD_AVATAR_FAILED;
			msg.obj = "Upload Image Failed";
			msg.sendToTarget();
			return;
		}
		
		//重命名文件
		final String fileName = UUID.randomUUID().toString();
		
		final String images = getOssBucketId();
		String objectKey =  OssStorageServiceImpl.getEndpoint() +
				images + "/Avatar/" + fileName;

		final UploadRequest request = new UploadRequest(objectKey);
		request.setLocalPath(filePath);
		request.setContentType(null);
		request.setFileSize(new File(filePath).length());
		request.setFileName(fileName);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.common_loading_data));
		progressDialog.show();
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				cloudStorageService.upload(request,
						new UploadCallback() {
							@Override
							public void onUploadFinished(
									UploadRequest r) {
								// Status 4 moves on to modifyAvatar in a new executor task, with
								// the id stored as bucket|Avatar/uuid so loadAvatar can split it.
								// Statuses 5, 6 and 7 send UPLOAD_AVATAR_FAILED; any other status
								// sends nothing.
								if (r.getStatus() == 4) {
									final String nativeId = images+"|Avatar/"+fileName;
									SysaLinManager.getInstance().getExecutor().execute(
											new Runnable() {
												@Override
												public void run() {
													// On success the same nativeId goes to the handler
													// as LOAD_AVATAR, so the portrait shows the file
													// just uploaded; a failure sends
													// UPLOAD_AVATAR_FAILED2.
													userService.modifyAvatar(nativeId, new BindCallback() {
														@Override
														public void onSuccess() {
															Message msg = handler.obtainMessage();
															msg.what = LOAD_AVATAR;
															msg.obj = nativeId;
															msg.sendToTarget();
														}

														@Override
														public void onError(Throwable error) {
															Message msg = handler.obtainMessage();
															msg.what = UPLOAD_AVATAR_FAILED2;
															msg.obj = error;
															msg.sendToTarget();
														}
													});
												}
											});
								} else if (r.getStatus() == 6
										|| r.getStatus() == 5|| r.getStatus()==7) {
									Message msg = handler.obtainMessage();
									msg.what = UPLOAD_AVATAR_FAILED;
									msg.obj = "Upload Image Failed";
									msg.sendToTarget();
								}
							}
						});
			}
		});
	}
	
	/**
	 * The bucket id is read from preferences on each call and used both in the upload key and in
	 * the stored avatar id.
	 */
	private String getOssBucketId() {
		PreferenceStore service = (PreferenceStore) SysaLinManager.getInstance()
				.getService("PREFERENCE_SERVICE");

		return service.getString("KEY_ALI_OSS_BUCKET_ID");
	}

	/**
	 * Set only in onDestroy; the handler checks it to drop messages from background work that
	 * finishes late.
	 */
	private boolean destroyed = false;

	/**
	 * Closes an upload dialog that is still open and unregisters the account receiver registered
	 * in onViewCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (receiver != null) {
			ReceiverUtils.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Acts only on ACTION_USER_CHANGED and ACTION_USER_INFO_UPDATED. It re-reads the user from the
	 * service first, so the profile, reward count and storage refresh use the new account.
	 */
	class AccountChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ActionConstants.ACTION_USER_CHANGED.equals(action) ||
					ActionConstants.ACTION_USER_INFO_UPDATED.equals(action)) {
				currentUser = userService.getCurrentUser();
				refreshProfile();
				loadFreeSpaceCount();
				updateStorageConsumption();
			}
		}
	};
	/**
	 * Prefix for a per-user preference; the oper_id is appended so each account keeps its own
	 * flag.
	 */
	private static final String KEY_IS_INFITSPACE = "KEY_IS_INFITSPACE";
	/**
	 * Starts as "0", which the version-update click treats as no new version.
	 */
	private String newVersionCode = "0";
}
