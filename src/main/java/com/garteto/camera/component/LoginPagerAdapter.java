/*
 * Pages through a fixed list of prepared views, each holding three image buttons that start
 * third-party logins through the activity. What a button does depends on the page. On page 0 the
 * buttons start QZone, WeChat and Sina Weibo logins. On page 1 the second and third buttons start
 * Facebook and Google sign-in, and the first does nothing. Views are added to and removed from the
 * container but never rebuilt, so the same instances come back each time.
 */
package com.garteto.camera.component;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;

import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

class LoginPagerAdapter extends android.support.v4.view.PagerAdapter {

	private final List<View>			views;

	final UserLoginActivity				activity;

	/**
	 * The raw List is treated as List<View>; every element must be a View with image1, image2 and
	 * image3 children, or instantiateItem fails.
	 */
	public LoginPagerAdapter(final UserLoginActivity activity, final List views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public int getCount() {
		return this.views.size();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// Click listeners are set again each time a page is instantiated, replacing the earlier
		// ones on the same reused view.
		final View view = this.views.get(position);
		container.addView(view);
		final ImageView imageview1 = (ImageView) view.findViewById(R.id.image1);
		imageview1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Only page 0 reacts to this button; on any other page a click does nothing.
				switch (position) {
					case 0:
						LoginPagerAdapter.this.activity.ShareSDKLogin(QZone.NAME);
						break;
				}

			}
		});
		final ImageView imageview2 = (ImageView) view.findViewById(R.id.image2);
		imageview2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				switch (position) {
					case 0:
						Log.d(UserLoginActivity.TAG, "你点击了微信登陆");
						LoginPagerAdapter.this.activity.ShareSDKLogin(Wechat.NAME);
						break;
					case 1:
						LoginPagerAdapter.this.activity.facebookLogin();
						break;
				}
			}
		});
		final ImageView imageview3 = (ImageView) view.findViewById(R.id.image3);
		imageview3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				switch (position) {
					case 0:
						LoginPagerAdapter.this.activity.ShareSDKLogin(SinaWeibo.NAME);
						break;
					case 1:
						LoginPagerAdapter.this.activity.openGoogleAuth();
						break;
				}
			}
		});

		return view;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);

	}
}
