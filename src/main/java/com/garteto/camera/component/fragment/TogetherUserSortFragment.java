/*
 * Shows a shared album's photos in a grid with sticky headers, and clicking a header toggles an
 * owner in the adapter. Photos are reloaded through TogetherService whenever the pull-to-refresh
 * frame refreshes. onCreate restores the album and builds the image loader. onViewCreated wires
 * the grid, the refresh handler and the selection buttons, then starts an automatic refresh.
 * loadAlbumPhotos runs the service call on the SysaLinManager executor before handing the photos
 * to the adapter. Tapping a photo opens the viewer at the photo's flat position, and the selection
 * buttons act on the adapter's selected items.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.album.DataChangeListener;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.CameraEntranceActivity;
import com.garteto.camera.component.ChooseFriendSendPhotoActivity;
import com.garteto.camera.component.DeleteConfirmDialog;
import com.garteto.camera.component.TogetherMediaViewPagerActivity;
import com.garteto.camera.component.adapter.TogetherUserAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherPhoto;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.SyncStatusListener;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.share.ShareFragment;
import com.garteto.camera.util.AlbumUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.sysalin.core.SysaLinManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TogetherUserSortFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, EventSink,
		StickyGridHeadersGridView.OnHeaderClickListener {

	/**
	 * Pull-to-refresh container: its handler starts loadAlbumPhotos, and the load callbacks and a
	 * failed sync end its refresh.
	 */
	PtrClassicFrameLayout refreshFrame;
	/**
	 * Holds the grouped photos, the selection state and the mapping from grid positions to flat
	 * positions.
	 */
	TogetherUserAdapter adapter;
	/**
	 * Its remote id selects what each load fetches, and the album is also sent to the media viewer
	 * and saved with the instance state.
	 */
	TogetherAlbum album;
	/**
	 * The service is looked up by name when the instance is built, so it must already be
	 * registered with SysaLinManager by then.
	 */
	TogetherService togetherService = (TogetherService) SysaLinManager
			.getInstance().getService("TOGETHER_SERVICE");
	private TextView titleView;
	private Button chooseAllButton;
	private View topBar;
	private View bottomBar;

	/**
	 * Notified by syncListener after a sync finishes, but only when a listener has been set.
	 */
	DataChangeListener albumListener;

	/**
	 * Used by the framework when it re-creates the fragment, so album stays null until onCreate
	 * reads the saved state.
	 */
	public TogetherUserSortFragment() {
	}

	/**
	 * This constructor sets album, and onCreate restores it from saved state. Every refresh reads
	 * album.getRemoteId(), so album must be set before the view is created.
	 */
	public TogetherUserSortFragment(TogetherAlbum album) {
		this.album = album;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setAlbumListener(DataChangeListener albumListener) {
		this.albumListener = albumListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(view.getContext(),
				TogetherMediaViewPagerActivity.class);
		i.putExtra("BUNDLEKEY_TOGETHER", album);
		// getFlatPosition turns the grid position, which is laid out by owner, into the photo's
		// index in the adapter's flat list, and it is sent with sort type 1.
		i.putExtra("BUNDLEKEY_MEDIAPOSITION", adapter.getFlatPosition(position));
		i.putExtra("BUNDLEKEY_TOGETHER_MEDIA_SORT_TYPE", 1);
		startActivity(i);
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.rotate_header_grid_view_frame);

		refreshFrame.setLastUpdateTimeRelateObject(this);
		// Every refresh, including the one posted by startRefresh, reaches onRefreshBegin, which
		// needs album to be set.
		refreshFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
			@Override
			public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
				loadAlbumPhotos(album.getRemoteId());
			}

			@Override
			public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame,
					View content, View header) {
				// Allows a pull only when the library's default check finds the grid's content can
				// be pulled down.
				return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// Starts empty and is filled by setPhotos when a load succeeds; only the cell layout is
		// passed here.
		adapter = new TogetherUserAdapter(getActivity(),
				new ArrayList<>(), R.layout.layout_files_item);
		// A separate portrait loader, built on the activity's support fragment manager, becomes
		// the head image loader, while lruManager from onCreate loads the photos.
		adapter.setHeadImageLoader(AlbumUtil.createPortraitLoader(
				getActivity(), getActivity().getSupportFragmentManager()));
		adapter.setImageLoader(lruManager);
		gridView = (StickyGridHeadersGridView) view
				.findViewById(R.id.asset_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setAreHeadersSticky(true);
		gridView.setOnHeaderClickListener(this);

		titleView = (TextView) view.findViewById(R.id.textViewChooseTitle);
		topBar = view.findViewById(R.id.layout_topBar);
		bottomBar = view.findViewById(R.id.layout_bottomBar);
		view.findViewById(R.id.buttonCancel).setOnClickListener(this);
		view.findViewById(R.id.buttonAddTo).setOnClickListener(this);
		view.findViewById(R.id.buttonSendTo).setOnClickListener(this);
		view.findViewById(R.id.buttonShare).setOnClickListener(this);
		view.findViewById(R.id.buttonDelete).setOnClickListener(this);
		chooseAllButton = (Button) view.findViewById(R.id.buttonChooseAll);
		chooseAllButton.setOnClickListener(this);
		// Runs after every view and listener is bound, so the first load finds the adapter ready.
		startRefresh();
	}

	public void startRefresh() {
		// Keeps the refresh header up for at least 1000 ms, and the autoRefresh posted 150 ms
		// later goes through onRefreshBegin to loadAlbumPhotos.
		refreshFrame.setLoadingMinTime(1000);
		refreshFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFrame.autoRefresh(true);
			}
		}, 150);
	}

	private StickyGridHeadersGridView gridView;
	private ImageCloudFetcher lruManager;

	@Override
	public void onResume() {
		super.onResume();
		// Undoes the early-exit flag that onPause sets.
		lruManager.setExitTasksEarly(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unpauses the loader, makes running tasks exit early, then flushes its cache while the
		// fragment is not in the foreground.
		lruManager.setPaused(false);
		lruManager.setExitTasksEarly(true);
		lruManager.flushCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_together_usersort, container,
				false);
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Saved state is read only when no album came from the constructor and the fragment is
		// being re-created.
		if (album == null && arg0 != null) {
			album = (TogetherAlbum) arg0.getSerializable("BUNDLEKEY_TOGETHER");
		}
		// Must run here, before onViewCreated passes lruManager to the adapter.
		initLruManager();
	}

	void initLruManager() {
		lruManager = AlbumUtil.createTogetherLoader(getActivity(),
				getFragmentManager());
	};

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Uses the same key that onCreate reads back.
		bundle.putSerializable("BUNDLEKEY_TOGETHER", (Serializable) album);
	}

	void removeItemAt(int pos) {
		// pos goes to adapter.setSelectionMode; exitSelectionMode passes 0.
		adapter.setSelectionMode(pos);
		refreshSelectionUi();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id) {
		// Toggles the owner for the clicked header on every click, whatever the selection mode.
		// The choose-all text and the title are not refreshed here.
		adapter.toggleOwner((int) id);
	}

	boolean ensureSelection() {
		boolean isEnough = true;
		// An empty selection shows a toast and returns false, which stops delete, share and
		// add-to.
		if (adapter.getSelectedCount() == 0) {
			String s = getResources().getString(R.string.gallery_nofilechoosed);
			Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
			isEnough = false;
		}
		return isEnough;
	}

	void showDeleteDialog() {
		if (ensureSelection()) {
			List<String> selections = adapter.getSelectedIds();
			if (selections.size() > 0) {
				// The dialog gets the album title, the first selected media, the selection size
				// and this fragment.
				new DeleteConfirmDialog(getActivity(), album.getTitle(),
						adapter.getSelectedMedia().get(0),
						selections.size(), TogetherUserSortFragment.this)
						.show();
			}
		}
	}

	@Override
	public void dispatch(int cmd, Object data) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonDelete) {
			showDeleteDialog();
		} else if (v.getId() == R.id.buttonAddTo) {
			// Add-to performs only the selection check.
			ensureSelection();
		} else if (v.getId() == R.id.buttonCancel) {
			exitSelectionMode();
		} else if (v.getId() == R.id.buttonChooseAll) {
			toggleSelectAll();
		} else if (v.getId() == R.id.buttonSendTo) {
			sendSelectedToFriend();
		} else if (v.getId() == R.id.buttonShare) {
			shareSelected();
		}
	}

	void shareSelected() {
		if (ensureSelection()) {
			List<String> selections = adapter.getSelectedIds();
			if (selections.size() > 0) {
				// Only the first selected media is offered to ShareFragment, and only if it is a
				// photo; otherwise nothing happens.
				Media media = adapter.getSelectedMedia().get(0);
				if (media.getType() == MediaType.PHOTO) {
					List<Media> list = new ArrayList<Media>();
					list.add(media);
					ShareFragment shareFragment = new ShareFragment();
					Bundle args = new Bundle();
					args.putString("ARGS_TITLE",
							getString(R.string.gallery_share));
					args.putString(
							"ARGS_TEXT",
							getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage)
									+ "\n"
									+ getString(R.string.sendphoto_from_telroto));
					args.putString("ARGS_SUBJECT",
							getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
					args.putSerializable("ARGS_MEDIAS",
							(Serializable) list);
					shareFragment.show("TogetherUserSortFragment", getActivity()
							.getSupportFragmentManager(), args);
				}

			}
		}
	}

	void sendSelectedToFriend() {
		// An empty selection is ignored without a toast. Request code 8 returns to
		// onActivityResult, which exits selection mode on RESULT_OK.
		List<String> selections = adapter.getSelectedIds();
		if (selections.size() > 0) {
			Media media = adapter.getSelectedMedia().get(0);
			MediaItem item = new MediaItem();
			item.setMedia(media);
			Intent intent = new Intent(getActivity(),
					ChooseFriendSendPhotoActivity.class);
			intent.putExtra("BUNDLEKEY_MEDIA", item);
			startActivityForResult(intent, 8);
		}
	}

	void toggleSelectAll() {
		// For example, 2 selected of 6 selects all six and switches the label to deselect, and 6
		// of 6 clears them and switches it back.
		if (adapter.getSelectedCount() != adapter.getCount()) {
			adapter.selectAll();
			chooseAllButton.setText(getResources().getString(
					R.string.gallery_select_deselect));
		} else {
			adapter.clearSelection();
			chooseAllButton.setText(getResources().getString(
					R.string.gallery_select_select_all));
		}
		adapter.notifyDataSetChanged();
		refreshSelectionUi();
		updateTitle(adapter.getSelectedCount());
	}

	void refreshSelectionUi() {
	}

	void exitSelectionMode() {
		// Hides the bars, resets the adapter's selection mode to 0 and switches the host to mode
		// 0. This needs a CameraEntranceActivity host.
		topBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		removeItemAt(0);
		((CameraEntranceActivity) getActivity()).switchMode(0);
	}

	void updateTitle(int selectedCount) {
		// With 5 selected, the gallery_add_to_album format is filled with 5; with 0, the
		// select-photo prompt is shown unformatted.
		if (selectedCount > 0) {
			String title = getResources().getString(
					R.string.gallery_add_to_album);
			titleView.setText(String.format(title, selectedCount));
		} else {
			String title = getResources().getString(
					R.string.gallery_select_select_photo);
			titleView.setText(title);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				// data is read without a null check, so a RESULT_OK for request 2 must include
				// BUNDLEKEY_ALBUM.
				Album target = (Album) data
						.getSerializableExtra("BUNDLEKEY_ALBUM");
				// nothing is done with the chosen album yet
				if (target.getType() == AlbumType.TYPE_CUSTOM
						|| target.getId().equals("-2"))
					return;
			}
		} else if (requestCode == 8) {
			// Request 8 is the friend-send activity started by sendSelectedToFriend.
			if (resultCode == Activity.RESULT_OK)
				exitSelectionMode();
		}
	}

	public void loadAlbumPhotos(final String remoteId) {
		// The service call runs on the SysaLinManager executor, and the frame stays refreshing
		// until a callback below calls refreshComplete.
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				togetherService.getTogetherAlbumPhotos(remoteId,
						new ServiceCallback() {

							@Override
							public void onSuccess(Object data) {
								// The success result is cast to a TogetherPhoto list and replaces
								// the adapter's data.
								List<TogetherPhoto> photos = (List<TogetherPhoto>) data;
								addPhotosAndFinish(photos);
							}

							public void addPhotosAndFinish(
									List<TogetherPhoto> photos) {
								adapter.setPhotos(photos);
								// Both the success and failure paths end with refreshFrame.refreshComplete().
								refreshFrame.refreshComplete();
							}

							public void finishRefresh(List<TogetherPhoto> photos) {
								refreshFrame.refreshComplete();
							}

							@Override
							public void onFailure(Object data) {
								// A failed load leaves the adapter's previous photos untouched and
								// only ends the refresh.
								List<TogetherPhoto> photos = (List<TogetherPhoto>) data;
								finishRefresh(photos);
							}
						});
			}
		});
	}

	/**
	 * Reacts to sync results: a finished sync notifies albumListener, and a failed one ends any
	 * refresh and logs an error.
	 */
	private SyncStatusListener syncListener = new SyncStatusListener() {

		@Override
		public void onSyncStarted() {
		}

		@Override
		public void onSyncFinished(List<Album> addAlbums, List<Album> modifyAlbums, List<Album> deleteAlbums,
				List<Media> addMedias, List<Media> deleteMedias) {
			if (albumListener != null) {
				albumListener.onDataChanged();
			}
		}

		@Override
		public void onSyncFailed(Throwable ex) {
			// The isAdded check stops a failure report from touching refreshFrame after the
			// fragment has been detached.
			if (isAdded()) {
				refreshFrame.refreshComplete();
			}
			Log.e("TogetherUserSortFragment", "同步失败");
		}
	};
}
