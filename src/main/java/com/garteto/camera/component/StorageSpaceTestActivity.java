/*
 * Test screen for setting the current user's storage quota, where a stored total_storage of 0
 * means unlimited and sets the initial switch and input state. Turning the switch on sends 0 at
 * once, while Done sends the typed megabytes converted to bytes; both go through setStorageLimit,
 * which calls the user service on the executor. On success the new value is saved into the local
 * user, a toast is posted and three transfer queue statuses are updated; on failure only a toast
 * is posted.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.User;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.TransferService;

public class StorageSpaceTestActivity extends BaseActivity implements View.OnClickListener {

	private ToggleButton nolimitSwitch;
	private EditText spaceInput;
	private Button backButton;
	private Button doneButton;

	private UserService userService;
	private User currentUser;

	/**
	 * 无限存储开关监听.
	 */
	private final CompoundButton.OnCheckedChangeListener nolimitListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.switchNolimitSpace:
				// Turning unlimited on sends 0 immediately and locks the input; turning it off
				// only unlocks the input, and nothing is sent until Done is pressed.
				if (isChecked) {
					setStorageLimit(0L);
					spaceInput.setText("");
					spaceInput.setEnabled(false);
					doneButton.setEnabled(false);
				} else {
					spaceInput.setEnabled(true);
					doneButton.setEnabled(true);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_space_test);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		this.userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		this.currentUser = this.userService.getCurrentUser();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		this.nolimitSwitch = (ToggleButton) findViewById(R.id.switchNolimitSpace);
		this.spaceInput = (EditText) findViewById(R.id.editSpace);
		this.backButton = (Button) findViewById(R.id.buttonBack);
		this.doneButton = (Button) findViewById(R.id.buttonDone);

		long totalStorage = this.currentUser.getUserInfo().getTotal_storage();

		if (totalStorage == 0) {
			this.nolimitSwitch.setChecked(true);
			this.spaceInput.setEnabled(false);
			this.doneButton.setEnabled(false);
		} else {
			this.nolimitSwitch.setChecked(false);
			// Stored in bytes, shown in megabytes: 209715200 / 1024 / 1024 = 200, and integer
			// division drops any remainder.
			this.spaceInput.setText(String.valueOf(totalStorage / 1024 / 1024));
			this.spaceInput.setEnabled(true);
			this.doneButton.setEnabled(true);
		}
		// The listener is attached after setChecked above, so opening this screen for an
		// unlimited user does not send 0 again.
		this.nolimitSwitch.setOnCheckedChangeListener(nolimitListener);
		this.backButton.setOnClickListener(this);
		this.doneButton.setOnClickListener(this);
	}

	private void setStorageLimit(final long limit) {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				// The local user is changed only in onSuccess, so a failed call leaves the stored
				// total as it was.
				userService.setTotalStorage(limit, new BindCallback() {

					@Override
					public void onSuccess() {
						currentUser.getUserInfo().setTotal_storage(limit);
						userService.updateUser(currentUser);
						SysaLinManager.getInstance().post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(StorageSpaceTestActivity.this, limit == 0 ? getString(R.string.test_set_no_limit_space_success) : getString(R.string.test_set_storage_space_success), Toast.LENGTH_SHORT).show();
							}
						});

						TransferService transferService = (TransferService) SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
						transferService.updateQueueStatus(2,
								24);
						transferService.updateQueueStatus(12, 24);
						transferService.updateQueueStatus(22,
								24);
					}

					@Override
					public void onError(Throwable error) {
						SysaLinManager.getInstance().post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(StorageSpaceTestActivity.this, limit == 0 ? getString(R.string.test_set_no_limit_space_fail) : getString(R.string.test_set_storage_space_fail),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:
			finish();
			break;
		case R.id.buttonDone:
			String inputSpace = this.spaceInput.getText().toString();
			if (!StringUtils.isEmpty(inputSpace)) {
				long spaceNum;
				try {
					// Non-numeric text, or a number outside the long range, raises
					// NumberFormatException; break leaves the switch without sending anything.
					spaceNum = Long.valueOf(inputSpace);
				} catch (NumberFormatException e) {
					Toast.makeText(StorageSpaceTestActivity.this, getString(R.string.test_input_storage_invalid), Toast.LENGTH_SHORT).show();
					break;
				}
				// Only positive values are sent, as megabytes times 1024 * 1024, e.g. 5 becomes
				// 5242880; 0 is refused here because unlimited is chosen through the switch.
				if (spaceNum > 0) {
					setStorageLimit(spaceNum * 1024 * 1024);
				} else if (spaceNum == 0) {
					Toast.makeText(StorageSpaceTestActivity.this, getString(R.string.test_storage_can_not_be_0), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(StorageSpaceTestActivity.this, getString(R.string.test_input_storage_invalid), Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(StorageSpaceTestActivity.this, getString(R.string.test_input_stoarge_can_not_be_null), Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}
}
