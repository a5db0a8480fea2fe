/*
 * Positive button of the delete-account confirmation. It stores a new progress dialog on the
 * activity, set so an outside touch will not cancel it and showing the deleting message. It then
 * hands the deletion to the shared manager's executor instead of running it inside the click
 * callback.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
   final UserDetailClickListener owner;

   DeleteConfirmListener(UserDetailClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.owner.activity.deleteDialog = new ProgressDialog(this.owner.activity, 3);
      this.owner.activity.deleteDialog.setCanceledOnTouchOutside(false);
      this.owner.activity.deleteDialog.setMessage(this.owner.activity.getString(R.string.gallery_delete));
      SysaLinManager.getInstance().getExecutor().execute(new DeleteRunnable(this));
   }
}
