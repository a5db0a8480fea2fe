/*
 * Fetches a watch word for one album from the friend album service using the device location, and
 * shows it one character per text view along with its end time. onResume enables the location
 * tracker, shows a progress dialog and calls requestLocation; onPause disables the tracker and
 * marks the screen paused. With a location, the request runs on the shared executor and its
 * callback posts the view updates; without one, requestLocation tries once more after three
 * seconds and then reports that no location was found. The progress dialog is created once in
 * showProgress and cancelled by whichever path ends the request.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendShowWatchWordActivity extends BaseActivity implements View.OnClickListener{

	private Button backButton;
	private LinearLayout watchWordLayout;
	
	List<TextView> watchWordViews;
	FriendAlbumService albumService;
	
	ProgressDialog progressDialog;
	
	LocationTracker locationProvider;
	/**
	 * Keeps the no-location toast from showing when the retry ends after onPause.
	 */
	private boolean paused;
	/**
	 * Set after the first missing location so the next miss gives up; nothing clears it, so a
	 * later resume without a location gives up at once.
	 */
	private boolean locationRequested;
	String albumId;
	TextView endTimeText;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		Bundle b = getIntent().getExtras();
		// Assumes the extras bundle is present; this album id is sent with every watch word
		// request.
		albumId = b.getString("EXTRAS_ALBUM_ID");
		setContentView(R.layout.activity_friend_show_watch_word);
		setStatusBarColor(
				getResources().getColor(R.color.actionbar));
		albumService = (FriendAlbumService) SysaLinManager.getInstance().getService(
				"FRIEND_ALBUM_SERVICE");
		locationProvider = new LocationTracker(this,
				null);
		initViews();
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.buttonBack){
			finish();
		}
	}
	
	private void initViews(){
		this.backButton = (Button) findViewById(R.id.buttonBack);
		this.endTimeText = (TextView) findViewById(R.id.endTime);
		watchWordLayout = (LinearLayout) findViewById(R.id.layout_watchwords);
		
		this.backButton.setOnClickListener(this);
		
		this.watchWordViews = new ArrayList<TextView>();
		
		// Collects only the TextView children of the layout, in layout order; their count caps how
		// many watch word characters can be shown.
		int childCount = this.watchWordLayout.getChildCount();
		for(int i = 0; i < childCount; i++){
			View childView = this.watchWordLayout.getChildAt(i);
			if(childView instanceof TextView){
				this.watchWordViews.add((TextView) childView);
			}
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		paused = false;
		locationProvider.setEnabled(true);
		// The dialog is shown before the request so each end path of requestLocation can cancel
		// it.
		showProgress();
		requestLocation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		paused = true;
		locationProvider.setEnabled(false);
	}
	
	final void requestLocation(){
		final Location location = this.locationProvider.getLocation();
		if (location != null) {
			// The request runs on the executor. Every view change below is posted back through
			// SysaLinManager.
			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					double alt = location.getAltitude();
					// Longitude goes before latitude in this call.
					albumService.requestWatchWord(albumId, lng , lat ,
							new ResultCallback() {
								@Override
								public void onResult(Object result) {
									WatchWord watchWord = (WatchWord) result;
									// Here this is the anonymous callback, so these calls reach
									// the helper methods declared inside it, not methods of the
									// activity.
									this.showWatchWord(watchWord);
								}

								@Override
								public void onFailure(Object result, Throwable error) {
									WatchWord watchWord = (WatchWord) result;
									this.showError(watchWord, error);
								}

								@Override
								public void onPartial(Object result) {
									WatchWord watchWord = (WatchWord) result;
									this.onLoaded(watchWord);
								}

								public void onLoaded(WatchWord watchWord) {
									
								}
								public void showWatchWord(final WatchWord watchWord) {
									SysaLinManager.getInstance().post(new Runnable() {
										
										@Override
										public void run() {
											
											
		            						// Parses the end time as yyyyMMddHHmmssZ and shows it
		            						// reformatted inside the string resource; a parse
		            						// failure or a null end time lands in the catch and
		            						// hides the end time line instead.
		            						SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssZ");
		            						SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		            						
		            						try {
												Date d = formatter.parse(watchWord.getEndTime());
												FriendShowWatchWordActivity.this.endTimeText.setText(FriendShowWatchWordActivity.this.getString(R.string.family_code_lose_efficacy_after_12_hours, outputFormat.format(d)));
												FriendShowWatchWordActivity.this.endTimeText.setVisibility(View.VISIBLE);
											} catch (Exception e) {
												FriendShowWatchWordActivity.this.endTimeText.setVisibility(View.GONE);
											}
		            						
											String watchWordStr = watchWord.getWatchWord();
											if (!StringUtils.isEmpty(watchWordStr)) {
												char[] watchWordChars = watchWordStr.toCharArray();
					
												// one character per text view, extra characters are dropped
												for (int i = 0; i < watchWordChars.length; i++) {
													if (i < FriendShowWatchWordActivity.this.watchWordViews.size()) {
														FriendShowWatchWordActivity.this.watchWordViews.get(i)
																.setText(String.valueOf(watchWordChars[i]));
													}
												}
											}

											// Once a watch word is shown the tracker is switched
											// off; onResume switches it on again.
											FriendShowWatchWordActivity.this.locationProvider.setEnabled(false);

											
											if (FriendShowWatchWordActivity.this.progressDialog.isShowing()) {
												FriendShowWatchWordActivity.this.progressDialog.cancel();
											}
										}
									});

								}

								public void showError(final WatchWord watchWord, final Throwable error) {
									SysaLinManager
											.getInstance()
											.post(new Runnable() {
												@Override
												public void run() {
													FriendShowWatchWordActivity.this.endTimeText
													.setVisibility(View.GONE);
													
													if (FriendShowWatchWordActivity.this.progressDialog
															.isShowing()) {
														FriendShowWatchWordActivity.this.progressDialog
																.cancel();
													}
													// Every failure is reported as no network
													// connection, whatever the error.
													showToast(getString(R.string.gallery_no_network_connection), Toast.LENGTH_SHORT);
												}
											});
								}
							});
				}
			});
		} else {
			// no location yet: retry once after three seconds, then give up
			if (locationRequested) {

				// Second miss: the dialog is closed, and the toast appears only while the screen
				// is not paused.
				if (this.progressDialog.isShowing()) {
					this.progressDialog.cancel();
				}
				if(!paused){
					showToast(getString(R.string.family_no_location), Toast.LENGTH_SHORT);
				}
				return;
			} else {
				// The retry goes through SysaLinManager after 3 × 1000 ms and calls
				// requestLocation again, which then takes the location branch or the give-up
				// branch.
				SysaLinManager.getInstance().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						requestLocation();
					}
				}, 3 * 1000);
				locationRequested = true;
			}
		}
	}
	
	private void showProgress(){
		// Created once and reused, so repeated resumes show the same dialog; touches outside it do
		// not dismiss it.
		if(this.progressDialog == null){
			this.progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setMessage(getString(R.string.family_getting_password));
			
		}
		this.progressDialog.show();
		
	}
}
