package com.garteto.camera.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.testing.StandInServer;
import com.sysalin.core.SysaLinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The backup conditions as the receivers and upload queues apply them, against the stand-in
 * server: a photo added while the battery is low waits, and goes up once the battery reports
 * okay; a photo added without network waits, and goes up once Wi-Fi connects (the network
 * receiver starts a sync, which queues the waiting media again); with uploads Wi-Fi only, a photo
 * added on mobile data waits, and goes up once Wi-Fi connects.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupConditionsTest {
    Application app;
    UserDataService data;

    @Before
    public void start() throws Exception {
        StandInServer.ensureRunning();
        BackupTest.idleUntil(() -> SysaLinManager.getInstance().isReady(), 600);
        app = RuntimeEnvironment.getApplication();
        BackupTest.signIn();
        data = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
    }

    int status(String id) throws Exception {
        return data.getMediaByPrimaryKey(id).getStatus();
    }

    void battery(int level, String action) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        app.sendBroadcast(new Intent(action));
    }

    /** Wi-Fi or mobile data connected (that type), or no network at all (-1); the system's connectivity broadcast follows. */
    public static void network(int active) {
        activeNetwork(active);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The same network, the system's broadcast not yet sent. */
    public static void activeNetwork(int active) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, active);
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, active);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(active == ConnectivityManager.TYPE_WIFI ? wifi : active == ConnectivityManager.TYPE_MOBILE ? mobile : null);
    }

    static NetworkInfo info(int type, int active) {
        boolean on = type == active;
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void aPhotoWaitsOnLowBatteryAndGoesUpWhenItIsOkay() throws Exception {
        battery(5, Intent.ACTION_BATTERY_LOW);
        final String id = BackupTest.addPhoto("IMG_0101.jpg");
        BackupTest.idleUntil(() -> false, 15);
        assertNotEquals(SyncStatus.SYNCED, status(id));

        battery(80, Intent.ACTION_BATTERY_OKAY);
        BackupTest.idleUntil(() -> status(id) == SyncStatus.SYNCED, 600);
        assertEquals(SyncStatus.SYNCED, status(id));
    }

    @Test
    public void aPhotoWaitsWithoutNetworkAndGoesUpWhenWifiConnects() throws Exception {
        network(-1);
        final String id = BackupTest.addPhoto("IMG_0102.jpg");
        BackupTest.idleUntil(() -> false, 15);
        assertNotEquals(SyncStatus.SYNCED, status(id));

        network(ConnectivityManager.TYPE_WIFI);
        BackupTest.idleUntil(() -> status(id) == SyncStatus.SYNCED, 600);
        assertEquals(SyncStatus.SYNCED, status(id));
    }

    @Test
    public void withWifiOnlyAPhotoWaitsOnMobileDataAndGoesUpOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).setUploadOnlyInWifi(true);
        final String id = BackupTest.addPhoto("IMG_0103.jpg");
        BackupTest.idleUntil(() -> false, 60);
        assertNotEquals(SyncStatus.SYNCED, status(id));

        network(ConnectivityManager.TYPE_WIFI);
        BackupTest.idleUntil(() -> status(id) == SyncStatus.SYNCED, 600);
        assertEquals(SyncStatus.SYNCED, status(id));
    }
}
