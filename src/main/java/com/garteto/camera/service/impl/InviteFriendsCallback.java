/*
 * Completes an invite-friends request. On success it reads the friend-id list from the response
 * object that was wrapped into the request, and posts a task carrying that list. On error it posts
 * a failure task. The list is captured before posting, so the task never touches the response
 * itself.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.dto.together.ResInviteFriends;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

import java.util.List;

class InviteFriendsCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ResInviteFriends response;
    final ServiceCallback callback;

    InviteFriendsCallback(TogetherAlbumServiceImpl parent,
                             ResInviteFriends friends,
                             ServiceCallback callback) {
        this.service = parent;
        this.response = friends;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        List<String> options = response.getFriendsId();
        SysaLinManager.getInstance().post(new InviteFriendsSuccessTask(this, options));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new InviteFriendsFailureTask(this));
    }
}
