package com.garteto.camera.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;

/** 回调 */
class ThirdPartLoginListener implements BindCallback {

    final ThirdPartLogin host;

    ThirdPartLoginListener(final ThirdPartLogin host) {
        this.host = host;
    }

    @Override
    public void onSuccess() {
        // Chats cached for the previous account are cleared before the entrance screen opens.
        ContactChatStore store = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        store.clearChats();
        // Dialog and screen changes are posted through SysaLinManager rather than run in the
        // callback.
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (host.loggingInDialog != null) {
                    host.loggingInDialog.cancel();
                }
                // host.context must be an Activity, or the cast below throws; finishing it drops
                // the login screen from the back stack.
                host.context.startActivity(new Intent().setClassName(host.context, "com.garteto.camera.component.CameraEntranceActivity"));
                ((Activity) host.context).finish();
            }
        });
    }

    @Override
    public void onError(final Throwable throwable) {
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (host.loggingInDialog != null) {
                    host.loggingInDialog.cancel();
                }
                Log.e("ThirdPartLoginListener", "登录失败：" + throwable.getMessage());
                Toast.makeText(host.context, host.context.getResources().getString(R.string.user_login_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
