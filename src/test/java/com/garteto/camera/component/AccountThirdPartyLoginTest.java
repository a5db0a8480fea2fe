package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.MAIN_SCREEN;
import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.garteto.camera.service.IdentifyCodeCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in with a third-party account: the platform's sign-in (the ShareSDK stand-in) hands
 * back its user, the app's own third-party login call signs in at the server, and the main
 * screen opens with that user current; binding a phone with the code sent to it then lets the
 * account log in by phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountThirdPartyLoginTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void aQZoneSignInLogsInThroughTheAppsOwnCallAndBindsAPhone() throws Exception {
        UserLoginActivity login = open(UserLoginActivity.class, new Intent());
        AccountScreens.waitFor(() -> login.findViewById(R.id.image1) != null);
        login.findViewById(R.id.image1).performClick();
        assertEquals(MAIN_SCREEN, next(login).getComponent().getClassName());
        assertNotNull(AccountScreens.users().getCurrentUser());

        String phone = AccountScreens.newPhone();
        final String[] code = new String[1];
        AccountScreens.users().sendIdentifyCode("+1|" + phone, true, new IdentifyCodeCallback() {
            @Override
            public void onSuccess(String identifyCode) {
                code[0] = identifyCode;
            }

            @Override
            public void onError(Throwable throwable) {
                code[0] = "failed";
            }
        });
        AccountScreens.waitFor(() -> code[0] != null);
        ThirdPartUserBindTelNextActivity bind = open(ThirdPartUserBindTelNextActivity.class,
                new Intent().putExtra("tel", "+1|" + phone).putExtra("securityCode", code[0]));
        type(bind, R.id.password1, "secret123");
        type(bind, R.id.password2, "secret123");
        click(bind, R.id.confirm);
        assertEquals(UserDetailInfoActivity.class.getName(), next(bind).getComponent().getClassName());
        AccountScreens.loggedIn(phone, "secret123");
    }
}
