/*
 * Shows a searching screen that lists nearby together albums instead of people. It uses the same
 * pulsing rings and the same 3000 ms Timer that runs only while resumed. The query sends the
 * current user's nickname, icon and location to TogetherService. The adapter reports row events
 * back through TogetherEventListener. A selected row sends a join request and refreshes at once. A
 * removed row answers an invite with state 1, and on success opens TogetherGalleryActivity with
 * the returned album and closes this screen.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.component.adapter.NearbyTogetherAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.NearbyTogether;
import com.garteto.camera.domain.User;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.together.TogetherEventListener;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.widget.RingView;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.List;
import java.util.Timer;

/**
 * Takes back clicks, row clicks and the adapter's own item events.
 */
public class TogetherNearbyTogetherActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TogetherEventListener {
	private final String className = this.getClass().getSimpleName();

	private ListView togetherList;
	
	private Button backButton;
	
	private RingView ring1;
	RingView ring2;
	RingView ring3;
	private AnimationSet ring1Animation;
	AnimationSet ring2Animation;
	AnimationSet ring3Animation;
	/**
	 * Set once in onCreate and read again on the executor thread in loadData.
	 */
	User user;

	private PreferenceStore preferenceService;
	private UserService userService;
	
	TextView tipText;
	View listLayout;
	
	LocationTracker locationTracker;
	
	NearbyTogetherAdapter adapter;
	/**
	 * Last list returned by the service; loadData reads it first to decide between the tip text
	 * and the list.
	 */
	List<NearbyTogether> togethers;
	TogetherService togetherService;
	
	private ImageView headPortraitPhoto;
	private FileImageWorker imageLoader;
	
	/**
	 * Non-null only between onResume and onPause; the enterAlbum callback tests it so it does not
	 * start refreshes after the screen is paused.
	 */
	Timer timer;

	/**
	 * Starts ring 2 on message 101 and ring 3 on message 102, which onResume posts 1000 ms and
	 * 2000 ms after ring 1 starts.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101){
				ring2.startAnimation(ring2Animation);
			} else if (msg.what == 102){
				ring3.startAnimation(ring3Animation);
			}
			super.handleMessage(msg);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the adapter and loadHeadPhoto use imageLoader.
		initImageLoader();
		
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
		togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
		
		user = userService.getCurrentUser();
		
		setContentView(R.layout.activity_together_nearby_together); 
		
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		
		adapter = new NearbyTogetherAdapter(this, null);
		// Routes the adapter's events to onItemSelected, onItemRemoved and onCancel below.
		adapter.setListener(this);
		adapter.setImageLoader(imageLoader);
		
		togetherList = (ListView) findViewById(R.id.togetherList);
		togetherList.setAdapter(adapter);
		togetherList.setOnItemClickListener(this);
		
		tipText = (TextView) findViewById(R.id.tv_load_tip);
		listLayout = findViewById(R.id.listLayout);
		 
		backButton = (Button)findViewById(R.id.buttonBack);
		ring1 = (RingView)findViewById(R.id.ring1);
		ring2 = (RingView)findViewById(R.id.ring2);
		ring3 = (RingView)findViewById(R.id.ring3);
		
		headPortraitPhoto = (ImageView)findViewById(R.id.headPortraitPhoto);
        
		backButton.setOnClickListener(this);

		// Needs headPortraitPhoto and imageLoader set, so it follows the view lookups.
		loadHeadPhoto(user.getUserInfo().getOper_icon());

		// Each ring gets its own AnimationSet so the three can run out of phase.
		ring1Animation = createRingAnimation();
		ring2Animation = createRingAnimation();
		ring3Animation = createRingAnimation();
		
		// Turned on and off by onResume and onPause; loadData makes no request while it has no
		// location.
		locationTracker = new LocationTracker(this, null);
	}

	private void initImageLoader() {
		FragmentManager fm = getSupportFragmentManager();		
		imageLoader = AlbumUtil.createPortraitLoader(this, fm);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Location is gathered only while the screen is visible.
		locationTracker.setEnabled(true);
		
		ring1.startAnimation(ring1Animation);
		handler.sendEmptyMessageDelayed(101, 1000);
		handler.sendEmptyMessageDelayed(102, 2000);
		
		// A cancelled java.util.Timer cannot be reused, so a new one is always made; its first run
		// has no delay and later runs come every 3000 ms.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new NearbyTogetherRefreshTask(this), 0, 3000);
		} else {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new NearbyTogetherRefreshTask(this), 0, 3000);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		locationTracker.setEnabled(false);

		// Cancelling and clearing the timer stops the refreshes and lets enterAlbum's callback see
		// that the screen is paused.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonBack:
			finish();
			break;
		}
	}
	
	/**
	 * Builds one ring pulse: the ring scales from 1.0 to 4.6 times its size about its centre while
	 * alpha goes from 1 to 0, and the set's 3000 ms duration is applied to both parts.
	 */
	private AnimationSet createRingAnimation() {
		AnimationSet as = new AnimationSet(true);
	    ScaleAnimation sa = new ScaleAnimation(1.0f, 4.6f, 1.0f, 4.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    sa.setDuration(3000); 
	    sa.setRepeatCount(Animation.INFINITE);

	    AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
	    aa.setRepeatCount(Animation.INFINITE);
	    
	    as.setDuration(3000);
	    as.addAnimation(sa);
	    as.addAnimation(aa);
	    
        return as;
	}
	
	/**
	 * Shows the state of the previous result on the UI thread, then requests a new list on the
	 * executor.
	 */
	final void loadData() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {	
				if (togethers == null || togethers.size() == 0) {
					tipText.setText(R.string.together_searching);
					tipText.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);
				} else {
					tipText.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);}
			}
		});
		
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				// The nickname and icon are sent with the position so the service can tell who is
				// searching.
				final String userName = user.getUserInfo().getNickname();
				final String userIcon = user.getUserInfo().getOper_icon();
				
				// With no location yet, nothing is sent and the screen stays as it is until the
				// next call.
				Location location = locationTracker.getLocation();
				
				if (location != null) {
				    final double latitude = location.getLatitude();                      
				    final double longitude = location.getLongitude();  
				    final double altitude = location.getAltitude();
					
					
					// Longitude is passed before latitude, in the order the service expects.
					togetherService.nearbyTogether(userName, userIcon, longitude, latitude, altitude,
							new ServiceCallback<List<NearbyTogether>>(){

						// A null or empty list shows the searching tip and leaves the adapter
						// unchanged; a non-empty list replaces the adapter's rows.
						@Override
						public void onSuccess(List<NearbyTogether> result) {
							togethers = result;
							if (togethers == null || togethers.size() == 0) {
								tipText.setText(R.string.together_searching);
								tipText.setVisibility(View.VISIBLE);
								listLayout.setVisibility(View.GONE);
							} else {
								tipText.setVisibility(View.GONE);
								listLayout.setVisibility(View.VISIBLE);
								
								togethers = result;
								adapter.setTogethers(togethers);
							}
						}

						// Shows the network error text and hides the list; togethers keeps its
						// last value.
						@Override
						public void onFailure(List<NearbyTogether> reason) {
							tipText.setText(R.string.together_network_error);
							tipText.setVisibility(View.VISIBLE);
							listLayout.setVisibility(View.GONE);
						}
						
					});
				}
			}
		});
	}
	
	/**
	 * The row is looked up on the calling thread before the background work starts, so the album
	 * id is fixed even if the list is refreshed meanwhile.
	 */
	private void enterAlbum(int position) {
		final NearbyTogether together = (NearbyTogether) adapter.getItem(position);
		final String albumId = together.getAlbumId();
		
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				togetherService.nearbyAsk(albumId, new ServiceCallback<String>(){

					@Override
					public void onSuccess(String flowId) {
						restartTimer(flowId);
					}

					@Override
					public void onFailure(String flowId) {
						ignoreResult(flowId);
					}

					// Does nothing when paused; otherwise it replaces the timer so the list
					// refreshes at once and the 3000 ms period restarts.
					public void restartTimer(String flowId) {
						if (timer == null) {
							return;
						}
						timer.cancel();
						timer = new Timer();
						timer.schedule(new NearbyTogetherRefreshTask(TogetherNearbyTogetherActivity.this), 0, 3000);
					}
					
					public void ignoreResult(String flowId) {
						
					}
				});
			}
		});
	}
	
	/**
	 * Resolves the row's flow id before going to the executor, then sends state for that flow; a
	 * returned album opens the gallery.
	 */
	private void replyToAsk(int position, final int state) {
		final NearbyTogether together = (NearbyTogether) adapter.getItem(position);
		final String albumId = together.getAlbumId();
		final String flowId = together.getFlowId();
		
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				togetherService.processNearbyInvite(flowId, state, new ServiceCallback<Album>(){

					@Override
					public void onSuccess(Album album) {
						openGallery(album);
					}

					@Override
					public void onFailure(Album album) {
						ignoreResult(album);
					}

					// Sets RESULT_OK for the caller, passes the album under the
					// "BUNDLEKEY_TOGETHER" key and finishes this screen so back does not return to
					// it.
					public void openGallery(Album result) {
						setResult(Activity.RESULT_OK);
						Intent intent = new Intent(TogetherNearbyTogetherActivity.this, TogetherGalleryActivity.class);
						intent.putExtra("BUNDLEKEY_TOGETHER", result);
						startActivity(intent);
						finish();
					}
					
					public void ignoreResult(Album result) {
						
					}
				});
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Reads the clicked row and branches only on the which-album value 2 and its ask state.
		NearbyTogether together = (NearbyTogether) adapter.getItem(position);
		Intent intent;
		
		Log.d("ALICE_DEBUG", "together click 1 = "+together.getAlbumName());

		switch (together.getWhichAlbum()) {
		case 2:
			if (together.getAskState() != 0) {
				if (together.getAskState() == 1) {
					intent = new Intent(this, TogetherGalleryActivity.class);
				} else if (together.getAskState() == 2) {
				}
			}
			break;
		}
	}

	@Override
	public void onItemSelected(int position) {
		enterAlbum(position);
	}

	@Override
	public void onItemRemoved(int position) {
		replyToAsk(position, 1);
	}

	@Override
	public void onCancel() {
		setResult(Activity.RESULT_OK);
	}
	
	public void loadHeadPhoto(final String iconURL) {
		// A blank value leaves the portrait view as it is.
		if (StringUtil.isBlank(iconURL)) return;
		
		// the icon value holds two parts separated by '|'
		String resourceId = iconURL.substring(iconURL.indexOf('|') + 1);
		String bucketId = iconURL.substring(0, iconURL.indexOf('|'));
		// For "p1|abc", resourceId is "abc", bucketId is "p1" and the key is "media_abc_p1_"
		// followed by the ORIGINAL variant code. The value must contain a '|'.
		String variantKey = "media" + "_" + resourceId + "_" + bucketId + "_" + MediaVariant.ORIGINAL.getCode();
		// The built key picks the original-size image for the portrait view.
		imageLoader.loadImage(variantKey, headPortraitPhoto);
	}
}
