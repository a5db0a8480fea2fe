/*
 * Holds the name text view of one contact row and has no behaviour of its own.
 */
package com.garteto.camera.component;

import android.widget.TextView;

class ContactViewHolder {

	TextView nameView;

	ContactViewHolder() {
		super();
	}
}
