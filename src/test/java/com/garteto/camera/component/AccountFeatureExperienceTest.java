/*
 * Tests the guide's feature-experience step for a freshly registered, logged-in user marked as
 * new. Finish is tried first without a photo and starts nothing. A camera result is then delivered
 * directly to onActivityResult. After that, finish opens MAIN_SCREEN, stores "99" under
 * KEY_ALI_FORCED_STEP in the preference service, clears the new-user flag, and finishes the
 * screen.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feature-experience step of the guide: finishing is refused until a photo was shared, then the
 * step is recorded as done ("99"), the new user is no longer new, and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFeatureExperienceTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void theGuideFinishesOnlyAfterAPhotoWasShared() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");
        // The user is marked new first, so the final check shows that finishing clears the flag.
        AccountScreens.users().setNewUser(true);

        FunctionalExperienceActivity guide = open(FunctionalExperienceActivity.class, new Intent());
        // The back button is hidden on this step.
        assertEquals(View.GONE, guide.findViewById(R.id.backButton).getVisibility());
        click(guide, R.id.btn_finish);
        // Before a photo is shared, finish starts no activity.
        assertNull(shadowOf(guide).peekNextStartedActivity());

        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Calls onActivityResult directly with request code 0 and a 4x4 bitmap in "from_camera",
        // as if the camera had returned a photo.
        guide.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("from_camera", photo));
        // Once a photo arrives, the share button is disabled.
        assertFalse(guide.findViewById(R.id.iv_share).isEnabled());
        click(guide, R.id.btn_finish);
        assertEquals(AccountScreens.MAIN_SCREEN, next(guide).getComponent().getClassName());
        // The step is read back from the preference service registered as "PREFERENCE_SERVICE".
        assertEquals("99", ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE"))
                .getString("KEY_ALI_FORCED_STEP"));
        assertFalse(AccountScreens.users().isNewUser());
        assertTrue(guide.isFinishing());
    }
}
