package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.garteto.camera.util.ReceiverUtils;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's account page: it shows the user's name and the account's safety degree as the
 * user info from the server gives them (low while no safety questions are set). A change of the
 * user's space reaches the page that is open, also after the page was left and opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void theAccountPageShowsTheServersNameAndSafetyDegree() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");

        CameraEntranceActivity main = open(CameraEntranceActivity.class, new Intent().putExtra("CURRENTPAGE", 5));
        TextView name = main.findViewById(R.id.accountText);
        AccountScreens.waitFor(() -> ("+1|" + phone).equals(name.getText().toString()));
        assertEquals(main.getString(R.string.user_low), ((TextView) main.findViewById(R.id.tv_speficdegree)).getText().toString());
    }

    @Test
    public void aSpaceChangeAfterTheAccountPageWasLeftAndReopenedReachesTheOpenPage() throws Exception {
        String account = MainScreens.loggedIn();
        CameraEntranceActivity main = open(CameraEntranceActivity.class, new Intent().putExtra("CURRENTPAGE", 5));
        AccountScreens.click(main, R.id.buttonAlbum);
        AccountScreens.waitFor(() -> main.getCurrentPage() == 1);
        AccountScreens.click(main, R.id.buttonAccount);
        ReceiverUtils.sendSystemRefresh();
        TextView name = main.findViewById(R.id.accountText);
        AccountScreens.waitFor(() -> account.equals(name.getText().toString()));
    }
}
