/*
 * Stand-in for the StickyListHeaders library's "sticky header changed" listener under its short name.
 */
package com.garteto.camera.stickylistheaders;

import android.view.View;

public interface l {
    void onStickyHeaderChanged(StickyListHeadersListView list, View header, int itemPosition, long headerId);
}
