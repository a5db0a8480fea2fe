/*
 * Shows family albums in a list, one row per album, each with a title, an invite icon and a check
 * box that marks the single selected album. The constructor and updateAlbums find the selected row
 * by matching album ids against a given current album. getView redraws each row's checked state
 * from that index. Tapping a row or its check box moves the selection and reports the new album to
 * the AlbumSelectListener. Tapping the invite icon asks the weakly held CameraActivity to open the
 * invite screen for that album.
 */
package com.garteto.camera.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.service.UserService;
import com.sysalin.core.SysaLinManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	/**
	 * Index into albums of the checked row; -1 means no row is checked, which happens when the
	 * current album's id matches no entry.
	 */
	int selectedPosition = -1;
	List<FamilyAlbum> albums;
	AlbumSelectListener listener;
	private UserService userService;
	/**
	 * Held weakly so the adapter does not keep the activity alive; dispatchAlbumSelected drops the
	 * tap once the activity is gone.
	 */
	private WeakReference<CameraActivity> activityRef;
	
	public AlbumAdapter(FamilyAlbum currentAlbum, List<FamilyAlbum> albums, AlbumSelectListener listener, CameraActivity activity) {
		userService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		this.albums = albums;
		this.listener = listener;
		this.activityRef = new WeakReference<CameraActivity>(activity);
		// A null current album selects the first row. With albums [A, B] and current B, the loop
		// sets 1. No reset to -1 is needed because the field starts at -1.
		if(currentAlbum != null) {
			for(int i=0; i<this.albums.size(); i++) {
				if(this.albums.get(i).getId().equals(currentAlbum.getId())) {
					this.selectedPosition = i;
					break;
				}
			}
		} else {
			this.selectedPosition = 0;
		}
	}
	
	public void updateAlbums(FamilyAlbum currentAlbum, List<FamilyAlbum> albums) {
		this.albums = albums;
		if(currentAlbum != null) {
			// Reset first so an old index is not kept when the new list lacks the current album.
			this.selectedPosition = -1;
			for(int i=0; i<this.albums.size(); i++) {
				if(this.albums.get(i).getId().equals(currentAlbum.getId())) {
					this.selectedPosition = i;
					break;
				}
			}
		} else {
			this.selectedPosition = 0;
		}
		notifyDataSetChanged();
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
		// Row ids are positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		AlbumViewHolder holder;
		// Recycled rows carry their AlbumViewHolder as the tag, so view lookups happen only when a
		// row is first inflated.
		if(view != null) {
			holder = (AlbumViewHolder)view.getTag();
		} else {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.camera_family_album_item, parent, false);
			holder = new AlbumViewHolder();
			holder.titleView = (TextView)view.findViewById(R.id.family_album_name);
			holder.inviteView = (ImageView)view.findViewById(R.id.family_album_invite);
			holder.checkBox = (CheckBox)view.findViewById(R.id.family_album_check);
			view.setTag(holder);
		}
		final FamilyAlbum album = albums.get(position);
		holder.titleView.setText(album.getTitle());
		userService.getCurrentUser();
		holder.inviteView.setVisibility(View.VISIBLE);
		holder.inviteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dispatchAlbumSelected(album);
			}
		});
		
		// One listener serves both the row and its check box, capturing this row's position.
		// Clicking the already selected row does not notify the listener again but still redraws.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedPosition != position) {
					selectedPosition = position;
					AlbumAdapter.this.listener.onAlbumSelected(albums.get(position));
				}
				
				// Redraws every row so the previously checked row is unchecked.
				notifyDataSetChanged();
			}
		};
		
		holder.checkBox.setOnClickListener(listener);
		view.setOnClickListener(listener);
		
		// Both branches set state explicitly because a recycled view keeps the checked state of
		// its last binding.
		if(position == selectedPosition) {
			holder.checkBox.setChecked(true);
			holder.titleView.setSelected(true);
		} else {
			holder.checkBox.setChecked(false);
			holder.titleView.setSelected(false);
		}
		return view;
	}
	
	final void dispatchAlbumSelected(FamilyAlbum album) {
		CameraActivity activity = activityRef.get();
		if(activity != null) activity.openFamilyInvite(album);
	}
}
