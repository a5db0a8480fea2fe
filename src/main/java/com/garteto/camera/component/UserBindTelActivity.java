/*
 * Lets the signed-in user link a phone number to the account: pick a country dial code, type the
 * number, request a verification code, then bind. The country field and the dial-code input are
 * kept in step: the dial code is looked up to show its country, and a picker result fills both.
 * Network work goes through UserService on the SysaLin executor, and dialogs and toasts are posted
 * back with SysaLinManager.post. The dial code and number are always joined as "code|number"
 * before they reach the service, and success or the back key finishes this screen together with
 * AccountSafeQuestionActivity.instance.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.constants.CountryCodes;
import com.garteto.camera.constants.CountryInfo;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.RegisteredCheckCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.util.Locale;
import java.util.Timer;

public class UserBindTelActivity extends BaseActivity{

	private TextView countryText;

	private TextView preCountryView;

	EditText countryCodeInput;

	EditText telInput;

	EditText verifyCodeInput;

	EditText passwordInput;

	Button codeButton;

	Button nextButton;

	private Button backButton;

	UserService userService;

	Handler handler;

	Timer timer;

	String verificationCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bind_tel);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		userService = (UserService) SysaLinManager.getInstance().getService(
				"CAMERA_USER_SERVICE");
		Bundle bd = getIntent().getExtras();
		if (bd == null) {
		}

		countryText = (TextView) findViewById(R.id.country_and_place);
		preCountryView = (TextView) findViewById(R.id.preCountry);
		// A single listener serves both the country name and the prefix view, so tapping either
		// one starts the same country choice.
		BindTelCountryClickListener bindTelCountryClickListener = new BindTelCountryClickListener(
				this);
		countryText.setOnClickListener(bindTelCountryClickListener);
		preCountryView.setOnClickListener(bindTelCountryClickListener);

		countryCodeInput = (EditText) findViewById(R.id.placeText);
		// This runs before setupInputListeners, so the setText here does not yet reach the
		// dial-code watcher; the country name is set directly from the same lookup instead.
		updateCountryFromLocale();

		setupInputListeners();

		telInput = (EditText) findViewById(R.id.telInfo);
		telInput.requestFocus();
		verifyCodeInput = (EditText) findViewById(R.id.codeInfo);
		passwordInput = (EditText) findViewById(R.id.password);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String text = (String) msg.obj;
			}
		};

		// The keyboard request is put off by 800 ms so the window can take focus first; a request
		// made during onCreate may be ignored.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(telInput, 0);
			}
		}, 800);

		codeButton = (Button) findViewById(R.id.codeButton);
		codeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String myPlace = countryCodeInput.getText().toString().trim();
				String myTel = telInput.getText().toString().trim();
				Resources res = getResources();
				// A dial code of length 1 counts as empty, which matches the delete-key rule that
				// keeps the last character in that field.
				if (myTel.length() == 0 || myPlace.length() == 1) {
					showAlert(res.getString(R.string.user_please_enter_phone_number));
				} else {
					// Blocks repeat taps while the check runs; the registered and error branches
					// below turn it back on.
					codeButton.setClickable(false);
					// The service receives "code|number", for example "+1" and "5550100" give
					// "+1|5550100".
					requestVerificationCode(myPlace + "|" + myTel);
				}
			}

		});

		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String info = "";
				Resources res = getResources();
				String myPlace = countryCodeInput.getText().toString();
				String myTel = telInput.getText().toString();
				String ver = verifyCodeInput.getText().toString();
				// Only the number and the verification code are checked here. The dial code is
				// sent as it stands and is not trimmed, unlike the code request.
				if (StringUtil.isBlank(myTel)) {
					info = res.getString(R.string.user_please_enter_phone_number);
				} else if (StringUtil.isBlank(ver)) {
					info = res.getString(R.string.user_enter_verification_code);
				}
				if (!StringUtil.isBlank(info)) {
					showAlert(info);
				} else {
					String newTel = myPlace + "|" + myTel;
					// The password sent comes from the launching intent's "passWord" extra.
					// passwordInput only decides whether the button becomes active.
					String password = getIntent().getExtras().getString(
							"passWord");
					bindPhone(newTel, ver, password);
				}
			}
		});
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the screen that opened this one as well, so the whole flow closes.
				AccountSafeQuestionActivity.instance.finish();
				UserBindTelActivity.this.finish();
			}
		});

		telInput.addTextChangedListener(formTextWatcher);
		verifyCodeInput.addTextChangedListener(formTextWatcher);
		passwordInput.addTextChangedListener(formTextWatcher);
	}

	/**
	 * Shared by the number, verification code and password fields. It only turns the next button
	 * blue and clickable once the dial code is longer than one character and the other three
	 * fields are non-empty. It is not attached to the dial-code field, so a change there alone
	 * does not re-run the check.
	 */
	TextWatcher formTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String myPlace = countryCodeInput.getText().toString();
			String myTel = telInput.getText().toString();
			String ver = verifyCodeInput.getText().toString();
			String password = passwordInput.getText().toString();
			if (myPlace.length() > 1 && !TextUtils.isEmpty(myTel)
					&& !TextUtils.isEmpty(ver)
					&& !TextUtils.isEmpty(password)) {
				nextButton.setBackgroundResource(R.drawable.button_blue_circle);
				nextButton.setClickable(true);
			}
		}
	};
	
	private void updateCountryFromLocale() {
		// Java country codes are upper case, so "US" becomes "us" before the lookup. If nothing
		// matches, both views keep their layout text.
		String cc = Locale.getDefault().getCountry().toLowerCase(Locale.US);
		CountryInfo country = CountryCodes.getCountry(cc);
		if (country != null) {
			countryText.setText(getString(country.nameResId));
			countryCodeInput.setText(country.dialCode);
		}
	}

	public void setupInputListeners() {
		countryCodeInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("UserBindTelActivity", "keycode = " + keyCode + ",tostring = "
						+ KeyEvent.keyCodeToString(keyCode));
				// Only key events pass through here; the listener stops a delete that would leave
				// the dial-code field empty.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					String num = countryCodeInput.getText().toString();
					if (num == null || num.length() <= 1) {
						// consume the delete key so the last character is kept
						return true;
					}
				}
				return false;
			}
		});
		countryCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d("UserBindTelActivity", "changed s = " + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				Log.d("UserBindTelActivity", "before changed s = " + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("UserBindTelActivity", "after changed s = " + s);
				CharSequence text = countryCodeInput.getText();
				// Moves the cursor to the end after each change, so typing continues after the
				// digits already entered.
				if (text instanceof Spannable) {
					Selection.setSelection((Spannable) text, text.length());
				}
				showCountryForCode(text.toString());
			}
		});
	}

	/**
	 * Shows the country for a dial code, or the invalid-code message when the lookup finds none.
	 * An incomplete code shows that message until it matches.
	 */
	public void showCountryForCode(String dialCode) {
		CountryInfo country = CountryCodes.getCountryByDialCode(dialCode);
		String display = getResources().getString(
				R.string.user_invalid_country_or_region_code);
		if (country != null)
			display = getString(country.nameResId);
		countryText.setText(display);
	}

	public void requestVerificationCode(final String phone) {
		// The network calls run on the SysaLin executor; anything that touches views is posted back
		// through SysaLinManager.post.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService
						.checkPhoneOrMailRegistered(
								phone,
								new RegisteredCheckCallback() {
									@Override
									public void onSuccess(final boolean registered) {
										// A number that is already registered gets an alert and no
										// code. Only an unregistered number goes on to
										// sendIdentifyCode, whose result is handled by
										// BindTelSecurityCodeCallback.
										if (registered) {
											SysaLinManager
													.getInstance()
													.post(new Runnable() {
														@Override
														public void run() {
															showAlert(getResources().getString(R.string.user_the_phone_number_has_been_registered));
															codeButton.setClickable(true);
														}
													});
											return;
										}
										BindTelSecurityCodeCallback cb = new BindTelSecurityCodeCallback(
												UserBindTelActivity.this, phone);
										userService.sendIdentifyCode(phone,
												true, cb);
									}

									@Override
									public void onError(Throwable t) {
										SysaLinManager
												.getInstance()
												.post(new Runnable() {
													@Override
													public void run() {
														// Any failure of the registration check shows the
														// verification-code error text and turns the code
														// button back on.
														showAlert(getString(R.string.user_invalid_verification_code__please_try_it_again));
														codeButton.setClickable(true);
													}
												});
									}
								});
			}
		});
	}

	@Override
	public void onBackPressed() {
		Log.d("UserBindTelActivity",
				"userreigsteractivity 按下了菜单中的back键 不反应,直接退出当前activity");
		finish();
	}

	public void showAlert(String info) {
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.user_prompt));
		builder.setMessage(info);
		builder.setPositiveButton(res.getString(R.string.user_ok), null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			String country = data.getStringExtra("country");
			String code = data.getStringExtra("code");
			countryText.setText(country);
			// Setting the code fires the dial-code watcher, which replaces the "country" text just
			// set with the name found by showCountryForCode.
			countryCodeInput.setText(code);
		}
	}

	public void bindPhone(final String phone, final String code, final String pwd) {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The first argument is passed empty and the phone goes in the second position, in
				// the same "code|number" form.
				userService.bindMailAndPhone("", phone, code, pwd,
						new BindCallback() {
							@Override
							public void onSuccess() {
								// The toast is posted to the main thread, but the two finish calls
								// that follow run on the callback's own thread.
								SysaLinManager.getInstance().post(
										new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														UserBindTelActivity.this,
														getString(R.string.user_link_to_phone_number_succeeded),
														Toast.LENGTH_SHORT)
														.show();
											}
										});
								AccountSafeQuestionActivity.instance.finish();
								UserBindTelActivity.this.finish();
							}

							@Override
							public void onError(Throwable t) {
								SysaLinManager.getInstance().post(
										new Runnable() {
											@Override
											public void run() {
												showAlert(getString(R.string.user_link_to_phone_number_failed));
											}
										});
							}
						});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back event, not auto-repeats. It closes this screen and
		// AccountSafeQuestionActivity.instance, and consumes the event so the default back
		// handling does not run for it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AccountSafeQuestionActivity.instance.finish();
			UserBindTelActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels and clears the timer if one was set, so no scheduled task outlives the activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
