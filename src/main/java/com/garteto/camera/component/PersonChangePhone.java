/*
 * Shows the current user's phone number with dashes and opens AccountSafeQuestionActivity when the
 * change link is tapped. The user comes from the "CAMERA_USER_SERVICE" service in onCreate and is
 * fetched again in every onResume, so a number changed on the follow-up screen shows on return.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

public class PersonChangePhone extends BaseActivity {
	private final View.OnClickListener backClickListener = new BackClickListener(this);
	
	private View backView;
	private TextView phoneText;
	private TextView changeText;
	
	private UserService userService;
	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_paswd);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		user = userService.getCurrentUser();
		initViews();
	}
	
	public void initViews() {
		backView = findViewById(R.id.back);
		// The listener acts only when the clicked view's id is R.id.back.
		backView.setOnClickListener(backClickListener);
		phoneText = (TextView) findViewById(R.id.tv_phonenumber);
		String user_phone = user.getUserInfo().getPhone();
		phoneText.setText(formatPhone(user_phone));
		changeText = (TextView) findViewById(R.id.tv_change);
		changeText.setOnClickListener(new ChangePhoneClickListener(this));
	}

	public String formatPhone(String user_phone) {
		// The stored phone value is split on '|', and only the second piece is formatted.
		String[] strings = user_phone.split("\\|");
		int len = strings[1].length();
		// The digits are grouped as 3-4-rest: "x|12345678901" gives "123-4567-8901", "x|12345"
		// gives "123-45", and three or fewer digits are returned unchanged.
		if (len<=3) {
			return strings[1].substring(0,len);
		} else if (len>3&&len<=7) {
			return strings[1].substring(0,3)+"-"+strings[1].substring(3,len);
		} else {
			return strings[1].substring(0,3)+"-"+strings[1].substring(3,7)+"-"+strings[1].substring(7,len);
		}
	}
	
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so on first launch the number is set twice.
		user = userService.getCurrentUser();
		String user_phone = user.getUserInfo().getPhone();
		phoneText.setText(formatPhone(user_phone));
		super.onResume();
	}

	static class BackClickListener implements View.OnClickListener {
		final PersonChangePhone activity;

		BackClickListener(PersonChangePhone phoneActivity)
		{
			activity = phoneActivity;
		}

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id) {
			case R.id.back:
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	static class ChangePhoneClickListener implements View.OnClickListener {
		final PersonChangePhone activity;

		ChangePhoneClickListener(PersonChangePhone phoneActivity)
		{
			activity = phoneActivity;
		}

		@Override
		public void onClick(View v)
		{
			// The question screen gets "source" set to "phone". This screen does not wait for a
			// result and relies on onResume to show any new number.
			Intent it = new Intent(activity, AccountSafeQuestionActivity.class);
			it.putExtra("source", "phone");
			activity.startActivity(it);
		}
	}
}
