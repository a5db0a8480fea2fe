/*
 * Runs the screen that creates a shared album. The done button checks that the typed name is not
 * blank, shows a progress dialog, then calls createAlbum, which passes the name and introduction
 * to the together service on the shared executor. The service callback cancels the dialog in both
 * outcomes. On success it opens the invite screen for the new album, returns RESULT_OK and closes;
 * on failure it shows a toast built from the album in the callback result. Back closes the screen
 * without a request.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.util.concurrent.Executor;

public class TogetherCreateActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private Button doneButton;
	private EditText nameEdit;
	private EditText introductionEdit;
	/**
	 * Looked up by name from the service registry when the instance is built, before onCreate
	 * runs.
	 */
	TogetherService togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_together_create);
		setStatusBarColor(getResources().getColor(R.color.actionbar));

		backButton = (Button) findViewById(R.id.buttonBack);
		doneButton = (Button) findViewById(R.id.buttonDone);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		introductionEdit = (EditText) findViewById(R.id.introductionEdit);

		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
	}

	/**
	 * The dialog and its message are set only on the first call; later calls show the same dialog
	 * with the message from that first call.
	 */
	private void showProgress(String text) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(text);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.buttonBack) {
			finish();
		} else if (arg0.getId() == R.id.buttonDone) {
			String together = nameEdit.getText().toString();
			String introduction = introductionEdit.getText().toString();
			// A name that StringUtil reports blank only produces a toast, so no dialog is shown
			// and no request is sent.
			if (StringUtil.isBlank(together)) {
				Toast.makeText(getApplicationContext(), R.string.together_please_input_name,
						Toast.LENGTH_SHORT).show();
			} else {
				showProgress(getString(R.string.together_creating_together, together));
				createAlbum(together, introduction);
			}
		}
	}

	void createAlbum(final String name, final String description) {
		// onClick already filters blank names, so this guard only matters for other callers; an
		// empty name returns before anything is queued.
		if (name.isEmpty()) {
			return;
		}
		Executor executor = SysaLinManager.getInstance().getExecutor();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// The service call runs on the executor thread and reports through the callback,
				// whose result is cast to TogetherAlbum in both branches.
				togetherService.createAlbum(name, description, 3,
						new ServiceCallback() {

							@Override
							public void onFailure(Object result) {
								handleCreateFailure((TogetherAlbum) result);
							}

							@Override
							public void onSuccess(Object result) {
								handleCreateSuccess((TogetherAlbum) result);
							}

							// The steps run in order: cancel the dialog, open the invite screen
							// with the album and the "new_album" flag, set RESULT_OK so the caller
							// learns an album was created, then finish.
							void handleCreateSuccess(TogetherAlbum together) {
								progressDialog.cancel();
								Intent intent = new Intent(TogetherCreateActivity.this, TogetherInviteActivity.class);
								intent.putExtra("BUNDLEKEY_TOGETHER", together);
								intent.putExtra("new_album", true);
								startActivity(intent);
								setResult(Activity.RESULT_OK);
								finish();
							}

							void handleCreateFailure(TogetherAlbum together) {
								progressDialog.cancel();
								// The failure text is formatted with the title of the album in the
								// result, so the service must pass a TogetherAlbum on failure as
								// well.
								String tips = getResources().getString(R.string.together_album_create_failed, together.getTitle());
								showToast(tips);
							}
						});
			}
		});
	}

	void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
