/*
 * Robolectric tests of the gift-code screen. Each test signs in twice: it reads the first user's
 * invite code, then signs in a second user who becomes current, so the code being redeemed belongs
 * to someone else. The first test types into the screen and clicks, then reads the award from the
 * current user's info. The second test holds the shared executor with HeldPool so that the redeem
 * is still pending when the activity is destroyed. It then releases the pool and waits for it to
 * drain before it checks the dialog.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.garteto.camera.testing.HeldPool;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Exchanging a gift code for space, as a signed-in user: an empty code is stopped on the screen
 * with a prompt; another user's code adds the award to the user's cloud space, once. A screen left
 * while its code is redeemed takes its waiting dialog along and shows no outcome afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {

    @Test
    public void anEmptyCodeIsStoppedAndAFriendsCodeAddsSpace() throws Exception {
        MainScreens.loggedIn();
        // The code is read now, because the next login replaces the current user.
        String friendsCode = AccountScreens.users().getCurrentUser().getUserInfo().getInvite_code();
        MainScreens.loggedIn();
        // The storage baseline is taken after the second login, so it is the redeeming user's
        // storage.
        long before = AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage();

        UserGiftCodeExchangeSpaceActivity screen = AccountScreens.open(UserGiftCodeExchangeSpaceActivity.class, new Intent());
        // The button is clicked before anything is typed, so the code is empty.
        AccountScreens.click(screen, R.id.getBtn);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        // The prompt is identified by its title, the user_prompt string.
        assertEquals(screen.getString(R.string.user_prompt), org.robolectric.Shadows.shadowOf(prompt).getTitle().toString());
        assertEquals(before, AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage());

        AccountScreens.type(screen, R.id.inputGiftCode, friendsCode);
        AccountScreens.click(screen, R.id.getBtn);
        // The test waits for any rise first, then checks the exact award: 1024L*1024*1024 =
        // 1073741824 is added to before. The L keeps the product in long arithmetic.
        AccountScreens.waitFor(() -> AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage() > before);
        assertEquals(before + 1024L * 1024 * 1024, AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage());
        assertTrue("0".equals(AccountScreens.users().getCurrentUser().getUserInfo().getCan_award_space()));
    }

    @Test
    public void aScreenLeftWhileItsCodeIsRedeemedShowsNoDialogAfterwards() throws Exception {
        MainScreens.loggedIn();
        String friendsCode = AccountScreens.users().getCurrentUser().getUserInfo().getInvite_code();
        MainScreens.loggedIn();
        long before = AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage();
        // The controller is kept so that the test can drive pause, stop and destroy itself.
        ActivityController<UserGiftCodeExchangeSpaceActivity> screen =
                Robolectric.buildActivity(UserGiftCodeExchangeSpaceActivity.class, new Intent()).setup();

        // the shared executor's threads are held, so the redeem answers only after the screen is gone
        ThreadPoolExecutor pool = (ThreadPoolExecutor) SysaLinManager.getInstance().getExecutor();
        // hold returns a latch, and counting it down releases the held threads. The finally block
        // releases them even when an assertion fails, so the shared pool is not left blocked.
        CountDownLatch release = HeldPool.hold();
        try {
            AccountScreens.type(screen.get(), R.id.inputGiftCode, friendsCode);
            AccountScreens.click(screen.get(), R.id.getBtn);
            // The screen goes through its full teardown while the redeem is still held in the
            // pool.
            screen.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            release.countDown();
        }
        // The test waits until the award has landed and the pool is idle, with no active thread
        // and an empty queue, so the redeem's reply has run before the final check.
        AccountScreens.waitFor(() -> AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage() > before
                && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
