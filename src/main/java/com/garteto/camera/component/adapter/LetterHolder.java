/*
 * Caches the text view of a letter header row for reuse.
 */
package com.garteto.camera.component.adapter;

import android.widget.TextView;

class LetterHolder {
	TextView letterView;
}
