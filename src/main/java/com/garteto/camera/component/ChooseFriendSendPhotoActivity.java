/*
 * Shows ContactListFragment for picking a contact and passes the intent extras through as fragment
 * arguments. It reports RESULT_OK as soon as it is created. It finishes when a screen it started
 * with request code 8 returns RESULT_OK. Tapping the title scrolls the contact list to the top.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.ContactListFragment;

public class ChooseFriendSendPhotoActivity extends BaseActivity {
	private Button backButton;
	private TextView titleText;
	ContactListFragment contactListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_friend_send_photo);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
		backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// After recreation the restored fragment is looked up in the container, so it is reused
		// rather than replaced.
		if (savedInstanceState != null) {
			contactListFragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		if (contactListFragment == null) {
			contactListFragment = new ContactListFragment();
		}
        titleText = (TextView) findViewById(R.id.title);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactListFragment.scrollFriendListToTop();
            }
        });
        Bundle arguments = getIntent().getExtras();
        // Missing extras count as type 0; only type 1 changes the title.
        int type = arguments != null ? arguments.getInt("BUNDLEKEY_CONTACT_LIST_TYPE", 0) : 0;
        if (type == 1) {
            titleText.setText(R.string.sendphoto_contacts);
        }
		// isAdded keeps a restored fragment from being added a second time.
		if (!contactListFragment.isAdded()) {
			contactListFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, contactListFragment).commit();
		}
		// Set up front, so even leaving with the back button reports RESULT_OK to the caller.
		setResult(RESULT_OK);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}
}
