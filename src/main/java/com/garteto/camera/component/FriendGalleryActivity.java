/*
 * Shows one friend album's media in a three-column grid with section headers, pull-to-refresh,
 * endless paging, praise and comment actions, and ways to add photos from the gallery or camera.
 * onCreate finds the album from intent extras, either as an object or by id, and wires the views.
 * It registers with the album service and a refresh broadcast, fills the grid from media cached in
 * MediaHolder, starts a load and marks the album read. Every load goes through loadMedia, whose
 * loading flag makes later calls do nothing while it is set; loadType 1 is a fresh query and 2
 * fetches the next page. Service callbacks and refresh broadcasts lead back into loadMedia and
 * reloadAlbum, and onDestroy removes the registrations.
 */
package com.garteto.camera.component;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.ui.CameraActivity;
import com.garteto.camera.album.EndlessScrollListener;
import com.garteto.camera.component.adapter.FriendMediaAdapter;
import com.garteto.camera.component.adapter.OnMediaActionListener;
import com.garteto.camera.component.adapter.OnMemberClickListener;
import com.garteto.camera.data.FriendPageToken;
import com.garteto.camera.data.MediaHolder;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendBrowse;
import com.garteto.camera.domain.FriendComment;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.FriendPraise;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.gallery.MediaWrapper;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.lru.ImageCacheManager;
import com.garteto.camera.service.AlbumChangeListener;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.LoadingUtils;
import com.garteto.camera.util.ScreenUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.util.VersionUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FriendGalleryActivity extends BaseActivity implements AlbumChangeListener{
	
	private static Logger log=Logger.getLogger("FriendGalleryActivity");

	/**
	 * The album now shown. onNewIntent and reloadAlbum replace it, while click handlers and
	 * background runnables read it when they run.
	 */
	FriendAlbum album;
	
	/**
	 * Paging state: the total count and the media sharing the last join time, which act as the
	 * cursor. It stays null until the cache seed or a load sets it, and an album switch clears it.
	 */
	PageMedia<FriendMedia> pageMedia;
	
	/**
	 * Set by loadMedia; while true, any further loadMedia call only logs and returns.
	 */
	boolean loading=false;
	/**
	 * 1 means a fresh query and 2 means the next page; loadMedia picks pageSize from it.
	 */
	int loadType;
	int pageSize=100;
	
	StickyGridHeadersGridView gridView;
	
	FriendMediaAdapter adapter;
	
	PtrClassicFrameLayout refreshLayout;
	
	View loadMoreView;
	
	private TextView emptyView;
	
	TextView titleView;
	
	private UserService userService;

	/**
	 * Two separate loaders from the same factory; onCreate makes imageCache's memory cache the
	 * shared ImageCacheManager cache.
	 */
	private ImageLoader imageCache;
	private ImageLoader thumbCache;
	
	FriendAlbumService albumService;
	
	/**
	 * Built lazily by the first uploadMedia call and reused by later uploads.
	 */
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_friend_gallery);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		
		// The service is fetched before the extras are read, because the id branch below needs it
		// to look up the album.
		albumService=(FriendAlbumService)SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE");
		
		boolean fromNotification=false;
		
		Bundle extras = getIntent().getExtras();
		// An album object extra takes priority over an id extra; with neither, album stays null.
		if(extras!=null){
			if(extras.get("EXTRA_KEY_ALBUM")!=null){
				album = (FriendAlbum)extras.get("EXTRA_KEY_ALBUM");
			}else if(extras.get("EXTRAS_ALBUM_ID") != null){
				String id = extras.getString("EXTRAS_ALBUM_ID");
				album= albumService.getAlbum(id);
			}
			
			if(extras.get("FROM_NOTIFICATION")!=null){
				fromNotification=extras.getBoolean("FROM_NOTIFICATION",false);
			}
		}
		
		// Returns before any view, adapter or listener is set up, so the dialog's button is the
		// only way forward.
		if(album==null){
			showAlbumMissing();
			return;
		}
		
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        imageCache = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());
        thumbCache = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());
		
		// Image memory cache is shared app-wide through the ImageCacheManager singleton, using the
		// full-size loader's cache.
		ImageCacheManager.getInstance().setMemoryCache(imageCache.getImageCache().getMemoryCache());
		
		findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//回到顶部
		this.findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumUtil.limitListPosition(gridView);
			}
		});
		
		this.findViewById(R.id.album_detail_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu(v);
			}
		});

		this.findViewById(R.id.add_photo_from_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser gets request_code 10 and the album's remote id; onActivityResult
				// handles result code 10001 and uploads to the id it sends back.
				if (album != null) {
					Intent intent = new Intent(FriendGalleryActivity.this, ChoosePhotoActivity.class);
					intent.putExtra("request_code", 10);
					intent.putExtra("select_friend_albumid", album.getRemoteId());
					startActivityForResult(intent, 10001);
				}
			}
		});
		
		this.findViewById(R.id.add_photo_from_take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  if (album != null) {
				// Camera opens on tab 0 with this album attached, and this activity finishes right
				// after starting it.
				Intent intent = new Intent(FriendGalleryActivity.this, CameraActivity.class);
				intent.putExtra("INTENT_KEY_START_TAB", 0);
				intent.putExtra("INTENT_KEY_FRIEND_ALBUM", album);
				startActivity(intent);
				FriendGalleryActivity.this.finish();
			  }
			}
		});

		
		titleView = (TextView)this.findViewById(R.id.tv_title);
		titleView.setText(album.getTitle());
		
		emptyView=(TextView)this.findViewById(R.id.empty_view);
		
		emptyView.setText(Html.fromHtml(getString(R.string.friend_no_picture)));
		
		this.refreshLayout=(PtrClassicFrameLayout)this.findViewById(R.id.rotate_header_grid_view_frame);
		this.refreshLayout.setLastUpdateTimeRelateObject(this);
		this.refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-down only asks the service to refresh; the spinner stops when
				// onAlbumsChanged or onError calls refreshComplete.
				albumService.refresh();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		
		
		// The adapter starts empty, and loadCachedMedia or a load fills it later.
		adapter = new FriendMediaAdapter(this, new ArrayList<>(), R.layout.layout_old_family_files_header, R.layout.layout_family_files_item);
        adapter.setImageLoaders(imageCache, thumbCache);
        adapter.setOnMemberClickListener(new OnMemberClickListener() {
		    // Member clicks are accepted but do nothing.
		    @Override
			public void onMemberClick(FriendAlbum album, String operId) {
			}
        });
        
        //设置点击事件
        adapter.setOnMediaActionListener(new OnMediaActionListener(){
        	
        	@Override
        	public void onPraiseClick(int position, TextView praiseView) {
        		// Adapter items are MediaWrapper, so each action casts the item at the given
        		// position.
        		MediaWrapper wrapper=(MediaWrapper)adapter.getItem(position);
        		togglePraise(wrapper,praiseView);
        	}

        	@Override
        	public void onCommentClick(int position) {
        		MediaWrapper wrapper=(MediaWrapper)adapter.getItem(position);
        		openComments(wrapper.getMedia(),wrapper);
        	}

        	@Override
        	public void onCommentCountClick(int position) {
        		MediaWrapper wrapper=(MediaWrapper)adapter.getItem(position);
        		openComments(wrapper.getMedia(),wrapper);
	        }

			@Override
			public void onCreatorClick(int position) {
				Log.i("FamilyAlbumMainFragment", "clickCreateIcon");
				MediaWrapper wrapper = (MediaWrapper) adapter.getItem(position);
                FriendMember member = wrapper.getMedia().getCreateMember();
                
                Intent intent = new Intent(FriendGalleryActivity.this, PersonalInfoActivity.class);
                intent.putExtra("BUNDLEKEY_USERID", member.getOper_id());
                intent.putExtra("BUNDLEKEY_OPER_NAME", member.toName());
                intent.putExtra("BUNDLEKEY_OPER_ICON", member.getOper_icon());
                startActivity(intent);
			}
		});
        
		gridView = (StickyGridHeadersGridView)this.findViewById(R.id.asset_grid);
		gridView.setAreHeadersSticky(false);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole adapter list goes to the pager through the MediaHolder singleton. The
				// page token built from pageMedia's total and cursor lets the pager keep paging,
				// so pageMedia must be set before an item is clicked.
				MediaHolder.getInstance().setWrappers(adapter.getData());
				Intent intent = new Intent(view.getContext(), FriendMediaViewPagerActivity.class);
				intent.putExtra("BUNDLEKEY_ALBUMID", album.getId());
				intent.putExtra("BUNDLEKEY_MEDIAPOSITION", position);
				intent.putExtra("BUNDLEKEY_FRIEND_PAGETOKEN", new FriendPageToken(pageMedia.getTotal(), pageMedia.getLastTimeData()));
				intent.putExtra("BUNDLEKEY_ENTER_SOURCE", 2);
				startActivity(intent);
			}
		});
		
		gridView.setOnScrollListener(scrollListener);
		
		// Column width needs the grid's layout params and padding, so it is computed after the
		// first layout pass. The listener then removes itself so it runs once.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@TargetApi(16)
			@Override
			public void onGlobalLayout() {
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				int margin=getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin);
				//GridView 左右的margin和padding
				ViewGroup.MarginLayoutParams gridViewParams = (ViewGroup.MarginLayoutParams)gridView.getLayoutParams();
				int leftMargin=gridViewParams.leftMargin+gridView.getPaddingLeft()+gridView.getPaddingRight();
				// Three columns share the screen width minus the grid's outer spacing and three
				// column margins, with integer division truncating. For example, width 1080, outer
				// spacing 20 and margin 6 give (1080-20-18)/3 = 347.
				int columnWidth = (width -leftMargin-margin*3)/3;
			    adapter.setColumnWidth(columnWidth);
			    
			    // removeOnGlobalLayoutListener exists only from API 16; older devices use the
			    // deprecated name.
			    if(VersionUtils.hasJellyBean()){
					gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}else{
					gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
			
		});
		
		loadMoreView = findViewById(R.id.layout_loadmore);
		
		//注册广播
		LoadingUtils.registerRefreshReceiver(refreshReceiver);

		// These registrations are undone in onDestroy.
		albumService.addListener(this);
		albumService.addMediaCallback(mediaCallback);
		
		// Cached media is shown first so the grid fills before any network result arrives.
		loadCachedMedia();
		
		// fromNotification decides whether marking the album read also sends a refresh broadcast.
		refreshAlbum(fromNotification);
	}
	
	/**
	 * Only media with a remote id can be praised. The praise view is disabled until the service
	 * answers, so repeated taps cannot send a second toggle, and it is re-enabled on both success
	 * and failure.
	 */
	private void togglePraise(final MediaWrapper wrapper, final TextView view) {
		final FriendMedia media=wrapper.getMedia();
    	if(!TextUtils.isEmpty(media.getRemoteId())){
	    	view.setEnabled(false);
	        albumService.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// The toggle call runs on the service's executor, not on the caller's thread.
					albumService.togglePraise(media, new ResultCallback<FriendPraise>() {
		    			@Override
		    			public void onPartial(FriendPraise t) {
		    			}
		    			@Override
		    			public void onFailure(FriendPraise t, Throwable throwable) {
		    				view.setEnabled(true);
		    			}
		    			@Override
		    			public void onResult(FriendPraise t) {
		    				view.setEnabled(true);
		    				// A deleted praise means it was removed. For example, a praised count
		    				// of 3 becomes 2 and not praised; otherwise the count rises by one and
		    				// the media is marked praised.
		    				if(t.isDeleted()){
		    					media.setIsPraised(false);
		    					media.setPraiseCount(media.getPraiseCount()-1);
		    				}else{
		    					media.setIsPraised(true);
		    					media.setPraiseCount(media.getPraiseCount()+1);
		    				}
		    				
		    				//点赞状态改变
		    				if(media.getId().equals(wrapper.getMedia().getId())){
		    					// The view is updated only when the wrapper still holds media with
		    					// the same id. Praised media get the praised icon; otherwise a
		    					// count above 0 gets the new icon, exactly 0 gets the zero icon,
		    					// and a negative count leaves the icon as it is.
		    					view.setText(StringUtils.formatCount(media.getPraiseCount()));
		    					if(media.isPraised()){
		    						view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homepage_good_already, 0, 0, 0);
		    					}else{
		        					if (media.getPraiseCount() > 0) {
		        						view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homepage_new_good, 0, 0, 0);
		        					} else {
		        						if (media.getPraiseCount() == 0) {
		        							view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.homepage_number0_good, 0, 0, 0);
		        						}
		        					}
		    					}
		    				}
		    				// The same (false, true) refresh is sent after partial uploads.
		    				LoadingUtils.sendRefresh(false, true);
		    			}
		    		});
				}
			});
    	}
	}
	
	private void openComments(FriendMedia media,MediaWrapper wrapper) {
		// The comment fragment receives the media and its wrapper as serializables, tag
		// tag_comment and an empty object_remoteid.
		CommentFragment commentFragment = new CommentFragment();
		Bundle args = new Bundle();
		args.putSerializable("BUNDLEKEY_MEDIA",media);
		args.putSerializable("BUNDLEKEY_MEDIA_WRAPPER", wrapper);
		args.putString("frag_tag", "tag_comment");
		args.putString("object_remoteid", "");
		commentFragment.show(getSupportFragmentManager(),args);
	}
	
	/**
	 * Set in onPause and cleared in onResume; reloadAlbum reads it to decide whether the
	 * missing-album dialog can show now.
	 */
	boolean paused;

	/**
	 * A missing album found while paused is recorded here and shown once on the next onResume.
	 */
	boolean albumMissing;

	@Override
	protected void onPause() {
		super.onPause();
		this.paused=true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.paused=false;
		if(albumMissing){
			albumMissing=false;
			showAlbumMissing();
		}
	}


	/**
	 * Takes the wrappers parked in MediaHolder and clears the holder so they are used only once.
	 * Only wrappers whose media belong to this album's remote id are kept, and wrappers with null
	 * media are skipped.
	 */
	private void loadCachedMedia() {
		List<MediaWrapper> datas=new ArrayList<MediaWrapper>();
		List<MediaWrapper> savedlist = MediaHolder.getInstance().getWrappers();
		MediaHolder.getInstance().clearWrappers();
		if(savedlist!=null&&savedlist.size()>0){
			for(MediaWrapper media:savedlist){
				FriendMedia m = media.getMedia();
				if(m==null) continue;
				if(m.getAlbumId().equals(album.getRemoteId())){
					m.setAlbum(null);
					datas.add(media);
				}
			}
		}
		
		if(datas.size()>0){
			adapter.setData(datas);
			pageMedia=new PageMedia<FriendMedia>();
			List<FriendMedia> lastTimeMedias=new ArrayList<FriendMedia>();
			long temp=-1;
			// Walks backward from the last item and collects the trailing media that share its
			// join time, stopping at the first different time. For join times [50, 40, 30, 30],
			// both 30s are collected and 40 stops the walk; they become the cursor for the next
			// page.
			for(int i=datas.size()-1;i>=0;i--){
				long time = datas.get(i).getMedia().getJoinTime();
				if(time==temp||temp==-1){
					lastTimeMedias.add(datas.get(i).getMedia());
					if(temp==-1){
						temp=time;
					}
				}else{
					break;
				}
			}
			pageMedia.setLastTimeMedias(lastTimeMedias);
			log.debug("lastTimeMedias:"+lastTimeMedias);
			updateEmptyView(datas.size());
			// When cached data exists, the next page after it is requested; otherwise a fresh load
			// starts.
			loadMedia(2);
		}else{
			loadMedia(1);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters what onCreate registered, so service callbacks and broadcasts stop reaching
		// this activity.
		albumService.removeListener(this);
		albumService.removeMediaCallback(mediaCallback);
		LoadingUtils.unregisterReceiver(refreshReceiver);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With no extras, newAlbum stays an empty FriendAlbum rather than null, so it goes on to
		// the remote-id check.
		FriendAlbum newAlbum = new FriendAlbum();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			if(bundle.get("EXTRA_KEY_ALBUM")!=null){
				newAlbum = (FriendAlbum)bundle.get("EXTRA_KEY_ALBUM");
			}else if(bundle.get("EXTRAS_ALBUM_ID") != null){
				String id = bundle.getString("EXTRAS_ALBUM_ID");
				newAlbum= albumService.getAlbum(id);
			}
		}
		if(newAlbum==null){
			showAlbumMissing();
			return;
		}
		// An album without a remote id leaves the intent ignored and the current album in place.
		if(newAlbum.getRemoteId()==null){
			return;
		}
		titleView.setText(newAlbum.getTitle());
		// Switching to another album drops the shown media and the paging cursor; reopening the
		// same album keeps them.
		if(!newAlbum.getRemoteId().equals(album.getRemoteId())){
			pageMedia=null;
			adapter.clear();
		}
		this.album=newAlbum;
		
		//刷新
		refreshAlbum(true);
		
		// If a load is already running, this fresh load is ignored by the loading flag.
		loadMedia(1);
	}


	private void showMoreMenu(View anchor){
		View contentView = View.inflate(this, R.layout.popup_friend_gallery_more, null);
		// The popup is half the screen width, sits at the top right, and can be dismissed by an
		// outside touch.
		int width = ScreenUtils.getScreenWidth()/2;
		final PopupWindow window = new PopupWindow(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg_top_right));
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setContentView(contentView);
		window.setAnimationStyle(R.style.PopupWindowAnimation);
		
		contentView.findViewById(R.id.invite_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendGalleryActivity.this, FriendInviteContactActivity.class);
				intent.putExtra("EXTRA_KEY_ALBUM", album);
				startActivityForResult(intent, 2504);
				window.dismiss();
			}
		});

		contentView.findViewById(R.id.detail_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendGalleryActivity.this, FriendAlbumInfoActivity.class);
                intent.putExtra("EXTRA_KEY_ALBUM", album);
                // Request 2000 is handled in onActivityResult, where result 2502 or 2503 closes
                // this screen too.
                startActivityForResult(intent, 2000);
				window.dismiss();
			}
		});
		
		int margin = ScreenUtils.dpToPx(3.0F);
		int[] outLocation = new int[2];  
		anchor.getLocationInWindow(outLocation);  
		// Y is the anchor's top in the window plus its height, so the popup opens just below it.
		// An anchor at y 60 with height 48 gives 108, and x sits 3dp in from the right edge.
		window.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, margin, outLocation[1]+anchor.getHeight());
	}
	private	void uploadMedia(final String albumId, final List<Media> selecteMedias) {
		// The dialog cannot be cancelled, so it blocks input until the upload ends or fails.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this, 3);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.user_waiting));
		}
		progressDialog.show();
		// A null selection closes the dialog at once.
		if(selecteMedias == null) {
			progressDialog.dismiss();
		} else {
			albumService.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// Partial results only broadcast a refresh and keep the dialog open; a
					// completed or failed upload closes it.
					albumService.uploadMedias(albumId, selecteMedias, new ResultCallback<List<FriendMedia>>() {
						@Override
						public void onResult(List<FriendMedia> medias) {
							// onResult sends a different refresh broadcast than onPartial and is
							// where the dialog closes on a completed upload.
							LoadingUtils.sendRefresh(true, true);
							progressDialog.dismiss();
						}
						
						@Override
						public void onPartial(List<FriendMedia> medias) {
							LoadingUtils.sendRefresh(false, true);
						}
						
						@Override
						public void onFailure(List<FriendMedia> medias, Throwable throwable) {
							progressDialog.dismiss();
						}
					});
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 10001:
				if (RESULT_OK == resultCode) {
					// The selection is read from MediaHolder and cleared before uploading, so a
					// later selection starts empty. data must be present when the result is
					// RESULT_OK.
					List<Media> selectedMedia= MediaHolder.getInstance().getSelectedMedias();
					String albumId = data.getStringExtra("select_friend_albumid");
					//清空数据
					MediaHolder.getInstance().clearSelectedMedias();
					uploadMedia(albumId, selectedMedia);
				}
			break;
            
			case 2000:
				// Results 2502 and 2503 from the album info screen are passed to this screen's
				// caller, and this screen finishes; 2503 is also what showAlbumMissing returns.
				if(resultCode == 2502 || resultCode == 2503){
					setResult(resultCode);
					finish();
				}
			break;
		}
	}
	
	private EndlessScrollListener scrollListener = new EndlessScrollListener() {
		
		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			// A load-more request is dropped while the adapter's scroll state is 1.
			if(adapter.getScrollState()!=1){
				loadNextPage();
			}
		}

        @Override
		public void onScrollStateUpdated(int scrollDirection, int scrollState) {
        	// Scroll direction and state go to the adapter, which adjusts to the new visible
        	// range.
        	adapter.onVisibleRangeChanged(scrollDirection, scrollState);
		}
	};
	
	final void loadNextPage(){
		// Pages only while fewer items are shown than the total. With 200 of 350 shown it loads;
		// at 350 of 350 it does nothing, and with a null pageMedia it never loads.
		if(pageMedia!=null&&adapter.getCount()<pageMedia.getTotal()){
			loadMedia(2);
		}
	}
	
	void updateEmptyView(int count) {
        if(count == 0){
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
	
	
	void loadMedia(int type){
		if(loading){
			log.debug("QueryLoading……");
		}else{
			// The endless-scroll counter is reset before each load.
			scrollListener.reset();
			loading=true;
			loadType=type;
			// A fresh load asks for 50 when there is no cursor, and 0 when one exists.
			if(loadType==1){
				if(pageMedia==null||pageMedia.getLastTimeData()==null){
					pageSize=50;
				}else{
					pageSize = 0;
				}
			}else if(loadType==2){
				// Next-page loads ask for 200 and show the load-more footer. Any other type keeps
				// the previous pageSize.
				loadMoreView.setVisibility(View.VISIBLE);
				pageSize = 200;
			}
			// The load task gets this activity and runs on the shared AsyncTask thread pool, so it
			// does not wait behind other serial tasks.
			new FriendMediaLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The two flags are independent; one broadcast can reload the album and refresh
				// the media.
				boolean refresh_album =intent.getBooleanExtra("EXTRA_FRIEND_ONLY_REFRESH_FRIENDALBUM",false);
				boolean refresh_media =intent.getBooleanExtra("EXTRA_FAMILY_ONLY_REFRESH_FRIENDMEDIA",false);
				if(refresh_album){
					reloadAlbum();
				}
				if(refresh_media){
					loadMedia(1);
				}
			}
		};

	private TransferListener<List<FriendMedia>> mediaCallback = 
		new TransferListener<List<FriendMedia>>(){
		
		@Override
		public void onStateChanged(List<FriendMedia> medias,int level){
			// Only non-null, non-empty lists are handled.
			if(adapter!=null&&medias!=null&&medias.size()>0){
				// Levels 13 and -1 both replace matching media in place.
				if(level==13){
					adapter.replaceMedias(medias);
					updateEmptyView(adapter.getData().size());
				}else if(level==-1){
					adapter.replaceMedias(medias);
					updateEmptyView(adapter.getData().size());
				}else if(level==0){
					// Level 0 puts the new media at the front and raises the totals. For example,
					// two photos and a video on a total of 10 make it 13, with the photo total +2
					// and the video total +1.
					adapter.addMedias(0,medias);//从最前添加
					if(pageMedia!=null){
						pageMedia.setTotal(pageMedia.getTotal()+medias.size());
						for(FriendMedia media:medias){
							if(media.getType()==MediaType.PHOTO){
								pageMedia.setPhotototal(pageMedia.getPhotototal()+1);
							}else if(media.getType()==MediaType.VIDEO){
								pageMedia.setVideototal(pageMedia.getVideototal()+1);
							}
						}
					}
					updateEmptyView(adapter.getData().size());
				}
			}
		}

		// Transfer error, progress and success events are ignored here; only state changes update
		// the grid.
		@Override
		public void onTransferError(List<FriendMedia> medias, int state, int progress, long size) {
		}

		@Override
		public void onProgress(List<FriendMedia> medias, int state, int progress, long size) {
		}

		@Override
		public void onTransferSuccess(List<FriendMedia> medias, int state, int progress, long size) {
		}
	};
	

	@Override
	public void onAlbumsChanged(List<FriendAlbum> created,List<FriendAlbum> joined,List<FriendAlbum> dissolved,List<FriendBrowse> browses,List<FriendPraise> praises,List<FriendComment> comments) {
		// Any non-empty change list triggers a full reload of album and media; otherwise only
		// refreshLayout.refreshComplete() is called.
		if((created!=null&&created.size()!=0)||(joined!=null&&joined.size()!=0)||
			(dissolved!=null&&dissolved.size()!=0)||(browses!=null&&browses.size()!=0)||
			(praises!=null&&praises.size()!=0)||(comments!=null&&comments.size()!=0)){
			// Order: mark the album read and broadcast, hide the footer, stop the pull spinner,
			// reload the album, then start a fresh load.
			refreshAlbum(true);
			loadMoreView.setVisibility(View.GONE);
			refreshLayout.refreshComplete();
			reloadAlbum();
			loadMedia(1);
		}else{
			refreshLayout.refreshComplete();
		}
	}

	@Override
	public void onError(Throwable throwable) {
		// Hides the footer and stops the pull spinner so the screen is not left waiting.
		loadMoreView.setVisibility(View.GONE);
		refreshLayout.refreshComplete();
	}

	/**
	 * Nothing to do when loading ends.
	 */
	@Override
	public void onLoaded() {
		
	}
	
	private void refreshAlbum(final boolean needTest){

		// Runs on a new plain thread and reads album when the thread runs, not when the method is
		// called. It marks the album read, then recounts friend unread totals.
		new Thread(new Runnable(){
			public void run(){
				if(album!=null){
					albumService.markAlbumRead(album.getId());
					UnreadCountManager.getInstance().refreshFriendUnRead();
					// The (true, false) broadcast is sent only when needTest is set.
					if(needTest){
						LoadingUtils.sendRefresh(true, false);
					}
				}
			}
		}).start();

	}
	
	/**
	 * The album is looked up on a background thread; the field and title update or missing-album
	 * dialog then run through SysaLinManager.post.
	 */
	final void reloadAlbum(){
		// Keeps the album seen at call time so the result can be checked against later changes.
		final FriendAlbum current=album;
		SysaLinManager.getInstance().getExecutor().execute(new Runnable(){
			public void run(){
				if(current!=null){
					final FriendAlbum loaded= albumService.getAlbum(current.getId());

					SysaLinManager.getInstance().post(new Runnable(){
			        	public void run(){
							// If album was replaced meanwhile, for example by onNewIntent, the
							// lookup result is thrown away.
							if(album!=current){
								return;
							}
							if(loaded!=null){
								album=loaded;
								titleView.setText(album.getTitle());
							}else{
								// While paused the missing-album dialog waits until resume.
								if(!paused){
									SysaLinManager.getInstance().post(new Runnable(){
										public void run(){
											showAlbumMissing();	
										}
									});
								}else{
									// Recorded for onResume, which shows the dialog once and
									// clears the flag.
									albumMissing=true;
								}
							}
			        	}
			        });				
			        
				}
			}

		});

	}
	
	/**
	 * Neither back nor an outside touch closes this dialog. Its only button sets result 2503 and
	 * finishes.
	 */
	final void showAlbumMissing(){
		CustomAlertDialog builder = new CustomAlertDialog(this).build();
		builder.setCancelable(false);
		builder.setCanceledOnTouchOutside(false);

		builder.setMessage(getString(R.string.family_album_not_exist));

		builder.addButton(getString(R.string.family_guide_i_know), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendGalleryActivity.this.setResult(2503);
				FriendGalleryActivity.this.finish();
			}
		});
		
		builder.show();
	}
	
}
