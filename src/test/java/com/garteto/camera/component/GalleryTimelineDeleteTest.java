package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.garteto.camera.component.fragment.AlbumTimelineFragment;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Choosing photos by drag on the timeline of the main screen's albums page and deleting them: a
 * drag across two photos chooses both, delete asks and, once confirmed, takes them off the grid
 * and out of the cloud (the rows end deleted and synced after the server's answer).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTimelineDeleteTest {

    @Test
    public void aDragChoosesTwoPhotosAndDeleteTakesThemOffTheGridAndTheCloud() throws Exception {
        MainScreens.loggedIn();
        Media first = GalleryScreens.backedUpPhoto("drag-1.jpg", 32, 24);
        Media second = GalleryScreens.backedUpPhoto("drag-2.jpg", 32, 24);
        CameraEntranceActivity screen = GalleryScreens.timeline(first.getRemoteId(), second.getRemoteId());
        View timeline = timeline(screen).getView();
        GridView grid = timeline.findViewById(R.id.asset_grid);

        AccountScreens.click(screen, R.id.buttonChoose);
        grid.layout(0, 0, 480, 1600);
        View from = cell(grid, first), to = cell(grid, second);
        drag(grid, centre(from), centre(to));
        View delete = timeline.findViewById(R.id.buttonDelete);
        assertTrue(delete.isEnabled());

        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        AccountScreens.waitFor(() -> gone(first) && gone(second)
                && GalleryScreens.position(grid, first.getRemoteId()) < 0 && GalleryScreens.position(grid, second.getRemoteId()) < 0);
        assertFalse(delete.isEnabled());
    }

    /** A sync's refresh of the shown timeline (it follows every sync) lists each photo once. */
    @Test
    public void aRefreshShowsEachPhotoOnce() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("once.jpg", 32, 24);
        CameraEntranceActivity screen = GalleryScreens.timeline(photo.getRemoteId());
        GridView grid = screen.findViewById(R.id.asset_grid);
        int shown = grid.getAdapter().getCount();
        AlbumTimelineFragment page = timeline(screen);
        ReflectionHelpers.callInstanceMethod(page, "refreshAfterChange");
        AccountScreens.waitFor(() -> !(Boolean) ReflectionHelpers.getField(page, "queryLoading"));
        assertEquals(shown, grid.getAdapter().getCount());
    }

    static AlbumTimelineFragment timeline(CameraEntranceActivity screen) {
        for (Fragment page : screen.getPage().getChildFragmentManager().getFragments())
            if (page instanceof AlbumTimelineFragment)
                return (AlbumTimelineFragment) page;
        throw new AssertionError("no timeline page");
    }

    static View cell(GridView grid, Media media) {
        return grid.getChildAt(GalleryScreens.position(grid, media.getRemoteId()) - grid.getFirstVisiblePosition());
    }

    static float[] centre(View cell) {
        return new float[] {cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f};
    }

    /** A finger down on one point, sideways a little, over to the other point, and up. */
    static void drag(View view, float[] from, float[] to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, from[0] + 20, from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /** Deleted in the user's store, and synced: the cloud has answered the clean-up. */
    static boolean gone(Media media) {
        try {
            Media row = GalleryScreens.data().getMediaByPrimaryKey(media.getId());
            return row.isDeleted() && row.getStatus() == SyncStatus.SYNCED;
        } catch (Exception e) {
            return false;
        }
    }
}
