/*
 * Lets the user type a gift code and redeem it through the user service, with a waiting dialog
 * shown while the request runs. A click on the get button reads the input, opens the progress
 * dialog and passes the code to exchangeGiftCode. That method calls the service on the shared
 * executor, and the callback posts a message to the handler: what 1 on success, or -1 with the
 * error. The handler, built in initViews, closes the waiting dialog and shows the outcome on the
 * main thread. The click path, the handler and onDestroy share the progressDialog, dialog and
 * destroyed fields, and initViews must run before any redeem so that handler exists.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.share.UserShareHasGiftActivity;
import com.garteto.camera.widget.CommonDialog;
import com.garteto.camera.widget.DialogBuilder;
import com.garteto.camera.widget.DialogListener;

public class UserGiftCodeExchangeSpaceActivity extends BaseActivity {
	
	private ImageView backButton;
	
	/**输入框*/
	EditText giftCodeInput;
	
	/**领取按钮*/
	private Button getButton;
	
	/**邀请按钮*/
	private TextView inviteButton;
	
	/**对话框*/
	CommonDialog dialog;
	
	/**输入的Gift Code*/
	String giftCode = null;
	
	/**
	 * Looked up in onCreate under "CAMERA_USER_SERVICE" and used from a worker thread in
	 * exchangeGiftCode.
	 */
	UserService userService;
	
	/**显示进度用的对话框*/
	ProgressDialog progressDialog = null;
	/**处理服务完成消息*/
	Handler handler = null;
	/** Set in onDestroy; a result that arrives later shows no dialog. */
	boolean destroyed = false;
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_giftcode_exchange_space);

		this.userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the views are found again, the listeners are reattached and a
		// new handler replaces the previous one.
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The waiting dialog goes with the screen, even while a redeem is still running.
		destroyed = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this.clickListener);
		
		giftCodeInput = (EditText) findViewById(R.id.inputGiftCode);
		
		getButton = (Button) findViewById(R.id.getBtn);
		getButton.setOnClickListener(clickListener);
		
		inviteButton = (TextView) findViewById(R.id.lijiyaoqing);
		inviteButton.setOnClickListener(clickListener);
		
		this.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Any result first closes the waiting dialog, and then the outcome dialog is
				// shown, unless the screen has been left meanwhile.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				if (isFinishing() || destroyed) {
					return;
				}
				// The what values come from exchangeGiftCode: -1 carries the Throwable in obj, 1
				// is success; errors use dialog type 2 and success uses type 1.
				switch (msg.what) {
				case -1:
					Throwable throwable = (Throwable)msg.obj;
					// A message containing "Connection" is replaced by the localized network error
					// text; any other message, null included, is passed as it stands.
					if(throwable.getMessage() != null && throwable.getMessage().contains("Connection")){
						showDialog(2,dialogListener,getResources().getString(R.string.user_network_error__please_check_conection_or_try_again_later));
					}else{
						showDialog(2,dialogListener,throwable.getMessage());
					}
					break;
				case 1:
					showDialog(1,dialogListener,"5G");
					break;
				default:
					break;
				}//end switch
			}
		};//end handler
		
	}//end initViews
	
	/**
	 * Receives the action chosen in a dialog from showDialog: actions 1 and 2 only close it,
	 * action 3 also opens the share screen, and other values do nothing.
	 */
	final DialogListener dialogListener = new DialogListener(){

		@Override
		public void onDialogAction(int dialogAction) {
			switch(dialogAction){
			case 1:
				if(dialog!=null){
					dialog.dismiss();
				}
				break;
			case 2:
				if(dialog!=null){
					dialog.dismiss();
				}
				break;
			case 3:
				if(dialog!=null){
					dialog.dismiss();
				}
				Intent intent = new Intent(UserGiftCodeExchangeSpaceActivity.this,UserShareHasGiftActivity.class);
				startActivity(intent);
			}//end switch
			
		}//end action
	
	};//end class
	
	/**
	 * Each call overwrites the dialog field, so dialogListener only ever dismisses the most
	 * recently shown dialog.
	 */
	final void showDialog(int dialogType,DialogListener listener,String message){
		DialogBuilder builder = new DialogBuilder(this);
		builder.setListener(listener);
		builder.setType(dialogType);
		builder.setMessage(message);
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 兑换礼品码
	 */
	final void exchangeGiftCode(final String giftCode){
		// The service runs off the main thread, so the callbacks touch no views and only post to
		// handler, which was created on the main thread.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				userService.exchangeAwardCode(giftCode, new BindCallback() {
					@Override
					public void onSuccess() {
						Message msg = handler.obtainMessage();
						msg.what=1;
						msg.sendToTarget();
					}
					@Override
					public void onError(Throwable ex) {
						Message msg = handler.obtainMessage();
						msg.what=-1;
						msg.obj=ex;
						msg.sendToTarget();
					}
				});//end userService
			}
		});//end sevice
		
	}//end method exchangeGiftCode
	
	final private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				UserGiftCodeExchangeSpaceActivity.this.finish();
				break;
			case R.id.getBtn:
				giftCode = giftCodeInput.getText().toString();
				// Empty input shows an alert with an empty message and never reaches the service.
				if(StringUtils.isEmpty(giftCode)){
					showAlert("");
				}else{
					// Each click makes a new progress dialog, and the field keeps only the latest
					// one for the handler and onDestroy to close.
					progressDialog = new ProgressDialog(UserGiftCodeExchangeSpaceActivity.this, AlertDialog.THEME_HOLO_LIGHT);
					progressDialog.setMessage(getResources().getString(R.string.user_waiting));
					progressDialog.show();
					exchangeGiftCode(giftCode);
				}
				break;
			case R.id.lijiyaoqing:
				Intent i = new Intent(UserGiftCodeExchangeSpaceActivity.this,UserShareHasGiftActivity.class);
				startActivity(i);
				break;
			default:
				break;
			}
		}};
	
	/**
	 * Neither button has a listener, so both just close the prompt.
	 */
	final void showAlert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.user_prompt));
		builder.setMessage(message);
		builder.setNegativeButton(getResources().getString(R.string.common_cancel), null);
		builder.setPositiveButton(getResources().getString(R.string.user_ok), null);
		builder.show();
	}
}
