package com.garteto.camera.component;

import android.app.Application;

import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.dao.UserDao;
import com.garteto.camera.service.db.UserDbHelper;
import com.garteto.camera.service.impl.CameraUserDataBuilder;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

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
}
