package com.garteto.camera.service;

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
}
