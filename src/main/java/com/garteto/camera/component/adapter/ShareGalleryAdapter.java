/*
 * Backs a sticky-header grid with one flat item list that regroup keeps in section order. A
 * section is an album id plus a local calendar day of the photo's join time. Every change to the
 * items (set, append, insert, remove, clear) runs regroup, which rebuilds sectionKeys and
 * sections, and a cell's header id is its section's index in sectionKeys. Selection is a set of
 * media ids, so positions can shift without losing it. getView and getHeaderView read that set
 * together with chooseMode to draw the check marks.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.ShareMediaItem;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.Member;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.AlbumUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The grid of a shared album: its photos under one header per day they joined the album (header
 * ids count the days from the newest), each cell with its sharer. In choose mode (1) cells and
 * whole days are selected; selection follows the photos' ids, so it survives inserts and removals.
 */
public class ShareGalleryAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	public interface OnHeaderActionListener {
		void onShareClick(String headerId, String albumId);
	}

	public interface OnItemActionListener {
		void onAvatarClick(int adapterPosition);

		void onPraiseClick(int adapterPosition, TextView textLikeCount);

		void onCommentClick(int adapterPosition);

		void onCommentListClick(int adapterPosition);
	}

	private final Context context;
	private final LayoutInflater inflater;
	private final int headerLayoutId;
	private final int itemLayoutId;
	/**
	 * regroup keeps this list in section order. Positions passed to getView and to the listeners
	 * index into it.
	 */
	private List<ShareMediaItem> items = new ArrayList<ShareMediaItem>();
	/**
	 * Section keys in the order their first item appeared; a header id is an index into this list.
	 */
	private final List<String> sectionKeys = new ArrayList<String>();
	/**
	 * Maps each section key to its items. LinkedHashMap keeps insertion order, which regroup needs
	 * in order to rebuild items day by day.
	 */
	private final Map<String, List<ShareMediaItem>> sections = new LinkedHashMap<String, List<ShareMediaItem>>();
	/**
	 * Holds ids of selected media, not positions, so regrouping or removing items does not move
	 * the selection onto other photos.
	 */
	private final Set<String> selectedIds = new HashSet<String>();
	private ImageLoader imageCache;
	private ImageLoader thumbnailCache;
	private OnHeaderActionListener headerListener;
	private OnItemActionListener itemListener;
	private ShareAlbum album;
	/**
	 * Only the value 1 turns on selection drawing. changeChooseMode clears the selection for any
	 * other value.
	 */
	private int chooseMode;
	/**
	 * Side of the square thumbnail in pixels; 0 leaves the layout's own size.
	 */
	private int columnWidth;
	private int firstVisible;
	private int lastVisible;

	public ShareGalleryAdapter(Context context, List<ShareMediaItem> items, int headerLayoutId, int itemLayoutId) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.headerLayoutId = headerLayoutId;
		this.itemLayoutId = itemLayoutId;
		setItems(items);
	}

	public void setImageLoaders(ImageLoader imageCache, ImageLoader thumbnailCache) {
		this.imageCache = imageCache;
		this.thumbnailCache = thumbnailCache;
	}

	public void setOnHeaderActionListener(OnHeaderActionListener listener) {
		this.headerListener = listener;
	}

	public void setOnItemActionListener(OnItemActionListener listener) {
		this.itemListener = listener;
	}

	public void setAlbum(ShareAlbum album) {
		this.album = album;
		notifyDataSetChanged();
	}

	public void setColumnWidth(int columnWidth) {
		if (this.columnWidth != columnWidth) {
			this.columnWidth = columnWidth;
			notifyDataSetChanged();
		}
	}

	/** The cells on screen, as the grid last reported them. */
	public void setVisibleRange(int firstVisible, int lastVisible) {
		this.firstVisible = firstVisible;
		this.lastVisible = lastVisible;
	}

	static String groupKey(ShareMediaItem item) {
		long joinTime = item.getMedia().getJoinTime();
		// Adds the default zone's offset at that instant before dividing by a day, so a day breaks
		// at local midnight. With an offset of +8 hours, 15:59 and 16:01 UTC fall on different day
		// numbers.
		long day = TimeUnit.DAYS.convert(joinTime + TimeZone.getDefault().getOffset(joinTime), TimeUnit.MILLISECONDS);
		// The album id is part of the key, so photos from different albums on the same day form
		// separate sections.
		return item.getMedia().getAlbumId() + "_" + day;
	}

	/** Puts the items of one day next to each other, days in the order first met. */
	void regroup() {
		sections.clear();
		sectionKeys.clear();
		// Items of one day keep their relative order: for days A, B, A the result is A, A, B.
		for (ShareMediaItem item : items) {
			String key = groupKey(item);
			if (!sections.containsKey(key)) {
				sections.put(key, new ArrayList<ShareMediaItem>());
				sectionKeys.add(key);
			}
			sections.get(key).add(item);
		}
		// A new list replaces items, so a list returned earlier by getItems no longer follows the
		// adapter.
		items = new ArrayList<ShareMediaItem>();
		for (List<ShareMediaItem> section : sections.values())
			items.addAll(section);
	}

	public List<ShareMediaItem> getItems() {
		return items;
	}

	public void setItems(List<ShareMediaItem> newItems) {
		// Copies the caller's list, so regroup's reordering does not touch it.
		items = newItems == null ? new ArrayList<ShareMediaItem>() : new ArrayList<ShareMediaItem>(newItems);
		regroup();
		notifyDataSetChanged();
	}

	public void appendItems(List<ShareMediaItem> more) {
		// more must not be null. Each new item lands in its day's section, which may sit earlier
		// in the grid than the end.
		items.addAll(more);
		regroup();
		notifyDataSetChanged();
	}

	public void clearItems() {
		items.clear();
		selectedIds.clear();
		regroup();
		notifyDataSetChanged();
	}

	public void insertMedias(int index, List<ShareMedia> medias) {
		List<ShareMediaItem> added = new ArrayList<ShareMediaItem>();
		for (ShareMedia media : medias) {
			ShareMediaItem item = new ShareMediaItem();
			item.setAlbumRemoteId(media.getAlbumId());
			item.setMedia(media);
			added.add(item);
		}
		// An index past the end is clamped to the end. regroup then moves each new item into its
		// day's section, so the index only affects order within a day and where a day not yet
		// present is placed.
		items.addAll(Math.min(index, items.size()), added);
		regroup();
		notifyDataSetChanged();
	}

	public void removeMedia(String mediaId) {
		// Walks backwards so that a removal does not skip the next item; every item with that id
		// is removed.
		for (int i = items.size() - 1; i >= 0; i--)
			if (items.get(i).getMedia().getId().equals(mediaId))
				items.remove(i);
		selectedIds.remove(mediaId);
		// This method does not notify; removeMedias calls notifyDataSetChanged once after all
		// removals.
		regroup();
	}

	public void removeMedias(List<ShareMedia> medias) {
		for (ShareMedia media : medias)
			removeMedia(media.getId());
		notifyDataSetChanged();
	}

	public ShareMediaItem getAlbumItem(int position) {
		return items.get(position);
	}

	/**
	 * Takes a section key, not a header id. An unknown key gives an empty list.
	 */
	public List<ShareMedia> getMediasByHeader(String headerKey) {
		List<ShareMedia> medias = new ArrayList<ShareMedia>();
		List<ShareMediaItem> section = sections.get(headerKey);
		if (section != null)
			for (ShareMediaItem item : section)
				medias.add(item.getMedia());
		return medias;
	}

	/**
	 * Matches by id rather than by object, so a different media object with the same id is still
	 * found; returns -1 when none matches.
	 */
	public int getMediaPosition(ShareMedia media) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getMedia().getId().equals(media.getId()))
				return i;
		return -1;
	}

	/* choose mode */

	public int getChooseMode() {
		return chooseMode;
	}

	public void changeChooseMode(int chooseMode) {
		this.chooseMode = chooseMode;
		// Leaving choose mode drops every selection, so coming back into it starts with nothing
		// selected.
		if (chooseMode != 1)
			selectedIds.clear();
	}

	public boolean isItemSelected(int position) {
		return position >= 0 && position < items.size() && selectedIds.contains(items.get(position).getMedia().getId());
	}

	public void toggleSelection(int position) {
		if (position < 0 || position >= items.size())
			return;
		String id = items.get(position).getMedia().getId();
		// remove returns false when the id was not selected, and then the id is added, so one call
		// flips the state.
		if (!selectedIds.remove(id))
			selectedIds.add(id);
	}

	public int getSelectedCount() {
		return selectedIds.size();
	}

	public void selectAll() {
		for (ShareMediaItem item : items)
			selectedIds.add(item.getMedia().getId());
	}

	public void deselectAll() {
		selectedIds.clear();
	}

	public boolean isHeaderSelected(int headerId) {
		// A header id outside the sections counts as not selected, and setHeaderSelected ignores
		// it.
		if (headerId < 0 || headerId >= sectionKeys.size())
			return false;
		// regroup creates a section only when it adds an item to it, so every section has at least
		// one item and the all-selected check cannot pass on an empty day.
		for (ShareMediaItem item : sections.get(sectionKeys.get(headerId)))
			if (!selectedIds.contains(item.getMedia().getId()))
				return false;
		return true;
	}

	public void setHeaderSelected(int headerId, boolean selected) {
		if (headerId < 0 || headerId >= sectionKeys.size())
			return;
		for (ShareMediaItem item : sections.get(sectionKeys.get(headerId))) {
			if (selected)
				selectedIds.add(item.getMedia().getId());
			else
				selectedIds.remove(item.getMedia().getId());
		}
	}

	/** The selected photos in grid order. */
	public List<ShareMedia> getSelectedMedias() {
		List<ShareMedia> medias = new ArrayList<ShareMedia>();
		for (ShareMediaItem item : items)
			if (selectedIds.contains(item.getMedia().getId()))
				medias.add(item.getMedia());
		return medias;
	}

	public ShareMedia getFirstSelectedMedia() {
		List<ShareMedia> medias = getSelectedMedias();
		return medias.isEmpty() ? null : medias.get(0);
	}

	/** The position a cell of this grid shows, or -1 for another view. */
	public int getPositionForView(View cell) {
		Object tag = cell.getTag();
		// getView rewrites the holder's position on every bind, so this reports the item the
		// recycled cell shows now.
		return tag instanceof ItemHolder ? ((ItemHolder) tag).position : -1;
	}

	/* adapter */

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
		// The position serves as the id, so ids do not stay with a photo when regrouping moves it.
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		// Recomputes the item's key and finds it with indexOf on each call, which gives the
		// section's index in sectionKeys.
		return sectionKeys.indexOf(groupKey(items.get(position)));
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(headerLayoutId, parent, false);
		final ShareMediaItem item = items.get(position);
		final String key = groupKey(item);
		// The date pattern comes from resources. The header shows the join time of the item at
		// this position.
		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.gallery_header_createdon_format));
		((TextView) convertView.findViewById(R.id.textViewHeader)).setText(format.format(item.getMedia().getJoinTime()));
		TextView location = (TextView) convertView.findViewById(R.id.textViewLocation);
		location.setText(album != null ? album.getTitle() : "");
		((TextView) convertView.findViewById(R.id.textViewNum)).setText(context.getString(R.string.free_xx, sections.get(key).size()));
		ImageView checkbox = (ImageView) convertView.findViewById(R.id.headerCheckbox);
		checkbox.setVisibility(chooseMode == 1 ? View.VISIBLE : View.GONE);
		// The header shows as checked only when every photo of its day is selected.
		checkbox.setImageResource(isHeaderSelected(sectionKeys.indexOf(key)) ? R.drawable.header_choosed : R.drawable.header_notchoosed);
		View share = convertView.findViewById(R.id.buttonShare);
		if (share != null)
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (headerListener != null)
						headerListener.onShareClick(key, key);
				}
			});
		return convertView;
	}

	static final class ItemHolder {
		ImageView thumbnail;
		ImageView checkbox;
		ImageView backuped;
		View videoLayout;
		TextView duration;
		ImageView creatorIcon;
		TextView creatorName;
		int position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutId, parent, false);
			holder = new ItemHolder();
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			holder.backuped = (ImageView) convertView.findViewById(R.id.backuped);
			holder.videoLayout = convertView.findViewById(R.id.videolayout);
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			holder.creatorIcon = (ImageView) convertView.findViewById(R.id.creator_icon);
			holder.creatorName = (TextView) convertView.findViewById(R.id.creator_name);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.position = position;
		ShareMedia media = items.get(position).getMedia();

		// Replaces the layout params only when the height differs from columnWidth, so a recycled
		// cell that is already that size keeps its params.
		if (columnWidth > 0 && holder.thumbnail.getLayoutParams().height != columnWidth)
			holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(columnWidth, columnWidth));
		// Outside choose mode no cell looks selected, even if ids remain in the set. Selected
		// cells show the check and dim the thumbnail to 70% opacity.
		boolean selected = chooseMode == 1 && selectedIds.contains(media.getId());
		holder.checkbox.setVisibility(selected ? View.VISIBLE : View.GONE);
		holder.checkbox.setImageResource(R.drawable.choosed);
		holder.thumbnail.setAlpha(selected ? 0.7f : 1.f);
		// a photo still waiting for its upload has no remote id yet
		holder.backuped.setVisibility(TextUtils.isEmpty(media.getRemoteId()) ? View.VISIBLE : View.GONE);
		if (media.getType() == MediaType.VIDEO) {
			holder.duration.setText(AlbumUtil.formatDuration(media.getDuration()));
			holder.videoLayout.setVisibility(View.VISIBLE);
		} else {
			holder.videoLayout.setVisibility(View.GONE);
		}
		if (thumbnailCache != null)
			thumbnailCache.loadImage(AlbumUtil.buildThumbnailKey(media), holder.thumbnail);

		Member creator = media.getCreateMember();
		holder.creatorName.setText(creator != null ? creator.toName() : media.getPhoto_owner());
		String icon = creator != null ? creator.getOper_icon() : null;
		// The icon needs a '|' after at least one character. For "a|b" the key is "media_b_a_"
		// plus the avatar code; any other value falls back to the default portrait.
		if (imageCache != null && !TextUtils.isEmpty(icon) && icon.indexOf('|') > 0) {
			imageCache.loadImage("media_" + icon.substring(icon.indexOf('|') + 1) + "_" + icon.substring(0, icon.indexOf('|'))
					+ "_" + MediaVariant.AVATAR.getCode(), holder.creatorIcon);
		} else {
			holder.creatorIcon.setImageResource(R.drawable.family_fersonal_home_page);
		}
		// The click listener is replaced on each bind and captures this position and creator.
		// Clicks on a cell with no creator are ignored.
		holder.creatorIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null && creator != null)
					itemListener.onAvatarClick(position);
			}
		});
		return convertView;
	}
}
