/*
 * Feeds a sticky-header grid with TogetherPhoto items grouped by numeric owner id, one header per
 * owner, showing at most four items per owner until that owner is expanded. setPhotos groups the
 * full input into photosByOwner and rewrites the backing list into the collapsed view in ascending
 * owner order. toggleOwner then inserts or removes each owner's items beyond the fourth, and
 * expandedOwners records which owners are open. Headers show the owner's name, avatar and photo
 * and video totals taken from the full group, while cells and selection work on the visible list.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.AlbumUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一起分享-- 人物
 */
public class TogetherUserAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener,StickyGridHeadersSimpleAdapter {

    /**
     * Holds only the visible items: setPhotos and toggleOwner rewrite it, so item positions shift
     * whenever an owner is expanded or collapsed.
     */
    private List<TogetherPhoto> photos;
    private LayoutInflater inflater;
    private int itemLayoutId;
    private Context context;
    private ImageCloudFetcher imageLoader;
    private FileImageWorker headImageLoader;
    /**
     * Every photo of every owner, keyed by parsed owner id, in input order; never trimmed to four.
     */
    private HashMap<Integer,List<TogetherPhoto>> photosByOwner  = new HashMap<Integer,List<TogetherPhoto>>();
    /**
     * setPhotos gives each owner an entry set to false; toggleOwner and getHeaderView unbox it, so
     * an owner without an entry would throw NullPointerException.
     */
    private HashMap<Integer,Boolean> expandedOwners  = new HashMap<Integer,Boolean>();
    /**
     * Selected media keyed by id, so a repeated id keeps one entry.
     */
    private Map<String, Media> selectedMedia = new HashMap<String, Media>();
    /**
     * Ascending owner ids, cached until setPhotos or clearSelection resets it.
     */
    private Integer[] sortedOwnerIds;
    /**
     * True after a fling until the next idle state.
     */
    private boolean scrolling;

    /**
     * 是否处于编辑状态 0:普通状态 1：编辑状态
     */
    int selectionMode = 0;


    /**
     * getView loads every cell thumbnail through this loader, so it has to be set before the grid
     * draws items.
     */
    public void setImageLoader(ImageCloudFetcher imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Only header avatars go through this loader; it has to be set before headers with an avatar
     * are drawn.
     */
    public void setHeadImageLoader(FileImageWorker headImageLoader) {
        this.headImageLoader = headImageLoader;
    }

    /**
     * Stores the given list itself; no grouping or expansion state exists until setPhotos runs.
     */
    public TogetherUserAdapter(Context context, List<TogetherPhoto> photos, int itemLayoutId) {
        super();
        initialize(context, photos, itemLayoutId);
    }

    void initialize(Context context, List<TogetherPhoto> photos, int itemLayoutId) {
        this.photos = photos;
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    /**
     * The incoming items are first copied into the backing list, grouped, and then the backing
     * list is cut down to the collapsed view.
     */
    public void setPhotos(List<TogetherPhoto> photos){
        if(photos==null){
            this.photos = new ArrayList<TogetherPhoto>();
        }else{
            this.photos.clear();
        	this.photos.addAll(photos);
        }

        sortedOwnerIds = null;
        //根据主人分类
        photosByOwner.clear();
        this.expandedOwners.clear();
        for (TogetherPhoto photo : this.photos) {
        	// Owner ids have to be decimal integer strings; anything else makes Integer.valueOf
        	// throw NumberFormatException.
        	int day = Integer.valueOf(photo.getOwnerId());
            if (!photosByOwner.containsKey(day)) {
            	photosByOwner.put(day, new ArrayList<TogetherPhoto>());
            }
            photosByOwner.get(day).add(photo);
        }

        // 一起分享 人物归类 默认最多只显示四项
        this.photos.clear();
        // Example: owner 5 with 6 photos and owner 9 with 2 photos give 4 + 2 = 6 visible items,
        // owner 5's first four followed by owner 9's two.
        Integer[] ownerIds = getSortedOwnerIds();
        for(Integer ownerId : Arrays.asList(ownerIds)) {
            int showCount = 0;
            List<TogetherPhoto> list = photosByOwner.get(ownerId);
            if(list.size() > 4) {
                showCount = 4;
            } else {
                showCount = list.size();
            }
            for(int i = 0; i < showCount; i++) {
                this.photos.add(list.get(i));
            }
            // Every owner starts collapsed, including those with four or fewer items.
            expandedOwners.put(ownerId,false);
        }

        notifyDataSetChanged();
    }


    /**
     * Maps a visible position to its index in the full sequence of all owners' photos in ascending
     * owner order. Example: owners 5 (6 photos) and 9 (2 photos); visible position 4 is owner 9's
     * first photo, group index 1, so 6 + 0 = 6.
     */
    public int getFlatPosition(int groupedPosition) {
        int flatPosition = 0;
        TogetherPhoto photo = this.photos.get(groupedPosition);
        int childOwner = parseOwnerId(photo.getOwnerId());
        Integer[] sortedOwnerIds = getSortedOwnerIds();
        List<Integer> ownerIds = Arrays.asList(sortedOwnerIds);
        int groupIndex = ownerIds.indexOf(childOwner);
        for (int i = 0; i < groupIndex; i++) {
            List<TogetherPhoto> group = photosByOwner.get(sortedOwnerIds[i]);
            flatPosition += group.size();
        }
        List<TogetherPhoto> group = photosByOwner.get(childOwner);
        // indexOf matches by equals, so a repeated photo resolves to its first occurrence in the
        // group.
        flatPosition += group.indexOf(photo);

        return flatPosition;
    }

    /**
     * 展开与收缩人物 -- 设置 flat position 列表中对应的列表
     */
    public void toggleOwner(int position) {
        // 是否展开
        Integer[] sortedOwnerIds = getSortedOwnerIds();
        // The argument is an index into the sorted owner ids, not an item position: 0 means the
        // lowest owner id.
        int ownerId = sortedOwnerIds[position];
        boolean expanded = expandedOwners.get(ownerId);
        // 计算人物的child数量
        List<TogetherPhoto> child = photosByOwner.get(ownerId);
        // Owners with four or fewer items only flip their flag, since all their items are already
        // visible.
        if(child.size() > 4) {
            // 四项以上才需要展开和收缩
            // 当前展开的数量
            int offset = 0;
            // The offset counts the visible items before this owner: four, or the whole group if
            // expanded, for each earlier owner; this relies on earlier owners' flags matching the
            // current list.
            for(int i = 0; i < position; i++) {
                // 这里需要注意是否是展开状态
                int count = Math.min(4, photosByOwner.get(sortedOwnerIds[i]).size());
                if(expandedOwners.get(sortedOwnerIds[i])) {
                    count =  photosByOwner.get(sortedOwnerIds[i]).size();
                }
                offset += count;
            }
            // Example: owners [5, 9] with 6 photos each, both collapsed; toggling position 1 gives
            // offset 4 and inserts the fifth and sixth photos at 8 and 9, right after owner 9's
            // first four. Collapsing removes each extra item by equals, first match only.
            for(int i = 4; i < child.size(); i++) {
                if(expanded) {
                    photos.remove(child.get(i));
                } else {
                    photos.add(offset + i , child.get(i));
                }
            }
        }
        // The flag flips after the list change so the offsets above use the old state.
        expandedOwners.put(ownerId,!expanded);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
		return photos.size();
	}

    /**
     * 按照Owner分类显示，header Id 为人物的ID
     */
	@Override
	public long getHeaderId(int position) {
		// The grid places consecutive items with the same owner under one header; the owner id
		// itself is the header id.
		return Integer.valueOf(((TogetherPhoto )getItem(position)).getOwnerId()).intValue();
	}

    /**
     * Empties the selection and drops the cached owner order, which is rebuilt unchanged from
     * photosByOwner on the next call.
     */
    public void clearSelection() {
    	selectedMedia.clear();
        sortedOwnerIds = null;
    }

	/**
	 * Only the visible list is walked, so items hidden inside a collapsed owner are not selected.
	 */
	public void selectAll() {
        selectedMedia.clear();
        for(int i = 0; i < photos.size(); i++) {
            TogetherPhoto p = photos.get(i);
            selectedMedia.put(p.getId(), p);
        }
	}

    public List<String> getSelectedIds(){
        // Arrays.asList wraps a new array of the current keys: a fixed-size snapshot that later
        // selection changes don't affect.
        return Arrays.asList(selectedMedia.keySet().toArray(new String[selectedMedia.size()]));
    }

    public List<Media> getSelectedMedia(){
        // Values go into a new list; their order follows HashMap iteration and is unspecified.
        List<Media> ms = new ArrayList<Media>();
        ms.addAll(selectedMedia.values());
        return ms ;
    }

	public int getSelectedCount() {
		return selectedMedia.size();
	}

    public boolean isSelected(int position){
        // The position indexes the visible list, so the answer changes for a given position after
        // a toggle.
        return selectedMedia.containsKey((photos.get(position).getId()));
    }

    /**
     * 获取人物owner id 按顺序排列
     */
    Integer[] getSortedOwnerIds() {
        // setPhotos reads this right after nulling it, so the order always follows the latest
        // grouping.
        if(sortedOwnerIds == null) {
        	sortedOwnerIds = new Integer[photosByOwner.size()];
        	photosByOwner.keySet().toArray(sortedOwnerIds);
            Arrays.sort(sortedOwnerIds);
        }
        return sortedOwnerIds;
    }

    /**
     * 每个人物有多少张图片和视频
     */
    UserOwnerCounts getOwnerCounts(int ownerId) {
        // Counts the full group, not only the visible items, and counts every non-VIDEO type as an
        // image: an owner with 6 photos and 2 videos gives 6 and 2 even while only four items
        // show. The owner id has to be a key of photosByOwner.
        int imageCount = 0;
        int videoCount = 0;
        UserOwnerCounts val;

        List<TogetherPhoto> mediaItems = photosByOwner.get(ownerId);
        for(int i = 0; i < mediaItems.size(); i++) {
            TogetherPhoto photo = mediaItems.get(i);
            if(photo.getType() == MediaType.VIDEO) {
                videoCount++;
            } else {
                imageCount++;
            }
        }

        val = new UserOwnerCounts();
        val.setImageCount(imageCount);
        val.setVideoCount(videoCount);
        return val;
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取ownerId
     */
    private int parseOwnerId(String ownerId) {
        // Throws NumberFormatException for a non-numeric id, the same rule as Integer.valueOf in
        // setPhotos.
        return Integer.parseInt(ownerId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same binding as the date grid: holder lookup once per inflated view, then overlay,
        // selection mark and thumbnail reset on every bind.
        UserPhotoHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutId, parent, false);

            holder = new UserPhotoHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.backuped = (ImageView) convertView.findViewById(R.id.backuped);
            holder.duration = (TextView)convertView.findViewById(R.id.duration);
            holder.videoLayout = (RelativeLayout)convertView.findViewById(R.id.videolayout);
            convertView.setTag(holder);
        } else {
            holder = (UserPhotoHolder) convertView.getTag();
        }

        TogetherPhoto p = (TogetherPhoto) getItem(position);
        // 类型 20 为视频
        if(p.getType() == MediaType.VIDEO) {
            // The overlay is set for every bind so a recycled cell never keeps a previous item's
            // overlay.
            holder.videoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        // Only mode 1 marks selected cells; every other path resets alpha to 1.0 and hides the
        // checkbox.
        if(getSelectionMode() == 1){
            if(isSelected(position)){
                holder.thumbnail.setAlpha(0.7f);
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setImageResource(R.drawable.choosed);
            }else{
                holder.thumbnail.setAlpha(1.0f);
                holder.checkbox.setVisibility(View.GONE);
            }
        } else {
            holder.thumbnail.setAlpha(1.0f);
            holder.checkbox.setVisibility(View.GONE);
        }

        // Photos use THUMBNAIL and hide the duration; videos use VIDEO_THUMBNAIL and show the
        // formatted duration; any other type keeps THUMBNAIL.
        MediaVariant mediaVariant = MediaVariant.THUMBNAIL;
        if(p.getType() == MediaType.PHOTO) {
            mediaVariant = MediaVariant.THUMBNAIL;
            holder.duration.setVisibility(View.GONE); //隐藏时间长度
        } else if(p.getType() == MediaType.VIDEO){
            mediaVariant = MediaVariant.VIDEO_THUMBNAIL;
            //显示视频时长
            holder.duration.setVisibility(View.VISIBLE);
            long d = p.getDuration();
            String formatDuration = AlbumUtil.formatDuration(d);
            holder.duration.setText(formatDuration);
        }
        // Same key layout as the date grid: "media_", resource id, bucket id, then the variant
        // code, joined by underscores.
        imageLoader.loadImage("media_"+ p.getResourceId()+"_" + p.getBucketId() +"_"+ mediaVariant.getCode(),holder.thumbnail );
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling sets the flag and idle clears it; touch scrolling keeps the previous value.
        if (SCROLL_STATE_FLING == scrollState) {
            scrolling = true;
        } else if (scrollState == SCROLL_STATE_IDLE) {
            scrolling = false;
        }
    }

    /**
     * 设置编辑模式
     */
    public void setSelectionMode(int selectionMode) {
        // Only mode 0 clears the selection; no change notification is sent.
        this.selectionMode = selectionMode;

        if(this.selectionMode == 0){
            //清除选择
            this.selectedMedia.clear();
        }
    }

    /**
     * 获取当前编辑模式
     */
    public int getSelectionMode() {

        return selectionMode;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        UserHeaderHolder holder = null;
        if (convertView == null) {
            // The position is an item position within the owner's group; the header layout is
            // fixed here instead of coming from the constructor.
            convertView = inflater.inflate(R.layout.layout_together_usersort_header, parent, false);

            holder = new UserHeaderHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.expand = (ImageView) convertView.findViewById(R.id.expand);
            convertView.setTag(holder);
        } else {
            holder = (UserHeaderHolder) convertView.getTag();
        }
        // The format takes the image count first and the video count second.
        String together_share_counts = context.getResources().getString(R.string.together_share_counts);

        TogetherPhoto p = (TogetherPhoto) getItem(position);
        int childOwner = parseOwnerId(p.getOwnerId());
        UserOwnerCounts userOwnerCount = getOwnerCounts(Integer.valueOf(p.getOwnerId()));
        String countStr = String.format(together_share_counts,userOwnerCount.getImageCount(),userOwnerCount.getVideoCount());
        PhoneNumber phoneNumber = p.getPhoneNumber();
        String userName = phoneNumber.getNickname();
        if(TextUtils.isEmpty(userName)) {
            // Falls back to the user id when the nickname is null or empty.
            userName = phoneNumber.getUserId();
        }
        String headImage = phoneNumber.getHeadImage();
        if(!TextUtils.isEmpty(headImage)) {
            // 头像格式: bucketId|resourceId
            String resourceId = headImage.substring(headImage.indexOf('|')+1);
            // The avatar string has to contain '|'; both parts are split at its first occurrence,
            // and without one substring(0, -1) throws.
            String bucketId = headImage.substring(0,headImage.indexOf('|'));
            // Uses the ORIGINAL variant and the separate head image loader, with the same key
            // layout as cell thumbnails.
            headImageLoader.loadImage("media_"+ resourceId+"_" + bucketId +"_"+ MediaVariant.ORIGINAL.getCode(),holder.headImage );
        } else {
            // Setting the default portrait also replaces any avatar left on a recycled header
            // view.
            holder.headImage.setImageResource(R.drawable.friends_default_portrait);
        }
        // 设置展开与收缩
        if(expandedOwners.get(childOwner)) {
            // The expand icon's selected state mirrors the owner's current expansion flag.
            holder.expand.setSelected(true);
        } else {
            holder.expand.setSelected(false);
        }
        holder.userName.setText(userName);
        holder.count.setText(countStr);
        return convertView;
    }
}
