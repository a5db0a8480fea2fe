/*
 * Walks phone registration through two screens: UserRegisterActivity, which requests a code and
 * checks the typed code against the one it received, and UserSetPasswordActivity, opened with the
 * intent the first screen started. Refusals on each screen are read from the latest alert dialog,
 * and the final check strips the dial-code prefix from the stored phone.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Registering by phone: the code the server sends (a wrong one is refused), then the password
 * screen, which refuses a password shorter than 8 characters, and the new account lands logged in
 * on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    /**
     * Returns the message of the most recent alert dialog, which is where both screens show their
     * refusals.
     */
    static String refusal(Activity screen) {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aPhoneRegistersWithTheSentCodeAndLandsOnTheMainScreen() throws Exception {
        String phone = AccountScreens.newPhone();
        UserRegisterActivity register = open(UserRegisterActivity.class, new Intent());
        type(register, R.id.placeText, "+1");
        type(register, R.id.telInfo, phone);
        click(register, R.id.codeButton);
        // Waits on the activity's verificationCode field, which is set once the server's answer
        // arrives.
        AccountScreens.waitFor(() -> register.verificationCode != null);
        // Picks a code that surely differs from the real one: 111111 when the sent code is 000000,
        // otherwise 000000.
        type(register, R.id.codeInfo, "000000".equals(register.verificationCode) ? "111111" : "000000");
        click(register, R.id.next);
        assertEquals(register.getString(R.string.user_invalid_verification_code), refusal(register));

        type(register, R.id.codeInfo, register.verificationCode);
        click(register, R.id.next);
        Intent setPassword = next(register);
        // The password screen gets the dial code and the number as separate extras rather than as
        // the joined serial.
        assertEquals("+1", setPassword.getStringExtra("placeCode"));
        assertEquals(phone, setPassword.getStringExtra("telNumber"));

        UserSetPasswordActivity password = open(UserSetPasswordActivity.class, setPassword);
        type(password, R.id.password1, "short");
        type(password, R.id.password2, "short");
        click(password, R.id.confirmButton);
        assertEquals(password.getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters),
                refusal(password));

        type(password, R.id.password1, "secret123");
        type(password, R.id.password2, "secret123");
        click(password, R.id.confirmButton);
        assertEquals(AccountScreens.MAIN_SCREEN, next(password).getComponent().getClassName());
        // The regex drops everything up to the last bar, so that +1|13900000042 becomes
        // 13900000042.
        assertEquals(phone, AccountScreens.users().getCurrentUser().getUserInfo().getPhone().replaceAll(".*\\|", ""));
    }
}
