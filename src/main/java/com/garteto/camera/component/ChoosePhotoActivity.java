/*
 * Hosts PhotoPickerFragment and relays its outcome. When a request started from here returns
 * RESULT_OK, the same data goes back to this activity's caller and the activity finishes.
 * ChatActivity reads list_media from that data.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.PhotoPickerFragment;

public class ChoosePhotoActivity extends BaseActivity implements View.OnClickListener {
	PhotoPickerFragment photoPickerFragment = null;
	/**
	 * Stays -1 when the intent has no extras or no request_code entry.
	 */
	private int requestCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photo);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		if (savedInstanceState == null) {
			photoPickerFragment = new PhotoPickerFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, photoPickerFragment).commit();
		}
        Bundle data = getIntent().getExtras();
		
        if (data != null) {
            requestCode = data.getInt("request_code", -1);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each child result with RESULT_OK is forwarded, whatever its request code; other results
		// leave the picker open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		
	}

}
