/*
 * Adapts a list of MediaItem objects to a sticky-header grid. regroupByDate writes each item's
 * index back into the item and buckets indexes by day. getView and getHeaderView then bind cells
 * and headers from those buckets and from the shared selection set. Section positions are resolved
 * through a lazily sorted key cache that setItems and addItems drop. Replacing items or switching
 * to mode 0 empties the selection. Thumbnails load only after setImageLoader, and setCellHeight
 * resizes cells.
 */
package com.garteto.camera.component.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.util.AlbumUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid adapter that groups media items under sticky date headers. Each item's day index is its
 * header id, and the selection is kept as a set of positions in items.
 */
public class CloudAlbumGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	/**
	 * Optional; while it is null, getView binds cells without requesting a thumbnail.
	 */
	private ImageCloudFetcher imageLoader;

	/**
	 * Indexes into this list are what selectedIndexes, groupIndexes and each holder's position
	 * refer to, so a reorder made outside this class leaves all three pointing at the wrong items.
	 */
	private List<MediaItem> items;
	private LayoutInflater inflater;
	private int layoutResId;
	private int itemLayoutResId;
	private Context context;

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, List<Integer>> groupIndexes = new HashMap<Integer, List<Integer>>();
	/**
	 * Holds indexes into items. Replacing the list clears this set; extending it leaves the set as it is.
	 */
	private Set<Integer> selectedIndexes = new HashSet<Integer>();
	/**
	 * Ascending cache of the groupIndexes keys; null means getSortedHeaderKeys rebuilds it on next
	 * use.
	 */
	private Integer[] sortedHeaderKeys;

	/**
	 * 0 clears and hides selection marks; 1 shows checkmarks on cells and headers; other values
	 * hide the marks but keep the selection.
	 */
	int selectionMode = 0; // normal by default

	public CloudAlbumGridAdapter(Context context, List<MediaItem> list, int layoutResId, int itemLayoutResId) {
		init(context, list, layoutResId, itemLayoutResId);
	}

	public void setImageLoader(ImageCloudFetcher imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
	 */
	public void setItems(List<MediaItem> list) {
		if (list == null) {
			items = new ArrayList<MediaItem>();
		} else {
			items = list;
		}
		selectedIndexes.clear();
		sortedHeaderKeys = null;
		regroupByDate();
		notifyDataSetChanged();
	}
	
	public void addItems(List<MediaItem> newItems) {
		// Appends in place, so the list given to setItems or the constructor is modified too.
		items.addAll(newItems);
		sortedHeaderKeys = null;
		regroupByDate();
		notifyDataSetChanged();
	}

	/**
	 * Also stores each item's own index in it, which getView copies into the cell holder. Callers
	 * must also null sortedHeaderKeys, as setItems and addItems do, or section lookups use old
	 * keys.
	 */
	void regroupByDate() {
		groupIndexes.clear();
		for (int i = 0; i < items.size(); i++) {
			MediaItem item = items.get(i);
			item.setPosition(i);
			if (!groupIndexes.containsKey(item.getDayIndex())) {
				groupIndexes.put(item.getDayIndex(), new ArrayList<Integer>());
			}
			groupIndexes.get(item.getDayIndex()).add(i);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getHeaderId(int position) {
		MediaItem item = (MediaItem) getItem(position);
		return item.getDayIndex();
	}

	public void setSectionSelected(int position, boolean selected) {
		Integer[] sortedKeys = getSortedHeaderKeys();
		// Section positions count down from the largest day index. With keys [3, 5, 9], position 0
		// maps to 9 and position 2 maps to 3. This matches the grid only while items is ordered
		// by descending day index. A position outside 0..keys-1 throws.
		int headKey = sortedKeys[sortedKeys.length - position - 1];
		List<Integer> children = groupIndexes.get(headKey);
		for (int i = 0; i < children.size(); i++) {
			int index = children.get(i);
			// true adds every index of that day and false removes them all; the view is not
			// redrawn here.
			if (selected) {
				this.selectedIndexes.add(index);
			} else {
				this.selectedIndexes.remove(index);
			}
		}
	}

	/**
	 * Toggle the selected state of the given position.
	 * 
	 * @param position
	 */
	public void toggleItemSelected(int position) {
		// The position is an index into items and is not range checked; a stored index past the
		// end makes getSelectedMedia throw.
		if (selectedIndexes.contains(position)) {
			selectedIndexes.remove(position);
		} else {
			selectedIndexes.add(position);
		}
	}

	public Integer[] getSelectedIds() {
		// Returns the selected item indexes in ascending order, e.g. the set {7, 2, 5} becomes [2,
		// 5, 7].
		Integer[] ids2 = new Integer[selectedIndexes.size()];
		selectedIndexes.toArray(ids2);
		Arrays.sort(ids2);
		return ids2;
	}

	public List<Media> getSelectedMedia() {
		List<Media> ret = new ArrayList<Media>();
		// Follows HashSet iteration order, so the media are not in grid order; getSelectedIds
		// gives sorted indexes.
		for (Integer index : selectedIndexes) {
			ret.add(getMediaItem(index).getMedia());
		}

		return ret;
	}

	public boolean isItemSelected(int position) {
		return selectedIndexes.contains(position);
	}

	public boolean isSectionSelected(int position) {
		Integer[] sortedKeys = getSortedHeaderKeys();
		// Uses the same descending mapping as setSectionSelected.
		int headKey = sortedKeys[sortedKeys.length - position - 1];
		return isGroupSelected(headKey);
	}

	public boolean isGroupSelected(int headKey) {
		// Throws for a key with no group. Otherwise it is true only when every child index is
		// selected, e.g. 3 of 4 selected gives false.
		List<Integer> children = groupIndexes.get(headKey);
		int numChildrenSelected = 0;
		for (Integer idx : children) {
			if (selectedIndexes.contains(idx)) {
				numChildrenSelected++;
				continue;
			}
		}

		return (numChildrenSelected == children.size());
	}

	Integer[] getSortedHeaderKeys() {
		// Built once from the current groups and reused until setItems or addItems resets it to
		// null.
		if (sortedHeaderKeys == null) {
			sortedHeaderKeys = new Integer[groupIndexes.size()];
			groupIndexes.keySet().toArray(sortedHeaderKeys);
			Arrays.sort(sortedHeaderKeys);
		}

		return sortedHeaderKeys;
	}

	public void setSelectionMode(int mode) {
		selectionMode = mode;

		// Leaving selection mode drops the whole selection; other modes keep it.
		if (selectionMode == 0) {
			selectedIndexes.clear();
		}
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		CloudAlbumHeaderHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);

			holder = new CloudAlbumHeaderHolder();
			holder.headerText = (TextView) convertView.findViewById(R.id.textViewHeader);
			holder.headerCheckbox = (ImageView) convertView.findViewById(R.id.headerCheckbox);
			holder.locationText = (TextView) convertView.findViewById(R.id.textViewLocation);
			convertView.setTag(holder);
		} else {
			holder = (CloudAlbumHeaderHolder) convertView.getTag();
		}

		// Binds from the item at this position, so the title is that item's creation time in the
		// gallery_header_createdon_format pattern; a new formatter is built on each call.
		final MediaItem item = (MediaItem) getItem(position);
		DateFormat df = new SimpleDateFormat(context.getResources().getString(R.string.gallery_header_createdon_format));
		String headerTitle = df.format(item.getMedia().getCreateTime());
		holder.headerText.setText(headerTitle);

		// selection mode
		if (getSelectionMode() == 1) {
			holder.headerCheckbox.setVisibility(View.VISIBLE);
			// The header is checked only when every item of that day is selected.
			if (isGroupSelected(item.getDayIndex())) {
				holder.headerCheckbox.setImageResource(R.drawable.header_choosed);
			} else {
				holder.headerCheckbox.setImageResource(R.drawable.header_notchoosed);
			}
		} else {
			holder.headerCheckbox.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public MediaItem getMediaItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ArrayDeque<Integer> recentPositions = new ArrayDeque<Integer>(16);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudAlbumItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutResId, parent, false);

			holder = new CloudAlbumItemHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			holder.backupedIcon = (ImageView) convertView.findViewById(R.id.backuped);
			holder.durationText = (TextView) convertView.findViewById(R.id.duration);
			holder.videoLayout = (View) convertView.findViewById(R.id.videolayout);

			convertView.setTag(holder);
		} else {
			holder = (CloudAlbumItemHolder) convertView.getTag();
		}

		// Until setCellHeight runs, cellHeight is 0, so every cell gets the params from init,
		// sized by album_cell_height. Afterwards only cells whose height differs are reset.
		if (convertView.getLayoutParams().height != this.cellHeight) {
			convertView.setLayoutParams(headerLayoutParams);
		}
		convertView.clearAnimation();

		final MediaItem item = (MediaItem) getItem(position);
		final Media m = item.getMedia();
		// Records the item's index in items for getPositionOf.
		holder.position = item.getPosition();

		// Keeps the 16 most recently bound positions, dropping the oldest first.
		if (recentPositions.size() >= 16)
			recentPositions.poll();
		recentPositions.offer(position);

		// selection mode
		if (getSelectionMode() == 1) {
			// A selected cell is dimmed to 0.7 alpha with a check mark. Every other case restores
			// full alpha, since a recycled view may still carry the dim.
			if (isItemSelected(position)) {
				holder.thumbnail.setAlpha(0.7f);
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.checkbox.setImageResource(R.drawable.choosed);
			} else {
				holder.thumbnail.setAlpha(1.0f);
				holder.checkbox.setVisibility(View.GONE);
			}
		} else {
			holder.thumbnail.setAlpha(1.0f);
			holder.checkbox.setVisibility(View.GONE);
		}

		holder.backupedIcon.setVisibility(View.GONE);

		if (m.getType() == MediaType.PHOTO) {
			holder.durationText.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.GONE);
		} else if (m.getType() == MediaType.VIDEO) {
			// video: show its duration
			long duration = m.getDuration();
			holder.durationText.setText(AlbumUtil.formatDuration(duration));
			holder.durationText.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.VISIBLE);
		}
		if (null != imageLoader) {
			imageLoader.loadImage(AlbumUtil.buildThumbnailKey(m), holder.thumbnail);
		}
		return convertView;
	}

	private int cellHeight = 0;
	private AbsListView.LayoutParams headerLayoutParams = null;
	private int gridSpacing = 0;
	private int gridPadding = 0;

	/**
	 * Rebuilds the params with width -1 (MATCH_PARENT) and the new height and then redraws, but
	 * only when the value changes, so repeated calls with the same size do nothing.
	 */
	public void setCellHeight(int cellWidth) {
		if (cellWidth != this.cellHeight) {
			this.cellHeight = cellWidth;
			headerLayoutParams = new AbsListView.LayoutParams(-1, cellHeight);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the items index stored on an item cell, or -1 for views without an CloudAlbumItemHolder
	 * tag, such as header views.
	 */
	public int getPositionOf(View v) {
		Object tag = v.getTag();
		if (tag == null)
			return -1;

		if (tag instanceof CloudAlbumItemHolder) {
			CloudAlbumItemHolder holder = (CloudAlbumItemHolder) tag;
			if (holder != null) {
				return holder.position;
			}
		}

		return -1;
	}

	void init(Context context, List<MediaItem> list, int layoutResId, int itemLayoutResId) {
		// Unlike setItems, this keeps the list as given, even if null.
		items = list;
		if (items != null) {
			regroupByDate();
		}
		this.layoutResId = layoutResId;
		this.itemLayoutResId = itemLayoutResId;
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		Resources r = this.context.getResources();
		// The dimension comes back as a float in pixels and is truncated to int.
		float cellHeight = r.getDimension(R.dimen.album_cell_height);
		headerLayoutParams = new AbsListView.LayoutParams(-1, (int) cellHeight);
	}
}
