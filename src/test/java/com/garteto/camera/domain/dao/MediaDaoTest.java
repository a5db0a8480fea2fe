/*
 * Robolectric tests of MediaDao and AlbumDao sharing one AlbumDbHelperV2 database, so rows written
 * through one DAO are seen by the other. Media rows are linked to albums either through their own
 * album id list or through an album's media id list. The tests cover paging by create time with a
 * cursor made of the last time group, totals split by type, and album pages. They also cover
 * dropping a media with a status and trash time, rewriting remote ids to local ones on sync, and
 * album updates that add, remove and restore links.
 */
package com.garteto.camera.domain.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.db.AlbumDbHelperV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's own media on the album database: pages newest first, album links and soft deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDaoTest {

    /**
     * Both DAOs wrap the one helper built in open, which the album tests rely on.
     */
    private MediaDao dao;
    private AlbumDao albums;

    @Before
    public void open() {
        AlbumDbHelperV2 db = new AlbumDbHelperV2(RuntimeEnvironment.getApplication(), "album.db");
        dao = new MediaDao(db);
        albums = new AlbumDao(db);
    }

    /**
     * The album ids are copied into an ArrayList, not left as the fixed-size Arrays.asList view;
     * the first test's totals show type 10 counted as photo and 20 as video.
     */
    static Media media(String id, long createTime, int type, String... albumIds) {
        Media m = new Media();
        m.setId(id);
        m.setType(type);
        m.setCreateTime(createTime);
        m.setUri("file:/" + id);
        m.setAlbumIds(new ArrayList<>(Arrays.asList(albumIds)));
        return m;
    }

    private static List<String> ids(List<Media> medias) {
        List<String> ids = new ArrayList<>();
        for (Media m : medias) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void cameraPagesGoNewestFirstAndResumeInsideTheLastTimeGroup() throws Exception {
        // Create times 500, 400, 300, 300 and 100: c and d tie at 300, and b is the only type 20
        // row.
        dao.insert(media("a", 500, 10));
        dao.insert(media("b", 400, 20));
        dao.insert(media("c", 300, 10));
        dao.insert(media("d", 300, 10));
        dao.insert(media("e", 100, 10));

        // A page size of 3 cuts between c and d, inside the 300 group.
        PageMedia<Media> first = dao.getAllCameraMeidas(3, null);
        assertEquals(Arrays.asList("a", "b", "c"), ids(first.getData()));
        // The totals cover all five rows, not the page: four of type 10 and one of type 20.
        assertEquals(5, first.getTotal());
        assertEquals(4, first.getPhotototal());
        assertEquals(1, first.getVideototal());
        // The page's rows that share its last create time, here only c, come back as the cursor;
        // passing them in makes the next page start at d, the other 300 row, instead of losing it.
        assertEquals(Arrays.asList("c"), ids(first.getLastTimeMedias()));

        PageMedia<Media> second = dao.getAllCameraMeidas(3, first.getLastTimeMedias());
        assertEquals(Arrays.asList("d", "e"), ids(second.getData()));
    }

    @Test
    public void anAlbumPageHoldsItsLinkedMediaUntilTheyAreDroppedTogether() throws Exception {
        // b is linked to both albums, so album1 shows a and b and album2 shows b and c until the
        // drop.
        dao.insert(media("a", 500, 10, "album1"));
        dao.insert(media("b", 400, 10, "album1", "album2"));
        dao.insert(media("c", 300, 10, "album2"));

        PageMedia<Media> page = dao.getLiveMeidasByAlbumId("album1", 10, null);
        assertEquals(Arrays.asList("a", "b"), ids(page.getData()));
        assertEquals(2, page.getTotal());

        // The drop takes the full stored row plus a status and a trash time; the asserts show b
        // flagged deleted, holding 3 and 900, and gone from both albums' live pages.
        dao.dropMeida(Arrays.asList(dao.queryByPrimaryKey("b")), 3, 900L);

        assertEquals(Arrays.asList("a"), ids(dao.getLiveMeidasByAlbumId("album1", 10, null).getData()));
        assertEquals(Arrays.asList("c"), ids(dao.getLiveMeidasByAlbumId("album2", 10, null).getData()));
        Media dropped = dao.queryByPrimaryKey("b");
        assertTrue(dropped.isDeleted());
        assertEquals(3, dropped.getStatus());
        assertEquals(900L, dropped.getTrashTime());
    }

    @Test
    public void syncedAlbumsAndRelationsLinkRemoteIdsToTheLocalRows() throws Exception {
        // The media get remote ids ra and rb beside their local ids a and b.
        Media a = media("a", 500, 10);
        a.setRemoteId("ra");
        Media b = media("b", 400, 10);
        b.setRemoteId("rb");
        dao.insert(a);
        dao.insert(b);

        Album album = new Album();
        album.setId("local-album");
        album.setRemoteId("remote-album");
        album.setTitle("Trip");
        // The album lists media by remote id, and one of them, missing, has no local row.
        album.setMeidaIds(new ArrayList<>(Arrays.asList("ra", "missing")));
        // Returns 1 for the one album inserted and rewrites the album's list in place to local
        // ids, dropping ids with no local row: ra becomes a and missing is removed.
        assertEquals(1, albums.insertByRemoteId(Arrays.asList(album)));
        assertEquals(Arrays.asList("a"), album.getMeidaIds());

        AlbumMediaRelation relation = new AlbumMediaRelation();
        relation.setAlbumId("remote-album");
        relation.setMediaId("rb");
        // The relation is rewritten in place too: remote-album becomes local-album and rb becomes
        // b, which is why the page below includes b.
        albums.addAlbumMediaRelationByRemoteId(Arrays.asList(relation));
        assertEquals("local-album", relation.getAlbumId());
        assertEquals("b", relation.getMediaId());

        assertEquals(Arrays.asList("a", "b"), ids(dao.getLiveMeidasByAlbumId("local-album", 10, null).getData()));
        // The album stays reachable by its remote id and keeps its title.
        assertEquals("Trip", albums.queryByRemotedId("remote-album").getTitle());
    }

    @Test
    public void aPhotoAddedToASyncedAlbumIsKeptAndCountedBesideItsVideo() throws Exception {
        // a is type 10 and b type 20, and the SYNCED album starts holding only b.
        dao.insert(media("a", 500, 10));
        dao.insert(media("b", 400, 20));
        Album album = new Album();
        album.setId("album1");
        album.setTitle("Trip");
        album.setStatus(SyncStatus.SYNCED);
        album.setMeidaIds(new ArrayList<>(Arrays.asList("b")));
        albums.insert(album);

        // Adding a to the list and updating must create the new link; the page then lists a before
        // b by create time.
        album.setMeidaIds(new ArrayList<>(Arrays.asList("b", "a")));
        albums.update(album);

        assertEquals(Arrays.asList("a", "b"), ids(dao.getLiveMeidasByAlbumId("album1", 10, null).getData()));
        // The counts run over the album's live media: one row of type 10 and one of type 20.
        Album listed = albums.queryLiveAllAndStatisticsMediaType().get(0);
        assertEquals(1, listed.getPhotoCount());
        assertEquals(1, listed.getVideoCount());
    }

    @Test
    public void aPhotoTakenOutOfAnUnsyncedAlbumAndPutBackShowsAgain() throws Exception {
        // Same setup with both media of type 10, but the album is NOT_SYNC.
        dao.insert(media("a", 500, 10));
        dao.insert(media("b", 400, 10));
        Album album = new Album();
        album.setId("album1");
        album.setTitle("Trip");
        album.setStatus(SyncStatus.NOT_SYNC);
        album.setMeidaIds(new ArrayList<>(Arrays.asList("a", "b")));
        albums.insert(album);

        // Dropping b from the list and updating takes it off the album page.
        album.setMeidaIds(new ArrayList<>(Arrays.asList("a")));
        albums.update(album);
        assertEquals(Arrays.asList("a"), ids(dao.getLiveMeidasByAlbumId("album1", 10, null).getData()));

        // Restoring the list links b again, so the earlier removal does not keep b out of the
        // album.
        album.setMeidaIds(new ArrayList<>(Arrays.asList("a", "b")));
        albums.update(album);
        assertEquals(Arrays.asList("a", "b"), ids(dao.getLiveMeidasByAlbumId("album1", 10, null).getData()));
    }
}
