/*
 * Loads the SYSTEM chat messages off the UI thread from the friend service's chat store. Back on
 * the UI thread, it clears the activity's loading flag. Unless the result is null or the activity
 * was destroyed, it then hands the list to the adapter and hides the divider line when the list is
 * empty.
 */
package com.garteto.camera.component;

import android.os.AsyncTask;
import android.view.View;

import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;

import java.util.List;

class SystemMessageLoadTask extends AsyncTask<Void, Void, List<ChatMessage>> {

	final SystemMsgRecordActivity activity;


    SystemMessageLoadTask(SystemMsgRecordActivity activity) {
		this.activity = activity;
    }

    @Override
    protected List<ChatMessage> doInBackground(Void... params) {
        ContactChatStore contactChatStore = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        return contactChatStore.listChatMessages("SYSTEM");
    }

    @Override
    protected void onPostExecute(List<ChatMessage> chatMessages) {
		activity.loading = false;
        if(chatMessages == null || activity.destroyed) {
            return;
        }
        activity.adapter.setMessages(chatMessages);
        activity.lineView.setVisibility(chatMessages.size() == 0 ? View.GONE : View.VISIBLE);
    }
}
