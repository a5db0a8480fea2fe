/*
 * Shows the device's gallery in a sticky-header grid and mirrors the sync service's backup queue
 * in the toolbar through an animated upload icon, a paused icon, two backup buttons and a progress
 * text. Queue updates arrive through MediaTransferCallback, which is registered in onCreate and
 * removed in onDestroy, and are also read directly in onResume; both paths go through
 * handleImportStatus into setImportState. setImportState remembers the last display state in
 * importState and skips repeats. onResume rereads the auto-backup setting, may prompt once, and
 * starts the fetch task; onDestroy cancels any background task still running.
 */
package com.garteto.camera.component;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.adapter.AlbumGridAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Media;
import com.garteto.camera.lru.MediaThumbnailWorker;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.DeviceUtils;
import com.garteto.camera.util.DisplayUtil;
import com.sysalin.core.SysaLinManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import org.apache.log4j.Logger;

import java.util.ArrayList;

public class SystemGalleryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	StickyGridHeadersGridView gridView;
	AlbumGridAdapter adapter;
	MediaSyncManager syncService;
	private View manualBackupButton;
	private View autoBackupButton;
	View uploadButton;
	View menuMask;
	UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
	Handler handler = new Handler();
	private Button backButton;
	private MediaThumbnailWorker mediaLoader;
	/**
	 * Set in onDestroy and cleared in onResume; the static callbacks check it before touching the
	 * adapter.
	 */
	boolean destroyed = false;
	UserService userService = null;
	CloudMediaService storageService = null;
	/**
	 * -2 is not a state code used in this class, so the first setImportState call always applies.
	 */
	int importState = -2;
	/**
	 * Updated only by ScrollStateListener; it stays -99 until the grid's scroll state first
	 * changes.
	 */
	int scrollState = -99;
	private TransferCallback<Media> mediaListener = new MediaTransferCallback(this);
	AnimationDrawable uploadAnimation = null;
	private boolean autoBackupEnabled = false;
	GalleryRemoteIdTask importTask = null;
	View progressView;
	SystemGalleryLoadTask fetchTask = null;
	String barTitleAlbumId;
	private TextView backupProgressText;
	private TextView titleText;
	private View popupMenus;
	/**
	 * Read from the KEY_CONTEXT extra with a default of -1; 0 and 1 relabel the back button, and 1
	 * also switches auto-backup on.
	 */
	private int contextType;
	private ImageView uploadingImage;
	private View uploadingPausedImage;

	public SystemGalleryActivity() { }

	// Maps the sync service status codes to the display states used by setImportState.
	void handleImportStatus(UploadQueueState importState) {
		// Raw codes map to display states as 0 or 1 to 5, 2 to 0 only when items remain, 21 to 8,
		// 22 to 9, 23 to 6, 3 or 4 to 1 with the count shown, 6 to 3, 7 to 7, and any other code
		// to 2. A raw 2 with a count of 0 changes nothing.
		int remaining = 0;
		int state = importState.getStatus();
		remaining = importState.getCount();
		getLogger().warn("status:" + state + ",Residue: "+remaining);
		if ((state == 1) || (state == 0)) {
			showStatusWithCount(5, remaining);
		} else if (state == 2) {
			if (importState.getCount() > 0) {
				setImportState(0);
			}
		} else if ((state == 21)) {
			setImportState(8);
		} else if ((state == 22)) {
			setImportState(9);
		} else if ((state == 23)) {
			setImportState(6);
		} else if ((state == 4) || (state == 3)|| (state == 1)) {	
			setImportState(1);
			this.showRemainingCount(remaining);
		} else if (state == 6) {
			showStatusWithCount(3, remaining);
		} else if (state == 7) {	
			setImportState(7);
		} else {	
			setImportState(2);
		}

	}

	/**
	 * For display state 3 or 5 with nothing left and auto-backup on, the buttons are hidden again
	 * and the empty message is shown. For example, raw 6 with count 0 gives state 3, which first
	 * shows the buttons and then swaps them for the task_import_empty text.
	 */
	void showStatusWithCount(int status, int remaining) {
		setImportState(status);
		if (((status == 5) || (status == 3)) && (remaining == 0) && this.autoBackupEnabled) {
			setBackupViewsVisible(View.GONE);
			this.backupProgressText.setText(getString(R.string.task_import_empty));
		}
	}

	// State 1 animates the upload icon; 0, 6, 7, 8 and 9 are paused states with an explanatory text.
	void setImportState(int status) {
		int uploadStatus = 0;
		String inProgressText = null;
		// A repeat of the last shown state returns without touching any view.
		if (status != this.importState) {
			if (status == 1) {
				if (this.importState != 1)
					setUploadAnimating(true);
				// While uploading, the backup buttons give way to the progress text and the
				// animated icon stays visible.
				setBackupViewsVisible(View.GONE);
				uploadStatus = View.VISIBLE;

			} else if ((status == 0) || (status == 8)
					|| (status == 9)
					|| (status == 6)
					|| (status == 7)) {	
				this.setUploadAnimating(false);
				uploadStatus = View.GONE;
				setBackupViewsVisible(uploadStatus);
				// Every paused state starts from task_paused; 8 and 9 switch to the Wi-Fi text and
				// 6 to the low-power text, so 0 and 7 keep the plain paused text.
				inProgressText = this.getString(R.string.task_paused);
				if (status == 8) {
					inProgressText = this.getString(R.string.gallery_pause_importing_will_continue_when_connected_wifi);
				} else if (status == 9) {
					inProgressText = this.getString(R.string.gallery_pause_importing_will_continue_when_connected_wifi);
				} else if (status == 6) {
					inProgressText = this.getString(R.string.gallery_backup_paused_nopower);
				}
				this.backupProgressText.setText(inProgressText);
			} else {	
				// States 2, 3 and 5 land here and show the buttons instead of the progress text,
				// with the icon still but visible.
				this.setUploadAnimating(false);
				uploadStatus = View.VISIBLE;
				setBackupViewsVisible(uploadStatus);
			}

			// The paused image always takes the opposite visibility of the uploading icon.
			this.uploadingPausedImage.setVisibility((uploadStatus == View.GONE) ? View.VISIBLE : View.GONE);
			this.uploadingImage.setVisibility(uploadStatus);
			// Recorded last so the guard above compares against what is actually on screen.
			this.importState = status;
		}
	}

	void setBackupViewsVisible(int visibility) {
	
		// The progress text is shown only when the buttons are passed GONE; VISIBLE or INVISIBLE
		// hides it.
		int progressViewState = View.GONE;
		if (visibility == View.GONE) {
			progressViewState = View.VISIBLE;
		}
		this.autoBackupButton.setVisibility(visibility);
		this.manualBackupButton.setVisibility(visibility);
		this.backupProgressText.setVisibility(progressViewState);
	}

	void showRemainingCount(int remaining) {
		// The count fills the format argument of the string resource.
		String text = this.getString(R.string.gallery_importing___d_photos_remain, remaining);
		backupProgressText.setText(text);
	}

	void initMediaLoader() {
		// Must run before the adapter is built in onCreate, because the adapter is handed this
		// loader.
		mediaLoader =AlbumUtil.createSystemThumbLoader(this, this.getSupportFragmentManager());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMediaLoader();
			
		// May be null; the listener registration below and onResume both check for that.
		this.syncService = (MediaSyncManager)SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
		setContentView(R.layout.activity_systemgallery);
		this.setStatusBarColor(getResources().getColor(R.color.actionbar));
		contextType = getIntent().getIntExtra("KEY_CONTEXT", -1);
		gridView = (StickyGridHeadersGridView) findViewById(R.id.asset_grid);
		backButton = (Button) findViewById(R.id.buttonBack);
		if (contextType == 0 || contextType == 1) {
			backButton.setText(getString(R.string.common_album));
		}
		// The adapter starts with an empty item list.
		adapter = new AlbumGridAdapter(this, new ArrayList<MediaItem>(), R.layout.layout_files_header, R.layout.layout_system_gallery);
		adapter.setImageLoader(mediaLoader);
		gridView.setAreHeadersSticky(false);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new ScrollStateListener(this));
	
		// Cell height depends on the measured display, so it is set once after the first layout
		// pass.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridSizeListener(this));
		menuMask = this.findViewById(R.id.menuBackgroundMask);
		popupMenus = this.findViewById(R.id.popupmenus);

		uploadingImage = (ImageView) findViewById(R.id.imageUploading);
		// The icon's background must be an AnimationDrawable or this cast throws.
		uploadAnimation = (AnimationDrawable) uploadingImage.getBackground();
		uploadingPausedImage = findViewById(R.id.imageUploadingPaused);
		this.findViewById(R.id.buttonBack).setOnClickListener(this);
		this.uploadButton = findViewById(R.id.buttonUpload);
		uploadButton.setOnClickListener(this);
		this.manualBackupButton = findViewById(R.id.buttonManualBackup);
		this.autoBackupButton = findViewById(R.id.buttonAutoBackup);
		 
		manualBackupButton.setOnClickListener(this);
		autoBackupButton.setOnClickListener(this);
		menuMask.setOnClickListener(this);
		this.backupProgressText = (TextView) findViewById(R.id.textviewBackupInprogress);
		this.backupProgressText.setOnClickListener(this);
		this.progressView = this.findViewById(R.id.progress);
		titleText = (TextView) findViewById(R.id.textViewTitle);
		this.titleText.setOnClickListener(this);
		
		this.userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		this.storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
		// Paired with removeTransferListener in onDestroy.
		if ((syncService != null) && (mediaListener != null))
			syncService.addTransferListener(mediaListener);
		barTitleAlbumId = getIntent().getStringExtra("BUNDLEKEY_ALBUMID");
		// The isEmpty check covers a missing extra; album id "-5" switches the title to the import
		// text and hides the upload button.
		if (!TextUtils.isEmpty(barTitleAlbumId) && barTitleAlbumId.equals("-5"))
		{
			String title=getResources().getString(R.string.gallery_import);
			titleText.setText(title);
			uploadButton.setVisibility(View.INVISIBLE);
		}
			 
		if (contextType == 1)
		{
			this.userService.setAutoBackup(true);	
		}

	}
 
	/**
	 * Stopping also returns to frame 0, so the resting icon is always the first frame.
	 */
	void setUploadAnimating(boolean animate) {
		if (animate) {
			uploadAnimation.start();
		} else {
			uploadAnimation.stop();
			uploadAnimation.selectDrawable(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// "-3" is the same album id that openAlbumChooser uses for the camera roll, and the grid
		// position is passed unchanged.
		Intent intent = new Intent(view.getContext(), MediaViewPagerActivity.class);
		intent.putExtra("BUNDLEKEY_ALBUMID", "-3");
		intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		// Manual backup toggles the menu and then opens the chooser; the upload button only
		// toggles the menu.
		int buttonId = v.getId();
		if (buttonId == R.id.menuBackgroundMask) {
			toggleMenu();
		} else if (buttonId == R.id.buttonBack) {
			finish();
		} else if (buttonId == R.id.buttonManualBackup) {
			toggleMenu();

		openAlbumChooser();
		} else if (buttonId == R.id.buttonUpload) {
			toggleMenu();

		} else if (buttonId == R.id.buttonChoose) {
		openAlbumChooser();
		} else if (buttonId == R.id.imageUploading) {
			toggleMenu();
		} else if (buttonId == R.id.buttonAutoBackup) { 
			enableAutoBackup();
		}else if (buttonId == R.id.textViewTitle)
		{
			AlbumUtil.limitListPosition(gridView);
		}else if (buttonId == R.id.textviewBackupInprogress)
		{
			// Opens the upload task list with ARGS_FROM set to 1.
			Intent intent = new Intent(SystemGalleryActivity.this, UploadTaskActivity.class);
			intent.putExtra("ARGS_FROM",  1);
			startActivity(intent);
		}
	}


	/**
	 * The setting is read back after being written, and the auto button is hidden only if it reads
	 * as on. The uploading state and the current queue count are shown regardless.
	 */
	void enableAutoBackup() {
		userService.setAutoBackup(true);
		autoBackupEnabled = userService.isAutoBackup();
		if (autoBackupEnabled) {
			autoBackupButton.setVisibility(View.GONE);
		} 
		setImportState(1);
		this.showRemainingCount(this.syncService.getSyncState().getCount());
		this.toggleMenu();

	}

	void toggleMenu() {
		// Closing leaves the mask visible until the popup_out animation ends, when
		// MenuMaskHideListener hides it.
		if (this.menuMask.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_out);
			animation.setAnimationListener(new MenuMaskHideListener(this));
			menuMask.startAnimation(animation);
		} else {
			menuMask.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams param =(FrameLayout.LayoutParams)popupMenus.getLayoutParams();
			// Opening places the menus just below the action bar, with a 5 dp right margin, before
			// the popup_in animation runs.
			int top =getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		
			param.setMargins(0,top, DisplayUtil.dpToPx(5.0F),0);
			popupMenus.setLayoutParams(param);
			Animation animationin = AnimationUtils.loadAnimation(this, R.anim.popup_in);
			 
			this.menuMask.startAnimation(animationin);
		}
	}
	void openAlbumChooser()
	{
		// Nothing happens unless the user is logged in.
		if (AlbumUtil.isUserLoggedIn()) {
			 
		Intent intent = new Intent(SystemGalleryActivity.this, SystemGalleryChooseActivity.class);
		// Describes the camera roll as album "-3" for the chooser, which opens with TYPE_CHOOSE 1.
		Album currentAlbum = new Album();
		currentAlbum.setId("-3");
		currentAlbum.setTitle(getResources().getString(R.string.gallery_camera_roll));
		intent.putExtra("BUNDLEKEY_ALBUM", currentAlbum);
		intent.putExtra("TYPE_CHOOSE", 1);
		startActivity(intent);}
		 

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// With the menu open, Back only closes it; this path returns false without calling the
		// superclass handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.menuMask.getVisibility() == View.VISIBLE)) {
			toggleMenu();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		 
		// Set before anything else so callbacks that arrive during teardown skip the adapter.
		this.destroyed = true;
		super.onDestroy();
		if ((this.syncService != null) && (this.mediaListener != null))
			this.syncService.removeTransferListener(this.mediaListener);
	
		this.mediaLoader.onPause();
		// Each task is cancelled only while it is still running and not already cancelled.
		if ((this.fetchTask != null) && this.fetchTask.loading && !this.fetchTask.isCancelled()) {
			this.fetchTask.cancel(true);
		}
		if ((this.importTask != null) && this.importTask.busy && !this.importTask.isCancelled()) {
			this.importTask.cancel(true);
		}
	}

	void promptAutoBackup() {	
		// Shown only on the first visit and only while auto-backup is off. The first-visit flag is
		// cleared as soon as the dialog is shown, whatever the user picks.
		if ((userService.isFirstVisitToSystemGallery()) && !autoBackupEnabled) {	
			final Resources r = getResources();
			String title = r.getString(R.string.gallery_enable_auto_backup);
			// The app name fills the format argument of the message.
			String message = String.format(r.getString(R.string.gallery_importing_device_photos_to_telroto_could_free_up_your_phone_space), r.getString(R.string.common_appname));
			String positiveText = r.getString(R.string.gallery_backup);
			String negativeText = r.getString(R.string.gallery_notbackup);
			
			CustomAlertDialog dialog = new CustomAlertDialog(this);
			dialog.build().setTitle(title).setMessage(message).setCancelText(negativeText)
		 .setPositiveButton(positiveText, new EnableAutoBackupListener(this))	.show();
			
			userService.setFirstVisitToSystemGallery(false);

	}

	}

	@Override
	public void onResume() {
		destroyed = false;
		super.onResume();
		// Reread before the prompt, because the prompt is skipped when auto-backup is already on.
		autoBackupEnabled = this.userService.isAutoBackup();
		promptAutoBackup();
	
		this.syncService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
		if (syncService != null) {
			// The count is taken before handleImportStatus so the override below can use it.
			int remaining = syncService.getSyncState().getCount();
			handleImportStatus(syncService.getSyncState());
			if (autoBackupEnabled) {
				autoBackupButton.setVisibility(View.GONE);
				manualBackupButton.setVisibility(View.GONE);

			}if ((autoBackupEnabled) && (remaining != 0)
					&& (this.importState != 0)
					&& (this.importState != 6)
					&& (this.importState != 7)
					&& (this.importState != 8)
					&& (this.importState != 9)
					&& (this.importState != 2)) {
				setImportState(1);
				this.showRemainingCount(remaining);
			}
			// Called only after the state has been read for this resume.
			syncService.reset();
		}

		// Undoes the exit-early flag set in onPause before loading restarts.
		mediaLoader.setExitTasksEarly(false);
		refreshProgress();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// The loader is left unpaused but told to exit tasks early; onResume clears that flag.
		mediaLoader.setPaused(false);
		mediaLoader.setExitTasksEarly(true);
		mediaLoader.onPause();
	}

	void startImportTask() {
		// A previous import task is cancelled unless it is idle or already cancelled.
		if ((importTask != null) && !importTask.idle && !importTask.isCancelled()) {
			importTask.cancel(true);
		}
		importTask = new GalleryRemoteIdTask(this);
		importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	void refreshProgress() {
		// The spinner shows and upload stays disabled; a new fetch starts only if none is loading.
		progressView.setVisibility(View.VISIBLE);
		this.uploadButton.setEnabled(false);
		if ((fetchTask == null) || !fetchTask.loading) {
			startFetchTask();
		}
	}

	void startFetchTask() {
		// An unfinished earlier fetch is cancelled before it is replaced.
		if ((fetchTask != null) && !fetchTask.finished && !fetchTask.isCancelled()) {
			fetchTask.cancel(true);
		}
		fetchTask = new SystemGalleryLoadTask(this);
		fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Looks up the named log4j logger on each call; log4j returns the same instance for the same
	 * name.
	 */
	static Logger getLogger() {
		return Logger.getLogger("SystemGalleryActivity");
	}

	/**
	 * Only flag 13 updates a single grid item, and queue changes are passed to handleImportStatus;
	 * the other callbacks are ignored.
	 */
	static class MediaTransferCallback implements TransferCallback<Media> {
		MediaTransferCallback(SystemGalleryActivity systemgalleryactivity) {
			activity = systemgalleryactivity;
		}

		@Override
		public void onStateChanged(Media media, int flag) {
			if (flag == 13 && activity.adapter != null && !activity.destroyed)
				activity.adapter.updateMedia(media);
		}

		@Override
		public void onProgress(Media media, int i, int j, long l) {
		}

		@Override
		public void onTransferSuccess(Media media, int i, int j, long l) {
		}

		@Override
		public void onQueueStateChanged(UploadQueueState pagingstate) {
			// Skipped once the activity is destroyed or has no adapter.
			if (activity.adapter != null && !activity.destroyed)
				activity.handleImportStatus(pagingstate);
		}

		@Override
		public void onTransferError(Media media, int i, int j, long l) {
		}

		final SystemGalleryActivity activity;
	}

	/**
	 * Records only the scroll state in the activity; per-scroll positions are ignored.
	 */
	static class ScrollStateListener implements android.widget.AbsListView.OnScrollListener {
		ScrollStateListener(SystemGalleryActivity systemgalleryactivity) {
			activity = systemgalleryactivity;
		}

		@Override
		public void onScrollStateChanged(AbsListView abslistview, int i) {
			activity.scrollState = i;
		}

		@Override
		public void onScroll(AbsListView abslistview, int i, int j, int k) {
		}

		final SystemGalleryActivity activity;
	}

	/**
	 * Sizes the grid cells from the screen width and then removes itself, so it runs once.
	 */
	static class GridSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
		GridSizeListener(SystemGalleryActivity systemgalleryactivity) {
			activity = systemgalleryactivity;
		}

		@Override
		@TargetApi(16)
		public void onGlobalLayout() {
			Display display = activity.getWindowManager().getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);
			// Three margins separate four columns.
			int i = activity.getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin) * 3;
			// For example, a width of 1080 and a 6 px margin give (1080 - 18) / 4 = 265, since
			// integer division drops the half.
			int j = (point.x - i) / 4;
			activity.adapter.setCellHeight(j);
			// The removal method was renamed in API 16; older devices use the deprecated name.
			if (DeviceUtils.isJellyBeanOrLater())
				activity.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			else
				activity.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}

		final SystemGalleryActivity activity;
	}

	/**
	 * Hides the mask once the popup_out animation ends; 8 is the value of View.GONE.
	 */
	static class MenuMaskHideListener implements android.view.animation.Animation.AnimationListener {
		MenuMaskHideListener(SystemGalleryActivity systemgalleryactivity) {
			activity = systemgalleryactivity;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			activity.menuMask.setVisibility(8);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		final SystemGalleryActivity activity;
	}

	/**
	 * Handles the dialog's positive button, which only writes the setting; the cached
	 * autoBackupEnabled field and the buttons are not updated here, and onResume reads the setting
	 * again.
	 */
	static class EnableAutoBackupListener implements android.view.View.OnClickListener {
		EnableAutoBackupListener(SystemGalleryActivity systemgalleryactivity) {
			activity = systemgalleryactivity;
		}

		@Override
		public void onClick(View view) {
			activity.userService.setAutoBackup(true);
		}

		final SystemGalleryActivity activity;
	}
}
