/*
 * Shows two toggles bound to UserService settings, one for opening the camera at start and one for
 * timed-camera voice, and writes each change straight back to the service. The service is fetched
 * by key in the constructor for the change listener, and again in onCreate to read the starting
 * values. A restore-default dialog turns both toggles on, which saves true for both through the
 * same listener.
 */
package com.garteto.camera.camera.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.CameraPreferences;
import com.garteto.camera.component.BaseActivity;
import com.garteto.camera.component.CustomAlertDialog;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

public class CameraSettingActivity extends BaseActivity{

	UserService userService;
    private CameraPreferences preferenceHelper;
    private SharedPreferences preferences;
    
	ToggleButton cameraToggle;
	ToggleButton voiceToggle;
	private TextView finishButton;
	private TextView restoreDefaultButton;
	
	private boolean cameraOpen = false;
	private boolean unusedFlag = false;
	private boolean voiceOpen = false;
	
	/**
	 * This runs before onCreate, so the field is set before any toggle can fire the listener.
	 */
	public CameraSettingActivity(){
		userService = (UserService) SysaLinManager.getInstance().getService(
				"CAMERA_USER_SERVICE");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.camera_set);
		
		preferenceHelper = new CameraPreferences(this);
        preferences = preferenceHelper.getPreferences();
        
		finishButton = (TextView) findViewById(R.id.tv_finish);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//摄像头
		UserService userService = (UserService) SysaLinManager.getInstance()
				.getService("CAMERA_USER_SERVICE");
		
		// 将摄像头是否打开显示在界面上
		cameraOpen = userService.isStartingOpenCamera();
		cameraToggle = (ToggleButton) findViewById(R.id.tb_open_camera);
		cameraToggle.setChecked(cameraOpen);
		// The checked state is set before the listener is attached, here and for voiceToggle, so
		// showing the stored value does not write it back.
		cameraToggle.setOnCheckedChangeListener(checkedChangeListener);
		//语音
		voiceOpen = userService.isTimingCameraOpenVoice();
		voiceToggle = (ToggleButton) findViewById(R.id.tb_open_voice);
		voiceToggle.setChecked(voiceOpen);
		voiceToggle.setOnCheckedChangeListener(checkedChangeListener);
		
		// 恢复默认
		restoreDefaultButton = (TextView) findViewById(R.id.camera_retore_default);
		restoreDefaultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					new CustomAlertDialog(CameraSettingActivity.this).build()
							.setCancelable(true)
							.setCanceledOnTouchOutside(true)
							.setMessage("")
							.setPositiveButton(getResources().getString(R.string.common_sure), new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									 // setChecked fires the listener only when the state changes,
									 // so a toggle that is already on is not written again.
									 cameraToggle.setChecked(true);
									 voiceToggle.setChecked(true);
								}
							}).show();			
			}
		});
	}
	
	/**
	 * Shared by both toggles and dispatched on view id; any other id is ignored.
	 */
	private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked)
		{
			switch (compoundButton.getId())
			{
				case R.id.tb_open_camera:
					userService.setStartingOpenCamera(isChecked);
					break;
				case R.id.tb_open_voice:
					userService.setTimingCameraOpenVoice(isChecked);
					break;
			}
		}
	};
}
