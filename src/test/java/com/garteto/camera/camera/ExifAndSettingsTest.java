/*
 * Writes real JPEG files with ImageIO and EXIF tags with ExifInterface, then reads them back
 * through ExifReader. Orientation, flash and GPS go into Metadata, and the parsed tags are copied
 * onto another JPEG by FileSaver.writeJpeg. A last test shows CameraPreferences keeping some keys
 * per camera id and others shared by all cameras.
 */
package com.garteto.camera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.media.ExifInterface;

import com.garteto.camera.domain.Metadata;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The EXIF of a capture (orientation, flash, GPS) read into the media's metadata and carried over
 * to a re-encoded JPEG; the camera settings kept per camera or for all cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class ExifAndSettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A 40 by 30 black JPEG with no EXIF, removed with the folder after the test.
     */
    private File jpeg(String name) throws Exception {
        File file = tmp.newFile(name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void exifOfACaptureBecomesMetadataAndSurvivesReencoding() throws Exception {
        File capture = jpeg("capture.jpg");
        ExifInterface exif = new ExifInterface(capture.getAbsolutePath());
        // Orientation 6 is the EXIF value for a 90-degree turn, which getOrientation returns
        // below.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        // 25 is binary 11001; its bits 3 and 4, the EXIF flash-mode field, give the 3 expected
        // below.
        exif.setAttribute(ExifInterface.TAG_FLASH, "25");
        exif.setAttribute(ExifInterface.TAG_MODEL, "Robo");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "37/1,46/1,30/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "122/1,25/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        exif.saveAttributes();

        ExifReader reader = new ExifReader(Files.readAllBytes(capture.toPath()));
        assertEquals(90, reader.getOrientation());
        Metadata metadata = reader.buildMetadata();
        assertEquals("Robo", metadata.getExif().getModel());
        assertEquals(3, metadata.getExif().getFlashMode());
        ExifRational[] latitude = reader.getExifParser().getTagRationalValues(ExifParser.TAG_GPS_LATITUDE);
        // 37 + 46/60 + 30/3600 = 37.775; the last argument is false for this north latitude, and
        // true for the western longitude below, which turns 122 + 25/60 into -122.41667.
        assertEquals(37.775, ExifReader.dmsToDegrees(latitude[0], latitude[1], latitude[2], false), 1e-4);
        ExifRational[] longitude = reader.getExifParser().getTagRationalValues(ExifParser.TAG_GPS_LONGITUDE);
        assertEquals(-122.41667, ExifReader.dmsToDegrees(longitude[0], longitude[1], longitude[2], true), 1e-4);

        // A filtered copy is encoded without EXIF; writeJpeg puts the capture's tags back.
        File plain = jpeg("plain.jpg");
        // dir does not exist yet, so writeJpeg has to create it for the reads below to work.
        File out = new File(tmp.getRoot(), "dir/filtered.jpg");
        FileSaver.writeJpeg(out.getAbsolutePath(), Files.readAllBytes(plain.toPath()), reader.getExifParser());
        assertEquals(90, new ExifReader(out).getOrientation());
        assertEquals("W", new ExifInterface(out.getAbsolutePath()).getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
    }

    @Test
    public void unreadableBytesGiveNoMetadataAndNoRotation() {
        // Three bytes that are no JPEG give no exception, rotation 0 and null metadata.
        ExifReader reader = new ExifReader(new byte[] {1, 2, 3});
        assertEquals(0, reader.getOrientation());
        assertNull(reader.buildMetadata());
    }

    @Test
    public void settingsOfOneCameraStayWithItWhileCaptureChoicesAreShared() {
        Context context = RuntimeEnvironment.getApplication();
        CameraPreferences back = new CameraPreferences(context);
        back.init(context, 0);
        back.edit().putString("pref_camera_flashmode_key", "on")
                .putString("pref_default_camera_whitebalance_key", "auto")
                .putInt("camera_setting_filter", 5).commit();

        CameraPreferences front = new CameraPreferences(context);
        // Camera 1 does not see camera 0's flash mode and gets the default, but it does see the
        // filter 5 written through camera 0's preferences.
        front.init(context, 1);
        assertEquals("auto", front.getString("pref_camera_flashmode_key", "auto"));
        assertEquals(5, CameraPrefReader.getInt(front.getPreferences(), "camera_setting_filter"));

        CameraPreferences again = new CameraPreferences(context);
        again.init(context, 0);
        assertEquals("on", again.getString("pref_camera_flashmode_key", "auto"));
        // restore on one instance for camera 0 brings the flash mode back to auto as another
        // instance for camera 0 reads it, while white balance and the shared filter keep their
        // values.
        again.restore();
        assertEquals("auto", back.getString("pref_camera_flashmode_key", "auto"));
        assertEquals("auto", back.getString("pref_default_camera_whitebalance_key", ""));
        assertEquals(5, back.getInt("camera_setting_filter", 0));
    }
}
