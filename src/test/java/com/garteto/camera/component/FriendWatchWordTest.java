/*
 * Opens the watch word screen with no location available and steps the main looper clock to see
 * how long the progress dialog stays up. The album id is a fixed string, and only a signed-in
 * session is set up.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * A friend album's watch word needs the device's location: without one the screen waits once,
 * three seconds, then gives up with the no-location message and closes its progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendWatchWordTest {

    @Test
    public void withoutALocationTheScreenRetriesOnceThenSaysSo() throws Exception {
        ChatScreens.signedIn("op" + System.nanoTime(), "secret123");
        Intent intent = new Intent().putExtra("EXTRAS_ALBUM_ID", "album-1");
        FriendShowWatchWordActivity screen = AccountScreens.open(FriendShowWatchWordActivity.class, intent);
        // The screen shows a progress dialog as soon as it opens, and that dialog is the latest
        // one.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // After two seconds the dialog is still showing, so the wait is longer than that.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(progress.isShowing());
        // After four seconds in all, the dialog is closed and the no-location toast has been
        // shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(progress.isShowing());
        assertEquals(screen.getString(R.string.family_no_location), ShadowToast.getTextOfLatestToast());
    }
}
