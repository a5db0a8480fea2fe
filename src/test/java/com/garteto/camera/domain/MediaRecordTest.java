/*
 * Plain JUnit tests, with no Robolectric runner, of domain conversions. They cover Media and Album
 * built from Gson-parsed push records, Metadata and Location through their JSON form, and
 * Contact.toName. Each test builds its inputs in memory, so the results depend only on those
 * constructors and converters.
 */
package com.garteto.camera.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.dto.sync.QueryPushAlbum;
import com.garteto.camera.domain.dto.sync.QueryPushPhoto;
import com.google.gson.Gson;

import org.junit.Test;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;

/**
 * The rules of the photo model: records pushed by the cloud become local items, metadata and
 * the address survive the JSON columns they are stored in, and a contact's name falls back on its
 * numbers.
 */
public class MediaRecordTest {

    @Test
    public void pushedRecordBecomesALocalItem() {
        // The record deliberately holds an empty latitude and a non-numeric altimeter next to a
        // valid longitude, to check how numbers that cannot be parsed are handled.
        QueryPushPhoto p = new Gson().fromJson("{\"photo_id\":\"r1\",\"file_status\":4,\"file_type\":20,"
                + "\"create_time\":\"20150102030405+0800\",\"drop_time\":\"20150103000000+0000\","
                + "\"latitude\":\"\",\"longitude\":\"113.5\",\"altimeter\":\"high\",\"is_favourite\":1,"
                + "\"assert_url\":\"/sdcard/DCIM/a.mp4\",\"file_source\":1,\"video_duration\":12}", QueryPushPhoto.class);
        Media m = new Media(p);

        // The constructor makes a new local id, while photo_id becomes the remote id.
        assertNotNull(m.getId());
        assertEquals("r1", m.getRemoteId());
        // The +0800 offset in the compact timestamp is honoured: the expected value is the same
        // wall-clock time at UTC+8, compared as epoch milliseconds.
        assertEquals(OffsetDateTime.of(2015, 1, 2, 3, 4, 5, 0, ZoneOffset.ofHours(8)).toInstant().toEpochMilli(),
                m.getCreateTime());
        // the drop time is kept in seconds
        assertEquals(OffsetDateTime.of(2015, 1, 3, 0, 0, 0, 0, ZoneOffset.UTC).toEpochSecond(), m.getTrashTime());
        // file_status 4 marks the item deleted; the same record with status 1 below does not.
        assertTrue(m.isDeleted());
        assertTrue(m.isFavorite());
        // The empty latitude and the "high" altitude both come out as 0, while "113.5" parses
        // normally.
        assertEquals(0d, m.getLatitude(), 0);
        assertEquals(113.5d, m.getLongitude(), 0);
        assertEquals(0d, m.getAltitude(), 0);
        // a file found on the device counts as a backup, whatever the record says
        assertEquals(Media.MEDIA_CREATESOURCE_BACKUP, m.getCreateSource());
        // A record from the cloud counts as fully uploaded.
        assertEquals(SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED, m.getSyncUploadStatus());

        // A create_time outside the compact format gives 0 instead of failing the conversion.
        p.setCreate_time("2015-01-02");
        p.setFile_status(1);
        Media other = new Media(p);
        assertEquals(0, other.getCreateTime());
        assertFalse(other.isDeleted());
        // Building from the same record again makes a different local id.
        assertFalse(other.getId().equals(m.getId()));
    }

    @Test
    public void pushedAlbumRecordBecomesALocalAlbum() {
        QueryPushAlbum pushed = new Gson().fromJson("{\"album_id\":\"a9\",\"album_name\":\"Trip\",\"album_status\":2,"
                + "\"album_type\":1,\"create_time\":\"20160301120000+0000\",\"last_update_time\":7,"
                + "\"sync_album_photo\":[{\"photo_id\":\"r1\"},{\"photo_id\":\"r2\"}]}", QueryPushAlbum.class);
        Album album = new Album(pushed);
        assertEquals("a9", album.getRemoteId());
        // The album gets its own local id, separate from the remote "a9".
        assertFalse("a9".equals(album.getId()));
        assertEquals(SyncStatus.SYNCED, album.getStatus());
        // album_status 2 is read as deleted, and the album's status is still SYNCED.
        assertTrue(album.isDeleted());
        assertEquals(OffsetDateTime.of(2016, 3, 1, 12, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli(),
                album.getCreateTime());
        // the sync reads the photo ids under either spelling
        assertEquals("[r1, r2]", album.getMediaIds().toString());
        // Both getter spellings return equal lists.
        assertEquals(album.getMeidaIds(), album.getMediaIds());
    }

    @Test
    public void metadataAndAddressSurviveTheirJsonColumns() {
        Metadata md = new Metadata();
        Metadata.Exif exif = new Metadata.Exif();
        exif.setModel("X1");
        exif.setFlashMode(3);
        exif.setFNumber(2.2);
        exif.setSize(4096);
        md.setExif(exif);
        // The round trip through toJson and fromJson keeps string, int, double and long Exif
        // fields.
        Metadata back = Metadata.fromJson(md.toJson());
        assertEquals("X1", back.getExif().getModel());
        assertEquals(3, back.getExif().getFlashMode());
        assertEquals(2.2, back.getExif().getFNumber(), 0);
        assertEquals(4096, back.getExif().getSize());
        // the DAOs store "" for no metadata
        assertNull(Metadata.fromJson(""));

        Media m = new Media();
        m.setCity(null);
        // With no address field set, getLocation gives null instead of an empty Location.
        assertNull(m.getLocation());
        m.setCountry("CN");
        m.setCity("Shenzhen");
        // Once country and city are set, getLocation builds a Location whose address component
        // carries the city through JSON.
        Location stored = Location.fromJson(m.getLocation().toJson());
        assertEquals("Shenzhen", stored.getAddressComponent().getCity());
        Media read = new Media();
        read.setLocation(stored);
        assertEquals("CN", read.getCountry());
        // setLocation copies the stored fields back; the street was never set, so it stays null.
        assertNull(read.getStreet());
    }

    @Test
    public void contactNameFallsBackOnItsNumbers() {
        PhoneNumber number = new PhoneNumber();
        number.setNumber("13800000000");
        Contact contact = new Contact();
        contact.setNumbers(Arrays.asList(number));
        // With only a number set, toName falls back to the number.
        assertEquals("13800000000", contact.toName());
        number.setUserId("direct_8613800000000");
        // A user id, once set, wins over the number.
        assertEquals("direct_8613800000000", contact.toName());
        number.setContactName("Li");
        // A contact name wins over both, giving the order name, then user id, then number.
        assertEquals("Li", contact.toName());
    }
}
