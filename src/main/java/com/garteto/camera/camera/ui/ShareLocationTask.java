/*
 * Sends the current user's name, icon and location to the together service to look up nearby
 * togethers, and passes the reply to NearbyTogetherCallback for filtering.
 */
package com.garteto.camera.camera.ui;

import android.location.Location;

import com.garteto.camera.camera.LocationTracker;
import com.garteto.camera.domain.User;

class ShareLocationTask implements Runnable {
    final CameraUiController controller;
    final LocationTracker locationTracker;

    ShareLocationTask(CameraUiController controller, LocationTracker locationTracker) {
        this.controller = controller;
        this.locationTracker = locationTracker;
    }

    @Override
    public void run() {
        // The user and the user info are dereferenced without checks, so a signed-in user is
        // required before this runs.
        User user = controller.userService.getCurrentUser();
        String myName = user.getUserInfo().getNickname();
        String myIcon = user.getUserInfo().getOper_icon();
        Location location = locationTracker.getLocation();
        // Without a location fix, no request is made and the adapter keeps its previous nearby
        // entries.
        if (null != location) {
            double myLat = location.getLatitude();
            double myLng = location.getLongitude();
            double myRange = location.getAltitude();
            // Longitude is passed before latitude, and the altitude goes in the slot after them.
            controller.togetherService.nearbyTogether(myName, myIcon, myLng, myLat, myRange, new NearbyTogetherCallback(this));
        }
    }
}
