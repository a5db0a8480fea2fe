/*
 * Filters the nearby together entries returned after a location share and installs the result in
 * the album adapter.
 */
package com.garteto.camera.camera.ui;

import com.garteto.camera.domain.NearbyTogether;
import com.garteto.camera.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

class NearbyTogetherCallback implements ServiceCallback<List<NearbyTogether>> {
    final ShareLocationTask parent;

    NearbyTogetherCallback(ShareLocationTask parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(List<NearbyTogether> together) {
    }

    @Override
    public void onSuccess(List<NearbyTogether> together) {
        // A null result leaves the adapter's entries as they are, but an empty list replaces them
        // with an empty list.
        if (null != together) {
            List<NearbyTogether> shown = new ArrayList<>();
            for (NearbyTogether nearbyTogether : together) {
                // Entries with which-album value 2 are kept only when their ask state is 1. For
                // example, (2, 0) is dropped, (2, 1) is kept, and (1, 0) is kept.
                if (nearbyTogether.getWhichAlbum() == 2 && nearbyTogether.getAskState() != 1) {
                    continue;
                }
                shown.add(nearbyTogether);
            }
            parent.controller.stickyAdapter.setNearbyTogethers(shown);
        }
    }
}
