/*
 * Gathers location from two provider listeners behind an enable switch. setEnabled registers them
 * with the system LocationManager, which is fetched once on first start, or removes them again.
 * getLocation prefers a fix a listener already holds, checking GPS before network. It then falls
 * back to the last known GPS location, and then to the last known network location. While disabled
 * it returns null.
 */
package com.garteto.camera.camera;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

public class LocationTracker {
	
    private Context context;
	private LocationManager locationManager;
	
	boolean enabled;
	
	LocationUpdateListener callback;
	
    /**
     * Order matters: startUpdates registers index 0 with GPS and index 1 with network, and
     * getLocation checks them in this order, so a GPS fix wins.
     */
    ProviderLocationListener[] providerListeners = {
    	        new ProviderLocationListener(this, LocationManager.GPS_PROVIDER),
    	        new ProviderLocationListener(this, LocationManager.NETWORK_PROVIDER),
    	    };

	
	public LocationTracker(Context context, LocationUpdateListener callback) {
		this.context = context;
		this.callback = callback;
	}

	public Location getLocation() {
	    // Disabled means null even when a listener still holds an old fix.
	    if (!enabled) {
	        return null;
	    }
	    Location l = null;
	    for (int i = 0; i < providerListeners.length; i++) {
	        // A listener returns null until it has a fix.
	        l = providerListeners[i].getLocation();
	        Log.d("LocationManager", "location is " + l);
	        if (l != null)
	            break;
	    }
	    if (l == null) {
	        Log.d("LocationManager", "No location received yet. getLastKnownLocation gps!");
	        try {
	            l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	        } catch (SecurityException ex) {
	            Log.d("LocationManager", "fail to get last known location, ignore", ex);
	        }
	        if (l == null) {
		        Log.d("LocationManager", "No gps location. getLastKnownLocation network!");
	        	try {
	        		l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	        	} catch (SecurityException ex) {
	        		Log.d("LocationManager", "fail to get last known location, ignore", ex);
	        	}
	        	if(l == null) {
	        		Log.d("LocationManager", "No network location. getLastKnownLocation network!");
	        	}
	        } 	        
	    }
	    return l;
	}

	public void setEnabled(boolean enable) {
	    // Repeating the current state does nothing, so listeners are not registered twice and
	    // onLocationStopped does not fire twice.
	    if (enabled != enable) {
	        enabled = enable;
	        if (enabled) {
	            startUpdates();
	        } else {
	            stopUpdates();
	        }
	    }
	}
	
	private void startUpdates() {
	    if (locationManager == null) {
	        locationManager = (LocationManager)
	                context.getSystemService(Context.LOCATION_SERVICE);
	    }
	    if (locationManager != null) {
	        try {
	            // Each provider is registered in its own try block, so a missing or forbidden
	            // network provider does not keep GPS from registering.
	            locationManager.requestLocationUpdates(
	                    LocationManager.NETWORK_PROVIDER,
	                    60000,  // 60 sec
	                    25,  // 25 m
	                    providerListeners[1]);
	        } catch (SecurityException ex) {
	            Log.d("LocationManager", "fail to request location update, ignore", ex);
	        } catch (IllegalArgumentException ex) {
	            Log.d("LocationManager", "provider does not exist " + ex.getMessage());
	        }
	        try {
	            locationManager.requestLocationUpdates(
	                    LocationManager.GPS_PROVIDER,
	                    60000,  // 60 sec
	                    25,  // 25 m
	                    providerListeners[0]);
	            // GPS availability is reset to false only after GPS registration succeeds;
	            // ProviderLocationListener reports true on the first GPS fix.
	            if (callback != null) {
	                callback.onGpsAvailable(false);  // clear
	            }
	        } catch (SecurityException ex) {
	            Log.d("LocationManager", "fail to request location update, ignore", ex);
	        } catch (IllegalArgumentException ex) {
	            Log.d("LocationManager", "provider does not exist " + ex.getMessage());
	        }
	        Log.d("LocationManager", "startReceivingLocationUpdates");
	    }
	}

	private void stopUpdates() {
	    if (locationManager != null) {
	        for (int i = 0; i < providerListeners.length; i++) {
	            try {
	                // Each removal is guarded on its own, so a failure for one listener still lets
	                // the other be removed.
	                locationManager.removeUpdates(providerListeners[i]);
	            } catch (Exception ex) {
	                Log.d("LocationManager", "fail to remove location listners, ignore", ex);
	            }
	        }
	        Log.d("LocationManager", "stopReceivingLocationUpdates");
	    }
	    // onLocationStopped fires even if no LocationManager was ever obtained.
	    if(callback != null) {
	    	callback.onLocationStopped();
	    }
	}
}
