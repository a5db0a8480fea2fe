/*
 * Guides a user through two onboarding steps, taking a photo into the first share album and
 * filling in profile details, and then records completion. onCreate wires the views and, on the
 * shared executor, reads cached share albums or fetches them, then posts back to the main thread
 * to call loadThumbnail(1). A found thumbnail, or a photo returned from the camera screen under
 * request code 0, marks the share step done by disabling shareImage. The finish button depends on
 * that enabled state: while shareImage is enabled it blinks a warning box; otherwise
 * completeForcedStep reports step "99" and, on success, updates the user flags and opens
 * CameraEntranceActivity.
 */
package com.garteto.camera.component;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.service.InviteResultListener;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaVariant;

import java.util.ArrayList;
import java.util.List;

public class FunctionalExperienceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key and value put on the intent to CameraExtendActivity, so the launched screen
     * receives this page's tag under that key.
     */
    public static String pageKey = "came_page";
    public static String sourceTag = "FunctionlExperienceActivity";

    private Button backButton;

    private ImageView shareImage;
    private ImageView userInfoImage;
    private ImageView experienceShareImage;
    private ImageView completeUserInfoImage;

    /**
     * Its alpha is animated by playBlinkAnimation and reset to 0 when the share step is started.
     */
    private View blinkWarnBox;

    private TextView experienceShareText;
    private TextView completeUserInfoText;

    private Button finishButton;

    private ShareAlbumService shareAlbumService;
    private ProgressDialog progressDialog;

    /**
     * Looked up under the same "CAMERA_USER_SERVICE" key as userService and assigned again in
     * onCreate. applyUserState reads this field, while completeForcedStep uses userService.
     */
    UserService cameraUserService = null;

    /**
     * Starts empty and is replaced by the service's list, which may be null. Every reader checks
     * for null and size before using the first album.
     */
    private List<ShareAlbum> shareAlbums = new ArrayList<>();

    private UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    PreferenceStore preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_experience);
        setStatusBarColor(getResources().getColor(R.color.actionbar));

        shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        // The back button is shown only when the launching intent carries extras; a launch with no
        // extras leaves the screen without one.
        if (getIntent().getExtras() == null) {
            backButton.setVisibility(View.GONE);
        }

        blinkWarnBox = findViewById(R.id.family_blink_warn_box);

        // Touches outside do not close it. The finish button shows it, and both result callbacks
        // of completeForcedStep cancel it.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.user_waiting));

        finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        shareImage = (ImageView) findViewById(R.id.iv_share);
        userInfoImage = (ImageView) findViewById(R.id.iv_user_info);

        shareImage.setOnClickListener(this);
        userInfoImage.setOnClickListener(this);

        experienceShareImage = (ImageView) findViewById(R.id.iv_experience_share);
        completeUserInfoImage = (ImageView) findViewById(R.id.iv_complete_user_info);

        // 获取分享空间信息
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Cached albums are used if present; only a null or empty cache triggers a remote
                // fetch. Both paths post to the main thread before loadThumbnail, because it
                // updates ImageViews.
                shareAlbums = shareAlbumService.getShareAlbums();
                if (shareAlbums == null || shareAlbums.size() == 0) {
                    shareAlbumService.fetchShareAlbums(new ShareAlbumService.ShareAlbumCallback<List<ShareAlbum>>() {
                        @Override
                        public void onSuccess(final List<ShareAlbum> pShareAlbums) {
                            SysaLinManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    shareAlbums = pShareAlbums;
                                    // 加载缩略图
                                    loadThumbnail(1);
                                }
                            });
                        }

                        @Override
                        public void onFailure(List<ShareAlbum> pShareAlbums, Throwable pThrowable) {
                            SysaLinManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // On fetch failure shareAlbums stays null or empty, so the
                                    // share step stays open and the finish button keeps blinking
                                    // the warning.
                                    Toast.makeText(getApplicationContext(), getString(R.string.user_network_error__please_check_conection_or_try_again_later), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                } else {

                    SysaLinManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // 加载缩略图
                            loadThumbnail(1);
                        }
                    });
                }
            }
        });

        experienceShareText = (TextView) findViewById(R.id.tv_experice_share);
        completeUserInfoText = (TextView) findViewById(R.id.tv_complete_user_info);
        experienceShareText.setOnClickListener(this);
        completeUserInfoText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one onClick uses to launch CameraExtendActivity. A bitmap returned
        // under "from_camera" marks the share step done in the same way loadThumbnail does.
        switch (requestCode) {
            case 0: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bitmap photo = data.getExtras().getParcelable("from_camera");
                        if (photo != null) {
                            experienceShareImage.setImageResource(R.drawable.increasephoto_accomplish_already);
                            shareImage.setImageBitmap(photo);
                            shareImage.setEnabled(false);
                            experienceShareText.setEnabled(false);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.iv_share:
            case R.id.tv_experice_share: {
                // Hides any warning left visible by an earlier blink. With no album loaded yet,
                // the tap does nothing else.
                blinkWarnBox.setAlpha(0);
                if (shareAlbums != null && shareAlbums.size() > 0) {
                    intent = new Intent(FunctionalExperienceActivity.this, CameraExtendActivity.class);
                    intent.putExtra("INTENT_KEY_SHARE_ALBUM", shareAlbums.get(0));
                    intent.putExtra(pageKey, sourceTag);
                    startActivityForResult(intent, 0);
                }
                break;
            }
            case R.id.iv_user_info:
            case R.id.tv_complete_user_info: {
                intent = new Intent(FunctionalExperienceActivity.this, UserDetailInfoActivity.class);
                intent.putExtra("from_guide", true);
                startActivity(intent);
                // The done mark is set as soon as the details screen is started, without waiting
                // for it to return.
                completeUserInfoImage.setImageResource(R.drawable.increasephoto_accomplish_already);
                break;
            }
            case R.id.backButton: {
                finish();
                break;
            }
            case R.id.btn_finish: {
                // shareImage is disabled only after a thumbnail or returned photo has been shown,
                // so an enabled image means the share step is still pending.
                if (shareImage.isEnabled()) {
                    playBlinkAnimation();
                } else {
                    progressDialog.show();
                    completeForcedStep();
                }
                break;
            }
        }
    }

    private void playBlinkAnimation() {
        if (blinkWarnBox != null) {
            // Keyframes 1, 0, 1, 0, 1 over 500 ms give two blinks of about 125 ms per fade and
            // leave the box fully visible.
            ObjectAnimator animator = ObjectAnimator.ofFloat(blinkWarnBox, "alpha", 1, 0, 1, 0, 1);
            animator.setDuration(500);
            animator.start();
        }
    }

    private void completeForcedStep() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor. Both callbacks post back to the main thread because they
                // dismiss the dialog and start activities.
                userService.updateForcedStep("99", new InviteResultListener() {
                    @Override
                    public void onSuccess(String pCodeValue) {
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.cancel();
                                applyUserState();
                                // On success the new-user flags are cleared first and "99" is
                                // stored locally. The start page is then 3 when the user service
                                // reports isHoldFamily, else 1; for example, a user without a
                                // family opens on page 1. finish() removes this screen, so Back
                                // does not return here.
                                preferenceService.putString("KEY_ALI_FORCED_STEP", "99");
                                int finishPage = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).isHoldFamily() ? 3 : 1;
                                Intent tIntent = new Intent(FunctionalExperienceActivity.this, CameraEntranceActivity.class);
                                tIntent.putExtra("CURRENTPAGE", finishPage);
                                startActivity(tIntent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable pThrowable) {
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.cancel();
                                Toast.makeText(getApplicationContext(), getString(R.string.user_network_error__please_check_conection_or_try_again_later), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Mode 1 is the only mode handled. Any other value leaves thumbnailMedia null and returns. If
     * the first album already has a thumbnail, the share step counts as done.
     */
    public void loadThumbnail(final int mode) {
        Media thumbnailMedia = null;
        if (mode == 1) {

            if (shareAlbums == null || shareAlbums.size() == 0) return;
            ShareAlbum tShareAlbum = shareAlbumService.getAlbumByRemoteId(shareAlbums.get(0).getRemoteId());
            if (tShareAlbum == null) return;
            thumbnailMedia = tShareAlbum.getThumbilMedia();
        }

        // Also returns when the first album has no thumbnail media, which leaves the share step
        // open.
        if (thumbnailMedia == null) return;

        MediaVariant tImageType = MediaVariant.THUMBNAIL;

        // Video media use the video-thumbnail variant; every other type uses the plain thumbnail.
        if (thumbnailMedia.getType() == MediaType.VIDEO) {
            tImageType = MediaVariant.VIDEO_THUMBNAIL;
        }

        StorageCacheService cacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");

        // A non-empty returned path is decoded at once below, and the listener handles the file
        // when it reports readiness. Both routes apply the same done-state updates to the views.
        String localPath = cacheService.getCachePathAsync(thumbnailMedia.getResourceId(), thumbnailMedia.getBucketId(), tImageType, new MediaFileListener() {
            @Override
            public void onFileReady(MediaFileInfo pCacheStatus) {
                // state 4: the file is available locally
                if (pCacheStatus.getHeight() == 4) {

                    // decodeFile returns null for a missing or undecodable file, and in that case
                    // the views are left unchanged.
                    Bitmap bitmap = BitmapFactory.decodeFile(pCacheStatus.getFile().getAbsolutePath());
                    if (mode == 1 && bitmap != null) {
                        experienceShareImage.setImageResource(R.drawable.increasephoto_accomplish_already);
                        shareImage.setImageBitmap(bitmap);
                        shareImage.setEnabled(false);
                        experienceShareText.setEnabled(false);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(localPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            if (bitmap != null && mode == 1) {
                experienceShareImage.setImageResource(R.drawable.increasephoto_accomplish_already);
                shareImage.setImageBitmap(bitmap);
                shareImage.setEnabled(false);
                experienceShareText.setEnabled(false);
            }
        }
    }

    /**
     * Only a user still flagged as new is changed: the guide is marked completed and the new flag
     * cleared. Any other user is left as is.
     */
    void applyUserState() {
        if (cameraUserService.isNewUser()) {
            cameraUserService.setGuideCompleted(true);
            cameraUserService.setNewUser(false);
        }
    }
}
