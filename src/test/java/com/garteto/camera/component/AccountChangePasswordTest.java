package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the password while logged in: a wrong old password is refused by the server, the right
 * one changes it and signs out to the login screen, and the new password logs in, the old not.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountChangePasswordTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void theOldPasswordIsCheckedAndReplaced() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");

        UserChangePasswordActivity change = open(UserChangePasswordActivity.class, new Intent());
        type(change, R.id.oldPassword, "not-the-one");
        type(change, R.id.password1, "another123");
        type(change, R.id.password2, "another123");
        ShadowToast.reset();
        click(change, R.id.confirm);
        AccountScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(change.getString(R.string.user_wrong_old_password__please_enter_it_again), ShadowToast.getTextOfLatestToast());

        type(change, R.id.oldPassword, "secret123");
        click(change, R.id.confirm);
        assertEquals(UserLoginActivity.class.getName(), AccountScreens.next(change).getComponent().getClassName());
        AccountScreens.waitFor(() -> change.getString(R.string.user_change_successful).equals(ShadowToast.getTextOfLatestToast()));
        AccountLoginTest.loginRefused(phone, "secret123");
        while (shadowOf(change).getNextStartedActivity() != null); // the other screens went to login too
        AccountScreens.loggedIn(phone, "another123");
    }
}
