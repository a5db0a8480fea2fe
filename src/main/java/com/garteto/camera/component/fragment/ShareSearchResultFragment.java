/*
 * Queries the shared-album service with a filter and shows the first page in a sticky-header grid,
 * while telling the host activity about the selection. onCreate reads the filter and sort from the
 * arguments. load runs the query on the service's executor and posts the result back to the main
 * thread, where it replaces the adapter's items. applyFilter replaces the filter and reloads. The
 * choose-mode methods and selectAll change the adapter's selection and then report the count to
 * the host.
 */
package com.garteto.camera.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.SearchScreenCallback;
import com.garteto.camera.album.ShareMediaItem;
import com.garteto.camera.component.ShareMediaViewPagerActivity;
import com.garteto.camera.component.adapter.ShareGalleryAdapter;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.share.ShareGalleryPageToken;
import com.garteto.camera.share.ShareSelectionHolder;
import com.garteto.camera.util.ImageLoaderFactory;
import com.sysalin.core.SysaLinManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the user's shared albums that match a search filter ("galleryfilter", sorted by
 * "album_mode"), grouped by day; a tap opens the viewer, a long press starts choosing, which the
 * host (a SearchScreenCallback) hears of.
 */
public class ShareSearchResultFragment extends Fragment {

	/**
	 * Only one page of this size is ever requested, since load always passes a null cursor.
	 */
	private static final int PAGE_SIZE = 100;

	private ShareAlbumService albumService;
	private GalleryFilter filter;
	private int sortType;
	private ShareGalleryAdapter adapter;
	private StickyGridHeadersGridView gridView;
	private View emptyView;
	/**
	 * The last result. A tap passes its total and last time data to the viewer. It is null until
	 * the first load returns, or when there is no filter.
	 */
	private PageMedia<ShareMedia> page;

	public static ShareSearchResultFragment newInstance() {
		return new ShareSearchResultFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		albumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
		Bundle args = getArguments();
		if (args != null) {
			filter = (GalleryFilter) args.getSerializable("galleryfilter");
			// The sort defaults to 0. Without arguments the filter stays null, and load shows an
			// empty grid.
			sortType = args.getInt("album_mode", 0);
		}
	}

	/**
	 * Returns null when the activity is gone or does not implement the callback, so every caller
	 * checks it first.
	 */
	SearchScreenCallback host() {
		return getActivity() instanceof SearchScreenCallback ? (SearchScreenCallback) getActivity() : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_share_search_result, container, false);
		emptyView = root.findViewById(R.id.empty_view);
		gridView = (StickyGridHeadersGridView) root.findViewById(R.id.asset_grid);
		adapter = new ShareGalleryAdapter(getActivity(), new ArrayList<ShareMediaItem>(),
				R.layout.layout_share_files_header, R.layout.layout_family_files_item);
		adapter.setImageLoaders(ImageLoaderFactory.createImageLoader(getActivity(), getFragmentManager()),
				ImageLoaderFactory.createImageLoader(getActivity(), getFragmentManager()));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choose mode 1 means selecting, so a tap toggles the item instead of opening the
				// viewer.
				if (adapter.getChooseMode() == 1) {
					adapter.toggleSelection(position);
					adapter.notifyDataSetChanged();
					reportSelection();
					return;
				}
				// The whole item list goes to the viewer through the shared holder rather than the
				// intent, and position indexes into that list.
				ShareSelectionHolder.getInstance().setMediaItems(adapter.getItems());
				Intent intent = new Intent(getActivity(), ShareMediaViewPagerActivity.class);
				intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
				intent.putExtra("BUNDLEKEY_FAMILY_PAGETOKEN", new ShareGalleryPageToken(page.getTotal(), page.getLastTimeData()));
				intent.putExtra("BUNDLEKEY_ENTER_SOURCE", 2);
				startActivity(intent);
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside choose mode, and only with a host, a long press selects the item and
				// calls onSelectAll. Returning true consumes the press, so no tap follows it.
				if (adapter.getChooseMode() != 1 && host() != null) {
					adapter.toggleSelection(position);
					host().onSelectAll();
					reportSelection();
				}
				return true;
			}
		});
		load();
		return root;
	}

	/**
	 * The second value is true when every item is selected, which includes zero of zero.
	 */
	void reportSelection() {
		if (host() != null)
			host().updateSelectionState(adapter.getSelectedCount(), adapter.getSelectedCount() == adapter.getCount());
	}

	/** Shows the first page of what the filter matches. */
	void load() {
		// The filter is captured now, so a later applyFilter cannot change what this run queries.
		// A null filter skips the query.
		final GalleryFilter query = filter;
		albumService.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final PageMedia<ShareMedia> result = query == null ? null
						: albumService.queryFilteredMedias(PAGE_SIZE, null, query, sortType);
				SysaLinManager.getInstance().post(new Runnable() {
					@Override
					public void run() {
						// The result is dropped if the fragment has left its activity in the
						// meantime.
						if (!isAdded())
							return;
						page = result;
						List<ShareMediaItem> items = new ArrayList<ShareMediaItem>();
						if (result != null && result.getData() != null)
							for (ShareMedia media : result.getData()) {
								ShareMediaItem item = new ShareMediaItem();
								item.setAlbumRemoteId(media.getAlbumId());
								item.setMedia(media);
								items.add(item);
							}
						adapter.setItems(items);
						// The empty view shows when there was no filter, no result or no data.
						emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}

	/**
	 * exitChooseMode also tells the host that selection was cancelled, before the reload.
	 */
	public void applyFilter(GalleryFilter filter) {
		this.filter = filter;
		exitChooseMode();
		load();
	}

	public void enterChooseMode() {
		adapter.changeChooseMode(1);
		adapter.notifyDataSetChanged();
		reportSelection();
	}

	public void exitChooseMode() {
		adapter.changeChooseMode(0);
		adapter.notifyDataSetChanged();
		if (host() != null)
			host().onSelectCancelled();
	}

	/**
	 * Works as a toggle. When everything is already selected it clears the selection, so zero
	 * items take the deselect path.
	 */
	public void selectAll() {
		if (adapter.getSelectedCount() == adapter.getCount())
			adapter.deselectAll();
		else
			adapter.selectAll();
		adapter.notifyDataSetChanged();
		reportSelection();
	}

	public void scrollToTop() {
		gridView.setSelection(0);
	}
}
