/*
 * Smoothly scrolls the list it was given back to its first item when run.
 */
package com.garteto.camera.util;

import android.widget.AbsListView;

final class ScrollToTopRunnable implements Runnable {
    final AbsListView listView;

    ScrollToTopRunnable(AbsListView view) {
        this.listView = view;
    }

    @Override
    public void run() {
        listView.smoothScrollToPosition(0);
    }
}
