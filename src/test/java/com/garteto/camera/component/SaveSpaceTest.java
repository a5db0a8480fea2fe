package com.garteto.camera.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garteto.camera.sync.BackupConditionsTest;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Freeing space on the device for a signed-in user: the screen counts the photos kept in the
 * cloud; with no backed-up device copy to clear yet, the one-tap clean turns backup on and waits
 * for it, its button off meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveSpaceTest {

    @Test
    public void withNothingToClearYetBackupIsTurnedOnAndAwaited() throws Exception {
        MainScreens.loggedIn();
        AccountScreens.users().setAutoBackup(false);
        GalleryScreens.backedUpPhoto("kept.jpg", 32, 24);

        SaveSpaceActivity screen = AccountScreens.open(SaveSpaceActivity.class, new Intent());
        TextView counts = screen.findViewById(R.id.save_total_num);
        AccountScreens.waitFor(() -> counts.getText().toString().startsWith("1 photos"));

        // a device photo not backed up yet, and no network: the backup that the clean turns on waits
        DeviceScreens.cameraPhotos("IMG_3001.jpg");
        BackupConditionsTest.network(-1);
        View oneTap = screen.findViewById(R.id.one_key_save_space);
        oneTap.performClick();
        AccountScreens.waitFor(() -> !oneTap.isEnabled());
        assertTrue(AccountScreens.users().isAutoBackup());
        assertFalse(oneTap.isClickable());
        assertTrue(screen.findViewById(R.id.delete_status_layout).getVisibility() == View.VISIBLE);
        // backup off again: its waiting photo is dropped, so none of it runs on into the next test
        AccountScreens.users().setAutoBackup(false);
    }
}
