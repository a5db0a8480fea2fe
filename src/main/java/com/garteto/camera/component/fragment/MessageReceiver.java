/*
 * Forwards every broadcast it receives to its owner's onDone, ignoring the intent's contents.
 */
package com.garteto.camera.component.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageReceiver extends BroadcastReceiver {
    final MessageTabFragment owner;

    MessageReceiver(MessageTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onDone();
    }
}
