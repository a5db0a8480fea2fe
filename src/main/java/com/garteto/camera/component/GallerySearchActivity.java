package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.SearchScreenCallback;
import com.garteto.camera.component.fragment.GallerySearchFragment;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.SearchSuggestion;

/**
 * The search screen of a shared album: the search panel with this screen's extras (albumId,
 * album_remote_id, used_for, album_mode, album_creator); a chosen suggestion or filter opens its
 * results (ShareSearchResultActivity, with the same extras and the filter) in place of this screen.
 */
public class GallerySearchActivity extends BaseActivity implements SearchScreenCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		setContentView(R.layout.activity_gallery_search);
		if (savedInstanceState == null) {
			Fragment fragment = GallerySearchFragment.newInstance();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.search_container, fragment, "GallerySearchFragment").commit();
		}
	}

	@Override
	public void onSuggestionSelected(SearchSuggestion suggestion) {
		onFilterSelected(suggestion);
	}

	@Override
	public void onFilterSelected(GalleryFilter filter) {
		if (filter == null)
			return;
		Intent intent = new Intent(this, ShareSearchResultActivity.class);
		if (getIntent().getExtras() != null)
			intent.putExtras(getIntent().getExtras());
		intent.putExtra("galleryfilter", filter);
		startActivity(intent);
		finish();
	}

	// nothing is chosen on this screen
	@Override
	public void updateSelectionState(int selectedCount, boolean allSelected) {
	}

	@Override
	public void onSelectAll() {
	}

	@Override
	public void onSelectCancelled() {
	}
}
