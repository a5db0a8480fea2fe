/*
 * Click handler with two modes fixed by the constructor. Given an activity, it maps the gift
 * screen's view ids to going back or to sharing on one platform; otherwise it asks the fragment to
 * share to its single fixed target.
 */
package com.garteto.camera.share;

import android.view.View;

import com.telroto.cloudcamera.china.R;

class ShareClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			// A non-null activity means the gift-screen constructor was used, leaving fragment and
			// platform null; the early return keeps them from being touched.
			if (activity != null) {
				int id = view.getId();
				if (id == R.id.back) {
					activity.finish();
				} else if (id == R.id.twitterShareImage) {
					// Platforms are passed as int codes: 5, 4, 6 and 3 go to shareToPlatform,
					// while 2 and 7 go to shareViaSdk with the activity's share text; an unknown
					// id does nothing.
					activity.shareToPlatform(5);
				} else if (id == R.id.facebookShareImage) {
					activity.shareToPlatform(4);
				} else if (id == R.id.googleShareImage) {
					activity.shareToPlatform(6);
				} else if (id == R.id.weiboShareImage) {
					activity.shareToPlatform(3);
				} else if (id == R.id.weixinShareImage) {
					activity.shareViaSdk(2, activity.shareText);
				} else if (id == R.id.weixinFriendShareImage) {
					activity.shareViaSdk(7, activity.shareText);
				}
				return;
			}
			fragment.shareTo(fragment.getActivity(), platform);
		}

		final ShareFragment fragment;
		final ShareTarget platform;
		final UserShareHasGiftActivity activity;

		/** The gift screen's buttons: back and one per platform. */
		ShareClickListener(UserShareHasGiftActivity activity)
		{
			this.activity = activity;
			fragment = null;
			platform = null;
		}

		ShareClickListener(ShareFragment sharefragment, ShareTarget shareplatform)
		{
		        fragment = sharefragment;
			platform = shareplatform;
			activity = null;
		}
	}
