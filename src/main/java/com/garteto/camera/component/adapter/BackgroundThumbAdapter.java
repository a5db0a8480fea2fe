package com.garteto.camera.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;

/**
 * The built-in backgrounds of the sliding menu's header as thumbnails in two columns. A tap marks
 * the thumbnail as chosen and tells the listener its index; getBackgroundRes turns an index back
 * into the drawable, -1 for an index that names none.
 */
public class BackgroundThumbAdapter extends RecyclerView.Adapter<BackgroundThumbAdapter.ThumbHolder> {

	public interface OnThumbSelectedListener {
		void onThumbSelected(int index);
	}

	private static final int[] BACKGROUNDS = {R.drawable.user_bg1, R.drawable.user_bg2,
			R.drawable.user_bg3, R.drawable.user_bg4};

	private final Context context;
	private OnThumbSelectedListener listener;
	private int selectedIndex = -1;
	private int itemWidth;

	public BackgroundThumbAdapter(Context context) {
		this.context = context;
	}

	public void setOnThumbSelectedListener(OnThumbSelectedListener listener) {
		this.listener = listener;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	/** The container's width: each of the two columns takes half of it. */
	public void setItemWidth(int containerWidth) {
		itemWidth = containerWidth / 2;
		notifyDataSetChanged();
	}

	public int getBackgroundRes(int index) {
		if (index < 0 || index >= BACKGROUNDS.length)
			return -1;
		return BACKGROUNDS[index];
	}

	@Override
	public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new ThumbHolder(view);
	}

	@Override
	public void onBindViewHolder(final ThumbHolder holder, int position) {
		ImageView view = (ImageView) holder.itemView;
		view.setImageResource(BACKGROUNDS[position]);
		view.setSelected(position == selectedIndex);
		view.setAlpha(position == selectedIndex ? 1.0f : 0.6f);
		if (itemWidth > 0)
			view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = holder.getAdapterPosition();
				if (index == RecyclerView.NO_POSITION)
					return;
				setSelectedIndex(index);
				if (listener != null)
					listener.onThumbSelected(index);
			}
		});
	}

	@Override
	public int getItemCount() {
		return BACKGROUNDS.length;
	}

	static class ThumbHolder extends RecyclerView.ViewHolder {
		ThumbHolder(View itemView) {
			super(itemView);
		}
	}
}
