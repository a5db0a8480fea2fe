/*
 * Exercises the friend album service with and without a signed-in user. With nobody signed in,
 * fetchAlbums reports its failure only after the main looper is idled. The other two tests store a
 * user, name that user as current in the preference store, and fill the user's family database
 * through DAOs before reading it back through the service. The database file name is the user id
 * plus "_family.db", and that name is what ties the DAO writes to the service reads. The service
 * is fetched after awaitReady because the registry is filled asynchronously.
 */
package com.garteto.camera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendComment;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.FriendPraise;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dao.FriendAlbumDao;
import com.garteto.camera.domain.dao.FriendCommentDao;
import com.garteto.camera.domain.dao.FriendMemberDao;
import com.garteto.camera.domain.dao.FriendPraiseDao;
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
 * Friend albums as the signed-in user keeps them locally (an album found by its local or remote
 * id, a photo's praises and comments), and the album list refusing to load without a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAlbumsTest {

    /**
     * Set afresh before each test from the registry under its service name.
     */
    FriendAlbumService friends;

    @Before
    public void start() throws Exception {
        ServiceRegistryTest.awaitReady();
        friends = (FriendAlbumService) SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE");
    }

    @Test
    public void withoutASignedInUserTheListFailsOnTheMainThread() {
        // With no current user, the album list comes back empty rather than throwing.
        assertTrue(friends.getAlbums().isEmpty());
        final List<Object> events = new ArrayList<>();
        friends.fetchAlbums(new ResultCallback<List<FriendAlbum>>() {
            @Override
            public void onResult(List<FriendAlbum> data) {
                events.add("result");
            }

            @Override
            public void onFailure(List<FriendAlbum> data, Throwable throwable) {
                events.add(throwable.getClass());
            }

            @Override
            public void onPartial(List<FriendAlbum> data) {
            }
        });
        // Nothing is reported synchronously; the failure is posted to the main thread.
        assertTrue(events.isEmpty());
        // Running the queued main-looper tasks delivers exactly one NotInitializedException
        // through onFailure, and onResult never fires.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.<Object>asList(NotInitializedException.class), events);
    }

    @Test
    public void anAlbumIsFoundByItsLocalOrRemoteIdWithItsMembers() throws Exception {
        // Storing the user is not enough on its own; the service finds the current user through
        // the KEY_CURRENT_USER preference set next.
        User user = UserSessionTest.storeUser("13500000000");
        ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE"))
                .putString("KEY_CURRENT_USER", user.getUserId());
        FamilyDbHelper db = new FamilyDbHelper(RuntimeEnvironment.getApplication(), user.getUserId() + "_family.db");
        FriendAlbum album = new FriendAlbum();
        album.setId("local-1");
        album.setRemoteId("r1");
        album.setTitle("Hiking");
        new FriendAlbumDao(db).insert(album);
        FriendMember member = new FriendMember();
        member.setId("m1");
        // The member points at the album by its remote id r1, not by the local id local-1.
        member.setAlbumId("r1");
        member.setOper_id("u2");
        member.setNickname("Bob");
        new FriendMemberDao(db).insert(member);

        assertEquals("Hiking", friends.getAlbum("local-1").getTitle());
        // Looking up the remote id r1 returns the same album as local-1, so getAlbum accepts
        // either id.
        assertEquals("local-1", friends.getAlbum("r1").getId());
        assertNull(friends.getAlbum("nothing"));
        assertEquals(1, friends.getAlbums().size());
        assertEquals("Bob", friends.getMembers("r1").get(0).getNickname());
    }

    @Test
    public void aPhotosPraisesAndCommentsComeOldestFirstAndAreMarkedRead() throws Exception {
        User user = UserSessionTest.storeUser("13400000000");
        ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE"))
                .putString("KEY_CURRENT_USER", user.getUserId());
        FamilyDbHelper db = new FamilyDbHelper(RuntimeEnvironment.getApplication(), user.getUserId() + "_family.db");
        FriendPraise praise = new FriendPraise();
        praise.setPhotoRemoteId("p1");
        praise.setOperId("u2");
        // The praise is stamped 20 and the comment below 10, so ordering by time puts the comment
        // first.
        praise.setTime(20);
        new FriendPraiseDao(db).insert(praise);
        FriendComment comment = new FriendComment();
        comment.setId("c1");
        comment.setRemoteId("rc1");
        comment.setPhotoRemoteId("p1");
        comment.setOperId("u3");
        comment.setContent("nice");
        comment.setTime(10);
        new FriendCommentDao(db).insert(comment);

        List<PraiseAndCommentMessage> messages = friends.getMessages("p1");
        assertEquals(2, messages.size());
        // Oldest first: u3's comment at time 10 comes before u2's praise at time 20.
        assertEquals("u3", messages.get(0).getOperId());
        assertEquals("u2", messages.get(1).getOperId());
        assertEquals("nice", friends.getComment("rc1").getContent());
        assertEquals("u2", friends.getPraise("p1", "u2").getOperId());

        // With both flags true, praises and comments on p1 are marked read; the loop re-reads the
        // messages to check the stored state.
        friends.markMessagesRead("p1", true, true);
        for (PraiseAndCommentMessage message : friends.getMessages("p1"))
            assertTrue(message.isRead());
    }
}
