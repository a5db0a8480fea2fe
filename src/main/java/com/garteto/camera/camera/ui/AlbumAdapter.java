/*
 * Lists albums for a pop-up and keeps at most one row selected, found by matching ids against the
 * current album. The selection is recomputed whenever the list is swapped through refresh, and
 * clearSelection drops it without touching the list. getView binds each row's title and check box
 * to the selected position and sends clicks on both the row and the check box to onRowClicked.
 * onRowClicked tells the listener only when the selection really moves, but always redraws.
 */
package com.garteto.camera.camera.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garteto.camera.domain.Album;
import com.telroto.cloudcamera.china.R;

import java.util.List;

/**
 * The user's albums in the camera's album pop-up, one checked at most: the album captures go to.
 * No row is checked when captures go to the default album.
 */
public class AlbumAdapter extends BaseAdapter {
    private List<Album> albums;
    /**
     * -1 means no row is selected; getView compares every position against it, so -1 leaves every
     * check box clear.
     */
    private int selectedPosition = -1;
    private final AlbumSelectListener listener;

    public AlbumAdapter(Album currentAlbum, List<Album> albums, AlbumSelectListener listener) {
        this.listener = listener;
        this.albums = albums;
        selectedPosition = indexOf(currentAlbum);
    }

    /**
     * Matches on getId() rather than object identity, so a current album taken from another list
     * still finds its row; a null album or no matching id gives -1.
     */
    private int indexOf(Album album) {
        if (album == null) {
            return -1;
        }
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).getId().equals(album.getId())) {
                return i;
            }
        }
        return -1;
    }

    public void refresh(Album currentAlbum, List<Album> albums) {
        this.albums = albums;
        // Recomputed rather than kept, because the same album can sit at another position in the
        // new list.
        selectedPosition = indexOf(currentAlbum);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever refresh reorders the list.
        return position;
    }

    /** A row click or its check box picks the album. */
    void onRowClicked(int position, boolean fromCheckBox) {
        // A click on the already selected row does not notify the listener again. The redraw below
        // still runs, so a check box that toggled itself off on click is set checked again.
        if (selectedPosition != position) {
            selectedPosition = position;
            if (listener != null) {
                listener.onAlbumSelected(albums.get(position));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Only freshly inflated rows hide the invite view; recycled rows already have it hidden.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_family_album_item, parent, false);
            view.findViewById(R.id.family_album_invite).setVisibility(View.GONE);
        }
        TextView title = (TextView) view.findViewById(R.id.family_album_name);
        CheckBox check = (CheckBox) view.findViewById(R.id.family_album_check);
        title.setText(albums.get(position).getTitle());
        check.setChecked(position == selectedPosition);
        title.setSelected(position == selectedPosition);
        // Listeners are set on every bind because a recycled row now stands for a different
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClicked(position, false);
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClicked(position, true);
            }
        });
        return view;
    }
}
