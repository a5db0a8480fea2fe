/*
 * Checks the user service's session, which is kept in the preference store and the user database.
 * storeUser, also used by the other tests, builds a user from a phone number and writes it to the
 * user database; a test then makes that user current by putting its id under KEY_CURRENT_USER.
 * Per-user tokens are stored under keys formed from the user id followed by the token name.
 * switchUser(null) is expected to remove both the current-user entry and those tokens.
 */
package com.garteto.camera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.dao.UserDao;
import com.garteto.camera.service.db.UserDbHelper;
import com.garteto.camera.service.impl.CameraUserDataBuilder;
import com.garteto.camera.service.impl.UserServiceImpl;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user service's session as the app keeps it locally: the current user named in the
 * preferences and read from the user database, the tokens stored under that user's id, and
 * leaving the session.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    UserService users;
    PreferenceStore preferences;

    @Before
    public void start() throws Exception {
        ServiceRegistryTest.awaitReady();
        users = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
    }

    /**
     * Builds the user with type 0 and the phone as its user name. It then attaches a UserBaseInfo
     * holding the same id and phone before inserting, so the service can later return the phone.
     * It does not make the user current.
     */
    static User storeUser(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraUserDataBuilder builder = new CameraUserDataBuilder(app);
        builder.setUserType(0);
        builder.setUserName(phone);
        User user = builder.create();
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(user.getUserId());
        info.setPhone(phone);
        user.setUserInfo(info);
        new UserDao(new UserDbHelper(app)).insert(user);
        return user;
    }

    @Test
    public void theStoredSessionIsRestoredWithTheUsersTokens() throws Exception {
        assertNull(users.getCurrentUser());
        assertNull(users.getAccessToken());

        User stored = storeUser("+86|13800000000");
        // For "+86|13800000000", the builder is expected to drop the plus sign and the bar and
        // prefix "direct_", giving direct_8613800000000.
        assertEquals("direct_8613800000000", stored.getUserId());
        preferences.putString("KEY_CURRENT_USER", stored.getUserId());
        // Token keys are the user id with the key name appended, for example
        // direct_8613800000000KEY_ACCESS_TOKEN.
        preferences.putString(stored.getUserId() + "KEY_ACCESS_TOKEN", "access-1");
        preferences.putString(stored.getUserId() + "KEY_SYNC_TOKEN", "sync-1");

        assertEquals(stored.getUserId(), users.getCurrentUser().getUserId());
        assertEquals("+86|13800000000", users.getCurrentUser().getUserInfo().getPhone());
        assertEquals("access-1", users.getAccessToken());
        assertEquals("sync-1", users.getSyncToken());
        // no family token stored yet: syncing starts from "0"
        assertEquals("0", users.getSyncFamilyToken());
    }

    @Test
    public void settingsAreKeptPerUserAndOnlyWhileSomeoneIsSignedIn() throws Exception {
        users.setTaskPaused(true);
        // Setting the flag while nobody is signed in is not kept, so it still reads false.
        assertFalse(users.isTaskPaused());

        User stored = storeUser("13900000000");
        preferences.putString("KEY_CURRENT_USER", stored.getUserId());
        users.setTaskPaused(true);
        assertTrue(users.isTaskPaused());
        // A new user starts with open-camera-on-start enabled and a cache size of 50 × 1024 × 1024
        // = 52,428,800 bytes.
        assertTrue(users.isStartingOpenCamera());
        assertEquals(50L * 1024 * 1024, users.getCacheSize());
    }

    @Test
    public void leavingTheSessionClearsTheUserAndTokens() throws Exception {
        User stored = storeUser("13700000000");
        preferences.putString("KEY_CURRENT_USER", stored.getUserId());
        preferences.putString(stored.getUserId() + "KEY_REFRESH_TOKEN", "refresh-1");
        assertEquals(stored.getUserId(), users.getCurrentUser().getUserId());

        ((UserServiceImpl) users).switchUser(null);

        // After leaving the session, both the current-user key and the per-user refresh token are
        // gone.
        assertNull(preferences.getString("KEY_CURRENT_USER"));
        assertNull(preferences.getString(stored.getUserId() + "KEY_REFRESH_TOKEN"));
        assertNull(users.getCurrentUser());
        assertNull(users.getAccessToken());
    }

    @Test
    public void loggingOutWithNobodySignedInSucceedsWithoutTheCloud() {
        final List<String> events = new ArrayList<>();
        // With nobody signed in, logout is expected to call onSuccess before it returns, so the
        // list is checked straight away.
        users.logout(new BindCallback() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onError(Throwable throwable) {
                events.add("error");
            }
        });
        assertEquals("[success]", events.toString());
    }
}
