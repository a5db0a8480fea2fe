/*
 * Receives a TaskSnapshot; UploadProvider's upload methods deliver their results through it.
 */
package com.sysalin.core.service;

import com.sysalin.core.download.TaskSnapshot;

public interface SnapshotCallback {

    void onSnapshotReady(TaskSnapshot snapshot);

}
