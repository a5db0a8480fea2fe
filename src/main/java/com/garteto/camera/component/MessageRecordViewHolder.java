/*
 * Caches the time, title and content views of one message row.
 */
package com.garteto.camera.component;

import android.widget.TextView;

final class MessageRecordViewHolder {

    TextView timeView;

    TextView titleView;

    TextView contentView;

}
