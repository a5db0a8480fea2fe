/*
 * Clicks the bottom-bar tabs in a fixed order that returns to messages three times, and after each
 * click checks that the current page's view is attached. For the messages tab it also waits until
 * messageContainer has a child, because that list is added later; for any other tab the wait
 * condition is true at once.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's tabs switched in any order: the messages page shows its list each time it
 * comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTabsTest {

    @Test
    public void theMessagesPageShowsItsListAfterOtherTabs() throws Exception {
        MainScreens.loggedIn();
        CameraEntranceActivity screen = AccountScreens.open(CameraEntranceActivity.class, new Intent());
        // Messages is revisited after album, after account and family, and once more before family
        // and album.
        int[] tabs = {R.id.buttonMessage, R.id.buttonAlbum, R.id.buttonMessage, R.id.buttonFamily,
                R.id.buttonAccount, R.id.buttonMessage, R.id.buttonFamily, R.id.buttonAlbum};
        for (int tab : tabs) {
            click(screen, tab);
            // tab is effectively final within each iteration, which lets the lambda capture it.
            AccountScreens.waitFor(() -> tab != R.id.buttonMessage
                    || ((ViewGroup) screen.findViewById(R.id.messageContainer)).getChildCount() > 0);
            assertTrue(screen.getPage().getView().isAttachedToWindow());
        }
    }
}
