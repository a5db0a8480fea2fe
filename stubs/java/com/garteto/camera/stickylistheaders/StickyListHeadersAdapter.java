/*
 * Stand-in for the StickyListHeaders library's adapter contract (not served), under the package
 * the app names it in: each row belongs to a header (by id) that the list shows above the rows.
 */
package com.garteto.camera.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
