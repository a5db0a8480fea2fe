/*
 * Opens the permission guide with the extra "camera" and checks its reason text. It then clicks
 * the guide's button and reads the intent that was started to confirm that it targets this app's
 * details page in the system settings.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The permission guide: the permission named in the extras goes into its texts, and its button
 * opens the system settings page of this app.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPermissionGuideTest {

    @Test
    public void theGuideNamesThePermissionAndOpensTheAppSettings() throws Exception {
        AccountScreens.ready();
        PermissionGuideActivity guide = open(PermissionGuideActivity.class,
                new Intent().putExtra("permission", "camera"));
        // The expected text is the reason template filled with the camera tab's label, so the
        // extra shows up as that string rather than as the raw key.
        assertEquals(guide.getString(R.string.permission_guide_reason, guide.getString(R.string.gallery_tab_camera)),
                ((TextView) guide.findViewById(R.id.tvGuideReason)).getText().toString());
        click(guide, R.id.btnSetPermission);
        // next waits until the guide has started another activity and returns that intent.
        Intent settings = next(guide);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI carries the package scheme followed by the app's id.
        assertEquals("package:com.telroto.cloudcamera.china", settings.getData().toString());
    }
}
