/*
 * Feeds a photo grid with sticky headers from a flat list of media items, grouping them into day
 * sections by each item's day index and tracking a multi-selection. setAlbumItems rebuilds two
 * indexes over the list, day index to its media and media id to list position, and the section,
 * selection and update methods read them. Cells, headers and section methods share one selection
 * map keyed by media store id. getSortedKeys caches the ascending day keys until the list is
 * replaced or the selection cleared. Cells and headers are bound from the current display mode,
 * and thumbnails load through the injected MediaThumbnailWorker.
 */
package com.garteto.camera.component.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.garteto.camera.lru.MediaThumbnailWorker;
import com.garteto.camera.lru.RecyclingImageView;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.StringUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	/**
	 * The list being shown. setAlbumItems keeps the caller's list itself, not a copy, so later
	 * outside changes need another setAlbumItems to re-index.
	 */
	private List<MediaItem> albumItems;
	private int headerLayoutRes;
	private int itemLayoutRes;

	private LayoutInflater inflater;
	private MediaThumbnailWorker imageLoader;

	/**
	 * Maps each day index to the media of every item with that index, in list order. Only
	 * updateIndex fills it.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, List<Media>> mediaBySection = new HashMap<Integer, List<Media>>();
	/**
	 * Maps media id to list position so updateMedia can skip a linear scan. Items whose media is
	 * null or has a blank id are left out.
	 */
	private HashMap<String, Integer> mediaIdToPosition = new HashMap<String, Integer>();
	/**
	 * Current selection keyed by media store id, so items that share that id count as one entry.
	 */
	private Map<Integer, Media> selectedMedia = new HashMap<Integer, Media>();

	// 0: normal, 1: selection mode
	int displayMode = 0;
	private Context context;
	/**
	 * Day keys sorted ascending, built lazily by getSortedKeys. Null means it must be rebuilt.
	 */
	private Integer[] sortedKeys;

	/**
	 * Height last given to setCellHeight, 0 until then. getView compares each cell's height
	 * against it.
	 */
	private int cellHeight = 0;
	/**
	 * Shared layout params applied to cells. init starts them at the album_cell_height dimension.
	 */
	private AbsListView.LayoutParams cellLayoutParams = null;

	/**
	 * @param context
	 *            the context
	 * @param albumItems
	 *            the items to show
	 * @param headerLayoutRes
	 *            the header layout resource id
	 * @param itemLayoutRes
	 *            the item layout resource id
	 */
	public AlbumGridAdapter(Context context, List<MediaItem> albumItems, int headerLayoutRes, int itemLayoutRes) {
		// init does not build the section and id indexes, so section and updateMedia lookups find
		// nothing until setAlbumItems runs.
		init(context, albumItems, headerLayoutRes, itemLayoutRes);
	}

	/**
	 * Must be set before the first getView, which calls loadImage on it without a null check.
	 */
	public void setImageLoader(MediaThumbnailWorker imageLoader){
	    this.imageLoader = imageLoader;
	}

	public void setAlbumItems(List<MediaItem> albumItems) {
		// A null list is replaced by an empty one so getCount and updateIndex can still iterate
		// it.
		if (albumItems == null) {
			this.albumItems = new ArrayList<MediaItem>();
		} else {
			this.albumItems = albumItems;
		}
		// The new list may have other day keys, so the cached sorted keys are dropped before
		// re-indexing.
		sortedKeys = null;
		updateIndex();
		notifyDataSetChanged();
	}
	
	/**
	 * Makes one pass over the list. It stamps each item with its list position, records id to
	 * position, and appends each item's media to its day's list. Example: day indexes 4,4,7 give
	 * positions 0,1,2 and sections {4: two media, 7: one}. It does not reset sortedKeys, so the
	 * caller must do that when keys can change.
	 */
	void updateIndex(){
		mediaBySection.clear();
		mediaIdToPosition.clear();
		int position = 0;
		for (MediaItem item : albumItems) {

			item.setPosition(position);
			if(item.getMedia() != null && !StringUtil.isBlank(item.getMedia().getId())){
				mediaIdToPosition.put(item.getMedia().getId(), position);
			}
			position++;

			if (!mediaBySection.containsKey(item.getDayIndex())) {
				List<Media> medias = new ArrayList<Media>();
				mediaBySection.put(item.getDayIndex(), medias);
			}

			// Media is added even when null, so a section's list size equals its item count.
			mediaBySection.get(item.getDayIndex()).add(item.getMedia());
		}
	}

	@Override
	public int getCount() {
		return albumItems.size();
	}

	public List<MediaItem> getAlbumItems() {
		return albumItems;
	}

	/**
	 * Items with the same day index share one header.
	 */
	@Override
	public long getHeaderId(int position) {
		return ((MediaItem) getItem(position)).getDayIndex();
	}

	/**
	 * Section numbers count down from the largest day key. With sorted keys [3,5,9], section 0
	 * maps to key 9 and section 2 to key 3. Checking adds every media of that day to the
	 * selection, and unchecking removes them. The view is not notified here.
	 */
	public void setSectionSelected(int sectionNum, boolean checked) {
		Integer[] keys = getSortedKeys();
		int key = keys[keys.length - sectionNum - 1];
		List<Media> medias = mediaBySection.get(key);
		for (int i = 0; i < medias.size(); ++i) {
			Media media = medias.get(i);
			if (checked) {
				selectedMedia.put(media.getMediaStore_id(), media);
			} else {
				selectedMedia.remove(media.getMediaStore_id());
			}
		}

	}
	
	/**
	 * An indexed id has its stored position bounds-checked and its id compared again before
	 * replacing, because the list may have changed since indexing. Otherwise the first item with
	 * the same media store id is found by scan. The view is notified in both cases.
	 */
	public void updateMedia(Media media){
		if(!mediaIdToPosition.containsKey(media.getId())){
			for(int i=0;i<albumItems.size();i++){
				MediaItem item = albumItems.get(i);
				if(item.getMedia().getMediaStore_id() == media.getMediaStore_id()){
					item.setMedia(media);
					break;
				}
			}
		}else{
			int position = mediaIdToPosition.get(media.getId());
			if(albumItems.size() > 0){
				if(position >= 0 && position <= albumItems.size() - 1){
					if(albumItems.get(position).getMedia() != null && albumItems.get(position).getMedia().getId().equals(media.getId())){
						albumItems.get(position).setMedia(media);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Flips the selection of the item at this position, keyed by its media store id. It does not
	 * notify, so the caller must refresh the view.
	 */
	public void toggleSelected(int position) {
		Media media = albumItems.get(position).getMedia();
		Integer key = media.getMediaStore_id();
		if (selectedMedia.containsKey(key)) {
			selectedMedia.remove(key);
		} else {
			selectedMedia.put(key, media);
		}
	}

	/**
	 * Also drops the cached sorted keys, so getSortedKeys rebuilds them from the current index on
	 * next use.
	 */
	public void clearSelection() {
		selectedMedia.clear();
		sortedKeys = null;
	}

	/**
	 * Rebuilds the selection from scratch with every item's media, so items that share a media
	 * store id end up as one entry.
	 */
	public void selectAll(){
		selectedMedia.clear();
		for(int i=0;i<albumItems.size();i++){
			Media media = albumItems.get(i).getMedia();
			selectedMedia.put(media.getMediaStore_id(), media);
		}
	}
	
	/**
	 * Returns a new list, so changes to it leave the selection alone. Order follows the HashMap,
	 * not the grid.
	 */
	public List<Media> getSelectedMedia() {
		List<Media> tempList = new ArrayList<Media>();
		tempList.addAll(selectedMedia.values());
		return tempList;
	}

	/**
	 * Counts distinct selected media store ids, which can be fewer than the cells shown as
	 * selected.
	 */
	public int getSelectedCount() {
		return selectedMedia.size();
	}

	public boolean isSelected(int position) {
		return selectedMedia.containsKey(albumItems.get(position).getMedia().getMediaStore_id());
	}

	/**
	 * Uses the same reversed section numbering as setSectionSelected.
	 */
	public boolean isSectionSelected(int sectionNum) {
		Integer[] keys = getSortedKeys();
		int key = keys[keys.length - sectionNum - 1];
		return isSectionFullySelected(key);
	}

	/**
	 * Takes a day key, not a section number. It counts the day's media found in the selection and
	 * compares that count with the day's size.
	 */
	public boolean isSectionFullySelected(int section) {
		List<Media> medias = mediaBySection.get(section);
		int count = 0;
		for (Media item : medias) {
			if (selectedMedia.containsKey(item.getMediaStore_id())) {
				count++;
			}
		}

		return (count == medias.size()) ? true : false;

	}

	/**
	 * Built once from the index keys and sorted ascending, then reused until setAlbumItems or
	 * clearSelection sets the cache back to null.
	 */
	Integer[] getSortedKeys() {
		if (sortedKeys == null) {
			sortedKeys = new Integer[mediaBySection.size()];
			mediaBySection.keySet().toArray(sortedKeys);
			Arrays.sort(sortedKeys);
		}

		return sortedKeys;
	}

	/**
	 * Does not notify, so visible cells keep the old mode until the view is refreshed.
	 */
	public void setMode(int mode){

		displayMode = mode;
		// back in normal mode the selection is dropped
		if(displayMode==0){
			selectedMedia.clear();
		}
	}

	public int getMode(){
		return displayMode;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled header view when one is given and inflates a new one only otherwise.
		if (convertView == null) {
			convertView = inflater.inflate(headerLayoutRes, parent, false);
		}

		TextView headerText = (TextView) convertView.findViewById(R.id.textViewHeader);
        ImageView headerCheckbox = (ImageView) convertView.findViewById(R.id.headerCheckbox);


		// Header text and checkbox come from the item at this position. Its create time and day
		// index stand for its whole section.
		MediaItem mediaItem = (MediaItem) getItem(position);

        // The date pattern is read from string resources on each bind and applied to the media's
        // create time.
        headerText.setText(new SimpleDateFormat(context.getResources().getString(R.string.gallery_header_createdon_format)).format(mediaItem.getMedia().getCreateTime()));

        // In selection mode the header checkbox shows whether every media of this day is selected.
        if(getMode() == 1){
        	headerCheckbox.setVisibility(View.VISIBLE);
        	if (isSectionFullySelected(mediaItem.getDayIndex())) {
		        headerCheckbox.setImageResource(R.drawable.header_choosed);
			} else {
		        headerCheckbox.setImageResource(R.drawable.header_notchoosed);
			}
        	
        }else{
        	headerCheckbox.setVisibility(View.GONE);
        }

		return convertView;
	}

	/**
	 * Reads the position that getView stored in the cell's holder. Returns -1 when the view's tag
	 * is not an AlbumCellHolder, for example an untagged view.
	 */
	public int getPositionFromView(View view) {

		int position = -1;
		Object viewHolder = view.getTag();
		AlbumCellHolder albumViewHolder = null;
		if (viewHolder != null && viewHolder instanceof AlbumCellHolder) {
			albumViewHolder = (AlbumCellHolder) viewHolder;
			if (albumViewHolder != null) {
				position = albumViewHolder.position;
			}
		}

		return position;
	}
	
	@Override
	public Object getItem(int position) {
		return albumItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AlbumCellHolder holder = null;
		// Child views are looked up only for a new cell. Recycled cells reuse the holder from
		// their tag.
		if (null == convertView) {

			holder = new AlbumCellHolder();
			convertView = inflater.inflate(itemLayoutRes, parent, false);
			holder.thumbnail = (RecyclingImageView) convertView.findViewById(R.id.thumbnail);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			holder.backedUp = (ImageView) convertView.findViewById(R.id.backuped);
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			holder.videoLayout = convertView.findViewById(R.id.videolayout);
			
			convertView.setTag(holder);
		} else {
			holder = (AlbumCellHolder) convertView.getTag();
		}

		// A cell whose height differs from the current cell height gets the shared params, so
		// every cell stays the same size after setCellHeight.
		if(convertView.getLayoutParams().height!=cellHeight){
			convertView.setLayoutParams(cellLayoutParams);
		}
		// Clears any animation left on a recycled view before it is bound again.
		convertView.clearAnimation();

		MediaItem item = (MediaItem) getItem(position);
		// Stores the index from updateIndex so getPositionFromView can map the cell back to its
		// item.
		holder.position = item.getPosition();
		
		// the backup marker is never shown in mode 5
		if(displayMode == 5){
			holder.backedUp.setVisibility(View.GONE);
		}else{
			// Outside mode 5, the marker shows only for local-only items and stays hidden in
			// selection mode.
			holder.backedUp.setVisibility((item.isLocalOnly() && (displayMode != 1) )? View.VISIBLE : View.GONE);
		}
		// media type 20 is a video
		int visibility = (item.getMedia().getType()==MediaType.VIDEO) ? View.VISIBLE : View.GONE;
		holder.videoLayout.setVisibility(visibility);
		
		// Duration text is set only for videos. Other cells hide its layout, so text left over
		// from a recycled cell stays out of view.
		if(visibility == View.VISIBLE)  {
			long duration = item.getMedia().getDuration();
			holder.duration.setText(AlbumUtil.formatDuration(duration));
		}
		

		// In selection mode, selected cells are dimmed to 0.7 alpha and show a check mark. Every
		// other case resets alpha to 1.0 and hides the checkbox, which recycled cells need.
		if (getMode() == 1) {
			if (isSelected(position)) {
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

		// The thumbnail is requested by a key built from the media and loaded into this cell's
		// image view.
		String mediaKey = AlbumUtil.buildMediaKey(item.getMedia());
		imageLoader.loadImage(mediaKey, holder.thumbnail);

		return convertView;
	}

	/**
	 * Only a changed height rebuilds the shared params and redraws. Passing the same value does
	 * nothing.
	 */
	public void setCellHeight(int cellHeight) {
		
		if(cellHeight != this.cellHeight){
			this.cellHeight = cellHeight;
			this.cellLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.cellHeight);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Stores the list as given, without the null check in setAlbumItems, and sets the first cell
	 * params from the album_cell_height dimension cast to int.
	 */
	void init(Context context, List<MediaItem> albumItems, int headerLayoutRes, int itemLayoutRes) {
		
		this.albumItems = albumItems;
		this.headerLayoutRes = headerLayoutRes;
		this.itemLayoutRes = itemLayoutRes;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

        int iMediaSquareSize = (int)context.getResources().getDimension(R.dimen.album_cell_height);
		this.cellLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, iMediaSquareSize);

	}
}
