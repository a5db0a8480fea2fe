/*
 * Click handler for TogetherPageFragment's list header: it opens the nearby screen for a result
 * with request code 1011, and the fragment auto refreshes when that result is OK.
 */
package com.garteto.camera.component.fragment;

import android.content.Intent;
import android.view.View;

import com.garteto.camera.component.TogetherNearbyTogetherActivity;

class NearbyClickListener implements View.OnClickListener {
    final TogetherPageFragment fragment;
    NearbyClickListener(TogetherPageFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), TogetherNearbyTogetherActivity.class);
        fragment.startActivityForResult(intent, 1011);
    }
}
