/*
 * Hosts the gallery fragment for sending photos in a black container under an action-bar colored
 * status bar, handing it the launch intent's extras as its arguments.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.SendPhotoGalleryFragment;

public class SendPhotoPreviewGalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_gallery);
		
		findViewById(R.id.container).setBackgroundColor(getResources().getColor(com.telroto.cloudcamera.china.R.color.black));

		setStatusBarColor(getResources().getColor(R.color.actionbar));

		// A saved state means the fragment manager restores the existing fragment, so it is
		// created only on first launch.
		if (arg0 == null) {
			SendPhotoGalleryFragment fragment = new SendPhotoGalleryFragment();
			fragment.setArguments(getIntent().getExtras());

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container, fragment);
			ft.commit();
		}
	}

}
