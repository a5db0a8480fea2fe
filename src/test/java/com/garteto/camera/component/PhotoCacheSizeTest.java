package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The photo cache size screen checks the size in force (50 MB at first) and a tap moves the check
 * to another size; the size is stored per user, so with nobody signed in the default stays.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCacheSizeTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void theSizeInForceIsCheckedAndATapMovesTheCheck() {
        UserPhotoCacheSizeActivity screen = AccountScreens.open(UserPhotoCacheSizeActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv);
        list.layout(0, 0, 480, 2000);
        ShadowLooper.idleMainLooper();
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(0)).isChecked());

        list.performItemClick(list.getChildAt(2), 2, 0);
        // the size is kept per user: with nobody signed in the default stays in force
        assertEquals(50L * 1024 * 1024, AccountScreens.users().getCacheSize());
        assertTrue(((RadioButton) list.getChildAt(2).findViewById(2)).isChecked());
        assertTrue(!((RadioButton) list.getChildAt(0).findViewById(0)).isChecked());
    }
}
