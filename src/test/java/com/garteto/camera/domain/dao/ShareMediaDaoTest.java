/*
 * Robolectric tests of ShareMediaDao on a FamilyDbHelper database, with rows written through the
 * static insertOrUpdateMedia. One test feeds an upload reply parsed with Gson and checks which
 * rows take the server's id, status and file path. The other checks live pages ordered by create
 * time or join time, narrowed by a city filter tied to one album and continued with the last row
 * as a cursor.
 */
package com.garteto.camera.domain.dao;

import static org.junit.Assert.assertEquals;

import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.media.ResUploadMediaBody;
import com.garteto.camera.service.db.FamilyDbHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared album media: the upload reply that links local rows to the server copy, and pages sorted
 * by capture or join time under a location filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMediaDaoTest {

    private FamilyDbHelper db;
    private ShareMediaDao dao;

    @Before
    public void open() {
        db = new FamilyDbHelper(RuntimeEnvironment.getApplication(), "social.db");
        dao = new ShareMediaDao(db);
    }

    /**
     * Each row gets remote id r plus its id, a local original file path built from its id, and
     * type 10.
     */
    static ShareMedia media(String id, String albumId, long createTime, long joinTime, String city) {
        ShareMedia m = new ShareMedia();
        m.setId(id);
        m.setRemoteId("r" + id);
        m.setAlbumId(albumId);
        m.setCreateTime(createTime);
        m.setJoinTime(joinTime);
        m.setCity(city);
        m.setLoca_ori_file("/sd/" + id + ".jpg");
        m.setType(10);
        return m;
    }

    private static List<String> ids(List<ShareMedia> medias) {
        List<String> ids = new ArrayList<>();
        for (ShareMedia m : medias) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void anUploadReplyMarksTheRowOfEachNamedAlbumSynced() throws Exception {
        ShareMedia inS1 = media("a", "S1", 1, 1, null);
        ShareMedia inS2 = media("b", "S2", 1, 1, null);
        // Both rows now point at the same local file, /sd/a.jpg, though they sit in different
        // albums.
        inS2.setLoca_ori_file(inS1.getLoca_ori_file());
        ShareMediaDao.insertOrUpdateMedia(inS1, db);
        ShareMediaDao.insertOrUpdateMedia(inS2, db);

        ResUploadMediaBody.ShareBack back = new Gson().fromJson("{\"album_id\":\"S1\",\"partake_photo_id\":\"p9\"}", ResUploadMediaBody.ShareBack.class);
        // The reply names only album S1, with server photo id p9.
        dao.updateUploadSucessedShareMedias("/sd/a.jpg", "oss/a.jpg", Arrays.asList(back));

        ShareMedia synced = dao.queryByPrimaryKey("a");
        assertEquals("p9", synced.getRemoteId());
        assertEquals(SyncStatus.SYNCED, synced.getStatus());
        assertEquals("oss/a.jpg", synced.getOri_file());
        // The S2 row keeps remote id rb because the reply did not name its album, yet it takes the
        // uploaded path because it shares the local file.
        ShareMedia other = dao.queryByPrimaryKey("b");
        assertEquals("rb", other.getRemoteId());
        assertEquals("oss/a.jpg", other.getOri_file());
    }

    @Test
    public void livePagesSortByCaptureOrJoinTimeWithinTheLocationFilter() throws Exception {
        // Create times rise a 100, c 200, b 300, d 400, e 500 while join times fall from 900 to
        // 500, so the two sort orders differ.
        ShareMediaDao.insertOrUpdateMedia(media("a", "S1", 100, 900, "Lyon"), db);
        ShareMediaDao.insertOrUpdateMedia(media("b", "S1", 300, 800, "Lyon"), db);
        ShareMediaDao.insertOrUpdateMedia(media("c", "S1", 200, 700, "Lyon"), db);
        ShareMediaDao.insertOrUpdateMedia(media("d", "S1", 400, 600, "Nice"), db);
        ShareMediaDao.insertOrUpdateMedia(media("e", "S2", 500, 500, "Lyon"), db);

        GalleryFilter lyon = new GalleryFilter(GalleryFilter.TYPE_LOCATION_CITY, "Lyon");
        lyon.setAlbumId("S1");
        // With 10 as the last argument, the Lyon rows of S1 come by create time, newest first: b
        // 300, c 200, a 100; d is in Nice and e is in S2.
        assertEquals(Arrays.asList("b", "c", "a"), ids(dao.queryAllLive(10, null, lyon, "me", 10).getData()));
        // With 0 the same rows follow join time, newest first: a 900, b 800, c 700.
        assertEquals(Arrays.asList("a", "b", "c"), ids(dao.queryAllLive(10, null, lyon, "me", 0).getData()));

        // Unfiltered pages of two by join time start with a and b.
        List<ShareMedia> first = dao.queryAllLive(2, null, null, "me", 0).getData();
        assertEquals(Arrays.asList("a", "b"), ids(first));
        // b as the cursor gives c and d next.
        assertEquals(Arrays.asList("c", "d"), ids(dao.queryAllLive(2, Arrays.asList(first.get(1)), null, "me", 0).getData()));
        // The total counts all five rows across both albums, not the page size.
        assertEquals(5, dao.queryAllLive(2, null, null, "me", 0).getTotal());
    }
}
