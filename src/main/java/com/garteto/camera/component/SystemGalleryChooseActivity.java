/*
 * Hosts SystemGalleryChooseFragment in R.id.container and passes it the launching intent's extras
 * as its arguments.
 */
package com.garteto.camera.component;

import android.os.Bundle;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.SystemGalleryChooseFragment;

public class SystemGalleryChooseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallerychoose);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // it again here would stack a second copy.
        if (savedInstanceState == null) {
            SystemGalleryChooseFragment fragment = new SystemGalleryChooseFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }
    }
}
