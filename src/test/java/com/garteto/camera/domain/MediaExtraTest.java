/*
 * Puts a filled Media into an Intent under "BUNDLEKEY_MEDIA" and writes the extras Bundle to a
 * Parcel. A new Bundle is read back from it, which is the round trip an extra takes between
 * screens. The result is then compared field by field, down to the nested Metadata.Exif.
 */
package com.garteto.camera.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Screens hand a Media to each other as a Serializable extra ("BUNDLEKEY_MEDIA"); it must come
 * through a parcel whole, with its location and metadata.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaExtraTest {

    @Test
    public void mediaCrossesAParcelWhole() {
        Media media = new Media();
        media.setId("m1");
        media.setType(10);
        media.setAlbumIds(Arrays.asList("a1", "a2"));
        media.setCity("Paris");
        Metadata md = new Metadata();
        Metadata.Exif exif = new Metadata.Exif();
        exif.setISO(200);
        md.setExif(exif);
        media.setMetadata(md);

        Intent intent = new Intent().putExtra("BUNDLEKEY_MEDIA", media);
        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        // The parcel is rewound to its start, or reading would begin where writing ended.
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader lets getSerializable resolve Media when the bundle unpacks its
        // contents.
        read.setClassLoader(Media.class.getClassLoader());
        parcel.recycle();

        Media back = (Media) read.getSerializable("BUNDLEKEY_MEDIA");
        // assertNotSame proves the Media was rebuilt from the written bytes, not passed on as the
        // same reference.
        assertNotSame(media, back);
        assertEquals("m1", back.getId());
        // The list is compared through toString, so the order a1 then a2 must survive.
        assertEquals("[a1, a2]", back.getAlbumIds().toString());
        assertEquals("Paris", back.getCity());
        assertEquals(200, back.getMetadata().getExif().getISO());
    }
}
