/*
 * Adds one photo to a friend album, opens the friend search results with a time filter for the
 * current year, and then reapplies the filter with another year on the same fragment. The result
 * is judged only by the empty view: gone means the search found photos, and visible means nothing
 * was found.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.view.View;

import com.garteto.camera.component.fragment.FriendSearchResultFragment;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.ResultCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;

/**
 * Searching the friend album photos by the time they joined: the search screen opened with this
 * year's filter shows the photo; another year's filter finds nothing and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void aYearFilterFindsThePhotosThatJoinedThen() throws Exception {
        FamilyScreens.signedIn();
        String id = FriendAlbumManageTest.createdAlbum("Trips").getRemoteId();
        Media library = FriendAlbumPhotosTest.libraryPhoto();
        FriendAlbumManageTest.await(cb -> FriendAlbumManageTest.friends().uploadMedias(id,
                Collections.singletonList(library), (ResultCallback) cb));

        // The photo was added just now, so the current year from the calendar is the year it
        // joined.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        FriendSearchResultActivity screen = AccountScreens.open(FriendSearchResultActivity.class, new Intent()
                .putExtra("BUNDLEKEY_GALLERYFILTER", new GalleryFilter(GalleryFilter.TYPE_TIME, year))
                .putExtra("BUNDLEKEY_GALLERYFILTER_USEDFOR", GalleryFilter.USEDFOR_FRIEND));
        FriendSearchResultFragment results = (FriendSearchResultFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("FriendSearchResultFragment");
        View empty = results.getView().findViewById(R.id.empty_view);
        // The search is asynchronous, so the test waits for the empty view to go away.
        AccountScreens.waitFor(() -> empty.getVisibility() == View.GONE);

        // The filter is applied again on the same fragment; a year with no uploads brings the
        // empty view back.
        results.applyFilter(new GalleryFilter(GalleryFilter.TYPE_TIME, "1999"));
        AccountScreens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }
}
