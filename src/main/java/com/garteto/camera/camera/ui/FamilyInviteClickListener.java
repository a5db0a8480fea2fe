/*
 * Opens the family invite contact screen for the activity's current family album.
 */
package com.garteto.camera.camera.ui;

import android.content.Intent;
import android.view.View;

import com.garteto.camera.component.FamilyInviteContactActivity;
import com.garteto.camera.domain.FamilyAlbum;

class FamilyInviteClickListener implements android.view.View.OnClickListener {
    final CameraUiController controller;

    FamilyInviteClickListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        FamilyAlbum ablum = controller.getActivity().getFamilyAlbum();
        // The first-start dialog is hidden on every click, even when there is no album and nothing
        // is launched.
        controller.familyFirstStartDialog.setVisibility(View.GONE);
        if (ablum != null) {
            Intent intent = new Intent(controller.getActivity(), FamilyInviteContactActivity.class);
            // The album object itself travels in the intent under this key, so the receiving
            // screen gets it without another lookup.
            intent.putExtra("EXTRA_KEY_ALBUM", ablum);
            controller.getActivity().startActivity(intent);
        }
    }
}
