/*
 * Backs a sticky-header grid of chat media. Each ChatMessageItem is one cell, and its year-month
 * value is used as the header id, so neighbouring items with the same value share one header.
 * rebuildHeaders groups messages by year-month into mediaByHeader, which isHeaderSelected reads,
 * so it must rerun whenever items change, as setItems does. Selection lives in the selected map,
 * keyed by message id, and is drawn only when selectionMode is 1. Cell height comes from
 * itemLayoutParams, which setItemHeight replaces.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.im.ChatMessageItem;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.MediaVariant;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter for the sticky grid headers view which groups chat image
 * messages into sections by year-month. The header shows the year-month of
 * the section (formatted as yyyy-MM). Items and headers are selectable in
 * multiple selection mode.
 */
public class HeaderAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {

    private Context context;
    /**
     * 0 hides all checkboxes and 1 means multiple selection; both getHeaderView and getView read
     * this value.
     */
    int selectionMode = 0;
    /**
     * Maps each year-month value to the messages of every item that has it, in list order.
     */
    private HashMap<Integer, List<ChatMessage>> mediaByHeader = new HashMap<>();
    /**
     * Holds the current selection as message id to message. Being present in this map is the only
     * thing that makes a cell or header draw as selected.
     */
    private Map<String, ChatMessage> selected = new HashMap<>();
    private ArrayDeque<Integer> recentHeaders = new ArrayDeque<>(16);
    private List<ChatMessageItem> items;
    private LayoutInflater inflater;
    private ImageCloudFetcher thumbnailCache;
    private Integer[] headerIds;
    private int headerLayoutRes;
    private int itemLayoutRes;

    /**
     * Starts at 0, while itemLayoutParams starts at the album_cell_height dimension. Until
     * setItemHeight runs, every cell whose height is not 0 gets the dimension-based params.
     */
    private int itemHeight = 0;
    private AbsListView.LayoutParams itemLayoutParams = null;

    public HeaderAdapter(Context context, List<ChatMessageItem> items, int headerLayout,
            int itemLayout) {
        init(context, items, headerLayout, itemLayout);
    }

    public void setThumbnailCache(ImageCloudFetcher thumbnailCache) {
        this.thumbnailCache = thumbnailCache;
    }

    /**
     * A null argument becomes an empty list, so getCount and rebuildHeaders keep working. Any
     * other list is kept by reference.
     */
    public void setItems(List<ChatMessageItem> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        
        headerIds = null;
        
        rebuildHeaders();
        notifyDataSetChanged();
    }
    
    /**
     * Clears the map and regroups from scratch, so repeated calls give the same result. For
     * example, items with year-months A, A, B give two groups, of sizes 2 and 1.
     */
    void rebuildHeaders() {
        mediaByHeader.clear();
        for (ChatMessageItem m : items) {
            if (!mediaByHeader.containsKey(m.getYearMonth())) {
                mediaByHeader.put(m.getYearMonth(), new ArrayList<ChatMessage>());
            }
            mediaByHeader.get(m.getYearMonth()).add(m.getMessage());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getHeaderId(int position) {
        return ((ChatMessageItem) getItem(position)).getYearMonth();
    }

    /**
     * Returns the selection status of item by adapter position. The position
     * can be retrieved by {@link AbsListView#pointToPosition}.
     */
    public boolean isItemSelected(int position) {
        // Looks up by message id, so two items that carry the same message id are selected or
        // cleared together.
        ChatMessage m = items.get(position).getMessage();
        return selected.containsKey(m.getMessageId());
    }

    /**
     * True when every message under headerId is selected. A headerId with no group throws a
     * NullPointerException.
     */
    public boolean isHeaderSelected(int headerId) {
        List<ChatMessage> subGroup = mediaByHeader.get(headerId);
        int count = 0;
        for (ChatMessage m : subGroup) {
            if (selected.containsKey(m.getMessageId())) {
                count++;
            }
        }

        // Groups made by rebuildHeaders hold at least one message, so true means every message in
        // the group is selected. For example, 2 of 3 selected gives false.
        return count == subGroup.size();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Generates the view to represent a section header. The contents of layout
     * is provided by user.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views are recycled, and every call resets both the text and the checkbox so a
        // reused header shows the current section.
        if (null == convertView) {
            convertView = inflater.inflate(headerLayoutRes, parent, false);
        }
        TextView textView = (TextView) convertView
                .findViewById(R.id.textViewHeader);
        ImageView checkbox = (ImageView) convertView
                .findViewById(R.id.headerCheckbox);

        ChatMessageItem m = (ChatMessageItem) getItem(position);
        Timestamp time = new Timestamp(m.getMessage().getTimeSend());
        // The title comes from the send time, formatted in the default time zone and locale, while
        // the checkbox state is keyed by getYearMonth.
        String headerTitle = new SimpleDateFormat("yyyy-MM")
                .format(time.getTime());
        textView.setText(headerTitle);

        ChatMessageItem mediaItem = (ChatMessageItem) getItem(position);
        // selection mode 1: multiple selection
        if (getSelectionMode() == 1) {
            checkbox.setVisibility(View.VISIBLE);
            if (isHeaderSelected(mediaItem.getYearMonth())) {
                checkbox.setImageResource(R.drawable.header_choosed);
            } else {
                checkbox.setImageResource(R.drawable.header_notchoosed);
            }
        } else {
            // in default mode, display no checkbox in header
            checkbox.setVisibility(View.GONE);
        }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder holder = null;

        // A recycled cell carries its ThumbnailHolder as its tag, so the view lookups run only
        // once per inflated cell.
        if (null == convertView) {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
            holder = new ThumbnailHolder();
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail);
            holder.checkbox = (ImageView) convertView
                    .findViewById(R.id.checkbox);
            holder.backupedIcon = (ImageView) convertView
                    .findViewById(R.id.backuped);
            holder.durationView = (TextView) convertView
                    .findViewById(R.id.duration);

            convertView.setTag(holder);
        } else {
            holder = (ThumbnailHolder) convertView.getTag();
        }

        // Params are replaced only when the height differs, because setLayoutParams requests a new
        // layout.
        if (convertView.getLayoutParams().height != itemHeight) {
            convertView.setLayoutParams(itemLayoutParams);
        }

        // Every path below resets alpha, checkbox, status views and image, so a recycled cell
        // keeps nothing from its previous position.
        ChatMessageItem mediaItem = (ChatMessageItem) getItem(position);
        ChatMessage m = mediaItem.getMessage();

        // *** start of top thumbnail ***
        if (getSelectionMode() == 1) {
            if (isItemSelected(position)) {
                // set item thumbnail alpha for selection
                holder.thumbnail.setAlpha((float) 0.7);

                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setImageResource(R.drawable.choosed);
            } else {
                // reset item thumbnail alpha for unselected
                holder.thumbnail.setAlpha((float) 1);
                holder.checkbox.setVisibility(View.GONE);
            }
        } else {
            // reset item thumbnail alpha for mode none
            holder.thumbnail.setAlpha((float) 1);
            holder.checkbox.setVisibility(View.GONE);
        }
        // *** end of top thumbnail ***

        // *** start of bottom state information ***
        holder.backupedIcon.setVisibility(View.GONE);
        holder.durationView.setVisibility(View.GONE);
        // *** end of bottom state information ***

        // ** start of bottom thumbnail **
        holder.thumbnail.setImageDrawable(null);
        // Type 6 content needs two comma-separated fields. If no thumbnail cache is set, the cell
        // stays blank because its image was cleared above.
        if (m.getType() == 6) {
            String[] owner_media = m.getContent().split(",");
            if (thumbnailCache != null) {
                thumbnailCache.loadImage("media_" + owner_media[0] + "_" + owner_media[1] + "_"
                        + MediaVariant.THUMBNAIL.getCode(), holder.thumbnail);
            }
        }
        else if (m.getType() == 2 && m.getFileSize() > 0) {
            String fileName = m.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                Bitmap bitmap = BitmapUtils.loadFromUri(context, "file://" + fileName, 
                        265, 
                        265);
                holder.thumbnail.setImageBitmap(bitmap);
            }
        }

        return convertView;
    }

    /**
     * Sets the adapter item height. The item height should be adjusted to the
     * user's device metrics for smooth scrolling experience.
     * 
     * @param height
     *            item height;
     */
    public void setItemHeight(int height) {
        // An equal height returns early and skips a full refresh. Otherwise new full-width params
        // are built and every visible cell is redrawn, then resized by the height check in
        // getView.
        if (height == itemHeight) {
            return;
        }
        itemHeight = height;
        itemLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, itemHeight);

        notifyDataSetChanged();
    }

    /**
     * A null items list skips grouping but stays null, so setItems must supply a list before
     * getCount is called.
     */
    void init(Context context, List<ChatMessageItem> items, int headerLayout, int itemLayout) {
        this.context = context;
        this.items = items;

        if (items != null) {
            rebuildHeaders();
        }

        headerLayoutRes = headerLayout;
        itemLayoutRes = itemLayout;

        inflater = LayoutInflater.from(context);

        // getDimension returns pixels as a float, and the cast truncates it; for example, 120.75
        // becomes 120.
        int dimension = (int) context.getResources().getDimension(
                R.dimen.album_cell_height);
        itemLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, dimension);
    }
}
