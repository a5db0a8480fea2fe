/*
 * Shows the shared album passed in the "BUNDLEKEY_TOGETHER" extra and opens the screens that act
 * on it. The creator can open editors for the title and description; any user can open the QR
 * code, the member list or the invite screen, and can leave or dissolve the album. Edits and
 * member changes come back through onActivityResult under request codes 1001 to 1003 and are
 * written into the held album, which is returned with RESULT_OK when the user goes back. The exit
 * button opens a confirm dialog whose positive button runs DisbandTask or ExitTask on the SysaLin
 * executor, and their success callbacks finish with result 1006 or 1007. isCreator is computed
 * once in onCreate and decides both the labels and which task runs.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

public class TogetherInfoActivity extends BaseActivity implements View.OnClickListener {
	private final String simpleName = getClass().getSimpleName();
	private TextView albumNameLabel, introductionLabel, photoCountLabel, creatorLabel, memberCountLabel;
	private View albumNameContainer, introductionContainer, qrCodeContainer, membersContainer;
	private Button backButton, inviteButton, exitButton;

	TogetherService togetherService;
	/**
	 * The working copy of the album. Edits are written into it, the members screen can replace it,
	 * and it is what both back paths return to the caller.
	 */
	TogetherAlbum album;
	private UserService userService;
	private PreferenceStore preferences;
	// 是否是创建者
	boolean isCreator = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Services are fetched by string key from the SysaLinManager registry and cast to the
		// expected type, so a key bound to another type throws ClassCastException here.
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
		togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");

		// Read before any view setup. updateInfo and the lines after it dereference the album
		// without a null check, so the extra must be present.
		album = (TogetherAlbum) getIntent().getSerializableExtra("BUNDLEKEY_TOGETHER");

		setContentView(R.layout.activity_together_info);
		setStatusBarColor(getResources().getColor(R.color.actionbar));

		backButton = (Button) findViewById(R.id.buttonBack);
		inviteButton = (Button) findViewById(R.id.buttonInvite);
		exitButton = (Button) findViewById(R.id.ExitTogether);
		albumNameContainer = findViewById(R.id.albumNameContainer);
		introductionContainer = findViewById(R.id.introductionContainer);
		qrCodeContainer = findViewById(R.id.qrCodeContainer);
		membersContainer = findViewById(R.id.membersContainer);
		albumNameLabel = (TextView) findViewById(R.id.albumNameLabel);
		introductionLabel = (TextView) findViewById(R.id.introductionLabel);
		photoCountLabel = (TextView) findViewById(R.id.photoCountLabel);
		creatorLabel = (TextView) findViewById(R.id.creatorLabel);
		memberCountLabel = (TextView) findViewById(R.id.memberCountLabel);

		albumNameContainer.setOnClickListener(this);
		introductionContainer.setOnClickListener(this);
		backButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		qrCodeContainer.setOnClickListener(this);
		membersContainer.setOnClickListener(this);

		// Must run before the creator branch below and before any click, because the labels, the
		// enabled state and ConfirmClickListener all read this flag.
		isCreator = checkIsCreator();
		updateInfo();

		// The media count is fed into the resource's format string; for example, a count of 12
		// fills the placeholder in together_media_count.
		String photoCountString = getResources().getString(R.string.together_media_count, album.getMeidaCount());
		photoCountLabel.setText(photoCountString);

		// Without a phone number, the creator label keeps whatever text the layout gives it.
		PhoneNumber phone = album.getPhoneNumber();
		if (phone != null) {
			String name = phone.toName();
			creatorLabel.setText(name);
		}

		// Only the creator gets the dissolve label, a trailing arrow on both labels and enabled
		// containers. For everyone else the containers are disabled, so their clicks never reach
		// onClick and the title and description cannot be edited.
		if (isCreator) {
			exitButton.setText(R.string.together_dissolve_album);
			albumNameLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.p_next2x), null);
			introductionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.p_next2x), null);
			albumNameContainer.setEnabled(true);
			introductionContainer.setEnabled(true);
		} else {
			exitButton.setText(R.string.together_exit_album);
			albumNameLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			introductionLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			albumNameContainer.setEnabled(false);
			introductionContainer.setEnabled(false);
		}
	}

	/**
	 * Fills the name, description and member count from the held album. The member count is
	 * formatted the same way as in the 1003 result branch.
	 */
	void updateInfo() {
		albumNameLabel.setText(album.getTitle());
		introductionLabel.setText(album.getDescription());
		String formatString = getResources().getString(R.string.together_share_members_count, album.getMemberCount());
		memberCountLabel.setText(formatString);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These request codes match the ones passed to startActivityForResult in onClick. Results
		// under any other code, and results not equal to RESULT_OK, are ignored.
		switch (requestCode) {
		case 1001:// 修改相册名称
			if (resultCode == RESULT_OK) {
				// Assumes a RESULT_OK result always carries extras; a null data intent would throw
				// here.
				String title = data.getExtras().getString("BUNDLEKEY_TOGETHER_NAME", null);
				// An empty title is rejected and the old one kept. The description branch below
				// rejects only null, so a description can be cleared but a title cannot.
				if (!TextUtils.isEmpty(title)) {
					albumNameLabel.setText(title);
					album.setTitle(title);
				}
			}
			break;

		case 1002:// 修改相册简介
			if (resultCode == RESULT_OK) {
				String description = data.getExtras().getString("BUNDLEKEY_TOGETHER_DESCRIPTION", null);
				if (description != null) {
					introductionLabel.setText(description);
					album.setDescription(description);
				}
			}
			break;
		case 1003:// 查看相册成员
			if (resultCode == RESULT_OK) {
				// Swaps in the album returned by the members screen. That screen sends back the
				// copy it received, so this adds no new fields, and only the member count label is
				// refreshed.
				album = (TogetherAlbum) data.getSerializableExtra("BUNDLEKEY_TOGETHER");
				String formatString = getResources().getString(R.string.together_share_members_count,
						album.getMemberCount());
				memberCountLabel.setText(formatString);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.albumNameContainer:
			Intent editTitle = new Intent(this, TogetherEditInfoActivity.class);
			editTitle.putExtra("BUNDLEKEY_TOGETHER", album);
			// edit_what tells TogetherEditInfoActivity which field to edit: 1 for the title here
			// and 2 for the description below. The request code then routes the reply in
			// onActivityResult.
			editTitle.putExtra("edit_what", 1);
			startActivityForResult(editTitle, 1001);
			break;

		case R.id.introductionContainer:
			Intent editDescription = new Intent(this, TogetherEditInfoActivity.class);
			editDescription.putExtra("BUNDLEKEY_TOGETHER", album);
			editDescription.putExtra("edit_what", 2);
			startActivityForResult(editDescription, 1002);
			break;

		// Returns the possibly edited album with RESULT_OK. onBackPressed does the same, so the
		// caller gets the edits whichever back path is used.
		case R.id.buttonBack:
			Intent result = new Intent();
			result.putExtra("BUNDLEKEY_TOGETHER", album);
			setResult(RESULT_OK, result);
			finish();
			break;

		case R.id.qrCodeContainer:
			Intent qrCodeIntent = new Intent(this, TogetherInfoQrCodeActivity.class);
			// The QR screen receives only the remote id, not the whole album.
			qrCodeIntent.putExtra("BUNDLEKEY_TOGETHER_ALBUM_ID", album.getRemoteId());
			startActivity(qrCodeIntent);
			break;

		case R.id.membersContainer:// 查看相册成员
			Intent membersIntent = new Intent(this, TogetherInfoMembersActivity.class);
			membersIntent.putExtra("BUNDLEKEY_TOGETHER", album);
			startActivityForResult(membersIntent, 1003);
			break;

		// Only the message differs here. The same isCreator flag later decides, in
		// ConfirmClickListener, whether the album is dissolved or the user leaves.
		case R.id.ExitTogether:
			if (isCreator)
				showConfirmDialog(getString(R.string.together_remind_disband));
			else
				showConfirmDialog(getString(R.string.together_remind_exit));
			break;
		case R.id.buttonInvite:
			Intent intent = new Intent(this, TogetherInviteActivity.class);
			intent.putExtra("BUNDLEKEY_TOGETHER", album);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent result = new Intent();
		result.putExtra("BUNDLEKEY_TOGETHER", album);
		setResult(RESULT_OK, result);
		// setResult has to come before super.onBackPressed, which finishes the activity; a result
		// set after that point would not reach the caller.
		super.onBackPressed();
	}

	/**
	 * 检查是否是创建者
	 *
	 */
	private boolean checkIsCreator() {
		// The user counts as creator only when logged in and their operator id equals the album's
		// creator id. No current user gives false, while a user without user info would throw.
		User user = userService.getCurrentUser();
		boolean isCreator = user != null
				&& user.getUserInfo().getOper_id().equals(album.getCreatorId());
		return isCreator;
	}

	/**
	 * 解散相册
	 *
	 */
	void disband(final String albumId) {
		// A null or empty id silently skips the request and gives the user no feedback.
		if (albumId != null && !albumId.isEmpty()) {
			SysaLinManager.getInstance().getExecutor().execute(new DisbandTask(this, albumId));
		}
	}

	/**
	 * 相册成员退出相册
	 *
	 */
	final void exitAlbum(final String albumId) {
		if (albumId != null && !albumId.isEmpty()) {
			SysaLinManager.getInstance().getExecutor().execute(new ExitTask(this, albumId));
		}
	}

	void showToast(String tips) {
		Toast toast = Toast.makeText(this, tips, Toast.LENGTH_LONG);
		toast.show();
	}

	private void showConfirmDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.user_ok), new ConfirmClickListener(this));
		builder.setNegativeButton(getString(R.string.common_cancel), new CancelClickListener(this));
		AlertDialog alertDialog = builder.create();
		// Only taps outside the dialog are blocked; the back key can still cancel it without
		// running either listener.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Executed on the SysaLin executor. Asks the service to dissolve the album with this remote id.
	 */
	static class DisbandTask implements Runnable {

		final String remoteId;

		/**
		 * Holds the activity so the callbacks can reach its service, album, toast and result
		 * methods.
		 */
		final TogetherInfoActivity activity;

		DisbandTask(final TogetherInfoActivity activity, String remoteId) {
			this.activity = activity;
			this.remoteId = remoteId;
		}

		@Override
		public void run() {
			activity.togetherService.disbandTogether(remoteId, new DisbandCallback(this));
		}

		static class DisbandCallback implements ServiceCallback<String> {

			final DisbandTask task;

			DisbandCallback(final DisbandTask task) {
				this.task = task;
			}

			@Override
			public void onSuccess(String t) {
				// The album title is inserted into the success message with String.format.
				String tips = String.format(task.activity.getResources().getString(R.string.together_album_disband_success), task.activity.album.getTitle());
				task.activity.showToast(tips);

				// 返回“解散成功”
				task.activity.setResult(1006);
				// The custom result code 1006 is set without a data intent, so the caller can tell
				// a dissolved album apart from the RESULT_OK that carries the album back.
				task.activity.finish();
			}

			@Override
			public void onFailure(String t) {
				// On failure only a toast is shown and the activity stays open.
				String tips = String.format(task.activity.getResources().getString(R.string.together_album_disband_failed), task.activity.album.getTitle());
				task.activity.showToast(tips);
			}

		}

	}

	/**
	 * Executed on the SysaLin executor. Asks the service to remove the current user from the album with
	 * this remote id.
	 */
	static class ExitTask implements Runnable {

		final String remoteId;

		final TogetherInfoActivity activity;

		ExitTask(final TogetherInfoActivity activity, String remoteId) {
			this.activity = activity;
			this.remoteId = remoteId;
		}

		@Override
		public void run() {
			activity.togetherService.exitTogether(remoteId, new ExitCallback(this));
		}

		static class ExitCallback implements ServiceCallback<String> {

			final ExitTask task;

			ExitCallback(final ExitTask task) {
				this.task = task;
			}

			@Override
			public void onSuccess(String t) {
				// 返回“退出成功”
				task.activity.setResult(1007);
				// Result 1007 is likewise set without data, marking that the user left the album.
				task.activity.finish();
			}

			@Override
			public void onFailure(String t) {
			}

		}

	}

	/**
	 * Reads isCreator and the album's remote id at click time and picks between disband and
	 * exitAlbum.
	 */
	static class ConfirmClickListener implements DialogInterface.OnClickListener {

		final TogetherInfoActivity activity;

		ConfirmClickListener(final TogetherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (activity.isCreator)
				activity.disband(activity.album.getRemoteId());
			else
				activity.exitAlbum(activity.album.getRemoteId());
		}

	}

	/**
	 * Does nothing itself; pressing the negative button just dismisses the dialog, leaving the
	 * album untouched.
	 */
	static class CancelClickListener implements DialogInterface.OnClickListener {

		final TogetherInfoActivity activity;

		CancelClickListener(final TogetherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}

	}
}
