package com.garteto.camera.album;

import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.SearchSuggestion;

/** A search-result screen's events: selection changes, choose mode, and a picked suggestion or filter. */
public interface SearchScreenCallback {
	void updateSelectionState(int selectedCount, boolean allSelected);

	void onSelectAll();

	void onSelectCancelled();

	void onSuggestionSelected(SearchSuggestion suggestion);

	void onFilterSelected(GalleryFilter filter);
}
