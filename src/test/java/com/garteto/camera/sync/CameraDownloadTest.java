/*
 * Runs the camera download service against a JDK HttpServer on the loopback address that serves a
 * five-byte body at one path. Each test asks CAMERA_DOWNLOADSERVICE for a download into a
 * temporary folder. It then polls the main looper until a callback reports the expected state, and
 * checks the recorded states and the file written. The third test first runs two downloads of a
 * missing path and waits for both to report 7. It then checks that a later download of the real
 * photo still reaches 6.
 */
package com.garteto.camera.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.model.DownloadState;
import com.garteto.camera.service.DownloadCallback;
import com.garteto.camera.service.DownloadService;
import com.sun.net.httpserver.HttpServer;
import com.sysalin.core.SysaLinManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A download asked of the app's CAMERA_DOWNLOADSERVICE runs in the bound download service, goes
 * through the http download framework (DOWNLOADSERVICE) and ends complete with the file under its
 * title; a url that answers 404 ends failed after its one try.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraDownloadTest {
    HttpServer server;
    File dir;
    /**
     * The callback adds to this list while the test thread reads it. JUnit makes a new instance
     * per test, so each test starts with an empty list.
     */
    final List<Integer> states = new CopyOnWriteArrayList<>();
    final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onStatusChanged(DownloadState task) {
            states.add(task.getState());
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which url() reads back. Backlog 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path has a handler, so any other path, such as /media/none.jpg, gets
        // HttpServer's 404 answer.
        server.createContext("/media/photo.jpg", exchange -> {
            byte[] body = "PHOTO".getBytes("UTF-8");
            // Declares the exact length of the 5-byte body before it is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        dir = Files.createTempDirectory("cache").toFile();
        // Waits up to 500 rounds of 10 ms for the framework, and continues silently if it is not
        // ready.
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    void awaitState(int state) throws InterruptedException {
        // Polls up to 6000 rounds of 10 ms, at least 60 s of sleep, and returns silently on
        // timeout.
        for (int i = 0; i < 6000 && !states.contains(state); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void aPhotoComesDownIntoItsFolderUnderItsTitle() throws Exception {
        DownloadService downloads = (DownloadService) SysaLinManager.getInstance().getService("CAMERA_DOWNLOADSERVICE");
        // The file is saved under the given title, photo.jpg, inside dir.
        downloads.download("uuid-1", url("/media/photo.jpg"), dir.getPath(), callback, "photo.jpg", true, null, false, 1);
        awaitState(6);
        // Checks that the first state reported is 1, before any later ones.
        assertEquals(1, (int) states.get(0));
        assertTrue(states.toString(), states.contains(6));
        assertEquals("PHOTO", new String(Files.readAllBytes(new File(dir, "photo.jpg").toPath()), "UTF-8"));
    }

    @Test
    public void aMissingPhotoEndsFailed() throws Exception {
        DownloadService downloads = (DownloadService) SysaLinManager.getInstance().getService("CAMERA_DOWNLOADSERVICE");
        downloads.download("uuid-2", url("/media/none.jpg"), dir.getPath(), callback, "none.jpg", true, null, false, 1);
        awaitState(7);
        assertTrue(states.toString(), states.contains(7));
        // A download that ends in state 7 leaves no file under its title.
        assertTrue(!new File(dir, "none.jpg").exists());
    }

    @Test
    public void aPhotoStillComesDownAtOnceAfterTwoMissingOnes() throws Exception {
        DownloadService downloads = (DownloadService) SysaLinManager.getInstance().getService("CAMERA_DOWNLOADSERVICE");
        downloads.download("uuid-3", url("/media/none.jpg"), dir.getPath(), callback, "none3.jpg", true, null, false, 1);
        downloads.download("uuid-4", url("/media/none.jpg"), dir.getPath(), callback, "none4.jpg", true, null, false, 1);
        // Waits up to about 10 s for both downloads to report state 7.
        for (int i = 0; i < 1000 && states.stream().filter(s -> s == 7).count() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        final List<Integer> photoStates = new CopyOnWriteArrayList<>();
        // Uses its own callback list, so this download's states are not mixed with the two
        // failures in states.
        downloads.download("uuid-5", url("/media/photo.jpg"), dir.getPath(), task -> photoStates.add(task.getState()),
                "photo5.jpg", true, null, false, 1);
        // Two download slots; a failed download must give its slot back instead of holding it.
        for (int i = 0; i < 1000 && !photoStates.contains(6); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(photoStates.toString(), photoStates.contains(6));
        assertEquals("PHOTO", new String(Files.readAllBytes(new File(dir, "photo5.jpg").toPath()), "UTF-8"));
    }
}
