/*
 * Runs a full-screen video player that picks a source, builds a MediaPlayerWrapper for it, and
 * drives custom on-screen controls. startPlayback reads the launching intent and either plays an
 * external URI or resolves a Media item. A Media item resolves first to a local file and
 * otherwise, on a worker thread, to a server HLS index or a signed MP4 address. preparePlayer then
 * builds the renderer for contentType, and resumePosition carries the position across each release
 * between onResume and onPause. A Handler hides the controls after a timeout and refreshes
 * progress once a second, while drags adjust volume, window brightness and position unless the
 * lock is on.
 */
package com.garteto.camera.player;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.DebugTextViewHelper;
import com.google.android.exoplayer.util.MimeTypes;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer.util.VerboseLogUtil;
import com.garteto.camera.component.BaseActivity;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.dto.media.ReqQueryLiveM3U8Index;
import com.garteto.camera.domain.dto.media.ReqQueryLiveM3U8IndexBody;
import com.garteto.camera.domain.dto.media.ReqQueryM3U8Index;
import com.garteto.camera.domain.dto.media.ReqQueryM3U8IndexBody;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.sysalin.core.SysaLinManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PlayerActivity extends BaseActivity implements View.OnClickListener, AudioCapabilitiesReceiver.Listener, VideoSurfaceView.VideoSurfaceListener, MediaPlayerWrapper.CaptionListener, MediaPlayerWrapper.MetadataListener, MediaPlayerWrapper.PlayerListener {
    /**
     * Selects which slide or pop animation showWithAnimation and hideWithAnimation load for a
     * panel; the lock button uses CENTER while locked and LEFT otherwise.
     */
    public enum PanelPosition {
        TOP,
        BOTTOM,
        CENTER,
        LEFT,
        POPUP_TOP
    }

    /**
     * Content types that createRendererBuilder switches on; inferContentType derives them from an
     * extension, and the content_type intent extra may also give one directly, where any other
     * value makes createRendererBuilder throw.
     */
    private static final int TYPE_DASH = 0;
    private static final int TYPE_SS = 1;
    private static final int TYPE_HLS = 2;
    private static final int TYPE_OTHER = 3;

    /**
     * Track kinds passed to the wrapper's track queries and to the track popups; hasTracks asks
     * for a count of each.
     */
    private static final int TRACK_VIDEO = 0;
    private static final int TRACK_AUDIO = 1;
    private static final int TRACK_TEXT = 2;

    /**
     * Menu group and base id for track items: the off item takes id 1 and track i takes id i + 2,
     * so onTrackItemSelected recovers the index by subtracting 2.
     */
    private static final int MENU_GROUP_TRACKS = 1;

    /**
     * Static, so one manager is shared by every instance of the activity; onCreate installs it as
     * the process-wide default cookie handler, and its policy accepts cookies only from the host
     * that served the response.
     */
    private static final CookieManager cookieManager;

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Gates the debug overlay, the state text, the retry and track buttons and the debug text
     * helper; being static, one value holds for every instance.
     */
    private static boolean debugEnabled;
    private View shutter;
    private VideoSurfaceView surfaceView;
    private TextView playerStateView;
    private TextView debugTextView;
    private ViewGroup rootView;
    private View controlsRoot;
    private DebugTextViewHelper debugViewHelper;
    /**
     * True from wrapper creation until prepare() runs, and set again by onError so the retry
     * button or a later preparePlayer call prepares the same wrapper again; updatePlayButton and
     * togglePlayPause also treat it like the ended state.
     */
    private boolean needsPrepare;
    /**
     * Set on the first error and never cleared, so the intent's retry data is tried at most once
     * per activity instance.
     */
    private boolean retried = false;
    /**
     * Captured by releasePlayer and applied by preparePlayer through seekTo before prepare, so
     * pausing and resuming continues where playback stopped; onNewIntent and a restart from
     * togglePlayPause reset it to 0.
     */
    private long resumePosition;
    /**
     * Written by startPlayback, playLocalFile, the test branches, onError and the worker in
     * fetchMediaUri, and read by createRendererBuilder whenever a new wrapper is built.
     */
    private Uri contentUri;
    private int contentType;
    /**
     * Read from the content_id extra and handed only to the DASH DRM callback.
     */
    private String contentId;
    private SubtitleLayout subtitleLayout;
    private MediaPlayerWrapper player;
    private EventLogger eventLogger;
    private Button videoControls, audioControls, textControls, retryButton;
    private AudioCapabilitiesReceiver audioCapsReceiver;
    /**
     * Toggled from the audio popup; when true, onPause keeps the wrapper and marks it backgrounded
     * instead of releasing it.
     */
    private boolean backgroundAudio;
    /**
     * Tracks the volume popup opened by the volume button; hideControls resets it, and while it is
     * true a volume drag skips the centered volume overlay.
     */
    private boolean volumePanelShown = false;
    private StorageCacheService storageService;
    private AudioManager audioManager;
    private GestureController gestureController;
    /**
     * Reused by formatTime, which clears the builder before each call so the shared Formatter
     * returns only the newest time string.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * Obtained from the wrapper in preparePlayer; the progress, seek and play-pause code all
     * return early while it is null, which covers the time before the first wrapper exists.
     */
    private PlayerControl playerControl;
    /**
     * Set by showControls and startSeekGesture and cleared by hideControls; showControls runs its
     * show animations only when this is false, which is why toggleLock clears it before showing
     * again.
     */
    private boolean controlsVisible;
    /**
     * Mirrors whether the last state reported was STATE_ENDED; it makes the play button show the
     * play icon and makes the next play-pause press restart from the beginning.
     */
    private boolean playbackEnded = false;
    /**
     * While true, the drag callbacks ignore volume, seek and brightness gestures, showControls
     * brings back only the lock button, and the screen orientation is pinned.
     */
    private boolean controlsLocked = false;
    /** Set in onDestroy; a look-up answered later starts no player. */
    private boolean destroyed = false;

    private View mediaController;
    private View topBar;
    private ImageView backButton;
    private SeekBar progressBar;
    private View layoutProgress;
    private ImageView playButton;
    private TextView durationView;
    private TextView currentTimeView;
    private TextView liveLabel;
    private ImageView volumeButton;
    private ImageView batteryStatusView;
    private TextView timeView;
    private ImageView lockButton;
    private SeekBar volumeSeekBar;

    private View volumeView;
    private View changeVolumeView;
    private View changeBrightnessView;
    private ProgressBar changeBrightnessBar;
    private ProgressBar changeVolumeBar;
    private ProgressBar batteryBar;

    /**
     * Receives gestures from the GestureController on the root view; each drag arrives as start,
     * ongoing and end states, and the fade-out message is removed at start and queued again at end
     * so the controls stay up during the drag.
     */
    private GestureController.GestureListener gestureListener = new GestureController.GestureListener() {
        @Override
        public void onSingleTap(View target, MotionEvent e) {
            // Taps are not filtered by the lock, so they toggle the controls even while locked,
            // when showControls brings back only the lock button.
            toggleControls();
        }

        @Override
        public void onDown(View target, float x, float y) {
        }

        @Override
        public void onFling(View target, MotionEvent e, float velocityX, float velocityY) {
        }

        @Override
        public void onVolumeGesture(View target, MotionEvent event, float downX, float downY, GestureController.GestureState state) {
            if (!controlsLocked) {
                switch (state) {
                    case STATE_GESTURE_START:
                        startVolumeGesture();
                        handler.removeMessages(HANDLER_FADE_OUT);
                        break;
                    case STATE_GESTURE_ING:
                        // downY minus the current y grows as the finger rises, so dragging up
                        // gives a positive distance and raises the volume.
                        adjustVolume(downY - event.getY());
                        break;
                    case STATE_GESTURE_END:
                        endVolumeGesture();
                        handler.sendEmptyMessageDelayed(HANDLER_FADE_OUT, mDefaultTimeout);
                        break;
                }
            }
        }

        @Override
        public void onSeekGesture(View target, MotionEvent event, float downX, float downY, GestureController.GestureState state) {
            if (!controlsLocked) {
                switch (state) {
                    case STATE_GESTURE_START:
                        startSeekGesture();
                        // Setting seeking and removing the refresh message keeps updateProgress
                        // from overwriting the bar while the finger moves.
                        seeking = true;
                        handler.removeMessages(HANDLER_UPDAT_PROGRESS);
                        handler.removeMessages(HANDLER_FADE_OUT);
                        break;
                    case STATE_GESTURE_ING:
                        // Horizontal pixels times seekStep milliseconds per pixel give the offset
                        // from the position captured at start; with seekStep 222, a 100 pixel drag
                        // to the right lands 22200 ms later.
                        seekByOffset(((int) (event.getX() - downX)) * seekStep);
                        break;
                    case STATE_GESTURE_END:
                        seeking = false;
                        // One message restarts the self-rescheduling progress loop that the start
                        // of the gesture stopped.
                        handler.sendEmptyMessage(HANDLER_UPDAT_PROGRESS);
                        handler.sendEmptyMessageDelayed(HANDLER_FADE_OUT, mDefaultTimeout);
                        break;
                }
            }
        }

        @Override
        public void onBrightnessGesture(View target, MotionEvent event, float downX, float downY, GestureController.GestureState state) {
            if (!controlsLocked) {
                switch (state) {
                    case STATE_GESTURE_START:
                        startBrightnessGesture();
                        handler.removeMessages(HANDLER_FADE_OUT);
                        break;
                    case STATE_GESTURE_ING:
                        // Same sign rule as the volume drag: moving up brightens.
                        adjustBrightness(downY - event.getY());
                        break;
                    case STATE_GESTURE_END:
                        endBrightnessGesture();
                        handler.sendEmptyMessageDelayed(HANDLER_FADE_OUT, mDefaultTimeout);
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up by name from SysaLinManager; fetchMediaUri uses it to test for a server index
        // and to fetch a signed video address.
        storageService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");

        // Must be set before initViews, which reads the maximum music volume from it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        setContentView(com.telroto.cloudcamera.china.R.layout.player_activity);
        View root = findViewById(com.telroto.cloudcamera.china.R.id.root);
        gestureController = new GestureController();
        gestureController.setGestureListener(gestureListener);
        gestureController.setGestureMode(GestureController.GestureMode.MODE_CTRL_SBP);
        root.setOnTouchListener(gestureController);
        // Back, Escape and Menu return false so the activity handles them; every other key is
        // forwarded to the controller panel, whose dispatchKeyEvent hands it to keyListener.
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE && keyCode != KeyEvent.KEYCODE_MENU) {
                    return mediaController.dispatchKeyEvent(event);
                }
                return false;
            }
        });

        rootView = (ViewGroup) findViewById(com.telroto.cloudcamera.china.R.id.root);
        shutter = findViewById(com.telroto.cloudcamera.china.R.id.shutter);
        controlsRoot = findViewById(com.telroto.cloudcamera.china.R.id.controls_root);

        View debugRootView = findViewById(com.telroto.cloudcamera.china.R.id.debug_info_view);
        debugRootView.setVisibility(debugEnabled ? View.VISIBLE : View.GONE);

        surfaceView = (VideoSurfaceView) findViewById(com.telroto.cloudcamera.china.R.id.surface_view);
        surfaceView.setSurfaceListener(this);
        debugTextView = (TextView) findViewById(com.telroto.cloudcamera.china.R.id.debug_text_view);
        playerStateView = (TextView) findViewById(com.telroto.cloudcamera.china.R.id.player_state_view);
        subtitleLayout = (SubtitleLayout) findViewById(com.telroto.cloudcamera.china.R.id.subtitles);
        retryButton = (Button) findViewById(com.telroto.cloudcamera.china.R.id.retry_button);
        retryButton.setOnClickListener(this);
        videoControls = (Button) findViewById(com.telroto.cloudcamera.china.R.id.video_controls);
        audioControls = (Button) findViewById(com.telroto.cloudcamera.china.R.id.audio_controls);
        textControls = (Button) findViewById(com.telroto.cloudcamera.china.R.id.text_controls);

        // Runs after the views above are bound and after audioManager is set; it binds the control
        // panels and registers the battery receiver that onDestroy unregisters.
        initViews();

        // Replaces the default handler only when it is not already this shared manager, so a
        // second instance does not reinstall it.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // Registered for the activity's lifetime and unregistered in onDestroy; each change it
        // reports reaches onAudioCapabilitiesChanged, which rebuilds the wrapper.
        audioCapsReceiver = new AudioCapabilitiesReceiver(this, this);
        audioCapsReceiver.register();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The old wrapper is released first, which stores its position; zeroing resumePosition
        // afterwards makes the new intent start from its beginning, and onResume then calls
        // startPlayback because player is null.
        releasePlayer();
        resumePosition = 0;
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFullScreen(true);
        updateCaptionStyle();
        // A null player means a first start or a release in onPause; otherwise background audio
        // kept the wrapper alive and it only needs to leave the backgrounded state.
        if (player == null) {
            startPlayback();
        } else {
            player.setBackgrounded(false);
        }
    }

    private void startPlayback() {
        // Reads the launching intent every time, so restarts from togglePlayPause and onResume
        // replay the same source; a missing content_media extra means the activity was opened with
        // a plain data URI.
        Intent intent = getIntent();

        // 获取传递过来的媒体资源
        Media media = (Media) intent.getSerializableExtra("content_media");
        contentId = intent.getStringExtra("content_id");

        if (media == null) {
            // 媒体资源为null，则为外部startActivity调用而进入本播放器
            Log.d("PlayerActivity", "Not Lumio's Video");
            contentUri = intent.getData();
            // An explicit content_type extra wins; otherwise the type extra is used as a file
            // extension, or the URI's last path segment is checked, so type mpd gives TYPE_DASH.
            contentType = intent.getIntExtra("content_type",
                    inferContentType(contentUri, intent.getStringExtra("type")));
            preparePlayer(true);
        } else {
            playMedia(media);
        }
    }

    private void playMedia(Media media) {
        Intent intent = getIntent();
        // Test switch: 1 plays the server live index, 2 the full server index, and any other value
        // looks for a local copy first and falls back to the network.
        int testM3u8Type = intent.getIntExtra("content_test_m3u8_type", 0);

        if (testM3u8Type == 1) {
            try {
                Log.d("PlayerActivity", "Test: paly online M3U8(Live)");
                contentUri = buildLiveM3u8Uri(media);
                // 查询参数中含有access token，不写入日志
                Log.d("PlayerActivity", "Test: m3u8 live uri = "
                        + (contentUri == null ? null : contentUri.buildUpon().clearQuery().build()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contentType = TYPE_HLS;
            preparePlayer(true);
        } else if (testM3u8Type == 2) {
            try {
                Log.d("PlayerActivity", "Test: paly online M3U8(All)");
                contentUri = buildM3u8Uri(media);
                // 查询参数中含有access token，不写入日志
                Log.d("PlayerActivity", "Test: m3u8 all uri = "
                        + (contentUri == null ? null : contentUri.buildUpon().clearQuery().build()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contentType = TYPE_HLS;
            preparePlayer(true);
        } else {
            String m3u8Uri = media.getUri();

            // 查询视频保存在本地的路径
            Log.d("PlayerActivity", "Lumio's Video: media local uri = " + m3u8Uri);
            // An empty uri or a failed local lookup both send the item to fetchMediaUri.
            if (!TextUtils.isEmpty(m3u8Uri)) {
                boolean isPlayed = playLocalFile(m3u8Uri);
                if (!isPlayed) {
                    // 找不到本地文件，在网络播放
                    fetchMediaUri(media);
                }
            } else {
                // 找不到本地文件，在网络播放
                fetchMediaUri(media);
            }
        }
    }

    /**
     * Returns true only after it has called preparePlayer on a file that exists. A name containing
     * _m3u8 or .stroe stands for a pair of paths, a folder holding vod.m3u8 and a .stroe file
     * beside it, and both paths are derived from either form.
     */
    private boolean playLocalFile(String videoName) {
        String mp4Path = null;
        String m3u8Path = null;

        // For /v/clip_m3u8 this yields /v/clip.stroe and /v/clip_m3u8/vod.m3u8; the suffix is cut
        // by its length, so the name is expected to end with it.
        if (videoName.contains("_m3u8")) {
            // 输入项是m3u8格式
            mp4Path = videoName.substring(0, videoName.length() - "_m3u8".length()) + ".stroe";
            m3u8Path = videoName + "/vod.m3u8";
        } else if (videoName.contains(".stroe")) {
            // 输入项是mp4格式
            mp4Path =videoName;
            // /v/clip.stroe maps back to /v/clip_m3u8/vod.m3u8, the same pair as above.
            m3u8Path = videoName.substring(0, videoName.length() - ".stroe".length()) + "_m3u8/vod.m3u8";
        } else {
            // 输入项是原始格式
            File originVideo = new File(videoName);
            // Any other name is played as is when the file exists; if not, both paths stay null
            // and the method returns false below.
            if (originVideo.exists()) {
                Log.d("PlayerActivity", "Lumio's Video: play local video");
                contentUri = Uri.parse("file://" + videoName);
                contentType = TYPE_OTHER;
                preparePlayer(true);
                return true;
            }
        }

        Log.d("PlayerActivity", "Lumio's Video: mp4 path = " + mp4Path);
        Log.d("PlayerActivity", "Lumio's Video: m3u8 path = " + m3u8Path);

        File mp4Info = null;
        File m3u8Info = null;

        if (!TextUtils.isEmpty(mp4Path)) {
            mp4Info = new File(mp4Path);
        }
        if (!TextUtils.isEmpty(m3u8Path)) {
            m3u8Info = new File(m3u8Path);
        }

        // The .stroe file is checked before the playlist, so when both exist it is the one played,
        // as TYPE_OTHER.
        if (mp4Info != null && mp4Info.exists()) {
            // mp4存在，则播放本地mp4
            Log.d("PlayerActivity", "Lumio's Video: play local mp4");
            contentUri = Uri.parse("file://" + mp4Path);
            contentType = TYPE_OTHER;
            preparePlayer(true);

            return true;
        } else if (m3u8Info != null && m3u8Info.exists()) {
            // m3u8存在，则播放本地m3u8
            Log.d("PlayerActivity", "Lumio's Video: play local m3u8");
            contentUri = Uri.parse("file://" + m3u8Path);
            contentType = TYPE_HLS;
            preparePlayer(true);

            return true;
        }

        return false;
    }

    /**
     * 在网络播放(本地无mp4)
     * 如果有m3u8，则播放网络m3u8，否则播放网络mp4
     *
     * @param media
     */
    private void fetchMediaUri(final Media media) {
        // The network checks run on SysaLinManager's executor; the chosen URI and type are written
        // to the fields there, and the player is prepared only inside the Runnable posted back
        // through SysaLinManager.post.
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 查看是否存在m3u8
                    boolean hasM3u8 = storageService.fileExists(
                            media.getBucketId(),
                            media.getResourceId() + "_m3u8" + "/index.m3u8"
                    );

                    // A server index with duration 0 is taken as still being segmented and is
                    // played through the live query; any other duration uses the full index.
                    if (hasM3u8) {
                        // 服务存在M3U8
                        if (media.getDuration() == 0) {
                            // M3U8因未分割完， 播放直播M3U8
                            Log.d("PlayerActivity", "Lumio's Video: has m3u8 in service, paly online M3U8(Live)");
                            contentUri = buildLiveM3u8Uri(media);
                        } else {
                            // M3U8分割完毕, 播放全部M3U8
                            Log.d("PlayerActivity", "Lumio's Video: has m3u8 in service, paly online M3U8");
                            contentUri = buildM3u8Uri(media);
                        }

                        // 查询参数中含有access token，不写入日志
                        Log.d("PlayerActivity", "Lumio's Video: m3u8 in service uri = "
                                + (contentUri == null ? null : contentUri.buildUpon().clearQuery().build()));
                        contentType = TYPE_HLS;
                    } else {
                        // 服务上不存在M3U8，播放网络上的MP4
                        Log.d("PlayerActivity", "Lumio's Video: don't has m3u8 in service, play online MP4");
                        // Without an index, a signed address for the video variant is fetched; an
                        // IOException here or in the existence check goes to the catch below,
                        // which shows a toast and closes the activity.
                        String videoUri = storageService.fetchSignedUrl(
                                media.getResourceId(),
                                media.getBucketId(),
                                MediaVariant.VIDEO
                        );
                        contentUri = Uri.parse(videoUri);
                        contentType = TYPE_OTHER;
                    }

                    SysaLinManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // A screen destroyed during the look-up starts no player, as
                            // nothing would release it.
                            if (!destroyed) {
                                preparePlayer(true);
                            }
                        }
                    });
                } catch (IOException e) {
                    // 获取网络视频异常，则提示并退出
                    e.printStackTrace();

                    SysaLinManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PlayerActivity.this, com.telroto.cloudcamera.china.R.string.gallery_cannotgetvideopath, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取在线M3U8视频index
     */
    private Uri buildM3u8Uri(Media media) throws UnsupportedEncodingException {

        // Builds an address whose only query parameter is the request serialized to JSON and
        // URL-encoded as UTF-8; the index name uses the same resourceId_m3u8/index.m3u8 path that
        // fetchMediaUri tests for.
        ReqQueryM3U8Index reqQueryM3U8Index = new ReqQueryM3U8Index();

        ReqQueryM3U8IndexBody reqQueryM3U8IndexBody = reqQueryM3U8Index.getRequestBody();
        reqQueryM3U8IndexBody.setIndex_name(media.getResourceId() + "_m3u8" + "/index.m3u8");
        reqQueryM3U8IndexBody.setBucket_name(media.getBucketId());

        UserService userService = (UserService)(SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE"));
        if (userService.getAccessToken() == null) {
            reqQueryM3U8Index.setAccess_token("");
        } else {
            reqQueryM3U8Index.setAccess_token(userService.getAccessToken());
        }

        // Each call gets a fresh random request id and a timestamp in the pattern yyyyMMddHHmmssZ
        // with the zone offset appended, such as +0800, so each call produces a different URI.
        reqQueryM3U8Index.setRequest_id(UUID.randomUUID().toString());
        reqQueryM3U8Index.setReqeust_time(new SimpleDateFormat("yyyyMMddHHmmssZ").format(System.currentTimeMillis()));
        reqQueryM3U8Index.setDevice_code(StringUtils.getDeviceCode());
        reqQueryM3U8Index.setEdition(StringUtils.getEdition());

        return Uri.parse("https://api.mediacloud.example/AWS/Preferences/queryM3U8Index.json?param=" +
                URLEncoder.encode(reqQueryM3U8Index.getJson(), "UTF-8"));
    }

    /**
     * 获取在线直播M3U8视频index
     */
    private Uri buildLiveM3u8Uri(Media media) throws UnsupportedEncodingException {

        // Same layout as buildM3u8Uri but for the live query, with an extra random play_id in the
        // body besides the request id.
        ReqQueryLiveM3U8Index reqQueryLiveM3U8Index = new ReqQueryLiveM3U8Index();

        ReqQueryLiveM3U8IndexBody reqQueryLiveM3U8IndexBody = reqQueryLiveM3U8Index.getRequestBody();
        reqQueryLiveM3U8IndexBody.setIndex_name(media.getResourceId() + "_m3u8" + "/index.m3u8");
        reqQueryLiveM3U8IndexBody.setBucket_name(media.getBucketId());
        reqQueryLiveM3U8IndexBody.setPlay_id(UUID.randomUUID().toString());

        UserService userService = (UserService)(SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE"));
        if (userService.getAccessToken() == null) {
            reqQueryLiveM3U8Index.setAccess_token("");
        } else {
            reqQueryLiveM3U8Index.setAccess_token(userService.getAccessToken());
        }

        reqQueryLiveM3U8Index.setRequest_id(UUID.randomUUID().toString());
        reqQueryLiveM3U8Index.setReqeust_time(new SimpleDateFormat("yyyyMMddHHmmssZ").format(System.currentTimeMillis()));
        reqQueryLiveM3U8Index.setDevice_code(StringUtils.getDeviceCode());
        reqQueryLiveM3U8Index.setEdition(StringUtils.getEdition());

        return Uri.parse("https://api.mediacloud.example/AWS/Preferences/queryLiveM3U8Index.json?param=" +
                URLEncoder.encode(reqQueryLiveM3U8Index.getJson(), "UTF-8"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without background audio the wrapper is released, which saves the position for onResume;
        // with it the wrapper keeps running backgrounded. The shutter is shown in both cases and
        // hidden again at the next video size report.
        if (!backgroundAudio) {
            releasePlayer();
        } else {
            player.setBackgrounded(true);
        }
        shutter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        audioCapsReceiver.unregister();
        releasePlayer();
        // Undoes the registration made in initViews.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onClick(View view) {
        // Any click first restarts the auto-hide countdown; the play branch shows again afterwards
        // so the icon reflects the new state.
        showControls(mDefaultTimeout);
        switch (view.getId()) {
            case com.telroto.cloudcamera.china.R.id.view_play: //暂停播放
                togglePlayPause();
                showControls(mDefaultTimeout);
                break;
            case com.telroto.cloudcamera.china.R.id.backButton:
                finish();
                break;
            case com.telroto.cloudcamera.china.R.id.lock://锁屏
                toggleLock();
                break;
            case com.telroto.cloudcamera.china.R.id.volume:
                toggleVolumePanel();
                break;
            // Prepares the existing wrapper again, as onError left needsPrepare true; if the
            // wrapper was released in between, a new one is built from the current fields.
            case com.telroto.cloudcamera.china.R.id.retry_button:
                preparePlayer(true);
                break;
        }
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Rebuilds the wrapper so its renderers are created again, carrying over play-when-ready
        // and the backgrounded flag; releasePlayer stores the position so the new wrapper seeks
        // back to it.
        if (player != null) {
            boolean backgrounded = player.getBackgrounded();
            boolean playWhenReady = player.getPlayWhenReady();
            releasePlayer();
            preparePlayer(playWhenReady);
            player.setBackgrounded(backgrounded);
        }
    }

    private MediaPlayerWrapper.RendererBuilder createRendererBuilder() {
        // Called only when preparePlayer creates a wrapper, so contentUri and contentType must
        // already describe the source; TYPE_OTHER passes the Uri itself while the other types pass
        // its string form.
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        MediaPlayerWrapper.RendererBuilder rendererBuilder;
        switch (contentType) {
            case TYPE_SS:
                rendererBuilder = new SmoothStreamingRendererBuilder(this, userAgent, contentUri.toString(),
                        new SmoothStreamingDrmCallback());
                break;
            case TYPE_DASH:
                rendererBuilder = new DashRendererBuilder(this, userAgent, contentUri.toString(),
                        new DashDrmCallback(contentId));
                break;
            case TYPE_HLS:
                rendererBuilder = new HlsRendererBuilder(this, userAgent, contentUri.toString());
                break;
            case TYPE_OTHER:
                rendererBuilder = new ExtractorRendererBuilder(this, userAgent, contentUri);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
        return rendererBuilder;
    }

    private void preparePlayer(boolean playWhenReady) {
        // A wrapper is built only when none exists; listeners are attached and the saved position
        // is set before prepare, and one event logger session spans this wrapper until
        // releasePlayer ends it.
        if (player == null) {
            player = new MediaPlayerWrapper(createRendererBuilder());
            player.addListener((MediaPlayerWrapper.PlayerListener) this);
            player.setCaptionListener((MediaPlayerWrapper.CaptionListener) this);
            player.setMetadataListener((MediaPlayerWrapper.MetadataListener) this);
            player.seekTo(resumePosition);
            needsPrepare = true;
            playerControl = player.getPlayerControl();
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener((MediaPlayerWrapper.PlayerListener) eventLogger);
            player.setInfoListener((MediaPlayerWrapper.InfoListener) eventLogger);
            player.setDebugListener((MediaPlayerWrapper.DebugListener) eventLogger);
            if (debugEnabled) {
                debugViewHelper = new DebugTextViewHelper(player, debugTextView);
                debugViewHelper.start();
            }
        }
        // prepare runs once per wrapper unless onError sets needsPrepare again, which lets the
        // retry path reuse the wrapper.
        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
            updateButtonVisibility();
        }
        // The surface and play-when-ready are applied on every call, also when the wrapper already
        // existed and was prepared.
        player.setSurface(surfaceView.getSurface());
        player.setPlayWhenReady(playWhenReady);

        updatePlayButton();
    }

    private void releasePlayer() {
        // Does nothing when no wrapper exists, so onPause, onDestroy and onNewIntent may each call
        // it. The position is read before release so preparePlayer can seek the next wrapper to
        // it.
        if (player != null) {
            if (debugEnabled) {
                debugViewHelper.stop();
                debugViewHelper = null;
            }
            resumePosition = player.getCurrentPosition();
            player.release();
            player = null;
            eventLogger.endSession();
            eventLogger = null;
        }
    }

    // PlayerListener

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Reaching the end shows the controls, and updatePlayButton inside them switches to the
        // play icon because playbackEnded is now true.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            playbackEnded = true;
            revealControls();
        } else {
            playbackEnded = false;
        }

        if ((playerControl != null) && (mediaController != null)) {
            int duration = playerControl.getDuration();

            // Zero duration on an HLS source is read as a live stream: once ready, the play button
            // and progress row are hidden and the live label shown. A known duration applies the
            // reverse; zero duration on other types leaves the views as they are.
            if ((duration == 0) && (contentType == TYPE_HLS)) {
                if (playbackState == ExoPlayer.STATE_READY) {
                    // 播放直播M3U8：
                    // 1.duration为0
                    // 2.M3U8种类为HLS
                    // 3.播放状态为Ready

                    // 播放按钮不可见
                    playButton.setVisibility(View.GONE);

                    // 时间条不可见
                    layoutProgress.setVisibility(View.GONE);

                    // 直播标签可见
                    liveLabel.setVisibility(View.VISIBLE);
                }
            } else if (duration > 0) {
                //播放有时长的视频
                layoutProgress.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                liveLabel.setVisibility(View.GONE);
            }
        }

        // The state text is built on every call but displayed only in debug mode.
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                break;
            default:
                text += "unknown";
                break;
        }
        if (debugEnabled) {
            playerStateView.setText(text);
        }
        // Refreshes the debug-only retry and track buttons for the new state.
        updateButtonVisibility();
    }

    @Override
    public void onError(Exception e) {
        if (e instanceof UnsupportedDrmException) {
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            if ((Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) || (unsupportedDrmException.reason != UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)) {
            }
        }
        // The first error may reload from the content_retry_data extra when content_retry is true;
        // that path rebuilds the wrapper and returns without the toast, and with the flag set but
        // no data it returns there too. Later errors, or a first error without the flag, mark the
        // wrapper for preparation and show the controls.
        if (!retried) {
            retried = true;

            // 重试
            Intent intent = getIntent();

            boolean needReloadVideo = intent.getBooleanExtra("content_retry", false);

            if (needReloadVideo) {
                String dataRetry = intent.getStringExtra("content_retry_data");

                if (!TextUtils.isEmpty(dataRetry)) {
                    // 重载视频
                    contentUri = Uri.parse(dataRetry);
                    // Releasing first forces a new wrapper built with the replacement contentUri,
                    // and the release keeps the current position for it.
                    releasePlayer();
                    preparePlayer(true);
                }
                return;
            }
        }
        Toast.makeText(this, com.telroto.cloudcamera.china.R.string.player_play_error_please_retry, Toast.LENGTH_SHORT).show();
        // needsPrepare shows the retry button in debug mode and makes a play-pause press while
        // playing restart playback through togglePlayPause.
        needsPrepare = true;
        updateButtonVisibility();
        revealControls();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        Log.d("PlayerActivity", "video size = " + width + "*" + height);
        Log.d("PlayerActivity", "video rotation = " + unappliedRotationDegrees);

        // The first size report hides the shutter that onPause showed.
        shutter.setVisibility(View.GONE);
        // Width is scaled by the pixel aspect before dividing: 1920 by 1080 at ratio 1 gives about
        // 1.78, and a height of 0 falls back to 1 to avoid dividing by zero.
        surfaceView.setVideoAspectRatio(
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height,
                unappliedRotationDegrees
        );
    }

    /**
     * Outside debug mode this method changes nothing.
     */
    private void updateButtonVisibility() {
        if (debugEnabled) {
            retryButton.setVisibility(needsPrepare ? View.VISIBLE : View.GONE);
            videoControls.setVisibility(hasTracks(TRACK_VIDEO) ? View.VISIBLE : View.GONE);
            audioControls.setVisibility(hasTracks(TRACK_AUDIO) ? View.VISIBLE : View.GONE);
            textControls.setVisibility(hasTracks(TRACK_TEXT) ? View.VISIBLE : View.GONE);
        }
    }

    private boolean hasTracks(int type) {
        return player != null && player.getTrackCount(type) > 0;
    }

    /**
     * Lists the video tracks with an off item; with no wrapper or no tracks
     * configurePopupWithTracks returns early and the popup opens empty.
     */
    public void showVideoPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        configurePopupWithTracks(popup, null, TRACK_VIDEO);
        popup.show();
    }

    public void showAudioPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        Menu menu = popup.getMenu();
        // The background audio item sits in group NONE with id 0, outside the track group, so
        // onTrackItemSelected rejects it and only the custom listener handles it.
        menu.add(Menu.NONE, 0, Menu.NONE, com.telroto.cloudcamera.china.R.string.enable_background_audio);
        final MenuItem backgroundAudioItem = menu.findItem(0);
        backgroundAudioItem.setCheckable(true);
        backgroundAudioItem.setChecked(backgroundAudio);
        PopupMenu.OnMenuItemClickListener clickListener = new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item == backgroundAudioItem) {
                    // The new value is the inverse of the checked state shown when the menu
                    // opened, and it takes effect at the next onPause.
                    backgroundAudio = !item.isChecked();
                    return true;
                }
                return false;
            }
        };
        configurePopupWithTracks(popup, clickListener, TRACK_AUDIO);
        popup.show();
    }

    public void showTextPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        configurePopupWithTracks(popup, null, TRACK_TEXT);
        popup.show();
    }

    public void showVerboseLogPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        Menu menu = popup.getMenu();
        menu.add(Menu.NONE, 0, Menu.NONE, com.telroto.cloudcamera.china.R.string.logging_normal);
        menu.add(Menu.NONE, 1, Menu.NONE, com.telroto.cloudcamera.china.R.string.logging_verbose);
        // A single-choice group, so only the item matching the current verbose-logging state is
        // checked.
        menu.setGroupCheckable(Menu.NONE, true, true);
        menu.findItem(VerboseLogUtil.areAllTagsEnabled() ? 1 : 0).setChecked(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    VerboseLogUtil.setEnableAllTags(false);
                } else {
                    VerboseLogUtil.setEnableAllTags(true);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The click listener offers each item to the custom listener first and falls back to track
     * selection when that returns false or is absent.
     */
    private void configurePopupWithTracks(PopupMenu popup,
                                          final PopupMenu.OnMenuItemClickListener customActionClickListener,
                                          final int trackType) {
        if (player == null) {
            return;
        }
        int trackCount = player.getTrackCount(trackType);
        if (trackCount == 0) {
            return;
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return (customActionClickListener != null && customActionClickListener.onMenuItemClick(item))
                        || onTrackItemSelected(item, trackType);
            }
        });
        Menu menu = popup.getMenu();
        // "关闭"项的id为1，各轨道的id从2开始
        menu.add(MENU_GROUP_TRACKS, MENU_GROUP_TRACKS, Menu.NONE, com.telroto.cloudcamera.china.R.string.off);
        for (int i = 0; i < trackCount; i++) {
            menu.add(MENU_GROUP_TRACKS, MENU_GROUP_TRACKS + i + 1, Menu.NONE,
                    buildTrackName(player.getTrackFormat(trackType, i)));
        }
        menu.setGroupCheckable(MENU_GROUP_TRACKS, true, true);
        // Checks the item for the currently selected track; a selected index of -1 lands on id 1,
        // the off item.
        menu.findItem(MENU_GROUP_TRACKS + player.getSelectedTrack(trackType) + 1).setChecked(true);
    }

    /**
     * Adaptive formats are labeled auto; otherwise the parts that have values are joined with
     * commas, and a name with none becomes unknown. A 1280x720 video at 2500000 bits per second
     * with track id 3 reads 1280x720, 2.50Mbit,  (3), the id part carrying its own leading space.
     */
    private static String buildTrackName(MediaFormat format) {
        String trackName;
        if (format.adaptive) {
            trackName = "auto";
        } else {
            if (MimeTypes.isVideo(format.mimeType)) {
                trackName = joinWithSeparator(
                        joinWithSeparator(buildResolutionString(format), buildBitrateString(format)),
                        buildTrackIdString(format));
            } else if (MimeTypes.isAudio(format.mimeType)) {
                trackName = joinWithSeparator(
                        joinWithSeparator(
                                joinWithSeparator(buildLanguageString(format), buildAudioPropertyString(format)),
                                buildBitrateString(format)), buildTrackIdString(format));
            } else {
                trackName = joinWithSeparator(
                        joinWithSeparator(buildLanguageString(format), buildBitrateString(format)),
                        buildTrackIdString(format));
            }
            if (trackName.length() == 0) {
                trackName = "unknown";
            }
        }
        return trackName;
    }

    private static String buildResolutionString(MediaFormat format) {
        return format.width == MediaFormat.NO_VALUE || format.height == MediaFormat.NO_VALUE
                ? "" : format.width + "x" + format.height;
    }

    /**
     * Two channels at 44100 Hz give 2ch, 44100Hz; either value missing drops the whole part.
     */
    private static String buildAudioPropertyString(MediaFormat format) {
        return format.channelCount == MediaFormat.NO_VALUE || format.sampleRate == MediaFormat.NO_VALUE
                ? "" : format.channelCount + "ch, " + format.sampleRate + "Hz";
    }

    /**
     * Both an empty language and und are left out.
     */
    private static String buildLanguageString(MediaFormat format) {
        return TextUtils.isEmpty(format.language) || "und".equals(format.language) ? ""
                : format.language;
    }

    /**
     * Bits per second divided by one million with two decimals in the US locale, so 128000 shows
     * as 0.13Mbit whatever the device's decimal separator.
     */
    private static String buildBitrateString(MediaFormat format) {
        return format.bitrate == MediaFormat.NO_VALUE ? ""
                : String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
    }

    /**
     * Empty parts are skipped so no stray separator appears: an empty first part returns the
     * second unchanged, and an empty second part returns the first.
     */
    private static String joinWithSeparator(String first, String second) {
        return (first.length() == 0) ? second : (second.length() == 0 ? first : first + ", " + second);
    }

    private static String buildTrackIdString(MediaFormat format) {
        return format.trackId == MediaFormat.NO_VALUE ? ""
                : String.format(Locale.US, " (%d)", format.trackId);
    }

    /**
     * Item id 2 becomes track 0 and the off item, id 1, becomes -1; items from other groups return
     * false so other handlers may take them.
     */
    private boolean onTrackItemSelected(MenuItem item, int trackType) {
        if ((player == null) || (item.getGroupId() != MENU_GROUP_TRACKS)) {
            return false;
        }
        player.setSelectedTrack(trackType, item.getItemId() - MENU_GROUP_TRACKS - 1);
        return true;
    }

    /**
     * Hides when visible and shows with the default timeout otherwise; the debug root follows in
     * both directions.
     */
    private void toggleControls() {
        if (isControlsShowing()) {
            hideControls();
            if (debugEnabled) {
                controlsRoot.setVisibility(View.GONE);
            }
        } else {
            revealControls();
        }
    }

    /**
     * Used where controls must appear after a state change, such as the end of playback or an
     * error, and shows the debug root alongside.
     */
    private void revealControls() {
        showControls(mDefaultTimeout);
        if (debugEnabled) {
            controlsRoot.setVisibility(View.VISIBLE);
        }
    }

    // CaptionListener

    @Override
    public void onCues(List<Cue> cues) {
        // Hands each cue list straight to the subtitle view, which replaces what it showed.
        subtitleLayout.setCues(cues);
    }

    // MetadataListener

    @Override
    public void onMetadata(Map<String, Object> metadata) {
        // Logs each ID3 entry, casting the value by its key: TXXX, PRIV and GEOB frames print
        // their fields and any other key prints only its name.
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            if (TxxxMetadata.TYPE.equals(entry.getKey())) {
                TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
                Log.i("PlayerActivity", String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        TxxxMetadata.TYPE, txxxMetadata.description, txxxMetadata.value));
            } else if (PrivMetadata.TYPE.equals(entry.getKey())) {
                PrivMetadata privMetadata = (PrivMetadata) entry.getValue();
                Log.i("PlayerActivity", String.format("ID3 TimedMetadata %s: owner=%s",
                        PrivMetadata.TYPE, privMetadata.owner));
            } else if (GeobMetadata.TYPE.equals(entry.getKey())) {
                GeobMetadata geobMetadata = (GeobMetadata) entry.getValue();
                Log.i("PlayerActivity", String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        GeobMetadata.TYPE, geobMetadata.mimeType, geobMetadata.filename, geobMetadata.description));
            } else {
                Log.i("PlayerActivity", String.format("ID3 TimedMetadata %s", entry.getKey()));
            }
        }
    }

    // VideoSurfaceListener

    @Override
    public void onSurfaceChanged(Surface surface) {
        // Before the first wrapper exists nothing is done here; preparePlayer reads the surface
        // from the view when it builds one.
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed() {
        // Clears the surface through the wrapper's blocking call while the surface still exists.
        if (player != null) {
            player.blockingClearSurface();
        }
    }

    private void updateCaptionStyle() {
        CaptionStyleCompat captionStyle;
        float captionFontScale;
        // From KitKat on, the system caption settings supply the style and font scale; older
        // versions use the default style at scale 1. The text size is a fraction of the layout,
        // the scale times 0.0533, so scale 1.5 gives about 0.08.
        if (Util.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            captionStyle = getUserCaptionStyle();
            captionFontScale = getCaptionFontScale();
        } else {
            captionStyle = CaptionStyleCompat.DEFAULT;
            captionFontScale = 1f;
        }
        subtitleLayout.setStyle(captionStyle);
        subtitleLayout.setFractionalTextSize(captionFontScale * 0.0533f);
    }

    @TargetApi(19)
    private float getCaptionFontScale() {
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @TargetApi(19)
    private CaptionStyleCompat getUserCaptionStyle() {
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    /**
     * An explicit extension is prefixed with a dot so both sources are matched the same way:
     * extension m3u8 becomes .m3u8 and gives TYPE_HLS, as does a URI ending in index.m3u8. A null
     * segment or an unknown ending gives TYPE_OTHER.
     */
    private static int inferContentType(Uri uri, String fileExtension) {
        String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension
                : uri.getLastPathSegment();
        if (lastPathSegment == null) {
            return TYPE_OTHER;
        } else if (lastPathSegment.endsWith(".mpd")) {
            return TYPE_DASH;
        } else if (lastPathSegment.endsWith(".ism")) {
            return TYPE_SS;
        } else if (lastPathSegment.endsWith(".m3u8")) {
            return TYPE_HLS;
        } else {
            return TYPE_OTHER;
        }
    }

    /**
     * Binds the control views and wires their listeners. The volume bars share the music stream's
     * maximum and the brightness overlay spans 0 to 255, the same ranges the drag code clamps to.
     */
    private void initViews() {
        mediaController = findViewById(com.telroto.cloudcamera.china.R.id.media_controller);

        layoutProgress = findViewById(com.telroto.cloudcamera.china.R.id.layout_progress);

        currentTimeView = (TextView) findViewById(com.telroto.cloudcamera.china.R.id.tv_time_current);
        durationView = (TextView) findViewById(com.telroto.cloudcamera.china.R.id.tv_duration);

        progressBar = (SeekBar) findViewById(com.telroto.cloudcamera.china.R.id.sb_mediacontroller_progress);
        playButton = (ImageView) findViewById(com.telroto.cloudcamera.china.R.id.view_play);
        backButton = (ImageView) findViewById(com.telroto.cloudcamera.china.R.id.backButton);
        topBar = findViewById(com.telroto.cloudcamera.china.R.id.topBar);
        volumeButton = (ImageView) findViewById(com.telroto.cloudcamera.china.R.id.volume);

        batteryStatusView = (ImageView) findViewById(com.telroto.cloudcamera.china.R.id.iv_battery_status);
        batteryBar = (ProgressBar) findViewById(com.telroto.cloudcamera.china.R.id.pb_battery);
        timeView = (TextView) findViewById(com.telroto.cloudcamera.china.R.id.tv_time);
        liveLabel = (TextView) findViewById(com.telroto.cloudcamera.china.R.id.tv_live_label);
        lockButton = (ImageView) findViewById(com.telroto.cloudcamera.china.R.id.lock);

        volumeView = findViewById(com.telroto.cloudcamera.china.R.id.volumeView);
        volumeSeekBar = (SeekBar) findViewById(com.telroto.cloudcamera.china.R.id.sb_volume); //音量控制栏
        // Read here, so audioManager must already be set by onCreate.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setOnSeekBarChangeListener(volumeSeekListener);
        volumeView.setVisibility(View.GONE);
        // The volume panel consumes its touches through touchListener, which keeps the controls up
        // while it is touched.
        volumeView.setOnTouchListener(touchListener);

        changeVolumeView = findViewById(com.telroto.cloudcamera.china.R.id.change_volume_view);
        changeBrightnessView = findViewById(com.telroto.cloudcamera.china.R.id.change_brightness_view);
        changeVolumeBar = (ProgressBar) findViewById(com.telroto.cloudcamera.china.R.id.sb_change_Volume);
        changeBrightnessBar = (ProgressBar) findViewById(com.telroto.cloudcamera.china.R.id.sb_change_brightness);
        changeVolumeBar.setMax(maxVolume);
        changeBrightnessBar.setMax(255);
        if (mediaController != null) {
            mediaController.setOnTouchListener(touchListener);
            mediaController.setOnKeyListener(keyListener);
        }
        if (topBar != null) {
            topBar.setOnTouchListener(touchListener);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (volumeButton != null) {
            volumeButton.setOnClickListener(this);
        }
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(this);
        }
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(progressListener);
            }
            // Gives the bar MAX_PROGRESS steps; updateProgress and the seek code map positions
            // onto 0 to 1000.
            progressBar.setMax(MAX_PROGRESS);
        }
        // 会话闭锁键
        if (lockButton != null) {
            lockButton.setOnClickListener(this);
        }

        // Registered at layout time and unregistered in onDestroy; while registered, the receiver
        // keeps the charging icon in step.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); //注册电池广播接收器

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Resolution of the progress bar; the refresh handler also uses it as the 1000 ms length of a
     * second.
     */
    private static final int MAX_PROGRESS = 1000;

    /**
     * Timeout in milliseconds, where 0 keeps the controls up until something hides them. Panels
     * animate in only when not already visible, and locked mode shows just the lock button,
     * centered. The fade-out message is replaced on every call, so each call restarts the
     * countdown.
     */
    public void showControls(int timeout) {
        updatePlayButton();
        if (!controlsVisible) {
            updateProgress();
            if (playButton != null) {
                playButton.requestFocus();
            }

            showWithAnimation(lockButton, controlsLocked ? PanelPosition.CENTER : PanelPosition.LEFT);

            if (!controlsLocked) {
                showWithAnimation(topBar, PanelPosition.TOP);
                showWithAnimation(mediaController, PanelPosition.BOTTOM);

                // The clock and battery are refreshed only when the controls first appear, not
                // while they stay up.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                String time = df.format(new Date(System.currentTimeMillis())); // 当前系统时间
                timeView.setText(time);    //更新时间
                updateBattery();           // 更新电池栏状态
            }

            controlsVisible = true;
        }
        if (!controlsLocked) {
            // No progress refresh while locked, as the bottom controller stays hidden then.
            handler.sendEmptyMessage(HANDLER_UPDAT_PROGRESS);
        }
        // The message is obtained before queued ones are removed; it is not queued yet, so the
        // removal leaves it intact.
        Message msg = handler.obtainMessage(HANDLER_FADE_OUT);
        handler.removeMessages(HANDLER_FADE_OUT);
        if (timeout != 0) {
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isControlsShowing() {
        return controlsVisible;
    }

    public void hideControls() {
        if (controlsVisible) {
            // Stops the progress loop, hides every panel including the volume popup, and marks the
            // popup closed so the volume button opens it again next time.
            setFullScreen(true);

            handler.removeMessages(HANDLER_UPDAT_PROGRESS);

            hideWithAnimation(topBar, PanelPosition.TOP);
            hideWithAnimation(mediaController, PanelPosition.BOTTOM);
            hideWithAnimation(volumeView, PanelPosition.TOP);

            hideWithAnimation(lockButton, controlsLocked ? PanelPosition.CENTER : PanelPosition.LEFT);

            controlsVisible = false;
            volumePanelShown = false;
        }
    }

    /**
     * 动画隐藏
     *
     * @param view 进行动画控件
     * @param pos  top bottom center left popup_top
     */
    private void hideWithAnimation(final View view, PanelPosition pos) {
        // The view is set to GONE at once with the animation attached, and the listener sets GONE
        // again when the animation ends; a view already GONE is left untouched.
        if (View.GONE != view.getVisibility()) {
            if (null != view) {
                if (pos == PanelPosition.BOTTOM) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.push_bottom_out));
                } else if (pos == PanelPosition.TOP) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.push_top_out));
                } else if (pos == PanelPosition.CENTER) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.push_center_out));
                } else if (pos == PanelPosition.LEFT) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.push_left_out));
                } else if (pos == PanelPosition.POPUP_TOP) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.popup_top_out));
                }
                view.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.d("view ", "onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Log.d("view ", "onAnimationRepeat");
                    }
                });

                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 动画显示
     *
     * @param view 进行动画控件
     * @param pos  top bottom center left popup_top
     */
    private void showWithAnimation(final View view, PanelPosition pos) {
        // Mirrors hideWithAnimation: the view becomes VISIBLE at once with the enter animation
        // attached, and a view already VISIBLE is left untouched.
        if (view.getVisibility() != View.VISIBLE) {
            if (null != view) {
                if (pos == PanelPosition.BOTTOM) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.push_bottom_in));
                } else if (pos == PanelPosition.TOP) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.push_top_in));
                } else if (pos == PanelPosition.CENTER) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.push_center_in));
                } else if (pos == PanelPosition.LEFT) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.push_left_in));
                } else if (pos == PanelPosition.POPUP_TOP) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, com.telroto.cloudcamera.china.R.anim.popup_top_in));
                }
                view.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.d("view ", "onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Log.d("view ", "onAnimationRepeat");
                    }
                });
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Drops the milliseconds and shows hours only when there are any: 3725000 gives 1:02:05 and
     * 65000 gives 01:05.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns 0 and leaves the bar alone while seeking or before a player exists, so user drags
     * are not overwritten. Position 30000 of 120000 sets progress 250, and a 40 percent buffer
     * sets the secondary progress to 400 on the same 1000 scale.
     */
    private int updateProgress() {
        if (playerControl == null || seeking) {
            return 0;
        }
        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = playerControl.getBufferPercentage();
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        return position;
    }

    /**
     * Trackball motion only wakes the controls; returning false leaves the event to other
     * handlers.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showControls(mDefaultTimeout);
        return false;
    }

    /**
     * Created without a looper argument, so it binds to the looper of the thread constructing the
     * activity; both message kinds are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_FADE_OUT:
                    hideControls();
                    break;
                case HANDLER_UPDAT_PROGRESS:
                    int current = updateProgress();
                    // The loop reschedules only while controls are visible, no drag is active and
                    // playback runs, so hiding, seeking or pausing ends it until something sends
                    // the message again.
                    if (playerControl != null && !seeking && controlsVisible && playerControl.isPlaying()) {
                        // At position 12345 the remainder is 345, so the next run comes 655 ms
                        // later, at 13000.
                        msg = obtainMessage(HANDLER_UPDAT_PROGRESS);
                        // 在下一整秒时再刷新进度
                        sendMessageDelayed(msg, MAX_PROGRESS - (current % MAX_PROGRESS));
                    }
                    break;
            }
        }
    };

    /**
     * Shows pause only when playback runs and has neither ended nor failed; in that case the
     * full-screen flags are applied again.
     */
    private void updatePlayButton() {
        if ((playButton == null) ||
                (playerControl == null)) {
            return;
        }

        boolean isPlaying = playerControl.isPlaying();

        if (isPlaying) {
            if (playbackEnded || needsPrepare) {
                playButton.setImageResource(com.telroto.cloudcamera.china.R.drawable.player_play);
            } else {
                playButton.setImageResource(com.telroto.cloudcamera.china.R.drawable.player_pause);
                setFullScreen(true);
            }
        } else {
            playButton.setImageResource(com.telroto.cloudcamera.china.R.drawable.player_play);
        }
    }

    /**
     * While playing but ended or marked for preparation, a press restarts from the beginning: the
     * wrapper is released, the saved position zeroed and startPlayback rereads the intent.
     * Otherwise it simply pauses or starts and refreshes the icon.
     */
    private void togglePlayPause() {
        if (playerControl == null) {
            return;
        }

        boolean isPlaying = playerControl.isPlaying();

        if (isPlaying) {
            if (playbackEnded || needsPrepare) {
                playbackEnded = false;
                releasePlayer();
                resumePosition = 0;
                startPlayback();
            } else {
                playerControl.pause();
                updatePlayButton();
            }
        } else {
            playerControl.start();
            updatePlayButton();
        }
    }

    /**
     * Unlocking clears controlsVisible so showControls animates back the top bar and controller
     * that locking hid. Locking pins the orientation: SCREEN_ORIENTATION_LOCKED exists from API
     * 18, and older versions map the current landscape or portrait configuration to a fixed one.
     */
    private void toggleLock() {
        if (controlsLocked) {
            controlsLocked = false;
            lockButton.setImageResource(com.telroto.cloudcamera.china.R.drawable.player_unlock);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            controlsVisible = false;
            showControls(mDefaultTimeout);
        } else {
            controlsLocked = true;
            lockButton.setImageResource(com.telroto.cloudcamera.china.R.drawable.player_locked);

            hideWithAnimation(topBar, PanelPosition.TOP);
            hideWithAnimation(mediaController, PanelPosition.BOTTOM);
            hideWithAnimation(volumeView, PanelPosition.TOP);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

//音量按钮点击
    private void toggleVolumePanel() {
        // Opening restarts the controls countdown and loads the current music volume into the bar;
        // the popup also closes with the rest of the controls in hideControls.
        if (volumePanelShown) {
            hideWithAnimation(volumeView, PanelPosition.POPUP_TOP);
            volumePanelShown = false;
        } else {
            showControls(mDefaultTimeout);
            showWithAnimation(volumeView, PanelPosition.POPUP_TOP);
            if (volumeSeekBar != null) {
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
            volumePanelShown = true;
        }
    }

//  屏幕亮度直接设置到窗口
    private void setScreenBrightness(int value) {
        // Takes 0 to 255, or -1 to follow the system setting. Other values at or below 0 become 1,
        // so 0 gives 1/255, about 0.004, and 255 gives 1.0.
        Window window = getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        if (value == -1) {
            localLayoutParams.screenBrightness = -1;
        } else {
            localLayoutParams.screenBrightness = ((value <= 0) ? 1 : value) / 255.0F;
        }
        window.setAttributes(localLayoutParams);
    }

    /**
     * A negative window value means no override, so the system setting is read instead; otherwise
     * a window value of 0.5 maps back to 127.
     */
    private int getScreenBrightness() {
        android.view.WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        float windowBrightness = localLayoutParams.screenBrightness;
        float brightness;
        if (windowBrightness < 0.0F) {
            brightness = readSystemBrightness();
        } else {
            brightness = 255.0F * windowBrightness;
        }
        return (int) brightness;
    }

    //读取系统默认亮度
    private int readSystemBrightness() {
        // Returns 0 if the setting cannot be read, so a brightness drag then starts from the dark
        // end.
        int defVal = 0;
        ContentResolver contentResolver = getContentResolver();
        try {
            defVal = android.provider.Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Position captured when a seek drag starts; each move is measured from it, not from the
     * previous move.
     */
    private int startSeekPosition = 0; //拖动 滑动前位置
    /**
     * Milliseconds per pixel of horizontal drag, recomputed at each drag start and at least 1.
     */
    private int seekStep = 1; // 拖动 滑动步长
    /**
     * While true, updateProgress and the refresh loop leave the bar alone; set by both the seek
     * bar and the seek drag.
     */
    private boolean seeking; //拖动 是否进入拖动状态

    /**
     * Returns true for every event, so touches on these panels stop there instead of reaching the
     * root gesture controller. Pressing shows the controls with no timeout, lifting restarts the
     * normal countdown, and a cancelled touch hides them.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showControls(0);
                    break;
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    showControls(mDefaultTimeout);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    hideControls();
                    break;
                default:
                    break;
            }
            return true;
        }
    };


    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the first down event of a press acts, so a held key does not toggle play and
            // pause repeatedly; up and repeat events are still consumed.
            boolean uniqueDown = event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            switch (keyCode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_SPACE:
                    if (uniqueDown) {
                        togglePlayPause();
                        showControls(mDefaultTimeout);
                        if (playButton != null) {
                            playButton.requestFocus();
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY: {
                    if (uniqueDown && playerControl != null && !playerControl.isPlaying()) {
                        playerControl.start();
                        updatePlayButton();
                        showControls(mDefaultTimeout);
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                    if (uniqueDown && playerControl != null && playerControl.isPlaying()) {
                        playerControl.pause();
                        updatePlayButton();
                        showControls(mDefaultTimeout);
                    }
                    return true;
                }
                // Volume, mute and camera keys return false so the system handles them.
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_CAMERA:
                    return false;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU: {
                    if (uniqueDown) {
                        hideControls();
                    }
                    return true;
                }
            }
            // Other keys restart the countdown and are left unhandled.
            showControls(mDefaultTimeout);
            return false;
        }
    };

    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // An hour-long timeout keeps the controls up for the whole drag; onStopTrackingTouch
            // restores the normal one.
            showControls(60 * 60 * 1000);
            seeking = true;
            handler.removeMessages(HANDLER_UPDAT_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (!fromUser || playerControl == null) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps the 0 to 1000 bar back to time: progress 250 of duration 120000 seeks to 30000.
            long duration = playerControl.getDuration();
            long newposition = (duration * progress) / 1000L;
            playerControl.seekTo((int) newposition);
            if (currentTimeView != null)
                currentTimeView.setText(formatTime((int) newposition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            updateProgress();
            updatePlayButton();
            showControls(mDefaultTimeout);
            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            handler.sendEmptyMessage(HANDLER_UPDAT_PROGRESS);
        }
    };

    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags set the stream volume; adjustVolume moves this bar too, and those
            // programmatic changes are ignored here so the volume is not set twice.
            if (fromUser && audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            showControls(60 * 60 * 1000);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            showControls(mDefaultTimeout);
        }
    };

    private SeekBar.OnSeekBarChangeListener brightnessSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                setScreenBrightness(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            showControls(60 * 60 * 1000);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            showControls(mDefaultTimeout);
        }
    };

    // ---------------------------------电池电量状态栏广播接收
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Updates only the charging icon, where charging and full both count as charging; the
        // level bar is filled by updateBattery when the controls appear.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (batteryStatusView != null) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                if (isCharging) {
                    batteryStatusView.setVisibility(View.VISIBLE);
                } else {
                    batteryStatusView.setVisibility(View.GONE);
                }
            }
        }
    };
    // 更新电池电量
    private void updateBattery() {
        // A null receiver returns the last sticky battery broadcast without registering anything,
        // so this reads the current state on demand; the raw level goes straight to the bar.
        Intent batteryInfoIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        if (isCharging) {
            if (batteryStatusView != null)
                batteryStatusView.setVisibility(View.VISIBLE);
        } else {
            if (batteryStatusView != null)
                batteryStatusView.setVisibility(View.GONE);
        }
        int level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        if (batteryBar != null) {
            batteryBar.setProgress(level);
        }
    }

    // ----------------------------------音量调节
    private int startVolume;
    private float volumeScale;
    /**
     * Message ids for the handler: one hides the controls, the other refreshes progress and
     * reschedules itself.
     */
    private static final int HANDLER_FADE_OUT = 0x01;
    private static final int HANDLER_UPDAT_PROGRESS = 0x02;
    /**
     * Auto-hide delay in milliseconds used by every control interaction; static, so shared by all
     * instances.
     */
    private static int mDefaultTimeout = 8000; //播放器控件显示默认时间
    private int maxVolume; //最大音量

    /**
     * A drag over half the root view's height spans the whole volume range: with maximum 15 and
     * height 1920 the scale is 15/960, so 320 pixels up adds 5 steps. The centered overlay is
     * skipped while the volume popup is open.
     */
    public void startVolumeGesture() {
        volumeScale = ((float) maxVolume) / (rootView.getHeight() / 2);
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (!volumePanelShown) {
            showWithAnimation(changeVolumeView, PanelPosition.CENTER);
            if (changeVolumeBar != null) {
                changeVolumeBar.setProgress(startVolume);
            }
        }
    }

    public void endVolumeGesture() {
        hideWithAnimation(changeVolumeView, PanelPosition.CENTER);
    }

    /*调节音量,传入上下调节像素值,正数增加,负数减小*/
    public void adjustVolume(float moveDistance) {
        // Distance is measured from the drag start, so the result is clamped to 0 through
        // maxVolume rather than accumulated; both bars and the stream get the same value.
        int index = startVolume + (int) (volumeScale * moveDistance);
        if (index < 0) index = 0;
        else if (index > maxVolume) index = maxVolume;

        if (changeVolumeBar != null) {
            changeVolumeBar.setProgress(index);
        }
        // 变更音量后，改变 音量 拖动条进度
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgress(index);
        }

        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        }
    }

    // ----------------------------------亮度调节
    private int startBrightness;
    private float brightnessScale;

    public void startBrightnessGesture() {
        // Half the root height spans 0 to 255: with height 1920 each pixel is about 0.27, so 480
        // pixels up adds 127.
        brightnessScale = 255.0f / (rootView.getHeight() / 2);
        startBrightness = getScreenBrightness();
        showWithAnimation(changeBrightnessView, PanelPosition.CENTER);
        if (changeBrightnessBar != null) {
            changeBrightnessBar.setProgress(startBrightness);
        }
    }


    public void endBrightnessGesture() {
        hideWithAnimation(changeBrightnessView, PanelPosition.CENTER);
    }

    public void adjustBrightness(float deltaY) {
        //总的y轴滑动距离
        int index = startBrightness + (int) (brightnessScale * deltaY);
        // Clamped to 0 through 255; setScreenBrightness then turns 0 into 1/255.
        if (index < 0) index = 0;
        else if (index > 255) index = 255;

        if (changeBrightnessBar != null) {
            changeBrightnessBar.setProgress(index);
        }

        setScreenBrightness(index);
    }

    //-----------------------拖动

    public void startSeekGesture() {
        // Shows only the bottom controller and marks the controls visible so a later tap hides
        // them; it runs before the caller sets seeking, so updateProgress still draws the current
        // position once.
        captureSeekState();
        showWithAnimation(mediaController, PanelPosition.BOTTOM);
        controlsVisible = true;
        updateProgress();
    }

    /**
     * seekStep spreads a tenth of the duration over a quarter of the width: duration 600000 and
     * width 1080 give 60000 / 270 = 222 ms per pixel. Short videos floor to 0, which is replaced
     * by 1.
     */
    private void captureSeekState() {
        if (playerControl == null) {
            return;
        }
        startSeekPosition = playerControl.getCurrentPosition();

        int totalTimeDuration = playerControl.getDuration(); // 视频总时间
        int screenWidth = rootView.getWidth();
        // 步长
        seekStep = (totalTimeDuration / 10) / (screenWidth / 4);
        if (seekStep == 0) seekStep = 1;
    }

    /**
     * Zero duration, as with live streams, disables the drag. The target is clamped to 0 through
     * duration, so start 30000 with offset -40000 seeks to 0, and the bar uses the same 0 to 1000
     * scale as updateProgress.
     */
    private void seekByOffset(int offset) {
        long duration = 0;
        if (playerControl == null) return;

        duration = playerControl.getDuration();
        if (duration == 0) {
            return;
        }
        long newposition;

        // 根据拖动位置和拖动偏移量算出要跳到的位置
        newposition = startSeekPosition + offset;

        // 新位置把控
        newposition = newposition < 0 ? 0 : newposition;
        newposition = newposition > duration ? duration : newposition;

        // 根据当前总时间来设置进度条节点
        long pos = newposition * 1000 / duration;
        if (progressBar != null) {
            progressBar.setProgress((int) pos);
        }

        // 跳转到指定时间节点
        playerControl.seekTo((int) newposition);
        if (currentTimeView != null)
            currentTimeView.setText(formatTime((int) newposition));
    }

}
