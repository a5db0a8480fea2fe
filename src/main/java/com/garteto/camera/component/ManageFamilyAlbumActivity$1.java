package com.garteto.camera.component;

import android.view.View;

class ManageFamilyAlbumActivity$1 implements View.OnClickListener {
    final ManageFamilyAlbumActivity activity;

    ManageFamilyAlbumActivity$1(ManageFamilyAlbumActivity albumactivity)
    {
        activity = albumactivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
