/*
 * Shows one shared album's media in a sectioned grid, with pull-to-refresh, paged loading and a
 * choose mode for acting on several media at once. onCreate resolves the album from the intent
 * extras, wires the views, registers with the album service and the share broadcast receiver, then
 * starts an album refetch, the first page load and a read-mark. Pages are fetched by LoadMediaTask
 * using mediaPage's last-time data as a cursor, and the loading flag lets only one fetch run at a
 * time. Service callbacks arrive off the UI thread and are reposted through SysaLinManager.post,
 * checking destroyed before touching views.
 */
package com.garteto.camera.component;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.album.ShareMediaItem;
import com.garteto.camera.album.GridScrollListener;
import com.garteto.camera.album.ListDragSelectListener;
import com.garteto.camera.EventSink;
import com.garteto.camera.component.adapter.ShareGalleryAdapter;
import com.garteto.camera.exception.StorageFullException;
import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.Member;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareBrowse;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.util.CompatUtils;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.ReceiverUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.lru.ImageCacheManager;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.ShareAlbumService.ShareAlbumCallback;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.TransferService;
import com.garteto.camera.share.ShareGalleryPageToken;
import com.garteto.camera.share.ShareHelper;
import com.garteto.camera.share.ShareSelectionHolder;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * As a ShareAlbumListener it receives sync results in onShareDataLoaded and onError, as an
 * EventSink it receives album chooser results in dispatch, and its header click handler toggles
 * the selection of a whole section while in choose mode.
 */
public class ShareGalleryActivity extends BaseActivity implements View.OnClickListener, EventSink,
		ShareAlbumService.ShareAlbumListener, StickyGridHeadersGridView.OnHeaderClickListener {
	/* album */
	private ShareAlbum album;
	/**
	 * Field initializers run before onCreate, so album is still null here and this starts at 10;
	 * reloadAlbum stores the current mode here before each refetch so that a changed mode can
	 * reset paging.
	 */
	private int lastMode = album != null ? album.getMode() : 10;
	/**
	 * Filled on a worker thread by reloadAlbum and read by refreshHeader to decide whether the add
	 * buttons show; it is null until that lookup finishes or when no member is found.
	 */
	private ShareMember currentMember; // 当前用户对应的成员信息, 用于判断权限
	
	private StickyGridHeadersGridView gridView;
	private ShareGalleryAdapter gridAdapter;
	private PtrClassicFrameLayout refreshLayout;
	
	private View actionBar;
	private View chooseActionBar;
	private View bottomBar;
	private View chooseBottomBar;
	private View emptyLayout;
	private View loadMoreView;
	private View addFromAlbumButton;
	private View addFromCameraButton;
	private Button chooseAllButton;  // 全选
	private TextView chooseCountView;  // 已选加入数
	private View searchButton;
	private View chooseButton;
	private View inviteButton;
	private View addToButton;
	private View shareButton;
	private View deleteButton;
	private View downloadButton;
	
	private View emptyView;
	private TextView titleView;
	/**
	 * Filled lazily by isCurrentUser and kept for the activity's lifetime; while no user is signed
	 * in it stays null and every comparison is false.
	 */
	private String selfOperId; // 判断是否为当前用户
	
	/**
	 * Set by loadPage and cleared by LoadMediaTask.onPostExecute; while it is true, further
	 * loadPage calls are dropped rather than queued.
	 */
	private boolean loading = false; // 标记是否正在查询
	
	/* paging */
	private PageMedia<ShareMedia> mediaPage;
	/**
	 * Overwritten by loadPage before each query: 50 or 0 for an initial load and 200 for load
	 * more, so this starting value is replaced before any query started by loadPage with either
	 * type.
	 */
	private int pageSize = 100;
	/**
	 * Remembered from loadPage so that onPostExecute knows whether to replace the grid's items or
	 * append to them.
	 */
	private int loadType;

	private ShareAlbumService albumService;
	
	/* pause flag */
	private boolean paused;
	
	/**
	 * Both loaders come from the same factory; imageCache's memory cache is also installed into
	 * the ImageCacheManager singleton in onCreate.
	 */
	private ImageLoader thumbnailCache;
	private ImageLoader imageCache;
	private UserService userService;
	
	private ProgressDialog progressDialog;
	/**
	 * Cache for getCurrentUserOperId, separate from selfOperId, which isCurrentUser fills from the
	 * same user service.
	 */
	private String cachedOperId = null;
	
	/**
	 * Hides both empty views, then returns emptyView for mode 20 albums and emptyLayout otherwise,
	 * so the caller's setVisibility affects only the view chosen for the current mode.
	 */
	private View selectEmptyView() {
		boolean portrait = album != null && album.getMode() == 20;
		emptyLayout.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		return portrait ? emptyView : emptyLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_gallery);
		
		setStatusBarColor(getResources().getColor(R.color.actionbar));

		// Looked up before the extras are read because the album-id path needs getAlbumByRemoteId.
		albumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
		
		Bundle extras = this.getIntent().getExtras();
		boolean fromNotification = false;
		if (extras != null) {
			// A full album object takes precedence over an album id; with neither extra, album
			// stays null and the missing-album dialog is shown.
			if (extras.get("EXTRA_KEY_ALBUM") != null) {
				album = (ShareAlbum) extras.get("EXTRA_KEY_ALBUM");
			} else if (extras.get("EXTRAS_ALBUM_ID") != null) {
				String albumId = extras.getString("EXTRAS_ALBUM_ID");
				album = albumService.getAlbumByRemoteId(albumId);
			}
			if (extras.get("FROM_NOTIFICATION") != null) {
				fromNotification = extras.getBoolean("FROM_NOTIFICATION", false);
			}
		}

		// Only the dialog is shown on this path: no views, adapter or listeners are set up, and
		// the dialog's confirm button sets result 2503 and finishes.
		if (album == null) {
			// 该专辑不存在
			showAlbumMissingDialog();
		} else {
			userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
			imageCache = ImageLoaderFactory.createImageLoader(this, this.getSupportFragmentManager());
			thumbnailCache = ImageLoaderFactory.createImageLoader(this, this.getSupportFragmentManager());
			ImageCacheManager.getInstance().setMemoryCache(imageCache.getCache().getMemoryCache()); // cache in memory

			findViewById(R.id.buttonBack).setOnClickListener(this);
			searchButton = findViewById(R.id.buttonSearch);
			searchButton.setOnClickListener(this);
			chooseButton = findViewById(R.id.buttonChoose);
			chooseButton.setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.tv_title);
			findViewById(R.id.tv_title).setOnClickListener(this);
			addFromAlbumButton = findViewById(R.id.add_photo_from_album);
			addFromCameraButton = findViewById(R.id.add_photo_from_take);
			addFromAlbumButton.setOnClickListener(this);
			addFromCameraButton.setOnClickListener(this);
			findViewById(R.id.buttonDetail).setOnClickListener(this);
			inviteButton = findViewById(R.id.buttonInvite);
			inviteButton.setOnClickListener(this);
			
			/* for choose mode */
			addToButton = findViewById(R.id.buttonAddTo);
			addToButton.setOnClickListener(this);
			shareButton = findViewById(R.id.buttonShare);
			shareButton.setOnClickListener(this);
			deleteButton = findViewById(R.id.buttonDelete);
			deleteButton.setOnClickListener(this);
            downloadButton = findViewById(R.id.buttonDownload);
            downloadButton.setOnClickListener(this);
			chooseCountView = (TextView) findViewById(R.id.textview_choose);
			findViewById(com.telroto.cloudcamera.china.R.id.buttonCancel).setOnClickListener(this);
			chooseAllButton = (Button) findViewById(R.id.buttonChooseAll);
			chooseAllButton.setOnClickListener(this);

			bottomBar = findViewById(R.id.layout_bottombar);
			chooseBottomBar = findViewById(R.id.layout_bottombar_choose);
			actionBar = findViewById(R.id.layout_actionbar);
			chooseActionBar = findViewById(R.id.layout_actionbar_choose);
			emptyView = findViewById(R.id.empty_view);
			emptyLayout = findViewById(R.id.layout_empty);
			
			refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
			refreshLayout.setLastUpdateTimeRelateObject(this);
			// A pull starts a remote sync; the indicator is stopped when the service reports back
			// through onShareDataLoaded or onError, both of which call refreshComplete.
			refreshLayout.setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					albumService.syncRemote();
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// The library's default check lets the pull begin only when the grid cannot
					// scroll further up.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				}
			});
			
			// The adapter starts empty; items arrive from restoreCachedMedia or from
			// LoadMediaTask.
			gridAdapter = new ShareGalleryAdapter(this, new ArrayList<ShareMediaItem>(),
					R.layout.layout_share_files_header, R.layout.layout_family_files_item);
			gridAdapter.setImageLoaders(imageCache, thumbnailCache);
			gridAdapter.setOnHeaderActionListener(new ShareGalleryAdapter.OnHeaderActionListener() {
				@Override
				public void onShareClick(String headerId, String albumId) {
					// The section's medias are looked up by the albumId argument, and the list is
					// passed to shareMedia as an explicit selection rather than the adapter's
					// checked items.
					shareMedia(gridAdapter.getMediasByHeader(albumId));
				}
			});
			gridAdapter.setOnItemActionListener(new ShareGalleryAdapter.OnItemActionListener() {
				@Override
				public void onAvatarClick(int adapterPosition) {
					// Opens the profile of the member who created the tapped media.
					ShareMediaItem mediaWrapper = gridAdapter.getAlbumItem(adapterPosition);
					ShareMedia media = mediaWrapper.getMedia();
					ShareMember owner = media.getCreateMember();
					Intent intent = new Intent(ShareGalleryActivity.this, PersonalInfoActivity.class);
					intent.putExtra("BUNDLEKEY_USERID", owner.getOper_id());
					startActivity(intent);
				}

				@Override
				public void onPraiseClick(int adapterPosition, TextView textLikeCount) {
					ShareMediaItem item = gridAdapter.getAlbumItem(adapterPosition);
					togglePraise(item, textLikeCount);
				}

				@Override
				public void onCommentClick(int adapterPosition) {
					ShareMediaItem item = gridAdapter.getAlbumItem(adapterPosition);
					openComment(item.getMedia(), item);
				}

				@Override
				public void onCommentListClick(int adapterPosition) {
					// Behaves exactly like onCommentClick, opening the same comment dialog for the
					// item.
					ShareMediaItem item2 = gridAdapter.getAlbumItem(adapterPosition);
					openComment(item2.getMedia(), item2);
				}
			});
			gridView = (StickyGridHeadersGridView) findViewById(R.id.asset_grid);
			gridView.setAreHeadersSticky(false); // 关闭粘附标题
			gridView.setAdapter(gridAdapter);
			gridView.setOnHeaderClickListener(this);

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps open the full-screen pager only outside choose mode; the current items
					// go through the ShareSelectionHolder singleton, and the page token carries
					// the total and the last-time data so the pager can continue paging from where
					// the grid stopped.
					if (gridAdapter.getChooseMode() == 0) {
						ShareSelectionHolder.getInstance().setMediaItems(gridAdapter.getItems());

						Intent intent = new Intent(view.getContext(), ShareMediaViewPagerActivity.class);
						intent.putExtra("BUNDLEKEY_ALBUMID", album.getId());
						intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
						intent.putExtra("BUNDLEKEY_FAMILY_PAGETOKEN", new ShareGalleryPageToken(mediaPage.getTotal(), mediaPage.getLastTimeData()));
						intent.putExtra("BUNDLEKEY_ENTER_SOURCE", 2);
						startActivity(intent);
					}
				}

			});
			
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The pressed item is toggled before entering choose mode, so setChooseMode's
					// updateBottomButtons already sees it selected; once choose mode is 1,
					// onItemClick's mode check ignores any later click.
					if (gridAdapter.getChooseMode() != 1) {
						gridAdapter.toggleSelection(position);
						enterChooseMode();
					}
					return false;
				}
			});

			gridView.setOnScrollListener(scrollListener);
			// Computes the three-column cell width once after the first layout, then removes
			// itself so later layouts do not recompute it.
			gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onGlobalLayout() {
					Display display = getWindowManager().getDefaultDisplay();
					Point point = new Point();
					display.getSize(point);
					int width = point.x;
					int columnSpace = getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin);
					// Display width minus the grid's left margin and horizontal paddings minus
					// three column gaps, split into three; for example a 1080 px display, 20 px of
					// margin and padding and a 10 px gap give (1080 - 20 - 30) / 3 = 343 px per
					// column.
					int columnWidth = (width - (((ViewGroup.MarginLayoutParams) gridView.getLayoutParams()).leftMargin + gridView.getPaddingLeft() + gridView.getPaddingRight()) - 3 * columnSpace) / 3;
					gridAdapter.setColumnWidth(columnWidth);

					// removeOnGlobalLayoutListener exists only from API 16; older platforms use
					// the earlier method name.
					if (CompatUtils.isJellyBeanOrAbove()) {
						gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});

			// Runs only after titleView, inviteButton, the add buttons and the adapter have been
			// assigned, since it touches all of them.
			refreshHeader();

			gridView.setOnTouchListener(touchListener);
			loadMoreView = findViewById(R.id.layout_loadmore);
			
			// The receiver and both service listeners registered here are removed again in
			// onDestroy.
			ReceiverUtils.registerShareReceiver(refreshReceiver);
			
			albumService.addListener(this);
			albumService.addUploadListener(uploadListener);
			
			// reloadAlbum refetches asynchronously, restoreCachedMedia starts a page load, and
			// refreshAlbumRemote marks the album read on a new thread, so these three run
			// concurrently.
			reloadAlbum();
			
			restoreCachedMedia();
			
			refreshAlbumRemote(fromNotification);
		}
	}
	
	/**
	 * Sets the title, hides the invite button for mode 10 albums and pushes the album to the
	 * adapter; the add buttons hide only when all three hold: the mode is not 10, the current user
	 * is not the creator, and neither the member rights nor the album rights allow adding.
	 */
	void refreshHeader() {
		titleView.setText(album.getTitle());
		
		boolean isPublic = album.getMode() == 10;
		inviteButton.setVisibility(isPublic ? View.GONE : View.VISIBLE);
		
		gridAdapter.setAlbum(album);
		// An empty creator id counts as not created by the current user; a null operator id never
		// equals a non-empty creator id.
		boolean albumCreatedByCurrentUser = !TextUtils.isEmpty(album.getCreatorId()) ? (album.getCreatorId().equals(getCurrentUserOperId())) : false;
		
		// While reloadAlbum's member lookup has not finished, currentMember is null and only the
		// album's own rights decide.
		boolean allowChangeMediaLibrary = (currentMember != null && currentMember.getRights() == Member.RIGHTS_ALLOW_ADD_PHOTO) || album.getRights() == ShareAlbum.RIGHTS_OPENED;
		boolean hideMediaLibraryOptions = !isPublic && !albumCreatedByCurrentUser && !allowChangeMediaLibrary;
		if (hideMediaLibraryOptions) {
			addFromAlbumButton.setVisibility(View.GONE);
			addFromCameraButton.setVisibility(View.GONE);
		} else {
			addFromAlbumButton.setVisibility(View.VISIBLE);
			addFromCameraButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passing null makes shareMedia take the adapter's checked items.
	 */
	void shareSelected() {
		shareMedia(null);
	}
	
    /**
     * Sends only media that have a remote id, so local-only items are silently skipped; for
     * example three selected media of which one has no remote id share two, more than 200 shows a
     * limit toast, and none shows a nothing-committed toast.
     */
    void shareMedia(List<ShareMedia> selection) {
		List<Media> list = new ArrayList<Media>();
		ShareMedia shareMedia = null;
		if (selection == null) {
			// hasSelection shows its own no-selection toast before returning false.
			if (!hasSelection()) {
				return;
			}

			selection = gridAdapter.getSelectedMedias();
			shareMedia = gridAdapter.getFirstSelectedMedia();
		} else {
			if (selection.size() > 0) {
				shareMedia = selection.get(0);
			}
		}
		
		for (Media media : selection) {
			if (!StringUtils.isEmpty(media.getRemoteId()))
				list.add(media);
		}

		if (list.size() > 200) {
			Toast.makeText(this,
					getString(R.string.camera_selection_notification, 200),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (list.size() == 0) {
			Toast.makeText(this, getString(R.string.share_has_no_commited_photo), Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent = new Intent(this, ShareMediaActivity.class);
		intent.putExtra("list_media", (Serializable) list);
		intent.putExtra("BUNDLEKEY_ALBUM", album);
		// The position of the first shared media lets the share screen start on it; -1 is sent
		// when no first media was found.
		intent.putExtra("BUNDLEKEY_MEDIAPOSITION", shareMedia != null ? gridAdapter.getMediaPosition(shareMedia) : -1);
		
		startActivity(intent);
	}
	
    /**
     * Resolves the signed-in user's operator id once and caches it, then compares the given id
     * against it.
     */
    private boolean isCurrentUser(String operId) {
    	if (selfOperId == null) {
    		User user = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser();
    		if (user != null)  {
    			selfOperId = user.getUserInfo().getOper_id();
    		}
    	}
    	return (selfOperId != null && selfOperId.equals(operId));
    }
    
    private boolean isAlbumCreator() {
    	return isCurrentUser(album.getCreatorId());
    }
    
    /**
     * With a selection, add-to, delete and download are enabled and share only when no selected
     * media is local; for mode 20 albums a non-creator cannot delete once any selected media has a
     * photo owner other than the current user, e.g. two own photos plus one from another member
     * disables delete. Ownership here is by getPhoto_owner.
     */
    void updateBottomButtons() {
        List<ShareMedia> selection = gridAdapter.getSelectedMedias();
        if (selection.size() > 0) {
            addToButton.setEnabled(true);
            deleteButton.setEnabled(true);
            
            List<Media> toShares = new ArrayList<Media>();
            toShares.addAll(selection);
            boolean shareHasLocal = ShareHelper.containsLocalMedia(toShares);
            shareButton.setEnabled(!shareHasLocal);

            if (album.getMode() == 20 && !isAlbumCreator()) {
            	
            	boolean hasPhotosNotCreatedBySelf = false;
            	for (ShareMedia shareMedia : selection) {
            		if (!isCurrentUser(shareMedia.getPhoto_owner())) {
            			hasPhotosNotCreatedBySelf = true;
            			break;
            		}
            	}
            	if (hasPhotosNotCreatedBySelf) {
					deleteButton.setEnabled(false);
				}
            } 
            
            downloadButton.setEnabled(true);
        } else {
            addToButton.setEnabled(false);
            deleteButton.setEnabled(false);
            shareButton.setEnabled(false);
            downloadButton.setEnabled(false);
        }
    }
    
    /**
     * Callers pass selectedAll as selected count equal to the adapter count, which switches the
     * button label between select all and deselect.
     */
    void updateSelectionText(int selectedCount, boolean selectedAll) {
        if (selectedCount > 0) {
            String text = getString(R.string.gallery_select__d_photos_selected,selectedCount);
            chooseCountView.setText(text);
        } else {
            String text = getResources().getString(R.string.gallery_select_select_photo);
            chooseCountView.setText(text);
        }
        String buttonText = selectedAll ? getResources().getString(R.string.gallery_select_deselect)
            : getResources().getString(R.string.gallery_select_select_all);
        chooseAllButton.setText(buttonText);
    }
    
    /**
     * Called during drag selection with a visible cell; the checkbox and thumbnail alpha are set
     * from the state before the toggle, so after toggling a newly selected cell shows the check
     * mark at 0.7 alpha and a deselected one hides it at full opacity. Cells without a checkbox
     * view are skipped entirely, including the toggle.
     */
    void updateCellSelection(View cell, int position) {
        int headerPosition = gridAdapter.getPositionForView(cell);
        if (position < 0 || headerPosition < 0) return;
        
        View checkbox = cell.findViewById(com.telroto.cloudcamera.china.R.id.checkbox);
        if (checkbox != null) {
        	ImageView imageView = (ImageView) checkbox;
            if (gridAdapter.isItemSelected(headerPosition)) {
                imageView.setVisibility(View.GONE);
                cell.findViewById(R.id.thumbnail).setAlpha(1.f);
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.choosed);
                cell.findViewById(R.id.thumbnail).setAlpha(0.7f);
            }

            gridAdapter.toggleSelection(headerPosition);
            updateBottomButtons();
            updateSelectionText(gridAdapter.getSelectedCount(), gridAdapter.getSelectedCount() == gridAdapter.getCount());

            cell.clearAnimation();
            cell.startAnimation(AnimationUtils.loadAnimation(this, R.anim.gallery_cell_click));
        }
    }

    /**
     * The media and its grid wrapper go into the dialog's arguments; both comment buttons reach
     * this same dialog.
     */
    private void openComment(ShareMedia shareMedia, ShareMediaItem item) {
    	CommentDialogFragment commentDialogBox = new CommentDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("BUNDLEKEY_MEDIA", shareMedia);
		bundle.putString("frag_tag", "tag_comment");
		bundle.putSerializable("BUNDLEKEY_MEDIA_WRAPPER", item);
		bundle.putString("object_remoteid", "");
		commentDialogBox.showDialog(getSupportFragmentManager(), bundle);
    }

    /**
     * Only media with a remote id can be liked; the count view is disabled while the request runs
     * and re-enabled on success or failure, and the returned praise's deleted flag decides the
     * direction, e.g. an unliked count of 5 becomes 6 with the liked icon.
     */
    private void togglePraise(final ShareMediaItem item, final TextView textLikeCount) {
		final ShareMedia media = item.getMedia();
		if (!TextUtils.isEmpty(media.getRemoteId())) {
			textLikeCount.setEnabled(false);
			albumService.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					albumService.praiseMedia(media, new ShareAlbumCallback<SharePraise>() {
						@Override
						public void onSuccess(final SharePraise praise) {
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (!destroyed) { // 简单避免在退出界面后执行UI操作, 但是这可能并不能保证由数据仓库发过来的回调及时停止运行
										textLikeCount.setEnabled(true);
										if (praise.isDeleted()) {
											media.setIsPraised(false);
											media.setPraiseCount(media.getPraiseCount() - 1);
										} else {
											media.setIsPraised(true);
											media.setPraiseCount(media.getPraiseCount() + 1);
										}
										// The captured media is compared with the item's current
										// media, so the text and icon are updated only if the item
										// still holds the same media by id.
										if (media.getId().equals(item.getMedia().getId())) {
											textLikeCount.setText(StringUtils.formatCount(media.getPraiseCount()));
											if (media.isPraised()) {
												textLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homepage_good_already, 0, 0, 0);
											} else {
												// Not praised picks the plain icon for a positive
												// count and the zero-count icon for exactly zero.
												if (media.getPraiseCount() > 0) {
													textLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homepage_new_good, 0, 0, 0);
												} else if (media.getPraiseCount() == 0) {
													textLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homepage_number0_good, 0, 0, 0);
												}
											}
										}

										// Broadcasts the change with the media flag set so other
										// listeners can refresh.
										ReceiverUtils.notifyShareChanged(false, true);
									}
								}
							});
						}

						@Override
						public void onLocalSuccess(SharePraise praise) {

						}

						@Override
						public void onFailure(SharePraise src, Throwable error) {
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (!destroyed) {
										textLikeCount.setEnabled(true);
									}
								}
							});
						}
					});
				}
			});
		}
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Read by reloadAlbum, which skips the missing-album dialog while the activity is paused.
    	paused = true;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	paused = false;
    }
    

    /**
     * Takes the items left in ShareSelectionHolder, clears the holder and keeps those whose media
     * belongs to this album's remote id; if any remain they are shown at once and paging continues
     * after them, otherwise a fresh initial load runs.
     */
    private void restoreCachedMedia() {
    	List<ShareMediaItem> selectedMediaList = new ArrayList<ShareMediaItem>();
		// 继承之前选择的内容
		List<ShareMediaItem> cachedRestMedia = ShareSelectionHolder.getInstance().getMediaItems();
		ShareSelectionHolder.getInstance().clearMediaItems();
		if (cachedRestMedia != null && cachedRestMedia.size() > 0) {
			for (ShareMediaItem albumItem : cachedRestMedia) {
				ShareMedia media = albumItem.getMedia();
				if (media != null && media.getAlbumId().equals(album.getRemoteId())) {
					media.setAlbum(null);
					selectedMediaList.add(albumItem);
				}
			}
		}

		if (selectedMediaList.size() > 0) {
			gridAdapter.setItems(selectedMediaList);
			mediaPage = new PageMedia<ShareMedia>();
			List<ShareMedia> lastTimeMedias = new ArrayList<ShareMedia>();
            // Walks back from the last item collecting the trailing run that shares its join time;
            // with join times 9, 7, 5, 5 the two items with time 5 are collected, in reverse
            // order, and the loop stops at 7.
            int index = selectedMediaList.size() - 1;
			long lastJoinTime = -1;
			while (index >= 0) {
				ShareMedia shareMedia = selectedMediaList.get(index).getMedia();
				long joinTime = shareMedia.getJoinTime();
				if (joinTime == lastJoinTime || lastJoinTime == -1) {
					lastTimeMedias.add(selectedMediaList.get(index).getMedia());
				} else {
					break;
				}
				index--;
				// Only the first iteration sets lastJoinTime, so every later item is compared with
				// the last item's join time.
				lastJoinTime = lastJoinTime != -1 ? lastJoinTime : joinTime;
			}
			mediaPage.setLastTimeMedias(lastTimeMedias);
			logger().debug("lastTimeMedias:" + lastTimeMedias);
			updateEmptyState(selectedMediaList.size());
			// Runs only after the restored items and the synthetic page are in place, so the query
			// uses that page's cursor.
			loadPage(LoadMediaTask.LOAD_TYPE_LOAD_MORE); // load more
		} else {
			loadPage(LoadMediaTask.LOAD_TYPE_INIT);
		}
    }
    
	private boolean destroyed = false;

	@Override
	public void onDestroy() {
		// Set before the rest of teardown so that callbacks posted afterwards skip their view
		// updates.
		destroyed = true;
		super.onDestroy();
		albumService.removeListener(this);
		albumService.removeUploadListener(uploadListener);
		ReceiverUtils.unregisterShareReceiver(refreshReceiver);
		// Dismissing here keeps the upload dialog from outliving its window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// If the intent does not resolve to an album with a remote id, the current album is kept.
		// Items and paging are reset only when the remote id differs from the current album's.
		ShareAlbum newAlbum = new ShareAlbum();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.get("EXTRA_KEY_ALBUM") != null) {
				newAlbum = (ShareAlbum) extras.get("EXTRA_KEY_ALBUM");
			} else if (extras.get("EXTRAS_ALBUM_ID") != null) {
				String albumId = extras.getString("EXTRAS_ALBUM_ID");
				newAlbum = albumService.getAlbumByRemoteId(albumId);
			}
		}
		
		if (newAlbum == null || newAlbum.getRemoteId() == null) {
			return;
		}
		
		// The title is updated before the albums are compared, and refreshHeader is not called on
		// this path; loadPage does nothing if a load is already running.
		titleView.setText(newAlbum.getTitle());
		
		if (!newAlbum.getRemoteId().equals(album.getRemoteId())) {
			mediaPage = null;
			gridAdapter.clearItems();
		}
		
		album = newAlbum;
		refreshAlbumRemote(true);
		loadPage(LoadMediaTask.LOAD_TYPE_INIT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The photo picker returns its choices through ShareSelectionHolder, not the intent,
		// together with the target album id; the holder is cleared before the upload starts.
		switch (requestCode) {
		case 10001: //选择照片
			if (resultCode == RESULT_OK) {
				List<Media> choosedPhotos = ShareSelectionHolder.getInstance().getChosenMedias();
				String albumId = data.getStringExtra("select_share_albumid");
				ShareSelectionHolder.getInstance().clearChosenMedias();

				uploadMediaToAlbum(albumId, choosedPhotos);
			}
			break;
		// After inviting members the share data is flagged as changed, and a notice dialog follows
		// when the result says some invitees are not app users.
		case 2504: // 邀请成员
			if (resultCode == RESULT_OK && data != null) {
				ReceiverUtils.notifyShareChanged(true, false);
				
				if (data.getBooleanExtra("HAS_NO_TELROTO_USER", false)) {
					showInviteDialog();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Informational only: its single button just closes the dialog.
	 */
	private void showInviteDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this, 3).setTitle(R.string.family_invite_title)
        		.setMessage(getString(R.string.share_invite_message, getString(R.string.common_appname)))
        		.setNegativeButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        b.create().show();
    }
	
	/**
	 * Called by the album service after a sync, off the UI thread; any non-empty change list
	 * reloads the album and the first page, while an empty sync only stops the refresh indicator.
	 */
	@Override
	public void onShareDataLoaded(final List<ShareAlbum> updateAlbums, final List<ShareAlbum> deletedAlbums, final List<ShareAlbum> adds, final List<ShareBrowse> browses,
								  final List<SharePraise> praises, final List<ShareComment> comments) {
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// 本地相册该变为服务器有新的数据活动列表也要变
				if ((updateAlbums != null && updateAlbums.size() != 0)
						|| deletedAlbums != null && deletedAlbums.size() != 0
						|| (adds != null && adds.size() != 0)
						|| (browses != null && browses.size() != 0)
						|| (praises != null && praises.size() != 0) || (comments != null && comments.size() != 0)) {
					refreshAlbumRemote(true);
					loadMoreView.setVisibility(View.GONE); // 停止加载
					refreshLayout.refreshComplete();

					reloadAlbum();
					// Dropped by loadPage if a fetch is still in progress.
					loadPage(LoadMediaTask.LOAD_TYPE_INIT);
				} else {
					refreshLayout.refreshComplete();
				}
			}
		});
	}

	@Override
	public void onError(Throwable throwable) {
		// Stops both the load-more indicator and the pull-down indicator so neither stays visible
		// after a failed sync.
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				loadMoreView.setVisibility(View.GONE);
				refreshLayout.refreshComplete();
			}
		});
	}

	@Override
	public void onComplete() {

	}

	/**
	 * Starts a new thread on every call; it marks the album read, refreshes the unread count, and
	 * when loadFirstPage is true calls notifyShareChanged(true, false).
	 */
	private void refreshAlbumRemote(final boolean loadFirstPage) { // 后台自动刷新
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (album != null) {
					albumService.markAlbumRead(album.getId());
					UnreadCountManager.getInstance().refreshShareUnRead();

					if (loadFirstPage) {
						ReceiverUtils.notifyShareChanged(true, false); // 本地有修改, 设置本地数据变化的通知
					}
				}
			}
		}).start();
	}

	/**
	 * Records the current mode, then refetches the album by local id on the shared executor; a
	 * missing album shows the missing dialog unless paused, otherwise the new album replaces the
	 * field on the UI thread and the header is rebuilt.
	 */
	private void reloadAlbum() {
		logger().warn("refresh album ...");
		if (album != null) {
			lastMode = album.getMode();
			SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// The album is refetched here and replaced on the UI thread, and only while it
					// still exists locally.
					final ShareAlbum loaded = albumService.getAlbum(album.getId());
					if (loaded != null) {
						// Runs on the worker thread and needs a signed-in user; refreshHeader
						// reads the result on the UI thread.
						currentMember = albumService.getMember(loaded.getRemoteId(), userService.getCurrentUser().getUserInfo().getOper_id());
					}
					
					if (loaded == null) {
						if (!paused) {
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									showAlbumMissingDialog();
								}
							});
						}
					} else {
						// Compared against the mode saved before the refetch, e.g. 10 before and
						// 20 now resets paging and reloads the first page.
						final boolean modeChanged = loaded.getMode() != lastMode;
						
						SysaLinManager.getInstance().post(new Runnable() {
							@Override
							public void run() {
								album = loaded;
								refreshHeader();
								
								if (modeChanged) {
									mediaPage = null;
									loadPage(LoadMediaTask.LOAD_TYPE_INIT); 
								}
							}
						});
					}
				}
			});
		}
	}
	
	private void showAlbumMissingDialog() {
		// Cancelable, so back or an outside tap only closes the dialog; only the confirm button
		// finishes with result 2503.
		SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentText(getString(R.string.family_album_not_exist))
	        .setConfirmText(getString(R.string.family_guide_i_know))
	        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismissWithAnimation();
					setResult(2503);
					finish();
				}
			}).show();
	}

	// 设置本地数据变化的通知
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The two flags are independent: one reloads the album, the other reloads the first
			// page, and both may apply to one broadcast.
			boolean modifiedAlbum = intent.getBooleanExtra("EXTRA_SHARE_ONLY_REFRESH_SHAREALBUM", false);
			boolean modifiedMedia = intent.getBooleanExtra("EXTRA_SHARE_ONLY_REFRESH_SHAREMEDIA", false);
			
			if (modifiedAlbum) {
				reloadAlbum();
			}
			if(modifiedMedia) {
				loadPage(LoadMediaTask.LOAD_TYPE_INIT); // 回到第一页进行刷新
			}
		}
	};

	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id) {
		// Outside choose mode header taps do nothing; the id is used as the section index for the
		// adapter's header selection.
		if (gridAdapter.getChooseMode() == 1) {
			boolean isSelected = gridAdapter.isHeaderSelected((int) id);
			gridAdapter.setHeaderSelected((int) id, !isSelected);
			gridAdapter.notifyDataSetChanged();
			updateBottomButtons();
			updateSelectionText(gridAdapter.getSelectedCount(),
					gridAdapter.getSelectedCount() == gridAdapter.getCount());
		}
	}
	
    /**
     * Drag selection works only in choose mode; positions index into the grid's attached child
     * views, and a full redraw follows when the drag ends.
     */
    private ListDragSelectListener touchListener = new ListDragSelectListener() {
        @Override
        protected boolean isSelectionEnabled() {
            return gridAdapter.getChooseMode() == 1;
        }

        @Override
        protected void onPositionSelected(int i) {
            if (i < 0) return;
            View cell = getItemView(i);
            if (cell != null) {
                updateCellSelection(cell, i);
            }
        }

        @Override
        protected View getItemView(int position) {
            return gridView.getChildAt(position);
        }

        @Override
        protected void onDragEnd() {
            gridAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void dispatch(int optType, Object obj) {
    	// Type 1 adds the selection to the album whose id is in obj; type 0 creates an album from
    	// obj and then opens the chooser with it preselected.
    	if (optType == 1) {
    		addToAlbum(obj);
    	} else if (optType == 0) {
            createAlbumAndAdd(obj);
    	} 
    }
    
    /**
     * obj must be a String; its value is passed as createShareAlbum's first argument and is shown
     * in the failure toast.
     */
    void createAlbumAndAdd(Object obj) {
        if (obj != null && !obj.toString().isEmpty()) {
        	final String albumId = (String) obj;
            albumService.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					albumService.createShareAlbum(albumId, "", 10, 1, new ShareAlbumCallback<ShareAlbum>() {
						@Override
						public void onSuccess(final ShareAlbum newAlbum) {
							// The broadcast is sent from the callback thread; only the chooser
							// opening is posted to the UI thread.
							ReceiverUtils.notifyShareChanged(true, false);
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (!destroyed) {
										openAlbumChooser(newAlbum.getId());
									}
								}
							});
						}

						@Override
						public void onLocalSuccess(ShareAlbum newAlbum) {
							
						}
						
						@Override
						public void onFailure(ShareAlbum newAlbum, Throwable error) {
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (!destroyed) {
										String tipText = String.format(
												getResources().getString(R.string.gallery_album_create_failed),
												albumId);
										Toast.makeText(ShareGalleryActivity.this, tipText, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					});
				}
			});
        }
    }
	
	/**
	 * Needs a selection and a target id; more than 100 media are rejected with a toast, and the
	 * list is captured before choose mode is left so the request still carries it.
	 */
	void addToAlbum(Object obj) {
		if (hasSelection() && obj != null) {
			final String albumId = obj.toString();
			final List<ShareMedia> list = gridAdapter.getSelectedMedias();
			
			if (list.size() > 100) {
				String text = getString(R.string.share_add_accout_must_be_less_than_100);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				return;
			}
			
			exitChooseMode();
			if (list.size() != 0) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						ShareAlbumCallback<List<ShareMedia>> callback = new ShareAlbumCallback<List<ShareMedia>>() {
							@Override
							public void onSuccess(List<ShareMedia> shareMedias) {
								ReceiverUtils.notifyShareChanged(true, false);
								SysaLinManager.getInstance().post(new Runnable() {
									@Override
									public void run() {
										if (!destroyed) {
											exitChooseMode();
											updateSelectionCount(gridAdapter.getSelectedCount());
											
											Toast.makeText(ShareGalleryActivity.this, getString(R.string.common_operating_successed), Toast.LENGTH_SHORT).show();
										}
									}
								});
							}

							@Override
							public void onLocalSuccess(List<ShareMedia> shareMedias) {

							}

							@Override
							public void onFailure(List<ShareMedia> src, final Throwable error) {
								SysaLinManager.getInstance().post(new Runnable() {
									@Override
									public void run() {
										if (!destroyed) {
											if (error instanceof BaseNetError) {
												// Error 917, marked in the code as missing add
												// rights, shows a long toast; other network error
												// codes show nothing.
												if (((BaseNetError) error).getErrorCode() == 917) { // 没有添加权限
													Toast.makeText(ShareGalleryActivity.this, R.string.share_permisson_denied_to_add_photo, Toast.LENGTH_LONG).show();
												}
											} else {
												if (error instanceof StorageFullException) {
													Toast.makeText(ShareGalleryActivity.this, R.string.gallery_storage_space_if_full, Toast.LENGTH_SHORT).show();
												} else {
													String tipText = getResources().getString(R.string.gallery_addto_failed);
													Toast.makeText(ShareGalleryActivity.this, tipText, Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								});
							}
						};
						
						albumService.addMediasToAlbum(albumId, list, callback);
					}
				};
				MediaSyncManager syncModService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
				// Runs on the sync manager's upload executor rather than the album service's
				// executor.
				syncModService.getUploadExecutor().execute(r);
			} 
		} 
	}

	/**
	 * The progress dialog is created once and reused, and shown before the null check, so null
	 * medias only flash it; the local step dismisses it and an empty local result shows the
	 * failure toast, while the remote success only broadcasts and toasts.
	 */
	private void uploadMediaToAlbum(final String albumId, final List<Media> medias) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, 3);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.user_waiting));
		}
		progressDialog.show();

		if (medias == null) {
			progressDialog.dismiss();
		} else {
			albumService.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					albumService.uploadMediasToAlbum(albumId, medias, new ShareAlbumCallback<List<ShareMedia>>() {
						@Override
						public void onSuccess(List<ShareMedia> shareMedias) {
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (!destroyed) {
										ReceiverUtils.notifyShareChanged(true, true);
										Toast.makeText(ShareGalleryActivity.this, R.string.common_operating_successed, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}

						@Override
						public void onLocalSuccess(final List<ShareMedia> shareMedias) {
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (!destroyed) {
										progressDialog.dismiss();
										if (shareMedias.size() > 0) {
											ReceiverUtils.notifyShareChanged(true, true);
										} else {
											progressDialog.dismiss();
											Toast.makeText(ShareGalleryActivity.this, R.string.gallery_failed_to_add_to_albums, Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
						}

						@Override
						public void onFailure(List<ShareMedia> src, final Throwable error) {
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (!destroyed) {
										progressDialog.dismiss();
										if (error instanceof BaseNetError) {
											// Missing add rights also broadcasts a change so the
											// grid can drop media that were inserted locally.
											if (((BaseNetError) error).getErrorCode() == 917) { // 没有添加权限
												Toast.makeText(ShareGalleryActivity.this, R.string.share_permisson_denied_to_add_photo, Toast.LENGTH_LONG).show();
												ReceiverUtils.notifyShareChanged(true, true);
											}
										} else if (error instanceof StorageFullException) {
											Toast.makeText(ShareGalleryActivity.this, R.string.gallery_storage_space_if_full, Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(ShareGalleryActivity.this, R.string.gallery_failed_to_add_to_albums, Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
						}
					});
				}
			});
		}
	}

	// choose action
	
    void openAlbumChooser(@Nullable String selectedAlbumId) {
        // The current album is excluded from the choices and only remote albums are listed; the
        // selected count and first selected media are passed along, plus the preselected album
        // when one is given.
        Bundle bundle = new Bundle();
		bundle.putString("UnExceptAlbumId", album.getId());
		bundle.putInt("ChoosedNum", gridAdapter.getSelectedCount());

		bundle.putSerializable("BUNDLEKEY_MEDIA", gridAdapter.getFirstSelectedMedia());
		bundle.putBoolean("BUNDLEKEY_FRAGMENT_HANDLE", false); // 封装事件处理在Activity里

		bundle.putBoolean("OnlyRemote", true); // do not show local album
		if (selectedAlbumId != null) {
			bundle.putString("CHOOSEDALBUMID", selectedAlbumId);
		}

        new AlbumChooseDialog().showDialog(this.getSupportFragmentManager(), bundle);
    }
    
    /**
     * Zero items hide the grid, show the empty view for the album's mode and disable search and
     * choose; any items reverse all of that.
     */
    private void updateEmptyState(int count) {
        if (count == 0) {
            gridView.setVisibility(View.GONE);
            selectEmptyView().setVisibility(View.VISIBLE);
            searchButton.setEnabled(false);
            chooseButton.setEnabled(false);
        } else {
            gridView.setVisibility(View.VISIBLE);
            selectEmptyView().setVisibility(View.GONE);
            searchButton.setEnabled(true);
            chooseButton.setEnabled(true);
        }
    }
    
    /**
     * Feeds the visible range to the adapter and loads more at the end of the list except in
     * choose mode; loadPage and exitChooseMode call reset on it.
     */
    private GridScrollListener scrollListener = new GridScrollListener() {
        @Override
        public void onVisibleRangeChanged(int firstVisibleItem, int lastVisibleIndex) {
            gridAdapter.setVisibleRange(firstVisibleItem, lastVisibleIndex);
        }

        @Override
        public void onReachEnd(int firstVisibleItem, int lastVisibleIndex) {
            if (gridAdapter.getChooseMode() != 1) {
                loadMoreIfNeeded();
            }
        }
    };
    
    private void loadMoreIfNeeded() {
        // More is requested only while the grid holds fewer items than the page total, e.g. 200
        // shown of 350.
        if (mediaPage != null && this.gridAdapter.getCount() < this.mediaPage.getTotal()) {
        	loadPage(LoadMediaTask.LOAD_TYPE_LOAD_MORE);
        }
    }
	
	/**
	 * Runs one fetch at a time: an initial load uses 50 per page, or 0 when mediaPage already has
	 * last-time data, since mediaPage is not cleared here; load more shows the indicator and uses
	 * 200.
	 */
	void loadPage(int type) {
		if (loading) {
			logger().debug("QueryLoading……");
		} else {
			scrollListener.reset();
			loading = true;
			loadType = type;

			if (loadType == LoadMediaTask.LOAD_TYPE_INIT) {
				pageSize = ((mediaPage != null && mediaPage.getLastTimeData() != null) ? 0 : 50);
			} else if(loadType == LoadMediaTask.LOAD_TYPE_LOAD_MORE) {
				loadMoreView.setVisibility(View.VISIBLE);
				pageSize = 200;
			}
			
			logger().warn("mCurrentType:" + type + ",pageSize:" + pageSize + ",mCurrentPage:" + (mediaPage != null && mediaPage.getLastTimeData() != null ? ("lattime data:" + mediaPage.getLastTimeData().size()) : "null"));
			// Runs on the thread pool executor so it does not wait behind other AsyncTasks on the
			// default serial executor.
			new LoadMediaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

    @Override
	public void onClick(View v) {
		// Dispatches by view id; the photo picker and invite screens are started for results
		// handled in onActivityResult under codes 10001 and 2504.
		if (v.getId() == R.id.buttonBack) {
    		finish();
		} else if (v.getId() == R.id.tv_title) {
			AlbumUtil.limitListPosition(gridView);
		} else if (v.getId() == R.id.buttonDetail) {
			Intent intent = new Intent(this, ShareAlbumInfoActivity.class);
			intent.putExtra("EXTRA_KEY_ALBUM", album);
			startActivity(intent);
		} else if (v.getId() == R.id.buttonInvite) {
			Intent intent = new Intent(this, ShareInviteContactActivity.class);
			intent.putExtra("EXTRA_KEY_ALBUM", album);
			startActivityForResult(intent, 2504);
		} else if (v.getId() == R.id.add_photo_from_album) { // 从相册添加照片
			if (album != null) {
				Intent intent = new Intent(ShareGalleryActivity.this, ChoosePhotoActivity.class);
				intent.putExtra("request_code", 11);
				intent.putExtra("select_share_albumid", album.getRemoteId());
				startActivityForResult(intent, 10001);
			}
		} else if (v.getId() == R.id.add_photo_from_take) { // 拍照
			if (album != null) {
				Intent intent = new Intent(this, CameraExtendActivity.class);
				intent.putExtra("INTENT_KEY_SHARE_ALBUM", album);
				startActivity(intent); 
			}
    	} else if (v.getId() == R.id.buttonChoose) {
            enterChooseMode();

    	} else if (v.getId() == R.id.buttonChooseAll) {
            toggleSelectAll();

    	} else if (v.getId() == com.telroto.cloudcamera.china.R.id.buttonCancel) {
            exitChooseMode();	//退出已选模式

    	} else if (v.getId() == R.id.buttonSearch) {
            openSearch();

    	} else if (v.getId() == R.id.buttonAddTo) {
            if (hasSelection()) {
            	openAddToAlbum();
            }

    	} else if (v.getId() == R.id.buttonShare) {
            shareSelected();

    	} else if (v.getId() == R.id.buttonDelete) {
            deleteSelected();

    	} else if (v.getId() == R.id.buttonDownload) {
            downloadSelected();

    	}
    }

    /**
     * The selection is captured before exitChooseMode runs on the UI thread, while the worker
     * queues only media whose local file is missing; the toast appears even when nothing was
     * queued.
     */
    private void downloadSelected() {
        final List<ShareMedia> selection = gridAdapter.getSelectedMedias();

        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<DownloadMedia> list = new ArrayList<DownloadMedia>();
                for (ShareMedia media : selection) {
					if (!ImageLoaderFactory.getMediaFile(media.getType(), media.getResourceId()).exists())
						list.add(new DownloadMedia(media, 2, 33));
                }
                if (list.size() > 0)
                	((TransferService) SysaLinManager.getInstance().getService("TRANSFER_SERVICE")).exportDownloadMedias(list);

				SysaLinManager.getInstance().post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShareGalleryActivity.this, getString(R.string.task_download_exists), Toast.LENGTH_SHORT).show();
					}
				});
            }
        });

        exitChooseMode();
    }
    
    void openAddToAlbum() {
        openAlbumChooser(null);
    }
    
    /**
     * Shows the no-selection toast as a side effect when it returns false.
     */
    boolean hasSelection() {
        if (gridAdapter.getSelectedCount() == 0) {
            Toast.makeText(this, getResources().getString(R.string.gallery_nofilechoosed),Toast.LENGTH_SHORT).show();
            return  false;
        } else {
            return true;
        }
    }
    
    /**
     * Caches the first non-null operator id; returns null while no user or user info is available.
     */
    private String getCurrentUserOperId() {
		if (userService.getCurrentUser() != null && cachedOperId == null) {
			UserBaseInfo userBaseInfo = userService.getCurrentUser().getUserInfo();
			if (userBaseInfo != null) {
				cachedOperId = userBaseInfo.getOper_id();
			}
		}
		return cachedOperId;
	}
    
    /**
     * Ownership here is by the media's create member; a missing member or empty id counts as not
     * own.
     */
    boolean isOwnMedia(ShareMedia media) {
    	String oper_id = media.getCreateMember() == null ? null : media.getCreateMember().getOper_id();
		return !TextUtils.isEmpty(oper_id) ? getCurrentUserOperId().equals(oper_id) : false;
	}
    
    /**
     * No dialog appears when the count is zero, e.g. a non-creator in a mode 20 album who selected
     * only others' media; confirming turns the dialog into a progress dialog and performDelete
     * reads the adapter's selection again.
     */
    void deleteSelected() {
		if (hasSelection()) {
			List<ShareMedia> selection = gridAdapter.getSelectedMedias();
			
			List<ShareMedia> deleteMedia = new ArrayList<ShareMedia>();
			// In mode 20 only media created by the current user are counted for deletion, unless
			// the user created the album. Otherwise the whole selection is. The confirmation text
			// shows this count.
			if (album.getMode() == 20 && !isAlbumCreator()) {
				for (ShareMedia media : selection) {
					if (isOwnMedia(media)) {
						deleteMedia.add(media);
					}
				}
			} else {
				deleteMedia = selection;
			}
			
			if (deleteMedia.size() > 0) {
				String text = getString(R.string.gallery_delete);
				String tipText = getString(R.string.gallery_sure_telroto_to_delete__d_photo_);
				SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				// The text is formatted with the app name followed by the number of media to
				// delete.
				dialog.setContentText(String.format(tipText, getString(R.string.common_appname), deleteMedia.size()))
						.setConfirmText(text)
						.setCancelText(getString(R.string.common_cancel))
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(final SweetAlertDialog dialog) {
								dialog.setCancelable(false);
								dialog.setContentText(getString(R.string.common_processing)).showCancelButton(false).changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
								performDelete(dialog);
							}
						}).show();
			}
		}
	}
    
    /**
     * Removes the media from the grid before the service call and reports the outcome in the same
     * dialog; if the grid ends up empty after the local delete, the first page is reloaded.
     */
    void performDelete(final SweetAlertDialog dialog) {
		// Captured before exitChooseMode changes the adapter's mode, along with the album's remote
		// id for the request.
		final List<ShareMedia> selection = gridAdapter.getSelectedMedias();
		final String remoteId = album.getRemoteId();
		deleteButton.setEnabled(false);

		exitChooseMode();
		deleteButton.setEnabled(true);

		for (ShareMedia media : selection) {
			gridAdapter.removeMedia(media.getId());
		}
		gridAdapter.notifyDataSetChanged();
		updateEmptyState(gridAdapter.getItems().size());

		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (selection.size() > 0) {
					ShareAlbumCallback<List<ShareMedia>> callback = new ShareAlbumCallback<List<ShareMedia>>() {
						@Override
						public void onSuccess(List<ShareMedia> mediaList) {}

						@Override
						public void onLocalSuccess(List<ShareMedia> mediaList) {
							ReceiverUtils.notifyShareChanged(true, true);
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (!destroyed) {
										if (gridAdapter.getItems().size() == 0) {
											loadPage(LoadMediaTask.LOAD_TYPE_INIT);
										}

										if (dialog != null) {
											dialog.setCancelable(true);
											dialog.setCanceledOnTouchOutside(true);
											dialog.setContentText(getString(R.string.gallery_delete_success)).setConfirmText(getString(R.string.user_ok))
													.showTitleText(false).showCancelButton(false).setCancelClickListener(null).setConfirmClickListener(null).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
										}
									}
								}
							});
						}

						@Override
						public void onFailure(List<ShareMedia> mediaList, Throwable error) {
							SysaLinManager.getInstance().post(new Runnable() {
								@Override
								public void run() {
									if (!destroyed) {
										deleteButton.setEnabled(true);
										if (dialog == null) {
											Toast.makeText(ShareGalleryActivity.this, R.string.gallery_delete_failed, Toast.LENGTH_SHORT).show();
										} else {
											dialog.setCancelable(true);
											dialog.setCanceledOnTouchOutside(true);
											dialog.setContentText(getString(R.string.gallery_delete_failed)).setConfirmText(getString(R.string.user_ok))
													.showTitleText(false).showCancelButton(false).setCancelClickListener(null).setConfirmClickListener(null).changeAlertType(SweetAlertDialog.ERROR_TYPE);
										}
									}
								}
							});
						}
					};
					albumService.deleteMedias(remoteId, selection, callback);
				}
			}
		};
		albumService.getExecutor().execute(r);
	}

    void openSearch() {
        // Passes the album's local id, remote id, mode and creator so the search screen can apply
        // the same rules as this one.
        Intent intent = new Intent(this, GallerySearchActivity.class);
        intent.putExtra("albumId", album.getId());
        intent.putExtra("album_remote_id", album.getRemoteId());
		intent.putExtra("used_for", 3);
		intent.putExtra("album_mode", album.getMode());
		intent.putExtra("album_creator", album.getCreatorId());
		startActivity(intent);
    }
    
	// start choose mode

	void enterChooseMode() {
		// Pull-down is disabled first, then the count text is reset, the bars and adapter switch
		// to mode 1, and the header's invite and add buttons are hidden.
		refreshLayout.setPullToRefresh(false); // 选择模式下禁止下拉
		updateSelectionCount(0);
		setChooseMode(1);
		chooseAllButton.setText(getResources().getString(R.string.gallery_select_select_all));

		setNormalMode(false);
	}

    void toggleSelectAll() {
        // Anything short of everything selected selects all, e.g. 3 of 10 becomes 10 of 10; only a
        // full selection is cleared.
        if (gridAdapter.getSelectedCount() != gridAdapter.getCount()) {
            gridAdapter.selectAll();
            chooseAllButton.setText(getResources().getString(R.string.gallery_select_deselect));
        } else {
            gridAdapter.deselectAll();
            chooseAllButton.setText(getResources().getString(R.string.gallery_select_select_all));
        }

        gridAdapter.notifyDataSetChanged();
        updateBottomButtons();

        updateSelectionCount(gridAdapter.getSelectedCount());
    }

    void exitChooseMode() {
		// Re-enables pull-down, switches bars and adapter back to mode 0, resets the scroll
		// listener and restores the header buttons through refreshHeader.
		refreshLayout.setPullToRefresh(true);
    	setChooseMode(0);

		scrollListener.reset();
    	
		setNormalMode(true);
    }
    
	void updateSelectionCount(int selectedCount) {
		// Same count text as updateSelectionText, but leaves the select-all button label
		// unchanged.
		if (selectedCount > 0) {
			String text = getString(R.string.gallery_select__d_photos_selected, selectedCount);
			chooseCountView.setText(text);
		} else {
			String text = getResources().getString(R.string.gallery_select_select_photo);
			chooseCountView.setText(text);
		}
	}
	
	void switchBottomBar(int chooseMode) {
		// Mode 1 shows the choose action bar and bottom bar and hides the normal ones; any other
		// value shows the normal pair.
		if (chooseMode == 1) {
			chooseActionBar.setVisibility(View.VISIBLE);
			chooseBottomBar.setVisibility(View.VISIBLE);
			actionBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		} else {
			chooseActionBar.setVisibility(View.GONE);
			chooseBottomBar.setVisibility(View.GONE);
			actionBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Outside choose mode the album's invite and add buttons show as its mode and the user's rights
	 * allow (refreshHeader); in choose mode they hide.
	 */
	void setNormalMode(boolean normal) {
		if (normal) {
			refreshHeader();
		} else {
			inviteButton.setVisibility(View.GONE);
			addFromAlbumButton.setVisibility(View.GONE);
			addFromCameraButton.setVisibility(View.GONE);
		}
	}

	void setChooseMode(int chooseMode) {
		// Bars switch first, then the adapter's mode, then the buttons are recomputed from the
		// current selection before the grid redraws.
		switchBottomBar(chooseMode);
		
		gridAdapter.changeChooseMode(chooseMode);
		updateBottomButtons();
		gridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads album, pageSize and mediaPage from the background thread and ignores its parameters;
	 * onPostExecute replaces or appends items by loadType, then stores the result as mediaPage so
	 * the next cursor comes from it.
	 */
	private class LoadMediaTask extends AsyncTask<Integer, Integer, PageMedia<ShareMedia>> {

		/**
		 * Passed to loadPage: INIT replaces the grid's items, LOAD_MORE appends to them.
		 */
		static final int LOAD_TYPE_INIT = 1;
		static final int LOAD_TYPE_LOAD_MORE = 2;

		@Override
		protected PageMedia<ShareMedia> doInBackground(Integer... integers) {
			return album != null ? albumService.queryAlbumMedias(album.getMode(), album.getRemoteId(), pageSize, mediaPage != null ? mediaPage.getLastTimeData() : null) : null;
		}

		@Override
		protected void onPostExecute(PageMedia<ShareMedia> result) {
			if (album != null) {
				logger().warn("get gallery result:" + (result == null ? " null " : (" size " + result.getData().size())));
				loadMoreView.setVisibility(View.GONE);	// hide load more progress indicator
				refreshLayout.refreshComplete();	// pull down to refresh

				if (result != null) {
					List<ShareMediaItem> items = new ArrayList<>();
					if (result != null) {
						if (result.getData() != null && result.getData().size() > 0) {
							for (ShareMedia media : result.getData()) {
								ShareMediaItem albumMedia = new ShareMediaItem();
								albumMedia.setAlbumRemoteId(album.getRemoteId());
								albumMedia.setMedia(media);
								items.add(albumMedia);
							}
						}
					}

					// Items are replaced for an initial load and appended for load more, and only
					// then is mediaPage replaced.
					if (loadType == LOAD_TYPE_INIT) {
						gridAdapter.setItems(items);
					} else if (loadType == LOAD_TYPE_LOAD_MORE) {
						gridAdapter.appendItems(items);
					}
					mediaPage = result;
					SysaLinManager.getInstance().post(new Runnable() {
						@Override
						public void run() {
							updateEmptyState(gridAdapter.getItems().size());
						}
					});
				} else if (loadType == LOAD_TYPE_INIT) {
					// A null result on an initial load clears the grid, while mediaPage keeps its
					// previous value.
					gridAdapter.setItems(null);
				}
				loading = false;
			}
		}
	}

	/**
	 * Keeps the grid in step with uploads: statuses 13, 4 and -1 remove the media, and status 0
	 * inserts them at the top and raises the totals, e.g. two photos and one video add 3 to the
	 * total, 2 to photos and 1 to videos.
	 */
	ShareAlbumService.ShareUploadListener uploadListener = new ShareAlbumService.ShareUploadListener() {
		@Override
		public void onUploadStatusChanged(UploadMedia uploadMedia, final List<ShareMedia> shareMedias) {
			final int status = uploadMedia.getStatus();
			SysaLinManager.getInstance().post(new Runnable() {
				@Override
				public void run() {
					if (gridAdapter != null && shareMedias != null && shareMedias.size() > 0) {
						logger().debug("status:" + status);
						if (status == 13 || status == 4) {
							gridAdapter.removeMedias(shareMedias);
							updateEmptyState(gridAdapter.getItems().size());
						} else if (status == -1) {
							gridAdapter.removeMedias(shareMedias);
							updateEmptyState(gridAdapter.getItems().size());
						} else if (status == 0) {
							gridAdapter.insertMedias(0, shareMedias);
							if (mediaPage != null) {
								mediaPage.setTotal(mediaPage.getTotal() + shareMedias.size());

								for (ShareMedia shareMedia : shareMedias) {
									if (shareMedia.getType() == MediaType.PHOTO) {
										mediaPage.setPhotototal(mediaPage.getPhotototal() + 1);
									} else if (shareMedia.getType() == MediaType.VIDEO) {
										mediaPage.setVideototal(mediaPage.getVideototal() + 1);
									}
								}
							}
							updateEmptyState(gridAdapter.getItems().size());
						}
					}
				}
			});
		}
	};
	
	/**
	 * Looks the logger up by name on each call; log4j returns the same instance for the same name.
	 */
	private static Logger logger() {
        return Logger.getLogger("ShareGalleryActivity");
	}
}
