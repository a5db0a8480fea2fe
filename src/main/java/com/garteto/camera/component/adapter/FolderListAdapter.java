/*
 * Feeds a ListView with album rows, each showing the album title, its media count and a cover
 * thumbnail, plus a play icon when the cover is a video. The adapter keeps its own list: the
 * constructor copies the albums in, and setAlbums refills that same list and then asks the list
 * view to redraw. getView reuses recycled rows through a holder kept in the view tag. It then
 * picks the thumbnail source from the cover's remote id or its local store id. setImageLoader has
 * to be called before any row with a remote cover is bound, because that path uses the loader
 * directly.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.util.AlbumUtil;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    
    private ImageCloudFetcher imageLoader;
    
    /**
     * The adapter's own copy of the albums, so later changes to the caller's list do not reach it
     * until setAlbums is called.
     */
    private List<Album> albums = new ArrayList<Album>();

    public FolderListAdapter(Context ctx, List<Album> albums) {
        inflater = LayoutInflater.from(ctx);
        if (albums != null) {
            this.albums.addAll(albums);
        }
    }
    
    public void setImageLoader(ImageCloudFetcher imageLoader) {
        this.imageLoader = imageLoader;
    }
    
    /**
     * Clears and refills the same list object instead of swapping references, then notifies so
     * that visible rows rebind.
     */
    public void setAlbums(List<Album> albums) {
        if (this.albums != null) {
            this.albums.clear();
            this.albums.addAll(albums);
        } else {
            this.albums = new ArrayList<Album>();
        }
        notifyDataSetChanged();   
    }

    public int getCount() {
        return albums.size();
    }

    public Object getItem(int position) {
        return albums.get(position);
    }

    /**
     * Every row reports id 0, so row ids carry no meaning for this adapter.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemHolder viewHolder;
        if (convertView == null) {
            // 通过布局文件初始化组件View
            convertView = inflater.inflate(R.layout.layout_folders_listitem, parent, false); 
            viewHolder = new MessageItemHolder();
            
            viewHolder.thumbnailView = (ImageView)convertView.findViewById(R.id.thumbnail);
            viewHolder.iconView = (ImageView)convertView.findViewById(R.id.playIcon);     
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.title); 
            viewHolder.subtitleView = (TextView)convertView.findViewById(R.id.count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageItemHolder) convertView.getTag();
        }

        // 设置组件的属性
        Album album = albums.get(position);
        // Records the row position on the title view for any code that later reads the tag.
        viewHolder.titleView.setTag(position);
        viewHolder.titleView.setVisibility(View.VISIBLE);
        String titleText = album.getTitle();
        String countText = Long.toString(album.getMeidaCount());
        viewHolder.titleView.setText(titleText);
        viewHolder.subtitleView.setText(countText);
        
        // A null cover clears the thumbnail and hides the play icon, so a recycled row does not
        // keep the previous album's picture.
        Media coverItem = album.getThumbilMeida();
        if (coverItem == null) {
            viewHolder.thumbnailView.setImageDrawable(null);
            viewHolder.iconView.setVisibility(View.GONE);
        } else {
            // A non-empty remote id means the cover lives in the cloud and is fetched by the cache
            // key AlbumUtil builds for it.
            if (!TextUtils.isEmpty(coverItem.getRemoteId())) {
               imageLoader.loadImage(AlbumUtil.buildThumbnailKey(coverItem), viewHolder.thumbnailView);
            } else {
                String path = "file://" + coverItem.getUri();
                if (coverItem.getRemoteId() == null && coverItem.getMediaStore_id() > 0) {
                    // media type 20 is a video
                    String content_type = ( coverItem.getType() == MediaType.VIDEO ? "video" : "images" );
                    path = "content://media/external/" + content_type + "/media/" + Integer.toString(coverItem.getMediaStore_id());
                }
                if (imageLoader != null) {
                    imageLoader.loadImage(path, viewHolder.thumbnailView);
                }
            } 
            // Rows are recycled, so the play icon is set visible or gone on every bind.
            if (coverItem.getType() == MediaType.VIDEO) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
