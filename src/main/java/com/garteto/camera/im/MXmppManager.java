package com.garteto.camera.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.garteto.camera.domain.User;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

/**
 * The background service that keeps the signed-in user on the chat server. Each start connects
 * (XmppConnectionManager) and signs in with the user's id and password on XmppHandlerThread, then
 * installs the presence callback there and sends code 0 (available) through it, so presence codes
 * reach the connection (one sent while the connection is down is dropped); code 5 (sign out) also
 * disconnects. Without a signed-in user a start does nothing; each login starts it again.
 * Clients that bind get this service through LocalBinder.
 */
public class MXmppManager extends Service {

    private final LocalBinder binder = new LocalBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XmppHandlerThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                signIn();
            }
        });
        return START_STICKY;
    }

    void signIn() {
        UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        User user = userService.getCurrentUser();
        if (user == null || user.getUserInfo() == null || user.getUserInfo().getOper_id() == null) {
            return;
        }
        XmppConnectionManager manager = XmppConnectionManager.getInstance();
        manager.connect();
        if (manager.isConnected()
                && manager.login(user.getUserInfo().getOper_id(), user.getUserInfo().getOper_passwd())) {
            XmppHandlerThread.getInstance().setPresenceCallback(new android.os.Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        XmppConnectionManager.getInstance().setPresence(msg.what);
                    } catch (IllegalStateException e) {// 连接已断开（如断网）：状态发不出去，线程照常运行
                    }
                    if (msg.what == 5) {// 退出登录或注销：断开，之后的状态不再发送
                        XmppConnectionManager.getInstance().disconnect();
                        XmppHandlerThread.getInstance().setPresenceCallback(null);
                    }
                    return true;
                }
            });
            XmppHandlerThread.getInstance().getHandler().sendEmptyMessage(0);
        }
    }
}
