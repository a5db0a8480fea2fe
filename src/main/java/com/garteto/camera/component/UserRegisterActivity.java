/*
 * Phone-number registration screen: the user sets a dial code and number, requests a verification
 * code, and then moves on to password setup. The code button runs a registered check on a
 * background executor through userService, and only for an unregistered number asks the service to
 * send a code through a SecurityCodeCallback. Dialogs and button re-enabling are posted back
 * through SysaLinManager. The shared inputWatcher enables the next button once every field is
 * filled, and the next handler compares the typed code with verificationCode before starting
 * UserSetPasswordActivity. Any extras on the launching intent switch the title to phone linking
 * and add a "safeset" source.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.constants.CountryCodes;
import com.garteto.camera.constants.CountryInfo;
import com.garteto.camera.service.RegisteredCheckCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.share.ThirdPartLogin;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity  extends BaseActivity{

	/**
	 * Public static reference, assigned in onCreate to the most recently created instance.
	 */
	public static UserRegisterActivity instance = null;
	
	/**
	 * Dial-code field. The key listener, the code button and inputWatcher treat one character or
	 * fewer as no usable code.
	 */
	EditText countryCodeInput;//国家区域号

	private TextView countryAndPlace;
	private TextView preCountryText;
	EditText telInfo;//手机号
	EditText codeInfo;//验证码
	Button nextButton;
	Button codeButton;
	private Button closeButton;
	/**
	 * Compared with the typed code in the next handler; while it is null, TextUtils.equals returns
	 * false, so any entered code gets the invalid-code dialog.
	 */
	String verificationCode;
	Date sendTime;
	/**
	 * Cancelled and cleared in onDestroy when non-null.
	 */
	Timer timer;

	private ImageView qqLoginIcon;
	private ImageView weixinLoginIcon;
	private ImageView weiboLoginIcon;
	private ImageView twitterLoginIcon;
	private ImageView facebookLoginIcon;
	private ImageView googleLoginIcon;

    private TextView loginTitle;
    private TextView registerTitle;
    private Button backButton;
    private TextView middleNoticeText;

	UserService userService;
	/**
	 * Created at field initialisation because onCreate schedules the keyboard task on it and
	 * onDestroy cancels it unconditionally.
	 */
	private Timer inputFocusTimer = new Timer();

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_user_register);
		instance = this;

		setStatusBarColor(getResources().getColor(R.color.actionbar));
		// Looked up by string key; requestVerificationCode relies on it being non-null.
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		loginTitle = (TextView) findViewById(R.id.loginTitle);
        registerTitle = (TextView) findViewById(R.id.registerTitle);
        backButton = (Button) findViewById(R.id.back);

        // Measured against the default title first and measured again below if extras switch the
        // title to the longer linking text.
        clearBackTextIfOverlap(getString(R.string.gallery_tab_personal_account), getResources().getString(R.string.user_register));

		Intent intent = this.getIntent();
        Bundle bundled = intent.getExtras();
        // Any non-null extras bundle marks the linking flow; the next handler repeats this test to
        // add the "safeset" source.
        if (intent != null && bundled != null) {
			registerTitle.setText(getResources().getString(R.string.user_link_phone_number));

			clearBackTextIfOverlap(getString(R.string.gallery_tab_personal_account), getResources().getString(R.string.user_link_phone_number));
        }

        middleNoticeText = (TextView) findViewById(R.id.tv_middlenotice);

		countryAndPlace = (TextView) findViewById(R.id.country_and_place);
		preCountryText = (TextView) findViewById(R.id.preCountry);
		RegisterCountryClickListener listener = new RegisterCountryClickListener(this);
		countryAndPlace.setOnClickListener(listener);
		preCountryText.setOnClickListener(listener);

		countryCodeInput = (EditText) findViewById(R.id.placeText);
		// The dial-code watcher is installed only afterwards by setupPlaceInput, so this default
		// text does not trigger updateCountryByCode and the locale's country name is kept.
		initDefaultCountry();

		setupPlaceInput();
		telInfo = (EditText) findViewById(R.id.telInfo);

		telInfo.requestFocus();
		// Shows the keyboard for the phone field after an 800 ms delay, from the Timer's own
		// thread rather than the UI thread.
		inputFocusTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(telInfo, 0);
			}
		}, 800);

		codeInfo = (EditText) findViewById(R.id.codeInfo);
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String message = (String)msg.obj;

			}
		};

		codeButton = (Button) findViewById(R.id.codeButton);
		codeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String phonecountry = countryCodeInput.getText().toString().trim();
				String phoneNumber = telInfo.getText().toString().trim();
				// The dial code is trimmed first; a code of exactly one character, like an empty
				// number, shows the enter-phone dialog.
				if(phoneNumber.length()==0 || phonecountry.length()==1) {
					showMessageDialog(getResources().getString(R.string.user_please_enter_phone_number));
					return;
				}

                // Blocks repeat taps; the registered and error paths in requestVerificationCode
                // make it clickable again.
                codeButton.setClickable(false);

				// The lookup key joins dial code and number with a pipe, so dial code 44 and
				// number 7700 give "44|7700".
				requestVerificationCode(phonecountry + "|" + phoneNumber, true);
			}
		});

		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                String message = "";
				// Unlike the code button handler, these values are not trimmed, so they are
				// forwarded exactly as typed.
				String phonecountry = countryCodeInput.getText().toString();
				String phoneNumber = telInfo.getText().toString();
				String securityCode = codeInfo.getText().toString();

				// The checks run in order (number, then code, then match), and only the first
				// failing check's message is shown.
				if(StringUtil.isBlank(phoneNumber)){
                    message = getResources().getString(R.string.user_please_enter_phone_number);
				}else if(StringUtil.isBlank(securityCode)){
                    message = getResources().getString(R.string.user_enter_verification_code);
				}else if(!TextUtils.equals(securityCode, verificationCode)) {
					message = getResources().getString(R.string.user_invalid_verification_code);;
				}

                if (!StringUtil.isBlank(message)) {
					showMessageDialog(message);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("placeCode", phonecountry);
					bundle.putString("telNumber", phoneNumber);
					bundle.putString("securityCode", securityCode);
					Intent jumpIntent = UserRegisterActivity.this.getIntent();
					Bundle jumpBundle = jumpIntent.getExtras();
					if (jumpIntent != null && jumpBundle != null) {
						bundle.putString("source", "safeset");
					}

					intent.putExtras(bundle);
					intent.setClass(UserRegisterActivity.this, UserSetPasswordActivity.class);
					startActivity(intent);
				}
			}
		});
		// Starts disabled; only inputWatcher makes it clickable.
		nextButton.setClickable(false);

	    qqLoginIcon = (ImageView) findViewById(R.id.qq_login);
        weixinLoginIcon = (ImageView) findViewById(R.id.weixin_login);
        weiboLoginIcon = (ImageView) findViewById(R.id.weibo_login);
        twitterLoginIcon = (ImageView) findViewById(R.id.twitter_login);
        facebookLoginIcon = (ImageView) findViewById(R.id.facebook_login);
        googleLoginIcon = (ImageView) findViewById(R.id.google_login);

        ThirdPartLogin thirdPartLoginListener = new ThirdPartLogin(this);
        qqLoginIcon.setOnClickListener(thirdPartLoginListener);
        weixinLoginIcon.setOnClickListener(thirdPartLoginListener);
        weiboLoginIcon.setOnClickListener(thirdPartLoginListener);
        twitterLoginIcon.setOnClickListener(thirdPartLoginListener);
        facebookLoginIcon.setOnClickListener(thirdPartLoginListener);
        googleLoginIcon.setOnClickListener(thirdPartLoginListener);

		// This is the same view as backButton. The keyboard is hidden for each of the three fields
		// before the screen finishes.
		closeButton = (Button) findViewById(R.id.back);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(telInfo.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(countryCodeInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(codeInfo.getApplicationWindowToken(), 0);
				finish();

			}

        });

		// The dial-code field is not watched by inputWatcher, so the next button state is
		// recomputed only on phone or code edits.
		telInfo.addTextChangedListener(inputWatcher);
		codeInfo.addTextChangedListener(inputWatcher);
	}

	// Hides the back button text when it would overlap the centered title.
	 private void clearBackTextIfOverlap(String backText, String name) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			float densityScale = getResources().getDisplayMetrics().density;
			int screenWidth = size.x;
			float nameWidth = registerTitle.getPaint().measureText(name);
			float sidewidth = densityScale * 25.0F;
			int backTextWidth = (int)backButton.getPaint().measureText(backText);

			// The centred title needs the back text plus a 25 dp margin on both sides. At density
			// 2, a 100 px back text and a 300 px title give (100+50)*2+300 = 600, which exceeds a
			// 540 px screen, so the text is cleared.
			if ((backTextWidth + sidewidth) * 2 + nameWidth > screenWidth) {
				backButton.setText("");
			}
	    }

	private void initDefaultCountry( ) {
		// The country comes from the default Locale. It is lower-cased with Locale.US so the
		// result does not depend on the user's locale rules; with no match, the layout's texts
		// stay.
		String simCountryCode = Locale.getDefault().getCountry();
		simCountryCode = simCountryCode.toLowerCase(Locale.US);
		CountryInfo country = CountryCodes.getCountry(simCountryCode);
		if(country != null) {
			countryAndPlace.setText(getString(country.nameResId));
			countryCodeInput.setText(country.dialCode);
		}
	}

	Handler mhandler ;


	public void setupPlaceInput( ){

		countryCodeInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int event, KeyEvent key) {
				Log.d("UserRegisterActivity", "keycode = " + event + ",tostring = " + KeyEvent.keyCodeToString(event));
				// Consumes delete while the field holds one character or fewer, so that last
				// character cannot be removed by key events; returning false lets other keys edit
				// normally.
				if(event == KeyEvent.KEYCODE_DEL) {
					String currentCode = countryCodeInput.getText().toString();
					if(currentCode != null && currentCode.length() > 1) {

					} else {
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
				Log.d("UserRegisterActivity", "changed s = " + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d("UserRegisterActivity", "before changed s = " + s);
			}

			@Override
			public void afterTextChanged(Editable cs) {
				Log.d("UserRegisterActivity", "after changed s = " + cs);
				// Moves the cursor to the end after every change, then derives the country label
				// from the full text.
				CharSequence text = countryCodeInput.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}

				updateCountryByCode(text.toString());
			}
		});
	}

	/**
	 * Any text that matches no dial code, including empty text, shows the invalid-code label
	 * instead of a country name.
	 */
	public void updateCountryByCode(String code) {
		CountryInfo countryInfo = CountryCodes.getCountryByDialCode(code);
		String invalidCountry = getResources().getString(R.string.user_invalid_country_or_region_code);
		String country = invalidCountry;
		if(countryInfo != null) {
			country = getString(countryInfo.nameResId);
		}

		countryAndPlace.setText(country);
	}
	/**
	 * The check runs on the SysaLinManager executor. sendIdentifyCode is called on whatever thread
	 * delivers onSuccess, while UI work is posted back via SysaLinManager.post. The code button
	 * always passes resend as true.
	 */
	public void requestVerificationCode(final String phone, final boolean resend) {

		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				userService.checkPhoneOrMailRegistered(phone, new RegisteredCheckCallback() {

					@Override
					public void onSuccess(final boolean result) {
						// true means the number is already registered, so no code is sent.
						if(result) {
							SysaLinManager.getInstance().post(new Runnable() {

								@Override
								public void run() {
									showMessageDialog(getResources().getString(R.string.user_the_phone_number_has_been_registered));
									codeButton.setClickable(true);
								}
							});

						} else {
							SecurityCodeCallback codeCallback = new SecurityCodeCallback(UserRegisterActivity.this, phone);
							userService.sendIdentifyCode(phone, resend, codeCallback);
						}
					}

					@Override
					public void onError(Throwable error) {
						SysaLinManager.getInstance().post(new Runnable() {

							@Override
							public void run() {
								showMessageDialog(getString(R.string.user_invalid_verification_code__please_try_it_again));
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
        Log.d("UserRegisterActivity", "userreigsteractivity 按下了菜单中的back键 不反应,直接退出当前activity");
        finish();
    }


	public void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.user_prompt));
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.user_ok), null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled. Setting the dial code afterwards fires
		// afterTextChanged, which replaces the "country" extra just shown with the label from
		// updateCountryByCode.
		if(requestCode == 1 && resultCode == RESULT_OK) {
			String country = data.getStringExtra("country");
			String code = data.getStringExtra("code");
			countryAndPlace.setText(country);
			countryCodeInput.setText(code);
		}
	}

	TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			String countryCode = countryCodeInput.getText().toString();
			String phone = telInfo.getText().toString();
			String code = codeInfo.getText().toString();

			// A one-character dial code such as "8" keeps the button disabled even with the number
			// and code filled.
			if(countryCode.length() > 1 && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
				nextButton.setBackgroundResource(R.drawable.smallblue_circle);
				nextButton.setClickable(true);
			} else {
				nextButton.setBackgroundResource(R.drawable.gray_round_corner_regesit);
				nextButton.setClickable(false);
			}
		}
	};

	@Override
	protected void onDestroy() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		// Cancelling stops the pending keyboard task if the screen closes within the 800 ms delay.
		inputFocusTimer.cancel();

		super.onDestroy();
	}

}
