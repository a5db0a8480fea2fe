/*
 * Builds and drives the video-recording camera screen. The constructor looks up shared services,
 * reads camera preferences, inflates the video module into the screen layout, wires the flash and
 * "more" popup menus, album chooser and new-album dialog, and attaches shutter and gesture
 * handling. User actions go to the VideoControls host (cameraHost) or the CameraActivity. The
 * TextureView surface callbacks resume and release the host, and the host calls back through the
 * FocusControl and display-change methods. The handlers share isRecording, swipeEnabled,
 * flashMode, gridLabel and albumPopup, and setRecording switches the control set between recording
 * and idle.
 */
package com.garteto.camera.camera.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.CameraEventListener;
import com.garteto.camera.camera.CameraPrefReader;
import com.garteto.camera.camera.CameraPreferences;
import com.garteto.camera.camera.ShutterFlash;
import com.garteto.camera.camera.FocusControl;
import com.garteto.camera.camera.GestureController;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.camera.filter.Label;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.Media;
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
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * One object fills four listener roles: TextureView surface listener, touch listener on switch_ui,
 * the FocusControl/CameraEventListener target passed to GestureController, and display-change
 * listener once attachDisplayListener registers it on the root view.
 */
public class CameraVideoUi implements TextureView.SurfaceTextureListener,
        View.OnTouchListener, FocusControl, CameraEventListener,
        DisplayChangeListener {
    private View videoModuleView;
    private RelativeLayout screenLayout;
    private RelativeLayout switchLayout;
    private View rootView;
    private RenderOverlay renderOverlay;
    private View previewCover;
    ZoomController zoomController;
    private GestureController gestureController;
    private CameraLinearControlUI topControls;
    private CameraControlUi bottomControls;
    ImageView gridImage = null;
    private FocusView focusView;
    private ViewGroup albumGroup;
    private TextureView previewTexture;
    CameraPopupMenu moreMenu = null;

    private ShutterButton shutterButton;
    private TextView recordingTime;
    private TextView timeText = null;
    private View reviewEditButton;
    private View reviewShowButton;
    private View reviewPlayButton;
    private ImageView reviewImage;
    private SurfaceTexture surfaceTexture;
    private View flashOverlay;
    private ShutterFlash shutterFlash;
    private boolean togetherSwitcher;
    View albumPopup;
    private CameraPopupWindow overlayController;
    /**
     * The owning screen; it supplies the selected album, event logging, mode and tab switching,
     * and finishing with a result.
     */
    CameraActivity activity;
    private PreferenceStore preferences;
    private CameraPreferences cameraPreferences;
    SharedPreferences settingsPrefs;
    /**
     * Host that owns the camera; the shutter, flash, focus, snapshot and review actions are all
     * forwarded to it.
     */
    VideoControls cameraHost;
    String gridLabel;
    /**
     * Two-entry table: index 0 is the "grid off" text and index 1 the "grid on" text. Grid state
     * is tracked by comparing gridLabel against these strings.
     */
    String[] gridLabels;
    /**
     * While true, tapping the thumbnail does not open the media viewer.
     */
    boolean isRecording = false;
    /**
     * Gate for both swipe paths (onSwipe and onFling). setRecording(true) clears it;
     * setRecording(false) and uiHandler message 1 set it again.
     */
    boolean swipeEnabled = true;
    /**
     * Last laid-out width and height of the preview texture, as measured and not rotated. Both
     * start at 0, so the first real layout always counts as a change.
     */
    int previewWidth = 0;
    int previewHeight = 0;
    /**
     * Always the long side over the short side, so at least 1. setPreviewSize updates it.
     */
    private float aspectRatio = 4f / 3f;
    private Matrix transformMatrix = null;
    /**
     * Flash menu position: 0 off, 1 on, 2 auto, 3 torch, matching both setFlashMode and
     * updateFlashMode. It preselects the row when the flash menu opens.
     */
    int flashMode = 0;

    /**
     * Zoom ratios from Camera.Parameters in hundredths; index i belongs to zoom step i, from 0 to
     * maxZoom.
     */
    List<Integer> zoomRatios;
    private int maxZoom;
    private RelativeLayout touchLayout = null;
    private GestureDetector gestureDetector;
    private int filterIndex;

    CheckBox defaultAlbumCheck;
    private ViewGroup defaultAlbumGroup;
    AlbumAdapter albumAdapter;

    TextView albumTitle;
    private TextView newAlbumItem;
    ViewGroup newAlbumDialog;
    Button newAlbumOkButton;
    EditText newAlbumNameInput;

    ViewTreeObserver.OnGlobalLayoutListener albumPopupLayoutListener;

    ImageView moreButton = null;
    private ImageView homeButton = null;
    ImageView flashModeButton;
    private ImageView switchCameraButton;
    private ImageView albumButton = null;
    private ImageView snapshotButton = null;
    private ImageView whiteBalanceButton;
    /**
     * Only applyCameraParameters sets this, and it only ever sets it to true. setRecording reads
     * it to decide whether the snapshot button replaces the thumbnail.
     */
    private boolean snapshotSupported = false;

    ImageView thumbnailView;
    /**
     * Corner radius in dp. dpToPx converts it to pixels each time a thumbnail is rounded.
     */
    private final int cornerRadius = 10;
    private UserService userService;
    CloudMediaService storageService;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. Message
     * code 1 re-enables swiping, and other codes are ignored.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    swipeEnabled = true;
                    break;
            }
        }
    };

    public CameraVideoUi(CameraActivity activity, VideoControls cameraHost,
                         View rootView) {
        // Services are fetched from SysaLinManager by string key and cast. A wrong key or type
        // fails here, at construction.
        this.userService = (UserService) SysaLinManager.getInstance()
                .getService("CAMERA_USER_SERVICE");
        this.storageService = (CloudMediaService) SysaLinManager
                .getInstance().getService("STORAGE_SERVICE");

        this.activity = activity;
        this.cameraHost = cameraHost;
        this.rootView = rootView;

        preferences = (PreferenceStore) SysaLinManager.getInstance()
                .getService("PREFERENCE_SERVICE");
        togetherSwitcher = preferences.getBooleanOr("key_together_switcher",
                false);
        // init must run with the current camera id before getPreferences, so settingsPrefs belongs
        // to that camera.
        cameraPreferences = new CameraPreferences(this.activity);
        cameraPreferences.init(this.activity, cameraHost.getCameraId());

        settingsPrefs = cameraPreferences.getPreferences();
        // The detector exists before initViews registers this object as touch listener, so onTouch
        // always has a detector to forward to.
        gestureDetector = new GestureDetector(activity, gestureListener);
        gestureDetector.setIsLongpressEnabled(true);
        // The order matters. initViews fills gridLabels through loadLabels, which loadSettings
        // then indexes. initShutter uses the shutterButton that initViews finds. initGestures
        // needs the render overlay in the already-populated root view.
        initViews();
        loadSettings();
        initShutter();
        initReviewButtons();
        initGestures();

        // Created last, so animateFlash and resetFlash only work after construction finishes.
        shutterFlash = new ShutterFlash();
    }

    public void onCreate() {
    }

    /**
     * Resolves the localized grid texts. gridLabel gets a provisional value that loadSettings
     * later replaces with the stored choice.
     */
    public void loadLabels() {
        gridLabel = activity.getResources().getString(R.string.camera_off);

        gridLabels = new String[]{
                activity.getResources()
                        .getString(R.string.camera_grid_off),
                activity.getResources()
                        .getString(R.string.camera_grid_on)};
    }

    /**
     * The stored camera_setting_wg value indexes gridLabels, so it must be 0 or 1. The grid menu
     * handler only ever writes those two values.
     */
    public void loadSettings() {
        filterIndex = CameraPrefReader.getInt(settingsPrefs,
                "camera_setting_filter");
        int wgIndex = CameraPrefReader.getInt(settingsPrefs,
                "camera_setting_wg");
        gridLabel = gridLabels[wgIndex];
    }

    public String getStringRes(int id) {
        return activity.getResources().getString(id);
    }

    public void animateFlash() {
        shutterFlash.fadeFlash(flashOverlay);
    }

    /**
     * Maps the stored flash preference string to the icon and the menu index. An unset preference
     * falls back to auto, giving flashMode 2. For example, a stored "torch" shows flash_light and
     * sets flashMode 3, so the flash menu opens with its fourth row selected. Any other string
     * leaves both the icon and the index unchanged.
     */
    public void updateFlashMode() {
        String flashMode = cameraPreferences
                .getString("pref_camera_flashmode_key",
                        Camera.Parameters.FLASH_MODE_AUTO);

        if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode)) {
            flashModeButton.setImageResource(R.drawable.flash_automatic);
            this.flashMode = 2;
        } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {
            flashModeButton.setImageResource(R.drawable.flash_open);
            this.flashMode = 1;
        } else if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            flashModeButton.setImageResource(R.drawable.flash_off);
            this.flashMode = 0;
        } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            flashModeButton.setImageResource(R.drawable.flash_light);
            this.flashMode = 3;
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Only an exact match with the "off" text hides the grid; any other label shows it.
     */
    private void updateGridVisibility() {
        if (gridLabel.equals(gridLabels[0])) {
            gridImage.setVisibility(View.GONE);
        } else {
            gridImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses the module setup from initViews: it takes the module view out of the screen and
     * stops tracking preview layout, then hides the grid and the album popup.
     */
    public void removeVideoModule() {

        screenLayout.removeView(videoModuleView);
        previewTexture.removeOnLayoutChangeListener(layoutChangeListener);
        gridImage.setVisibility(View.GONE);
        if (albumPopup != null) {
            albumPopup.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Inflates the module and looks up every control from rootView. It attaches click handlers
     * that either act locally (menus, popup, grid) or forward to the activity or the camera host.
     */
    private void initViews() {

        // The module is inflated without a parent, so its layout params come only from lp, which
        // makes it fill rl_screen.
        videoModuleView = activity.getLayoutInflater().inflate(
                R.layout.video_module, null);
        videoModuleView.setId(0);
        screenLayout = (RelativeLayout) rootView.findViewById(R.id.rl_screen);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserted at child index 0, so it is drawn beneath the other children of rl_screen.
        screenLayout.addView(videoModuleView, 0, lp);

        // Must run before anything compares against gridLabels.
        loadLabels();
        gridImage = (ImageView) rootView.findViewById(R.id.iv_video_grid);
        previewCover = rootView.findViewById(R.id.preview_cover);

        topControls = (CameraLinearControlUI) rootView.findViewById(R.id.rl_top);
        // An alpha of 127 out of 255 makes the bar backgrounds about half transparent.
        topControls.getBackground().setAlpha(127);

        bottomControls = (CameraControlUi) rootView
                .findViewById(R.id.rl_bottom);
        bottomControls.getBackground().setAlpha(127);

        switchLayout = (RelativeLayout) rootView.findViewById(R.id.switch_ui);

        previewTexture = (TextureView) rootView
                .findViewById(R.id.preview_content);
        previewTexture.setSurfaceTextureListener(this);
        previewTexture.addOnLayoutChangeListener(layoutChangeListener);


        flashOverlay = rootView.findViewById(R.id.flash_overlay);
        shutterButton = (ShutterButton) rootView.findViewById(R.id.shutter_button);

        thumbnailView = (ImageView) rootView.findViewById(R.id.preview_thumb);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecording) {
                    // Opens the viewer with the host's last media id, which may be null when
                    // nothing has been recorded.
                    activity.openMediaViewer(getPreviewPath());
                }
            }
        });
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        timeText.setText("");

        flashModeButton = (ImageView) rootView.findViewById(R.id.btn_flashlight_mode);
        // With getCameraId() at 1 the flash button is hidden. setRecording(false) applies the same
        // rule after showing all top controls.
        if (1 == cameraHost.getCameraId()) {
            flashModeButton.setVisibility(View.GONE);
        }
        // Item order fixes the positions the click handler receives: 0 off, 1 on, 2 auto, 3
        // always. setFlashMode turns these into off, on, auto and torch.
        final CameraPopupMenu menu = new CameraPopupMenu(activity,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.drawable.ic_camera_popwindow_middle);
        menu.addItem(new Label(activity, getStringRes(R.string.camera_off),
                "", R.drawable.camera_flashmode_unselect,
                R.drawable.camera_flashmode_select, 1));
        menu.addItem(new Label(activity, getStringRes(R.string.camera_on), "",
                R.drawable.camera_flashmode_unselect,
                R.drawable.camera_flashmode_select, 1));
        menu.addItem(new Label(activity, getStringRes(R.string.camera_auto), "",
                R.drawable.camera_flashmode_unselect,
                R.drawable.camera_flashmode_select, 1));
        menu.addItem(new Label(activity, getStringRes(R.string.camera_always),
                "", R.drawable.camera_flashmode_unselect,
                R.drawable.camera_flashmode_select, 1));
        menu.setOnItemClickListener(new OnSettingClickListener() {
            @Override
            public void onSettingClick(Label item, int position, View view) {
                // The position is stored before being applied, so the next time the menu opens it
                // preselects this row.
                flashMode = position;
                setFlashMode(position);
                menu.dismiss();
            }
        });
        flashModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.logEvent("CameraActivity", "flash_mode", "flash_mode");
                menu.setSelectedIndex(flashMode);
                menu.showAt(flashModeButton);
                // Opening either top menu slides the album popup away if it has been created.
                if (albumPopup != null) {
                    slideOutAlbumPopup(albumPopup);
                }
            }
        });

        moreButton = (ImageView) rootView
                .findViewById(R.id.btn_more);
        // Items are not added here. showGridMenu rebuilds them before each display, so the grid
        // row always shows the current gridLabel.
        moreMenu = new CameraPopupMenu(activity,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.drawable.ic_camera_popwindow_right);

        moreMenu.setOnItemClickListener(new OnSettingClickListener() {
            @Override
            public void onSettingClick(Label item, int position, View view) {
                // Position 0 toggles the grid based on the text the row shows. If it reads the
                // "off" label, the grid is turned on and 1 is stored; otherwise it is turned off
                // and 0 is stored. The row text is updated in place and the menu stays open, while
                // position 1 dismisses it.
                if (position == 0) {
                    TextView labelValue = (TextView) view
                            .findViewById(R.id.tv_textstylecontent);
                    String text = labelValue.getText().toString().trim();
                    int wgIndex = 1;
                    if (text.equals(gridLabels[0])) {
                        gridLabel = gridLabels[1];
                        gridImage.setVisibility(View.VISIBLE);
                    } else {
                        gridLabel = gridLabels[0];
                        gridImage.setVisibility(View.GONE);
                        wgIndex = 0;
                    }
                    CameraPrefReader.setInt(settingsPrefs, "camera_setting_wg", wgIndex);
                    labelValue.setText(gridLabel);
                } else if (position == 1) {
                    activity.openCameraSettings();
                    moreMenu.dismiss();
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.logEvent("CameraActivity", "camera_more",
                        "camera_more");
                showGridMenu();
                moreMenu.showAt(moreButton);
                if (albumPopup != null) {
                    slideOutAlbumPopup(albumPopup);
                }
            }
        });

        homeButton = (ImageView) rootView.findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with the activity's start page under CURRENTPAGE, then
                // finishes.
                Intent intent = new Intent();
                intent.putExtra("CURRENTPAGE", activity.getStartPage());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        switchCameraButton = (ImageView) rootView
                .findViewById(R.id.btn_switch_frontorback);

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.logEvent("CameraActivity", "camera_face",
                        "camera_face");
                // Visibility follows getCameraId() as read before switchCamera(). An id of 1 shows the
                // flash button; any other id hides it.
                if (cameraHost.getCameraId() == 1) {
                    cameraHost.switchCamera();
                    flashModeButton.setVisibility(View.VISIBLE);
                } else {
                    cameraHost.switchCamera();
                    flashModeButton.setVisibility(View.GONE);
                }
            }
        });

        int ui_top_height = topControls.getHeight();
        int ui_bottom_height = bottomControls.getHeight();

        albumButton = (ImageView) rootView.findViewById(R.id.iv_album);
        albumGroup = (ViewGroup) rootView.findViewById(R.id.iv_album_group);
        // The whole album group is the tap target, not only the album icon.
        albumGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.logEvent("CameraActivity", "camera_right_button",
                        "camera_right_button");
                toggleAlbumPopup();
            }
        });

        // Marks the mode indicator as video.
        albumButton.setImageResource(R.drawable.camera_mode_video);

        snapshotButton = (ImageView) rootView.findViewById(R.id.iv_snapshot);
        snapshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraHost.takeSnapshot();
            }
        });

        whiteBalanceButton = (ImageView) rootView.findViewById(R.id.btn_whitebalance_mode);
        // Looked up on every initViews pass, because the stub is only present until it is
        // inflated.
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.focus_view_stub);
        // A ViewStub leaves the hierarchy once inflated, so this lookup is null on a later pass.
        // The stub is inflated only while still present; focusView is looked up either way.
        if (viewStub != null) {
            viewStub.inflate();
        }
        focusView = (FocusView) rootView.findViewById(R.id.focus_view);

        // Same view as switchLayout. Its touches go to onTouch and from there to the gesture
        // detector; long-click is enabled so long presses reach the detector.
        touchLayout = (RelativeLayout) rootView.findViewById(R.id.switch_ui);
        touchLayout.setOnTouchListener(this);
        touchLayout.setLongClickable(true);


        albumTitle = (TextView) rootView.findViewById(R.id.label_album_title);
        // Needs albumTitle, so it must follow the lookup above.
        updateAlbumTitle();
    }
    /**
     * Passes the host's last media id through unchanged, so the result is null when the host has
     * none.
     */
    final String getPreviewPath() {
        return cameraHost.getLastMediaId() != null ? cameraHost.getLastMediaId() : null;
    }

    /**
     * 更新预览
     */
    public void updateThumbnail() {
        // Chooses the media that represents the current album and shows it as a rounded thumbnail.
        // With no album, the storage service's getMedia(-1) is used. Otherwise the album is
        // reloaded by id, and the fresh copy replaces the activity's album. An album that cannot
        // be found shows the default image. Any NotInitializedException from the services is
        // printed, and the thumbnail keeps its previous image.
        try {
            final Album album;
        activity.getCurrentMode();
        final Media preview;
        final CloudMediaService storage = (CloudMediaService) SysaLinManager
                .getInstance().getService("STORAGE_SERVICE");
        album = activity.getAlbum();

            if (album == null) {
                preview = storage.getMedia(-1);
            } else {
                UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
                String id1 = album.getId();
                // Ids starting with "-" are looked up as special albums; all others by primary
                // key.
                Album album1 = id1.startsWith("-") ? userDataService.getSpecialAlbum(id1) : userDataService.getAlbumByPrimaryKey(id1);
                if(album1 != null) {
                    preview = album1.getThumbilMeida();
                    activity.setAlbum(album1);
                } else {
                    preview = null;
                }
            }
        if (preview == null) {
            thumbnailView.setImageResource(R.drawable.camera_preview_default);
        } else {
            int type = preview.getType();
            MediaVariant variant = MediaVariant.THUMBNAIL;
            // A media type of 20 requests the VIDEO_THUMBNAIL variant; every other type requests
            // the plain THUMBNAIL variant.
            if (type == 20) {
                variant = MediaVariant.VIDEO_THUMBNAIL;
            }
            StorageCacheService fileTransferService = (StorageCacheService) SysaLinManager
                    .getInstance().getService(
                            "STORAGE_CACHE_SERVICE");
            // The call can both return a path right away and report a file later through the
            // listener. A non-empty returned path is decoded immediately below. The listener only
            // updates the thumbnail when the delivered fileInfo.getHeight() equals 4.
            String localImagePath = fileTransferService
                    .getCachePathAsync(preview.getResourceId(),
                            preview.getBucketId(), variant,
                            new MediaFileListener() {@Override
                                public void onFileReady(MediaFileInfo fileInfo) {
                                    if (fileInfo.getHeight() == 4) {
                                        Bitmap fileBitmap = BitmapFactory
                                                .decodeFile(fileInfo
                                                        .getFile()
                                                        .getAbsolutePath());
                                        thumbnailView
                                                .setImageBitmap(BitmapUtils
                                                        .roundCorners(
                                                                activity,
                                                                fileBitmap,
                                                                CameraUtils
                                                                        .dpToPx(activity,
                                                                                cornerRadius)));
                                    }
                                }
                            });
            if (!TextUtils.isEmpty(localImagePath)) {
                Bitmap fileBitmap = BitmapFactory
                        .decodeFile(localImagePath);
                // A file that fails to decode yields null, and the current thumbnail is then left
                // in place.
                if (fileBitmap != null) {
                    thumbnailView.setImageBitmap(BitmapUtils.roundCorners(
                            activity, fileBitmap, CameraUtils.dpToPx(
                                    activity, cornerRadius)));
                }
            }
        }} catch (NotInitializedException e) {
            e.printStackTrace();
        }
    }

    public CameraLinearControlUI getTopControls() {
        return topControls;
    }

    public CameraControlUi getBottomControls() {
        return bottomControls;
    }

    public FocusView getFocusView() {
        return focusView;
    }

    /**
     * The zoom and gesture controllers are created only once, so a repeated call reuses them. Each
     * call still registers the zoom renderer and attaches the gesture controller to the overlay.
     */
    private void initGestures() {
        renderOverlay = (RenderOverlay) rootView.findViewById(R.id.render_overlay);
        if (zoomController == null) {
            zoomController = new ZoomController(activity);
        }
        renderOverlay.addRenderer(zoomController);

        if (gestureController == null) {
            gestureController = new GestureController(activity, this,
                    zoomController);
            renderOverlay.setGestures(gestureController);

        }
        if (gestureController == null) {
            renderOverlay.setGestures(gestureController);
        }
        gestureController.attach(renderOverlay);
    }

    /**
     * Copies the camera's zoom range into the zoom controller and enables pinch zoom only when the
     * parameters support it. Snapshot support is recorded too. The ratios list has maxZoom + 1
     * entries, in hundredths. For example, with maxZoom 30, ratios[0] = 100 and ratios[30] = 400,
     * the range is 1x to 4x, and the current ratio is read at params.getZoom().
     */
    public void applyCameraParameters(Camera.Parameters params) {
        if (CameraUtils.supportsSnapshot(params)) {
            snapshotSupported = true;
        }
        if (params != null && params.isZoomSupported()) {
            gestureController.setZoomSupported(true);
            maxZoom = params.getMaxZoom();
            zoomRatios = params.getZoomRatios();
            int ui_top_height = topControls.getHeight();

            zoomController.setMaxRatio(zoomRatios.get(maxZoom));
            zoomController.setMinRatio(zoomRatios.get(0));
            zoomController.setTopControlsHeight(ui_top_height);
            zoomController.setMaxZoom(maxZoom);
            zoomController.setZoom(params.getZoom());
            zoomController.setCurrentRatio(zoomRatios.get(params.getZoom()));
            // Smooth zoom progress is reported back to this UI through SmoothZoomListener.
            zoomController.setListener(new SmoothZoomListener(this));
        } else {
            gestureController.setZoomSupported(false);
        }
    }

    private void initShutter() {
        reviewImage = (ImageView) rootView.findViewById(R.id.review_image);
        shutterButton.setImageResource(R.drawable.ic_record_shutter);
        shutterButton.setOnShutterButtonListener(cameraHost);
        shutterButton.setVisibility(View.VISIBLE);
        shutterButton.requestFocus();
        shutterButton.setTouchEnabled(true);

        recordingTime = (TextView) rootView.findViewById(R.id.recording_time);
    }

    /**
     * A zero dimension is rejected with a warning and the previous ratio is kept. The long side is
     * always divided by the short side, so 1920x1080 and 1080x1920 both give about 1.778.
     */
    public void setPreviewSize(int width, int height) {
        if (width == 0 || height == 0) {
            Log.w("CAM_VideoUI", "Preview size should not be 0.");
            return;
        }

        if (width > height) {
            this.aspectRatio = ((float) width) / height;
        } else {
            this.aspectRatio = ((float) height) / width;
        }

    }

    public void onLayoutChanged(int i, int i1, int i2, int i3) {
    }

    /**
     * Only swaps in the new rounded thumbnail; no animation runs here. A null bitmap is logged and
     * ignored.
     */
    public void showCaptureAnimation(Bitmap bitmap) {
        if (bitmap == null) {
            Log.e("CAM_VideoUI", "No valid bitmap for capture animation.");
            return;
        }
        thumbnailView.setImageBitmap(BitmapUtils.roundCorners(
                activity, bitmap, CameraUtils.dpToPx(
                        activity, cornerRadius)));
    }

    public void resetFlash() {
        shutterFlash.reset();
    }

    public void onPreviewIdle() {
    }

    /**
     * Makes the side controls fully transparent and clears the bottom bar background; the views
     * keep their visibility.
     */
    public void hideControlsForRecording() {
        switchLayout.setAlpha(0);
        bottomControls.getBackground().setAlpha(0);
    }

    /**
     * Brings the controls back to half opacity, with the bottom bar background at alpha 177.
     */
    public void showControls() {
        switchLayout.setAlpha(0.5f);
        bottomControls.getBackground().setAlpha(177);
    }

    /**
     * Returns true whenever an overlay controller is held, even though showOverlay does nothing
     * while the host reports itself visible.
     */
    public boolean closeOverlay() {
        if (overlayController != null) {
            showOverlay(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A blocked state turns scrolling off in the gesture controller but leaves other gestures as
     * they are.
     */
    public void setGestureBlocked(boolean blocked) {
        if (gestureController != null) {
            gestureController.setScrollEnabled(!blocked);
        }
    }

    /**
     * Registers for display changes, then resyncs the flash icon and grid from stored state, since
     * either may have changed while detached.
     */
    public void attachDisplayListener() {
        ((CameraRootView) rootView).setDisplayChangeListener(this);
        updateFlashMode();
        updateGridVisibility();
    }

    public void resetRootView() {
        ((CameraRootView) rootView).clearDisplayChangeListener();
    }

    public void onCameraStop() {
    }

    /**
     * Switches the screen between recording and idle. Recording hides every top control, the album
     * group and the side controls, and shows an empty timer. The snapshot button replaces the
     * thumbnail when snapshots are supported; otherwise the thumbnail becomes INVISIBLE, so it
     * keeps its layout space. Stopping makes all top controls visible again. Then the
     * white-balance button is hidden again and, for camera id 1, the flash button; this must
     * follow the loop, or the loop would show them.
     */
    public void setRecording(boolean recording) {
        isRecording = recording;
        if (recording) {
            swipeEnabled = false;
            shutterButton.setImageResource(R.drawable.ic_record_shutter_stop);
            hideControlsForRecording();
            int childCount = topControls.getChildCount();
            for (int i = 0; i < childCount; i++) {
                topControls.getChildAt(i).setVisibility(View.GONE);
            }
            recordingTime.setText("");
            albumGroup.setVisibility(View.GONE);
            recordingTime.setVisibility(View.VISIBLE);
            if (snapshotSupported) {
                snapshotButton.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.GONE);
            } else {
                thumbnailView.setVisibility(View.INVISIBLE);
            }
              } else {
            swipeEnabled = true;
            shutterButton.setImageResource(R.drawable.ic_record_shutter);
            // Controls keep their recording look while cameraHost.hasReviewStep() is true.
            if (!cameraHost.hasReviewStep()) {
                showControls();
            }
            int childCount2 = topControls.getChildCount();
            for (int i = 0; i < childCount2; i++) {
                topControls.getChildAt(i).setVisibility(View.VISIBLE);
            }
            whiteBalanceButton.setVisibility(View.GONE);
            recordingTime.setVisibility(View.GONE);
            albumGroup.setVisibility(View.VISIBLE);

            if (1 == cameraHost.getCameraId()) {
                flashModeButton.setVisibility(View.GONE);
            }
            if (snapshotSupported) {
                snapshotButton.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.VISIBLE);
            } else {
                thumbnailView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Triggers only on a rightward move of more than 20 px while swiping is allowed. For example,
     * going from x=100 to x=125 gives 25 and opens the gallery tab, while going to x=115 does
     * nothing.
     */
    @Override
    public void onSwipe(MotionEvent event1, MotionEvent event2) {
        if (event2.getX() - event1.getX() > 20.0f && swipeEnabled) {
            activity.selectGalleryTab(3, 2);
        }
    }

    /**
     * Always reports that no autofocus is in progress.
     */
    @Override
    public boolean isAutoFocusing() {
        return false;
    }

    @Override
    public void cancelFocus() {
        if (focusView != null) {
            focusView.cancelFocus();
            focusView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the flash off through the host before a capture.
     */
    @Override
    public void prepareCapture() {
        cameraHost.setFlashMode("off");
    }

    /**
     * setCanPicture(false) is applied before the focus animation starts at the given frame
     * position.
     */
    @Override
    public void setFocusPoint(int frameX, int frameY) {
        focusView.setCanPicture(false);
        focusView.startFocus(frameX, frameY);
    }

    /**
     * The argument is ignored; focus is always set to continuous-video mode.
     */
    @Override
    public void setContinuous(boolean pictureNow) {
        cameraHost.setFocusMode("continuous-video");
    }

    /**
     * Shows the focus indicator and resets it to its starting state.
     */
    @Override
    public void startCapture() {
        focusView.setVisibility(View.VISIBLE);
        focusView.resetFocus();
    }

    @Override
    public void setLocked(boolean lock) {
    }

    @Override
    public void setMeteringPoint(int x, int y) {
    }

    @Override
    public void beginAutoFocus() {
    }

    @Override
    public void endAutoFocus() {
    }

    public void setRecordingTime(String text) {
        recordingTime.setText(text);
    }

    public void setRecordingTimeColor(int color) {
        recordingTime.setTextColor(color);
    }

    public void onSmoothZoom(double l) {
    }

    /**
     * Does nothing while the host reports itself visible. Otherwise any held overlay is dismissed
     * and told whether it was cancelled.
     */
    public void showOverlay(boolean cancelled) {
        if (cameraHost.isVisible()) {
            return;
        }
        if (overlayController != null) {
            overlayController.dismissAndUpdate(cancelled);
        }

    }

    final void clearOverlay() {
        overlayController = null;
    }

    public void setGesturesEnabled(boolean enabled) {
        if (gestureController != null) {
            gestureController.setEnabled(enabled);
        }
    }

    public void setShutterEnabled(boolean enabled) {
        if (shutterButton != null) {
            shutterButton.setEnabled(enabled);
        }
    }

    /**
     * Positions match the flash menu order and map to the parameter strings off, on, auto and
     * torch. Any other position changes neither the icon nor the camera.
     */
    public void setFlashMode(int position) {
        switch (position) {
            case 0:
                flashModeButton.setImageResource(R.drawable.flash_off);
                cameraHost.setFlashMode("off");
                break;
            case 1:
                flashModeButton.setImageResource(R.drawable.flash_open);
                cameraHost.setFlashMode("on");
                break;
            case 2:
                flashModeButton.setImageResource(R.drawable.flash_automatic);
                cameraHost.setFlashMode("auto");
                break;
            case 3:
                flashModeButton.setImageResource(R.drawable.flash_light);
                cameraHost.setFlashMode("torch");
                break;
        }
    }

    /**
     * Simulates a tap, so the shutter's own click handling runs just as for a user press.
     */
    public void pressShutter() {
        shutterButton.performClick();
    }

    public void onCaptureRequested() {
        cameraHost.pause();
    }

    /**
     * The texture is stored before resume, so the host can read it through getSurfaceTexture()
     * while resuming.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture1,
                                          int width, int height) {
        surfaceTexture = surfaceTexture1;
        cameraHost.resume();
    }

    /**
     * The texture is cleared and the camera released before the return. Returning true lets the
     * TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture1) {
        surfaceTexture = null;
        cameraHost.release();
        Log.d("CAM_VideoUI", "surfaceTexture is destroyed");
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture1,
                                            int width, int height) {
    }

    /**
     * The first new frame removes the cover over the preview. The check skips setVisibility on
     * every later frame.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture1) {
        if (previewCover.getVisibility() != View.GONE) {
            previewCover.setVisibility(View.GONE);
        }
    }

    /**
     * The display turned (by 180 degrees, say, which brings no configuration change): the video
     * module turns its preview to match.
     */
    @Override
    public void onDisplayChanged() {
        ((VideoModule) cameraHost).updateDisplayRotation();
    }

    /**
     * A tap on the preview first slides the album popup away, then passes the tap position to the
     * host.
     */
    @Override
    public void onFocusAreaChanged(View v, int x, int y) {
        if (albumPopup != null) {
            slideOutAlbumPopup(albumPopup);
        }
        cameraHost.onPreviewTap(v, x, y);
    }

    /**
     * Only runs when the host has a review step. In that case the controls start hidden, and the
     * three review buttons route to done, cancel and play on the host.
     */
    private void initReviewButtons() {
        if (cameraHost.hasReviewStep()) {
            hideControlsForRecording();
            reviewShowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraHost.onReviewDoneClicked(v);
                }
            });
            reviewEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraHost.onReviewCancelClicked(v);
                }
            });
            reviewPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cameraHost.onReviewPlayClicked(v);
                }
            });
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Refreshes the thumbnail first, because updateThumbnail can replace the activity's album with
     * a reloaded copy that the adapter and title should use. The album list is only reloaded once
     * the popup's adapter exists; on NotInitializedException the list keeps its old contents.
     */
    public void refreshAlbums() {
        updateThumbnail();
        if (albumAdapter != null) {
            ListView listView = (ListView) albumPopup.findViewById(R.id.album_popup_list);
            UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
            try {
                List<Album> allAlbums = userDataService.getAllLiveAlbums();
                ArrayList<Album> albumList = new ArrayList<Album>(allAlbums.size());
                for (int i = 0; i < allAlbums.size() ; ++i) {
                    albumList.add(allAlbums.get(i));
                }
                Album album = activity.getAlbum();
                albumAdapter.refresh(album, albumList);
            } catch (NotInitializedException e) {
                e.printStackTrace();
            }
        }
        updateAlbumTitle();
    }

    /**
     * On first use the popup is inflated, and sliding in waits for the first global layout so the
     * view has a real height to animate from. The listener removes itself, so it runs once;
     * releases older than Jelly Bean need the older method name. If the popup view already exists
     * while the field is null, it is only adopted and this tap shows nothing. Later taps toggle it
     * through slideInAlbumPopup.
     */
    final void toggleAlbumPopup() {
        if (albumPopup == null) {
            View view = rootView.findViewById(R.id.my_album_popup);
            if (view == null) {
                initAlbumPopup();
                albumPopupLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            albumPopup.getViewTreeObserver().removeOnGlobalLayoutListener(albumPopupLayoutListener);
                        } else {
                            albumPopup.getViewTreeObserver().removeGlobalOnLayoutListener(albumPopupLayoutListener);
                        }
                        slideInAlbumPopup(albumPopup);
                    }
                };
                albumPopup.getViewTreeObserver().addOnGlobalLayoutListener(albumPopupLayoutListener);
            } else {
                albumPopup = view;
                return;
            }
        } else {
            slideInAlbumPopup(albumPopup);
        }
    }

    /**
     * Acts as a toggle. A hidden view becomes visible and slides up from its own height to 0; for
     * example, a 600 px popup moves from translationY 600 to 0. A visible view slides down by its
     * height instead and is set GONE when the animation ends.
     */
    private void slideInAlbumPopup(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getHeight(), 0.0f});
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, view.getHeight()});
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }

    /**
     * Does nothing unless the view is visible; otherwise it slides down by its height and becomes
     * GONE at the end.
     */
    private void slideOutAlbumPopup(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, view.getHeight()});
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }

    /**
     * The stub must still be in the hierarchy, since it is inflated unconditionally. The default
     * row is checked when the activity has no album.
     */
    private void initAlbumPopup() {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.stub_my_album_popup);
        viewStub.inflate();
        albumPopup = rootView.findViewById(R.id.my_album_popup);
        defaultAlbumGroup = (ViewGroup) albumPopup.findViewById(R.id.group_default_album);
        defaultAlbumCheck = (CheckBox) albumPopup.findViewById(R.id.album_popup_check_default);

        if (activity.getAlbum() == null) {
            defaultAlbumCheck.setChecked(true);
        } else {
            defaultAlbumCheck.setChecked(false);
        }

        // Shared by the checkbox and its row. Choosing the default clears any list selection, sets
        // the activity's album to null, and then refreshes the title and thumbnail before closing.
        View.OnClickListener defaultAlbumListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultAlbumCheck.setChecked(true);
                if (albumAdapter != null) {
                    albumAdapter.clearSelection();
                }
                activity.setAlbum(null);

                updateAlbumTitle();
                updateThumbnail();
                slideOutAlbumPopup(albumPopup);
            }
        };
        defaultAlbumCheck.setOnClickListener(defaultAlbumListener);
        defaultAlbumGroup.setOnClickListener(defaultAlbumListener);

        // INVISIBLE rather than GONE keeps the popup in layout, so it gets a measured height
        // before the first slide-in.
        albumPopup.setVisibility(View.INVISIBLE);

        ImageView closeButton = (ImageView) albumPopup.findViewById(R.id.album_popup_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideOutAlbumPopup(albumPopup);
            }
        });

        ListView listView = (ListView) albumPopup.findViewById(R.id.album_popup_list);
        UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        try {
            // If the album query throws, no adapter is created, and refreshAlbums then skips the
            // list update.
            List<Album> allAlbums = userDataService.getAllLiveAlbums();
            ArrayList<Album> albumList = new ArrayList<Album>(allAlbums.size());
            for (int i = 0; i < allAlbums.size(); ++i) {
                albumList.add(allAlbums.get(i));
            }
            Album album = activity.getAlbum();
            albumAdapter = new AlbumAdapter(album, albumList, new AlbumSelectListener() {
                @Override
                public void onAlbumSelected(Album album) {
                    // Picking a list album unchecks the default row and makes that album current
                    // before the title and thumbnail refresh.
                    defaultAlbumCheck.setChecked(false);
                    activity.setAlbum(album);

                    updateAlbumTitle();
                    updateThumbnail();
                    slideOutAlbumPopup(albumPopup);
                }
            });
            listView.setAdapter(albumAdapter);
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        newAlbumItem = (TextView) albumPopup.findViewById(R.id.camera_new_album);
        newAlbumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewAlbumDialog();
            }
        });
    }

    /**
     * Shows the current album's title, or the generic photos label when no album is selected.
     */
    final void updateAlbumTitle() {
        Album album = activity.getAlbum();
        if (album != null) {
            albumTitle.setText(album.getTitle());
        } else {
            albumTitle.setText(R.string.camera_photos);
        }
    }

    /**
     * Leaves exactly one row: the grid setting with its current on/off text and no icons (-1 for
     * both).
     */
    final void showGridMenu() {
        moreMenu.clearItems();

        moreMenu.addItem(new Label(activity,
                getStringRes(R.string.camera_grid), gridLabel, -1, -1, 0));
    }

    /**
     * The OK button is re-enabled on every opening, since a submit disables it. The first call
     * inflates the dialog and wires its buttons. Later calls reuse it, clear and focus the name
     * field, and show the keyboard after 300 ms. Both paths close the album popup.
     */
    final void showNewAlbumDialog() {
        Activity activity = this.activity;
        if (newAlbumOkButton != null) {
            newAlbumOkButton.setEnabled(true);
        }
        newAlbumDialog = (ViewGroup) activity.findViewById(R.id.dlg_new_album);
        if (newAlbumDialog == null) {
            ViewStub viewStub = (ViewStub) this.activity.findViewById(R.id.stub_new_album);
            viewStub.inflate();
            newAlbumDialog = (ViewGroup) activity.findViewById(R.id.dlg_new_album);

            Button cancelButton = (Button) newAlbumDialog.findViewById(R.id.buttonCancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard(newAlbumNameInput);
                    newAlbumDialog.setVisibility(View.GONE);
                }
            });

            newAlbumOkButton = (Button) newAlbumDialog.findViewById(R.id.buttonOK);
            newAlbumNameInput = (EditText) newAlbumDialog.findViewById(R.id.editText1);
            newAlbumOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is trimmed, and an empty result is ignored. OK is disabled during
                    // creation so a second tap cannot submit the same album twice.
                    final String name = newAlbumNameInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        newAlbumOkButton.setEnabled(false);

                        //添加相册
                        MediaSyncManager syncManager = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
                        // Creation runs on the sync manager's upload executor, off the UI thread,
                        // with the name and TYPE_CUSTOM.
                        Executor executor = syncManager.getUploadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    storageService.fetchAlbums(name, AlbumType.TYPE_CUSTOM, new StorageResultCallback() {
                                        @Override
                                        public void onSuccess(Object resultCode) {
                                            // The success result is cast to Album; a non-Album
                                            // result would fail the cast here.
                                            Album album = (Album) resultCode;
                                            onAlbumCreated(album);
                                        }

                                        @Override
                                        public void onError(Object error) {
                                            Album album = (Album) error;
                                            onAlbumCreateFailed(album);
                                        }

                                        @Override
                                        public void onCancel(Object cancelStrId) {
                                            Album album1 = (Album) cancelStrId;
                                            onAlbumReady(album1);
                                        }

                                        void onAlbumReady(Album album) {
                                        }

                                        /**
                                         * 相册创建成功
                                         * @param album
                                         */
                                        void onAlbumCreated(final Album album) {
                                            // View changes and the album reload are posted through
                                            // SysaLinManager instead of running directly in the
                                            // callback.
                                            SysaLinManager.getInstance().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        hideKeyboard(newAlbumNameInput);
                                                        newAlbumDialog.setVisibility(View.GONE);
                                                        UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
                                                        List<Album> allAlbums = userDataService.getAllLiveAlbums();
                                                        ArrayList<Album> albumList = new ArrayList<Album>(allAlbums.size());
                                                        for (int i = 0; i < allAlbums.size(); ++i) {
                                                            albumList.add(allAlbums.get(i));
                                                        }
                                                        // The new album becomes the title, the activity's
                                                        // current album and the adapter's selection before
                                                        // the thumbnail is refreshed for it.
                                                        albumTitle.setText(album.getTitle());
                                                        CameraVideoUi.this.activity.setAlbum(album);
                                                        albumAdapter.refresh(album, albumList);
                                                        updateThumbnail();
                                                    } catch (NotInitializedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }

                                        /**
                                         * 相册创建失败
                                         * @param album
                                         */
                                        void onAlbumCreateFailed(Album album) {
                                            hideKeyboard(newAlbumNameInput);
                                            newAlbumDialog.setVisibility(View.GONE);
                                            // The failure text is formatted with the title of the
                                            // album returned by the callback.
                                            String format = activity.getResources().getString(R.string.gallery_album_create_failed);
                                            String title = album.getTitle();
                                            String message = String.format(format, title);
                                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (NotInitializedException e) {
                                    // When the storage service is not ready, the UI work is
                                    // posted: OK is re-enabled and the failure text uses the typed
                                    // name.
                                    SysaLinManager.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            newAlbumOkButton.setEnabled(true);
                                            String format = activity.getResources().getString(R.string.gallery_album_create_failed);
                                            Toast.makeText(activity, String.format(format, name), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
            newAlbumDialog.setVisibility(View.VISIBLE);
        } else {
            newAlbumDialog.setVisibility(View.VISIBLE);
            newAlbumNameInput.requestFocus();
            newAlbumNameInput.setText("");
            // The keyboard request is delayed 300 ms after the dialog is shown and focused.
            SysaLinManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(newAlbumNameInput, 0);
                }
            }, 300L);
        }
        slideOutAlbumPopup(albumPopup);
    }

    /**
     * Hides the soft keyboard for the window that holds the given field.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager methodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Tracks the preview's laid-out size. For 90 or 270 degree display rotations, width and height
     * are swapped for the preview values, but the stored fields keep the unswapped size. For
     * example, a 1080x1440 layout at rotation 90 stores 1080x1440 and passes a 1440x1080 preview.
     * onLayoutChanged is only called when the size actually changed.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight,
                                   int oldBottom) {
            final int newWidth = right - left;
            final int newHeight = bottom - top;

            final int previewWidth;
            final int previewHeight;

            int rotation = CameraUtils.getDisplayRotation(activity);
            if (rotation % 180 != 0) {
                previewWidth = newHeight;
                previewHeight = newWidth;
            } else {
                previewWidth = newWidth;
                previewHeight = newHeight;
            }

            if (CameraVideoUi.this.previewWidth != newWidth || CameraVideoUi.this.previewHeight != newHeight) {
                CameraVideoUi.this.previewWidth = newWidth;
                CameraVideoUi.this.previewHeight = newHeight;
                onLayoutChanged(newWidth, newHeight, previewWidth,
                        previewHeight);
            }
        }
    };

    /**
     * Single taps are consumed and scrolls are not. A fling with any rightward movement, with no
     * distance threshold, switches mode while swiping is allowed.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {

            // The framework can deliver a fling with a null start event; such a fling is declined.
            if (event1 == null || event2 == null) {
                return false;
            }
            boolean xMoved = event2.getX() - event1.getX() > 0;

            if (xMoved && swipeEnabled) {
                activity.switchMode(17, 16);
            }
            // The fling is consumed whether or not the mode switch happened.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }


        @Override
        public void onLongPress(MotionEvent event) {
        }
    };

    /**
     * Every touch on the switch layout goes to the gesture detector, and its result decides
     * whether the touch is consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }
}
