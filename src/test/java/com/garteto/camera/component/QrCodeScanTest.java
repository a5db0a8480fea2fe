/*
 * Turns text into real PNG files, with or without a ZXing-drawn QR code, and feeds them to the
 * scan screen as if the device-photo chooser had returned them. Each test then reads the screen's
 * result intent or its latest toast. The @Before step gives ShadowMediaPlayer a media info for
 * every source, so the beep sound the screen prepares has a 200 ms duration and a zero preparation
 * delay.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.garteto.camera.domain.Media;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Scanning a QR code from a chosen picture: the scan screen opens the device-photo chooser, decodes
 * the picture it gets back, and hands an album code back to the screen that opened it; a picture
 * with no code is reported as an invalid code.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
        // the device plays the beep sound the screen loads
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /**
     * Builds a 300×300 picture on a white background; a null text leaves it blank, which is the
     * no-code case.
     */
    private static File picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The BitMatrix is as large as the bitmap, so each set module maps one-to-one onto a
            // pixel painted black; unset pixels stay white from eraseColor.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++)
                for (int x = 0; x < 300; x++)
                    if (matrix.get(x, y))
                        bitmap.setPixel(x, y, Color.BLACK);
        }
        // The picture is written as a PNG temp file, so the screen decodes exactly the black and
        // white pixels drawn above.
        File file = Files.createTempFile("qr", ".png").toFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the scan screen, picks the picture through its album button and waits for the decode. */
    private static QrCodeCaptureActivity scan(File picture) throws Exception {
        QrCodeCaptureActivity screen = AccountScreens.open(QrCodeCaptureActivity.class, new Intent());
        AccountScreens.click(screen, R.id.buttonAlbum);
        // This intent is the one the album button started for a result; passing the same intent to
        // receiveResult lets the shadow route the result to the matching request.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SystemGalleryChooseActivity.class.getName(), chooser.getComponent().getClassName());
        Media media = new Media();
        // The Media carries only the file path as its uri; that path is all the screen gets to
        // load the picture from.
        media.setUri(picture.getPath());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("BUNDLEKEY_MEDIA", media));
        // The decode completes asynchronously, so the helper waits until the screen finishes
        // before its result or toast is read.
        AccountScreens.waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void anAlbumCodeInAChosenPictureGoesBackToTheOpener() throws Exception {
        QrCodeCaptureActivity screen = scan(picture("family:album-42"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The decoded text comes back unchanged under the "qrcode_result" extra.
        assertEquals("family:album-42", shadowOf(screen).getResultIntent().getStringExtra("qrcode_result"));
    }

    @Test
    public void aPictureWithNoCodeIsReportedInvalid() throws Exception {
        ShadowToast.reset();
        QrCodeCaptureActivity screen = scan(picture(null));
        assertEquals(screen.getString(R.string.family_invalid_qrcode), ShadowToast.getTextOfLatestToast());
        // On a failed decode, the screen sets no result intent.
        assertTrue(shadowOf(screen).getResultIntent() == null);
    }

    @Test
    public void aPlainTextCodeNoAppCanOpenIsReportedInsteadOfCrashing() throws Exception {
        ShadowToast.reset();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device; the test expects the invalid-code toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        QrCodeCaptureActivity screen = scan(picture("see you at noon"));
        assertEquals(screen.getString(R.string.family_invalid_qrcode), ShadowToast.getTextOfLatestToast());
    }
}
