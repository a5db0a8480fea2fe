/*
 * Hosts a SaveSpaceFragment in the container, hands it this activity's intent extras as its
 * arguments, and tints the status bar with the action bar colour.
 */
package com.garteto.camera.component;

import android.os.Bundle;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.SaveSpaceFragment;

public class SaveSpaceActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savespace);
		setStatusBarColor(getResources().getColor(R.color.actionbar));

		// This step is skipped on recreation because the fragment manager restores the fragment it
		// already added.
		if(savedInstanceState == null){
			SaveSpaceFragment fragment = new SaveSpaceFragment();
			fragment.setArguments(getIntent().getExtras());
			 getSupportFragmentManager().beginTransaction()
                     .add(R.id.container, fragment).commit();
		}
	}

}
