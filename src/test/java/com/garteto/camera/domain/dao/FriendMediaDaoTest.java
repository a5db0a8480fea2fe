/*
 * Robolectric tests of FriendMediaDao on a FamilyDbHelper database, with rows written through the
 * static insertOrUpdateMedia inside one transaction and read back through the DAO's queries. They
 * check that syncing the same remote id and album again updates the existing row instead of adding
 * one. They check that live pages run newest join time first and resume from a cursor of the last
 * row seen. They also check that flagging a row deleted hides it and empties the praise and
 * comment tables.
 */
package com.garteto.camera.domain.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.service.db.FamilyDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Friend album media: sync writes that keep the local id, pages by join time, filters and the
 * deleted flag that clears a media's praise and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendMediaDaoTest {

    /**
     * Kept as a field because the sync helper and the raw SQL in the last test use the database
     * directly, around the DAO.
     */
    private FamilyDbHelper db;
    private FriendMediaDao dao;

    @Before
    public void open() {
        // The tests count rows, so they rely on this named database starting empty for each test.
        db = new FamilyDbHelper(RuntimeEnvironment.getApplication(), "social.db");
        dao = new FriendMediaDao(db);
    }

    /**
     * Sets only the fields the DAO keys, filters and sorts on; the type is 10 for every row, so
     * type never separates rows in these tests.
     */
    static FriendMedia media(String id, String remoteId, String albumId, String owner, long joinTime) {
        FriendMedia m = new FriendMedia();
        m.setId(id);
        m.setRemoteId(remoteId);
        m.setAlbumId(albumId);
        m.setPhoto_owner(owner);
        m.setJoinTime(joinTime);
        m.setType(10);
        return m;
    }

    private static List<String> remoteIds(List<FriendMedia> medias) {
        List<String> ids = new ArrayList<>();
        for (FriendMedia m : medias) {
            ids.add(m.getRemoteId());
        }
        return ids;
    }

    /**
     * The success mark is set only after every insert has returned, and endTransaction runs in the
     * finally block even when an insert throws.
     */
    private void sync(FriendMedia... medias) throws Exception {
        db.beginTransaction();
        try {
            for (FriendMedia m : medias) {
                FriendMediaDao.insertOrUpdateMedia(m, db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Test
    public void aSyncedMediaKeepsItsLocalIdPerAlbum() throws Exception {
        // The same remote id r1 in two albums gives two rows, l1 in A and l2 in B.
        sync(media("l1", "r1", "A", "u1", 100), media("l2", "r1", "B", "u1", 100));
        // The resync carries a new local id, yet the asserts show it lands on l1 because both
        // remote id and album match: two rows remain and l1 holds the new description.
        FriendMedia again = media("new", "r1", "A", "u1", 100);
        again.setDescription("seen again");
        sync(again);

        assertEquals(2, dao.queryAll().size());
        FriendMedia stored = dao.queryByPrimaryKey("l1");
        assertEquals("seen again", stored.getDescription());
        assertEquals("A", stored.getAlbumId());
    }

    @Test
    public void livePagesGoNewestJoinFirstAndFollowTheOwnerFilter() throws Exception {
        // Join times 500, 400, 300 and 300, so r3 and r4 tie and a page of three ends inside the
        // tie.
        sync(media("l1", "r1", "A", "u1", 500), media("l2", "r2", "A", "u2", 400),
                media("l3", "r3", "A", "u1", 300), media("l4", "r4", "A", "u2", 300));
        // The deleted row has the newest join time, 600, so it would lead the first page if
        // deleted rows were not skipped.
        FriendMedia gone = media("l5", "r5", "A", "u1", 600);
        gone.setDeleted(true);
        sync(gone);

        PageMedia<FriendMedia> first = dao.queryAllLive(3, null, null, "me");
        assertEquals(Arrays.asList("r1", "r2", "r3"), remoteIds(first.getData()));
        // The cursor is r3 at join time 300; the next page must still yield r4, which shares that
        // time, so the DAO resumes inside the tie rather than skipping every row at 300.
        List<FriendMedia> last = Arrays.asList(first.getData().get(2));
        assertEquals(Arrays.asList("r4"), remoteIds(dao.queryAllLive(3, last, null, "me").getData()));

        // With u2 as the user filter's sub data, only u2's rows stay, still newest first: r2
        // (400), then r4 (300).
        GalleryFilter byOwner = new GalleryFilter(GalleryFilter.TYPE_USER, null);
        byOwner.setSubData("u2");
        assertEquals(Arrays.asList("r2", "r4"), remoteIds(dao.queryAllLive(10, null, byOwner, "me").getData()));
    }

    @Test
    public void aMediaFlaggedDeletedLosesItsPraiseAndComments() throws Exception {
        sync(media("l1", "r1", "A", "u1", 500));
        // Praise and comment rows are keyed by the remote id r1, not the local id l1; the praise's
        // operator is me.
        db.execSQL("INSERT INTO TB_FRIEND_PRAISE (FRIEND_PRAISE_PHOTO_REMOTE_ID,FRIEND_PRAISE_OPER_ID) VALUES (?,?)", new Object[]{"r1", "me"});
        db.execSQL("INSERT INTO TB_FRIEND_COMMENT (FRIEND_COMMENT_ID,FRIEND_COMMENT_PHOTO_REMOTE_ID) VALUES (?,?)", new Object[]{"c1", "r1"});

        // Queried with me as the last argument, the row reports isPraised, so that argument is
        // matched against the praise operator id.
        FriendMedia praised = dao.queryAllLive(10, null, null, "me").getData().get(0);
        assertTrue(praised.isPraised());
        assertEquals(1, praised.getCommentCount());

        FriendMedia stored = dao.queryByPrimaryKey("l1");
        stored.setDeleted(true);
        // The asserts below show that this update with the deleted flag both hides the row and
        // removes its praise and comment rows.
        dao.update(Arrays.asList(stored));

        assertEquals(0, dao.queryAllLive(10, null, null, "me").getData().size());
        // One query sums both table counts, so a single zero proves both tables are empty.
        IDBCursor c = db.querySQL("SELECT (SELECT count(*) FROM TB_FRIEND_PRAISE) + (SELECT count(*) FROM TB_FRIEND_COMMENT)", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }
}
