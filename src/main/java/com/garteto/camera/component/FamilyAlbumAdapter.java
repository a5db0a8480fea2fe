/*
 * Backs a list of family albums, reading the albums list straight from ManageFamilyAlbumActivity
 * on each call. Each row shows the album title, member count and media count, and loads the
 * thumbnail through the activity's static helper. Row views are reused through a view holder
 * stored in the view's tag.
 */
package com.garteto.camera.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FamilyAlbum;

class FamilyAlbumAdapter extends BaseAdapter {

	final ManageFamilyAlbumActivity activity;
	
	FamilyAlbumAdapter(ManageFamilyAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// Changes to activity.albums show only after the list is told its data changed.
		return activity.albums.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FamilyAlbumViewHolder holder;
		// A row is inflated and its child views cached in a holder only when no recycled view is
		// given; a recycled view carries its holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_manage_family_album, parent, false);
			holder = new FamilyAlbumViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.album_title);
			holder.memberCount = (TextView) convertView.findViewById(R.id.member_count);
			holder.photoCount = (TextView) convertView.findViewById(R.id.photo_count);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			convertView.setTag(holder);
		} else {
			holder = (FamilyAlbumViewHolder) convertView.getTag();
		}

		FamilyAlbum album = activity.albums.get(position);
		
		// Runs on every bind, recycled rows included, so the thumbnail view gets the current
		// album's image.
		ManageFamilyAlbumActivity.loadAlbumThumbnail(activity, album, holder.thumbnail);
		
		holder.title.setText(album.getTitle());
		holder.memberCount.setText(Integer.toString(album.getMemberCount()));
		holder.photoCount.setText(Long.toString(album.getMeidaCount()));
		
		return convertView;
	}

}
