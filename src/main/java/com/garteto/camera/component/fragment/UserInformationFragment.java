/*
 * Runs the account screen. It inflates the layout, looks up its services from SysaLinManager by
 * string key, and sends each row click to an activity, a share sheet, an SMS, a mail draft or the
 * rating prompt. Work such as fetching the invite count, refreshing the profile, summing local
 * media sizes and uploading an avatar runs on the manager's executor. Results come back as
 * numbered messages to messageHandler, which updates views only while destroyed is false.
 * onCreateView must run before onResume or any handler message, because it sets the services,
 * views and user that every later method reads. An avatar goes from handleActivityResult to
 * uploadAvatar, then modifyAvatar, then message 3, then loadAvatar, which parses the same
 * "bucket|Avatar/name" string that uploadAvatar built.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.component.AccountSafeDegreeActivity;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.component.ImportTutorialActivity;
import com.garteto.camera.component.ReUploadInofActivity;
import com.garteto.camera.component.SaveSpaceActivity;
import com.garteto.camera.component.SysInfoActivity;
import com.garteto.camera.component.UploadTaskActivity;
import com.garteto.camera.component.UserAboutActivity;
import com.garteto.camera.component.UserApplicationSettingActivity;
import com.garteto.camera.component.UserDetailInfoActivity;
import com.garteto.camera.component.UserInputCodeActivity;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.InviteCodeTimeCallback;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.service.impl.OssStorageServiceImpl;
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.RateUtils;
import com.garteto.camera.util.ShareUtil;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.download.TaskSnapshot;
import com.sysalin.core.service.PreferenceStore;
import com.sysalin.core.service.SnapshotCallback;
import com.sysalin.core.service.UploadProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public class UserInformationFragment extends BaseFragment {

	static Logger LOG = Logger.getLogger(UserInformationFragment.class.getSimpleName());
	ProgressDialog progressDialog;
	ImageView headPortraitPhoto;

	/** "我的" master fragment view */
	private View rootView;

	User user;
	private RelativeLayout tellFriendsLayout, shareAppLayout, aboutLayout, inputCodeLayout, feedbackLayout,
			rateAppLayout, settingsLayout, importTutorialLayout, getFreeSpaceLayout, spaceUsedLayout, userSpaceLayout;
	// Text User name
	TextView accountText;
	// Text User's storage usage
	private TextView spaceUsedText;
	private TextView sysInfoText;

	private TextView freeSpaceSubText;

	private ToggleButton togetherSwitcher;
	private ImageView noticeIcon, accountIcon;
	private TextView safetyDegreeText;
	private View dividerLine;
	private StorageCacheService storageCacheService;
	private UserInfoBroadcastReceiver serviceListener;
	UserService userService;
	ContactChatStore friendService;
	private UserDataService userDataService;
	Activity activity;
	private final Map<String, Drawable> avatarCache = new HashMap<String, Drawable>();
	private final Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	private TextView loadingView;

	UploadProvider cloudStorageService;

	/**
	 * Count of invited friends, set only by message 7. updateSpaceText treats 2 or more as
	 * unlimited storage.
	 */
	int inviteCount = 0;

	PreferenceStore preferenceService;
	/**
	 * 消息处理
	 */
	final Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 页面已销毁时不更新
			LOG.debug("isDesroyed:" + destroyed);
			// Messages can arrive after onDestroy because the executor tasks are never cancelled.
			// Dropping them keeps the handler from touching views or resources of a destroyed
			// screen.
			if (destroyed) {
				return;
			}
			// Message codes: 1 and 9 re-render from the user field, 2 toasts obj, 3 loads a new
			// avatar, 4 and 5 report an upload failure, 7 stores the invite count and 8 logs an
			// error. Any other code falls to default.
			switch (msg.what) {
			case 1:
				updateUserInfo();
				break;

			case 2:
				// 调用该方法显示提醒消息
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 3:// 更新用户头像消息
			{
				// The dialog exists only once uploadAvatar has reached its non-empty branch, so
				// cases 3, 4 and 5 check it for null before dismissing.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// obj is the "bucket|Avatar/name" string that uploadAvatar sends after
				// modifyAvatar succeeds.
				String avatarRemoteUrl = (String) msg.obj;
				loadAvatar(avatarRemoteUrl);
			}
				break;
			case 4:// upload image exception
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getActivity(), R.string.user_failed_to_upload_profile_image__please_retry,
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(getActivity(), R.string.user_failed_to_upload_profile_image__please_retry,
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// 请求免费空间的人数
				inviteCount = (int) msg.obj;
				updateSpaceText();
				break;
			case 8:
				// obj is error.getMessage() from fetchUserInfo, which may be null. The only effect
				// is a log line.
				String msgException = (String) msg.obj;
				LOG.info(msgException);
				break;
			case 9:
				updateUserInfo();
				break;
			default:
				break;
			}
		}

	};

	/** 监听点击事件 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each id matched here gets this listener in initViews. Ids that fall to default do
			// nothing.
			switch (v.getId()) {
			case R.id.headPortraitPhoto:// 修改头像
			{
				Intent intent = new Intent();
				intent.setClass(activity, UserDetailInfoActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.rl_userspace:// 跳转用户空间安全度
			{
				Intent intent = new Intent();
				intent.setClass(activity, AccountSafeDegreeActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.getFreeSpace:// 获取免费容量
			{
				trackEvent(UserInformationFragment.class.getSimpleName(), "get_freestorage", "get_freestorage");
				// The invite code needs a logged-in user, so the click does nothing while user is
				// null.
				if (user == null) {
					break;
				}
				String code = user.getUserInfo().getInvite_code();
				// The invite code is put into the localized SMS text, and the download link is
				// appended on a new line.
				StringBuilder content = new StringBuilder().append(getString(R.string.user_sms_invite_content, code));
				content.append("\n").append("http://www.app-vendor.example/dl/");
				ShareUtil.sendSms(getActivity(), "", content.toString());
			}
				break;
			case R.id.rl_inputcode:// 获取免费空间
			{
				Intent intent = new Intent();
				intent.setClass(activity, UserInputCodeActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.rl_savespace:// 管理空间
			{
				Intent intent = new Intent(activity, SaveSpaceActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.rl_uploadtask: {
				Intent intent = new Intent(activity, UploadTaskActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.rl_importTutorail:// 导入教程
			{
				Intent intent = new Intent(activity, ImportTutorialActivity.class);
				// 标识来自于个人中心
				intent.putExtra("where", 1);
				startActivity(intent);
			}
				break;
			case R.id.fankuiContainer:// 反馈
			{
				trackEvent(UserInformationFragment.class.getSimpleName(), "help_and_feedback", "help_and_feedback");
				String to = "support@app-vendor.example";
				Uri uri = Uri.parse("mailto:" + to);
				// An ACTION_SENDTO mailto intent with buildFeedbackContent as the subject and a
				// prompt as the body.
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				intent.putExtra(Intent.EXTRA_SUBJECT, buildFeedbackContent());
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.user_please_describe_your_problems_here));
				// If no app handles mailto, the ActivityNotFoundException is swallowed and the
				// click has no visible effect.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
				break;
			case R.id.pinfenContainer:// 评价
				trackEvent(UserInformationFragment.class.getSimpleName(), "rate_us", "rate_us");
				rateApp();
				break;
			case R.id.rl_set:// 应用设置
			{
				Intent intent = new Intent();
				intent.setClass(activity, UserApplicationSettingActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.shareAppContainer:// 分享app
			{
				// Both share rows use ShareFragment with string-keyed arguments. This row passes
				// action type 3 and an app icon resource, while tellFriends passes type 2 and no
				// image.
				ShareFragment shareFragment = new ShareFragment();
				Bundle args = new Bundle();
				args.putString("ARGS_TITLE", getString(R.string.user_share_our_app));
				args.putString("ARGS_TEXT", getString(
						R.string.user_telroto_first_ever_camera_that_can_take_1_billion__photos__try_it_now) + "http://www.app-vendor.example/dl/");

				args.putInt("ARGS_ACTION_TYPE", 3);
				args.putInt("ARGS_IMAGE_RESID", R.drawable.ic_app);
				shareFragment.show(UserInformationFragment.class.getSimpleName(),
						getActivity().getSupportFragmentManager(), args);
			}
				break;
			case R.id.tellFriends: {
				StringBuilder content = new StringBuilder()
						.append(getString(R.string.user_i_just_found_an_awesome_app___telroto_it_s_incredible__it_can_take_literally_billions_of_photos_give_it_a_try)
								+ "http://www.app-vendor.example/dl/");

				ShareFragment shareFragment = new ShareFragment();
				Bundle args = new Bundle();
				args.putString("ARGS_TITLE", getString(R.string.user_tell_friends));
				args.putString("ARGS_TEXT", content.toString());
				args.putInt("ARGS_ACTION_TYPE", 2);
				shareFragment.show(UserInformationFragment.class.getSimpleName(),
						getActivity().getSupportFragmentManager(), args);

			}
				break;
			case R.id.gyContainer:// 关于
			{
				Intent intent = new Intent(activity, UserAboutActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.sys_info: {
				Intent intent = new Intent(activity, SysInfoActivity.class);
				startActivity(intent);
			}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onPause() {
		// pageName is assigned before the BaseFragment callback runs, in both onPause and
		// onResume.
		pageName = UserInformationFragment.class.getSimpleName();
		super.onPause();
	}

	@Override
	public void onResume() {
		pageName = UserInformationFragment.class.getSimpleName();
		super.onResume();
		// The current user is read again on each resume, so the screen reflects whatever
		// userService holds now. The cached fields are painted at once, then three background
		// refreshes post messages 7 or 8, 9 and 6.
		user = userService.getCurrentUser();
		updateUserInfo();
		// 异步更新免费空间邀请的人数信息
		fetchUserInfo();
		// 更新用户信息
		refreshUserStatus();
		// 异步计算用户空间的消耗
		calculateStorageConsume();
	}

	/**
	 * Set in onDestroy and read by messageHandler. Both run on the handler's thread only when the
	 * fragment is created on that same looper.
	 */
	boolean destroyed = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingView != null) {
		}
		// Pairs with registerReportChangedReceiver in onCreateView. serviceListener is created
		// there, so onCreateView must have run.
		BroadcastHelper.unregisterLocalReceiver(serviceListener);
		destroyed = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// With attachToRoot false, inflate returns the inflated layout, so rootView is that layout
		// and every findViewById below searches it.
		rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
		// Services are fetched by key and cast. A missing or wrongly typed service fails here with
		// a null dereference or ClassCastException, before any view is wired.
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		user = userService.getCurrentUser();
		Log.d("UserInformationFragment", "当前登陆用户  = " + user);
		userDataService = (UserDataService) SysaLinManager.getInstance()
				.getService("CAMERA_USER_DATA_SERVICE");
		friendService = (ContactChatStore) SysaLinManager.getInstance().getService(
				"FRIEND_SERVICE");
		cloudStorageService = (UploadProvider) SysaLinManager.getInstance().getService(
				"CLOUD_STORAGE_SERVICE");

		storageCacheService = (StorageCacheService) SysaLinManager.getInstance()
				.getService("STORAGE_CACHE_SERVICE");
		preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService(
				"PREFERENCE_SERVICE");
		// The receiver is given this fragment and registered before initViews, so it is live as
		// soon as the view exists.
		serviceListener = new UserInfoBroadcastReceiver(this);
		BroadcastHelper.registerReportChangedReceiver(serviceListener);
		// initViews must come after the service lookups, because it reads user and
		// preferenceService.
		initViews();
		fetchUserInfo();
		return rootView;
	}

	/** 初始化视图信息 */
	public void initViews() {
		// The follow row is always hidden.
		rootView.findViewById(R.id.followContainer).setVisibility(View.GONE);// 关注
		// 头像昵称
		headPortraitPhoto = ((ImageView) rootView.findViewById(R.id.headPortraitPhoto));
		headPortraitPhoto.setOnClickListener(clickListener);
		accountText = (TextView) rootView.findViewById(R.id.accountText);
		spaceUsedText = (TextView) rootView.findViewById(R.id.spaceUsedText);
		inputCodeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_inputcode);
		inputCodeLayout.setOnClickListener(clickListener);
		dividerLine = rootView.findViewById(R.id.iv_line);
		feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.fankuiContainer);
		feedbackLayout.setOnClickListener(clickListener);
		rateAppLayout = (RelativeLayout) rootView.findViewById(R.id.pinfenContainer);
		rateAppLayout.setOnClickListener(clickListener);
		tellFriendsLayout = (RelativeLayout) rootView.findViewById(R.id.tellFriends);
		tellFriendsLayout.setOnClickListener(clickListener);
		shareAppLayout = (RelativeLayout) rootView.findViewById(R.id.shareAppContainer);
		shareAppLayout.setOnClickListener(clickListener);
		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.gyContainer);
		aboutLayout.setOnClickListener(clickListener);
		sysInfoText = (TextView) rootView.findViewById(R.id.sys_info);
		sysInfoText.setOnClickListener(clickListener);
		importTutorialLayout = (RelativeLayout) rootView.findViewById(R.id.rl_importTutorail);
		importTutorialLayout.setOnClickListener(clickListener);
		settingsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_set);
		settingsLayout.setOnClickListener(clickListener);
		rootView.findViewById(R.id.rl_savespace).setOnClickListener(clickListener);
		userSpaceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_userspace);
		userSpaceLayout.setOnClickListener(clickListener);
		getFreeSpaceLayout = (RelativeLayout) rootView.findViewById(R.id.getFreeSpace);
		getFreeSpaceLayout.setOnClickListener(clickListener);
		spaceUsedLayout = (RelativeLayout) rootView.findViewById(R.id.spaceUsed);
		freeSpaceSubText = (TextView) rootView.findViewById(R.id.getFreeSpaceSubText);
		noticeIcon = (ImageView) rootView.findViewById(R.id.iv_notice);
		safetyDegreeText = (TextView) rootView.findViewById(R.id.tv_speficdegree);
		// The SDK is initialized with the application context before the LikeView below is
		// configured.
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		noticeIcon = (ImageView) rootView.findViewById(R.id.iv_notice);
		safetyDegreeText = (TextView) rootView.findViewById(R.id.tv_speficdegree);

		rootView.findViewById(R.id.rl_uploadtask).setOnClickListener(clickListener);

		LikeView likeView = (LikeView) rootView.findViewById(R.id.like_view);
		likeView.setLikeViewStyle(LikeView.Style.BUTTON);
		likeView.setObjectIdAndType("https://www.facebook.com/vendorpage", LikeView.ObjectType.PAGE);
		// With no user, the logged-in fields are not filled here. onResume calls updateUserInfo
		// unconditionally and fills the logged-out texts then.
		if (user != null) {
			updateUserInfo();
		}
		rootView.findViewById(R.id.reupload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ReUploadInofActivity.class));
			}
		});

		togetherSwitcher = (ToggleButton) rootView.findViewById(R.id.together_switcher);
		// The saved state is applied before the listener is attached, so this setChecked call does
		// not write the same value back to preferences.
		boolean checked = preferenceService.getBooleanOr("key_together_switcher", false);
		togetherSwitcher.setChecked(checked);
		togetherSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				preferenceService.putBoolean("key_together_switcher", checked);
			}
		});

		if (SysaLinManager.getInstance().getConfig().isDebugMode()) {
			rootView.findViewById(R.id.rl_isclosed_md5check).setVisibility(View.VISIBLE);
			ToggleButton closedMd5 = (ToggleButton) rootView.findViewById(R.id.tb_isclosed_md5check);
			boolean checkedhaha = ((PreferenceStore) SysaLinManager.getInstance().getService(
					"PREFERENCE_SERVICE"))
					.getBooleanOr("KEY_ISCLOSED_MD5CHECK", false);
			closedMd5.setChecked(checkedhaha);
			closedMd5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
					preferenceService.putBoolean("KEY_ISCLOSED_MD5CHECK", checked);
				}
			});
		}
		rootView.findViewById(R.id.rl_isclosed_md5check).setVisibility(View.GONE);
		rootView.findViewById(R.id.application_setting_start_camera).setVisibility(View.GONE);
		rootView.findViewById(R.id.sysinfo_container).setVisibility(View.GONE);
	}

	/** 获取免费空间中分享人数 */
	final void fetchUserInfo() {
		// The invite count is fetched on the executor. Its callbacks may run on any thread, so
		// they only post message 7 with the count or message 8 with the error text.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService.fetchInviteCodeTime(new InviteCodeTimeCallback() {
					@Override
					public void onSuccess(int inviteCount) {
						Message msg = messageHandler.obtainMessage();
						msg.what = 7;
						msg.obj = inviteCount;
						msg.sendToTarget();
					}

					@Override
					public void onError(Throwable error) {
						Message msg = messageHandler.obtainMessage();
						msg.what = 8;
						msg.obj = error.getMessage();
						msg.sendToTarget();
					}
				});
			}
		});
	}

	/**
	 * Works from the user field and inviteCount. Nothing happens while user is null. Example:
	 * count 0 gives num 2, the "invite 2 friends" text, a visible notice icon and flag
	 * KEY_IS_INFITSPACE plus oper_id set to true. Count 1 gives num 1. Count 2 or more shows
	 * unlimited storage, hides the icon and sets the flag to false.
	 */
	final void updateSpaceText() {
		if (user != null) {
			if (inviteCount >= 2) {
				freeSpaceSubText.setText(getResources().getString(
						R.string.user_you_have_unlimited_cloud_storage_available));
				noticeIcon.setVisibility(View.INVISIBLE);
				preferenceService.putBoolean("KEY_IS_INFITSPACE" + user.getUserInfo().getOper_id(),
						false);
			} else {
				// A negative count makes num greater than 2, so neither branch sets the text and
				// the old subtitle stays while the icon is shown.
				int num = 2 - inviteCount;
				if (num == 2) {
					freeSpaceSubText
							.setText(getResources().getString(
									R.string.user_you_only_need_to_invite_2_friends_to_get_unlimited_cloud_storage_space));
				} else if (num == 1) {
					freeSpaceSubText
							.setText(getResources()
									.getString(
											R.string.user_you_only_need_to_invite_another_user_to_get_unlimited_cloud_storage_space));
				}
				noticeIcon.setVisibility(View.VISIBLE);
				preferenceService.putBoolean("KEY_IS_INFITSPACE" + user.getUserInfo().getOper_id(),
						true);
			}
			Long total = user.getUserInfo().getTotal_storage();
			Long used = user.getUserInfo().getUsed_storage();
			LOG.debug("total = " + total + ", used = " + used);

			// used is a Long, and comparing it to 0L unboxes it, so it must be non-null. Zero is
			// formatted with formatBytes and other values with formatSizeWithScale to one decimal.
			// The "/total" part is added only when inviteCount is below 2.
			if (used == 0L) {
				if (inviteCount >= 2) {
					spaceUsedText.setText(getResources().getString(R.string.user_cloud_storage) + "  "
							+ StringUtil.formatBytes(used));
				} else {
					spaceUsedText.setText(getResources().getString(R.string.user_cloud_storage) + "  "
							+ StringUtil.formatBytes(used) + "/" + StringUtil.formatSizeWithScale(total, 1));
				}
			} else {
				if (inviteCount >= 2) {
					spaceUsedText.setText(getResources().getString(R.string.user_cloud_storage) + "  "
							+ StringUtil.formatSizeWithScale(used, 1));
				} else {
					spaceUsedText.setText(getResources().getString(R.string.user_cloud_storage) + "  "
							+ StringUtil.formatSizeWithScale(used, 1) + "/" + StringUtil.formatSizeWithScale(total, 1));
				}
			}
		}
	}

	/**
	 * url must contain '|'. Example: "b1|Avatar/abc" gives bucket "b1" and key "Avatar/abc".
	 * Without a '|', indexOf returns -1 and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public void loadAvatar(String url) {
		// url 格式: ossBucketId|Avatar/xxxxxx
		String ossUrl = url.substring(url.indexOf('|') + 1);
		String ossBucketId = url.substring(0, url.indexOf('|'));
		// A non-empty returned path is drawn at once below. The listener handles a file that is
		// delivered later through the callback.
		String cachedFilePath = storageCacheService.getCachePathAsync(ossUrl, ossBucketId, MediaVariant.ORIGINAL,
				new MediaFileListener() {
					@Override
					public void onFileReady(MediaFileInfo file) {
						// Only callbacks whose file reports getHeight() equal to 4 are applied.
						// Every other callback is ignored.
						if (file.getHeight() != 4) {
							return;
						}
						String localUrl = file.getFile().getAbsolutePath();
						// The callback can arrive after the fragment is detached. getResources and
						// getActivity need an attached fragment, so drawing is skipped then.
						if (isAdded()) {
							// The bitmap is requested at the view's current width and height,
							// which are 0 before the first layout pass.
							Bitmap bitmap = BitmapUtils.loadBitmap(getActivity(), "file://" + localUrl, headPortraitPhoto.getWidth(),
									headPortraitPhoto.getHeight());
							BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
							headPortraitPhoto.setImageDrawable(drawable);
							accountText.setTextColor(getResources().getColor(R.color.white));
						}
					}

				});
		if (!StringUtil.isEmpty(cachedFilePath)) {
			Bitmap bitmap = BitmapUtils.loadBitmap(getActivity(), "file://" + cachedFilePath, headPortraitPhoto.getWidth(),
					headPortraitPhoto.getHeight());
			// When a bitmap is loaded, the account name turns white. When it fails, the previous
			// image and text color stay.
			if(bitmap != null){
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				headPortraitPhoto.setImageDrawable(drawable);
				accountText.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * 帮助反馈邮件的主题
	 * 
	 * @return 反馈内容
	 */
	final String buildFeedbackContent() {
		// Example result: the localized feedback label with the user id appended, then
		// ",versionName,Android<release>,<brand>,<model>". With no user or no package info, that
		// part is empty but the commas remain.
		StringBuilder feedbackBuffer = new StringBuilder();
		feedbackBuffer.append(getString(R.string.user_feedback));
		// The user ID is included only when a user is logged in.
		User currentUser = userService.getCurrentUser();
		if (currentUser != null) {
			feedbackBuffer.append(currentUser.getUserId());
		}
		feedbackBuffer.append(",");
		Context context = getActivity();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 128);
			feedbackBuffer.append(info.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			;
		}
		return feedbackBuffer.append(",").append("Android").append(android.os.Build.VERSION.RELEASE).append(",")
				.append(Build.BRAND).append(",").append(Build.MODEL).toString();
	}

	/**
	 * rate
	 * 
	 */
	final void rateApp() {
		RateUtils.showRating(getActivity());
	}

	/**
	 * 跟新/获取用户信息
	 */
	public void refreshUserStatus() {
		// Refreshes the profile through userService on the executor. Success posts message 9,
		// which re-renders from the user field. Errors are dropped silently.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService.fetchUserInfo(new BindCallback() {
					@Override
					public void onSuccess() {
						Message msg = messageHandler.obtainMessage();
						msg.what = 9;
						msg.sendToTarget();
					}

					@Override
					public void onError(Throwable error) {

					}
				});
			}
		});

	}

	/** 向avatar中显示默认的图标 */
	private void showDefaultAvatar() {
		headPortraitPhoto.setImageResource(R.drawable.p_account_default_headprotrait2x);
	}

	/** 更新本地用户信息 */
	final void updateUserInfo() {
		// Everything below reads the user field, so callers must set it first, as onResume does.
		if (user != null) {
			UserBaseInfo info = user.getUserInfo();
			String phoneStr = user.getUserInfo().getPhone();
			String passwordStr = user.getUserInfo().getOper_passwd();
			String emailStr = user.getUserInfo().getEmail();
			String nicknameStr = user.getUserInfo().getNickname();
			String safetyStr = user.getUserInfo().getSafety();
			String can_award_space = user.getUserInfo().getCan_award_space();

			// getCan_award_space must be non-null, since equals is called on it. "0" hides the
			// input-code row and its divider. Any other value leaves their visibility unchanged,
			// so a row hidden earlier stays hidden.
			if (can_award_space.equals("0")) {// 不能领取
				inputCodeLayout.setVisibility(View.GONE);
				dividerLine.setVisibility(View.GONE);
			} else if (can_award_space.equals("1")) {// 可以领取
			}
			// "High" needs safety "1" and a non-empty phone. A null phone counts as empty.
			if (safetyStr == null) {
				safetyDegreeText.setText(getResources().getString(R.string.user_low));
				safetyDegreeText.setTextColor(Color.parseColor("#f64646"));
			} else if (safetyStr.equals("1") && (!TextUtils.isEmpty(phoneStr))) {

				safetyDegreeText.setText(getResources().getString(R.string.user_high));
				safetyDegreeText.setTextColor(Color.parseColor("#20aa48"));
			} else {

				safetyDegreeText.setText(getResources().getString(R.string.user_low));
				safetyDegreeText.setTextColor(Color.parseColor("#f64646"));
			}

			// 获取用户信息
			UserBaseInfo baseInfo = user.getUserInfo();
			// The nickname wins. Otherwise the operator id is shown with its label. If both are
			// empty, the previous text is kept.
			if (!StringUtil.isEmpty(baseInfo.getNickname())) {
				accountText.setText(baseInfo.getNickname());
			} else if (!StringUtil.isEmpty(baseInfo.getOper_id())) {
				accountText.setText(getResources().getString(R.string.user_telroto_id ) + ":  "
						+ baseInfo.getOper_id());
			}
			String imageUrl = user.getUserInfo().getOper_icon();
			// A non-empty icon value goes to loadAvatar, which expects the "bucket|path" form.
			// Otherwise the default picture is shown with dark gray text.
			if (!StringUtil.isEmpty(imageUrl)) {
				loadAvatar(imageUrl);
			} else {
				accountText.setTextColor(getResources().getColor(R.color.dark_gray));
				showDefaultAvatar();
			}
		} else {
			// Logged-out state: accountIcon is only touched when set, the name shows the login
			// prompt, and storage shows a fixed 0B/0B.
			if (accountIcon != null) {
				accountIcon.setVisibility(View.GONE);
			}
			accountText.setText(getResources().getString(R.string.user_login));
			spaceUsedText.setText(getResources().getString(R.string.user_cloud_storage) + "  0B/0B");
			showDefaultAvatar();
		}
	}

	/**
	 * 更新用户空间
	 * 
	 */
	final String calculateStorageConsume() {
		// Runs on the executor and does nothing when user is null. Example: two media of 100 and
		// 250 bytes store 350 under KEY_STORAGE_CONSUME_RAM, and then empty message 6 is sent. The
		// method returns before the work finishes, and its return value carries no result.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				if (user != null) {
					List<Media> localFileInfo = null;
					try {
						localFileInfo = userDataService.getAllCameraMedias();
					} catch (NotInitializedException e) {
						Logger.getLogger("SaveSpaceAct").error(e);
					}
					Long imageBytes = 0L;
					if (localFileInfo != null && localFileInfo.size() > 0) {
						for (Media media : localFileInfo) {
							imageBytes += media.getOriginalFileSize(); // 获取图片在手机上使用的内存
						}
					}
					userService.setUserPreferenceLong("KEY_STORAGE_CONSUME_RAM", imageBytes);
					messageHandler.sendEmptyMessage(6);
				}
			}
		});

		return null;
	}

	/** 处理用户回调的Activity信息 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 share one path. Only RESULT_OK with a non-empty
		// "result_choose_avatar" extra starts an upload, and data must be non-null when the result
		// is OK.
		switch (requestCode) {
		case 1:
		case 2: {
			if (resultCode == Activity.RESULT_OK) {
				String filePath = data.getStringExtra("result_choose_avatar");
				if (!TextUtils.isEmpty(filePath)) {
					Log.d("UserInformationFragment", filePath);
					uploadAvatar(filePath);
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/** 上传用户头像 */
	public void uploadAvatar(final String filePath) {
		// An empty path posts message 4, which shows the failure toast. The dialog is dismissed
		// only if one was created before.
		if (TextUtils.isEmpty(filePath)) {
			Message msg = messageHandler.obtainMessage();
			msg.what = 4; // pre handle exception
			msg.obj = "Upload Image Failed";
			msg.sendToTarget();
		} else {
			// 生成随机的文件名
			final String fileName = UUID.randomUUID().toString();
			// 获取ossid
			final String ossBucketId = getOssBucketId();
			// The upload URL is the endpoint, bucket, "/Avatar/" and name joined together. A null
			// bucket id would turn into the text "null" through string concatenation.
			String ossUrl = OssStorageServiceImpl.getEndpoint() + ossBucketId + "/Avatar/" + fileName;

			final TaskSnapshot snapshot = new TaskSnapshot(ossUrl);
			// set path
			snapshot.setPath(filePath);
			snapshot.setMimeType(null);
			// File.length returns 0 for a missing file, so the snapshot gets 0 instead of
			// throwing.
			snapshot.setDownloaded(new File(filePath).length());
			snapshot.setName(fileName);
			// The dialog cannot be cancelled by back or outside touch. Only messages 3, 4 and 5
			// dismiss it.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getResources().getString(R.string.common_loading_data));
			progressDialog.show();
			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					cloudStorageService.upload(snapshot, new SnapshotCallback() {
						@Override
						public void onSnapshotReady(TaskSnapshot snapshot) {

							// State 4 leads to modifyAvatar with the "bucket|Avatar/name" string
							// that loadAvatar parses, run as a second executor task. Success posts
							// 3 with that string, and an error posts 5 with the Throwable, which
							// the handler does not read.
							if (snapshot.getState() == 4) {
								final String oss_url = ossBucketId + "|Avatar/" + fileName;
								// 存入上传的文件 ossBucketId|Avatar/xxxxxx
								SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
									@Override
									public void run() {
										userService.modifyAvatar(oss_url, new BindCallback() {
											@Override
											public void onSuccess() {
												Message msg = messageHandler.obtainMessage();
												msg.what = 3;
												msg.obj = oss_url;
												msg.sendToTarget();
											}

											@Override
											public void onError(Throwable error) {
												Message msg = messageHandler.obtainMessage();
												msg.what = 5;
												msg.obj = error;
												msg.sendToTarget();
											}
										});
									}
								});

							} else if (snapshot.getState() == 6
									|| snapshot.getState() == 5
									|| snapshot.getState() == 7) {
								Message msg = messageHandler.obtainMessage();
								msg.what = 4; // pre handle exception
								msg.obj = "Upload Image Failed";
								msg.sendToTarget();
							}
						}
					});
				}
			});

		}

	}

	/**
	 * Read from the preference store on each upload rather than cached. The result goes straight
	 * into the upload URL and the stored avatar string.
	 */
	private String getOssBucketId() {
		return ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE"))
				.getString("KEY_ALI_OSS_BUCKET_ID");
	}

}
