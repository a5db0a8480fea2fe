/*
 * Backs a grid of media cells: getView inflates or reuses a cell, sizes it, draws its selection
 * mark, local-only badge and video duration, then requests its thumbnail. Selection is a set of
 * list positions, drawn only while the mode is 1. Each getView call records its position in a
 * queue of the last 16, whose minimum and maximum serve as the visible range. On scroll,
 * loadOnScroll turns that range into an ordered list of thumbnail requests reaching up to 50 items
 * past the edges and gives it to the loader in place of its pending tasks.
 */
package com.garteto.camera.component.adapter;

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
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.lru.ImageFetchRequest;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.AlbumUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaGridAdapter extends BaseAdapter {
    /**
     * The list passed in is kept, not copied, so addItems and removeById also change the caller's
     * list.
     */
    private List<MediaItem> items;
    private LayoutInflater inflater;
    /**
     * Holds list positions, not media ids, so each entry means whatever item sits at that index
     * when it is read.
     */
    private Set<Integer> selectedPositions = new HashSet<Integer>();
    /**
     * Only 1 makes getView draw selection state; setMode(0) also clears the selection.
     */
    int selectionMode = 0;
    /**
     * Starts at 0 and is changed only by setCellHeight; getView compares each cell's height
     * against it.
     */
    private int cellHeight = 0;
    private AbsListView.LayoutParams cellLayoutParams = null;
    private ImageCloudFetcher imageLoader;

    public void setImageLoader(ImageCloudFetcher imageLoader) {
        this.imageLoader = imageLoader;
    }

    public MediaGridAdapter(Context context, List<MediaItem> items) {
        init(context, items);
    }

    public void setItems(List<MediaItem> items) {
        // A null list becomes a fresh empty list, so getCount and addItems do not meet null.
        if (items == null) {
            this.items = new ArrayList<MediaItem>();
        }
        else {
            this.items = items;
        }
        this.notifyDataSetChanged();
    }

    public void addItems(List<MediaItem> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public MediaItem getAlbumItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Set.remove takes an Object, so the int is boxed and removed by value; the same call on a
     * List would remove by index.
     */
    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position);
        }
        else {
            selectedPositions.add(position);
        }
    }

    public void clearSelection() {
        selectedPositions.clear();
    }

    public void selectAll() {
        // Clears first, then adds every index from 0 to size-1, so an empty list leaves nothing
        // selected.
        selectedPositions.clear();
        for (int i = 0; i < items.size(); ++i) {
            selectedPositions.add(i);
        }
    }

    public Integer[] getSelectedPositions() {
        Integer[] result = new Integer[selectedPositions.size()];
        selectedPositions.toArray(result);
        // HashSet order is undefined, so the copy is sorted ascending; getFirstSelectedMedia
        // relies on this to return the lowest selected position.
        Arrays.sort(result);
        return result;
    }

    public Media getFirstSelectedMedia() {
        Integer[] positions = getSelectedPositions();
        return positions.length > 0 ? getAlbumItem(positions[0]).getMedia() : null;
    }

    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<String>();
        // Iterates the HashSet directly, so ids come back in no particular order, unlike
        // getSelectedPositions.
        for (int position : selectedPositions) {
            MediaItem item = getAlbumItem(position);
            ids.add(item.getMedia().getId());
        }
        return ids;
    }

    public List<Media> getSelectedMedia() {
        List<Media> ids = new ArrayList<Media>();
        for (int position : selectedPositions) {
            MediaItem item = getAlbumItem(position);
            ids.add(item.getMedia());
        }
        return ids;
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public void setMode(int mode) {
        this.selectionMode = mode;
        if (selectionMode == 0) {
            selectedPositions.clear();
        }
    }

    public int getMode() {
        return this.selectionMode;
    }

    public void removeById(String id) {
        for (int i = 0; i < items.size(); ++i) {
            Media media = items.get(i).getMedia();
            // Removes only the first item with a matching id, and still notifies when none
            // matches.
            if (media.getId().equals(id)) {
                items.remove(i);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * The last 16 positions passed to getView, oldest first; getVisibleRange reads their min and
     * max.
     */
    private ArrayDeque<Integer> recentPositions = new ArrayDeque<Integer>(16);
    /**
     * Range recorded at the last loadThumbnails call; loadOnScroll compares the current range
     * against it during a touch scroll.
     */
    private int rangeStart = 0;
    private int rangeEnd = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaViewHolder holder = null;
        // A new cell is inflated and its views looked up once into a holder stored as the tag;
        // recycled cells reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_files_item, parent, false);
            holder = new MediaViewHolder(this);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.backedUp = (ImageView) convertView.findViewById(R.id.backuped);
            holder.videoLayout = convertView.findViewById(R.id.videolayout);
            convertView.setTag(holder);
        }
        else {
            holder = (MediaViewHolder) convertView.getTag();
        }
        // Recycled cells may carry an older height, so the shared params are reapplied whenever
        // the height differs from cellHeight.
        if (convertView.getLayoutParams().height != cellHeight) {
            convertView.setLayoutParams(cellLayoutParams);
        }

        MediaItem item = getAlbumItem(position);
        if (recentPositions.size() >= 16) {
        	recentPositions.poll();
        }
        recentPositions.offer(position);
        // Each branch sets both alpha and checkbox visibility, because a recycled cell may still
        // show a previous item's selection.
        if (getMode() == 1) {
            if (isSelected(position)) {
                holder.thumbnail.setAlpha(0.7f);
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setImageResource(R.drawable.choosed);
            }
            else {
                holder.thumbnail.setAlpha(1.0f);
                holder.checkbox.setVisibility(View.GONE);
            }
        }
        else {
            holder.thumbnail.setAlpha(1.0f);
            holder.checkbox.setVisibility(View.GONE);
        }
        if (item.isLocalOnly()) {
            holder.backedUp.setVisibility(View.VISIBLE);;
        }
        else {
            holder.backedUp.setVisibility(View.GONE);
        }
        Media media = item.getMedia();
        // The overlay is set per type because the reused cell may have shown a video before.
        if (media.getType() == MediaType.PHOTO) {
            holder.videoLayout.setVisibility(View.GONE);
        }
        else if (media.getType() == MediaType.VIDEO) {
            long duration = item.getMedia().getDuration();
            String durationText = AlbumUtil.formatDuration(duration);
            holder.duration.setText(durationText);
            holder.videoLayout.setVisibility(View.VISIBLE);
        }

        // Without a loader set, the cell is drawn with no thumbnail request.
        if (imageLoader != null) {
            imageLoader.loadImage(AlbumUtil.buildThumbnailKey(media), holder.thumbnail);
        }
        return convertView;
    }



    public void setCellHeight(int height) {
        // Only a changed height builds new params and redraws; passing the same value does
        // nothing.
        if (height != this.cellHeight) {
            this.cellHeight = height;
            cellLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, this.cellHeight);
            this.notifyDataSetChanged();
        }
    }

    private void init(Context context, List<MediaItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        int cellHeight = (int) context.getResources().getDimension(R.dimen.album_cell_height);
        cellLayoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
    }

    /**
     * position is a direction here, not an index: 0 or 1 preloads downward first, -1 upward first.
     * Idle always reloads; touch scrolling reloads only when an edge has moved more than 10 since
     * the last load, e.g. from 100..111 to 112..123 the start moved 12; other states load nothing.
     */
    public void loadOnScroll(int position, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadThumbnails(position);
        }
        else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
        	Integer[] range = getVisibleRange();
        	int start = range[0];
        	int end = range[1];
            if (Math.abs(rangeStart - start) > 10 || Math.abs(rangeEnd - end) > 10) {
                loadThumbnails(position);
            }
        }
    }

    /**
     * Replaces the loader's pending tasks with the new list, then records the current range as the
     * baseline for the next touch-scroll check.
     */
    void loadThumbnails(int position) {
        List<ImageFetchRequest> requests = buildPreloadList(position);
        imageLoader.replaceTasks(requests);
    	Integer[] range = getVisibleRange();
    	rangeStart = range[0];
    	rangeEnd = range[1];
    }

    // 返回当前可见区间的位置
    Integer[] getVisibleRange() {
    	// With no positions recorded the range is {0, 0}; otherwise it spans the smallest to
    	// largest of the last 16 positions drawn, which can include cells already scrolled off.
    	Integer[] result = new Integer[] {0, 0};
    	Integer[] arrays = new Integer[recentPositions.size()];
        recentPositions.toArray(arrays);
        List<Integer> visibleList = Arrays.asList(arrays);
        if (visibleList.size() > 0) {
        	result = new Integer[] {Collections.min(visibleList), Collections.max(visibleList)};
        }
        return result;
    }

    MediaVariant getThumbnailType(Media media) {
        // Anything that is not a video gets the plain thumbnail variant.
        MediaVariant variant = MediaVariant.THUMBNAIL;
        if (media.getType() == MediaType.PHOTO) {
            variant = MediaVariant.THUMBNAIL;
        }
        else if (media.getType() == MediaType.VIDEO) {
            variant = MediaVariant.VIDEO_THUMBNAIL;
        }
        return variant;
    }

    List<ImageFetchRequest> buildPreloadList(int position) {
        List<ImageFetchRequest> requests = new ArrayList<ImageFetchRequest>();
        // Before any getView call there is no range and the list stays empty; a direction other
        // than -1, 0 or 1 also yields an empty list. Positions start..end themselves are never
        // queued here.
        if (recentPositions.size() > 0) {
        	Integer[] range = getVisibleRange();
        	int start = range[0];
        	int end = range[1];

            int minPosition = 0;
            int maxPosition = getCount();
            // The upper edge is clamped at 0, e.g. start 30 gives 0; the lower edge moves 50 past
            // end only when that stays below getCount.
            int startExtended = (start - 50 < minPosition) ? minPosition : start - 50;
            int endExtended = (end + 50 < maxPosition) ? end + 50 : end;

            if (position == 1 || position == 0) {
                //先向下加载, 每加载4个插入一个上方的元素, 最后加载剩余的上方元素
                int farEnd = startExtended;
                // With range 100..111 and 500 items: 112..161 are queued, one item from 50 upward
                // follows every fourth (50..61 in 12 groups), then 62..99; 100 requests in all.
                int index = 0;
                for (int i = end + 1; i <= endExtended; ++i) {
                    Media media = items.get(i).getMedia();
                    ImageFetchRequest request = new ImageFetchRequest(i, media.getResourceId(), 
                    		media.getBucketId(), getThumbnailType(media), null);
                    requests.add(request);
                    ++index;

                    if ((index % 4 == 0) && farEnd < start) {
                        media = items.get(farEnd).getMedia();
                        request = new ImageFetchRequest(farEnd, media.getResourceId(), media.getBucketId(), 
                        		getThumbnailType(media), null);
                        requests.add(request);
                        ++farEnd;
                    }
                }

                for (int i = farEnd; i < start; ++i) {
                    Media media = items.get(i).getMedia();
                    ImageFetchRequest request = new ImageFetchRequest(i, media.getResourceId(), media.getBucketId(), 
                    		getThumbnailType(media), null);
                    requests.add(request);
                }
            }
            else if (position == -1) {
                //先向上加载, 每加载4个插入一个下方的元素, 最后加载剩余的下方元素
                int farTail = end + 1;
                // With the same range, 50..99 are queued with 112..123 interleaved after every
                // fourth, then 124..161 follow.
                int index = 0;
                for (int i = startExtended; i < start; ++i) {
                    Media media = items.get(i).getMedia();
                    ImageFetchRequest request = new ImageFetchRequest(i, media.getResourceId(), media.getBucketId(), 
                    		getThumbnailType(media), null);
                    requests.add(request);
                    ++index;

                    if ((index % 4 == 0) && farTail <= endExtended) {
                        media = items.get(farTail).getMedia();
                        request = new ImageFetchRequest(farTail, media.getResourceId(), media.getBucketId(), 
                        		getThumbnailType(media), null);
                        requests.add(request);
                        ++farTail;
                    }
                }

                for (int i = farTail; i <= endExtended; ++i) {
                    Media media = items.get(i).getMedia();
                    ImageFetchRequest request = new ImageFetchRequest(i, media.getResourceId(), media.getBucketId(), 
                    		getThumbnailType(media), null);
                    requests.add(request);
                }
            }
        }
        return requests;
    }
}
