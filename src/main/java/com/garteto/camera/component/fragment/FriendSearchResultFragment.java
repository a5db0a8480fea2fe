/*
 * Shows the friend-album photos that FriendAlbumService.searchMedias returns for a GalleryFilter,
 * in a grid whose section headers do not stick. onCreateView builds the adapter and grid, then
 * runs a first search if the arguments carry a GalleryFilter under "BUNDLEKEY_GALLERYFILTER"; each
 * later applyFilter call runs it again. A search runs on the service's executor, wraps each
 * FriendMedia in a MediaWrapper, and posts the list back through SysaLinManager, which replaces
 * the adapter's data and shows or hides the empty view.
 */
package com.garteto.camera.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.FriendSearchResultActivity;
import com.garteto.camera.component.adapter.FriendMediaAdapter;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.gallery.MediaWrapper;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.util.ImageLoaderFactory;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend album photos that match the search screen's filter (its argument
 * BUNDLEKEY_GALLERYFILTER at first, then each filter applied), in the album grid.
 */
public class FriendSearchResultFragment extends Fragment {

    /**
     * Looked up when the fragment object is constructed, so it exists before onCreateView; the
     * same service supplies both the query and the executor that runs it.
     */
    FriendAlbumService albumService = (FriendAlbumService) SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE");
    FriendMediaAdapter adapter;
    View emptyView;

    public static FriendSearchResultFragment newInstance() {
        return new FriendSearchResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_search_result, container, false);
        // The adapter starts empty, and applyFilter replaces its whole list through setData rather
        // than appending to it.
        adapter = new FriendMediaAdapter(getActivity(), new ArrayList<MediaWrapper>(),
                R.layout.layout_old_family_files_header, R.layout.layout_family_files_item);
        adapter.setImageLoaders(ImageLoaderFactory.createImageLoader(getActivity(), getFragmentManager()),
                ImageLoaderFactory.createImageLoader(getActivity(), getFragmentManager()));
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) view.findViewById(R.id.asset_grid);
        grid.setAreHeadersSticky(false);
        grid.setAdapter(adapter);
        emptyView = view.findViewById(R.id.empty_view);
        Bundle args = getArguments();
        // The instanceof test also rejects a missing key, so a fragment created by newInstance
        // without arguments shows no photos until applyFilter is called.
        if (args != null && args.getSerializable("BUNDLEKEY_GALLERYFILTER") instanceof GalleryFilter)
            applyFilter((GalleryFilter) args.getSerializable("BUNDLEKEY_GALLERYFILTER"));
        return view;
    }

    /**
     * Shows or hides the search screen's filters.
     */
    public void showFilters() {
        ((FriendSearchResultActivity) getActivity()).toggleFilters();
    }

    /**
     * Looks the photos up in the background and shows them.
     */
    public void applyFilter(final GalleryFilter filter) {
        albumService.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PageMedia<FriendMedia> page = albumService.searchMedias(filter);
                final List<MediaWrapper> found = new ArrayList<MediaWrapper>();
                if (page.getData() != null)
                    for (FriendMedia media : page.getData())
                        found.add(new MediaWrapper(media));
                // The adapter and the empty view are touched only inside this posted runnable, not
                // on the executor thread.
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The search can finish after the fragment was removed; in that case the
                        // result is dropped instead of touching its views.
                        if (!isAdded())
                            return;
                        adapter.setData(found);
                        emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }
}
