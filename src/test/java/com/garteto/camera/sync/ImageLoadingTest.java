package com.garteto.camera.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.lru.ResourceImageWorker;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.testing.StandInServer;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Image loading as the album screens do it: the timeline loader puts a backed-up photo's
 * thumbnail, read from the storage cache, into the view; the next view asking for the same key
 * gets the same drawable straight from the memory cache. A resource worker decodes a drawable
 * resource into its view.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    @Before
    public void start() throws Exception {
        // The shared manager must report ready before any service is looked up through it; the
        // wait allows 50 rounds of BackupTest.idleUntil.
        StandInServer.ensureRunning();
        BackupTest.idleUntil(() -> SysaLinManager.getInstance().isReady(), 50);
    }

    @Test
    public void aThumbnailLoadsIntoTheViewThenComesFromTheMemoryCache() throws Exception {
        BackupTest.signIn();
        final String id = BackupTest.addPhoto("photo1.jpg");
        final UserDataService data = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        // The thumbnail key is built from the row as it stands after sync, so the test waits for
        // SYNCED and re-reads the row before building the key.
        BackupTest.idleUntil(() -> data.getMediaByPrimaryKey(id).getStatus() == SyncStatus.SYNCED, 200);
        Media row = data.getMediaByPrimaryKey(id);
        String key = AlbumUtil.buildThumbnailKey(row);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        final ImageView first = new ImageView(activity);
        ImageView second = new ImageView(activity);
        frame.addView(first, new FrameLayout.LayoutParams(120, 120));
        frame.addView(second, new FrameLayout.LayoutParams(120, 120));
        activity.setContentView(frame);

        ImageCloudFetcher loader = AlbumUtil.createTimelineLoader(activity, activity.getSupportFragmentManager());
        loader.loadImage(key, first);
        // Compares the exact class rather than using instanceof, so a drawable of any other class
        // shown while loading does not end the wait; up to 100 rounds.
        BackupTest.idleUntil(() -> first.getDrawable() != null && first.getDrawable().getClass() == BitmapDrawable.class, 100);
        Drawable shown = first.getDrawable();
        assertSame(BitmapDrawable.class, shown.getClass());
        assertTrue(((BitmapDrawable) shown).getBitmap().getWidth() > 0);

        // No idling follows this call, so the assertions hold only if loadImage sets the drawable
        // during the call itself, from the memory cache, and tags the view with the key.
        loader.loadImage(key, second);
        assertSame(shown, second.getDrawable());
        assertEquals(key, second.getTag());
    }

    @Test
    public void aResourceWorkerLoadsADrawableIntoTheView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ImageView view = new ImageView(activity);
        // The anonymous subclass sets reqWidth and reqHeight in its instance initializer, so the
        // 64 by 64 request is in place before loadImage runs.
        ResourceImageWorker worker = new ResourceImageWorker(activity) { { reqWidth = 64; reqHeight = 64; } };
        worker.loadImage(R.drawable.player_play, view);
        BackupTest.idleUntil(() -> view.getDrawable().getClass() == BitmapDrawable.class, 100);
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 0);
    }
}
