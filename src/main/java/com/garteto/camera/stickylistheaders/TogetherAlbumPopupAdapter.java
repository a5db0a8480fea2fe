/*
 * Adapts two lists to one sticky-header list: the user's own albums take positions 0 to
 * albums.size()-1, and nearby albums follow. Each setter replaces its data and calls
 * notifyDataSetChanged so the list redraws. Rows and headers are plain white TextViews. Each
 * header is keyed by local midnight of the item's create time, so all items from one day return
 * the same header id.
 */
package com.garteto.camera.stickylistheaders;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garteto.camera.camera.ui.CameraUiController;
import com.garteto.camera.domain.NearbyTogether;
import com.garteto.camera.domain.TogetherAlbum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The shared albums in the camera's shared-album pop-up: one row per album (title and member
 * count; the picked one marked), then the together albums found nearby, under a header for the
 * day the album was made.
 */
public class TogetherAlbumPopupAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final CameraUiController controller;
    private List<TogetherAlbum> albums = new ArrayList<TogetherAlbum>();
    private List<NearbyTogether> nearby = new ArrayList<NearbyTogether>();
    /**
     * -1 matches no position, so no row is marked until a position is set.
     */
    private int selectedPosition = -1;

    public TogetherAlbumPopupAdapter(CameraUiController controller) {
        this.controller = controller;
    }

    /** Shows these albums. */
    public void setAlbums(List<TogetherAlbum> albums) {
        // A null list becomes an empty one, so getCount and getItem still work.
        this.albums = albums == null ? new ArrayList<TogetherAlbum>() : albums;
        notifyDataSetChanged();
    }

    /** The album picked for captures; its row is marked. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** Together albums found near the user, listed after the user's own. */
    public void setNearbyTogethers(List<NearbyTogether> nearby) {
        this.nearby = nearby;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 3 albums and 2 nearby this gives 5 rows. Position 4 maps to nearby index 4 - 3 = 1.
        return albums.size() + nearby.size();
    }

    @Override
    public Object getItem(int position) {
        return position < albums.size() ? albums.get(position) : nearby.get(position - albums.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; anything else gets a new row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : newText(parent);
        if (position >= albums.size()) {
            row.setText(nearby.get(position - albums.size()).getAlbumName());
            // Cleared because a recycled row may still carry the mark from an album row.
            row.setSelected(false);
            return row;
        }
        TogetherAlbum album = albums.get(position);
        row.setText(album.getTitle() + " (" + album.getMemberCount() + ")");
        row.setSelected(position == selectedPosition);
        return row;
    }

    private TextView newText(ViewGroup parent) {
        TextView text = new TextView(controller.getRootView().getContext());
        // Converts 10 dp to pixels: at density 2.0 this is 20 px of padding on every side.
        int pad = Math.round(10 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.WHITE);
        return text;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView : newText(parent);
        header.setBackgroundColor(Color.DKGRAY);
        // Formats the midnight value from day. Locale.US keeps the digits Western whatever the
        // device language.
        header.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(day(position))));
        return header;
    }

    /** Albums made on the same day share a header. */
    @Override
    public long getHeaderId(int position) {
        return day(position);
    }

    private long day(int position) {
        long created = position < albums.size() ? albums.get(position).getCreateTime()
                : nearby.get(position - albums.size()).getCreateTime();
        // Uses the default time zone. Zeroing the time fields turns 14:30 into 00:00 of that day,
        // so two items created that day share a header id.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(created);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
