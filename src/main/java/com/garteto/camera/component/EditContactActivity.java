/*
 * Edits one contact passed in the intent. The name is typed in place, the phone number is changed
 * on a separate screen, and the contact can be deleted after a confirmation dialog. The done
 * button is enabled only while the name or the number differs from the stored contact, and this is
 * rechecked on each name edit and when a new number comes back. saveContact pushes changes through
 * the friend service, reloads the contact by the entered number if anything changed, and returns
 * it with RESULT_OK. A successful deletion also finishes with RESULT_OK, without data.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.util.StringUtils;

public class EditContactActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the intent and sent back under the same key; saveContact may replace it with a
	 * freshly loaded copy.
	 */
	private MergedTelNumber contact;

	private ContactChatStore friendService;
	private InputMethodManager inputManager;

	private View backButton;
	private View doneButton;
	private EditText nameEdit;

	private TextView phoneText;
	private View deleteButton;
	private View phoneLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be read before initViews, which fills the fields from it.
		contact = (MergedTelNumber) getIntent().getSerializableExtra(
				"BUNDLEKEY_CONTACT_PHONE");
		friendService = (ContactChatStore) SysaLinManager.getInstance().getService(
				"FRIEND_SERVICE");
		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		initViews();
	}

	public void initViews() {
		setContentView(R.layout.activity_edit_contact);

		setStatusBarColor(this.getResources().getColor(R.color.actionbar));

		backButton = findViewById(R.id.backButton);
		doneButton = findViewById(R.id.buttonDone);
		nameEdit = (EditText) findViewById(R.id.etRemarkName);
		phoneText = (TextView) findViewById(R.id.tvPhoneNumber);
		deleteButton = findViewById(R.id.tvDeleteContact);
		phoneLayout = findViewById(R.id.layoutEditPhoneNumber);

		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		phoneText.setOnClickListener(this);

		nameEdit.setText(contact.toName());
		nameEdit.setSelection(contact.toName().length());

		String phoneNum = contact.getContactNumber();
		phoneText.setText(phoneNum);

		// Contacts of type 1 have no editable phone number
		if (contact.getContactType() == 1) {
			phoneLayout.setVisibility(View.GONE);
		} else {
			phoneLayout.setVisibility(View.VISIBLE);
		}

		nameEdit.addTextChangedListener(nameWatcher);
	}

	/**
	 * Focus is requested at once, but the keyboard is only requested after a 200 ms delay.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 刚刚进来立刻调出软键盘
		nameEdit.requestFocus();
		nameEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				inputManager.showSoftInput(nameEdit, 0);
			}
		}, 200);
	}

	/**
	 * Hides the keyboard on pause so it does not stay up over the next screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		inputManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.buttonDone:
			saveContact();
			break;
		case R.id.tvPhoneNumber: {
			Intent intent = new Intent();
			intent.setClass(this, ContactSetTelNumberActivity.class);

			// The local is the same object as the field, so its stored number is put back once
			// the intent has been sent, for the later comparisons in updateDoneButton and
			// saveContact.
			MergedTelNumber contact = this.contact;
			String storedNumber = contact.getContactNumber();
			contact.setContactNumber(phoneText.getText().toString());
			intent.putExtra("BUNDLEKEY_CONTACT_PHONE", contact);

			// The changed number comes back through onActivityResult under this private request
			// code.
			startActivityForResult(intent, this.REQUEST_CODE_MODIFY_CONTACT_NUMBER);
			contact.setContactNumber(storedNumber);
		}
			break;
		case R.id.tvDeleteContact:
			confirmDelete(contact);
			break;
		default:
			break;
		}
	}

	private TextWatcher nameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			updateDoneButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Disabled only when the name equals the default name and the number is empty or unchanged.
	 * For example, an unchanged name with a new number enables the button, and an unchanged name
	 * with an empty number disables it.
	 */
	private void updateDoneButton() {
		String inputName = nameEdit.getText().toString();
		String inputPhoneNum = phoneText.getText().toString();
		if (inputName.equals(contact.getDefaultName())
				&& (StringUtils.isEmpty(inputPhoneNum) || inputPhoneNum
						.equals(contact.getContactNumber()))) {
			doneButton.setEnabled(false);
		} else {
			doneButton.setEnabled(true);
		}
	}

	/**
	 * The name is updated only when it is non-empty and differs from the default name. An empty
	 * name shows a toast, and the number is still compared and the activity still finishes.
	 */
	private void saveContact() {
		boolean nameChanged = false;
		String inputName = nameEdit.getText().toString();
		String inputPhoneNum = phoneText.getText().toString();

		if (!StringUtils.isEmpty(inputName)) {
			if (!inputName.equals(contact.getDefaultName())) {
				friendService.updateContactName(contact, inputName);
				nameChanged = true;
			}

		} else {
			Toast.makeText(this, getString(R.string.sendphoto_name_can_not_be_null), Toast.LENGTH_SHORT).show();
		}

		boolean phoneChanged = false;
		// Contacts of type 1 skip the number update, matching the hidden phone row.
		if (contact.getContactType() != 1){
			if(!inputPhoneNum.equals(contact.getContactNumber())){
				friendService.updateContactNumber(contact, inputPhoneNum);
				phoneChanged = true;
			}
		}

		// Reloaded by the entered number, so the contact sent back reflects the service's stored
		// state after the updates.
		if (nameChanged || phoneChanged) {
			contact = friendService.getContactByNumber(inputPhoneNum);
		}

		Intent resultIntent = new Intent();
		resultIntent.putExtra("BUNDLEKEY_CONTACT_PHONE",
				contact);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private static final int REQUEST_CODE_MODIFY_CONTACT_NUMBER = 90;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case REQUEST_CODE_MODIFY_CONTACT_NUMBER:
			// A number is applied only on RESULT_OK with data. The done button is rechecked
			// because the name watcher never sees number changes.
			if (resultCode == RESULT_OK && intent != null) {
				String changedNum = intent
						.getStringExtra("BUNDLEKEY_MODIFIED_NUMBER");
				if (phoneText != null) {
					phoneText.setText(changedNum);
					updateDoneButton();
				}
			}
			break;
		}
	}

	/**
	 * On confirmation the contact is deleted through the friend service, and the same dialog turns
	 * into the outcome. On success it becomes a success dialog whose OK button finishes with
	 * RESULT_OK; on failure it becomes an error dialog and the screen stays open.
	 */
	private void confirmDelete(final MergedTelNumber contact) {
		final SweetAlertDialog dialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentText(getString(
				R.string.sendphoto_confirm_delete_contact,
				contact.toName()))
				.setConfirmText(getString(R.string.gallery_delete))
				.setCancelText(getString(R.string.common_cancel))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(final SweetAlertDialog clickedDialog) {
						friendService.deleteContact(contact,new ContactChatStore.FriendServiceCallback() {
									@Override
									public void onFailed(Object result) {
										handleFailure((Boolean) result);
									}

									@Override
									public void onSuccessed(Object result) {
										handleSuccess((Boolean) result);
									}

									public void handleSuccess(final Boolean result) {
										// clickedDialog is the dialog handed to the confirm
										// listener. When it is null, the success path finishes
										// immediately instead of showing a success message.
										if (clickedDialog == null) {
											setResult(RESULT_OK, null);
											finish();
										} else {
											clickedDialog.setCancelable(false);
											clickedDialog.setContentText(
															getString(R.string.gallery_delete_success))
													.setConfirmText(
															getString(R.string.user_ok))
													.showCancelButton(false)
													.setConfirmClickListener(
															new SweetAlertDialog.OnSweetClickListener() {
																@Override
																public void onClick(
																		SweetAlertDialog sweetAlertDialog) {
																	sweetAlertDialog.dismissWithAnimation();
																	setResult(
																			RESULT_OK,
																			null);
																	finish();
																}
															})
													.changeAlertType(
															SweetAlertDialog.SUCCESS_TYPE);
										}
									}

									public void handleFailure(
											final Boolean result) {
										if (clickedDialog == null) {
											Toast.makeText(
													EditContactActivity.this,
													R.string.gallery_delete_failed,
													Toast.LENGTH_SHORT).show();
										} else {
											clickedDialog.setContentText(
													getString(R.string.gallery_delete_failed))
													.setConfirmText(
															getString(R.string.user_ok))
													.showCancelButton(false)
													.changeAlertType(
															SweetAlertDialog.ERROR_TYPE);
										}
									}
								});
					}
				}).show();
	}
}
