/*
 * Holds a process-wide map from chat id to PhoneNumber. FriendLoadTask fills it through putAll,
 * and loadPhoneNumbers starts that task with a key and a completion Runnable.
 */
package com.garteto.camera.im;

import com.garteto.camera.domain.PhoneNumber;

import java.util.HashMap;
import java.util.Map;

public class PhoneNumberCache {

    public static Map<String, PhoneNumber> phoneNumberCache = new HashMap<String, PhoneNumber>();

    public static void loadPhoneNumbers(String key, Runnable runnable) {
        new FriendLoadTask().execute(key, runnable);
    }
}
