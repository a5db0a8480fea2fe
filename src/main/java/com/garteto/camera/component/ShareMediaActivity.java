/*
 * Lets the user pick photos from a horizontal strip and send them to a share platform, to chosen
 * friends, or to Facebook. The strip is filled from intent extras or paged in by loadMedia, which
 * runs a background task against local storage (CloudMediaService) or the share album service. The
 * paging tasks share loading, pendingReload, the page cursors and totalCount. When an album
 * arrives with no media (albumEmpty), unloaded items count as selected, so the rest is fetched
 * before sharing. Facebook shares go out at once, or are parked in pending fields until a login
 * with publish permission succeeds.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.album.GridScrollListener;
import com.garteto.camera.component.adapter.ImagePagerAdapter;
import com.garteto.camera.component.adapter.ShareMediaAdapter;
import com.garteto.camera.component.adapter.SharePlatformAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.share.PlatformGridLayoutManager;
import com.garteto.camera.share.ShareContent;
import com.garteto.camera.share.ShareHelper;
import com.garteto.camera.share.SharePlatform;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.StringUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.log4j.Logger;

public class ShareMediaActivity extends BaseActivity
        implements View.OnClickListener, SearchResultListener {

    private TextView titleView;
    private Button cancelButton;
    private EditText shareWordEdit;
    private RecyclerView mediaRecyclerView;
    private ViewPager platformViewPager;
    private CirclePageIndicator platformIndicator;
    private View contactLayout;
    private ProgressDialog progressDialog;

    private Album album;
    private boolean albumEmpty = false;
    /**
     * Stays -1 unless the intent supplies a position; only a value above 0 enlarges the first page
     * loadMedia requests.
     */
    private int mediaPosition = -1;
    private List<Media> mediaList;
    private GalleryFilter galleryFilter;
    private String userId;
    private int albumType;
    private ShareMediaAdapter mediaAdapter;
    private ImageLoader mediaCache;

    private CloudMediaService storageService;
    private ShareAlbumService shareAlbumService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the services and the image loader must exist before initViews, because
        // initViews hands the loader to the adapter and starts loadMedia(2). readIntentExtras must
        // run first too, since albumEmpty decides whether the strip is seeded from the extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_media);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        setLightStatusBar(false);
        storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        initMediaCache();
        readIntentExtras();
        initViews();
        initFacebook();
    }

    private void initMediaCache() {
        mediaCache = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());
    }

    /**
     * Fills mediaList, album, filter, user id and album type from the extras; without extras
     * everything keeps its default and albumEmpty stays false.
     */
    private void readIntentExtras() {
        mediaList = new ArrayList<>();
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // A single media takes precedence over a media list; when both are present the list is
            // ignored.
            if (args.get("BUNDLEKEY_MEDIA") != null) {
                Media bigMedia = (Media) args.get("BUNDLEKEY_MEDIA");
                mediaList.add(bigMedia);
            }
            else if (args.get("list_media") != null) {
                // Unchecked cast; the extra must really hold a List of Media or later adapter
                // calls fail.
                mediaList = (List<Media>) args.get("list_media");
            }
            if (args.get("BUNDLEKEY_MEDIAPOSITION") != null) {
                mediaPosition = args.getInt("BUNDLEKEY_MEDIAPOSITION", -1);
            }
            if (args.get("BUNDLEKEY_ALBUM") != null) {
                album = (Album) args.get("BUNDLEKEY_ALBUM");
            }
            if (args.getSerializable("galleryfilter") != null) {
                galleryFilter = (GalleryFilter) args.getSerializable("galleryfilter");
                // A supplied filter is always forced to extra filter 1 before any query uses it.
                galleryFilter.setExtra_filter(1);
            }
            if (args.get("BUNDLEKEY_USERID") != null) {
                userId = args.getString("BUNDLEKEY_USERID", null);
            }
            if (args.get("BUNDLEKEY_ALBUM_TYPE") != null) {
                albumType = args.getInt("BUNDLEKEY_ALBUM_TYPE");
            }

            // An album with no media passed in marks album mode: the strip is then filled only by
            // paging, and selection counts are derived from the album total.
            if (album != null && mediaList.size() <= 0) {
                albumEmpty = true;
            }
        }
    }

    /**
     * Binds the views, wires the media strip, prepares the waiting dialog and the platform pager,
     * then starts the first page load.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        shareWordEdit = (EditText) findViewById(R.id.etTextContent);
        mediaRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewMedia);
        platformViewPager = (ViewPager) findViewById(R.id.viewPagerSharePlatform);
        platformIndicator = (CirclePageIndicator) findViewById(R.id.indicatorSharePlatform);
        contactLayout = findViewById(R.id.layoutShareToContact);

        cancelButton.setOnClickListener(this);
        contactLayout.setOnClickListener(this);

        mediaRecyclerView.setHasFixedSize(true);
        mediaAdapter = new ShareMediaAdapter();
        mediaAdapter.setImageLoader(mediaCache);
        // Tapping a thumbnail refreshes the title count and centres that thumbnail; binding an
        // item near the end drives infinite scrolling.
        mediaAdapter.setOnItemListener(new ShareMediaAdapter.OnItemListener() {

            @Override
            public void onItemClick(int position) {
                updateSelectedCount();
                centerItem(position, true);
            }

            @Override
            public void onItemBind(int position) {
                // Prefetches once binding gets within 50 items of the end, e.g. with 300 items
                // loaded, binding position 250 or later calls loadNextPage unless a load is
                // already running.
                if (position >= (mediaAdapter.getItemCount() - 50)
                        && !loading) {
                    loadNextPage();
                }
            }

        });
        // In album mode the strip starts empty and waits for loadMedia; otherwise it shows the
        // passed media at once.
        if (!albumEmpty) {
            mediaAdapter.setMedias(mediaList);
        }
        updateSelectedCount();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mediaRecyclerView.setLayoutManager(linearLayoutManager);
        mediaRecyclerView.setAdapter(mediaAdapter);

        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.user_waiting));
        initPlatformPager();
        // Runs in both modes; when its page arrives, the task resets the adapter with the loaded
        // items.
        loadMedia(2);
    }

    /**
     * Splits the platform list into pages of four, one single-row grid per page, and shows them in
     * a ViewPager with a circle indicator.
     */
    private void initPlatformPager() {
        int platformPerRow = 4;
        int maxRow = 1;
        List<SharePlatform> platformList = ShareHelper.getPlatforms(this, maxRow,
                "ShareMediaActivity");
        List<View> pageViewList = new ArrayList<>();
        // Ceiling division: 9 platforms give 9 / 4 = 2 pages plus one for the remainder, so 3
        // pages holding 0..3, 4..7 and 8.
        int pageCount = platformList.size() / platformPerRow;
        if ((platformList.size() % platformPerRow) > 0) {
            pageCount++;
        }
        for (int i = 0; i < pageCount; i++) {
            List<SharePlatform> pageList = new ArrayList<>();
            // The upper bound is clipped to the list size so the last page may hold fewer than
            // four platforms.
            for (int j = i * platformPerRow; j < Math.min((i + 1) * platformPerRow, platformList.size()); j++) {
                pageList.add(platformList.get(j));
            }
            View pageView = getLayoutInflater().inflate(R.layout.layout_share_platform_single_row,null);
            RecyclerView pageRecyclerView = (RecyclerView) pageView.findViewById(R.id.layout_share);
            pageRecyclerView.setHasFixedSize(true);
            SharePlatformAdapter pageAdapter = new SharePlatformAdapter(this, pageList);
            pageAdapter.setOnPlatformClickListener(new SharePlatformAdapter.OnPlatformClickListener() {
                @Override
                public void onPlatformClick(SharePlatform platform) {
                    shareToPlatform(platform);
                }
            });
            PlatformGridLayoutManager pageLayoutManager = new PlatformGridLayoutManager(platformPerRow, LinearLayoutManager.VERTICAL);
            pageLayoutManager.setAdapter(pageAdapter);
            pageRecyclerView.setLayoutManager(pageLayoutManager);
            pageRecyclerView.setAdapter(pageAdapter);
            pageViewList.add(pageView);
        }
        ImagePagerAdapter platformPagerAdapter = new ImagePagerAdapter(pageViewList);
        platformViewPager.setAdapter(platformPagerAdapter);

        // Must follow setAdapter, since the indicator reads the pager's adapter for its page
        // count.
        platformIndicator.setViewPager(platformViewPager);
    }

    /**
     * Builds a ShareContent (title, type 1, typed or default text) and hands it to ShareHelper
     * with the shown progress dialog, which ShareHelper is left to dismiss.
     */
    private void shareToPlatform(final SharePlatform platform) {
        progressDialog.show();
        final ShareContent shareContent = new ShareContent();
        shareContent.setTitle(getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_,
                getString(R.string.common_appname)));
        shareContent.setType(1);
        String shareWord = shareWordEdit.getText().toString();
        if (StringUtils.isEmpty(shareWord)) {
            shareWord = getString(R.string.share_default_share_word);
        }
        shareContent.setText(shareWord);
        // Album mode with every loaded item selected shares the whole album instead of a media
        // list.
        if (albumEmpty && mediaAdapter.getSelectedCount() == mediaAdapter.getItemCount()) {
            shareContent.setAlbum(album);
        }
        else {
            // Nothing selected: the dialog is closed and the user is told, so no empty share
            // starts.
            if (countSelectedMedia() == 0) {
                progressDialog.cancel();
                Toast.makeText(this, getString(R.string.share_no_selected_media), Toast.LENGTH_SHORT).show();
                return;
            }
            // Items the album still holds but the strip has not loaded, e.g. total 500 with 300
            // loaded gives 200.
            final int remaining = (int) totalCount - mediaAdapter.getItemCount();
            // In album mode the unloaded items count as selected, so they are fetched first; the
            // share then runs on the main thread once they are in the adapter.
            if (albumEmpty && remaining > 0) {
                // get unloaded medias for share album
                Executor executor = SysaLinManager.getInstance().getExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread; on failure loadRemainingPage already closed
                        // the dialog and showed a toast, so this just stops.
                        final PageMedia<? extends Media> pageResult = loadRemainingPage(remaining);
                        if (pageResult == null) {
                            return;
                        }
                        final List<Media> resultList = new ArrayList<>();
                        resultList.addAll(pageResult.getData());
                        // Adapter and view updates must happen on the main thread, so the append
                        // and the share are posted there.
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                appendRemainingPage(resultList, pageResult);
                                shareContent.setMedias(mediaAdapter.getSelectedMedias());
                                shareContent.prepare();
                                ShareHelper.share(ShareMediaActivity.this,
                                        ShareMediaActivity.this,
                                        platform, shareContent,
                                        progressDialog, null, 1);
                            }
                        });
                    }
                });
                return;
            }
            else {
                shareContent.setMedias(mediaAdapter.getSelectedMedias());
            }
        }
        // Reached for the whole-album case and for plain selections; prepare must run before the
        // content is shared.
        shareContent.prepare();
        ShareHelper.share(this, this, platform, shareContent,
                progressDialog, null, 1);
    }

    /**
     * Scrolls the strip so the item at position sits in the middle; it does nothing if that item
     * is not laid out, because findViewByPosition then returns null.
     */
    private void centerItem(int position, boolean isSmooth) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mediaRecyclerView.getLayoutManager();
        View targetItemView = layoutManager.findViewByPosition(position);
        if (targetItemView != null) {
            int parentWidth = mediaRecyclerView.getWidth();
            int childWidth = targetItemView.getWidth();
            int childLeft = targetItemView.getLeft();
            // Offset from the item's left edge to the centred left edge, e.g. parent 1080, child
            // 200, left 700 gives 700 − 440 = 260 pixels to the right.
            int moveLeft = childLeft - (parentWidth - childWidth) / 2;
            if (isSmooth) {
                mediaRecyclerView.smoothScrollBy(moveLeft, 0);
            } else {
                mediaRecyclerView.scrollBy(moveLeft, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the grow-in animation on the text field on every resume.
        playEnterAnimation(shareWordEdit, null);
    }

    /**
     * Scales from 0 to full size about the view's centre while fading in, starting 150 ms late and
     * lasting 500 ms; fillAfter keeps the final, fully visible state.
     */
    private void playEnterAnimation(View v, Animation.AnimationListener animationListener) {
        if (v != null) {
            AnimationSet set = new AnimationSet(true);
            Animation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            set.addAnimation(scaleAnim);
            set.addAnimation(alphaAnim);
            set.setStartOffset(150);
            set.setFillAfter(true);
            set.setFillBefore(false);
            set.setDuration(500);
            set.setAnimationListener(animationListener);
            v.startAnimation(set);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops focus from the text field when the screen is left.
        shareWordEdit.clearFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.layoutShareToContact:
                openFriendChooser();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 93 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Starts the friend chooser with the typed text and, unless the whole album is meant, the
     * selected media list.
     */
    private void openFriendChooser() {
        String shareWord = shareWordEdit.getText().toString();
        final Intent shareIntent = new Intent(this, ChooseFriendSendPhotoActivity.class);
        shareIntent.putExtra("BUNDLEKEY_SHARE_WORD", shareWord);

        // For a whole album (album mode with all loaded items selected) no media list is attached
        // and no limits are checked.
        if (!(albumEmpty && mediaAdapter.getSelectedCount() == mediaAdapter.getItemCount())) {
            int selectedCount = countSelectedMedia();
            // More than 200 selected items, counting unloaded album items, are refused with a
            // toast.
            if (selectedCount > 200) {
                Toast.makeText(this,
                        getString(R.string.camera_selection_notification, 200),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedCount == 0) {
                Toast.makeText(this,
                        getString(R.string.share_no_selected_media),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // get unloaded medias for share album
            final int remaining = (int) totalCount - mediaAdapter.getItemCount();
            if (albumEmpty && remaining > 0) {
                // get unloaded medias for share album
                progressDialog.show();
                Executor executor = SysaLinManager.getInstance().getExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final PageMedia<? extends Media> pageResult = loadRemainingPage(remaining);
                        if (pageResult == null) {
                            return;
                        }
                        final List<Media> resultList = new ArrayList<>();
                        resultList.addAll(pageResult.getData());
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                appendRemainingPage(resultList, pageResult);
                                progressDialog.cancel();
                                // The list is attached only after the remainder has been appended,
                                // so it includes the formerly unloaded items.
                                shareIntent.putExtra("list_media", (Serializable) mediaAdapter.getSelectedMedias());
                                startActivityForResult(shareIntent, 93);
                            }
                        });
                    }
                });
                return;
            }
            else {
                shareIntent.putExtra("list_media", (Serializable) mediaAdapter.getSelectedMedias());
            }
        }
        startActivityForResult(shareIntent, 93);
    }

    /**
     * Outside album mode this is the adapter's selection; in album mode every unloaded item counts
     * as selected.
     */
    private int countSelectedMedia() {
        if (albumEmpty) {
            int selectedCount = 0;
            // Before any page has reported a total, the album's remote count stands in for the
            // whole selection.
            if (totalCount <= 0) {
                selectedCount = (int) album.getRemoteMediaCount();
            }
            else {
                int loadedCount = mediaAdapter.getItemCount();
                int selectedAmongLoaded = mediaAdapter.getSelectedCount();
                // Total minus the loaded items that were deselected, e.g. total 500, loaded 300,
                // selected 280 gives 500 − 20 = 480.
                selectedCount = (int) totalCount - (loadedCount - selectedAmongLoaded);
            }
            return selectedCount;
        }
        else {
            return mediaAdapter.getSelectedCount();
        }
    }

    /**
     * Called after every selection change or page load; the null check covers calls made before
     * initViews has bound the title.
     */
    private void updateSelectedCount() {
        if (titleView != null) {
            titleView.setText(getString(R.string.gallery_select__d_photos_selected,
                    countSelectedMedia()));
        }
    }

    /**
     * Mode of the running or last requested load; the tasks append only when it is 4 and otherwise
     * replace the strip.
     */
    private int loadMode = -1;
    /**
     * Item total reported by the last page; loadNextPage and the remaining-item sums compare
     * against it.
     */
    private long totalCount = 0;
    /**
     * True while a page task runs; further loadMedia calls only record pendingReload and
     * pendingMode, so just the latest request is replayed.
     */
    private boolean loading = false;
    private boolean pendingReload = false;
    private int pendingMode = 4;
    /**
     * Paging cursors: each query receives the last-time data of the previous page, and clearing
     * them restarts from the first page.
     */
    private List<Media> localPageData = null;
    private List<ShareMedia> remotePageData = null;

    /**
     * Loads the next page when its end is reached; loadMedia resets it on a refresh.
     */
    private GridScrollListener albumListener = new GridScrollListener() {
        @Override
        public void onVisibleRangeChanged(int position, int visibleCount) {
        }

        @Override
        public void onReachEnd(int position, int visibleCount) {
            loadNextPage();
        }
    };

    private final int gridSpan = 4;

    /**
     * Does nothing once every item up to totalCount is loaded.
     */
    void loadNextPage() {
        if (mediaAdapter.getItemCount() < totalCount) {
            loadMedia(4);
        }
    }

    // mode: 1 refresh, 2 first page, 4 next page
    public void loadMedia(int mode) {
        // Recorded even when the manager is not ready, in which case nothing loads.
        loadMode = mode;
        if (!SysaLinManager.getInstance().isReady()) {
            return;
        }
        // A request during a running load is deferred; the finishing task calls loadMedia again
        // with it, but only if its page was not null.
        if (loading) {
            pendingReload = true;
            pendingMode = mode;
        }
        else {
            if (mode == 1) {
                albumListener.reset();
            }
            int firstPageSize = 100;
            if (mode == 2) {
                localPageData = null;
                remotePageData = null;
                // Makes the first page reach past the requested position in steps of 100, e.g. 230
                // gives ((280 / 100) + 1) * 100 = 300, 49 gives 100 and 50 gives 200.
                if (mediaPosition > 0) {
                    firstPageSize = ((mediaPosition + 50) / 100 + 1) * 100;
                }
            }
            else if (mode == 1) {
                // A refresh of an empty strip becomes a first-page load with cleared cursors.
                if (mediaAdapter.getItemCount() == 0) {
                    loadMode = 2;
                    localPageData = null;
                    remotePageData = null;
                }
                else {
                    // A refresh of a filled strip keeps its cursors and asks for size -1; the
                    // result still replaces the strip because loadMode stays 1.
                    firstPageSize = -1;
                }
            }
            else if (mode == 4) {
                loadMode = 4;
            }
            else {
                firstPageSize = -1;
            }
            // Set before the task starts so that onItemBind and later loadMedia calls see the load
            // as running.
            loading = true;
            pendingReload = false;

            // Every case but local storage goes to the share album service.
            if (readsLocalMedia()) {
                // load local media
                new LocalMediaLoadTask()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Integer[]{firstPageSize});
            }
            else {
                // load remote
                new RemoteMediaLoadTask()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new Integer[]{firstPageSize});
            }
        }
    }

    /** Local storage is read only without a user id and with no album or album id "-1" or "-2". */
    private boolean readsLocalMedia() {
        return StringUtils.isEmpty(userId)
                && (album == null || album.getId().equals("-1") || album.getId().equals("-2"));
    }

    /**
     * Reads, off the main thread, the given number of items not yet paged in, from where
     * loadMedia reads them. When that fails it tells the user and returns null.
     */
    private PageMedia<? extends Media> loadRemainingPage(int remaining) {
        // Uses the same source choice as loadMedia, but passes the whole remainder as page size
        // and continues from the current cursor.
        PageMedia<? extends Media> pageResult = readsLocalMedia()
                ? new LocalMediaLoadTask().loadLocalPage(remaining)
                : shareAlbumService.queryAlbumMedias(((ShareAlbum) album).getMode(),
                        album.getRemoteId(),
                        remaining, remotePageData);
        // The dialog and toast are posted because this method runs on a background thread.
        if (pageResult == null) {
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.cancel();
                    Toast.makeText(ShareMediaActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return pageResult;
    }

    /** On the main thread: appends the remainder and moves the paging cursor and total on. */
    private void appendRemainingPage(List<Media> resultList, PageMedia<? extends Media> pageResult) {
        // Also refreshes the title, since selected counts change as items arrive.
        mediaAdapter.appendMedias(resultList, albumEmpty);
        updateSelectedCount();
        if (readsLocalMedia()) {
            // Advances the cursor matching the source that produced the page, so later pages
            // continue after the remainder.
            localPageData = (List<Media>) pageResult.getLastTimeData();
        } else {
            remotePageData = (List<ShareMedia>) pageResult.getLastTimeData();
        }
        totalCount = pageResult.getTotal();
    }

    /**
     * Looked up by name on each call rather than held in a field.
     */
    private static Logger logger() {
        return Logger.getLogger("ShareMediaActivity");
    }

    /**
     * Loads one page from local storage off the main thread; loadLocalPage is also called directly
     * from loadRemainingPage on the executor thread.
     */
    private class LocalMediaLoadTask extends AsyncTask {

        boolean finished;

        public LocalMediaLoadTask() {
            finished = false;
        }

        /**
         * The single parameter is the page size chosen by loadMedia.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadLocalPage((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showLocalPage((PageMedia) o);
        }

        /**
         * Without a size argument a page of 100 is requested.
         */
        protected PageMedia<Media> loadLocalPage(Integer... params) {
            final int pageSize = (params.length > 0) ? params[0] : 100;
            // With no album the id "-4" selects the default filter query below.
            String albumId = "-4";
            if (album != null) {
                albumId = album.getId();
            }
            PageMedia<Media> pageMedia = null;
            try {
                // A supplied filter overrides every album-based query.
                if (galleryFilter == null) {
                    if (albumId.equals("-4")) { // default
                        GalleryFilter filter = new GalleryFilter();
                        filter.setType(0);
                        filter.setExtra_filter(1);
                        pageMedia = storageService.queryMedias(
                                pageSize,
                                localPageData,
                                filter
                        );
                    }
                    else {
                        // Ids "-1" and "-2" pick two different storage page loaders; any other id
                        // is passed to the family media query.
                        if (albumId.equals("-1")) {
                            pageMedia = storageService.loadPreviousMediaPage(pageSize,
                                    localPageData);
                        }
                        else if (albumId.equals("-2")) {
                            pageMedia = storageService.loadMediaPage(pageSize,
                                    localPageData);
                        }
                        else {
                            pageMedia = storageService.loadNextFamilyMediaPage(albumId, pageSize,
                                    localPageData);
                        }
                    }
                }
                else {
                    pageMedia = storageService.queryMedias(
                            pageSize,
                            localPageData,
                            galleryFilter
                    );
                }
            } catch (UserDataService.UserDataException e) {
            }
            return pageMedia;
        }

        /**
         * Runs on the main thread; clears loading first, so a null page still lets new loads
         * start, but it changes nothing else and does not replay a deferred request.
         */
        protected void showLocalPage(final PageMedia<Media> pageMedia) {
            finished = true;
            loading = false;
            if (pageMedia != null) {
                List<Media> newMedias = pageMedia.getData();
                if (loadMode == 4) {
                    mediaAdapter.appendMedias(newMedias, albumEmpty);
                }
                else {
                    // A first page or refresh replaces the strip, then scrolls to the adapter's
                    // initial position when it lies inside the list.
                    mediaAdapter.resetMedias(newMedias, albumEmpty);
                    final int gotoPosition = mediaAdapter.getInitialPosition();
                    if (gotoPosition > 0 && gotoPosition < mediaAdapter.getItemCount()) {
                        mediaRecyclerView.scrollToPosition(gotoPosition);
                        // Centring waits 100 ms so that the scrolled-to item is laid out;
                        // centerItem ignores items with no view.
                        SysaLinManager.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                centerItem(gotoPosition, true);
                            }
                        }, 100);
                    }
                }
                updateSelectedCount();
                // Stores the cursor and total only for a non-null page, so a failed load leaves
                // paging where it was.
                localPageData = pageMedia.getLastTimeData();
                totalCount = pageMedia.getTotal();

                // Replays a request that arrived while this load ran.
                if (pendingReload) {
                    loadMedia(pendingMode);
                }
            }
        }
    }

    /**
     * Remote counterpart of LocalMediaLoadTask, querying the share album service with the remote
     * cursor.
     */
    private class RemoteMediaLoadTask extends AsyncTask {

        boolean finished;

        public RemoteMediaLoadTask() {
            finished = false;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadRemotePage((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showRemotePage((PageMedia) o);
        }

        /**
         * The album is cast to ShareAlbum in every branch that reads it, so those branches need a
         * ShareAlbum to have been passed.
         */
        protected PageMedia<ShareMedia> loadRemotePage(Integer... params) {
            final int needDownloadSize = (params.length > 0) ? params[0] : 100;
            final PageMedia<ShareMedia> pageMedia;
            // Source priority: a gallery filter first, then a user id (all of the user's media for
            // album type 0, otherwise one album's media for that user), else the album itself.
            if (galleryFilter != null) {
                pageMedia = shareAlbumService.queryFilteredMedias(needDownloadSize,
                        remotePageData, galleryFilter,
                        ((ShareAlbum) album).getMode());
            }
            else if (!StringUtils.isEmpty(userId)) {
                // 获取用户所有的共享或者公共相册
                if (albumType == 0) {
                    pageMedia = shareAlbumService.queryUserMedias(userId, needDownloadSize,
                            remotePageData);
                }
                else {
                    pageMedia = shareAlbumService
                            .queryUserAlbumMedias(((ShareAlbum) album).getRemoteId(), userId,
                                    needDownloadSize, remotePageData);
                }
            }
            else {
                // 获取单个相册的媒体
                pageMedia = shareAlbumService.queryAlbumMedias(((ShareAlbum) album).getMode(),
                        album.getRemoteId(),
                        needDownloadSize, remotePageData);
            }
            return pageMedia;
        }

        /**
         * Same bookkeeping as showLocalPage, on the remote cursor.
         */
        protected void showRemotePage(PageMedia<ShareMedia> pageMedia) {
            finished = true;
            loading = false;
            if (pageMedia != null) {
                // Copied into a List of Media because the adapter takes that type.
                final List<Media> newMedias = new ArrayList<>();
                newMedias.addAll(pageMedia.getData());
                if (loadMode == 4) {
                    mediaAdapter.appendMedias(newMedias, albumEmpty);
                }
                else {
                    mediaAdapter.resetMedias(newMedias, albumEmpty);
                    final int gotoPosition = mediaAdapter.getInitialPosition();
                    if (gotoPosition > 0 && gotoPosition < mediaAdapter.getItemCount()) {
                        mediaRecyclerView.scrollToPosition(gotoPosition);
                        SysaLinManager.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                centerItem(gotoPosition, true);
                            }
                        }, 100);
                    }
                }
                updateSelectedCount();
                remotePageData = pageMedia.getLastTimeData();
                totalCount = pageMedia.getTotal();

                if (pendingReload) {
                    loadMedia(pendingMode);
                }
            }
        }

    }

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private FacebookCallback<Sharer.Result> facebookCallback;
    // need pending for facebook
    private Bitmap pendingBitmap;
    private String pendingShareWord;
    /**
     * Whether the share dialog can present photo content; computed once in initFacebook.
     */
    private boolean canSharePhoto;
    private String pendingLinkText;
    private String pendingLinkUrl;
    private String pendingImageUrl;
    private boolean canShareLink;
    /**
     * Sets up the share result toasts, the SDK, a callback manager shared by login and dialog, and
     * a login callback that sends any parked share after a successful login.
     */
    private void initFacebook() {
        facebookCallback =  new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                logger().debug("share photo to facebook Success!");
                Toast.makeText(ShareMediaActivity.this, R.string.user_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                logger().debug("share photo to facebook canceled!");
                Toast.makeText(ShareMediaActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                logger().debug(String.format("share photo to facebook Error: %s", error.toString()));
                Toast.makeText(ShareMediaActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }
        };
        // The SDK is initialised before CallbackManager and ShareDialog are created, since they
        // depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){
            @Override
            public void onSuccess(LoginResult loginResult) {
                logger().debug("login success:"+loginResult.getAccessToken());
                // Only a successful login sends the parked content; cancel or error leaves the
                // pending fields as they are.
                sharePendingContent();
            }

            @Override
            public void onCancel() {
                logger().debug("login cancel");
                Toast.makeText(ShareMediaActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                logger().debug("login fail", error);
                Toast.makeText(ShareMediaActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }
        });

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, facebookCallback);
        // Decides whether shares go through the dialog or need the Graph API with publish
        // permission.
        canSharePhoto = ShareDialog.canShow(SharePhotoContent.class);
        canShareLink = ShareDialog.canShow(ShareLinkContent.class);
    }

    /**
     * A parked photo wins over a parked link; the used fields are cleared so a later login does
     * not post them again.
     */
    protected void sharePendingContent() {
        if (pendingBitmap != null) {
            sharePhotoToFacebook(pendingBitmap, pendingShareWord);
            pendingBitmap = null;
            pendingShareWord = null;
        }
        else if (pendingLinkText != null) {
            shareLinkToFacebook(pendingLinkText, pendingShareWord,
                    pendingImageUrl, pendingLinkUrl);
            pendingLinkText = null;
            pendingShareWord = null;
            pendingImageUrl = null;
            pendingLinkUrl = null;
        }
    }

    /**
     * share to facebook: 分享给好友--图片(bitmap)
     */
    private void sharePhotoToFacebook(Bitmap bitmap, String shareWord) {
        if (bitmap != null) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            ArrayList<SharePhoto> photos = new ArrayList<>();
            photos.add(photo);
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhotos(photos).build();

            if (canSharePhoto) {
                shareDialog.show(sharePhotoContent);
            }
            else if (hasPublishPermission()) {
                ShareApi.share(sharePhotoContent, facebookCallback);
            }
        }
    }

    /**
     * Builds link content with the share word as description and the link text as title; the image
     * is optional, while the link URL is always parsed.
     */
    private void shareLinkToFacebook(String linkText, String shareWord,
                                     String imageUrl, String linkUrl) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(imageUrl)) {
            builder.setImageUrl(Uri.parse(imageUrl));
        }
        builder.setContentDescription(shareWord);
        builder.setContentTitle(linkText);
        builder.setContentUrl(Uri.parse(linkUrl));
        ShareLinkContent shareLinkContent = builder.build();

        // Same dialog-or-API choice as for photos.
        if (canShareLink) {
            shareDialog.show(shareLinkContent);
        }
        else if (hasPublishPermission()) {
            ShareApi.share(shareLinkContent, facebookCallback);
        }
    }

    /**
     * True only for a current token whose granted permissions include publish_actions.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null
                && accessToken
                .getPermissions().contains("publish_actions");
    }

    @Override
    public void onSharePhoto(final Bitmap bitmap, final String shareWord) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && hasPublishPermission()) {
            sharePhotoToFacebook(bitmap, shareWord);
        }
        else if (canSharePhoto) {
            sharePhotoToFacebook(bitmap, shareWord);
        }
        else {
            // Only one photo can be parked; a later call replaces it before login completes.
            pendingBitmap = bitmap;
            pendingShareWord = shareWord;
            LoginManager.getInstance().logInWithPublishPermissions(ShareMediaActivity.this,
                    Arrays.asList("publish_actions"));
        }
    }

    @Override
    public void onShareLink(String linkText, String shareWord, String imageUrl, String linkUrl) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && hasPublishPermission()) {
            shareLinkToFacebook(linkText, shareWord, imageUrl, linkUrl);
        }
        else if (canShareLink) {
            shareLinkToFacebook(linkText, shareWord, imageUrl, linkUrl);
        }
        else {
            pendingLinkText = linkText;
            pendingShareWord = shareWord;
            pendingImageUrl = imageUrl;
            pendingLinkUrl = linkUrl;
            LoginManager.getInstance().logInWithPublishPermissions(ShareMediaActivity.this,
                    Arrays.asList("publish_actions"));
        }
    }
}
