/*
 * Orders Media by creation time, oldest first. Both compare and compareByCreateTime return the
 * same sign-only result.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;

import java.util.Comparator;

class SyncMod$4 implements Comparator<Media> {
    final SyncMod syncMod;

    SyncMod$4(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public int compare(Media left, Media right) {
        return compareByCreateTime(left, right);
    }

    public int compareByCreateTime(Media left, Media right) {
        // Only the sign of the difference is kept. For example, times 5 and 3 give 1, 3 and 5 give
        // -1, and equal times give 0.
        return Long.signum(left.getCreateTime() - right.getCreateTime());
    }
}
