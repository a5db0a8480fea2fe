/*
 * Backs a sticky-header grid of family media: items are regrouped so that each group key forms one
 * contiguous block, and each block gets a header showing its date, album title and size. setItems,
 * addItems and addMedia all go through regroupItems, which rebuilds sectionItems and sectionKeys
 * and reorders the shared items list in place before the grid is notified. getView binds each cell
 * and records its position in recentPositions, a 16-entry window from which getVisibleRange
 * estimates what is on screen. Scroll callbacks into loadVisibleThumbnails use that range to build
 * prefetch requests reaching up to 50 items past each edge and hand them to the thumbnail loader.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.lru.ImageFetchRequest;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FamilyMediaGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Flat list the grid reads by position; it is the caller's list, reordered in place by
     * regroupItems.
     */
    private List<FamilyMediaItem> items;
    /**
     * Maps each group key to its items; the LinkedHashMap keeps groups in first-seen order, which
     * regroupItems uses to lay out the flat list.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<String, List<FamilyMediaItem>> sectionItems = new LinkedHashMap<>();
    /**
     * Group keys in the same first-seen order; a key's index here is the header id returned by
     * getHeaderId.
     */
    private List<String> sectionKeys = new ArrayList<>();

    @SuppressLint("UseSparseArrays")
    private HashMap<String, String[]> sectionCache = new HashMap<>();
    private int headerLayoutId;
    private int itemLayoutId;
    private Context context;
    private LayoutInflater inflater;
    private ImageCloudFetcher thumbnailLoader;
    UserService userService = null;
    private Map<String,FamilyMedia> familyMediaMap = new HashMap<>();
    /**
     * Id of the signed-in user, read once in init and compared with each creator id in getView.
     */
    private String currentUserId;
    int offset = 0;
    /**
     * Positions most recently bound in getView, capped at 16 by polling the oldest before each
     * offer.
     */
    private ArrayDeque<Integer> recentPositions = new ArrayDeque<>(16);

    /**
     * Square edge for thumbnails; the params below are built from it and applied to cells whose
     * height differs.
     */
    private int thumbnailSize = 0;
    private FrameLayout.LayoutParams thumbnailLayoutParams = null;

    private Integer[] cachedRange;

    /**
     * Visible range recorded at the last loadRange, compared against during touch scrolling to
     * decide when to reload.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;

    public FamilyMediaGridAdapter(Context context,
                                  List<FamilyMediaItem> items,
                                  int headerLayotId,
                                  int itemLayoutId
    ) {

        this.init(context, items, headerLayotId, itemLayoutId);

    }

    public void setThumbnailLoader(ImageCloudFetcher thumbnailLoader) {
        this.thumbnailLoader = thumbnailLoader;
    }

    /**
     * Null becomes an empty list; otherwise the given list is kept, not copied, so regrouping
     * reorders the caller's list too.
     */
    public void setItems(List<FamilyMediaItem> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        this.cachedRange = null;
        this.regroupItems();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and regroups, so an added item whose key already exists lands
     * inside that group's block rather than at the end.
     */
    public void addItems(List<FamilyMediaItem> additions) {
        this.items.addAll(additions);
        this.cachedRange = null;
        this.regroupItems();
        notifyDataSetChanged();
    }

    /**
     * Each item first gets its pre-grouping position as its index, then the list is rebuilt group
     * by group. Example: keys A, B, A give sections A=[0,2] and B=[1], and the list becomes items
     * 0, 2, 1, so the sticky header library sees each group as one run.
     */
    void regroupItems() {
        sectionItems.clear();
        sectionKeys.clear();
        int idx = 0;
        for (FamilyMediaItem media : items) {
            media.setIndex(idx);
            idx ++;
            if (!this.sectionItems.containsKey(media.getGroupKey())) {
                this.sectionItems.put(media.getGroupKey(), new ArrayList<FamilyMediaItem>() );
                this.sectionKeys.add(media.getGroupKey());
            }
            this.sectionItems.get(media.getGroupKey()).add(media);
        }
        // The section lists hold the same items, so the list must be emptied before refilling or
        // every item would appear twice.
        this.items.clear();
        for (String key: this.sectionItems.keySet()) {
            this.items.addAll(this.sectionItems.get(key));
        }
    }
    /**
     * Wraps each FamilyMedia in a new item appended to the current list, sorts the whole list by
     * join time descending and regroups, so groups appear newest first. The comparator reads
     * getFamilyMedia on every item, so each must have one. setItems with the same list regroups
     * again and notifies the grid.
     */
    public void addMedia(int groupId,List<FamilyMedia> item){

        List<FamilyMediaItem> newItems = this.items;
        for(FamilyMedia i:item){
            FamilyMediaItem mediaItem=new FamilyMediaItem();
            mediaItem.setLabel("-4");
            mediaItem.setFamilyMedia(i);
            newItems.add(mediaItem);
        }
        // Newest join time first
        Collections.sort(newItems, new Comparator(){

                    @Override
                    public int compare(Object o1, Object o2) {
                        long t1 = ((FamilyMediaItem)o1).getFamilyMedia().getJoinFamilyTime();
                        long t2 = ((FamilyMediaItem)o2).getFamilyMedia().getJoinFamilyTime();
                        return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
                    }});
        regroupItems();
        setItems(newItems);

    }
    @Override
    public int getCount() {
        return items.size();
    }

    public List<FamilyMediaItem> getItems(){
        return this.items;
    }

    /**
     * Linear search of sectionKeys for the item's key; a key not found gives header id 0, the same
     * as the first group.
     */
    @Override
    public long getHeaderId(int position) {
        String key = ((FamilyMediaItem)getItem(position)).getGroupKey();
        for (int i = 0; i < sectionKeys.size(); i++) {
            if (sectionKeys.get(i).equals(key)) {
                return i;
            }
        }
        return 0;
    }

    public int getOffset(){
        return this.offset;
    }

    /**
     * The title is the join time of the item at this position, formatted with a pattern from
     * string resources, and the count is the size of that item's whole section.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(headerLayoutId, parent, false);
            holder = new HeaderViewHolder();
            holder.titleView =(TextView)convertView.findViewById(R.id.textViewHeader);
            holder.checkboxView =(ImageView)convertView.findViewById(R.id.headerCheckbox);
            holder.locationView =(TextView)convertView.findViewById(R.id.textViewLocation);
            holder.countView =(TextView)convertView.findViewById(R.id.textViewNum);
            convertView.setTag(holder);
        }else{
            holder = (HeaderViewHolder)convertView.getTag();
        }
        // Turning off clipping lets header content draw outside the parent's padding and child
        // bounds.
        parent.setClipToPadding(false);
        parent.setClipChildren(false);
        FamilyMediaItem media = (FamilyMediaItem)getItem(position);
        // A new formatter is built on each call; format treats the long join time as milliseconds
        // since the epoch.
        SimpleDateFormat format = new SimpleDateFormat(context.getResources().getString(R.string.gallery_header_createdon_format));

        String dateString = format.format(media.getFamilyMedia().getJoinFamilyTime());
        holder.titleView.setText(dateString);

        if((media.getFamilyMedia().getFamilyAlbum() != null)) {
            holder.locationView.setText(media.getFamilyMedia().getFamilyAlbum().getTitle());
            holder.locationView.setVisibility(View.VISIBLE);
        } else
            holder.locationView.setVisibility(View.GONE);
        // Count is the number of items in this item's section as built by the last regroupItems.
        holder.countView.setText(context.getString(R.string.free_xx,sectionItems.get(media.getGroupKey()).size()));
        return convertView;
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
     * For each item, the first incoming media with an equal id replaces its FamilyMedia, and items
     * without a match keep their old media. The list is neither re-sorted nor regrouped, so
     * positions and headers stay as they were.
     */
    public void updateMedia(List<FamilyMedia> medias) {

        for(int i=0;i<items.size();i++){
            for(FamilyMedia media:medias)
            {
                FamilyMediaItem item = items.get(i);
                if(item.getFamilyMedia().getId().equals(media.getId())){
                    item.setFamilyMedia(media);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(itemLayoutId, parent, false);
            holder = new ItemViewHolder();
            holder.thumbnailView = (ImageView)convertView.findViewById(R.id.thumbnail);
            holder.backupIcon = (ImageView)convertView.findViewById(R.id.backuped);
            holder.durationView =(TextView)convertView.findViewById(R.id.duration);
            holder.videoLayout = convertView.findViewById(R.id.videolayout);
            holder.creatorIcon = (ImageView)convertView.findViewById(R.id.creator_icon);
            holder.creatorNameView = (TextView)convertView.findViewById(R.id.creator_name);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Recycled cells may carry an older size; they get the shared square params only once
        // setThumbnailSize has created them.
        if (holder.thumbnailView.getLayoutParams().height != thumbnailSize) {
            if (thumbnailLayoutParams != null)
                holder.thumbnailView.setLayoutParams(thumbnailLayoutParams);
        }

        FamilyMediaItem mediaItem = (FamilyMediaItem)getItem(position);
        FamilyMedia media = mediaItem.getFamilyMedia();

        // Stores the item's position from before regrouping, not the adapter position.
        holder.sourceType = mediaItem.getIndex();
        // Keep only the most recently bound positions to estimate the visible range
        if (recentPositions.size() >= 16) {
            recentPositions.poll();
        }
        recentPositions.offer(position);

        // The backup icon shows only when the media has no remote id.
        if(TextUtils.isEmpty(media.getRemoteId())) {
            holder.backupIcon.setVisibility(View.VISIBLE);
        }
        else{
            holder.backupIcon.setVisibility(View.GONE);
        }


        // Only photos and videos set videoLayout visibility; videos also show their formatted
        // duration.
        if(media.getType() == MediaType.PHOTO)
            holder.videoLayout.setVisibility(View.GONE);
        else if(media.getType() == MediaType.VIDEO) {
            long duration = media.getDuration();
            holder.durationView.setText(AlbumUtil.formatDuration(duration));
            holder.videoLayout.setVisibility(View.VISIBLE);
        }
        // Thumbnail and avatar loading both need the loader; without it the cell keeps whatever
        // images a recycled view held.
        if (thumbnailLoader != null) {
            thumbnailLoader.loadImage(AlbumUtil.buildThumbnailKey(media), holder.thumbnailView);
            String creatorIcon=media.getCreateMember().getOper_icon();
            loadAvatar(creatorIcon, holder.creatorIcon);

        }

        String createMemberId = media.getCreateMember().getOper_id();
        // The current user's own items are labelled with the family_me string instead of the
        // creator's name.
        if(!TextUtils.isEmpty(createMemberId) && createMemberId.equals(currentUserId))
            holder.creatorNameView.setText(R.string.family_me);
        else
            holder.creatorNameView.setText(media.getCreateMember().toName());

        return convertView;
    }
    /**
     * The icon value is split at its first '|': the resource id comes before it and the bucket id
     * after, so "r1|b2" gives the key media_b2_r1_ followed by the avatar variant code. A value
     * without '|' makes substring(0, -1) throw, and an empty value shows the default drawable.
     */
    private void loadAvatar(String iconUrl,ImageView imageView)
    {
        if (!TextUtils.isEmpty(iconUrl)) {
            String bucketId = iconUrl.substring(iconUrl.indexOf('|') + 1);
            String resourceId = iconUrl.substring(0, iconUrl.indexOf('|'));
            thumbnailLoader.loadImage("media_" + bucketId + "_" + resourceId + "_" +MediaVariant.AVATAR.getCode(),imageView);
        }
        else
            imageView.setImageResource(R.drawable.family_fersonal_home_page);
    }

    /**
     * Only a real change rebuilds the square params and rebinds the grid, so repeated calls with
     * the same size do nothing.
     */
    public void setThumbnailSize(int thumbnailSize) {
        if (thumbnailSize != this.thumbnailSize) {
            this.thumbnailSize = thumbnailSize;
            this.thumbnailLayoutParams = new FrameLayout.LayoutParams(this.thumbnailSize, this.thumbnailSize);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the list as given without regrouping, so the sections stay empty until setItems,
     * addItems or addMedia runs. It looks up the user service by name and reads the current user's
     * id once.
     */
    void init(Context context,
              List<FamilyMediaItem> items,
              int headerLayoutId,
              int itemLayoutId
    ) {
        this.items = items;
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        currentUserId = userService.getCurrentUser().getUserInfo().getOper_id();
    }

    /**
     * An idle state always reloads; touch scrolling reloads once the first or last visible
     * position has moved more than 10 since the last load, for example from 60–75 to 71–86. Any
     * other state, such as flinging, loads nothing.
     */
    public void loadVisibleThumbnails(int direction, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                ) {

            this.loadRange(direction);

        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // While dragging, reload only once the visible range has moved far enough
            Integer[] visibleRange = getVisibleRange();
            int firstVisibleIdx = visibleRange[0];
            int lastVisibleIdx = visibleRange[1];
            if (Math.abs(this.firstVisible - firstVisibleIdx) > 10 || Math.abs(this.lastVisible - lastVisibleIdx) > 10) {
                this.loadRange(direction);
            }
        }
    }

    /**
     * thumbnailLoader is used without a null check, so setThumbnailLoader must be called first;
     * the range is recorded afterwards for the touch-scroll threshold.
     */
    void loadRange(int direction) {
        List<ImageFetchRequest> list = buildRequests(direction);
        thumbnailLoader.replaceTasks(list);
        Integer[] visibleRange = getVisibleRange();
        this.firstVisible = visibleRange[0];
        this.lastVisible = visibleRange[1];
    }

    /**
     * Returns the min and max of the last 16 bound positions, so bindings 60..75 give {60, 75};
     * with no bindings yet it returns {0, 0}.
     */
    Integer[] getVisibleRange() {
        Integer[] arr = new Integer[this.recentPositions.size()];
        this.recentPositions.toArray(arr);
        List<Integer> positions = Arrays.asList(arr);
        Integer[] visibleRange = {0, 0};
        if (positions.size() > 0) {
            visibleRange[1] = Collections.max(positions);
            visibleRange[0] = Collections.min(positions);
        }
        return visibleRange;
    }

    /**
     * Videos get the video thumbnail variant; photos and any other type get the plain thumbnail.
     */
    MediaVariant getThumbnailType(FamilyMedia item) {
        MediaVariant type = MediaVariant.THUMBNAIL;
        if (item.getType() == MediaType.PHOTO)
            type = MediaVariant.THUMBNAIL;
        else if (item.getType() == MediaType.VIDEO)
            type = MediaVariant.VIDEO_THUMBNAIL;
        return type;
    }

    /**
     * Builds prefetch requests around the visible range: mostly in the scroll direction,
     * with one request from the opposite side interleaved every few items.
     */
    List<ImageFetchRequest> buildRequests(int direction) {

        List<ImageFetchRequest> result = new ArrayList<>();

        // One request from the opposite side is inserted after every 4 requests in the scroll
        // direction.
        final int ADVANCE_TASK_INTERVAL = 4;

        if (this.recentPositions.size() > 0) {

            Integer[] range = this.getVisibleRange();
            int firstVisible = range[0];
            int lastVisible = range[1];

            // Prefetch reaches 50 beyond each edge; the start clamps at 0, so firstVisible 30
            // gives 0.
            int MAX_ADVANCED_TASK = 50;
            int advancedFirstVisible = firstVisible - MAX_ADVANCED_TASK < 0? 0 : firstVisible - MAX_ADVANCED_TASK;
            // The end keeps lastVisible when lastVisible + 50 reaches getCount, so no forward
            // requests are built; with 200 items and lastVisible 160 the result is 160.
            int advancedLastVisible = (lastVisible + MAX_ADVANCED_TASK) < this.getCount() ? (lastVisible + MAX_ADVANCED_TASK) : lastVisible;

            // Forward requests run from lastVisible+1. After every 4th one, a single backward
            // request is inserted, starting at advancedFirstVisible, and the backward items left
            // over follow at the end. With 60–75 visible and 200 items: 76..125 forward, 10..21
            // interleaved, then 22..59.
            if (direction == 1 || direction == 0) {

                // Direction 0 is handled like forward scrolling; a direction other than -1, 0 or 1
                // returns an empty list.
                int count = 0;
                int minCount = ADVANCE_TASK_INTERVAL;
                int farthestInAdvance = advancedFirstVisible;

                for (int i = lastVisible + 1; i <= advancedLastVisible; i ++) {

                    FamilyMedia item = this.items.get(i).getFamilyMedia();

                    result.add(new ImageFetchRequest(i, item.getResourceId(), item.getBucketId(), this.getThumbnailType(item), null));

                    if (++ count % minCount == 0) {
                        if (farthestInAdvance < firstVisible) {
                            FamilyMedia item2 = this.items.get(farthestInAdvance).getFamilyMedia();
                            result.add(new ImageFetchRequest(farthestInAdvance, item2.getResourceId(), item2.getBucketId(), this.getThumbnailType(item2), null));
                            farthestInAdvance += 1;
                        }
                    }
                }

                // Backward items that were not interleaved are appended in ascending order up to
                // firstVisible - 1.
                for (int i = farthestInAdvance; i < firstVisible; i ++) {
                    FamilyMedia item = this.items.get(i).getFamilyMedia();
                    result.add(new ImageFetchRequest(i, item.getResourceId(), item.getBucketId(), this.getThumbnailType(item), null));
                }

            } else if (direction == -1) {

                // Mirrors the forward case: backward items run upward from advancedFirstVisible,
                // and forward items from lastVisible + 1 are interleaved. With 60–75 visible and
                // 200 items the order is 10..59, with 76..87 inserted after every 4th, then
                // 88..125.
                int count = 0;
                int minCount = ADVANCE_TASK_INTERVAL;
                int farthestInAdvance = lastVisible + 1;

                for (int i = advancedFirstVisible; i < firstVisible; i ++) {

                    FamilyMedia item = this.items.get(i).getFamilyMedia();

                    result.add(new ImageFetchRequest(i, item.getResourceId(), item.getBucketId(), this.getThumbnailType(item), null));

                    if (++ count % minCount == 0) {
                        if (farthestInAdvance <= advancedLastVisible) {
                            FamilyMedia item2 = this.items.get(farthestInAdvance).getFamilyMedia();
                            result.add(new ImageFetchRequest(farthestInAdvance, item2.getResourceId(), item2.getBucketId(), this.getThumbnailType(item2), null));
                            farthestInAdvance += 1;
                        }
                    }

                }

                for (int i = farthestInAdvance; i <= advancedLastVisible; i ++) {
                    FamilyMedia item = this.items.get(i).getFamilyMedia();
                    result.add(new ImageFetchRequest(i, item.getResourceId(), item.getBucketId(), this.getThumbnailType(item), null));
                }

            }

        }

        return result;
    }

    /**
     * Empties the shared list only; sectionItems and sectionKeys keep their last contents until
     * the next regroup.
     */
    public void clearItems(){
        this.items.clear();
        notifyDataSetChanged();
    }

}
