/*
 * Shows the results of a shared-album search and lets the user pick a new filter or select photos.
 * A ShareSearchResultFragment in result_container holds the results, and a GallerySearchFragment
 * in search_container is added the first time search is opened and only shown or hidden after
 * that. Both fragments get the intent extras. The activity keeps the current filter, writes its
 * title into the keywords bar, and switches to a selection bar while choose mode is on. In choose
 * mode the back key is blocked until choose mode is cancelled. Filters chosen in the search panel
 * are passed to the result fragment through the SearchScreenCallback methods.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.SearchScreenCallback;
import com.garteto.camera.component.fragment.GallerySearchFragment;
import com.garteto.camera.component.fragment.ShareSearchResultFragment;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.SearchSuggestion;

import java.io.Serializable;

public class ShareSearchResultActivity extends BaseActivity implements View.OnClickListener, SearchScreenCallback {

	private View chooseLayout;

	private Button chooseAllButton;

	private TextView chooseText;

	private View chooseCancelButton;

	private View keywordsLayout;

	private View keywordsSelectButton;

	private TextView keywordsText;

	private View keywordsCancelButton;

	/**
	 * Stored by setSearchType; visibility depends only on choosing, not on this value.
	 */
	private int searchType = 0;

	/**
	 * When true, the selection bar is shown instead of the keywords bar and back is blocked;
	 * change it only through setChoosing.
	 */
	boolean choosing = false;

	int usedFor = 3;

	private GalleryFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setStatusBarColor(getResources().getColor(R.color.actionbar));

		setContentView(R.layout.activity_family_search_result);

		// The views must be looked up before readIntentExtras, because setSearchType and
		// updateTitle write to them straight away.
		chooseLayout = findViewById(R.id.layout_choose);
		chooseAllButton = (Button) findViewById(R.id.buttonChooseAll);
		chooseText = (TextView) findViewById(R.id.textview_choose);
		chooseCancelButton = findViewById(R.id.buttonChooseCancel);

		keywordsLayout = findViewById(R.id.layout_keywords);
		keywordsSelectButton = findViewById(R.id.buttonKeywordsSelect);
		keywordsText = (TextView) findViewById(R.id.textview_keywords);
		keywordsCancelButton = findViewById(R.id.buttonKeywordsCancel);

		findViewById(R.id.buttonSearch).setOnClickListener(this);

		keywordsText.setOnClickListener(this);
		chooseText.setOnClickListener(this);

		chooseAllButton.setOnClickListener(this);
		chooseCancelButton.setOnClickListener(this);

		keywordsSelectButton.setOnClickListener(this);
		keywordsCancelButton.setOnClickListener(this);

		readIntentExtras();

		// On recreation the fragment manager restores the tagged fragment itself, so adding it
		// again would create a duplicate.
		if (null == savedInstanceState) {

			ShareSearchResultFragment fragment = ShareSearchResultFragment.newInstance();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.result_container, fragment, "ShareSearchResultFragment").commit();
		}

	}

	void setFilter(GalleryFilter filter) {
		this.filter = filter;
	}

	void readIntentExtras() {

		if (getIntent().getExtras() != null) {

			Bundle args = getIntent().getExtras();

			// With no "search_type" extra, 2 is used; calling this also makes the keywords bar
			// visible, since choosing is still false.
			setSearchType(args.getInt("search_type", 2));

			Serializable sf = args.getSerializable("galleryfilter");

			// With no filter extra the keywords title stays as the layout set it.
			if (null != sf) {
				GalleryFilter filter = (GalleryFilter) sf;

				setFilter(filter);

				updateTitle(filter);
			}

			usedFor = getIntent().getExtras().getInt("used_for", 3);
		}
	}

	/**
	 * Builds the bar title from the filter type. For example, a location filter titled "A" with a
	 * first sub-filter titled "B" gives "A B". A time filter fills the format string with its own
	 * main data and its first sub-filter's main data. Type 4 shows the keywords, and other types
	 * show the main data.
	 */
	void updateTitle(GalleryFilter filter) {

		String title = filter.getDisplayTitle();

		if (filter.getType() == GalleryFilter.TYPE_LOCATION) {

			if (filter.checkSubFiltersExists()) {

				title = title + " " + filter.getSubFilters().get(0).getDisplayTitle();
			}

		} else if (filter.getType() == GalleryFilter.TYPE_TIME) {

			if (filter.checkSubFiltersExists()) {

				title = String.format(getString(R.string.gallery_filter_time_yyyymm_format), filter.getMainData(), filter
						.getSubFilters().get(0).getMainData());
			}

		} else if (filter.getType() == GalleryFilter.TYPE_DEVICE) {

			// For a device filter, the main data is shown only when the display title is empty.
			if (TextUtils.isEmpty(title)) {

				title = filter.getMainData();
			}

		} else if (filter.getType() == 4) {

			title = filter.getKeywords();

		} else {
			title = filter.getMainData();
		}

		keywordsText.setText(title);
	}

	private boolean backEnabled = true;

	/**
	 * While disabled, the back key does nothing (the selection bar has its own cancel button).
	 */
	void setBackEnabled(boolean enabled) {
		backEnabled = enabled;
	}

	void setChoosing(boolean choosing) {

		// Back is blocked exactly while choosing. setSearchType is called again with the stored
		// type only to refresh which bar is visible.
		setBackEnabled(!choosing);
		this.choosing = choosing;
		setSearchType(searchType);

	}

	/**
	 * Hides both bars and then shows one, so at no point are both visible.
	 */
	void setSearchType(int type) {

		searchType = type;

		chooseLayout.setVisibility(View.GONE);
		keywordsLayout.setVisibility(View.GONE);

		// Only one of the two title bars is visible at a time
		if (choosing) {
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

	private boolean destroyed = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public void updateSelectionState(int s, boolean isAllSelect) {
		if (s > 0) {
			String text = getString(R.string.gallery_select__d_photos_selected, s);
			chooseText.setText(text);
		} else {
			String text = getResources().getString(R.string.gallery_select_select_photo);
			chooseText.setText(text);
		}

		String selectTitle;
		if (isAllSelect) {
			selectTitle = getResources().getString(R.string.gallery_select_deselect);
		} else {
			selectTitle = getResources().getString(R.string.gallery_select_select_all);
		}
		chooseAllButton.setText(selectTitle);

	}

	@Override
	public void onSelectAll() {

		hideSearch();

		ShareSearchResultFragment fragment = getResultFragment();

		if (null != fragment) {
			fragment.enterChooseMode();
			setChoosing(true);
		}

	}

	@Override
	public void onSelectCancelled() {

		setChoosing(false);
	}

	ShareSearchResultFragment getResultFragment() {

		Fragment fragment = getSupportFragmentManager().findFragmentByTag("ShareSearchResultFragment");

		// Returns null when no fragment has the tag, and casts on the assumption that the tag
		// belongs only to the result fragment.
		return null != fragment ? (ShareSearchResultFragment) fragment : null;
	}

	GallerySearchFragment getSearchFragment() {

		Fragment fragment = getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");

		return null != fragment ? (GallerySearchFragment) fragment : null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonKeywordsSelect) {

			onSelectAll();

		} else if (v.getId() == R.id.buttonChooseCancel) {

			cancelChoose();
		} else if (v.getId() == R.id.buttonChooseAll) {

			selectAll();

		} else if (v.getId() == R.id.textview_choose || v.getId() == R.id.textview_keywords) {

			ShareSearchResultFragment resultFragment = getResultFragment();

			if (null != resultFragment && resultFragment.isAdded()) {

				resultFragment.scrollToTop();
			}

		} else if (v.getId() == R.id.buttonKeywordsCancel) {
			finish();
		} else if (v.getId() == R.id.buttonSearch) {
			showSearch();
		}
	}

	void selectAll() {
		ShareSearchResultFragment resultFragment = getResultFragment();
		if (null != resultFragment) {
			resultFragment.selectAll();
		}
	}

	void cancelChoose() {
		ShareSearchResultFragment resultFragment = getResultFragment();

		if (null != resultFragment) {
			resultFragment.exitChooseMode();

			setChoosing(false);
		}
	}

	void showSearch() {

		// The same tagged instance is reused, so the search panel keeps its state between
		// openings.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The animations must be set before add or show for them to apply to that transaction.
		ft.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);

		if (null == fragment) {
			fragment = GallerySearchFragment.newInstance();
			fragment.setArguments(getIntent().getExtras());
			ft.add(R.id.search_container, fragment, "GallerySearchFragment").commit();
		} else {
			ft.show(fragment).commit();
		}
	}

	void hideSearch() {

		Fragment fragment = getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");

		if (null != fragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out);

			ft.hide(fragment).commit();
		}
	}

	@Override
	public void onSuggestionSelected(SearchSuggestion suggestion) {

		// SearchScreenCallback hands over a SearchSuggestion, which setFilter accepts as a
		// GalleryFilter. It is applied only when the result fragment is attached.
		if (null != suggestion) {

			ShareSearchResultFragment fragment = getResultFragment();

			if (null != fragment && fragment.isAdded()) {

				setFilter(suggestion);
				updateTitle(suggestion);
				fragment.applyFilter(suggestion);
			}

			GallerySearchFragment searchFragment = getSearchFragment();

			if (null != searchFragment && searchFragment.isAdded()) {

				searchFragment.refresh();
			}
		}

		// Runs even for a null suggestion, so the panel always closes.
		hideSearch();
	}

	@Override
	public void onFilterSelected(GalleryFilter filter) {

		if (null != filter) {

			ShareSearchResultFragment fragment = getResultFragment();

			// Unlike onSuggestionSelected, this does not check isAdded before applying.
			if (null != fragment) {

				setFilter(filter);
				updateTitle(filter);
				fragment.applyFilter(filter);
			}
		}

		hideSearch();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumed and ignored while choosing, because choose mode has its own cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK && !backEnabled) {
			return true;
		}
		// Back closes a visible filter or search panel instead of leaving the screen
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			boolean showing = false;

			// Either tagged fragment counts as showing when it is added and not hidden. Either one
			// makes back run hideSearch instead of leaving.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("GalleryFiltersFragment");
			if (null != fragment) {
				showing = fragment.isAdded() && !fragment.isHidden();
			}

			fragment = getSupportFragmentManager().findFragmentByTag("GallerySearchFragment");
			if (null != fragment) {
				showing = showing || (fragment.isAdded() && !fragment.isHidden());
			}

			if (showing) {
				hideSearch();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
