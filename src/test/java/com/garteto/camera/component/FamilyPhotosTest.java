/*
 * Combines backup and family sync. backedUp resumes the sync service, adds a photo and waits until
 * its row is synced, while idleUntil polls and pumps the main looper. albumWithMember sets up an
 * owner and a member. The owner then converts the backed-up photo into a family item, and the
 * member's device either fetches it with refreshAll or, once taken out, fails to save it.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.FamilyJoinTest.await;
import static com.garteto.camera.component.FamilyManageTest.as;
import static com.garteto.camera.component.FamilyManageTest.family;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.sync.BackupTest;
import com.sysalin.core.SysaLinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/**
 * A photo the owner backed up goes into the family album, and the other member's device gets it
 * with the next family sync.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class FamilyPhotosTest {

    // Checks done before each round and otherwise idles the main looper and sleeps 10 ms, for at
    // most 6000 rounds, which is about a minute of sleeping. It returns quietly when the rounds
    // run out, leaving the caller's next assertion to report the failure. An exception thrown by
    // done propagates.
    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 6000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** A photo taken on the device and backed up; its row once synced. */
    static Media backedUp(String name) throws Exception {
        MediaSyncManager sync = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        // The transfer is resumed before the photo is added. The test follows the result through
        // the stored row, not through this callback, which ignores every event.
        sync.resumeTransfer(new TransferCallback<Media>() {
            public void onStateChanged(Media m, int state) { }
            public void onProgress(Media m, int current, int total, long progress) { }
            public void onTransferSuccess(Media m, int current, int total, long size) { }
            public void onTransferError(Media m, int type, int state, long total) { }
            public void onQueueStateChanged(UploadQueueState totals) { }
        });
        String id = BackupTest.addPhoto(name);
        UserDataService data = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        // The row is polled until it exists and its status is SYNCED, then read once more for the
        // caller.
        idleUntil(() -> data.getMediaByPrimaryKey(id) != null && data.getMediaByPrimaryKey(id).getStatus() == SyncStatus.SYNCED);
        return data.getMediaByPrimaryKey(id);
    }

    static List<FamilyMedia> inAlbum(String albumId) {
        // Takes the first page of up to 100 items with a null third argument. Callers treat the
        // returned data as the whole album.
        return family().pageMediaInAlbum(albumId, 100, null).getData();
    }

    // Matches an item whose remote id or ori_file equals the given id. It returns null for a null
    // list or when nothing matches.
    static FamilyMedia withRemote(List<FamilyMedia> medias, String remoteId) {
        if (medias != null)
            for (FamilyMedia m : medias)
                if (remoteId.equals(m.getRemoteId()) || remoteId.equals(m.getOri_file()))
                    return m;
        return null;
    }

    /** A new user makes a family album that a second new user joins by its watchword; gives owner, member and album id, with the member signed in. */
    static String[] albumWithMember(String name) throws Exception {
        String owner = as(null);
        String albumId = FamilyScreens.createdAlbum(name).getRemoteId();
        WatchWord word = (WatchWord) await(cb -> family().requestWatchWordByLocation(albumId, 2.35, 48.85, (ResultCallback) cb))[0];
        String member = as(null);
        await(cb -> family().requestAlbumByLocation(word.getWatchWord(), 2.35, 48.85, (ResultCallback) cb));
        // The member is the one left signed in, so callers switch to the owner before acting as
        // creator.
        return new String[]{owner, member, albumId};
    }

    @Test
    public void aBackedUpPhotoAddedToTheAlbumReachesTheOtherMemberBySync() throws Exception {
        String[] users = albumWithMember("Holidays");
        String owner = users[0], member = users[1], albumId = users[2];
        // Read as the member right after joining, the album has no items yet.
        assertTrue(inAlbum(albumId).isEmpty());

        as(owner);
        Media photo = backedUp("IMG_FAMILY.jpg");
        // convertMediaToFamily must return one family item for the one photo. On the owner's side
        // that item is then found by the photo's remote id and reaches SYNCED_MEDIA_NOT_DETAIL.
        Object[] added = await(cb -> family().convertMediaToFamily(albumId, Collections.singletonList(photo), (ResultCallback) cb));
        assertEquals(1, ((List<FamilyMedia>) added[0]).size());
        idleUntil(() -> withRemote(inAlbum(albumId), photo.getRemoteId()).getStatus() == SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
        assertEquals(SyncStatus.SYNCED_MEDIA_NOT_DETAIL, withRemote(inAlbum(albumId), photo.getRemoteId()).getStatus());

        as(member);
        // The member's copy only appears after refreshAll, and exactly one item is expected.
        family().refreshAll();
        idleUntil(() -> !inAlbum(albumId).isEmpty());
        assertEquals(1, inAlbum(albumId).size());
    }

    @Test
    public void aMemberTakenOutOfTheAlbumIsToldThePhotoDetailFailed() throws Exception {
        String[] users = albumWithMember("Garden");
        String owner = users[0], member = users[1], albumId = users[2];
        // Called right after albumWithMember, this gives the member's oper id, which is needed
        // later when the owner calls renameAlbum.
        String memberId = FamilyManageTest.operId();

        as(owner);
        Media photo = backedUp("IMG_GARDEN.jpg");
        await(cb -> family().convertMediaToFamily(albumId, Collections.singletonList(photo), (ResultCallback) cb));
        idleUntil(() -> withRemote(inAlbum(albumId), photo.getRemoteId()).getStatus() == SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
        as(member);
        family().refreshAll();
        idleUntil(() -> !inAlbum(albumId).isEmpty());
        FamilyMedia seen = inAlbum(albumId).get(0);

        // the owner takes the member out before the member's next sync
        as(owner);
        // renameAlbum is called with the member's oper id. Afterwards, the member's
        // saveFamilyMedia on the item it already saw must fail, leaving a throwable in slot 1.
        await(cb -> family().renameAlbum(albumId, memberId, (ResultCallback) cb));
        as(member);
        Object[] detail = await(cb -> family().saveFamilyMedia(seen, (ResultCallback) cb));
        assertTrue(detail[1] != null);
    }
}
