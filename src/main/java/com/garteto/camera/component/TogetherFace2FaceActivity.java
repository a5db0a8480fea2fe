/*
 * Shows a four-digit entry screen for a shared album. All four digit fields share this activity as
 * their text watcher, which moves focus between them as the user types or deletes. onCreate also
 * reads the album extra and asks the location manager for a last known position. It tries GPS
 * first and then the network provider, and it catches the SecurityException that is thrown when
 * location permission is missing.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.TogetherAlbum;

import java.util.List;

public class TogetherFace2FaceActivity extends BaseActivity implements TextWatcher {

	private EditText num1Edit;
	private EditText num2Edit;
	private EditText num3Edit;
	private EditText num4Edit;
	private LinearLayout numLayout;
	private TogetherAlbum album;
	private LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		album = (TogetherAlbum) getIntent().getSerializableExtra("BUNDLEKEY_TOGETHER");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		setContentView(R.layout.activity_face_2_face);
		setStatusBarColor(getResources().getColor(R.color.actionbar));

		numLayout = (LinearLayout) findViewById(R.id.num_layout);
		num1Edit = (EditText) findViewById(R.id.num1);
		num2Edit = (EditText) findViewById(R.id.num2);
		num3Edit = (EditText) findViewById(R.id.num3);
		num4Edit = (EditText) findViewById(R.id.num4);
		num1Edit.addTextChangedListener(this);
		num2Edit.addTextChangedListener(this);
		num3Edit.addTextChangedListener(this);
		num4Edit.addTextChangedListener(this);

		List<String> providers = locationManager.getAllProviders();
		// fall back to the network provider when GPS has no last known location
		Location location = null;
		// getLastKnownLocation throws SecurityException when location permission has not been
		// granted; that case is only logged and the screen continues.
		try {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException ex) {
			Log.d("LocationManager", "fail to get last known location, ignore", ex);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// move focus to the next digit after typing, back to the previous one after deleting
		View next;
		// before is 0 when characters were inserted without replacing any. Typing "5" into an
		// empty num2 gives before 0 and count 1, so focus moves right to num3. Deleting that digit
		// gives before 1 and count 0, so focus moves back to num2's left neighbour.
		if (before == 0) {
			next = getCurrentFocus().focusSearch(View.FOCUS_RIGHT);
		} else {
			next = getCurrentFocus().focusSearch(View.FOCUS_LEFT);
		}
		// focusSearch returns null when there is no field in that direction, for example right of
		// num4, and focus then stays where it is.
		if (next != null) {
			next.requestFocus();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
