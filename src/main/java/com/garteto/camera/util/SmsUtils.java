package com.garteto.camera.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;

import com.garteto.camera.constants.ActionConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Invitation texts: either handed to the messaging app, or sent straight through SmsManager with
 * each result passed on as ActionConstants.SMS_SENT_ACTION ("BUNDLEKEY_SEND_SMS_RESULT_CODE"
 * holds the radio's result code, Activity.RESULT_OK when sent).
 */
public class SmsUtils {
    static final String ACTION_RADIO_RESULT = "com.garteto.camera.action.SMS_RADIO_RESULT";
    private static BroadcastReceiver resultForwarder;

    /** Told whether the texts went out to the radio (the results follow as broadcasts). */
    public interface SmsCallback {
        void onSent();

        void onFailed();
    }

    /** Opens the messaging app with the text for the given number ("" lets the user choose). */
    public static void sendSms(Context context, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sends the text to every number. onFailed when it can't be sent at all (e.g. no permission to
     * send texts), else onSent.
     */
    public static void sendSms(Context context, List<String> numbers, String body, SmsCallback callback) {
        Context app = context.getApplicationContext();
        try {
            SmsManager smsManager = SmsManager.getDefault();
            forwardResults(app);
            PendingIntent sent = PendingIntent.getBroadcast(app, 0,
                    new Intent(ACTION_RADIO_RESULT).setPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            ArrayList<String> parts = smsManager.divideMessage(body);
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            for (int i = 0; i < parts.size(); i++) {
                sentIntents.add(sent);
            }
            for (String number : numbers) {
                smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
            }
        } catch (RuntimeException e) {
            AppLog.logWarn("SmsUtils", "sendSms", e);
            callback.onFailed();
            return;
        }
        callback.onSent();
    }

    private static synchronized void forwardResults(Context app) {
        if (resultForwarder != null) {
            return;
        }
        resultForwarder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent result = new Intent(ActionConstants.SMS_SENT_ACTION);
                result.putExtra("BUNDLEKEY_SEND_SMS_RESULT_CODE", getResultCode());
                BroadcastHelper.send(result);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_RADIO_RESULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(resultForwarder, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(resultForwarder, filter);
        }
    }
}
