/*
 * Shows the user's albums as a vertical list of rows, each with a thumbnail, title and media
 * count, and turns a tap on a row into either a chooser activity or an activity result, depending
 * on the request_code the hosting activity was started with. Loading starts in onResume through
 * refresh, which runs an AlbumListLoader on the thread pool. showAlbums rebuilds every row through
 * createAlbumView. Thumbnails come from the shared ImageCloudFetcher for media with a resource id,
 * or from an AdaptImageTask over a MediaStore URI. An EventSink event with code 0 creates a new
 * album by name in the background and appends its row when the service reports success.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.EventSink;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.album.BitmapCallback;
import com.garteto.camera.component.GalleryActivity;
import com.garteto.camera.component.GalleryChooseActivity;
import com.garteto.camera.component.GalleryGridHeaderChooseActivity;
import com.garteto.camera.component.SystemGalleryActivity;
import com.garteto.camera.component.SystemGalleryChooseActivity;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AlbumUtil;
import com.sysalin.core.SysaLinManager;
import org.apache.log4j.Logger;

import java.util.List;

public class AlbumListFragment extends BaseAlbumFragment implements View.OnClickListener, EventSink {
	// UI reference
	LinearLayout listLayout;
	private ScrollView scrollView;

	// Services
	CloudMediaService storageService = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
	UserService cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

	private ImageCloudFetcher imageLoader;
	private String albumId = null;
	/**
	 * Stays -1 unless onViewCreated finds a request_code extra; -1, and any code other than 1, 4,
	 * 6, 7 or 9, takes the last branch of onAlbumClick.
	 */
	int requestCode = -1;
	
	private PhoneNumber phoneNumber;

	/**
	 * 缓存上次加载的图片
	 */
	private int lastMediaStoreId = -1;
	/**
	 * Paired with lastMediaStoreId: the decode callback writes both together, and createAlbumView
	 * reuses this bitmap only when the ids match and the bitmap is non-null.
	 */
	Bitmap cachedBitmap = null;

	/**
	 * Returning true makes the fallback branch of onAlbumClick hand the album back as the activity
	 * result and finish, instead of opening a gallery activity.
	 */
	boolean isFinishOnSelect() {
		return true;
	}

	public AlbumListFragment() {
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader must exist before onResume and createAlbumView, which use it without a null
		// check.
		initImageLoader();
	}

	void initImageLoader() {
		imageLoader = AlbumUtil.createTimelineLoader(getActivity(), getFragmentManager());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// While the fragment is not visible, pending fetch tasks are told to exit early and the
		// memory cache is emptied; onResume turns early exit off again.
		imageLoader.setPaused(false);
		// fetch task关闭
		imageLoader.setExitTasksEarly(true);
		// 清理内存缓存
		imageLoader.clearMemoryCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setExitTasksEarly(false);
		
		// Every resume reloads the album list, so the rows are rebuilt each time the fragment
		// becomes visible again.
		refresh();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_album_choose, container, false);
	}

	public @Override void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// request_code and the contact phone come from the hosting activity's intent, while the
		// album id comes from the fragment arguments; a missing extra leaves its field at the
		// default.
		Bundle gotBundle = getActivity().getIntent().getExtras();
		if(null != gotBundle){
			if(null != gotBundle.get("request_code")){
				requestCode = getActivity().getIntent().getExtras().getInt("request_code");
			}
			if(null != gotBundle.get("BUNDLEKEY_CONTACT_PHONE")){
				phoneNumber = (PhoneNumber)gotBundle.get("BUNDLEKEY_CONTACT_PHONE");
			}
		}
		if (getArguments() != null) {
			albumId = getArguments().getString("BUNDLEKEY_ALBUMID", "");
		}

		this.scrollView = (ScrollView) view.findViewById(R.id.scrollView1);
		this.listLayout = (LinearLayout) view.findViewById(R.id.listView1);
	}

	@Override
	protected void refresh() {
		// The thread pool executor is used, so this load does not queue behind other AsyncTasks on
		// the serial executor.
		new AlbumListLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	void showAlbums(final List<Album> albums) {
		// The view work is posted through SysaLinManager; all old rows are removed first, so each
		// call replaces the list rather than appending to it.
		SysaLinManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				listLayout.removeAllViews();
				for (Album album : albums) {
					View albumView = createAlbumView(album);
					listLayout.addView(albumView);
				}
			}
		});
	}

	/**
	 * Builds one row: the row root carries the Album as its tag for onAlbumClick, and the inner
	 * layoutItem panel gets the click listener.
	 */
	View createAlbumView(Album album) {
		LayoutInflater vi;
		vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.layout_album_choose_listitem, null);

		View contentPanel = v.findViewById(R.id.layoutItem);
		ImageView iv = (ImageView) v.findViewById(R.id.thumbnail);
		TextView textTitle = (TextView) v.findViewById(R.id.title);
		TextView textCount = (TextView) v.findViewById(R.id.count);

		contentPanel.clearAnimation();

		textTitle.setVisibility(View.VISIBLE);

		v.setTag(album);
		contentPanel.setOnClickListener(this);

		String albumTitle = album.getTitle();
		String albumCount = Long.toString(album.getMeidaCount());

		textTitle.setText(albumTitle);
		textCount.setText(albumCount);

		Media thumbnailMedia = album.getThumbilMeida();
		// The 265 px size is used only when the ImageView has no layout params; otherwise the
		// params' width and height go to the decode task.
		int vw = 265;
		int vh = 265;
		if(iv.getLayoutParams()!=null){
			vw = iv.getLayoutParams().width;						
			vh = iv.getLayoutParams().height;
		}
		if (thumbnailMedia != null) {
			// With a resource id, the thumbnail is fetched through imageLoader under the key built
			// by AlbumUtil.buildThumbnailKey; otherwise it is decoded from the device MediaStore.
			if (!TextUtils.isEmpty(thumbnailMedia.getResourceId())) {
				imageLoader.loadImage(AlbumUtil.buildThumbnailKey(thumbnailMedia), iv);
			} else {
				String type = "images";
				if (thumbnailMedia.getType()==MediaType.VIDEO) {
					type = "video";
				}
				if(thumbnailMedia.getMediaStore_id()>0){
					String thumbPath = "content://media/external/" + type + "/media/" + Integer.toString(thumbnailMedia.getMediaStore_id());

					// Only one bitmap is kept, so a hit needs the previous decode to have been for
					// this same id and to have finished.
					if (lastMediaStoreId == thumbnailMedia.getMediaStore_id() && cachedBitmap != null) {
						iv.setImageBitmap(cachedBitmap);
					} else {
						// Copied into a final local so the callback records the id this task
						// decoded, not a later value.
						final int mediaStoreId = thumbnailMedia.getMediaStore_id();
						new AdaptImageTask(getActivity(), iv, new BitmapCallback() {
							@Override
							public void onBitmapReady(Bitmap bitmap) {
								cachedBitmap = bitmap;
								// Recorded together with its bitmap when the decode finishes.
								lastMediaStoreId = mediaStoreId;
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thumbPath, Integer.toString(vw), Integer.toString(vh));
					}
				}
			}
		} else {
			// With no thumbnail media, the image is cleared explicitly.
			iv.setImageDrawable(null);
		}

		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Branches on requestCode: 1 opens GalleryChooseActivity; 4 and 6 open
	 * SystemGalleryChooseActivity for album "-3"; 7 and 9 open GalleryGridHeaderChooseActivity for
	 * album "-4"; other albums in these branches get GalleryChooseActivity. The chooser is started
	 * from the activity, so its result reaches the activity's onActivityResult.
	 */
	void onAlbumClick(View v) {
		Album album = (Album) v.getTag();
		if (requestCode == 1) {
    		Intent intent = new Intent(getActivity(), GalleryChooseActivity.class);
    		intent.putExtra("BUNDLEKEY_ALBUM", album);
			intent.putExtra("request_code", requestCode);
    		getActivity().startActivityForResult(intent, requestCode);
		}else if (requestCode == 4 || requestCode == 6) {
			Intent intent;
			if ("-3".equals(album.getId())) {
				intent = new Intent(getActivity(), SystemGalleryChooseActivity.class);
				// Request 4 maps to TYPE_CHOOSE 4 and request 6 to TYPE_CHOOSE 5.
				if (requestCode == 4) {
					intent.putExtra("TYPE_CHOOSE", 4);
				}
				if (requestCode == 6) {
					intent.putExtra("TYPE_CHOOSE", 5);
				}
			}else{
				intent = new Intent(getActivity(), GalleryChooseActivity.class);
			}
    		intent.putExtra("BUNDLEKEY_ALBUM", album);
			intent.putExtra("request_code", requestCode);
			if (requestCode == 6) { // 由contact过来的
				intent.putExtra("BUNDLEKEY_CONTACT_PHONE", phoneNumber);
			}
    		getActivity().startActivityForResult(intent, requestCode);
		}else if (requestCode == 7) {
			Intent intent;
	    	if("-4".equals(album.getId())){
	    		intent = new Intent(getActivity(), GalleryGridHeaderChooseActivity.class);
	    	}else {
				intent = new Intent(getActivity(), GalleryChooseActivity.class);
			}
    		intent.putExtra("BUNDLEKEY_ALBUM", album);
			intent.putExtra("request_code", requestCode);
    		getActivity().startActivityForResult(intent, requestCode);
		}else if (requestCode == 9) {
			Intent intent;
	    	if("-4".equals(album.getId())){
	    		intent = new Intent(getActivity(), GalleryGridHeaderChooseActivity.class);
	    	}else {
				intent = new Intent(getActivity(), GalleryChooseActivity.class);
			}
    		intent.putExtra("BUNDLEKEY_ALBUM", album);
			intent.putExtra("request_code", requestCode);
			// 加入家庭云id
			intent.putExtra("select_family_albumid", getArguments().getString("select_family_albumid"));
    		getActivity().startActivityForResult(intent, requestCode);
			
		} else {
			// The gallery intent is built for either album id, but it is started only when
			// isFinishOnSelect returns false.
			Intent i;
			if ("-3".equals(album.getId())) {
				i = new Intent(v.getContext(), SystemGalleryActivity.class);
			} else {
				i = new Intent(v.getContext(), GalleryActivity.class);
			}
			if(isFinishOnSelect()) {
				// The album goes back in a fresh intent under BUNDLEKEY_ALBUM with RESULT_OK, and
				// the hosting activity is closed.
				Intent intent = new Intent();
				intent.putExtra("BUNDLEKEY_ALBUM", album);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}else{
				i.putExtra("BUNDLEKEY_ALBUM", album);
				getActivity().startActivity(i);
			}
		}
	}

	/**
	 * Appends a single row without clearing; used when a newly created album is reported.
	 */
	void addAlbumView(Album album) {
		View albumView = createAlbumView(album);
		listLayout.addView(albumView);
	}

	void createAlbum(Object attr) {
		// An empty name creates nothing. The service call runs on the sync manager's upload
		// executor, not on the calling thread.
		if (!attr.toString().isEmpty()) {
			final String name = new String(attr.toString());
			MediaSyncManager syncMgr = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
			syncMgr.getUploadExecutor().execute(new Runnable() {
				public void run() {
					try {
						storageService.fetchAlbums(name, AlbumType.TYPE_CUSTOM,
								new StorageResultCallback() {
									public void onSuccess(Object attachment) {
										Album album = (Album) attachment;
										onAlbumCreated(album);
									}

									public void onError(Object attachment) {
										Album album = (Album) attachment;
										onAlbumFailed(album);
									}

									// A cancel is routed to onAlbumSuccess, whose body is empty,
									// so no row or toast follows.
									public void onCancel(Object attachment) {
										Album album = (Album) attachment;
										onAlbumSuccess(album);
									}

									public void onAlbumSuccess(Album album) {
									}

									public void onAlbumCreated(Album anAlbum) {
										// The callback may arrive after the fragment is detached;
										// isAdded guards both the view change and getResources,
										// which needs an attached activity.
										if (isAdded()) {
											addAlbumView(anAlbum);
											// The resource string is a format pattern filled with
											// the album title.
											String tips = String.format(getResources().getString(R.string.gallery_album_create_success), anAlbum.getTitle());
											showToast(tips);
										}
									}

									public void onAlbumFailed(Album anAlbum) {
										if (isAdded()) {
											String tips = String.format(getResources().getString(R.string.gallery_album_create_failed), anAlbum.getTitle());
											showToast(tips);
										}
									}

								});
					} catch (NotInitializedException e) {
						// An uninitialized service only logs a warning; the user sees no toast.
						getLogger().warn("createAlbum:",e);
					}
				}
			});
		}
	}

	void showToast(String tips) {
		Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
	}

	static Logger getLogger() {
		return Logger.getLogger("AlbumListFragment");
	}

	/* (non-Javadoc)
	 * @see com.garteto.camera.EventSink#dispatch(int, java.lang.Object)
	 */
	@Override
	public void dispatch(int eventCode, Object target) {
		// Only event code 0 is handled, and the target's string form becomes the new album name;
		// other codes are ignored.
		switch(eventCode){
		case 0:
			createAlbum(target);
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The listener sits on the layoutItem panel while the Album tag sits on the row root, so
		// the panel's parent is passed on; this relies on the panel being a direct child of the
		// root.
		if(view.getId() ==R.id.layoutItem){
			ViewGroup albumPanel = (ViewGroup) view.getParent();
			onAlbumClick(albumPanel);
		}
	}
}
