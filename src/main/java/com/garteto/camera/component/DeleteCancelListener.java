/*
 * Negative button of the delete-account confirmation dialog. It only dismisses the dialog; the
 * account is left untouched.
 */
package com.garteto.camera.component;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
   final UserDetailClickListener owner;

   DeleteCancelListener(UserDetailClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
