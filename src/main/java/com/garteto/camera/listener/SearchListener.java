package com.garteto.camera.listener;

import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.SearchSuggestion;

/**
 * A search screen's events: the search type or its enabled state changed, the search was
 * dismissed, a suggestion or a filter was picked.
 */
public interface SearchListener {
    void onStateChanged(int searchType, boolean searchEnabled);

    void onSearchDismissed();

    void onSuggestionSelected(SearchSuggestion suggestion);

    void onFilterSelected(GalleryFilter filter);
}
