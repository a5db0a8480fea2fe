/*
 * Robolectric tests of PlayerActivity driven through ActivityController, with ShadowMediaPlayer
 * told in advance which sources open and how long they are. setUp waits for the app's services and
 * sends a sticky battery broadcast; playable registers a source's length; startAndShowControls
 * runs the screen and taps its root view so the controls appear. The cases are a plain file, a
 * local M3U8 directory, a screen closed while a server look-up is held back, a source that fails
 * to open, and a failing source with a retry address.
 */
package com.garteto.camera.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteto.camera.domain.Media;
import com.garteto.camera.testing.StandInServer;
import com.garteto.camera.testing.HeldPool;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The player screen plays a video file it is handed: once ready it plays, a tap on the picture shows
 * the controls with the length and the pause button; a tap on that button pauses. A recorded video
 * kept only as its local M3U8 index plays from that index. One it cannot open is reported for a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Waits up to about five seconds for SysaLinManager to be ready, idling the main looper
        // between sleeps.
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // the device's battery state, which the controls show
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * The MediaInfo takes the length in ms and a preparation delay of 0 ms.
     */
    private static void playable(Uri uri, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Starts the screen, taps the picture to show the controls and gives back the play button. */
    private static ImageView startAndShowControls(ActivityController<PlayerActivity> controller) {
        // setup runs create, start and resume; idling the main looper then runs what the screen
        // posted during startup.
        PlayerActivity activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.findViewById(R.id.root);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 400 ms apart, make a tap on the root view.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // The button's drawable shows pause while playing and play while paused.
        return activity.findViewById(R.id.view_play);
    }

    @Test
    public void aVideoFilePlaysShowsItsLengthAndPausesOnATap() throws Exception {
        // An empty temp file gives a real file uri; the length comes from playable, not from the
        // file.
        Uri uri = Uri.fromFile(Files.createTempFile("clip", ".mp4").toFile());
        // 65,000 ms is 65 seconds, shown as 01:05 in minutes and seconds.
        playable(uri, 65_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .setData(uri).putExtra("content_type", 3);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent);

        ImageView play = startAndShowControls(controller);
        TextView duration = controller.get().findViewById(R.id.tv_duration);
        assertEquals("01:05", duration.getText().toString());
        // The pause icon means playback started once the source was ready.
        assertEquals(R.drawable.player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // A click on the button pauses, and the icon turns to play.
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.player_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Takes the screen through the rest of its life cycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void aRecordingKeptAsItsLocalM3u8IndexPlaysFromTheIndex() throws Exception {
        File dir = Files.createTempDirectory("videos").toFile();
        // The index sits at clip_m3u8/vod.m3u8 in a temp directory, while the media's uri names
        // only the clip_m3u8 directory.
        File index = new File(dir, "clip_m3u8/vod.m3u8");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "#EXTM3U\n".getBytes("UTF-8"));
        // Registered as a file uri on the index path with 30 s, so the 00:30 label shows the
        // screen opened the index inside that directory.
        playable(Uri.parse("file://" + index.getPath()), 30_000);
        // The media goes in as the content_media extra, with no data uri on the intent.
        Media media = new Media();
        media.setUri(new File(dir, "clip_m3u8").getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("content_media", media);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent);

        ImageView play = startAndShowControls(controller);
        TextView duration = controller.get().findViewById(R.id.tv_duration);
        assertEquals("00:30", duration.getText().toString());
        assertEquals(R.drawable.player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoLeftWhileItsIndexIsLookedUpIsNotPlayed() throws Exception {
        // The index is first put on the server with a PUT, so the look-up has something to find.
        StandInServer.ensureRunning();
        // the video's HLS index is kept at the server
        HttpURLConnection put = (HttpURLConnection) new URL(
                "https://photocloud-standin.oss-cn-hangzhou.aliyuncs.com/clip_m3u8/index.m3u8").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("#EXTM3U\n".getBytes("UTF-8"));
        }
        assertEquals(200, put.getResponseCode());
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded; the test ends expecting none.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Media media = new Media();
        // Only a bucket and a resource id are set, with no local uri.
        media.setBucketId("photocloud-standin");
        media.setResourceId("clip");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("content_media", media);

        // the back button, while the look-up waits: the pool's 4 threads are held until the screen is gone
        ThreadPoolExecutor lookups = (ThreadPoolExecutor) SysaLinManager.getInstance().getExecutor();
        // The returned latch holds the pool's threads; the screen is built, finished and destroyed
        // before countDown lets them go.
        CountDownLatch release = HeldPool.hold();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        controller.get().finish();
        controller.pause().stop().destroy();
        release.countDown();
        // Waits up to about a minute for the pool to drain, checking both running and queued
        // tasks, so the look-up has finished before the count is checked.
        for (int i = 0; i < 6000 && (lookups.getActiveCount() > 0 || !lookups.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        // No player was made, so the look-up's result was not used once the screen was gone.
        assertEquals(0, players.size());
    }

    @Test
    public void aVideoThePlayerCannotOpenIsReportedForARetry() throws Exception {
        // addException makes the player throw an IOException for this source.
        Uri uri = Uri.fromFile(new File("/nowhere/missing.mp4"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new java.io.IOException("no such file"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .setData(uri).putExtra("content_type", 3);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // The latest toast must carry the player_play_error_please_retry text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.player_play_error_please_retry),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void aVideoThatFailsPlaysFromItsRetryAddress() throws Exception {
        Uri uri = Uri.fromFile(new File("/nowhere/missing.mp4"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new java.io.IOException("no such file"));
        // The retry target is a registered 65 s temp file, passed as a string with content_retry
        // set to true.
        Uri retry = Uri.fromFile(Files.createTempFile("clip", ".mp4").toFile());
        playable(retry, 65_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).setData(uri)
                .putExtra("content_type", 3).putExtra("content_retry", true)
                .putExtra("content_retry_data", retry.toString());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent);

        ImageView play = startAndShowControls(controller);
        // 01:05 and the pause icon come from the retry source, since the first source cannot open.
        assertEquals("01:05", ((TextView) controller.get().findViewById(R.id.tv_duration)).getText().toString());
        assertEquals(R.drawable.player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();
    }
}
