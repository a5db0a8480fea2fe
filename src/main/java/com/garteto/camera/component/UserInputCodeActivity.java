/*
 * Submits an invitation code typed by the user to the user service and reports the outcome in a
 * dialog. onCreate sets the layout, looks up the service and calls initViews. initViews wires the
 * back and submit views, trims the back label if the title would not fit, builds the result
 * handler and schedules the keyboard. A submit with a non-blank code shows a progress dialog and
 * hands the code to submitCode, whose executor task posts message 1 or -1 to the handler. The
 * handler closes the progress dialog and shows the success or retry dialog on the UI thread.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.widget.ClearableEditText;
import com.garteto.camera.widget.DialogListener;
import com.garteto.camera.widget.CommonDialog;
import com.sysalin.core.SysaLinManager;

import java.util.Timer;
import java.util.TimerTask;

public class UserInputCodeActivity extends BaseActivity {
	private View backView;
	private TextView titleView;
	private TextView submitView;
	ClearableEditText inviteCodeInput;
	UserService userService;
	CommonDialog waitDialog;
	/**
	 * Runs the one delayed task that opens the soft keyboard after startup; onDestroy cancels it
	 * so a pending task is dropped once the activity goes away.
	 */
	private Timer timer = new Timer();
	ProgressDialog progressDialog = null;
	/**
	 * Created in initViews on the UI thread, so results posted by submitCode from the executor
	 * thread are handled there. A what of 1 means the code was accepted; -1 carries the Throwable
	 * in obj.
	 */
	Handler handler = null;
	private int tick = 0;
	private RelativeLayout rootLayout = null;
	private Button backButton;
	private int retryCount = 0;
	TextView successText;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_code);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		rootLayout = (RelativeLayout)this.findViewById(R.id.rl_root);
		userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		initViews();
	}
	 
	 /**
	  * Drops the back button's label when the title would not fit between two label-sized margins.
	  * The label width plus 25 dp of padding is counted twice, once for each side of a centred
	  * title. At density 3 with a 120 px label, lwidth is 120 + 75 = 195, so a 600 px title needs
	  * 990 px: the label is cleared on a 720 px screen but kept on a 1080 px one.
	  */
	 private void clearIfTooWide(String ltext, String ttext) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size =new Point();
			display.getSize(size);
			float dentity = getResources().getDisplayMetrics().density;				
			int width= size.x; 
			
			float titleWidth = titleView.getPaint().measureText(ttext); 
			
			float lwidth  = (int)backButton.getPaint().measureText(ltext) + dentity*25; 
			
			if(lwidth*2 + titleWidth > width) {
				backButton.setText("");
			}
		}
	 
	public void initViews(){
		backView = this.findViewById(R.id.back);
		backView.setOnClickListener(backClickListener);
		successText = (TextView)this.findViewById(R.id.tv_success);
		inviteCodeInput = (ClearableEditText) findViewById(R.id.et_inpucode);
		submitView = (TextView) findViewById(R.id.tv_submit);
		
		submitView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				String inviteCode = inviteCodeInput.getText().toString();
				// Blank input never reaches the service; the user gets a plain alert instead, and
				// no progress dialog is opened.
				if(StringUtil.isBlank(inviteCode)){
					String alertMessage = UserInputCodeActivity.this.getResources()
							.getString(R.string.user_enter_your_friend_s_invitation_code);
					showAlert(alertMessage);
				}else{
					// Kept in a field so the handler can cancel it when either result message
					// arrives.
					progressDialog = new ProgressDialog(UserInputCodeActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
					progressDialog.setMessage(getResources().getString(R.string.user_waiting));
					progressDialog.show();
					submitCode(inviteCode);
				}
			}
		});
		
		// backButton is the same view as backView (R.id.back). It and titleView must be looked up
		// before clearIfTooWide measures their paints.
		backButton = (Button)this.findViewById(R.id.back);
		titleView = (TextView)this.findViewById(R.id.title);
		 
		clearIfTooWide(getString(R.string.gallery_tab_personal_account), getString(R.string.user_enter_invitation_code));
		
		// Assigned after the submit listener is set, but a click cannot be processed before this
		// runs, since both run on the UI thread during onCreate.
		handler = new Handler(){
			 @Override
			 public void handleMessage(Message msg){
				 super.handleMessage(msg);
				 // Cancelled before handling either result, so the spinner never outlives the
				 // request.
				 if(progressDialog != null)
					 progressDialog.cancel();
				 switch(msg.what){
				 	case 1:
				 		new CustomAlertDialog(UserInputCodeActivity.this).build()
						.setCancelable(true).setCanceledOnTouchOutside(true)
						.setMessage(getResources().getString(R.string.user_invitation_code_executed__you_have_contributed_to_your_friend_s_upgrade))
						.addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						}).show();
				 		break;
				 	case -1:
				 		// On failure the success text is hidden before the retry dialog is shown.
				 		// The Throwable's message may be null, so it is checked before the
				 		// substring test.
				 		successText.setVisibility(View.GONE);
				 		Throwable t = (Throwable)msg.obj;
				 		String message = t.getMessage();
				 		if (message != null && message.contains("Connection")) {
				 			new CustomAlertDialog(UserInputCodeActivity.this).build()
							.setCancelable(true).setCanceledOnTouchOutside(true)
							.setMessage(getResources().getString(R.string.user_invalid_invitation_code__please_try_again))
							.addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
								}
							}).show();
				 		}else {
				 			new CustomAlertDialog(UserInputCodeActivity.this).build()
							.setCancelable(true).setCanceledOnTouchOutside(true)
							.setMessage(getResources().getString(R.string.user_invalid_invitation_code__please_try_again))
							.addButton(getResources().getString(R.string.common_sure), false, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
								}
							}).show();
				 		}
				 		break;	
				 }
			 }
		 };
		 // About one second after setup, the keyboard is requested for the code field. This task
		 // runs on the Timer's own thread, not the UI thread.
		 timer.schedule(new TimerTask(){

				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputManager.showSoftInput(inviteCodeInput,0); 	
				}
				
		},998);
	 }
	 
	@Override
	protected void onResume() {		
		super.onResume();    
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer discards the keyboard task if the activity is destroyed within its
		// delay.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Hides the keyboard through the code field's window token before finishing, so the keyboard
	 * closes along with the screen.
	 */
	private final android.view.View.OnClickListener backClickListener = new android.view.View.OnClickListener(){

		@Override
		public void onClick(View aview) {
			switch(aview.getId()){
				case R.id.back:{
					
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(inviteCodeInput.getApplicationWindowToken(), 0); 
					finish();
					break;
				}
			}
			
		}
		
	};
	
	/**
	 * Runs the exchange on the SysaLinManager executor rather than the UI thread. The BindCallback
	 * touches no views. It turns each outcome into a handler message, which brings the outcome
	 * back to the UI thread.
	 */
	private void submitCode(final String code){
		SysaLinManager.getInstance().getExecutor().execute(new Runnable(){

			@Override
			public void run() {
				userService.exchangeAwardCode(code, new BindCallback(){

						@Override
						public void onSuccess() {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}

						@Override
						public void onError(Throwable t) {
							Message msg = handler.obtainMessage();
							msg.what = -1;
							msg.obj = t;
							msg.sendToTarget();
						}
					
				});
			}
			
		});
	}
	
	/**
	 * Both buttons have null listeners, so either one simply dismisses the dialog.
	 */
	private void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String prompt = getResources().getString(R.string.user_prompt);
		builder.setTitle(prompt);
		builder.setMessage(message);
		String cancel = getResources().getString(R.string.common_cancel);
		builder.setNegativeButton(cancel, null);
		String ok = getResources().getString(R.string.user_ok);
		builder.setPositiveButton(ok, null);
		builder.show();
	}
	
	/**
	 * Action codes 1 and 2 both dismiss waitDialog if one exists; any other code is ignored.
	 */
	private final DialogListener dialogListener = new DialogListener(){
		@Override
		public void onDialogAction(int which) {
			switch(which){
				case 1:
					if(waitDialog != null)
						waitDialog.dismiss();
					break;
				case 2:
					if(waitDialog != null)
						waitDialog.dismiss();
					break;
			}
			
		}
	};
	
	
}
