/*
 * Immutable holder that pairs a latitude and longitude with a domain Location, storing the three
 * values given to its constructor and returning them unchanged through its getters.
 */
package com.garteto.camera.camera;

import com.garteto.camera.domain.Location;

/**
 * Coordinates together with the place the geo service resolved them to.
 */
public class GeoLocation {
	private final double latitude;
	private final double longitude;
	private final Location location;

	public GeoLocation(double latitude, double longitude, Location location) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.location = location;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Location getLocation() {
		return location;
	}
}
