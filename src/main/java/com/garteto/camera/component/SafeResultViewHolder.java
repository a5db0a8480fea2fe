/*
 * Keeps one result row's title and answer text views so that recycled rows reuse them.
 */
package com.garteto.camera.component;

import android.widget.TextView;

class SafeResultViewHolder {
	final AccountSafeResultActivity	activity;

	SafeResultViewHolder(final AccountSafeResultActivity activity) {
		this.activity = activity;
	}

	TextView	answer;
	TextView	title;
}
