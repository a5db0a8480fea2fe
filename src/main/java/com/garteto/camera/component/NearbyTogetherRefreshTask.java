/*
 * Timer task that reloads the nearby together activity's data on each tick; run executes on the
 * timer's thread, not the UI thread.
 */
package com.garteto.camera.component;

import java.util.TimerTask;

class NearbyTogetherRefreshTask extends TimerTask {

    final TogetherNearbyTogetherActivity activity;

    NearbyTogetherRefreshTask(TogetherNearbyTogetherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadData();
    }
}
