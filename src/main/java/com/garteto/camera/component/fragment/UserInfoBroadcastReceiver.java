/*
 * Reacts only to broadcasts whose action is BroadcastActions.noLimitSpaceAction. It reloads the
 * current user into the UserInformationFragment, redraws its info, fetches user info and
 * recalculates storage use, in that order. Other actions are ignored.
 */
package com.garteto.camera.component.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteto.camera.constants.BroadcastActions;

class UserInfoBroadcastReceiver extends BroadcastReceiver {
    final UserInformationFragment fragment;

    UserInfoBroadcastReceiver(UserInformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BroadcastActions.noLimitSpaceAction.equals(intent.getAction())) {
            fragment.user = fragment.userService.getCurrentUser();
            fragment.updateUserInfo();
            fragment.fetchUserInfo();
            fragment.calculateStorageConsume();
        }
    }
}
