/*
 * Stand-in for ShareSDK's PlatformDb (not served): the stored authorisation of one platform
 * (user id, name, token), kept in the app's SharedPreferences; removeAccount clears it.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
    private final String platformName;
    private final SharedPreferences store;

    PlatformDb(Context context, String platformName) {
        this.platformName = platformName;
        this.store = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    void put(String userId, String userName, String token) {
        store.edit().putString("userId", userId).putString("userName", userName)
                .putString("token", token).apply();
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return store.getString("userId", null);
    }

    public String getUserName() {
        return store.getString("userName", null);
    }

    public String getUserGender() {
        return store.getString("gender", null);
    }

    public String getToken() {
        return store.getString("token", null);
    }

    public void removeAccount() {
        store.edit().clear().apply();
    }
}
