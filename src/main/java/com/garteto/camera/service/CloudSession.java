package com.garteto.camera.service;

import com.sysalin.core.service.ExtendedListener;
import com.sysalin.core.service.SnapshotListener;

/**
 * A single object serves both listener contracts, plus ensureReady (credentials) and signed URLs.
 */
public interface CloudSession extends ExtendedListener, SnapshotListener {

    void ensureReady();

    String getSignedUrl(String url);
}
