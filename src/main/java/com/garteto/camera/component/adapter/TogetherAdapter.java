/*
 * Lists shared albums, each row showing a title, media count, member count, a badge and a group of
 * member cover images. setAlbums copies the given albums into the adapter's own list, calls the
 * onAlbumsChanged hook and refreshes the view. getView recycles rows through TogetherItemHolder
 * tags. loadCoverPhotos fills a RelativeLayout of ImageViews from cover keys through the
 * FileImageWorker given to setImageCache, which must be set before rows with covers are shown.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.TogetherWraper;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class TogetherAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private FileImageWorker imageCache;
	/**
	 * Starts empty, so getCount works before setAlbums runs. It is filled by copying and never
	 * holds the caller's list.
	 */
	private List<TogetherAlbum> albums = new ArrayList<TogetherAlbum>();

	public TogetherAdapter(Context context, List<TogetherWraper> albums) {
        this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setImageCache(FileImageWorker cache) {
		imageCache = cache;
	}

	/**
	 * Copies the contents, so later changes to the caller's list show only after another setAlbums
	 * call. A null argument makes addAll throw NullPointerException.
	 */
	public void setAlbums(List<TogetherAlbum> albums) {
		if (this.albums != null) {
			this.albums.clear();
			this.albums.addAll(albums);
			onAlbumsChanged();
		} else {
			this.albums = new ArrayList<TogetherAlbum>();
		}

		notifyDataSetChanged();
	}

	/**
	 * Empty hook that setAlbums calls after each copy; a subclass may override it.
	 */
	public void onAlbumsChanged() {
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TogetherItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_togethers_item,
					parent, false);
			holder = new TogetherItemHolder();
			holder.memberImages = (RelativeLayout) convertView
					.findViewById(R.id.member_images);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.memberCount = (TextView) convertView
					.findViewById(R.id.member_count);
			holder.badge = (BadgeView) convertView.findViewById(R.id.badge);
			convertView.setTag(holder);
		} else {
			holder = (TogetherItemHolder) convertView.getTag();
		}

		TogetherAlbum album = albums.get(position);
		holder.title.setTag(position);

		String title = album.getTitle();
		String count = context.getResources().getString(
				R.string.together_media_count, album.getMeidaCount());
		String memberCount = context.getResources().getString(
				R.string.together_member_count, album.getMemberCount());

		// Every row resets its badge through setBadgeNumber with 0.
		setBadgeNumber(holder.badge, 0);
		
		holder.title.setText(title);
		holder.count.setText(count);
		holder.memberCount.setText(memberCount);
		loadCoverPhotos(album, album.getConverPhoto(), holder.memberImages);
		
		return convertView;
	}
    
    /**
     * Every child of rl must be an ImageView, and convers must be non-null. The first cover goes
     * in the last child, the remaining covers fill children from index 0, and any children left
     * over show the gray circle. For example, with 4 children and 2 covers, child 3 loads cover 0,
     * child 0 loads cover 1, and children 1 and 2 turn gray. With no covers, every child is gray;
     * covers beyond the child count are not shown.
     */
    private void loadCoverPhotos(TogetherAlbum album, List<String> convers,
            RelativeLayout rl) {
        ImageView photo = null, photo2;
        int i = 0;
        int count = rl.getChildCount();
        int len = convers.size();

        for (i = 0; i < count; i++) {
            if (i < len - 1) {
                photo = (ImageView) rl.getChildAt(i);
                photo.setImageResource(R.drawable.friends_default_portrait);
            } else if (i == len - 1) {
                photo = (ImageView) rl.getChildAt(count - 1);
                photo.setImageResource(R.drawable.friends_default_portrait);
            } else {
                photo = (ImageView) rl.getChildAt(i);
                photo.setImageResource(R.drawable.gray_together_circle);
            }
        }
        int j = 0;
        // This pass writes each child exactly once, so it alone decides the final images. Index 0
        // targets the last child, and j walks the children from 0 for each later index.
        for (i = 0; i < count; i++) {
            if (i < len) {
                String coverKey = convers.get(i);
                if (i == 0) {
                    photo2 = (ImageView) rl.getChildAt(count - 1);
                    photo2.setImageResource(R.drawable.friends_default_portrait);
                    loadMemberImage(coverKey, photo2);
                } else {
                    photo = (ImageView) rl.getChildAt(j);
                    photo.setImageResource(R.drawable.friends_default_portrait);
                    loadMemberImage(coverKey, photo);
                    j++;
                }
            } else {
                photo = (ImageView) rl.getChildAt(j);
                photo.setImageResource(R.drawable.gray_together_circle);
                j++;
            }
        }
    }

    /**
     * Keys must contain '|'. For example, "5|9" becomes media_9_5_ plus the ORIGINAL code, the
     * same layout as ChatAdapter's avatar keys. An empty key shows the default portrait without
     * touching the cache.
     */
    private void loadMemberImage(String coverKey, ImageView iv) {
        if (TextUtils.isEmpty(coverKey)) {
            iv.setImageResource(R.drawable.friends_default_portrait);
            return;
        }
        String mediaId = coverKey.substring(coverKey.indexOf('|') + 1);
        String ownerId = coverKey.substring(0, coverKey.indexOf('|'));
        coverKey = "media_" + mediaId + "_" + ownerId + "_" + MediaVariant.ORIGINAL.getCode();
        imageCache.loadImage(coverKey, iv);
    }
	
	/**
	 * A negative count or a missing badge leaves the badge unchanged. Counts from 0 to 99 are set
	 * as numbers, and 100 or more, such as 250, show the text 99+.
	 */
	void setBadgeNumber(BadgeView badge, int count) {
		if (count < 0 || badge == null) {
			return;
		}
		if (count < 10) {
			badge.setBadgeCount(count);
		} else if (count >= 10 && count < 100) {
			badge.setBadgeCount(count);
		} else {
			badge.setText("99+");
		}
	}
}
