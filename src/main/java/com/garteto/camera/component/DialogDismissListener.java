/*
 * Cancel button of the nickname edit dialog. It only dismisses the dialog, so the current nickname
 * stays as it was.
 */
package com.garteto.camera.component;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
   final UserDetailClickListener owner;

   DialogDismissListener(UserDetailClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
