/*
 * Filters the family album's media in memory and shows the matches in a sticky-header grid. load()
 * fetches one page of up to 500 media on the family service's executor and keeps those that
 * GallerySearchResultFragment.matches accepts for the current filter. It then posts the list
 * through SysaLinManager to fill the adapter and show or hide the empty view. applyFilter and
 * applySuggestion replace the filter and load again. A tap hands the current items to
 * FamilyGalleryCache and opens the viewer activity.
 */
package com.garteto.camera.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garteto.camera.Family.FamilyGalleryCache;
import com.garteto.camera.Family.FamilyGalleryPageToken;
import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.component.FamilyMediaViewPagerActivity;
import com.garteto.camera.component.adapter.FamilyMediaGridAdapter;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.SearchSuggestion;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the user's family albums that match a search filter (the intent's
 * "BUNDLEKEY_GALLERYFILTER", later one applied or a suggestion picked), grouped by day as in the
 * family album; a tap opens the family viewer on them.
 */
public class FamilySearchResultFragment extends Fragment {

    /**
     * pageMedia is called once with this size and a null second argument and no further pages are
     * requested, so at most 500 media are searched.
     */
    private static final int PAGE_SIZE = 500;

    private FamilyAlbumService familyService;
    private GalleryFilter filter;
    private FamilyMediaGridAdapter adapter;
    private StickyGridHeadersGridView gridView;
    private View emptyView;

    public static FamilySearchResultFragment newInstance() {
        return new FamilySearchResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        if (getArguments() != null) {
            // The filter stays null when there are no arguments, and load then passes null to
            // matches.
            filter = (GalleryFilter) getArguments().getSerializable("BUNDLEKEY_GALLERYFILTER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_family_search_result, container, false);
        emptyView = root.findViewById(R.id.empty_view);
        gridView = (StickyGridHeadersGridView) root.findViewById(R.id.asset_grid);
        // The adapter starts empty; the load below fills it once the background work finishes.
        adapter = new FamilyMediaGridAdapter(getActivity(), new ArrayList<FamilyMediaItem>(),
                R.layout.layout_family_files_header, R.layout.layout_family_files_item);
        adapter.setThumbnailLoader(AlbumUtil.createTimelineLoader(getActivity(), getFragmentManager()));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer reads the groups from the shared cache, as from the family album.
                List<FamilyMediaItem> items = adapter.getItems();
                List<FamilyMedia> medias = new ArrayList<FamilyMedia>();
                for (FamilyMediaItem item : items) {
                    medias.add(item.getFamilyMedia());
                }
                // The shared cache is filled before the activity starts, so the viewer finds these
                // groups when it opens.
                FamilyGalleryCache.getInstance().setGroups(items);
                Intent intent = new Intent(view.getContext(), FamilyMediaViewPagerActivity.class);
                intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
                // The page token carries the item count and the media taken from the items, in the
                // same order.
                intent.putExtra("BUNDLEKEY_FAMILY_PAGETOKEN", new FamilyGalleryPageToken(items.size(), medias));
                intent.putExtra("BUNDLEKEY_ENTER_SOURCE", 2);
                startActivity(intent);
            }
        });
        load();
        return root;
    }

    /** Shows the family photos the filter matches (all of them without a filter). */
    void load() {
        // Copying the filter into a final local means the background run keeps the filter of this
        // call, even if applyFilter replaces the field meanwhile.
        final GalleryFilter query = filter;
        familyService.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PageMedia<FamilyMedia> page = familyService.pageMedia(PAGE_SIZE, null);
                final List<FamilyMediaItem> items = new ArrayList<FamilyMediaItem>();
                // A null page or null data gives an empty list, and the empty view is then shown.
                if (page != null && page.getData() != null) {
                    for (FamilyMedia media : page.getData()) {
                        if (GallerySearchResultFragment.matches(media, query)) {
                            FamilyMediaItem item = new FamilyMediaItem();
                            item.setFamilyMedia(media);
                            items.add(item);
                        }
                    }
                }
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The result arrives later; if the fragment has been detached by then, the
                        // items are dropped and no views are touched.
                        if (!isAdded()) {
                            return;
                        }
                        adapter.setItems(items);
                        // Set on every load, so the empty view also hides again after a later
                        // search finds matches.
                        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Needs onCreate and onCreateView to have run, because load uses the service and, once the
     * result arrives, the adapter and empty view.
     */
    public void applyFilter(GalleryFilter filter) {
        this.filter = filter;
        load();
    }

    public void applySuggestion(SearchSuggestion suggestion) {
        // SearchSuggestion is a GalleryFilter, so the suggestion is used directly as the new
        // filter.
        applyFilter(suggestion);
    }

    /** A tap on the filter title brings the results back to their top. */
    public void showFilters() {
        // Only scrolls to the first item; nothing is reloaded.
        gridView.setSelection(0);
    }
}
