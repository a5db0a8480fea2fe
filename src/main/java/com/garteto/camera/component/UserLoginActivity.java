/*
 * Presents the login screen: a pager of social sign-in icons plus links to phone or email login,
 * registration and the terms page. ShareSDKLogin and facebookLogin start the two third-party
 * routes. ShareSDK reports through this activity's PlatformActionListener methods, and Facebook
 * through the callback registered in initFacebook. Both post numbered messages to loginHandler,
 * which shows toasts and progress dialogs on the UI thread. On success, loginToServer passes the
 * platform, name, id and token to the user service on a background executor. ShareSDK must be
 * initialized and the Facebook callback registered in onCreate before either route runs.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.telroto.cloudcamera.china.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.config.ThirdPartyPlatform;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.NetworkUtil;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class UserLoginActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PlatformActionListener {
	static final String TAG = UserLoginActivity.class.getSimpleName();

	private ViewPager viewPager;
	private final List<View> pageViews = new ArrayList<View>();
	private ImageView pagerBottom;
	private TextView registerView;
	private TextView telLoginView;
	UserService userService;
	private User user;
	private CallbackManager callbackManager;
	private LoginManager loginManager;

	/**
	 * Counts Facebook profile checks. onSuccess sets it to 1, and each unanswered poll in
	 * loginHandler case 5 raises it.
	 */
	int loginPollCount;
	/**
	 * One row per pager page, each holding the QQ, WeChat and Weibo icons in that order. With a
	 * single row the pager has one page and its indicator is hidden.
	 */
	private final int[][] socialIconIds = {
			{R.drawable.login_qq_social, R.drawable.login_wechat_social, R.drawable.login_weibo_social }
	};


	/**
	 * Shows the String carried in obj as a short toast and closes the logging-in dialog that
	 * loginHandler case 4 opened.
	 */
	final Handler toastHandler = new Handler(){
		
		@Override
		public void handleMessage(Message message){
			String messageText = (String)message.obj;
			Toast.makeText(UserLoginActivity.this, messageText, Toast.LENGTH_SHORT).show();
			if(loginDialog != null){
				loginDialog.cancel();
			}
		}
	};
	
	/**
	 * Finishes this activity after starting the phone or email login screen, so it is left off the
	 * back stack.
	 */
	private final View.OnClickListener telLoginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.telOrEmailLogin:
				Intent intent = new Intent(UserLoginActivity.this, UserTelLoginActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	};
	
	private TextView noticeView;
	
	ProgressDialog verifyDialog;
	ProgressDialog loginDialog;
	/**
	 * Receives outcomes from the ShareSDK and Facebook callbacks and handles them on the thread
	 * that built this field during activity construction. Every message first closes the verify
	 * dialog. Message 2 means cancel, 3 failure, 4 success, and 5 a Facebook profile poll.
	 */
	final Handler loginHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			if(verifyDialog != null){
				verifyDialog.cancel();
			}
			switch(msg.what){
				case 2:
					Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.user_access_cancel),
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// A WeChat failure gets an install hint instead of the generic failure toast.
					// obj is null when the Facebook path sends 3, so it is checked first.
					if(msg.obj != null && ((Platform)msg.obj).getName().contains("Wechat")){
						Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.user_after_installed_wechat_you_could_login_with_wechat_account),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.user_access_fail),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.user_access_success),
							Toast.LENGTH_SHORT).show();
					// An outside tap cannot dismiss this dialog; toastHandler cancels it.
					loginDialog = new ProgressDialog(UserLoginActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
					loginDialog.setCanceledOnTouchOutside(false);
					loginDialog.setMessage(getResources().getString(R.string.user_logging_in));
					loginDialog.show();
					break;
				case 5:
					// The Facebook Profile may be missing right after the login result, so it is
					// polled once a second. Starting from the count of 1 set in onSuccess, the
					// checks at counts 1, 2 and 3 each repost. The check at 4 logs out and reports
					// failure, about four seconds after login.
					Profile profile = Profile.getCurrentProfile();
					if (profile != null) {
						AccessToken token = AccessToken.getCurrentAccessToken();
						String name = profile.getName();
						String tokenStr = token.getToken();
						String id = token.getUserId();
						// Message 4 is only queued, so the logging-in dialog appears after this
						// message returns, while the server login is already handed to the
						// executor.
						loginHandler.sendEmptyMessage(4);
						loginToServer(ThirdPartyPlatform.FACEBOOK, name, id, tokenStr);
					} else {
						if (loginPollCount > 3) {
							getLoginManager().logOut();
							loginHandler.sendEmptyMessage(3);
						} else {
							++loginPollCount;
							loginHandler.sendEmptyMessageDelayed(5, 1000);
						}
					}
					break;

			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Initialized here, before ShareSDKLogin can request a platform from ShareSDK.
		ShareSDK.initSDK(this);

		userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		user = userService.getCurrentUser();
		
		initViews();
		
		// Registering the Facebook callback here ensures callbackManager exists before
		// onActivityResult uses it.
		initFacebook();


	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews(){
		setContentView(R.layout.activity_user_login);
		
		// 服务条款
		noticeView = (TextView)findViewById(R.id.tv_middlenotice);
		// Opens the terms page in UserRegularProblemsActivity, choosing the Chinese or English
		// asset file by the current language.
		noticeView.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLoginActivity.this, UserRegularProblemsActivity.class);				
				intent.putExtra("title", UserLoginActivity.this.getResources()
							.getString(R.string.user_terms_of_service));
				if (isChineseLocale()) {
					intent.putExtra("fileLocation", "file:///android_asset/PolicyTermCN.html");					
				} else {
					intent.putExtra("fileLocation", "file:///android_asset/PolicyTermEN.html");
				}
				startActivity(intent);
			}		
		});
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps up to three pages on each side alive, so the inflated icon pages are not rebuilt
		// while swiping.
		viewPager.setOffscreenPageLimit(3);


		LayoutInflater layoutInflater = this.getLayoutInflater();
		// Inflates one page per icon row; with the single row in socialIconIds this loop runs
		// once.
		for (int i = 0; i < socialIconIds.length; i++) {
			View view = layoutInflater.inflate(R.layout.pageview_item, viewPager, false);

			ImageView qqView = (ImageView) view.findViewById(R.id.image1);
			qqView.setBackgroundResource(socialIconIds[i][0]);

			ImageView wechatView = (ImageView) view.findViewById(R.id.image2);
			wechatView.setBackgroundResource(socialIconIds[i][1]);

			ImageView weiboView = (ImageView) view.findViewById(R.id.image3);
			weiboView.setBackgroundResource(socialIconIds[i][2]);

			pageViews.add(view);
		}
		viewPager.setAdapter(new LoginPagerAdapter(this, pageViews));
		viewPager.setOnPageChangeListener(this);
		pagerBottom = (ImageView) findViewById(R.id.pagerBottom);
		if(socialIconIds.length == 1){
			pagerBottom.setVisibility(View.INVISIBLE);
		}
		
		registerView = (TextView)findViewById(R.id.registerNewAccount);
		registerView.setFocusable(true);
		registerView.setClickable(true);
		registerView.setOnClickListener(new LoginRegisterClickListener(this));

		telLoginView = (TextView) findViewById(R.id.telOrEmailLogin);
		telLoginView.setOnClickListener(telLoginClickListener);
		
		subTitleView = (TextView)findViewById(R.id.sub_title);
				
		String sub_title = this.getResources()
				.getString(R.string.user_the_first_camera_that_can_take_billions_of_photos);
		// Html.fromHtml renders any markup in the string resource instead of showing it as literal
		// text.
		subTitleView.setText(Html.fromHtml(sub_title));
	}

	private TextView subTitleView;
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (viewPager != null) {
			// Redraws the pager on every scroll step.
			viewPager.invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only the first page uses the first indicator image; every later position shows the
		// second one.
		if (position == 0) {
			pagerBottom.setImageDrawable(getResources().getDrawable(R.drawable.user_pagecontrol_first));
		} else {
			pagerBottom.setImageDrawable(getResources().getDrawable(R.drawable.user_pagecontrol_second));
		}
	}
	
	final void openGoogleAuth() {
		Intent intent = new Intent(this, GoogleAuthActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * Without an active network, only a toast is shown. Otherwise the platform's user info is
	 * requested with single sign-on enabled, and the result returns through onComplete, onCancel
	 * or onError. WeChat gets no verify dialog; for the other platforms, loginHandler closes it on
	 * any result message.
	 */
	final void ShareSDKLogin(String platformName) {
		if(!NetworkUtil.hasActiveNetwork()){
			Toast.makeText(this, getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later), 
					Toast.LENGTH_SHORT).show();
		} else {
			Platform platform = ShareSDK.getPlatform(platformName);
			platform.setPlatformActionListener(this);
			platform.SSOSetting(true);
			platform.showUser(null);
			if(!(platformName.contains("Wechat"))){
				verifyDialog = new ProgressDialog(UserLoginActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
				verifyDialog.setCanceledOnTouchOutside(false);
				verifyDialog.setMessage(getResources().getString(R.string.user_verify));
				verifyDialog.show();
			}
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only a cancelled user-info request is reported; other actions are ignored here.
		if (action == Platform.ACTION_USER_INFOR) {  
			loginHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// The stored platform name picks the server-side platform. QZone, Wechat and SinaWeibo
		// match by substring; Facebook and Twitter match case-insensitively in full. The stored
		// account and authorization cookies are cleared only after the name, id and token have
		// been read from platDb.
		if (action == Platform.ACTION_USER_INFOR) {  
			loginHandler.sendEmptyMessage(4);  
			PlatformDb platDb = platform.getDb();
			if(platDb.getPlatformNname().contains("QZone")){
				loginToServer(ThirdPartyPlatform.QQ, platDb.getUserName(), platDb.getUserId(), platDb.getToken()); 
			} else if(platDb.getPlatformNname().contains("Wechat")){
				loginToServer(ThirdPartyPlatform.WEIXIN, platDb.getUserName(), platDb.getUserId(), platDb.getToken());
			} else if(platDb.getPlatformNname().contains("SinaWeibo")){
				loginToServer(ThirdPartyPlatform.WEIBO, platDb.getUserName(), platDb.getUserId(), platDb.getToken());
			} else if (platDb.getPlatformNname().equalsIgnoreCase("FACEBOOK")) {
				loginToServer(ThirdPartyPlatform.FACEBOOK, platDb.getUserName(), platDb.getUserId(), platDb.getToken());
			} else if (platDb.getPlatformNname().equalsIgnoreCase("TWITTER")) {
				loginToServer(ThirdPartyPlatform.TWITTER, platDb.getUserName(), platDb.getUserId(), platDb.getToken());
			}
			platDb.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		// Failures during user-info or authorization post 3 with the platform attached, so the
		// handler can detect WeChat. The error is logged for every action.
		if (action == Platform.ACTION_USER_INFOR || action ==  Platform.ACTION_AUTHORIZING) { 
			Message msg = new Message();
			msg.what = 3;
			msg.obj = platform;
			loginHandler.sendMessage(msg);
		}
		error.printStackTrace();
		Log.e(TAG, "授权失败：" + error.getMessage());
	}
	
	/**
	 * Sends the platform identity and token to the user service on the executor, passing null for
	 * the two other login fields. LoginCallback receives the outcome along with a reference to
	 * this activity.
	 */
	final void loginToServer(final ThirdPartyPlatform platform, final String loginName, final String providerId, final String authToken) {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService.loginThirdParty(platform, null, loginName, providerId, null, authToken, new LoginCallback(UserLoginActivity.this));
			}
		});
	}

	final void facebookLogin() {
		// Requests login with no read permissions. The outcome arrives through the callback
		// registered in initFacebook once onActivityResult forwards it.
		getLoginManager().logInWithReadPermissions(this, Collections.<String>emptyList());
	}

	/**
	 * Caches LoginManager.getInstance() on first use. Both the login request and the logout after
	 * failed polling go through it.
	 */
	LoginManager getLoginManager() {
		if (loginManager == null) {
			loginManager = LoginManager.getInstance();
		}
		return loginManager;
	}

	private void initFacebook() {
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// Registered on the shared LoginManager instance, the same one getLoginManager returns.
		// Success starts the delayed profile poll rather than logging in directly.
		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					getLogger().debug("login success");
					loginPollCount = 1;
					loginHandler.sendEmptyMessageDelayed(5, 1000);
				}

				@Override
				public void onCancel() {
					getLogger().debug("login cancel");
					loginHandler.sendEmptyMessage(2);
				}

				@Override
				public void onError(FacebookException exception) {
					getLogger().debug("login fail", exception);
					loginHandler.sendEmptyMessage(3);
				}
			});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook SDK deliver the FacebookCallback. Without this
		// call, no Facebook outcome would reach loginHandler.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	final Logger getLogger() {
		return Logger.getLogger(TAG);
	}

	final boolean isChineseLocale() {
		// Checks only the language code, so any locale whose language is zh counts, whatever its
		// country.
		return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	}
}
