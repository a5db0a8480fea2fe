/*
 * Stand-in for the Facebook SDK's CallbackManager (not served): Factory.create(),
 * onActivityResult (also a(request, result, data)). The stand-in sign-in and share hand their
 * results straight to the registered callbacks, so no activity result belongs to it: false.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    default boolean a(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    class Factory {
        public static CallbackManager create() {
            return new i();
        }
    }
}
