/*
 * Runs on the executor. It deletes the current account through the activity, and only after that
 * call returns does it send empty message 5 to the XMPP handler thread's handler.
 */
package com.garteto.camera.component;

import com.garteto.camera.im.XmppHandlerThread;

class DeleteRunnable implements Runnable {
   final DeleteConfirmListener owner;

   DeleteRunnable(DeleteConfirmListener owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.owner.activity.deleteAccount();
      XmppHandlerThread.getInstance().getHandler().sendEmptyMessage(5);
   }
}
