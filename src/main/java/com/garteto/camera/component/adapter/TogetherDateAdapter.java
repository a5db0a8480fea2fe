/*
 * Feeds a sticky-header grid with TogetherPhoto items grouped under one header per local calendar
 * day, and tracks a multi-selection keyed by photo id. setPhotos copies the items into the backing
 * list, buckets them into photosByDay by day index and notifies the grid. getHeaderId gives each
 * item its day index, so items sharing a day share a header. Header-level selection maps a header
 * position onto the sorted day keys from getSortedDays, newest day first, and adds or removes
 * every photo of that day. getView draws each cell from selectionMode, selectedPhotos and the
 * media type, and asks the injected image loader for the thumbnail.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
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
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.AlbumUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TogetherDateAdapter extends BaseAdapter  implements
        AbsListView.OnScrollListener ,StickyGridHeadersSimpleAdapter{

    /**
     * Backing list for grid positions; setPhotos refills it in place with clear and addAll, so the
     * list handed to the constructor is emptied and refilled, except when null is passed, which
     * swaps in a new empty list.
     */
    private List<TogetherPhoto> photos;
    private LayoutInflater inflater;
    private int headerLayoutId;
    private int itemLayoutId;
    private Context context;
    private ImageCloudFetcher imageLoader;
    /**
     * Day index to the photos created on that day, in backing-list order; rebuilt from scratch by
     * each setPhotos call.
     */
    private HashMap<Integer,List<TogetherPhoto>> photosByDay  = new HashMap<Integer,List<TogetherPhoto>>();
    /**
     * Selected photos keyed by id, so selecting the same id twice keeps one entry.
     */
    private Map<String, TogetherPhoto> selectedPhotos = new HashMap<String, TogetherPhoto>();
    /**
     * Ascending day keys of photosByDay, built lazily by getSortedDays and reset to null when the
     * grouping is rebuilt.
     */
    private Integer[] sortedDays;
    /**
     * True after a fling until the next idle state.
     */
    private boolean scrolling;

    /**
     * 是否处于编辑状态 0:普通状态 1：编辑状态
     */
    int selectionMode = 0;


    /**
     * getView calls loadImage on this loader for every cell, so it has to be set before the grid
     * draws items.
     */
    public void setImageLoader(ImageCloudFetcher imageLoader) {
        this.imageLoader = imageLoader;
    }


    /**
     * Stores the given list itself and builds no day grouping; photosByDay stays empty until
     * setPhotos runs, so header selection needs setPhotos first.
     */
    public TogetherDateAdapter(Context context, List<TogetherPhoto> photos, int headerLayoutId, int itemLayoutId) {
        super();
        initialize(context, photos, headerLayoutId, itemLayoutId);
    }

    void initialize(Context context, List<TogetherPhoto> photos, int headerLayoutId, int itemLayoutId) {
        this.photos = photos;
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(context);
        this.context = context;

    }
    
    public void setPhotos(List<TogetherPhoto> photos){
        if(photos==null){
            this.photos = new ArrayList<TogetherPhoto>();
        }else{
            this.photos.clear();
        	this.photos.addAll(photos);
        }

        // Drop the cached day order so getSortedDays rebuilds it from the new grouping.
        sortedDays = null;
        //根据天数分类
        photosByDay.clear();
        // Iterates this.photos rather than the argument, so the null case groups the new empty
        // list and yields no days.
        for (TogetherPhoto photo : this.photos) {
        	int day = toDayIndex(photo.getCreateTime());
            if (!photosByDay.containsKey(day)) {
            	photosByDay.put(day, new ArrayList<TogetherPhoto>());
            }
            photosByDay.get(day).add(photo);
        }
        
        notifyDataSetChanged();
    }

    /**
     * 根据时间戳 获取对应的天数索引，从1970-1-1开始
     * @return 天数索引
     */
	private int toDayIndex(long createTime) {
		// One day is 86,400,000 ms. Days are counted from the epoch in local time, using the
		// default time zone offset.
		long localTime = createTime + TimeZone.getDefault().getOffset(createTime);
		// Example: createTime 90,000,000 ms in a zone with offset +28,800,000 ms gives 118,800,000
		// / 86,400,000 = 1 after integer division, so it belongs to the second day.
		return (int) (localTime/1000/3600/24);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public long getHeaderId(int position) {
		// The grid places consecutive items with equal header ids under one header; the id is
		// computed the same way as the photosByDay keys in setPhotos.
		return toDayIndex(( (TogetherPhoto )getItem(position) ).getCreateTime());
	}

    /**
     * 按照天数设置选中
     */
    public void setDaySelected(int headerPosition,boolean selected) {
        // Header positions count from the newest day: with sorted days [100, 101, 102],
        // headerPosition 0 picks 102 and headerPosition 2 picks 100; a position outside
        // 0..length-1 throws ArrayIndexOutOfBoundsException.
        Integer [] sdays = getSortedDays();
        int date = sdays[sdays.length-headerPosition-1];

        List<TogetherPhoto> dp = photosByDay.get(date);
        for (int index=0;index<dp.size();index++) {
            TogetherPhoto p = dp.get(index);
            // The whole day is selected or deselected at once; no change notification is sent, so
            // cells keep their old look until the grid is refreshed.
            if(selected){
                selectedPhotos.put(p.getId(), p);
            }else{
                selectedPhotos.remove(p.getId());
            }
        }
    }

    /**
     * Empties the selection and drops the cached day order, which getSortedDays rebuilds from the
     * unchanged photosByDay; no change notification is sent.
     */
    public void clearSelection() {
    	selectedPhotos.clear();
        sortedDays = null;
    }

	/**
	 * Starts from an empty map and adds every photo of the backing list, so ids no longer in the
	 * list are not kept.
	 */
	public void selectAll() {
        selectedPhotos.clear();
        for(int i = 0; i < photos.size(); i++) {
            TogetherPhoto p = photos.get(i);
            selectedPhotos.put(p.getId(), p);
        }
	}

    public List<String> getSelectedIds(){
        // Arrays.asList wraps a new array of the current keys, so later selection changes don't
        // show in it and add or remove on it throw UnsupportedOperationException.
        return Arrays.asList(selectedPhotos.keySet().toArray(new String[selectedPhotos.size()]));
    }

    public List<Media> getSelectedMedia(){
        List<Media> ms = new ArrayList<Media>();
        // The stored TogetherPhoto values go into a new list typed as Media; their order follows
        // HashMap iteration and is unspecified.
        ms.addAll(selectedPhotos.values());
        return ms ;
    }

	public int getSelectedCount() {
		return selectedPhotos.size();
	}

    public boolean isSelected(int position){
        return selectedPhotos.containsKey((photos.get(position).getId()));
    }

    public boolean isHeaderSelected(int headerPosition){
        Integer [] sdays = getSortedDays();
        // Same newest-first mapping as setDaySelected: header 0 is the largest day index.
        int date = sdays[sdays.length-headerPosition-1];

        return isDaySelected(date);
    }


	public boolean isDaySelected(int date) {
		
		 // A day counts as selected only when every one of its photos is selected: with 3 photos
		 // and 2 selected, 2 differs from 3 and false is returned. The date has to be a key of
		 // photosByDay, since its list is read without a null check.
		 boolean headerChecked = false;
         List<TogetherPhoto> dp = photosByDay.get(date);
         int childSelectedCount=0;
         for (TogetherPhoto p : dp) {
         	if(selectedPhotos.containsKey(p.getId())){
         		childSelectedCount++;
         	}
         }
         if(childSelectedCount==dp.size()){
         	headerChecked = true;
         }
         return headerChecked ;
	}


	Integer[] getSortedDays() {
        // The same array instance is returned until setPhotos or clearSelection resets it.
        if(sortedDays == null) {
        	sortedDays = new Integer[photosByDay.size()];
        	photosByDay.keySet().toArray(sortedDays);
            Arrays.sort(sortedDays);
        }
        return sortedDays;
    }


    /**
     * 设置编辑模式
     */
    public void setSelectionMode(int selectionMode){
        // Only mode 0 clears the selection; no change notification is sent.
        this.selectionMode = selectionMode;

        if(this.selectionMode == 0){
            //清除选择
            this.selectedPhotos.clear();
        }
    }

    /**
     * 获取当前编辑模式
     */
    public int getSelectionMode(){

        return selectionMode;
    }

	@Override
	public View getHeaderView(int headerPosition, View convertView, ViewGroup parent) {
        // The position is that of an item in the header's group; the view is reused when given and
        // both texts are set again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(headerLayoutId, parent, false);
        }
        TextView tvDate = (TextView) convertView.findViewById(R.id.date);
        TextView tvWeek = (TextView) convertView.findViewById(R.id.week);

        TogetherPhoto p = (TogetherPhoto) getItem(headerPosition);
        Timestamp t = new Timestamp(p.getCreateTime());

        // The date pattern comes from a string resource and the weekday uses the full day name;
        // both format in the default time zone, the same zone toDayIndex uses for grouping.
        String timeSortHeaderFormat = context.getResources().getString(R.string.together_time_sort_header_format);
        SimpleDateFormat  dateFM = new SimpleDateFormat(timeSortHeaderFormat,Locale.getDefault());
        String sdate = dateFM.format(t.getTime());
        tvDate.setText(sdate);

        SimpleDateFormat  weekFM = new SimpleDateFormat("EEEE",Locale.getDefault());
        tvWeek.setText(weekFM.format(t.getTime()));
        return convertView;
	}
	
    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View-holder pattern: child views are looked up once per inflated view and kept in its
        // tag.
        DatePhotoHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutId, parent, false);

            holder = new DatePhotoHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.backuped = (ImageView) convertView.findViewById(R.id.backuped);
            holder.duration = (TextView)convertView.findViewById(R.id.duration);
            holder.videoLayout = (RelativeLayout)convertView.findViewById(R.id.videolayout);
            convertView.setTag(holder);
        } else {
            holder = (DatePhotoHolder) convertView.getTag();
        }

        TogetherPhoto p = (TogetherPhoto) getItem(position);
        // 类型 20 为视频
        if(p.getType() == MediaType.VIDEO) {
            // The overlay is set for every bind, shown for videos and hidden otherwise, so a
            // recycled cell never keeps a previous item's overlay.
            holder.videoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        // Only mode 1 marks selected cells, dimming the thumbnail to 0.7 alpha and showing the
        // check mark; every other path resets alpha to 1.0 and hides the checkbox.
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
        // The cache key joins resource id, bucket id and variant code: resource 12 in bucket 3
        // gives "media_12_3_" followed by the code.
        imageLoader.loadImage("media_"+ p.getResourceId()+"_" + p.getBucketId() +"_"+ mediaVariant.getCode(),holder.thumbnail );
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling sets the flag and idle clears it; touch scrolling falls in neither branch and
        // keeps the previous value.
        if (SCROLL_STATE_FLING == scrollState) {
            scrolling = true;
        } else if (scrollState == SCROLL_STATE_IDLE) {
            scrolling = false;
        }
    }


}
