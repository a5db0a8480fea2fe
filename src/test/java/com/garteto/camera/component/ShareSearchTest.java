/*
 * Builds a real shared album holding one uploaded cloud photo, then opens the search result screen
 * with a place filter and the album's mode and waits for the grid adapter to fill. It then enters
 * choose mode, sends a back key press straight to onKeyDown and checks that the activity keeps
 * running. Cancelling the choice must bring the keywords bar back.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMedia;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * Searching the shared albums' photos: the result screen lists what a place filter matches; while
 * choosing, the back key does not leave the screen and the selection bar shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSearchTest {

    @Test
    public void aPlaceFilterListsTheSharedPhotoAndChoosingHoldsTheBackKey() throws Exception {
        FamilyScreens.signedIn();
        ShareAlbum album = SharePhotosTest.album("Hiking");
        Media photo = SharePhotosTest.cloudPhoto();
        // The await helper returns an untyped result, so the cast to the list type is unchecked;
        // the size check confirms the single upload landed before any search runs.
        @SuppressWarnings("unchecked")
        List<ShareMedia> added = (List<ShareMedia>) SharePhotosTest.<List<ShareMedia>>await(
                cb -> SharePhotosTest.shares().uploadMediasToAlbum(album.getRemoteId(), Collections.singletonList(photo), cb));
        assertEquals(1, added.size());

        // photos taken without a place match the empty country
        GalleryFilter filter = new GalleryFilter();
        filter.setType(2);
        // The empty main data is what lets a photo with no place match; the wait below ends only
        // once the grid adapter holds at least one item.
        filter.setMainData("");
        ShareSearchResultActivity screen = AccountScreens.open(ShareSearchResultActivity.class, new Intent()
                .putExtra("galleryfilter", filter).putExtra("album_mode", album.getMode()));
        GridView grid = (GridView) screen.findViewById(R.id.asset_grid);
        AccountScreens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        AccountScreens.click(screen, R.id.buttonKeywordsSelect);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_choose).getVisibility());
        // The back key goes to onKeyDown directly, so the check is that the activity's own
        // handling consumes it while the choose bar is shown instead of finishing.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());

        AccountScreens.click(screen, R.id.buttonChooseCancel);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_keywords).getVisibility());
    }
}
