/*
 * Provides the polling, sign-in and photo helpers that the other sync tests in this package call,
 * plus one end-to-end backup test. idleUntil is the shared wait loop; it idles the main looper
 * between checks of a condition. signIn chains three calls to the user service: identify code,
 * then register, then login, each started only from the previous call's success. addPhoto writes a
 * small JPEG and hands it to STORAGE_SERVICE as a Media. The test registers a transfer callback,
 * adds a photo and polls the local database until that row is synced.
 */
package com.garteto.camera.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.IdentifyCodeCallback;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.testing.StandInServer;
import com.sysalin.core.SysaLinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Backup to the cloud from the app's start against the stand-in server: a signed-in user adds a
 * photo on the device; it is queued, goes up (storage key, the object store, photo/uploadPhoto),
 * its row in the local database turns synced with the cloud's id, and the transfer listeners hear
 * of it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Polls for up to tenths * 10 rounds, each idling the main looper and sleeping 10 ms, so
     * tenths counts tenths of a second of sleep. For example, 600 gives 6000 rounds, at least 60
     * s. The condition is checked before each round, so one that is already true returns without
     * idling. A timeout returns silently, and callers assert afterwards.
     */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done, int tenths) throws Exception {
        for (int i = 0; i < tenths * 10 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Before
    public void start() throws Exception {
        StandInServer.ensureRunning();
        // Waits for the framework before any test fetches its services.
        idleUntil(() -> SysaLinManager.getInstance().isReady(), 600);
    }

    static void signIn() throws Exception {
        final UserService users = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        // Builds a new number on each call from the low eight digits of nanoTime. A nanoTime of
        // 123456789012 gives 56789012 and the phone 13756789012.
        final String phone = "137" + (System.nanoTime() % 100000000L);
        // A thread-safe list, since callbacks add to it while the polling loop reads it.
        final List<String> events = new CopyOnWriteArrayList<>();
        users.sendIdentifyCode(phone, true, new IdentifyCodeCallback() {
            @Override
            public void onSuccess(String code) {
                // Registration needs the code that sendIdentifyCode delivered, so it is started
                // only inside that success callback. Login likewise waits for registration's
                // success.
                users.register(phone, "secret1", code, new BindCallback() {
                    @Override
                    public void onSuccess() {
                        users.login(phone, "secret1", new BindCallback() {
                            @Override
                            public void onSuccess() {
                                events.add("signed in");
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // An error at any step ends the chain with a single error entry.
                                events.add("error " + throwable);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        events.add("error " + throwable);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                events.add("error " + throwable);
            }
        });
        // The first entry ends the wait. The exact-string check then fails if that entry is an
        // error.
        idleUntil(() -> !events.isEmpty(), 600);
        assertEquals("[signed in]", events.toString());
        assertNotNull(users.getCurrentUser());
    }

    /** A photo taken on the device, handed to STORAGE_SERVICE as the camera does; its id. */
    public static String addPhoto(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        // The return value is ignored because the folder may already exist from an earlier photo.
        dir.mkdirs();
        File photo = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The try-with-resources closes the stream before photo.length() below is read, so the
            // recorded size counts every byte written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Media media = new Media();
        media.setId(UUID.randomUUID().toString());
        media.setType(10);
        media.setUri(photo.getPath());
        media.setResourceId(photo.getName());
        media.setCreateTime(System.currentTimeMillis());
        media.setOriginalFileSize(photo.length());
        final List<String> added = new CopyOnWriteArrayList<>();
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        // uploadMedia receives its own mutable list holding the single media.
        storage.uploadMedia(new ArrayList<>(Collections.singletonList(media)), new StorageResultCallback<List<Media>>() {
            public void onSuccess(List<Media> result) { added.add("added"); }
            public void onError(List<Media> result) { added.add("error"); }
            public void onCancel(List<Media> result) { added.add("cancel"); }
        });
        // Any of success, error or cancel ends the wait, and which one came is not checked here.
        // Callers check the row's status instead.
        idleUntil(() -> !added.isEmpty(), 600);
        return media.getId();
    }

    @Test
    public void aPhotoAddedOnTheDeviceGoesUpAndItsRowTurnsSynced() throws Exception {
        signIn();
        final List<String> heard = new CopyOnWriteArrayList<>();
        MediaSyncManager sync = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        // The callback is registered before the photo is added, so the transfer events for it are
        // heard.
        sync.resumeTransfer(new TransferCallback<Media>() {
            public void onStateChanged(Media m, int state) { heard.add("state " + state); }
            public void onProgress(Media m, int current, int total, long progress) { }
            public void onTransferSuccess(Media m, int current, int total, long size) { heard.add("success"); }
            public void onTransferError(Media m, int type, int state, long total) { heard.add("error " + type); }
            public void onQueueStateChanged(UploadQueueState totals) { }
        });

        final String id = addPhoto("IMG_0001.jpg");
        final UserDataService data = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        idleUntil(() -> {
            // The row can be null until the media has been stored locally, hence the null check
            // before reading its status.
            Media row = data.getMediaByPrimaryKey(id);
            return row != null && row.getStatus() == SyncStatus.SYNCED;
        }, 600);
        Media row = data.getMediaByPrimaryKey(id);
        assertEquals(SyncStatus.SYNCED, row.getStatus());
        assertFalse(row.getRemoteId() == null || row.getRemoteId().isEmpty());
        // The heard list is passed as the failure message, to show which events did arrive.
        assertTrue(heard.toString(), heard.contains("success"));
    }
}
