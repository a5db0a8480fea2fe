/*
 * Click handler for the create item of TogetherPageFragment's popup: it asks the fragment to open
 * album creation, then dismisses the popup it was built with.
 */
package com.garteto.camera.component.fragment;

import android.view.View;
import android.widget.PopupWindow;

class CreateItemClickListener implements View.OnClickListener{
    final TogetherPageFragment fragment;
    final PopupWindow popup;
    CreateItemClickListener(TogetherPageFragment fragment, PopupWindow p){
        this.fragment = fragment;
        this.popup = p;
    }
    @Override
    public void onClick(View v) {
        fragment.openCreateTogether();
        popup.dismiss();
    }
}
