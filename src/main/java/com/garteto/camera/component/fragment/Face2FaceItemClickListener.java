/*
 * Click handler for the face-to-face item of TogetherPageFragment's popup: it asks the fragment to
 * open that screen, then dismisses the popup it was built with.
 */
package com.garteto.camera.component.fragment;

import android.view.View;
import android.widget.PopupWindow;

class Face2FaceItemClickListener implements View.OnClickListener{
    final TogetherPageFragment fragment;
    final PopupWindow popup;
    Face2FaceItemClickListener(TogetherPageFragment fragment, PopupWindow p){
        this.fragment = fragment;
        this.popup = p;
    }
    @Override
    public void onClick(View v) {
        fragment.openFace2Face();
        popup.dismiss();
    }
}
