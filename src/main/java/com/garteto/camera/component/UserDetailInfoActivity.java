/*
 * Shows the signed-in user's profile (nickname, id, phone, invite code, avatar) and handles
 * sign-out, account deletion and avatar changes. Services are looked up by name from
 * SysaLinManager in onCreate. Network work runs on its executor, and results come back to the main
 * thread through runOnUiThread or through three Handlers, one for each flow: sign-out errors,
 * avatar upload and deletion. onResume first paints cached user data, then refreshes it from the
 * server. An avatar file reaches uploadAvatar from onActivityResult, is uploaded and saved on the
 * user as a "bucket|Avatar/uuid" key, and loadAvatar splits that key to display it.
 */
package com.garteto.camera.component;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garteto.camera.domain.config.UserType;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.component.fragment.CameraPhotoPreviewDialog;
import com.garteto.camera.component.fragment.PreviewCallback;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.OssStorageServiceImpl;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.widget.CircleImageView;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.download.TaskSnapshot;
import com.sysalin.core.service.PreferenceStore;
import com.sysalin.core.service.SnapshotCallback;
import com.sysalin.core.service.UploadProvider;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class UserDetailInfoActivity extends BaseActivity {
    /**
     * TAG names both the log4j logger and the analytics source passed to logEvent in
     * showSignOutDialog.
     */
    static final String TAG = UserDetailInfoActivity.class.getSimpleName();

    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * Filled in onCreate by looking each service up under its registered name; later methods use
     * them without null checks.
     */
    UserService userService;
    /**
     * Each Handler is built on the main thread in onCreate, so messages sent from executor threads
     * are handled on the UI thread.
     */
    Handler uiHandler;
    Handler avatarHandler;
    Handler deleteAccountHandler;
    /**
     * logoutDialog is created when sign-out is confirmed and closed only by uiHandler;
     * deleteDialog is cancelled by deleteAccountHandler if it is set.
     */
    ProgressDialog logoutDialog;
    ProgressDialog deleteDialog;
    UploadProvider storageService;
    PreferenceStore preferenceService;

    private MediaSyncManager syncService;
    ActionSheet photoSourceSheet;

    /**
     * 个人信息编辑状态
     */
    private TextView nickNameTextView;  //显示区域
    /**
     * nickNameView shows the value, nickNameTextView is its label; both open the shared click
     * listener.
     */
    TextView nickNameView;
    private ImageView headPhotoView;
    TextView detailsView;
    private TextView telAccountView;
    private TextView operIdView;
    private RelativeLayout headInfoLayout;
    private RelativeLayout changePasswordLayout;
    private TextView changePasswordView;
    private TextView inviteCodeView;
    private ImageView rightArrowView;
    private Button exitAccountButton;
    private Button deleteAccountButton;
    private TextView detailsTitleView;
    private Button backButton;
    /**
     * Read once in onCreate; it decides whether the change-password row is shown.
     */
    private int userType;
    private View backContainer;

    /**
     * onActivityResult compares against the literals 2 and 3, which equal these constants; request
     * code 1 has no constant.
     */
    private final int REQUEST_TAKE_PHOTO = 2;
    private final int REQUEST_CROP_PHOTO = 3;

    /**
     * One listener instance serves every editable row and the delete button.
     */
    private UserDetailClickListener clickListener;


    /**
     * File Uri that a camera capture writes to; onActivityResult reads it for request code 2, and
     * onSaveInstanceState keeps it across recreation. createPhotoUri returns a Uri without
     * assigning this field.
     */
    Uri photoUri = null;
    /**
     * Replaced by each uploadAvatar call and dismissed from the upload callback.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first so that a request-code 2 result delivered after the activity is recreated
        // still finds the capture path.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        syncService = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        storageService = (UploadProvider) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE");
        preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");

        setContentView(R.layout.activity_user_detail_info);
        setStatusBarColor(getResources().getColor(R.color.actionbar));

        // Requires a signed-in user: getCurrentUser() is dereferenced here with no null check.
        userType = userService.getCurrentUser().getType();

        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Nothing runs once the screen is finishing. Otherwise any message closes the
                // sign-out progress dialog, and only what -1 also shows an error.
                if(!isFinishing()) {
                    if (logoutDialog != null)
                        logoutDialog.cancel();

                    switch (msg.what) {
                        case -1:
                            // BaseNetError is tested before IOException so server errors show
                            // their own message; any other obj is cast to Throwable, so msg.obj
                            // must be one.
                            if(msg.obj instanceof BaseNetError) {
                                BaseNetError e = (BaseNetError)msg.obj;
                                Toast.makeText(UserDetailInfoActivity.this, "User Logout Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            } else if(msg.obj instanceof IOException) {
                                Toast.makeText(UserDetailInfoActivity.this, R.string.user_network_error__please_check_conection_or_try_again_later, Toast.LENGTH_SHORT).show();
                            } else {
                                Throwable e = (Throwable)msg.obj;
                                Toast.makeText(UserDetailInfoActivity.this, "User Logout Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        };

        // 上传头像handler
        avatarHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 10 only toggles the soft keyboard and skips the switch below.
                if (msg.what == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    switch (msg.what) {
                        // success 刷新用户信息get oper_icon
                        case 1:
                            // Success from modifyAvatar: redraws the views from the current user,
                            // which passes its oper_icon to showAvatar.
                            refreshUserInfo();
                            break;

                        // error
                        case -1:
                            Throwable e = (Throwable) msg.obj;
                            Toast.makeText(UserDetailInfoActivity.this, R.string.user_failed_to_upload_profile_image__please_retry,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case -2:
                            Toast.makeText(UserDetailInfoActivity.this, R.string.user_failed_to_upload_profile_image__please_retry,
                                    Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                }
            }
        };

        deleteAccountHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Cancelled whatever the result, before the switch.
                if (deleteDialog != null) deleteDialog.cancel();

                switch (msg.what) {
                    case 1:
                        // Clears KEY_LOGIN_FROM_DB before opening the login screen; finish()
                        // removes this screen, so back cannot return to the deleted account.
                        preferenceService.putBoolean("KEY_LOGIN_FROM_DB", false);
                        Intent intent = new Intent(UserDetailInfoActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case -1:
                        Throwable e = (Throwable) msg.obj;
                        Toast.makeText(UserDetailInfoActivity.this, "Delete User Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };


        backContainer = findViewById(R.id.backContainer);
        backContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );


        exitAccountButton = (Button) findViewById(R.id.exitAccount);
        exitAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("xxx", "你点击了注销 " + view.getId());
                // The sign-out warning text becomes the dialog message.
                String exMsg = getResources().getString(R.string.user_some_of_your_cookies_will_be_cleared_when_you_exit);
                showSignOutDialog(exMsg);
            }
        });

        clickListener = new UserDetailClickListener(UserDetailInfoActivity.this);
        //昵称
        nickNameTextView = (TextView) findViewById(R.id.nickNameText);
        nickNameView = (TextView) findViewById(R.id.nickName);

        nickNameTextView.setOnClickListener(clickListener);
        nickNameView.setOnClickListener(clickListener);

        //头像
        headPhotoView = (ImageView) findViewById(R.id.headPhoto);

        headInfoLayout = (RelativeLayout) findViewById(R.id.headInfo);
        headInfoLayout.setOnClickListener(clickListener);
        operIdView =(TextView)findViewById(R.id.oper_id);
        telAccountView=(TextView)findViewById(R.id.telAccount);
        telAccountView.setOnClickListener(clickListener);

        //修改密码
        changePasswordLayout=(RelativeLayout)findViewById(R.id.changePasswordInfo);
        changePasswordView=(TextView)findViewById(R.id.changePasswordText);
        rightArrowView =(ImageView)findViewById(R.id.right5);
        changePasswordView.setOnClickListener(clickListener);
        rightArrowView.setOnClickListener(clickListener);
        changePasswordLayout.setOnClickListener(clickListener);


        // Only TYPE_DIRECT users are offered a password change; every other type hides the row.
        if(userType != UserType.TYPE_DIRECT) {
            changePasswordLayout.setVisibility(View.GONE);
        } else {
            changePasswordLayout.setVisibility(View.VISIBLE);
        }


        inviteCodeView = (TextView) findViewById(R.id.giftCode);
        detailsView = (TextView) findViewById(R.id.details);

        //删除用户
        deleteAccountButton = (Button) findViewById(R.id.deleteAccount);
        // The delete button gets the shared listener, but it is set GONE at creation.
        deleteAccountButton.setOnClickListener(clickListener);
        deleteAccountButton.setVisibility(View.GONE);

        // backButton is found through R.id.backContainer, and detailsTitleView through
        // R.id.details, the same id as detailsView, so both title fields refer to one view.
        backButton = (Button) findViewById(R.id.backContainer);
        detailsTitleView = (TextView) findViewById(R.id.details);
        // Decides once, at creation, whether the back label fits next to the title.
        fitButtonText(getString(R.string.gallery_tab_personal_account),
                getString(R.string.user_personal_information));
    }


    /**
     * Clears the back label when twice (back text width plus 25dp) plus the title width exceeds
     * the display width. Example: density 2 and back text 60px give 110px, doubled to 220px; with
     * a 200px title that is 420px, so on a 360px-wide display the text is cleared. The text is
     * only ever cleared, never restored.
     */
    private void fitButtonText(String back, String title) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        float density = getResources().getDisplayMetrics().density;
        int deviceWidth = size.x;
        float titleLength = detailsTitleView.getPaint().measureText(title);
        // The int cast drops the fraction before the padding is added.
        int backLength = (int)  backButton.getPaint().measureText(back);

        float backLengthWithPadding = backLength + 25 * density;
        float sumOfLength = backLengthWithPadding * 2 + titleLength;

        if (sumOfLength > deviceWidth) {
            backButton.setText("");
        }
    }

    @Override
    protected void onResume() {
        // Cached data is drawn at once; the server fetch below may redraw it later.
        refreshUserInfo();
        fetchUserInfo();
        super.onResume();
    }

    /**
     * Runs fetchUserInfo on the shared executor, and on success redraws on the UI thread.
     */
    private void fetchUserInfo() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                userService.fetchUserInfo(new BindCallback() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUserInfo();
                            }
                        });
                    }

                    // Errors are ignored, so the cached values stay on screen.
                    @Override
                    public void onError(Throwable error) {

                    }
                });
            }
        });
    }

    /**
     * Copies the current user's fields into the views. A blank value leaves the view's existing
     * text as it is, so it never clears text shown earlier.
     */
    public void refreshUserInfo() {
        // a sign-out can clear the user while the screen's profile fetch is on its way back
        if(userService != null && userService.getCurrentUser() != null) {
            UserBaseInfo userBaseInfo = userService.getCurrentUser().getUserInfo();
            String nickname = userBaseInfo.getNickname();
            if (!StringUtil.isBlank(nickname)) {
                nickNameView.setText(nickname);
            }

            String oper_id = userBaseInfo.getOper_id();
            if (!StringUtil.isBlank(oper_id)) {
                operIdView.setText(oper_id);
            }

            String phone = userBaseInfo.getPhone();
            if (!StringUtil.isBlank(phone)) {
                // Only a '|' after the first character sends the text through removePipePrefix; a
                // leading '|' at index 0, or none at all, leaves it as is.
                int pipeBarIndex = phone.indexOf('|');
                if (pipeBarIndex > 0) {
                    phone = StringUtil.removePipePrefix(phone);
                }
                telAccountView.setText(phone);
            }

            String inviteCode = userBaseInfo.getInvite_code();
            if (!StringUtil.isBlank(inviteCode)) {
                inviteCodeView.setText(inviteCode);
            }

            // showAvatar is called even when the icon is blank, so users with no icon get the
            // border removed.
            String oper_icon = userBaseInfo.getOper_icon();
            showAvatar(oper_icon);
            Log.d(UserDetailInfoActivity.class.getSimpleName(), "updatedetailinfo email = " + userBaseInfo.getEmail() + ",tel = " + userBaseInfo.getPhone());
        }
    }

    /**
     * 显示头像
     */
    public void showAvatar(String oper_icon) {
        LOG.warn("头像uri = " + oper_icon);
        if (!StringUtil.isBlank(oper_icon)) {
            loadAvatar(oper_icon);
        } else {
            // With a blank icon the view must be a CircleImageView; width 0 and a transparent
            // colour hide the ring, and the current image is left unchanged.
            CircleImageView circleImageView = (CircleImageView) headPhotoView;
            circleImageView.setBorderWidth(0);
            circleImageView.setBorderColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * oper_icon must hold a '|'. The part before the first '|' is passed as the bucketId and the
     * rest as the resourceId, so "k1|a/b|c" gives bucketId "k1" and resourceId "a/b|c". With no
     * '|', indexOf gives -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
     * uploadAvatar stores values in the same "<first>|<rest>" layout.
     */
    public void loadAvatar(String oper_icon) {
        int firstBarPosition = oper_icon.indexOf('|');
        String resourceId = oper_icon.substring(firstBarPosition + 1);
        String bucketId = oper_icon.substring(0, firstBarPosition);

        // AdaptImageTask takes its arguments in order: resourceId, bucketId, then the variant code
        // as a string.
        new AdaptImageTask(UserDetailInfoActivity.this, headPhotoView, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{resourceId, bucketId, Integer.toString(MediaVariant.ORIGINAL.getCode())});
    }

    /**
     * The sign_out event is logged when the dialog opens, before the user confirms. Confirming
     * shows a progress dialog that touch and back cannot close; it stays until uiHandler receives
     * a message.
     */
    public void showSignOutDialog(String exMsg) {
        logEvent(TAG, "sign_out", "sign_out");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.user_sign_out));
        builder.setMessage(exMsg);
        builder.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.user_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                logoutDialog = new ProgressDialog(UserDetailInfoActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
                logoutDialog.setCanceledOnTouchOutside(false);
                logoutDialog.setCancelable(false);
                logoutDialog.setMessage(getString(R.string.user_logging_out));
                logoutDialog.show();
                signOut();
            }
        });
        builder.show();
    }

    /**
     * Hands this activity to SignOutRunnable on the shared executor; this method itself does not
     * wait for it.
     */
    public void signOut() {
        SysaLinManager.getInstance().getExecutor().execute(new SignOutRunnable(this));
    }



    /**
     * Builds a file Uri named by timestamp under Pictures/MyPictures, creating the folder when
     * needed. Returns null when the folder cannot be created, or when the storage state is
     * MEDIA_REMOVED, which also shows a toast.
     */
    final Uri createPhotoUri() {
        Uri photoUri = null;
        if (!Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())) {
            File mediaStorageDir  = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "MyPictures");

            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d("MyPictures", "");
                Log.d("MyPictures", "mediaStorageDir : " + mediaStorageDir.getPath());
                return null;
            }
            photoUri = Uri.fromFile(new File(createImagePath(mediaStorageDir)));
        } else {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
        }
        return photoUri;
    }

    @SuppressLint("SimpleDateFormat")
    private String createImagePath(File storageDir) {
        // Names follow IMG_yyyyMMdd_HHmmss.jpg, so two calls in the same second produce the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        String _storageDir = storageDir.getPath() + File.separator;
        return _storageDir + imageFileName;
    }

    //删除用户信息
    public void deleteAccount() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
            userService.deleteUser(new BindCallback() {
                @Override
                public void onSuccess() {
                    Message msg = deleteAccountHandler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                }

                @Override
                public void onError(Throwable error) {
                    Message msg = deleteAccountHandler.obtainMessage();
                    msg.what = -1;
                    msg.obj = error;
                    msg.sendToTarget();
                }
            });
            }
        });
    }

    /**
     * The view and the cached user's nickname change only after the server accepts the change, and
     * on the UI thread; a failure leaves both unchanged and toasts the error message.
     */
    public void updateNickname(final String nickname) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                userService.modifyNickname(nickname, new BindCallback() {

                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nickNameView.setText(nickname);
                                userService.getCurrentUser().getUserInfo().setNickname(nickname);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UserDetailInfoActivity.this, "Change nickname failed!" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so that a capture result arriving after recreation still has its target path.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped for every request code.
        if(resultCode != RESULT_OK) {
            return;
        }

        // Codes 1 and 3 both read the chosen file path from the result_choose_avatar extra; a null
        // Intent is ignored.
        if (requestCode == 1) {
            if (data != null) {
                final String avatarPath = data.getStringExtra("result_choose_avatar");
                uploadAvatar(avatarPath);
            }
        } else if (requestCode == 2) {

            // Code 2 carries no data; the image was written to photoUri, which must be set before
            // the camera starts, or this line throws.
            String path = this.photoUri.getEncodedPath();
            Bundle args = new Bundle();
            args.putSerializable("BUNDLEKEY_MEDIA", path);
            // While the preview is open the header reads "select photo"; when a path comes back it
            // returns to the personal-information title, and an empty path means nothing to
            // upload.
            CameraPhotoPreviewDialog previewDialog = new CameraPhotoPreviewDialog(UserDetailInfoActivity.this, null, new PreviewCallback(){
                @Override
                public void onPathSelected(String loc) {
                    detailsView.setText(getResources().getString(R.string.user_personal_information));
                    if(!loc.equals("")){
                        uploadAvatar(loc);
                    }
                }
            });

            previewDialog.showPreview(args);
            detailsView.setText(getResources().getString(R.string.gallery_select_select_photo));
        } else if (requestCode == 3) {
            if (data != null) {
                final String avatarPath = data.getStringExtra("result_choose_avatar");
                uploadAvatar(avatarPath);
            }
        }
    }

    /**
     * An empty or null path goes straight to what -2 with no dialog. Otherwise a random UUID names
     * the object under <bucket>/Avatar/. When the callback reports state 4, modifyAvatar stores
     * the key on the user. Example: bucket b1 and uuid u1 give the href endpoint + "b1/Avatar/u1"
     * and the key "b1|Avatar/u1", which loadAvatar splits into bucket b1 and resource Avatar/u1.
     */
    public void uploadAvatar(final String path) {
        if (TextUtils.isEmpty(path)) {
            Message msg = avatarHandler.obtainMessage();
            msg.what = -2;
            msg.sendToTarget();
            return;
        }

        final String ossUid = UUID.randomUUID().toString();
        final String ossBucketId = getOssBucketId();

        final String snapshotHref = OssStorageServiceImpl.getEndpoint()
                + ossBucketId + "/Avatar/" + ossUid;
        final TaskSnapshot requestSnapshot = new TaskSnapshot(snapshotHref);
        requestSnapshot.setPath(path);
        requestSnapshot.setMimeType(null);
        // Size is the local file's length; File.length returns 0 for a missing file.
        requestSnapshot.setDownloaded(new File(path).length());
        requestSnapshot.setName(ossUid);

        // A new non-cancellable dialog for each call; only the callback states below dismiss it.
        progressDialog = new ProgressDialog(UserDetailInfoActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.common_loading_data));
        progressDialog.show();

        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                storageService.upload(requestSnapshot, new SnapshotCallback(){
                    @Override
                    public void onSnapshotReady(TaskSnapshot responseSnapshot) {
                        // State 4 dismisses the dialog and starts modifyAvatar as a separate
                        // executor task, whose result goes to avatarHandler as what 1 with the key
                        // or what -1 with the error.
                        if(responseSnapshot.getState() == 4) {
                            progressDialog.dismiss();
                            final String ossFilename = ossBucketId
                                    + "|Avatar/" + ossUid;
                            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    userService.modifyAvatar(ossFilename, new BindCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Message msg = avatarHandler.obtainMessage();
                                            msg.what = 1;
                                            msg.obj = ossFilename;
                                            msg.sendToTarget();
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            Message msg = avatarHandler.obtainMessage();
                                            msg.what = -1;
                                            msg.obj = e;
                                            msg.sendToTarget();
                                        }
                                    });
                                }
                            });

                        } else if (responseSnapshot.getState() == 6
                                || responseSnapshot.getState() == 5
                                || responseSnapshot.getState() == 7) {
                            // States 5, 6 and 7 dismiss the dialog and send what -2; any other
                            // state leaves the dialog open for a later callback.
                            progressDialog.dismiss();
                            Message msg = avatarHandler.obtainMessage();
                            msg.what = -2;
                            msg.sendToTarget();
                        } else if (responseSnapshot.getState() == 5) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads KEY_ALI_OSS_BUCKET_ID on every call, looking PreferenceStore up again instead of using
     * the preferenceService field.
     */
    private String getOssBucketId() {
        PreferenceStore preferenceService =
                (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        return preferenceService.getString("KEY_ALI_OSS_BUCKET_ID");
    }

}
