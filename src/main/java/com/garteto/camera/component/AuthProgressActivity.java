/*
 * Shows the outcome of a login started from an authorization code passed in the launching intent.
 * onCreate hands that code to a LoginTask, looks up the user service, and installs a Handler that
 * reacts to result codes: 1 clears stored chats, shows a success toast and opens the camera
 * entrance screen, while -1 and -2 show a failure toast. Each of these three codes finishes this
 * screen.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

import org.apache.log4j.Logger;

public class AuthProgressActivity extends BaseActivity {
	
	static final Logger logger = Logger.getLogger("AuthProgressActivity");
	
	ProgressDialog progressDialog;
	Handler handler;
	
	UserService userService;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent != null) {
			String authorization_code = intent.getStringExtra("authorization_code");
			// The code is read with getStringExtra, so a missing extra reaches the task as null.
			new LoginTask(this).execute(authorization_code); 			
		}
		
		
		userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Any open progress dialog is cancelled first, whatever the code; a null field is
				// skipped.
				if(progressDialog != null) {
					progressDialog.cancel();
				}
				
				// Codes other than 1, -1 and -2 fall through the switch and leave the screen open.
				switch(msg.what) {
				case 1:
					ContactChatStore chatStore = (ContactChatStore)SysaLinManager.getInstance().getService("FRIEND_SERVICE");
					chatStore.clearChats();										
					
					Toast toast = Toast.makeText(AuthProgressActivity.this, getResources().getString(R.string.user_login_succeeded), Toast.LENGTH_SHORT);
					toast.show();
					
					Intent intent = new Intent(AuthProgressActivity.this, CameraEntranceActivity.class);
					AuthProgressActivity.this.startActivity(intent);
					finish();
					break;
				case -1:
					String errMsg = (String)msg.obj;
					// 给用户提示信息什么的
					toast = Toast.makeText(AuthProgressActivity.this, getResources().getString(R.string.user_login_failed), Toast.LENGTH_SHORT);
					toast.show();
					finish();
					break;
				case -2:
					Throwable ex = (Throwable)msg.obj;
					toast = Toast.makeText(AuthProgressActivity.this, getResources().getString(R.string.user_login_failed), Toast.LENGTH_SHORT);
					toast.show();
					finish();
					break;
				}
			}

		};
		
	};
		
}
