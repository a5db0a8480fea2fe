/*
 * Caches a cache-size row's title and radio button so that recycled rows skip repeated view
 * lookups.
 */
package com.garteto.camera.component;

import android.widget.RadioButton;
import android.widget.TextView;

public final class CacheSizeViewHolder {
	final CacheSizeAdapter	adapter;

	public CacheSizeViewHolder(final CacheSizeAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView			title;
	public RadioButton		radioButton;
}
