/*
 * Drives the phone login screen under Robolectric against the server through the shared
 * AccountScreens helpers. Each test waits in ready() for the app's service manager and makes a
 * fresh account with registered(). It then either logs in through loggedIn() or goes through
 * loginRefused(), which fills the same fields by hand and waits for a toast instead of a next
 * screen.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.AccountScreens.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in by phone or e-mail address on the same screen: a wrong password is refused by the server, and the screen shows how many
 * chances are left today from the count in the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    /**
     * Fills in the dial code, number and password, then waits until any toast appears and compares
     * its text with the expected refusal.
     */
    static void loginRefused(String phone, String password) throws Exception {
        UserTelLoginActivity login = open(UserTelLoginActivity.class, new Intent());
        type(login, R.id.placeText, "+1");
        type(login, R.id.telInfo, phone);
        type(login, R.id.password, password);
        // Clearing the toast record first keeps a toast from an earlier step from ending the wait
        // below too soon.
        ShadowToast.reset();
        click(login, R.id.login);
        AccountScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Expects the count 7 in the formatted message after a single refused password; building
        // the expected text from the same resource keeps the check independent of the text's
        // language.
        assertEquals(login.getString(R.string.user_error_password_today_remain_in__d_chances, 7),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmailAccountLogsInOnTheSameScreen() throws Exception {
        // A fresh number in the local part keeps the address distinct from accounts that other
        // tests register.
        String email = "u" + AccountScreens.newPhone() + "@example.org";
        AccountScreens.registered(email, "secret123");
        // The address goes into the phone field through loggedIn, which shows that the same screen
        // accepts either kind of account.
        AccountScreens.loggedIn(email, "secret123");
    }

    @Test
    public void aWrongPasswordShowsTheChancesLeftToday() throws Exception {
        String phone = AccountScreens.newPhone();
        // Accounts are stored as dial code, bar and number, while the login screen takes the two
        // parts in separate fields.
        AccountScreens.registered("+1|" + phone, "secret123");
        loginRefused(phone, "wrong-password");
    }
}
