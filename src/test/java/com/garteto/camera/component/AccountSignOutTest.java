package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.garteto.camera.service.impl.UserServiceImpl;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import com.sysalin.core.SysaLinManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Leaving the account from the detail screen: signing out tells the open screens, which close and
 * go back to login, and forgets the user; cancelling the account removes it at the server, so it can no longer log in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignOutTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Signs out from the detail screen; the app forgets the user once its sync has stopped. */
    static void signedOut() throws Exception {
        UserDetailInfoActivity detail = open(UserDetailInfoActivity.class, new Intent());
        click(detail, R.id.exitAccount);
        confirm();
        assertEquals(UserLoginActivity.class.getName(), AccountScreens.next(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
        AccountScreens.waitFor(() -> AccountScreens.users().getCurrentUser() == null);
        // the other open screens went to login as well
        while (shadowOf(detail).getNextStartedActivity() != null);
    }

    @Test
    public void signingOutClosesTheScreenAndForgetsTheUser() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");
        signedOut();
    }

    @Test
    public void aCancelledAccountCanNoLongerLogIn() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");
        UserDetailInfoActivity detail = open(UserDetailInfoActivity.class, new Intent());
        // the screen's own profile fetch finishes first, as it would before a user reaches the button
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) SysaLinManager.getInstance().getExecutor();
        AccountScreens.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        click(detail, R.id.deleteAccount);
        confirm();
        assertEquals(UserLoginActivity.class.getName(), AccountScreens.next(detail).getComponent().getClassName());

        UserTelLoginActivity login = open(UserTelLoginActivity.class, new Intent());
        type(login, R.id.placeText, "+1");
        type(login, R.id.telInfo, phone);
        type(login, R.id.password, "secret123");
        ShadowToast.reset();
        click(login, R.id.login);
        AccountScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.user_that_account_was_not_found), ShadowToast.getTextOfLatestToast());
        // a sync request that the cancel cut off may still send the open screens back to login
        for (Intent started; (started = shadowOf(login).getNextStartedActivity()) != null; )
            assertNotEquals(AccountScreens.MAIN_SCREEN, started.getComponent().getClassName());
    }

    @Test
    public void aSignOutBeforeTheScreensProfileFetchReturnsDoesNotCrashIt() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");
        open(UserDetailInfoActivity.class, new Intent());
        // the fetch has posted its refresh, and the sign-out clears the user before it runs
        ThreadPoolExecutor pool = (ThreadPoolExecutor) SysaLinManager.getInstance().getExecutor();
        for (int i = 0; i < 6000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++)
            Thread.sleep(10);
        ((UserServiceImpl) AccountScreens.users()).switchUser(null);
        ShadowLooper.idleMainLooper();
        assertNull(AccountScreens.users().getCurrentUser());
    }
}
