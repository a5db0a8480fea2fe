package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Exchanging a gift code for space, as a signed-in user: an empty code is stopped on the screen
 * with a prompt; another user's code adds the award to the user's cloud space, once.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {

    @Test
    public void anEmptyCodeIsStoppedAndAFriendsCodeAddsSpace() throws Exception {
        MainScreens.loggedIn();
        String friendsCode = AccountScreens.users().getCurrentUser().getUserInfo().getInvite_code();
        MainScreens.loggedIn();
        long before = AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage();

        UserGiftCodeExchangeSpaceActivity screen = AccountScreens.open(UserGiftCodeExchangeSpaceActivity.class, new Intent());
        AccountScreens.click(screen, R.id.getBtn);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals(screen.getString(R.string.user_prompt), org.robolectric.Shadows.shadowOf(prompt).getTitle().toString());
        assertEquals(before, AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage());

        AccountScreens.type(screen, R.id.inputGiftCode, friendsCode);
        AccountScreens.click(screen, R.id.getBtn);
        AccountScreens.waitFor(() -> AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage() > before);
        assertEquals(before + 1024L * 1024 * 1024, AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage());
        assertTrue("0".equals(AccountScreens.users().getCurrentUser().getUserInfo().getCan_award_space()));
    }
}
