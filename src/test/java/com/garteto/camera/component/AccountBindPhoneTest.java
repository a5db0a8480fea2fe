/*
 * Runs the bind-phone flow end to end against the account setup done by AccountScreens.ready()
 * before each test. The login screen's image1 button first signs in and leads to MAIN_SCREEN. Then
 * the bind screen requests a code, which the test reads from the screen's verificationCode field
 * by reflection. A wrong code, then a short password, are each refused with a dialog read through
 * shown(), and the right pair finally leads to MAIN_SCREEN and a working phone login.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.MAIN_SCREEN;
import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A user signed in with a third-party account links a phone number on the bind screen: the code
 * the server sends is required, the password needs 8 characters, and the phone then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBindPhoneTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    /**
     * Returns the message of the most recent AlertDialog, which is where the bind screen reports
     * refused input.
     */
    private static String shown() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aThirdPartyUserLinksAPhoneWithTheSentCode() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        // The image1 view is polled for rather than assumed to exist as soon as the screen opens.
        AccountScreens.waitFor(() -> login.findViewById(R.id.image1) != null);
        login.findViewById(R.id.image1).performClick();
        assertEquals(MAIN_SCREEN, next(login).getComponent().getClassName());

        ThreeAccountBindPhoneActivity bind = open(ThreeAccountBindPhoneActivity.class, new Intent());
        String phone = AccountScreens.newPhone();
        type(bind, R.id.placeText, "+1");
        type(bind, R.id.telInfo, phone);
        click(bind, R.id.codeButton);
        // The code arrives asynchronously, so the test polls until the private verificationCode
        // field is set.
        AccountScreens.waitFor(() -> ReflectionHelpers.getField(bind, "verificationCode") != null);
        String code = ReflectionHelpers.getField(bind, "verificationCode");

        // Picks a code that always differs from the real one: "111111" when the sent code is
        // "000000", otherwise "000000".
        type(bind, R.id.codeInfo, "000000".equals(code) ? "111111" : "000000");
        type(bind, R.id.password, "secret123");
        click(bind, R.id.button_next);
        assertEquals(bind.getString(R.string.user_invalid_verification_code), shown());

        type(bind, R.id.codeInfo, code);
        // "short" has 5 characters, below the 8 that the bind screen requires.
        type(bind, R.id.password, "short");
        click(bind, R.id.button_next);
        assertEquals(bind.getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters), shown());

        type(bind, R.id.password, "secret123");
        click(bind, R.id.button_next);
        assertEquals(MAIN_SCREEN, next(bind).getComponent().getClassName());
        // Logging in with the new phone and password shows both were saved to the account.
        AccountScreens.loggedIn(phone, "secret123");
    }
}
