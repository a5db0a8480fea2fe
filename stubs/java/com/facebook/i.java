/*
 * Stand-in for the callback manager under this short name: i.a() makes one (the factory),
 * a(request, result, data) takes an activity result. See the CallbackManager stand-in.
 */
package com.facebook;

import android.content.Intent;

public class i implements h {
    public static h a() {
        return new i();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
