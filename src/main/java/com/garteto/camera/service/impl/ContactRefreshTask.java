/*
 * A timer task that keeps the local address book and the server in step through
 * FriendServiceImpl.commitContacts. After a successful commit it marks the current user as having
 * committed. If the server reported changes, or the shared contacts cache is still empty, it
 * reloads that cache from the database, sorts it and broadcasts a friends-changed notice. Failures
 * are only logged.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.ContactComparator;
import com.garteto.camera.util.NetworkUtil;
import com.sysalin.core.SysaLinManager;

import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

/* 负责寻找手机通讯录的变更。在本地通讯录有变更时及时更新到服务器，并接收来自服务器的变更*/
class ContactRefreshTask extends TimerTask {

    final FriendServiceImpl outer;

    ContactRefreshTask(FriendServiceImpl outerObj) {
        super();
        outer = outerObj;
    }


    @Override
    public void run() {
        // With no network the run does nothing, and the next timer period tries again.
        if (NetworkUtil.hasActiveNetwork()) {
            outer.commitContacts(new ServiceCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean ifChanged) {
                    final UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
                    final User user = userService.getCurrentUser();
                    // commitContacts only sends a request when there is a current user, so the
                    // user is known here. The key has the oper id appended, so each account keeps
                    // its own flag.
                    outer.getPreferences().putBoolean("KEY_HAS_COMMIT_CONTACTS" + user.getUserInfo().getOper_id(), true);
                    if (ifChanged || outer.contacts.size() == 0) {
                        final List<Contact> contacts = outer.queryAllContacts();
                        // null means the database query threw; in that case the old cache is kept
                        // and no broadcast is sent.
                        if (contacts == null)
                            return;
                        Collections.sort(contacts, new ContactComparator());
                        outer.contacts = contacts;
                        BroadcastHelper.sendFriendsChanged();
                    }
                }

                @Override
                public void onFailure(Boolean value) {
                    FriendServiceImpl.log.error("校验通通讯录失败");
                }
            });
        }
    }

}
