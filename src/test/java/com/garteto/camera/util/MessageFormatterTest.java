package com.garteto.camera.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The text a system or verify message notification shows: the type's template filled with the
 * data's oper_name and album_name; data that is not JSON leaves the names empty; a type without a
 * text gives "".
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFormatterTest {

    @Test
    public void aMessageTypeGetsItsTextFilledFromItsData() {
        Context context = RuntimeEnvironment.getApplication();
        String data = "{\"oper_name\":\"Ann\",\"album_name\":\"Trip\"}";
        assertEquals(context.getString(R.string.msg_family_invited, "Ann", "Trip"),
                MessageFormatter.format(context, 100103, data));
        assertEquals(context.getString(R.string.msg_verify_join_request, "Ann", "Trip"),
                MessageFormatter.format(context, 100916, data));
        assertEquals(context.getString(R.string.msg_login_unusual), MessageFormatter.format(context, 100002, "{}"));
        assertEquals(context.getString(R.string.msg_share_new_member, "", ""),
                MessageFormatter.format(context, 100304, "not json"));
        assertEquals("", MessageFormatter.format(context, 100999, data));
    }
}
