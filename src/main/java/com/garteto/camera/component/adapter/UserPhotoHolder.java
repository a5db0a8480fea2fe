/*
 * Caches one owner-grid cell's child views, kept as the view's tag and reused when recycled.
 */
package com.garteto.camera.component.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

 class UserPhotoHolder {
    ImageView thumbnail;
    ImageView checkbox;
    // 表示是否备份
    ImageView backuped;

    // 显示视频时长
    TextView duration;
    RelativeLayout videoLayout;
}
