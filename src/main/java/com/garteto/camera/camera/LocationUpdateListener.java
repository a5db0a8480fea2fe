/*
 * Receives location fixes, changes in GPS availability, and the end of updates from
 * LocationTracker and its provider listeners.
 */
package com.garteto.camera.camera;

import android.location.Location;

/* Interface for the location callback */
public interface LocationUpdateListener {
    public void onLocation(Location location);
    public void onGpsAvailable(boolean available);
    public void onLocationStopped();
}
