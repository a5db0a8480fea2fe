package com.garteto.camera.service;

import com.sysalin.core.service.ExtendedListener;
import com.sysalin.core.service.SnapshotListener;

/**
 * A single object serves both listener contracts, plus reset and alias lookup.
 */
public interface CloudSession extends ExtendedListener, SnapshotListener {

    void reset();

    String resolveAlias(String targetId);
}
