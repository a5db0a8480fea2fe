package com.garteto.camera.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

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
import java.nio.file.Files;

/**
 * The player screen plays a video file it is handed: once ready it plays, a tap on the picture shows
 * the controls with the length and the pause button; a tap on that button pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void aVideoFilePlaysShowsItsLengthAndPausesOnATap() throws Exception {
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // the device's battery state, which the controls show
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        File clip = Files.createTempFile("clip", ".mp4").toFile();
        Uri uri = Uri.fromFile(clip);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(65_000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .setData(uri).putExtra("content_type", 3);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        // a tap on the picture shows the controls
        android.view.View root = activity.findViewById(R.id.root);
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 400, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();

        ImageView play = activity.findViewById(R.id.view_play);
        TextView duration = activity.findViewById(R.id.tv_duration);
        assertEquals("01:05", duration.getText().toString());
        assertEquals(R.drawable.player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.player_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();
    }
}
