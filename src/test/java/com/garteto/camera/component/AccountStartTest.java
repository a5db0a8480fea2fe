/*
 * Begins with no current user, opens the splash screen and follows the intents it starts. The
 * splash must start the login screen. Opened with that same intent, the login screen's phone/email
 * button must start the phone login screen.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the splash with no saved user opens the login screen, and from there the phone
 * login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStartTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void withNoSavedUserTheSplashOpensTheLoginScreen() throws Exception {
        // Checked first so a failure here points at the setup left by ready, not at the splash's
        // choice.
        assertNull(AccountScreens.users().getCurrentUser());
        SplashActivity splash = open(SplashActivity.class, new Intent());
        Intent login = next(splash);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is opened with the very intent the splash started, so any extras it
        // carries reach it.
        UserLoginActivity screen = open(UserLoginActivity.class, login);
        click(screen, R.id.telOrEmailLogin);
        assertEquals(UserTelLoginActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}
