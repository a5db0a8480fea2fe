/*
 * Shows the user's current head portrait, given in the "icon" extra, and lets them choose a new
 * one from GalleryChooseActivity. The choice goes back to the caller as "result_choose_avatar",
 * along with "CURRENTPAGE" 5. The portrait string is split into a bucket and a resource and loaded
 * into the ImageView by AdaptImageTask on the shared thread pool. Cancel and any gallery result
 * both finish the screen.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.component.fragment.UserInformationFragment;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

public class UserChangeHeadProtraitActivity extends BaseActivity{

	private static final String TAG = UserChangeHeadProtraitActivity.class
			.getSimpleName();
	private Button changeButton;
	private UserService userService;
	private ImageView headPhoto;
	private Button cancelButton;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_head_protrait_display);
		userService = (UserService) SysaLinManager.getInstance().getService(
				"CAMERA_USER_SERVICE");
		user = userService.getCurrentUser();
		headPhoto = (ImageView) findViewById(R.id.headProtraitPhoto);
		changeButton = (Button) findViewById(R.id.changeheadprotraitbtn);
		cancelButton = (Button) findViewById(R.id.cancelbtn);
		String headProtrait = getIntent().getStringExtra("icon");
		loadHeadPortrait(headProtrait);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserChangeHeadProtraitActivity.this,
						GalleryChooseActivity.class);
				intent.putExtra("request_code", 1);
				// Request code 1 is sent both as the "request_code" extra and as the request code
				// of the activity call.
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "i recv data from 相册");
		// Only RESULT_OK passes the chosen avatar back. Any other result still finishes this
		// screen without setting a result, so the result stays as the platform default.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(this, UserInformationFragment.class);
			intent.putExtra("result_choose_avatar",
					data.getStringExtra("result_choose_avatar"));
			intent.putExtra("CURRENTPAGE", 5);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Expects "bucketId|resourceId", split at the first '|': "42|/a/b.jpg" gives bucketId "42" and
	 * resourceId "/a/b.jpg". Without a '|' the bucketId substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public void loadHeadPortrait(String headProtrait) {
		String resourceId = headProtrait
				.substring(headProtrait.indexOf('|') + 1);
		String bucketId = headProtrait.substring(0,
				headProtrait.indexOf('|'));
		AdaptImageTask task = new AdaptImageTask(this, headPhoto, null);
		// The task gets resourceId, bucketId and the ORIGINAL variant code, in that order, all as
		// strings.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resourceId, bucketId,
				Integer.toString(MediaVariant.ORIGINAL.getCode()));
	}
}
