/*
 * Caches one task row's thumbnail, video marker and five text views so recycled rows skip lookups.
 */
package com.garteto.camera.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class UploadItemHolder {
    public ImageView thumbnailView;
    public View thumbnailTypeView;

    public TextView dateView;
    public TextView sizeView;
    public TextView progressView;
    public TextView speedView;
    public TextView statusView;
}
