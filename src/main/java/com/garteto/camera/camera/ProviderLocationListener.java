/*
 * Listens to one location provider, keeping the latest fix in a reused Location object and a
 * hasFix flag; getLocation returns that fix only while the flag is set. Fixes at latitude and
 * longitude 0 are dropped. For the GPS provider, fixes and outages are reported to the owner's
 * callback through onGpsAvailable while the owner is enabled.
 */
package com.garteto.camera.camera;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

class ProviderLocationListener implements LocationListener {

    String provider;  // gps or network
    boolean hasFix;
    Location lastLocation;
	final LocationTracker owner;

    public ProviderLocationListener(LocationTracker locationTracker, String provider) {
    	this.owner = locationTracker;
        hasFix = false;
        this.provider = provider;
        lastLocation = new Location(this.provider);
    }

    @Override
    public void onLocationChanged(Location location) {
        // ignore {latitude:0, longitude:0}
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            return;
        }
        if (owner.callback != null && owner.enabled && LocationManager.GPS_PROVIDER.equals(provider)) {
            owner.callback.onGpsAvailable(true);
        }
        if (!hasFix) {
            Log.d("LocationManager", "Got first location.");
        }
        // The fix is copied into the held object, so getLocation returns the same instance each
        // time.
        lastLocation.set(location);
        if(owner.callback != null) {
        	owner.callback.onLocation(location);
        }
        hasFix = true;
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling the provider, going out of service or becoming temporarily unavailable clears
        // hasFix, so getLocation returns null until a new fix arrives.
        hasFix = false;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                hasFix = false;
                if (owner.callback != null && owner.enabled && LocationManager.GPS_PROVIDER.equals(provider)) {
                    owner.callback.onGpsAvailable(false);
                }
                break;
        }
    }

    public Location getLocation() {
        return hasFix ? lastLocation : null;
    }
}
