package com.garteto.camera.component;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.dao.UserDao;
import com.garteto.camera.im.MXmppManager;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.im.XmppHandlerThread;
import com.garteto.camera.service.db.UserDbHelper;
import com.garteto.camera.service.impl.CameraUserDataBuilder;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the friends and chat tests share: the app ready and a signed-in user as the app keeps one
 * (in the user database, named current in the preferences). The app's login call cannot finish
 * here yet (its user-data service is not in the build), so the session is stored as it would leave it.
 */
final class ChatScreens {
    private ChatScreens() {
    }

    static User signedIn(String operId, String password) throws Exception {
        AccountScreens.ready();
        Application app = RuntimeEnvironment.getApplication();
        CameraUserDataBuilder builder = new CameraUserDataBuilder(app);
        builder.setUserType(0);
        builder.setUserName(operId);
        User user = builder.create();
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(user.getUserId());
        info.setOper_id(operId);
        info.setOper_passwd(password);
        user.setUserInfo(info);
        new UserDao(new UserDbHelper(app)).insert(user);
        ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE"))
                .putString("KEY_CURRENT_USER", user.getUserId());
        // as the splash does at start: the user's own databases are opened
        AccountScreens.users().initCurrentUser();
        return user;
    }

    /** The chat service started for the signed-in user as the app starts it, once signed in: notices come in from here. */
    static void chatStarted() throws Exception {
        String me = AccountScreens.users().getCurrentUser().getUserInfo().getOper_id() + "@";
        Robolectric.buildService(MXmppManager.class).create().startCommand(0, 1);
        AccountScreens.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
                && XmppConnectionManager.getInstance().getConnection().isAuthenticated()
                && String.valueOf(XmppConnectionManager.getInstance().getConnection().getUser()).startsWith(me));
    }

    /** As signed out: the chat connection closed and presence changes going nowhere. */
    static void chatStopped() {
        XmppConnectionManager.getInstance().disconnect();
        XmppHandlerThread.getInstance().setPresenceCallback(null);
    }

    /** The app's system notification of this id (a notice's type), once it is posted. */
    static Notification notified(int id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String tag = app.getString(R.string.user_system_notification);
        AccountScreens.waitFor(() -> shadowOf(manager).getNotification(tag, id) != null);
        return shadowOf(manager).getNotification(tag, id);
    }
}
