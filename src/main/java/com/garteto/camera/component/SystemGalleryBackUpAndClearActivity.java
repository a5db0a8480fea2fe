/*
 * Shows the albums returned by AlbumUtil.getDcimAlbums in a four-column grid with section headers,
 * where the user selects items by tapping, dragging, clicking a header or using select-all, and
 * then returns the selected Media list to the caller. Each onResume starts a background load. If
 * the loaded list differs from what the adapter holds, the adapter gets the new list and a second
 * background task fills in remote ids from the shared AlbumCache name cache or from the user data
 * service, refreshing the grid in batches. An upload listener also writes remote ids for uploads
 * that complete. The destroyed flag, shared by both tasks, the listener and the posted refreshes,
 * stops adapter updates after onDestroy.
 */
package com.garteto.camera.component;

import android.annotation.TargetApi;
import android.content.Intent;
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
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.album.ListDragSelectListener;
import com.garteto.camera.component.adapter.AlbumGridAdapter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.util.CompatUtils;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.lru.MediaThumbnailWorker;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.TransferService;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SystemGalleryBackUpAndClearActivity extends BaseActivity implements View.OnClickListener, 
AdapterView.OnItemClickListener, StickyGridHeadersGridView.OnHeaderClickListener {

	private AlbumGridAdapter galleryAdapter;
	private StickyGridHeadersGridView assetGrid;
	private MediaThumbnailWorker mediaCache;
	private Button backAndClearButton;
	private Button chooseAllButton;
	/**
	 * Fetched at field initialisation and used only by RemoteIdSyncTask, which looks up the remote
	 * id of media that has no cached id, using the media's local source URI.
	 */
	UserDataService userDataService = (UserDataService)SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
	private Button backButton;
	private TextView titleView;
	private Handler handler=new Handler();
	/**
	 * Tracks only the select-all button's own state; header clicks and drag selection do not
	 * change it, so the button label can disagree with the real selection.
	 */
	private boolean allSelected=false;
	/**
	 * Set in onDestroy and cleared in onResume; background tasks and delayed runnables check it
	 * before touching the adapter.
	 */
	private boolean destroyed=false;
	
	UserService userService=null;
	CloudMediaService storageService=null;
	TransferService transferService;
	
	
	/**
	 * Registered for queue 12 in onCreate and removed in onDestroy. For each completed upload it
	 * stores the remote id in the shared name cache, keyed by MediaStore id, so RemoteIdSyncTask
	 * can reuse the id without a service lookup, then it refreshes that item in the adapter.
	 */
	TransferService.QueueTaskListener transferListener = new TransferService.QueueTaskListener<UploadMedia>() {
		
		@Override
		public void onTasksUpdated(List<UploadMedia> tasks) {
			for(UploadMedia task : tasks)
			{ 
				Media m = task.getMedia();
				if(task.getStatus() == UploadMedia.Status.ST_COMPLETE)
				{
					if(null != galleryAdapter && !destroyed)
					{
						Map<Integer, String> idMap=AlbumCache.getInstance().getNameCache();

						if(!TextUtils.isEmpty(m.getRemoteId()))
						{
							idMap.put(m.getMediaStore_id(), m.getRemoteId());
						}
						galleryAdapter.updateMedia(m);
					}
				}
			}
		}
	};
	
	int initialState=-2;
	/**
	 * Starts at -99, which matches no AbsListView scroll state, so the idle-only refresh branch in
	 * RemoteIdSyncTask stays off until the grid first reports a scroll state.
	 */
	private int scrollState = -99;
	AnimationDrawable loadingAnimation = null;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the adapter is built, because the adapter is given mediaCache as its
		// image loader.
		initMediaCache();
		
		// Fetched again in onResume; LoadMediaListTask calls startSync on it from a background
		// thread.
		syncModService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
		setContentView(R.layout.activity_systemgallery_backup_clear);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		
		assetGrid = (StickyGridHeadersGridView) findViewById(R.id.asset_grid);
		backButton=(Button)findViewById(R.id.buttonBack);
		backAndClearButton = (Button) findViewById(R.id.buttonBackAndClear);
		backAndClearButton.setOnClickListener(this);
		chooseAllButton = (Button) findViewById(R.id.buttonChooseAll);
		chooseAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches set result, so each click flips allSelected and switches the
				// button label between select-all and deselect.
				boolean result = false;
				if(allSelected){
					chooseAllButton.setText(getResources().getString(R.string.gallery_select_select_all));
					galleryAdapter.clearSelection();
					result = true;
				}
				else{
					galleryAdapter.selectAll();
					result = true;
					chooseAllButton.setText(getResources().getString(R.string.gallery_select_deselect));
				}				
				
				if(result){
					allSelected = !allSelected;
				}
				updateSelectionUi();
				galleryAdapter.notifyDataSetChanged();
			}
		});

		// The grid starts empty; items arrive when LoadMediaListTask delivers its result.
		List<MediaItem> list = new ArrayList<MediaItem>();
		
		galleryAdapter = new AlbumGridAdapter(this, list, R.layout.layout_files_header, R.layout.layout_system_gallery);
		galleryAdapter.setImageLoader(mediaCache);
		galleryAdapter.setMode(6);
		assetGrid.setAreHeadersSticky(false);
		assetGrid.setAdapter(galleryAdapter);
		assetGrid.setOnHeaderClickListener(this);
		assetGrid.setOnItemClickListener(this);
		// The last reported scroll state is saved so that RemoteIdSyncTask refreshes every 25
		// items only while the grid is idle.
		assetGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				SystemGalleryBackUpAndClearActivity.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Runs once, after the first layout, to make the cells square. For example, with a 1080 px
		// screen width and an 8 px margin, the cell height is (1080 - 8*3) / 4 = 264 px. The
		// listener removes itself, using the API 16 method name when it is available and the
		// deprecated name otherwise.
		assetGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			
			@TargetApi(16)
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				Display d = getWindowManager().getDefaultDisplay();
		        Point size = new Point();
		        d.getSize(size);
						
				final int gridMargin = getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin);

				final int maxWidth = size.x; //size of screen width
				final int numColumns = 4;
				final int designWidth = (maxWidth - gridMargin*(numColumns-1)) / numColumns;
				
				galleryAdapter.setCellHeight(designWidth);

				if (CompatUtils.hasJellyBean()) {
					assetGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				else {
					assetGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		
		assetGrid.setOnTouchListener(touchListener);

		findViewById(R.id.buttonBack).setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.textViewTitle);
		titleView.setOnClickListener(this);
		
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		storageService=(CloudMediaService)SysaLinManager.getInstance().getService("STORAGE_SERVICE");
		transferService = (TransferService)SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
		
		if(null != transferService && null != transferListener){
			transferService.addQueueTaskListener(transferListener,12);
		}
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}
	
	/**
	 * Reads the adapter's selection state before toggling it (isunSelected holds that earlier
	 * state). A selected item gets its check hidden and full opacity back; an unselected item
	 * shows the check and is dimmed to 0.7. toggleSelected then flips the adapter so that it
	 * matches the view. Nothing changes if the view maps to no adapter position or has no
	 * checkbox.
	 */
	void updateItemView(View v, int position)
	{
		Boolean isunSelected = true;
		int index = galleryAdapter.getPositionFromView(v);
		if (position < 0 || index < 0) {
			return;
		}
		View viewBackground = v.findViewById(com.telroto.cloudcamera.china.R.id.checkbox);
		if (null != viewBackground) {
			ImageView ivSelected = (ImageView) viewBackground;
			isunSelected = galleryAdapter.isSelected(index) ;
			if(isunSelected){
				ivSelected.setVisibility(View.GONE);
				v.findViewById(R.id.thumbnail).setAlpha(1f);
			}
			else{
				ivSelected.setVisibility(View.VISIBLE);
				ivSelected.setImageResource(R.drawable.choosed);
				v.findViewById(R.id.thumbnail).setAlpha(0.7f);
			}
			galleryAdapter.toggleSelected(index);
			v.clearAnimation();
			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.gallery_cell_click));
		}
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buttonBack) {
			finish();
		}else if (id == R.id.textViewTitle) {
			AlbumUtil.limitListPosition(assetGrid);
		}else if (id == R.id.buttonBackAndClear) {
			finishWithSelection();
		}
	}
	
	/**
	 * An empty selection shows the prompt title and disables the back-up-and-clear button, and any
	 * other count shows that number and enables the button. A null list leaves the title and
	 * button unchanged.
	 */
	private void updateSelectionUi() {
        List<Media> selectedPhotos = galleryAdapter.getSelectedMedia();
        if (selectedPhotos != null) {
			if (selectedPhotos.size() == 0) {
				titleView.setText(getString(R.string.common_select_photos));
				backAndClearButton.setEnabled(false);
			} else {
				titleView.setText(getString(
						R.string.gallery_select__d_photos_selected,
						selectedPhotos.size()));
				backAndClearButton.setEnabled(true);
			}
        }
    }
	
	/**
	 * Returns the selected media under the "listobj" extra with RESULT_OK; the list is passed as
	 * Serializable.
	 */
	private void finishWithSelection() {
		List<Media> photos=galleryAdapter.getSelectedMedia();
		Intent intent=new Intent();
		intent.putExtra("listobj", (Serializable)photos);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id) {
		// click on header
		boolean status = galleryAdapter.isSectionSelected((int)id);
		galleryAdapter.setSectionSelected((int)id, !status);
		galleryAdapter.notifyDataSetChanged();
		updateSelectionUi();
	}
	
	/**
	 * Drag selection is always enabled. Each position reached during a drag toggles one cell
	 * directly and updates the title, and the whole grid is redrawn only when the drag ends.
	 */
	private ListDragSelectListener touchListener = new ListDragSelectListener()
	{
		@Override
		protected boolean isSelectionEnabled()
		{
			return true;
		}

		@Override
		protected void onPositionSelected(int index)
		{
			if (index >= 0) {
				View v = getItemView(index);
				if (null != v) {
					updateItemView(v, index);
				}
				updateSelectionUi();
			}
		}

		@Override
		protected View getItemView(int index)
		{
			
			// getChildAt counts only the views currently on screen, so the index is relative to
			// the visible cells; updateItemView converts the view back to an adapter position.
			return assetGrid.getChildAt(index);
		}

		@Override
		protected void onDragEnd()
		{
			galleryAdapter.notifyDataSetChanged();
		}
	};
	void initMediaCache()
	{
		mediaCache = AlbumUtil.createSystemThumbLoader(this, getSupportFragmentManager());
	}
	
	
	
	private static final int NOTIFY_AFTER_COUNT_IMAGES = 25;
	RemoteIdSyncTask remoteIdSyncTask;
	LoadMediaListTask loadMediaListTask;
	MediaSyncManager syncModService;
	/**
	 * The running and finished flags are written on both threads and read by startLoadIfNeeded,
	 * startLoadTask and onDestroy. running becomes true only once doInBackground starts, after
	 * startSync has been called.
	 */
	class LoadMediaListTask extends AsyncTask<Void, Void, List<MediaItem>> 
	{
		public boolean finished = false;
		public boolean running = false;
		@Override
		protected List<MediaItem> doInBackground(Void... unused) 
		{
			syncModService.startSync();
			running = true;
			finished = !running;

			return AlbumUtil.getDcimAlbums(SystemGalleryBackUpAndClearActivity.this);
		}
		@Override
		protected void onPostExecute(final List<MediaItem> result) 
		{
			// The cache is updated with every result, even when the grid does not need to change.
			AlbumCache.getInstance().setMediaList(result); // update media list cache
			running = false;
			finished = !running;

			if (!destroyed) {
				// A change is detected by size or by the first item's MediaStore id. For example,
				// 100 adapter items against 100 loaded items with the same first id means no
				// update; a different first id replaces the list. The remote id sync runs only
				// after a replacement.
				boolean needUpdate = result.size() != galleryAdapter.getCount();
				if (!needUpdate) {
					// check first item
					if (galleryAdapter.getCount() > 0 && result.size() > 0) {
						MediaItem ugm = galleryAdapter.getAlbumItems().get(0);
						if (ugm.getMedia().getMediaStore_id() != result.get(0).getMedia().getMediaStore_id()) {
							needUpdate = true;
						}
					}
				}
				if (needUpdate) {
					galleryAdapter.setAlbumItems(result);
					startRemoteIdSync();
				}
			}
		}
	}
	/**
	 * Walks the adapter's items on a background thread and gives each one a remote id, taken first
	 * from the shared name cache and otherwise from userDataService. It stops early when the
	 * activity is destroyed or the task is cancelled.
	 */
	class RemoteIdSyncTask extends AsyncTask<Void, Void, Void>{
		public boolean running = false;
		public boolean finished = false;
		@Override
		protected Void doInBackground(Void... unused) {
			Map<Integer, String> idMap=AlbumCache.getInstance().getNameCache();
			int i=0;
			int totalCount=0;
			int willNotifyAfterCount = NOTIFY_AFTER_COUNT_IMAGES;
			
			running = true;
			finished = !running;
			
			for (MediaItem ai: galleryAdapter.getAlbumItems()) {
				if (destroyed || isCancelled()) break;
				
				int msid = ai.getMedia().getMediaStore_id();
				String rid = null;
				if (!idMap.containsKey(msid)) 
				{
					// totalCount counts only the items that needed a service lookup, and is logged
					// with each refresh.
					totalCount++;
					
					Media media = null;
					try {
						media = userDataService.getMediaByLocalResourceUrl(ai.getMedia().getLocal_source_uri());
					} catch (UserDataService.UserDataException e) {
						// A failed lookup is logged, and the item simply gets no remote id in this
						// pass.
						getLogger().info(e);
					}
					
					if (null != media)
					{
						rid=media.getRemoteId();						
					}
				}
				else {
					rid=idMap.get(msid);
				}
				
				// Only non-empty ids are written, so items with no remote id are looked up again
				// on the next sync.
				if (!TextUtils.isEmpty(rid)) {
					ai.getMedia().setRemoteId(rid);
					idMap.put(msid, rid);
				}

				i++;
				
				// Refresh rule: the first refresh always comes at item 25. After that, refreshes
				// come only while the grid is idle, at every multiple of 25 and at the last item.
				// For example, 60 items on an idle grid refresh at 25, 50 and 60.
				if((i >= willNotifyAfterCount) 
						|| 
						(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& (
								i == galleryAdapter.getCount() 
								|| (i % NOTIFY_AFTER_COUNT_IMAGES == 0) // every 25 items
								)
						)
				)
				{
					getLogger().warn("notifyDataSetChanged at doInBackground:"+totalCount);
					// Each refresh is posted to the handler, created on the main thread, and runs
					// 1500 ms later, so notifyDataSetChanged runs on the main thread and not
					// inside this loop.
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							if(!destroyed)
							{
								galleryAdapter.notifyDataSetChanged();
							}
						}
					}, 1500);
				}
				// Keeps the threshold at 25 until it is reached, then sets it to Integer.MAX_VALUE
				// so the first condition fires only once.
				willNotifyAfterCount = (i<willNotifyAfterCount)?willNotifyAfterCount:Integer.MAX_VALUE;
			}

			return null;
		}
		@Override
		protected void onPostExecute(final Void unused) {
			running = false;
			finished = !running;

			// With fewer than 25 items, a grid that was not idle gets no refresh from the loop, so
			// one delayed refresh is posted here.
			if(!destroyed && galleryAdapter.getCount() < NOTIFY_AFTER_COUNT_IMAGES)
			{
				getLogger().warn("notifyDataSetChanged at onPostExecute");
				handler.postDelayed(new Runnable(){

					@Override
					public void run() {
						if(!destroyed)
						{
							galleryAdapter.notifyDataSetChanged();
						}
					}
				}, 1500);
			}
			super.onPostExecute(unused);
		}
	}
	@Override
	protected void onDestroy() {
		// Set first so that loops and pending runnables stop touching the adapter while teardown
		// runs.
		destroyed = true;
		super.onDestroy();
		
		if(null != transferService && null != transferListener){
			// Removed with the same queue number, 12, that was used when it was registered.
			transferService.removeQueueTaskListener(transferListener,12);
		}
		
		mediaCache.clearMemoryCache();
		mediaCache.closeCache();
		// A task is cancelled only when its running flag is set, which happens once doInBackground
		// has started.
		if (loadMediaListTask!=null&&loadMediaListTask.running&&!loadMediaListTask.isCancelled()) loadMediaListTask.cancel(true);
		if (remoteIdSyncTask!=null&&remoteIdSyncTask.running&&!remoteIdSyncTask.isCancelled()) remoteIdSyncTask.cancel(true);
	}
	@Override
	public void onResume() {
		// Clears the flag set by onDestroy, and a fresh load is requested on every resume.
		destroyed = false;
		super.onResume();
		syncModService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
		startLoadIfNeeded();
	}
	@Override
	public void onPause() {
		super.onPause();
		mediaCache.flushCache();
	}
	void startRemoteIdSync()
	{
		// An unfinished earlier sync is cancelled so that only one task writes remote ids into the
		// current item list. The thread pool executor lets this task run alongside the load task
		// instead of waiting behind it.
		if (remoteIdSyncTask!=null&&!remoteIdSyncTask.finished&&!remoteIdSyncTask.isCancelled()) 
		{
			remoteIdSyncTask.cancel(true);
		}
		remoteIdSyncTask = new RemoteIdSyncTask();
		remoteIdSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	void startLoadIfNeeded()
	{
		// A load that has not yet reached doInBackground still has running false, so it does not
		// block a new start.
		if (loadMediaListTask ==null  || !loadMediaListTask.running) // do not start a second load while one is running
		{
			startLoadTask();
		}
	}
	void startLoadTask()
	{
		if (loadMediaListTask != null&&!loadMediaListTask.finished&&!loadMediaListTask.isCancelled()) loadMediaListTask.cancel(true);

		loadMediaListTask = new LoadMediaListTask();
		loadMediaListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private static Logger getLogger()
	{
		// Uses the fixed name "SystemGalleryActivity", not the name of this class.
		return Logger.getLogger("SystemGalleryActivity");
	}
	
}
