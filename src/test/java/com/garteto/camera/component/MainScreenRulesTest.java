/*
 * Robolectric tests of CameraEntranceActivity's rules. Before each test the setup signs in, resets
 * the static RateDialog.shown flag, and opens the screen with an empty intent. The tests call
 * pageOf, switchMode and showFamilyGuide directly, and read the camera intent from the shadow's
 * record of started activities. They also press back and idle the main looper so that the dialog's
 * fragment work runs before any lookup.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garteto.camera.camera.ui.CameraActivity;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen's rules: which page an intent names, the chrome in select mode, the family
 * guide, the camera opened on the current page, and leaving through the rate dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

    /**
     * A fresh screen is opened for each test by open().
     */
    CameraEntranceActivity screen;

    @Before
    public void open() throws Exception {
        MainScreens.loggedIn();
        // shown is static and outlives each test in the same process, so a value left by an
        // earlier test could change what back does.
        RateDialog.shown = false;
        screen = AccountScreens.open(CameraEntranceActivity.class, new Intent());
    }

    @Test
    public void theIntentNamesThePage() {
        // A null intent gives page 1.
        assertEquals(1, CameraEntranceActivity.pageOf(null));
        assertEquals(1, CameraEntranceActivity.pageOf(new Intent().putExtra("INTENT_KEY_TAB", "TAB_ALBUM")));
        assertEquals(2, CameraEntranceActivity.pageOf(new Intent().putExtra("INTENT_KEY_TAB", "TAB_FRIEND")));
        assertEquals(3, CameraEntranceActivity.pageOf(new Intent().putExtra("INTENT_KEY_TAB", "TAB_FAMILY")));
        assertEquals(5, CameraEntranceActivity.pageOf(new Intent().putExtra("INTENT_KEY_TAB", "TAB_SETTING")));
        // When both extras are present, CURRENTPAGE wins: the result is 3, although TAB_SETTING
        // alone gives 5.
        assertEquals(3, CameraEntranceActivity.pageOf(new Intent().putExtra("CURRENTPAGE", 3).putExtra("INTENT_KEY_TAB", "TAB_SETTING")));
    }

    @Test
    public void selectModeHidesTheBottomBarAndTheGuideClosesOnATap() {
        View bar = screen.findViewById(R.id.container_bottom);
        // Mode 1 hides the bottom bar and mode 0 shows it again.
        screen.switchMode(1);
        assertEquals(View.GONE, bar.getVisibility());
        screen.switchMode(0);
        assertEquals(View.VISIBLE, bar.getVisibility());

        screen.showFamilyGuide(true);
        View guide = screen.findViewById(R.id.family_guild);
        assertEquals(View.VISIBLE, guide.getVisibility());
        click(screen, R.id.family_guild);
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void theCameraOpensForResultOnTheCurrentPage() {
        click(screen, R.id.fl_camera);
        // Reading the started-for-result record proves that the camera was opened with
        // startActivityForResult.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The default of -9 makes a missing extra fail the comparison instead of matching a page.
        assertEquals(screen.getCurrentPage(), camera.getIntExtra("currentPage", -9));
    }

    @Test
    public void backAsksForARatingOnceAndDecliningLeaves() {
        screen.onBackPressed();
        // Pending main-thread work, including the dialog's fragment transaction, runs before the
        // lookup.
        ShadowLooper.idleMainLooper();
        RateDialog dialog = (RateDialog) screen.getSupportFragmentManager().findFragmentByTag("RateDialog");
        assertNotNull(dialog);
        assertFalse(screen.isFinishing());
        // Cancelling the rate dialog finishes the screen.
        dialog.getView().findViewById(R.id.buttonCancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void someoneWhoRatedLeavesAtOnce() {
        ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE")).putBoolean("KEY_IS_COMMENTED", true);
        // With KEY_IS_COMMENTED set to true, back finishes the screen at once and adds no
        // RateDialog.
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("RateDialog"));
        assertTrue(screen.isFinishing());
    }
}
