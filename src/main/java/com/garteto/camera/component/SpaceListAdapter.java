/*
 * Adapter over a list of SpaceBean products. Each row is one TextView whose text fills the
 * buy_space_product string with the product's price and save percent.
 */
package com.garteto.camera.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garteto.camera.domain.SpaceBean;
import com.telroto.cloudcamera.china.R;

import java.util.List;

/**
 * The storage products of the buy-space screen, one a row: its price and the percent it saves.
 */
public class SpaceListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held as given, not copied, so the caller's later changes show after notifyDataSetChanged.
	 */
	private final List<SpaceBean> spaces;

	public SpaceListAdapter(Context context, Activity activity, List<SpaceBean> spaces) {
		this.context = context;
		this.spaces = spaces;
	}

	@Override
	public int getCount() {
		return spaces.size();
	}

	@Override
	public Object getItem(int position) {
		return spaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list index doubles as the id, so ids follow positions rather than products.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; any other view is replaced by a new
		// one.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		SpaceBean space = spaces.get(position);
		row.setText(context.getString(R.string.buy_space_product, space.getPrice(), space.getSavePercent()));
		return row;
	}
}
