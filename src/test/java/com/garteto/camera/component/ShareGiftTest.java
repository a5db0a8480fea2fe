package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garteto.camera.share.UserShareHasGiftActivity;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The invite-with-gift screen shares the app to WeChat through the platform stand-in and to
 * Facebook through the Facebook stand-in; the first Facebook share earns cloud space, later ones
 * none; the dialog tells the space awarded.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareGiftTest {

    static long totalStorage() {
        return AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage();
    }

    @Test
    public void sharingTheAppToWechatAndFacebookEarnsSpaceOnce() throws Exception {
        FamilyScreens.signedIn();
        UserShareHasGiftActivity screen = AccountScreens.open(UserShareHasGiftActivity.class, new Intent());
        String done = screen.getString(R.string.user_share_success);

        AccountScreens.click(screen, R.id.weixinShareImage);
        AccountScreens.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        long before = totalStorage();
        AccountScreens.click(screen, R.id.facebookShareImage);
        // the report of the share shows its answer in a dialog
        AccountScreens.waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        long awarded = totalStorage();
        assertTrue(awarded > before);
        // the dialog tells the space awarded (the server's 500 MB)
        assertEquals(500L << 20, awarded - before);
        assertEquals("500MB", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AccountScreens.click(screen, R.id.facebookShareImage);
        AccountScreens.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals(awarded, totalStorage());
    }
}
