/*
 * OK button of the nickname dialog. It asks the activity to update the nickname only when the
 * typed text is not blank and differs from the name shown when the dialog opened. The dialog is
 * dismissed either way.
 */
package com.garteto.camera.component;

import android.content.DialogInterface;

import com.garteto.camera.util.StringUtil;

class NickNameOkListener implements DialogInterface.OnClickListener {
   final String originalName;
   final UserDetailClickListener owner;

   NickNameOkListener(UserDetailClickListener owner, String originalName) {
      this.owner = owner;
      this.originalName = originalName;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The dialog must be an EditTextDialog, or this cast throws.
      String newName = ((EditTextDialog)dialog).getText();
      if(!StringUtil.isBlank(newName) && !this.originalName.equals(newName)) {
         this.owner.activity.updateNickname(newName);
      }

      dialog.dismiss();
   }
}
