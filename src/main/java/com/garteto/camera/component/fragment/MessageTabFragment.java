/*
 * Hosts two child tabs, a contact list and a message list, in messageContainer and switches
 * between them. Once the view exists it calls selectInitialTab and registers a MessageReceiver.
 * selectInitialTab reads the chat logs on the shared executor and shows the message tab when any
 * exist, otherwise the contact tab. onDone repeats that check and switches only when the wanted
 * tab differs from currentTab. showTab creates a child on first use, shows it and hides the other,
 * and records currentFragment and currentTab. onHiddenChanged and the title tap use these to reach
 * the visible child.
 */
package com.garteto.camera.component.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.component.ChooseFriendSendPhotoActivity;
import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.listener.CompletionListener;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.util.BroadcastHelper;

import java.util.List;

public class MessageTabFragment extends BaseFragment implements View.OnClickListener, CompletionListener {
    public ContactChatStore friendService;
    /**
     * 0 means the contact tab and 1 the message tab. It defaults to 0 before any tab has been
     * shown, while currentFragment is still null.
     */
    int currentTab;
    private Fragment currentFragment;
    private MessageReceiver chatReceiver;
    private View titleView;
    private Button sendPhotoButton;

    public MessageTabFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        SysaLinManager manager = SysaLinManager.getInstance();
        // Looked up before selectInitialTab, whose executor task reads it.
        friendService = (ContactChatStore) manager.getService("FRIEND_SERVICE");

        titleView = view.findViewById(R.id.title);
        titleView.setOnClickListener(this);

        sendPhotoButton = (Button) view.findViewById(R.id.buttonSendPhoto);
        sendPhotoButton.setOnClickListener(this);

        selectInitialTab();

        chatReceiver = new MessageReceiver(this);
        // The receiver calls onDone on each chat or contact broadcast. It is unregistered in
        // onDestroy.
        BroadcastHelper.registerChatAndContactsReceiver(chatReceiver);
    }

    @Override
    public void onResume() {
        pageName = "MessageFragment";
        super.onResume();
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted whenever this tab resumes.
        nm.cancelAll();
    }

    @Override
    public void onPause() {
        pageName = "MessageFragment";
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make the unregister run at most once.
        if (chatReceiver != null) {
            BroadcastHelper.unregisterLocalReceiver(chatReceiver);
            chatReceiver = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab becomes visible again, the current child refreshes its own state: the
        // bind-phone view for contacts, or the network status for messages.
        if (!hidden) {
            if (currentTab == 0) {
                ContactListFragment list = (ContactListFragment) currentFragment;
                list.updateBindTelVisibility();
            } else if (1 == currentTab) {
                MessageListFragment list = (MessageListFragment) currentFragment;
                list.refreshNetworkStatus();
            }
        }
    }

    void showTab(String tag) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Children are looked up by tag first, so a child that already exists is reused rather
        // than added twice.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            if ("TAG_CONTACT".equals(tag)) {
                fragment = new ContactListFragment();
                Bundle args = new Bundle();
                // The embedded contact list gets list type 2, while the send-photo screen below
                // gets type 1.
                args.putInt("BUNDLEKEY_CONTACT_LIST_TYPE", 2);
                fragment.setArguments(args);
            } else if ("TAG_MESSAGE".equals(tag)) {
                fragment = new MessageListFragment();
                ((MessageListFragment) fragment).setEmptyListener(this);
            }
            ft.add(R.id.messageContainer, fragment, tag);
        }
        currentFragment = fragment;
        // Walks both known tags so that only the requested child is shown and the other, if it
        // exists, is hidden.
        String[] items = new String[]{"TAG_CONTACT", "TAG_MESSAGE"};
        for (String item : items) {
            Fragment child = fm.findFragmentByTag(item);
            if (child != null) {
                if (item.equals(tag)) {
                    ft.show(child);
                } else {
                    ft.hide(child);
                }
            }
        }
        // This commits even after the host's state has been saved, since showTab is called from
        // executor tasks at any time. Such a change may be lost if the host is recreated.
        ft.commitAllowingStateLoss();
        if ("TAG_CONTACT".equals(tag)) {
            currentTab = 0;
        } else if ("TAG_MESSAGE".equals(tag)) {
            currentTab = 1;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.title:
                // No tab is there to scroll until selectInitialTab has read the chat logs.
                if (currentFragment == null) {
                    break;
                }
                if (currentTab == 0) {
                    ContactListFragment contactList = (ContactListFragment) currentFragment;
                    contactList.scrollFriendListToTop();

                } else if (1 == currentTab) {
                    MessageListFragment messageList = (MessageListFragment) currentFragment;
                    messageList.scrollToTop();
                }
                break;
            // Opens the friend picker for sending a photo, with contact list type 1.
            case R.id.buttonSendPhoto:
                Intent chatIntent = new Intent(getActivity(), ChooseFriendSendPhotoActivity.class);
                chatIntent.putExtra("BUNDLEKEY_CONTACT_LIST_TYPE", 1);
                startActivity(chatIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the first tab from the chat logs: the message tab when at least one log exists,
     * otherwise the contact tab.
     */
    public void selectInitialTab() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ChatLog> logs = friendService.listChatLogs(0);
                if (logs != null && logs.size() > 0) {
                    showTab("TAG_MESSAGE");
                } else {
                    showTab("TAG_CONTACT");
                }
            }
        });
    }

    /**
     * Called by MessageReceiver, and by the message list through setEmptyListener.
     */
    @Override
    public void onDone() {

        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ChatLog> logs = friendService.listChatLogs(0);
                if (logs != null && logs.size() > 0) {
                    // Switches only when the wanted tab is not already current, so a repeat
                    // broadcast starts no transaction.
                    if (1 != currentTab) {
                        showTab("TAG_MESSAGE");
                    }
                } else {
                    if (currentTab != 0) {
                        showTab("TAG_CONTACT");
                    }
                }
            }
        });

    }
}
