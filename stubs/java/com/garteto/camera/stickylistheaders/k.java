/*
 * Stand-in for the StickyListHeaders library's header click listener under its short name.
 */
package com.garteto.camera.stickylistheaders;

import android.view.View;

public interface k {
    void onHeaderClick(StickyListHeadersListView list, View header, int itemPosition, long headerId,
            boolean currentlySticky);
}
