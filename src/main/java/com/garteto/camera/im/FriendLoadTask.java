/*
 * Fills the shared phone-number cache in the background and then runs a caller's Runnable on the
 * main thread. The task takes a key and a Runnable as its two execute arguments. It lists every
 * chat id from the friend-service store. It asks the store for phone numbers only when some id is
 * not cached yet, and reports true so onPostExecute can run the callback.
 */
package com.garteto.camera.im;

import android.os.AsyncTask;

import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;

import java.util.List;
import java.util.Map;

class FriendLoadTask extends AsyncTask {
    String key;
    Runnable callback;

    @Override
    protected Object doInBackground(Object... objects) {
        return loadFriendPhones(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        runCallback((Boolean) o);
    }

    protected Boolean loadFriendPhones(Object... objects) {
        key = (String) objects[0];
        callback = (Runnable) objects[1];

        ContactChatStore contactChatStore = (ContactChatStore) SysaLinManager.getInstance().getService(
                "FRIEND_SERVICE");

        List<String> list = contactChatStore.listChatIds();
        // When every id is already a key in the cache, the store lookup is skipped. Otherwise
        // numbers for the whole list are fetched and merged, replacing entries that have the same
        // id.
        if (PhoneNumberCache.phoneNumberCache.keySet().containsAll(list) == false) {
            Map<String, PhoneNumber> phoneMap = contactChatStore.mapPhoneNumbers(list);
            PhoneNumberCache.phoneNumberCache.putAll(phoneMap);
        }

        return true;
    }

    protected void runCallback(Boolean res) {
        super.onPostExecute(res);
        if (callback != null)
            callback.run();
    }
}
