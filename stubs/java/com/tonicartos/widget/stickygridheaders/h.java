/*
 * Stand-in for StickyGridHeadersGridView.OnHeaderClickListener under this short name: the app
 * implements a(parent, header view, header id). It is the served stickygridheaders 1.0.1
 * listener, handing onHeaderClick on to a.
 */
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.widget.AdapterView;

public interface h extends StickyGridHeadersGridView.OnHeaderClickListener {
    void a(AdapterView<?> parent, View view, long id);

    @Override
    default void onHeaderClick(AdapterView<?> parent, View view, long id) {
        a(parent, view, id);
    }
}
