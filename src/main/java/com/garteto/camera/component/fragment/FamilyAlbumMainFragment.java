/*
 * Hosts the family album home screen: a two-page pager with a photo grid and an album list, linked
 * to slider tabs, slider titles and a bottom bar that fades out as the album page slides in. Photo
 * pages are loaded by a background task started from loadPhotos. That method allows one load at a
 * time and records any request made while busy. The album list is fetched on a shared executor by
 * queryAlbums and applied on the main thread. Reloads are triggered by pull-to-refresh, a local
 * refresh broadcast, activity results, media transfer events and album callbacks from the family
 * service. The service listeners and the broadcast receiver are registered in onCreateView and
 * released in onDestroy.
 */
package com.garteto.camera.component.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.Family.FamilyGalleryCache;
import com.garteto.camera.Family.FamilyGalleryPageToken;
import com.garteto.camera.album.EndlessScrollListener;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.camera.ui.DisabledViewPager;
import com.garteto.camera.component.CreateAlbumDialog;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.component.CameraEntranceActivity;
import com.garteto.camera.component.ChoosePhotoActivity;
import com.garteto.camera.component.FamilyAlbumQrCodeActivity;
import com.garteto.camera.component.FamilyChoseAlbumActivity;
import com.garteto.camera.component.FamilyGalleryActivity;
import com.garteto.camera.component.FamilyInviteContactActivity;
import com.garteto.camera.component.FamilyJoinByWatchWordActivity;
import com.garteto.camera.component.FamilyMediaViewPagerActivity;
import com.garteto.camera.component.FamilyShowWatchWordActivity;
import com.garteto.camera.component.QrCodeCaptureActivity;
import com.garteto.camera.component.adapter.AlbumListAdapter;
import com.garteto.camera.component.adapter.FamilyMediaGridAdapter;
import com.garteto.camera.component.adapter.PopupAdapter;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.dto.BaseNetError;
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
import com.garteto.camera.widget.ScrollListener;
import com.garteto.camera.widget.SliderTabListener;
import com.garteto.camera.widget.SliderTabs;
import com.garteto.camera.widget.SliderTitles;
import com.garteto.camera.widget.SyncScrollFrameLayout;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.apache.log4j.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for the header and bottom-bar buttons, as the event sink whose
 * dispatch handles message code 0, and as the album listener that the family service notifies
 * through onAlbumsLoaded, onError and onSuccess.
 */
public class FamilyAlbumMainFragment extends BaseFragment implements OnClickListener, EventSink, FamilyAlbumListener {

    /**
     * Pull-to-refresh frame around the photo grid. Its first refresh starts the initial photo
     * load; later pulls call disconnect on the service instead.
     */
    PtrClassicFrameLayout photoRefresh;
    StickyGridHeadersGridView photoGrid;
    private TextView photoCountText;
    /**
     * Holds the grouped family media shown in the grid. Its count is compared with pageMedia's
     * total to decide whether another page exists, and its items are copied into the shared
     * gallery cache before a viewer opens.
     */
    FamilyMediaGridAdapter photoAdapter;
    /**
     * Footer shown only while a LOAD_TYPE_MORE request runs; onAlbumsLoaded and onError hide it
     * again.
     */
    View loadMoreView;
    private View joinButton;
    private View inviteButton;
    private View createAlbumButton;
    View bottomBar;
    private View addFromAlbumButton;
    private View addFromTakeButton;
    FamilyAlbumService familyService;
    private UserService userService;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Code in this class treats pager index 0 as the photo page and index 1 as the album page (see
     * currentGrid and updateActionButtons).
     */
    DisabledViewPager viewPager;
    SliderTabs tabs;
    SliderTitles titles;
    private TextView emptyView;
    private View lineView;
    private SyncScrollFrameLayout scrollFrame;
    View photoPage;
    View albumPage;
    AlbumListAdapter<FamilyAlbum> albumAdapter;
    PtrClassicFrameLayout albumRefresh;
    private ListView albumList;
    ProgressDialog progressDialog;
    /**
     * Latest non-empty album list, replaced only on the main thread by queryAlbums. It stays null
     * until the first non-empty result arrives, and while it is null the add-photo and invite
     * items do nothing.
     */
    List<FamilyAlbum> albums;

    /**
     * Built in onCreate and handed to both adapters as their image loader, so onCreate must run
     * before onCreateView builds the pages.
     */
    private ImageCloudFetcher mediaCache;


    /**
     * If the extra flag is set, only the album list is reloaded; otherwise the albums are reloaded
     * and the photo grid restarts from its first page.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getBooleanExtra("EXTRA_FAMILY_ONLY_REFRESH_FAMILYALBUM", false)) {
                queryAlbums();
            } else {
                queryAlbums();
                loadPhotos(LOAD_TYPE_INIT);
            }
        }
    };

    private Handler handler = new Handler();


    /**
     * Looks the named logger up on every call instead of keeping it in a field.
     */
    static Logger logger() {
        return Logger.getLogger("FamilyAlbumMainFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger().debug("onCreate");
        super.onCreate(savedInstanceState);
        // Its memory cache also becomes the global one, so images cached here are shared with
        // other screens that read ImageCacheManager.
        mediaCache = AlbumUtil.createRecentTimelineLoader(getActivity(), getFragmentManager());
        // configure global memory cache
        ImageCacheManager.getInstance().setMemoryCache(mediaCache.getCache().getMemoryCache());
        // Both services are fetched by key and used without null checks in onCreateView,
        // checkFamilyGuide and the callbacks.
        familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

    }

    @Override
    public void onPause() {
        pageName = "FamilyAlbumMainFragment";    // modify pagename
        super.onPause();
        mediaCache.onPause();
    }

    /**
     * Set to true by the first photo pull-to-refresh and never cleared here, so only that first
     * pull calls loadPhotos.
     */
    boolean refreshed = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_album_main, container, false);
        scrollFrame = (SyncScrollFrameLayout) view.findViewById(R.id.syncScrollFrameLayout);
        // Scroll offsets of the frame are forwarded to the titles so that their transition follows
        // the content.
        scrollFrame.setScrollViewHandler(new ScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                titles.applyTransition(l, t, oldl, oldt);
            }
        });

        titles = (com.garteto.camera.widget.SliderTitles) view.findViewById(R.id.layout_titles);
        tabs = (com.garteto.camera.widget.SliderTabs) view.findViewById(R.id.layout_tabs);

        // Label order fixes the tab indexes: photos at 0, albums at 1, matching the pager pages.
        String[] TabLabels = new String[]{getString(R.string.gallery_photos), getString(R.string.gallery_albums)};
        tabs.addTabs(TabLabels);
        titles.addTabs(TabLabels);
        // 邀请  加入  创建  按钮
        joinButton = view.findViewById(R.id.button_join);
        inviteButton = view.findViewById(R.id.button_invite);
        createAlbumButton = view.findViewById(R.id.button_create_album);
        joinButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        createAlbumButton.setOnClickListener(this);
        // 初始化 照片 页面
        initPhotoPage(inflater);
        // 初始化 相册 界面
        initAlbumPage(inflater);
        // viewPage 相关
        viewPager = (DisabledViewPager) view.findViewById(R.id.viewpager);
        // Created only after both page views exist, because photoPage and albumPage are filled in
        // by the two init calls above.
        pagerAdapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(photoAdapter.getCount());

        //页面 改变 监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Tabs, titles and the bottom bar are all driven by the same scroll offset, so
                // they move together while the user swipes.
                tabs.onPageScrolled(i, v, i2);
                titles.onPageScrolled(i, v, i2);
                moveBottomBar(i, v, i2);
            }

            @Override
            public void onPageSelected(int i) {
                // On selection the tab and title indicators are set, and the header buttons are
                // switched for the new page.
                tabs.setCurrentItem(i);
                titles.setCurrentItem(i);
                updateActionButtons(i);
            }
        });
        // tab 切换
        tabs.setTabsClickListener(new com.garteto.camera.widget.SliderTabListener() {
            @Override
            public void onTabClick(int i) {
                viewPager.setCurrentItem(i);
            }
        });

        titles.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies limitListPosition to the list of the visible page; currentGrid returns
                // null for any index other than 0 or 1.
                AlbumUtil.limitListPosition(currentGrid());
            }
        });

        bottomBar = view.findViewById(R.id.layout_home_photos_bottomBar);
        addFromAlbumButton = view.findViewById(R.id.add_photo_from_album);
        addFromTakeButton = view.findViewById(R.id.add_photo_from_take);
        addFromAlbumButton.setOnClickListener(this);
        addFromTakeButton.setOnClickListener(this);


        // One dialog is reused by the create, join and add-media flows; each of them shows it
        // before its background work and dismisses it in its callbacks.
        progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.user_waiting));

        // These registrations are undone in onDestroy; the refresh receiver goes through
        // BroadcastHelper in both places.
        familyService.registerAlbumListener(this);
        familyService.subscribeFamilyMedia(mediaListener);
        BroadcastHelper.registerFamilyAlbumRefreshReceiver(refreshReceiver);
        return view;
    }

    /**
     * Maps the pager offset to the bar's fade and slide. v is snapped to 0 below 0.01 and to 1
     * above 0.99, then added to i. Example: i=0, v=0.5 and a bar height of 120px give position
     * 0.5, alpha 0.5 and a 60px drop. When resting on page 1 (i=1, v=0), position is 1, so alpha
     * is 0 and the bar is moved down by its full height.
     */
    void moveBottomBar(int i, float v, int i2) {
        float position = (v > 0.99f) ? 1f : ((v < 0.01f) ? 0f : v);
        position += i;
        if (v == 0.0f) {
            position = i;
        }
        final float alpha = 1.0f - position;
        final float translationY = position * bottomBar.getHeight();
        // The view changes are posted to the handler instead of being applied inside the scroll
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bottomBar.setAlpha(alpha);
                bottomBar.setTranslationY(translationY);
            }
        });
    }

    /**
     * Load types passed to loadPhotos: INIT restarts from the first page, and MORE appends the
     * next page and shows the footer.
     */
    static final int LOAD_TYPE_INIT = 1;
    static final int LOAD_TYPE_MORE = 2;
    /**
     * Endless-scroll hook on the photo grid. Its state is reset at the start of each load. A
     * further page is requested only when the adapter's offset differs from 1, and then only if
     * loadMoreIfNeeded finds items still missing.
     */
    private EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        public void onScrollStateUpdated(int scrollState, int firstVisibleItem) {
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {

            if ((photoAdapter.getOffset() != LOAD_TYPE_INIT)) {
                loadMoreIfNeeded();
            }
        }
    };

    /**
     * Returns the scrolling list of the visible page, or null for an unexpected index.
     */
    AbsListView currentGrid() {
        int position = viewPager.getCurrentItem();
        if (position == 0) {
            return photoGrid;
        } else if (position == 1) {
            return albumList;
        }
        return null;
    }

    /**
     * Each request code matches a screen started from this fragment. 2000 is the album gallery,
     * 2010 the QR scanner, 2504 the contact-invite or album-chooser flow, and 10001 the photo
     * picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000:
                // Either of these two result codes from the album gallery leads to a full reload
                // of both albums and photos.
                if (resultCode == 2503 || resultCode == 2502) {
                    queryAlbums();
                    loadPhotos(LOAD_TYPE_INIT);
                }
                break;

            case 2010:
                if (resultCode == Activity.RESULT_OK) {
                    // Every occurrence of "family" is removed from the scanned text before it is
                    // used as the watch word; for example "familyAB12" becomes "AB12".
                    String result = data.getStringExtra("qrcode_result");
                    if (!TextUtils.isEmpty(result)) {
                        joinAlbum(result.replace("family", ""));
                    }
                }
                break;

            case 2504:
                if (resultCode == Activity.RESULT_OK) {
                    // The dialog is shown only when the invite screen reports the flag set; a
                    // missing intent or a missing flag shows nothing.
                    if (data != null && data.getBooleanExtra("HAS_NO_TELROTO_USER", false)) {
                        showInviteDialog();
                    }
                }
                break;

            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    progressDialog.show();
                    // The selected media and the target album id are read before the shared cache
                    // is cleared, and the upload then goes through addMediaToAlbum.
                    List<Media> medias = FamilyGalleryCache.getInstance().getMedias();
                    String id = data.getStringExtra("select_family_albumid");
                    FamilyGalleryCache.getInstance().clearMedias();
                    addMediaToAlbum(id, medias);
                }
                break;
        }


    }

    /**
     * Information dialog whose single button only closes it.
     */
    private void showInviteDialog() {
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.family_invite_title)
                .setMessage(R.string.family_invite_message)
                .setNegativeButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    private void initPhotoPage(LayoutInflater inflater) {
        // Inflated without a parent so that the pager can attach it later.
        photoPage = inflater.inflate(R.layout.fragment_family_home_photo, null);
        photoRefresh = (PtrClassicFrameLayout) photoPage.findViewById(R.id.rotate_header_grid_view_frame);
        photoRefresh.setLastUpdateTimeRelateObject(this);
        // First pull-to-refresh on the photo grid: loads the first page. Later pulls only call
        // disconnect, and the refresh indicator is stopped by onError or by whatever else calls
        // refreshComplete.
        photoRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!refreshed) {
                    loadPhotos(LOAD_TYPE_INIT);
                } else {
                    familyService.disconnect();
                }
                refreshed = true;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Starts with an empty list and uses separate header and item layouts for the sticky date
        // groups.
        photoAdapter = new FamilyMediaGridAdapter(getActivity(), new ArrayList<>(), R.layout.layout_family_files_header, R.layout.layout_family_files_item);
        photoAdapter.setThumbnailLoader(mediaCache);
        photoGrid = (StickyGridHeadersGridView) photoPage.findViewById(R.id.asset_grid);
        photoGrid.setAreHeadersSticky(false);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long arg3) {

                // All loaded groups are stored in the shared cache so that the viewer can page
                // across them. The page token carries the total count and last-time media from
                // pageMedia, and the entry source is 2.
                FamilyGalleryCache.getInstance().setGroups(photoAdapter.getItems());
                Intent intent = new Intent(view.getContext(), FamilyMediaViewPagerActivity.class);
                intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
                intent.putExtra("BUNDLEKEY_FAMILY_PAGETOKEN", new FamilyGalleryPageToken(pageMedia.getTotal(), pageMedia.getLastTimeMedias()));
                intent.putExtra("BUNDLEKEY_ENTER_SOURCE", 2);
                startActivity(intent);
            }
        });
        photoGrid.setOnScrollListener(scrollListener);
        // Computes the thumbnail size once the grid has been laid out. The result is the screen
        // width minus the grid's left margin, its side padding and three column gaps, split into
        // four columns. Example: 1080px wide, 24px of margin and padding and an 8px gap give
        // (1080-24-24)/4 = 258px.
        photoGrid.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int displayWidth = size.x;
                int hMargin = getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin);
                int ViewMarginWidth = ((MarginLayoutParams) photoGrid.getLayoutParams()).leftMargin
                        + photoGrid.getPaddingLeft() + photoGrid.getPaddingRight();
                int columnWidth = (displayWidth - ViewMarginWidth - hMargin * 3) / 4;
                logger().debug("columnWidth:" + columnWidth);

                photoAdapter.setThumbnailSize(columnWidth);
                // The listener removes itself after the first pass so the size is computed once.
                // API 16 and later use the new method name; older versions use the older name.
                if (DeviceUtils.isApi16OrLater()) {
                    photoGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    photoGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        emptyView = (TextView) photoPage.findViewById(R.id.empty_view);
        // The empty-state text is parsed as HTML so that markup in the string resource is
        // rendered.
        emptyView.setText(Html.fromHtml(getString(R.string.family_no_picture)));
        lineView = photoPage.findViewById(R.id.line_view);
        loadMoreView = photoPage.findViewById(R.id.layout_loadmore);
        photoCountText = (TextView) photoPage.findViewById(R.id.textview_phototips);
        // Runs last because it may hide emptyView, which has to be looked up first.
        checkFamilyGuide();
    }

    /**
     * On a user's first visit without a family, the host activity's guide is shown once and the
     * flag is stored as false; the auto refresh is skipped on that visit. In every other case the
     * photo grid auto-refreshes. The host activity must be a CameraEntranceActivity.
     */
    private void checkFamilyGuide() {
        boolean hasTelroto = userService.isHoldFamily();

        PreferenceStore preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        boolean shouldShow = preferenceStore.getBooleanOr("SHOW_FAMILY_GUIDE", true);

        if (!hasTelroto && shouldShow) {
            ((CameraEntranceActivity) getActivity()).showFamilyGuide(true);
            emptyView.setVisibility(View.GONE);
            preferenceStore.putBoolean("SHOW_FAMILY_GUIDE", false);
        } else {
            autoRefreshPhotos();
        }
    }

    /**
     * After a 150ms delay the refresh header is triggered by code, which calls onRefreshBegin; the
     * header then stays visible for at least 1000ms.
     */
    protected void autoRefreshPhotos() {
        photoRefresh.setLoadingMinTime(1000);
        photoRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                photoRefresh.autoRefresh(true);
            }
        }, 150);

    }

    /**
     * Asks for another page only while fewer items are shown than the server total. Example: 200
     * shown of 350 starts a MORE load; with 350 shown nothing happens. With no pageMedia yet,
     * nothing is loaded.
     */
    void loadMoreIfNeeded() {
        if (pageMedia != null && photoAdapter.getCount() < pageMedia.getTotal()) {
            loadPhotos(LOAD_TYPE_MORE);
        }
    }

    /**
     * Zero items hide the grid and divider and show the empty text; any other count does the
     * reverse. The counts line is shown in both cases, with both totals at 0 when pageMedia is
     * null. Calls after the fragment has been detached are ignored.
     */
    void updateEmptyState(int i) {
        if (getActivity() == null || !isAdded())
            return;
        if (i == 0) {
            photoGrid.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            photoGrid.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        long photoTotal = pageMedia != null ? pageMedia.getPhotototal() : 0;

        long videoTotal = pageMedia != null ? pageMedia.getVideototal() : 0;

        photoCountText.setText(String.format(getResources().getString(R.string.gallery_refresh__d_photos__d_videos_in_total__you_still_can_take_billions_of_photos), photoTotal, videoTotal));
        photoCountText.setVisibility(View.VISIBLE);
    }

    /**
     * Page state shared with the load task: pageMedia is the last result, loadType the running
     * request, and loading blocks a second task. A request made while busy is stored in
     * pendingReload and pendingLoadType, and only the latest such request is kept.
     */
    PageMedia<FamilyMedia> pageMedia;
    int loadType;
    boolean loading = false;
    boolean pendingReload = false;
    int pendingLoadType = LOAD_TYPE_INIT;
    int pageSize = 200;

    /**
     * If a task is already running, the request is only recorded. Otherwise the flags are set and
     * the scroll listener is reset, and the page size is chosen. INIT uses 0 when earlier
     * last-time media exist and 50 on the very first load. MORE uses 200 and shows the footer. The
     * task runs on the shared AsyncTask thread pool.
     */
    public void loadPhotos(int pageType) {

        if (loading) {
            logger().debug("QueryLoading……");
            pendingReload = true;
            pendingLoadType = pageType;
        } else {
            loading = true;
            pendingReload = false;
            scrollListener.reset();
            loadType = pageType;
            if (this.loadType == LOAD_TYPE_INIT) {
                if ((pageMedia != null) && (pageMedia.getLastTimeMedias() != null)) {
                    pageSize = 0;
                } else {
                    pageSize = 50;
                }
            } else if (this.loadType == LOAD_TYPE_MORE) {
                loadMoreView.setVisibility(View.VISIBLE);
                pageSize = 200;
            }
            new FamilyMediaLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void initAlbumPage(LayoutInflater inflater) {
        albumPage = inflater.inflate(R.layout.fragment_home_album, null);
        // Starts with a null list; queryAlbums later supplies the albums through setAlbums.
        albumAdapter = new AlbumListAdapter(getActivity(), null, 1);
        albumAdapter.setImageLoader(mediaCache);
        albumList = (ListView) albumPage.findViewById(R.id.togetherList);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int postion, long id) {
                // The photo groups are cached before the album opens. The album is looked up by
                // the row id, and its badge is hidden in the row view only. Request code 2000
                // makes onActivityResult reload both lists when the gallery reports a change.
                FamilyGalleryCache.getInstance().setGroups(photoAdapter.getItems());
                FamilyAlbum album = albumAdapter.getAlbum((int) id);
                if (familyService != null && !TextUtils.isEmpty(album.getId())) {
                    // clear the unread badge on the item
                    View badgeView = view.findViewById(R.id.badge);
                    if (badgeView != null)
                        badgeView.setVisibility(View.GONE);
                }

                Intent intent = new Intent(view.getContext(), FamilyGalleryActivity.class);
                intent.putExtra("EXTRA_KEY_ALBUM", album);
                startActivityForResult(intent, 2000);
            }
        });


        albumRefresh = (PtrClassicFrameLayout) albumPage.findViewById(R.id.rotate_header_grid_view_frame);
        albumRefresh.setLastUpdateTimeRelateObject(this);
        // Album pull-to-refresh calls disconnect on the service. The indicator is stopped by
        // queryAlbums when its result arrives or by onError.
        albumRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                familyService.disconnect();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Verifies the session and then queries the albums, because sync is true here.
        syncFamilyState(true);
    }


    /**
     * Time of the last unread flush, used by refreshUnreadBadges to allow at most one flush per
     * second.
     */
    private long lastFlushTime = 0;

    /**
     * Reacts to media updates from the service, ignoring null or empty lists and calls made while
     * detached. States 13 and -1 update existing items in the adapter. State 0 prepends new media,
     * reloads the albums and raises the totals. Example: two photos and one video add 3 to the
     * total, 2 to the photo count and 1 to the video count. Media of any other type raise only the
     * total.
     */
    private TransferListener<List<FamilyMedia>> mediaListener = new TransferListener<List<FamilyMedia>>() {
        @Override
        public void onStateChanged(List<FamilyMedia> result, int state) {
            if (photoAdapter != null && result != null && result.size() > 0) {
                if (!isAdded())
                    return;
                switch (state) {
                    case 13:
                        photoAdapter.updateMedia(result);
                        updateEmptyState(photoAdapter.getItems().size());
                        break;
                    case -1:
                        photoAdapter.updateMedia(result);
                        updateEmptyState(photoAdapter.getItems().size());
                        break;
                    case 0:
                        logger().info("UPLOAD_INFO_STATS_ADDED_LOCAL:" + photoAdapter.getCount());
                        queryAlbums();
                        photoAdapter.addMedia(0, result);

                        if (pageMedia != null) {
                            pageMedia.setTotal(pageMedia.getTotal() + result.size());
                            for (FamilyMedia media : result) {
                                if (media.getType() == MediaType.PHOTO) {
                                    pageMedia.setPhotototal(pageMedia.getPhotototal() + 1);
                                } else if (media.getType() == MediaType.VIDEO) {
                                    pageMedia.setVideototal(pageMedia.getVideototal() + 1);
                                }
                            }
                        }
                        updateEmptyState(photoAdapter.getItems().size());
                        break;
                }
            }
        }

        @Override
        public void onProgress(List<FamilyMedia> result, int type, int count, long bytes) {
        }

        @Override
        public void onTransferSuccess(List<FamilyMedia> result, int type, int count, long bytes) {

        }

        @Override
        public void onTransferError(List<FamilyMedia> result, int type, int count, long bytes) {

        }
    };
    /**
     * Coalescing flags for queryAlbums: one query runs at a time, and any calls made during it
     * lead to one extra query afterwards.
     */
    boolean albumsLoading = false;
    boolean albumsReloadPending = false;

    /**
     * Three calls during a running query produce a single follow-up query, not three. A null or
     * empty result keeps the previous albums on screen. The album refresh indicator is stopped and
     * the loading flag cleared in every case.
     */
    protected void queryAlbums() {

        if (albumsLoading) {
            albumsReloadPending = true;
        } else {
            albumsLoading = true;
            albumsReloadPending = false;
            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The result is handed to the main thread, where the field read by the click
                    // handlers and popups is replaced together with the adapter's list.
                    final List<FamilyAlbum> loaded = familyService.listAlbums();
                    SysaLinManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded != null && loaded.size() != 0) {
                                albums = loaded;
                                albumAdapter.setAlbums(albums);
                            }
                            albumRefresh.refreshComplete();
                            albumsLoading = false;
                            if (albumsReloadPending) {
                                queryAlbums();
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Releases the listeners and receiver that onCreateView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        familyService.unregisterAlbumListener(this);
        familyService.unsubscribeFamilyMedia(mediaListener);
        BroadcastHelper.unregisterLocalReceiver(refreshReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment becomes visible on the photo page, the session is checked again
        // without an album query, and the local unread counts are then cleared.
        if (!hidden && viewPager.getCurrentItem() == 0) {
            syncFamilyState(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Buttons start in the photo-page layout, because the pager opens on index 0.
        updateActionButtons(0);

    }

    /**
     * Page 0 shows invite and join and flushes the unread badges. Page 1 shows create and invite.
     * Any other index leaves invite hidden and the other buttons as they were.
     */
    void updateActionButtons(int pageIndex) {
        inviteButton.setVisibility(View.GONE);
        if (pageIndex == 0) {
            createAlbumButton.setVisibility(View.GONE);
            inviteButton.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.VISIBLE);
            refreshUnreadBadges();
        } else if (pageIndex == 1) {
            createAlbumButton.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
        }
    }

    /**
     * Throttled by lastFlushTime. Example: a last flush at 10,000ms skips a call at 10,500ms but
     * runs one at 11,200ms.
     */
    void refreshUnreadBadges() {
        long d = System.currentTimeMillis();
        if (lastFlushTime < (d - 1000)) {
            clearUnreadCounts();
            UnreadCountManager.getInstance().clearFamilyUnread();
            lastFlushTime = d;
        }
    }

    /**
     * Dispatches by view id. The add-photo buttons do nothing while albums is null or empty, go
     * straight to the single album when there is only one, and otherwise show a popup to pick an
     * album.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_invite) {
            showInvitePopup(v);
        } else if (v.getId() == R.id.button_create_album) {
            trackEvent("FamilyAlbumMainFragment", "new_family_album", "new_family_album");
            showCreateAlbumDialog();
        } else if (v.getId() == R.id.button_join) {
            showJoinPopup(v);
        } else if (v.getId() == R.id.add_photo_from_album || v.getId() == R.id.add_photo_from_take) {
            if (albums != null) {
                if (albums.size() > 1) {
                    showAddPhotoPopup(v);
                } else if (albums.size() == 1) {
                    if (v.getId() == R.id.add_photo_from_album) {
                        Intent intent = new Intent(getActivity(), ChoosePhotoActivity.class);
                        // The photo picker returns through request code 10001, and
                        // onActivityResult then adds the picked media to this album.
                        intent.putExtra("request_code", 9);
                        FamilyAlbum album = albums.get(0);
                        intent.putExtra("select_family_albumid", album.getRemoteId());
                        startActivityForResult(intent, 10001);
                    } else if (v.getId() == R.id.add_photo_from_take) {
                        FamilyAlbum album = albums.get(0);
                        Intent intent = new Intent(getActivity(), CameraActivity.class);
                        // Opens the camera in module 64 with the target album, and no result is
                        // awaited.
                        intent.putExtra("INTENT_KEY_START_MODULE", 64);
                        intent.putExtra("INTENT_KEY_FAMILY_ALBUM", album);
                        startActivity(intent);
                    }
                }
            }

        }
    }

    /**
     * Album picker popup, half the screen wide. Its title depends on which button opened it. A
     * tapped row index selects from albums, the same list that the popup adapter is built on. The
     * popup sits at the bottom left or bottom right, raised by twice the button height plus 3dp.
     */
    private void showAddPhotoPopup(final View view) {
        final int id = view.getId();
        View contentView = View.inflate(getActivity(), R.layout.popup_listview, null);
        TextView tv;
        int popupWidth = DisplayUtil.getScreenWidth() / 2;
        final PopupWindow popup = new PopupWindow(popupWidth, LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_bottom_middle));

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setContentView(contentView);
        popup.setAnimationStyle(R.style.PopupWindowAnimation);
        tv = (TextView) contentView.findViewById(R.id.add_photo_title);
        if (id == R.id.add_photo_from_album) {
            tv.setText(getString(R.string.family_add_photo_to));
        } else if (id == R.id.add_photo_from_take) {
            tv.setText(getString(R.string.family_take_picture_to));
        }
        ListView lvContent = (ListView) contentView.findViewById(R.id.listview);
        lvContent.setAdapter(new PopupAdapter(albums, getActivity()));
        lvContent.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if (id == R.id.add_photo_from_album) {
                    Intent intent = new Intent(getActivity(), ChoosePhotoActivity.class);
                    intent.putExtra("request_code", 9);
                    FamilyAlbum album = albums.get(arg2);
                    intent.putExtra("select_family_albumid", album.getRemoteId());
                    startActivityForResult(intent, 10001);
                } else if (id == R.id.add_photo_from_take) {
                    FamilyAlbum album = albums.get(arg2);
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("INTENT_KEY_START_MODULE", 64);
                    intent.putExtra("INTENT_KEY_FAMILY_ALBUM", album);
                    startActivity(intent);
                }
                popup.dismiss();
            }
        });
        int dx = DisplayUtil.dpToPx(3.0f);
        if (id == R.id.add_photo_from_album) {
            popup.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, dx, view.getHeight() * 2 + dx);
        } else if (id == R.id.add_photo_from_take) {
            popup.showAtLocation(view, Gravity.RIGHT | Gravity.BOTTOM, dx, view.getHeight() * 2 + dx);
        }
    }

    /**
     * Opens the album name dialog with this fragment as target (request code 2), the
     * fragment-handle flag set and mode 1.
     */
    void showCreateAlbumDialog() {
        CreateAlbumDialog nameDialog = new CreateAlbumDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLEKEY_FRAGMENT_HANDLE", true);
        bundle.putInt("ARGS_MODE", 1);

        nameDialog.setTargetFragment(this, 2);
        nameDialog.showDialog(getFragmentManager(), bundle);
    }

    @Override
    public void dispatch(int messageCode, Object data) {

        // The progress dialog is shown for every message code, but only code 0 starts background
        // work; its data must be the album name as a String.
        progressDialog.show();
        if (messageCode == 0) {
            final String name = (String) data;

            familyService.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The name is sent through joinAlbumByCode with an empty second argument, on
                    // the family service's executor.
                    familyService.joinAlbumByCode(name, "", new ResultCallback<FamilyAlbum>() {
                        @Override
                        public void onResult(FamilyAlbum result) {
                            onPartial(result);
                        }

                        // The service delivers the created album through onResult, which hands it
                        // here: the album list is refreshed and the contact invite screen opens
                        // for it.
                        @Override
                        public void onPartial(FamilyAlbum album) {
                            queryAlbums();
                            progressDialog.dismiss();
                            Intent intent = new Intent(getActivity(), FamilyInviteContactActivity.class);
                            intent.putExtra("EXTRA_KEY_ALBUM", album);
                            intent.putExtra("FROM_CREATE_FAMILY", true);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(FamilyAlbum result, Throwable t) {
                            progressDialog.dismiss();
                            // The failure toast formats the album title into the message, or an
                            // empty string when no album is returned.
                            String msg = String.format(getActivity().getResources().getString(R.string.gallery_album_create_failed)
                                    , result == null ? "" : result.getTitle());
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * The scan item opens the QR scanner with request code 2010, whose result is joined through
     * joinAlbum. The password item opens the watch-word screen and awaits no result.
     */
    public void showJoinPopup(View v) {
        View popupView = View.inflate(getActivity(), R.layout.popup_family_join_content,
                null);
        final PopupWindow popup = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_top_left));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setContentView(popupView);
        // 设置动画
        popup.setAnimationStyle(R.style.PopupWindowAnimation);

        popupView.findViewById(R.id.input_scan_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), QrCodeCaptureActivity.class);

                startActivityForResult(intent, 2010);
                popup.dismiss();
            }
        });

        popupView.findViewById(R.id.input_pwd_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FamilyJoinByWatchWordActivity.class));
                popup.dismiss();
            }
        });
        popup.showAsDropDown(v, 0, 0);
    }

    /**
     * Each of the three items opens a chooser when there are several albums (ways 1, 2 and 3) and
     * goes straight to the target screen when there is one. Only the contact path waits for a
     * result, under code 2504. The popup is placed at the right edge, just below the anchor's
     * position in the window.
     */
    public void showInvitePopup(View v) {
        View popupView = View.inflate(getActivity(),
                R.layout.popup_family_invite_content, null);
        final PopupWindow popup = new PopupWindow(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_bg_top_right));

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setContentView(popupView);
        popup.setAnimationStyle(R.style.PopupWindowAnimation);
        popupView.findViewById(R.id.contact_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albums != null) {
                    if (albums.size() > 1) {
                        Intent intent = new Intent(getActivity(), FamilyChoseAlbumActivity.class);
                        intent.putExtra(FamilyChoseAlbumActivity.CHOSE_WAY_KEY, 1);
                        startActivityForResult(intent, 2504);
                    } else if (albums.size() == 1) {
                        Intent intent = new Intent(getActivity(), FamilyInviteContactActivity.class);
                        intent.putExtra("EXTRA_KEY_ALBUM", (Serializable) albums.get(0));
                        startActivityForResult(intent, 2504);
                    }

                }
                popup.dismiss();
            }
        });
        popupView.findViewById(R.id.qrcode_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albums != null) {
                    if (albums.size() > 1) {
                        Intent intent = new Intent(getActivity(), FamilyChoseAlbumActivity.class);
                        intent.putExtra(FamilyChoseAlbumActivity.CHOSE_WAY_KEY, 2);
                        startActivity(intent);
                    } else if (albums.size() == 1) {
                        Intent intent = new Intent(getActivity(), FamilyAlbumQrCodeActivity.class);
                        intent.putExtra("EXTRAS_ALBUM_ID", albums.get(0).getRemoteId());
                        startActivity(intent);
                    }

                }
                popup.dismiss();
            }
        });
        popupView.findViewById(R.id.pwd_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albums != null) {
                    if (albums.size() > 1) {
                        Intent intent = new Intent(getActivity(), FamilyChoseAlbumActivity.class);
                        intent.putExtra(FamilyChoseAlbumActivity.CHOSE_WAY_KEY, 3);
                        startActivity(intent);
                    } else if (albums.size() == 1) {
                        Intent intent = new Intent(getActivity(), FamilyShowWatchWordActivity.class);
                        intent.putExtra("EXTRAS_ALBUM_ID", albums.get(0).getRemoteId());
                        startActivity(intent);

                    }

                }
                popup.dismiss();
            }
        });
        int dx = DisplayUtil.dpToPx(3.0f);
        int[] location = new int[2];
        v.getLocationInWindow(location);
        popup.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, dx,
                location[1] + v.getHeight());
    }

    /**
     * With a null list only the dialog is dismissed. A full success reloads both photos and
     * albums, and a partial result reloads photos only. loadPhotos works asynchronously, so the
     * following updateEmptyState uses the adapter's current items.
     */
    private void addMediaToAlbum(final String albumId, final List<Media> medias) {
        if (medias == null) {
            progressDialog.dismiss();
        } else {
            familyService.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    familyService.convertMediaToFamily(albumId, medias, new ResultCallback<List<FamilyMedia>>() {
                        @Override
                        public void onResult(List<FamilyMedia> result) {
                            progressDialog.dismiss();
                            loadPhotos(LOAD_TYPE_INIT);
                            queryAlbums();
                            updateEmptyState(photoAdapter.getItems().size());
                        }

                        @Override
                        public void onPartial(List<FamilyMedia> result) {
                            loadPhotos(LOAD_TYPE_INIT);
                            updateEmptyState(photoAdapter.getItems().size());
                        }

                        @Override
                        public void onFailure(List<FamilyMedia> result, Throwable t) {
                            progressDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    private void joinAlbum(final String watchWord) {
        // Empty watch words are ignored, so no dialog or request is started.
        if (!TextUtils.isEmpty(watchWord)) {
            progressDialog.show();
            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // A successful join (reported through onResult) opens the album gallery. On
                    // failure, error code 707 still opens it. Other network error codes only
                    // dismiss the dialog. Any other failure shows the no-network toast.
                    familyService.fetchInviteCode(watchWord, new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            onPartial(result);
                        }

                        @Override
                        public void onPartial(String result) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.family_join_successed), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), FamilyGalleryActivity.class);
                            // The watch word itself is passed as the album id for the gallery
                            // screen.
                            intent.putExtra("EXTRAS_ALBUM_ID", watchWord);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(String result, final Throwable t) {
                            progressDialog.dismiss();
                            if (t instanceof BaseNetError) {
                                int code = ((BaseNetError) t).getErrorCode();
                                if (code == 707) {
                                    Intent intent = new Intent(getActivity(), FamilyGalleryActivity.class);
                                    intent.putExtra("EXTRAS_ALBUM_ID", watchWord);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.gallery_no_network_connection), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Checks the session on the shared executor and ignores failures. On success, sync=true
     * queries the albums; sync=false clears the local per-album counts on the main thread. The
     * global family unread count is cleared in both cases.
     */
    private void syncFamilyState(final boolean sync) {

        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                familyService.verifySession(new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (sync) {
                            queryAlbums();
                        }
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!sync) {
                                    clearUnreadCounts();
                                }
                                UnreadCountManager.getInstance().clearFamilyUnread();
                            }
                        });
                    }

                    @Override
                    public void onPartial(Boolean result) {

                    }

                    @Override
                    public void onFailure(Boolean result, Throwable t) {

                    }
                });
            }
        });

    }

    /**
     * Sums the unread counts, sets each to zero, and redraws only if the sum was positive.
     * Example: counts 2, 0 and 3 give 5, so the list is redrawn; all zeros cause no redraw.
     */
    final void clearUnreadCounts(){
        if (albumAdapter != null) {
            List<FamilyAlbum> albums = albumAdapter.getAlbums();
            if (albums != null && albums.size() > 0) {
                int unReadCount = 0;
                for (FamilyAlbum album : albums) {
                    unReadCount += album.getUnReadCount();
                    album.setUnReadCount(0);
                }

                if (unReadCount > 0)
                    albumAdapter.notifyDataSetChanged();
            }
        }
    }
    private void reloadAlbumsOnShow() {
        syncFamilyState(true);
    }

    /**
     * The three lists passed in are not used. When the photo page is current, a session sync
     * (which queries albums) runs only if the fragment is not hidden, and the direct album query
     * is skipped even when hidden. The footer is always hidden and the photos restart from the
     * first page.
     */
    @Override
    public void onAlbumsLoaded(List<FamilyAlbum> joined, List<FamilyAlbum> invitedToJoin, List<FamilyAlbum> invitedByOwner) {
        if (!isAdded())
            return;
        boolean refreshedPartial = false;
        if (viewPager.getCurrentItem() == 0) {

            if (!isHidden()) {
                reloadAlbumsOnShow();
            }
            refreshedPartial = true;
        }
        loadMoreView.setVisibility(View.GONE);
        loadPhotos(LOAD_TYPE_INIT);
        if (!refreshedPartial) {
            queryAlbums();
        }
    }

    /**
     * Ends both refresh indicators and hides the load-more footer, so no spinner stays visible
     * after a failure.
     */
    @Override
    public void onError(Throwable what) {

        loadMoreView.setVisibility(View.GONE);
        photoRefresh.refreshComplete();
        albumRefresh.refreshComplete();
    }

    /**
     * Success needs no action here; data updates arrive through onAlbumsLoaded and the media
     * listener.
     */
    @Override
    public void onSuccess() {

    }

}
