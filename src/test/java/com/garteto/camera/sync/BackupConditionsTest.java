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
 * receiver starts a sync, which queues the waiting media again).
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

    /** Wi-Fi connected, or no network at all; the system's connectivity broadcast follows. */
    void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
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
        wifi(false);
        final String id = BackupTest.addPhoto("IMG_0102.jpg");
        BackupTest.idleUntil(() -> false, 15);
        assertNotEquals(SyncStatus.SYNCED, status(id));

        wifi(true);
        BackupTest.idleUntil(() -> status(id) == SyncStatus.SYNCED, 600);
        assertEquals(SyncStatus.SYNCED, status(id));
    }
}
