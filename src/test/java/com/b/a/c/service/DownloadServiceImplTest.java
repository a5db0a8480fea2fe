/*
 * Drives the download service end to end against a local HTTP server. Each test builds a task
 * aimed at one server path and starts it with a callback that logs every reported status and error
 * code. It then runs the main looper and checks the log, the row the DAO stored under the task's
 * file name, and the file in a fresh temporary folder. setUp must run first, since task() takes
 * the server's address and port and the folder from it.
 */
package com.b.a.c.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.download.DownloadTask;
import com.sysalin.core.service.TaskCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The download framework fetches a file over HTTP, stores each status change of the task through
 * SqliteDownloadDao and tells its callback: queued, paused (headers read), complete or failed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceImplTest {
    HttpServer server;
    DownloadServiceImpl service;
    File dir;
    final List<String> seen = new ArrayList<>();
    /**
     * Each report is logged as status/errorCode, so a whole sequence can be compared as one string
     * such as [1/0, 2/0, 4/0].
     */
    final TaskCallback callback = new TaskCallback() {
        @Override
        public void onTaskReady(DownloadTask task) {
            seen.add(task.getStatus() + "/" + task.getErrorCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, and backlog 0 takes the system
        // default; task() reads the chosen port back from the server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request under /photo gets 200, an image/jpeg type and the 10-byte body JPEG-BYTES,
        // whose length is sent as Content-Length.
        server.createContext("/photo", exchange -> {
            byte[] body = "JPEG-BYTES".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        service = new DownloadServiceImpl(RuntimeEnvironment.getApplication(), new ServiceConfig());
        service.onCreate();
        // A new folder per test keeps one test's files and part files out of the next.
        dir = Files.createTempDirectory("downloads").toFile();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    DownloadTask task(String path, String fileName) {
        // the server's own loopback address, so no name look-up is needed
        DownloadTask task = new DownloadTask("http://" + server.getAddress().getAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + path);
        task.setDirectory(dir.getPath());
        task.setFileName(fileName);
        task.setTitle("photo");
        task.setThreadCount(1);
        task.setResumable(true);
        return task;
    }

    @Test
    public void aDownloadIsStoredAndEndsCompleteUnderItsTitle() throws Exception {
        service.startNew(task("/photo", "photo.part"), callback);
        // Runs what the service has posted to the main thread; the asserts below expect the
        // download and all its callbacks to be done by then.
        ShadowLooper.idleMainLooper();

        assertEquals("[1/0, 2/0, 4/0]", seen.toString());
        DownloadTask stored = service.dao.find("photo.part");
        assertEquals(4, stored.getStatus());
        assertEquals(100, stored.getProgress());
        // The title set as photo comes back as photo.jpg after the server sent image/jpeg, and the
        // file is written under that name rather than under the part name.
        assertEquals("photo.jpg", stored.getTitle());
        File file = new File(dir, "photo.jpg");
        assertEquals("JPEG-BYTES", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // Removing a stored, finished task deletes its file and its row.
        assertTrue(service.delete("photo.part"));
        assertFalse(file.exists());
        assertNull(service.dao.find("photo.part"));
    }

    @Test
    public void aGetTaskSendsItsParametersAsSeparateQueryParameters() throws Exception {
        final List<String> queries = new ArrayList<>();
        server.createContext("/search", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes("UTF-8"));
            }
        });
        DownloadTask task = task("/search", "search.part");
        // The checksum field carries the query here; getRawQuery gives it undecoded, so an equal
        // string shows & and = went out as they are, making two parameters rather than one escaped
        // value.
        task.setChecksum("album=a1&size=2");
        service.startNew(task, callback);
        ShadowLooper.idleMainLooper();

        assertEquals("[album=a1&size=2]", queries.toString());
    }

    @Test
    public void aMissingFileFailsWithTheHttpStatusCode() {
        // No context serves /nothing, so the server answers 404; the log has the first report and
        // then a failure with error code 4, with no report between.
        service.startNew(task("/nothing", "nothing.part"), callback);
        ShadowLooper.idleMainLooper();

        assertEquals("[1/0, 5/4]", seen.toString());
        DownloadTask stored = service.dao.find("nothing.part");
        assertEquals(5, stored.getStatus());
        assertEquals(4, stored.getErrorCode());
    }

    @Test
    public void aResumedDownloadAnsweredWithTheWholeBodyIsNotAppended() throws Exception {
        // The server ignores Range and sends the whole body with 200.
        Files.write(new File(dir, "photo.part").toPath(), "JPEG".getBytes("UTF-8"));
        DownloadTask task = task("/photo", "photo.part");
        // The part file holds 4 bytes and the task says 4 are done; if the 200 body were appended
        // the file would read JPEGJPEG-BYTES, 14 bytes instead of the 10 served.
        task.setDownloaded(4);
        service.startNew(task, callback);
        ShadowLooper.idleMainLooper();

        assertEquals("JPEG-BYTES", new String(Files.readAllBytes(new File(dir, "photo.jpg").toPath()), "UTF-8"));
    }

    @Test
    public void aFinishedDownloadRunAgainEndsComplete() throws Exception {
        Files.write(new File(dir, "photo.jpg").toPath(), "JPEG-BYTES".getBytes("UTF-8"));
        DownloadTask task = task("/photo", "photo.part");
        task.setResumable(false);
        task.setTitle("photo.jpg");
        service.startNew(task, callback);
        ShadowLooper.idleMainLooper();

        assertEquals(4, service.dao.find("photo.part").getStatus());
        // The served body equals what was already on disk, so this holds whether the file was kept
        // or rewritten; the stored status is what shows the run ended complete.
        assertEquals("JPEG-BYTES", new String(Files.readAllBytes(new File(dir, "photo.jpg").toPath()), "UTF-8"));
    }
}
