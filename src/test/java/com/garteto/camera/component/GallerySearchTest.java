/*
 * Opens the search result screen with a time filter, waits for the asynchronous grid, then
 * switches the same screen to a keywords suggestion. Choose mode is entered and left before the
 * second search, so that search runs in the normal mode.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.SearchSuggestion;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * Searching the gallery of a signed-in user: a filter for this year finds the backed-up photo;
 * keywords nothing matches find none and become the title; choosing then counts the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class GallerySearchTest {

    @Test
    public void aTimeFilterFindsThePhotoAndUnmatchedKeywordsFindNone() throws Exception {
        MainScreens.loggedIn();
        GalleryScreens.backedUpPhoto("searched.jpg", 32, 24);
        // backedUpPhoto stamps the photo with the current time, so the current year, as a string,
        // matches it.
        GalleryFilter thisYear = new GalleryFilter(GalleryFilter.TYPE_TIME, String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        GallerySearchResultActivity screen = AccountScreens.open(GallerySearchResultActivity.class,
                new Intent().putExtra("galleryfilter", thisYear));
        GridView grid = screen.findViewById(R.id.gridView);
        // A count of exactly 1 assumes the signed-in user holds only the photo just backed up.
        AccountScreens.waitFor(() -> grid.getAdapter().getCount() == 1);

        // choosing everything counts the one photo
        AccountScreens.click(screen, R.id.buttonKeywordsSelect);
        // With one photo shown, choose-all makes the count text read one selected.
        AccountScreens.click(screen, R.id.buttonChooseAll);
        assertEquals(screen.getString(R.string.gallery_select__d_photos_selected, 1),
                ((TextView) screen.findViewById(R.id.textview_choose)).getText().toString());
        // Leaving choose mode first keeps the later search from running against a selection.
        AccountScreens.click(screen, R.id.buttonChooseCancel);

        SearchSuggestion keywords = new SearchSuggestion();
        // Type 4 is the suggestion type the screen is given for keywords.
        keywords.setType(4);
        keywords.setKeywords("nowhere at all");
        // The suggestion is handed straight to the screen's callback rather than through the
        // search box.
        screen.onSuggestionSelected(keywords);
        AccountScreens.waitFor(() -> grid.getAdapter().getCount() == 0);
        // The keywords become the title even when nothing matches.
        assertEquals("nowhere at all", ((TextView) screen.findViewById(R.id.textview_keywords)).getText().toString());
    }
}
