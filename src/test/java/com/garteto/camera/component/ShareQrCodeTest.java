/*
 * Opens the album QR screen with an album id, reads the bitmap in its image view back through
 * ZXing, then clicks send and waits for the share dialog fragment to appear. The dialog's
 * arguments must hold a picture URI whose file has content, which ties the send step to an image
 * actually written to disk.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A shared album's QR code: the screen shows the album id with the shared-album prefix as a code,
 * and sending it saves the picture and opens the share sheet with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareQrCodeTest {

    /**
     * Copies every pixel into one row-major array, using the width as the stride, wraps it as a
     * luminance source and lets a multi-format reader binarize it and find the code. The reader
     * throws when it finds nothing, so a blank or unreadable bitmap fails the test instead of
     * yielding null.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void theAlbumsCodeIsShownAndSentAsAPicture() throws Exception {
        AccountScreens.ready();
        ShareAlbumQrCodeActivity screen = AccountScreens.open(ShareAlbumQrCodeActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", "a42"));
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcodeImage)).getDrawable()).getBitmap();
        // The expected text is the prefix joined straight to the id with no separator: "sharing"
        // plus "a42".
        assertEquals("sharinga42", decode(code));

        AccountScreens.click(screen, R.id.send);
        AccountScreens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("SharePlatformDialog") != null);
        Fragment sheet = screen.getSupportFragmentManager().findFragmentByTag("SharePlatformDialog");
        Uri picture = sheet.getArguments().getParcelable("ARGS_IMAGE_URI");
        assertNotNull(picture);
        assertTrue(new File(picture.getPath()).length() > 0);
    }
}
