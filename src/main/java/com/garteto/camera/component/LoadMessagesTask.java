/*
 * Loads chat history page by page for ChatActivity. Each run raises pageOffset, asks for the
 * latest pageOffset*10 messages between the current user and the friend, merges them into
 * activity.messages sorted by time, and hands a copy to the adapter on the main thread.
 * lastLoadCount records how many messages came back and becomes the list position selected
 * afterwards; the pull-to-refresh frame is closed in every case.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;

import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.im.ChatMessageTimeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadMessagesTask extends AsyncTask<Void, Void, List<ChatMessage>>{

    final ChatActivity activity;

    LoadMessagesTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ChatMessage> doInBackground(Void... params) {

        activity.pageOffset ++;
        // Example: the third run has pageOffset 3 and so a limit of 30.
        int botlimit = activity.pageOffset*10;

        List<ChatMessage> orderMessages = activity.loadChatMessages(activity.currentUserId,
                ChatActivity.friendId, botlimit);

        if (orderMessages != null && orderMessages.size() > 0) {
            activity.lastLoadCount = orderMessages.size();
            if (orderMessages.size() < 10) {}
            activity.messages.addAll(orderMessages);

            Collections.sort(activity.messages, new ChatMessageTimeComparator());
        } else {
            activity.lastLoadCount = 0;
        }
        List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
        // Returns a copy, so the adapter gets its own list rather than the activity's working
        // list.
        chatMessages.addAll(activity.messages);

        return chatMessages;
    }

    @Override
    protected void onPostExecute(List<ChatMessage> chatMessages) {
        showMessages(chatMessages);
    }

    protected void showMessages(List<ChatMessage> messages) {
        if (messages != null) {
            activity.chatAdapter.setMessages(messages);
            // Scrolls to lastLoadCount, for example 30 after a 30-message load, or 0 when nothing
            // came back.
            activity.listView.setSelection(activity.lastLoadCount);
        }

        // Called even when messages is null, so the refresh indicator always stops.
        activity.pullRefreshFrame.refreshComplete();
    }
}
