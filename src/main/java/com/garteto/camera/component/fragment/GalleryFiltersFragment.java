/*
 * Builds the filter rows of the search screens from a full media listing: one row per year-month,
 * then one per city and one per device model, each with its photo count. onViewCreated reads the
 * usage and the current filter from the arguments. An AsyncTask then runs loadMedias and
 * buildFilters off the UI thread and fills the filters list and the string adapter in the same
 * order, so a row position indexes straight into filters.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.SearchScreenCallback;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SearchSuggestion;
import com.garteto.camera.listener.SearchListener;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.FamilyAlbumService;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The filter sheet of the search screens: the months, places and devices of the photos in view
 * (a family album's when "BUNDLEKEY_GALLERYFILTER_USEDFOR" is 1, with the album id of the
 * "BUNDLEKEY_GALLERYFILTER" filter; else the user's own), each with its count. A tap hands the
 * filter to the host, a SearchListener or a SearchScreenCallback.
 */
public class GalleryFiltersFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Holds the GalleryFilter behind each row; onItemClick reads it by row position.
	 */
	final List<GalleryFilter> filters = new ArrayList<GalleryFilter>();
	private ArrayAdapter<String> adapter;
	private int usedFor = GalleryFilter.USEDFOR_TIMELINE;
	private GalleryFilter current;

	public static GalleryFiltersFragment newInstance() {
		return new GalleryFiltersFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery_filters, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null) {
			// Falls back to the timeline when the key is absent; the current filter may stay null,
			// and then no album id is copied on a tap.
			usedFor = getArguments().getInt("BUNDLEKEY_GALLERYFILTER_USEDFOR", GalleryFilter.USEDFOR_TIMELINE);
			current = (GalleryFilter) getArguments().getSerializable("BUNDLEKEY_GALLERYFILTER");
		}
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		new AsyncTask<Void, Void, List<GalleryFilter>>() {
			@Override
			protected List<GalleryFilter> doInBackground(Void... params) {
				return buildFilters(loadMedias());
			}

			@Override
			protected void onPostExecute(List<GalleryFilter> result) {
				// filters is replaced even when the fragment is detached, but the adapter is
				// refreshed only while it is added.
				filters.clear();
				filters.addAll(result);
				if (isAdded()) {
					adapter.clear();
					for (GalleryFilter f : result) {
						// The cast holds because buildFilters creates only SearchSuggestion
						// entries; each row reads as the title followed by the count in
						// parentheses, e.g. "title (12)".
						adapter.add(f.getDisplayTitle() + " (" + ((SearchSuggestion) f).getCount() + ")");
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	List<? extends Media> loadMedias() {
		try {
			// The family album is listed only when all three conditions hold. Any other case,
			// including a family filter without an album id, falls back to the storage service's
			// list.
			if (usedFor == GalleryFilter.USEDFOR_FAMILY && current != null && current.getAlbumId() != null) {
				FamilyAlbumService familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
				return familyService.listMedia(current.getAlbumId());
			}
			CloudMediaService storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
			return storageService.listTrashedMedia();
		} catch (Exception e) {
			Logger.getLogger("GalleryFiltersFragment").info("filters: " + e);
			// Any failure is logged and turned into null, which buildFilters maps to an empty
			// list, so the sheet shows no rows.
			return null;
		}
	}

	/** Months newest first as time filters (year in mainData, the month as its sub-filter), then places and devices. */
	static List<GalleryFilter> buildFilters(List<? extends Media> medias) {
		List<GalleryFilter> result = new ArrayList<GalleryFilter>();
		if (medias == null) {
			return result;
		}
		Map<String, SearchSuggestion> months = new LinkedHashMap<String, SearchSuggestion>();
		Map<String, SearchSuggestion> places = new LinkedHashMap<String, SearchSuggestion>();
		Map<String, SearchSuggestion> devices = new LinkedHashMap<String, SearchSuggestion>();
		// A single Calendar in the default time zone is reused for every photo, so month
		// boundaries follow the device's zone.
		Calendar c = Calendar.getInstance();
		for (Media media : medias) {
			c.setTimeInMillis(media.getCreateTime());
			String year = String.valueOf(c.get(Calendar.YEAR));
			String month = String.valueOf(c.get(Calendar.MONTH) + 1);
			// Calendar.MONTH is zero-based, hence the +1. The month is zero-padded, so a key
			// ending "-03" sorts as text before one ending "-11".
			String key = String.format("%s-%02d", year, c.get(Calendar.MONTH) + 1);
			SearchSuggestion time = months.get(key);
			if (time == null) {
				time = new SearchSuggestion();
				time.setType(GalleryFilter.TYPE_TIME);
				time.setMainData(year);
				time.setDisplayTitle(key);
				List<GalleryFilter> sub = new ArrayList<GalleryFilter>();
				sub.add(new GalleryFilter(GalleryFilter.TYPE_TIME, month));
				time.setSubFilters(sub);
				months.put(key, time);
			}
			// Each photo counts once toward its month, and through collect toward its city and
			// model when those are non-empty; the empty filter text matches every name.
			GallerySearchFragment.count(time, media);
			GallerySearchFragment.collect(places, GalleryFilter.TYPE_LOCATION, media.getCity(), "", media);
			GallerySearchFragment.collect(devices, GalleryFilter.TYPE_DEVICE, media.getModelName(), "", media);
		}
		List<String> keys = new ArrayList<String>(months.keySet());
		// Reverse string order puts the newest month first, which depends on the fixed year-MM
		// form of the keys.
		java.util.Collections.sort(keys, java.util.Collections.reverseOrder());
		for (String key : keys) {
			result.add(months.get(key));
		}
		result.addAll(places.values());
		result.addAll(devices.values());
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GalleryFilter filter = filters.get(position);
		if (current != null) {
			// This writes onto the stored filter object itself, so the album id stays on it for
			// later taps.
			filter.setAlbumId(current.getAlbumId());
		}
		// A host that implements both interfaces is told only as a SearchListener; a host that
		// implements neither gets nothing.
		if (getActivity() instanceof SearchListener) {
			((SearchListener) getActivity()).onFilterSelected(filter);
		} else if (getActivity() instanceof SearchScreenCallback) {
			((SearchScreenCallback) getActivity()).onFilterSelected(filter);
		}
	}
}
