/*
 * Stand-in for ShareSDK's Platform (not served): one sign-in/share platform. No real service
 * and no network: showUser signs in a local account (id and name from the platform name) and
 * reports its user info; share takes the content and reports a done post; followFriend reports
 * the follow; each through the app's PlatformActionListener on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_FOLLOWING_USER = 6;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        HashMap<String, Object> toMap() {
            return new HashMap<>(params);
        }
    }

    protected Platform(Context context) {
        this.context = context;
        this.db = new PlatformDb(context, getName());
    }

    public abstract String getName();

    public Context getContext() {
        return context;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is only stored and read back here. ShareSDK uses it to choose between sign-in
     * through the platform's client and web sign-in.
     */
    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    public boolean isSSODisable() {
        return ssoDisabled;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public boolean isValid() {
        return isAuthValid();
    }

    /** The client of a stand-in platform is the stand-in itself. */
    public boolean isClientValid() {
        return true;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void showUser(String account) {
        authorize();
        HashMap<String, Object> user = new HashMap<>();
        user.put("id", db.getUserId());
        user.put("name", db.getUserName());
        complete(ACTION_USER_INFOR, user);
    }

    public void share(ShareParams params) {
        authorize();
        HashMap<String, Object> result = params.toMap();
        result.put("id", getName() + "_post_" + System.currentTimeMillis());
        complete(ACTION_SHARE, result);
    }

    public void followFriend(String account) {
        authorize();
        HashMap<String, Object> result = new HashMap<>();
        result.put("followed", account);
        complete(ACTION_FOLLOWING_USER, result);
    }

    private void authorize() {
        if (!isAuthValid()) {
            String id = "local_" + getName().toLowerCase() + "_user";
            db.put(id, getName() + " user", "token_" + id);
        }
    }

    /**
     * Only onComplete is ever called here; onError and onCancel never fire, unlike ShareSDK, which
     * reports failed or cancelled actions through them.
     */
    private void complete(final int action, final HashMap<String, Object> result) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onComplete(Platform.this, action, result);
            }
        });
    }
}
