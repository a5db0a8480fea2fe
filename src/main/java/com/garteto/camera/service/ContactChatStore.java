package com.garteto.camera.service;

import android.content.Context;

import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.PhoneNumber;

import java.util.List;
import java.util.Map;

/**
 * Every method returns or stores its data directly, with no callback, so callers wait for the
 * result.
 */
public interface ContactChatStore {

    List<Contact> listContacts();

    void clearChats();

    void deleteChatLog(String targetId);

    List<Contact> listFriendContacts();

    List<PhoneNumber> listPhoneNumbers();

    Map<String, PhoneNumber> mapPhoneNumbers(List<String> tags);

    /**
     * The limit caps how many chat logs come back.
     */
    List<ChatLog> listChatLogs(int limit);

    void saveChatLog(ChatLog chatLog);

    void saveChatMessage(ChatMessage message);

    List<ChatMessage> listChatMessages(String targetId);

    /**
     * Paged by an int page index for one target, unlike listChatMessages, which takes no page.
     */
    List<ChatMessage> listChatMessagesPaged(String targetId, int page);

    List<String> listChatIds();

    /**
     * The boolean selects which direction of message is counted.
     */
    int countUnreadMessages(boolean incoming);

    List<ChatMessage> listMessagesByChat(String chatId);

    List<FamilyMedia> filterFamilyMedia(List<FamilyMedia> medias);

    List<FamilyMember> filterFamilyMembers(List<FamilyMember> members);

    void removeChat(String job);

    List<ChatMessage> getMessagesByType(int type);

    void updateMessage(ChatMessage message);

    /**
     * Stores how a request message was dealt with (deal_type in its JSON content: 0 undecided,
     * 1 agreed, 2 refused).
     */
    void updateDealType(ChatMessage message, int dealType);

    /**
     * The address-book entry of the app user with this oper id, or null when none is known.
     */
    MergedTelNumber getMergedTelNumber(String operId);

    /**
     * A result handed back to a screen on the main thread: onSuccessed with the result, onFailed
     * with what there is (or null).
     */
    interface FriendServiceCallback<T> {
        void onSuccessed(T result);

        void onFailed(T result);
    }

    /**
     * The stored address book, one entry per contact (sorted by name) with all its numbers, an
     * app user's number first.
     */
    List<MergedTelNumber> getMergedContacts();

    /**
     * The address-book entries of these app users by oper id; ids not in the address book are
     * left out.
     */
    Map<String, MergedTelNumber> fetchTelNumbers(List<String> operIds);

    /**
     * The address-book entry holding this number, or null.
     */
    MergedTelNumber getContactByNumber(String number);

    void updateContactName(MergedTelNumber contact, String name);

    /**
     * Replaces the entry's first number with this one.
     */
    void updateContactNumber(MergedTelNumber contact, String number);

    void deleteContact(MergedTelNumber contact, FriendServiceCallback<Boolean> callback);

    void deleteChatLog(ChatLog chatLog);

    /**
     * Deletes every chat message with this friend.
     */
    void deleteChatRecords(String friendId);

    /**
     * Syncs the address book with the server once, after this delay in milliseconds.
     */
    void requestSync(long delay);

    /**
     * The received chat messages not read yet, oldest first.
     */
    void loadChatMessages(FriendServiceCallback<List<ChatMessage>> callback);

    /**
     * Hears the outcome of each address-book sync (true when the server changed the contacts).
     */
    void addCallback(FriendServiceCallback<Boolean> callback);

    void removeCallback(FriendServiceCallback<Boolean> callback);

    /**
     * Syncs the address book with the server now; the registered callbacks hear the outcome.
     */
    void syncContacts(Context context);

    /**
     * Once a run: syncs the address book now if it was never committed for the signed-in user.
     */
    void checkContactsSync(Context context);

    /**
     * The photo messages (types 2 and 6) of one chat, newest first.
     */
    List<ChatMessage> listImageMessages(String friendId);

    /**
     * Also hears the outcome of each address-book sync, as addCallback's callbacks do.
     */
    void addListener(FriendChangeListener<Boolean> listener);

    void removeListener(FriendChangeListener<Boolean> listener);

    /**
     * The code an SMS invitation to an album carries: the album's watchword at the cloud, for a
     * shared album (type 4) or a friend album (other types), by its remote id.
     */
    void requestInviteCode(int albumType, String albumRemoteId, FriendServiceCallback<String> callback);

    void requestInviteCode(int albumType, String albumRemoteId, FriendChangeListener<String> listener);
}
