package com.garteto.camera.share;

import android.view.View;

class ShareClickListener implements View.OnClickListener
	{

		/**
		 * Shares to the bound target from the fragment's activity, which is null once the fragment
		 * is detached.
		 */
		@Override
		public void onClick(View view)
		{
			fragment.shareTo(fragment.getActivity(), platform);
		}

		final ShareFragment fragment;
		final ShareTarget platform;

		ShareClickListener(ShareFragment sharefragment, ShareTarget shareplatform)
		{
		        fragment = sharefragment;
			platform = shareplatform;
		}
	}
