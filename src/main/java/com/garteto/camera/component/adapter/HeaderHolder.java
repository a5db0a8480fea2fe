/*
 * Caches a section header row's title text and action view for reuse.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.TextView;

final class HeaderHolder {
    public TextView titleView;
    public View actionView;
}
