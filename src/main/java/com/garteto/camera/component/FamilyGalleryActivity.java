/*
 * Shows one family album as a four-column grid of photos and videos, paged in from the family
 * service and refreshed by broadcasts, transfer events and album-list callbacks. onCreate resolves
 * the album from the intent, builds the views, registers listeners and seeds the grid from
 * FamilyGalleryCache before starting the first page load. The pageMedia and loading fields are
 * shared by every path that loads pages: loadPage sets up the page size and starts a
 * FamilyGalleryLoadTask. Transfer callbacks edit adapter items in place. When the album is found
 * missing while the activity is paused, the dialog is deferred until onResume through
 * albumMissing.
 */
package com.garteto.camera.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.Family.FamilyGalleryCache;
import com.garteto.camera.Family.FamilyGalleryPageToken;
import com.garteto.camera.album.EndlessScrollListener;
import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.component.adapter.FamilyMediaGridAdapter;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.lru.ImageCacheManager;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.FamilyAlbumListener;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.DeviceUtils;
import com.garteto.camera.util.DisplayUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.sysalin.core.SysaLinManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FamilyGalleryActivity extends BaseActivity implements FamilyAlbumListener {
	private static Logger logger = Logger.getLogger("FamilyGalleryActivity");
	StickyGridHeadersGridView gridView;
	View loadMoreLayout;
	FamilyAlbumService familyService;
	private UserService userService;
	FamilyMediaGridAdapter adapter;
	TextView titleView;
	private TextView emptyView;
	FamilyAlbum album;
	/**
	 * Paging state for the grid: the total item count, photo and video totals, and the medias
	 * sharing the last join time, which restoreFromCache builds and the viewer token carries.
	 */
	PageMedia<FamilyMedia> pageMedia;
	/**
	 * 1 reloads from the start and 2 fetches the next page; loadPage stores it here for the load
	 * task built with this activity.
	 */
	int loadType;
	ProgressDialog progressDialog;

	/**
	 * Guards loadPage against overlapping loads; only loadPage in this class writes it, setting it
	 * to true.
	 */
	boolean loading = false;
	int pageSize = 100;

	private ImageCloudFetcher imageLoader;
	PtrClassicFrameLayout refreshLayout;
	private View lineView;
	boolean paused;

	/**
	 * Set when refreshAlbumInfo finds the album gone while paused, so onResume can show the
	 * dialog.
	 */
	boolean albumMissing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_gallery);
		setStatusBarColor(getResources().getColor(R.color.actionbar));

		familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
		boolean fromNotification = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// An album object in the extras wins over an id; the id is looked up through the
			// service by name.
			if (bundle.get("EXTRA_KEY_ALBUM") != null) {
				album = (FamilyAlbum) bundle.get("EXTRA_KEY_ALBUM");
			} else if (bundle.get("EXTRAS_ALBUM_ID") != null) {
				String albumId = bundle.getString("EXTRAS_ALBUM_ID");
				album = familyService.findAlbumByName(albumId);
			}
			if (bundle.get("FROM_NOTIFICATION") != null) {
				fromNotification = bundle.getBoolean("FROM_NOTIFICATION", false);
			}
		}

		// Without an album nothing else is set up, including the listener registrations, so the
		// user only sees the dialog that ends the activity.
		if (album == null) {
			showAlbumNotExistDialog();
			return;
		}

		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

		imageLoader = AlbumUtil.createRecentTimelineLoader(this, this.getSupportFragmentManager());
		// Shares the loader's memory cache with the global ImageCacheManager so other screens
		// reuse the same decoded thumbnails.
		ImageCacheManager.getInstance().setMemoryCache(imageLoader.getCache().getMemoryCache());

		findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumUtil.limitListPosition(gridView);
			}
		});
		findViewById(R.id.album_detail_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMorePopup(v);
			}
		});
		findViewById(R.id.add_photo_from_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (album != null) {
					Intent intent = new Intent(FamilyGalleryActivity.this, ChoosePhotoActivity.class);
					intent.putExtra("request_code", 9);
					intent.putExtra("select_family_albumid", album.getRemoteId());
					// The picked medias come back through FamilyGalleryCache and are uploaded in
					// onActivityResult under request code 10001.
					startActivityForResult(intent, 10001);
				}
			}
		});
		findViewById(R.id.add_photo_from_take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (album != null) {
					Intent intent = new Intent(FamilyGalleryActivity.this, CameraActivity.class);
					intent.putExtra("INTENT_KEY_START_MODULE", 64);
					intent.putExtra("INTENT_KEY_FAMILY_ALBUM", album);
					startActivity(intent);
					// The camera is started in a family-album module and this screen closes
					// instead of waiting for a result.
					finish();
				}

			}
		});

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(album.getTitle());

		emptyView = (TextView) findViewById(R.id.empty_view);
		emptyView.setText(Html.fromHtml(getString(R.string.family_no_picture)));

		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
		lineView = findViewById(R.id.line_view);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			// refreshComplete is only called from onError and onAlbumsLoaded, so the pull spinner
			// stops when the service reports one of those.
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				familyService.disconnect();
			}
		});

		adapter = new FamilyMediaGridAdapter(this, new ArrayList<FamilyMediaItem>(), R.layout.layout_family_files_header,
				R.layout.layout_family_files_item);
		adapter.setThumbnailLoader(imageLoader);
		gridView = (StickyGridHeadersGridView) findViewById(R.id.asset_grid);
		gridView.setAreHeadersSticky(false);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The viewer activity reads the current items back from FamilyGalleryCache,
				// together with a page token made of the total and the last-time medias so it can
				// keep paging.
				FamilyGalleryCache.getInstance().setGroups(adapter.getItems());
				Intent intent = new Intent(view.getContext(), FamilyMediaViewPagerActivity.class);
				intent.putExtra("BUNDLEKEY_ALBUMID", album.getId());
				intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
				intent.putExtra("BUNDLEKEY_FAMILY_PAGETOKEN",
						new FamilyGalleryPageToken(pageMedia.getTotal(), pageMedia.getLastTimeMedias()));
				intent.putExtra("BUNDLEKEY_ENTER_SOURCE", 2);
				startActivity(intent);

			}
		});
		gridView.setOnScrollListener(scrollListener);

		// Thumbnail size depends on the laid-out margins and padding, so it is computed on the
		// first global layout and the listener then removes itself so it runs only once.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				Display display = getWindowManager().getDefaultDisplay();
				Point displaySize = new Point();
				display.getSize(displaySize);
				int displayWidth = displaySize.x;
				int columnMargin = getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin);
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
				// four columns separated by three margins
				int columnWidth = (displayWidth - (layoutParams.leftMargin + gridView.getPaddingLeft()
						+ gridView.getPaddingRight()) - columnMargin * 3) / 4;

				adapter.setThumbnailSize(columnWidth);
				if (DeviceUtils.hasJellyBean()) {
					gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		loadMoreLayout = findViewById(R.id.layout_loadmore);
		BroadcastHelper.registerFamilyAlbumRefreshReceiver(receiver);
		familyService.registerAlbumListener(this);

		// Order matters: listeners are registered before the cache is restored and the first load
		// starts, so events raised during loading reach this screen.
		familyService.subscribeFamilyMedia(transferListener);
		restoreFromCache();
		refreshInBackground(fromNotification);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Read by refreshAlbumInfo so the not-exist dialog waits until resume.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if (albumMissing) {
			albumMissing = false;
			showAlbumNotExistDialog();
		}
	}

	/**
	 * Reuses the item list left in FamilyGalleryCache, for example by the viewer, so the grid
	 * shows at once. It then loads only the following page; with no cached items it loads from the
	 * start.
	 */
	private void restoreFromCache() {
		List<FamilyMediaItem> items = new ArrayList<FamilyMediaItem>();
		List<FamilyMediaItem> groups = FamilyGalleryCache.getInstance().getGroups();

		// The cache is cleared straight after reading, so cached groups are used once and never
		// outlive this restore.
		FamilyGalleryCache.getInstance().clearGroups();
		if (groups != null && groups.size() > 0) {
			Iterator<FamilyMediaItem> iterator = groups.iterator();
			while (iterator.hasNext()) {
				FamilyMediaItem next = iterator.next();
				FamilyMedia media = next.getFamilyMedia();
				// Groups from other albums are dropped. Only items whose media belongs to this
				// album's remote id are kept.
				if (media != null && media.getFamilyAlbumId().equals(album.getRemoteId())) {
					media.setFamilyAlbum(null);
					items.add(next);
				}
			}

		}
		if (items.size() > 0) {
			adapter.setItems(items);
			pageMedia = new PageMedia<>();
			List<FamilyMedia> lastTimeMedias = new ArrayList<FamilyMedia>();
			long time = -1;

			// collect the medias sharing the join time of the last item
			for (int i = items.size() - 1; i >= 0; i--) {
				long timestamp = items.get(i).getFamilyMedia().getJoinFamilyTime();
				if (timestamp == time || time == -1) {
					lastTimeMedias.add(items.get(i).getFamilyMedia());
					time = time == -1 ? timestamp : time;
				} else {
					break;
				}
			}
			pageMedia.setLastTimeMedias(lastTimeMedias);
			logger.debug("lastTimeMedias:" + lastTimeMedias);
			updateEmptyState(items.size());
			// Cached items are already on screen, so the next fetch is a type 2 page instead of a
			// reload.
			loadPage(2);
		} else {
			loadPage(1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		familyService.unregisterAlbumListener(this);
		familyService.unsubscribeFamilyMedia(transferListener);
		BroadcastHelper.unregisterLocalReceiver(receiver);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FamilyAlbum album = null;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.get("EXTRA_KEY_ALBUM") != null) {
				album = (FamilyAlbum) bundle.get("EXTRA_KEY_ALBUM");
			} else if (bundle.get("EXTRAS_ALBUM_ID") != null) {
				String albumId = bundle.getString("EXTRAS_ALBUM_ID");
				album = familyService.findAlbumByName(albumId);
			}
		}
		if (album == null) {
			showAlbumNotExistDialog();
			return;
		}
		titleView.setText(album.getTitle());

		// Items are cleared only when the new intent names a different album. For the same album
		// the current grid stays while the reload runs.
		if (!album.getRemoteId().equals(this.album.getRemoteId())) {
			pageMedia = null;
			adapter.clearItems();
		}

		this.album = album;
		refreshInBackground(true);
		// With pageMedia and its last-time medias still set, loadPage picks a page size of 0 for
		// this type 1 load; after a switch to another album it picks 50.
		loadPage(1);
	}

	private EndlessScrollListener scrollListener = new EndlessScrollListener() {
		@Override
		public void onScrollStateUpdated(int scrollState, int scrollSpeedInDirection) {
			adapter.loadVisibleThumbnails(scrollState, scrollSpeedInDirection);
		}

		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			// An offset of 1 is taken as having no further page. loadNextPage also checks the item
			// count against the total before loading.
			boolean hasNextPage = adapter.getOffset() != 1;
			if (hasNextPage) {
				loadNextPage();
			}
		}
	};

	private void showMorePopup(View anchorView) {
		View layout = View.inflate(this, R.layout.popup_family_gallery_more, null);
		// The popup is half the screen wide. Being focusable and outside-touchable with a
		// background set, it closes on a tap outside it.
		int popupWidth = DisplayUtil.getScreenWidth() / 2;
		final PopupWindow popupWindow = new PopupWindow(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_top_right));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

		layout.findViewById(R.id.invite_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyGalleryActivity.this, FamilyInviteContactActivity.class);
				intent.putExtra("EXTRA_KEY_ALBUM", album);
				startActivityForResult(intent, 2504);
				popupWindow.dismiss();
			}
		});
		layout.findViewById(R.id.detail_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyGalleryActivity.this, FamilyAlbumInfoActivity.class);
				intent.putExtra("EXTRA_KEY_ALBUM", album);
				startActivityForResult(intent, 2000);
				popupWindow.dismiss();
			}
		});
		final int margin = DisplayUtil.dpToPx(3.0F);
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		// Anchored at the top right with a 3 dp gap from the right edge, and placed just below the
		// anchor's bottom in window coordinates.
		popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, margin,
				location[1] + anchorView.getHeight());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 2000:
			// The album info screen's codes 2502 and 2503 are passed on to this activity's caller,
			// which then closes. 2503 is also the code the not-exist dialog sets.
			if (resultCode == 2502 || resultCode == 2503) {
				setResult(resultCode);
				finish();
			}
			break;

		case 10001:
			if (resultCode == Activity.RESULT_OK) {
				// The selection is read from the shared cache and cleared before the upload
				// starts, so a later pick cannot see stale medias.
				List<Media> selectedMedias = FamilyGalleryCache.getInstance().getMedias();
				String selectId = data.getStringExtra("select_family_albumid");
				FamilyGalleryCache.getInstance().clearMedias();
				uploadSelectedMedia(selectId, selectedMedias);
			}

			break;

		default:
			break;
		}
	}

	private TransferListener<List<FamilyMedia>> transferListener = new TransferListener<List<FamilyMedia>>() {

		@Override
		public void onStateChanged(List<FamilyMedia> list, int state) {

			handleStateChanged(list, state);
		}

		public void onListProgress(List<FamilyMedia> list, int eventindex, int state, long totalSize) {

		}

		@Override
		public void onProgress(List<FamilyMedia> list, int eventindex, int state, long totalSize) {
			onListProgress(list, eventindex, state, totalSize);
		}

		public void onListTransferSuccess(List<FamilyMedia> list, int errcode, int status, long documentID) {

		}

		@Override
		public void onTransferSuccess(List<FamilyMedia> list, int errcode, int status, long documentID) {
			onListTransferSuccess(list, errcode, status, documentID);

		}

		@Override
		public void onTransferError(List<FamilyMedia> list, int errcode, int status, long documentID) {
			onListTransferError(list, errcode, status, documentID);
		}

		public void onListTransferError(List<FamilyMedia> list, int errcode, int status, long documentID) {

		}

		// States 13 and -1 update items already in the grid. State 0 inserts new medias at the
		// front and adds them to the totals. Other states and empty or null lists are ignored.
		public void handleStateChanged(List<FamilyMedia> list, int state) {
			if (adapter != null && list != null && list.size() > 0) {
				if (state == 13) {
					adapter.updateMedia(list);
					updateEmptyState(adapter.getItems().size());
				} else if (state == -1) {
					adapter.updateMedia(list);
					updateEmptyState(adapter.getItems().size());
				} else if (state == 0) {
					adapter.addMedia(0, list);

					if (pageMedia != null) {
						// Example: two photos and one video add 3 to the total, 2 to the photo
						// count and 1 to the video count. Medias of other types raise only the
						// total.
						pageMedia.setTotal(pageMedia.getTotal() + list.size());
						for (FamilyMedia media : list) {
							if (media.getType() == MediaType.PHOTO) {
								pageMedia.setPhotototal(pageMedia.getPhotototal() + 1L);
							} else if (media.getType() == MediaType.VIDEO) {
								pageMedia.setVideototal(pageMedia.getVideototal() + 1L);
							}

						}
					}
					updateEmptyState(adapter.getItems().size());
				}
			}

		}

	};

	/**
	 * Loads another page only when the grid holds fewer items than the known total. Without
	 * pageMedia it does nothing.
	 */
	final void loadNextPage() {
		if (pageMedia != null) {
			if (adapter.getCount() < pageMedia.getTotal()) {
				loadPage(2);
			}
		}

	}

	/**
	 * Zero items hides the grid and its divider line and shows the empty message. Any other count
	 * does the reverse.
	 */
	void updateEmptyState(int length) {
		if (length == 0) {
			gridView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	void loadPage(int type) {
		if (loading) {
			logger.debug("QueryLoading\u2026\u2026");
			return;
		}
		// Resets the endless scroll listener so its page counting starts over with this load.
		scrollListener.reset();
		loading = true;
		loadType = type;
		// Type 1 fetches 50 when there is no paging state and 0 when last-time medias already
		// exist. Type 2 shows the load-more footer and asks for 200. Any other type keeps the
		// previous pageSize.
		if (loadType == 1) {
			if (pageMedia == null || pageMedia.getLastTimeMedias() == null) {
				pageSize = 50;
			} else {
				pageSize = 0;
			}

		} else if (loadType == 2) {
			loadMoreLayout.setVisibility(View.VISIBLE);
			pageSize = 200;
		}
		FamilyGalleryLoadTask task = new FamilyGalleryLoadTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
	}

	private void uploadSelectedMedia(final String albumId, final List<Media> medias) {
		// The dialog is built and shown only when none exists yet. Later calls reuse that instance
		// without calling show again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(FamilyGalleryActivity.this, 3);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.user_waiting));
			progressDialog.show();
		}

		// A null selection just closes the dialog and skips the service call.
		if (medias == null) {
			progressDialog.dismiss();
			return;
		}
		// Conversion runs on the service's executor. Its callbacks broadcast an album refresh:
		// onPartial also closes the dialog, onResult only broadcasts, and onFailure only closes
		// the dialog.
		familyService.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				familyService.convertMediaToFamily(albumId, medias, new ResultCallback<List<FamilyMedia>>() {
					@Override
					public void onResult(List<FamilyMedia> result) {
						onUploadPartial(result);
					}

					@Override
					public void onFailure(List<FamilyMedia> result, Throwable exception) {
						onUploadFailed(result, exception);
					}

					@Override
					public void onPartial(List<FamilyMedia> result) {
						onUploadDone(result);
					}

					public void onUploadDone(List<FamilyMedia> result) {
						BroadcastHelper.sendFamilyAlbumRefresh(false);
						progressDialog.dismiss();
					}

					public void onUploadPartial(List<FamilyMedia> result) {
						BroadcastHelper.sendFamilyAlbumRefresh(false);
					}

					public void onUploadFailed(List<FamilyMedia> result, Throwable exception) {
						progressDialog.dismiss();
					}

				});
			}
		});

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every refresh broadcast reloads from the first page and reloads the album's details.
			loadPage(1);
			refreshAlbumInfo();
		}
	};

	@Override
	public void onSuccess() {

	}

	@Override
	public void onError(Throwable exception) {
		// On a service error the load-more footer and the pull spinner are both stopped.
		loadMoreLayout.setVisibility(View.GONE);
		refreshLayout.refreshComplete();
	}

	@Override
	public void onAlbumsLoaded(List<FamilyAlbum> myAlbums, List<FamilyAlbum> sharedAlbums, List<FamilyAlbum> invites) {
		// Only a non-empty album list from any of the three groups triggers a full refresh. If all
		// three are empty or null, only the pull spinner is stopped.
		if ((myAlbums != null && myAlbums.size() != 0) || (sharedAlbums != null && sharedAlbums.size() != 0)
				|| (invites != null && invites.size() != 0)) {
			refreshInBackground(true);
			loadMoreLayout.setVisibility(View.GONE);
			refreshLayout.refreshComplete();
			refreshAlbumInfo();
			loadPage(1);
		} else {
			refreshLayout.refreshComplete();
		}

	}

	/**
	 * Runs on a new thread: calls the service's leaveAlbum with the album id, refreshes the family
	 * unread counts, and when showToast is true sends a family-album refresh broadcast. With album
	 * null it does nothing.
	 */
	private void refreshInBackground(final boolean showToast) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (album != null) {
					familyService.leaveAlbum(album.getId());
					UnreadCountManager.getInstance().refreshFamilyUnread();

					if (showToast)
						BroadcastHelper.sendFamilyAlbumRefresh(true);
				}
			}
		}).start();
	}

	final void refreshAlbumInfo() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				if (album != null) {
					final FamilyAlbum loaded = familyService.getAlbum(album.getId());
					// The album is reloaded off the main thread, and the title or dialog update is
					// posted back. While paused the dialog waits until resume.
					SysaLinManager.getInstance().post(new Runnable() {
						@Override
						public void run() {
							// A found album replaces the field so later intents and screens get
							// its fresh data. A null result means the album no longer exists.
							if (loaded != null) {
								album = loaded;
								titleView.setText(album.getTitle());
							} else {
								// While paused, the dialog is not shown now; albumMissing is set
								// instead, and onResume shows it and clears the flag.
								if (!paused) {
									SysaLinManager.getInstance().post(new Runnable() {
										@Override
										public void run() {
											showAlbumNotExistDialog();
										}
									});
								} else {
									albumMissing = true;
								}
							}
						}
					});
				}
			}
		});

	}

	/**
	 * The dialog cannot be cancelled by touch or back. Its single button sets result 2503 and
	 * finishes, so that button is the only way out of it.
	 */
	final void showAlbumNotExistDialog() {
		CustomAlertDialog dialog = new CustomAlertDialog(this).build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.family_album_not_exist));
		dialog.addButton(getString(R.string.family_guide_i_know), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(2503);
				finish();
			}
		});
		dialog.show();
	}

}
