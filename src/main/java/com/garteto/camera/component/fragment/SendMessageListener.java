/*
 * Action-sheet item that returns the selection with send type 1, ignoring the item type it
 * receives. The fragment stores the 1 in EXTRA_SEND_IMAGE_TYPE.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.component.OnActionSheetItemClickListener;

class SendMessageListener implements OnActionSheetItemClickListener {
    final GalleryGridHeaderChooseFragment target;

    SendMessageListener(GalleryGridHeaderChooseFragment fragment) {
        target = fragment;
    }

    @Override
    public void onItemClick(int type) {
        target.finishWithSelection(1/* SENDMESSAGE */);
    }
}
