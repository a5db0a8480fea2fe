/*
 * The list given to the constructor or setData is used as is, not copied. addMedias and
 * replaceMedias change that same list in place. Each item's header id is the local calendar day of
 * its join time, so neighbouring items from one day share a sticky section. Each header counts
 * every item in the list with that day. Thumbnails are held back while the grid is being dragged.
 * When scrolling comes to rest, onVisibleRangeChanged triggers a rebind so the skipped cells get
 * their images.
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
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.gallery.MediaWrapper;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.AlbumUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The photos of a friend album in a grid under a header per day they joined the album (newest
 * first, as loaded): each cell the thumbnail, the video length, and who put it in.
 */
public class FriendMediaAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final int headerLayoutId;
    private final int itemLayoutId;
    /**
     * The same list the caller passed in, and the one getData returns.
     */
    private List<MediaWrapper> data;
    private ImageLoader imageLoader;
    private ImageLoader thumbnailLoader;
    private OnMemberClickListener memberClickListener;
    private OnMediaActionListener mediaActionListener;
    private FrameLayout.LayoutParams thumbnailParams;
    /**
     * Starts at 0 before any scroll callback, so the first binds load images right away.
     */
    private int scrollState;

    public FriendMediaAdapter(Context context, List<MediaWrapper> data, int headerLayoutId, int itemLayoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Avatars come from the first, thumbnails from the second.
     */
    public void setImageLoaders(ImageLoader imageLoader, ImageLoader thumbnailLoader) {
        this.imageLoader = imageLoader;
        this.thumbnailLoader = thumbnailLoader;
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.memberClickListener = listener;
    }

    public void setOnMediaActionListener(OnMediaActionListener listener) {
        this.mediaActionListener = listener;
    }

    public List<MediaWrapper> getData() {
        return data;
    }

    public void setData(List<MediaWrapper> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list instead of clearing the current one, so a list the caller still
     * holds keeps its contents.
     */
    public void clear() {
        data = new ArrayList<MediaWrapper>();
        notifyDataSetChanged();
    }

    /**
     * Photos the album gained, put in at the position (0: before all others).
     */
    public void addMedias(int position, List<FriendMedia> medias) {
        List<MediaWrapper> wrappers = new ArrayList<MediaWrapper>();
        for (FriendMedia media : medias)
            wrappers.add(new MediaWrapper(media));
        // The index is capped at the list size, so a position past the end appends. For example,
        // position 10 with 4 items inserts at index 4. A negative position throws
        // IndexOutOfBoundsException.
        data.addAll(Math.min(position, data.size()), wrappers);
        notifyDataSetChanged();
    }

    /**
     * Photos that changed take the place of the shown ones with the same id.
     */
    public void replaceMedias(List<FriendMedia> medias) {
        // Each shown item is replaced by the first changed photo whose id matches. Changed photos
        // with no matching shown item are ignored. Ids are compared with equals on the new photo's
        // id, so that id must not be null.
        for (int i = 0; i < data.size(); i++)
            for (FriendMedia media : medias)
                if (media.getId().equals(data.get(i).getMedia().getId())) {
                    data.set(i, new MediaWrapper(media));
                    break;
                }
        notifyDataSetChanged();
    }

    /**
     * Square cells of the given width.
     */
    public void setColumnWidth(int columnWidth) {
        // All thumbnails share one params object. It is rebuilt, and the grid rebound, only when
        // the width actually changes.
        if (thumbnailParams == null || thumbnailParams.width != columnWidth) {
            thumbnailParams = new FrameLayout.LayoutParams(columnWidth, columnWidth);
            notifyDataSetChanged();
        }
    }

    /**
     * The grid's scroll state (1 while the finger drags it) as the scroll listener last told it.
     */
    public int getScrollState() {
        return scrollState;
    }

    /**
     * Told when the grid's scrolling changes; cells bound once it rests get their images.
     */
    public void onVisibleRangeChanged(int scrollDirection, int scrollState) {
        // Only a move from a moving state to 0 refreshes. For example, 1 then 2 then 0 rebinds
        // once, at the last step, while 0 then 0 does nothing.
        boolean rested = this.scrollState != 0 && scrollState == 0;
        this.scrollState = scrollState;
        if (rested)
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Adds the default time zone's offset at that instant to the UTC milliseconds, then truncates
     * to whole days. In UTC+8, a join at 23:30 local is 15:30 UTC. Adding 8 hours keeps it on its
     * local date, not the previous one.
     */
    static long day(FriendMedia media) {
        return TimeUnit.DAYS.convert(media.getJoinTime() + TimeZone.getDefault().getOffset(media.getJoinTime()),
                TimeUnit.MILLISECONDS);
    }

    @Override
    public long getHeaderId(int position) {
        return day(data.get(position).getMedia());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(headerLayoutId, parent, false);
        FriendMedia media = data.get(position).getMedia();
        ((TextView) convertView.findViewById(R.id.textViewHeader))
                .setText(DateFormat.getDateInstance(DateFormat.LONG).format(media.getJoinTime()));
        convertView.findViewById(R.id.textViewLocation).setVisibility(View.GONE);
        convertView.findViewById(R.id.headerCheckbox).setVisibility(View.GONE);
        // Scans the whole list on every header bind, comparing each item's day with this header's
        // day.
        int count = 0;
        for (MediaWrapper wrapper : data)
            if (day(wrapper.getMedia()) == day(media))
                count++;
        ((TextView) convertView.findViewById(R.id.textViewNum)).setText(context.getString(R.string.free_xx, count));
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(itemLayoutId, parent, false);
        FriendMedia media = data.get(position).getMedia();
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
        if (thumbnailParams != null)
            thumbnail.setLayoutParams(thumbnailParams);
        convertView.findViewById(R.id.backuped).setVisibility(View.GONE);
        convertView.findViewById(R.id.checkbox).setVisibility(View.GONE);
        if (media.getType() == MediaType.VIDEO) {
            ((TextView) convertView.findViewById(R.id.duration)).setText(AlbumUtil.formatDuration(media.getDuration()));
            convertView.findViewById(R.id.videolayout).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.videolayout).setVisibility(View.GONE);
        }
        // Images are skipped only while the finger drags the grid, state 1. A fling, state 2,
        // still loads them.
        if (thumbnailLoader != null && scrollState != 1)
            thumbnailLoader.display(AlbumUtil.buildThumbnailKey(media), thumbnail);

        ImageView creatorIcon = (ImageView) convertView.findViewById(R.id.creator_icon);
        TextView creatorName = (TextView) convertView.findViewById(R.id.creator_name);
        FriendMember creator = media.getCreateMember();
        // Without a creator member, the name falls back to the photo owner and the default
        // portrait is shown.
        creatorName.setText(creator != null ? creator.toName() : media.getPhoto_owner());
        String icon = creator != null ? creator.getOper_icon() : null;
        // The icon is "<media id>|<modified time>".
        if (imageLoader != null && !TextUtils.isEmpty(icon) && icon.indexOf('|') > 0) {
            imageLoader.display("media_" + icon.substring(icon.indexOf('|') + 1) + "_" + icon.substring(0, icon.indexOf('|'))
                    + "_" + MediaVariant.AVATAR.getCode(), creatorIcon);
        } else {
            creatorIcon.setImageResource(R.drawable.friends_default_portrait);
        }
        // The listener is read at click time, and the click reports the position from this bind.
        creatorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaActionListener != null)
                    mediaActionListener.onCreatorClick(position);
            }
        });
        return convertView;
    }
}
