/*
 * Shows the screen where the current user invites friends with an invitation code to earn
 * unlimited cloud storage. onCreate reads the code from the user service and builds two share
 * texts. It then sets up the Facebook callbacks, the views and a background fetch of the invite
 * count, in that order: initViews reads inviteCode, and the count callback writes to
 * friendNoticeText. The invite button opens a ShareFragment loaded with the texts and links, and
 * the back button finishes the activity. After a Facebook login succeeds, the pending fields are
 * shared through the share dialog or ShareApi, and the outcome is reported in a toast.
 */
package com.garteto.camera.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.InviteCodeTimeCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.share.ShareFragment;
import com.sysalin.core.SysaLinManager;

import java.io.IOException;

import org.apache.log4j.Logger;

public class UserNoLimitSpaceActivity extends BaseActivity implements BitmapCallback {

	private View backButton;
	private Button inviteButton;
	private TextView noticeText;

	private User user;
	UserService userService;

	private String inviteCode;
	/**
	 * inviteShareText goes out as ARGS_TEXT. wechatShareText uses a different lead-in string and
	 * goes out as ARGS_WechatContent. Both end with the code, a newline and the download link.
	 */
	String inviteShareText;
	String wechatShareText;

	private CallbackManager callbackManager;
	private FacebookCallback<Sharer.Result> shareCallback;
	private ShareDialog shareDialog;
	/**
	 * Set once in initFacebook. In shareLink it chooses the share dialog over ShareApi.
	 */
	private boolean canShareDirectly;
	/**
	 * These four values are read by sharePendingContent once a Facebook login succeeds.
	 */
	private String pendingTitle;
	private String pendingSubtitle;
	private String pendingLinkUrl;
	private String pendingImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nolimit_space);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		user = userService.getCurrentUser();
		// The user and its user info must be non-null here. A null code would turn into the text
		// "null" in the share texts and make inviteCode.length() throw in initViews.
		inviteCode = user.getUserInfo().getInvite_code();
		inviteShareText =getString(R.string.user_i_invite_you_to_join_telroto__from_now_on__enjoy_infinite_space_and_shoot_as_much_as_you_like) + 
				getString(R.string.user_my_invitation_code) + " " + inviteCode +"\n" + "http://www.camera-app.example/dl/";
		wechatShareText = getString(R.string.user_i_invite_you_to_join_Telroto_) + 
				getString(R.string.user_my_invitation_code) + " " + inviteCode +"\n" + "http://www.camera-app.example/dl/";
		// The Facebook SDK is set up before the views, and the views before the count fetch. The
		// fetch callback writes to friendNoticeText, which is assigned in initViews.
		initFacebook();
		initViews();
		loadInviteCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// Shows how many more friends still have to register with the invitation code.
	private void loadInviteCount() {
		// The fetch runs on the shared executor, off the UI thread. Both callbacks hop back with
		// runOnUiThread because they touch views.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService.fetchInviteCodeTime(new InviteCodeTimeCallback() {
					@Override
					public void onSuccess(final int count) {
						runOnUiThread(new Runnable() {
							public void run() {
								// A count of 2 or more hides the notice. A count of 0 gives
								// invitePerson 2 and the two-friends message; a count of 1
								// gives invitePerson 1 and the one-more-friend message.
								if(count < 2){
									friendNoticeText.setVisibility(View.VISIBLE);
									int invitePerson = 2 - count;
									if(invitePerson == 2){
										friendNoticeText.setText(getResources().getString(R.string.user_you_only_need_to_invite_2_friends_to_get_unlimited_cloud_storage_space));
									}else if(invitePerson == 1){
										friendNoticeText.setText(getResources().getString(R.string.user_you_only_need_to_invite_another_user_to_get_unlimited_cloud_storage_space));
									}
								}else{
									friendNoticeText.setVisibility(View.GONE);
								}
							}
						});	
					}
					
					@Override
					public void onError(final Throwable error) {
						runOnUiThread(new Runnable() {
							public void run() {
								// A BaseNetError shows its own message, and an IOException shows a
								// fixed network-error text. Any other Throwable shows no dialog.
								// The sure button's listener is empty, so tapping it does nothing
								// beyond what the dialog itself does.
								if (error instanceof BaseNetError) {
									new CustomAlertDialog(UserNoLimitSpaceActivity.this)
									.build()
									.setCancelable(true)
									.setCanceledOnTouchOutside(true)
									.setMessage(error.getMessage())
									.addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									})
									.show();
								}else if(error instanceof IOException){
									new CustomAlertDialog(UserNoLimitSpaceActivity.this)
									.build()
									.setCancelable(true)
									.setCanceledOnTouchOutside(true)
									.setMessage(getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later))
									.addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									})
									.show();
								}
							}
						});
					}
				});
			}
		});
	}

	
	public void initViews() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(onClickListener);
		inviteButton = (Button) findViewById(R.id.btn_invet);
		inviteButton.setOnClickListener(onClickListener);
		noticeText = (TextView) findViewById(R.id.tv_notice);
		noticeText.setText(getResources().getString(R.string.user_send_your_invitation_code_to_your_contacts__as_long_as_two_of_your_contacts_register_on_telroto_with_your_invitation_code__you_can_get_infinite_space_and_take_infinite_photos__invitation_code) + inviteCode);
		// Colors the appended code black by spanning the last codeLenth characters. For example, a
		// 90-character notice plus a 6-character code gives noteLenth 96 and a span from 90 to 96.
		SpannableStringBuilder builder=new SpannableStringBuilder(noticeText.getText().toString());
		int noteLenth = noticeText.getText().toString().length();
		int codeLenth = inviteCode.length();
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
		builder.setSpan(foregroundColorSpan, noteLenth - codeLenth, noteLenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		noticeText.setText(builder);
		friendNoticeText = (TextView) findViewById(R.id.tv_friend_notice);
		// R.id.back is the same view as backButton, cast to Button here so that fitTitleText can
		// measure its text. Both this field and titleText must be set before fitTitleText runs.
		titleBackButton = (Button) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		fitTitleText(getString(R.string.gallery_tab_personal_account),getString(R.string.user_upgrade_to_infinite_space));
	}
	
	private Button titleBackButton;
	private TextView titleText;
	TextView friendNoticeText;
	/**
	 * Created when the object is constructed, so it already exists when initViews registers it on
	 * both buttons.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(final View view) {
			switch (view.getId()) {
			case R.id.back:
				UserNoLimitSpaceActivity.this.finish();
				break;
			case R.id.btn_invet:
				ShareFragment shareFragment = new ShareFragment();
				Bundle args = new Bundle();
				args.putString("ARGS_TITLE",
						getString(R.string.user_invite_at_once));
				args.putString("ARGS_TEXT",
						inviteShareText);
				args.putString("ARGS_SUBJECT", getString(R.string.user_i_invite_you_to_join_telroto__from_now_on__enjoy_infinite_space_and_shoot_as_much_as_you_like));
				// The keys and the action type 4 are passed as plain literals. The first argument
				// to show is this class's simple name.
				args.putInt("ARGS_ACTION_TYPE", 4);
				args.putString("ARGS_WechatContent",wechatShareText);
				args.putString("ARGS_FACEBOOK_SHARE_TITLE", getString(R.string.common_appname));
				args.putString("ARGS_FACEBOOK_SHARE_LINK_URL", "http://www.camera-app.example/dl/");
				args.putString("ARGS_FACEBOOK_SHARE_IMAGE_URL", "http://cdn.camera-app.example:8180/ic_app.png");
				shareFragment.show(UserNoLimitSpaceActivity.class.getSimpleName(), getSupportFragmentManager(), args);
				break;
			default:
				break;
			}
		}
	};
	
	// Clears the back button text when it would leave too little room for the title.
	private void fitTitleText(String backText,String titleString){
		Display display = UserNoLimitSpaceActivity.this.getWindowManager().getDefaultDisplay();
        Point point = new Point();  
        display.getSize(point);  
        float densityDpi = getResources().getDisplayMetrics().density;
        int width = point.x;
        float titleWidth = titleText.getPaint().measureText(titleString);
        // backWidth is 25 dp converted to pixels plus the back text's measured width, truncated to
        // int. For example, at density 3 with a 120 px back text, backWidth is 75 + 120 = 195.
        // With a 700 px title, 2 × 195 + 700 = 1090, which exceeds a 1080 px screen, so the back
        // text is cleared.
        float backWidth = (25 * densityDpi) + (int) titleBackButton.getPaint().measureText(backText);
        if(2 * backWidth + titleWidth> width){
        	titleBackButton.setText("");
         }
	}
	
	private void initFacebook() {
		shareCallback = new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				getLogger().debug("share photo to facebook Success!");
				Toast.makeText(UserNoLimitSpaceActivity.this, R.string.user_share_success, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				getLogger().debug("share photo to facebook canceled!");
				Toast.makeText(UserNoLimitSpaceActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(FacebookException e) {
				getLogger().debug(String.format("share photo to facebook Error: %s", e.toString()));
				Toast.makeText(UserNoLimitSpaceActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
			}
		};

		// The SDK must be initialized before the CallbackManager is created and before
		// LoginManager or ShareDialog are used below.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						getLogger().debug("login success:" + loginResult.getAccessToken());
						// A successful login resumes the share that was waiting on it. A cancel or
						// an error only shows a toast.
						sharePendingContent();
					}

					@Override
					public void onCancel() {
						getLogger().debug("login cancel");
						Toast.makeText(UserNoLimitSpaceActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(FacebookException e) {
						getLogger().debug("login fail", e);
						Toast.makeText(UserNoLimitSpaceActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
					}
				});
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, shareCallback);
		// Evaluated once, at setup, and reused for every later shareLink call.
		canShareDirectly = ShareDialog.canShow(SharePhotoContent.class);
	}
	
	static Logger getLogger() {
		// Log4j returns the same Logger for a given name, so every call gets the one shared
		// instance.
		return Logger.getLogger("UserNoLimitSpaceActivity");
	}
	
	protected void sharePendingContent() {
		// Shares first, then clears the title, subtitle and link. pendingImageUrl is left as it
		// is.
		shareLink(pendingTitle, pendingSubtitle, pendingImageUrl, pendingLinkUrl);
		pendingTitle = null;
		pendingSubtitle = null;
		pendingLinkUrl = null;
	}
	
	/**
	 * False when there is no token. Otherwise true only if the token's permissions contain
	 * "publish_actions".
	 */
	private boolean hasPublishPermission() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		return token != null && token.getPermissions().contains("publish_actions");
	}

	@Override
	public void onBitmapResult(Bitmap bitmap, String shareContent) {
		
	}
	
	private void shareLink(String title,String subtitle,String imageUrl,String linkUrl) {
		// Uri.parse throws a NullPointerException on null, so imageUrl and linkUrl must be
		// non-null when this runs.
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(title)
				.setContentDescription(subtitle)
				.setImageUrl(Uri.parse(imageUrl))
				.setContentUrl(Uri.parse(linkUrl))
				.build();
		// If the dialog cannot show and the token lacks publish_actions, nothing is shared and no
		// callback or toast fires.
		if (canShareDirectly) {
			shareDialog.show(content);
		} else if (hasPublishPermission()) {
			ShareApi.share(content, shareCallback);
		}
	}
}
