/*
 * Links a phone number and password to the current user's account. The user enters a dial code,
 * phone number, SMS code and password, and the screen sends the bind request and then routes
 * onward. Sending a code first checks on a background executor whether the number is already
 * registered, then requests an SMS, saves the returned code in verificationCode and starts a
 * 60-second CodeCountdown that relabels the send button each second. Text watchers recompute which
 * buttons are enabled, and pendingPhone lets an edit to the number cancel a running countdown.
 * Pressing back logs out fully and returns to the login screen.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.garteto.camera.constants.CountryCodes;
import com.garteto.camera.constants.CountryInfo;
import com.garteto.camera.common.FeatureFlags;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.util.NetworkUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.ClearUserCallback;
import com.garteto.camera.service.IdentifyCodeCallback;
import com.garteto.camera.service.RegisteredCheckCallback;
import com.garteto.camera.service.UserService;

import java.io.IOException;
import java.util.Locale;

public class ThreeAccountBindPhoneActivity extends BaseActivity {
	private EditText countryCodeText, phoneText, codeText;//国家码、电话号码、验证码输入框
	private Button sendCodeButton;
	private Button showOrHideButton;
	private ImageView countrySelectButton;
	private Button nextButton, backButton; // 下一步 返回
	private EditText passwordText; // 密码输入框
	/**
	 * Code returned by sendIdentifyCode. The next button accepts the typed code only when it
	 * equals this value exactly, so it stays null until a send succeeds.
	 */
	private String verificationCode;
	private Handler handler;
	/**
	 * Both fields are looked up under the same service name, "CAMERA_USER_SERVICE".
	 * userSessionService serves the new-user check and logout; userService serves the registration
	 * check, SMS and bind calls.
	 */
	private UserService userService , userSessionService;
	PreferenceStore preferenceService = (PreferenceStore) SysaLinManager
			.getInstance().getService("PREFERENCE_SERVICE");

	private CodeCountdown countdown; // 短信验证后倒数1min后重新发送
	/**
	 * Combined "code|phone" string of the last send request. updateButtonState compares it with
	 * the current fields to spot an edited number.
	 */
	private String pendingPhone = null;

	/**
	 * Set in onDestroy and checked by the SMS, registration and bind callbacks and by countdown
	 * ticks, so these do not touch views or start activities after the screen is gone.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three_account_bind_phone);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		userSessionService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

		// password edit text with show-or-hide functions
		passwordText = (EditText) findViewById(R.id.password);
		showOrHideButton = (Button) findViewById(R.id.showOrHideButton);
		ShowOrHidePasswordListener sl = new ShowOrHidePasswordListener();
		showOrHideButton.setOnClickListener(sl);

		this.userService = (UserService) SysaLinManager.getInstance()
				.getService("CAMERA_USER_SERVICE");

		nextButton = (Button) findViewById(R.id.button_next);
		
		countrySelectButton = (ImageView) findViewById(R.id.btn_select_country);
		CountrySelectListener csl = new CountrySelectListener();
		countrySelectButton.setOnClickListener(csl);

		this.countryCodeText = (EditText) findViewById(R.id.placeText);
		// The dial code is prefilled before the watcher below is attached. That way this first
		// setText does not run updateButtonState while phoneText is still unassigned.
		initCountryFromLocale(); //初始化国家区域电话号码类型
		setupCountryCodeField();

		this.phoneText = (EditText) findViewById(R.id.telInfo);
		focusAndShowKeyboard(phoneText);

		this.codeText = ((EditText) findViewById(R.id.codeInfo));

		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		this.sendCodeButton = ((Button) findViewById(R.id.codeButton));
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String codeString = countryCodeText.getText().toString().trim();
				String phoneString = phoneText.getText().toString().trim();
				// A one-character dial code counts as empty; the key listener keeps at least one
				// character. So sending needs a phone number and a dial code of two or more
				// characters.
				if (phoneString.length() == 0 || codeString.length() == 1) {
					showErrorDialog(getResources().getString(R.string.user_please_enter_phone_number));
				} else {
					// Disabled until the check or SMS request answers. The error paths re-enable
					// it, and a successful send leaves the countdown to restore it.
					sendCodeButton.setEnabled(false);
					String phone = combinePhone(codeString, phoneString);
					requestVerificationCode(phone, true);
					focusAndShowKeyboard(codeText);
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String msg = "";
				String code = countryCodeText.getText().toString(); // 国家码
				String phone = phoneText.getText().toString(); //电话号码
				String verifyCode = codeText.getText().toString(); //验证码
				String password = passwordText.getText().toString(); //密码

				if (StringUtils.isEmpty(phone)) {
					msg = getResources().getString(R.string.user_please_enter_phone_number);
				} else if (StringUtils.isEmpty(verifyCode)) {
					msg = getResources().getString(R.string.user_enter_verification_code);
				} else if (!TextUtils.equals(verifyCode, verificationCode)) {
					msg = getResources().getString(R.string.user_invalid_verification_code);
				} else if ("".equals(password)) {
					msg = getResources().getString(R.string.user_please_enter_password);
				} else if (password.length() < 8) {
					msg = getResources().getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters);
				}

				if (!StringUtils.isEmpty(msg)) {
					showErrorDialog(msg);
				} else if (NetworkUtils.isNetworkAvailable()) {
					// Fields are joined untrimmed in the same form combinePhone builds, e.g. "+1"
					// and "5550100" become "+1|5550100".
					registerWithPhone(code + "|" + phone, verifyCode, password);
				} else {
					showErrorDialog(getResources().getString(
							R.string.user_register_failed));
				}
			}
		});

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager m = (InputMethodManager) getSystemService(
				        Context.INPUT_METHOD_SERVICE);
				// Closes the soft keyboard before finish(); the password field is not in this
				// list.
				m.hideSoftInputFromWindow(phoneText.getApplicationWindowToken(), 0);
				m.hideSoftInputFromWindow(countryCodeText.getApplicationWindowToken(), 0);
				m.hideSoftInputFromWindow(codeText.getApplicationWindowToken(), 0);
				finish();
			}

		});

		// One watcher serves all three fields, and it rereads every field on each change rather
		// than using the edited text.
		phoneText.addTextChangedListener(phoneWatcher);
		codeText.addTextChangedListener(phoneWatcher);
		passwordText.addTextChangedListener(phoneWatcher);

	}

	void focusAndShowKeyboard(final EditText editText) {
		editText.requestFocus();
		// Showing the keyboard is delayed 300 ms after requestFocus so the request comes after the
		// focus change.
		editText.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager m = (InputMethodManager) getSystemService(
				        Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(editText, 0);
			}
		}, 300);
	}

	public void registerWithPhone(final String phone, final String code,
			final String password) {
		// The bind call starts on SysaLinManager's executor, and its callbacks post their UI work
		// through SysaLinManager.post.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The mail argument is an empty string; the phone argument already holds the
				// "code|phone" form.
				userService.bindMailAndPhone("", phone, code, password,
						new BindCallback() {
							@Override
							public void onSuccess() {
								SysaLinManager.getInstance().post(
										new Runnable() {
											@Override
											public void run() {
												if (destroyed) {
													return;
												}
												Toast.makeText(
														ThreeAccountBindPhoneActivity.this,
														getString(R.string.user_link_to_phone_number_succeeded),
														Toast.LENGTH_SHORT)
														.show();
												// The CURRENTPAGE extra is 1, or 3 when the session
												// reports a new user.
												int entranceChoice = 1;
												if(userSessionService.isNewUser()){
													entranceChoice = 3;
												}
												// 根据引导步骤决定跳转的页面
												String support_current = preferenceService.getString("KEY_ALI_FORCED_STEP");

												// With the flag on, the stored KEY_ALI_FORCED_STEP
												// value chooses the target. "0" opens
												// ShareForcedGuideActivity, "1" or "2" opens
												// FunctionalExperienceActivity, and "99" or any
												// other value, null included, opens
												// CameraEntranceActivity. With the flag off,
												// CameraEntranceActivity opens; only that target
												// gets CURRENTPAGE.
												if (FeatureFlags.isEnabled()){
													if("99".equals(support_current)){
														Intent intent = new Intent(ThreeAccountBindPhoneActivity.this, CameraEntranceActivity.class);
														intent.putExtra("CURRENTPAGE" , entranceChoice);
														startActivity(intent);
													} else if ("0".equals(support_current)) {
														Intent intent = new Intent(ThreeAccountBindPhoneActivity.this, ShareForcedGuideActivity.class);
														startActivity(intent);
													} else if ("2".equals(support_current) || "1".equals(support_current)) {
														Intent intent = new Intent(ThreeAccountBindPhoneActivity.this, FunctionalExperienceActivity.class);
														startActivity(intent);
													} else {
														//正常进入Camera Entrance页面
														Intent intent = new Intent(ThreeAccountBindPhoneActivity.this, CameraEntranceActivity.class);
														intent.putExtra("CURRENTPAGE" , entranceChoice);
														startActivity(intent);
													}
												} else {
													Intent intent = new Intent(ThreeAccountBindPhoneActivity.this, CameraEntranceActivity.class);
													intent.putExtra("CURRENTPAGE" , entranceChoice);
													startActivity(intent);
												}
												// finish() follows every branch, so this screen
												// leaves the back stack whichever target starts.
												finish();
											}
										});
							}

							@Override
							public void onError(Throwable ex) {
								SysaLinManager.getInstance().post(
										new Runnable() {
											@Override
											public void run() {
												if (!destroyed) {
													showErrorDialog(getString(R.string.user_link_to_phone_number_failed));
												}
											}
										});
							}
						});
			}
		});
	}

	/**
	 * Maps the locale's country to a dial code; e.g. a locale country "GB" is looked up as "gb".
	 * When CountryCodes has no entry, the field is left unchanged.
	 */
	private void initCountryFromLocale() {
		final Locale locale = Locale.getDefault();
		final String iso2CountryCode = locale.getCountry().toLowerCase(Locale.US); //ISO
		final CountryInfo countryInfo = CountryCodes.getCountry(iso2CountryCode);
		if (countryInfo != null) {
			this.countryCodeText.setText(countryInfo.dialCode);
		}
	}

	void setPendingPhone(String value) {
		pendingPhone = value; //暂时保存电话号码
	}

	void updateButtonState(String phone) { //判断验证码按钮是否可点击
		// The argument is the "code|phone" string. Sending is allowed once it is longer than two
		// characters and the dial code is not just "+": "+|" and "+|5" stay disabled, while "+1|"
		// with an empty number already enables it.
		boolean sendEnabled = phone.length() > 2 && !phone.startsWith("+|");
		// A number that differs from the last requested one stops the countdown and restores the
		// label, so a new code can be requested at once.
		if (pendingPhone != null && !pendingPhone.equals(phone) && sendEnabled) {
			cancelCountdown();
			resetCodeButton();
		}
		if (!sendEnabled) {
			sendCodeButton.setEnabled(false);
		}
		// isRunning() is true only after resetCountdown() has run. A fresh CodeCountdown starts
		// with stopped true, so while a count is ticking this leaves the button disabled.
		if (sendEnabled && (countdown == null || countdown.isRunning())) {
			sendCodeButton.setEnabled(true);
		}
	}

	void resetCodeButton() { //重新获取验证码
		setCodeButtonText(getString(R.string.user_get_verification_code));
	}

	void setCodeButtonText(String text) {
		sendCodeButton.setText(text);
		// Relabeling always re-enables the button, so both the retry path and the end of a
		// countdown leave it clickable.
		sendCodeButton.setEnabled(true);
	}

	void cancelCountdown() {
		if (countdown != null) {
			// resetCountdown sets stopped to false. The already-posted CodeCountdown then sees
			// isRunning() on its next tick and restores the button instead of reposting itself.
			countdown.resetCountdown();
		}
	}

	void startCountdown() {
		// The old countdown is stopped the same way before the new one is posted, so its loop ends
		// on its next tick.
		if (countdown != null) {
			countdown.resetCountdown();
		}
		countdown = new CodeCountdown();
		SysaLinManager.getInstance().post(countdown);
	}

	/**
	 * Builds the "code|phone" string shared by the send request, pendingPhone and
	 * updateButtonState.
	 */
	String combinePhone(String code, String phone) {
		return code + "|" + phone;
	}

	void setupCountryCodeField() {
		countryCodeText
				.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Consumes delete key events while the dial code is one character or
						// shorter, so key deletion cannot empty the field.
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							String country = countryCodeText.getText()
									.toString();
							// 国家码至少保留一个字符
							if (country == null || country.length() <= 1) {
								return true;
							}
						}
						return false;
					}
				});

		countryCodeText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int arg1,
					int arg2, int arg3) {
			}

			public void beforeTextChanged(CharSequence s,
					int arg1, int arg2, int arg4) {
			}

			public void afterTextChanged(Editable s) {
				Editable etable = countryCodeText.getText();
				if (etable instanceof Spannable) {
					// Moves the cursor after the last character on every change, including setText
					// from the locale or from CountrySelectActivity.
					Selection.setSelection(
							(Spannable) etable, etable.length());
				}

				String code = etable.toString();
				String phone = phoneText.getText().toString();

				showCountryForCode(etable.toString());
				// Dial code edits refresh only the send-code button. The next button's state is
				// recomputed by phoneWatcher, which is not attached to this field.
				updateButtonState(combinePhone(code, phone));
			}
		});
	}

	public void showCountryForCode(String dialCode) { //国家、区域、码
		CountryInfo countryInfo = CountryCodes.getCountryByDialCode(dialCode);
		String invalidCountryOrRegionCode = this.getResources().getString(R.string.user_invalid_country_or_region_code);
		if (countryInfo != null) {
			invalidCountryOrRegionCode = getString(countryInfo.nameResId);
		}
	}

	public void requestVerificationCode(final String phone, final boolean smsSetup) {

		// Recorded before the request, so updateButtonState can detect a changed number while the
		// request is still in flight.
		setPendingPhone(phone);
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService.checkPhoneOrMailRegistered(phone, new RegisteredCheckCallback() {
					@Override
					public void onSuccess(boolean result) {
						// true means the number already has an account. The error is shown and the
						// button re-enabled without sending an SMS.
						if (result) {
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (destroyed)
										return;
									showErrorDialog(getResources().getString(R.string.user_the_phone_number_has_been_registered));
									sendCodeButton.setEnabled(true);
								}
							});
						} else {
							VerificationCodeCallback callback = new VerificationCodeCallback(phone);
							// The SMS is requested straight from this callback, without another
							// executor hop.
							userService.sendIdentifyCode(phone, smsSetup, callback);
						}
					}

					@Override
					public void onError(Throwable ex) {
						SysaLinManager.getInstance().post(
								new Runnable() {
									@Override
									public void run() {
										if (destroyed) {
											return;
										}
										showErrorDialog(getString(R.string.user_invalid_phone_number));
										sendCodeButton.setEnabled(true);
									}
								});
					}
				});
			}
		});
	}

	/**
	 * Receives the outcome of sendIdentifyCode for one phone string.
	 */
	class VerificationCodeCallback implements IdentifyCodeCallback {

		private final String phone;

		public VerificationCodeCallback(String phone) {
			this.phone = phone;
		}

		@Override
		public void onSuccess(String result) {
			// The code is saved before the destroyed check; the next button later compares the
			// typed code against it.
			verificationCode = result;
			if (!destroyed) {
				Message msg = handler.obtainMessage();
				msg.obj = result;
				handler.sendMessage(msg);
				// startCountdown is called from this callback directly, and the ticks themselves
				// run through SysaLinManager.post.
				startCountdown();
			}
		}

		@Override
		public void onError(Throwable ex) {
			// Unlike onSuccess, this path moves onto the UI thread with runOnUiThread before
			// showing the dialog and relabeling the button.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (destroyed) {
						return;
					}
					showErrorDialog(
							getString(R.string.user_invalid_verification_code__please_try_it_again));
					// setCodeButtonText also re-enables the button so the user can retry.
					setCodeButtonText(getString(R.string.user_obtain_again));
				}
			});
		}

	}

	@Override
	public void onBackPressed() {
		// Back never calls super, so the screen closes only through the logout success path below.
		// On a logout error it stays open and shows a toast.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userSessionService.logout(new BindCallback() {
					@Override
					public void onSuccess() {
						// Runs only after logout succeeds. It clears the stored user, revokes
						// ShareSDK platforms whose auth is valid and logs out of Facebook before
						// opening the login screen.
						userSessionService.clearCurrentUser(new ClearUserCallback() {
							@Override
							public void onSuccess() {
								// ShareSDK and the Facebook SDK are initialized here, right before
								// their logout calls.
								ShareSDK.initSDK(ThreeAccountBindPhoneActivity.this);
								Platform allPlatform[] = ShareSDK.getPlatformList();
								for (int i = 0; i < allPlatform.length; i++) {
									Platform item = allPlatform[i];
									if (item.isAuthValid()) {
										item.removeAccount();
									}
								}
								FacebookSdk.sdkInitialize(getApplicationContext());
								LoginManager.getInstance().logOut();
								// The login screen is posted first, and the cookies are then
								// cleared on this same callback thread.
								SysaLinManager.getInstance().post(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(ThreeAccountBindPhoneActivity.this, UserLoginActivity.class);
										startActivity(intent);
										finish();
									}
								});
								CookieManager cookieManager = CookieManager.getInstance();
								// removeAllCookies exists from API 21 (Lollipop); older devices
								// use removeAllCookie.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									cookieManager.removeAllCookies(null);
								} else {
									cookieManager.removeAllCookie();// deprecated
								}
							}
						});
					}

					@Override
					public void onError(final Throwable ex) {
						SysaLinManager.getInstance().post(new Runnable() {
							@Override
							public void run() {
								// isFinishing is checked here instead of destroyed. A BaseNetError
								// and any other non-IO error both show the raw message, while an
								// IOException shows the network string.
								if (!isFinishing()) {
									if (ex instanceof BaseNetError) {
										Toast.makeText(
												ThreeAccountBindPhoneActivity.this,
												"User Logout Error : "
														+ ex.getMessage(),
												Toast.LENGTH_SHORT).show();
									} else if (ex instanceof IOException) {
										Toast.makeText(
												ThreeAccountBindPhoneActivity.this,
												R.string.user_network_error__please_check_conection_or_try_again_later,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												ThreeAccountBindPhoneActivity.this,
												"User Logout Error : "
														+ ex.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}

							}
						});
					}
				});
			}
		});
	}
	
	public void showErrorDialog(String message) {
		SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentText(message)
				.setConfirmText(getString(R.string.user_ok)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { //国家信息返回
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 matches CountrySelectListener. Setting the text runs the dial-code
		// watcher, which updates the send button.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String country = data.getStringExtra("country");
			String code = data.getStringExtra("code");
			countryCodeText.setText(code);

		}
	}
	
	@Override
	protected void onDestroy() {
		// Set before cancelCountdown so a tick already queued returns at once instead of touching
		// the button.
		destroyed = true;
		cancelCountdown();
		super.onDestroy();
	}
	
	/**
	 * Enables the next button only when phone, SMS code and password are non-empty and the dial
	 * code has at least two characters. It then refreshes the send-code button.
	 */
	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String countryCode = countryCodeText.getText().toString();
			String phone = phoneText.getText().toString();
			String code = codeText.getText().toString();
			String password = passwordText.getText().toString();
			boolean btnEnable = false;
			if (TextUtils.isEmpty(phone)) {
				btnEnable = true; 
			}
			if (TextUtils.isEmpty(countryCode) || (!TextUtils.isEmpty(countryCode) && countryCode.length() <= 1)) {
				btnEnable = true; 
			}
			if (TextUtils.isEmpty(code)) {
				btnEnable = true;
			}
			if (TextUtils.isEmpty(password)) {
				btnEnable = true;
			}
			nextButton.setEnabled(!btnEnable);
			updateButtonState(combinePhone(countryCode, phone));//判断发送验证码按钮状态
		}
	};

	class CountrySelectListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The current dial code goes out under "code", and the picked one comes back under the
			// same key in onActivityResult.
			intent.putExtra("code", countryCodeText.getText().toString());
			intent.setClass(ThreeAccountBindPhoneActivity.this, CountrySelectActivity.class);
			ThreeAccountBindPhoneActivity.this.startActivityForResult(intent, 1);
		}
		
	}
	
	class ShowOrHidePasswordListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.showOrHideButton:
				TransformationMethod method = passwordText.getTransformationMethod();
				// The text is visible when the method is HideReturnsTransformationMethod. Any
				// other method, none included, is treated as masked and switched to visible.
				if(HideReturnsTransformationMethod.getInstance().equals(method)){
					passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					v.setBackgroundResource(R.drawable.eye_nonactivited_bitmap);
				}else{
					passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					v.setBackgroundResource(R.drawable.eye_activited_bitmap);
				}
			}
			
		}
	}
	
	/**
	 * Ticks once a second through SysaLinManager.postDelayed and shows the remaining seconds on
	 * the send button. A tick continues only while stopped is true, its initial value.
	 * resetCountdown sets it false and secondsLeft back to 60, so the next tick restores the
	 * button and posts nothing more.
	 */
	class CodeCountdown implements Runnable {

		int secondsLeft = 60;
		boolean stopped = true;

		void resetCountdown() {
			stopped = false;
			secondsLeft = 60;
		}

		boolean isRunning() {
			return !stopped;
		}

		@Override
		public void run() {
			if (destroyed) {
				return;
			}
			// Post-decrement: with secondsLeft at 60 the test sees 60 and the label shows "59s".
			// Labels run from 59s to 0s, and the tick that finds 0 restores the button, about 60
			// seconds in all.
			if (secondsLeft-- > 0 && !isRunning()) {
				sendCodeButton.setText(secondsLeft + "s");
				sendCodeButton.setEnabled(false);
				SysaLinManager.getInstance().postDelayed(this, 1000);
			} else {
				resetCodeButton();
			}
		}
		
	}
	
}
