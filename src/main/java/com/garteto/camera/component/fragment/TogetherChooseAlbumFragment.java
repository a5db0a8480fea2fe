/*
 * Lists the albums a user can take media from and opens a chooser for the one picked. Each
 * onResume starts loadAlbums on the shared executor. It always puts the camera-roll album first.
 * For a logged-in user it then adds albums "-2" and "-1" and every listed album except
 * together-type ones and the target, and posts the list to the adapter. Picking "-3" opens the
 * system gallery; any other album opens TogetherChooseGalleryActivity for a result, which
 * onActivityResult turns into onRefresh or onDismiss on the callback.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.SystemGalleryActivity;
import com.garteto.camera.component.TogetherChooseGalleryActivity;
import com.garteto.camera.component.adapter.FolderListAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.together.TogetherActionListener;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

public class TogetherChooseAlbumFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	FolderListAdapter adapter;
	private final String tag = getClass().getSimpleName();
	CloudMediaService storageService = (CloudMediaService)SysaLinManager
			.getInstance().getService("STORAGE_SERVICE");
	/**
	 * Target album id. It is "" when the arguments lack the key and null when there are no
	 * arguments; it is excluded from the list and forwarded to the chooser.
	 */
	private String albumId = null;
	/**
	 * Bound to the constructing thread; loadAlbums posts its adapter update here.
	 */
	private Handler handler = new Handler();
	private ListView listView;
	private ImageCloudFetcher cacheManager;

	private TogetherActionListener callback;
	
	public void setCallback(TogetherActionListener cb) {
		this.callback = cb;		
	}
	
	public TogetherChooseAlbumFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCacheManager();
	}
	
	void initCacheManager() {
		cacheManager = AlbumUtil.createTogetherLoader(getActivity(), getFragmentManager());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		cacheManager.setExitTasksEarly(false);
        // Runs on every resume, including the return from the chooser started in onItemClick.
        loadAlbumsAsync();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		cacheManager.setPaused(false);
        cacheManager.setExitTasksEarly(true);
        cacheManager.flushCache();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.layout_folders_listview, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle args = getArguments();
        if (args != null) {
            albumId = args.getString("BUNDLEKEY_TOGETHER_ALBUM_ID", "");
        }

        // Starts with no albums; loadAlbums fills it later.
        adapter = new FolderListAdapter(getActivity(), null);
        adapter.setImageLoader(cacheManager);
        listView = (ListView)view.findViewById(R.id.listView1);
        listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Album album = (Album)adapter.getItem(position);
		
		// Album "-3" opens the system gallery with no extras and expects no result.
		if ("-3".equals(album.getId())) {
			Intent i = new Intent(view.getContext(), SystemGalleryActivity.class);
			startActivity(i);
		} else {
			Intent i = new Intent(view.getContext(), TogetherChooseGalleryActivity.class);
	        i.putExtra("BUNDLEKEY_TOGETHER_ALBUM_ID", albumId);
			i.putExtra("BUNDLEKEY_ALBUM", album);
			// Request code 1005 is the one onActivityResult checks.
			startActivityForResult(i, 1005);
		}	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1005:
			if (resultCode == Activity.RESULT_OK) {
				// A missing extra reads as 0 and leads to onRefresh; 1 leads to onDismiss; any
				// other value does nothing.
				int result = data.getIntExtra("BUNDLEKEY_TOGETHER_ADD_PHOTO_RESULT", 0);
				if (result == 0) {
					callback.onRefresh();
				} else if (result == 1){
					callback.onDismiss();
				}
			}
			break;
		}
	}
	
	void loadAlbums() {
        final List<Album> albumList = new ArrayList<Album>();
        UserService us = (UserService) SysaLinManager
                .getInstance()
                .getService("CAMERA_USER_SERVICE");
        boolean isLogin = (us.getCurrentUser() != null);

        // Added before the login check, so a logged-out user still sees this one entry.
        albumList.add(AlbumUtil.getCameraRollAlbum(this.getActivity()));
        
        if( isLogin )
        {
    		// Any exception stops the adding but keeps what is already in the list. For example,
    		// if listAlbums fails, the list holds camera roll, "-2" and "-1".
    		try{
    			Album a;
    
    			// Favorites
    			a = storageService.getAlbum("-2");
    			a.setTitle(getString(R.string.gallery_favorites));
    			albumList.add(a);
    			
    			// Videos
    			a = storageService.getAlbum("-1");
    			a.setTitle(getString(R.string.gallery_videos));
    			albumList.add(a);
    			
    			List<Album> longList = storageService.listAlbums();
    			for(Album album : longList) {
    				// Skip albums of type 3
    				if( album.getType() == AlbumType.TYPE_TOGETHER )
    					continue;
    				
    				// The target album is left out, so it cannot be picked as its own source.
    				if( albumId != null && album.getId().equals(albumId) ) {
    					continue;
    				}
    				albumList.add(album);
    			}
    		} catch (Exception e) {
    			Log.e(tag, e.toString());
    		}
        }
        
		// The adapter is changed only on the handler's thread, after the whole list is built.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				adapter.setAlbums(albumList);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void loadAlbumsAsync() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				// Skips the load if the fragment is no longer added by the time the task runs,
				// since loadAlbums calls getActivity and getString.
				if (isAdded())
				{
					loadAlbums();
				}
			}
		});
	}
}
