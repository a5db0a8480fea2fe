/*
 * Runs the camera screen. A horizontal gallery of tabs (an optional shoot-together tab, then
 * family, photo and video) picks a mode, and each selection is posted through the handler to
 * onTabSelected, which calls switchMode. switchMode keeps one mode controller at a time: it reuses
 * the photo controller across the three even states and replaces it with a VideoModule when moving
 * between even and odd states. Lifecycle calls reach that controller in pre and post halves around
 * the superclass calls, and the bound save service is handed to whichever controller is current.
 * The chosen album and family album are saved per user in preferences and reloaded on every
 * resume.
 */
package com.garteto.camera.camera.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.CameraManager;
import com.garteto.camera.camera.CameraHolder;
import com.garteto.camera.camera.CameraListener;
import com.garteto.camera.camera.CameraMode;
import com.garteto.camera.camera.CameraModeController;
import com.garteto.camera.camera.FileSaver;
import com.garteto.camera.camera.GeoLocation;
import com.garteto.camera.camera.MediaSaveService;
import com.garteto.camera.camera.PhotoModeController;
import com.garteto.camera.camera.SaveServiceBinder;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.camera.task.LocationTask;
import com.garteto.camera.component.BaseActivity;
import com.garteto.camera.component.CustomAlertDialog;
import com.garteto.camera.component.FamilyInviteContactActivity;
import com.garteto.camera.component.FamilyMediaViewPagerActivity;
import com.garteto.camera.component.ManageFamilyAlbumActivity;
import com.garteto.camera.component.MediaViewPagerActivity;
import com.garteto.camera.component.MyGallery;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.User;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.lru.ThreadPools;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.stickylistheaders.StickyListHeadersListView;
import com.garteto.camera.util.GeoDistance;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

/**
 * 模式：相机
 */
public class CameraActivity extends BaseActivity implements Observer {

	/**
	 * Bound in onStart and unbound in onStop, so the save service is only available while the
	 * activity is visible; the connection callback delivers it.
	 */
	private void bindMediaService() {
		Intent intent = new Intent(this, MediaSaveService.class);
		bindService(intent, this.mediaServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindMediaService() {
		if(this.mediaServiceConnection != null)
			unbindService(this.mediaServiceConnection);
	}

	/**
	 * Looked up by name when the activity is constructed, before onCreate runs, because onCreate
	 * releases the cache and registers a transfer listener through these services.
	 */
	private MediaSyncManager syncService = (MediaSyncManager) SysaLinManager
			.getInstance().getService("SYNCMOD_SERVICE");
	private StorageCacheService storageCacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
	private TogetherService togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");;
	/**
	 * Starts at 40 MB (41943040 bytes), but initStorageCheck overwrites it with the free space
	 * reported by FileSaver. After onCreate it holds the available bytes, not a limit.
	 */
	private long storageThreshold = 40 * 1024 * 1024;// 留出MB的空间
	TogetherAlbum togetherAlbum;
	private View rootView;
	private CameraOrientationListener orientationListener;
	private Album album;
	private FamilyAlbum familyAlbum;
	private PreferenceStore preferences;
	private UserService userService;
	private UserDataService userDataService;
	private FamilyAlbumService familyService;
	private Button selectAlbumButton;
	private MyGallery gallery;
	private TextView shootTogetherTab;
	private TextView familyTab;
	private TextView photoTab;
	private TextView videoTab;
	ArrayList<TextView> tabViews;
	private TextView photoDot = null;
	private TextView togetherDot = null;
	private TextView videoDot = null;
	
	/**
	 * The page the caller was showing, read from the "currentPage" extra (default 1). It is handed
	 * back in the result when the user leaves by back or by gotoHome.
	 */
	private int startPage = 1;
	
	public int getStartPage() {
		return startPage;
	}
	
	public int getCurrentMode() {
		return this.currentMode;
	}
	
	public void setTogetherAlbum(TogetherAlbum album){
		this.togetherAlbum = album;
	}
	public TogetherAlbum getTogetherAlbum() {
		return this.togetherAlbum;
	}

	/**
	 * The only live mode controller. It stays null until the first switchMode that crosses the
	 * photo/video boundary, so the lifecycle methods null-check it.
	 */
	CameraModeController cameraMode;

	/**
	 * -1 means no mode yet. switchMode counts -1 as a video state, so the first switch to 16, 32
	 * or 64 builds a photo controller.
	 */
	int currentMode = -1;
	// State variables
	int rotation;
	
	/**
	 * 用於界面切換
	 */
	Handler handler = new Handler() {

		// Only message 3 is used, and it carries the gallery position in arg1.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 3:
				int index = (Integer) msg.arg1;
				onTabSelected(index);
				break;
			default:
				break;
			}
		}

	};

	MediaSaveService saveService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Free space is measured first. When 40 MB or less is available, the storage cache is
		// released before anything else is set up.
		this.initStorageCheck();
		if(this.getStorageThreshold() <= 41943040L) {
			this.storageCacheService.releaseCache();
		}
		if(this.getIntent() != null)
			this.togetherAlbum = (TogetherAlbum) this.getIntent().getSerializableExtra("BUNDLEKEY_TOGETHER");
		this.applyFullscreen();
		this.preferences =  (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
		this.userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
		this.familyService =  (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
		this.userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		// Read before the tabs are built, because it decides whether the shoot-together tab exists
		// and therefore sets baseIndex, which shifts every tab position.
		this.togetherEnabled = this.preferences.getBooleanOr("key_together_switcher", false);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		startPage = getIntent().getIntExtra("currentPage", 1);
		this.orientationListener = new CameraOrientationListener(this, this);
		this.setContentView(R.layout.camera);  	
		
		this.rootView = this.findViewById(R.id.camera_app_roots);
		this.container = this.rootView.findViewById(R.id.container);
		this.albumContainer = (ViewGroup) this.container;
		this.tabViews = new ArrayList<TextView>();
		ColorStateList tabTextColor = this.getResources().getColorStateList(R.color.camera_gallery_item_text_color);
		this.shootTogetherTab = new TextView(this);
		this.shootTogetherTab.setText(this.getResources().getString(R.string.gallery_slidemenu_shoot_together));
		this.shootTogetherTab.setTextColor(tabTextColor);
		// Tab order matters: positions are baseIndex + 0 for together, +1 family, +2 photo, +3
		// video. With together disabled baseIndex stays -1, giving family 0, photo 1, video 2;
		// with it enabled they are 1, 2 and 3.
		if(this.togetherEnabled)
			this.tabViews.add(this.shootTogetherTab);
		if(this.togetherEnabled)
			this.baseIndex = 0;
		
		this.selectAlbumButton = (Button) this.rootView.findViewById(R.id.btn_selectablum);
		
		this.familyTab = new TextView(this);
		this.familyTab.setText(this.getResources().getString(R.string.camera_family_label));
		this.familyTab.setTextColor(tabTextColor);
		this.tabViews.add(this.familyTab);
		
		this.photoTab = new TextView(this);
		this.photoTab.setTextColor(tabTextColor);
		this.photoTab.setText(this.getResources().getString(R.string.camera_photo));
		this.videoTab = new TextView(this);
		this.videoTab.setTextColor(tabTextColor);
		this.videoTab.setText(this.getResources().getString(R.string.camera_video));
		this.tabViews.add(this.photoTab);
		this.tabViews.add(this.videoTab);
		
		this.gallery = (MyGallery) this.findViewById(R.id.gl_viewpager);
		this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Pending 3s are removed before posting, so a fast fling through several tabs ends
				// in one onTabSelected for the last position. Posting also defers the mode switch
				// until the gallery's callback returns.
				handler.removeMessages(3);
				Message msg = Message.obtain(handler, 3);
				msg.arg1 = position;
				handler.sendMessage(msg);					
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}			
		});
		GalleryAdapter galleryAdapter = new GalleryAdapter(this, this);
		
		this.gallery.setAdapter(galleryAdapter);	
		
		this.videoDot = (TextView) this.rootView.findViewById(R.id.tv_videodot);
		this.videoDot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dots call switchMode directly and skip onTabSelected, so selectedIndex and
				// the gallery position are not updated by them.
				switchMode(currentMode, 17);
			}
			
		});
		
		this.togetherDot = (TextView) this.rootView.findViewById(R.id.tv_phototogther);
		this.togetherDot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchMode(currentMode, 32);
			}
			
		});
		
		
		this.photoDot = (TextView) this.rootView.findViewById(R.id.tv_photodot);
		this.photoDot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchMode(currentMode, 16);
			}
			
		});
						
		// Registered here and removed in onDestroy.
		this.syncService.addTransferListener(this.mediaListener);
		// handleIntent selects the starting tab and so creates the first mode controller. The tab
		// views and the gallery adapter must exist before it runs.
		this.handleIntent(this.getIntent());
		UnreadCountManager.getInstance().addObserver(this);
		// The share gallery and the guide open the camera for one share album.
		ShareAlbum sharedAlbum = (ShareAlbum) this.getIntent().getSerializableExtra("INTENT_KEY_SHARE_ALBUM");
		if (sharedAlbum != null)
			this.shareAlbum(sharedAlbum);
	}

	/** The frame over the camera that shows a share album (albumContainer is the same frame, filled by shareAlbum). */
	protected View container;
	protected ViewGroup albumContainer;

	/** Shows the share album the camera was opened for; the plain camera shows none. */
	protected void shareAlbum(ShareAlbum album) {
	}

	/** The preview runs: the camera can take pictures now. */
	protected void onCameraReady() {
	}

	/** Makes way for a chooser: the share album frame goes out of sight. */
	protected void hideContainer() {
		container.setVisibility(View.GONE);
	}

	/** A choice was made: the share album frame comes back. */
	protected void refreshViews() {
		container.setVisibility(View.VISIBLE);
	}

	/** The viewer of a share album's media; only the share album camera has one. */
	public void openShareMediaView(String albumId, String mediaId) {
	}

	/** The viewer of an album's media, at the given media. */
	public void openMediaView(String albumId, String mediaId) {
	}

	/** The app's demonstration videos. */
	public void openDemoVideos() {
	}

	/** The album chooser the request asks for. */
	public void showChooseDialog(ChooseRequest chooseRequest) {
	}

	/** The members of the share album on show. */
	public void showViewMembers() {
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		this.bindMediaService();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		this.unbindMediaService();
	}

	/**
	 * Albums are restored before the controller resumes, so it sees the current selection.
	 * preResume runs before the superclass call and postResume after it; onPause mirrors this with
	 * prePause and postPause.
	 */
	protected void onResume() {
		this.restoreSelectedAlbums();
		this.orientationListener.enable();
		if(this.cameraMode != null)
			this.cameraMode.preResume();
		super.onResume();
		if(this.cameraMode != null)
			this.cameraMode.postResume();
	}

	/**
	 * Full-screen flags are applied again when the activity restarts after being stopped.
	 */
	protected void onRestart() {
		super.onRestart();
		this.applyFullscreen();
	}

	protected void onPause() {
		this.orientationListener.disable();
		if(this.cameraMode != null)
			this.cameraMode.prePause();
		super.onPause();
		if(this.cameraMode != null)
			this.cameraMode.postPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.syncService.removeTransferListener(this.mediaListener);
		UnreadCountManager.getInstance().deleteObserver(this);
	}

	/**
	 * onServiceConnected attaches the service to the current controller, and switchMode attaches
	 * it to any controller created later. Either way the service reaches the controller, whichever
	 * happens first.
	 */
	private ServiceConnection mediaServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			CameraActivity.this.saveService = ((SaveServiceBinder) service).getService();
			if(cameraMode != null) {
				cameraMode.attachSaveService(CameraActivity.this.saveService);
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The service's listener is cleared before the reference is dropped.
			if(CameraActivity.this.saveService != null) {
				CameraActivity.this.saveService.setListener(null);
				CameraActivity.this.saveService = null;
			}
		}
	};
	
	/**
	 * Each callback forwards to a handle method with the same parameters.
	 */
	private TransferCallback<Media> mediaListener = new TransferCallback<Media>() {

		@Override
		public void onStateChanged(Media t, int state) {
			this.handleStateChanged(t, state);
		}

		@Override
		public void onProgress(Media t, int state, int percents, long speedBytes) {
			this.handleProgress(t, state, percents, speedBytes);
		}

		@Override
		public void onTransferSuccess(Media t, int state, int percents, long speedBytes) {
			this.handleTransferSuccess(t, state, percents, speedBytes);
		}

		@Override
		public void onTransferError(Media t, int state, int percents, long speedBytes) {
			this.handleTransferError(t, state, percents, speedBytes);
		}
		
		public void handleStateChanged(Media t, int state) {
			// State 13 only matters when a together album is set and the media has a non-empty
			// remote id.
			if(state == 13) {
				String familyId = t.getRemoteId();
				if(CameraActivity.this.togetherAlbum != null && !TextUtils.isEmpty(familyId)) {
					List<String> mediaIdList = new ArrayList<String>();
					mediaIdList.add(familyId);
				}
			}
		}
		
		public void handleProgress(Media userData, int state, int percents, long speedBytes) {
			
		}
		
		public void handleTransferSuccess(Media userData, int state, int percents, long speedBytes) {
			
		}
		
		public void handleTransferError(Media userData, int state, int percents, long speedBytes) {
			
		}

		/** The camera shows no transfer totals. */
		@Override
		public void onQueueStateChanged(UploadQueueState state) {
		}
	};
	

	// states: 32 together, 64 family, 16 photo, 17 video; odd states use the video module
	public void switchMode(int oldMode, int state) {
		// Asking for the current state again does nothing. currentMode is updated before any
		// controller work.
		if (oldMode == state)
			return;
		this.currentMode = state;
		// Index 0 means the photo controller and 1 the video controller, taken from the low bit:
		// 16, 32 and 64 are even, 17 is odd, and -1 counts as video. Example: 16 to 64 gives 0 and
		// 0, so the photo controller just transitions; 64 to 17 gives 0 and 1, so the camera is
		// released and a VideoModule replaces it.
		int oldModeIndex = 0;
		int modeIndex = 0;
		if(oldMode == -1) {
			oldModeIndex = 1;
		} else if((oldMode & 1) == 1) {
			oldModeIndex = 1;
		}
		
		if ((state & 1) == 1) {
			modeIndex = 1;
		}

		// Photo-to-photo path: the controller stays and only transition(oldMode, state) changes
		// its behaviour. The select-album button is shown for 32 and hidden when leaving 32.
		if (modeIndex == 0 && oldModeIndex == modeIndex) {
			if (32 == state) {
				this.selectAlbumButton.setVisibility(View.VISIBLE);
				PhotoModeController module = (PhotoModeController) this.cameraMode;
				if (module == null) {
					module = new PhotoModeController();
					this.cameraMode.setState(1);
				}
				module.transition(oldMode, 32);
			} else if(64 == state) {
				PhotoModeController module = (PhotoModeController) this.cameraMode;
				if (module == null) {
					module = new PhotoModeController();
					this.cameraMode.setState(1);
				}
				module.transition(oldMode, 64);
			} else if(16 == state) {
				PhotoModeController module = (PhotoModeController) this.cameraMode;
				if (module == null) {
					module = new PhotoModeController();
					this.cameraMode.setState(1);
				}
				module.transition(oldMode, 16);
			}

			if(32 == oldMode) {
				StickyListHeadersListView localListView = (StickyListHeadersListView) this.findViewById(R.id.list);
				if (localListView != null)
					localListView.setVisibility(View.GONE);
				this.selectAlbumButton.setVisibility(View.GONE);
			}
						
			return;
		}

		// Crossing between photo and video: the old controller's state is carried over, and the
		// shared camera is released before detach so the new controller can open it. The new
		// controller gets the current rotation and, if bound, the save service.
		if (oldModeIndex != modeIndex) {
			int lastState = 0;
			if (this.cameraMode != null) {
				lastState = this.cameraMode.getState();
				CameraHolder.getInstance().release();
				detachMode(this.cameraMode);
			}

			if (modeIndex == 0) {
				this.cameraMode = new PhotoModeController();
				this.cameraMode.setState(lastState);
				attachMode(this.cameraMode);
				this.cameraMode.setRotation(this.rotation);
				if(this.saveService != null) {
					this.cameraMode.attachSaveService(this.saveService);
				}
			} else {
				this.cameraMode = new VideoModule();
				this.cameraMode.setState(lastState);
				attachMode(this.cameraMode);
				this.cameraMode.setRotation(this.rotation);
				if(this.saveService != null) {
					this.cameraMode.attachSaveService(this.saveService);
				}
			}

			// The list view and the select-album button belong only to state 32, so they are
			// hidden on leaving it and the button is shown on entering it.
			if (32 == oldMode) {
				StickyListHeadersListView localListView = (StickyListHeadersListView) this.findViewById(R.id.list);
				if (localListView != null)
					localListView.setVisibility(View.GONE);
				this.selectAlbumButton.setVisibility(View.GONE);
			}
			
			if(32 == state) {
				this.selectAlbumButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Mirrors the activity lifecycle, so a controller created mid-session starts as though it had
	 * been resumed. detachMode runs the pause halves and then destroy.
	 */
	private void attachMode(CameraMode module) {
		module.attachTo(this, this.rootView);
		module.preResume();
		module.postResume();
	}

	private void detachMode(CameraMode module) {
		module.prePause();
		module.postPause();
		module.destroy();
	}

	public void updateStorageThreshold() {
		this.storageThreshold = FileSaver.getAvailableSpace();
	}

	public long getStorageThreshold() {
		return this.storageThreshold;
	}

	/**
	 * Called at the top of onCreate. onStorageChanged is a hook that does nothing in this class.
	 */
	public void initStorageCheck() {
		this.updateStorageThreshold();
		this.onStorageChanged(this.storageThreshold);
	}

	protected void onStorageChanged(long newStorageSpace) {

	}

	/**
	 * The controller gets the first chance at back. Only when it declines, or none exists, does
	 * the activity finish with RESULT_OK and the start page under "currentPage".
	 */
	public void onBackPressed() {
		if (this.cameraMode == null || !this.cameraMode.handleBackPressed()) {
			Intent result = new Intent();
			result.putExtra("currentPage", this.startPage);
			this.setResult(RESULT_OK, result);
			finish();
		}
	}

	public MediaSaveService getSaveService() {
		return this.saveService;
	}

	/**
	 * Video URIs are announced with the NEW_VIDEO broadcast and images go through
	 * CameraUtils.scanImage. Stitching previews and placeholders are ignored, and any other type
	 * is only logged.
	 */
	public void onNewMedia(Uri uri) {
		String mimeType = getContentResolver().getType(uri);
		if (mimeType.startsWith("video/")) {
			sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));
		} else if (mimeType.startsWith("image/")) {
			CameraUtils.scanImage(this, uri);
		} else if (mimeType.startsWith("application/stitching-preview")) {

		} else if (mimeType.startsWith("application/placeholder-image")) {

		} else {
			Log.w("CameraActivity", "Unknown new media with MIME type:" + mimeType + ", uri:" + uri);
		}
	}

	/**
	 * Both OK and cancel finish the activity; the isFinishing check avoids finishing twice.
	 * Touches outside the dialog do not dismiss it.
	 */
	final void showCameraOpenError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.camera_open_error_title);
		builder.setMessage(R.string.camera_open_error_msg);
		builder.setPositiveButton(R.string.user_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int w) {
				if (!isFinishing()) {
					finish();
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (!isFinishing()) {
					finish();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Every camera or preview error, whatever its code, ends in the same open-error dialog.
	 * Controllers obtain this listener through getCameraListener.
	 */
	private CameraListener cameraListener = new CameraListener() {

		@Override
		public void onCameraError(int err) {
			showCameraOpenError();
		}

		@Override
		public void onPreviewError(int paramInt) {
			showCameraOpenError();
		}

		@Override
		public void onCameraError(CameraManager manager) {
			showCameraOpenError();
		}
		
	};
	
	public CameraListener getCameraListener() {
		return this.cameraListener;
	}
	
	/**
	 * The album id "-4" is sent unless the mode is photo or video and an album is chosen. The
	 * viewer is started, the result asks the caller for page 1, and the camera finishes.
	 */
	public void openMediaViewer(String mediaId) {
		Intent intent = new Intent(CameraActivity.this,
				MediaViewPagerActivity.class);
		String albumId = "-4";
		if ((this.currentMode == 16 || this.currentMode == 17)
				) {
			if(getAlbum() != null)
				albumId = getAlbum().getId();
		}
		intent.putExtra("BUNDLEKEY_ALBUMID", albumId);
		intent.putExtra("BUNDLEKEY_ISFROMCAMERA", 1);
		intent.putExtra("BUNDLEKEY_MEDIAPOSITION", 0);
		intent.putExtra("BUNDLEKEY_MEDIAID", mediaId);
		CameraActivity.this.startActivity(intent);
		Intent data = new Intent();
		data.putExtra("CURRENTPAGE", 1);
		this.setResultWithIntent(RESULT_OK, data);
		CameraActivity.this.finish();
	}
	
	/** Back to the screen that opened the camera, on the page it was showing. */
	public void gotoHome() {
		Intent result = new Intent();
		result.putExtra("CURRENTPAGE", this.startPage);
		this.setResultWithIntent(RESULT_OK, result);
		finish();
	}

	/** The viewer of the album captures go to, from its newest media. */
	public void gotoGallery() {
		// Family mode with a family album opens the family viewer. Every other case opens the
		// normal viewer with no starting media.
		if (this.currentMode == 64 && this.familyAlbum != null) {
			openFamilyMediaViewer(this.familyAlbum.getId(), null);
		} else {
			openMediaViewer(null);
		}
	}

	public void gotoFamilyAlbumManager() {
		startActivity(new Intent(this, ManageFamilyAlbumActivity.class));
	}

	/**
	 * The camera finishes as soon as the settings screen opens.
	 */
	public void openCameraSettings() {
		Intent intent = new Intent(CameraActivity.this, CameraSettingActivity.class);
		startActivity(intent);
		CameraActivity.this.finish();
	}
	
	/**
	 * Kept alongside setResult, so the last result code and intent stay readable on the activity.
	 */
	private int resultCode;
	private Intent resultIntent;
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
		this.setResult(resultCode);
	}
	
	public void setResultWithIntent(int resultCode, Intent resultIntent) {
		this.resultCode = resultCode;
		this.resultIntent = resultIntent;
		this.setResult(resultCode, resultIntent);
	}		

	/**
	 * A device without a permanent menu key is taken to have an on-screen navigation bar.
	 */
	public boolean hasNavigationBar(Context ctx) {
		return !ViewConfiguration.get(ctx).hasPermanentMenuKey();
	}
	
	/**
	 * Flags are applied only when a navigation bar is assumed. On releases before JELLY_BEAN only
	 * the navigation bar is hidden.
	 */
	private void applyFullscreen() {
		if(this.hasNavigationBar(this)) {
			int uiOptions;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
			else
				uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}
	
	private boolean togetherEnabled = false;
	
	/**
	 * -1 when the together tab is absent and 0 when it is present; tab positions are offsets from
	 * it.
	 */
	private int baseIndex = -1;

	/**
	 * Selecting the same index again is ignored. Picking family with no family album shows a
	 * dialog and moves the gallery back to the photo or video tab for the current mode.
	 * selectedIndex still records the family index, so the following photo or video selection
	 * counts as a change, and switchMode then returns at once.
	 */
	public void onTabSelected(int index) {
		if(this.selectedIndex != index) {
			if (index == this.baseIndex + 0) {
				switchMode(this.currentMode, 32);
			} else if (index == this.baseIndex + 1) {
				if(ensureFamilyAlbum()) {
					switchMode(this.currentMode, 64);
				} else {
					if(this.currentMode == 16) {
						this.gallery.setSelection(this.baseIndex + 2);
					} else if(this.currentMode == 17) {
						this.gallery.setSelection(this.baseIndex + 3);
					}
				}
			} else if (index == this.baseIndex + 2) {
				switchMode(this.currentMode, 16);
			} else if (index == this.baseIndex + 3) {
				switchMode(this.currentMode, 17);
			}
			this.selectedIndex = index;
		}
	}
	
	/**
	 * -1 until the first tab is chosen, so any first index passes the guard in onTabSelected.
	 */
	private int selectedIndex = -1;
	
	private LocationTask locationTask;
	
	/**
	 * At most one task is kept. A new one starts when none exists, or when the current one is not
	 * pending and either has not delivered or the new point is more than 50 GeoDistance units from
	 * its point.
	 */
	public void startLocationTask(double latitude, double longitude) {
		if(this.locationTask == null) {
			this.locationTask = new LocationTask(this, latitude, longitude);
			this.locationTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			if(!this.locationTask.isPending() && 
					(!this.locationTask.isDelivered() || 
							(GeoDistance.calculateDistance(latitude, longitude, this.locationTask.getLatitude(), this.locationTask.getLongitude()) > 50))) {
				this.locationTask = new LocationTask(this, latitude, longitude);
				this.locationTask.executeOnExecutor(ThreadPools.EXECUTOR);
			}
		}
	}
	
	/**
	 * With no bound service the task is dropped instead, so the next startLocationTask starts a
	 * fresh lookup.
	 */
	public void setSaveCallback(GeoLocation geoLocation) {
		if(this.saveService != null) {
			this.saveService.setLocationProvider(geoLocation);
		}  else {
			this.locationTask = null;
		}
	}
	
	/**
	 * type is not used. index 0..3 is the logical tab (together, family, photo, video), and
	 * baseIndex turns it into a gallery position. Family is selected only if a family album
	 * exists.
	 */
	public void selectGalleryTab(int type, int index) {
		if(index == 2) {
			this.gallery.setSelection(this.baseIndex + 2);
		} else if(index == 0) {
			this.gallery.setSelection(this.baseIndex + 0);
		} else if(index == 1) {
			if(this.ensureFamilyAlbum()){
				this.gallery.setSelection(this.baseIndex + 1);
			}
		} else if(index == 3) {
			this.gallery.setSelection(this.baseIndex + 3);
		}
	}
	
	/**
	 * Returns true only when a family album is set. Otherwise it shows a dialog and returns false
	 * straight away, without waiting for the button.
	 */
	private boolean ensureFamilyAlbum() {
		boolean isReady = false;
		if(this.getFamilyAlbum() == null) {
			CustomAlertDialog dialog = new CustomAlertDialog(this).build();
			dialog.setMessage(this.getString(R.string.camera_family_disabled));
			dialog.addButton(this.getString(R.string.common_sure), false, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
				
			});
			dialog.show();
		} else {
			isReady = true;
		}
		return isReady;
	}
	
	
	public FamilyAlbum getFamilyAlbum() {
		return this.familyAlbum;
	}
	
	/**
	 * Saved under the current user's id followed by "KEY_CAMERA_ALBUM_ID", and null stores null.
	 * The choice is therefore per user and is reloaded by restoreSelectedAlbums. A current user is
	 * required.
	 */
	public void setAlbum(Album album) {		
		this.album = album;
		User currentUser = this.userService.getCurrentUser();
		if(album != null) {
			this.preferences.putString(currentUser.getUserId() + "KEY_CAMERA_ALBUM_ID", album.getId());
		} else {
			this.preferences.putString(currentUser.getUserId() + "KEY_CAMERA_ALBUM_ID", null);
		}
	}
	
	public Album getAlbum() {
		return this.album;
	}
	
	public void setFamilyAlbum(FamilyAlbum album) {
		this.familyAlbum = album;
		User currentUser = this.userService.getCurrentUser();
		if(album != null) {
			this.preferences.putString(currentUser.getUserId() + "KEY_CAMERA_FAMILY_ALBUM_ID", album.getId());
		} else {
			this.preferences.putString(currentUser.getUserId() + "KEY_CAMERA_FAMILY_ALBUM_ID", null);
		}
	}
	
	/**
	 * Ids starting with "-" name special albums; others are looked up by primary key. If nothing
	 * is found, the album already held is kept. A NotInitializedException is logged, and the
	 * family step still runs.
	 */
	public void restoreSelectedAlbums() {
		User currentUser = this.userService.getCurrentUser();
		try {
			String albumId = this.preferences.getString(currentUser.getUserId() + "KEY_CAMERA_ALBUM_ID");
			Album value = null;
			if(!TextUtils.isEmpty(albumId)) {
				if(albumId.startsWith("-"))
					value = this.userDataService.getSpecialAlbum(albumId);
				else
					value = this.userDataService.getAlbumByPrimaryKey(albumId);
			}
			if(value != null)
				this.album = value;				
		} catch(NotInitializedException error) {
			logger().warn("query album from user data error", error);
		}
		
		String familyAlbumId = this.preferences.getString(currentUser.getUserId() + "KEY_CAMERA_FAMILY_ALBUM_ID");
		FamilyAlbum familyAlbum = null;
		if(familyAlbumId != null) {
			familyAlbum = this.familyService.getAlbum(familyAlbumId);
			if(familyAlbum != null) {
				this.familyAlbum = familyAlbum;
			}
		}
		
		// When no family album id is stored, or it no longer resolves, the first album from
		// listAlbums is taken and saved as the choice. An empty list leaves familyAlbum as it was.
		if(familyAlbum == null) {
			List<FamilyAlbum> familyAlbums = this.familyService.listAlbums();
			if(familyAlbums.size() > 0) {
				this.setFamilyAlbum(familyAlbums.get(0));
			}
		}
	}
	
	public void openFamilyInvite(FamilyAlbum familyAlbum) {
		Intent intent = new Intent(this, FamilyInviteContactActivity.class);
		intent.putExtra("EXTRA_KEY_ALBUM", familyAlbum);
		this.startActivity(intent);
	}
	
	/**
	 * The new intent is handled before the superclass call; getIntent still returns the intent the
	 * activity was started with.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		this.handleIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * The "INTENT_KEY_START_MODULE" extra picks the starting mode: 64 may bring a family album and
	 * 16 or 17 an album, and these are stored before the tab is chosen. onTabSelected switches at
	 * once; the setSelection that follows fires the gallery listener, whose posted message then
	 * meets the selectedIndex guard. Without the extra the camera starts on photo.
	 */
	private void handleIntent(Intent intent) {
		if(intent != null) {
			int moduleId = intent.getIntExtra("INTENT_KEY_START_MODULE", -1);
			if(moduleId == 64) {
				FamilyAlbum familyAlbum = (FamilyAlbum) intent.getSerializableExtra("INTENT_KEY_FAMILY_ALBUM");
				if(familyAlbum != null) {
					this.setFamilyAlbum(familyAlbum);
				}
			} else if(16 == moduleId || 17 == moduleId) {
				Album album = (Album) intent.getSerializableExtra("INTENT_KEY_ALBUM");
				if(album != null) {
					this.setAlbum(album);
				}
			}
			
			if(moduleId != -1) {
				if(moduleId == 64) {
		            onTabSelected(this.baseIndex + 1);
		        	this.gallery.setSelection(this.baseIndex + 1);
				} else if(moduleId == 16) {
					onTabSelected(this.baseIndex + 2);
		        	this.gallery.setSelection(this.baseIndex + 2);
				} else if(moduleId == 32) {
					onTabSelected(this.baseIndex + 0);
		        	this.gallery.setSelection(this.baseIndex + 0);
				} else if(moduleId == 17) {
					onTabSelected(this.baseIndex + 3);
		        	this.gallery.setSelection(this.baseIndex + 3);
				}
			} else {
				onTabSelected(this.baseIndex + 2);
	        	this.gallery.setSelection(this.baseIndex + 2);
			}			
		} else {
			onTabSelected(this.baseIndex + 3);
        	this.gallery.setSelection(this.baseIndex + 2);
		}
	}
	
	/**
	 * The family unread count is passed on only in family mode with a photo controller.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof UnreadCountManager) {
			UnreadCountManager unreadObservable = (UnreadCountManager) observable;
			int unreadCount = unreadObservable.getFamilyUnreadCount();
			if(this.cameraMode != null && 64 == this.currentMode &&  this.cameraMode instanceof PhotoModeController) {
				PhotoModeController photoMode = (PhotoModeController) this.cameraMode;
				photoMode.setUnreadCount(unreadCount);
			}
		}
	}
	
	/**
	 * Same pattern as openMediaViewer but for the family viewer, and page 2 goes in the result.
	 */
	public void openFamilyMediaViewer(String albumId, String initialId) {
		Intent intent = new Intent(CameraActivity.this, FamilyMediaViewPagerActivity.class);
		intent.putExtra("BUNDLEKEY_ALBUMID", albumId);
		intent.putExtra("BUNDLEKEY_MEDIAPOSITION", 0);
		intent.putExtra("BUNDLEKEY_MEDIAID", initialId);
		intent.putExtra("BUNDLEKEY_ENTER_SOURCE", 1);
		CameraActivity.this.startActivity(intent);
		Intent data = new Intent();
		data.putExtra("CURRENTPAGE", 2);
		this.setResultWithIntent(RESULT_OK, data);
		finish();
	}

	/**
	 * Only request code 2010 is routed to the controller; every other result goes to the
	 * superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 2010 && this.cameraMode != null) {
			this.cameraMode.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Looked up by name on each call rather than held in a field.
	 */
	private Logger logger() {
		return Logger.getLogger("CameraActivity");
	}	
}
