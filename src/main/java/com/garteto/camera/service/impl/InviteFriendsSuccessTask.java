/*
 * Runnable posted on success that passes the friend-id list captured from the response, unchanged
 * and with no null check, to the caller's callback when one exists.
 */
package com.garteto.camera.service.impl;

import java.util.List;

class InviteFriendsSuccessTask implements Runnable {
    final InviteFriendsCallback parent;
    final List<String> list;

    InviteFriendsSuccessTask(InviteFriendsCallback parent, List<String> list) {
        this.parent = parent;
        this.list = list;
    }
    
    @Override
    public void run() {
        if (parent.callback != null) {
            parent.callback.onSuccess(list);
        }
    }
}
