package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * A shared album's watch word needs the owner's place: without a location fix the screen waits
 * once for one, then says so and closes when the message is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWatchWordTest {

    @Test
    public void withoutALocationTheScreenSaysSoAfterOneRetryAndCloses() throws Exception {
        AccountScreens.ready();
        ShareShowWatchWordActivity screen = AccountScreens.open(ShareShowWatchWordActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", "album-7"));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertEquals(screen.getString(R.string.family_no_location),
                ((TextView) message.findViewById(R.id.textViewSubTitle)).getText().toString());
        assertFalse(screen.isFinishing());
        message.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
