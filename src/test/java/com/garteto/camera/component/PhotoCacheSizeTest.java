/*
 * Checks the photo-cache-size settings screen under Robolectric after a real sign-in. The @Before
 * step registers and logs in a fresh account through the shared AccountScreens helpers. The test
 * then reads the chosen size back from the same user service that the screen writes to.
 */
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
 * A signed-in user sets how much room the photo cache may take: the screen checks the size in
 * force (50 MB at first) and a tap on another size stores it, in bytes, for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCacheSizeTest {

    @Before
    public void loggedIn() throws Exception {
        AccountScreens.ready();
        // The account name joins "+1|" to a number from AccountScreens.newPhone(), so each run
        // registers its own account before logging in with the same password.
        String account = "+1|" + AccountScreens.newPhone();
        AccountScreens.registered(account, "secret123");
        // A one-slot array lets the anonymous callback, which can only capture effectively final
        // locals, hand back either "ok" or the Throwable.
        final Object[] result = new Object[1];
        AccountScreens.users().login(account, "secret123", new com.garteto.camera.service.BindCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onError(Throwable throwable) {
                result[0] = throwable;
            }
        });
        // waitFor polls until either callback has written its outcome; if login failed, the assert
        // then shows the Throwable.
        AccountScreens.waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    @Test
    public void theSizeInForceIsCheckedAndATapStoresAnother() {
        UserPhotoCacheSizeActivity screen = AccountScreens.open(UserPhotoCacheSizeActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv);
        // The list needs a size before it creates child rows; without this layout, getChildAt
        // returns null.
        list.layout(0, 0, 480, 2000);
        ShadowLooper.idleMainLooper();
        assertEquals(7, list.getAdapter().getCount());
        // Each row's radio button is looked up by an id equal to its row position: 0 here, 2 for
        // the third row below.
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(0)).isChecked());

        list.performItemClick(list.getChildAt(2), 2, 0);
        // The stored size is in bytes: 200 × 1024 × 1024 = 209,715,200. It is computed as a long.
        assertEquals(200L * 1024 * 1024, AccountScreens.users().getCacheSize());
        assertTrue(((RadioButton) list.getChildAt(2).findViewById(2)).isChecked());
        assertTrue(!((RadioButton) list.getChildAt(0).findViewById(0)).isChecked());
    }
}
