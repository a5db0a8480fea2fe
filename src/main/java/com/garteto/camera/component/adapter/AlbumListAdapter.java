package com.garteto.camera.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.TogetherWraper;
import com.garteto.camera.domain.Album;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Album list; mode 1 shows the selection icon, mode 2 the right arrow.
 */
public class AlbumListAdapter<T extends Album> extends BaseAdapter {
    private List<T> albums = new ArrayList<T>();
    private LayoutInflater inflater;
    private int mode;
    private ImageCloudFetcher imageLoader;
    private Context context;

    /**
     * The list starts empty; rows appear only after setAlbums.
     */
    public AlbumListAdapter(Context context, List<TogetherWraper> albums, int mode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode = mode;
    }

    public void setImageLoader(ImageCloudFetcher imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Copies into the adapter's own list, so later changes to the argument are not seen. A null
     * argument throws from addAll.
     */
    public void setAlbums(List<T> albums) {
        if (this.albums != null) {
            this.albums.clear();
            this.albums.addAll(albums);
        }
        else {
            this.albums = new ArrayList<T>();
        }
        this.notifyDataSetChanged();
    }

    public List<T> getAlbums() {
        return albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    public T getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_home_album_item, parent, false);
            holder = new AlbumViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.album_cover);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.memberCount = (TextView) convertView.findViewById(R.id.member_count);
            holder.badge = (BadgeView) convertView.findViewById(R.id.badge);
            holder.arrowRight = convertView.findViewById(R.id.arrowRight);
            holder.selectedIcon = convertView.findViewById(R.id.selected);
            convertView.setTag(holder);
        }
        else {
            holder = (AlbumViewHolder) convertView.getTag();
        }


        T album = albums.get(position);
        // Position is stored on the title view so click handlers can find the row.
        holder.title.setTag(Integer.valueOf(position));
        String title = album.getTitle();
        setUnreadBadge(holder.badge, album.getUnReadCount());
        holder.title.setText(title);
        holder.count.setText("" + album.getMeidaCount());
        holder.memberCount.setText("" + album.getMemberCount());
        // Clearing the bitmap keeps a recycled row from showing another album's cover. imageLoader
        // must be set once any album has a cover.
        if (album.getThumbilMeida() != null) {
            imageLoader.loadImage(AlbumUtil.buildThumbnailKey(album.getThumbilMeida()), holder.cover);
        }
        else {
            holder.cover.setImageBitmap(null);
        }
        if(mode == 1) {
            holder.arrowRight.setVisibility(View.GONE);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }
        else if (mode == 2){
            holder.arrowRight.setVisibility(View.VISIBLE);
            holder.selectedIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Negative counts or a missing badge leave the badge as it was; 100 or more shows "99+", e.g.
     * 120.
     */
    void setUnreadBadge(BadgeView badge, int unReadCount) {
        if (unReadCount >= 0 && badge != null) {
            if (unReadCount < 100) {
                badge.setBadgeCount(unReadCount);
            }
            else {
                badge.setText("99+");
            }
        }
    }
}
