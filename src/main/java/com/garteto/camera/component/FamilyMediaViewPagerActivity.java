/*
 * A full-screen swipe viewer for the media of one family album, with actions on the page being
 * shown. onCreate reads the album, start position and paging token from the intent, wires every
 * button to onClick and starts the first load through loadMedia(1). When the album is missing or
 * empty it redirects to the family tab instead. Each page selection runs showMedia, which fills
 * mediaList-derived fields such as currentItem and position, updates the counter, creator line and
 * button states, and schedules a preload of neighbouring ADAPT images. Edit, export, save, like,
 * delete and Facebook share all act on those shared fields, and most are gated by likedIds, which
 * fills only through onMediaSelected.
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
import android.widget.ImageView;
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
import com.garteto.camera.Family.FamilyGalleryCache;
import com.garteto.camera.Family.FamilyGalleryPageToken;
import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.album.MediaSelectListener;
import com.garteto.camera.camera.DownloadCallback;
import com.garteto.camera.camera.ImageProcessor;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.component.adapter.MediaPagerAdapter;
import com.garteto.camera.component.fragment.MediaPagerFragment;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ResultCallback;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The activity is its own listener for the pager, for every button including those inflated in the
 * "more" popup, for media-selection events, for bitmap results used by Facebook sharing, and for
 * dispatch commands from EventSink.
 */
public class FamilyMediaViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, MediaSelectListener, BitmapCallback, EventSink {

    ViewPager pager;
    MediaPagerAdapter adapter;
    /**
     * Holds the loaded items in pager order, so position indexes it directly in showMedia,
     * applyMediaAction and findCurrentMedia. A first load or a refresh replaces it with a new
     * empty list, and a load-more keeps it.
     */
    List<FamilyMediaItem> mediaList;
    TextView titleView;
    Button backButton;
    PopupWindow morePopup;
    View saveButton;
    View sendToButton;
    View deleteButton;
    View moreButton;
    View shareButton;
    ProgressDialog loadingDialog;
    FamilyAlbumService familyService = null;
    View container;
    View processLayout;
    private ImageButton cameraButton;

    private View topBar;
    private View bottomBar;
    private View fakeStatusBar;

    private TextView creatorNameView;
    private TextView addTimeView;
    private ImageView creatorIconView;

    String mediaId;
    /**
     * The index of the page now shown. It starts from the intent extra and is then overwritten by
     * every showMedia call. Delete, showOriginal, applyMediaAction and the preload runnable all
     * read it.
     */
    int position = 0;
    FamilyMediaItem currentItem;
    /**
     * Ids reported through onMediaSelected. isLiked tests the current item against this set, and
     * send, more, share, edit and view-original do nothing until the current item's id is present.
     * onDestroy clears it.
     */
    private Set<String> likedIds = new HashSet<>();
    private String albumId;
    private ImageCloudFetcher imageLoader;
    private FamilyAlbum album;
    /**
     * Set by onDestroy and cleared by onResume. Asynchronous callbacks check it before they touch
     * dialogs, views or the adapter of an activity that has gone.
     */
    boolean destroyed = false;

    private FacebookCallback<Sharer.Result> shareCallback;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private boolean canShareDirectly;
    /**
     * Holds the bitmap and text that could not be shared before a Facebook login.
     * retryPendingShare uses them after the login succeeds and then clears them.
     */
    private String pendingShareText;
    private Bitmap pendingBitmap;
    private ProgressDialog waitingDialog;
    @Override
    protected void onResume() {
        destroyed = false;
        super.onResume();
    }

    StorageCacheService storageCache = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");

    int pageSize = 200;
    /**
     * The server-side item count. It drives the "n/total" counter and the load-more check, and a
     * successful delete lowers it by one.
     */
    long total = 0;
    /**
     * Once true, onPageSelected stops requesting further pages even if fewer than total items are
     * loaded.
     */
    boolean loadingDone = false;
    private CloudMediaService storageService;
    private UserDataService cameraUserDataService;
    /**
     * Records the type of the most recent loadMedia call: 1, 2 or 3.
     */
    private int lastLoadType = -1;
    StorageCacheService mediaCache = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
    UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    /**
     * Reset to false when the editor download starts. The loading dialog's dismiss listener
     * cancels the download only while this is still false.
     */
    boolean downloadFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_gallery_pager);

        setStatusBarColor(getResources().getColor(R.color.actionbar));

        imageLoader = AlbumUtil.createTimelineLoader(this, getSupportFragmentManager());
        container = findViewById(R.id.container);
        pager = (ViewPager) findViewById(R.id.pager);
        // The activity receives the page callbacks, and onPageSelected is the one that drives
        // showMedia and load-more.
        pager.setOnPageChangeListener(this);

        titleView = (TextView) findViewById(R.id.textViewTitle);

        albumId = getIntent().getStringExtra("BUNDLEKEY_ALBUMID");
        mediaId = getIntent().getStringExtra("BUNDLEKEY_MEDIAID");
        position = getIntent().getIntExtra("BUNDLEKEY_MEDIAPOSITION", 0);
        // The enter source defaults to 2. Only the value 1 makes exitPage reopen
        // FamilyGalleryActivity.
        enterSource = getIntent().getIntExtra("BUNDLEKEY_ENTER_SOURCE", 2);

        creatorIconView = (ImageView) findViewById(R.id.creator_icon);
        creatorNameView = (TextView) findViewById(R.id.creator_name);
        addTimeView = (TextView) findViewById(R.id.add_time);

        // The paging token passed by the caller lets loads continue from where the previous screen
        // stopped. A refresh, loadMedia(2), clears it.
        pageToken = getIntent().getParcelableExtra("BUNDLEKEY_FAMILY_PAGETOKEN");


        backButton = (Button) findViewById(R.id.buttonBack);
        cameraButton = (ImageButton) findViewById(R.id.buttonCamera);
        sendToButton = findViewById(R.id.buttonSendTo);
        deleteButton = findViewById(R.id.buttonDelete);
        moreButton = findViewById(R.id.buttonMore);
        saveButton = findViewById(R.id.buttonSave);
        shareButton = findViewById(R.id.buttonShare);

        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        sendToButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        findViewById(R.id.buttonDownload).setOnClickListener(this);

        topBar = findViewById(R.id.pnl_topbar);
        fakeStatusBar = findViewById(R.id.fake_status_bar);
        // The placeholder view is sized to the real status bar height, so the top bar sits below
        // the status bar and animateBars can slide both away together.
        fakeStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        bottomBar = findViewById(R.id.pnl_bottombar);
        processLayout = findViewById(R.id.layout_process);

        familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        cameraUserDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");

        backButton.setText(getResources().getString(R.string.camera_back));

        // When opened from the camera, the cached gallery groups are cleared and the button that
        // returns to the camera is shown.
        if (isFromCamera()) {
            FamilyGalleryCache.getInstance().clearGroups();
            cameraButton.setVisibility(View.VISIBLE);
        }

        initFacebook();
        // Only an explicit album id is checked. With no id, album stays null, loadMedia passes a
        // null remote id, and showMedia falls back to each item's own album.
        if (!(TextUtils.isEmpty(albumId))) {
            album = familyService.getAlbum(albumId);
            // If the album is unknown or has no media, the user is sent to CameraEntranceActivity
            // on the family tab. The early return skips the first load.
            if(album==null||album.getMeidaCount()==0){
                Intent intent = new Intent();
                intent.setClass(this, CameraEntranceActivity.class);
                intent.putExtra("INTENT_KEY_TAB", "TAB_FAMILY");
                startActivity(intent);
                finish();
                return ;
            }
        }
        // first load
        loadMedia(1);
    }

    /**
     * Linear search for the first item whose family media id equals mediaId. On a match, position
     * becomes that index. With an empty id, an empty list or no match, position keeps its previous
     * value.
     */
    void findMediaPosition(List<FamilyMediaItem> mediaList, String mediaId) {
        if (!TextUtils.isEmpty(mediaId) && mediaList != null && mediaList.size() > 0) {
            for (int i = 0; i < mediaList.size(); ++i) {
                FamilyMediaItem item = mediaList.get(i);
                if (item != null && item.getFamilyMedia() != null &&
                        mediaId.equals(item.getFamilyMedia().getId())) {
                    position = i;
                    break;
                }
            }
        }
    }

    /**
     * Toggles the top bar, status-bar placeholder and bottom bar between shown and hidden. The
     * choice rests on the top bar's current translation: exactly 0 means shown, so the bars are
     * hidden; any other value, including one left mid-animation, restores them.
     */
    void animateBars() {
        // Pending animations are cleared first so that a quick second toggle starts from the
        // views' current state.
        topBar.clearAnimation();
        fakeStatusBar.clearAnimation();
        bottomBar.clearAnimation();
        int duration = getResources().getInteger(R.integer.anim_normal_duration);

        int alpha;
        int topDeltaY;
        int fakeStatusBarDeltaY;
        int bottomDeltaY;
        Integer startColor = getResources().getColor(R.color.black);
        Integer endColor = getResources().getColor(R.color.image_background);

        if (topBar.getTranslationY() == 0) {
            alpha = 0;
            startColor = getResources().getColor(R.color.image_background);
            endColor = getResources().getColor(R.color.black);
            // The translation values are absolute targets, not offsets. Hiding moves the top bar
            // up by its own height and the bottom bar down by its height. Showing moves all three
            // back to 0.
            topDeltaY = -topBar.getHeight();
            fakeStatusBarDeltaY = -fakeStatusBar.getHeight();
            bottomDeltaY = bottomBar.getHeight();
            setFullScreen(true);
        } else {
            alpha = 1;
            topDeltaY = 0;
            fakeStatusBarDeltaY = 0;
            bottomDeltaY = 0;
            setFullScreen(false);
        }

        // The container background is blended between image_background and black over the same
        // duration as the bar animations, so the colour change follows the bars.
        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                container.setBackgroundColor((Integer)animator.getAnimatedValue());
            }
        });
        anim.setDuration(duration);
        anim.start();

        topBar.animate()
                .alpha(alpha)
                .translationY(topDeltaY)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        fakeStatusBar.animate()
                .alpha(alpha)
                .translationY(fakeStatusBarDeltaY)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        bottomBar.animate()
                .alpha(alpha)
                .translationY(bottomDeltaY)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }
    boolean isFromCamera() {
        // The extra defaults to -1, so a missing extra means false. Any positive value means true.
        return getIntent().getIntExtra("BUNDLEKEY_ISFROMCAMERA", -1) > 0;
    }

    /**
     * Called with isLiked(), so send, more and share are enabled only for media already reported
     * through onMediaSelected. Videos keep send and share disabled even then. Delete and save are
     * not affected here.
     */
    void setActionsEnabled(boolean enabled) {
        sendToButton.setEnabled(enabled);
        moreButton.setEnabled(enabled);
        shareButton.setEnabled(enabled);
        // videos cannot be sent or shared
        if (currentItem != null && currentItem.getFamilyMedia().getType() == MediaType.VIDEO) {
            sendToButton.setEnabled(false);
            shareButton.setEnabled(false);
        }
    }

    // type: 1 = first load, 2 = refresh, 3 = load more
    void loadMedia(int type) {
        // Type 1 and type 2 start a new list. Type 2 also drops the paging token so the load
        // restarts from the first page. Type 3 keeps both the list and the token so results
        // append. MediaLoadTask receives the album's remote id, or null, together with the type as
        // a string, and runs on the thread-pool executor.
        lastLoadType = type;

        if (type == 1 || type == 2) {
            mediaList = new ArrayList<FamilyMediaItem>();

        }
        if(type==2){
            pageToken = null;
        }
        new MediaLoadTask(this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                new String[]{
                        album != null ? album.getRemoteId() : null,
                        Integer.toString(type)
                });
    }

    // page scroll state changed
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // page scrolled
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // page selected
    @Override
    public void onPageSelected(int position) {
        // Load-more fires when the selected page is within the last 10 loaded items and fewer than
        // total are loaded. For example, with 200 of 450 loaded, selecting index 190 calls
        // loadMedia(3), while index 189 does not.
        showMedia(position);
        if(position >= mediaList.size() - 10 && mediaList.size() < total && !loadingDone){
            loadMedia(3);
        }
    }

    void showMedia(int position) {
        this.position = position;
        // Out-of-range positions, for instance during an empty reload, only hide the bottom bar
        // and leave currentItem unchanged.
        if (position < mediaList.size() && mediaList.size() != 0) {
            bottomBar.setVisibility(View.VISIBLE);
            currentItem = mediaList.get(position);

            setActionsEnabled(isLiked());

            // update the title counter
            String counter = Integer.toString(position + 1) + "/" +
                    Long.toString(total);
            titleView.setText(counter);

            FamilyAlbum curAlbum = album == null ? currentItem.getFamilyMedia()
                    .getFamilyAlbum() : album;
            String createId = currentItem.getFamilyMedia().getCreateMember().getOper_id();

            String userId = null;

            if(userService.getCurrentUser()!=null) {
                UserBaseInfo userInfo = userService.getCurrentUser().getUserInfo();

                if (userInfo != null) {
                    userId = userInfo.getOper_id();
                }
            }

            // Delete is allowed when the current user created this media or created the album. If
            // there is no signed-in user, userId stays null and both equality checks fail, so
            // delete is disabled.
            if ((!TextUtils.isEmpty(createId) && createId.equals(userId))
                    ||curAlbum
                    .getCreatorId().equals(userId)) {
                deleteButton.setEnabled(true);
            } else {
                deleteButton.setEnabled(false);

            }

            loadAvatar(currentItem.getFamilyMedia().getCreateMember().getOper_icon(), creatorIconView);

            // The creator line reads "me" for the user's own media; otherwise it shows the
            // member's display name.
            if (!TextUtils.isEmpty(createId) && createId.equals(userId)) {
                creatorNameView.setText(R.string.family_me);
            } else {
                creatorNameView.setText(currentItem.getFamilyMedia().getCreateMember().toName());
            }
            // The date pattern comes from a string resource, so each locale can format the join
            // time in its own way.
            SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.gallery_createdon_format));
            String dateStr = df.format(currentItem.getFamilyMedia().getJoinFamilyTime());
            addTimeView.setText(dateStr);
            // Each page change restarts the one-second preload timer, so a fast swipe across
            // several pages triggers a single preload once the user stops.
            scheduleAutoLoad();

        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void loadAvatar(String oper_icon, ImageView iconView) {
        // the icon string holds two parts separated by '|'
        if (!TextUtils.isEmpty(oper_icon)) {
            // For "t|r1" this gives bucketId "t" and resourceId "r1", so the key is "media_r1_t_"
            // followed by the AVATAR variant code.
            String resourceId = oper_icon.substring(oper_icon.indexOf('|') + 1);
            String bucketId = oper_icon.substring(0, oper_icon.indexOf('|'));


            // The lookup key combines resource id, bucket id and the AVATAR variant code, so the
            // same avatar is cached once whichever page shows it.
            String key = "media_" + resourceId + "_" + bucketId + "_" + MediaVariant.AVATAR.getCode();

            imageLoader.loadImage(key, iconView);
        } else {
            // Members without an icon string get the default portrait.
            iconView.setImageResource(R.drawable.friends_default_portrait);
        }
    }

    /**
     * Redraws the page at the given index. It is used after a delete, when the pager's current
     * item may now point at a different media.
     */
    void refreshMedia(int position) {

        showMedia(position);

    }

    boolean isLiked() {
        return currentItem != null && currentItem.getFamilyMedia() != null &&
                likedIds.contains(currentItem.getFamilyMedia().getId());
    }

    /**
     * Nulling the adapter makes a pending refreshRunnable skip its preload. clearImageTasks only
     * empties the map; it does not cancel tasks that are running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        loadingDialog = null;
        adapter = null;
        likedIds.clear();
        clearImageTasks();
    }

    /**
     * Opens MediaEditActivity for photos only, once the chosen cached variant is on disk. A
     * spinner is shown while the file is fetched. The editor is started with request code 5, and
     * onActivityResult reloads the list when it returns RESULT_OK.
     */
    void openEditor() {
        Media item = currentItem.getFamilyMedia();
        if (item.getType() == MediaType.PHOTO) {

            final String resourceId = item.getResourceId();
            final String bucketId = item.getBucketId();
            final String id = item.getId();
            final String remoteId = item.getRemoteId();

            final boolean hasOriginal = mediaCache.isFileReady(resourceId, bucketId, MediaVariant.ORIGINAL);
            final boolean hasAdapt = mediaCache.isFileReady(resourceId, bucketId, MediaVariant.ADAPT);
            MediaVariant cacheType = null;

            // prefer ADAPT version if no network is available
            if (!NetworkUtil.hasActiveNetwork() && hasAdapt && !hasOriginal) {
                cacheType = MediaVariant.ADAPT;
            }
            // else use the highest quality possible
            if (hasOriginal || NetworkUtil.isWifiConnected()) {
                cacheType = MediaVariant.ORIGINAL;
            }

            if (cacheType != null) {
                downloadFinished = false;

                final Intent intent = new Intent(this, MediaEditActivity.class);
                intent.putExtra("BUNDLEKEY_MEDIA", currentItem);
                intent.putExtra("BUNDLEKEY_MEDIA_CACHETYPE", cacheType.getCode());
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage(getResources().getString(R.string.gallery_loading));
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(true);
                loadingDialog.show();
                final MediaVariant cacheTypeFinal = cacheType;
                // A dismiss before the download finished, whether by back press or outside touch,
                // calls cancelDownload for the variant being fetched.
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!downloadFinished && mediaCache != null) {
                            mediaCache.cancelDownload(resourceId, bucketId, cacheTypeFinal);
                        }
                        loadingDialog = null;
                    }
                });

                // Media with a remote id go through the storage cache, which may return a ready
                // path at once or report later through the listener. Media without one are looked
                // up as local cache files.
                if (!StringUtil.isBlank(remoteId)) {
                    // Download and search for originals
                    String oriPath = mediaCache.getCachePathAsync(resourceId, bucketId,
                            cacheType, new MediaFileListener() {
                                @Override
                                public void onFileReady(MediaFileInfo file) {
                                    // Marked before the dialog check, so a dismiss that happens
                                    // later will not cancel a download that has already finished.
                                    downloadFinished = true;
                                    // final file download callback
                                    if (loadingDialog == null || !loadingDialog.isShowing() || destroyed) {
                                        return;
                                    }
                                    // check outcome: 4 = done, 5 = failed
                                    if (file.getHeight() == 4) {
                                        loadingDialog.dismiss();
                                        startActivityForResult(intent, 5);
                                    } else if (file.getHeight() == 5) {
                                        loadingDialog.dismiss();
                                        // show toast error
                                        showToast(getApplicationContext(), getResources().getString(
                                                R.string.gallery_failed_to_dowmload_original_photos));
                                    }
                                }
                            });

                    // A non-empty path returned at once means the file is already cached, so the
                    // editor opens immediately without waiting for the listener.
                    if (!TextUtils.isEmpty(oriPath)) {
                        downloadFinished = true;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            startActivityForResult(intent, 5);
                        }
                    }
                } else {
                    boolean error = false;
                    File file = null;
                    try {
                        file = mediaCache.getCacheFile(resourceId, cacheType);
                    } catch (NotInitializedException ex) {
                        logger().warn(ex);
                        error = true;
                    }

                    if (!error && !file.exists()) {
                        // check say it has it, but not yet available
                        ImageProcessor imageProcessor = ImageProcessor.getInstance();
                        // A missing local file is queued with ImageProcessor only if that
                        // processor reports the image as cached. Otherwise nothing completes the
                        // request and the spinner stays until the user dismisses it.
                        if (imageProcessor.isImageCached(id)) {
                            imageProcessor.queueTask(id, cacheType, new DownloadCallback() {
                                @Override
                                public void onTaskComplete(String imageId, MediaVariant cacheType, File file) {
                                    // the activity may have been destroyed meanwhile
                                    if (loadingDialog != null && loadingDialog.isShowing() && !destroyed) {
                                        loadingDialog.dismiss();
                                        startActivityForResult(intent, 5);
                                    }
                                }
                            });
                        }
                    } else {
                        // file is available, or the lookup failed
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            startActivityForResult(intent, 5);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Single click dispatcher for the activity's buttons and the popup's buttons. Popup
        // actions dismiss the popup before they run.
        final int id = view.getId();
        if (id == R.id.buttonEdit) {
            dismissMorePopup();
            if (isLiked()) {
                openEditor();
            }
        } else if (id == R.id.buttonBack) {
            exitPage();
        } else if (id == R.id.buttonShare) {
            // Sharing is offered only for liked photos. The fragment receives a one-item media
            // list plus localized title, body and subject strings.
            if (isLiked() && currentItem.getFamilyMedia().getType() == MediaType.PHOTO) {
                List<Media> mediaList = new ArrayList<Media>();
                mediaList.add(currentItem.getFamilyMedia());

                ShareFragment fragment = new ShareFragment();
                Bundle arguments = new Bundle();
                arguments.putString("ARGS_TITLE", getString(R.string.gallery_share));
                arguments.putString("ARGS_TEXT", getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage) + "\n" + getString(R.string.sendphoto_from_telroto));
                arguments.putString("ARGS_SUBJECT", getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
                arguments.putSerializable("ARGS_MEDIAS", (Serializable)mediaList);
                fragment.show("FamilyMediaViewPagerActivity", getSupportFragmentManager(), arguments);
            }
        } else if (id == R.id.buttonDelete) {
            logEvent("FamilyMediaViewPagerActivity", "dele_cameroy_photo", "dele_cameroy_photo");
            confirmDelete();
        } else if (id == R.id.buttonMore) {
            if (isLiked()) {
                showMorePopup();
            }
        } else if (id == R.id.buttonSendTo) {
            if (isLiked()) {
                Intent intent = new Intent(this, ChooseFriendSendPhotoActivity.class);
                intent.putExtra("BUNDLEKEY_FAMILY_MEDIA", currentItem);
                startActivity(intent);
            }
        } else if (id == R.id.buttonSave) {
            logEvent("FamilyMediaViewPagerActivity", "save_to_album", "save_to_album");
            // Save uses action 1 of syncThenRun, which refuses to save media that already exist in
            // the user's own library.
            syncThenRun(1, "");
        } else if (id == R.id.layout_process) {
            processLayout.setVisibility(View.GONE);
        } else if(id == R.id.buttonCamera) {
            // Coming from the camera, the camera is restarted with module code 64. In every case
            // this screen then finishes.
            if (isFromCamera()) {
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("INTENT_KEY_START_MODULE", 64);
                startActivity(intent);
            }
            finish();
        } else if (id == R.id.buttonDetail) {
            logEvent("FamilyMediaViewPagerActivity", "look_photodetail", "look_photodetail");
            dismissMorePopup();
            showDetail();
        } else if (id == R.id.buttonLike) {
            syncThenRun(3, "");
        } else if (id == R.id.buttonExport) {
            logEvent("FamilyMediaViewPagerActivity", "photo_export", "photo_export");
            dismissMorePopup();
            exportMedia();
        } else if (id == R.id.buttonViewOriginal) {
            logEvent("FamilyMediaViewPagerActivity", "see_original", "see_original");
            dismissMorePopup();
            showOriginal();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial back press is handled, not auto-repeats, and it goes through exitPage
        // so the gallery can be reopened when needed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitPage();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }
    private void exitPage() {
        // When entered with source 1, the gallery for this album is started before finishing, so
        // back returns to it.
        if(enterSource == 1){
            Intent intent = new Intent(FamilyMediaViewPagerActivity.this, FamilyGalleryActivity.class);
            intent.putExtra("EXTRA_KEY_ALBUM", album);
            startActivity(intent);
        }
        finish();
    }
    void confirmDelete() {
        String title = getString(R.string.gallery_delete);
        // The message is formatted for a single photo, because delete always acts on the current
        // item alone.
        String msg = getString(R.string.gallery_sure_telroto_to_delete__d_photo_, 1);
        new CustomAlertDialog(this).build().setCancelable(true).setMessage(String.format(msg, 1)).setCancelText(getResources().getString(R.string.common_cancel)).setPositiveButton(title
                ,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteMedia();
                    }
                }
        ).show();

    }

    /**
     * Copies the current media into the public Telroto folder. The variant is chosen by the same
     * rule as openEditor. The "exporting" toast is shown even when no variant qualifies and
     * nothing is copied.
     */
    void exportMedia() {
        File file = null;
        if (currentItem != null) {
            Media item = currentItem.getFamilyMedia();
            if (item != null) {
                final String resourceId = item.getResourceId();
                final String bucketId = item.getBucketId();
                final String remoteId = item.getRemoteId();
                final String id = item.getId();
                final boolean hasOriginal = mediaCache.isFileReady(resourceId, bucketId, MediaVariant.ORIGINAL);
                final boolean hasAdapt = mediaCache.isFileReady(resourceId, bucketId, MediaVariant.ADAPT);
                final int type = item.getType();
                MediaVariant cacheType = null;

                // prefer ADAPT version if no network is available
                if (!NetworkUtil.hasActiveNetwork() && hasAdapt && !hasOriginal) {
                    cacheType = MediaVariant.ADAPT;
                }
                // else use the highest quality possible
                if (hasOriginal || NetworkUtil.isWifiConnected()) {
                    cacheType = MediaVariant.ORIGINAL;
                }
                // The exporting toast is shown before it is known whether a variant qualifies.
                showToast(getApplicationContext(), getResources().getString(
                        R.string.gallery_exporting));

                if (cacheType != null) {
                    if (!StringUtil.isBlank(remoteId)) {
                        String path = mediaCache.getCachePathAsync(resourceId, bucketId, cacheType,
                                new MediaFileListener() {
                                    @Override
                                    public void onFileReady(MediaFileInfo file) {
                                        // check outcome: 4 = done, 5 = failed
                                        if (file.getHeight() == 4) {
                                            saveToAlbum(file.getFile(), type, resourceId);
                                        } else if (file.getHeight() == 5) {
                                            // show toast error
                                            showToast(getApplicationContext(), getResources().getString(
                                                    R.string.gallery_export_failed));
                                        }
                                    }
                                });
                        // If the cache already holds the file, it is saved right away. Otherwise
                        // the listener above saves it once it reports outcome 4.
                        if (!TextUtils.isEmpty(path)) {
                            File file2 = new File(path);
                            if (file2.exists()) {
                                saveToAlbum(file2, type, resourceId);
                            }
                        }
                    } else {
                        boolean error = false;
                        try {
                            file = mediaCache.getCacheFile(item.getResourceId(), cacheType);
                        } catch (NotInitializedException ex) {
                            logger().warn(ex);
                            error = true;
                        }

                        // Same local-file branches as openEditor, except that each one ends in
                        // saveToAlbum instead of opening the editor.
                        if (!error && !file.exists()) {
                            // check say it has it, but not yet available
                            ImageProcessor imageProcessor = ImageProcessor.getInstance();
                            if (imageProcessor.isImageCached(id)) {
                                imageProcessor.queueTask(id, cacheType, new DownloadCallback() {
                                    @Override
                                    public void onTaskComplete(String imageId, MediaVariant cacheType, final File file) {
                                        saveToAlbum(file, type, resourceId);
                                    }
                                });
                            }
                        } else {
                            // file is available, or the lookup failed
                            saveToAlbum(file, type, resourceId);
                        }
                    }
                }
            }
        }
    }

    void showToast(final Context ctx, final String msg) {
        // Posts to the UI thread, so cache listeners and background callbacks can call it from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies cached into <external storage>/Telroto under the cached file's base name. The
     * extension of resourceId overrides the one derived from the media type. For example, cached
     * "/c/abc.tmp" with resourceId "x.png" gives "/abc.png" in that folder. An existing file is
     * never overwritten. Copy errors are only logged.
     */
    void saveToAlbum(final File cached, int mediaType, String resourceId) {
        if (cached != null) {
            String p = cached.getAbsolutePath();
            String result = p.substring(p.lastIndexOf("/"));

            String dir_path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Telroto";
            File dir = new File(dir_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            int index = result.indexOf(".");
            // The default extension is ".jpg". Media type 20 switches it to ".mp4", and an
            // extension on resourceId replaces either.
            String oriExtension = ".jpg";
            if (mediaType == 10) {
                oriExtension = ".jpg";
            } else if (mediaType == 20) {
                oriExtension = ".mp4";
            }

            if (resourceId != null && resourceId.lastIndexOf(".") > 0) {
                oriExtension = resourceId.substring(resourceId.lastIndexOf("."));
            }

            // The base name is cut at its first dot: "/a.b.tmp" with ".jpg" gives "/a.jpg". A name
            // without a dot keeps its whole name and gains the extension.
            String dest_path = index < 0 ? (result + oriExtension) : (result
                    .substring(0, result.indexOf(".")) + oriExtension);
            logger().warn(dest_path);

            File file = new File(dir, dest_path);
            if (file.exists()) {
                showToast(getApplicationContext(), getResources().getString(
                        R.string.gallery_existed_in_local_album));
            } else {
                try {
                    AlbumUtil.copyFile(cached, file);
                    // The media scanner is run so the copied file shows up in the system gallery.
                    // Its completion callback does nothing.
                    scanToGallery(file);
                    showToast(getApplicationContext(), getResources().getString(
                            R.string.family_save_into_system_album));
                } catch (FileNotFoundException e1) {
                    logger().info(e1);
                } catch (Exception e) {
                    logger().info(e);
                }
            }
        }
    }

    void scanToGallery(final File fullPath) {
        MediaScannerConnection.scanFile(this,
                new String[]{fullPath.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    void showDetail() {
        // show the details dialog
        Bundle args = new Bundle();
        args.putSerializable("BUNDLEKEY_MEDIA", currentItem.getFamilyMedia());
        // Detail type 2 is what this screen passes to the shared detail dialog.
        args.putInt("BUNDLEKEY_DETAILTYPE", 2);

        GalleryDetailDialog dialog = new GalleryDetailDialog();
        dialog.show(getSupportFragmentManager(), args);
    }

    /**
     * Builds a new popup on each call. Its buttons send clicks back to onClick. View-original is
     * hidden for videos. The dismiss listener clears morePopup, so dismissMorePopup does nothing
     * once the popup has closed.
     */
    void showMorePopup() {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.popup_family_gallery_pager, null, false);
        View exportView = content.findViewById(R.id.buttonExport);
        exportView.setOnClickListener(this);
        View viewOriginal = content.findViewById(R.id.buttonViewOriginal);
        if (currentItem.getFamilyMedia().getType() == MediaType.VIDEO){
            viewOriginal.setVisibility(View.GONE);
        } else {
            viewOriginal.setVisibility(View.VISIBLE);
            viewOriginal.setOnClickListener(this);
        }
        content.findViewById(R.id.buttonDetail).setOnClickListener(this);

        morePopup = new PopupWindow(content,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                morePopup = null;
            }
        });
        morePopup.setAnimationStyle(R.style.PopupWindowAnimation);
        morePopup.setOutsideTouchable(true);
        morePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.
                popup_bg_bottom_right));
        morePopup.setFocusable(true);
        int margin = DisplayUtil.dpToPx(5.0F);
        // Anchored at the bottom-right of the window and raised by the more button's height plus 5
        // dp, so the popup appears just above that button.
        morePopup.showAtLocation(moreButton, Gravity.BOTTOM | Gravity.RIGHT,
                margin, margin + moreButton.getHeight());
    }

    void dismissMorePopup() {
        if (morePopup != null) {
            morePopup.dismiss();
        }
    }

    /**
     * Removes the current item from its family album on the family service's executor. The process
     * overlay and waiting dialog cover the screen meanwhile, and on failure both are only hidden
     * again.
     */
    final void deleteMedia() {
        getWaitingDialog().show();
        if(currentItem != null) {
            processLayout.setVisibility(View.VISIBLE);
            familyService.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<FamilyMedia> delmedias = new ArrayList<>();
                    delmedias.add(currentItem.getFamilyMedia());
                    familyService.moveFamilyMedia(currentItem.getFamilyMedia().getFamilyAlbumId(), delmedias, new ResultCallback<List<FamilyMedia>>() {
                        @Override
                        public void onResult(List<FamilyMedia> list) {

                        }

                        @Override
                        public void onPartial(List<FamilyMedia> list) {
                            getWaitingDialog().dismiss();
                            BroadcastHelper.sendFamilyAlbumRefresh(false);
                            if (!destroyed) {
                                processLayout.setVisibility(View.GONE);
                                // remove the item from the adapter
                                if (position >= 0) {
                                    adapter.removeItem(position);
                                }
                                if (adapter.getCount() == 0) {
                                    finish();
                                } else {
                                    total -= 1;
                                    adapter.notifyDataSetChanged();
                                    refreshMedia(pager.getCurrentItem());
                                }
                            }
                        }

                        @Override
                        public void onFailure(List<FamilyMedia> list, Throwable throwable) {
                            getWaitingDialog().dismiss();
                            processLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }
    /**
     * Passes false to fetchMediaByIdList. addFavorite makes the same call with true. In both, every
     * path dismisses the waiting dialog.
     */
    void removeFavorite(Media item) {
        // Media is favorited, remove favorite flag
        List<String> ids = new ArrayList<String>();
        ids.add(item.getId());
        try {
            storageService.fetchMediaByIdList(ids, false, new StorageResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    onSuccessList((List<Media>)o);
                }

                @Override
                public void onError(Object o) {
                    onErrorList((List<Media>)o);
                }

                @Override
                public void onCancel(Object o) {
                    onCancelList((List<Media>)o);
                }
                public void onSuccessList(List<Media> list) {
                    getWaitingDialog().dismiss();
                }
                public void onCancelList(List<Media> list) {
                    getWaitingDialog().dismiss();
                }
                public void onErrorList(List<Media> list) {
                    getWaitingDialog().dismiss();
                }
            });
        } catch (NotInitializedException ex) {
            logger().info(ex.toString());
        }
    }


    /**
     * Mirrors removeFavorite with the flag true: a one-id list is sent to fetchMediaByIdList, and
     * every callback path only dismisses the waiting dialog.
     */
    void addFavorite(Media item) {
        final String mediaId = item.getId();
        List<String> list = new ArrayList<>();
        list.add(mediaId);
        StorageResultCallback callback = new StorageResultCallback() {
            @Override
            public void onSuccess(Object o) {

                onSuccessList((List<Media>) o);
            }
            public void onSuccessList(List<Media> media) {
                getWaitingDialog().dismiss();
            }

            @Override
            public void onError(Object o) {
                onErrorList((List<Media>) o);
            }
            public void onErrorList(List<Media> media) {
                getWaitingDialog().dismiss();
            }

            @Override
            public void onCancel(Object o) {
                onCancelList((List<Media>) o);
            }
            public void onCancelList(List<Media> media) {
                getWaitingDialog().dismiss();
            }
        };
        try {
            storageService.fetchMediaByIdList(list, true, callback);
        } catch (NotInitializedException ex) {
            logger().info(ex.toString());
        }
    }
    /**
     * Sends the current page's family media, with the action code and mediaId, to loadMediaPage.
     * onPartial is the path that reports a successful save with a toast. onResult only broadcasts
     * a device change, and failure only dismisses the dialog.
     */
    private void applyMediaAction(final int action, final String mediaId) {
        List<FamilyMedia> mediaList = new ArrayList<FamilyMedia>();
        mediaList.add(this.mediaList.get(position).getFamilyMedia());
        familyService.loadMediaPage(action, mediaId, mediaList,
                new ResultCallback<List<FamilyMedia>>() {

                    @Override
                    public void onResult(List<FamilyMedia> result) {
                        onResultList(result);
                    }

                    public void onResultList(List<FamilyMedia> result) {
                        BroadcastHelper.sendDeviceChanged();
                    }

                    @Override
                    public void onPartial(List<FamilyMedia> result) {
                        onSaved(result);
                    }

                    public void onSaved(List<FamilyMedia> result) {
                        getWaitingDialog().dismiss();
                        Toast.makeText(FamilyMediaViewPagerActivity.this, R.string.family_save_picture_successed, Toast.LENGTH_SHORT).show();
                        BroadcastHelper.sendDeviceChanged();

                    }

                    @Override
                    public void onFailure(List<FamilyMedia> result,
                                          Throwable message) {
                        onSaveFailed(result, message);
                    }

                    public void onSaveFailed(List<FamilyMedia> result,
                                             Throwable message) {
                        getWaitingDialog().dismiss();
                    }

                });
    }

    // action: 1 and 2 = save, 3 = like
    private void syncThenRun(final int action, final String mediaId) {
        // A waiting dialog that is already showing means an action is in progress, so a second tap
        // is ignored instead of starting a parallel one.
        if (!getWaitingDialog().isShowing()) {
            getWaitingDialog().show();
            ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE"))
                    .getUploadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The local lookup runs on the upload executor because findCurrentMedia
                    // queries the user data service.
                    Media media = findCurrentMedia();
                    switch (action) {
                        case 3:
                            // Like with a matching local media toggles that media's favorite flag.
                            // Without one, the request goes to the family service as action 3.
                            if (media == null) {
                                applyMediaAction(action, mediaId);
                            } else {
                                // Media is favorited, remove favorite flag
                                if (media.isFavorite()) {
                                    removeFavorite(media);
                                }
                                // Mark item as favorite
                                else {
                                    addFavorite(media);
                                }
                            }
                            break;
                        case 1:
                        case 2:
                            // A matching local media means the item is already saved. The waiting
                            // dialog is dismissed and a "don't save again" toast is posted instead
                            // of saving a duplicate.
                            if (media != null) {
                                SysaLinManager.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getWaitingDialog().dismiss();
                                        Toast.makeText(FamilyMediaViewPagerActivity.this, R.string.family_saved_not_repeat_to_save, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                applyMediaAction(action, mediaId);
                            }
                            break;
                    }

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is the editor. When it returns RESULT_OK, the list is reloaded from the
        // first page and position is reset to 0. Every other result is passed to the Facebook
        // callback manager for login and share flows.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                position = 0;
                loadMedia(2);
            }

        }
        else
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    void syncAndRefresh(final Object payload) {
        if (!payload.toString().isEmpty()) {
            payload.toString();
            ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE"))
                    .getUploadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                }

            });
        }
    }

    @Override
    public void dispatch(int cmd, Object payload) {
        if (cmd == 2) {
            deleteMedia();
        } else if (cmd == 1) {
            syncThenRun(2, payload.toString());
        } else if (cmd == 0) {
            syncAndRefresh(payload);
        }

    }

    @Override
    public void onMediaSelected(Media media) {
        if (!likedIds.contains(media.getId())) {
            likedIds.add(media.getId());
        }
        setActionsEnabled(isLiked());
    }

    @Override
    public void onRefresh() {
        animateBars();
    }


    @Override
    public void onBackPressed() {
        // Back first closes the delete progress overlay if it is visible, and only then finishes.
        if (processLayout.getVisibility() == View.VISIBLE) {
            processLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
    FamilyGalleryPageToken pageToken;
    int enterSource;
    static Logger logger() {
        return Logger.getLogger("FamilyMediaViewPagerActivity");
    }

    /**
     * Must run before any share or login, because it creates the callback manager that
     * onActivityResult forwards to and the share dialog used by shareBitmapToFacebook.
     */
    private void initFacebook() {
        shareCallback = new FacebookCallback<Sharer.Result>() {
            // share cancelled
            @Override
            public void onCancel() {
                logger().debug("share photo to facebook canceled!");
                Toast.makeText(FamilyMediaViewPagerActivity.this,
                        R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
            }

            // share failed
            @Override
            public void onError(FacebookException error) {
                logger().debug(String.format("share photo to facebook Error: %s", error.toString()));
                Toast.makeText(FamilyMediaViewPagerActivity.this,
                        R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }

            // share succeeded
            @Override
            public void onSuccess(Sharer.Result result) {
                logger().debug("share photo to facebook Success!");
                Toast.makeText(FamilyMediaViewPagerActivity.this,
                        R.string.user_share_success, Toast.LENGTH_SHORT).show();
            }
        };
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    // login succeeded
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        logger().debug("login success:" + loginResult.getAccessToken());
                        // A successful login replays the share that onBitmapResult stored before
                        // it asked for publish permission.
                        retryPendingShare();
                    }
                    // login cancelled
                    @Override
                    public void onCancel() {
                        logger().debug("login cancel");
                        Toast.makeText(FamilyMediaViewPagerActivity.this,
                                R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
                    }
                    // login failed
                    @Override
                    public void onError(FacebookException exception) {
                        logger().debug("login fail", exception);
                        Toast.makeText(FamilyMediaViewPagerActivity.this,
                                R.string.user_share_fail, Toast.LENGTH_SHORT).show();
                    }
                });

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        // Cached once. It decides whether photos go through ShareDialog or must be posted with
        // ShareApi.
        canShareDirectly = ShareDialog.canShow(SharePhotoContent.class);
    }

    /**
     * Shares the stored bitmap and text, then clears them. With nothing pending,
     * shareBitmapToFacebook receives a null bitmap and does nothing.
     */
    protected void retryPendingShare() {
        shareBitmapToFacebook(pendingBitmap, pendingShareText);
        pendingBitmap = null;
        pendingShareText = null;
    }

    /**
     * Wraps the bitmap in single-photo content. ShareDialog is used when it can show photos;
     * otherwise ShareApi posts directly, but only with the publish_actions permission. Without it
     * nothing is sent.
     */
    private void shareBitmapToFacebook(Bitmap bitmap, String shareText) {
        if (bitmap != null) {
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();

            ArrayList<SharePhoto> photoList = new ArrayList<SharePhoto>();
            photoList.add(sharePhoto);

            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhotos(photoList)
                    .build();
            if (canShareDirectly) {
                shareDialog.show(sharePhotoContent);
            } else {
                if (hasPublishPermission()) {
                    ShareApi.share(sharePhotoContent, shareCallback);
                }
            }
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    @Override
    public void onBitmapResult(Bitmap bitmap, String shareText) {
        if (AccessToken.getCurrentAccessToken() != null && hasPublishPermission()) {
            shareBitmapToFacebook(bitmap, shareText);
        } else {
            if (canShareDirectly) {
                shareBitmapToFacebook(bitmap, shareText);
            } else {
                pendingBitmap = bitmap;
                pendingShareText = shareText;
                LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(new String[]{"publish_actions"}));
            }
        }
    }

    /**
     * For liked media, asks the current page's fragment to load the original. It calls
     * requestOriginal on the fragment of the page recorded by the previous call, then records this
     * position.
     */
    void showOriginal() {
        if (isLiked()) {
            MediaPagerFragment fragment = adapter.getFragment(position);
            if (fragment != null) {
                fragment.tryLoadOriginal();
            }
            if (lastVisiblePosition >= 0) {
                fragment = adapter.getFragment(lastVisiblePosition);
                if (fragment != null) {
                    fragment.requestOriginal();
                }
            }
            lastVisiblePosition = position;
        }
    }

    private int lastVisiblePosition = -1;

    /**
     * Created while the activity is constructed, so its runnables run on the main thread.
     */
    private Handler handler = new Handler();

    void scheduleAutoLoad() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Preloads around the page current when the delay expires. It skips the preload after
     * onDestroy, which nulls the adapter and sets destroyed.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (!destroyed && adapter != null) {
                preloadAround(position);
            }
        }
    };
    /**
     * Maps a media id to a weak reference to its ADAPT download task. A null value marks a task
     * that was cancelled. The weak reference can also be cleared by the garbage collector, and
     * then preloadAround skips that task.
     */
    private Map<String, WeakReference<AdaptMediaTask>> imageTasks = new HashMap<>();

    void clearImageTasks() {
        imageTasks.clear();
    }

    /**
     * Starts ADAPT downloads for a band of pages just outside the pager's offscreen range and
     * cancels tasks for everything else. Pages inside that range, which the pager already loads,
     * are skipped, and the current page's own task is cancelled first.
     */
    void preloadAround(int i) {
        FamilyMediaItem item = adapter.getMediaItem(i);
        if (item != null && item.getFamilyMedia() != null) {
            cancelImageTask(item.getFamilyMedia().getId());
        }

        int delta = pager.getOffscreenPageLimit();
        int startIndex = i - delta;
        int endIndex = i + delta;

        Set<String> keys = imageTasks.keySet();
        List<String> visibleKeys = new ArrayList<>();
        // preload up to three pages beyond the pager's offscreen range
        for (int p = startIndex - 3; p <= endIndex + 3; p++) {
            if (p < 0 || p >= adapter.getCount()) {
                continue;
            }
            if (p >= startIndex && p <= endIndex) {
                continue;
            }
            FamilyMediaItem familyItem = adapter.getMediaItem(p);
            if (familyItem != null) {
                Media media = familyItem.getFamilyMedia();
                String key = media.getId();

                visibleKeys.add(key);
                // A new task is created when the id has no entry or its entry was nulled by a
                // cancel, so pages that scroll back into the band are fetched again.
                if (!(imageTasks.containsKey(key) && imageTasks.get(key) != null)) {
                    AdaptMediaTask task = new AdaptMediaTask(mediaCache, media.getResourceId(), media.getBucketId());
                    WeakReference<AdaptMediaTask> tast = new WeakReference<>(task);
                    imageTasks.put(key, tast);
                }
            }
        }

        // The key set is a live view of the map. cancelImageTask only replaces the values of
        // existing keys, so iterating while cancelling is allowed.
        for (String key: keys) {
            if (visibleKeys.indexOf(key) < 0) {
                cancelImageTask(key);
            }
        }

        for (String key : visibleKeys) {
            if (imageTasks.containsKey(key) && imageTasks.get(key) != null) {
                WeakReference<AdaptMediaTask> tast = imageTasks.get(key);
                AdaptMediaTask task = tast.get();
                if (task != null) {
                    // The started flag and status check ensure an AsyncTask instance is executed
                    // at most once, since a second execute would throw.
                    if (!task.started && task.getStatus() != AsyncTask.Status.RUNNING) {
                        logger().warn("AsyncDownloadImage keys:"+key);
                        task.started = true;
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }
    }

    /**
     * Cancels an unfinished task, calls cancelDownload for its partially fetched ADAPT file, and leaves
     * a null entry behind. Unknown keys are ignored.
     */
    void cancelImageTask(String key) {
        if (imageTasks.containsKey(key)) {
            WeakReference<AdaptMediaTask> tast = imageTasks.get(key);
            if (tast != null) {
                AdaptMediaTask task = tast.get();
                if (task != null && !task.finished && !task.isCancelled()) {
                    task.cancel(true);
                    mediaCache.cancelDownload(task.resourceId, task.bucketId, MediaVariant.ADAPT);
                }
                imageTasks.put(key, null);
            }
        }
    }

    /**
     * Created lazily and then reused, so every caller shows and dismisses the same dialog. Touches
     * outside it do not close it.
     */
    final ProgressDialog getWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog
                    .setMessage(getString(R.string.user_waiting));
        }
        return waitingDialog;
    }


    /**
     * Finds the user's own copy of the current page's media. It tries the remote id, then ori_file
     * as a remote id, then loca_ori_file as a primary key. It returns null when none match or the
     * service is not initialized, and syncThenRun treats that null as "not saved yet".
     */
    final Media findCurrentMedia() {
        try {
            String remoteId = mediaList.get(position).getFamilyMedia().getRemoteId();
            Media media = null;
            if (!TextUtils.isEmpty(remoteId)) {
                media = cameraUserDataService.getMediaByRemoteId(remoteId);
            }

            if (media == null) {
                String oriFile = mediaList.get(position).getFamilyMedia().getOri_file();
                if (!TextUtils.isEmpty(oriFile)) {
                    media = cameraUserDataService.getMediaByRemoteId(oriFile);
                }
                if (media == null) {
                    String locaOriFile = mediaList.get(position).getFamilyMedia().getLoca_ori_file();
                    if (!TextUtils.isEmpty(locaOriFile)) {
                        media = cameraUserDataService.getMediaByPrimaryKey(locaOriFile);
                    }
                }
            }

            return media;
        } catch (NotInitializedException ex) {
            // fail and return null
            logger().debug(ex);
            return null;
        }
    }

}
