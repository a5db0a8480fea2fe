package com.garteto.camera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.Config;
import com.garteto.camera.service.impl.AnalyticsService;
import com.sysalin.core.SysaLinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * CameraApp registers every service under the name its callers ask for, and each one is there
 * once the app reports ready.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {

    static final String[] NAMES = {"PREFERENCE_SERVICE", "CONFIG_SERVICE", "ANALYTICS_SERVICE", "CAMERA_CLOUD_SERVICE",
            "CAMERA_USER_SERVICE", "FRIEND_SERVICE", "FAMILY_SERVICE", "SHARE_ALBUM_SERVICE", "TOGETHER_SERVICE", "GEO_SERVICE"};

    static void awaitReady() throws InterruptedException {
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void everyServiceIsRegisteredUnderItsNameOnceReady() throws Exception {
        awaitReady();
        assertTrue(SysaLinManager.getInstance().isReady());
        for (String name : NAMES)
            assertNotNull(name, SysaLinManager.getInstance().getService(name));
        assertTrue(SysaLinManager.getInstance().getService("ANALYTICS_SERVICE") instanceof AnalyticsService);
    }

    @Test
    public void configOutsideDebugTextsInvitesFromThePhone() throws Exception {
        awaitReady();
        Config config = ((ConfigService) SysaLinManager.getInstance().getService("CONFIG_SERVICE")).getConfig();
        assertTrue(config.isLocalSendMSGInviteFamily());
        assertTrue(config.isLocalSendMSGInviteFriend());
        assertFalse(config.isForcedGuideForSocialMode());
    }
}
