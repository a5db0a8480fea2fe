/*
 * Shows a searching screen for people near the user, for the together album passed in the intent
 * under "BUNDLEKEY_TOGETHER". Three rings pulse outward with staggered starts. While the activity
 * is resumed, location tracking is on and a Timer runs NearbyPeopleRefreshTask every 3000 ms.
 * loadData first sets the tip text and list visibility on the UI thread from the last result. It
 * then reads the current location on the shared executor and asks TogetherService for nearby
 * people. joinAlbum and respondToRequest send an invite or an answer, and on success they rebuild
 * the timer so a refresh runs at once.
 */
package com.garteto.camera.component;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.component.adapter.NearbyPeopleAdapter;
import com.garteto.camera.domain.NearbyPeople;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.User;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.widget.RingView;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.List;
import java.util.Timer;

/**
 * Handles the back button itself and drives the list through NearbyPeopleAdapter.
 */
public class TogetherNearbyPeopleActivity extends BaseActivity implements View.OnClickListener {
	private final String className = this.getClass().getSimpleName();

	private ListView peopleList;
	
	private Button backButton;
	
	private RingView ring1;
	RingView ring2;
	RingView ring3;
	private AnimationSet ring1Animation;
	AnimationSet ring2Animation;
	AnimationSet ring3Animation;
	/**
	 * Current user, fetched once in onCreate; only its icon is used, for the head portrait.
	 */
	private User user;

	private PreferenceStore preferenceService;
	private UserService userService;
	
	private ImageView headPortraitPhoto;
	private FileImageWorker imageLoader;
	
	TextView tipText;
	View listLayout;
	
	/**
	 * Enabled in onResume and disabled in onPause; loadData makes no request while it reports no
	 * location.
	 */
	LocationTracker locationTracker;
	/**
	 * Read from the intent in onCreate and dereferenced in loadData, so the activity must be
	 * started with this extra.
	 */
	TogetherAlbum album;
	
	NearbyPeopleAdapter adapter;
	/**
	 * Last list returned by the service; loadData reads it first to decide between the tip text
	 * and the list.
	 */
	List<NearbyPeople> people;
	TogetherService togetherService;
	
	/**
	 * Non-null only between onResume and onPause; the invite callbacks test it for null so they do
	 * not start refreshes after the screen is paused.
	 */
	Timer timer;
	
	/**
	 * Created while the activity is constructed, so messages run on that thread's looper; 101
	 * starts ring 2 and 102 starts ring 3.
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
		
		// Must run before the adapter and loadHeadPhoto use imageLoader below.
		initImageLoader();
		
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
		togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
		
		user = userService.getCurrentUser();
		
		// The layout has to be set before any findViewById call, or those lookups return null.
		setContentView(R.layout.activity_together_nearby_people); 
		
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		
		adapter = new NearbyPeopleAdapter(this);
		adapter.setImageLoader(imageLoader);
		
		peopleList = (ListView) findViewById(R.id.peopleList);
		peopleList.setAdapter(adapter);
		
		tipText = (TextView) findViewById(R.id.tv_load_tip);
		listLayout = findViewById(R.id.listLayout);
		 
		backButton = (Button)findViewById(R.id.buttonBack);
		ring1 = (RingView)findViewById(R.id.ring1);
		ring2 = (RingView)findViewById(R.id.ring2);
		ring3 = (RingView)findViewById(R.id.ring3);
		
		headPortraitPhoto = (ImageView)findViewById(R.id.headPortraitPhoto);
        
		backButton.setOnClickListener(this);

		// Needs both headPortraitPhoto and imageLoader to be set, which is why it comes after the
		// view lookups.
		loadHeadPhoto(user.getUserInfo().getOper_icon());

		// Each ring gets its own AnimationSet so the three can run out of phase.
		ring1Animation = createRingAnimation();
		ring2Animation = createRingAnimation();
		ring3Animation = createRingAnimation();
		
		locationTracker = new LocationTracker(this, null);
		
		album = (TogetherAlbum)getIntent().getSerializableExtra("BUNDLEKEY_TOGETHER");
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
		
		// Ring 1 starts now, ring 2 at 1000 ms and ring 3 at 2000 ms; with a 3000 ms cycle, the
		// rings stay a third of a cycle apart.
		ring1.startAnimation(ring1Animation);
		handler.sendEmptyMessageDelayed(101, 1000);
		handler.sendEmptyMessageDelayed(102, 2000);
		
		// A cancelled java.util.Timer cannot be scheduled again, so both branches end with a new
		// Timer that runs the task with no delay and then every 3000 ms.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new NearbyPeopleRefreshTask(this), 0, 3000);
		} else {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new NearbyPeopleRefreshTask(this), 0, 3000);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		locationTracker.setEnabled(false);

		// Cancelling and clearing the timer stops the refreshes; the null also tells restartTimer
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
	 * Each ring scales from 1.0 to 4.6 times its size about its centre while alpha falls from 1 to
	 * 0, so it grows and fades; the set's 3000 ms duration is applied to both children.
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
	 * Runs in two phases: a UI update from the previous result, then a background request whose
	 * callbacks store and show the new result.
	 */
	final void loadData() {
		// Runs on the UI thread so it can touch views; it reflects the previous result, so the
		// first call shows the searching tip.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {	
				if (people == null || people.size() == 0) {
					tipText.setText(R.string.together_searching);
					tipText.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);
				} else {
					tipText.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);}
			}
		});
		
		// The location read and service call run off the UI thread on the shared executor.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				final String albumId = album.getRemoteId();
				final String albumName = album.getTitle();
				final String albumTag = album.getDescription();
				final String statusKey = "";
				
				// When this is null, no request is made and the screen keeps its current state
				// until the next call.
				Location location = locationTracker.getLocation();
				
				if (location != null) {
					Log.d("ALICE_DEBUG", "location" + location);
				    final double latitude = location.getLatitude();                      
				    final double longitude = location.getLongitude();  
				    final double altitude = location.getAltitude();
					
					
					// The service takes longitude before latitude, the reverse of the order the
					// values are read above.
					togetherService.nearbyPeople(albumId, albumName, albumTag,
							statusKey, longitude, latitude, altitude,
							new ServiceCallback<List<NearbyPeople>>(){

						// A null or empty result shows the searching tip and leaves the adapter
						// holding its old rows behind the hidden list; otherwise the new list is
						// handed to the adapter.
						@Override
						public void onSuccess(List<NearbyPeople> result) {
							people = result;
							if (people == null || people.size() == 0) {
								tipText.setText(R.string.together_searching);
								tipText.setVisibility(View.VISIBLE);
								listLayout.setVisibility(View.GONE);
							} else {
								tipText.setVisibility(View.GONE);
								listLayout.setVisibility(View.VISIBLE);
								
								people = result;
								adapter.setPeople(people);
							}
						}

						// Shows the network error text and hides the list; people keeps its last
						// value, so the next loadData first shows the state of that last result.
						@Override
						public void onFailure(List<NearbyPeople> reason) {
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
	 * Invites the user with remoteId to this album from the executor; the reply is not shown, only
	 * used to trigger a refresh.
	 */
	public void joinAlbum(final String remoteId) {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				togetherService.nearbyInvite(album.getRemoteId(), remoteId, new ServiceCallback<String>(){

					@Override
					public void onSuccess(String result) {
						restartTimer(result);
					}

					@Override
					public void onFailure(String reason) {
						ignoreResult(reason);
					}

					// Does nothing when paused; otherwise it replaces the timer so the next
					// refresh runs at once and the 3000 ms period restarts from now.
					public void restartTimer(String id) {
						if (timer == null) return;
						timer.cancel();
						timer = new Timer();
						timer.schedule(new NearbyPeopleRefreshTask(TogetherNearbyPeopleActivity.this), 0, 3000);
					}
					
					public void ignoreResult(String id) {
						
					}
				});
			}
		});
	}
	
	/**
	 * Sends state for the request identified by flowId and refreshes at once on success, in the
	 * same way as joinAlbum.
	 */
	public void respondToRequest(final String flowId, final int state) {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				togetherService.processNearbyAsk(flowId, state, new ServiceCallback<Void>(){

					@Override
					public void onSuccess(Void result) {
						restartTimer(result);
					}

					@Override
					public void onFailure(Void reason) {
						ignoreResult(reason);
					}

					public void restartTimer(Void result) {
						if (timer == null) return;
						timer.cancel();
						timer = new Timer();
						timer.schedule(new NearbyPeopleRefreshTask(TogetherNearbyPeopleActivity.this), 0, 3000);
					}
					
					public void ignoreResult(Void result) {
						
					}
				});
			}
		});
	}
	
	/**
	 * A blank value leaves the portrait view as it is.
	 */
	public void loadHeadPhoto(final String iconURL) {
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
