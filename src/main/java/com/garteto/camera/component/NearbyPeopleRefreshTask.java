/*
 * Timer task that reloads the nearby people activity's data on each tick; run executes on the
 * timer's thread, not the UI thread.
 */
package com.garteto.camera.component;

import java.util.TimerTask;

class NearbyPeopleRefreshTask extends TimerTask {

    final TogetherNearbyPeopleActivity activity;

    NearbyPeopleRefreshTask(TogetherNearbyPeopleActivity activity) {
		this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadData();
    }
}
