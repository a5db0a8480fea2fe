/*
 * Hosts ChatGalleryFragment and hands it the launching intent's extras unchanged, such as the
 * contact and gallery type set by ChatActivity.
 */
package com.garteto.camera.component;

import android.os.Bundle;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.ChatGalleryFragment;

public class ChatGalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
		// On recreation the fragment manager restores the fragment itself, so adding it here would
		// stack a second copy.
		if (savedInstanceState == null) {
			ChatGalleryFragment fragment = new ChatGalleryFragment();
			Bundle arguments = getIntent().getExtras();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
}
