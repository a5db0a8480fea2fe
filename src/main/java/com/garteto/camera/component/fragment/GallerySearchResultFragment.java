/*
 * Filters the storage service's full media list with matches on a background thread and shows the
 * hits as thumbnails in a grid. search raises a generation counter so that only the latest query's
 * answer reaches medias and the adapter; the adapter draws from medias, selected and chooseMode.
 * In choose mode a tap toggles the photo in selected and notifySelection reports the state.
 * Otherwise the whole result list goes into AlbumCache and the tapped position opens
 * MediaViewPagerActivity.
 */
package com.garteto.camera.component.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.SearchScreenCallback;
import com.garteto.camera.album.GalleryPageToken;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.MediaViewPagerActivity;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The user's photos that match a gallery filter, in a grid. The filter comes in the arguments
 * under "galleryfilter" and later through search(). In choose mode a tap selects, and the host
 * (a SearchScreenCallback) hears the selection count; otherwise a tap opens the viewer.
 */
public class GallerySearchResultFragment extends Fragment implements AdapterView.OnItemClickListener {

	CloudMediaService storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");

	private GridView gridView;
	private ImageCloudFetcher imageLoader;
	final List<Media> medias = new ArrayList<Media>();
	/**
	 * Holds the same Media objects as medias; it is cleared on every search and whenever choose
	 * mode is entered or left.
	 */
	final Set<Media> selected = new HashSet<Media>();
	boolean chooseMode = false;
	private GalleryFilter filter;
	/**
	 * Touched only on the UI thread: search increments it, and onPostExecute compares it with its
	 * captured copy.
	 */
	private int searchGeneration;
	private final ResultAdapter adapter = new ResultAdapter();

	public static GallerySearchResultFragment newInstance() {
		return new GallerySearchResultFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery_search_result, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageLoader = AlbumUtil.createTimelineLoader(getActivity(), getFragmentManager());
		gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		GalleryFilter f = null;
		if (getArguments() != null) {
			f = (GalleryFilter) getArguments().getSerializable("galleryfilter");
		}
		// Without a "galleryfilter" argument a newly constructed GalleryFilter is used, so a
		// search runs each time the view is created.
		search(f != null ? f : new GalleryFilter());
	}

	/** Loads the photos matching the filter; the selection is dropped. */
	public void search(GalleryFilter galleryFilter) {
		filter = galleryFilter;
		final GalleryFilter searchFilter = galleryFilter;
		// A later search raises the counter, so an older task that finishes afterwards sees a
		// different value and discards its result; if searches 1 and 2 overlap, only the result of
		// 2 is shown.
		final int generation = ++searchGeneration;
		// The selection is cleared at once, before the new results arrive, since its photos may
		// not be in the new list.
		selected.clear();
		new AsyncTask<Void, Void, List<Media>>() {
			@Override
			protected List<Media> doInBackground(Void... params) {
				List<Media> result = new ArrayList<Media>();
				try {
					List<Media> all = storageService.listTrashedMedia();
					if (all != null) {
						for (Media media : all) {
							if (matches(media, searchFilter)) {
								result.add(media);
							}
						}
					}
				} catch (Exception e) {
					Logger.getLogger("GallerySearchResultFragment").info("search: " + e);
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<Media> result) {
				if (generation != searchGeneration) {
					return;
				}
				medias.clear();
				medias.addAll(result);
				// medias is replaced even when the fragment is detached; the views and the host
				// are updated only while it is added.
				if (isAdded()) {
					adapter.notifyDataSetChanged();
					notifySelection();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Whether a photo falls under a filter. Time (1) compares the year in mainData and, with a
	 * sub-filter, the month; location (2) the country, province or city; device (3) the device
	 * or model name; keywords (4) any of the address parts, device, model or description. The
	 * extra filter keeps only uploaded photos and/or only images.
	 */
	public static boolean matches(Media media, GalleryFilter filter) {
		// A null filter matches every photo.
		if (filter == null) {
			return true;
		}
		int extra = filter.getExtra_filter();
		// The extra filter is a bit mask checked before the type. With the uploaded bit, only
		// photos with a remote id pass; with the images bit, videos are rejected; both bits can be
		// set at once.
		if ((extra & GalleryFilter.FILTER_UPLOADED) != 0 && TextUtils.isEmpty(media.getRemoteId())) {
			return false;
		}
		if ((extra & GalleryFilter.FILTER_IMAGES) != 0 && media.getType() == MediaType.VIDEO) {
			return false;
		}
		String main = filter.getMainData();
		GalleryFilter sub = filter.checkSubFiltersExists() ? filter.getSubFilters().get(0) : null;
		switch (filter.getType()) {
		case GalleryFilter.TYPE_TIME: {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(media.getCreateTime());
			// A null year matches any year; otherwise the year is compared as text with the
			// photo's year.
			if (main != null && !main.equals(String.valueOf(c.get(Calendar.YEAR)))) {
				return false;
			}
			// The sub-filter's mainData must be a month number from 1 to 12, as
			// GalleryFiltersFragment writes it. It is parsed and compared with the zero-based
			// Calendar.MONTH plus one, so "3" matches a photo taken in March.
			return sub == null || sub.getMainData() == null
					|| Integer.parseInt(sub.getMainData()) == c.get(Calendar.MONTH) + 1;
		}
		case GalleryFilter.TYPE_LOCATION:
			// mainData can name a country, a province or a city; the photo passes if mainData
			// equals any of them exactly.
			if (main != null && !main.equals(media.getCountry()) && !main.equals(media.getProvince())
					&& !main.equals(media.getCity())) {
				return false;
			}
			return sub == null || sub.getMainData() == null || sub.getMainData().equals(media.getCity())
					|| sub.getMainData().equals(media.getDistrict());
		case GalleryFilter.TYPE_DEVICE:
			// Device names are compared for exact equality, unlike keywords, which use a contains
			// test that ignores case.
			return main == null || main.equals(media.getDeviceName()) || main.equals(media.getModelName());
		case 4: // keywords typed into the search
			return TextUtils.isEmpty(filter.getKeywords()) || GallerySearchFragment.containsKeywords(media, filter.getKeywords());
		default:
			return true;
		}
	}

	public void enterChooseMode() {
		chooseMode = true;
		selected.clear();
		adapter.notifyDataSetChanged();
		notifySelection();
	}

	public void exitChooseMode() {
		chooseMode = false;
		selected.clear();
		adapter.notifyDataSetChanged();
	}

	/** Selects every photo, or none when all are selected already. */
	public void toggleSelectAll() {
		// An empty grid never counts as fully selected; the addAll branch then adds nothing, and
		// zero is reported.
		if (!medias.isEmpty() && selected.size() == medias.size()) {
			selected.clear();
		} else {
			selected.addAll(medias);
		}
		adapter.notifyDataSetChanged();
		notifySelection();
	}

	/** A tap on the title takes the grid back to its top. */
	public void onTitleClicked() {
		if (gridView != null) {
			gridView.setSelection(0);
		}
	}

	void notifySelection() {
		// Reports only in choose mode and only to a SearchScreenCallback host; all-selected is
		// false for an empty grid.
		if (chooseMode && getActivity() instanceof SearchScreenCallback) {
			((SearchScreenCallback) getActivity()).updateSelectionState(selected.size(),
					!medias.isEmpty() && selected.size() == medias.size());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Media media = medias.get(position);
		if (chooseMode) {
			// remove returns false when the photo was not selected, so these two calls together
			// toggle it.
			if (!selected.remove(media)) {
				selected.add(media);
			}
			adapter.notifyDataSetChanged();
			notifySelection();
			return;
		}
		// The items are built in grid order, so the position passed below points to the same photo
		// in the viewer's AlbumCache list.
		List<MediaItem> items = new ArrayList<MediaItem>();
		for (Media m : medias) {
			MediaItem item = new MediaItem();
			item.setMedia(m);
			items.add(item);
		}
		// The list travels through AlbumCache, not the intent; the extras carry the album id "-4",
		// the position, and a page token holding the total count.
		AlbumCache.getInstance().setAlbumItems(items);
		Intent intent = new Intent(view.getContext(), MediaViewPagerActivity.class);
		intent.putExtra("BUNDLEKEY_ALBUMID", "-4");
		intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
		intent.putExtra("BUNDLEKEY_PAGETOKEN", new GalleryPageToken(medias.size(), null));
		startActivity(intent);
	}

	class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return medias.size();
		}

		@Override
		public Object getItem(int position) {
			return medias.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only ImageView cells are reused; any other convertView is replaced by a new
			// ImageView.
			ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
			Media media = medias.get(position);
			if (!TextUtils.isEmpty(media.getResourceId())) {
				imageLoader.loadImage(AlbumUtil.buildThumbnailKey(media), iv);
			} else {
				iv.setImageDrawable(null);
			}
			// Selected photos are dimmed to half opacity only in choose mode; every other cell is
			// reset to full opacity because cells are recycled.
			iv.setAlpha(chooseMode && selected.contains(media) ? 0.5f : 1f);
			return iv;
		}
	}
}
