package com.garteto.camera.component.widget.garland;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.lru.ImageLoader;
import com.telroto.cloudcamera.china.R;

import java.util.List;

/**
 * The share album over the camera: its title, how many members it has and their head portraits.
 * A tap on the members opens the member list of the camera that shows it.
 */
public class ShareAlbumView {
	final View rootView;
	final TextView titleText;
	final TextView memberCountText;
	final LinearLayout memberImages;

	public ShareAlbumView(View rootView) {
		this.rootView = rootView;
		titleText = (TextView) rootView.findViewById(R.id.garland_title);
		memberCountText = (TextView) rootView.findViewById(R.id.member_count);
		memberImages = (LinearLayout) rootView.findViewById(R.id.member_images);
		View.OnClickListener openMembers = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CameraActivity) v.getContext()).showViewMembers();
			}
		};
		memberCountText.setOnClickListener(openMembers);
		memberImages.setOnClickListener(openMembers);
	}

	void showAlbum(ShareAlbum album, List<ShareMember> members, ImageLoader loader) {
		titleText.setText(album.getTitle());
		memberCountText.setText(String.valueOf(members.size()));
		memberImages.removeAllViews();
		for (ShareMember member : members) {
			ImageView portrait = new ImageView(rootView.getContext());
			if (member.getOper_icon() != null)
				loader.display(member.getOper_icon(), portrait);
			memberImages.addView(portrait);
		}
	}
}
