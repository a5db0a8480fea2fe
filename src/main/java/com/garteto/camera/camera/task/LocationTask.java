/*
 * Resolves a latitude/longitude pair into a Location on a background thread through the
 * "GEO_SERVICE" service from SysaLinManager, then hands the resulting GeoLocation to a
 * CameraActivity on the UI thread. The activity is held through a weak reference, so the task does
 * not keep it alive. The pending and delivered flags let callers check whether the task has
 * finished and whether a result actually reached the activity.
 */
package com.garteto.camera.camera.task;

import android.os.AsyncTask;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.camera.GeoLocation;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.domain.Location;
import com.garteto.camera.service.LocationResolver;

import java.lang.ref.WeakReference;

public class LocationTask extends AsyncTask<Void, Void, GeoLocation> {

  private WeakReference<CameraActivity> activityRef;

  private boolean pending = true;
  private boolean delivered = false;

  private double latitude = 0.0;
  private double longitude = 0.0;

  public LocationTask(CameraActivity activity, double latitude, double longitude) {
    this.activityRef = new WeakReference<CameraActivity>(activity);
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override protected GeoLocation doInBackground(Void... params) {
    return fetchLocation(params);
  }

  protected GeoLocation fetchLocation(Void... params) {

    LocationResolver resolver =
        (LocationResolver)SysaLinManager.getInstance().getService("GEO_SERVICE");
    Location location = resolver.resolveLocation(Double.toString(latitude), Double.toString(longitude));
    GeoLocation result = null;

    // If the resolver returns null, the task yields null and nothing is delivered to the activity.
    if (location != null) {
      result = new GeoLocation(latitude, longitude, location);
    }

    return result;
  }

  @Override protected void onPostExecute(GeoLocation geoLocation) {
    deliverLocation(geoLocation);
  }

  protected void deliverLocation(GeoLocation geoLocation) {
    // Delivery is skipped if the task was cancelled, the result is null or the activity has been
    // collected. pending is still cleared below, so a finished task never reports itself as
    // pending.
    if (!isCancelled()) {

      CameraActivity activity = activityRef.get();
      if (geoLocation != null && activity != null) {
        this.delivered = true;
        activity.setSaveCallback(geoLocation);
      }
    }
    this.pending = false;
    super.onPostExecute(geoLocation);
  }

  public double getLongitude() {
    return longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public boolean isPending() {
    return pending;
  }

  public boolean isDelivered() {
    return delivered;
  }
}
