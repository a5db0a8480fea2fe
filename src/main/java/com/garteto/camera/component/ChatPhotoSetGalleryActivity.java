/*
 * Hosts a gallery fragment on a black background and passes the launching intent's extras as its
 * arguments. The fragment is added only on first creation, because after a recreation the fragment
 * manager restores it itself.
 */
package com.garteto.camera.component;

import android.os.Bundle;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.GalleryFragment;

public class ChatPhotoSetGalleryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);
        findViewById(R.id.container).setBackgroundColor(this.getResources().getColor(com.telroto.cloudcamera.china.R.color.black));
        setStatusBarColor(this.getResources().getColor(R.color.actionbar));

        if (null == savedInstanceState) {
            GalleryFragment galleryFragment = new GalleryFragment();
            galleryFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, galleryFragment).commit();
        }
    }
}
