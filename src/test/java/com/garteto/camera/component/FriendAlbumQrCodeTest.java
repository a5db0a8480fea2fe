/*
 * Opens the QR code screen for a friend album and checks both the code image and the picture
 * handed to the share sheet. The album id is a fixed string, and only the signed-in session is set
 * up first.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Inviting to a friend album by QR code: the album's code screen shows the code and sends it as a
 * picture through the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAlbumQrCodeTest {

    @Test
    public void theCodeGoesToTheShareSheetAsAPicture() throws Exception {
        // The nanoTime suffix gives each run a new oper id.
        ChatScreens.signedIn("op" + System.nanoTime(), "secret123");
        FriendAlbumQrCodeActivity screen = AccountScreens.open(FriendAlbumQrCodeActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", "album-7"));
        ImageView code = (ImageView) screen.findViewById(R.id.qrcodeImage);
        // A bitmap with positive width shows that a code image was drawn.
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 0);

        AccountScreens.click(screen, R.id.send);
        // Idling the main looper lets the dialog fragment's transaction complete before it is
        // looked up by tag.
        ShadowLooper.idleMainLooper();
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("SharePlatformDialog");
        assertNotNull(sheet);
        Uri picture = sheet.getArguments().getParcelable("ARGS_IMAGE_URI");
        // The share sheet gets a file URI, and a non-empty file shows that the code image was
        // written out.
        assertTrue(new File(picture.getPath()).length() > 0);
    }
}
