/*
 * Builds search suggestions for the text typed so far from the storage service's media list, and
 * shows each one with a count and a thumbnail. search stores the text, runs buildSuggestions on
 * the thread pool, and in onPostExecute swaps the suggestions list only if the text has not
 * changed since. The static helpers containsKeywords, collect and count are also called by the
 * filter and result fragments, so matching and counting agree across the search screens.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.SearchScreenCallback;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SearchSuggestion;
import com.garteto.camera.listener.SearchListener;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The search sheet of the search screens: for the typed text it lists a keywords suggestion and,
 * on the user's own timeline ("BUNDLEKEY_GALLERYFILTER_USEDFOR" 0 or absent), the places and
 * devices of their photos whose names contain it, each with its photo count. A tap hands the
 * suggestion to the host, a SearchScreenCallback or a SearchListener.
 */
public class GallerySearchFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Looked up when the fragment is constructed; buildSuggestions reads it on a background
	 * thread.
	 */
	CloudMediaService storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");

	/**
	 * Shared by the adapter and onItemClick; it changes only in onPostExecute on the UI thread,
	 * followed by notifyDataSetChanged.
	 */
	final List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();
	private final SuggestionAdapter adapter = new SuggestionAdapter();
	private ImageCloudFetcher imageLoader;
	private int usedFor = GalleryFilter.USEDFOR_TIMELINE;
	private String keywords = "";

	public static GallerySearchFragment newInstance() {
		return new GallerySearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery_search, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null) {
			usedFor = getArguments().getInt("BUNDLEKEY_GALLERYFILTER_USEDFOR", GalleryFilter.USEDFOR_TIMELINE);
		}
		imageLoader = AlbumUtil.createTimelineLoader(getActivity(), getFragmentManager());
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The first query uses empty text, which on the timeline lists every place and every
		// device.
		search(keywords);
	}

	/** Lists the suggestions for the text typed so far. */
	public void search(final String text) {
		// A null text is treated as empty, so the later string calls on keywords and q never see
		// null.
		keywords = text == null ? "" : text;
		final String q = keywords;
		new AsyncTask<Void, Void, List<SearchSuggestion>>() {
			@Override
			protected List<SearchSuggestion> doInBackground(Void... params) {
				return buildSuggestions(q);
			}

			@Override
			protected void onPostExecute(List<SearchSuggestion> result) {
				// An answer for text typed over since is dropped.
				if (!q.equals(keywords)) {
					return;
				}
				suggestions.clear();
				suggestions.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** After a suggestion was applied the sheet starts again from empty text. */
	public void refresh() {
		search("");
	}

	List<SearchSuggestion> buildSuggestions(String q) {
		List<SearchSuggestion> result = new ArrayList<SearchSuggestion>();
		List<Media> all = new ArrayList<Media>();
		// Only the timeline loads photos. For any other usage the list stays empty, so only the
		// keywords row can appear, with a count of zero.
		if (usedFor == GalleryFilter.USEDFOR_TIMELINE) {
			try {
				List<Media> medias = storageService.listTrashedMedia();
				if (medias != null) {
					all.addAll(medias);
				}
			} catch (Exception e) {
				Logger.getLogger("GallerySearchFragment").info("suggestions: " + e);
			}
		}
		// Empty text builds no keywords row. Non-empty text builds a row that counts every photo
		// containing the text in any searched field, and that row comes first even when its count
		// is zero.
		if (!TextUtils.isEmpty(q)) {
			SearchSuggestion keywordsSuggestion = new SearchSuggestion();
			// Type 4 marks a keywords suggestion: the adapter shows its keywords, and
			// GallerySearchResultFragment.matches tests it with containsKeywords.
			keywordsSuggestion.setType(4);
			keywordsSuggestion.setKeywords(q);
			keywordsSuggestion.setDisplayTitle(q);
			for (Media media : all) {
				if (containsKeywords(media, q)) {
					count(keywordsSuggestion, media);
				}
			}
			result.add(keywordsSuggestion);
		}
		Map<String, SearchSuggestion> places = new LinkedHashMap<String, SearchSuggestion>();
		Map<String, SearchSuggestion> devices = new LinkedHashMap<String, SearchSuggestion>();
		// Lowered once so that collect can test contains without regard to case; names are still
		// grouped by their exact spelling, so two names that differ only in case give two rows.
		String lower = q.toLowerCase();
		for (Media media : all) {
			collect(places, GalleryFilter.TYPE_LOCATION, media.getCity(), lower, media);
			collect(devices, GalleryFilter.TYPE_DEVICE, media.getModelName(), lower, media);
		}
		result.addAll(places.values());
		result.addAll(devices.values());
		return result;
	}

	static boolean containsKeywords(Media media, String keywords) {
		// Both sides are lowered, so the text "ab" matches a field "xABy". Null fields are
		// skipped, and the first matching field ends the search.
		String k = keywords.toLowerCase();
		String[] fields = { media.getFormattedAddress(), media.getCountry(), media.getProvince(), media.getCity(),
				media.getDistrict(), media.getStreet(), media.getDeviceName(), media.getModelName(),
				media.getDescription() };
		for (String field : fields) {
			if (field != null && field.toLowerCase().contains(k)) {
				return true;
			}
		}
		return false;
	}

	static void collect(Map<String, SearchSuggestion> into, int type, String name, String lower, Media media) {
		// Empty names are never grouped, while an empty lower matches every non-empty name,
		// because every string contains the empty string.
		if (TextUtils.isEmpty(name) || !name.toLowerCase().contains(lower)) {
			return;
		}
		SearchSuggestion s = into.get(name);
		if (s == null) {
			s = new SearchSuggestion();
			s.setType(type);
			s.setMainData(name);
			s.setDisplayTitle(name);
			into.put(name, s);
		}
		// This also runs for the first photo, so a new entry starts at a count of 1 with that
		// photo as its thumbnail.
		count(s, media);
	}

	static void count(SearchSuggestion s, Media media) {
		s.setCount(s.getCount() + 1);
		if (s.getThumbnail() == null) {
			s.setThumbnail(media);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchSuggestion suggestion = suggestions.get(position);
		// A host that implements both interfaces is told only as a SearchScreenCallback, the
		// reverse of the order the filter sheet uses.
		if (getActivity() instanceof SearchScreenCallback) {
			((SearchScreenCallback) getActivity()).onSuggestionSelected(suggestion);
		} else if (getActivity() instanceof SearchListener) {
			((SearchListener) getActivity()).onSuggestionSelected(suggestion);
		}
	}

	class SuggestionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, so each call sets every field below, including
			// clearing the thumbnail.
			View v = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_choose_listitem, parent, false);
			SearchSuggestion s = suggestions.get(position);
			((TextView) v.findViewById(R.id.title)).setText(s.getType() == 4 ? s.getKeywords() : s.getDisplayTitle());
			((TextView) v.findViewById(R.id.count)).setText(Integer.toString(s.getCount()));
			ImageView iv = (ImageView) v.findViewById(R.id.thumbnail);
			Media thumbnail = s.getThumbnail();
			// A photo without a resource id gets no image, and the drawable is cleared so that a
			// recycled row does not keep an old thumbnail.
			if (thumbnail != null && !TextUtils.isEmpty(thumbnail.getResourceId())) {
				imageLoader.loadImage(AlbumUtil.buildThumbnailKey(thumbnail), iv);
			} else {
				iv.setImageDrawable(null);
			}
			return v;
		}
	}
}
