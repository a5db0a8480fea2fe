/*
 * Runnable posted on success that passes the member list, already enriched with phone numbers, to
 * the caller's callback. A null or empty list is passed as is, and the call is skipped without a
 * callback.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.TogetherMember;

import java.util.List;

class AlbumMembersSuccessTask implements Runnable {
    final AlbumMembersCallback parent;
    final List<TogetherMember> list;

    AlbumMembersSuccessTask(AlbumMembersCallback parent, List<TogetherMember> list) {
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
