/*
 * Registers a receiver for the app's SMS-sent broadcast, then checks two separate paths into one
 * event list. First, sendSms reports failure at once on the Robolectric device. Second, a
 * radio-result broadcast is passed on with its result code.
 */
package com.garteto.camera.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Invitation texts: a device that can't send texts answers onFailed, and the radio's result for
 * a sent text comes back to the screen as the app's SMS_SENT broadcast with the result code.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsUtilsTest {

    @Test
    public void aDeviceWithoutTextsFailsAndRadioResultsArePassedOn() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        ReceiverUtils.registerSmsSentReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 0 is the default when the extra is missing, so a lost code would show as "result
                // 0".
                events.add("result " + intent.getIntExtra("BUNDLEKEY_SEND_SMS_RESULT_CODE", 0));
            }
        });

        // onFailed runs before sendSms returns, so "failed" is already listed without a looper
        // step; onSent is not reached here.
        SmsUtils.sendSms(app, Arrays.asList("10086", "10010"), "join my album", new SmsUtils.SmsCallback() {
            @Override
            public void onSent() {
                events.add("sent");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        });
        assertEquals("[failed]", events.toString());

        // An ordered broadcast to ACTION_RADIO_RESULT, limited to the app's package, with
        // RESULT_OK as its initial result code, imitates the radio's report. The helper must copy
        // that code into BUNDLEKEY_SEND_SMS_RESULT_CODE of the SMS-sent broadcast.
        app.sendOrderedBroadcast(new Intent(SmsUtils.ACTION_RADIO_RESULT).setPackage(app.getPackageName()), null,
                null, null, Activity.RESULT_OK, null, null);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed, result " + Activity.RESULT_OK + "]", events.toString());
    }
}
