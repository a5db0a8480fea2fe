/*
 * Stand-in for the Facebook SDK's CallbackManager (not served): Factory.create(),
 * onActivityResult. The stand-in sign-in and share hand their results straight to the
 * registered callbacks, so no activity result belongs to it: false.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
