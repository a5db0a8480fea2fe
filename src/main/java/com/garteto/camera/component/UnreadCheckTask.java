/*
 * Timer task that decides whether CameraEntranceActivity should show an unread indicator. It
 * checks two preference keys suffixed with the user's oper id, refreshes currentUser from the user
 * service, and treats a safety value other than "1" or an empty phone as unconfirmed. If any of
 * these conditions holds it sends message 1 to the activity's handler, otherwise -1.
 */
package com.garteto.camera.component;

import java.util.TimerTask;

class UnreadCheckTask extends TimerTask {
    final CameraEntranceActivity activity;

    UnreadCheckTask(CameraEntranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both key checks use the user object held before the refresh below.
        Boolean unreadSysmsg = activity.preferenceStore.hasKey("KEY_UNREAD_SYSMSG" + activity.currentUser.getUserInfo().getOper_id());
        Boolean isInfitSpace = activity.preferenceStore.hasKey("KEY_IS_INFITSPACE" + activity.currentUser.getUserInfo().getOper_id());
        // 重新获取session
        activity.currentUser = activity.userService.getCurrentUser();
        Boolean unconfirmEmail = !activity.currentUser.getUserInfo().getSafety().equals("1") || activity.currentUser.getUserInfo().getPhone().isEmpty();

        if (unreadSysmsg ||  unconfirmEmail || isInfitSpace) {
            // run executes on the timer thread; the handler carries the result over to its own
            // thread.
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendEmptyMessage(-1);
        }
    }
}
