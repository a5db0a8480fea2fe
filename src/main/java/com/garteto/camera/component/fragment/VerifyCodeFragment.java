/*
 * Checks the two typed passwords, then registers the account in the background and opens the main
 * screen or shows the error. The click listener validates on the UI thread and calls register only
 * when every check passes. register builds the request from the fragment arguments and runs it on
 * the SysaLinManager executor. Each callback posts its UI work back through SysaLinManager before
 * touching the activity or dialogs.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.CameraEntranceActivity;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.UserService;

/**
 * The last step of registering a phone number in the registration form: the phone number and the
 * code the server sent (arguments placeCode, telNumber and securityCode) with a password typed
 * twice make the account, which is then signed in and the main screen opens.
 */
public class VerifyCodeFragment extends Fragment {

	private EditText password1Input;
	private EditText password2Input;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_verify_code, container, false);
		password1Input = (EditText) view.findViewById(R.id.password1);
		password2Input = (EditText) view.findViewById(R.id.password2);
		view.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password1 = password1Input.getText().toString();
				String password2 = password2Input.getText().toString();
				// The checks run in order and the first failure sets the message. For example,
				// "abc" in the first box gives the 8-character message whatever the second box
				// holds. A msg still null means every check passed.
				String msg = null;
				if ("".equals(password1)) {
					msg = getString(R.string.user_please_enter_password);
				} else if (password1.length() < 8) {
					msg = getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters);
				} else if ("".equals(password2)) {
					msg = getString(R.string.user_comfirm_new_password);
				} else if (!password2.equals(password1)) {
					msg = getString(R.string.user_the_two_passwords_do_not_match);
				}
				if (msg != null) {
					showMessage(msg);
				} else {
					register(password1);
				}
			}
		});
		return view;
	}

	private void register(final String password) {
		Bundle args = getArguments();
		// Arguments must be set before this runs. The phone is the place code and the number
		// joined by a bar: "86" and "12345" give "86|12345".
		final String phone = args.getString("placeCode") + "|" + args.getString("telNumber");
		final String code = args.getString("securityCode");
		final UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService.register(phone, password, code, new BindCallback() {
					@Override
					public void onSuccess() {
						SysaLinManager.getInstance().post(new Runnable() {
							@Override
							public void run() {
								// The fragment may be detached by the time the call returns; with
								// no activity the result is dropped.
								Activity activity = getActivity();
								if (activity == null) {
									return;
								}
								Intent intent = new Intent(activity, CameraEntranceActivity.class);
								intent.putExtra("CURRENTPAGE", 1);
								activity.startActivity(intent);
								// Finishing the current activity keeps back from returning to this
								// form after sign-up.
								activity.finish();
							}
						});
					}

					@Override
					public void onError(final Throwable throwable) {
						SysaLinManager.getInstance().post(new Runnable() {
							@Override
							public void run() {
								// getString and the dialog need an attached fragment, so an error
								// that arrives after it left is not shown. A BaseNetError shows
								// its own message; any other failure gets the generic text.
								if (isAdded()) {
									showMessage(throwable instanceof BaseNetError ? throwable.getMessage()
											: getString(R.string.user_register_failed));
								}
							}
						});
					}
				});
			}
		});
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.user_prompt)).setMessage(message)
				.setPositiveButton(getString(R.string.user_ok), null).show();
	}
}
