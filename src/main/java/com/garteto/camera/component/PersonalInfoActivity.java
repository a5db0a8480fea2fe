/*
 * Shows a contact's personal information in a hosted fragment, with a title bar whose back and
 * edit buttons this activity handles. onCreate reads the show-edit flag and user id from the
 * launch extras, looks the merged contact up through the FRIEND_SERVICE registry entry, and adds
 * the fragment with the same extras unless a restored one is found. Edit opens the edit screen
 * with request code 92. An OK result with data replaces the contact and pushes its name into the
 * fragment, while an OK result without data closes the screen.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.component.fragment.PersonalInfoFragment;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.service.ContactChatStore;

public class PersonalInfoActivity extends BaseActivity implements OnClickListener{
	
	private MergedTelNumber contact;
	private PersonalInfoFragment personalInfoFragment;
	private boolean showEdit;
	private View editButton;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_personal_info);
		
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		ContactChatStore friendService = (ContactChatStore)SysaLinManager.getInstance().getService("FRIEND_SERVICE");
		// getExtras() returns null for an intent without extras, so the launch intent must carry a
		// bundle for both reads here.
		showEdit = getIntent().getExtras().getBoolean("BUNDLEKEY_PERSONAL_INFO_SHOW_EDIT", false);
		contact = friendService.getMergedTelNumber(getIntent().getExtras().getString("BUNDLEKEY_USERID"));
		Button backButton = (Button) findViewById(R.id.buttonBack);
		titleText = (TextView) findViewById(R.id.textViewTitle);
		editButton = findViewById(R.id.buttonEdit);
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		
		if(showEdit){
			editButton.setVisibility(View.VISIBLE);
		}else{
			editButton.setVisibility(View.INVISIBLE);
		}
		
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the framework has already re-added the fragment, so it is reused
		// instead of adding a second copy to the container.
		if (arg0 != null) {
			personalInfoFragment = (PersonalInfoFragment) fm.findFragmentById(R.id.container);
		}
		if (personalInfoFragment == null) {
			personalInfoFragment = new PersonalInfoFragment();
			personalInfoFragment.setArguments(getIntent().getExtras());
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container, personalInfoFragment);
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonBack:
				onBackPressed();
				break;
			case R.id.buttonEdit:
				Intent intent = new Intent(this,EditContactActivity.class);
				intent.putExtra("BUNDLEKEY_CONTACT_PHONE", contact);
				startActivityForResult(intent, 92);
				break;
			default:
				break;
		}
	}
	
	/**
	 * GONE removes the edit button from layout entirely, unlike the INVISIBLE state used when
	 * editing is disabled.
	 */
	public void showTitle(String title){
		titleText.setText(title);
		editButton.setVisibility(View.GONE);
	}
	
	/**
	 * 回到个人信息页时恢复标题和编辑图标
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Zero entries after the pop means the info page itself is showing again, so the default
		// title and the onCreate visibility rule are restored; this overrides the GONE that
		// showTitle just set.
		if(getSupportFragmentManager().getBackStackEntryCount() < 1){
			showTitle(getString(R.string.personal_personal_info));
			if(showEdit){
				editButton.setVisibility(View.VISIBLE);
			}else{
				editButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 92 matches the request code passed when starting the edit screen.
		if(requestCode == 92 && resultCode == RESULT_OK){
			if(data != null){
				contact = (MergedTelNumber) data.getSerializableExtra("BUNDLEKEY_CONTACT_PHONE");
				if(personalInfoFragment != null && personalInfoFragment.isAdded()){
					// The name is pushed only when the fragment is attached.
					personalInfoFragment.updateName(contact.toName());
				}
			}else{
				// An OK result that carries no data ends this screen as well.
				finish();
			}
		}
	}
	
}
