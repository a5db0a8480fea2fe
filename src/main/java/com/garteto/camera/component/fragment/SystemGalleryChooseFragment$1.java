package com.garteto.camera.component.fragment;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.DeviceUtils;

class SystemGalleryChooseFragment$1 implements ViewTreeObserver.OnGlobalLayoutListener {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$1(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onGlobalLayout() {
		Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		// Four columns need three gaps between them. For example, a width of 1080 with an 8 px
		// margin gives (1080 - 24) / 4 = 264.
		int itemHeight = (int) ((outSize.x - fragment.getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin)*3) / 4);
		fragment.adapter.setCellHeight(itemHeight);
		// Removes the listener with whichever method name exists on the running API level.
		if(DeviceUtils.hasJellyBean()){
			fragment.assetGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}else{
			fragment.assetGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
