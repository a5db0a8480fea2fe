/*
 * Settings screen for photo backup, backed by UserService. A low-battery toggle maps to one stored
 * flag, while the wifi-only and save-traffic toggles together map onto a single upload network
 * mode. onCreate decodes the stored mode into the two toggles, and one shared listener writes each
 * change back. Turning save-traffic off opens a confirmation dialog: confirm stores mode 2, cancel
 * re-checks the toggle. Two rows open the task and save-space screens, and the back button's label
 * is dropped when it would crowd the title.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.service.UserService;

public class PhotoBackUpSettingActivity extends BaseActivity {

	private Button backButton;
	private TextView settingText;
	/**
	 * Built when the activity is constructed; the local of the same name in onCreate shadows it
	 * there, and the checked listener and dialog callbacks use this field.
	 */
	private UserService cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

	private ToggleButton lowBatteryToggle;
	private boolean lowBatteryBackUp = false;

	private boolean wifiOnly = false;
	private boolean saveTrafficMode = false;
	private ToggleButton wifiToggle;
	private ToggleButton saveToggle;

	private TextView wifiText;
	private TextView saveTrafficText;

	private View uploadTaskView;
	private View saveSpaceView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.layout_back_up_setting);

		backButton = (Button) findViewById(R.id.backButton);
		settingText = (TextView) findViewById(R.id.setting);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		UserService cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

		wifiText = (TextView) findViewById(R.id.tv_wifi);
		saveTrafficText = (TextView) findViewById(R.id.tv_save_traffic);

		lowBatteryBackUp = cameraUserService.isLowBatteryBackUp();
		lowBatteryToggle = (ToggleButton) findViewById(R.id.tb_back_up_low_battery);
		lowBatteryToggle.setChecked(lowBatteryBackUp);
		// Each listener is attached after setChecked, so setting the stored state does not fire it
		// and write the same values back.
		lowBatteryToggle.setOnCheckedChangeListener(checkedChangeListener);

		int updateNetMode = cameraUserService.getUploadNetMode();

		// Mode 0 checks both toggles, mode 1 only save-traffic, and any other value (for example
		// 2) checks neither.
		if (updateNetMode == 0) {
			wifiOnly = true;
			saveTrafficMode = true;
		} else if (updateNetMode == 1) {
			wifiOnly = false;
			saveTrafficMode = true;
		} else {
			wifiOnly = false;
			saveTrafficMode = false;
		}

		wifiToggle = (ToggleButton) findViewById(R.id.tb_back_up_in_wifi);
		wifiToggle.setChecked(wifiOnly);
		wifiToggle.setOnCheckedChangeListener(checkedChangeListener);

		saveToggle = (ToggleButton) findViewById(R.id.tb_to_back_up_save);

		saveToggle.setChecked(saveTrafficMode);
		saveToggle.setOnCheckedChangeListener(checkedChangeListener);
		
		// The save-traffic row and its two divider lines are only relevant when wifi-only is off;
		// the listener hides them again when wifi-only is checked.
		if (!wifiOnly) {
			findViewById(R.id.rl_save_back_up).setVisibility(View.VISIBLE);
			findViewById(R.id.line5).setVisibility(View.VISIBLE);
			findViewById(R.id.line6).setVisibility(View.VISIBLE);
		}

		uploadTaskView = findViewById(R.id.rl_up_load_task);
		uploadTaskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoBackUpSettingActivity.this, TaskActivity.class);
				startActivity(intent);
			}
		});

		saveSpaceView = findViewById(R.id.rl_save_more_space);
		saveSpaceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoBackUpSettingActivity.this, SaveSpaceActivity.class);
				startActivity(intent);
			}
		});

		adjustBackButtonText(getString(R.string.camera_back), getResources().getString(R.string.photo_back_up_setting));

	}

	/**
	 * Clears the back label when twice the back text width plus 25dp, added to the title width,
	 * exceeds the screen width. Example: back text 40px at density 2 gives (40 + 50) * 2 = 180;
	 * with a 500px title on a 640px screen, 680 > 640, so the label is cleared.
	 */
	private void adjustBackButtonText(String backText, String settingText) {
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();

		display.getSize(outSize);
		// get screen density
		float density = getResources().getDisplayMetrics().density;

		int width = outSize.x;
		// to prevent the back button and setting text overlapped, adjust the
		// text of back button
		float textWidth = this.settingText.getPaint().measureText(settingText);
		int backButtonOriginalWidth = (int) this.backButton.getPaint().measureText(backText);
		float backButtonMaxWidth = (backButtonOriginalWidth + 25 * density) * 2;

		if (backButtonMaxWidth + textWidth > width) {
			this.backButton.setText("");
		}
	}

	/**
	 * A single listener for all three toggles, dispatching on the view id; setChecked calls made
	 * inside it can re-enter it for the save toggle.
	 */
	private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.tb_back_up_low_battery:
					cameraUserService.setLowBatteryBackUp(isChecked);
					break;

				case R.id.tb_back_up_in_wifi:
					if (isChecked) {
						wifiText.setText(getString(R.string.back_up_no_traffic));
						findViewById(R.id.rl_save_back_up).setVisibility(View.GONE);
						findViewById(R.id.line5).setVisibility(View.GONE);
						findViewById(R.id.line6).setVisibility(View.GONE);
						// checking the save toggle fires its listener, which sets mode 1,
						// so it is done before the wifi-only mode is stored
						saveTrafficMode = true;
						saveToggle.setChecked(saveTrafficMode);

						// Mode 0 overwrites the mode 1 that the save toggle's listener may have
						// just written.
						cameraUserService.setUploadNetMode(0);
						cameraUserService.setSaveTrafficMode(true);
					} else {
						findViewById(R.id.rl_save_back_up).setVisibility(View.VISIBLE);
						findViewById(R.id.line5).setVisibility(View.VISIBLE);
						findViewById(R.id.line6).setVisibility(View.VISIBLE);
						wifiText.setText(getString(R.string.back_up_no_wifi_consumption));

						// While wifi-only was on, the save toggle was forced checked, so mode 1
						// matches the state it is left in.
						cameraUserService.setUploadNetMode(1);
					}
					break;

				case R.id.tb_to_back_up_save:
					// The flag is stored immediately, but when unchecking, the network mode stays
					// unchanged until the dialog is confirmed.
					cameraUserService.setSaveTrafficMode(isChecked);
					if (isChecked) {
						saveTrafficText.setText(getString(R.string.back_up_save_no_wifi));
						cameraUserService.setUploadNetMode(1);
					} else {
						saveTrafficText.setText(getString(R.string.no_traffic_best));

						showCloseSaveTrafficDialog();
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * The tag lookup keeps a second dialog from being added while one is already showing. On
	 * confirm the toggle is already unchecked, so setChecked(false) fires nothing and only mode 2
	 * is stored. On cancel, re-checking fires the listener, which stores save-traffic true and
	 * mode 1.
	 */
	void showCloseSaveTrafficDialog() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag("AskCloseSaveTrafficDialog");
		if (f == null) {
			CloseSaveTrafficDialog dialog = new CloseSaveTrafficDialog();
			dialog.setOnCloseSaveTrafficListener(new CloseSaveTrafficDialog.OnCloseSaveTrafficListener() {
				@Override
				public void onConfirm() {
					saveToggle.setChecked(false);
					cameraUserService.setUploadNetMode(2);
				}

				@Override
				public void onCancel() {
					saveToggle.setChecked(true);
				}
			});
			Bundle args = new Bundle();
			args.putInt("ARGS_POSITION", 1);
			dialog.setArguments(args);
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(dialog, "AskCloseSaveTrafficDialog");
			// commitAllowingStateLoss lets the dialog be added even if the activity state has
			// already been saved.
			ft.commitAllowingStateLoss();
		}
	}
}
