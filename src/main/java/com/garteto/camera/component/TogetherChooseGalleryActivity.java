/*
 * Hosts one AlbumMediaFragment in fragmentContainer and acts as its TogetherActionListener.
 * onDismiss finishes with RESULT_OK and BUNDLEKEY_TOGETHER_ADD_PHOTO_RESULT set to 0, and
 * onRefresh does the same with 1.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.fragment.AlbumMediaFragment;
import com.garteto.camera.together.TogetherActionListener;

public class TogetherChooseGalleryActivity extends FragmentActivity implements TogetherActionListener {
    private AlbumMediaFragment galleryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together_add_from_album);
        // galleryFragment is created and added only on this fresh-start path; a restored one is looked up.
        if (savedInstanceState == null) {
            galleryFragment = new AlbumMediaFragment();
            galleryFragment.setCallback(this);
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, galleryFragment).commit();
        } else {
            // findFragmentById returns null when nothing was restored into the container.
            // galleryFragment then stays null and no callback is set.
            galleryFragment = (AlbumMediaFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if (galleryFragment != null) {
                // Sets this activity as the callback on the restored fragment instance.
                galleryFragment.setCallback(this);
            }
        }
    }

    @Override
    public void onDismiss() {
        Intent intent = new Intent();
        intent.putExtra("BUNDLEKEY_TOGETHER_ADD_PHOTO_RESULT", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Same as onDismiss except that the result extra is 1 instead of 0.
     */
    @Override
    public void onRefresh() {
        Intent intent = new Intent();
        intent.putExtra("BUNDLEKEY_TOGETHER_ADD_PHOTO_RESULT", 1);
        setResult(RESULT_OK, intent);
        finish();
    }
}
