package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.MAIN_SCREEN;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.impl.UserServiceImpl;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logging in by phone enters the main screen with the user current, and the saved session takes
 * the next start of the splash straight to the main screen; after a sign-out a second user logs in
 * as themselves, with their own albums and sync.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void aPhoneLogsInAndTheSplashThenGoesStraightIn() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");
        assertNotNull(AccountScreens.users().getCurrentUser());

        SplashActivity splash = open(SplashActivity.class, new Intent());
        assertEquals(MAIN_SCREEN, next(splash).getComponent().getClassName());
    }

    @Test
    public void aSecondUserSignsInAfterASignOut() throws Exception {
        String first = AccountScreens.newPhone();
        String second = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + first, "secret123");
        AccountScreens.registered("+1|" + second, "secret123");
        AccountScreens.loggedIn(first, "secret123");
        String firstId = AccountScreens.users().getCurrentUser().getUserInfo().getOper_id();
        UserDataService data = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        data.insertAlbum(data.createAlbum(RuntimeEnvironment.getApplication(), "Trip"));
        AccountSignOutTest.signedOut();

        AccountScreens.loggedIn(second, "secret123");
        User user = AccountScreens.users().getCurrentUser();
        assertNotEquals(firstId, user.getUserInfo().getOper_id());
        assertEquals("+1|" + second, user.getUserInfo().getPhone());
        for (Album album : data.getAllLiveAlbums())
            assertNotEquals("Trip", album.getTitle());
        // the second user's own sync runs to the end of its first load
        PreferenceStore preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        AccountScreens.waitFor(() -> "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED".equals(
                preferences.getStringOr(user.getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "")));
    }

    @Test
    public void theNextLoginReplacesAUserAPassPutBackWhileSigningOut() throws Exception {
        MainScreens.loggedIn();
        UserServiceImpl users = (UserServiceImpl) AccountScreens.users();
        User first = users.getCurrentUser();
        users.switchUser(null);
        // a sync pass that read the session just before it was cleared puts its user back
        users.currentUser = first;
        String second = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + second, "secret123");
        AccountScreens.loggedIn(second, "secret123");
        assertEquals("+1|" + second, users.getCurrentUser().getUserInfo().getPhone());
    }
}
