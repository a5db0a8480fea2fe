package com.sysalin.core.service;

import com.sysalin.core.download.TaskSnapshot;

/**
 * Both uploads report through a SnapshotCallback: upload posts it to the main thread,
 * uploadWithInlineCallback calls it on the notifying thread. cancelUpload goes by tag.
 */
public interface UploadProvider {

    void upload(TaskSnapshot snapshot, SnapshotCallback callback);

    void uploadWithInlineCallback(TaskSnapshot snapshot, SnapshotCallback callback);

    boolean cancelUpload(String tag);

}
