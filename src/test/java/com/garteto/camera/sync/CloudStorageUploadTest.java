/*
 * Puts files into object storage through CLOUD_STORAGE_SERVICE after signing in, and records every
 * status the upload callback reports. upload() builds a request for a random object name under the
 * Avatar path. It then waits for the first callback and a little longer, so a second callback
 * would show up in the returned list.
 */
package com.garteto.camera.sync;

import static org.junit.Assert.assertEquals;

import com.framework.core.model.UploadRequest;
import com.framework.core.service.storage.UploadCallback;
import com.garteto.camera.service.CloudStorageService;
import com.garteto.camera.service.impl.OssStorageServiceImpl;
import com.garteto.camera.testing.StandInServer;
import com.sysalin.core.SysaLinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single file put into object storage through CLOUD_STORAGE_SERVICE, as the avatar upload does:
 * the request ends complete (4) once the stand-in holds it, and failed (5) when its local file is
 * not there; the callback hears each once.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageUploadTest {

    CloudStorageService storage;

    @Before
    public void start() throws Exception {
        StandInServer.ensureRunning();
        BackupTest.idleUntil(() -> SysaLinManager.getInstance().isReady(), 50);
        BackupTest.signIn();
        storage = (CloudStorageService) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE");
    }

    List<Integer> upload(File file) throws Exception {
        String name = UUID.randomUUID().toString();
        // The object path is the endpoint, a fixed bucket path and a random UUID, so each call
        // gets its own object name. The same UUID is used as the file name.
        UploadRequest request = new UploadRequest(OssStorageServiceImpl.getEndpoint() + "photocloud-standin/Avatar/" + name);
        request.setLocalPath(file.getPath());
        request.setFileSize(file.length());
        request.setFileName(name);
        final List<Integer> ends = new CopyOnWriteArrayList<>();
        storage.upload(request, new UploadCallback() {
            @Override
            public void onUploadFinished(UploadRequest r) {
                ends.add(r.getStatus());
            }
        });
        BackupTest.idleUntil(() -> !ends.isEmpty(), 100);
        // Idles about half a second more, 50 rounds of 10 ms. A second callback arriving in that
        // time would appear in the list.
        BackupTest.idleUntil(() -> false, 5);
        return ends;
    }

    @Test
    public void aFileGoesUpCompleteAndAMissingOneFails() throws Exception {
        File avatar = Files.createTempFile("avatar", ".jpg").toFile();
        Files.write(avatar.toPath(), new byte[]{1, 2, 3, 4, 5});
        // Comparing against the string "[4]" checks both the status and that exactly one callback
        // came.
        assertEquals("[4]", upload(avatar).toString());

        // A random name in the temp folder, so no such file exists when the upload starts.
        File missing = new File(avatar.getParent(), "gone-" + UUID.randomUUID() + ".jpg");
        assertEquals("[5]", upload(missing).toString());
    }
}
