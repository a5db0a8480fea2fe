/*
 * Edits either the name or the description of an existing shared album, as chosen by the
 * "edit_what" extra (1, or a missing extra, means the name). onCreate copies the current title and
 * description from the passed album and shows only the field being edited, filled in and with the
 * cursor at its end. Done writes the edited text over the matching original value. updateAlbum
 * then sends both values through the together service on the shared executor. On success the
 * changed value is returned in a result extra and the screen closes; on failure a toast is shown
 * and the screen stays open.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.util.concurrent.Executor;

public class TogetherEditInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private Button backButton;
	private Button doneButton;
	private EditText nameEdit;
	private EditText descriptionEdit;
	private TogetherAlbum album;
	/**
	 * Starts as the album's title and is replaced by the typed name on done, so it always holds
	 * the name that will be sent.
	 */
	private String originalName;
	/**
	 * Works like originalName for the description. When only the name is edited, this keeps the
	 * album's value, so the service receives the description unchanged.
	 */
	private String originalDescription;
	TogetherService togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
	// 1 edits the name, anything else edits the description
	int editWhat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_together_info_edit);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		titleView = (TextView) findViewById(R.id.textViewTitle);
		backButton = (Button) findViewById(R.id.buttonBack);
		doneButton = (Button) findViewById(R.id.buttonDone);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		descriptionEdit = (EditText) findViewById(R.id.descEdit);

		Intent intent = getIntent();
		album = (TogetherAlbum) intent.getSerializableExtra("BUNDLEKEY_TOGETHER");
		// When no album extra is present, both original values stay null and the edit field starts
		// empty.
		if (album != null) {
			originalName = album.getTitle();
			originalDescription = album.getDescription();
		}
		// Defaults to 1, so callers that omit the extra get the name editor.
		editWhat = intent.getIntExtra("edit_what", 1);
		if (editWhat == 1) {
			titleView.setText(R.string.together_edit_name_title);
			nameEdit.setVisibility(View.VISIBLE);
			descriptionEdit.setVisibility(View.GONE);
			if (!StringUtil.isBlank(originalName)) {
				nameEdit.setText(originalName);
				// Placing the selection at the text length puts the cursor after the last
				// character, for example at 5 for "Party".
				nameEdit.setSelection(originalName.length());
			}
		} else {
			titleView.setText(R.string.together_edit_introduction_title);
			nameEdit.setVisibility(View.GONE);
			descriptionEdit.setVisibility(View.VISIBLE);
			if (!StringUtil.isBlank(originalDescription)) {
				descriptionEdit.setText(originalDescription);
				descriptionEdit.setSelection(originalDescription.length());
			}
		}

		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.buttonBack) {
			finish();
		} else if (arg0.getId() == R.id.buttonDone) {

			if (editWhat == 1) {
				// Only the edited field is overwritten. The other value still holds what the album
				// had, and updateAlbum sends both.
				originalName = nameEdit.getText().toString();
				if (StringUtil.isBlank(originalName)) {
					Toast.makeText(getApplicationContext(), R.string.together_please_input_name,
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				// Descriptions have no blank check, so an empty description is sent as is.
				originalDescription = descriptionEdit.getText().toString();
			}
			// The album's remote id identifies the target; settings and header image are passed as
			// 0 and an empty string on every edit from this screen.
			updateAlbum(album.getRemoteId(), originalName, originalDescription,
					0, "");
		}
	}

	private void updateAlbum(final String togetherId, final String name, final String description,
			final int settings, final String headerImageId) {

		Executor executor = SysaLinManager.getInstance().getExecutor();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				togetherService.modifyTogether(togetherId, name, description, settings,
						headerImageId, new ServiceCallback() {

							@Override
							public void onFailure(Object result) {
								handleEditFailure((Boolean) result);
							}

							@Override
							public void onSuccess(Object result) {
								handleEditSuccess((Boolean) result);
							}

							// Only the edited value is returned, under a key that matches
							// editWhat, so the caller knows which field changed.
							void handleEditSuccess(Boolean result) {
								Intent intent = new Intent();
								if (editWhat == 1) {
									intent.putExtra("BUNDLEKEY_TOGETHER_NAME", name);
								} else {
									intent.putExtra("BUNDLEKEY_TOGETHER_DESCRIPTION", description);
								}
								Toast.makeText(TogetherEditInfoActivity.this.getApplicationContext(),
										R.string.together_album_modify_success, Toast.LENGTH_SHORT).show();
								setResult(Activity.RESULT_OK, intent);
								finish();
							}

							// The Boolean result is not read. The screen stays open so the user
							// can press done again.
							void handleEditFailure(Boolean result) {
								Toast.makeText(TogetherEditInfoActivity.this.getApplicationContext(),
										R.string.together_album_modify_failed, Toast.LENGTH_SHORT).show();
							}
						});

			}
		});
	}
}
