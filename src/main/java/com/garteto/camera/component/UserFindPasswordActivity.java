/*
 * Lets a user recover a password by phone number. The dial code is prefilled from the device
 * locale, and the country name follows whatever code is typed or returned from the picker screen.
 * Next turns blue and clickable only while region, phone and code are filled.
 * requestVerificationCode and querySecurityQuestions run UserService calls on the SysaLinManager
 * executor. Their results come back to the UI thread and open either the reset screen or the
 * question screen with the account and typed code.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.constants.CountryCodes;
import com.garteto.camera.constants.CountryInfo;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.domain.dto.user.ResQuestionIdBody.QuestionId;
import com.garteto.camera.service.QuestionIdsCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class UserFindPasswordActivity extends BaseActivity {
	private TextView countryText,preCountryText;
	
	Timer timer;
	
	
	UserService userService;
	
	FindPasswordClickListener clickListener;
	
	EditText regionCodeEdit,phoneEdit,codeEdit;
	private Button backButton;
	Button codeButton,nextButton;
	
	/**
	 * validateInput compares the typed code with this exact string; while it is null, any
	 * non-blank entry counts as wrong.
	 */
	String verificationCode;
	
	Date sendTime;
	
	Handler handler;
	
	ProgressDialog progressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_findpassword);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		clickListener = new FindPasswordClickListener(this);
		countryText = (TextView)findViewById(R.id.country_and_place);
		preCountryText = (TextView)findViewById(R.id.preCountry);
		// One listener instance serves both the country name and its prefix label, so tapping
		// either behaves the same.
		FindPasswordCountryClickListener findCountryListener = new FindPasswordCountryClickListener(this);
		countryText.setOnClickListener(findCountryListener);
		preCountryText.setOnClickListener(findCountryListener);
		regionCodeEdit = (EditText)findViewById(R.id.placeText);
		
		// The locale's dial code is set before setupRegionInput attaches its watcher, so this
		// first setText does not trigger showCountryByCode and the locale's country name stays.
		initCountryFromLocale();
		setupRegionInput();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String code = (String) msg.obj;
			}
		};
		
		phoneEdit = (EditText) findViewById(R.id.telInfo);
		codeEdit = (EditText)findViewById(R.id.telCodeInfo);
		
		phoneEdit.requestFocus();
		// showSoftInput is deferred 800 ms through the handler so it runs after onCreate has
		// returned and the focused phone field is on screen.
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(phoneEdit, 0); 
			}
		}, 800);
		
		codeButton = (Button)findViewById(R.id.telCodeButton);
		codeButton.setOnClickListener(clickListener);
		nextButton = (Button)findViewById(R.id.telNext);
		nextButton.setOnClickListener(clickListener);
		// Next starts unclickable; only textWatcher turns it on.
		nextButton.setClickable(false);
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The region field does not carry this watcher, so editing only the region code does not
		// re-evaluate the Next button.
		phoneEdit.addTextChangedListener(textWatcher);
		codeEdit.addTextChangedListener(textWatcher);
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		public void afterTextChanged(Editable arg0) {
			 String placeEdtTxt = regionCodeEdit.getText().toString();
			 String telnumE = phoneEdit.getText().toString();
			 String code = codeEdit.getText().toString();
			 // The region text must be longer than one character: with phone "1380000" and code
			 // "1234" typed, a region of "8" keeps Next gray and unclickable, while "86" enables
			 // it.
			 if(placeEdtTxt.length() > 1 && !TextUtils.isEmpty(telnumE) && !TextUtils.isEmpty(code)){
				 nextButton.setBackgroundResource(R.drawable.smallblue_circle);
				 nextButton.setClickable(true);
			 }else{
				 nextButton.setBackgroundResource(R.drawable.gray_round_corner_regesit);
				 nextButton.setClickable(false);
			 }
		}
	};

	public void setupRegionInput() {
		regionCodeEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete is swallowed once only one character of the region code is left
				boolean isBack = true;
				// Returning true consumes the delete key so the last region character cannot be
				// erased; any other key, or delete on longer text, returns false and the field
				// handles it normally.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					String str = regionCodeEdit.getText().toString();
					if (str == null || str.length() <= 1) {
						return isBack;
					}
				}
				return false;
			}
		});

		regionCodeEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				CharSequence inputText = regionCodeEdit.getText();
				// The cursor is forced to the end after every change, including programmatic
				// setText from the locale or the picker result.
				if (inputText instanceof Spannable) {
					Spannable spanText = (Spannable) inputText;
					Selection.setSelection(spanText, inputText.length());
				}
				// Every change re-runs the lookup, so a code that matches no country replaces the
				// name with the invalid-code message.
				showCountryByCode(inputText.toString());
			}
		});
	}
	
	private void initCountryFromLocale() {
		// The country code is lowercased with Locale.US so locale-specific case rules cannot
		// change the lookup key. If no country matches, both fields keep their layout values.
		CountryInfo country = CountryCodes.getCountry(Locale.getDefault()
				.getCountry().toLowerCase(Locale.US));
		if (country != null) {
			countryText.setText(getString(country.nameResId));
			regionCodeEdit.setText(country.dialCode);
		}
	}
	
	public void showCountryByCode(String code) {
		CountryInfo country = CountryCodes.getCountryByDialCode(code);
		String countryName = ""; 
		String errorInfo = getResources().getString(R.string.user_invalid_country_or_region_code);
		if (country == null) {
			countryName = errorInfo;
		} else {
			countryName = getString(country.nameResId);
		}
		countryText.setText(countryName);
	}
	
	/**
	 * Checks run in order and only the first failure is shown. A blank phone asks for a number, a
	 * blank code asks for a code, and otherwise the code must equal verificationCode. For example,
	 * "1234" against "1235" shows the invalid-code dialog and returns false.
	 */
	public boolean validateInput(String userName,String password){
		String infoTip = "";
		if(StringUtil.isBlank(userName)){
			infoTip = getResources().getString(R.string.user_enter_phone_number);
		}else{
			if(StringUtil.isBlank(password)){
				infoTip = getResources().getString(R.string.user_enter_verification_code);
			}else if(!TextUtils.equals(password, verificationCode)){
				infoTip = getResources().getString(R.string.user_invalid_verification_code);
			}
		}
		if (!StringUtil.isBlank(infoTip)) {
			showMessageDialog(infoTip);
			return false;
		}
		return true;
	}
	
	public void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.user_prompt));
		builder.setMessage(message);
        // A null listener means OK just dismisses the dialog.
        builder.setPositiveButton(this.getResources().getString(R.string.user_ok),null);
        builder.show();
   }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String countryName = bundle.getString("country");
				String code = bundle.getString("code");
				countryText.setText(countryName);
				// Setting the region text fires the region watcher, which runs showCountryByCode,
				// so the name from the dial-code lookup replaces the country name set just above.
				regionCodeEdit.setText(code);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	public void requestVerificationCode(final String phone,final boolean getVoice) {
		// The service call runs on the executor rather than the UI thread; the callback is built
		// with this activity and the phone number, and getVoice is passed through unchanged.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			public void run() {
				FindPasswordSecurityCodeCallback findSecurityCodeCallback = new FindPasswordSecurityCodeCallback(UserFindPasswordActivity.this, phone);
				userService.sendIdentifyCode(phone, getVoice, findSecurityCodeCallback);
			}
		});
	}
	
	public void querySecurityQuestions(final String mobile) {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			public void run() {
				userService.fetchQuestionIds(mobile,new QuestionIdsCallback() {
					@Override
					public void onSuccess(final List<QuestionId> questionIdList,
							String accessToken) {
						// The callback's thread is not assumed, so every view and dialog change is
						// moved onto the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								if(progressDialog != null)
									progressDialog.cancel();
								int size = questionIdList.size();
								// No questions leads straight to the reset screen; any questions
								// lead to the answer screen. Both get the account as region and
								// phone joined by "|", e.g. region "86" and phone "1380000" give
								// "86|1380000".
								if(size == 0){
									Intent intent = new Intent();
									intent.putExtra("useTel", true);
									intent.putExtra("account", regionCodeEdit.getText().toString() + "|" + phoneEdit.getText().toString());
									intent.putExtra("securitycode", codeEdit.getText().toString());
									intent.setClass(UserFindPasswordActivity.this, UserResetPasswordActivity.class);
									startActivity(intent);
								}else if(size > 0){
									Intent intent = new Intent();
									intent.putExtra("useTel", true);
									intent.putExtra("account", regionCodeEdit.getText().toString() + "|" + phoneEdit.getText().toString());
									intent.putExtra("securitycode", codeEdit.getText().toString());
									intent.setClass(UserFindPasswordActivity.this, AccountAnswerQuestion.class);
									startActivity(intent);
								}
							}
					   });
					}

					@Override
					public void onError(final Throwable tr) {
						runOnUiThread(new Runnable() {
							public void run() {
								if(progressDialog != null)
									progressDialog.cancel();
								String content = getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later);
								// Any error that is not a BaseNetError keeps the network message
								// set above.
								if(tr instanceof BaseNetError){
									// 258: account locked after repeated wrong answers
									if(((BaseNetError)tr).getErrorCode() == 258){
										content = getResources().getString(R.string.user_due_to_the_wrong_answer_3_times_in_a_row__your_account_has_been_locked__please_try_to_retrieve_password_again_in_24_hours);
									}else{
										content = getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later);
									}
								}
								
								// The dialog can be dismissed by back or an outside touch, and its
								// button has no action of its own.
								new CustomAlertDialog(UserFindPasswordActivity.this).build()
								  .setCancelable(true)
								  .setCanceledOnTouchOutside(true)
								  .setMessage(content)
								  .addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
					    				public void onClick(View v) {
					     			}
					      		  }).show();
							}
						});
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {

		// The timer is cancelled and cleared before super.onDestroy so no scheduled task outlives
		// the activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		super.onDestroy();
	}
}
