/*
 * Base fragment for album pages. It holds an AlbumLoadListener and declares load hooks for start,
 * refresh, load more and scroll, which do nothing here and report nothing more to load, for
 * subclasses to override.
 */
package com.garteto.camera.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garteto.camera.album.AlbumLoadListener;

public class BaseAlbumFragment extends Fragment {

    protected AlbumLoadListener albumLoadListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setAlbumLoadListener(AlbumLoadListener listener) {
        this.albumLoadListener = listener;
    }

    protected void onLoadStart() {
    }

    protected void refresh() {
    }

    protected void onLoadMore() {
    }

    /**
     * Returns false, so a subclass that does not override it never offers a further page.
     */
    protected boolean canLoadMore() {
        return false;
    }

    protected void onScrolled(float percent) {
    }

}
