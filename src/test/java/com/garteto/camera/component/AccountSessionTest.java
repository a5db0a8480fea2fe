package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.MAIN_SCREEN;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.garteto.camera.domain.UserBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in by phone enters the main screen with the user current, and the saved session takes
 * the next start of the splash straight to the main screen; after a sign-out a second user logs in
 * as themselves.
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
        AccountSignOutTest.signedOut();

        AccountScreens.loggedIn(second, "secret123");
        UserBaseInfo user = AccountScreens.users().getCurrentUser().getUserInfo();
        assertNotEquals(firstId, user.getOper_id());
        assertEquals("+1|" + second, user.getPhone());
    }
}
