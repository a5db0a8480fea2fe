package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's sliding menu in its drawer: it asks the cloud for the devices the account is
 * signed in on and shows their count; its entries open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenMenuTest {

    @Test
    public void theMenuShowsTheSignedInDeviceCountAndOpensItsEntries() throws Exception {
        MainScreens.loggedIn();
        Intent intent = new Intent().setClassName("com.telroto.cloudcamera.china", CameraEntranceActivity.class.getName());
        CameraEntranceActivity screen = open(CameraEntranceActivity.class, intent);
        TextView devices = (TextView) screen.findViewById(R.id.loginAccount);
        // the layout shows the badge with its label until the count comes
        AccountScreens.waitFor(() -> "1".equals(devices.getText().toString()));
        assertEquals(View.VISIBLE, devices.getVisibility());

        // its settings entry opens the settings screen
        screen.findViewById(R.id.button_setting).performClick();
        assertEquals(UserApplicationSettingActivity.class.getName(),
                AccountScreens.next(screen).getComponent().getClassName());
    }
}
