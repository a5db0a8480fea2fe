/*
 * Supplies photo cells from a SysInfoPhotosHolder, using its in-memory drawables when the
 * activity's cacheType is 3 and decoding its file paths otherwise.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;

public class SysInfoPhotosAdapter extends BaseAdapter {

	final SysInfoPhotosActivity activity;
	
	private LayoutInflater inflater;
	private SysInfoPhotosHolder data;

	public SysInfoPhotosAdapter(SysInfoPhotosActivity activity, Context context, SysInfoPhotosHolder data) {
		this.activity = activity;
		
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Count and views must read the same list, so both pick it by the same cacheType check.
		if (activity.cacheType == 3) {
			return data.bitmaps.size();
		}
		
		return data.paths.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		// With a null inflater no cell is built and null is returned.
		if (inflater != null) {
			// A new cell is inflated for every position without reusing convertView, and a path is
			// decoded again each time its cell is shown.
			view = inflater.inflate(R.layout.photo_cell, null);

			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

			if (activity.cacheType == 3) {
				imageView.setImageDrawable(data.bitmaps.get(position));
				
			} else {
				String path = data.paths.get(position);
				imageView.setImageBitmap(SysInfoPhotosActivity.decodeSampledBitmap(path));
			}
		}

		return view;
	}

}
