/*
 * Hosts a SocialPraiseFragment in the container view, giving it the activity's intent extras as
 * arguments, with a back button that finishes. The fragment is added only on a fresh start; after
 * recreation the fragment manager restores it, so the fragment field stays null in that case.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.SocialPraiseFragment;

public class SocialPraiseActivity extends BaseActivity {
	
	private SocialPraiseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_praise_info);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		Button backButton = (Button) findViewById(R.id.buttonBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			fragment = new SocialPraiseFragment();
			fragment.setArguments(getIntent().getExtras());
	        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
