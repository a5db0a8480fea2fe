/*
 * Feeds a sticky-header media grid from a list of MediaItem; each item's day index is its header
 * id, so items of one day share a header. Adding, prepending, replacing or removing items runs
 * rebuildIndex, which renumbers positions, maps media ids to positions and groups media by day. It
 * then runs rebuildLocations, which picks up to two location labels per day. A selection map of
 * media ids drives cell and header views in selection mode 1. getView records recently bound
 * positions, from which scroll callbacks derive a range and queue nearby thumbnails for
 * prefetching.
 */
package com.garteto.camera.component.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.lru.ImageFetchRequest;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.StringUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GalleryGridHeaderAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	/**
	 * setItems and init keep the caller's list itself, not a copy, so the add, prepend, insert and
	 * remove methods change that same list.
	 */
	private List<MediaItem> items;

	private int headerLayoutRes;
	private int cellLayoutRes;

	/**
	 * Day index to that day's media, in list order.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, List<Media>> mediaBySection = new HashMap<Integer, List<Media>>();

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String[]> locationsBySection = new HashMap<Integer, String[]>();
	/**
	 * Media id to list position, skipping items without media or with a blank id.
	 */
	private HashMap<String, Integer> positionById = new HashMap<String, Integer>();

	/**
	 * Day indexes sorted ascending, built lazily; anything that may change the set of days must
	 * reset it to null.
	 */
	private Integer sortedSectionIds[];

	private LayoutInflater inflater;
	private ImageCloudFetcher imageLoader;

	private Context context;

	/**
	 * The LinkedHashMap keeps insertion order; putting an already selected id does not move it.
	 */
	private Map<String, Media> selectedMedia = new LinkedHashMap<String, Media>();
	/**
	 * Only the value 1 turns on selection display in getView and getHeaderView.
	 */
	int selectionMode = 0;// SELECTION_MODE_OFF;

	/**
	 * The last 16 positions bound in getView, oldest first.
	 */
	private ArrayDeque<Integer> recentPositions = new ArrayDeque<Integer>(16);

	/**
	 * Stays 0 until setCellHeight runs, while init already sized cellLayoutParams from
	 * album_cell_height, so until then getView reapplies those params on every bind.
	 */
	private int cellHeight = 0;
	private AbsListView.LayoutParams cellLayoutParams = null;

	/**
	 * Range at the last prefetch, used to throttle prefetching during touch scrolls.
	 */
	private int lastFirstVisible = 0;
	private int lastLastVisible = 0;

	public GalleryGridHeaderAdapter(Context context, List<MediaItem> items,
			int headerLayoutRes, int cellLayoutRes) {
		// init does not build the day index, so section and header lookups depend on a later
		// setItems, addItems or prependItems.
		init(context, items, headerLayoutRes, cellLayoutRes);
	}

	/**
	 * getView skips loading when this is null, but prefetchThumbnails calls it directly, so set it
	 * before scroll callbacks arrive.
	 */
	public void setImageLoader(ImageCloudFetcher imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setItems(List<MediaItem> items) {

		if (items == null) {
			this.items = new ArrayList<MediaItem>();
		} else {
			this.items = items;
		}
		sortedSectionIds = null;

		rebuildIndex();
		notifyDataSetChanged();
	}

	public void addItems(List<MediaItem> items) {
		this.items.addAll(items);
		sortedSectionIds = null;
		rebuildIndex();
		notifyDataSetChanged();
	}

	/** Puts the items before the ones shown, as a newer page comes in. */
	public void prependItems(List<MediaItem> items) {
		this.items.addAll(0, items);
		sortedSectionIds = null;
		rebuildIndex();
		notifyDataSetChanged();
	}

	public boolean hasMediaItem(Media media) {
		// Media that is null or has a blank id is never indexed, so it never matches.
		return positionById.containsKey(media.getId());
	}

	/**
	 * Item k gets position k, its media id (if present and not blank) maps to k, and its media
	 * joins its day's list; items with day indexes 7, 7, 8 give {7: [m0, m1], 8: [m2]}. Every
	 * structural change must run it so positions, ids and sections match the list.
	 */
	void rebuildIndex() {
		// create index
		mediaBySection.clear();
		positionById.clear();

		int pos = 0;
		for (MediaItem v : items) {
			v.setPosition(pos);
			if (v.getMedia() != null
					&& !StringUtil.isBlank(v.getMedia().getId())) {
				positionById.put(v.getMedia().getId(), pos);
			}
			if (!mediaBySection.containsKey((Integer) v.getDayIndex())) {
				mediaBySection.put(v.getDayIndex(), new ArrayList<Media>());
			}
			mediaBySection.get(v.getDayIndex()).add(v.getMedia());
			pos++;
		}
		rebuildLocations();
	}

	/**
	 * Per day, counts two labels for each media with an address: city plus district, and country
	 * plus city; labels containing "null", as concatenated null parts yield, are dropped. A day
	 * spanning several countries ranks country plus city, otherwise city plus district, keeping
	 * the two most frequent: in one country, two photos in city X district d and one in Y e give
	 * Xd then Ye.
	 */
	void rebuildLocations() {
		for (Integer section : mediaBySection.keySet()) {
			String preCountry = "";
			List<Media> medias = mediaBySection.get(section);

			boolean hasMoreCountry = false;
			HashMap<String, Integer> locCityCountMap = new HashMap<String, Integer>();
			HashMap<String, Integer> locCountryCountMap = new HashMap<String, Integer>();

			for (Media media : medias) {

				if (media.getLocation() == null) {
					continue;
				}

				Location.AddressComponent addr = media.getLocation()
						.getAddressComponent();
				if (addr == null) {
					continue;
				}

				// once a second country shows up, the section stays multi-country
				hasMoreCountry = hasMoreCountry
						|| (!TextUtils.isEmpty(addr.getCountry())
						&& !TextUtils.isEmpty(preCountry)
						&& !preCountry.equals(addr.getCountry()));

				preCountry = addr.getCountry();
				String cc = addr.getCity();

				String keycc = cc + addr.getDistrict();
				String keycity = preCountry + cc;

				boolean validCc = !TextUtils.isEmpty(keycc)
						&& keycc.indexOf("null") == -1;
				boolean validCity = !TextUtils.isEmpty(keycity)
						&& keycity.indexOf("null") == -1;

				if (locCityCountMap.size() == 0 && validCc) {
					locCityCountMap.put(keycc, 0);
				}

				if (locCountryCountMap.size() == 0 && validCity) {
					locCountryCountMap.put(keycity, 0);
				}

				if (validCc) {
					Integer cnt = locCityCountMap.get(keycc);
					cnt = (cnt != null ? cnt.intValue() : 0) + 1;
					locCityCountMap.put(keycc, cnt);
				}

				if (validCity) {
					Integer cnt = locCountryCountMap.get(keycity);
					cnt = (cnt != null ? cnt.intValue() : 0) + 1;
					locCountryCountMap.put(keycity, cnt);
				}
			}

			// The sort is stable and compares only counts, so ties keep the undefined HashMap
			// iteration order.
			Map<String, Integer> sortedMapDesc = hasMoreCountry ? sortByCount(
					locCountryCountMap, false) : sortByCount(locCityCountMap,
					false);

			// An empty map gives an empty array, which joins to empty header text.
			int length = sortedMapDesc.size() < 2 ? sortedMapDesc.size() : 2;
			String[] locArray = sortedMapDesc.keySet().toArray(
					new String[sortedMapDesc.size()]);

			if (locArray.length > 0) {
				locArray = Arrays.copyOfRange(locArray, 0, length);
			}

			locationsBySection.put(section, locArray);
		}
	}

	/**
	 * Returns a LinkedHashMap iterating in count order, descending when asc is false.
	 */
	Map<String, Integer> sortByCount(Map<String, Integer> map, final boolean asc) {
		List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(
				map.entrySet());

		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareEntries((Map.Entry<String, Integer>) o1,
						(Map.Entry<String, Integer>) o2);
			}

			public int compareEntries(Map.Entry<String, Integer> o1,
					Map.Entry<String, Integer> o2) {
				return asc ? o1.getValue().compareTo(o2.getValue()) : o2
						.getValue().compareTo(o1.getValue());
			}
		});

		Map<String, Integer> result = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, Integer> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/**
	 * Replaces the media of the item with this id, found through positionById or else by scanning.
	 * Only if no item has the id does it append one, sort the list newest first and pass it to
	 * setItems, which rebuilds and notifies; it returns true only then, and an in-place
	 * replacement does not notify.
	 */
	public boolean insertMedia(int index, Media media) {
		getLogger().warn("insertItemAt:" + media.getId());
		boolean needReload = false;
		List<MediaItem> list = this.items;
		boolean isFound = false;

		if (!positionById.containsKey(media.getId())) {
			Iterator<MediaItem> iter = list.iterator();
			while (iter.hasNext()) {
				MediaItem v = iter.next();
				if (v.getMedia() != null
						&& v.getMedia().getId().equals(media.getId())) {
					isFound = true;
					v.setMedia(media);
					break;
				}
			}
		} else {
			int pos = positionById.get(media.getId());
			// The cached position is used only if it is in range and the item there still has this
			// id.
			if (this.items.size() > 0 && pos >= 0 && pos <= this.items.size() - 1
					&& this.items.get(pos).getMedia() != null
					&& this.items.get(pos).getMedia().getId()
							.equals(media.getId())) {
				this.items.get(pos).setMedia(media);
			}
			isFound = true;
		}
		if (!isFound) {
			MediaItem item = new MediaItem();
			item.setLabel("-4");
			item.setMedia(media);
			list.add(item);
			needReload = true;
			Collections.sort(list, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareByCreateTime((MediaItem) o1, (MediaItem) o2);
				}

				public int compareByCreateTime(MediaItem lhs, MediaItem rhs) {
					// Compares by sign instead of casting the long difference to int, which could
					// overflow; create times 200 and 100 give -1, so newer comes first.
					long diff = lhs.getMedia().getCreateTime()
							- rhs.getMedia().getCreateTime();
					return diff > 0 ? -1 : (diff < 0 ? 1 : 0);
				}
			});
			setItems(list);
		}
		return needReload;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the live list; changes made through it bypass rebuildIndex.
	 */
	public List<MediaItem> getItems()
	{
		return this.items;
	}

	/**
	 * Returns the removed media or null, trying the cached position before a scan; the index is
	 * rebuilt only after a removal, and the view is not notified here.
	 */
	public Media removeMedia(String id) {
		Media media = null;
		if (!positionById.containsKey(id)) {
			int index = 0;
			for (; index < items.size(); index++) {
				MediaItem v = items.get(index);
				if (v.getMedia().getId().equals(id)) {
					MediaItem ret = items.remove(index);
					media = (ret != null ? ret.getMedia() : null);
					break;
				}
			}
		} else {
			int pos = positionById.get(id);
			if (items.size() > 0 && pos >= 0 && pos <= items.size() - 1
					&& items.get(pos).getMedia() != null
					&& items.get(pos).getMedia().getId().equals(id)) {
				MediaItem ret = items.remove(pos);
				media = (ret != null ? ret.getMedia() : null);
			}
		}
		if (media != null) {
			sortedSectionIds = null;
			rebuildIndex();
		}
		return media;
	}

	@Override
	public long getHeaderId(int position) {
		MediaItem item = (MediaItem) getItem(position);
		return item.getDayIndex();
	}

	/**
	 * from counts headers from the largest day down: with days 3, 5 and 9, from 0 picks day 9 and
	 * from 2 picks day 3.
	 */
	public void setSectionSelected(int from, boolean select) {
		Integer[] ids = getSortedSectionIds();
		int section = ids[ids.length - from - 1];
		List<Media> medias = mediaBySection.get(section);
		for (int i = 0; i < medias.size(); i++) {
			Media m = medias.get(i);
			if (select) {
				selectedMedia.put(m.getId(), m);
			} else {
				selectedMedia.remove(m.getId());
			}
		}
	}

	/**
	 * Finds the item as insertMedia does but never adds one; the view is notified either way.
	 */
	public void updateMedia(Media media) {
		if (!positionById.containsKey(media.getId())) {
			for (int i = 0; i < items.size(); i++) {
				MediaItem v = items.get(i);
				if (v.getMedia().getId().equals(media.getId())) {
					v.setMedia(media);
					break;
				}
			}
		} else {
			int pos = positionById.get(media.getId());
			if (this.items.size() > 0 && pos >= 0 && pos <= this.items.size() - 1
					&& this.items.get(pos).getMedia() != null
					&& this.items.get(pos).getMedia().getId()
							.equals(media.getId())) {
				this.items.get(pos).setMedia(media);
			}
		}
		notifyDataSetChanged();
	}

	public void toggleItemSelection(int position) {
		Media media = items.get(position).getMedia();
		toggleSelection(media);
	}

	/**
	 * A re-added id moves to the end of the selection order.
	 */
	void toggleSelection(Media media) {

		String id = media.getId();

		if (selectedMedia.containsKey(id)) {
			selectedMedia.remove(id);
		} else {
			selectedMedia.put(id, media);
		}
	}

	public void clearSelection() {
		selectedMedia.clear();
		sortedSectionIds = null;
	}

	/**
	 * Every item must carry media here.
	 */
	public void selectAll() {
		selectedMedia.clear();

		for (int i = 0; i < items.size(); i++) {
			Media m = items.get(i).getMedia();
			selectedMedia.put(m.getId(), m);
		}
	}

	public List<String> getSelectedIds() {
		String[] selectedIds = selectedMedia.keySet().toArray(
				new String[selectedMedia.size()]);
		return Arrays.asList(selectedIds);
	}
	
	/**
	 * Returns the most recently added selected media; an empty selection makes get(-1) throw.
	 */
	public Media getLastSelected(){
		List<String> selectedIds = getSelectedIds();
		String lastId = selectedIds.get(selectedIds.size() -1);
		return selectedMedia.get(lastId);
	}

	public List<Media> getSelectedMedia() {
		List<Media> list = new ArrayList<Media>();
		// A copy, in selection order.
		list.addAll(selectedMedia.values());
		return list;
	}

	public int getSelectedCount() {
		return selectedMedia.size();
	}

	public boolean isItemSelected(int position) {
		return selectedMedia.containsKey(items.get(position).getMedia().getId());
	}

	public boolean isHeaderSelected(int position) {
		Integer[] ids = getSortedSectionIds();
		// Same reverse indexing as setSectionSelected.
		int section = ids[ids.length - position - 1];
		return isSectionFullySelected(section);
	}

	/**
	 * A day with no media counts as fully selected, since 0 equals 0.
	 */
	public boolean isSectionFullySelected(int section) {
		boolean result = false;
		List<Media> medias = mediaBySection.get(section);
		int count = 0;
		for (Media m : medias) {
			if (selectedMedia.containsKey(m.getId())) {
				count++;
			}
		}
		return count == medias.size();
	}

	/**
	 * Reset to null by setItems, addItems, prependItems, removeMedia and clearSelection.
	 */
	Integer[] getSortedSectionIds() {
		if (sortedSectionIds == null) {
			sortedSectionIds = new Integer[mediaBySection.size()];
			mediaBySection.keySet().toArray(sortedSectionIds);
			Arrays.sort(sortedSectionIds);
		}
		return sortedSectionIds;
	}

	public void setSelectionMode(int mode) {
		selectionMode = mode;
		// Always clear the set when turning off selection mode
		if (selectionMode == 0 /* SELECTION_MODE_OFF */) {
			selectedMedia.clear();
		}
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	/**
	 * Shows the date of the item at position, formatted from its create time in milliseconds with
	 * the resource pattern. In mode 1 the checkbox shows whether the whole day is selected and the
	 * locations are hidden; otherwise the reverse.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		GalleryGridHeaderHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(headerLayoutRes, parent, false);
			holder = new GalleryGridHeaderHolder();
			holder.headerText = (TextView) convertView
					.findViewById(R.id.textViewHeader);
			holder.headerCheckbox = (ImageView) convertView
					.findViewById(R.id.headerCheckbox);
			holder.locationText = (TextView) convertView
					.findViewById(R.id.textViewLocation);
			convertView.setTag(holder);
		} else {
			holder = (GalleryGridHeaderHolder) convertView.getTag();
		}

		MediaItem item = (MediaItem) getItem(position);
		String pattern = context.getResources().getString(
				R.string.gallery_header_createdon_format);
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		String text = dateFormat.format(item.getMedia().getCreateTime());
		holder.headerText.setText(text);

		if (getSelectionMode() == 1 /* SELECTION_MODE_ON */) {

			holder.headerCheckbox.setVisibility(View.VISIBLE);
			holder.locationText.setVisibility(View.GONE);

			boolean selected = isSectionFullySelected(item.getDayIndex());
			if (selected) {
				holder.headerCheckbox
						.setImageResource(R.drawable.header_choosed);
			} else {
				holder.headerCheckbox
						.setImageResource(R.drawable.header_notchoosed);
			}
		} else {
			holder.headerCheckbox.setVisibility(View.GONE);
			holder.locationText.setVisibility(View.VISIBLE);
		}

		String locText = TextUtils.join("\n",
				locationsBySection.get(item.getDayIndex()));
		holder.locationText.setText(locText);

		return convertView;
	}

	/**************************************************************************
	 * Cell View
	 ***************************************************************************/

	public void setCellHeight(int height) {
		// Rebuilds the params and refreshes only when the height changes.
		if (height != cellHeight) {
			this.cellHeight = height;
			this.cellLayoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
			notifyDataSetChanged();
		}
	}

	/**
	 * Reuses a recycled view through its CellViewHolder tag, reapplies layout params when the
	 * height differs and clears leftover animation before binding selection, backup icon, video
	 * duration and thumbnail.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(cellLayoutRes, parent, false);
			holder = new CellViewHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			holder.backupIcon = (ImageView) convertView.findViewById(R.id.backuped);
			holder.durationText = (TextView) convertView.findViewById(R.id.duration);
			holder.videoLayout = convertView.findViewById(R.id.videolayout);
			convertView.setTag(holder);
		} else {
			holder = (CellViewHolder) convertView.getTag();
		}
		if (convertView.getLayoutParams().height != cellHeight) {
			convertView.setLayoutParams(cellLayoutParams);
		}
		convertView.clearAnimation();

		MediaItem item = (MediaItem) getItem(position);
		Media media = item.getMedia();

		// getViewPosition reads this back to map the view to its item.
		holder.position = item.getPosition();

		// After binding positions 0 to 20 in order, the queue holds 5 to 20.
		if (this.recentPositions.size() >= 16) {
			this.recentPositions.poll();
		}

		this.recentPositions.offer(position);

		if (getSelectionMode() == 1 /* SELECTION_MODE_ON */) {
			if (isItemSelected(position)) {
				holder.thumbnail.setAlpha(0.7f);
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.checkbox.setImageResource(R.drawable.choosed);
			} else {
				// Reset explicitly because the view may be recycled from a selected cell.
				holder.thumbnail.setAlpha(1.0f);
				holder.checkbox.setVisibility(View.GONE);
			}
		} else {
			holder.thumbnail.setAlpha(1.0f);
			holder.checkbox.setVisibility(View.GONE);
		}

		if (item.isLocalOnly()) {
			holder.backupIcon.setVisibility(View.VISIBLE);
		} else {
			holder.backupIcon.setVisibility(View.GONE);
		}

		// 10 = image, 20 = video
		if (media.getType() == MediaType.PHOTO) {
			holder.videoLayout.setVisibility(View.GONE);
		} else if (media.getType() == MediaType.VIDEO) {
			long duration = media.getDuration();
			holder.durationText.setText(AlbumUtil.formatDuration(duration));
			holder.videoLayout.setVisibility(View.VISIBLE);
		}

		if (imageLoader != null) {
			imageLoader.loadImage(AlbumUtil.buildThumbnailKey(media),
					holder.thumbnail);
		}

		return convertView;
	}

	/**
	 * Returns -1 for views without a CellViewHolder tag, such as header views.
	 */
	public int getViewPosition(View view) {
		Object cellTag = view.getTag();
		if (cellTag == null || !(cellTag instanceof CellViewHolder)) {
			return -1;
		}
		CellViewHolder holder = (CellViewHolder) cellTag;
		if (holder != null) {
			return holder.position;
		} else {
			return -1;
		}
	}

	/**************************************************************************
	 * Init
	 ***************************************************************************/
	void init(Context context, List<MediaItem> list, int headerLayoutRes,
			int cellLayoutRes) {
		this.items = list;
		this.headerLayoutRes = headerLayoutRes;
		this.cellLayoutRes = cellLayoutRes;
		this.context = context;

		this.inflater = LayoutInflater.from(context);

		int height = (int) context.getResources().getDimension(
				R.dimen.album_cell_height);
		this.cellLayoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	/**************************************************************************
	 * Scrolling
	 ***************************************************************************/

	public void onScrollStateChanged(int scrollDirection, int scrollState) {
		// Idle always prefetches; touch scrolling prefetches only if either end moved more than 10
		// positions since the last prefetch, so from 100..120 a range of 105..125 does nothing
		// while 112..132 triggers. Other states never prefetch.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			prefetchThumbnails(scrollDirection);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			Integer[] recentList = getVisibleRange();
			int currentFirst = recentList[0];
			int currentLast = recentList[1];

			if (Math.abs(lastFirstVisible - currentFirst) > 10
					|| Math.abs(lastLastVisible - currentLast) > 10) {
				// prefetch images less frequently
				prefetchThumbnails(scrollDirection);
			}
		}
	}

	/**
	 * Hands the requests to the loader's replaceTasks and records the range used for throttling.
	 */
	void prefetchThumbnails(int scrollDirection) {
		List<ImageFetchRequest> requests = buildPrefetchList(scrollDirection);

		this.imageLoader.replaceTasks(requests);

		Integer[] currentRange = getVisibleRange();
		lastFirstVisible = currentRange[0];
		lastLastVisible = currentRange[1];
	}

	/**
	 * Approximates the visible range by the min and max of recent bind positions rather than the
	 * grid's own visible items; it gives 0 and 0 with no binds yet.
	 */
	Integer[] getVisibleRange() {
		Integer recentList[] = new Integer[recentPositions.size()];
		recentPositions.toArray(recentList);
		List<Integer> recentPositions = Arrays.asList(recentList);

		int start = 0, stop = 0;

		if (recentPositions.size() > 0) {
			int last = Collections.max(recentPositions);
			start = Collections.min(recentPositions);
			stop = last;
		}

		return new Integer[] { start, stop };
	}

	/**
	 * Videos get VIDEO_THUMBNAIL; photos and other types get THUMBNAIL.
	 */
	MediaVariant getThumbnailType(Media media) {

		MediaVariant variant = MediaVariant.THUMBNAIL;

		if (media.getType() == MediaType.PHOTO) {
			variant = MediaVariant.THUMBNAIL;
		} else if (media.getType() == MediaType.VIDEO) {
			variant = MediaVariant.VIDEO_THUMBNAIL;
		}
		return variant;
	}

	/**
	 * Requests thumbnails up to 50 positions on each side of the recent range, excluding it.
	 * Direction 1 or 0 lists positions after the range first, -1 those before it; either way one
	 * position from the other side follows every fourth request, then the rest of that side. Other
	 * directions or no recent binds give an empty list.
	 */
	List<ImageFetchRequest> buildPrefetchList(int scrollDirection) {
		List<ImageFetchRequest> requests = new ArrayList<ImageFetchRequest>();

		if (this.recentPositions.size() > 0) {
			Integer[] recentList = getVisibleRange();
			int first = recentList[0];
			int last = recentList[1];
			// The upper end is last plus 50 only when that is below getCount; otherwise it stays
			// at last.
			int leastPosition = (first - 50) < 0 ? 0
					: (first - 50);
			int lastPosition = ((last + 50) < getCount()) ? (last + 50)
					: last;

			int i = 0;
			Media m;
			if (scrollDirection == 1 || scrollDirection == 0) {

				int nextSmaller = leastPosition;
				int fetched = 0;

				// fetch images after the range, taking one image before the
				// range after every fourth
				for (i = last + 1; i <= lastPosition; i++) {
					m = items.get(i).getMedia();
					requests.add(new ImageFetchRequest(i, m.getResourceId(), m
							.getBucketId(), getThumbnailType(m), null));
					fetched++;
					// Example: with range 100..120, requests 121, 122, 123 and 124 are followed by
					// 50, then 125 to 128 by 51, and so on.
					if (fetched % 4 == 0 && nextSmaller < first) {
						m = items.get(nextSmaller).getMedia();
						requests.add(new ImageFetchRequest(nextSmaller, m.getResourceId(), m
								.getBucketId(), getThumbnailType(m), null));
						nextSmaller++;
					}

				}

				// then the remaining images before the range
				for (i = nextSmaller; i < first; i++) {
					m = items.get(i).getMedia();
					requests.add(new ImageFetchRequest(i, m.getResourceId(), m
							.getBucketId(), getThumbnailType(m), null));
				}

			} else if (scrollDirection == -1) {

				int nextLarger = last + 1;
				int fetched = 0;
				// fetch images before the range, taking one image after the
				// range after every fourth
				for (i = leastPosition; i < first; i++) {
					m = items.get(i).getMedia();
					requests.add(new ImageFetchRequest(i, m.getResourceId(), m
							.getBucketId(), getThumbnailType(m), null));
					fetched++;
					// Example: with range 100..120, requests 50 to 53 are followed by 121, then 54
					// to 57 by 122.
					if (fetched % 4 == 0 && nextLarger <= lastPosition) {
						m = items.get(nextLarger).getMedia();
						requests.add(new ImageFetchRequest(nextLarger, m.getResourceId(), m
								.getBucketId(), getThumbnailType(m), null));
						nextLarger++;
					}
				}

				// then the remaining images after the range
				for (i = nextLarger; i <= lastPosition; i++) {
					m = items.get(i).getMedia();
					requests.add(new ImageFetchRequest(i, m.getResourceId(), m
							.getBucketId(), getThumbnailType(m), null));
				}

			}
		}

		return requests;
	}

	private static Logger getLogger() {
		return Logger.getLogger("GalleryGridHeaderAdapter");
	}

}
