/*
 * Takes a registered phone with no safety questions through password recovery. The find screen
 * requests a code; the test reads it from the screen's verificationCode field and submits it. The
 * reset screen that follows sets the new password and leads to phone login with a success toast.
 * The old password must then be refused.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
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
 * A forgotten password: the code sent to the phone, no safety questions set so the reset screen
 * follows, the new password set there, and the old one refused afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFindPasswordTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void aPhoneResetsItsPasswordWithTheSentCode() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        UserFindPasswordActivity find = open(UserFindPasswordActivity.class, new Intent());
        type(find, R.id.placeText, "+1");
        type(find, R.id.telInfo, phone);
        click(find, R.id.telCodeButton);
        // The code arrives asynchronously in the find screen's public verificationCode field.
        AccountScreens.waitFor(() -> find.verificationCode != null);
        type(find, R.id.telCodeInfo, find.verificationCode);
        click(find, R.id.telNext);
        Intent reset = next(find);
        assertEquals(UserResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The reset screen receives the account as "+1|" plus the number, the same dial-code form
        // used to register it.
        assertEquals("+1|" + phone, reset.getStringExtra("account"));

        UserResetPasswordActivity newPassword = open(UserResetPasswordActivity.class, reset);
        type(newPassword, R.id.password1, "another123");
        type(newPassword, R.id.password2, "another123");
        click(newPassword, R.id.confirm);
        // A successful reset opens UserTelLoginActivity and shows the user_password_reset_success
        // toast.
        assertEquals(UserTelLoginActivity.class.getName(), next(newPassword).getComponent().getClassName());
        assertEquals(newPassword.getString(R.string.user_password_reset_success), ShadowToast.getTextOfLatestToast());

        // After the reset, login with the old password must fail.
        AccountLoginTest.loginRefused(phone, "secret123");
    }
}
