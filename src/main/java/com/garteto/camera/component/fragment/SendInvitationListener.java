/*
 * Action-sheet item that returns the selection with send type 3, ignoring the item type it
 * receives. The fragment stores the 3 in EXTRA_SEND_IMAGE_TYPE.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.component.OnActionSheetItemClickListener;

class SendInvitationListener implements OnActionSheetItemClickListener {
    final GalleryGridHeaderChooseFragment fragment;

    SendInvitationListener(GalleryGridHeaderChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int type) {
        fragment.finishWithSelection(3/* SENDINVITATION */);
    }
}
