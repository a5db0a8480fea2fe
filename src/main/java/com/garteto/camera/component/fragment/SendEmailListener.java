/*
 * Action-sheet item that returns the selection with send type 2, ignoring the item type it
 * receives. The fragment stores the 2 in EXTRA_SEND_IMAGE_TYPE.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.component.OnActionSheetItemClickListener;

class SendEmailListener implements OnActionSheetItemClickListener {
    final GalleryGridHeaderChooseFragment fragment;

    SendEmailListener(GalleryGridHeaderChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int type) {
        fragment.finishWithSelection(2/* SENDMAIL */);
    }
}
