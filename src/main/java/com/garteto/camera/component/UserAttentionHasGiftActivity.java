/*
 * Lets the user follow a Facebook page through ShareSDK and then claim a storage award from the
 * user service. A tap on the Facebook image runs handleAction, which clears WebView cookies and
 * any stored Facebook account before starting the follow request. The platform listener turns each
 * outcome into a Message code for the handler: -1 follow error, -2 cancel, -3 award error, 1 award
 * granted with a quota. On a successful follow, a progress dialog is shown on the UI thread while
 * the award request runs on the shared executor. onDestroy marks the activity destroyed, drops
 * queued messages and stops the SDK.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.ConcernSpaceCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.widget.CommonDialog;
import com.garteto.camera.widget.DialogBuilder;
import com.garteto.camera.widget.DialogListener;
import com.sysalin.core.SysaLinManager;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class UserAttentionHasGiftActivity extends BaseActivity {
    static final Logger logger = Logger.getLogger("UserAttentionHasGiftActivity");
    private ImageView facebookButton, backButton;
    CommonDialog dialog;
    UserService userService;
    ProgressDialog progressDialog;
    Handler handler;
    /**
     * Set only in onDestroy and checked only for code 1, so the award dialog is not built after
     * the activity is gone.
     */
    private boolean destroyed;
    /**
     * Filled from resources in onCreate and used as the progress dialog text while the award
     * request runs.
     */
    String waitingMessage = "";
    /**
     * All three action codes only dismiss the current dialog; any other code does nothing.
     */
    final DialogListener dialogListener = new DialogListener() {
        @Override
        public void onDialogAction(int action) {
            switch (action) {
                case 1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 2:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case 3:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;

            }
        }
    };

    private final android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        public void onClick(android.view.View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.facebookAttentionImage:
                    handleAction(4);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before handleAction looks up a platform; it is paired with stopSDK in
        // onDestroy.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_attention_has_gift);
        // Looked up by service key here and later called from an executor thread in onComplete.
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        waitingMessage = getResources().getString(R.string.user_waiting);

        // Created once in onCreate; every message reaching it goes through the progress-dialog
        // cancel below first.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Any message cancels the spinner if one exists, so the spinner started in
                // onComplete ends whether the award succeeds or fails.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

                switch (msg.what) {
                    case -1: {
                        // For codes -1 and -3, msg.obj carries the Throwable passed by the failing
                        // callback.
                        Throwable err = (Throwable) msg.obj;
                        Toast.makeText(UserAttentionHasGiftActivity.this, "关注失败！err = " + err.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case -3: {
                        Throwable err = (Throwable) msg.obj;
                        Toast.makeText(UserAttentionHasGiftActivity.this, "领空间失败！err = " + err.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 1: {
                        if (destroyed) {
                            break;
                        }
                        // The quota arrives as a Long, is cast to float for StringUtil.formatSize,
                        // and the formatted text becomes the message of dialog type 1.
                        Long quota = (Long) msg.obj;
                        String quotaStr = StringUtil.formatSize((float) quota.longValue());
                        showDialog(1, dialogListener, quotaStr);
                        break;
                    }
                    // Cancel messages carry no obj, so this branch reads only the code.
                    case -2:
                        Toast.makeText(UserAttentionHasGiftActivity.this, "取消关注！", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the two views are looked up again and their listeners are
        // reassigned each time.
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);
        facebookButton = (ImageView) findViewById(R.id.facebookAttentionImage);
        facebookButton.setOnClickListener(clickListener);

    }

    /**
     * index becomes the dialog type; the created dialog is kept in the field so dialogListener can
     * dismiss it, replacing any earlier reference.
     */
    private void showDialog(int index, DialogListener listener, String message) {
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setListener(listener);
        dialogBuilder.setType(index);

        String msg = message;
        dialogBuilder.setMessage(msg);
        dialog = dialogBuilder.create();

        dialog.show();
    }

    private void handleAction(int id) {
        switch (id) {
            // 4: follow the Facebook page
            case 4:
                Platform facebook = ShareSDK.getPlatform("Facebook");
                // Cookies are cleared and any valid account is removed, so each follow attempt
                // starts a fresh Facebook login instead of reusing a session.
                CookieSyncManager.createInstance(facebook.getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
                if (facebook.isValid()) {
                    facebook.removeAccount();
                }
                // The listener must be set before followFriend, or the result callbacks would not
                // reach this activity.
                facebook.setPlatformActionListener(platformListener);
                facebook.followFriend("https://www.facebook.com/examplepage");
                break;
            default:
                break;
        }
    }

    private final PlatformActionListener platformListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, final Throwable t) {
            logger.info("关注好友失败，请查看微博名是否存在或为空！" + t.getMessage());
            Message msg = handler.obtainMessage();
            msg.what = -1;
            msg.obj = t;
            msg.sendToTarget();
        }

        @Override
        public void onComplete(final Platform platform, int action, final HashMap<String, Object> res) {
            logger.warn("关注好友成功");
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(UserAttentionHasGiftActivity.this);

                    progressDialog.setMessage(waitingMessage);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            });
            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                public void run() {
                    UserAttentionHasGiftActivity.this.userService.concernAwardSpace(platform.getName().toLowerCase(),
                            new ConcernSpaceCallback() {
                                @Override
                                public void onSuccess(Long obj) {
                                    Long quota = obj;
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = quota;
                                    msg.sendToTarget();
                                }

                                @Override
                                public void onError(Throwable err) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = -3;
                                    msg.obj = err;
                                    msg.sendToTarget();
                                }
                            });
                }
            });


        }

        @Override
        public void onCancel(Platform platform, int action) {
            logger.debug("取消关注好友");
            Message msg = handler.obtainMessage();
            msg.what = -2;
            msg.sendToTarget();
        }

    };

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared, because a callback can still post after
        // removeCallbacksAndMessages, and the flag then keeps code 1 from opening a dialog.
        destroyed = true;
        // Passing null removes every queued callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Shuts down the SDK that was started in onCreate, after the base class has run its own
        // teardown.
        ShareSDK.stopSDK();
    }
}
