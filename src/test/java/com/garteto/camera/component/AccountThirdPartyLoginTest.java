package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.MAIN_SCREEN;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in with a third-party account: the platform's sign-in (the ShareSDK stand-in) hands
 * back its user, the app's own third-party login call signs in at the server, and the main
 * screen opens with that user current.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountThirdPartyLoginTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void aQZoneSignInLogsInThroughTheAppsOwnCall() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        AccountScreens.waitFor(() -> login.findViewById(R.id.image1) != null);
        login.findViewById(R.id.image1).performClick();
        assertEquals(MAIN_SCREEN, next(login).getComponent().getClassName());
        assertNotNull(AccountScreens.users().getCurrentUser());
    }
}
