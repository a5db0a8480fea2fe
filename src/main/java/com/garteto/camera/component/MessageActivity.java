/*
 * Hosts a MessageTabFragment in the container view and passes it the launching intent's extras as
 * its arguments.
 */
package com.garteto.camera.component;

import android.os.Bundle;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.MessageTabFragment;

public class MessageActivity extends BaseActivity {

	private MessageTabFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		// On a fresh start the fragment is created and added. After recreation the fragment
		// manager has already restored it, so it is looked up rather than added a second time.
		if (savedInstanceState == null) {
			fragment = new MessageTabFragment();
			fragment.setArguments(this.getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		} else {
			fragment = (MessageTabFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		
	}
	
}
