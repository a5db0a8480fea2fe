/*
 * Builds the middle part of registration in one of two layouts, chosen by telMode when the view is
 * created. In phone mode the user picks or types a calling code, which updateCountryCode matches
 * against CountryCodes to show the country name. The user then requests a code through
 * sendVerificationCode and goes on to VerifyCodeFragment with the place, number and code. In email
 * mode the address and both passwords are checked, then passed to registerAccount, which runs a
 * RegisterTask on the shared executor. setTelMode only takes effect the next time onCreateView
 * runs, and messageHandler writes a String it receives into the code input on the main thread.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.constants.CountryCodes;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.service.UserService;

import java.util.Date;

public class RegisterMiddleFragment extends Fragment{
	
	private Button nextButton;
	Button codeButton;
	EditText telInput;
	EditText codeInput;
	private TextView countryText;
	private TextView preCountryText;
	EditText placeInput;
	UserService userService;
	String pendingText;
	Date sentTime;
	//email
	private Button registerButton;
	EditText emailInput;
	EditText password1Input;
	EditText password2Input;
	private Button showHide1Button;
	private Button showHide2Button;
	/**
	 * Created only once, on the first phone-mode view. It is kept when the view is rebuilt and
	 * writes into whichever codeInput the field holds at that time.
	 */
	Handler messageHandler;

	private boolean telMode =true;
	
	public RegisterMiddleFragment(){
		super();
	}
	
	/**
	 * Only stores the flag, so a view that is already built keeps its layout until onCreateView
	 * runs again.
	 */
	public void setTelMode(boolean telMode){
		if(telMode != this.telMode){
			this.telMode = telMode;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup parent, Bundle saveInstance){
		View retView = null;
		
		this.userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		
	if(this.telMode){
		retView = inflater.inflate(R.layout.fragment_tel_middle_register, null);
		
		telInput = (EditText) retView.findViewById(R.id.telInfo);
		codeInput = (EditText) retView.findViewById(R.id.codeInfo);
		codeButton = (Button) retView.findViewById(R.id.codeButton);
		nextButton= (Button)retView.findViewById(R.id.next);
		
		this.countryText = (TextView)retView.findViewById(R.id.country_and_place);
		this.placeInput = (EditText)retView.findViewById(R.id.placeText);
		// Puts the cursor after any prefilled text so typing appends to it.
		CharSequence text =this.placeInput.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length());
		}
		CountryClickListener clickListener = new CountryClickListener(this);
		this.preCountryText = (TextView)retView.findViewById(R.id.preCountry);
		countryText.setOnClickListener(clickListener);
		preCountryText.setOnClickListener(clickListener);
		placeInput.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				Log.d("com.garteto.camera", "keycode = "+keyCode + ",tostring = "+KeyEvent.keyCodeToString(keyCode));
				// Backspace is consumed when the text has one character or none, so that last
				// character cannot be deleted by key. For example, "12" returns false and becomes
				// "1", while "1" returns true and stays.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					String inputText = placeInput.getText().toString();
					if(inputText!=null&&inputText.length()>1){
						return false;
					}
					return true;
				} else {
					return false;
				}
			}

		});
		
		placeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("com.garteto.camera", "changed s = " + s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				Log.d("com.garteto.camera", "before changed s = " + s);
			}
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("com.garteto.camera", "after changed s = " + s);
				// Every edit moves the cursor back to the end and looks the country up again.
				// Setting the selection does not change the text, so this listener is not
				// re-entered.
				CharSequence text =placeInput.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());
				}
				
				String placeNumber = text.toString();
				updateCountryCode(placeNumber);
			}
		});
		
		if(this.messageHandler == null){
			this.messageHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String code = (String)msg.obj;
					codeInput.setText(code);
				}
			};//end handler
		}
		
		codeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The place and number are joined with "|", so "+44" and "12345" are sent as
				// "+44|12345", with bindType true.
				String place = placeInput.getText().toString();
				String telNumber = telInput.getText().toString();
				if(StringUtils.isEmpty(telNumber)){
					showErrorDialog(getResources().getString(R.string.user_please_enter_phone_number));
				}else{
					sendVerificationCode(place+"|"+telNumber,true);
				}
			}//end onclick
		});//end clc
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String errMsg = "";
				

				String place = placeInput.getText().toString();
				String telNumber = telInput.getText().toString();
				String code = codeInput.getText().toString();
				
				// The number is checked before the code, so only the first missing field is
				// reported. The place is not checked here.
				if(StringUtils.isEmpty(telNumber)){
					errMsg = getResources().getString(R.string.user_please_enter_phone_number);
				}else if(StringUtils.isEmpty(code)){
					errMsg = getResources().getString(R.string.user_enter_verification_code);
				}
				
				if(!(StringUtils.isEmpty(errMsg))){
					String msg = errMsg;
					showErrorDialog(msg);
				}else{
					// VerifyCodeFragment gets the three strings under placeCode, telNumber and
					// securityCode. It replaces registerContainer and is added to the back stack,
					// so Back returns to this form.
					VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
					Bundle bundle = new Bundle();
					bundle.putString("placeCode",place);
					bundle.putString("telNumber",telNumber);
					bundle.putString("securityCode",code);
					verifyCodeFragment.setArguments(bundle);
					FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
					transaction.replace(R.id.registerContainer, verifyCodeFragment);
					transaction.addToBackStack(null);
					transaction.commit();
				}//end else
			}//end onclick
		});//end click
	}//end tel
		
		
	if(!(this.telMode)){
			retView = inflater.inflate(R.layout.fragment_email_middle_register, null);

			registerButton = (Button) retView.findViewById(R.id.register);
			emailInput = (EditText) retView.findViewById(R.id.emailInfo);
			password1Input = (EditText) retView.findViewById(R.id.password1);
			password2Input = (EditText) retView.findViewById(R.id.password2);
			showHide1Button = (Button) retView.findViewById(R.id.showOrHideButton1);
			showHide2Button = (Button) retView.findViewById(R.id.showOrHideButton2);
			
			PasswordToggleListener toggleListener = new PasswordToggleListener(this);
			showHide1Button.setOnClickListener(toggleListener);
			showHide2Button.setOnClickListener(toggleListener);
			
			registerButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					String email = emailInput.getText().toString();
					if(StringUtils.isValidEmail(email)){
						String password1 = password1Input.getText().toString();
						String password2 = password2Input.getText().toString();
						
						String msg = "";
						// The checks run in this order: first password empty, shorter than 8,
						// second password empty, mismatch, and only the first failure is shown.
						// For example, "abc" with a blank second field reports the minimum-length
						// message.
						if(password1 == null || "".equals(password1)){
							msg = getResources().getString(R.string.user_please_enter_password);
						}else if(password1.length() < 8){
							msg = getResources().getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters);
						}else if(password2 ==null || "".equals(password2)){
							msg = getResources().getString(R.string.user_comfirm_new_password);
						}else if(!(password2.equals(password1))){
							msg = getResources().getString(R.string.user_the_two_passwords_do_not_match);
						}
						if(!(StringUtils.isEmpty(msg))){
							showErrorDialog(msg);
						}else{
							// The email goes in as the account, with a null second password and
							// password type 0.
							RegisterMiddleFragment.this.registerAccount(email, password1, null,0);
						}//end else
					}else{
						String msg = "";
						if(!(StringUtils.isEmpty(email))){
							
						}
						showErrorDialog(msg);
						return;
					}
				}});//end click
		
		}//end email mode
		return retView;
	}//end on create fragment
		
	@Override
	public void onResume() {
		super.onResume();
		Log.d("com.garteto.camera", "resume executed");
	}
	public void showErrorDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setTitle(getResources().getString(R.string.user_prompt));
		builder.setMessage(msg);
		builder.setPositiveButton(getResources().getString(R.string.user_ok), null);
		builder.show();
	}//end showErrorDialog
	
	/**
	 * Posts ShowStatusRunnable to the UI thread, so it can be called from a background thread, but
	 * only while getActivity() is non-null.
	 */
	public void showStatusOnUi(String message,boolean exitTag){
		this.getActivity().runOnUiThread(new ShowStatusRunnable(this,message,exitTag));
	}//end method

	/**
	 * Each entry is split at its first '+'. The part from '+' onward must equal newCode exactly,
	 * and the trimmed part before it becomes the country. For example, "Name +12" with "+12" shows
	 * "Name". Entries are scanned to the end, so the last match wins, and with no match the
	 * invalid-code string stays. Every entry must contain '+', since an index of -1 would make
	 * substring throw.
	 */
	public void updateCountryCode(String newCode){
		String[] countryCodeWithCountry = CountryCodes.getCountryNames(this.getActivity());
		String country = this.getResources().getString(R.string.user_invalid_country_or_region_code);
		for(String code:countryCodeWithCountry){
			String temp = code.substring(code.indexOf('+'));
			if(newCode.equals(temp)){
				int plusIndex = code.indexOf('+');
				country = code.substring(0,plusIndex);
				country = country.trim();
			}
		}
		
		this.countryText.setText(country);
		
	}//end method updateCountryCode
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only request code 100 with RESULT_OK and extras is handled. Setting placeInput fires the
	    // text watcher, which runs updateCountryCode and may replace the country text just set
	    // with the looked-up name.
	    switch(requestCode) {
	    case 100:
	    	if(resultCode == Activity.RESULT_OK){
		    	Bundle bundle = data.getExtras();
		    	if(bundle != null){
		    		String country = bundle.getString("country");
		    		String code =  bundle.getString("code");
		    		countryText.setText(country);
		    		placeInput.setText(code);
		    	}//end bundle
	    	}//end result
	    }//end switch
	}//end method
	
	public void registerAccount(String accout,String password1,String passwrod2,int passwordType){
		// Registration runs as a RegisterTask on the shared executor, off the main thread.
		RegisterTask registerTask = new RegisterTask(this,accout,password1,passwrod2,passwordType);
		SysaLinManager.getInstance().getExecutor().execute(registerTask);

	}
	
	public void sendVerificationCode(final String telOrEmail,final boolean bindType){
		// The callback is built on the worker thread with this fragment and the target string,
		// then the service is asked to send the code.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable(){
			@Override
			public void run() {
				SendCodeCallback callback = new SendCodeCallback(
					RegisterMiddleFragment.this,telOrEmail);
				userService.sendIdentifyCode(telOrEmail, bindType,callback);
			}});//end run
	}
}
