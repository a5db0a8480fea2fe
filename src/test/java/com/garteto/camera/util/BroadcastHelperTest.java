/*
 * Checks the app's in-process broadcast helpers with receivers that record what they get. Each
 * test registers receivers, sends broadcasts, and then runs the Robolectric main looper so that
 * queued deliveries reach onReceive before the asserts. Each receiver turns a delivered intent
 * into a short string, so a whole delivery sequence can be compared as one list text.
 */
package com.garteto.camera.util;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's in-process broadcasts reach the receivers of their kind only, until unregistered.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastHelperTest {

    /**
     * Records the last dot-separated part of the action plus the family-only extra. For example,
     * an action ending in ".FAMILY_ALBUM_REFRESH" sent with true records
     * "FAMILY_ALBUM_REFRESH:true", and a missing extra reads as false.
     */
    static class Recorder extends BroadcastReceiver {
        final List<String> got = new ArrayList<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            got.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1) + ":"
                    + intent.getBooleanExtra("EXTRA_FAMILY_ONLY_REFRESH_FAMILYALBUM", false));
        }
    }

    @Test
    public void broadcastsReachTheirReceiversUntilUnregistered() {
        Recorder family = new Recorder();
        Recorder logout = new Recorder();
        BroadcastHelper.registerFamilyAlbumRefreshReceiver(family);
        BroadcastHelper.registerLogoutReceiver(logout);

        BroadcastHelper.sendFamilyAlbumRefresh(true);
        BroadcastHelper.sendLogout();
        // The asserts come only after the looper runs, because delivery may be queued. Each
        // receiver holds only its own action, and logout's "false" is just the extra's default.
        ShadowLooper.idleMainLooper();
        assertEquals("[FAMILY_ALBUM_REFRESH:true]", family.got.toString());
        assertEquals("[LOGOUT:false]", logout.got.toString());

        // After unregistering, the next refresh must not arrive, so the list keeps only its first
        // entry.
        BroadcastHelper.unregisterLocalReceiver(family);
        BroadcastHelper.sendFamilyAlbumRefresh(false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, family.got.size());
    }

    @Test
    public void albumRefreshesSayWhetherTheAlbumOrItsPhotosChanged() {
        // Both receivers share one list, so it records the order of deliveries across the share
        // and friend actions.
        final List<String> got = new ArrayList<>();
        BroadcastReceiver share = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add("share album=" + intent.getBooleanExtra("EXTRA_SHARE_ONLY_REFRESH_SHAREALBUM", false)
                        + " media=" + intent.getBooleanExtra("EXTRA_SHARE_ONLY_REFRESH_SHAREMEDIA", false));
            }
        };
        BroadcastReceiver friend = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add("friend album=" + intent.getBooleanExtra("EXTRA_FRIEND_ONLY_REFRESH_FRIENDALBUM", false)
                        + " media=" + intent.getBooleanExtra("EXTRA_FAMILY_ONLY_REFRESH_FRIENDMEDIA", false));
            }
        };
        ReceiverUtils.registerShareReceiver(share);
        LoadingUtils.registerRefreshReceiver(friend);

        ReceiverUtils.notifyShareChanged(true, false);
        ReceiverUtils.sendShareMediaChanged();
        LoadingUtils.sendRefresh(false, true);
        // There are three sends in order: share album changed, share media changed, then friend
        // media changed. Each receiver prints both of its flags, so the text shows which flag each
        // send set.
        ShadowLooper.idleMainLooper();
        assertEquals("[share album=true media=false, share album=false media=true, friend album=false media=true]",
                got.toString());
    }
}
