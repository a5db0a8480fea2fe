/*
 * Shows the photos of a shared album in a swipeable pager and offers actions on each photo.
 * onCreate reads the album and start index from the launching intent, wires the buttons and starts
 * loadPhotos. loadPhotos fetches the photos on a background executor and installs the adapter.
 * From then on onPageSelected keeps currentPhoto and mediaPosition in step with the visible page
 * and rebinds the header and action buttons. Like, save-with-comment, delete and copy requests run
 * on executors with callbacks that show toasts, and a Facebook share keeps a pending bitmap and
 * text across a publish-permission login.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.garteto.camera.album.MediaSelectListener;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.domain.User;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.DisplayUtil;
import com.garteto.camera.util.NetworkUtil;
import com.sysalin.core.SysaLinManager;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * One object serves as pager listener, click handler, media-select listener, bitmap receiver and
 * event sink, so every callback reaches the same fields. currentPhoto is first set when loading
 * succeeds, so handlers that read it expect the photos to be on screen already.
 */
public class TogetherMediaViewPagerActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, MediaSelectListener, BitmapCallback, EventSink
         {

    private final String TAG = getClass().getSimpleName();

    ViewPager viewPager;

    private ImageView userImage;
    private TextView userNameView;
    private TextView shareTimeView;

    private Button backButton;
    private ImageButton detailButton;
    private ImageButton likeButton;
    private ImageButton addToButton;
    private ImageButton moreButton;
    private ImageButton shareButton;

    TogetherMediaPagerAdapter pagerAdapter;

    /**
     * Backing list handed straight to the adapter. showPhotos refills it in place and
     * removeDeletedPhoto removes from it, so the adapter has to be notified after each change.
     */
    List<TogetherPhoto> photoList = new ArrayList<>();

    TogetherAlbum album;
    /**
     * Photo on the visible page. It stays null until showPhotos runs, then every page selection
     * replaces it.
     */
    TogetherPhoto currentPhoto;

    /**
     * Services are looked up once, when the activity object is built, so SysaLinManager must already
     * have them registered by then.
     */
    TogetherService togetherService = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");

    /**
     * Remote id of the album, compared in onCreate against the literals "-3" and "-4" to choose
     * the layout and labels.
     */
    private String albumId;
    private View topBar;
    private View bottomBar;
    private View processLayout;

    /**
     * True when albumId is "-3". It hides the bottom bar and makes canEditCurrent return false for
     * every photo.
     */
    private boolean isMyAlbum;

    /**
     * Ids reported through onMediaSelected. Share, add-to and like are enabled for a photo only
     * once its local id is here. onDestroy clears the set.
     */
    private Set<String> likedPhotoIds = new HashSet<>();

    CloudMediaService storageService = (CloudMediaService) SysaLinManager.getInstance()
            .getService("STORAGE_SERVICE");
    /**
     * Loader for the uploader's head image. It is created in onCreate before loadPhotos, so
     * bindMediaInfo can use it.
     */
    private FileImageWorker imageLoader;
    private UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    /**
     * 当前显示是第几个mediaInfo
     */
    int mediaPosition = -1;

    private Handler handler = new Handler();

    /**
     * Tracks whether the bars are shown. toggleBars flips it between VISIBLE and GONE, while the
     * views themselves only fade and slide and keep their layout.
     */
    private int barsVisibility = View.VISIBLE;

    /**
     * Applied once in onCreate. After that, bindMediaInfo sets moreButton visibility per photo.
     */
    private boolean showMoreButton = true;
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    // 判断sharedialog在移动设备是否安装facebook可不可以用
    private boolean canShareDirectly;
    private FacebookCallback<Sharer.Result> shareCallback;
    /**
     * Bitmap and text held while a Facebook login asking for publish permission is running.
     * postPendingShare sends them and then clears them.
     */
    private Bitmap pendingShareBitmap;
    private String pendingShareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_together_gallery_pager);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The activity itself receives page changes, which drive onPageSelected.
        viewPager.setOnPageChangeListener(this);

        // The intent must carry a TogetherAlbum under "BUNDLEKEY_TOGETHER"; without it,
        // getRemoteId on the next line throws.
        album = (TogetherAlbum) getIntent().getSerializableExtra("BUNDLEKEY_TOGETHER");
        albumId = album.getRemoteId();

        // Start page index, -1 when the extra is absent. showPhotos uses it directly as a list
        // index.
        mediaPosition = getIntent().getIntExtra("BUNDLEKEY_MEDIAPOSITION", -1);

        userImage = (ImageView) findViewById(R.id.user_image);
        userNameView = (TextView) findViewById(R.id.user_name);
        shareTimeView = (TextView) findViewById(R.id.shareTime);

        backButton = (Button) findViewById(R.id.buttonBack);
        detailButton = (ImageButton) findViewById(R.id.buttonDetail);
        shareButton = (ImageButton) findViewById(R.id.buttonShare);
        likeButton = (ImageButton) findViewById(R.id.buttonLike);
        addToButton = (ImageButton) findViewById(R.id.buttonAddTo);
        moreButton = (ImageButton) findViewById(R.id.buttonMore);

        backButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        addToButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // showMoreButton is true here, so the button starts visible until bindMediaInfo decides
        // for each photo.
        moreButton.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);

        topBar = findViewById(R.id.topBar);
        bottomBar = findViewById(R.id.bottomBar);
        processLayout = findViewById(R.id.layout_process);

        // equals is called on albumId, so the album's remote id must not be null.
        isMyAlbum = albumId.equals("-3");

        if (isMyAlbum) {
            bottomBar.setVisibility(View.GONE);
        }

        // The back label depends on albumId: "-4" gets the all-photos text, and any other id gets
        // the plain back text.
        if ("-4".equals(albumId)) {
            backButton.setText(getResources().getString(R.string.common_all_photos));
        } else {
            backButton.setText(getResources().getString(R.string.camera_back));
        }

        // The loader must exist before loadPhotos, because its success callback calls
        // bindMediaInfo, which uses the loader.
        imageLoader = AlbumUtil.createPortraitLoader(this, getSupportFragmentManager());
        loadPhotos(albumId);

        // 初始化facebook
        initFacebook();
    }

    /**
     * Fills the header for currentPhoto, which must already be set. It shows the nickname, or the
     * user id when the nickname is empty, and the creation time formatted with a pattern from
     * resources in the default locale. It also loads the head image and shows either the more
     * button or the detail button.
     */
    void bindMediaInfo() {

        PhoneNumber phoneNumber = currentPhoto.getPhoneNumber();
        String username = phoneNumber.getNickname();
        if (TextUtils.isEmpty(username)) {
            username = phoneNumber.getUserId();
        }
        // Timestamp reads getCreateTime as epoch milliseconds, and format receives the same value
        // back as a long.
        Timestamp shareTimePf = new Timestamp(currentPhoto.getCreateTime());
        String shareTimeValue = getResources().getString(R.string.together_media_share_time);
        String shareTime = new SimpleDateFormat(shareTimeValue, Locale.getDefault())
                .format(shareTimePf.getTime());

        userNameView.setText(username);
        shareTimeView.setText(shareTime);

        // head image value has the form "bucketId|resourceId"
        String value = phoneNumber.getHeadImage();
        if (!TextUtils.isEmpty(value)) {
            // The value must contain '|'. With "b1|r9", resourceId is "r9" and bucketId is "b1", so
            // the loaded key is "media_r9_b1_" followed by the ORIGINAL code. Without a '|', the
            // bucket substring(0, -1) throws.
            String resourceId = value.substring(value.indexOf('|') + 1);
            String bucketId = value.substring(0, value.indexOf('|'));
            imageLoader.loadImage("media_" + resourceId + "_" + bucketId + "_" + MediaVariant.ORIGINAL.getCode(),
                    userImage);
        }
        // Owners get the more button, whose popup holds delete and info; everyone else gets only
        // the detail button.
        if (isCurrentOwner()) {
            moreButton.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            detailButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding moves the top bar up by its own height and the bottom bar down by its height while
     * fading both to alpha 0. Showing returns both to offset 0 and alpha 1. For example, with a
     * 120px top bar, hiding animates its translationY to -120.
     */
    void toggleBars() {
        int visibility;
        int topTranslation;
        int bottomTranslation;
        float alpha;
        int duration = getResources().getInteger(R.integer.anim_short_duration);
        if (barsVisibility == View.VISIBLE) {
            alpha = 0f;
            visibility = View.GONE;
            // Heights are read at call time, so a bar that has not been laid out yet would move by
            // 0.
            topTranslation = -topBar.getHeight();
            bottomTranslation = bottomBar.getHeight();
            barsVisibility = visibility;
        } else {
            visibility = View.VISIBLE;
            topTranslation = 0;
            bottomTranslation = 0;
            alpha = 1f;
            barsVisibility = visibility;
        }
        topBar.animate().alpha(alpha).translationY(topTranslation).setDuration(duration)
                .setInterpolator(new DecelerateInterpolator()).start();
        bottomBar.animate().alpha(alpha).translationY(bottomTranslation).setDuration(duration)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Switches share, add-to and like together. Callers pass canEditCurrent, so all three follow
     * the same rule.
     */
    void setActionsEnabled(boolean enabled) {
        shareButton.setEnabled(enabled);
        addToButton.setEnabled(enabled);
        likeButton.setEnabled(enabled);
    }

    /**
     * Shows a focusable 150x100dp popup anchored bottom-right, 10dp from the right edge and lifted
     * by the more button's height. It holds delete and info entries.
     */
    void showMorePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_together_pager, null, false);
        // Sizes are converted from dp so the popup keeps the same physical size on any density.
        // The last argument makes it focusable.
        final PopupWindow window = new PopupWindow(view, DisplayUtil.dpToPx(150.0F), DisplayUtil.dpToPx(100.0F), true);
        window.setAnimationStyle(R.style.PopupWindowAnimation);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_bottom_right));
        window.setFocusable(true);

        // Delete Button
        view.findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the confirmation dialog opens, so only the dialog
                // remains on screen.
                window.dismiss();
                CustomAlertDialog alertDialog = new CustomAlertDialog(TogetherMediaViewPagerActivity.this);
                // The count argument 1 fills the quantity in the message, matching the single
                // photo being deleted.
                String mes = getString(R.string.gallery_sure_telroto_to_remove__d_photo, 1);
                alertDialog.build().setMessage(mes).setPositiveButton(getString(R.string.user_ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Remove the photo
                                List<String> photoIds = new ArrayList<String>();
                                // currentPhoto is read when OK is tapped, not when the popup
                                // opened, so it is the photo on screen at confirmation time.
                                photoIds.add(currentPhoto.getRemoteId());
                                deletePhotos(album.getRemoteId(), photoIds);
                            }
                        }).setCancelText(getString(R.string.common_cancel))
                        .show();
            }
        });

        // Info Button
        view.findViewById(R.id.buttonDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // Show detail dialog
                GalleryDetailDialog detailDialog = new GalleryDetailDialog();
                Bundle args = new Bundle();
                args.putSerializable("BUNDLEKEY_MEDIA", currentPhoto);
                // Detail type 3 is passed unchanged; the bottom-bar detail button builds the same
                // bundle.
                args.putInt("BUNDLEKEY_DETAILTYPE", 3);
                detailDialog.show(getSupportFragmentManager(), args);
            }
        });

        // The gravity flags make the offsets count from the bottom-right corner of the window.
        window.showAtLocation(moreButton, Gravity.BOTTOM | Gravity.RIGHT, DisplayUtil.dpToPx(10.0F),
                moreButton.getHeight());
    }

    /**
     * Runs removePhotos on the shared executor for the given album key and remote photo ids.
     * Success shows a toast and updates the pager; failure shows only a toast.
     */
    private void deletePhotos(final String albumKey, final List<String> photoIds) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                togetherService.removePhotos(albumKey, photoIds, new ServiceCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The service result is cast to a photo list before it is passed on.
                        removeDeletedPhoto((List<TogetherPhoto>) result);
                    }

                    @Override
                    public void onFailure(Object result) {
                        showDeleteToast((List<TogetherPhoto>) result);
                    }

                    public void removeDeletedPhoto(List<TogetherPhoto> result) {
                        Toast.makeText(getApplicationContext(), R.string.gallery_delete_success, Toast.LENGTH_LONG)
                                .show();
                        // Drops the current photo, refreshes the adapter and re-selects the same
                        // index, so the next photo slides into its place. The pager reports no
                        // page change when the index stays, so the photo now on screen is bound
                        // here; with no photo left the viewer closes. Once onDestroy has dropped
                        // the adapter, the pager is left alone. A broadcast then tells other
                        // screens that the photo set changed.
                        photoList.remove(currentPhoto);
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                            viewPager.requestLayout();
                            viewPager.setCurrentItem(mediaPosition);
                            if (photoList.isEmpty()) {
                                finish();
                            } else {
                                onPageSelected(viewPager.getCurrentItem());
                            }
                        }
                        BroadcastHelper.sendPhotoUpload();
                    }

                    public void showDeleteToast(List<TogetherPhoto> result) {
                        Toast.makeText(getApplicationContext(), R.string.gallery_delete_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });
    }

    /**
     * Fetches the album's photos on the shared executor. On success with a non-empty list, it
     * fills photoList, installs a fresh adapter and jumps to mediaPosition.
     */
    public void loadPhotos(final String albumKey) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                togetherService.getTogetherAlbumPhotos(albumKey, new ServiceCallback() {
                    @Override
                    public void onSuccess(Object result) {

                        showPhotos((List<TogetherPhoto>) result);
                    }

                    @Override
                    public void onFailure(Object result) {
                        handleEmptyPhotos((List<TogetherPhoto>) result);
                    }

                    public void handleEmptyPhotos(List<TogetherPhoto> result) {
                    }

                    public void showPhotos(List<TogetherPhoto> result) {
                        List<TogetherPhoto> photos = result;
                        // A null or empty result changes nothing, so any earlier list and adapter
                        // stay in place.
                        if (photos != null && photos.size() != 0) {
                            // The list is refilled in place, so the adapter built next and the
                            // delete path share one object.
                            photoList.clear();
                            photoList.addAll(photos);
                            pagerAdapter = new TogetherMediaPagerAdapter(TogetherMediaViewPagerActivity.this,
                                    getSupportFragmentManager(), photoList);
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setPageMargin(5);
                            // Keeps two pages alive on each side of the visible one. For example,
                            // with page 5 shown, pages 3 to 7 stay loaded.
                            viewPager.setOffscreenPageLimit(2);

                            // mediaPosition must lie in 0..size-1 here; otherwise get throws.
                            currentPhoto = photoList.get(mediaPosition);
                            // currentPhoto and the header are set by hand because, when
                            // mediaPosition is 0, the new adapter already shows that page and the
                            // pager reports no selection.
                            viewPager.setCurrentItem(mediaPosition);
                            bindMediaInfo();
                        }
                    }
                });
            }
        });
    }

    /**
     * Calls savePhotos on the executor with an action code, a comment and the remote photo ids,
     * then toasts the outcome. The like button passes action 3 with an empty comment; dispatch
     * passes action 2 with the event's text.
     */
    private void operatePhotos(final String albumId, final String comment, final int action,
            final List<String> photoIds) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                togetherService.savePhotos(albumId, comment, action, photoIds, new ServiceCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        showSaveSuccess((List<String>) result);
                    }

                    @Override
                    public void onFailure(Object result) {
                        showSaveFailed((List<String>) result);
                    }

                    public void showSaveSuccess(List<String> result) {
                        Toast.makeText(getApplicationContext(), R.string.together_save_successed, Toast.LENGTH_SHORT)
                                .show();
                    }

                    public void showSaveFailed(List<String> result) {
                        Toast.makeText(getApplicationContext(), R.string.together_save_failed, Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps state in step with the visible page: index, currentPhoto, enabled actions, header and
     * share button. removeDeletedPhoto also calls it directly.
     */
    @Override
    public void onPageSelected(int position) {
        this.mediaPosition = position;
        currentPhoto = photoList.get(position);
        setActionsEnabled(canEditCurrent());
        bindMediaInfo();
        // Videos hide the share button; every other type shows it.
        if (currentPhoto.getType() == MediaType.VIDEO) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when a user is signed in with a non-empty id that equals the album creator's id
     * or, failing that, the current photo's owner id. With no user or an empty id it returns
     * false.
     */
    private boolean isCurrentOwner() {
        boolean ret = false;

        User user = userService.getCurrentUser();
        if (user != null) {
            String currentUserId = user.getUserInfo().getOper_id();
            if (!TextUtils.isEmpty(currentUserId)) {
                String creatorId = album.getCreatorId();
                if (!TextUtils.isEmpty(creatorId) && creatorId.equals(currentUserId)) {
                    ret = true;
                } else if (currentPhoto.getOwnerId().equals(currentUserId)) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Needs the photo's local id in likedPhotoIds and albumId other than "-3". For example, before
     * any onMediaSelected call, it is false for every photo.
     */
    boolean canEditCurrent() {
        return likedPhotoIds.contains(currentPhoto.getId()) && !isMyAlbum;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the adapter reference makes a late removeDeletedPhoto skip the pager updates.
        pagerAdapter = null;
        likedPhotoIds.clear();
    }

    /**
     * Passes this album's id as "UnExceptAlbumId", a count of 1, "OnlyRemote" true and the current
     * photo to the album chooser. copyToAlbum also opens it after success.
     */
    void showAddToAlbum() {
        // Show album choose dialog
        Bundle b = new Bundle();
        b.putString("UnExceptAlbumId", albumId);
        b.putInt("ChoosedNum", 1);
        b.putBoolean("OnlyRemote", true);
        b.putSerializable("BUNDLEKEY_MEDIA", currentPhoto);
        new AlbumChooseDialog().showDialog(getSupportFragmentManager(), b);
    }

    /**
     * Routes clicks by view id. Edit, share and send-to act only when canEditCurrent is true,
     * while like, add-to and detail act unconditionally.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonEdit) {
            if (canEditCurrent()) {
                // Edit
                if (currentPhoto.getType() == MediaType.PHOTO) {
                    final Intent intent = new Intent(this, MediaEditActivity.class);
                    intent.putExtra("BUNDLEKEY_MEDIA", currentPhoto);

                    // Without Wi-Fi, the editor starts at once for a result with request code 5.
                    // On Wi-Fi, the original file is first requested from the cache behind a
                    // spinner.
                    if (!NetworkUtil.isWifiConnected()) {
                        startActivityForResult(intent, 5);
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(TogetherMediaViewPagerActivity.this);
                        dialog.setMessage(getResources().getString(R.string.gallery_loading));
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialog.show();

                        StorageCacheService ftService = (StorageCacheService) SysaLinManager.getInstance().getService(
                                "STORAGE_CACHE_SERVICE");
                        String filePath = ftService.getCachePathAsync(currentPhoto.getResourceId(), currentPhoto
                                .getBucketId(), MediaVariant.ORIGINAL, new MediaFileListener() {
                            @Override
                            public void onFileReady(MediaFileInfo info) {
                                // A height of 4 dismisses the spinner and starts the editor, and 5
                                // dismisses it and shows the network toast. Any other value leaves
                                // the spinner up.
                                if (info.getHeight() == 4) {
                                    dialog.dismiss();
                                    startActivity(intent);
                                } else if (info.getHeight() == 5) {
                                    dialog.dismiss();
                                    Toast.makeText(TogetherMediaViewPagerActivity.this,
                                            getResources().getString(R.string.gallery_failed_to_access_photos__please_check_your_network_connection),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // A non-empty path returned right away opens the editor without waiting
                        // for the listener.
                        if (filePath != null && !filePath.isEmpty()) {
                            dialog.dismiss();
                            startActivity(intent);
                        }
                    }

                }
            }
        } else if (v.getId() == R.id.buttonBack) {
            finish();
        } else if (v.getId() == R.id.buttonShare) {
            if (canEditCurrent()) {
                if (currentPhoto.getType() == MediaType.PHOTO) {
                    // The share sheet receives a one-element list; ArrayList is Serializable, so
                    // the cast below holds.
                    List<Media> mediaList = new ArrayList<Media>();
                    mediaList.add(currentPhoto);
                    ShareFragment fragment = new ShareFragment();
                    Bundle bd = new Bundle();
                    bd.putString("ARGS_TITLE", getString(R.string.gallery_share));
                    bd.putString(
                            "ARGS_TEXT",
                            getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage)
                                    + "\n" + getString(R.string.sendphoto_from_telroto));
                    bd.putString("ARGS_SUBJECT",
                            getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
                    bd.putSerializable("ARGS_MEDIAS", (Serializable) mediaList);
                    fragment.show("TogetherMediaViewPagerActivity", getSupportFragmentManager(), bd);
                }
            }
        } else if (v.getId() == R.id.buttonMore) {
            showMorePopup();
        } else if (v.getId() == R.id.buttonSendTo) {
            if (canEditCurrent()) {
                Intent intent = new Intent(this, ChooseFriendSendPhotoActivity.class);
                intent.putExtra("BUNDLEKEY_MEDIA", currentPhoto);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.buttonAddTo) {
            showAddToAlbum();
        } else if (v.getId() == R.id.layout_process) {
            // Tapping the process overlay hides it, the same as the first back press.
            processLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.buttonLike) {
            List<String> photoIds = new ArrayList<String>();
            photoIds.add(currentPhoto.getRemoteId());
            // Sends action 3 with an empty comment for the current photo's remote id in this
            // album.
            operatePhotos(album.getRemoteId(), "", 3, photoIds);
        } else if (v.getId() == R.id.buttonDetail) {
            // Show detail dialog
            GalleryDetailDialog detailDialog = new GalleryDetailDialog();
            Bundle args = new Bundle();
            args.putSerializable("BUNDLEKEY_MEDIA", currentPhoto);
            args.putInt("BUNDLEKEY_DETAILTYPE", 3);
            detailDialog.show(getSupportFragmentManager(), args);
        }
    }

    /**
     * Records the reported media id, then re-evaluates the actions for the current photo, which
     * may not be the one reported.
     */
    @Override
    public void onMediaSelected(Media photoItem) {
        if (!likedPhotoIds.contains(photoItem.getId())) {
            likedPhotoIds.add(photoItem.getId());
        }
        setActionsEnabled(canEditCurrent());
    }

    @Override
    public void onRefresh() {
        // Each refresh event toggles the bars, so two in a row bring them back to where they were.
        toggleBars();
    }

    @Override
    public void onBackPressed() {
        // Back first hides the process overlay if it is showing; only the next press finishes.
        if (processLayout.getVisibility() == View.VISIBLE) {
            processLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * Looks up the log4j logger named after this activity by name on every call.
     */
    static Logger getLogger() {
        return Logger.getLogger("TogetherMediaViewPagerActivity");
    }


    /**
     * Sets up the share result callback, initializes the SDK, registers a login callback that
     * posts any pending share, and creates the share dialog. This has to run before
     * onBitmapResult, which reads canShareDirectly and uses the dialog.
     */
    private void initFacebook() {
        shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                getLogger().debug("share photo to facebook Success!");
                Toast.makeText(TogetherMediaViewPagerActivity.this, R.string.user_share_success, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel() {
                getLogger().debug("share photo to facebook canceled!");
                Toast.makeText(TogetherMediaViewPagerActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                getLogger().debug(String.format("share photo to facebook Error: %s", error.toString()));
                Toast.makeText(TogetherMediaViewPagerActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }
        };


        // The SDK is initialized with the application context before the callback manager and
        // dialog are created.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                getLogger().debug("login success:" + loginResult.getAccessToken());
                // A successful login sends whatever bitmap onBitmapResult held back.
                postPendingShare();
            }

            @Override
            public void onCancel() {
                getLogger().debug("login cancel");
                Toast.makeText(TogetherMediaViewPagerActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(final FacebookException exception) {
                getLogger().debug("login fail", exception);
                Toast.makeText(TogetherMediaViewPagerActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }
        });

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        // Checked once here; sendShare and onBitmapResult use it to prefer the dialog over the
        // direct API.
        canShareDirectly = ShareDialog.canShow(SharePhotoContent.class);
    }

    /**
     * Sends the held bitmap and text, then clears them so a later login cannot send them again.
     * With nothing held, sendShare does nothing.
     */
    protected void postPendingShare() {
        sendShare(pendingShareBitmap, pendingShareText);
        pendingShareBitmap = null;
        pendingShareText = null;
    }

    /**
     * Wraps the bitmap as single-photo content. It uses the dialog when that can show photo
     * content, and otherwise the direct API only with publish permission. In any other case,
     * including a null bitmap, nothing is sent.
     */
    private void sendShare(Bitmap bitmap, String extraText) {
        if (bitmap != null) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            ArrayList<SharePhoto> photos = new ArrayList<>();
            photos.add(photo);
            SharePhotoContent content = new SharePhotoContent.Builder().addPhotos(photos).build();

            if (canShareDirectly) {
                shareDialog.show(content);
            } else {
                if (hasPublishPermission()) {
                    // Already logged in and have "publish_actions" permission, so can
                    // share directly without user intervene.
                    ShareApi.share(content, shareCallback);
                }
            }
        }

    }

    /**
     * True only when a token exists and its permissions contain "publish_actions".
     */
    private boolean hasPublishPermission() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && token.getPermissions().contains("publish_actions");
    }

    /**
     * With publish permission it shares at once. Without it, it shares through the dialog when the
     * dialog can show; otherwise it holds the bitmap and text and starts a login for
     * "publish_actions", whose success callback posts them.
     */
    @Override
    public void onBitmapResult(Bitmap bitmap, String extraText) {
        if (AccessToken.getCurrentAccessToken() == null || !hasPublishPermission()) {
            if (canShareDirectly) {
                // Share-directly allowed.
                sendShare(bitmap, extraText);
            } else {
                pendingShareBitmap = bitmap;
                pendingShareText = extraText;
                LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
            }
        } else {
            sendShare(bitmap, extraText);
        }
    }

    @Override
    public void dispatch(int eventType, Object arg) {

        // Event 1 saves the current photo with arg's text as comment under action 2, and event 0
        // copies to an album named by arg. Any other type is ignored. arg must be non-null for
        // both, since toString is called on it.
        if (eventType == 1) {
            List<String> photoIds = new ArrayList<String>();
            photoIds.add(currentPhoto.getRemoteId());
            operatePhotos(album.getRemoteId(), arg.toString(), 2, photoIds);

        } else if (eventType == 0) {
            copyToAlbum(arg);
        }
    }

    /**
     * Ignores an empty name. Otherwise, on the upload executor, it calls fetchAlbums with that
     * name and the custom album type. It opens the album chooser on success and toasts the album's
     * title on error; cancel does nothing.
     */
    void copyToAlbum(final Object arg) {
        if(!arg.toString().isEmpty()){
            // A copy of the name string is captured for the runnable.
            final String albumName = new String(arg.toString());
            ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE"))
                    .getUploadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        storageService.fetchAlbums(albumName, AlbumType.TYPE_CUSTOM,
                                new StorageResultCallback() {
                                    @Override
                                    public void onCancel(Object result) {
                                        onAlbumCancelled((Album) result);
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        onAlbumCreated((Album) result);
                                    }

                                    @Override
                                    public void onError(Object result) {
                                        showCreateFailed((Album) result);
                                    }

                                    public void onAlbumCreated(Album result) {
                                        showAddToAlbum();
                                    }

                                    public void onAlbumCancelled(Album result) {
                                    }

                                    public void showCreateFailed(Album result) {
                                        // The error result must be an Album, since its title fills
                                        // the format; for example, a title "Trip" is inserted into
                                        // the failed-creation message.
                                        String mes = String.format(
                                                getResources().getString(R.string.gallery_album_create_failed),
                                                result.getTitle());
                                        Toast.makeText(TogetherMediaViewPagerActivity.this, mes,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } catch (NotInitializedException e) {
                        // If the storage service is not ready, the exception is only logged at
                        // info level and the user sees nothing.
                        getLogger().info(e.toString());
                    }
                }
            });

        }


    }


}
