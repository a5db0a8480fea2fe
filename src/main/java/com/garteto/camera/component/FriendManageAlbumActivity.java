/*
 * Shows the friend albums held by the friend album service in a list and opens a detail screen for
 * the tapped album. onCreate builds the list, its adapter and the back button. onResume fetches
 * the albums again each time the screen comes back and hands them to the adapter, so the albums
 * field and the adapter rows stay in step. A row tap reads the album from that same list by
 * position and passes it to FriendAlbumInfoActivity.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.adapter.FriendAlbumAdapter;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.util.AlbumUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendManageAlbumActivity extends BaseActivity implements OnItemClickListener{

	private ListView listView;
	private FriendAlbumAdapter adapter;
	private List<FriendAlbum> albums;
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_manage_friend_albums);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		
		this.listView = (ListView) this.findViewById(R.id.friend_album_list);
		this.listView.setOnItemClickListener(this);
		
		
		// The adapter is built with null for its album list; its rows are supplied later, in
		// onResume.
		this.adapter = new FriendAlbumAdapter(this, null, 1);
		this.adapter.setImageLoader(AlbumUtil.createTimelineLoader(FriendManageAlbumActivity.this,
				getSupportFragmentManager()));
		this.listView.setAdapter(this.adapter);

		backButton=(Button)findViewById(R.id.buttonBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Relies on onResume having filled albums, which the activity lifecycle runs before any
		// tap can arrive; position indexes the same list that was handed to the adapter.
		FriendAlbum album = this.albums.get(position);
		Intent intent = new Intent(this, FriendAlbumInfoActivity.class);
		intent.putExtra("EXTRA_KEY_ALBUM", album);
		startActivity(intent);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		FriendAlbumService friendAlbumService = 
				(FriendAlbumService) SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE");
		this.albums = friendAlbumService.getAlbums();
		// A null result is shown as an empty list, so the adapter never keeps stale rows.
		if(this.albums == null){
			this.albums = new ArrayList<FriendAlbum>();
		}
		this.adapter.setAlbums(this.albums);
	}
	
}
