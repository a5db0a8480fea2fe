package com.garteto.camera.component;

import android.view.View;

class SystemGalleryActivity$5 implements android.view.View.OnClickListener {
    SystemGalleryActivity$5(SystemGalleryActivity systemgalleryactivity) {
        activity = systemgalleryactivity;
    }

    @Override
    public void onClick(View view) {
        // Only the stored setting changes; the activity's autoBackupEnabled field is refreshed on
        // the next onResume.
        activity.userService.setAutoBackup(true);
    }

    final SystemGalleryActivity activity;
}
