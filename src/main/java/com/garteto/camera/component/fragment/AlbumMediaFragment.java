/*
 * Shows the media of one album in a sticky-header grid in multiple-selection mode and sends the
 * chosen items to a target album. onActivityCreated starts loadMediaList on the shared executor.
 * That method picks a listing call from the source album id, wraps each Media in a MediaItem and
 * posts the list back through resultHandler, which fills the adapter and switches between the grid
 * and the empty layout. Item taps, header taps and the choose-all button each change selection in
 * the adapter, then refresh the button label and the title. Done runs addSelectedToAlbum on the
 * upload executor, which reports back through the TogetherActionListener given to setCallback.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.MediaViewPagerActivity;
import com.garteto.camera.component.adapter.GalleryGridHeaderAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.together.TogetherActionListener;
import com.garteto.camera.util.AlbumUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumMediaFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		StickyGridHeadersGridView.OnHeaderClickListener{
	
	// View
	StickyGridHeadersGridView gridView;
	/**
	 * Shown in place of the grid and bottom bar when the load returns no items.
	 */
	View emptyLayout;
	private View processLayout;
	View bottomBar;
	private Button chooseAllButton;
	private Button backButton;
	private Button doneButton;
	private TextView titleView;
	
	// Resources
	GalleryGridHeaderAdapter adapter;
	private ImageCloudFetcher cacheManager;
	private int pendingPosition = -1;
	private Album album;
	/**
	 * Created with no looper argument, so it binds to the thread that constructs the fragment;
	 * loadMediaList posts its UI work here from the worker thread.
	 */
	private Handler resultHandler = new Handler();
	
	// States
	final String tag = getClass().getSimpleName();
	private int scrollPosition;
	
	/**
	 * Must be set through setCallback before Done is used, because the add callbacks call it
	 * without a null check.
	 */
	TogetherActionListener callback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	public void setCallback(TogetherActionListener cb) {
		this.callback = cb;		
	}
	
	/**
	 * Id of the target album, read from the intent in onViewCreated; loadMediaList uses a local
	 * variable of the same name for the source album instead.
	 */
	String albumId = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_together_choose_gallery, container, false);
		
		backButton = (Button) view.findViewById(R.id.buttonBack);
		backButton.setOnClickListener(this);
		bottomBar = view.findViewById(R.id.bottomBar);
		chooseAllButton = (Button) view.findViewById(R.id.buttonChooseAll);
		chooseAllButton.setOnClickListener(this);
		doneButton = (Button) view.findViewById(R.id.buttonDone);
		doneButton.setOnClickListener(this);
		titleView = (TextView) view.findViewById(R.id.textViewTitle);
		emptyLayout = view.findViewById(R.id.layout_empty);
		processLayout = view.findViewById(R.id.layout_process);
		processLayout.setOnClickListener(this);
		
		gridView = (StickyGridHeadersGridView)view.findViewById(R.id.asset_grid);
		gridView.setOnHeaderClickListener(this);
		gridView.setOnItemClickListener(this);

		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Repeats the field initializer's lookup right before loadMediaAsync, which reads
		// storageService from the worker thread.
		storageService = (CloudMediaService)SysaLinManager
				.getInstance().getService("STORAGE_SERVICE");
		// Relies on album already being set: onViewCreated runs before onActivityCreated, and
		// loadMediaList dereferences album at once.
		loadMediaAsync();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader must exist before onViewCreated hands it to the adapter and before onResume
		// and onPause use it.
		initCacheManager();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		cacheManager.setExitTasksEarly(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The same three calls as TogetherChooseAlbumFragment.onPause; onResume clears the
		// exit-early flag again.
		cacheManager.setPaused(false);
        cacheManager.setExitTasksEarly(true);
        cacheManager.flushCache();
	}
	
	void initCacheManager() {
		cacheManager = AlbumUtil.createTogetherLoader(getActivity(), getFragmentManager());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		

		// Create the grid view adapter
		adapter = new GalleryGridHeaderAdapter(this.getActivity(),
				                               new ArrayList<MediaItem>(),
				                               R.layout.layout_files_header,
				                               R.layout.layout_files_item);
		adapter.setImageLoader(cacheManager);
		// 1 = multiple selection mode
		adapter.setSelectionMode(1);
		
		gridView.setAdapter(adapter);
		gridView.setSelection(scrollPosition);
		gridView.setDrawSelectorOnTop(true);
		
		// The source album must be present in the intent, since the next line and loadMediaList
		// both call methods on it.
		album = (Album)getActivity().getIntent().getSerializableExtra("BUNDLEKEY_ALBUM");
		albumId = getActivity().getIntent().getStringExtra("BUNDLEKEY_TOGETHER_ALBUM_ID");
		
		titleView.setText(album.getTitle());
	}
	
	void loadMediaAsync() {
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				loadMediaList();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The checkmark is set from the state before the toggle: an unselected item gets the
		// chosen drawable and becomes visible, then toggleItemSelection marks it selected.
		if( adapter.getSelectionMode() == 1 ) {
			ImageView checkmark = (ImageView) view.findViewById(R.id.checkbox);
			if(adapter.isItemSelected(position)) {
				checkmark.setVisibility(View.GONE);
			}
			else {
				checkmark.setImageResource(R.drawable.choosed);
				checkmark.setVisibility(View.VISIBLE);
			}
			adapter.toggleItemSelection(position);
			updateSelectAllButton();
			
			int section = ((MediaItem)adapter.getItem(position)).getDayIndex();
			adapter.isSectionFullySelected(section);
			adapter.notifyDataSetChanged();
			updateTitle(adapter.getSelectedCount());
		}
		else {
			// Opens the pager on the tapped position within the source album.
			Intent intent = null;
			intent = new Intent(view.getContext(), MediaViewPagerActivity.class);
            intent.putExtra("BUNDLEKEY_ALBUMID",album.getId());
			intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
			startActivity(intent);
		}
	}
	
	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id) {
		if( adapter.getSelectionMode() == 1 ) {
			// The header id is used as the section index, so one tap selects or clears the whole
			// section.
			boolean selected = adapter.isHeaderSelected((int)id);
			adapter.setSectionSelected((int)id, !selected);
			adapter.notifyDataSetChanged();
			// Same label rule as updateSelectAllButton.
			if( adapter.getSelectedCount() != adapter.getCount())
				chooseAllButton.setText(getResources().getString(R.string.gallery_select_select_all));
			else
				chooseAllButton.setText(getResources().getString(R.string.gallery_select_deselect));
			updateTitle(adapter.getSelectedCount());
		}
	}
	
	CloudMediaService storageService = (CloudMediaService)SysaLinManager
			.getInstance().getService("STORAGE_SERVICE");
	Handler handler = new Handler();
	
	/**
	 * Runs on the executor thread. Ids "-4", "-1" and "-2" select the trashed, family and full
	 * media listings; any other id lists that album. A NotInitializedException leaves media null,
	 * which ends in the empty layout.
	 */
	void loadMediaList() {
		final ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		
		String albumId = album.getId();
		List<Media> media = null;
		try {
			if( albumId.equals("-4") ) {
				media = storageService.listTrashedMedia();				
			}
			else if( albumId.equals("-1") ){
				// Copied into a fresh list, so a null or empty result gives an empty list rather
				// than null.
				List<Media> list = storageService.listFamilyMedia();
				media = new ArrayList<Media>();
				if( list != null && list.size() > 0 ) {
					for( Media entry : list ) {
						media.add(entry);
					}
				}
			}
			else if( albumId.equals("-2") ) {
				media = storageService.listMedia();
			}
			else {
				media = storageService.listMediaOfAlbum(albumId);
			}			
			
		} catch (NotInitializedException e) {
			Log.e(tag, e.toString());
		}
		
		if( media != null && media.size() > 0 ) {
			for( Media entry : media ) {
				MediaItem item = new MediaItem();
				// Labels each item with the source album id, not the target id.
				item.setLabel(albumId);
				item.setMedia(entry);
				items.add(item);
			}
		}
		
		// Adapter and visibility changes are posted because this method runs off the thread that
		// owns the views.
		resultHandler.post(new Runnable() {

			@Override
			public void run() {
				adapter.setItems(items);
				// With zero items the bottom bar is hidden too, so Done and choose-all cannot be
				// pressed.
				if(items.size() == 0)
				{
					gridView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.GONE);
				}
				else
				{
					gridView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					bottomBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Shows a toast and returns false when nothing is selected, otherwise returns true.
	 */
	boolean checkSelectionNotEmpty() {
		boolean ret = false;
		if (adapter.getSelectedCount() == 0) {
			String desc = getResources().getString(R.string.gallery_nofilechoosed);
			Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
		}
		else {
			ret = true;
		}
		
		return ret;
	}
	
	void addSelectedToAlbum() {
		if( checkSelectionNotEmpty() == false ) {
			return;
		}
		
		// With no target id, Done does nothing and shows nothing.
		if (TextUtils.isEmpty(albumId)) {
			return;
		}
		
		// Runs on the upload executor, so the selected ids are read from the adapter on that
		// thread.
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				List<String> mids = adapter.getSelectedIds();
				
				StorageResultCallback<List<Media>> resultCallback = new StorageResultCallback<List<Media>>() {
		
					public void onEmptyResult(List<Media> t) {
						
					}
		
					// Clears the selection, shows a success toast and asks the listener to
					// refresh.
					void onAddSucceeded(List<Media> d) {
						clearSelection();
						updateTitle(adapter.getSelectedCount());
						
						String desc = getResources().getString(R.string.common_operating_successed);
						Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
						callback.onRefresh();
					}
		
					// Shows a failure toast and asks the listener to dismiss.
					void onAddFailed(List<Media> msg) {
						String desc = getResources().getString(R.string.gallery_addto_failed);
						Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
						callback.onDismiss();
					}
		
					@Override
					public void onSuccess(List<Media> d) {
						onAddSucceeded(d);
					}
		
					@Override
					public void onError(List<Media> t) {
						onAddFailed(t);
					}
		
					@Override
					public void onCancel(List<Media> d) {
						// A cancel is routed to onEmptyResult, which has no body.
						onEmptyResult(d);
					}
				};
				
				// Target "-2" goes to fetchMediaByIdList; every other target goes to
				// fetchFamilyMediaByIds with the target id. If either throws
				// NotInitializedException, it is only logged and no callback runs, so no toast
				// appears.
				if (mids.size() > 0) {
					if (!albumId.equals("-2"))
					{
						try {
							storageService.fetchFamilyMediaByIds(albumId,
							                                     mids,
							                                     resultCallback);
						} catch (NotInitializedException e) {
							Log.e(tag, e.toString());
						}
					} else {
						try {
							storageService.fetchMediaByIdList(mids, true, resultCallback);
						} catch (NotInitializedException e) {
							Log.e(tag, e.toString());
						}
					}
				}
			}
		};
		
		MediaSyncManager syncManager = (MediaSyncManager)SysaLinManager
				.getInstance().getService("SYNCMOD_SERVICE");
		syncManager.getUploadExecutor().execute(r);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.buttonBack) {
			getActivity().finish();
		}
		else if(v.getId() == R.id.buttonChooseAll) {
			toggleSelectAll();
		}
		else if(v.getId() == R.id.buttonDone) {
			addSelectedToAlbum();
		}
	}
	
	/**
	 * Selects everything unless all items are already selected. For example, 3 of 10 selected
	 * calls selectAll and shows the deselect label; 10 of 10 clears the selection and shows
	 * select-all.
	 */
	void toggleSelectAll() {
		if(adapter.getSelectedCount() != adapter.getCount())
		{
			adapter.selectAll();
			chooseAllButton.setText(getResources().getString(R.string.gallery_select_deselect));
		}
		else
		{
			adapter.clearSelection();
			chooseAllButton.setText(getResources().getString(R.string.gallery_select_select_all));
		}
		adapter.notifyDataSetChanged();
		updateTitle(adapter.getSelectedCount());
	}
	
	/**
	 * Redraws checkmarks only on the child views now attached to the grid.
	 */
	void updateCheckboxes(boolean selected) {
		int first = gridView.getFirstVisiblePosition();
		int last = gridView.getLastVisiblePosition();
		// Clamped to the child count. For example, visible positions 20 to 35 give 16, but only 15
		// are used if the grid holds 15 children.
		int count = last - first + 1;
		if( count > gridView.getChildCount() ) 
			count = gridView.getChildCount();
		
		for(int index = 0; index < count; index++) {
			View container = gridView.getChildAt(index);
			View tmpView = container.findViewById(R.id.checkbox);
			// Header views have no checkbox and are skipped here.
			if( tmpView != null ) {
				ImageView checkbox = (ImageView)tmpView;
				if( selected ) {
					checkbox.setImageResource(R.drawable.choosed);
					checkbox.setVisibility(View.VISIBLE);
				} else {
					checkbox.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Updates the visible checkmarks directly instead of calling notifyDataSetChanged.
	 */
	void clearSelection() {
		adapter.clearSelection();
		updateCheckboxes(false);
		updateTitle(adapter.getSelectedCount());
	}
	
	void updateSelectAllButton() {
		if( adapter.getSelectedCount() != adapter.getCount() )
			chooseAllButton.setText(getResources().getString(R.string.gallery_select_select_all));
		else
			chooseAllButton.setText(getResources().getString(R.string.gallery_select_deselect));
	}
	
	/**
	 * A positive count shows the formatted count; zero falls back to the album title.
	 */
	void updateTitle(int count) {
		if( count > 0 ) {
			String title = getString(R.string.gallery_select__d_photos_selected,
					count);
			titleView.setText(title);
		}
		else {
			titleView.setText(album.getTitle());
		}
	}
}
