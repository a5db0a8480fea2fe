/*
 * Lists albums in a pull-to-refresh ListView and handles opening, deleting and creating them.
 * refresh() starts FavoriteAlbumsLoader on the thread pool, guarded by the loading flag, and
 * showAlbums() puts a result into the adapter. Creating an album goes through CreateAlbumDialog,
 * whose answer comes back through dispatch(). Both create and delete report to
 * AlbumChangeCallback, which starts another refresh. The mode field decides whether a tap opens an
 * album or offers to delete it.
 */
package com.garteto.camera.component.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.component.CreateAlbumDialog;
import com.garteto.camera.component.GalleryActivity;
import com.garteto.camera.component.SystemGalleryActivity;
import com.garteto.camera.component.adapter.FolderListAdapter;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;

import org.apache.log4j.Logger;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The albums page of the main screen: camera roll, favourites, videos and the user's own albums
 * (FavoriteAlbumsLoader builds them; favoriteCount is how many of them are the fixed ones). A tap
 * opens the album; in edit mode (setMode(1)) a tap on one of the user's albums offers to delete
 * it. createAlbum() asks for a name and creates the album.
 */
public class AlbumsPageFragment extends BaseAlbumFragment implements AdapterView.OnItemClickListener, EventSink {

	/**
	 * Both services are looked up once per fragment instance, when its fields are initialised.
	 */
	CloudMediaService storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
	UserService cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

	PtrClassicFrameLayout refreshLayout;
	FolderListAdapter adapter;
	private ImageCloudFetcher imageLoader;
	/**
	 * refresh() sets this before starting a load; while it is true, further refresh calls return
	 * at once.
	 */
	boolean loading = false;
	/**
	 * Count of fixed albums at the top of the list; in edit mode, positions below this count
	 * cannot be deleted.
	 */
	int favoriteCount = 0;
	int mode = 0;

	static Logger getLogger() {
		return Logger.getLogger("AlbumsPageFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_album_list3, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The loader is built first so the adapter can be given it right away.
		imageLoader = AlbumUtil.createTimelineLoader(getActivity(), getFragmentManager());
		// The adapter starts with no albums; showAlbums fills it once a load finishes.
		adapter = new FolderListAdapter(getActivity(), null);
		adapter.setImageLoader(imageLoader);
		ListView listView = (ListView) view.findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame);
		refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The library's default check lets a pull start only when the list cannot scroll
				// further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull uses the same guarded refresh as onResume, so pulling while a load is
				// running does nothing.
				refresh();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the page comes back to the foreground, so albums changed elsewhere
		// show up.
		refresh();
	}

	@Override
	protected void refresh() {
		// The isAdded check stops a load from starting on a detached fragment, for example when a
		// service callback arrives after the user has left.
		if (loading || !isAdded()) {
			return;
		}
		loading = true;
		// THREAD_POOL_EXECUTOR runs the loader alongside other AsyncTasks instead of queuing it
		// behind them on the serial default executor.
		new FavoriteAlbumsLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	void showAlbums(List<Album> albums) {
		adapter.setAlbums(albums);
		adapter.notifyDataSetChanged();
	}

	/** 1: edit mode, where a tap on a user album offers to delete it; 0: normal. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Asks for the new album's name; the dialog answers through dispatch(0, name). */
	public void createAlbum() {
		CreateAlbumDialog dialog = new CreateAlbumDialog();
		// Setting the target fragment lets the dialog reach this fragment, which is how its answer
		// ends up in dispatch().
		dialog.setTargetFragment(this, 2);
		Bundle args = new Bundle();
		args.putBoolean("BUNDLEKEY_FRAGMENT_HANDLE", true);
		dialog.showDialog(getFragmentManager(), args);
	}

	@Override
	public void dispatch(int eventCode, Object target) {
		// Only event 0 with a non-empty name creates an album; other codes, null and "" are
		// ignored, but a name of only spaces passes.
		if (eventCode != 0 || target == null || target.toString().isEmpty()) {
			return;
		}
		// A failure of the service call is logged at info level and dropped, with no toast and no
		// refresh.
		try {
			// Type 2 is a user album, as the other album lists create them.
			storageService.fetchAlbums(target.toString(), AlbumType.TYPE_CUSTOM, new AlbumChangeCallback(R.string.gallery_album_create_success));
		} catch (Exception e) {
			getLogger().info("createAlbum: " + e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Album album = (Album) adapter.getItem(position);
		if (mode == 1) {
			// The fixed albums at positions below favoriteCount and the album with id "-3" cannot
			// be deleted, so tapping them in edit mode does nothing.
			if (position < favoriteCount || "-3".equals(album.getId())) {
				return;
			}
			new AlertDialog.Builder(getActivity())
					.setMessage(album.getTitle())
					.setPositiveButton(R.string.player_gallery_delete_album, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// A tip id of 0 means a successful delete refreshes the list
								// without a toast.
								storageService.fetchAlbum(album.getId(), new AlbumChangeCallback(0));
							} catch (Exception e) {
								getLogger().info("deleteAlbum: " + e);
							}
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
			return;
		}
		// The album with id "-3" opens SystemGalleryActivity and every other album opens
		// GalleryActivity; both get the album and its id as extras.
		Intent intent = new Intent(getActivity(), "-3".equals(album.getId()) ? SystemGalleryActivity.class : GalleryActivity.class);
		intent.putExtra("BUNDLEKEY_ALBUM", album);
		intent.putExtra("BUNDLEKEY_ALBUMID", album.getId());
		startActivity(intent);
	}

	/** Reloads the list once the album is saved locally; a create shows its toast. */
	class AlbumChangeCallback implements StorageResultCallback<Album> {
		/**
		 * String resource for the success toast, formatted with the album's title; 0 means no
		 * toast.
		 */
		final int tipsId;

		AlbumChangeCallback(int tipsId) {
			this.tipsId = tipsId;
		}

		@Override
		public void onSuccess(Album album) {
			// The result can arrive after the fragment has left; the isAdded check keeps
			// getActivity and getString from running on a detached fragment.
			if (isAdded()) {
				if (tipsId != 0) {
					Toast.makeText(getActivity(), getString(tipsId, album.getTitle()), Toast.LENGTH_SHORT).show();
				}
				refresh();
			}
		}

		/**
		 * Errors and cancels are ignored, and the list stays as it was.
		 */
		@Override
		public void onError(Album album) {
		}

		@Override
		public void onCancel(Album album) {
		}
	}
}
