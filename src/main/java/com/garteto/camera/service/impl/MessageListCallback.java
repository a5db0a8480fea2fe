/*
 * Completes a message-list request. On success it reads the message list from the response and
 * attaches each message proposer's phone number, looked up through the owning service's contact
 * store. It then posts a success task with the list. On error it posts a failure task.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TogetherMessage;
import com.garteto.camera.domain.dto.together.ResGetMessageList;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MessageListCallback implements CompletionCallback {

    final TogetherAlbumServiceImpl service;
    final ResGetMessageList response;
    final ServiceCallback callback;

    MessageListCallback(TogetherAlbumServiceImpl parent,
                          ResGetMessageList resList,
                          ServiceCallback callback) {
        this.service =parent;
        this.response = resList;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        List<TogetherMessage> list = response.getMessageList();

        // Fill in phone number.
        if (list != null && list.size() != 0) {
            for(TogetherMessage message : list) {
                List<String> proposers = new ArrayList<String>();
                final String proposer = message.getProposerId();
                proposers.add(proposer);
                // Each message gets one lookup keyed by its proposer id. An empty result leaves
                // the proposer phone number as it was, while a result lacking that id sets it to
                // null.
                Map<String, PhoneNumber> ownerList = service.getFriendService().mapPhoneNumbers(proposers);
                if( !ownerList.isEmpty()) {
                    PhoneNumber pn = ownerList.get(proposer);
                    message.setProposerPn(pn);
                }
            }
        }
        SysaLinManager.getInstance().post(new MessageListSuccessTask(this, list));
    }

    @Override
    public void onError(Throwable t) {
        SysaLinManager.getInstance().post(new MessageListFailureTask(this));
    }
}
