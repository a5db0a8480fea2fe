package com.garteto.camera.camera.ui;

import com.garteto.camera.domain.Album;

import java.util.List;

/**
 * The photo screen's album pop-up: the same list, reporting the picked album's id (a row click
 * selects it, its check box chooses it).
 */
public class AlbumPopupAdapter extends AlbumAdapter {

    public interface OnAlbumSelectListener {
        public void onFamilyAlbumSelect(String albumId);

        public void onFamilyAlbumChosen(String albumId);
    }

    private final OnAlbumSelectListener selectListener;

    public AlbumPopupAdapter(Album currentAlbum, List<Album> albums, final OnAlbumSelectListener listener) {
        super(currentAlbum, albums, null);
        this.selectListener = listener;
    }

    @Override
    void onRowClicked(int position, boolean fromCheckBox) {
        String albumId = ((Album) getItem(position)).getId();
        if (fromCheckBox) {
            selectListener.onFamilyAlbumChosen(albumId);
        } else {
            selectListener.onFamilyAlbumSelect(albumId);
        }
        super.onRowClicked(position, fromCheckBox);
    }

    public void updateAlbums(Album currentAlbum, List<Album> albums) {
        refresh(currentAlbum, albums);
    }
}
