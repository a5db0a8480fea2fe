/*
 * Hosts a friend search result screen whose header shows either a filter bar or a keywords bar,
 * chosen by intent extras, and swaps overlay fragments in one container. onCreate wires the views,
 * reads the extras into the current filter and usedFor, and on first creation adds
 * FriendSearchResultFragment with the intent's extras as its arguments. GalleryFiltersFragment and
 * GallerySearchFragment are added, shown or hidden through tagged fragment transactions and found
 * again by those tags, so each tag string must match in every lookup. Choices from either overlay
 * come back as SearchListener callbacks, which store the filter, update the title, forward it to
 * the result fragment and hide the overlay.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.FriendSearchResultFragment;
import com.garteto.camera.component.fragment.GalleryFiltersFragment;
import com.garteto.camera.component.fragment.GallerySearchFragment;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.SearchSuggestion;
import com.garteto.camera.listener.SearchListener;
import com.garteto.camera.service.FamilyAlbumService;

import java.io.Serializable;

public class FriendSearchResultActivity extends BaseActivity implements View.OnClickListener,
	SearchListener{

	/**
	 * Current filter; it is handed to GalleryFiltersFragment only when that fragment is first
	 * added.
	 */
	private GalleryFilter filter;
	
	private View filtersLayout,filterCloseButton,filterCategoryButton;
	private TextView filtersText;
	
	private TextView keywordsText;
	private View keywordsLayout,keywordsCancelButton,keywordsSearchLayout,keywordsSearchCancelButton;
	EditText keywordsInput;
	
	/**
	 * Read from the BUNDLEKEY_GALLERYFILTER_USEDFOR extra, default 0, and passed to both overlay
	 * fragments as an argument.
	 */
	int usedFor=0;
	
	/**
	 * Set in onDestroy and read by the delayed keyboard task so it skips a finished activity.
	 */
	boolean destroyed=false;
	
	@Override
	protected void onCreate(Bundle arg0) {
	    super.onCreate(arg0);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
	    setContentView(R.layout.activity_friend_search_result);
	    
	    filtersLayout=findViewById(R.id.layout_filters);
	    filterCloseButton=findViewById(R.id.buttonFilterClose);
	    this.filtersText=(TextView)findViewById(R.id.textview_filters);
	    filterCategoryButton=findViewById(R.id.buttonFilterCategory);
	    
	    keywordsLayout=findViewById(R.id.layout_keywords);
	    keywordsText=(TextView)findViewById(R.id.textview_keywords);
	    keywordsCancelButton=findViewById(R.id.buttonKeywordsCancel);
	    keywordsSearchLayout=findViewById(R.id.layout_keywords_search);
	    keywordsInput=(EditText)findViewById(R.id.edittext_keywords);
	    keywordsSearchCancelButton=findViewById(R.id.buttonKeywordsSearchCancel);
	    
	    this.filtersText.setOnClickListener(this);
	    this.keywordsText.setOnClickListener(this);
	    
	    this.filterCloseButton.setOnClickListener(this);
	    this.filterCategoryButton.setOnClickListener(this);
	    
	    this.keywordsCancelButton.setOnClickListener(this);
	    this.keywordsSearchCancelButton.setOnClickListener(this);
	    
	    this.keywordsInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit runs a live search with the trimmed text, but only while the search
				// fragment is attached; before showSearch has added it, typing searches nothing.
				String keyword=s.toString().trim();
				GallerySearchFragment fragment=getSearchFragment();
				if(fragment!=null&&fragment.isAdded()){
					fragment.search(keyword);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	    
	    this.keywordsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action turns non-empty input into a type 4 suggestion, the
				// type that showFilterTitle titles with its keywords, and sends it down the normal
				// selection path; blank input still consumes the action but searches nothing.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String keywords=v.getText().toString().trim();
					if(!TextUtils.isEmpty(keywords)){
						SearchSuggestion suggestion=new SearchSuggestion();
						suggestion.setKeywords(keywords);
						suggestion.setType(4);
						onSuggestionSelected(suggestion);
					}
					return true;
				}
				return false;
			}
		});
	    
		// Runs before the result fragment is added, so the header bar and title are already set
		// when results appear.
		readIntentExtras();
	    
	    // Only on first creation; after a restore the fragment manager brings back the tagged
	    // fragment itself, and adding again would put a second copy in the container.
	    if(arg0==null){
	    	Fragment f=FriendSearchResultFragment.newInstance();
	        Bundle args=getIntent().getExtras();
	        f.setArguments(args);
	        
	        getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_container, f,"FriendSearchResultFragment").commit();
	        
	    }
	}
	
	void setFilter(GalleryFilter filter){
		this.filter=filter;
	}
	GalleryFilter getFilter(){
		return filter;
	}
	int getUsedFor(){
		return usedFor;
	}
	
	/**
	 * With no extras it returns at once, leaving filter null and both header bars as the layout
	 * declares them. The search type defaults to 2, which shows the filter bar.
	 */
	void readIntentExtras(){
		Intent intent=getIntent();
		if(intent.getExtras()==null){
			return;
		}
		showSearchMode(intent.getExtras().getInt("BUNDLEKEY_GALLERYFILTER_SEARCHTYPE", 2));
		Serializable sgf=intent.getExtras().getSerializable("BUNDLEKEY_GALLERYFILTER");
		if(sgf!=null){
			GalleryFilter gf=(GalleryFilter)sgf;
			setFilter(gf);
			this.showFilterTitle(gf);
			
		}
		
		usedFor=intent.getExtras().getInt("BUNDLEKEY_GALLERYFILTER_USEDFOR", 0);
	}
	
	/**
	 * Title by filter type: location appends the first sub filter's title; time formats the main
	 * data of the filter and of its first sub filter; device falls back to the main data when the
	 * title is empty; type 4 uses the keywords. Both bars get the same text, so the title holds
	 * whichever bar is visible.
	 */
	void showFilterTitle(GalleryFilter gf){
		String title=gf.getDisplayTitle();
		
		if(gf.getType()==GalleryFilter.TYPE_LOCATION){
			if(gf.checkSubFiltersExists()){
				title=title+" "+gf.getSubFilters().get(0).getDisplayTitle();
			}
		}
		else if(gf.getType()==GalleryFilter.TYPE_TIME){
			
			if(gf.checkSubFiltersExists()){
				GalleryFilter subFilter=gf.getSubFilters().get(0);
				// main data holds the year, the sub filter's main data the month
				title=String.format(getString(R.string.gallery_filter_time_yyyymm_format),
						gf.getMainData(), subFilter.getMainData());
			}
			
		}
		else if(gf.getType()==GalleryFilter.TYPE_DEVICE){
			if(TextUtils.isEmpty(title)){
				title=gf.getMainData();
			}
		}
		else if(gf.getType()==4){
			title=gf.getKeywords();
		}
		
		this.filtersText.setText(title);
		this.keywordsText.setText(title);
	}
	
	// 2 shows the filter bar, 1 the keywords bar
	void showSearchMode(int mode){
		// Both bars are hidden first, so any mode other than 1 or 2 leaves neither bar visible.
		this.filtersLayout.setVisibility(View.GONE);
		this.keywordsLayout.setVisibility(View.GONE);
		
		if(mode==2){
			this.filtersLayout.setVisibility(View.VISIBLE);
		}
		else if(mode==1){
			this.keywordsLayout.setVisibility(View.VISIBLE);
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
	    destroyed=true;
	}
	
	@Override
	public void onStateChanged(int action, boolean flag) {
	}
	@Override
	public void onSearchDismissed() {
	}
	
	FriendSearchResultFragment getFilterFragment(){
		Fragment f=getSupportFragmentManager().findFragmentByTag("FriendSearchResultFragment");
		
		return f!=null?(FriendSearchResultFragment)f:null;
	}
	GallerySearchFragment getSearchFragment(){
		Fragment f=getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");
		
		return f!=null?(GallerySearchFragment)f:null;
	}
	
	@Override
	public void onClick(View v) {
		
		// Closing from either bar hides the soft keyboard before finishing the activity.
		if(v.getId()==R.id.buttonFilterClose||v.getId()==R.id.buttonKeywordsCancel){
			hideKeyboard();
			
			finish();
		}
		else if(v.getId()==R.id.buttonFilterSelect||v.getId()==R.id.buttonKeywordsSelect){
			onSearchDismissed();
		}
		else if(v.getId()==R.id.buttonFilterCategory){
			toggleFilters();
		}
		else if(v.getId()==R.id.buttonKeywordsSearchCancel){
			hideSearch();
		}
		else if(v.getId()==R.id.textview_keywords){
			showSearch();
		}
		else if(v.getId()==R.id.textview_filters){
			FriendSearchResultFragment fragment=getFilterFragment();
			if(fragment!=null&&fragment.isAdded()){
				fragment.showFilters();
			}
		}
		
	}
	
	void hideKeywordsInput(){
		this.keywordsSearchLayout.setVisibility(View.GONE);
		this.keywordsInput.setEnabled(false);
		this.keywordsInput.clearFocus();
		
		hideKeyboard();
	}
	void showKeywordsInput(){
		this.keywordsSearchLayout.setVisibility(View.VISIBLE);
		this.keywordsInput.setEnabled(true);
		this.keywordsInput.requestFocus();
		// Puts the cursor after any existing text so further typing appends to it.
		this.keywordsInput.setSelection(keywordsInput.getText().length());
		
		showKeyboardDelayed();
	}
	
	void showKeyboardDelayed(){
		if(keywordsInput!=null){
			// The keyboard request waits 200 ms after the input takes focus; the destroyed check
			// skips it when the activity has gone in the meantime.
			keywordsInput.postDelayed(new Runnable() {

				@Override
				public void run() {
					if(keywordsInput!=null&&!destroyed){
						InputMethodManager imm =(InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
						imm.showSoftInput(keywordsInput,0);
					}
				}
			}, 200);
		}
	}
	
	void hideKeyboard(){
		InputMethodManager imm =(InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keywordsInput.getWindowToken(), 0);
	}
	
	/**
	 * The first call adds the filters fragment with the current filter and usedFor as arguments;
	 * later calls only flip it between hidden and shown, so a filter chosen afterwards never
	 * reaches it through those arguments.
	 */
	public void toggleFilters(){
		Fragment fragment=getSupportFragmentManager().
				findFragmentByTag("GalleryFiltersFragment");
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
		if(fragment==null){
			fragment=GalleryFiltersFragment.newInstance();
			
			Bundle args=new Bundle();
			args.putSerializable("BUNDLEKEY_GALLERYFILTER", this.getFilter());
			args.putInt("BUNDLEKEY_GALLERYFILTER_USEDFOR", getUsedFor());
			fragment.setArguments(args);
			
			ft.add(R.id.layout_fragment_container, fragment, "GalleryFiltersFragment").commit();
		}
		else{
			if(!fragment.isHidden()){
				ft.hide(fragment).commit();
			}
			else{
				ft.show(fragment).commit();
			}
		}
	}
	void hideFilters(){
		Fragment fragment=getSupportFragmentManager().
				findFragmentByTag("GalleryFiltersFragment");
		if(fragment!=null){
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
			ft.hide(fragment).commit();
		}
	}
	/**
	 * Opens the keyword input, then adds or re-shows the search fragment; it is created once and
	 * afterwards only shown, so the same instance is kept between openings.
	 */
	void showSearch(){
		this.showKeywordsInput();
		
		Fragment fragment=getSupportFragmentManager().
				findFragmentByTag("GallerySearchFragment");
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
		if(fragment==null){
			fragment=GallerySearchFragment.newInstance();
			Bundle args=new Bundle();
			args.putInt("BUNDLEKEY_GALLERYFILTER_USEDFOR", getUsedFor());
			fragment.setArguments(args);
			ft.add(R.id.layout_fragment_container, fragment, "GallerySearchFragment").commit();
		}
		else{
			ft.show(fragment).commit();
		}
	}
	void hideSearch(){
		this.hideKeywordsInput();
		
		Fragment fragment=getSupportFragmentManager().
				findFragmentByTag("GallerySearchFragment");
		if(fragment!=null){
			FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);
			ft.hide(fragment).commit();
		}
		
	}
	
	@Override
	public void onSuggestionSelected(SearchSuggestion suggestion) {	
		if(suggestion!=null){
			saveSuggestion(suggestion);
			FriendSearchResultFragment filterFragment=getFilterFragment();
			if(filterFragment!=null&&filterFragment.isAdded()){
				setFilter(suggestion);
				showFilterTitle(suggestion);
				
				filterFragment.applyFilter(suggestion);
			}
			GallerySearchFragment searchFragment=getSearchFragment();
			if(searchFragment!=null&&searchFragment.isAdded()){
				searchFragment.refresh();
			}
		}
	    hideSearch();
	}
	
	void saveSuggestion(SearchSuggestion suggestion){
		FamilyAlbumService familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
		familyService.saveSuggestion(suggestion);
	}

	@Override
	public void onFilterSelected(GalleryFilter gallerySubFilter) {
		if(gallerySubFilter!=null){
			FriendSearchResultFragment fragment=getFilterFragment();
			if(fragment!=null){
				setFilter(gallerySubFilter);
				showFilterTitle(gallerySubFilter);
				fragment.applyFilter(gallerySubFilter);
			}
		}
	    hideFilters();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes any visible overlay, filters or search, and consumes the key; both
		// hide calls run because each skips a missing fragment. Only when no overlay is shown does
		// back reach the default handling, which leaves the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Fragment fragment=getSupportFragmentManager().findFragmentByTag("GalleryFiltersFragment");
			boolean isGalleryFiltersShown=false;
			if(fragment!=null&&fragment.isAdded()&&!fragment.isHidden()){
				isGalleryFiltersShown=true;
			}
			fragment=getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");
			if(fragment!=null&&fragment.isAdded()&&!fragment.isHidden()){
				isGalleryFiltersShown=true;
			}
			
			if(isGalleryFiltersShown){
				hideFilters();
				hideSearch();
				return true;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
}
