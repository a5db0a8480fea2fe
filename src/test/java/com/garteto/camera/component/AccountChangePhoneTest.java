/*
 * Changes a logged-in account's phone number through three screens, following each intent with
 * next and opening its target with open. The detail screen leads to a password check, the password
 * check leads to the bind screen, and the bind screen sends a code to the new number. The test
 * reads that code from the screen's verificationCode field and submits it. A final login with the
 * new number and the unchanged password shows the number was replaced.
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

/**
 * Changing the phone number from the account detail screen: the password is checked at the server first, then a code is sent to
 * the new number, and the account logs in with the new number afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountChangePhoneTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void theNewNumberIsBoundAfterThePasswordCheck() throws Exception {
        String phone = AccountScreens.newPhone();
        String newPhone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");

        // Tapping the phone row does not go straight to binding: it opens
        // AccountSafeQuestionActivity, where the password is typed into codeInfo and confirmed
        // with codeButton.
        UserDetailInfoActivity detail = open(UserDetailInfoActivity.class, new Intent());
        click(detail, R.id.telAccount);
        Intent question = next(detail);
        assertEquals(AccountSafeQuestionActivity.class.getName(), question.getComponent().getClassName());
        AccountSafeQuestionActivity check = open(AccountSafeQuestionActivity.class, question);
        type(check, R.id.codeInfo, "secret123");
        click(check, R.id.codeButton);
        Intent bind = next(check);
        assertEquals(UserBindTelActivity.class.getName(), bind.getComponent().getClassName());

        // The bind screen is opened with the intent the password check started, so it gets
        // whatever extras that screen passed.
        UserBindTelActivity tel = open(UserBindTelActivity.class, bind);
        type(tel, R.id.placeText, "+1");
        type(tel, R.id.telInfo, newPhone);
        click(tel, R.id.codeButton);
        // The code comes back asynchronously; the test waits for the screen's public
        // verificationCode field before typing it.
        AccountScreens.waitFor(() -> tel.verificationCode != null);
        type(tel, R.id.codeInfo, tel.verificationCode);
        click(tel, R.id.next);
        // The bind screen finishing is taken as the sign that the server accepted the new number.
        AccountScreens.waitFor(tel::isFinishing);

        // The old password with the new number must log in.
        AccountScreens.loggedIn(newPhone, "secret123");
    }
}
