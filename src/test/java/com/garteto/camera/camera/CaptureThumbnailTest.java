package com.garteto.camera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.garteto.camera.camera.filter.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The thumbnail of a capture as the photo save task makes it: decoded at the sample size that
 * brings half its longer side within 308 px (one side then covers 308, so it is not scaled
 * further), cut square for the square frame, the original filter (0) leaving it as it is, turned
 * by the picture's rotation.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureThumbnailTest {

    @Test
    public void aCaptureBecomesASquareTurnedThumbnail() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);

        Bitmap decoded = BitmapUtils.decodeScaledBytes(jpeg.toByteArray(), 308, 308);
        assertEquals(400, decoded.getWidth());
        assertEquals(300, decoded.getHeight());

        Bitmap square = BitmapUtils.cropToSquare(decoded);
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());

        Bitmap portrait = BitmapUtils.decodeScaledBytes(jpeg.toByteArray(), 308, 308);
        assertSame(portrait, BitmapUtils.applyGpuFilter(RuntimeEnvironment.getApplication(), portrait, 0));
        Bitmap turned = BitmapUtils.rotate(portrait, 90);
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
    }
}
