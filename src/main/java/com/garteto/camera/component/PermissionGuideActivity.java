/*
 * Explains why a permission is blocked and how to grant it, filling guide texts with the app name
 * and a permission name chosen from the intent. The "permission" extra picks the name. The back
 * view closes the screen, and the setting button opens this app's system settings page.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.AppSettingsHelper;

public class PermissionGuideActivity extends BaseActivity {

	private String permissionName;
	private View backView;
	private View settingButton;
	private TextView reasonView;
	private TextView solutionView;
	
	private TextView liftBySystemStep3View;
	private TextView liftBySafeAppStep2View;
	private TextView liftBySafeAppStep3View;
	private TextView liftBySystemStep5View;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.setContentView(R.layout.activity_permission_guide);
		
		Intent intent = this.getIntent();
		if ( intent != null ) {
			String extraPermission = intent.getStringExtra("permission");
			// Only "contact" and "camera" are recognised; any other or absent value leaves
			// permissionName null, and it is still passed to the format strings below.
			if ( "contact".equals(extraPermission) ) {
				permissionName = this.getString(R.string.sendphoto_contacts);
			} else if ( "camera".equals(extraPermission) ) {
				permissionName = this.getString(R.string.gallery_tab_camera);
			}
		}
		
		backView = this.findViewById(R.id.backButton);
		settingButton = this.findViewById(R.id.btnSetPermission);
		reasonView = (TextView)this.findViewById(R.id.tvGuideReason);
		solutionView = (TextView)this.findViewById(R.id.tvSolutionContent);
		
		liftBySystemStep3View = (TextView)this.findViewById(R.id.tvLiftBySystemStep3);
		liftBySafeAppStep2View = (TextView)this.findViewById(R.id.tvLiftBySafeAppStep2);
		liftBySafeAppStep3View = (TextView)this.findViewById(R.id.tvLiftBySafeAppStep3);
		liftBySystemStep5View = (TextView)this.findViewById(R.id.tvLiftBySystemStep5);
		
		
		backView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		settingButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the system settings page for the package named here, where the user can
				// grant the permission.
				AppSettingsHelper.openAppSettings(PermissionGuideActivity.this, "com.telroto.cloudcamera.china");
			}
		});

		// Each text is a resource format string. The reason and step-five texts take only the
		// permission name, and the solution text takes the app name and then the permission name.
		reasonView.setText(this.getString(R.string.permission_guide_reason, permissionName));
		solutionView.setText(this.getString(R.string.permission_solution_content, 
				this.getString(R.string.common_appname),
				permissionName));
		
		liftBySystemStep3View.setText(this.getString(R.string.permission_lift_permission_limit_by_system_step3,
				this.getString(R.string.common_appname)
				));
		liftBySafeAppStep2View.setText(this.getString(R.string.permission_lift_permission_limit_by_safe_app_step2,
				this.getString(R.string.common_appname)));
		// The argument order differs from the solution text, permission name first and app name
		// second, and it must match this string's format placeholders.
		liftBySafeAppStep3View.setText(this.getString(R.string.permission_lift_permission_limit_by_safe_app_step3,
				permissionName, 
				this.getString(R.string.common_appname)));
		liftBySystemStep5View.setText(this.getString(R.string.permission_lift_permission_limit_by_system_step5, 
				permissionName));
	}

}
