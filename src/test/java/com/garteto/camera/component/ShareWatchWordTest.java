/*
 * Tests the watch word screen in two setups. The first creates a shared album through the service,
 * waits for the callback, sets a device location and waits until the sixth character box is
 * filled. The second opens the screen with no location and advances the main looper three seconds
 * so the retry can run. It then checks that the message dialog shows and that the screen finishes
 * only after the dialog is dismissed.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.service.ShareAlbumService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * A shared album's watch word: the owner's screen gets one from the server for the owner's place;
 * without a location fix it waits once for one, then says so and closes when the message is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWatchWordTest {

    @Test
    public void theOwnerGetsAWatchWordForTheSharedAlbumAtTheirPlace() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbumService shares = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        // A callback cannot assign a local variable, so a one-element array carries the result
        // out. Both branches fill it, so the wait also ends on failure; the cast to ShareAlbum
        // then throws a ClassCastException instead of hanging.
        final Object[] created = new Object[1];
        shares.createShareAlbum("Trip", "", 10, 1, new ShareAlbumService.ShareAlbumCallback<ShareAlbum>() {
            @Override
            public void onSuccess(ShareAlbum result) {
                created[0] = result;
            }

            @Override
            public void onFailure(ShareAlbum result, Throwable error) {
                created[0] = error;
            }
        });
        AccountScreens.waitFor(() -> created[0] != null);
        ShareAlbum album = (ShareAlbum) created[0];
        FamilyScreens.locatedAt(31.23, 121.47);

        ShareShowWatchWordActivity screen = AccountScreens.open(ShareShowWatchWordActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", album.getRemoteId()));
        LinearLayout boxes = (LinearLayout) screen.findViewById(R.id.layout_watchwords);
        // The wait ends only when the box at index 5, the sixth child of the layout, holds exactly
        // one character.
        AccountScreens.waitFor(() -> ((TextView) boxes.getChildAt(5)).getText().length() == 1);
        assertEquals(TextView.VISIBLE, screen.findViewById(R.id.endTime).getVisibility());
    }

    @Test
    public void withoutALocationTheScreenSaysSoAfterOneRetryAndCloses() throws Exception {
        AccountScreens.ready();
        ShareShowWatchWordActivity screen = AccountScreens.open(ShareShowWatchWordActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", "album-7"));
        // Running queued main-looper work for three seconds of simulated time lets the delayed
        // retry and the message after it happen without real waiting.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertEquals(screen.getString(R.string.family_no_location),
                ((TextView) message.findViewById(R.id.textViewSubTitle)).getText().toString());
        assertFalse(screen.isFinishing());
        message.dismiss();
        // The looper runs once more so that any work posted by the dismissal is done before the
        // finishing check.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
