package com.garteto.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The rules the sync module and the share gallery rest on: which files count as media and where a
 * cloud photo or video lands on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderFactoryTest {

    @Test
    public void mediaFilesAreImagesAndVideosByExtension() {
        assertTrue(ImageLoaderFactory.isMediaFile("/sdcard/DCIM/a.JPG"));
        assertTrue(ImageLoaderFactory.isMediaFile("/sdcard/DCIM/b.mp4"));
        assertFalse(ImageLoaderFactory.isMediaFile("/sdcard/DCIM/notes.txt"));
        assertFalse(ImageLoaderFactory.isMediaFile("/sdcard/DCIM/noextension"));
    }

    @Test
    public void aMediaFileIsNamedByItsResourceIdInTheTelrotoFolder() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Telroto");
        assertEquals(new File(dir, "android42.jpg"), ImageLoaderFactory.getMediaFile(10, "2026/android42"));
        assertEquals(new File(dir, "clip.mp4"), ImageLoaderFactory.getMediaFile(20, "clip"));
        // the id's own extension wins over the type's
        assertEquals(new File(dir, "pic.png"), ImageLoaderFactory.getMediaFile(10, "pic.png"));
    }
}
