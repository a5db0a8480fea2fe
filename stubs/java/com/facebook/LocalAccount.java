/*
 * Part of the Facebook SDK stand-in (no such class in the SDK): the local account a stand-in
 * sign-in signs in. Its id and name come from the platform name; the token from both.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class LocalAccount {
    static final String PLATFORM = "facebook";

    public static synchronized AccessToken signIn(Collection<String> permissions) {
        String id = "local_" + PLATFORM + "_user";
        Set<String> granted = new HashSet<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            granted.addAll(current.getPermissions());
        }
        AccessToken token = new AccessToken("token_" + id, id, granted);
        AccessToken.setCurrent(token);
        Profile.setCurrent(new Profile(id, PLATFORM + " user"));
        return token;
    }

    public static synchronized void signOut() {
        AccessToken.setCurrent(null);
        Profile.setCurrent(null);
    }
}
