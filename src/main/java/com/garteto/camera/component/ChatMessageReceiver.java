/*
 * Receives a chat message broadcast. When the message's friend id matches the static
 * ChatActivity.friendId of the open conversation, it appends the message to the activity and
 * deletes the stored chat log for this user and friend in the background; messages for other
 * friends are ignored.
 */
package com.garteto.camera.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garteto.camera.domain.ChatMessage;

class ChatMessageReceiver extends BroadcastReceiver{

    final ChatActivity activity;

    ChatMessageReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatMessage message = (ChatMessage) intent.getSerializableExtra("BUNDLEKEY_CHAT_MESSAGE");
        // TextUtils.equals treats two nulls as equal, so a null friend id on both sides also
        // counts as a match.
        if(TextUtils.equals(message.getFriendId(), ChatActivity.friendId)) {
            activity.addMessage(message);
            activity.deleteChatLogInBackground(activity.currentUserId, ChatActivity.friendId);
        }

    }

}
