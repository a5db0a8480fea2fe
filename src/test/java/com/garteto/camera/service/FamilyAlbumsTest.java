/*
 * Checks the family album service against a family database that the test fills directly. A DAO on
 * the same file name inserts the album rows, and the service is then queried to list them, look
 * them up and count unread items. The service has to be pointed at that file with
 * selectFamilyAlbum first, because the shared file name is the only link between the DAO writes
 * and the service reads. After verifySession reports true, the unread total is expected to drop to
 * zero.
 */
package com.garteto.camera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.dao.FamilyAlbumDao;
import com.garteto.camera.service.db.FamilyDbHelper;
import com.sysalin.core.SysaLinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The family service over the signed-in user's family database: its albums, the unread count
 * shown on the badge, and reading them all.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAlbumsTest {

    /**
     * Builds an album whose remote id is the local id prefixed with "r-", so lookups by either id
     * can be checked. The title is "Album " plus the id.
     */
    static FamilyAlbum album(String id, int unread) {
        FamilyAlbum album = new FamilyAlbum();
        album.setId(id);
        album.setRemoteId("r-" + id);
        album.setTitle("Album " + id);
        album.setUnReadCount(unread);
        return album;
    }

    @Test
    public void unreadPhotosAreCountedCappedForTheBadgeAndClearedWhenRead() throws Exception {
        ServiceRegistryTest.awaitReady();
        FamilyAlbumService family = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        family.selectFamilyAlbum("u1_family.db");
        FamilyAlbumDao albums = new FamilyAlbumDao(new FamilyDbHelper(RuntimeEnvironment.getApplication(), "u1_family.db"));
        albums.insert(album("a", 45));
        albums.insert(album("b", 70));
        albums.insert(album("c", 0));

        assertEquals(3, family.listAlbums().size());
        assertEquals("Album b", family.getAlbum("b").getTitle());
        assertEquals("a", family.findAlbumByName("r-a").getId());
        // An empty id matches no album and gives null rather than an error.
        assertNull(family.getAlbum(""));
        // Uncapped, the unread counts sum to 45 + 70 + 0 = 115. With the cap flag, the badge value
        // is expected to stop at 99.
        assertEquals(115, family.countMedia(false));
        assertEquals(99, family.countMedia(true));

        final List<Boolean> results = new ArrayList<>();
        family.verifySession(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                results.add(data);
            }

            @Override
            public void onFailure(Boolean data, Throwable throwable) {
            }

            @Override
            public void onPartial(Boolean data) {
            }
        });
        // The callback is expected to run before verifySession returns, so the list already holds
        // one true result without idling the looper.
        assertEquals("[true]", results.toString());
        assertEquals(0, family.countMedia(false));
    }
}
