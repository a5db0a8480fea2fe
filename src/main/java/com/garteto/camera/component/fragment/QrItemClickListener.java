/*
 * Click handler for the QR item of TogetherPageFragment's popup: it asks the fragment to open the
 * code scanner, then dismisses the popup it was built with.
 */
package com.garteto.camera.component.fragment;

import android.view.View;
import android.widget.PopupWindow;

class QrItemClickListener implements  View.OnClickListener{
    final TogetherPageFragment fragment;
    final PopupWindow popup;
    QrItemClickListener(TogetherPageFragment fragment, PopupWindow p){
        this.fragment = fragment;
        this.popup = p;
    }
    @Override
    public void onClick(View v) {
        fragment.openQrCapture();
        popup.dismiss();
    }
}
