/*
 * Runnable posted on success that passes the message list, with proposer phone numbers filled in
 * where found, to the caller's callback. A null list is passed as is, and the call is skipped
 * without a callback.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.TogetherMessage;

import java.util.List;

class MessageListSuccessTask implements Runnable {
    final MessageListCallback parent;
    final List<TogetherMessage> list;

    MessageListSuccessTask(MessageListCallback parent, List<TogetherMessage> list) {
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
