/*
 * Binder that gives a bound client the MXmppManager instance it was built with.
 */
package com.garteto.camera.im;

import android.os.Binder;

public class LocalBinder extends Binder {

    final MXmppManager service;

    public LocalBinder(MXmppManager service) {
        this.service = service;
    }

    public MXmppManager getService() {
        return service;
    }
}
