/*
 * Two Robolectric tests drive BitmapCache through its public calls on a real activity. The first
 * gets the cache through a FragmentManager and stores a drawable. It reads the drawable back from
 * memory, then from disk after clearMemory, then gets nothing after clearDisk. The second gets a
 * cache with no manager and checks that the avatar store is closed before initDiskCache and again
 * after close.
 */
package com.garteto.camera.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.garteto.camera.lru.BitmapCache;
import com.garteto.camera.lru.ImageCacheParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The image workers' cache: a thumbnail put in is handed back from memory, and from its disk
 * folder once memory is cleared; the screen's FragmentManager keeps one cache across calls; the
 * avatar folder is open only between initDiskCache and close.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void aCachedThumbnailComesBackFromMemoryThenFromDisk() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        ImageCacheParams params = new ImageCacheParams(activity, "thumbs");
        BitmapCache cache = BitmapCache.getInstance(fm, params);
        // Commits any fragment transaction the first getInstance left pending, so the second call
        // with the same manager and params runs after that commit and must return the very same
        // object.
        fm.executePendingTransactions();
        assertSame(cache, BitmapCache.getInstance(fm, params));

        // The disk side is opened before any bitmap is added, so the read after clearMemory has a
        // disk copy to fall back on.
        cache.initDiskCache();
        Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), thumb);
        cache.addBitmap("media_1_a.jpg_2", drawable);
        assertSame(drawable, cache.getFromMemory("media_1_a.jpg_2"));

        cache.clearMemory();
        assertNull(cache.getFromMemory("media_1_a.jpg_2"));
        // With memory empty, this read can only succeed from disk; width 40 and height 30 show
        // that the stored pixels were decoded back.
        Bitmap fromDisk = cache.getBitmap("media_1_a.jpg_2");
        assertNotNull(fromDisk);
        assertEquals(40, fromDisk.getWidth());
        assertEquals(30, fromDisk.getHeight());

        cache.clearDisk();
        assertNull(cache.getBitmap("media_1_a.jpg_2"));
    }

    @Test
    public void theAvatarFolderIsOpenOnlyBetweenInitAndClose() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BitmapCache cache = BitmapCache.getInstance(null, new ImageCacheParams(activity, "avatars"));
        // Nothing is open yet, even though getInstance has already returned a cache.
        assertTrue(cache.isAvatarCacheClosed());
        cache.initDiskCache();
        cache.addAvatar("media_u1_avatar.jpg_5", new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        assertEquals(16, cache.getAvatarBitmap("media_u1_avatar.jpg_5").getWidth());
        cache.close();
        assertTrue(cache.isAvatarCacheClosed());
        // After close, the same key gives null, so the avatar read does not reopen the folder on
        // its own.
        assertNull(cache.getAvatarBitmap("media_u1_avatar.jpg_5"));
    }
}
