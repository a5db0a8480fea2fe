/*
 * Fetches and shows the share password for the album in the "EXTRAS_ALBUM_ID" extra, using the
 * device's current location. onResume turns on location tracking, shows a progress dialog and
 * calls fetchWatchWord. fetchWatchWord either queries ShareAlbumService on the SysaLinManager
 * executor or schedules one retry when no location is known yet. Service results are posted back
 * through SysaLinManager before any view is touched. They fill one text view per password
 * character and an expiry line, and any failure ends in a dialog that finishes the activity.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.service.ShareAlbumService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareShowWatchWordActivity extends BaseActivity implements View.OnClickListener {

	private String albumId;

	private Button backButton;
	private TextView endTimeText;

	private LinearLayout wordsLayout;

	private TextView promptText;
	private ProgressDialog progressDialog;

	private ShareAlbumService albumService;

	private LocationTracker locationProvider;

	private List<TextView> wordViews;

	/**
	 * Set in onPause so that a delayed retry does not open a dialog on a screen that has been
	 * left.
	 */
	private boolean paused;

	/**
	 * Once set it is never cleared here, so a later call with no location goes straight to the
	 * no-location dialog.
	 */
	private boolean retryScheduled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The activity must be started with extras, otherwise getExtras returns null and this line
		// fails.
		albumId = getIntent().getExtras().getString("EXTRAS_ALBUM_ID");

		setContentView(R.layout.activity_family_show_watch_word);

		setStatusBarColor(getResources().getColor(R.color.actionbar));

		this.albumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");

		locationProvider = new LocationTracker(this, null);

		initViews();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.buttonBack) {
			finish();
		}
	}

	private void initViews() {

		backButton = (Button) findViewById(R.id.buttonBack);
		endTimeText = (TextView) findViewById(R.id.endTime);
		wordsLayout = (LinearLayout) findViewById(R.id.layout_watchwords);

		backButton.setOnClickListener(this);

		promptText = (TextView) findViewById(R.id.prompt);

		promptText.setText(getString(R.string.share_create_password_prompt, getString(R.string.common_appname)));

		// Filled in child order, so the first password character goes into the layout's first
		// TextView child; other view types are skipped.
		wordViews = new ArrayList<TextView>();

		int size = wordsLayout.getChildCount();

		for (int i = 0; i < size; i++) {
			View child = wordsLayout.getChildAt(i);
			if (child instanceof TextView) {
				wordViews.add((TextView) child);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		paused = false;

		locationProvider.setEnabled(true);

		// Runs before fetchWatchWord, so progressDialog is never null when the callbacks cancel
		// it.
		showProgress();

		fetchWatchWord();
	}

	@Override
	protected void onPause() {
		super.onPause();

		paused = true;

		locationProvider.setEnabled(false);
	}

	private void fetchWatchWord() {

		final Location loc = locationProvider.getLocation();

		if (loc != null) {

			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

				@Override
				public void run() {

					double latitude = loc.getLatitude();
					double longitude = loc.getLongitude();
					loc.getAltitude();

					// The service takes longitude first, then latitude.
					albumService.getWatchWord(albumId, longitude, latitude,
							new ShareAlbumService.ShareAlbumCallback<WatchWord>() {

								public void onProgress(WatchWord result) {
								}

								@Override
								public void onSuccess(final WatchWord result) {

									SysaLinManager.getInstance().post(new Runnable() {

										@Override
										public void run() {

											// The end time is parsed as a compact timestamp with a
											// zone offset and shown again in local form. Any parse
											// failure, including a null end time, hides the line
											// instead of failing.
											SimpleDateFormat sdfInput = new SimpleDateFormat("yyyyMMddHHmmssZ");

											SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

											try {
												Date inputdate = sdfInput.parse(result.getEndTime());

												endTimeText.setText(getString(R.string.family_code_lose_efficacy_after_12_hours,
														sdfOutput.format(inputdate)));
												endTimeText.setVisibility(View.VISIBLE);

											} catch (Exception ex) {

												endTimeText.setVisibility(View.GONE);
											}

											String word = result.getWatchWord();

											// One character per text view, extra characters are ignored
											if (!StringUtils.isEmpty(word)) {
												char[] wordCharArray = word.toCharArray();

												for (int i = 0; i < wordCharArray.length; i++) {
													if (i < wordViews.size()) {
														wordViews.get(i).setText(String.valueOf(wordCharArray[i]));
													}
												}

											}
											// Tracking is no longer needed once a password is
											// shown; onResume turns it on again.
											locationProvider.setEnabled(false);

											if (progressDialog.isShowing()) {
												progressDialog.cancel();
											}

										}
									});
								}

								@Override
								public void onFailure(WatchWord source, final Throwable failure) {
									SysaLinManager.getInstance().post(new Runnable() {

										@Override
										public void run() {

											endTimeText.setVisibility(View.GONE);

											if (progressDialog.isShowing()) {
												progressDialog.cancel();
											}

											// Both flags are false, so only the dialog button
											// closes it, and closing it finishes the activity.
											showMessageDialog(
													getString(R.string.gallery_no_network_connection),
													false, false, new FinishCallback() {

														@Override
														public void onClose() {
															finish();
														}
													});
										}
									});

								}
							});
				}
			});

		} else {

			// No location yet: retry once after a delay, then give up
			if (retryScheduled) {

				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}

				if (!paused) {

					showMessageDialog(getString(R.string.family_no_location), false, false, new FinishCallback() {

						@Override
						public void onClose() {
							finish();
						}
					});
				}

			} else {

				// Waits 3000 ms and runs fetchWatchWord again; if there is still no location, the
				// branch above gives up.
				SysaLinManager.getInstance().postDelayed(new Runnable() {

					@Override
					public void run() {
						fetchWatchWord();
					}
				}, 3000);

				retryScheduled = true;
			}

		}
	}

	private void showProgress() {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.family_getting_password));
		}

		progressDialog.show();
	}


	/**
	 * Shows the message with one button; closing the dialog in any way tells the callback. The two
	 * flags say whether a touch outside and the back key may close it.
	 */
	private void showMessageDialog(String message, boolean cancelOnTouchOutside, boolean cancelable,
			final FinishCallback callback) {
		// The button is added with a null listener; the dismiss listener handles the close, so the
		// callback runs however the dialog is dismissed.
		CustomAlertDialog dialog = new CustomAlertDialog(this).build();
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.setCancelable(cancelable);
		dialog.setMessage(message);
		dialog.addButton(getString(R.string.family_guide_i_know), true, null);
		dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(android.content.DialogInterface d) {
				callback.onClose();
			}
		});
		dialog.show();
	}
}
