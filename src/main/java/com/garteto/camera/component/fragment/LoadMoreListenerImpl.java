/*
 * Forwards every endless-scroll load request to the fragment's loadMore, ignoring the page number
 * and item count; the fragment's own loading and total-count checks decide whether a page is
 * fetched.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.album.EndlessScrollListener;

class LoadMoreListenerImpl extends EndlessScrollListener {
    final GalleryGridHeaderChooseFragment fragment;

    LoadMoreListenerImpl(GalleryGridHeaderChooseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateUpdated(int currentVelocity, int deceleration) {
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        fragment.loadMore();
    }
}
