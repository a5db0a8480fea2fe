/*
 * Turns an address text plus a key string into a Location.
 */
package com.garteto.camera.service;

import com.garteto.camera.domain.Location;

public interface LocationResolver {
    Location resolveLocation(String address, String key);
}
