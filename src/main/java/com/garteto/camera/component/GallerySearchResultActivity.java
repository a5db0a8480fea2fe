/*
 * Hosts the gallery search screen: a result fragment added on first creation, a search pane
 * fragment shown and hidden on demand, and two top bars of which only one is visible depending on
 * choose mode. Bar clicks and callbacks from the fragments (filter or suggestion picked, selection
 * changed, choosing cancelled) all arrive here; a pick updates galleryFilter, rewrites the keyword
 * title, asks the result fragment to search, then hides the search pane. Both fragments are found
 * by their tags and cached in fields, so they must be added under exactly those tags. Facebook
 * sharing is set up at the end of onCreate; a share that needs a login is parked in the pending
 * fields and replayed by the login callback.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.garteto.camera.album.SearchScreenCallback;
import com.garteto.camera.component.fragment.GallerySearchFragment;
import com.garteto.camera.component.fragment.GallerySearchResultFragment;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.SearchSuggestion;
import com.garteto.camera.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GallerySearchResultActivity extends BaseActivity implements View.OnClickListener,SearchScreenCallback,SearchResultListener{
	
	/**
	 * Bar shown while choosing photos: the text shows the selection count and the button toggles
	 * select all.
	 */
	private View chooseLayout;
	private Button chooseAllButton;
	private TextView chooseTextView;
	private View chooseCancelButton;
	
	/**
	 * Bar shown outside choose mode: the text shows the current filter title.
	 */
	private View keywordsLayout;
	private View keywordsSelectButton;
	private TextView keywordsTextView;
	private View keywordsCancelButton;
	
	/**
	 * Last value given to setSearchType; setChooseMode passes it back in so the bars can be
	 * redrawn.
	 */
	private int searchType = 0;
	/**
	 * True while the result fragment is in multi-select; this alone decides which bar
	 * setSearchType makes visible.
	 */
	boolean chooseMode = false;
	/**
	 * Filter or suggestion most recently applied, either from the intent or from a pick in the
	 * search pane.
	 */
	private GalleryFilter galleryFilter;
	private boolean destroyed = false;
	
	/**
	 * Caches filled lazily by getSearchFragment and getResultFragment; both stay null until a
	 * fragment with the matching tag exists.
	 */
	GallerySearchFragment searchFragment;
	GallerySearchResultFragment resultFragment;
	
	/**
	 * Facebook 相关
	 */
	private CallbackManager callbackManager;
	/**
	 * Registered with the same callbackManager as the login callback, so its results arrive
	 * through onActivityResult.
	 */
	private ShareDialog shareDialog;
	private FacebookCallback<Sharer.Result> shareCallback;
	/**
	 * Set once in initFacebook from ShareDialog.canShow; they choose between the native dialog and
	 * ShareApi, and whether a login is needed first.
	 */
	private boolean canSharePhoto;
	private boolean canShareLink;
	/**
	 * A share waiting for the publish-permission login; a non-null pendingBitmap means a photo
	 * share, otherwise a non-null pendingDescription means a link share, and pendingTitle is used
	 * by both.
	 */
	private Bitmap pendingBitmap;
	private String pendingTitle;
	private String pendingDescription;
	private String pendingImageUrl;
	private String pendingUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		setContentView(R.layout.activity_gallery_search_result);
		
		chooseLayout = findViewById(R.id.layout_choose);
		chooseAllButton = (Button) findViewById(R.id.buttonChooseAll);
		chooseTextView = (TextView) findViewById(R.id.textview_choose);
		chooseCancelButton = findViewById(R.id.buttonChooseCancel);
		
		keywordsLayout = findViewById(R.id.layout_keywords);
		keywordsSelectButton = findViewById(R.id.buttonKeywordsSelect);
		keywordsTextView = (TextView) findViewById(R.id.textview_keywords);
		keywordsCancelButton = findViewById(R.id.buttonKeywordsCancel);
		
		findViewById(R.id.buttonSearch).setOnClickListener(this);
		chooseTextView.setOnClickListener(this);
		keywordsTextView.setOnClickListener(this);

		chooseAllButton.setOnClickListener(this);
		chooseCancelButton.setOnClickListener(this);
		keywordsSelectButton.setOnClickListener(this);
		keywordsCancelButton.setOnClickListener(this);
		
		// Runs after all views are looked up because setSearchType and showFilterTitle write to
		// the bars.
		loadFilterFromIntent();
		
		// Only on a fresh start; after recreation the fragment manager restores the result
		// fragment under the same tag, where getResultFragment finds it.
		if (savedInstanceState == null) {
			GallerySearchResultFragment f = GallerySearchResultFragment.newInstance();
			// The fragment gets the same extras as the activity, including search_type and
			// galleryfilter.
			Bundle arguments = getIntent().getExtras();
			f.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
        		.add(R.id.result_container, f, "GallerySearchResultFragment")
        		.commit();
	    }
		
		// Creates callbackManager, which onActivityResult relies on, so it must stay inside
		// onCreate.
		initFacebook();
	}
	
	void setGalleryFilter(GalleryFilter filter){
		this.galleryFilter = filter;
	}
	
	void loadFilterFromIntent(){
		if (getIntent().getExtras() != null) {
			// A missing search_type key falls back to 2.
			setSearchType(getIntent().getExtras().getInt("search_type", 2));
			
			Serializable s = getIntent().getExtras().getSerializable("galleryfilter");
			if (s != null) {
				GalleryFilter filter = (GalleryFilter) s;
				setGalleryFilter(filter);
				showFilterTitle(filter);
			}
		}
	}
	
	/**
	 * Builds the keyword bar text per filter type, for example a time filter with a sub-filter is
	 * formatted from its main data and the first sub-filter's main data through the yyyymm string;
	 * a location filter with a sub-filter appends the first sub-filter's title after a space; a
	 * device filter uses its main data only when the title is empty; type 4 shows getKeywords; any
	 * other type shows its main data.
	 */
	void showFilterTitle(GalleryFilter filter){
		String title = filter.getDisplayTitle();
		if (filter.getType() == GalleryFilter.TYPE_LOCATION) {
			if (filter.checkSubFiltersExists())
				title = title + " " + filter.getSubFilters().get(0).getDisplayTitle();
		} 
		else if (filter.getType() == GalleryFilter.TYPE_TIME) {
			if (filter.checkSubFiltersExists())
				title = String.format(getString(R.string.gallery_filter_time_yyyymm_format),
						filter.getMainData(),filter.getSubFilters().get(0).getMainData());
		}else if (filter.getType() == GalleryFilter.TYPE_DEVICE){
			if(TextUtils.isEmpty(title)){
				title = filter.getMainData();
			}
		}else if (filter.getType() == 4) {
			title = filter.getKeywords();
		}
		else{
			title = filter.getMainData();
		}
		
		keywordsTextView.setText(title);
	}

	/**
	 * Re-applying the current type makes the bars follow the new chooseMode.
	 */
	void setChooseMode(boolean choose){
		chooseMode = choose;
		setSearchType(searchType);
	}
	
	/**
	 * Hides both bars, then shows exactly one: the choose bar when chooseMode is true, else the
	 * keywords bar; the type value does not affect which bar appears.
	 */
	void setSearchType(int type){
		searchType = type;

		chooseLayout.setVisibility(View.GONE);
		keywordsLayout.setVisibility(View.GONE);
		
		if (chooseMode == true) {
			chooseLayout.setVisibility(View.VISIBLE);
		} else {
			keywordsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the activity as gone; nothing shown here reads the flag.
		destroyed = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on so the login and share dialogs started from this screen reach the
		// callbacks registered in initFacebook.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void updateSelectionState(int selectedCount, boolean allSelected) {
		String title;
		if (selectedCount > 0) {
			title = getString(R.string.gallery_select__d_photos_selected, selectedCount);

			chooseTextView.setText(title);
		} else {
			title = getResources().getString(R.string.gallery_select_select_photo);

			chooseTextView.setText(title);
		}

		String allSelecTitle;
		if (allSelected) {
			allSelecTitle = getResources().getString(R.string.gallery_select_deselect);
		} else { 
			allSelecTitle = getResources().getString(R.string.gallery_select_select_all);
		} 
		
		chooseAllButton.setText(allSelecTitle);
	}

	@Override
	public void onSelectAll() {
		hideSearchFragment();
		
		GallerySearchResultFragment f = getResultFragment();
		if (f != null) {
			f.enterChooseMode();
			setChooseMode(true);
		}
	}

	@Override
	public void onSelectCancelled() {
		setChooseMode(false);
	}

	void cancelChoose() {
		GallerySearchResultFragment f = getResultFragment();
		if (f != null) {
			f.exitChooseMode();
			setChooseMode(false);
		}
	}
	
	/**
	 * Looks the fragment up by tag only while the cache is empty; a null result is not cached, so
	 * the lookup is retried on the next call.
	 */
	GallerySearchResultFragment getResultFragment(){
		if(resultFragment == null){
			Fragment f = getSupportFragmentManager().findFragmentByTag("GallerySearchResultFragment");
			if(f != null)
				resultFragment = (GallerySearchResultFragment) f;
		}
		
		return resultFragment;
	}
	
	GallerySearchFragment getSearchFragment(){
		if(searchFragment == null){
			Fragment f = getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");
			if(f != null)
				searchFragment = (GallerySearchFragment) f;
		}
		
		return searchFragment;
	}

	@Override
	public void onClick(View v) {
		// Routes clicks: keyword cancel closes the screen, keyword select enters choose mode,
		// choose cancel leaves it, choose all toggles selection, either title forwards a title
		// click, and the search button opens the pane.
		if (v.getId() == R.id.buttonKeywordsCancel) {
			finish();
		} else if (v.getId() == R.id.buttonKeywordsSelect) {
			onSelectAll();
		} else if (v.getId() == R.id.buttonChooseCancel) {
			cancelChoose();
		} else if (v.getId() == R.id.buttonChooseAll) {
			selectAllPhotos();
		} else if (v.getId() == R.id.textview_choose || v.getId() == R.id.textview_keywords) {
			//关键字
			GallerySearchResultFragment f = getResultFragment();
			// The fragment can be restored by tag yet not attached, so the title click is
			// forwarded only when it is added.
			if (f != null && f.isAdded()) {
				f.onTitleClicked();
			}
		} else if (v.getId() == R.id.buttonSearch) {
			showSearchFragment();
		}
	}
	
	/**
	 * 显示搜索界面
	 */
	void showSearchFragment(){
		// The first call adds a new search fragment with the intent extras; later calls only show
		// the hidden instance, so its state is kept between openings.
		GallerySearchFragment f = getSearchFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);

		if (f == null) {
			Fragment fragment = GallerySearchFragment.newInstance();
			Bundle arguments = getIntent().getExtras();
			fragment.setArguments(arguments);

			ft.add(R.id.search_container, fragment, "GallerySearchFragment").commit();
		} else {
			ft.show(f).commit();
		}
	}
	/**
	 * 隐藏搜索界面
	 */
	void hideSearchFragment(){
		// Does nothing when the search pane was never created.
		Fragment f = getSearchFragment();
		if (f != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
	
			ft.hide(f).commit();
		}
		
	}
	
	/**
	 * 选择全部图片
	 */
	void selectAllPhotos(){
		GallerySearchResultFragment f = getResultFragment();
		if (f != null) {
			f.toggleSelectAll();
		}
	}

	@Override
	public void onSuggestionSelected(SearchSuggestion suggestion) {
		//关键字搜索
		if (suggestion != null) {
			GallerySearchResultFragment resultFrag = getResultFragment();
			if (resultFrag != null && resultFrag.isAdded()) {
				setGalleryFilter(suggestion);
				showFilterTitle(suggestion);
				
				resultFrag.search(suggestion);
			}
			
			GallerySearchFragment searchFrag = getSearchFragment();
			if (searchFrag != null && searchFrag.isAdded()) {
				searchFrag.refresh();
			}
		} 
		
		hideSearchFragment();
	}

	@Override
	public void onFilterSelected(GalleryFilter filter) {
		if (filter != null) {
			GallerySearchResultFragment f = getResultFragment();
			if (f != null) {
				setGalleryFilter(filter);
				showFilterTitle(filter);
				
				f.search(filter);
			}
		}
		
		hideSearchFragment();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//筛选或搜索界面正在显示时，返回键只隐藏搜索界面
			Fragment filterFrag = getSupportFragmentManager().findFragmentByTag("GalleryFiltersFragment");
			boolean isFilterFragShowing = (filterFrag != null && filterFrag.isAdded() && !filterFrag.isHidden());
			
			Fragment searchFrag = getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");
			boolean isSearchFragShowing = (searchFrag != null && searchFrag.isAdded() && !searchFrag.isHidden());
			
			if (isFilterFragShowing || isSearchFragShowing) {
				hideSearchFragment();
				return true;
			} else break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	//------------FACEBOOK CODE ------------
	private void initFacebook(){
		// One callback serves both the dialog path and the ShareApi path; each outcome is logged
		// and shown as a toast.
		shareCallback = new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				com.garteto.camera.util.Logger.log("GallerySearchResultActivity", "share photo to facebook Success!");
				Toast.makeText(GallerySearchResultActivity.this, R.string.user_share_success, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				com.garteto.camera.util.Logger.log("GallerySearchResultActivity", "share photo to facebook canceled!");
				Toast.makeText(GallerySearchResultActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(com.facebook.FacebookException error) {
				com.garteto.camera.util.Logger.log("GallerySearchResultActivity", String.format("share photo to facebook Error: %s", error.toString()));
				Toast.makeText(GallerySearchResultActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
			}
		};
		
		// Initialises the SDK before the callback manager and share dialog are created.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		
		
		// A successful login replays any parked share through shareAfterLogin; cancel and error
		// only show a toast and leave the pending fields set.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Logger.log("GallerySearchResultActivity", "login success:" + loginResult.getAccessToken());
				
				shareAfterLogin();
			}

			@Override
			public void onCancel() {
				Logger.log("GallerySearchResultActivity", "login cancel");
				Toast.makeText(GallerySearchResultActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(com.facebook.FacebookException error) {
				Logger.logError("GallerySearchResultActivity", "login fail", error);
				Toast.makeText(GallerySearchResultActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
			}

		});
		
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, shareCallback);
        
		//检查是否能通过FB原生的方式分享
		canSharePhoto = ShareDialog.canShow(SharePhotoContent.class);
		canShareLink = ShareDialog.canShow(ShareLinkContent.class);
		
    }
	
	/**
	 * A pending photo takes priority over a pending link; the used fields are cleared afterwards
	 * so a later login does not share the same item again.
	 */
	protected void shareAfterLogin(){
		if(pendingBitmap != null){
			sharePhoto(pendingBitmap, pendingTitle);
			
			pendingBitmap = null;
			pendingTitle = null;
		}
		else if(pendingDescription != null){
			shareLink(pendingDescription, pendingTitle, pendingImageUrl, pendingUrl);
			
			pendingDescription = null;
			pendingTitle = null;
			pendingImageUrl = null;
			pendingUrl = null;
		}
	}

	/**
	 * Wraps the bitmap in single-photo content; it uses the dialog when available, else ShareApi
	 * when publish permission is held, and does nothing otherwise.
	 */
	private void sharePhoto(Bitmap bitmap, String caption){
		if(bitmap != null){
			SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
			
			List<SharePhoto> photos = new ArrayList<SharePhoto>();
			photos.add(photo);
			SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhotos(photos).build();
			
			if(canSharePhoto){
				shareDialog.show(photoContent);
			}else if(hasPublishPermission()){
				ShareApi.share(photoContent, shareCallback);
			}
			
		}
	}
	
	/**
	 * The first argument becomes the content title and the second the description; an empty image
	 * URL is left unset, and the link goes through the dialog or ShareApi by the same rule as
	 * photos.
	 */
	private void shareLink(String shareContent, String shareQuote,String imageUrl,
				String shareLinkUrl) {
		ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
		if (!TextUtils.isEmpty(imageUrl))
			contentBuilder.setImageUrl(Uri.parse(imageUrl));
		contentBuilder.setContentDescription(shareQuote);
		contentBuilder.setContentTitle(shareContent);
		contentBuilder.setContentUrl(Uri.parse(shareLinkUrl));
		ShareLinkContent shareLinkContent = contentBuilder.build();
		
		if(canShareLink){
			shareDialog.show(shareLinkContent);
		}else if(hasPublishPermission()){
			ShareApi.share(shareLinkContent, shareCallback);
		}
	}
	
	/**
	 * True only with a current token whose permissions include publish_actions.
	 */
	private boolean hasPublishPermission(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}

	@Override
	public void onSharePhoto(Bitmap bitmap,String title) {
		if(AccessToken.getCurrentAccessToken() == null || !hasPublishPermission()){
			if(canSharePhoto){
				sharePhoto(bitmap, title);
			}
			else{
				pendingBitmap = bitmap;
				pendingTitle = title;
				LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			}
		}else{
			sharePhoto(bitmap,title);
		}
	}

	@Override
	public void onShareLink(String description, String title, String imageUrl,
			String url) {
		
		if(AccessToken.getCurrentAccessToken() == null || !hasPublishPermission()){
			if(canShareLink){
				shareLink(description,title,imageUrl,url);
			}
			else{
				pendingDescription = description;
				pendingTitle = title;
				pendingImageUrl = imageUrl;
				pendingUrl = url;
				LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
			}
		}else{
			shareLink(description,title,imageUrl,url);
		}
	}
}
