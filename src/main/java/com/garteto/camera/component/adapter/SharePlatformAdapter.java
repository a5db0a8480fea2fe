/*
 * Shows share platforms in a RecyclerView, with one inflated row per platform showing its icon and
 * title. A tap on a row goes to a single listener, which gets the tapped platform. The click
 * handler reads the listener field when the tap happens, so the listener can be set or replaced at
 * any time.
 */
package com.garteto.camera.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.share.SharePlatform;

import java.util.List;

/**
 * One page of share platforms: an icon and a label each; a tap tells the listener the platform.
 */
public class SharePlatformAdapter extends RecyclerView.Adapter<SharePlatformAdapter.PlatformHolder> {

	public interface OnPlatformClickListener {
		void onPlatformClick(SharePlatform platform);
	}

	private final Context context;
	private final List<SharePlatform> platforms;
	/**
	 * Null until setOnPlatformClickListener is called; taps made before then do nothing.
	 */
	private OnPlatformClickListener listener;

	public SharePlatformAdapter(Context context, List<SharePlatform> platforms) {
		this.context = context;
		this.platforms = platforms;
	}

	public void setOnPlatformClickListener(OnPlatformClickListener listener) {
		this.listener = listener;
	}

	@Override
	public PlatformHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PlatformHolder(LayoutInflater.from(context).inflate(R.layout.layout_sharebuttons, parent, false));
	}

	@Override
	public void onBindViewHolder(PlatformHolder holder, int position) {
		// platform is final so the anonymous handler keeps the item bound at this position;
		// rebinding a recycled holder installs a fresh handler for its new item.
		final SharePlatform platform = platforms.get(position);
		holder.icon.setImageResource(platform.getIconResId());
		holder.title.setText(platform.getTitleResId());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPlatformClick(platform);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// The constructor stores the caller's list itself, so later changes to it only show after
		// one of the adapter's notify calls.
		return platforms.size();
	}

	static class PlatformHolder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView title;

		PlatformHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.share_icon);
			title = (TextView) itemView.findViewById(R.id.share_title);
		}
	}
}
