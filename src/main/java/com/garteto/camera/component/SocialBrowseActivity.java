/*
 * Shows a BrowseInfoFragment filled from the intent extras, under a bar whose back button finishes
 * the activity.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.BrowseInfoFragment;

public class SocialBrowseActivity extends BaseActivity {

	private BrowseInfoFragment browseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_social_browse_info);

		setStatusBarColor(getResources().getColor(R.color.actionbar));

		((Button) findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// On recreation the fragment manager restores the fragment, so browseFragment stays null
		// in that case.
		if (savedInstanceState == null) {
			browseFragment = new BrowseInfoFragment();

			browseFragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.container, browseFragment).commit();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
