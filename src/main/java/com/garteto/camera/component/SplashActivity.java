/*
 * Splash screen that starts analytics, goes full screen, and waits for SysaLinManager to load
 * before doing anything that needs its services. Once loading finishes, showStartAnimation fetches
 * the preference and user services, shows the welcome image and fades it in over 500 ms with a
 * SplashAnimationListener. checkLoginAndEnter sends the user to login when nobody is signed in.
 * Otherwise it prepares cloud storage, restores the user and refreshes the token on a background
 * executor, then opens the camera entrance. userService and preferenceService are set only in
 * showStartAnimation, so checkLoginAndEnter and the guide-page login button depend on it having
 * run first.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.CameraPreferences;
import com.garteto.camera.component.adapter.ImagePagerController;
import com.garteto.camera.service.impl.AnalyticsService;
import com.garteto.camera.service.CloudSession;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UserService;
import com.garteto.camera.syncmod.SyncMod;
import com.sysalin.core.LoadCallback;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import org.apache.log4j.Logger;

import java.io.IOException;

public class SplashActivity extends BaseActivity{

	private static Logger log = Logger.getLogger("SplashActivity");

	private ImageView welcomeImage = null;
	
	private ImageView unusedImage;

	/**
	 * Set in showStartAnimation; null until SysaLinManager reports ready.
	 */
	UserService userService;

	PreferenceStore preferenceService;
	
	private AnalyticsService analyticsService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analyticsService = (AnalyticsService) SysaLinManager.getInstance().getService("ANALYTICS_SERVICE");
		analyticsService.initAnalytics(this);
		
		// On API 16 and above the layout extends behind the system bars and both status and
		// navigation bars are hidden in immersive mode; older versions only hide the navigation
		// bar.
		getWindow().getDecorView().setSystemUiVisibility(
				Build.VERSION.SDK_INT >= 16 ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE)
						: View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		
		// The layout and the services are only used after SysaLinManager reports ready. On failure
		// the splash layout is never set, so onError closes the splash.
		SysaLinManager.getInstance().addCallback(new LoadCallback() {

			@Override
			public void onReady() {
				showStartAnimation();
			}

			@Override
			public void onError(Throwable e) {
				log.debug("SysaLinManager failed to load: " + e);
				finish();
			}
		});
	}

	/**
	 * 显示启动时的渐入动画。
	 */
	final void showStartAnimation() {
		preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		// The content view is set only here, after the services are known to be loaded.
		setContentView(R.layout.layout_start_animation);
		welcomeImage = (ImageView) findViewById(R.id.welcome_img);
		/*
		 * 渐入动画效果
		 */
		int PAGE_1_TIME = 500;// 欢迎页面显示时间
		// Fades the welcome image from 30% to full opacity.
		AlphaAnimation welcomeImage_aa = new AlphaAnimation(0.3f, 1.0f);
		welcomeImage_aa.setDuration(PAGE_1_TIME);
		AnimationListener animationListener = new SplashAnimationListener(this);
		welcomeImage_aa.setAnimationListener(animationListener);
		welcomeImage.startAnimation(welcomeImage_aa);
		// 利用AlphaAnimation，启动欢迎页面的渐变动画，动画的监听类为animationListener
	}

	public void checkLoginAndEnter() {
		// With no signed-in user, the first-use flag is set and the login screen replaces the
		// splash.
		if (userService.getCurrentUser() == null) {
			preferenceService.putBoolean("KEY_IS_NOT_FIRST_USED", true);
			Intent intent = new Intent(SplashActivity.this, UserLoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The signed-in path runs on the shared executor, off the main thread, in this order:
			// cloud storage made ready, current user restored, then token refresh.
			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

				@Override
				public void run() {
					((CloudSession) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE")).ensureReady();
					userService.initCurrentUser();
					userService.refreshToken(new com.garteto.camera.service.LoadCallback() {
						@Override
						public void onSuccess() {
							((ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE")).clearChats();
							Intent intent = null;
							intent = new Intent(SplashActivity.this, CameraEntranceActivity.class);
							CameraPreferences cameraPreferences = new CameraPreferences(SplashActivity.this);
							cameraPreferences.apply();
							boolean isChinaUser = userService.isHoldFamily();
							int currentPage = (isChinaUser ? 3 : 1);
							Intent s3WrapperIntent = new Intent(SplashActivity.this, SyncMod.class);
							startService(s3WrapperIntent);
							((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).pauseSync();
							intent.putExtra("CURRENTPAGE", currentPage);
							startActivity(intent);
							finish();
						}

						@Override
						public void onError(Throwable e) {
							// An IOException still enters the camera entrance with sync paused and
							// the same page choice, but without clearing chats or starting
							// SyncMod; any other error sends the user to login.
							if(e instanceof IOException){
								((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).pauseSync();
								Intent intent = new Intent(SplashActivity.this, CameraEntranceActivity.class);
								CameraPreferences cameraPreferences = new CameraPreferences(SplashActivity.this);
								cameraPreferences.apply();
								boolean isChinaUser = userService.isHoldFamily();
								int currentPage = (isChinaUser ? 3 : 1);
								intent.putExtra("CURRENTPAGE", currentPage);
								startActivity(intent);
								SplashActivity.this.finish();
							}else{
								Intent intent = new Intent(SplashActivity.this, UserLoginActivity.class);
								startActivity(intent);
								SplashActivity.this.finish();
							}
						}
					});
				}
			});
			
		}
	}

	/**
	 * Builds onboarding pages from three drawables plus a final page whose login button is sized
	 * and placed as fractions of the screen size.
	 */
	private void showGuidePages() {
		ImagePagerController controller = new ImagePagerController(this);

		// image data
		int idList[] = new int[] {R.drawable.largespace1, R.drawable.automaticsynchronization2, R.drawable.shootthatshare3};

		// decor view
		View viewPage = LayoutInflater.from(this).inflate(R.layout.layout_last_guide_page, null);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float xdp = metrics.widthPixels;
		float ydp = metrics.heightPixels;
		// Example on a 1080 x 1920 screen: top margin 1555 px, left margin 163 px, width 777 px,
		// and height 159.36 px plus the action bar height, each truncated to int.
		int marginY = (int) (ydp * 0.81); // btnBG
		int marginX = (int) (xdp * 0.151);
		int hieght = (int) (ydp * 0.083 + getResources().getDimension(R.dimen.actionbar_height));
		int width = (int) (xdp * 0.72);
		log.debug("xdp = " + xdp + ",ydp = " + ydp + ", marginy = " + marginY + ", height = " + hieght + ", marginx = " + marginX + ",width = " + width);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, hieght);

		params.topMargin = marginY;
		params.leftMargin = marginX;
		Button btnLogin = (Button) viewPage.findViewById(R.id.bt_login);
		btnLogin.setLayoutParams(params);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same route as the no-user branch of checkLoginAndEnter: mark first use done and
				// go to login.
				preferenceService.putBoolean("KEY_IS_NOT_FIRST_USED", true);
				Intent intent = new Intent(SplashActivity.this, UserLoginActivity.class);
				startActivity(intent);
				finish();
			}

		});
		controller.setPages(idList, viewPage);
	}

	/**
	 * Click listener that forwards to checkLoginAndEnter on the activity it holds.
	 */
	static class EnterClickListener implements View.OnClickListener
	{
		final SplashActivity activity;

		EnterClickListener(final SplashActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(final View v) {
			activity.checkLoginAndEnter();
		}
	}
}
