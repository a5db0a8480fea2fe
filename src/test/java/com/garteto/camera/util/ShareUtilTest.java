/*
 * Drives ShareUtil against a Robolectric activity and reads back, in order, each intent the
 * activity started. It covers a local path turned into a file URI, an SMS intent, an MMS chooser
 * and an e-mail chooser.
 */
package com.garteto.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garteto.camera.domain.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sending photos: a photo kept only on the phone goes by its file, a text opens the SMS screen,
 * photos by MMS go through a chooser where no stock messaging app is installed, e-mail offers
 * mail apps only.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void photosAndTextsLeaveThroughTheRightApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Media local = new Media();
        local.setUri("/sdcard/DCIM/a.jpg");
        ArrayList<Uri> uris = ShareUtil.prepareMediaUris(Collections.singletonList(local));
        assertEquals("[file:///sdcard/DCIM/a.jpg]", uris.toString());

        ShareUtil.sendSms(activity, "10086", "hello");
        // getNextStartedActivity hands back started intents one at a time, oldest first, so each
        // check reads the intent from the call just before it.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        ShareUtil.shareViaMms(activity, "10086", "look", uris, "photos");
        Intent mms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mms.getAction());
        // The chooser wraps the real send intent, which is read back from EXTRA_INTENT to check
        // that the number went in as the "address" extra.
        Intent send = mms.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("10086", send.getStringExtra("address"));

        ShareUtil.shareViaEmail(activity, new String[]{"a@b.example"}, "look", new ArrayList<Uri>(), "photos");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        Intent email = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        // An empty URI list must leave EXTRA_STREAM out entirely rather than add an empty stream.
        assertFalse(email.hasExtra(Intent.EXTRA_STREAM));
    }
}
