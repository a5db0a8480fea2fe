/*
 * Checks that syncing pulls cloud content into the local database. putOnTheCloud calls
 * CAMERA_CLOUD_SERVICE directly with the signed-in user's sync token. It creates an album, then
 * uploads a photo linked to the album id taken from the first reply. The first test keeps starting
 * syncs until the album, the photo and a finished event all appear, then checks the rows and their
 * link. The second test sends 501 photos, clears the per-user initial-load marker, and syncs until
 * the marker is written again.
 */
package com.garteto.camera.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.album.ReqAddAlbum;
import com.garteto.camera.domain.dto.album.ResAddAlbum;
import com.garteto.camera.domain.dto.media.ReqUploadMedia;
import com.garteto.camera.domain.dto.media.ReqUploadMediaBody;
import com.garteto.camera.domain.dto.media.ResUploadMedia;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.SyncStatusListener;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.testing.StandInServer;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Syncing from the app's start against the stand-in server: an album and a photo that reach the
 * cloud from elsewhere come down into the local database on the next sync, the photo linked to
 * its album, and the status listeners are told.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstSyncTest {

    @Before
    public void start() throws Exception {
        StandInServer.ensureRunning();
        BackupTest.idleUntil(() -> SysaLinManager.getInstance().isReady(), 600);
    }

    /** Another device of the same user: an album, and a photo in it, sent straight to the cloud. */
    static String[] putOnTheCloud() throws Exception {
        ProtocolApi cloud = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        // The token comes from the current user, so signIn must run first, as both tests do.
        String token = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getSyncToken();
        final List<String> done = new CopyOnWriteArrayList<>();
        // One callback serves both requests, so done records the album's result first and then the
        // photo's.
        CompletionCallback callback = new CompletionCallback() {
            public void onSuccess() { done.add("ok"); }
            public void onError(Throwable throwable) { done.add("error " + throwable); }
        };
        ReqAddAlbum album = new ReqAddAlbum();
        album.setAlbum_name("Holiday");
        album.setAlbum_type("1");
        // The update time is sent as whole seconds since the epoch, in text form.
        album.setLast_update_time(String.valueOf(System.currentTimeMillis() / 1000));
        album.setPhoto_list(new ArrayList<>());
        album.setShare_opers(new ArrayList<>());
        album.setSync_token(token);
        // The reply object is passed in with the request and read after the call succeeds, which
        // is where the album id comes from.
        ResAddAlbum albumReply = new ResAddAlbum();
        cloud.addAlbum(new NetProtocol<>(album, albumReply), callback);
        // The photo needs the album's id, so the album request must finish before the photo is
        // sent.
        BackupTest.idleUntil(() -> done.size() == 1, 600);

        ReqUploadMedia photo = new ReqUploadMedia();
        photo.setFile_key("beach.jpg");
        photo.setFile_type("10");
        photo.setFile_size("1234");
        // nanoTime makes each call's hash different.
        photo.setHashcode("hash-" + System.nanoTime());
        photo.setCreate_time("20261201120000+0000");
        photo.setSync_token(token);
        ReqUploadMediaBody.AlbumInfo in = new ReqUploadMediaBody.AlbumInfo();
        in.setAlbum_id(albumReply.getAlbum_id());
        photo.setRelation_album(new ArrayList<>(Collections.singletonList(in)));
        ResUploadMedia photoReply = new ResUploadMedia();
        cloud.uploadMedia(new NetProtocol<>(photo, photoReply), callback);
        BackupTest.idleUntil(() -> done.size() == 2, 600);
        // Both results must be ok; an error entry fails the check and shows the throwable's text.
        assertEquals("[ok, ok]", done.toString());
        return new String[] {albumReply.getAlbum_id(), photoReply.getFile_id()};
    }

    @Test
    public void anAlbumAndPhotoFromTheCloudComeDownIntoTheDatabase() throws Exception {
        BackupTest.signIn();
        final MediaSyncManager sync = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        String[] ids = putOnTheCloud();

        final List<String> heard = new CopyOnWriteArrayList<>();
        // The listener is added after the cloud calls, so a sync pass that already finished is not
        // heard. For that reason the loop below also requires a finished event.
        sync.addStatusListener(new SyncStatusListener() {
            public void onSyncStarted() { heard.add("started"); }
            public void onSyncFailed(Throwable e) { heard.add("failed " + e); }
            public void onSyncFinished(List<Album> added, List<Album> updated, List<Album> deleted,
                    List<Media> addedMedia, List<Media> deletedMedia) { heard.add("finished"); }
        });
        final UserDataService data = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        final String albumId = ids[0], photoId = ids[1];
        // a pass already under way may have asked before the cloud had them: the next one brings them
        BackupTest.idleUntil(() -> {
            // Starts a new pass only when none is running, and repeats this on every poll until
            // the condition holds.
            if (!sync.isSyncing())
                sync.startSync();
            return data.getAlbumByRemoteId(albumId) != null && data.getMediaByRemoteId(photoId) != null
                    && heard.contains("finished");
        }, 600);

        Album album = data.getAlbumByRemoteId(albumId);
        Media photo = data.getMediaByRemoteId(photoId);
        assertNotNull(album);
        // The title comes from the album_name sent, and type 10 from the file_type "10".
        assertEquals("Holiday", album.getTitle());
        assertNotNull(photo);
        assertEquals(10, photo.getType());
        // The relation is looked up by the local ids, not by the cloud ids the test received.
        AlbumMediaRelation link = data.getAlbumMediaRelation(album.getId(), photo.getId());
        assertNotNull(link);
        assertTrue(heard.toString(), heard.contains("finished"));
    }

    @Test
    public void anInitialLoadOfMoreThanOnePageOfPhotosEnds() throws Exception {
        BackupTest.signIn();
        final MediaSyncManager sync = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        final PreferenceStore preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        // The marker's key is built from the user id, so each user has their own.
        final String key = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE"))
                .getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG";
        // Lets the initial load that follows sign-in finish, shown by this marker value, before
        // any photos are sent.
        BackupTest.idleUntil(() -> !sync.isSyncing()
                && "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED".equals(preferences.getStringOr(key, "")), 600);
        // more photos than the first page of 500 holds, sent from another device
        ProtocolApi cloud = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        String token = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getSyncToken();
        final List<String> done = new CopyOnWriteArrayList<>();
        // Keeps the last reply, the 501st photo's, for the final check.
        ResUploadMedia photoReply = null;
        // All 501 requests are sent without waiting for each other; done counts the replies.
        for (int i = 0; i < 501; i++) {
            ReqUploadMedia photo = new ReqUploadMedia();
            photo.setFile_key("p" + i + ".jpg");
            photo.setFile_type("10");
            photo.setFile_size("1234");
            photo.setHashcode("hash-" + System.nanoTime());
            photo.setCreate_time("20261201120000+0000");
            photo.setSync_token(token);
            // These photos are sent with no album link.
            photo.setRelation_album(new ArrayList<>());
            photoReply = new ResUploadMedia();
            cloud.uploadMedia(new NetProtocol<>(photo, photoReply), new CompletionCallback() {
                public void onSuccess() { done.add("ok"); }
                public void onError(Throwable throwable) { done.add("error " + throwable); }
            });
        }
        BackupTest.idleUntil(() -> done.size() == 501, 600);
        // List equality compares element by element, so a single error entry fails the check.
        assertEquals(Collections.nCopies(501, "ok"), done);

        // this user's initial load starts over, as on a device where it never ran
        preferences.putString(key, "");
        BackupTest.idleUntil(() -> {
            if (!sync.isSyncing())
                sync.startSync();
            return "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED".equals(preferences.getStringOr(key, ""));
        }, 600);
        assertEquals("INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED", preferences.getStringOr(key, ""));
        UserDataService data = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        // Checks that the row of the last photo sent exists in the local database.
        assertNotNull(data.getMediaByRemoteId(photoReply.getFile_id()));
    }
}
