/*
 * Stand-in for the StickyListHeaders library's "sticky header offset changed" listener under its
 * short name.
 */
package com.garteto.camera.stickylistheaders;

import android.view.View;

public interface m {
    void onStickyHeaderOffsetChanged(StickyListHeadersListView list, View header, int offset);
}
