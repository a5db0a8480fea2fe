/*
 * Registers and logs in a new phone user, then opens the application settings screen and drives it
 * through the user service. The Wi-Fi-only toggle must start from the user's stored setting and
 * write its flip back to it. The cache-size row must then start the photo-cache size screen.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ToggleButton;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application settings of the logged-in user: a toggle stores its setting for that user, and
 * the cache-size row opens the photo-cache size screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void aToggleStoresTheUsersSettingAndTheCacheRowOpensItsScreen() throws Exception {
        String phone = AccountScreens.newPhone();
        // registered is given the country code and number joined by "|", while loggedIn below gets
        // the bare number.
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");

        UserApplicationSettingActivity settings = open(UserApplicationSettingActivity.class, new Intent());
        ToggleButton wifiOnly = settings.findViewById(R.id.switch_upload_download_only_in_wifi);
        // The stored value is read first instead of assuming a default, so the test holds
        // whichever way the setting starts: false before the click means true after.
        boolean before = AccountScreens.users().isUploadOnlyInWifi();
        assertEquals(before, wifiOnly.isChecked());
        wifiOnly.performClick();
        assertEquals(!before, AccountScreens.users().isUploadOnlyInWifi());

        click(settings, R.id.application_setting_cachesize);
        // next returns the intent the settings screen started; only the target class is checked.
        assertEquals(UserPhotoCacheSizeActivity.class.getName(), next(settings).getComponent().getClassName());
    }
}
