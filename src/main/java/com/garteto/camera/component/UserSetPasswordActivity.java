/*
 * Handles the final password step of phone sign-up or phone linking. The user types the password
 * twice, and confirm validates it, then reads the intent extras. If a "source" extra is present it
 * links the phone to an account; otherwise it registers a new user. In both cases the phone key is
 * built as placeCode|telNumber, and the work runs on the shared executor. BindCallback
 * implementations post Runnables through SysaLinManager to show results or switch screens.
 * loadUserInfo fetches the profile, clears the chat store and opens the camera entrance screen.
 * progressDialog is shared between the register path and those Runnables.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.NetworkUtil;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

public class UserSetPasswordActivity extends BaseActivity
{
  Button confirmButton;
  EditText confirmField;
  EditText passwordField;
  /**
   * This dialog is created only on the register branch of the confirm click and is null otherwise.
   * That is why the user-info Runnables null-check it before cancelling.
   */
  ProgressDialog progressDialog;
  /**
   * securityCode, telNumber and placeCode are filled from the intent extras at confirm time, not
   * in onCreate.
   */
  String securityCode;
  String telNumber;
  UserService userService;
  private Button backButton;
  private Button showOrHideButton1, showOrHideButton2;
  
  String placeCode;



  TextWatcher textWatcher = new PasswordFieldsWatcher(this);
  
  /**
   * Queues a LinkPhoneTask and returns at once. The outcome is reported later by
   * LinkPhoneCallback.
   */
  public void linkPhoneNumber(String phoneKey, String securityCode, String password)
  {
    SysaLinManager.getInstance().getExecutor().execute(new LinkPhoneTask(this, phoneKey, securityCode, password));
  }
  
  /**
   * Queues a LoadUserInfoTask. Its callback decides whether the entrance screen opens or an error
   * toast appears.
   */
  final void loadUserInfo()
  {
    SysaLinManager.getInstance().getExecutor().execute(new LoadUserInfoTask(this));
  }
	/**
	 * Queues a SetPasswordRunnable with the given values. The confirm click passes useTel as 1.
	 */
	public void registerUser(final String userName, final String password, final String securityCode, final int useTel) {		
		SetPasswordRunnable runnable = new SetPasswordRunnable(this, userName, password, securityCode, useTel);
		SysaLinManager.getInstance().getExecutor().execute(runnable);
		
	}
	
  /**
   * Shows a prompt dialog with a single OK button. The button's listener is null, so tapping it
   * only dismisses the dialog.
   */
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
    
    // The listener is attached before setClickable(false), because attaching a click listener
    // makes the view clickable again.
    confirmButton.setOnClickListener(new ConfirmClickListener(this));
  	/*  
        * 按钮默认不可点击  
        */
  	confirmButton.setClickable(false);
  	
  	backButton = (Button)this.findViewById(R.id.back);
  	backButton.setOnClickListener(new BackClickListener(this));
	  	
    // One watcher serves both fields, so an edit in either re-checks the pair.
    passwordField.addTextChangedListener(textWatcher);
	confirmField.addTextChangedListener(textWatcher);
  }

  static class ConfirmClickListener
    implements View.OnClickListener
  {
    final UserSetPasswordActivity activity;

    ConfirmClickListener(UserSetPasswordActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
  	String password = this.activity.passwordField.getText().toString();
  	String pwdInput = this.activity.confirmField.getText().toString();
  	
  	String msg = "";
  	// Checks run in a fixed order: empty password, shorter than 8 characters, empty confirmation,
  	// then mismatch. For example, "pass1234" with an empty confirmation yields the
  	// confirm-password prompt.
  	if (password != null && !"".equals(password)) {
  		if (password.length() < 8) {
  			msg = this.activity.getResources().getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters);
  		} else if (pwdInput == null || "".equals(pwdInput)) {					
  			msg = this.activity.getResources().getString(R.string.user_comfirm_new_password);
  		} else if (!pwdInput.equals(password)) {
  			msg = this.activity.getResources().getString(R.string.user_the_two_passwords_do_not_match);
  		}
  	} else {
  		msg = this.activity.getResources().getString(R.string.user_please_enter_password);
  	} 
  	
  	
  	if (!StringUtil.isBlank(msg)) {
  		this.activity.showMessage(msg);
  	} else {
  		// The extras are read only after validation passes. The launching intent is expected to
  		// carry them.
  		Bundle extras = this.activity.getIntent().getExtras();
  		activity.placeCode = extras.getString("placeCode");
  		activity.telNumber = extras.getString("telNumber");
  		activity.securityCode = extras.getString("securityCode");
  		Log.d(UserSetPasswordActivity.class.getSimpleName(),"telNumber = --" + activity.telNumber + "--");
  		// Any "source" key, whatever its value, selects linking, and no "source" key selects
  		// registration, but only when a network is active. With no active network, the
  		// register-failed message is shown on either path.
  		if (extras.containsKey("source") && NetworkUtil.hasActiveNetwork()) {
  			// For example, placeCode "1" and telNumber "5550100" give the phone key "1|5550100".
  			activity.linkPhoneNumber(activity.placeCode + "|" + activity.telNumber,
  					activity.securityCode,
  					password);
  		} else if(!extras.containsKey("source") && NetworkUtil.hasActiveNetwork()){
  			// The dialog cannot be cancelled by touch or back, so the user stays blocked while
  			// registration runs. The loadUserInfo Runnables cancel it.
  			activity.progressDialog = new ProgressDialog(activity,ProgressDialog.THEME_HOLO_LIGHT);
  			activity.progressDialog.setCanceledOnTouchOutside(false);
  			activity.progressDialog.setCancelable(false);
  			activity.progressDialog.setMessage(activity.getResources().getString(R.string.user_register));
  			activity.progressDialog.show();
  			activity.registerUser(activity.placeCode + "|" + activity.telNumber ,password, activity.securityCode, 1);
      	} else {
  			this.activity.showMessage(activity.getResources().getString(R.string.user_register_failed));
  		}
  	}
  	  
    }
  }

  static class BackClickListener
    implements View.OnClickListener
  {
    final UserSetPasswordActivity activity;

    BackClickListener(UserSetPasswordActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
      this.activity.finish();
    }
  }

  static class PasswordFieldsWatcher
    implements TextWatcher
  {
    final UserSetPasswordActivity activity;

    PasswordFieldsWatcher(UserSetPasswordActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable editable)
    {
      String password = this.activity.passwordField.getText().toString();
      String confirmPassword = this.activity.confirmField.getText().toString();
      // Only emptiness is checked here. The 8-character minimum and the match test are applied on
      // click.
      if ((!TextUtils.isEmpty(password)) && (!TextUtils.isEmpty(confirmPassword)))
      {
        this.activity.confirmButton.setBackgroundResource(R.drawable.button_blue_circle);
        this.activity.confirmButton.setClickable(true);
        return;
      }
      this.activity.confirmButton.setBackgroundColor(-3355444);
      this.activity.confirmButton.setClickable(false);
    }
    
    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
    
    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
  }

  static class LinkPhoneTask
    implements Runnable
  {
  	final UserSetPasswordActivity activity;
  	  final String phoneKey;
  	  final String securityCode;
  	  final String password;
    /**
     * The second argument is the phone key, placeCode|telNumber.
     */
    LinkPhoneTask(UserSetPasswordActivity activity,
  			final String phoneKey, final String securityCode, final String password)
    {
      this.activity = activity;
      this.phoneKey = phoneKey;
  	this.securityCode = securityCode;
  	this.password = password;
    }
    
    @Override
    public void run()
    {
      // Runs on the executor. The result comes back through LinkPhoneCallback.
      this.activity.userService.bindMailAndPhone("", phoneKey, securityCode, password, new LinkPhoneCallback(this));
    }

    static class LinkPhoneCallback
      implements BindCallback
    {
      final LinkPhoneTask task;

      LinkPhoneCallback(LinkPhoneTask task)
      {
        this.task = task;
      }
      
      @Override
      public void onSuccess()
      {
        // The success toast is posted, but both finish calls run directly in the callback. The
        // registration screen is closed through its static instance, then this activity is closed.
        SysaLinManager.getInstance().post(new ShowLinkSucceeded(this));
        UserRegisterActivity.instance.finish();
        this.task.activity.finish();
      }
      
      @Override
      public void onError(Throwable error)
      {
        // On failure this activity stays open, so the user can retry after the dialog.
        SysaLinManager.getInstance().post(new ShowLinkFailed(this));
      }

      static class ShowLinkSucceeded
        implements Runnable
      {
        final LinkPhoneCallback callback;

        ShowLinkSucceeded(LinkPhoneCallback callback)
        {
          this.callback = callback;
        }
        
        @Override
        public void run()
        {
          // A duration value of 0 is Toast.LENGTH_SHORT.
          Toast.makeText(this.callback.task.activity, this.callback.task.activity.getString(R.string.user_link_to_phone_number_succeeded), 0).show();
        }
      }

      static class ShowLinkFailed
        implements Runnable
      {
        final LinkPhoneCallback callback;

        ShowLinkFailed(LinkPhoneCallback callback)
        {
          this.callback = callback;
        }
        
        @Override
        public void run()
        {
          String text = this.callback.task.activity.getString(R.string.user_link_to_phone_number_failed);
          this.callback.task.activity.showMessage(text);
        }
      }
    }
  }

  static class LoadUserInfoTask
    implements Runnable
  {
    final UserSetPasswordActivity activity;

    LoadUserInfoTask(UserSetPasswordActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void run()
    {
      // Runs on the executor; the result arrives in UserInfoCallback.
      this.activity.userService.fetchUserInfo(new UserInfoCallback(this));
    }

    static class UserInfoCallback
      implements BindCallback
    {
      final LoadUserInfoTask task;

      UserInfoCallback(LoadUserInfoTask task)
      {
        this.task = task;
      }
      
      @Override
      public void onSuccess()
      {
        // The chat store registered under "FRIEND_SERVICE" is cleared before the entrance screen
        // is posted.
        ContactChatStore chatStore = (ContactChatStore)SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        chatStore.clearChats();
        SysaLinManager.getInstance().post(new OpenEntranceScreen(this));
      }
      
      @Override
      public void onError(Throwable error)
      {
        SysaLinManager.getInstance().post(new ShowUserInfoError(this, error));
      }

      static class OpenEntranceScreen
        implements Runnable
      {
        final UserInfoCallback callback;

        OpenEntranceScreen(UserInfoCallback callback)
        {
          this.callback = callback;
        }
        
        
        @Override
        public void run()
        {
          // The dialog exists only if the register branch ran, hence the null check.
          if (this.callback.task.activity.progressDialog != null) {
            this.callback.task.activity.progressDialog.cancel();
          }
          Intent intent = new Intent(this.callback.task.activity, CameraEntranceActivity.class);
          this.callback.task.activity.startActivity(intent);
          // Finishing here keeps this screen out of the back stack behind the entrance screen.
          this.callback.task.activity.finish();
        }
      }

      static class ShowUserInfoError
        implements Runnable
      {
        final UserInfoCallback callback;
        final Throwable error;

        ShowUserInfoError(UserInfoCallback callback, Throwable error)
        {
          this.callback = callback;
          this.error = error;
        }
        
        @Override
        public void run()
        {
          if (this.callback.task.activity.progressDialog != null) {
            this.callback.task.activity.progressDialog.cancel();
          }
          // The toast joins a fixed prefix with the service error's message.
          Toast.makeText(this.callback.task.activity, "获取用户信息失败: " + this.error.getMessage(), 0).show();
        }
      }
    }
  }
}
