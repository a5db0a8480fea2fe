/*
 * Runs the camera screen's views and passes user actions to the CameraModule. Camera, focus, face,
 * gesture and location events come back through the listener interfaces this class implements. The
 * constructor reads the label resources, wires every view, then restores the saved filter, grid
 * and frame-size choices from those labels; initShutter later applies them once the camera is
 * ready, and applyZoom adds the zoom and gesture layers. The activity's mode number (16, 32 or 64,
 * with 17 treated like 16 in places) picks the album pop-up, the title and the thumbnail source.
 * Fields such as shutterReady, gridMode, filterIndex and the label strings are shared by the
 * timer, layout, menu and gesture code. Service work that runs off the main thread goes through
 * the SysaLinManager executor and comes back through runOnUiThread, callbacks or uiHandler.
 */
package com.garteto.camera.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.AlbumAdapter;
import com.garteto.camera.camera.AlbumSelectListener;
import com.garteto.camera.camera.CameraEventListener;
import com.garteto.camera.camera.CameraModule;
import com.garteto.camera.camera.CameraPrefReader;
import com.garteto.camera.camera.CameraPreferences;
import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.camera.ShutterFlash;
import com.garteto.camera.camera.CameraProxy;
import com.garteto.camera.camera.FocusControl;
import com.garteto.camera.camera.GestureController;
import com.garteto.camera.camera.PreviewCallbacks;
import com.garteto.camera.camera.LocationUpdateListener;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.camera.filter.CameraUtils;
import com.garteto.camera.camera.filter.FilterFactory;
import com.garteto.camera.camera.filter.Label;
import com.garteto.camera.camera.gl.CameraGLSurfaceView;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.User;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.stickylistheaders.StickyListHeadersListView;
import com.garteto.camera.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CameraUiController implements FocusControl, LocationUpdateListener, CameraEventListener, PreviewCallbacks,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    /**
     * 预览显示的View
     */
    private CameraGLSurfaceView previewSurface;
    private View previewCover;
    /**
     * 滤镜选择框
     */
    private HorizontalScrollView filterScroll;
    /**
     * 定时菜单所有子项Label集合
     */
    private String[] timerOptions;
    /**
     * 定时菜单上定时子项Label
     */
    String timerLabel;
    /**
     * 辅助线菜单上当前Label
     */
    String gridLabel;
    /**
     * 辅助线选项所有子项Label集合
     */
    String[] gridOptions;
    /**
     * 框选尺寸菜单上所有子项Label集合
     */
    String[] frameSizeOptions;
    /**
     * 框选尺寸菜单上当前Label
     */
    String frameSizeLabel;
    /**
     * 滤镜item（每一个滤镜）的容器
     */
    private LinearLayout filterItemContainer;
    /**
     * Layout inflated from photo_module in setupViews; it holds zoomSeekBar, is added to
     * previewFrame there, and hideFilterPanel removes it from the frame again.
     */
    private View settingsView;
    /**
     * 预览放大和缩小
     */
    private SeekBar zoomSeekBar;
    /**
     * 预览布局
     */
    private FrameLayout previewFrame;
    /**
     * 闪光灯模式：0关 1开 2自动 3常亮
     */
    protected int flashMode;
    /**
     * Coordinates for the metering test: setMeteringPoint writes them, and the test OK button
     * parses them back before sending them to onPreviewTap. They are assigned only when the module
     * reports metering support.
     */
    EditText meteringXInput;
    EditText meteringYInput;
    /**
     * Shown only in debug mode; each click flips cameraMoreSettingsLayout between VISIBLE and
     * GONE.
     */
    private View moreSettingsButton;
    /**
     * Panel toggled by moreSettingsButton; it is looked up in setupSettingsPanel after the
     * button's listener is attached, and the listener reads it only when clicked.
     */
    View cameraMoreSettingsLayout;
    private View settingsTitlesLayout;
    /**
     * One row per camera parameter in the settings panel; each setup method also appends its row
     * to settingRows, so showSettingDetail and hideSettingDetail can hide or show all of them
     * together.
     */
    View whiteBalanceRow;
    View focusModeRow;
    View colorEffectRow;
    View sceneModeRow;
    View exposureRow;
    View isoRow;
    View contrastRow;
    View sharpnessRow;
    View saturationRow;
    /**
     * Flips meteringEnabled on each click; setupMeteringTest sets its text, its color and whether
     * it is enabled from cameraModule.supportsMetering.
     */
    Button meteringButton;
    /**
     * Title bar texts of the settings panel, shown through settingsTitlesLayout by
     * showSettingDetail; both are looked up in setupSettingsPanel.
     */
    TextView settingsTitleText;
    TextView settingsValueText;
    /**
     * Each value text shows its parameter label followed by the current value in parentheses; the
     * text turns gray when the camera offers exactly one value or none.
     */
    TextView exposureValueText;
    TextView whiteBalanceValueText;
    TextView focusModeValueText;
    TextView colorEffectValueText;
    TextView sceneModeValueText;
    TextView isoValueText;
    TextView contrastValueText;
    TextView sharpnessValueText;
    TextView saturationValueText;
    /**
     * Created on the first applyZoom call and added to renderOverlay as a renderer;
     * onCameraParametersChanged returns early while it is still null.
     */
    ZoomController zoomController;
    /**
     * Highest zoom index from Camera.Parameters.getMaxZoom, also used as an index into zoomRatios,
     * so that list must hold maxZoom + 1 entries.
     */
    private int maxZoom;
    /**
     * Zoom ratios from Camera.Parameters.getZoomRatios, one per zoom index; Android reports them
     * in hundredths, so 100 means 1x.
     */
    List<Integer> zoomRatios;
    /**
     * 源相册选择按钮
     */
    Button albumSelectButton;
    /**
     * The CameraModule becomes its listener in initShutter; setShutterEnabled, nextTimerLabel,
     * setCaptureState and onPause change its enabled state or its image.
     */
    ShutterButton shutterButton;
    /**
     * 家庭模式第一次启动的提示dialog
     */
    ViewGroup familyFirstStartDialog;
    /**
     * 创建新家庭相册dialog
     */
    ViewGroup newFamilyAlbumDialog;
    /**
     * 创建新家庭相册输入框
     */
    EditText newFamilyAlbumNameInput;
    /**
     * 当前缩略图对应的媒体
     */
    private Media currentMedia;
    /**
     * Metering test panel, visible only while meteringEnabled is true; setupMeteringTest hides it
     * when the module reports no metering support.
     */
    View testMeteringLayout;
    /**
     * 普通相册popup的layout listener
     */
    ViewTreeObserver.OnGlobalLayoutListener albumPopupLayoutListener;
    /**
     * 弹出菜单中的滤镜项
     */
    private Label gridInfoItem;
    /**
     * 当前选中默认相册checkbox
     */
    CheckBox albumDefaultCheck;
    /**
     * Rows inside the two album pop-ups, bound by createAlbumPopup and createFamilyPopup when
     * those pop-ups are inflated for the first time.
     */
    private ViewGroup defaultAlbumGroup;
    private ViewGroup manageFamilyAlbumGroup;
    private ViewGroup familyHomeGroup;
    private ViewGroup newFamilyAlbumGroup;
    private ViewGroup scanFamilyAlbumGroup;
    /**
     * Null until createFamilyPopup runs; onResume refreshes it only once it exists, and album
     * selection and album creation push the new list into it.
     */
    AlbumAdapter familyAlbumAdapter;
    /**
     * Null until createAlbumPopup lists the albums; if that listing throws NotInitializedException
     * it stays null, and onResume then skips the refresh.
     */
    AlbumPopupAdapter albumPopupAdapter;
    /**
     * 相册名
     */
    TextView albumNameText;
    /**
     * 创建新普通相册dialog
     */
    ViewGroup newAlbumDialog;
    /**
     * 创建新普通相册输入框
     */
    EditText newAlbumNameInput;
    /**
     * Opens showNewAlbumDialog from inside the album pop-up.
     */
    private TextView cameraNewAlbumText;
    /**
     * Badge inside the family pop-up; setFamilyUnreadCount does nothing while it is null, that is,
     * before the family pop-up has been found or inflated.
     */
    private TextView familyUnreadCount;
    /**
     * 第一次拍照引导页
     */
    View firstPhotoGuide;
    /**
     * 创建新普通相册Ok按钮
     */
    Button newAlbumOkButton;
    /**
     * 创建新家庭相册Ok按钮
     */
    Button newFamilyOkButton;
    /**
     * One seek bar per parameter; its progress is an index into the matching values list below,
     * and its max is that list's size minus one.
     */
    SeekBar whiteBalanceSeekBar;
    SeekBar focusModeSeekBar;
    SeekBar colorEffectSeekBar;
    SeekBar sceneModeSeekBar;
    SeekBar isoSeekBar;
    SeekBar exposureSeekBar;
    SeekBar contrastSeekBar;
    SeekBar sharpnessSeekBar;
    SeekBar saturationSeekBar;
    /**
     * Values each parameter can take, as the module reports them; contrast, sharpness and
     * saturation fall back to a min-to-max range built from step values and stored as strings.
     */
    List<String> whiteBalanceValues;
    List<String> focusModeValues;
    List<String> colorEffectValues;
    List<String> sceneModeValues;
    /**
     * Every integer from the minimum to the maximum exposure compensation, filled in
     * setupExposure; a range of -3 to 3 gives seven entries.
     */
    List<Integer> exposureValues;
    List<String> isoValues;
    List<String> contrastValues;
    List<String> sharpnessValues;
    List<String> saturationValues;
    /**
     * 相册切换按钮
     */
    ViewGroup albumGroup;
    /**
     * 相册名
     */
    TextView albumTitleText;
    /**
     * 模式切换时的圆形揭示动画
     */
    private Animator circularAnimator;
    /**
     * 家庭模式下的相册popup
     */
    View familyPopup;
    /**
     * 普通相册模式下的相册popup
     */
    View albumPopup;
    /**
     * 家庭模式popup的layout listener
     */
    ViewTreeObserver.OnGlobalLayoutListener familyPopupLayoutListener;
    /**
     * Created once in applyZoom with this controller and the zoom controller; setGesturesEnabled
     * ignores calls made before that.
     */
    private GestureController gestureHandler;
    /**
     * 当前使用的滤镜
     */
    jp.co.cyberagent.android.gpuimage.c filter;
    /**
     * 记录画幅模式
     */
    private int gridMode;
    SurfaceTexture surfaceTexture;
    /**
     * Both overlays are inflated from view stubs in setupViews; onFacesDetected shows the face
     * view and hides the focus ring, and startCapture does the reverse.
     */
    FaceView faceView;
    FocusView focusView;
    /**
     * Hosts the zoom renderer and the gesture controller that applyZoom attaches.
     */
    private RenderOverlay renderOverlay;
    /**
     * Top and bottom bars; their heights are subtracted from the screen height for the full-frame
     * preview rectangle, and the together pop-up is placed relative to the bottom bar.
     */
    CameraLinearControlUI topControls;
    private CameraControlUi bottomControls;
    /**
     * 延时拍照的倒计时显示
     */
    TextView delayedShutterText;
    /**
     * 预览缩略图
     */
    ImageView thumbnailView;
    /**
     * Given to ShutterFlash.showFlash by hideFlashOverlay.
     */
    private View flashOverlay;
    /**
     * 更多按钮（设置按钮）
     */
    ImageView moreButton;
    /**
     * 闪光灯
     */
    ImageView flashButton;
    private ImageView whiteBalanceButton;
    /**
     * Hidden during a timed countdown by setCaptureState and shown again when the state returns to
     * 0 or on onPause.
     */
    private ImageView switchCameraButton;
    private ImageView homeButton;
    /**
     * 切换滤镜图标
     */
    private ImageView filterSwitchButton;
    /**
     * 屏幕宽度
     */
    int screenWidth = 0;
    int pendingOrientation = 0;
    /**
     * Maps sound keys to SoundPool ids: key 0 is the time-over sound and key 1 the delayed sound,
     * both loaded in the constructor and looked up by playSound.
     */
    private final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    /**
     * Preview height divided by width; a 1080-pixel-wide screen gives 1080 × 1.3333334 =
     * 1440.00007, cast to a 1440-pixel preview.
     */
    private float previewAspect = 1.3333334F;
    final Object cameraLock = new Object();
    /**
     * 定时数组
     */
    private final int[] delayTimes = new int[] { 0, 3, 5, 10 };
    /**
     * 选项菜单
     */
    CameraPopupMenu popupMenu = null;
    /**
     * 滤镜容器
     */
    LinearLayout filterContainer = null;
    /**
     * 滤镜索引
     */
    int filterIndex = 0;
    /**
     * 定时拍照时间值
     */
    private TextView countdownText = null;
    /**
     * Read again from the user service at each setCaptureState call as well as in the constructor,
     * so a change to the timer-voice setting takes effect at the next countdown step.
     */
    private boolean soundEnabled = false;
    /**
     * 预览高度
     */
    private int previewHeight = 0;
    /**
     * Updated with the bar's current height each time getTopControls is called.
     */
    private int topControlsHeight = 0;
    private final int maxTimerSeconds = 10;
    /**
     * Made unclickable during a countdown and clickable again when idle or on pause.
     */
    private TextView videoDotText = null;
    /**
     * Filter icons in filter-index order; setupViews makes one strip item per entry, so a child's
     * position in filterContainer equals the filter index given to FilterFactory and stored in
     * filterIndex, and FilterFactory.getFilterNames must have an entry at each of these 18
     * positions.
     */
    private final Integer[] filterIcons = new Integer[] {
            R.drawable.camer_filter_normal,
            R.drawable.camer_filter_wm,
            R.drawable.camer_filter_hl,
            R.drawable.camer_filter_amaro,
            R.drawable.camera_filter_pro,
            R.drawable.camer_filter_hk,
            R.drawable.camer_filter_yl,
            R.drawable.camer_filter_cg,
            R.drawable.camer_filter_fm,
            R.drawable.camera_filter_hudson,
            R.drawable.camer_filter_sierra,
            R.drawable.camer_filter_hb,
            R.drawable.camer_filter_1997,
            R.drawable.camer_filter_rh,
            R.drawable.camer_filter_sutro,
            R.drawable.camer_filter_hj,
            R.drawable.camer_filter_hefe,
            R.drawable.camer_filter_kelvin
    };
    /**
     * Shows the photo or family mode icon; updateModeTransition swaps it on mode changes.
     */
    private ImageView albumModeIcon = null;
    /**
     * 网格线控制按钮
     */
    ImageView gridIcon = null;
    /**
     * shutterReady is false while a timed capture counts down, and onSwipe ignores swipes during
     * that time. isIdle is set together with it in setCaptureState and onPause.
     */
    boolean shutterReady = true;
    boolean isIdle = true;
    /**
     * When true, family mode (64) also accepts a rightward swipe; otherwise only a leftward swipe
     * is handled there.
     */
    private boolean togetherSwitch = false;
    /**
     * Services are fetched from the SysaLinManager registry by name when the controller is
     * created.
     */
    TogetherService togetherService =
            (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
    UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    /**
     * Used by the new-album dialog to create the album; updateThumbnail fetches its own local
     * reference to the same service name.
     */
    CloudMediaService storageService =
            (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
    /**
     * 相机和UI机制回调 Handler
     */
    final Handler uiHandler = new UiHandler(this);
    /**
     * Refreshes screenWidth from the display metrics each time the preview surface is laid out;
     * toggleGrid reads it, and before the first layout it is still 0.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom,
                                   final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        }
    };
    /**
     * 设置模块上所有可设置项集合
     */
    private List<View> settingRows = new ArrayList<View>();
    /**
     * Flipped by the metering button and forced false when metering is unsupported; each flip is
     * passed to cameraModule.enableMetering.
     */
    boolean meteringEnabled = false;
    /**
     * Owning activity; it supplies the current mode, the selected album of each kind, and
     * navigation to home, gallery and album management.
     */
    final CameraActivity activity;
    final CameraModule cameraModule;
    /**
     * 相机根视图容器
     */
    private final View rootView;
    /**
     * Preference store for the together switch and for the per-user first-start flags.
     */
    private PreferenceStore preferences;
    /**
     * List shown by the together pop-up; the constructor creates it empty, and showTogetherPopup
     * and loadAlbumsInBackground pass it to stickyAdapter.
     */
    List<TogetherAlbum> togetherAlbums;
    /**
     * Adapter of the together pop-up list; it is given this controller when created, and the same
     * instance is reused by every showTogetherPopup call.
     */
    com.garteto.camera.stickylistheaders.TogetherAlbumPopupAdapter stickyAdapter;
    /**
     * SoundPool loads finish asynchronously after the constructor returns, so a play request made
     * before a load completes can produce no sound.
     */
    private final SoundPool soundPool;
    /**
     * Camera preferences set up in the constructor; filterPreferences is the SharedPreferences
     * object they expose, read by loadPreferences for filter, grid and frame size.
     */
    final CameraPreferences cameraPreferences;
    final SharedPreferences filterPreferences;
    private final ShutterFlash shutterFlash;

    /**
     * The body's order matters: loadLabels fills the label arrays that loadPreferences indexes,
     * and setupViews must create flashButton, filterContainer and the other views before
     * initShutter or setCaptureState can touch them. Album loading is started last on the shared
     * executor.
     */
    public CameraUiController(final CameraActivity activity,
                              final CameraModule cameraModule,
                              final View root) {
        this.activity = activity;
        this.cameraModule = cameraModule;
        rootView = root;
        preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        // The together switch is read only here; onSwipe keeps using this value for the
        // controller's lifetime.
        togetherSwitch = preferences.getBooleanOr("key_together_switcher", false);

        // for popup
        togetherAlbums = new ArrayList<TogetherAlbum>();
        // The sticky adapter exists before any view is built, so showTogetherPopup can reuse it on
        // every call.
        stickyAdapter = new com.garteto.camera.stickylistheaders.TogetherAlbumPopupAdapter(this);
        // Up to five simultaneous streams on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
        // Keys 0 and 1 are the keys playSound takes; setCaptureState plays key 0 at stage 1 and
        // key 1 at any other non-zero stage.
        soundIds.put(0, soundPool.load(this.activity, R.raw.camera_sound_time_over, 1));
        soundIds.put(1, soundPool.load(this.activity, R.raw.camera_sound_delayed, 1));

        // Built with the activity and then initialised with the facing the module reports at
        // construction time.
        this.cameraPreferences = new CameraPreferences(this.activity);
        this.cameraPreferences.init(this.activity, this.cameraModule.getCameraFacing());
        // This SharedPreferences object is what loadPreferences reads the stored indexes from.
        filterPreferences = this.cameraPreferences.getPreferences();

        this.soundEnabled = userService.isTimingCameraOpenVoice();
        // Must run before loadPreferences, which looks up gridOptions and frameSizeOptions by
        // stored index.
        loadLabels();
        setupViews();
        loadPreferences();
        shutterFlash = new ShutterFlash();
        // Hands the together album list to stickyAdapter on the UI thread once the executor runs
        // the task.
        loadAlbumsInBackground();
    }

    /**
     * 切换相机模式（16 普通相册，32 共享相册，64 家庭，-1 外部调用）
     */
    public void switchMode(int lastMode, int mode) {
        // updateAlbumTitle reads the activity's current mode rather than the mode argument, and
        // leaves the text unchanged for mode 32.
        updateAlbumTitle();
        switch (mode) {
            case 16:
                // Shows the first-photo guide at most once per signed-in user who is not new.
                checkPhotoFirstStart();
                this.albumGroup.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleAlbumPopup();
                    }
                });
                // Only 64, 32 and -1 as previous modes animate; switching from 16 to 16, or from
                // any other mode, skips the transition but still refreshes the thumbnail below.
                if (64 == lastMode) {
                    updateModeTransition(64, 16);
                } else if (32 == lastMode) {
                    updateModeTransition(32, 16);
                } else if (lastMode == -1) {
                    updateModeTransition(-1, 16);
                }
                this.updateThumbnail();
                break;
            case 32:
                // Mode 32 has no album pop-up, so the click handler is removed; the transition
                // then hides albumGroup.
                this.albumGroup.setOnClickListener(null);
                if (16 == lastMode) {
                    updateModeTransition(16, 32);
                    break;
                }
                if (64 == lastMode) {
                    updateModeTransition(64, 32);
                    break;
                }
                if (lastMode == -1) {
                    updateModeTransition(-1, 32);
                }
                break;
            case 64:
                //  检查家庭模式是否第一次启动
                checkFamilyFirstStart();
                this.albumGroup.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFamilyPopup();
                    }
                });
                if (16 == lastMode) {
                    updateModeTransition(16, 64);
                } else if (32 == lastMode) {
                    updateModeTransition(32, 64);
                } else if (lastMode == -1) {
                    updateModeTransition(-1, 64);
                }
                this.updateThumbnail();
                break;
            default:
                break;
        }
    }

    /**
     * 检查家庭模式是否第一次启动
     */
    public void checkFamilyFirstStart() {
        // The flag key is the user id followed by a fixed suffix, so each account sees the dialog
        // at most once. New users skip the dialog without clearing the flag, so it can still
        // appear once they are no longer new; with no current user nothing happens.
        User user = this.userService.getCurrentUser();
        boolean firstStart = false;
        if (user != null) {
            if (!userService.isNewUser()
                    && preferences.getBooleanOr(user.getUserId() + "KEY_CAMERA_FAMILY_FIRST_START", true)) {
                firstStart = true;
            }
            if (firstStart) {
                showFamilyFirstStartDialog();
                preferences.putBoolean(user.getUserId() + "KEY_CAMERA_FAMILY_FIRST_START", false);
            }
        }
    }

    /**
     * 显示家庭模式第一次启动的提示dialog
     */
    public void showFamilyFirstStartDialog() {

        // The dialog lives in a ViewStub: the first call inflates it and wires the invite button,
        // and later calls find the inflated view and only show it.
        final Activity activity = this.getActivity();

        this.familyFirstStartDialog = (ViewGroup) activity
                .findViewById(R.id.dlg_first_start_family);
        if (this.familyFirstStartDialog == null) {
            ((ViewStub) this.getActivity().findViewById(
                    R.id.stub_first_start_family)).inflate();
            ((TextView) activity.findViewById(R.id.tx_invite_family))
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a plain-text share intent and shows it through a chooser; the
                            // NEW_TASK flag is added to the chooser intent that is started.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            String shareText = "你好，我正在使用家庭相册，与你共享生活瞬间。\n"
                                    + "下载地址:http://download.example/camera";
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            Intent mainIntent = Intent.createChooser(shareIntent, "邀请家人");
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(mainIntent);
                        }
                    });
        }

        // Looked up again because the first lookup returns null until the stub has been inflated.
        this.familyFirstStartDialog = (ViewGroup) this.getActivity().findViewById(
                R.id.dlg_first_start_family);

        this.familyFirstStartDialog.setVisibility(View.VISIBLE);
        // Tapping anywhere on the dialog hides it; a new listener replaces the old one on each
        // call.
        this.familyFirstStartDialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                familyFirstStartDialog.setVisibility(View.GONE);
            }
        });
    }

    /**
     * soundId is a key of soundIds, 0 or 1, not a SoundPool id; loop goes to SoundPool.play, where
     * 0 plays once and -1 loops without end. Playback uses full volume on both channels.
     */
    public void playSound(final int soundId, final int loop) {
        final AudioManager audioManager = (AudioManager)
                this.activity.getSystemService(Context.AUDIO_SERVICE);
        final float maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final float volume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;

        this.soundPool.play(this.soundIds.get(soundId), 1.0F, 1.0F, 0,
                loop, 1.0F);
    }

    /**
     * Records the bar's current height in topControlsHeight on every call before returning the
     * bar.
     */
    public CameraLinearControlUI getTopControls() {
        this.topControlsHeight = this.topControls.getHeight();
        return this.topControls;
    }

    public CameraControlUi getBottomControls() {
        return this.bottomControls;
    }

    public FocusView getFocusView() {
        return focusView;
    }

    public int getFilterIndex() {
        return this.filterIndex;
    }

    /**
     * 使用指定索引的滤镜
     *
     * @param filterIndex 滤镜索引
     */
    public void applyFilter(int filterIndex) {
        // A new filter object is created for each call and handed to the GL preview surface; the
        // filterIndex field is not changed here, so callers store the index themselves.
        this.filter = FilterFactory.createFilter(activity, filterIndex);
        this.previewSurface.setFilter(filter);
        // 滤镜变更后，同时修改弹出菜单上的滤镜项
        if (this.gridInfoItem != null) {
            // gridInfoItem exists only after rebuildPopupMenu has run, that is, after the more
            // menu was opened once; its summary then follows the filter, with index 0 showing the
            // off text and any other index the on text.
            if (filterIndex == 0) {
                this.gridInfoItem.setSummary(this.getActivity().getString(
                        R.string.camera_grid_off));
            } else {
                this.gridInfoItem.setSummary(this.getActivity().getString(
                        R.string.camera_grid_on));
            }
            this.popupMenu.refresh();
        }
    }

    /**
     * Positions in these arrays matter: timerOptions lines up with delayTimes (off, 3, 5, 10
     * seconds), and index 0 of gridOptions and frameSizeOptions is the off or default entry that
     * updateGridVisibility and applyGridLayout compare against by text.
     */
    public void loadLabels() {
        // 从资源文件读取定时菜单显示的字符串
        final String[] onOffOptions = new String[] {
                activity.getResources().getString(
                        R.string.camera_timer_off),
                activity.getResources().getString(
                        R.string.camera_timer_3s),
                activity.getResources().getString(
                        R.string.camera_timer_5s),
                activity.getResources().getString(
                        R.string.camera_timer_10s) };

        final String[] gridOnOffOptions = new String[] { activity.getResources()
                .getString(R.string.camera_grid_off),
                activity.getResources().getString(R.string.camera_grid_on) };

        final String[] frameSizeOptions = new String[] { activity.getResources()
                .getString(R.string.camera_frame_size_default),
                activity.getResources().getString(R.string.camera_frame_size_1_1) };
        // 定时菜单上的信息
        this.timerOptions = onOffOptions;
        this.timerLabel = activity.getResources()
                .getString(R.string.camera_timer_off);

        // gridLabel starts from the camera_off string, which differs from gridOptions[0];
        // loadPreferences overwrites it in the constructor with an entry from gridOptions.
        this.gridLabel = this.activity
                .getResources()
                .getString(R.string.camera_off);
        this.gridOptions = gridOnOffOptions;
        // 框选尺寸
        this.frameSizeOptions = frameSizeOptions;
        this.frameSizeLabel = this.activity.getResources()
                .getString(R.string.camera_frame_size_default);
    }

    public String getStringRes(final int resId) {
        return this.activity.getResources().getString(resId);
    }

    /**
     * 隐藏筛选面板
     */
    public void hideFilterPanel() {
        // Album pop-ups are set INVISIBLE rather than GONE so they keep their measured height,
        // which toggleSlide uses as the slide distance.
        if (this.filterScroll.isShown()) {
            this.filterScroll.setVisibility(View.GONE);
        }
        // removeView finds nothing to remove on a second call, since the settings view is no
        // longer a child of the frame.
        this.previewFrame.removeView(this.settingsView);
        if (this.albumPopup != null) {
            this.albumPopup.setVisibility(View.INVISIBLE);
        }
        if (this.familyPopup != null) {
            this.familyPopup.setVisibility(View.INVISIBLE);
        }
        this.filterSwitchButton.setVisibility(View.GONE);
    }

    /**
     * Stored indexes are used directly into the arrays from loadLabels, so the grid and frame-size
     * indexes must each be 0 or 1; filterIndex must lie within filterIcons for selectFilterItem.
     * What CameraPrefReader.getInt returns for a missing key is decided there.
     */
    public void loadPreferences() {
        // 读取滤镜选择
        this.filterIndex = CameraPrefReader.getInt(filterPreferences, "camera_setting_filter");

        // 读取辅助网格
        final int wgIndex = CameraPrefReader.getInt(filterPreferences, "camera_setting_wg");
        this.gridLabel = this.gridOptions[wgIndex];

        // 读取框选尺寸
        final int frameSizeIndex = CameraPrefReader.getInt(filterPreferences, "camera_setting_hfbl");
        this.frameSizeLabel = this.frameSizeOptions[frameSizeIndex];
    }

    /**
     * Maps the stored flash string to an icon and to flashMode: auto gives 2, on 1, off 0, torch
     * 3; a missing preference reads as auto. Any other string leaves both the icon and flashMode
     * as they were.
     */
    public void updateFlashIcon() {
        String currentFlash = cameraPreferences.getString("pref_camera_flashmode_key", "auto");
        if ("auto".equals(currentFlash)) {
            this.flashButton
                    .setImageResource(R.drawable.flash_automatic);
            flashMode = 2;
        } else if ("on".equals(currentFlash)) {
            this.flashButton.setImageResource(R.drawable.flash_open);
            flashMode = 1;
        } else if ("off".equals(currentFlash)) {
            this.flashButton.setImageResource(R.drawable.flash_off);
            flashMode = 0;
        } else if ("torch".equals(currentFlash)) {
            this.flashButton.setImageResource(R.drawable.flash_light);
            flashMode = 3;
        }
    }

    /**
     * flashType follows the flashMode numbering; each case changes the icon and passes the
     * matching string to the module with true as its second argument. Values outside 0 to 3 do
     * nothing, and the flashMode field is not updated here.
     */
    public void setFlashMode(int flashType) {
        switch (flashType) {
            case 0:
                this.flashButton.setImageResource(R.drawable.flash_off);
                this.cameraModule.setFlashMode("off", true);
                break;
            case 1:
                this.flashButton.setImageResource(R.drawable.flash_open);
                this.cameraModule.setFlashMode("on", true);
                break;
            case 2:
                this.flashButton.setImageResource(R.drawable.flash_automatic);
                this.cameraModule.setFlashMode("auto", true);
                break;
            case 3:
                this.flashButton.setImageResource(R.drawable.flash_light);
                this.cameraModule.setFlashMode("torch", true);
                break;
            default:
                break;
        }
    }

    /**
     * Called once from the constructor. It finds or inflates every view, sizes the preview frame,
     * builds the more menu, the flash menu and the filter strip, and attaches click handlers;
     * parts that need camera parameters wait for initShutter and applyZoom.
     */
    public void setupViews() {
        // 动态创建滤镜相机预览模块
        this.settingsView = this.activity.getLayoutInflater().inflate(
                R.layout.photo_module, null);

        this.zoomSeekBar = (SeekBar) this.settingsView
                .findViewById(R.id.seek_bar);
        this.zoomSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                                  final boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                    }
                });

        // Preview height is the screen width times previewAspect; a 720-pixel-wide screen gives
        // 720 × 1.3333334 = 960.00005, cast to 960.
        this.previewHeight = (int) (activity.getResources().getDisplayMetrics().widthPixels
                * this.previewAspect);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, this.previewHeight);
        // 相对父布局方位（这里：下面）
        lp.addRule(RelativeLayout.BELOW, R.id.rl_top);
        this.previewFrame = (FrameLayout) this.rootView
                .findViewById(R.id.rl_middle);
        // The frame gets the computed height, sits below the top bar through the BELOW rule, and
        // then receives the inflated settings view as a child.
        this.previewFrame.setLayoutParams(lp);
        this.previewFrame.addView(settingsView);

        // 定时拍照时间值
        this.countdownText = (TextView) this.rootView
                .findViewById(R.id.tv_time);

        // 网格视图显示控制
        this.gridIcon = (ImageView) this.rootView
                .findViewById(R.id.iv_camera_grid);

        // 声明切换滤镜图标
        this.filterSwitchButton = (ImageView) this.rootView.findViewById(R.id.switch_filter);
        this.filterSwitchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPanel();
            }
        });
        this.whiteBalanceButton = (ImageView) this.rootView.findViewById(R.id.btn_whitebalance_mode);
        this.videoDotText = (TextView) this.rootView.findViewById(R.id.tv_videodot);

        // 更多按钮（设置按钮）
        this.moreButton = (ImageView) this.rootView.findViewById(R.id.btn_more);
        // The more menu is cleared and rebuilt from the current labels on every click before it is
        // shown, so its items match timerLabel, gridLabel, frameSizeLabel and the filter state at
        // that moment.
        this.popupMenu = new CameraPopupMenu(this.activity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_camera_popwindow_right);
        this.moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                rebuildPopupMenu();
                popupMenu.show(0, moreButton);
            }
        });
        this.popupMenu.setOnItemClickListener(new SettingClickListener(this));

        // 声明闪光灯按钮
        this.flashButton = (ImageView) this.rootView.findViewById(R.id.btn_flashlight_mode);
        // 前置摄像头不需要闪光灯
        if (1 == this.cameraModule.getCameraFacing()) {
            // Facing 1 hides the flash button; setCaptureState and onPause show it again only for
            // facing 0.
            this.flashButton.setVisibility(View.GONE);
        }
        // 创建闪光灯选项菜单
        final CameraPopupMenu flashItem = new CameraPopupMenu(this.activity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_camera_popwindow_middle);

        // Items are added in flashMode order (off, on, auto, always), but the listener below
        // matches the clicked key against label text rather than position.
        flashItem.addItem(new Label(this.activity, getStringRes(R.string.camera_off),
                "", R.drawable.camera_flashmode_unselect, R.drawable.camera_flashmode_select, 1));
        flashItem.addItem(new Label(this.activity, getStringRes(R.string.camera_on),
                "", R.drawable.camera_flashmode_unselect, R.drawable.camera_flashmode_select, 1));
        flashItem.addItem(new Label(this.activity, getStringRes(R.string.camera_auto),
                "", R.drawable.camera_flashmode_unselect, R.drawable.camera_flashmode_select, 1));
        flashItem.addItem(new Label(this.activity, getStringRes(R.string.camera_always),
                "", R.drawable.camera_flashmode_unselect, R.drawable.camera_flashmode_select, 1));

        // The menu is hidden first; a key matching none of the four strings only hides it, and any
        // match is passed to setFlashMode with its number.
        flashItem.setOnSettingClickListener(new CameraPopupMenu.OnSettingListener() {
            @Override
            public boolean onSettingChanged(String key, Object value) {
                flashItem.hide();
                if (key.equals(getStringRes(R.string.camera_off))) {
                    setFlashMode(0);
                } else if (key.equals(getStringRes(R.string.camera_on))) {
                    setFlashMode(1);
                } else if (key.equals(getStringRes(R.string.camera_auto))) {
                    setFlashMode(2);
                } else if (key.equals(getStringRes(R.string.camera_always))) {
                    setFlashMode(3);
                }
                return true;
            }
        });

        this.flashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                flashItem.show(0, flashButton);
            }
        });

        // 切换前后摄像头的按钮
        this.switchCameraButton = (ImageView) this.rootView
                .findViewById(R.id.btn_switch_frontorback);
        this.switchCameraButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Facing 0 switches to 1, and any other facing switches to 0; the module performs
                // the switch.
                int activeCamera = cameraModule.getCameraFacing() == 0 ? 1 : 0;
                cameraModule.initiateSwitchCamera(activeCamera);
            }
        });

        // 回到主页的按钮
        this.homeButton = (ImageView) this.rootView.findViewById(R.id.btn_home);
        this.homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.gotoHome();
            }
        });

        this.renderOverlay = (RenderOverlay) this.rootView.findViewById(R.id.render_overlay);
        this.flashOverlay = this.rootView.findViewById(R.id.flash_overlay);
        this.previewCover = this.rootView.findViewById(R.id.preview_cover);
        // 相机预览View
        this.previewSurface = (CameraGLSurfaceView) this.rootView
                .findViewById(R.id.preview_content);
        // PreviewSurfaceListener receives this controller; the layout listener added next keeps
        // screenWidth current for toggleGrid.
        this.previewSurface.setObserver(new PreviewSurfaceListener(this));
        this.previewSurface.addOnLayoutChangeListener(this.layoutChangeListener);

        // 快门
        this.shutterButton = (ShutterButton) this.rootView.findViewById(R.id.shutter_button);

        // 人脸检测
        final ViewStub faceViewStub = (ViewStub) this.rootView
                .findViewById(R.id.face_view_stub);
        // A ViewStub can be found only until it is inflated, because inflating replaces it in the
        // hierarchy. The inflated views are looked up either way.
        if (faceViewStub != null) {
            faceViewStub.inflate();
        }
        this.faceView = (FaceView) this.rootView.findViewById(R.id.face_view);
        // 聚焦框
        final ViewStub focusViewStub = (ViewStub) this.rootView
                .findViewById(R.id.focus_view_stub);
        if (focusViewStub != null) {
            focusViewStub.inflate();
        }
        this.focusView = (FocusView) this.rootView.findViewById(R.id.focus_view);
        // Tapping the focus ring's image fires the shutter's click; setShutterEnabled enables or
        // disables this image together with the shutter.
        this.focusView.getImageFocusView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shutterButton.performClick();
            }
        });

        // 设置拍摄控制操作条的颜色
        this.topControls = (CameraLinearControlUI) this.rootView
                .findViewById(R.id.rl_top);
        // #ff000000 is opaque black; both bars use it.
        this.topControls.setBackgroundColor(Color.parseColor("#ff000000"));
        this.bottomControls = (CameraControlUi) this.rootView
                .findViewById(R.id.rl_bottom);
        this.bottomControls.setBackgroundColor(Color.parseColor("#ff000000"));
        // 预览缩略图
        this.thumbnailView = (ImageView) this.rootView
                .findViewById(R.id.preview_thumb);
        // Tapping the thumbnail opens the gallery through the activity.
        this.thumbnailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.gotoGallery();
            }
        });
        this.delayedShutterText = (TextView) this.rootView
                .findViewById(R.id.tv_delayed_shutter);

        this.filterScroll = (HorizontalScrollView) this.rootView
                .findViewById(R.id.id_horizontalScrollView);
        this.filterContainer = (LinearLayout) this.rootView
                .findViewById(R.id.ll_filter);
        // Cleared first so the strip holds one item per filterIcons entry, each at the child index
        // equal to its filter index; selectFilterItem depends on that mapping.
        this.filterContainer.removeAllViews();
        for (int i = 0; i < this.filterIcons.length; i++) {
            this.filterContainer.addView(createFilterItem(i));
        }

        this.albumModeIcon = (ImageView) this.rootView.findViewById(R.id.iv_album);
        // Starts with the photo icon; updateModeTransition swaps it when the mode changes.
        this.albumModeIcon.setImageResource(R.drawable.mode_photo);
        this.albumGroup = (ViewGroup) this.rootView
                .findViewById(R.id.iv_album_group);
        // This first handler picks the pop-up from the mode at click time; switchMode later
        // replaces it with a mode-specific handler, or with null in mode 32.
        this.albumGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int currentMode = activity.getCurrentMode();
                if (currentMode == 64) {
                    toggleFamilyPopup();
                } else if (currentMode == 16) {
                    toggleAlbumPopup();
                }
            }
        });
        this.albumTitleText = (TextView) this.rootView
                .findViewById(R.id.label_album_title);
        updateAlbumTitle();
        // 源选择按钮
        this.albumSelectButton = (Button) this.rootView.findViewById(R.id.btn_selectablum);
        // In mode 32 the source button shows the title of the selected together album, if any;
        // otherwise it keeps its layout text.
        if (activity.getCurrentMode() == 32) {
            TogetherAlbum album = activity.getTogetherAlbum();
            if (album != null) {
                this.albumSelectButton.setText(album.getTitle());
            }
        }
        this.albumSelectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showTogetherPopup();
            }
        });
    }

    /**
     * 切换滤镜面板
     */
    final void toggleFilterPanel() {
        // The strip slides by fractions of its own height over 200 ms: 0 to 1 moves it down out of
        // view, 1 to 0 brings it up. The switch button is shown with the strip and hidden with it.
        if (this.filterScroll.isShown()) {
            this.filterScroll.startAnimation(createSlideAnimation(0.0F,
                    1.0F, 200));
            this.filterScroll.setVisibility(View.GONE);
            this.filterSwitchButton.setVisibility(View.GONE);
        } else {
            this.filterSwitchButton.setVisibility(View.VISIBLE);
            this.filterScroll.startAnimation(createSlideAnimation(1.0F,
                    0.0F, 200));
            this.filterScroll.setVisibility(View.VISIBLE);
        }
    }

    public CameraActivity getActivity() {
        return activity;
    }

    /**
     * Each call builds a new full-width pop-up window 300 dp high, shown at the bottom above the
     * bottom bar. It is focusable and closes on an outside touch, and dismissing it stops the
     * message-10 polling.
     */
    @SuppressWarnings("deprecation")
    final void showTogetherPopup() {
        final LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View cameraSelectAlbumLayout = inflater.inflate(R.layout.popup_camera_together, null, false);
        final PopupWindow selectAlbumWindow =
                new PopupWindow(cameraSelectAlbumLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(300.0F), true);

        // 隐藏状态栏与导航栏
        int options = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 4103 : 2;
        // The system UI flags are applied to the pop-up's content view; devices below Jelly Bean
        // get a different flag value.
        selectAlbumWindow.getContentView().setSystemUiVisibility(options);

        final StickyListHeadersListView list =
                (StickyListHeadersListView) cameraSelectAlbumLayout.findViewById(R.id.list);
        // Item clicks go to TogetherAlbumItemClickListener, which also receives the window so it
        // can work with it; header and sticky callbacks go to this controller.
        list.setOnItemClickListener(new TogetherAlbumItemClickListener(this, selectAlbumWindow));
        list.setOnHeaderClickListener(this);
        list.setOnStickyHeaderChangedListener(this);
        list.setOnStickyHeaderOffsetChangedListener(this);
        list.a(activity.getLayoutInflater().inflate(R.layout.camera_phototogther_head, null));
        list.setDrawingListUnderStickyHeader(true);
        list.setAreHeadersSticky(true);
        list.setDivider(activity.getResources().getDrawable(R.drawable.listview_divider2));
        // The adapter receives the current list now; message 10, sent at the end, asks the service
        // for the albums every 3 seconds while the pop-up is open.
        stickyAdapter.setAlbums(togetherAlbums);
        list.setAdapter(stickyAdapter);

        ImageView createTogetherImage = (ImageView) cameraSelectAlbumLayout.findViewById(R.id.iv_create);
        createTogetherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectAlbumWindow.dismiss();
            }
        });
        ImageView scanTogetherImage = (ImageView) cameraSelectAlbumLayout.findViewById(R.id.iv_scan);
        scanTogetherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectAlbumWindow.dismiss();
            }
        });

        selectAlbumWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Ends the polling message 10 started when the pop-up opened.
                uiHandler.removeMessages(10);
            }
        });
        // -1 asks PopupWindow for its default animation.
        selectAlbumWindow.setAnimationStyle(-1);
        selectAlbumWindow.setOutsideTouchable(true);
        selectAlbumWindow.setBackgroundDrawable(
                activity.getResources().getDrawable(R.drawable.popup_camera_background));
        selectAlbumWindow.setFocusable(true);
        // With BOTTOM gravity, a y offset equal to the bottom bar's height places the pop-up
        // directly above the bar.
        selectAlbumWindow.showAtLocation(this.bottomControls, Gravity.BOTTOM, 0, this.bottomControls.getHeight());
        uiHandler.sendEmptyMessage(10);
    }

    public void setCurrentMedia(Media mediaItem) {
        this.currentMedia = mediaItem;
    }

    /**
     * 优先返回待处理的相册ID，否则返回当前媒体ID
     */
    final String resolveAlbumId() {
        // A pending album id from the module wins when it is non-empty. An empty or null one falls
        // back to the id of currentMedia, which is whatever updateThumbnail last set; with no
        // media either, the result is null.
        String remoteAlbumId;
        if (cameraModule.getPendingAlbumId() != null) {
            remoteAlbumId = cameraModule.getPendingAlbumId();
        } else {
            remoteAlbumId = null;
        }
        String albumId = null;
        if (TextUtils.isEmpty(remoteAlbumId)) {
            if (this.currentMedia != null) {
                albumId = this.currentMedia.getId();
            }
        } else {
            albumId = remoteAlbumId;
        }
        return albumId;
    }

    /**
     * 刷新相机缩略图
     */
    public void updateThumbnail() {
        // Chooses the media to show by mode. In 64 the selected family album is reloaded from the
        // family service; in 16 or 17 the album is reloaded by id, or storageService.getMedia(-1)
        // is used when none is selected. A reloaded album replaces the activity's copy, and other
        // modes show the default image.
        try {
            int mode = activity.getCurrentMode();
            // This local lookup shadows the field of the same name for the rest of the method.
            CloudMediaService storageService =
                    (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
            Media mediaItem = null;
            if (mode == 64) {
                FamilyAlbum album = activity.getFamilyAlbum();
                if (album != null) {
                    FamilyAlbumService familyAlbumService =
                            (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
                    album = familyAlbumService.getAlbum(album.getId());
                    if (album != null) {
                        activity.setFamilyAlbum(album);
                        mediaItem = album.getThumbilMeida();
                    }
                }
            } else if (mode == 17 || mode == 16) {
                Album album = activity.getAlbum();
                if (album == null) {
                    mediaItem = storageService.getMedia(-1);
                } else {
                    UserDataService userDataService =
                            (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
                    String id = album.getId();
                    // Ids with a leading minus sign are read as special albums through
                    // getSpecialAlbum; every other id is looked up by primary key.
                    if (id.startsWith("-")) {
                        album = userDataService.getSpecialAlbum(id);
                    } else {
                        album = userDataService.getAlbumByPrimaryKey(id);
                    }
                    if (album != null) {
                        mediaItem = album.getThumbilMeida();
                        activity.setAlbum(album);
                    }
                }
            }
            // currentMedia is updated every time, to null when nothing was found, so
            // resolveAlbumId sees the latest result.
            setCurrentMedia(mediaItem);
            if (mediaItem == null) {
                this.thumbnailView.setImageResource(R.drawable.camera_preview_default);
            } else {
                int mediaType = mediaItem.getType();
                MediaVariant variant = MediaVariant.THUMBNAIL;
                // Media of type 20 asks for the VIDEO_THUMBNAIL variant; every other type gets
                // THUMBNAIL.
                if (mediaType == 20) {
                    variant = MediaVariant.VIDEO_THUMBNAIL;
                }
                StorageCacheService fileTransferService = (StorageCacheService) SysaLinManager.getInstance()
                        .getService("STORAGE_CACHE_SERVICE");
                // The returned path is used at once, and the listener callback is empty, so a
                // file that arrives later does not update the view here. An empty path or an
                // undecodable file leaves the previous image in place.
                String path = fileTransferService.getCachePathAsync(mediaItem.getResourceId(),
                        mediaItem.getBucketId(), variant, new MediaFileListener() {
                            @Override
                            public void onFileReady(MediaFileInfo mediaFileInfo) {
                            }
                        });
                if (!TextUtils.isEmpty(path)) {
                    Bitmap bm = BitmapFactory.decodeFile(path);
                    if (bm != null) {
                        // The decoded bitmap is passed to BitmapUtils.roundCorners with 10 dp
                        // converted to pixels as the third argument.
                        this.thumbnailView.setImageBitmap(BitmapUtils.roundCorners(
                                activity, bm, CameraUtils.dpToPx(activity, 10.0F)));
                    }
                }
            }
        } catch (NotInitializedException e) {
            // A NotInitializedException from a service is printed, and the thumbnail keeps
            // whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Values are fractions of the view's own height on the Y axis, with X fixed at 0; a start of
     * 1.0 places the view one full height below its resting place.
     */
    private TranslateAnimation createSlideAnimation(final float start,
                                                    final float end, final int duration) {
        final TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF,
                end);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * 动态创建滤镜选项框中的滤镜按钮
     *
     * @param filterIndex 滤镜ID
     * @return 滤镜View
     */
    private View createFilterItem(final int filterIndex) {
        // Each item is wrapped in a new centred LinearLayout, and filterItemContainer is
        // overwritten by every call, so after setupViews it holds only the last wrapper.
        this.filterItemContainer = new LinearLayout(this.activity);
        this.filterItemContainer.setGravity(Gravity.CENTER);

        final View filterItemView = this.activity.getLayoutInflater().inflate(
                R.layout.camera_filter_item, null);

        // 获取滤镜名称
        final TextView filterNameView = (TextView) filterItemView
                .findViewById(R.id.tv_filter_style);
        // For filter 12 under a Japanese locale, the name's size is set from
        // CameraUtils.dpToPx(activity, 2), a number setTextSize reads in sp.
        if (filterIndex == 12 && isJapaneseLocale()) {
            filterNameView.setTextSize(CameraUtils.dpToPx(activity, 2.0F));
        }

        // 获取滤镜图标
        final ImageView filterIconView = (ImageView) filterItemView
                .findViewById(R.id.iv_filter_style);

        // The listener is given this controller and the index, so a tap identifies its filter
        // without looking up its position.
        filterItemView.setOnClickListener(new FilterItemClickListener(this, filterIndex));

        final String[] filterNames = FilterFactory.getFilterNames(this.activity);
        // The name comes from FilterFactory.getFilterNames at the same index as the icon.
        filterNameView.setText(filterNames[filterIndex].toString());
        // 设置滤镜图标
        filterIconView.setImageResource(this.filterIcons[filterIndex]);
        this.filterItemContainer.addView(filterItemView);
        return this.filterItemContainer;
    }

    public void onSettingChanged(String setting) {
    }

    /**
     * 更新拍摄状态：0 为空闲，其他值为延时倒计时的秒数
     */
    public void setCaptureState(int stage) {
        // For a non-zero stage, stage 1 plays sound key 0 and any other stage plays key 1, but
        // only while the timer voice is on; if stages 3, 2 and 1 arrive in turn, key 1 plays twice
        // and then key 0 once. Both branches switch gestures and the shutter together.
        this.soundEnabled = userService.isTimingCameraOpenVoice();
        if (stage == 0) {
            this.shutterReady = true;
            this.delayedShutterText.setVisibility(View.GONE);
            this.countdownText.setVisibility(View.VISIBLE);
            this.homeButton.setVisibility(View.VISIBLE);
            this.moreButton.setVisibility(View.VISIBLE);
            this.switchCameraButton.setVisibility(View.VISIBLE);
            this.thumbnailView.setVisibility(View.VISIBLE);
            this.albumGroup.setVisibility(View.VISIBLE);
            // The module's timer delay goes back to delayTimes[0], which is 0 seconds.
            this.cameraModule.setTimerDelay(this.delayTimes[0]);
            this.videoDotText.setClickable(true);
            this.countdownText.setText("");
            this.setGesturesEnabled(true);
            // 后置摄像头才显示闪光灯
            if (this.cameraModule.getCameraFacing() == 0) {
                // Only facing 0 gets the flash button back, matching setupViews, which hides it
                // for facing 1.
                this.flashButton.setVisibility(View.VISIBLE);
            }
            this.shutterButton.setImageResource(R.drawable.shutter_button_selector);
            // 重置定时菜单上的Label
            this.timerLabel = this.timerOptions[0];
            this.isIdle = true;
            setShutterEnabled(true);
        } else {
            this.shutterReady = false;
            if (stage == 1) {
                if (this.soundEnabled) {
                    this.playSound(0, 0);
                }
            } else if (this.soundEnabled) {
                this.playSound(1, 0);
            }
            this.delayedShutterText.setVisibility(View.VISIBLE);
            this.countdownText.setVisibility(View.GONE);
            this.delayedShutterText.setText(String.valueOf(stage));
            this.homeButton.setVisibility(View.INVISIBLE);
            this.moreButton.setVisibility(View.GONE);
            this.switchCameraButton.setVisibility(View.GONE);
            this.flashButton.setVisibility(View.GONE);
            this.thumbnailView.setVisibility(View.INVISIBLE);
            this.albumGroup.setVisibility(View.GONE);
            this.filterSwitchButton.setVisibility(View.INVISIBLE);
            this.videoDotText.setClickable(false);
            // Clears any pressed state left on the filter strip when the countdown starts.
            this.filterContainer.setPressed(false);
            this.setGesturesEnabled(false);
            this.isIdle = false;
            setShutterEnabled(false);
            this.shutterButton.setImageResource(R.drawable.ic_camera_yellow_shutter_p);
        }
    }

    /**
     * 相机参数变化时，更新缩放信息
     *
     * @param parameters Android相机参数类
     */
    public void onCameraParameters(final Camera.Parameters parameters) {
        // Delegates to onCameraParametersChanged, which ignores null parameters and cameras
        // without zoom.
        onCameraParametersChanged(parameters);
    }

    public int getGridMode() {
        return this.gridMode;
    }

    /**
     * 在默认画幅与1:1画幅之间切换
     */
    final void toggleGrid() {
        // Both bars cover the gap between the 4:3 preview and a square, split in half. It reads
        // screenWidth from the layout listener, so before the first preview layout both bars get a
        // height of 0.
        final View blackTop = this.rootView.findViewById(R.id.black_top);
        blackTop.setAlpha(1.0F);
        blackTop.getBackground().setAlpha(255);
        final View blackBottom = this.rootView.findViewById(R.id.black_bottom);
        blackBottom.setAlpha(1.0F);
        blackBottom.getBackground().setAlpha(255);
        // With screenWidth 1080 the preview is 1440 high, so blackHeight is |1080 − 1440| = 360
        // and each bar is 180 pixels.
        final int blackHeight = Math.abs(this.screenWidth
                - (int) (this.screenWidth * this.previewAspect));
        final RelativeLayout.LayoutParams blackTopParam = (RelativeLayout.LayoutParams) blackTop
                .getLayoutParams();
        blackTopParam.height = blackHeight / 2;
        blackTop.setLayoutParams(blackTopParam);
        final RelativeLayout.LayoutParams blackBottomParam = (RelativeLayout.LayoutParams) blackBottom
                .getLayoutParams();
        blackBottomParam.height = blackHeight / 2;
        blackBottom.setLayoutParams(blackBottomParam);

        // gridMode 0 is the default frame and 1 the 1:1 square. Going square sets the preview
        // rectangle to start at y 180 with a width and height of 1080 in the example above; going
        // back uses the screen height minus both bars' heights.
        if (this.gridMode == 0) {
            this.cameraModule.setPreviewRect(
                    0,
                    (blackHeight / 2),
                    this.activity.getResources().getDisplayMetrics().widthPixels,
                    this.activity.getResources().getDisplayMetrics().widthPixels);
            this.gridMode = 1;
            blackTop.setVisibility(View.VISIBLE);
            blackBottom.setVisibility(View.VISIBLE);
            this.gridIcon.setImageResource(R.drawable.camera_grid_square);
        } else {
            this.cameraModule.setPreviewRect(
                    0,
                    0,
                    this.activity.getResources().getDisplayMetrics().widthPixels,
                    this.activity.getResources().getDisplayMetrics().heightPixels
                            - this.topControls.getHeight()
                            - this.bottomControls.getHeight());
            this.gridMode = 0;
            blackTop.setVisibility(View.GONE);
            blackBottom.setVisibility(View.GONE);
            this.gridIcon.setImageResource(R.drawable.camera_grid);
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 设置预览缩略图
     *
     * @param bitmap 预览图对应的bitmap
     */
    public void setThumbnail(final Bitmap bitmap) {
        // Rounds the corners with 10 dp converted to pixels, as updateThumbnail does for cached
        // thumbnails.
        this.thumbnailView.setImageBitmap(BitmapUtils.roundCorners(this.activity,
                bitmap, CameraUtils.dpToPx(this.activity, 10.0F)));
    }

    /**
     * 初始化快门及相关控件
     */
    public void initShutter() {
        // Needs setupViews done and the module ready: it makes the module the shutter listener,
        // then restores the flash icon, the frame layout, the grid icon, the selected filter and
        // the settings panel from the current fields and preferences.
        this.shutterButton.setImageResource(R.drawable.shutter_button_selector);
        this.shutterButton.setOnShutterButtonListener(this.cameraModule);
        this.shutterButton.setVisibility(View.VISIBLE);

        // 初始化闪光灯按钮
        updateFlashIcon();
        applyGridLayout();
        updateGridVisibility();
        // 选中滤镜
        selectFilterItem();
        // 设置面板设置
        setupSettingsPanel();
    }

    /**
     * Either overlay may be null before its stub is inflated, so each is checked.
     */
    public void setDisplayOrientation(final int displayOrientation) {
        if (this.faceView != null) {
            this.faceView.setDisplayOrientation(displayOrientation);
        }

        if (this.focusView != null) {
            this.focusView.setDisplayOrientation(displayOrientation);
        }
    }

    /**
     * The first call creates the zoom controller and the gesture controller and registers them
     * with renderOverlay; later calls reuse them. Each call reads zoom support again, reattaches
     * gestures to the overlay and copies the zoom state from the parameters.
     */
    public void applyZoom(final Camera.Parameters parameters) {
        if (this.zoomController == null) {
            this.zoomController = new ZoomController(this.activity);
            this.renderOverlay.addRenderer(this.zoomController);
        }

        if (this.gestureHandler == null) {
            this.gestureHandler = new GestureController(this.activity, this, this.zoomController);
            this.renderOverlay.setGestures(this.gestureHandler);
        }

        this.gestureHandler.setZoomSupported(parameters.isZoomSupported());
        this.gestureHandler.attach(this.renderOverlay);
        this.renderOverlay.requestLayout();
        this.onCameraParametersChanged(parameters);
    }

    /**
     * Returns early for null parameters, for cameras without zoom, and before applyZoom has
     * created the controller.
     */
    public void onCameraParametersChanged(final Camera.Parameters parameters) {
        if (parameters == null) {
            return;
        }

        if (!parameters.isZoomSupported()) {
            return;
        }

        if (this.zoomController == null) {
            return;
        }

        // 相机自带的缩放比例列表，最大缩放值对应列表中的最大比例
        this.maxZoom = parameters.getMaxZoom();
        this.zoomRatios = parameters.getZoomRatios();

        if (this.zoomController != null) {
            this.zoomController.setMaxZoom(this.maxZoom);
            this.zoomController.setZoom(parameters.getZoom());
            // With maxZoom 30 and ratios running from 100 to 400, the max ratio is
            // zoomRatios.get(30) = 400 and the min is zoomRatios.get(0) = 100; the current zoom
            // index picks the current ratio the same way.
            this.zoomController.setMaxRatio(this.zoomRatios.get(this.maxZoom));
            this.zoomController.setMinRatio(this.zoomRatios.get(0));
            this.zoomController.setCurrentRatio(this.zoomRatios
                    .get(parameters.getZoom()));
            // A new PhotoZoomListener, given this controller, replaces the old one on every call.
            this.zoomController.setListener(new PhotoZoomListener(this));
        }
    }

    /**
     * 快门动画
     */
    public void hideFlashOverlay() {
        // Plays the capture flash on flashOverlay through ShutterFlash.showFlash.
        shutterFlash.showFlash(this.flashOverlay);
    }

    public boolean isShutterPressed() {
        return this.shutterButton.isPressed();
    }

    /**
     * Shutter and focus-ring image are enabled or disabled together; shutterButton is checked for
     * null, and focusView must already exist.
     */
    public void setShutterEnabled(boolean shutterEnabled) {
        if (this.shutterButton != null) {
            this.shutterButton.setEnabled(shutterEnabled);
        }

        if (this.focusView.getImageFocusView() != null) {
            this.focusView.getImageFocusView().setEnabled(shutterEnabled);
        }
    }

    public boolean isShutterEnabled() {
        return this.shutterButton.isEnabled();
    }

    /**
     * The face view is used while faces are present, and the focus ring otherwise; isAutoFocusing
     * reports only whether faces are present. Both views implement FocusIndicator for the cast.
     */
    private FocusIndicator getActiveOverlay() {
        return (FocusIndicator) (this.isAutoFocusing() ? faceView : focusView);
    }

    /**
     * Old faces are cleared before the new orientation and mirror flag are applied, then detection
     * resumes so later faces use the new geometry.
     */
    public void updateFaceOverlay(int displayOrientation, boolean mirror) {
        faceView.clearFaces();
        faceView.setDisplayOrientation(displayOrientation);
        faceView.setMirror(mirror);
        faceView.resumeDetection();
    }

    /**
     * 切换到下一个定时选项，并更新倒计时显示
     *
     * @param value 当前定时文字
     * @return 下一个定时文字，未匹配时为空字符串
     */
    String nextTimerLabel(String value) {
        // Cycles off, 3s, 5s, 10s, then back to off, matching value without regard to case. If
        // value equals timerOptions[1], the delay becomes delayTimes[2] = 5, both texts show 5,
        // message 2 is posted to uiHandler after one second, and timerOptions[2] is returned. At
        // the last entry the delay returns to 0 and timerOptions[0] is returned.
        String timerValuetext = "";
        final int optionSize = this.timerOptions.length;
        for (int i = 0; i < optionSize; i++) {
            if (value.equalsIgnoreCase(this.timerOptions[i])) {
                if (i < optionSize - 1) {
                    shutterButton.setImageResource(R.drawable.ic_camera_yellow_shutter);
                    cameraModule.setTimerDelay(this.delayTimes[i + 1]);
                    this.countdownText.setText("" + this.delayTimes[i + 1]);

                    this.delayedShutterText.setVisibility(View.VISIBLE);
                    this.delayedShutterText.setText("" + this.delayTimes[i + 1]);
                    uiHandler.sendEmptyMessageDelayed(2, 1000L);
                    timerValuetext = this.timerOptions[i + 1];
                } else {
                    cameraModule.setTimerDelay(this.delayTimes[0]);
                    this.countdownText.setText("");
                    shutterButton.setImageResource(R.drawable.ic_camera_shutter);
                    timerValuetext = this.timerOptions[0];
                }
                break;
            }
        }
        return timerValuetext;
    }

    /**
     * Compares label text, not an index: gridLabel equal to gridOptions[0] hides the grid icon,
     * and any other label shows it.
     */
    private void updateGridVisibility() {
        if (this.gridLabel.equals(this.gridOptions[0])) {
            this.gridIcon.setVisibility(View.GONE);
        } else {
            this.gridIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据框选尺寸设置预览区域和上下遮罩
     */
    private void applyGridLayout() {
        // Uses the same bar geometry as toggleGrid but takes the width from the display metrics
        // and the choice from frameSizeLabel. Only the square branch sets gridMode; the default
        // branch leaves it unchanged, which is 0 on a new controller.
        final View blackTop = this.rootView.findViewById(R.id.black_top);
        blackTop.setAlpha(1.0F);
        blackTop.getBackground().setAlpha(255);
        final View blackBottom = this.rootView.findViewById(R.id.black_bottom);
        blackBottom.setAlpha(1.0F);
        blackBottom.getBackground().setAlpha(255);
        final int widthPixels = this.activity.getResources().getDisplayMetrics().widthPixels;
        // On a 720-pixel-wide display the preview is 960 high, so blackHeight is 240 and each bar
        // is 120 pixels.
        final int blackHeight = Math.abs(widthPixels - (int) (widthPixels * this.previewAspect));
        final RelativeLayout.LayoutParams blackTopParam = (RelativeLayout.LayoutParams) blackTop
                .getLayoutParams();
        blackTopParam.height = blackHeight / 2;
        blackTop.setLayoutParams(blackTopParam);
        final RelativeLayout.LayoutParams blackBottomParam = (RelativeLayout.LayoutParams) blackBottom
                .getLayoutParams();
        blackBottomParam.height = blackHeight / 2;
        blackBottom.setLayoutParams(blackBottomParam);

        // frameSizeOptions[1] is the 1:1 entry from loadLabels; that choice gives the square
        // preview rectangle and shows both bars.
        if (this.frameSizeLabel.equals(this.frameSizeOptions[1])) {
            this.cameraModule.setPreviewRect(0, blackHeight / 2,
                    this.activity.getResources().getDisplayMetrics().widthPixels,
                    this.activity.getResources().getDisplayMetrics().widthPixels);
            blackTop.setVisibility(View.VISIBLE);
            blackBottom.setVisibility(View.VISIBLE);
            this.gridMode = 1;
            this.gridIcon.setImageResource(R.drawable.camera_grid_square);
        } else {
            this.cameraModule.setPreviewRect(0, 0,
                    this.activity.getResources().getDisplayMetrics().widthPixels,
                    this.activity.getResources().getDisplayMetrics().heightPixels
                            - this.topControls.getHeight()
                            - this.bottomControls.getHeight());
            blackTop.setVisibility(View.GONE);
            blackBottom.setVisibility(View.GONE);
            this.gridIcon.setImageResource(R.drawable.camera_grid);
        }
    }

    /**
     * Marks the strip child at filterIndex as selected and applies that filter, relying on child
     * position equal to filter index.
     */
    private void selectFilterItem() {
        this.filterContainer.getChildAt(this.filterIndex).setSelected(true);
        applyFilter(this.filterIndex);
    }

    /**
     * 重新生成选项菜单的各个选项
     */
    final void rebuildPopupMenu() {
        // The four items are re-added on every open from the current labels: timer, grid, frame
        // size and filter. The filter item is kept in gridInfoItem so applyFilter can update its
        // summary later, and its summary reuses the grid on and off strings, with filter index 0
        // showing off.
        this.popupMenu.clearItems();
        this.popupMenu.addItem(new Label(this.activity,
                getStringRes(R.string.camera_timer), this.timerLabel, -1, -1, 0));
        this.popupMenu.addItem(new Label(this.activity,
                getStringRes(R.string.camera_grid), this.gridLabel, -1, -1, 0));
        this.popupMenu.addItem(new Label(this.activity,
                getStringRes(R.string.camera_frame_size), this.frameSizeLabel, -1, -1, 0));
        String filterSummary = getFilterIndex() == 0 ? activity.getString(R.string.camera_grid_off)
                : activity.getString(R.string.camera_grid_on);
        this.gridInfoItem = new Label(this.activity,
                getStringRes(R.string.camera_filter), filterSummary, -1, -1, 0);
        this.popupMenu.addItem(this.gridInfoItem);
    }

    /**
     * With at least one face the focus ring is hidden and the face view shown; the array is passed
     * to the face view even when it is empty or null, and startCapture brings the ring back.
     */
    @Override
    public void onFacesDetected(final Camera.Face[] faces,
                                final CameraProxy res) {
        if (faces != null && faces.length > 0) {
            // 当检测到有人脸的时候隐藏掉中间聚焦圈
            focusView.setVisibility(View.GONE);
            faceView.setVisibility(View.VISIBLE);
        }
        faceView.setFaces(faces);
    }

    @Override
    public boolean isAutoFocusing() {
        return faceView != null && faceView.hasFaces();
    }

    /**
     * Clears the faces drawn on the face view, if it exists.
     */
    public void cancelFocusFace() {
        if (faceView != null) {
            faceView.clearFaces();
        }
    }

    /**
     * Cancels the ring's focus display and hides the ring; nothing happens before the focus view
     * exists.
     */
    @Override
    public void cancelFocus() {
        if (focusView != null) {
            focusView.cancelFocus();
            focusView.setVisibility(View.GONE);
        }
    }

    /**
     * Allows a capture from the ring, then starts the focus display at the tapped point.
     */
    @Override
    public void setFocusPoint(final int x, final int y) {
        this.focusView.setCanPicture(true);
        this.focusView.startFocus(x, y);
    }

    @Override
    public void prepareCapture() {
        this.focusView.resetFocus();
    }

    /**
     * Hides the face view and shows a cleared focus ring, the reverse of what onFacesDetected
     * does.
     */
    @Override
    public void startCapture() {
        this.faceView.setVisibility(View.GONE);
        this.focusView.setVisibility(View.VISIBLE);
        this.focusView.clearFocus();
    }

    @Override
    public void setLocked(final boolean success) {
        this.getActiveOverlay().showFailure(success);
    }

    @Override
    public void setContinuous(boolean running) {
        this.getActiveOverlay().showSuccess(running);
    }

    /**
     * Face detection is paused while autofocus runs and resumed in endAutoFocus.
     */
    @Override
    public void beginAutoFocus() {
        if (faceView != null) {
            faceView.pauseDetection();
        }
    }

    @Override
    public void endAutoFocus() {
        if (faceView != null) {
            faceView.resumeDetection();
        }
    }

    /**
     * Resumes the GL surface and reloads the thumbnail, then refreshes each album pop-up adapter
     * that already exists with a fresh list from its service, and updates the title last.
     */
    public void onResume() {
        this.previewSurface.onResume();
        updateThumbnail();

        if (this.familyAlbumAdapter != null) {
            // 切换回拍照模式更新家庭相册列表
            FamilyAlbum newAlbum = this.getActivity().getFamilyAlbum();
            FamilyAlbumService familyAlbumService =
                    (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
            List<FamilyAlbum> albums = familyAlbumService.listAlbums();
            this.familyAlbumAdapter.updateAlbums(newAlbum, albums);
        }
        // 更新普通相册列表
        if (albumPopupAdapter != null) {
            // albumPopup is set whenever albumPopupAdapter is, since both are assigned in
            // createAlbumPopup.
            final ListView listview = (ListView) this.albumPopup.findViewById(R.id.album_popup_list);
            UserDataService userDataService =
                    (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
            try {
                // A NotInitializedException here is printed and leaves the album pop-up list as it
                // was.
                List<Album> albums = userDataService.getAllLiveAlbums();
                ArrayList<Album> albumList = new ArrayList<Album>(albums.size());
                for (int i = 0; i < albums.size(); i++) {
                    albumList.add(albums.get(i));
                }
                Album newAlbum = this.getActivity().getAlbum();
                albumPopupAdapter.updateAlbums(newAlbum, albumList);
            } catch (NotInitializedException e) {
                e.printStackTrace();
            }
        }
        updateAlbumTitle();
    }

    /**
     * Puts the controls back in the idle state, so a countdown interrupted by a pause does not
     * leave them hidden after resume. Unlike setCaptureState(0), it sets the plain
     * ic_camera_shutter image and does not read the timer-voice setting again.
     */
    public void onPause() {
        if (this.faceView != null) {
            this.faceView.clearFaces();
        }

        this.shutterReady = true;
        this.setGesturesEnabled(true);
        this.previewSurface.onPause();
        this.delayedShutterText.setVisibility(View.GONE);
        this.countdownText.setVisibility(View.VISIBLE);
        this.homeButton.setVisibility(View.VISIBLE);
        this.moreButton.setVisibility(View.VISIBLE);
        this.switchCameraButton.setVisibility(View.VISIBLE);
        this.thumbnailView.setVisibility(View.VISIBLE);
        this.albumGroup.setVisibility(View.VISIBLE);
        this.cameraModule.setTimerDelay(this.delayTimes[0]);
        this.videoDotText.setClickable(true);
        this.setShutterEnabled(true);
        this.countdownText.setText("");
        // 后置摄像头才显示闪光灯
        if (this.cameraModule.getCameraFacing() == 0) {
            this.flashButton.setVisibility(View.VISIBLE);
        }

        // 重置定时菜单上的Label
        this.shutterButton.setImageResource(R.drawable.ic_camera_shutter);
        this.timerLabel = this.timerOptions[0];
        this.isIdle = true;
    }

    /**
     * rootView must be a CameraRootView for this cast; the call only clears its display-change
     * listener.
     */
    public void refreshRootView() {
        ((CameraRootView) this.rootView).clearDisplayChangeListener();
    }

    /**
     * 响应单击预览事件
     *
     * @param texture 预览控件的引用
     * @param x       单击坐标
     * @param y       单击坐标
     */
    @Override
    public void onFocusAreaChanged(final View texture, final int x, final int y) {
        // A tap on the preview first slides away any open album pop-up, then passes the tap
        // coordinates and the view to the module.
        if (this.familyPopup != null) {
            slideOutView(this.familyPopup);
        }
        if (this.albumPopup != null) {
            slideOutView(this.albumPopup);
        }
        this.cameraModule.onPreviewTap(texture, x, y);
    }

    /**
     * Does nothing before applyZoom has created the gesture controller.
     */
    public void setGesturesEnabled(boolean enabled) {
        if (this.gestureHandler != null) {
            this.gestureHandler.setEnabled(enabled);
        }
    }

    /**
     * 滑动手势操作，左右滑动切换模式
     *
     * @param e1 MotionEvent 滑动手势事件
     * @param e2 MotionEvent 松开手势事件
     */
    @Override
    public void onSwipe(final MotionEvent e1, final MotionEvent e2) {
        // dx is e1.x − e2.x: above 20 pixels is a leftward swipe and below −20 a rightward one;
        // smaller moves, and any swipe while shutterReady is false, are ignored. Mode 32: left
        // gives tab (0, 1). Mode 16: left gives (2, 3), right gives (2, 1). Mode 64: left gives
        // (1, 2), and right gives (1, 0) only with togetherSwitch. Other modes, 17 included,
        // ignore swipes.
        int mode = this.activity.getCurrentMode();
        if (mode == 32) {
            if ((e1.getX() - e2.getX()) > 20.0F && shutterReady) {
                activity.selectGalleryTab(0, 1);
            }
        } else if (mode == 16) {
            if ((e1.getX() - e2.getX()) > 20.0F && shutterReady) {
                activity.selectGalleryTab(2, 3);
            } else if ((e1.getX() - e2.getX()) < -20.0F && shutterReady) {
                activity.selectGalleryTab(2, 1);
            }
        } else if (mode == 64) {
            if (togetherSwitch && shutterReady) {
                if ((e1.getX() - e2.getX()) < -20.0F) {
                    activity.selectGalleryTab(1, 0);
                } else if ((e1.getX() - e2.getX()) > 20.0F) {
                    activity.selectGalleryTab(1, 2);
                }
            } else if (shutterReady && (e1.getX() - e2.getX()) > 20.0F) {
                activity.selectGalleryTab(1, 2);
            }
        }
    }

    public boolean isCapturing() {
        return false;
    }

    @Override
    public void setSoundEnabled(boolean flag) {
    }

    /**
     * Tells the activity the camera is ready once the preview has started.
     */
    @Override
    public void onPreviewStarted() {
        activity.onCameraReady();
    }

    /**
     * Only the latitude and longitude are passed on to the activity; the location tracker's location
     * looks for together albums nearby.
     */
    @Override
    public void onLocation(final Location location) {
        SysaLinManager.getInstance().getExecutor().execute(new ShareLocationTask(this, this.cameraModule.getLocationTracker()));
        CameraActivity activity = getActivity();
        if (activity != null) {
            activity.startLocationTask(location.getLatitude(), location.getLongitude());
        }
    }

    /** The screen has no GPS indicator; only fixes (onLocation) are used. */
    @Override
    public void onGpsAvailable(final boolean available) {
    }

    @Override
    public void onLocationStopped() {
    }

    @Override
    public void onStickyHeaderChanged(final StickyListHeadersListView l, final View header,
                                      final int itemPosition, final long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(final StickyListHeadersListView l, final View header, final int offset) {
    }

    @Override
    public void onHeaderClick(final StickyListHeadersListView l, final View header, final int itemPosition,
                              final long headerId, final boolean currentlySticky) {
    }

    /** Asks the together service for the user's together albums; LoadAlbumsCallback shows them. */
    void pollTogetherState() {
        SysaLinManager.getInstance().getExecutor().execute(new LoadAlbumsTask(this));
    }

    /**
     * Runs on the shared executor and hops back to the UI thread; the adapter is updated only
     * while the activity exists and is not finishing.
     */
    protected void loadAlbumsInBackground() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                CameraActivity cameraActivity = getActivity();
                if (cameraActivity == null || cameraActivity.isFinishing()) {
                    return;
                }
                cameraActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stickyAdapter.setAlbums(togetherAlbums);
                    }
                });
            }
        });
    }

    final void refreshFocusRequest() {
        final LocationTracker locationTracker = this.cameraModule.getLocationTracker();
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (locationTracker == null) {
                    return;
                }
            }
        });
    }

    /**
     * startSyncAlbumService for the given remote id runs on the shared executor rather than the
     * calling thread.
     */
    public void uploadInBackground(final String remoteId) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                togetherService.startSyncAlbumService(remoteId);
            }
        });
    }

    /**
     * Returns null unless the mode is 32 and a together album is selected.
     */
    public String getTogetherAlbumRemoteId() {
        if (activity.getCurrentMode() == 32) {
            TogetherAlbum album = activity.getTogetherAlbum();
            if (album != null) {
                return album.getRemoteId();
            }
        }
        return null;
    }

    /**
     * 初始化设置面板
     */
    final void setupSettingsPanel() {

        // 更新支持项列表
        this.cameraModule.refreshSettings();

        // cameraModule.refreshSettings has already run, so the lists the setup methods read below
        // match the current camera. The button must be found before setupMeteringTest, which sets
        // its text and color.
        this.meteringButton = (Button) this.rootView.findViewById(R.id.metering_btn);
        this.meteringButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Turning metering on swaps the focus ring for the test panel, and turning it off
                // swaps them back; the new state goes to the module before the button text
                // changes.
                meteringEnabled = !meteringEnabled;
                String label;
                int textColor;
                if (meteringEnabled) {
                    label = "关闭测光调试";
                    textColor = getActivity().getResources().getColor(R.color.white);
                    testMeteringLayout.setVisibility(View.VISIBLE);
                    focusView.setVisibility(View.GONE);
                } else {
                    label = "打开测光调试";
                    textColor = getActivity().getResources().getColor(R.color.white);
                    testMeteringLayout.setVisibility(View.GONE);
                    focusView.setVisibility(View.VISIBLE);
                }
                cameraModule.enableMetering(meteringEnabled);

                meteringButton.setText(label);
                meteringButton.setTextColor(textColor);
            }
        });
        setupMeteringTest();

        // 更多设置
        this.moreSettingsButton = this.rootView.findViewById(R.id.btn_camera_more_settings);
        // The extra settings button (the metering debug tools among them) shows in debug mode.
        if (SysaLinManager.getInstance().getConfig().isDebugMode()) {
            this.moreSettingsButton.setVisibility(View.VISIBLE);
        } else {
            this.moreSettingsButton.setVisibility(View.GONE);
        }
        this.moreSettingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraMoreSettingsLayout.setVisibility(
                        cameraMoreSettingsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // 重置设置按钮
        this.rootView.findViewById(R.id.restore_settings).setOnClickListener(new ResetDefaultsListener(this));
        // Views looked up after the click listeners above are only read when those listeners fire,
        // so they exist by then.
        this.cameraMoreSettingsLayout = this.rootView.findViewById(R.id.camera_more_settings_ll);
        this.settingsTitlesLayout = this.rootView.findViewById(R.id.camera_settings_titles_ll);
        this.settingsTitleText = (TextView) this.rootView.findViewById(R.id.camera_settings_titles_tv);
        this.settingsValueText = (TextView) this.rootView.findViewById(R.id.camera_settings_value_tv);

        // Each setup call appends its row to settingRows; the nine parameters are wired in this
        // fixed order.
        this.setupWhiteBalance();
        this.setupFocusMode();
        this.setupColorEffect();
        this.setupSceneMode();
        this.setupExposure();
        this.setupIso();
        this.setupContrast();
        this.setupSharpness();
        this.setupSaturation();
    }

    /**
     * Shows the module's metering point in the two test fields.
     */
    @Override
    public void setMeteringPoint(final int x, final int y) {
        meteringXInput.setText("" + x);
        meteringYInput.setText("" + y);
    }

    /**
     * When metering is supported, the OK button parses X and Y and sends them to onPreviewTap with
     * a null view. Otherwise the button is disabled and grayed, the panel is hidden and
     * meteringEnabled is forced to false.
     */
    private void setupMeteringTest() {
        testMeteringLayout = this.rootView.findViewById(R.id.test_metering);
        if (cameraModule.supportsMetering()) {
            meteringButton.setEnabled(true);
            meteringButton.setText("打开测光调试");
            meteringButton.setTextColor(getActivity().getResources().getColor(R.color.white));
            meteringXInput = (EditText) rootView.findViewById(R.id.test_metering_x);
            meteringYInput = (EditText) rootView.findViewById(R.id.test_metering_y);

            rootView.findViewById(R.id.test_metering_ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // Integer.valueOf throws NumberFormatException on empty or non-numeric
                        // text; the catch below prints it and no tap is sent.
                        final int x = Integer.valueOf(meteringXInput.getText().toString());
                        final int y = Integer.valueOf(meteringYInput.getText().toString());
                        cameraModule.onPreviewTap(null, x, y);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            meteringButton.setEnabled(false);
            meteringEnabled = false;
            meteringButton.setText("不支持测光调试");
            meteringButton.setTextColor(getActivity().getResources().getColor(R.color.gray));
            testMeteringLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the row, then reads the supported values. With values, the bar covers index 0 to
     * size − 1 and starts at the current value's index; a single value grays the text and disables
     * the bar; no values show the empty label and disable the bar.
     */
    private void setupWhiteBalance() {
        this.whiteBalanceRow = rootView.findViewById(R.id.white_balance_ll);
        this.settingRows.add(this.whiteBalanceRow);

        this.whiteBalanceValueText = (TextView) rootView.findViewById(R.id.white_balance_values_tv);
        this.whiteBalanceSeekBar = (SeekBar) rootView.findViewById(R.id.white_balance_sb);
        this.whiteBalanceValues = cameraModule.getWhiteBalanceValues();

        if (this.whiteBalanceValues != null && this.whiteBalanceValues.size() > 0) {
            this.whiteBalanceSeekBar.setEnabled(true);
            this.whiteBalanceValueText.setTextColor(getActivity().getResources().getColor(R.color.white));

            String valueName = cameraModule.getWhiteBalance();
            if (!TextUtils.isEmpty(valueName)) {
                // indexOf returns −1 when the current value is not in the list, and ProgressBar
                // clamps a negative progress to 0.
                this.whiteBalanceSeekBar.setProgress(this.whiteBalanceValues.indexOf(valueName));
                this.whiteBalanceValueText.setText("\u767d\u5e73\u8861(" +
                        valueName + ")");
            }

            // Max is size − 1 so each bar position is a list index; five modes give positions 0 to
            // 4.
            this.whiteBalanceSeekBar.setMax(this.whiteBalanceValues.size() - 1);
            if (this.whiteBalanceValues.size() == 1) {
                this.whiteBalanceValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                this.whiteBalanceSeekBar.setEnabled(false);
            }
            // WhiteBalanceSeekListener is attached after the initial progress is set, so restoring
            // the current value does not reach it.
            this.whiteBalanceSeekBar.setOnSeekBarChangeListener(new WhiteBalanceSeekListener(this));
        } else {
            this.whiteBalanceValueText.setText("\u767d\u5e73\u8861(\u65e0)");
            this.whiteBalanceValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            this.whiteBalanceSeekBar.setEnabled(false);
        }
    }

    /**
     * Follows the same pattern as setupWhiteBalance for focus modes, but sets max before progress.
     */
    private void setupFocusMode() {
        this.focusModeRow = rootView.findViewById(R.id.focus_mode_ll);
        this.settingRows.add(this.focusModeRow);

        this.focusModeValueText = (TextView) rootView.findViewById(R.id.focus_mode_values_tv);
        this.focusModeSeekBar = (SeekBar) rootView.findViewById(R.id.focus_mode_sb);
        this.focusModeValues = cameraModule.getFocusModeValues();
        if (this.focusModeValues != null && this.focusModeValues.size() > 0) {
            this.focusModeSeekBar.setEnabled(true);
            this.focusModeValueText.setTextColor(getActivity().getResources().getColor(R.color.white));

            this.focusModeSeekBar.setMax(this.focusModeValues.size() - 1);
            String valueName = cameraModule.getFocusMode();
            if (!TextUtils.isEmpty(valueName)) {
                this.focusModeSeekBar.setProgress(this.focusModeValues.indexOf(valueName));
                this.focusModeValueText.setText("\u7126\u70b9\u6a21\u5f0f(" +
                        valueName + ")");
            }

            if (this.focusModeValues.size() == 1) {
                this.focusModeValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                this.focusModeSeekBar.setEnabled(false);
            }

            this.focusModeSeekBar.setOnSeekBarChangeListener(new FocusModeSeekListener(this));

        } else {
            this.focusModeValueText.setText("\u7126\u70b9\u6a21\u5f0f(\u65e0)");
            this.focusModeValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            this.focusModeSeekBar.setEnabled(false);
        }
    }

    /**
     * Follows the same pattern for color effects, with its own label text.
     */
    private void setupColorEffect() {
        this.colorEffectRow = rootView.findViewById(R.id.color_effect_ll);
        this.settingRows.add(this.colorEffectRow);

        this.colorEffectValueText = (TextView) rootView.findViewById(R.id.color_effect_values_tv);
        this.colorEffectSeekBar = (SeekBar) rootView.findViewById(R.id.color_effect_sb);
        this.colorEffectValues = cameraModule.getColorEffectValues();

        if (this.colorEffectValues != null && this.colorEffectValues.size() > 0) {
            this.colorEffectValueText.setTextColor(getActivity().getResources().getColor(R.color.white));
            this.colorEffectSeekBar.setEnabled(true);
            this.colorEffectSeekBar.setMax(this.colorEffectValues.size() - 1);
            String valueName = cameraModule.getColorEffect();
            if (!TextUtils.isEmpty(valueName)) {
                this.colorEffectSeekBar.setProgress(this.colorEffectValues.indexOf(valueName));
                this.colorEffectValueText.setText("\u989c\u8272\u503c(" +
                        valueName + ")");
            }

            if (this.colorEffectValues.size() == 1) {
                this.colorEffectValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                this.colorEffectSeekBar.setEnabled(false);
            }

            this.colorEffectSeekBar.setOnSeekBarChangeListener(new ColorEffectSeekListener(this));
        } else {
            this.colorEffectValueText.setText("\u989c\u8272\u503c(\u65e0)");
            this.colorEffectValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            this.colorEffectSeekBar.setEnabled(false);
        }
    }

    /**
     * Follows the same pattern for scene modes; the bar is disabled when the camera reports one
     * mode or none.
     */
    private void setupSceneMode() {

        this.sceneModeRow = rootView.findViewById(R.id.scene_mode_ll);
        this.settingRows.add(this.sceneModeRow);

        this.sceneModeValueText = (TextView) rootView.findViewById(R.id.scene_mode_values_tv);
        this.sceneModeSeekBar = (SeekBar) rootView.findViewById(R.id.scene_mode_sb);
        this.sceneModeValues = cameraModule.getSceneModeValues();
        if (this.sceneModeValues != null && this.sceneModeValues.size() > 0) {
            this.sceneModeSeekBar.setEnabled(true);
            this.sceneModeValueText.setTextColor(getActivity().getResources().getColor(R.color.white));

            this.sceneModeSeekBar.setMax(this.sceneModeValues.size() - 1);
            String valueName = cameraModule.getSceneMode();
            if (!TextUtils.isEmpty(valueName)) {
                this.sceneModeSeekBar.setProgress(this.sceneModeValues.indexOf(valueName));
                this.sceneModeValueText.setText("\u573a\u666f\u6a21\u5f0f(" +
                        valueName + ")");
            }

            if (this.sceneModeValues.size() == 1) {
                this.sceneModeValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                this.sceneModeSeekBar.setEnabled(false);
            }

            this.sceneModeSeekBar.setOnSeekBarChangeListener(new SceneModeSeekListener(this));
        } else {
            this.sceneModeValueText.setText("\u573a\u666f\u6a21\u5f0f(\u65e0)");
            this.sceneModeValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            this.sceneModeSeekBar.setEnabled(false);
        }
    }

    /**
     * The exposure list is built from the module's min and max, so it is never null; when max is
     * below min the list stays empty and the empty label is shown.
     */
    private void setupExposure() {
        this.exposureRow = rootView.findViewById(R.id.exposure_compensation_ll);
        this.settingRows.add(this.exposureRow);

        this.exposureValueText = (TextView) rootView.findViewById(R.id.exposure_compensation_values_tv);
        this.exposureSeekBar = (SeekBar) rootView.findViewById(R.id.exposure_compensation_sb);

        int maxValue = cameraModule.getMaxExposure();
        int minValue = cameraModule.getMinExposure();
        this.exposureValues = new ArrayList<Integer>();
        for (int i = minValue; i <= maxValue; i++) {
            this.exposureValues.add(i);
        }
        if (this.exposureValues != null && this.exposureValues.size() > 0) {
            this.exposureValueText.setTextColor(getActivity().getResources().getColor(R.color.white));
            this.exposureSeekBar.setEnabled(true);
            this.exposureSeekBar.setMax(this.exposureValues.size() - 1);
            int value = cameraModule.getExposure();
            // indexOf boxes the int and finds it by equality; a current value of 0 in a range of
            // −3 to 3 is at index 3.
            this.exposureSeekBar.setProgress(this.exposureValues.indexOf(value));
            this.exposureValueText.setText("\u66dd\u5149\u503c(" +
                    value + ")");

            if (this.exposureValues.size() == 1) {
                this.exposureValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                this.exposureSeekBar.setEnabled(false);
            }

            this.exposureSeekBar.setOnSeekBarChangeListener(new ExposureSeekListener(this));
        } else {
            this.exposureValueText.setText("\u66dd\u5149\u503c(\u65e0)");
            this.exposureValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            this.exposureSeekBar.setEnabled(false);
        }
    }

    private void setupIso() {

        this.isoRow = rootView.findViewById(R.id.iso_ll);
        this.settingRows.add(this.isoRow);

        this.isoValueText = (TextView) rootView.findViewById(R.id.iso_values_tv);
        this.isoSeekBar = (SeekBar) rootView.findViewById(R.id.iso_sb);

        // ISO uses the raw parameter key iso-values for the list and iso for the current value; a
        // null or empty list shows the empty label.
        this.isoValues = cameraModule.getSupportedValues("iso-values");
        if (this.isoValues != null && this.isoValues.size() > 0) {
            this.isoSeekBar.setEnabled(true);
            this.isoValueText.setTextColor(getActivity().getResources().getColor(R.color.white));

            this.isoSeekBar.setMax(this.isoValues.size() - 1);
            String valueName = cameraModule.getParamValue("iso");
            if (!TextUtils.isEmpty(valueName)) {
                this.isoSeekBar.setProgress(this.isoValues.indexOf(valueName));
                this.isoValueText.setText("ISO(" +
                        valueName + ")");
            }

            if (this.isoValues.size() == 1) {
                this.isoValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                this.isoSeekBar.setEnabled(false);
            }

            this.isoSeekBar.setOnSeekBarChangeListener(new IsoSeekListener(this));
        } else {
            this.isoValueText.setText("ISO(\u65e0)");
            this.isoValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            this.isoSeekBar.setEnabled(false);
        }
    }

    private void setupContrast() {

        this.contrastRow = this.rootView.findViewById(R.id.contrast_ll);
        this.settingRows.add(this.contrastRow);

        this.contrastValueText = (TextView) this.rootView.findViewById(R.id.contrast_values_tv);
        this.contrastSeekBar = (SeekBar) this.rootView.findViewById(R.id.contrast_sb);
        this.contrastValues = cameraModule.getSupportedValues("contrast-values");

        // 不支持取值列表时，按最大值、最小值和步长生成
        if (this.contrastValues == null || this.contrastValues.size() == 0) {
            int maxValue = cameraModule.getMaxValue("max-contrast");
            int minValue = cameraModule.getMinValue("min-contrast");
            int interval = cameraModule.getStepValue("contrast-step");
            this.contrastValues = new ArrayList<String>();
            if (maxValue > minValue) {
                for (int i = minValue; i <= maxValue; i += interval) {
                    this.contrastValues.add(Integer.toString(i));
                }
            }
        }

        if (this.contrastValues != null && this.contrastValues.size() > 0) {
            this.contrastSeekBar.setEnabled(true);
            this.contrastValueText.setTextColor(getActivity().getResources().getColor(R.color.white));

            this.contrastSeekBar.setMax(this.contrastValues.size() - 1);
            String currentValue = cameraModule.getParamValue("contrast");
            // The current value is looked up by string, so it must match the generated or reported
            // form exactly to select its position.
            this.contrastSeekBar.setProgress(this.contrastValues.indexOf(currentValue));
            this.contrastValueText.setText("\u5bf9\u6bd4\u5ea6(" +
                    currentValue + ")");

            if (this.contrastValues.size() == 1) {
                this.contrastValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                this.contrastSeekBar.setEnabled(false);
            }

            this.contrastSeekBar.setOnSeekBarChangeListener(new ContrastSeekListener(this));
        } else {
            this.contrastValueText.setText("\u5bf9\u6bd4\u5ea6(\u65e0)");
            this.contrastValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            this.contrastSeekBar.setEnabled(false);
        }
    }

    /**
     * Follows the contrast pattern for sharpness, including the fallback range from max, min and
     * step.
     */
    private void setupSharpness() {
        this.sharpnessRow = this.rootView.findViewById(R.id.sharpness_ll);
        this.settingRows.add(this.sharpnessRow);

        this.sharpnessValueText = (TextView) this.rootView.findViewById(R.id.sharpness_values_tv);
        this.sharpnessSeekBar = (SeekBar) this.rootView.findViewById(R.id.sharpness_sb);
        this.sharpnessValues = cameraModule.getSupportedValues("sharpness-values");
        if (this.sharpnessValues == null || this.sharpnessValues.size() == 0) {
            int maxValue = cameraModule.getMaxValue("max-sharpness");
            int minValue = cameraModule.getMinValue("min-sharpness");
            int interval = cameraModule.getStepValue("sharpness-step");
            this.sharpnessValues = new ArrayList<String>();
            if (maxValue > minValue) {
                for (int i = minValue; i <= maxValue; i += interval) {
                    this.sharpnessValues.add(Integer.toString(i));
                }
            }
        }
        if (this.sharpnessValues != null && this.sharpnessValues.size() > 0) {
            this.sharpnessSeekBar.setEnabled(true);
            this.sharpnessValueText.setTextColor(getActivity().getResources().getColor(R.color.white));

            this.sharpnessSeekBar.setMax(this.sharpnessValues.size() - 1);
            String currentValue = cameraModule.getParamValue("sharpness");
            this.sharpnessSeekBar.setProgress(this.sharpnessValues.indexOf(currentValue));
            this.sharpnessValueText.setText("\u6e05\u6670\u5ea6(" +
                    currentValue + ")");

            if (this.sharpnessValues.size() == 1) {
                this.sharpnessValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                this.sharpnessSeekBar.setEnabled(false);
            }

            this.sharpnessSeekBar.setOnSeekBarChangeListener(new SharpnessSeekListener(this));
        } else {
            this.sharpnessValueText.setText("\u6e05\u6670\u5ea6(\u65e0)");
            this.sharpnessValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            this.sharpnessSeekBar.setEnabled(false);
        }
    }

    /**
     * Follows the contrast pattern for saturation, but attaches an inline listener instead of a
     * separate listener class.
     */
    private void setupSaturation() {
        this.saturationRow = this.rootView.findViewById(R.id.saturation_ll);
        this.settingRows.add(this.saturationRow);

        this.saturationValueText = (TextView) this.rootView.findViewById(R.id.saturation_values_tv);
        this.saturationSeekBar = (SeekBar) this.rootView.findViewById(R.id.saturation_sb);
        this.saturationValues = cameraModule.getSupportedValues("saturation-values");

        if (this.saturationValues == null || this.saturationValues.size() == 0) {
            int maxValue = cameraModule.getMaxValue("max-saturation");
            int minValue = cameraModule.getMinValue("min-saturation");
            int interval = cameraModule.getStepValue("saturation-step");
            this.saturationValues = new ArrayList<String>();
            if (maxValue > minValue) {
                for (int i = minValue; i <= maxValue; i += interval) {
                    this.saturationValues.add(Integer.toString(i));
                }
            }
        }
        if (this.saturationValues != null && this.saturationValues.size() > 0) {
            this.saturationSeekBar.setEnabled(true);
            this.saturationValueText.setTextColor(getActivity().getResources().getColor(R.color.white));

            this.saturationSeekBar.setMax(this.saturationValues.size() - 1);
            String currentValue = cameraModule.getParamValue("saturation");
            this.saturationSeekBar.setProgress(this.saturationValues.indexOf(currentValue));
            this.saturationValueText.setText("\u9971\u548c\u5ea6(" +
                    currentValue + ")");

            if (this.saturationValues.size() == 1) {
                this.saturationValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                this.saturationSeekBar.setEnabled(false);
            }

            // Attached after the initial setProgress, so restoring the current value does not
            // write it back; from then on every progress change, by the user or by code, updates
            // the text and the saturation parameter.
            this.saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar bar, final int value, final boolean change) {
                    // value is the bar position and indexes saturationValues directly, which holds
                    // because max is size − 1.
                    String valueName = saturationValues.get(value);
                    saturationValueText.setText("\u9971\u548c\u5ea6(" +
                            valueName + ")");
                    cameraModule.setParamValue("saturation", valueName);
                }

                @Override
                public void onStartTrackingTouch(final SeekBar barTrackingStart) {
                }

                @Override
                public void onStopTrackingTouch(final SeekBar barTrackingStop) {
                }
            });
        } else {
            this.saturationValueText.setText("\u9971\u548c\u5ea6(\u65e0)");
            this.saturationValueText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            this.saturationSeekBar.setEnabled(false);
        }
    }

    // 隐藏其他设置项，显示当前选中的设置项
    void showSettingDetail(final View selectedSettingsRow) {
        // Rows are compared by identity, so the selected row must be the same View object that was
        // registered in settingRows; the others turn INVISIBLE and keep their layout space.
        this.settingsTitlesLayout.setVisibility(View.VISIBLE);
        for (final View row : this.settingRows) {
            if (row != selectedSettingsRow) {
                row.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 隐藏参数界面，显示所有选项界面
    void hideSettingDetail(final View selectedSettingsRow) {
        // Shows every registered row again whatever row is passed in, and hides the title bar.
        this.settingsTitlesLayout.setVisibility(View.INVISIBLE);
        for (final View row : this.settingRows) {
            row.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the end of the locale's language code, so ja matches.
     */
    private boolean isJapaneseLocale() {
        final Locale locale = this.activity.getResources().getConfiguration().locale;
        final String language = locale.getLanguage();
        return language.endsWith("ja");
    }

    /**
     * Three cases: a held pop-up slides in or out; a pop-up found in the hierarchy is only
     * remembered, with no slide on that tap; an absent one is inflated and slides in after its
     * first layout, because toggleSlide needs getHeight, which is 0 before layout.
     */
    final void toggleAlbumPopup() {
        if (this.albumPopup == null) {
            View parent = this.rootView.findViewById(R.id.my_album_popup);
            if (parent == null) {
                createAlbumPopup();
                // 首次布局完成后再执行滑入动画
                this.albumPopupLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so the slide-in runs once per creation and
                        // not on every later layout.
                        albumPopup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        toggleSlide(albumPopup);
                    }
                };
                this.albumPopup.getViewTreeObserver().addOnGlobalLayoutListener(
                        this.albumPopupLayoutListener);
            } else {
                this.albumPopup = parent;
            }
        } else {
            toggleSlide(this.albumPopup);
        }
    }

    /**
     * Same three cases as toggleAlbumPopup for the family pop-up; the unread badge is refreshed on
     * every tap, once the badge view is known.
     */
    final void toggleFamilyPopup() {
        if (this.familyPopup == null) {
            View parent = this.rootView.findViewById(R.id.family_mode_popup);
            if (parent == null) {
                createFamilyPopup();
                // 首次布局完成后再执行滑入动画
                this.familyPopupLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        familyPopup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        toggleSlide(familyPopup);
                    }
                };
                this.familyPopup.getViewTreeObserver().addOnGlobalLayoutListener(this.familyPopupLayoutListener);
            } else {
                this.familyPopup = parent;
                // A pop-up already in the hierarchy also needs its badge view looked up, since
                // createFamilyPopup did not run.
                this.familyUnreadCount = (TextView) familyPopup.findViewById(R.id.FamilyUnReadCount);
            }
        } else {
            toggleSlide(this.familyPopup);
        }
        setFamilyUnreadCount(UnreadCountManager.getInstance().getFamilyUnreadCount());
    }

    /**
     * Cancels any earlier reveal, then acts by target mode: 16 from 32 shows albumGroup with a
     * growing circular reveal; 32 shrinks it and hides it when the animation ends, or at once
     * below Lollipop; 64 from 32 grows like 16. From 16 or 64 the icon swaps and the other pop-up
     * is hidden; any other target hides albumGroup.
     */
    private void updateModeTransition(final int lastMode, final int mode) {
        if (this.circularAnimator != null && (this.circularAnimator.isRunning()
                || !this.circularAnimator.isStarted())) {
            this.circularAnimator.cancel();
            this.circularAnimator = null;
        }

        switch (mode) {
            case 16:
                if (32 == lastMode) {
                    albumModeIcon.setImageResource(R.drawable.mode_photo);
                    this.albumGroup.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // A 120 × 80 group reveals from its centre at (60, 40), with the radius
                        // growing from 0 to 40.
                        int cameraModeGroupX = this.albumGroup.getWidth();
                        int cameraModeGroupY = this.albumGroup.getHeight();
                        this.circularAnimator = ViewAnimationUtils.createCircularReveal(
                                this.albumGroup,
                                cameraModeGroupX / 2,
                                cameraModeGroupY / 2,
                                0.0F,
                                cameraModeGroupY / 2);
                        this.circularAnimator.start();
                    }
                    break;
                }
                if (64 == lastMode) {
                    if (this.familyPopup != null) {
                        this.familyPopup.setVisibility(View.GONE);
                    }
                    albumModeIcon.setImageResource(R.drawable.mode_photo);
                    break;
                }
                albumModeIcon.setImageResource(R.drawable.mode_photo);
                break;
            case 32:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final int cameraModeGroupX = this.albumGroup.getWidth();
                    final int cameraModeGroupY = this.albumGroup.getHeight();
                    this.circularAnimator = ViewAnimationUtils.createCircularReveal(
                            this.albumGroup,
                            cameraModeGroupX / 2,
                            cameraModeGroupY / 2,
                            cameraModeGroupY / 2,
                            0.0F);
                    // Hidden only when the shrink ends, so the animation stays visible;
                    // Animator.cancel also triggers onAnimationEnd, so a later transition that
                    // cancels it hides albumGroup before setting its own visibility.
                    this.circularAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            albumGroup.setVisibility(View.GONE);
                        }
                    });
                    this.circularAnimator.start();
                    break;
                }
                this.albumGroup.setVisibility(View.GONE);
                break;
            case 64:
                if (32 == lastMode) {
                    albumModeIcon.setImageResource(R.drawable.mode_family);
                    this.albumGroup.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        int cameraModeGroupX = this.albumGroup.getWidth();
                        int cameraModeGroupY = this.albumGroup.getHeight();
                        this.circularAnimator = ViewAnimationUtils.createCircularReveal(
                                this.albumGroup,
                                cameraModeGroupX / 2,
                                cameraModeGroupY / 2,
                                0.0F,
                                cameraModeGroupY / 2);
                        this.circularAnimator.start();
                    }
                    break;
                }
                // From any previous mode other than 16, 17 or 32, only the icon changes.
                if (16 != lastMode && 17 != lastMode) {
                    albumModeIcon.setImageResource(R.drawable.mode_family);
                    break;
                }
                if (this.albumPopup != null) {
                    this.albumPopup.setVisibility(View.GONE);
                }
                albumModeIcon.setImageResource(R.drawable.mode_family);
                break;
            default:
                this.albumGroup.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Inflating the stub replaces it in the hierarchy, so toggleFamilyPopup calls this only after
     * finding no family_mode_popup. The pop-up starts INVISIBLE, and its adapter gets the current
     * family album and the full list.
     */
    private void createFamilyPopup() {
        ((ViewStub) this.rootView.findViewById(R.id.stub_family_mode_popup)).inflate();

        this.familyPopup = this.rootView.findViewById(R.id.family_mode_popup);
        this.familyPopup.setVisibility(View.INVISIBLE);

        ImageView familyPopupClose = (ImageView) this.familyPopup.findViewById(R.id.family_popup_close);
        familyPopupClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View clickView) {
                // Close reuses albumGroup's click handler, which in mode 64 slides this pop-up
                // out.
                if (familyPopup.getVisibility() == View.VISIBLE) {
                    albumGroup.performClick();
                }
            }
        });

        FamilyAlbum currentAlbum = this.getActivity().getFamilyAlbum();
        FamilyAlbumService familyAlbumService =
                (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        List<FamilyAlbum> albums = familyAlbumService.listAlbums();

        this.manageFamilyAlbumGroup = (ViewGroup) this.familyPopup.findViewById(R.id.group_manage_family_album);
        this.manageFamilyAlbumGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the pop-up at once, without sliding, before opening the album manager.
                familyPopup.setVisibility(View.INVISIBLE);
                activity.gotoFamilyAlbumManager();
            }
        });
        this.familyHomeGroup = (ViewGroup) this.familyPopup.findViewById(R.id.group_family_homepage);
        this.newFamilyAlbumGroup = (ViewGroup) this.familyPopup.findViewById(R.id.group_family_new_album);
        this.scanFamilyAlbumGroup = (ViewGroup) this.familyPopup.findViewById(R.id.group_family_scan_album);
        this.familyUnreadCount = (TextView) this.familyPopup.findViewById(R.id.FamilyUnReadCount);

        this.familyHomeGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutView(familyPopup);
            }
        });
        this.newFamilyAlbumGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewFamilyAlbumDialog();
            }
        });
        this.scanFamilyAlbumGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                familyPopup.setVisibility(View.INVISIBLE);
            }
        });

        ListView familyPopupList = (ListView) this.familyPopup.findViewById(R.id.family_popup_list);
        this.familyAlbumAdapter = new AlbumAdapter(currentAlbum, albums, new AlbumSelectListener() {

            @Override
            public void onAlbumSelected(FamilyAlbum album) {
                // Picking an album goes through onFamilyAlbumSelected with that album's id.
                onFamilyAlbumSelected(album.getId());
            }
        }, getActivity());
        familyPopupList.setAdapter(this.familyAlbumAdapter);
    }

    /**
     * 设置家庭入口显示的未读消息总数，最多显示99
     *
     * @param unreadCount 未读消息数
     */
    public void setFamilyUnreadCount(int unreadCount) {
        // An unread count of 150 shows 99, 7 shows 7, and 0 hides the badge; any non-zero count
        // shows it.
        if (familyUnreadCount != null) {
            familyUnreadCount.setText((unreadCount > 99 ? 99 : unreadCount) + "");
            if (unreadCount == 0) {
                familyUnreadCount.setVisibility(View.GONE);
            } else {
                familyUnreadCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A hidden view is made VISIBLE and slides up from its own height to 0 with deceleration; a
     * visible one slides down by its height with acceleration and turns INVISIBLE at the end. A
     * 600-pixel pop-up animates translationY from 600 to 0 on the way in.
     */
    private void toggleSlide(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            final ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "translationY",
                    view.getHeight(), 0.0F);
            fadeInAnimator.setInterpolator(new DecelerateInterpolator());
            fadeInAnimator.start();
        } else {
            final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view, "translationY", 0.0F,
                    view.getHeight());
            fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
            fadeOutAnimator.start();
        }
    }

    /**
     * Runs only the slide-out half of toggleSlide, and does nothing unless the view is VISIBLE.
     */
    private void slideOutView(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view, "translationY", 0.0F,
                    view.getHeight());
            fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
            fadeOutAnimator.start();
        }
    }

    /**
     * 创建切换普通相册popup
     */
    private void createAlbumPopup() {
        ((ViewStub) this.rootView.findViewById(R.id.stub_my_album_popup)).inflate();

        // The default row is marked when the activity has no album selected; choosing any album
        // looks it up by primary key and sets it on the activity before the title and thumbnail
        // update, because updateThumbnail reads the activity's album.
        this.albumPopup = this.rootView.findViewById(R.id.my_album_popup);
        this.defaultAlbumGroup = (ViewGroup) this.albumPopup.findViewById(R.id.group_default_album);
        this.albumDefaultCheck = (CheckBox) this.albumPopup.findViewById(R.id.album_popup_check_default);
        this.albumNameText = (TextView) this.albumPopup.findViewById(R.id.album_name);

        // 当前没有选中相册时，默认相册选中
        if (this.getActivity().getAlbum() == null) {
            this.albumDefaultCheck.setChecked(true);
            this.albumNameText.setSelected(true);
        } else {
            this.albumDefaultCheck.setChecked(false);
            this.albumNameText.setSelected(false);
        }
        // 默认相册点击事件
        OnClickListener defaultClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                albumDefaultCheck.setChecked(true);
                albumNameText.setSelected(true);
                activity.setAlbum(null);
                updateAlbumTitle();
                updateThumbnail();
                slideOutView(albumPopup);
            }
        };
        this.albumDefaultCheck.setOnClickListener(defaultClick);
        this.defaultAlbumGroup.setOnClickListener(defaultClick);
        // 默认隐藏该View
        this.albumPopup.setVisibility(View.INVISIBLE);

        ImageView albumPopupClose = (ImageView) this.albumPopup.findViewById(R.id.album_popup_close);
        albumPopupClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View clickView) {
                if (albumPopup.getVisibility() == View.VISIBLE) {
                    albumGroup.performClick();
                }
            }
        });

        ListView albumPopupList = (ListView) this.albumPopup.findViewById(R.id.album_popup_list);

        UserDataService userDataService =
                (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");

        try {
            List<Album> albums = userDataService.getAllLiveAlbums();
            ArrayList<Album> albumList = new ArrayList<Album>(albums.size());
            for (int i = 0; i < albums.size(); i++) {
                albumList.add(albums.get(i));
            }
            Album currentAlbum = this.getActivity().getAlbum();
            // Both callbacks run the same selection steps; the pop-up is hidden at once rather
            // than slid out.
            this.albumPopupAdapter = new AlbumPopupAdapter(
                    currentAlbum, albumList, new AlbumPopupAdapter.OnAlbumSelectListener() {

                @Override
                public void onFamilyAlbumSelect(String albumId) {
                    selectAlbum(albumId);
                }

                @Override
                public void onFamilyAlbumChosen(String albumId) {
                    selectAlbum(albumId);
                }

                private void selectAlbum(String albumId) {
                    UserDataService userDataService =
                            (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
                    try {
                        activity.setAlbum(userDataService.getAlbumByPrimaryKey(albumId));
                    } catch (NotInitializedException e) {
                        e.printStackTrace();
                    }
                    updateAlbumTitle();
                    updateThumbnail();
                    albumPopup.setVisibility(View.INVISIBLE);
                }
            });
            albumPopupList.setAdapter(this.albumPopupAdapter);
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }

        this.cameraNewAlbumText = (TextView) this.albumPopup.findViewById(R.id.camera_new_album);
        this.cameraNewAlbumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View clickView) {
                showNewAlbumDialog();
            }
        });
    }

    /**
     * Mode 64 shows the family album title, or nothing without one; mode 16 shows the album title,
     * or the camera_photos string. Other modes, 17 and 32 included, leave the text as it was.
     */
    final void updateAlbumTitle() {
        int currentMode = getActivity().getCurrentMode();
        if (currentMode == 64) {
            FamilyAlbum album = getActivity().getFamilyAlbum();
            if (album != null) {
                this.albumTitleText.setText(album.getTitle());
            } else {
                this.albumTitleText.setText("");
            }
        } else if (currentMode == 16) {
            Album album = getActivity().getAlbum();
            if (album != null) {
                this.albumTitleText.setText(album.getTitle());
            } else {
                this.albumTitleText.setText(R.string.camera_photos);
            }
        }
    }

    /**
     * 显示创建新家庭相册dialog
     */
    final void showNewFamilyAlbumDialog() {

        // Re-enables OK after an earlier submit. The first call inflates and wires the dialog;
        // later calls only reveal it. Either way the input is cleared and focused, the keyboard is
        // requested after 300 ms, and the family pop-up slides away.
        final Activity activity = this.getActivity();
        if (newFamilyOkButton != null) {
            newFamilyOkButton.setEnabled(true);
        }

        this.newFamilyAlbumDialog = (ViewGroup) activity
                .findViewById(R.id.dlg_new_family_album);
        if (this.newFamilyAlbumDialog == null) {
            ((ViewStub) this.getActivity().findViewById(
                    R.id.stub_new_family_album)).inflate();

            this.newFamilyAlbumDialog = (ViewGroup) activity
                    .findViewById(R.id.dlg_new_family_album);

            ((Button) newFamilyAlbumDialog.findViewById(R.id.buttonCancel))
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            newFamilyAlbumDialog.setVisibility(View.INVISIBLE);
                            hideKeyboard(newFamilyAlbumNameInput);
                            if (!familyAlbumAdapter.isEmpty()) {
                                familyPopup.setVisibility(View.VISIBLE);
                            }
                        }
                    });

            this.newFamilyOkButton = (Button) newFamilyAlbumDialog
                    .findViewById(R.id.buttonOK);
            this.newFamilyAlbumNameInput = (EditText) newFamilyAlbumDialog
                    .findViewById(R.id.editText1);
            this.newFamilyOkButton
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // OK disables itself, so further taps do nothing until
                            // showNewFamilyAlbumDialog runs again and re-enables it.
                            v.setEnabled(false);
                            String title = newFamilyAlbumNameInput.getText().toString();
                            FamilyAlbumService familyAlbumService =
                                    (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
                            FamilyAlbum album = new FamilyAlbum();
                            album.setTitle(title);
                            // The album is created on the UI thread, and the result becomes both
                            // the adapter's current album and the activity's family album.
                            FamilyAlbum createdAlbum = familyAlbumService.createAlbum(album);
                            hideKeyboard(newFamilyAlbumNameInput);
                            List<FamilyAlbum> albums = familyAlbumService.listAlbums();
                            familyAlbumAdapter.updateAlbums(createdAlbum, albums);
                            getActivity().setFamilyAlbum(createdAlbum);
                            updateAlbumTitle();
                            updateThumbnail();
                            newFamilyAlbumDialog.setVisibility(View.INVISIBLE);
                            newFamilyAlbumNameInput.setText("");
                        }
                    });
            newFamilyAlbumDialog.setVisibility(View.VISIBLE);
        } else {
            this.newFamilyAlbumDialog.setVisibility(View.VISIBLE);
        }

        // 打开窗口后延时弹出键盘
        final EditText input = (EditText) newFamilyAlbumDialog
                .findViewById(R.id.editText1);
        input.requestFocus();
        input.setText("");
        SysaLinManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) input.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);

        slideOutView(this.familyPopup);
    }

    /**
     * 显示创建新普通相册dialog
     */
    final void showNewAlbumDialog() {

        // Like the family dialog, the first call inflates and wires the dialog, later calls reveal
        // it, and OK is re-enabled on entry.
        final Activity activity = this.getActivity();
        this.newAlbumDialog = (ViewGroup) activity
                .findViewById(R.id.dlg_new_album);
        if (newAlbumOkButton != null) {
            newAlbumOkButton.setEnabled(true);
        }

        if (this.newAlbumDialog == null) {
            ((ViewStub) this.getActivity().findViewById(
                    R.id.stub_new_album)).inflate();

            this.newAlbumDialog = (ViewGroup) activity
                    .findViewById(R.id.dlg_new_album);

            ((Button) newAlbumDialog.findViewById(R.id.buttonCancel))
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            newAlbumDialog.setVisibility(View.INVISIBLE);
                            hideKeyboard(newAlbumNameInput);
                            albumPopup.setVisibility(View.VISIBLE);
                        }
                    });

            this.newAlbumOkButton = (Button) newAlbumDialog
                    .findViewById(R.id.buttonOK);
            this.newAlbumNameInput = (EditText) newAlbumDialog
                    .findViewById(R.id.editText1);
            this.newAlbumOkButton
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View arg0) {
                            arg0.setEnabled(false);
                            final UserDataService userDataService =
                                    (UserDataService) SysaLinManager.getInstance()
                                            .getService("CAMERA_USER_DATA_SERVICE");

                            final String title = newAlbumNameInput.getText()
                                    .toString();
                            // Made at the server as the other album screens make theirs, on the
                            // sync manager's upload executor, so it goes ahead of the photos shot
                            // into it; onSuccess comes on the main thread with the local album.
                            ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE"))
                                    .getUploadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The album is created with the typed title and
                                        // TYPE_CUSTOM; only onSuccess updates the pop-up, title
                                        // and thumbnail and closes the dialog, while onError and
                                        // onCancel change nothing, so OK stays disabled until the
                                        // dialog is opened again.
                                        storageService.fetchAlbums(title, AlbumType.TYPE_CUSTOM, new StorageResultCallback<Album>() {
                                            @Override
                                            public void onSuccess(Album album) {
                                                try {
                                                    List<Album> albums = userDataService.getAllLiveAlbums();

                                                    final ArrayList<Album> albumList = new ArrayList<Album>(albums.size());
                                                    for (int i = 0; i < albums.size(); i++) {
                                                        albumList.add(albums.get(i));
                                                    }

                                                    // The new album becomes the adapter's current entry
                                                    // and the activity's album before title and
                                                    // thumbnail refresh, because updateThumbnail reads
                                                    // the activity's album.
                                                    albumPopupAdapter.updateAlbums(album, albumList);
                                                    getActivity().setAlbum(album);
                                                    updateAlbumTitle();
                                                    updateThumbnail();
                                                    hideKeyboard(newAlbumNameInput);
                                                    albumPopup.setVisibility(View.VISIBLE);
                                                    newAlbumDialog.setVisibility(View.INVISIBLE);
                                                    newAlbumNameInput.setText("");

                                                } catch (NotInitializedException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Album album) {
                                            }

                                            @Override
                                            public void onCancel(Album album) {
                                            }
                                        });
                                    } catch (NotInitializedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
            newAlbumDialog.setVisibility(View.VISIBLE);
        } else {
            this.newAlbumDialog.setVisibility(View.VISIBLE);
        }

        // 打开窗口后延时弹出键盘
        this.newAlbumNameInput.requestFocus();
        this.newAlbumNameInput.setText("");
        SysaLinManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) newAlbumNameInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(newAlbumNameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);

        slideOutView(albumPopup);
    }

    /**
     * Hides the keyboard for the window of the given field, with no flags.
     */
    private void hideKeyboard(final EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The guide is inflated from its stub once; tapping the inflated view hides it, and later
     * calls only show it again.
     */
    final void showFirstPhotoGuide() {
        if (firstPhotoGuide == null) {
            this.firstPhotoGuide = rootView.findViewById(R.id.first_photo_start_guide);
            if (firstPhotoGuide == null) {
                ((ViewStub) rootView.findViewById(R.id.stub_first_photo_start_guide)).inflate()
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                firstPhotoGuide.setVisibility(View.GONE);
                            }
                        });
                firstPhotoGuide = rootView.findViewById(R.id.first_photo_start_guide);
            }
        }
        firstPhotoGuide.setVisibility(View.VISIBLE);
    }

    /**
     * 检查是否第一次启动相机
     */
    private void checkPhotoFirstStart() {
        // Same once-per-user rule as the family dialog; the guide appears after 500 ms, while the
        // flag is cleared right away.
        User user = this.userService.getCurrentUser();
        boolean firstStart = false;
        if (user != null) {
            if (!userService.isNewUser()
                    && preferences.getBooleanOr(user.getUserId() + "KEY_CAMERA_PHOTO_FIRST_START", true)) {
                firstStart = true;
            }
            if (firstStart) {
                SysaLinManager.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFirstPhotoGuide();
                    }
                }, 500L);
                preferences.putBoolean(user.getUserId() + "KEY_CAMERA_PHOTO_FIRST_START", false);
            }
        }
    }

    /**
     * The album is looked up by its id with getAlbum. The adapter, the activity, the title and
     * the thumbnail are updated in that order, because updateThumbnail reads the activity's album.
     * onFamilyAlbumChosen does the same steps.
     */
    public void onFamilyAlbumSelected(String albumId) {
        FamilyAlbumService familyAlbumService =
                (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");

        FamilyAlbum album = familyAlbumService.getAlbum(albumId);
        List<FamilyAlbum> albums = familyAlbumService.listAlbums();
        this.familyAlbumAdapter.updateAlbums(album, albums);
        activity.setFamilyAlbum(album);
        updateAlbumTitle();
        updateThumbnail();
        if (this.familyPopup != null) {
            slideOutView(this.familyPopup);
        }
    }

    /**
     * Repeats onFamilyAlbumSelected's steps for the chosen id: load the album and list, update the
     * adapter, the activity, the title and the thumbnail, then slide the pop-up away.
     */
    public void onFamilyAlbumChosen(String albumId) {
        FamilyAlbumService familyAlbumService =
                (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");

        FamilyAlbum album = familyAlbumService.getAlbum(albumId);
        List<FamilyAlbum> albums = familyAlbumService.listAlbums();
        this.familyAlbumAdapter.updateAlbums(album, albums);
        activity.setFamilyAlbum(album);
        updateAlbumTitle();
        updateThumbnail();
        if (this.familyPopup != null) {
            slideOutView(this.familyPopup);
        }
    }
}
