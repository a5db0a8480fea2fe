/*
 * Fills a list view with cache-size choices, read from the static sizeLabels list of
 * UserPhotoCacheSizeActivity, each row a title and a radio button. A row is checked only when its
 * position equals the activity's selectedIndex. To change the selection, the activity updates that
 * field and has the list redraw.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

public class CacheSizeAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	final UserPhotoCacheSizeActivity activity;

	public CacheSizeAdapter(final UserPhotoCacheSizeActivity activity, Context c) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return UserPhotoCacheSizeActivity.sizeLabels.size();
	}

	@Override
	public Object getItem(int i) {
		return UserPhotoCacheSizeActivity.sizeLabels.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so callers must identify rows by position, not by id.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup vg) {
		CacheSizeViewHolder view2Holder = null;
		// A recycled view already carries its holder in its tag; a holder is only built when a row
		// is freshly inflated.
		if (view == null) {
			view2Holder = new CacheSizeViewHolder(this);
			view = inflater.inflate(R.layout.layout_cache_size_item, null);
			view2Holder.title = (TextView) view.findViewById(R.id.title);
			view2Holder.radioButton = (RadioButton) view
					.findViewById(R.id.listview2_radiobutton);
			view.setTag(view2Holder);
		} else {
			view2Holder = (CacheSizeViewHolder) view.getTag();
		}

		view2Holder.title.setText((CharSequence) UserPhotoCacheSizeActivity.sizeLabels.get(position));
		// The radio button neither takes focus nor handles clicks, so touches go to the list row
		// and the checked state comes only from selectedIndex.
		view2Holder.radioButton.setFocusable(false);
		view2Holder.radioButton.setId(position);
		final boolean b = position == this.activity.selectedIndex;
		view2Holder.radioButton.setChecked(b);
		view2Holder.radioButton.setClickable(false);

		return view;
	}

}
