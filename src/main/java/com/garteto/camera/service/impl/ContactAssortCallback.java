/*
 * Turns a server reply that groups phone numbers by contact into Contact and PhoneNumber objects,
 * which it appends to lists the caller supplies. The caller fills the package-level fields before
 * the protocol call finishes. The lookup maps are keyed by contact id, the same value that each
 * Contact stores as its order. The success path only fills the lists. The error path logs the
 * failure and reports it through callback.
 */
package com.garteto.camera.service.impl;

import android.util.Log;

import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.dto.friend.ResAssortContacts;
import com.garteto.camera.domain.dto.friend.ResAssortContactsBody;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ServiceCallback;

import java.util.List;
import java.util.Map;

class ContactAssortCallback implements CompletionCallback {

    /**
     * onSuccess reads the reply body without a null check, so the decoded reply must be in place
     * before onSuccess runs.
     */
    ResAssortContacts response;
    /**
     * Maps a contact id to its display name; an id with no entry gives the Contact and its numbers
     * a null name.
     */
    Map contactNames;
    /**
     * Maps a contact id to a list that becomes that contact's number list as it is, not a copy
     * made here.
     */
    Map numbersByContact;
    /**
     * numbers and contactList are output lists; both must be non-null and shared with whoever
     * reads the result.
     */
    List numbers;
    List contactList;
    ServiceCallback callback;

    @Override
    public void onSuccess() {
        ResAssortContactsBody body = response.getResponse_body();
        List<ResAssortContactsBody.ResContactListItem> tempItems = body.getContact_list();
        try {
            // Any exception, including a null contact list in the reply, ends the loop. Items
            // added before the exception stay in the lists, and the exception is logged, not
            // rethrown.
            for (ResAssortContactsBody.ResContactListItem item : tempItems) {
                String order = item.getContact_id();
                String contact_name = (String) contactNames.get(order);
                Contact contact = new Contact();
                contact.setOrder(order);
                contact.setName(contact_name);
                contact.setNumberList((List) numbersByContact.get(order));
                List<ResAssortContactsBody.ResContactItem> tempItems2 = item.getContacts();
                for (ResAssortContactsBody.ResContactItem item2 : tempItems2) {
                    PhoneNumber tempNumber = new PhoneNumber();
                    String number = item2.getContact_number();
                    String oper_id = item2.getOper_id();
                    String oper_icon = item2.getOper_icon();
                    String nickname = item2.getNickname();
                    tempNumber.setNumber(number);
                    tempNumber.setOrderId(order);
                    tempNumber.setUserId(oper_id);
                    tempNumber.setHeadImage(oper_icon);
                    tempNumber.setNickname(nickname);
                    tempNumber.setContactName(contact_name);
                    // Every number from this reply gets state 1, while commitContacts copies the
                    // server's contact_type instead.
                    tempNumber.setStateToUser(1);
                    numbers.add(tempNumber);
                }
                contactList.add(contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FriendServiceImpl.log.info("刷新通讯录onsuccess出错：" + e.getMessage());
        }
    }

    @Override
    public void onError(Throwable err) {
        Log.e("FriendService", "uploadcontacts error:" + err.getMessage());
        FriendServiceImpl.log.info("刷新通讯录onfail出错：" + err.getMessage());
        callback.onFailure(true);
    }
}
