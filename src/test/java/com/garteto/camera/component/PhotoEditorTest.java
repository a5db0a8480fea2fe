package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.testing.HeldPool;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The editor on a backed-up photo of a signed-in user: the original comes down from the cloud,
 * four right turns change nothing and keep no frame, one right turn is kept as a new frame, and
 * saving stores it as a new photo, which goes back to the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    @Test
    public void aPhotoTurnedRightIsSavedAsANewPhoto() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("edit-me.jpg", 64, 48);
        String originalId = photo.getId();
        MediaEditActivity editor = editorOf(photo);

        // four right turns make a whole one: nothing is kept and there is nothing to save
        AccountScreens.click(editor, R.id.actionbar_rotate);
        for (int i = 0; i < 4; i++)
            AccountScreens.click(editor, R.id.Button_rotate_right);
        AccountScreens.click(editor, R.id.button_editsave);
        assertEquals("NONE", editor.editMode);
        assertEquals(0, editor.historyIndex);
        assertEquals(View.GONE, editor.findViewById(R.id.button_save).getVisibility());

        AccountScreens.click(editor, R.id.actionbar_rotate);
        AccountScreens.click(editor, R.id.Button_rotate_right);
        AccountScreens.click(editor, R.id.button_editsave);
        AccountScreens.waitFor(() -> editor.historyIndex == 1 && "NONE".equals(editor.editMode));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.button_save).getVisibility());

        AccountScreens.click(editor, R.id.button_save);
        AccountScreens.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Media saved = (Media) shadowOf(editor).getResultIntent().getSerializableExtra("BUNDLEKEY_MEDIA");
        assertNotEquals(originalId, saved.getId());
        // the kept frame is stored as a new photo, under a resource id of its own
        assertTrue(saved.getResourceId().endsWith("/android" + saved.getId() + ".jpg"));
        Media row = GalleryScreens.data().getMediaByPrimaryKey(saved.getId());
        assertNotNull(row);
        assertEquals(saved.getResourceId(), row.getResourceId());
    }

    @Test
    public void aNewEditAfterUndoingToTheFirstFrameLeavesNothingToRedo() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("undo-me.jpg", 64, 48);
        MediaEditActivity editor = editorOf(photo);

        // two right turns kept as two frames, both undone
        for (int frame = 1; frame <= 2; frame++) {
            int kept = frame;
            AccountScreens.click(editor, R.id.actionbar_rotate);
            AccountScreens.click(editor, R.id.Button_rotate_right);
            AccountScreens.click(editor, R.id.button_editsave);
            AccountScreens.waitFor(() -> editor.historyIndex == kept && "NONE".equals(editor.editMode));
        }
        AccountScreens.click(editor, R.id.undo);
        AccountScreens.click(editor, R.id.undo);
        assertEquals(0, editor.historyIndex);

        // a left turn replaces them: there is nothing left to redo
        AccountScreens.click(editor, R.id.actionbar_rotate);
        AccountScreens.click(editor, R.id.Button_rotate_left);
        AccountScreens.click(editor, R.id.button_editsave);
        AccountScreens.waitFor(() -> editor.historyIndex == 1 && "NONE".equals(editor.editMode));
        assertFalse(editor.findViewById(R.id.redo).isEnabled());
    }

    @Test
    public void leavingTheEditorWhileATurnIsBeingKeptDoesNotCrashIt() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("leave-me.jpg", 64, 48);
        ActivityController<MediaEditActivity> screen = editorScreenOf(photo);
        MediaEditActivity editor = screen.get();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // only the editor's own work counts: the filter thumbnails' GPU tasks cannot render here
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(MediaEditActivity.class.getName())))
                crash.set(e);
        });
        // the shared executor's threads are held, so the turn is kept only after the editor is gone
        CountDownLatch release = HeldPool.hold();
        try {
            AccountScreens.click(editor, R.id.actionbar_rotate);
            AccountScreens.click(editor, R.id.Button_rotate_right);
            AccountScreens.click(editor, R.id.button_editsave);
            screen.pause().stop().destroy();
            release.countDown();
            AccountScreens.waitFor(() -> crash.get() != null
                    || editor.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
            assertNull(crash.get());
        } finally {
            release.countDown();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** The editor opened on the photo's original, as the viewer opens it, once it is ready. */
    static MediaEditActivity editorOf(Media photo) throws Exception {
        return editorScreenOf(photo).get();
    }

    static ActivityController<MediaEditActivity> editorScreenOf(Media photo) throws Exception {
        // the viewer has fetched the original from the cloud into the cache before it opens the editor
        StorageCacheService cache = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        AccountScreens.waitFor(() -> cache.getCachePathForSync(photo.getResourceId(), photo.getBucketId(), MediaVariant.ORIGINAL, null) != null);
        MediaItem item = new MediaItem();
        item.setLabel("-4");
        item.setMedia(photo);
        Intent intent = new Intent()
                .putExtra("BUNDLEKEY_MEDIA", item)
                .putExtra("BUNDLEKEY_MEDIA_CACHETYPE", MediaVariant.ORIGINAL.getCode());
        ActivityController<MediaEditActivity> screen = Robolectric.buildActivity(MediaEditActivity.class, intent).setup();
        AccountScreens.waitFor(() -> screen.get().historyIndex == 0 && !screen.get().busy);
        return screen;
    }
}
