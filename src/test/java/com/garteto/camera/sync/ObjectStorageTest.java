package com.garteto.camera.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.model.DownloadState;
import com.garteto.camera.service.DownloadCallback;
import com.garteto.camera.service.CloudSession;
import com.garteto.camera.service.DownloadService;
import com.garteto.camera.service.impl.OssStorageServiceImpl;
import com.garteto.camera.testing.StandInServer;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.TaskSnapshot;
import com.sysalin.core.service.SnapshotCallback;
import com.sysalin.core.service.UploadProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Object storage through the app's services against the stand-in server: a photo file saved
 * through CLOUD_STORAGE_SERVICE (the SDK's PUT) reports started, progress and done, and the same
 * object comes down again through CAMERA_DOWNLOADSERVICE, whose oss address hands the download to
 * CLOUD_STORAGE_SERVICE; an object that is not there ends failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectStorageTest {
    File dir;
    /**
     * Copy-on-write lists, because callbacks may add states from other threads while the test
     * thread reads and searches them.
     */
    final List<Integer> uploadStates = new CopyOnWriteArrayList<>();
    final List<Integer> downloadStates = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        StandInServer.ensureRunning();
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds; the loop
        // ends quietly if the manager is still not ready.
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        dir = Files.createTempDirectory("oss").toFile();
    }

    static void await(List<Integer> states, int state) throws InterruptedException {
        // Polls up to 6000 times with 10 ms sleeps, about a minute, and returns without failing on
        // timeout; the caller's assertion then reports the states seen.
        for (int i = 0; i < 6000 && !states.contains(state); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    String address(String key) {
        // The endpoint, then the bucket name, then the key; for example, key media/1.jpg gives the
        // endpoint followed by photocloud-standin/media/1.jpg.
        return OssStorageServiceImpl.getEndpoint() + "photocloud-standin/" + key;
    }

    void download(String uuid, String key, String title) {
        DownloadService downloads = (DownloadService) SysaLinManager.getInstance().getService("CAMERA_DOWNLOADSERVICE");
        // The file lands in dir under title, which is the name the tests read back or check for.
        downloads.download(uuid, address(key), dir.getPath(), new DownloadCallback() {
            @Override
            public void onStatusChanged(DownloadState task) {
                downloadStates.add(task.getState());
            }
        }, title, false, null, false, 1);
    }

    /** Uploads the bytes from a local file under key and waits until the upload has reported state 4. */
    void upload(String key, byte[] photo) throws Exception {
        File local = new File(dir, "local.jpg");
        Files.write(local.toPath(), photo);

        TaskSnapshot upload = new TaskSnapshot(address(key));
        upload.setName(key);
        upload.setPath(local.getPath());
        UploadProvider storage = (UploadProvider) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE");
        storage.upload(upload, new SnapshotCallback() {
            @Override
            public void onSnapshotReady(TaskSnapshot snapshot) {
                uploadStates.add(snapshot.getState());
            }
        });
        await(uploadStates, 4);
    }

    @Test
    public void aPhotoGoesUpAndComesBackDown() throws Exception {
        String key = "media/" + System.nanoTime() + ".jpg";
        byte[] photo = new byte[200000];
        // Casting i * 31 to byte keeps the low 8 bits, so i = 9 gives 279, stored as 23; the
        // varying pattern makes any shifted or lost byte show up in the comparison.
        for (int i = 0; i < photo.length; i++) photo[i] = (byte) (i * 31);
        upload(key, photo);
        assertEquals(1, (int) uploadStates.get(0));
        assertTrue(uploadStates.toString(), uploadStates.contains(4) && !uploadStates.contains(5));

        download("down-1", key, "copy.jpg");
        await(downloadStates, 6);
        assertTrue(downloadStates.toString(), downloadStates.contains(6));
        // Byte-for-byte equality over all 200000 bytes checks that the object came back whole and
        // in order.
        assertArrayEquals(photo, Files.readAllBytes(new File(dir, "copy.jpg").toPath()));
    }

    @Test
    public void aPhotoFetchedOverALeftoverPartComesDownWhole() throws Exception {
        String key = "media/" + System.nanoTime() + ".jpg";
        byte[] photo = new byte[50000];
        for (int i = 0; i < photo.length; i++) photo[i] = (byte) (i * 7);
        upload(key, photo);
        // The same CLOUD_STORAGE_SERVICE object is used here as a CloudSession, the interface
        // whose prepareBytes takes a ByteTask and a status callback.
        CloudSession cloud = (CloudSession) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE");

        // An earlier fetch of the same photo stopped part way and left its part file behind.
        Files.write(new File(dir, "tphoto").toPath(), "LEFTOVER".getBytes("UTF-8"));
        ByteTask fetch = new ByteTask(address(key));
        fetch.setFileName("tphoto");
        fetch.setTitle("photo.jpg");
        fetch.setDirectory(dir.getPath());
        fetch.setResumable(true);
        cloud.prepareBytes(fetch, task -> downloadStates.add(task.getStatus()));
        await(downloadStates, 4);
        assertTrue(downloadStates.toString(), downloadStates.contains(4));
        // The result must equal the uploaded bytes exactly, so the eight leftover bytes in tphoto
        // must not end up in photo.jpg, even though the fetch is marked resumable.
        assertArrayEquals(photo, Files.readAllBytes(new File(dir, "photo.jpg").toPath()));
    }

    @Test
    public void anObjectThatIsNotThereEndsFailed() throws Exception {
        download("down-2", "media/none-" + System.nanoTime() + ".jpg", "none.jpg");
        await(downloadStates, 7);
        assertTrue(downloadStates.toString(), downloadStates.contains(7));
        // A download that ends failed must leave no file under its title.
        assertTrue(!new File(dir, "none.jpg").exists());
    }
}
