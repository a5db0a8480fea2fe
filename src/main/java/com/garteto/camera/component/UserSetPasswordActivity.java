package com.garteto.camera.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

/**
 * Sets a password for a phone number. Depending on the intent extras, it either links the number
 * to an account or registers a new user.
 */
public class UserSetPasswordActivity extends BaseActivity
{
  Button confirmButton;
  EditText confirmField;
  EditText passwordField;
  ProgressDialog progressDialog;
  String securityCode;
  String telNumber;
  UserService userService;
  private Button backButton;
  private Button showOrHideButton1, showOrHideButton2;
  
  /**
   * placeCode, telNumber and securityCode are filled from the extras only after confirm passes
   * validation.
   */
  String placeCode;



  /**
   * Built at construction, so it is ready when onCreate attaches it to both fields.
   */
  TextWatcher textWatcher = new UserSetPasswordActivity$3(this);
  
  /**
   * phoneKey has the form placeCode|telNumber. The bind runs on the executor.
   */
  public void linkPhoneNumber(String phoneKey, String securityCode, String password)
  {
    SysaLinManager.getInstance().getExecutor().execute(new UserSetPasswordActivity$4(this, phoneKey, securityCode, password));
  }
  
  /**
   * Fetches user info on the executor. On success, chats are cleared and the entrance screen
   * opens.
   */
  final void loadUserInfo()
  {
    SysaLinManager.getInstance().getExecutor().execute(new UserSetPasswordActivity$5(this));
  }
	/**
	 * Runs on the executor; the click handler passes 1 as useTel.
	 */
	public void registerUser(final String userName, final String password, final String securityCode, final int useTel) {		
		SetPasswordRunnable runnable = new SetPasswordRunnable(this, userName, password, securityCode, useTel);
		SysaLinManager.getInstance().getExecutor().execute(runnable);
		
	}
	
  public void showMessage(String message)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getResources().getString(R.string.user_prompt));
    builder.setMessage(message);
    builder.setPositiveButton(getResources().getString(R.string.user_ok), null);
    builder.show();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_setpassword);
	setStatusBarColor(getResources().getColor(R.color.actionbar));
	this.userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    
    this.passwordField = ((EditText)findViewById(R.id.password1));
    this.confirmField = ((EditText)findViewById(R.id.password2));
    this.showOrHideButton1 = (Button)findViewById(R.id.showOrHideButton1);
    this.showOrHideButton2 = (Button)findViewById(R.id.showOrHideButton2);
    SetPasswordVisibilityListener onClickListener = new SetPasswordVisibilityListener(this);
    this.showOrHideButton1.setOnClickListener(onClickListener);
    this.showOrHideButton2.setOnClickListener(onClickListener);
    
    this.confirmButton =  (Button) this.findViewById(R.id.confirmButton);
    
    // setOnClickListener makes the button clickable, so the disable below must follow it.
    confirmButton.setOnClickListener(new UserSetPasswordActivity$1(this));
  	/*  
        * 按钮默认不可点击  
        */
  	confirmButton.setClickable(false);
  	
  	backButton = (Button)this.findViewById(R.id.back);
  	backButton.setOnClickListener(new UserSetPasswordActivity$2(this));
	  	
    passwordField.addTextChangedListener(textWatcher);
	confirmField.addTextChangedListener(textWatcher);
  }
}
