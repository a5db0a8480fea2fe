package com.garteto.camera.album;

/**
 * Told when a screen's list goes into or out of search mode, so the screen can move its content.
 */
public interface SearchModeListener {
    void onSearchModeChanged(boolean isSearchMode);
}
