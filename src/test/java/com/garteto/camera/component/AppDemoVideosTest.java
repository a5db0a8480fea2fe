package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteto.camera.player.PlayerActivity;
import com.garteto.camera.service.CloudSession;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The demo videos screen of a signed-in user: the server lists the demo videos it keeps; the
 * first card shows its size, and a tap plays it from the object store in the player. The other
 * cards, with no video behind them, show no size.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDemoVideosTest {

    @Test
    public void theServersDemoVideoIsSizedOnItsCardAndPlaysOnATap() throws Exception {
        MainScreens.loggedIn();
        // the operator has put a demo video into the bucket
        String video = ((CloudSession) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE"))
                .getSignedUrl("oss://oss-cn-hangzhou.aliyuncs.com/photocloud-standin/demo/intro.mp4");
        HttpURLConnection put = (HttpURLConnection) new URL(video).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(new byte[2048]);
        }
        assertEquals(200, put.getResponseCode());

        AppDemoVideosActivity screen = AccountScreens.open(AppDemoVideosActivity.class, new Intent());
        ViewGroup cards = screen.findViewById(R.id.container);
        View first = cards.getChildAt(0);
        TextView size = first.findViewById(R.id.size);
        AccountScreens.waitFor(() -> size.getText().toString().contains("("));
        View second = ((ViewGroup) cards.getChildAt(1)).getChildAt(1);
        assertEquals("", ((TextView) second.findViewById(R.id.size)).getText().toString());

        first.performClick();
        Intent play = AccountScreens.next(screen);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getData().toString(), play.getData().getPath().endsWith("demo/intro.mp4"));
    }
}
