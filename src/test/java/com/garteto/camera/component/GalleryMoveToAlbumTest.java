package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garteto.camera.component.fragment.AlbumTimelineFragment;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.CloudMediaService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Moving a chosen timeline photo into a new album through the album chooser: a tap chooses it,
 * add-to opens the chooser, whose create asks for a name; the new album then shows in the chooser,
 * and a tap on it puts the photo in it, at the server too (the link ends synced).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryMoveToAlbumTest {

    @Test
    public void aChosenPhotoGoesIntoAnAlbumMadeInTheChooser() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("move-me.jpg", 32, 24);
        FragmentManager fragments = chooserWithNewAlbum(photo, "Beach");

        // once made, the album is offered in a fresh chooser
        AccountScreens.waitFor(() -> row(fragments, "Beach") != null);
        row(fragments, "Beach").findViewById(R.id.layoutItem).performClick();
        Album beach = syncedInto("Beach", photo);
        assertTrue(beach.getRemoteId() != null && !beach.getRemoteId().isEmpty());
    }

    @Test
    public void aTapOnAnAlbumTitleInTheChooserPutsThePhotoInIt() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("move-by-title.jpg", 32, 24);
        FragmentManager fragments = chooserWithNewAlbum(photo, "Hills");

        // the album's name, not the rest of its row, is tapped
        AccountScreens.waitFor(() -> row(fragments, "Hills") != null);
        row(fragments, "Hills").findViewById(R.id.title).performClick();
        syncedInto("Hills", photo);
    }

    /**
     * Chooses the photo on the timeline, opens add-to's chooser and makes an album with this title
     * through its create; returns the fragments that hold the chooser.
     */
    static FragmentManager chooserWithNewAlbum(Media photo, String title) throws Exception {
        CameraEntranceActivity screen = GalleryScreens.timeline(photo.getRemoteId());
        AlbumTimelineFragment timeline = GalleryTimelineDeleteTest.timeline(screen);
        GridView grid = timeline.getView().findViewById(R.id.asset_grid);

        AccountScreens.click(screen, R.id.buttonChoose);
        grid.layout(0, 0, 480, 1600);
        float[] centre = GalleryTimelineDeleteTest.centre(GalleryTimelineDeleteTest.cell(grid, photo));
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        timeline.getView().findViewById(R.id.buttonAddTo).performClick();

        FragmentManager fragments = timeline.getFragmentManager();
        AccountScreens.waitFor(() -> fragments.findFragmentByTag("AlbumChooseDialog") != null);
        AlbumChooseDialog chooser = (AlbumChooseDialog) fragments.findFragmentByTag("AlbumChooseDialog");
        chooser.getView().findViewById(R.id.buttonCreate).performClick();
        AccountScreens.waitFor(() -> fragments.findFragmentByTag("CreateAlbumDialog") != null);
        AlertDialog create = (AlertDialog) ((CreateAlbumDialog) fragments.findFragmentByTag("CreateAlbumDialog")).getDialog();
        editText(create.getWindow().getDecorView()).setText(title);
        create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return fragments;
    }

    /** Waits until the photo's link to the album with this title is synced; the album holds it. */
    static Album syncedInto(String title, Media photo) throws Exception {
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        Album found = null;
        for (Album album : storage.listAlbums())
            if (title.equals(album.getTitle()))
                found = album;
        final String albumId = found.getId();
        AccountScreens.waitFor(() -> {
            try {
                AlbumMediaRelation link = GalleryScreens.data().getAlbumMediaRelation(albumId, photo.getId());
                return link != null && link.getStatus() == SyncStatus.SYNCED;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(photo.getId(), storage.listMediaOfAlbum(albumId).get(0).getId());
        return found;
    }

    /** The chooser's row of the album with this title, or null. */
    static View row(FragmentManager fragments, String title) {
        AlbumChooseDialog chooser = (AlbumChooseDialog) fragments.findFragmentByTag("AlbumChooseDialog");
        if (chooser == null || chooser.getView() == null)
            return null;
        ViewGroup albums = chooser.getView().findViewById(R.id.listView1);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString()))
                return row;
        }
        return null;
    }

    static EditText editText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
