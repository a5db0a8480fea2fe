package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.garteto.camera.component.fragment.AlbumContainerFragment;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The albums page of the main screen: choosing photos on the timeline hides the main screen's
 * bottom bar and shows choose-all and cancel; cancel, or back, brings the bar back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAlbumsTest {

    @Test
    public void choosingPhotosTakesOverTheChromeUntilCancelled() throws Exception {
        MainScreens.loggedIn();
        CameraEntranceActivity screen = AccountScreens.open(CameraEntranceActivity.class, new Intent().putExtra("CURRENTPAGE", 1));
        assertTrue(screen.getPage() instanceof AlbumContainerFragment);
        View bar = screen.findViewById(R.id.container_bottom);

        click(screen, R.id.buttonChoose);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonChooseAll).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonCancel).getVisibility());

        click(screen, R.id.buttonCancel);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.buttonChooseAll).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonChoose).getVisibility());

        // back leaves the select mode and stays on the main screen
        click(screen, R.id.buttonChoose);
        screen.onBackPressed();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(screen.isFinishing());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("RateDialog"));
    }
}
