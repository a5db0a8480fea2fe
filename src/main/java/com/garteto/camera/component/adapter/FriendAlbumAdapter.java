/*
 * Keeps its own list of albums, filled from the constructor's list and refilled by setAlbums.
 * Adding to or removing from the caller's list therefore changes no row until setAlbums runs
 * again. getView reuses recycled rows through an AlbumViewHolder stored as the row's tag and
 * rebinds every field on each call. The mode is fixed at construction and picks which trailing
 * icon the rows show.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's friend albums as rows of the home album item: title, photo and member counts, unread
 * badge and cover. Mode 1 shows the selection icon, mode 2 the right arrow.
 */
public class FriendAlbumAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and only cleared and refilled, never replaced.
     */
    private final List<FriendAlbum> albums = new ArrayList<FriendAlbum>();
    private final LayoutInflater inflater;
    /**
     * Any value other than 1 or 2 hides both the selection icon and the arrow.
     */
    private final int mode;
    private ImageCloudFetcher imageLoader;

    public FriendAlbumAdapter(Context context, List<FriendAlbum> albums, int mode) {
        inflater = LayoutInflater.from(context);
        this.mode = mode;
        // A null list leaves the adapter empty rather than failing.
        if (albums != null)
            this.albums.addAll(albums);
    }

    public void setImageLoader(ImageCloudFetcher imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Unlike the constructor, this has no null check, so a null list throws at addAll.
     */
    public void setAlbums(List<FriendAlbum> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    public FriendAlbum getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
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
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        FriendAlbum album = albums.get(position);
        // The position tag is set again on every bind, so a recycled row never carries the
        // position of the album it showed before.
        holder.title.setTag(Integer.valueOf(position));
        holder.title.setText(album.getTitle());
        holder.count.setText(String.valueOf(album.getMeidaCount()));
        holder.memberCount.setText(String.valueOf(album.getMemberCount()));
        int unread = album.getUnReadCount();
        // Counts from 0 to 99 show as a number, so 150 shows as "99+". A negative count, or a
        // layout without a badge view, skips the badge entirely.
        if (unread >= 0 && holder.badge != null) {
            if (unread < 100)
                holder.badge.setBadgeCount(unread);
            else
                holder.badge.setText("99+");
        }
        // With no cover media or no loader the cover is cleared, so a recycled row does not keep
        // the previous album's picture.
        if (album.getThumbilMeida() != null && imageLoader != null)
            imageLoader.loadImage(AlbumUtil.buildThumbnailKey(album.getThumbilMeida()), holder.cover);
        else
            holder.cover.setImageBitmap(null);
        holder.arrowRight.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        holder.selectedIcon.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
