package com.sysalin.core.service;

import com.sysalin.core.download.TaskSnapshot;

/**
 * Save and restore report through a SnapshotCallback; hasSnapshot checks by tag.
 */
public interface SnapshotListener {

    void saveSnapshot(TaskSnapshot snapshot, SnapshotCallback callback);

    void restoreSnapshot(TaskSnapshot snapshot, SnapshotCallback callback);

    boolean hasSnapshot(String tag);

}
