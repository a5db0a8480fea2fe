/*
 * Builds a ViewPager page list with one stretched ImageView per resource id, followed by the given
 * view as the last page. It then finds viewPager_lib in the host Activity and attaches a new
 * ImagePagerAdapter and a listener whose callbacks do nothing. setPages must run after the
 * Activity's layout is set, and each call replaces the pages and the adapter.
 */
package com.garteto.camera.component.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerController {
	private final Context context;
	private List<View> pages;

	private ViewPager viewPager;
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
		}
	};
	private ImagePagerAdapter adapter;

	public ImagePagerController(Context context) {
		this.context = context;
	}

	public void setPages(int[] resids, View camerave) {
		pages = new ArrayList<View>();
		for (int i = 0; i < resids.length; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(resids[i]);
			iv.setScaleType(ScaleType.FIT_XY);
			pages.add(iv);

		}
		pages.add(camerave);
		
		init();
	}

	private void init() {
		setupViewPager();
	}

	private void setupViewPager() {
		// Casts the context to Activity, so a context that is not an Activity throws
		// ClassCastException here.
		viewPager = (ViewPager) ((Activity) context).findViewById(R.id.viewPager_lib);

		adapter = new ImagePagerAdapter(pages);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

}
