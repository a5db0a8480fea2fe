/*
 * Shows one album's media in a swipeable ViewPager, with top and bottom bars whose buttons edit,
 * share, send, delete, favorite, export or add the current item to an album. onCreate reads the
 * album id, media id, start position and page token from the intent, then loadMedia starts a
 * MediaPageLoadTask that fills mediaItems. onPageSelected calls showMediaAt to update the title,
 * like icon and button states, and asks for another page near the end of the list. Storage changes
 * run on the sync manager's upload executor and report back through StorageResultCallback objects
 * that update mediaItems and the pager adapter. A delayed task prefetches ADAPT images for items
 * just outside the pager's offscreen range, and Facebook login and share results share one
 * CallbackManager.
 */
package com.garteto.camera.component;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.garteto.camera.EventSink;
import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.GalleryPageToken;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.album.MediaSelectListener;
import com.garteto.camera.camera.DownloadCallback;
import com.garteto.camera.camera.ImageProcessor;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.component.adapter.MediaViewPagerAdapter;
import com.garteto.camera.component.fragment.MediaViewPagerFragment;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.DisplayUtil;
import com.garteto.camera.util.NetworkUtil;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class MediaViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, MediaSelectListener, BitmapCallback, EventSink {

    ViewPager viewPager;
    private TextView titleView;
    /**
     * Item on the page last shown by showMediaAt or refreshed by updateMedia; it stays null until
     * a page with an item is shown.
     */
    MediaItem currentItem;
    /**
     * loadMedia types 1 and 2 replace this with a new empty list, while type 3 leaves it in place
     * so the loaded pages are kept.
     */
    List<MediaItem> mediaItems;
    /**
     * Media id from the intent. When launched from the camera, an empty id with album "-4" sends
     * the user back to the entrance screen instead of loading.
     */
    String mediaId;

    private Button backButton;
    private ImageButton cameraButton;
    private View sendToButton;
    private ImageButton likeButton;
    private View deleteButton;
    private View moreButton;
    private View shareButton;
    MediaViewPagerAdapter pagerAdapter;
    private View fakeStatusBar;
    private View topBar;
    private View bottomBar;
    View processLayout;
    /**
     * True when albumId is "-3". It hides the bottom bar and makes isCurrentLiked return false, so
     * every action button stays disabled.
     */
    private boolean isSpecialAlbum;

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private FacebookCallback<Sharer.Result> shareCallback;
    /**
     * Set once in initFacebook from ShareDialog.canShow for photo content, and read by both share
     * paths.
     */
    private boolean canShareNatively;
    /**
     * Bitmap and text held while a login asking for publish permission is in progress;
     * sharePendingPhoto shares them and then clears both.
     */
    private Bitmap pendingShareBitmap;
    private String pendingShareText;

    /**
     * Ids reported through onMediaSelected. The current item's action buttons stay disabled until
     * its id is in this set, and onDestroy empties it.
     */
    private Set<String> likedMediaIds = new HashSet<String>();

    View rootView; // the view that works as the activity's content view

    private String albumId;

    /**
     * Non-null only while the more menu is showing, because its dismiss listener resets it;
     * dismissMoreMenu relies on that.
     */
    PopupWindow moreMenuPopup;

    /**
     * Set in onDestroy and cleared in onResume. Delete callbacks, the editor download callbacks
     * and refreshTask check it before touching views.
     */
    boolean isDestroyed = false;
    /**
     * Album total shown after the slash in the title and lowered by one after each delete.
     * onPageSelected loads more only while mediaItems is smaller than this.
     */
    long totalCount = 0;
    boolean allItemsLoaded = false;
    /**
     * Last mode passed to loadMedia: 1 is the first load, 2 reloads from the start with the page
     * token cleared, and 3 loads a further page; -1 means none yet.
     */
    private int loadType = -1;
    CloudMediaService storageService = null;
    /**
     * Field initializers look this service up at construction, before onCreate, while
     * storageService is only fetched inside onCreate.
     */
    StorageCacheService cacheService = (StorageCacheService) SysaLinManager.getInstance().getService(
            "STORAGE_CACHE_SERVICE");

    UserService userService = (UserService) SysaLinManager.getInstance()
            .getService("CAMERA_USER_SERVICE");

    /**
     * Paging position handed in by the intent; loadMedia(2) nulls it so a reload begins from the
     * start.
     */
    GalleryPageToken pageToken;
    private Album currentAlbum;
    ProgressDialog progressDialog;
    /**
     * Read by the editor's progress dialog dismiss listener: while false, dismissing the dialog
     * cancels the pending download of the chosen variant.
     */
    boolean isDownloadFinished = false;
    int currentPosition = 0;
    /**
     * Page whose fragment updatePageFragments handled last; -1 until that method has run once.
     */
    private int previousPosition = -1;
    private Handler handler = new Handler();
    /**
     * Posted one second after a page is shown. Because scheduleRefresh removes it first, rapid
     * swiping keeps pushing it back, so prefetching runs only once the user rests on a page.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The activity may be destroyed, and pagerAdapter nulled in onDestroy, before the
            // delayed post runs.
            if (isDestroyed || pagerAdapter == null) {
                return;
            }

            prefetchAround(currentPosition);
        }
    };

    /**
     * Maps a media id to a weak reference to its prefetch task. A null value marks a cancelled
     * entry that prefetchAround may refill; the weak reference alone does not keep a task
     * reachable.
     */
    private Map<String, WeakReference<AdaptTask>> imageTasks = new HashMap<String, WeakReference<AdaptTask>>();

    @Override
    protected void onResume() {
        // onDestroy sets this flag, so it is reset whenever the activity comes back to the front.
        isDestroyed = false;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_pager);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        rootView = findViewById(R.id.container);

        viewPager = (ViewPager) this.findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(this);
        titleView = (TextView) findViewById(R.id.textViewTitle);

        // Get arguments
        albumId = this.getIntent().getStringExtra("BUNDLEKEY_ALBUMID");
        mediaId = this.getIntent().getStringExtra("BUNDLEKEY_MEDIAID");
        currentPosition = this.getIntent().getIntExtra("BUNDLEKEY_MEDIAPOSITION", 0);
        pageToken = (GalleryPageToken) this.getIntent().getParcelableExtra(
                "BUNDLEKEY_PAGETOKEN");

        // set the buttons
        backButton = (Button) findViewById(R.id.buttonBack);
        cameraButton = (ImageButton) findViewById(R.id.buttonCamera);
        sendToButton = findViewById(R.id.buttonSendTo);
        likeButton = (ImageButton) findViewById(R.id.buttonLike);
        deleteButton = findViewById(R.id.buttonDelete);
        moreButton = findViewById(R.id.buttonMore);
        shareButton = findViewById(R.id.buttonShare);

        // add Click listener
        backButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        sendToButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        findViewById(R.id.buttonDownload).setOnClickListener(this);

        topBar = findViewById(R.id.pnl_topbar);

        // set a new layout params ,the height is the height of status bar
        fakeStatusBar = findViewById(R.id.fake_status_bar);
        // Sizes the placeholder view to the status bar height so the top bar sits below the status
        // bar area.
        fakeStatusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusBarHeight()));
        bottomBar = findViewById(R.id.pnl_bottombar);
        processLayout = findViewById(R.id.layout_process);

        storageService = (CloudMediaService) SysaLinManager.getInstance()
                .getService("STORAGE_SERVICE");

        // albumId is dereferenced here, so the intent must carry BUNDLEKEY_ALBUMID or onCreate
        // throws.
        isSpecialAlbum = albumId.equals("-3");

        // virtual buttons are not showed on special album
        if (isSpecialAlbum) {
            bottomBar.setVisibility(View.GONE);
        }

        backButton.setText(this.getResources().getString(R.string.camera_back));

        // From the camera, cached album items are cleared and the viewer may redirect: to the
        // entrance screen's album tab when the album can't be resolved or is "-4" with no media
        // id, or to GalleryActivity when a non-"-4" album has no thumbnail media. The two
        // conditions cannot both hold, and a redirect finishes this activity before any loading.
        if (isFromCamera()) {
            AlbumCache.getInstance().clearAlbumItems();
            cameraButton.setVisibility(View.VISIBLE);
            Album album = getCurrentAlbum();
            Intent intent = null;
            if (album == null
                    || ("-4".equals(album.getId()) && TextUtils
                    .isEmpty(mediaId))) {
                intent = new Intent();
                intent.setClass(this, CameraEntranceActivity.class);
                intent.putExtra("INTENT_KEY_TAB", "TAB_ALBUM");
            }
            if (album != null && !"-4".equals(album.getId())
                    && album.getThumbilMeida() == null) {
                intent = new Intent();
                intent.setClass(this, GalleryActivity.class);
                intent.putExtra("KEY_CONTEXT", 0);
                intent.putExtra("BUNDLEKEY_ALBUM", album);
            }
            if (intent != null) {
                this.startActivity(intent);
                finish();
                return;
            }
        }
        // Reached only when no redirect happened; initFacebook also creates the callbackManager
        // that onActivityResult forwards to.
        loadMedia(1); // Load first page
        initFacebook();
    }

    /**
     * Resolves the album once and caches it. "-2" comes from getSpecialAlbum, "-4" is a bare Album
     * carrying only its id, and any other id is looked up by primary key. If the data service
     * throws NotInitializedException, the exception is logged, null is returned, and the next call
     * tries again.
     */
    Album getCurrentAlbum() {
        if (currentAlbum == null) {
            UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService(
                    "CAMERA_USER_DATA_SERVICE");
            try {
                if ("-2".equals(albumId)) {
                    currentAlbum = userDataService.getSpecialAlbum("-2");
                } else if ("-4".equals(albumId)) {
                    currentAlbum = new Album();
                    currentAlbum.setId("-4");
                } else {
                    currentAlbum = userDataService.getAlbumByPrimaryKey(albumId);
                }
            } catch (NotInitializedException e) {
                getLogger().info(e);
            }
        }
        return currentAlbum;
    }

    /**
     * Sets currentPosition to the index of the first non-null item whose media id matches, e.g.
     * ids [a, b, c] with mediaId "b" give 1. With an empty id, an empty or null list, or no match,
     * currentPosition keeps its value.
     */
    void selectPositionById(List<MediaItem> medias, String mediaId) {
        if (TextUtils.isEmpty(mediaId) || medias == null || medias.size() <= 0)
            return;

        for (int i = 0; i < medias.size(); i++) {
            MediaItem mediaItem = medias.get(i);
            if (mediaItem != null && mediaItem.getMedia() != null) {
                if (mediaId.equals(mediaItem.getMedia().getId())) {
                    currentPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * Toggles the bars based on the top bar's translation: at 0 they count as shown, so they slide
     * out by their own heights, fade to transparent, the background animates from image_background
     * to black and full screen is turned on. Otherwise they slide back to 0 and fade in, and the
     * colors run the other way.
     */
    void toggleBars() {
        // Clearing earlier animations first keeps a new toggle from mixing with one still running.
        topBar.clearAnimation();
        fakeStatusBar.clearAnimation();
        bottomBar.clearAnimation();

        int duration = getResources().getInteger(R.integer.anim_normal_duration);

        Integer color0 = getResources().getColor(R.color.black);
        Integer color1 = getResources().getColor(R.color.image_background);

        float toAlpha;
        float toTopTranslation;
        float toFakeBarTranslation;
        float toBottomTranslation;

        // A slide stopped halfway leaves a nonzero translation, which counts as hidden, so the
        // next toggle shows the bars.
        if (topBar.getTranslationY() == 0) {
            color0 = getResources().getColor(R.color.image_background);
            color1 = getResources().getColor(R.color.black);

            // Negative heights move the top bar and fake status bar up off screen, and a positive
            // height moves the bottom bar down.
            toTopTranslation = -topBar.getHeight();
            toFakeBarTranslation = -fakeStatusBar.getHeight();
            toBottomTranslation = bottomBar.getHeight();

            setFullScreen(true);

            toAlpha = 0.0f;
        } else {
            setFullScreen(false);

            toAlpha = 1.0f;

            toTopTranslation = 0.0f;
            toFakeBarTranslation = 0.0f;
            toBottomTranslation = 0.0f;
        }
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), color0, color1);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                rootView.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(duration);
        colorAnimation.start();

        topBar.animate().alpha(toAlpha).translationY(toTopTranslation)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        fakeStatusBar.animate().alpha(toAlpha).translationY(toFakeBarTranslation).setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        bottomBar.animate().alpha(toAlpha).translationY(toBottomTranslation).setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Any positive BUNDLEKEY_ISFROMCAMERA extra counts as from camera; a missing extra reads as
     * -1.
     */
    boolean isFromCamera() {
        return this.getIntent().getIntExtra("BUNDLEKEY_ISFROMCAMERA", -1) > 0;
    }

    /**
     * For a video, send and share always end disabled, whatever enabled is. The delete button is
     * not touched here.
     */
    void setActionsEnabled(boolean enabled) {
        sendToButton.setEnabled(enabled);
        likeButton.setEnabled(enabled);
        moreButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);

        // videos cannot be sent or shared
        if (currentItem != null) {
            if (currentItem.getMedia().getType() == MediaType.VIDEO) {
                sendToButton.setEnabled(false);
                shareButton.setEnabled(false);
            }
        }
    }

    /**
     * The task runs on the shared AsyncTask thread pool and receives albumId and the load type as
     * string arguments.
     */
    void loadMedia(int loadType) {
        this.loadType = loadType;

        if (loadType == 1 || loadType == 2) {
            mediaItems = new ArrayList<MediaItem>();
        }

        if (loadType == 2) {
            pageToken = null;
        }

        new MediaPageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                albumId,
                Integer.toString(loadType));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Asks for another page once the user reaches the last ten loaded items. For example, with 50
     * items loaded and totalCount 120, positions 40 and above call loadMedia(3). This never
     * happens for album "-3" or once allItemsLoaded is set.
     */
    @Override
    public void onPageSelected(int position) {

        showMediaAt(position);

        boolean isSpecial = "-3".equals(albumId);
        // load more pages if it is the end
        if (position >= mediaItems.size() - 10 && mediaItems.size() < totalCount && !allItemsLoaded && !isSpecial) {
            loadMedia(3);
        }
    }

    /**
     * A position past the end, or an empty list, hides the bottom bar and leaves currentItem and
     * the title unchanged. Otherwise the like icon follows the favorite flag, the buttons follow
     * isCurrentLiked, the title reads position plus one over totalCount (index 2 of 120 shows
     * "3/120"), and the prefetch timer restarts.
     */
    void showMediaAt(int position) {
        currentPosition = position;
        if (position >= mediaItems.size() || mediaItems.size() == 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            // hide the bottombar in special album
            if (!isSpecialAlbum)
                bottomBar.setVisibility(View.VISIBLE);

            currentItem = mediaItems.get(position);
            if (currentItem.getMedia().isFavorite()) {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.album_liked_selector));
            } else {
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.album_like_selector));
            }

            setActionsEnabled(isCurrentLiked());

            String title;
            String sizePosition = Integer.toString(position + 1) + "/"
                    + Long.toString(totalCount);
            title = sizePosition;
            titleView.setText(title);

            scheduleRefresh();
        }
    }

    void refreshMediaAt(int position) {
        showMediaAt(position);
    }

    /**
     * Writes into the item whose media id matches, and updates the like icon only when that item
     * is the page shown at callback time.
     */
    void updateMedia(Media media) {
        // Matching uses TextUtils.equals, so a null media id only matches an item whose media id
        // is also null.
        int index = -1;
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem item = mediaItems.get(i);
            if (item != null && item.getMedia() != null
                    && TextUtils.equals(media.getId(), item.getMedia().getId())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        // The stored media is replaced even when its page is not shown, so a later visit to that
        // page reads the new favorite flag.
        mediaItems.get(index).setMedia(media);
        if (index != currentPosition) {
            return;
        }
        currentItem = mediaItems.get(currentPosition);

        if (media.isFavorite()) {
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.album_liked_selector));
        } else {
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.album_like_selector));
        }
    }

    /**
     * True only when the current media's id was reported through onMediaSelected and the album is
     * not "-3"; a null item or null media gives false.
     */
    boolean isCurrentLiked() {
        if (currentItem == null || currentItem.getMedia() == null) {
            return false;
        }
        return likedMediaIds.contains(currentItem.getMedia().getId()) && !isSpecialAlbum;
    }

    /**
     * Nulling pagerAdapter makes a pending refreshTask return early. isDestroyed stops delete and
     * editor callbacks from touching views, and the progress dialog is dismissed so it does not
     * outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isDestroyed = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        pagerAdapter = null;
        likedMediaIds.clear();
        clearImageTasks();

    }

    /**
     * Only photos can be edited. The variant is ORIGINAL when it is cached or Wi-Fi is up,
     * otherwise ADAPT when there is no network and ADAPT is cached; in any other case nothing
     * happens. A cancelable spinner shows while the file is fetched, and the editor is started
     * with request code 5 once the file is ready.
     */
    void openEditor() {
        Media media = currentItem.getMedia();
        boolean isEditable = false;
        if (media.getType() == MediaType.PHOTO) {
            isEditable = true;
        }
        if (isEditable) {
            final String fileId = media.getResourceId();
            final String bucketName = media.getBucketId();
            final String image_id = media.getId();

            String remoteId = media.getRemoteId();

            boolean hasOriginal = cacheService.isFileReady(fileId, bucketName, MediaVariant.ORIGINAL);

            boolean hasAdapt = cacheService.isFileReady(fileId, bucketName, MediaVariant.ADAPT);
            MediaVariant cacheType = null;

            // Example: offline with only ADAPT cached gives ADAPT, while mobile data with nothing
            // cached leaves cacheType null and the method does nothing.
            if (!NetworkUtil.hasActiveNetwork() && hasAdapt && !hasOriginal) {
                cacheType = MediaVariant.ADAPT;
            }
            // Checked second, so ORIGINAL wins whenever its condition holds, even if the ADAPT
            // rule matched.
            if (hasOriginal || NetworkUtil.isWifiConnected()) {
                cacheType = MediaVariant.ORIGINAL;
            }

            if (cacheType != null) {
                final MediaVariant selectedType = cacheType;
                isDownloadFinished = false;
                final Intent intent = new Intent(this, MediaEditActivity.class);
                intent.putExtra("BUNDLEKEY_MEDIA", currentItem);
                intent.putExtra("BUNDLEKEY_MEDIA_CACHETYPE", cacheType.getCode());

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.gallery_loading));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();
                // Dismissing before the file arrives, by back or an outside touch, cancels the
                // download of the chosen variant and clears the field.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!isDownloadFinished && cacheService != null) {
                            // 取消下载
                            cacheService.cancelDownload(fileId, bucketName, selectedType);
                        }
                        progressDialog = null;
                    }
                });
                // With a remote id, getCachePathAsync may return a path at once or answer later
                // through the listener. Each path requires the dialog to be showing and dismisses
                // it before starting the editor, so only the first to arrive opens it.
                if (!StringUtil.isBlank(remoteId)) {
                    String filePath = cacheService.getCachePathAsync(fileId, bucketName, cacheType,
                            new MediaFileListener() {
                                @Override
                                public void onFileReady(final MediaFileInfo fileInfo) {
                                    // This is set before dismiss() so the dismiss listener sees a
                                    // finished download and skips cancelDownload.
                                    isDownloadFinished = true;
                                    if (progressDialog != null && progressDialog.isShowing()
                                            && !isDestroyed) {
                                        // Only heights 4 and 5 are acted on; any other value
                                        // leaves the dialog showing.
                                        if (fileInfo.getHeight() == 4) {
                                            progressDialog.dismiss();
                                            startActivityForResult(intent, 5);
                                        } else if (fileInfo.getHeight() == 5) {
                                            progressDialog.dismiss();
                                            showToast(getApplicationContext(),
                                                    getResources().getString(
                                                            R.string.gallery_failed_to_dowmload_original_photos));
                                        }
                                    }
                                }
                            });
                    if (!TextUtils.isEmpty(filePath)) {
                        isDownloadFinished = true;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            startActivityForResult(intent, 5);
                        }
                    }
                } else {
                    // try to download if not cached
                    File file = null;
                    boolean occurException = false;
                    try {
                        file = cacheService.getCacheFile(fileId, cacheType);
                    } catch (NotInitializedException e) {
                        occurException = true;
                        getLogger().warn(e);
                    }
                    // A missing file is fetched through ImageProcessor only if it already caches
                    // the image; otherwise the spinner stays up until the user dismisses it. If
                    // getCacheFile threw, the else branch runs and opens the editor without
                    // checking any file.
                    if (!occurException && !file.exists()) {
                        // Check if in cache
                        ImageProcessor p = ImageProcessor.getInstance();
                        if (p.isImageCached(image_id)) {
                            p.queueTask(image_id, cacheType, new DownloadCallback() {
                                @Override
                                public void onTaskComplete(String requestId, MediaVariant variant,
                                        File file) {
                                    if (progressDialog != null && progressDialog.isShowing()
                                            && !isDestroyed) {
                                        progressDialog.dismiss();
                                        startActivityForResult(intent, 5);
                                    }
                                }
                            });
                        }
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            startActivityForResult(intent, 5);
                        }
                    }
                }
            }
        }
    }

    /**
     * Buttons in the more popup share this listener with the bars, so one switch on view id
     * handles both. Popup actions dismiss the menu first.
     */
    @Override
    public void onClick(View views) {
        int id = views.getId();

        if (id == R.id.buttonEdit) {
            dismissMoreMenu();
            if (isCurrentLiked()) {
                openEditor();
            }
        } else if (id == R.id.buttonBack) {
            exitViewer();
        } else if (id == R.id.buttonShare) {
            // Share requires the current item to pass isCurrentLiked and to be a photo. The single
            // media is passed to ShareFragment as a serializable list along with the title, text
            // and subject strings.
            if (!isCurrentLiked() || currentItem.getMedia().getType() != MediaType.PHOTO)
                return;
            List<Media> medias = new ArrayList<Media>();
            medias.add(currentItem.getMedia());
            ShareFragment shareFragment = new ShareFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ARGS_TITLE", getString(R.string.gallery_share));
            bundle.putString("ARGS_TEXT",
                    getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage)
                            + "\n"
                            + getString(R.string.sendphoto_from_telroto));
            bundle.putString("ARGS_SUBJECT",
                    getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
            bundle.putSerializable("ARGS_MEDIAS", (Serializable) medias);
            shareFragment.show("MediaViewPagerActivity", getSupportFragmentManager(), bundle);
        } else if (id == R.id.buttonDelete) {
            logEvent("MediaViewPagerActivity","dele_cameroy_photo","dele_cameroy_photo");
            confirmDelete();
        } else if (id == R.id.buttonMore) {
            if (isCurrentLiked()) {
                showMoreMenu();
            }
        } else if (id == R.id.buttonSendTo) {
            if (!isCurrentLiked()) {
                return;
            }
            Intent intent = new Intent(this, ChooseFriendSendPhotoActivity.class);
            intent.putExtra("BUNDLEKEY_MEDIA", currentItem);
            startActivity(intent);
        } else if (id == R.id.buttonAddTo) {
            dismissMoreMenu();
            if (!albumId.equals("-3")) {
                showAddToAlbum();
            }
        } else if (id == R.id.layout_process) {
            processLayout.setVisibility(View.GONE);
        } else if (id == R.id.buttonCamera) {
            // Returns to the camera screen only when launched from it; in either case this viewer
            // finishes.
            if (isFromCamera()) {
                Intent intent = new Intent(this, CameraActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (id == R.id.buttonDetail) {
            logEvent("MediaViewPagerActivity","look_photodetail","look_photodetail");
            dismissMoreMenu();
            showDetail();
        } else if (id == R.id.buttonLike) {
            logEvent("MediaViewPagerActivity","collection","collection");
            // A favorite item goes to likeCurrent, which passes false to fetchMediaByIdList, and
            // any other item goes to unlikeCurrent, which passes true. The icon changes only when
            // the callback hands the updated media to updateMedia.
            if (currentItem.getMedia().isFavorite()) {
                likeCurrent();
            } else {
                unlikeCurrent();
            }
        } else if (id == R.id.buttonSave) {
            logEvent("MediaViewPagerActivity","photo_export","photo_export");
            dismissMoreMenu();
            exportMedia();
        } else if (id == R.id.buttonViewOriginal) {
            logEvent("MediaViewPagerActivity","see_original","see_original");
            dismissMoreMenu();
            updatePageFragments();
        }
    }

    /**
     * Nothing happens for album "-3". Albums "-1" and "-4" use the delete wording, and any other
     * album uses the remove wording; the hint's placeholder is filled with 1 for a single photo.
     * Confirming calls performDelete.
     */
    void confirmDelete() {
        if (albumId.equals("-3")) {
            return;
        }

        String operate = getString(R.string.gallery_delete);
        String hint = getString(R.string.gallery_sure_telroto_to_delete__d_photo_);
        if (!albumId.equals("-1")
                && !albumId.equals("-4")) {
            operate = getResources().getString(R.string.gallery_remove);
            hint = getResources().getString(R.string.gallery_sure_telroto_to_remove__d_photo);
        }

        new CustomAlertDialog(this).build()
                .setCancelable(true)
                .setMessage(String.format(hint, 1))
                .setCancelText(
                        getResources().getString(R.string.common_cancel))
                .setPositiveButton(operate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performDelete();
                    }
                })
                .show();
    }

    /**
     * Copies the current media into the Telroto folder. It uses the same variant rules as
     * openEditor plus one extra override, and the file may arrive synchronously or through a
     * callback.
     */
    void exportMedia() {
        if (currentItem == null || currentItem.getMedia() == null) {
            return;
        }

        Media media = currentItem.getMedia();
        final String fileId = media.getResourceId();
        final String bucketName = media.getBucketId();
        final String remoteFileId = media.getRemoteId();
        final String image_id = media.getId();

        boolean hasOriginal = cacheService.isFileReady(fileId, bucketName, MediaVariant.ORIGINAL);

        boolean hasAdapt = cacheService.isFileReady(fileId, bucketName, MediaVariant.ADAPT);
        final int type = media.getType();
        MediaVariant cacheType = null;

        // Same two variant rules as openEditor; the later rule overrides the earlier one.
        if (!NetworkUtil.hasActiveNetwork() && hasAdapt && !hasOriginal) {
            cacheType = MediaVariant.ADAPT;
        }
        if (hasOriginal || NetworkUtil.isWifiConnected()) {
            cacheType = MediaVariant.ORIGINAL;
        }
        // The extra override: when ImageProcessor has the image and Wi-Fi is off, ORIGINAL is
        // chosen even if the rules above picked ADAPT or nothing. For example, offline with only
        // ADAPT cached and the image held by ImageProcessor, the choice goes from ADAPT to
        // ORIGINAL.
        if (ImageProcessor.getInstance().isImageCached(image_id)
                && !NetworkUtil.isWifiConnected()) {
            cacheType = MediaVariant.ORIGINAL;

        }

        // An offline video with no cached original stops here, before the exporting toast.
        if (!NetworkUtil.hasActiveNetwork()
                && (media.getType() == MediaType.VIDEO && !hasOriginal)) {
            return;
        }

        if (cacheType == null) {
            return;
        }
        // The toast appears before the file is known to exist, so it can show even when no copy
        // follows.
        showToast(getApplicationContext(), getResources().getString(R.string.gallery_exporting));

        if (!StringUtil.isBlank(remoteFileId)) {
            String filePath = cacheService.getCachePathAsync(fileId, bucketName, cacheType,
                    new MediaFileListener() {
                        @Override
                        public void onFileReady(final MediaFileInfo fileInfo) {
                            // Height 4 saves the delivered file and height 5 reports failure;
                            // other values do nothing.
                            if (fileInfo.getHeight() == 4) {
                                saveToGallery(fileInfo.getFile(), type, fileId);
                            } else if (fileInfo.getHeight() == 5) {
                                showToast(getApplicationContext(), getResources().getString(
                                        R.string.gallery_export_failed));
                            }
                        }
                    });
            // A path returned at once is saved immediately, as long as the file exists.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    saveToGallery(file, type, fileId);
                }
            }
        } else {
            // try to download if not cached
            File file = null;
            boolean occurException = false;
            try {
                file = cacheService.getCacheFile(fileId, cacheType);
            } catch (NotInitializedException e) {
                occurException = true;
                getLogger().warn(e);
            }
            // If getCacheFile threw, the else branch passes a null file, which saveToGallery
            // ignores.
            if (!occurException && !file.exists()) {
                // Check if in cache
                ImageProcessor p = ImageProcessor.getInstance();
                if (p.isImageCached(image_id)) {
                    p.queueTask(image_id, cacheType, new DownloadCallback() {
                        @Override
                        public void onTaskComplete(String requestId, MediaVariant variant, File file) {
                            saveToGallery(file, type, fileId);
                        }
                    });
                }

            } else {
                saveToGallery(file, type, fileId);
            }
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread, including storage
     * callbacks.
     */
    void showToast(final Context context, final String content) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The target name is the cached file's name up to its first dot, plus an extension: .jpg for
     * type 10 or other types, .mp4 for 20, or fileId's own extension when fileId has a dot after
     * its first character. E.g. cache file "/c/abc.tmp" with fileId "x.png" becomes "abc.png" in
     * the export folder.
     */
    void saveToGallery(File file, int type, String fileId) {
        if (file == null)
            return;

        String path = file.getAbsolutePath();
        // The substring keeps the leading slash, which File(folder, name) still resolves inside
        // the folder.
        String fileName = path.substring(path.lastIndexOf("/"));
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Telroto");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        int index = fileName.indexOf(".");
        String newfileName;
        String fileNameIndex = ".jpg";
        if (type == 10) {
            fileNameIndex = ".jpg";
        } else if (type == 20) {
            fileNameIndex = ".mp4";
        }

        if (fileId != null && fileId.lastIndexOf(".") > 0) {
            fileNameIndex = fileId.substring(fileId.lastIndexOf("."));
        }

        if (index < 0) {
            newfileName = fileName + fileNameIndex;
        } else {
            newfileName = fileName.substring(0, index) + fileNameIndex;
        }
        getLogger().warn(newfileName);

        File target = new File(folder, newfileName);
        // An existing target is never overwritten; the user is told the file is already in the
        // local album.
        if (target.exists()) {
            showToast(getApplicationContext(),
                    getResources().getString(R.string.gallery_existed_in_local_album));

        } else {
            try {
                // The scan makes the copy visible to other apps' media queries. Copy errors are
                // only logged, with no toast.
                AlbumUtil.copyFile(file, target);

                scanMediaFile(target);
                showToast(getApplicationContext(), getResources().getString(
                        R.string.gallery_saved_to_camera_roll__please_check_it));

            } catch (FileNotFoundException e) {
                getLogger().info(e);
            } catch (Exception e) {
                getLogger().info(e);
            }
        }
    }

    void scanMediaFile(File file) {
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(this, new String[] {
                file.toString()
        }, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Opens the detail dialog for the current media with detail type 1.
     */
    void showDetail() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLEKEY_MEDIA", currentItem.getMedia());
        bundle.putInt("BUNDLEKEY_DETAILTYPE", 1);

        GalleryDetailDialog detailDialog = new GalleryDetailDialog();
        detailDialog.show(getSupportFragmentManager(), bundle);
    }

    /**
     * Inflates a fresh popup on each call and wires its buttons back to onClick; for videos the
     * edit and view-original entries are hidden. It is anchored to the bottom-right corner, 4 dp
     * in from the right and raised by the more button's height plus 4 dp.
     */
    void showMoreMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.popup_gallery_pager,
                null,
                false);

        layout.findViewById(R.id.buttonAddTo).setOnClickListener(this);

        View buttonEdit = layout.findViewById(R.id.buttonEdit);

        if (currentItem.getMedia().getType() == MediaType.VIDEO) {
            buttonEdit.setVisibility(View.GONE);
        }

        buttonEdit.setOnClickListener(this);
        layout.findViewById(R.id.buttonSave).setOnClickListener(this);

        View viewOriginButton = layout.findViewById(R.id.buttonViewOriginal);
        if (currentItem.getMedia().getType() == MediaType.VIDEO) {
            viewOriginButton.setVisibility(View.GONE);
        } else {
            viewOriginButton.setVisibility(View.VISIBLE);
            viewOriginButton.setOnClickListener(this);
        }

        layout.findViewById(R.id.buttonDetail).setOnClickListener(this);

        moreMenuPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreMenuPopup = null;
            }
        });
        moreMenuPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_bottom_right));
        moreMenuPopup.setFocusable(true);

        int margin = DisplayUtil.dpToPx(4.0f);
        moreMenuPopup.showAtLocation(moreButton, Gravity.BOTTOM | Gravity.RIGHT, margin, moreButton.getHeight()
                + margin);
    }

    void dismissMoreMenu() {
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
        }
    }

    /**
     * Passes the current album as UnExceptAlbumId together with a count of 1 and the current
     * media.
     */
    void showAddToAlbum() {
        Bundle bundle = new Bundle();
        bundle.putString("UnExceptAlbumId", albumId);
        bundle.putInt("ChoosedNum", 1);
        bundle.putSerializable("BUNDLEKEY_MEDIA", currentItem.getMedia());

        AlbumChooseDialog dialog = new AlbumChooseDialog();
        dialog.showDialog(getSupportFragmentManager(), bundle);
    }

    /**
     * Shows the spinner layout, then runs the storage call on the upload executor, which reads
     * currentItem again at run time. The call depends on the item's label: "-3" does nothing and
     * leaves the spinner showing, "-2" calls fetchMediaByIdList, "-1" and "-4" delete by id, and
     * any other label is passed as the album id to remove from.
     */
    void performDelete() {
        if (currentItem == null) {
            return;
        }

        final String fromId = currentItem.getLabel();

        processLayout.setVisibility(View.VISIBLE);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<String> idList = new ArrayList<String>();
                idList.add(currentItem.getMedia().getId());

                try {
                    StorageResultCallback<List<Media>> callback = new StorageResultCallback<List<Media>>() {

                        @Override
                        public void onError(List<Media> result) {
                            processLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel(List<Media> result) {
                        }

                        // Removes the page at currentPosition as it stands at callback time. If
                        // nothing is left the activity finishes; otherwise totalCount drops by one
                        // and the page the pager now reports is shown again, so its title is
                        // recomputed against the new total.
                        @Override
                        public void onSuccess(List<Media> result) {
                            if (isDestroyed) {
                                return;
                            }
                            BroadcastHelper.sendDeviceChanged();
                            processLayout.setVisibility(View.GONE);
                            int tempPosition = currentPosition;
                            if (currentPosition >= 0)
                                pagerAdapter.removeItem(tempPosition);
                            if (pagerAdapter.getCount() == 0) {
                                finish();
                            } else {
                                totalCount--;
                                pagerAdapter.notifyDataSetChanged();
                                refreshMediaAt(viewPager.getCurrentItem());
                            }

                        }
                    };

                    if (fromId.equals("-3")) {
                        return;
                    } else if (fromId.equals("-2")) {
                        storageService.fetchMediaByIdList(idList, false, callback);
                    } else if (fromId.equals("-4")
                            || fromId.equals("-1")) {
                        storageService.deleteMediaByIds(idList, callback);
                    } else {
                        // remove photo from an album
                        storageService.fetchMediaByIds(fromId, idList, callback);
                    }
                } catch (NotInitializedException e) {
                    getLogger().info(e.toString());
                }
            }
        };

        MediaSyncManager mgr = (MediaSyncManager) SysaLinManager.getInstance().getService(
                "SYNCMOD_SERVICE");
        mgr.getUploadExecutor().execute(task);
    }

    /**
     * Passes false to fetchMediaByIdList for the current item, read when the task runs. On
     * success, the first returned media replaces the stored one through updateMedia.
     */
    void likeCurrent() {
        if (currentItem == null) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<String> idList = new ArrayList<String>();
                idList.add(currentItem.getMedia().getId());

                try {
                    StorageResultCallback<List<Media>> callback = new StorageResultCallback<List<Media>>() {
                        @Override
                        public void onSuccess(List<Media> result) {
                            // refresh UI
                            updateMedia(result.get(0));
                        }

                        @Override
                        public void onError(List<Media> result) {
                        }

                        @Override
                        public void onCancel(List<Media> result) {
                        }
                    };

                    storageService.fetchMediaByIdList(idList, false, callback);
                } catch (NotInitializedException e) {
                    getLogger().info(e.toString());
                }
            }
        };

        MediaSyncManager mgr = (MediaSyncManager) SysaLinManager.getInstance().getService(
                "SYNCMOD_SERVICE");
        mgr.getUploadExecutor().execute(task);
    }

    void unlikeCurrent() {
        // The id is read now, on the calling thread, so a page change before the task runs does
        // not change which media is sent. The call passes true.
        final String mediaId = mediaItems.get(currentPosition).getMedia().getId();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<String> idList = new ArrayList<String>();
                idList.add(mediaId);

                if (idList.size() > 0) {
                    StorageResultCallback<List<Media>> callback = new StorageResultCallback<List<Media>>() {

                        @Override
                        public void onSuccess(List<Media> result) {
                            // refresh UI
                            updateMedia(result.get(0));
                        }

                        @Override
                        public void onError(List<Media> result) {

                        }

                        @Override
                        public void onCancel(List<Media> result) {

                        }

                    };

                    try {
                        storageService.fetchMediaByIdList(idList, true, callback);
                    } catch (NotInitializedException e) {
                        getLogger().info(e.toString());
                    }
                }
            }
        };

        MediaSyncManager mgr = (MediaSyncManager) SysaLinManager.getInstance().getService(
                "SYNCMOD_SERVICE");
        mgr.getUploadExecutor().execute(task);
    }

    /**
     * Takes any object and uses its toString as the album id. "-2" goes through fetchMediaByIdList
     * with true, the same call unlikeCurrent makes, and any other id goes through
     * fetchFamilyMediaByIds. Only failure is reported, with a toast.
     */
    void addMediaToAlbum(Object albumId) {
        if (albumId == null) {
            return;
        }
        final String addAlbumId = albumId.toString();
        final String mediaId = mediaItems.get(currentPosition).getMedia().getId();

        Runnable task = new Runnable() {
            @Override
            public void run() {

                List<String> idList = new ArrayList<String>();
                idList.add(mediaId);

                if (idList.size() > 0) {
                    StorageResultCallback<List<Media>> callback = new StorageResultCallback<List<Media>>() {
                        @Override
                        public void onError(List<Media> result) {
                            showToast(MediaViewPagerActivity.this, getResources().getString(
                                    R.string.gallery_failed_to_add_to_albums));
                        }

                        @Override
                        public void onSuccess(List<Media> result) {

                        }

                        @Override
                        public void onCancel(List<Media> result) {
                        }

                    };

                    try {
                        if (!addAlbumId.equals("-2")) {
                            storageService.fetchFamilyMediaByIds(addAlbumId, idList, callback);
                        } else {
                            storageService.fetchMediaByIdList(idList, true, callback);
                        }
                    } catch (NotInitializedException e) {
                        getLogger().info(e.toString());
                    }
                }
            }
        };

        MediaSyncManager mgr = (MediaSyncManager) SysaLinManager.getInstance().getService(
                "SYNCMOD_SERVICE");
        mgr.getUploadExecutor().execute(task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is the editor started by openEditor. A RESULT_OK reply reloads the album
        // from the first page with the page token cleared; every other result goes to the Facebook
        // callback manager.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                currentPosition = 0;
                loadMedia(2);
            }
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty name is ignored. onSuccess reopens the add-to-album dialog.
     */
    void createAlbum(Object album) {
        // album must be non-null, since toString is called on it before the emptiness check.
        if (!album.toString().isEmpty()) {
            final String albumName = album.toString();

            MediaSyncManager mgr = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
            mgr.getUploadExecutor().execute(new Runnable() {
                public void run() {
                    try {
                        // The new album is requested with TYPE_CUSTOM. The error toast is filled
                        // with the title of the album the callback returns, and success reopens
                        // the chooser.
                        storageService.fetchAlbums(albumName, AlbumType.TYPE_CUSTOM,
                                new StorageResultCallback<Album>() {
                                    @Override
                                    public void onError(Album result) {
                                        String messageContent = String.format(
                                                getResources().getString(R.string.gallery_album_create_failed),
                                                result.getTitle());

                                        showToast(MediaViewPagerActivity.this, messageContent);
                                    }

                                    @Override
                                    public void onCancel(Album result) {

                                    }

                                    @Override
                                    public void onSuccess(Album result) {
                                        showAddToAlbum();
                                    }
                                });

                    } catch (NotInitializedException e) {
                        getLogger().info(e.toString());
                    }
                }
            });
        }
    }

    /**
     * Routes events by tag: 2 deletes the current item without the confirmation dialog, 1 adds it
     * to the album named by data, and 0 creates an album named by data. Other tags are ignored.
     */
    @Override
    public void dispatch(int tag, Object data) {
        if (tag == 2) {
            performDelete();
        } else if (tag == 1) {
            addMediaToAlbum(data);
        } else if (tag == 0) {
            createAlbum(data);
        }
    }

    /**
     * Records the reported id, then re-evaluates the buttons for whatever item is current, which
     * need not be the media just reported.
     */
    @Override
    public void onMediaSelected(Media media) {
        if (!likedMediaIds.contains(media.getId())) {
            likedMediaIds.add(media.getId());
        }

        setActionsEnabled(isCurrentLiked());
    }

    @Override
    public void onRefresh() {
        toggleBars();
    }

    /**
     * A first back press (no repeat) goes to exitViewer and returns false; held-key repeats and
     * all other keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            exitViewer();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // While the delete spinner layout is visible, back only hides it.
        if (processLayout.getVisibility() == View.VISIBLE) {
            processLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * When opened from the camera, opens GalleryActivity for the resolved album unless it is null
     * or "-4"; then finishes in every case.
     */
    private void exitViewer() {

        if (isFromCamera()) {
            Album album = getCurrentAlbum();
            if (album != null
                    && !"-4".equals(album.getId())) {
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("BUNDLEKEY_ALBUM", album);
                startActivity(intent);
            }
        }

        finish();
    }

    static Logger getLogger() {
        return Logger.getLogger("MediaViewPagerActivity");
    }

    /**
     * The login and share callbacks register on the same callbackManager, so onActivityResult can
     * forward results for either. A successful login resumes the share held in the pending fields.
     */
    private void initFacebook() {
        shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                getLogger().debug("share photo to facebook Success!");
                Toast.makeText(MediaViewPagerActivity.this, R.string.user_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                getLogger().debug("share photo to facebook canceled!");
                Toast.makeText(MediaViewPagerActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(FacebookException error) {
                getLogger().debug(String.format("share photo to facebook Error: %s", error.toString()));
                Toast.makeText(MediaViewPagerActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }
        };

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getLogger().debug("login success:" + loginResult.getAccessToken());
                // continue the share that required the login
                sharePendingPhoto();
            }

            @Override
            public void onCancel() {
                getLogger().debug("login cancel");
                Toast.makeText(MediaViewPagerActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                getLogger().debug("login fail", error);
                Toast.makeText(MediaViewPagerActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }
        });

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        canShareNatively = ShareDialog.canShow(SharePhotoContent.class);

    }

    /**
     * Clears the pending fields after the share call so a later login does not share the same
     * bitmap again.
     */
    protected void sharePendingPhoto() {
        shareToFacebook(pendingShareBitmap, pendingShareText);
        pendingShareBitmap = null;
        pendingShareText = null;
    }


    /**
     * A null bitmap does nothing. The native share dialog is preferred; without it the content
     * goes through ShareApi only when the token has publish_actions, and otherwise nothing is
     * shared.
     */
    private void shareToFacebook(Bitmap bitmap, String shareText) {
        if (bitmap == null) {
            return;
        }

        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        ArrayList<SharePhoto> photos = new ArrayList<>();
        photos.add(photo);

        SharePhotoContent content = new SharePhotoContent.Builder().addPhotos(photos).build();

        if (canShareNatively) {
            shareDialog.show(content);
        } else if (hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Shares at once when the token already has publish_actions or the native dialog can show.
     * Otherwise the bitmap and text are stored and a login asking for publish_actions starts, and
     * its success callback calls sharePendingPhoto.
     */
    @Override
    public void onBitmapResult(Bitmap bitmap, String shareText) {
        if (AccessToken.getCurrentAccessToken() != null && hasPublishPermission()) {
            shareToFacebook(bitmap, shareText);
        } else if (canShareNatively) {
            shareToFacebook(bitmap, shareText);
        } else {
            pendingShareBitmap = bitmap;
            pendingShareText = shareText;
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Requires isCurrentLiked and a non-null pagerAdapter. It asks the current page's fragment to
     * load its original if needed and the previously handled page's fragment to download its
     * original, then records the current position as the previous one.
     */
    void updatePageFragments() {
        if (!isCurrentLiked()) {
            return;
        }

        MediaViewPagerFragment fragment = pagerAdapter.getFragment(currentPosition);

        if (fragment != null) {
            fragment.loadOriginalIfNeeded();
        }

        if (previousPosition >= 0) {
            fragment = pagerAdapter.getFragment(previousPosition);
            if (fragment != null) {
                fragment.downloadOriginal();
            }
        }

        previousPosition = currentPosition;
    }

    void scheduleRefresh() {
        // Removing first keeps at most one refresh pending.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1000);
    }

    void clearImageTasks() {
        imageTasks.clear();
    }

    /**
     * Prefetches ADAPT images for up to three items on each side just outside the pager's
     * offscreen window. With an offscreen limit of 1 and index 10, the window is 9 to 11 and the
     * ring is 6 to 8 and 12 to 14, clipped to the adapter's range. Album "-3" is skipped, and the
     * current item's own task is cancelled first.
     */
    void prefetchAround(int index) {
        if ("-3".equals(albumId)) {
            return;
        }

        MediaItem album = pagerAdapter.getMediaItem(index);

        if (album != null && album.getMedia() != null) {
            cancelImageTask(album.getMedia().getId());
        }

        int x = viewPager.getOffscreenPageLimit();
        int targetIndex = index - x;
        int endIndex = index + x;

        // keySet is a live view, so it also holds keys added in the loop below; those are all in
        // idList and survive the cancel pass. cancelImageTask only puts null for an existing key,
        // which does not change the map's structure during iteration.
        Set<String> keysToCancel = imageTasks.keySet();

        List<String> idList = new ArrayList<String>();
        for (int i = targetIndex - 3; i <= endIndex + 3; i++) {
            if (i < 0 || i >= pagerAdapter.getCount() || (i >= targetIndex && i <= endIndex)) {
                continue;
            }
            album = pagerAdapter.getMediaItem(i);

            if (album != null) {
                Media file = album.getMedia();
                String key = file.getId();
                idList.add(key);
                // A missing key, or a null entry left by an earlier cancel, gets a new task. A
                // reference whose task has already been collected is kept here, and the start loop
                // skips it.
                if (!imageTasks.containsKey(key) || imageTasks.get(key) == null) {
                    String fileId = file.getResourceId();
                    String bucketName = file.getBucketId();

                    AdaptTask adaptTask = new AdaptTask(this, fileId, bucketName);
                    WeakReference<AdaptTask> weakReference = new WeakReference<AdaptTask>(adaptTask);
                    imageTasks.put(key, weakReference);
                }
            }
        }

        // Cancel all unused tasks
        for (String key : keysToCancel) {
            if (idList.indexOf(key) < 0) {
                cancelImageTask(key);
            }
        }

        for (String key : idList) {
            if (imageTasks.containsKey(key) && imageTasks.get(key) != null) {
                AdaptTask adaptTask = imageTasks.get(key).get();
                // The started flag ensures each AsyncTask is executed only once, since AsyncTask
                // throws on a second execute.
                if (adaptTask != null && !adaptTask.started
                        && adaptTask.getStatus() != AsyncTask.Status.RUNNING) {
                    getLogger().warn("AsyncDownloadImage keys:" + key);
                    adaptTask.started = true;
                    adaptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Cancels a running, unfinished task and calls cancelDownload for its ADAPT variant. The entry is
     * set to null rather than removed, so its key stays in the map and prefetchAround can build a
     * new task for it later.
     */
    void cancelImageTask(String key) {
        if (imageTasks.containsKey(key)) {
            WeakReference<AdaptTask> reference = imageTasks.get(key);
            if (reference != null) {
                AdaptTask adaptTask = reference.get();
                if (adaptTask != null) {
                    // A task that has not started, has finished or was already cancelled is only
                    // dropped from tracking, with no cancel call to the cache service.
                    if (!adaptTask.finished && !adaptTask.isCancelled() && adaptTask.started) {
                        adaptTask.cancel(true);
                        cacheService.cancelDownload(adaptTask.resourceId, adaptTask.bucketId,
                                MediaVariant.ADAPT);
                    }
                }
                imageTasks.put(key, null);
            }
        }
    }

}
