package com.garteto.camera.domain.dao;

import static org.junit.Assert.assertEquals;

import com.garteto.camera.domain.FamilyMember;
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
 * Family albums on the family database: member sync.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDaoTest {

    private FamilyDbHelper db;

    @Before
    public void open() {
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
        dao.insertOrUpdateMember(Arrays.asList(
                member("m1", "u1", "f1", 20, "Ann"),
                member("m2", "u2", "f1", 10, "Bob"),
                member("m3", "u1", "f2", 30, "Ann")));
        FamilyMember renamed = member("other", "u1", "f1", 20, "Annie");
        dao.insertOrUpdateMember(Arrays.asList(renamed));

        assertEquals(Arrays.asList("Bob", "Annie"), nicknames(dao.getAllMemberForFamily("f1")));
        assertEquals("Annie", dao.queryByPrimaryKey("m1").getNickname());
        assertEquals(null, dao.queryByPrimaryKey("other"));

        dao.deleteForRemoteId("f1", "u2");
        assertEquals(Arrays.asList("Annie"), nicknames(dao.getAllMemberForFamily("f1")));
    }
}
