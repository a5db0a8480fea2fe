/*
 * Each test opens a FamilyDbHelper on "family.db" in @Before and drives one piece over it:
 * FamilyMemberDao, onUpgrade on the raw database, FamilyCommentDao, FamilyPraiseDao or
 * FamilyMediaDao. Static builders fill only the fields the checks read. Helpers turn results into
 * nickname or id lists so the order can be asserted. Paging tests give two rows equal times to
 * check that a page boundary between them loses neither.
 */
package com.garteto.camera.domain.dao;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garteto.camera.domain.FamilyComment;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.FamilyPraise;
import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.PraiseAndCommentMessage;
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
 * Family albums on the family database: member sync, media and comment pages, praise read flags.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDaoTest {

    private FamilyDbHelper db;

    @Before
    public void open() {
        // The helper is built before every test, so each DAO below is constructed over it.
        db = new FamilyDbHelper(RuntimeEnvironment.getApplication(), "family.db");
    }

    static FamilyMember member(String id, String operId, String albumId, long createTime, String nickname) {
        FamilyMember m = new FamilyMember();
        m.setId(id);
        m.setOper_id(operId);
        m.setAlbumId(albumId);
        m.setCreate_time(createTime);
        m.setNickname(nickname);
        return m;
    }

    private static List<String> nicknames(List<FamilyMember> members) {
        List<String> names = new ArrayList<>();
        for (FamilyMember m : members) {
            names.add(m.getNickname());
        }
        return names;
    }

    @Test
    public void aMemberSyncUpdatesTheRowOfTheSameUserInTheSameAlbum() throws Exception {
        FamilyMemberDao dao = new FamilyMemberDao(db);
        // m1 and m3 share user u1 but sit in different albums, so a match on the user alone would
        // touch both.
        dao.insertOrUpdateMember(Arrays.asList(
                member("m1", "u1", "f1", 20, "Ann"),
                member("m2", "u2", "f1", 10, "Bob"),
                member("m3", "u1", "f2", 30, "Ann")));
        // The incoming row has a new id but the same user and album as m1, so the sync updates m1
        // instead of adding a row.
        FamilyMember renamed = member("other", "u1", "f1", 20, "Annie");
        dao.insertOrUpdateMember(Arrays.asList(renamed));

        // Bob (create time 10) comes before Annie (20), and m3 is left out because it belongs to
        // album f2.
        assertEquals(Arrays.asList("Bob", "Annie"), nicknames(dao.getAllMemberForFamily("f1")));
        assertEquals("Annie", dao.queryByPrimaryKey("m1").getNickname());
        // No row is stored under "other"; m1 keeps its own id with the new nickname.
        assertEquals(null, dao.queryByPrimaryKey("other"));

        // Deleting by album and user removes only u2's row in f1.
        dao.deleteForRemoteId("f1", "u2");
        assertEquals(Arrays.asList("Annie"), nicknames(dao.getAllMemberForFamily("f1")));
    }

    @Test
    public void anUpgradeRecreatesEveryTableEmpty() throws Exception {
        SQLiteDatabase sql = db.getWritableDatabase();
        // Raw inserts bypass the DAOs and fill only each table's id column.
        sql.execSQL("INSERT INTO TB_FAMILY_ALBUM(FAMILY_ALBUM_ID) VALUES('f1')");
        sql.execSQL("INSERT INTO TB_FRIEND_ALBUM(FRIEND_ALBUM_ID) VALUES('g1')");
        // After the upgrade from version 1 to 2, both tables exist again with no rows.
        db.onUpgrade(sql, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, "TB_FAMILY_ALBUM"));
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, "TB_FRIEND_ALBUM"));
    }

    static FamilyComment comment(String id, long time, boolean dynamic) {
        FamilyComment c = new FamilyComment();
        c.setId(id);
        c.setRemoteId("r" + id);
        c.setContent("text " + id);
        c.setTime(time);
        c.setIsDynamicMessage(dynamic);
        return c;
    }

    private static List<String> commentIds(Page<FamilyComment> page) {
        List<String> ids = new ArrayList<>();
        for (FamilyComment c : page.getData()) {
            ids.add(c.getId());
        }
        return ids;
    }

    @Test
    public void dynamicCommentPagesGoNewestFirstWithoutLosingEqualTimes() throws Exception {
        FamilyCommentDao dao = new FamilyCommentDao(db);
        dao.insert(comment("a", 300, true));
        dao.insert(comment("b", 200, true));
        dao.insert(comment("c", 200, true));
        dao.insert(comment("d", 100, true));
        // The non-dynamic comment is newest but stays out of the dynamic pages and their total of
        // 4.
        dao.insert(comment("quiet", 400, false));

        // A page size of 2 with a null cursor gives the newest two: a (300), then b (200).
        Page<FamilyComment> first = dao.queryAllForDynamic(2, null);
        assertEquals(Arrays.asList("a", "b"), commentIds(first));
        assertEquals(4, first.getTotal());
        // The next page starts from the items first.getLastTimeMedias() returns; c shares b's time
        // 200 and must still appear.
        List<PraiseAndCommentMessage> cursor = new ArrayList<PraiseAndCommentMessage>(first.getLastTimeMedias());
        assertEquals(Arrays.asList("c", "d"), commentIds(dao.queryAllForDynamic(2, cursor)));

        // The unread count includes the non-dynamic comment, giving 5, and readAllUnReadComment
        // clears all of them.
        assertEquals(5, dao.getNotReadCount());
        dao.readAllUnReadComment();
        assertEquals(0, dao.getNotReadCount());
    }

    @Test
    public void aPraiseSyncKeepsTheStoredReadFlagAndDropsDeletedPraise() throws Exception {
        FamilyPraiseDao dao = new FamilyPraiseDao(db);
        FamilyPraise seen = new FamilyPraise();
        seen.setPhotoRemoteId("p1");
        seen.setOperId("u1");
        seen.setIsRead(true);
        dao.insert(seen);

        // This praise matches the stored one on photo and user, carries time 50 and sets no read
        // flag.
        FamilyPraise again = new FamilyPraise();
        again.setPhotoRemoteId("p1");
        again.setOperId("u1");
        again.setTime(50);
        FamilyPraise fresh = new FamilyPraise();
        fresh.setPhotoRemoteId("p1");
        fresh.setOperId("u2");
        // The sync adds fresh and updates seen: seen keeps its stored read flag, so only fresh is
        // unread, and its time becomes 50.
        dao.insertListPraiseForSync(Arrays.asList(again, fresh));
        assertEquals(2, dao.queryAllFamilyPriase("p1").size());
        assertEquals(1, dao.getNotReadCount());
        assertEquals(50, dao.queryByPrimaryKey("p1", "u1").getTime());

        // Sending the same praise again marked deleted removes its row, leaving one praise and
        // nothing unread.
        fresh.setIsDeleted(true);
        dao.insertListPraiseForSync(Arrays.asList(fresh));
        assertEquals(1, dao.queryAllFamilyPriase("p1").size());
        assertEquals(0, dao.getNotReadCount());
    }

    static FamilyMedia familyMedia(String id, long joinTime, int type) {
        FamilyMedia m = new FamilyMedia();
        m.setId(id);
        m.setRemoteId("r" + id);
        m.setFamilyAlbumId("f1");
        m.setJoinFamilyTime(joinTime);
        m.setType(type);
        return m;
    }

    @Test
    public void familyMediaSyncedTwiceStayOnceAndPageByJoinTime() throws Exception {
        FamilyMediaDao dao = new FamilyMediaDao(db);
        // b and c share join time 200, and only c has type 20.
        dao.insertOrUpdateInitStepMedia(Arrays.asList(familyMedia("a", 300, 10), familyMedia("b", 200, 10),
                familyMedia("c", 200, 20), familyMedia("d", 100, 10)));
        // This media shares remote id "ra" with a, so the sync writes its description onto row a
        // instead of adding a row.
        FamilyMedia changed = familyMedia("other", 300, 10);
        changed.setRemoteId("ra");
        changed.setDescription("renamed");
        dao.insertOrUpdateInitStepMedia(Arrays.asList(changed));

        // A page size of 2 with a null cursor gives the latest joins: a (300), then b (200).
        PageMedia<FamilyMedia> first = dao.queryAllLive(2, null);
        List<String> ids = new ArrayList<>();
        for (FamilyMedia m : first.getData()) {
            ids.add(m.getId());
        }
        assertEquals(Arrays.asList("a", "b"), ids);
        // A total of 4 shows the changed media added no row, and the video total of 1 counts only
        // c.
        assertEquals(4, first.getTotal());
        assertEquals(1, first.getVideototal());
        assertEquals("renamed", dao.queryByPrimaryKey("a").getDescription());

        ids.clear();
        // The last item of the first page, b, is the cursor, and c, which shares b's join time,
        // still opens the next page.
        for (FamilyMedia m : dao.queryAllLive(2, Arrays.asList(first.getData().get(1))).getData()) {
            ids.add(m.getId());
        }
        assertEquals(Arrays.asList("c", "d"), ids);
    }
}
