package com.garteto.camera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dao.ShareAlbumDao;
import com.garteto.camera.domain.dao.ShareMemberDao;
import com.garteto.camera.service.db.FamilyDbHelper;
import com.garteto.camera.service.impl.NotInitializedException;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared albums as the signed-in user keeps them locally, and the cloud calls refusing to run
 * without a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedAlbumsTest {

    ShareAlbumService shares;

    @Before
    public void start() throws Exception {
        ServiceRegistryTest.awaitReady();
        shares = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
    }

    @Test
    public void withoutASignedInUserThereIsNothingLocalAndCloudCallsFailOnTheMainThread() {
        assertTrue(shares.getShareAlbums().isEmpty());
        assertNull(shares.getAlbumByRemoteId("r1"));
        final List<Object> events = new ArrayList<>();
        shares.createShareAlbum("Trip", "", 10, 1, new ShareAlbumService.ShareAlbumCallback<ShareAlbum>() {
            @Override
            public void onSuccess(ShareAlbum result) {
                events.add("success");
            }

            @Override
            public void onFailure(ShareAlbum result, Throwable error) {
                events.add(result.getTitle());
                events.add(error.getClass());
            }
        });
        assertTrue(events.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.<Object>asList("Trip", NotInitializedException.class), events);
    }

    @Test
    public void theSignedInUsersAlbumsAndMembersAreReadFromTheirDatabase() throws Exception {
        User user = UserSessionTest.storeUser("13600000000");
        ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE"))
                .putString("KEY_CURRENT_USER", user.getUserId());
        FamilyDbHelper db = new FamilyDbHelper(RuntimeEnvironment.getApplication(), user.getUserId() + "_family.db");
        ShareAlbum album = new ShareAlbum();
        album.setId("local-1");
        album.setRemoteId("r1");
        album.setTitle("Trip");
        new ShareAlbumDao(db).insert(album);
        ShareMember member = new ShareMember();
        member.setId("m1");
        member.setAlbumId("r1");
        member.setOper_id("u2");
        member.setNickname("Bob");
        new ShareMemberDao(db).insert(member);

        assertEquals("Trip", shares.getAlbumByRemoteId("r1").getTitle());
        assertEquals("r1", shares.getAlbum("local-1").getRemoteId());
        assertEquals(1, shares.getShareAlbums().size());
        assertEquals("Bob", shares.getMembers("r1").get(0).getNickname());
        assertEquals("Bob", shares.getMember("r1", "u2").getNickname());
    }
}
