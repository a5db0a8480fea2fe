/*
 * Opens the camera settings screen for a user stored in the database and made current through the
 * preference store. It checks that the two toggles show the user service's values and that
 * clicking each writes the change back at once.
 */
package com.garteto.camera.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ToggleButton;

import com.garteto.camera.camera.ui.CameraSettingActivity;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.dao.UserDao;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.db.UserDbHelper;
import com.garteto.camera.service.impl.CameraUserDataBuilder;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera settings screen shows the signed-in user's camera-on-start and timer-voice choices
 * and keeps each change at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingScreenTest {

    @Test
    public void togglesShowAndKeepTheUsersCameraChoices() throws Exception {
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Application app = RuntimeEnvironment.getApplication();
        CameraUserDataBuilder builder = new CameraUserDataBuilder(app);
        builder.setUserType(0);
        builder.setUserName("+86|13900000001");
        // A user of type 0 gets a base-info record under the same id and is inserted; its id is
        // then saved as KEY_CURRENT_USER so the user service works on it.
        User user = builder.create();
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(user.getUserId());
        user.setUserInfo(info);
        new UserDao(new UserDbHelper(app)).insert(user);
        ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE"))
                .putString("KEY_CURRENT_USER", user.getUserId());
        UserService users = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        // Voice is set off before the screen opens, so its toggle should start unchecked; the
        // camera-on-start choice keeps its default, which the screen shows as checked.
        users.setTimingCameraOpenVoice(false);

        CameraSettingActivity screen = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        ToggleButton camera = (ToggleButton) screen.findViewById(R.id.tb_open_camera);
        ToggleButton voice = (ToggleButton) screen.findViewById(R.id.tb_open_voice);
        assertTrue(camera.isChecked());
        assertFalse(voice.isChecked());

        camera.performClick();
        // No looper runs after the clicks, so each toggle's handler must store the flipped value
        // during performClick.
        voice.performClick();
        assertFalse(users.isStartingOpenCamera());
        assertTrue(users.isTimingCameraOpenVoice());
    }
}
