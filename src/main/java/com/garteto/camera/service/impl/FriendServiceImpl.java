/*
 * Keeps contacts and chat messages in a per-user SQLite database (ChatDbHelper with ContactDao and
 * MessageDao) and syncs the phone's address book with the server. commitContacts diffs the phone
 * contacts against the database, sends removed and added contacts with the last refresh time,
 * writes the returned numbers, applies the diff and reports whether anything changed.
 * ContactRefreshTask drives that sync, either on a 30-minute timer started by clearChats or once
 * through requestSync; syncContacts also drives it. Each of these refreshes the sorted in-memory
 * contacts cache. Chat methods wrap MessageDao and turn SQLException into null, 0 or a no-op.
 * Background work runs on the SysaLinManager executor and hands results back through its post
 * method.
 */
package com.garteto.camera.service.impl;

import android.text.TextUtils;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TelNumber;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dao.ContactDao;
import com.garteto.camera.domain.dao.MessageDao;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.friend.ReqCommitContact;
import com.garteto.camera.domain.dto.friend.ReqCommitContactBody;
import com.garteto.camera.domain.dto.friend.ReqGetFriendByOperId;
import com.garteto.camera.domain.dto.friend.ResCommitContact;
import com.garteto.camera.domain.dto.friend.ResCommitContactBody;
import com.garteto.camera.domain.dto.friend.ResGetFriendByOperId;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.FriendChangeListener;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.db.ChatDbHelper;
import com.garteto.camera.util.ContactComparator;
import com.garteto.camera.util.ContactDiff;
import com.garteto.camera.util.ContactLoader;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.PreferenceStore;

import org.apache.log4j.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FriendServiceImpl extends BaseService implements ContactChatStore {

    /**
     * Replaced by removeChat; the two DAOs are rebuilt each time it changes, so they always work
     * on the current helper.
     */
    private ChatDbHelper database;
    /**
     * At most one periodic refresh timer is kept; clearChats cancels the old one before scheduling
     * a new one.
     */
    private Timer refreshTimer;
    private PreferenceStore preferences;

    static final Logger log = Logger.getLogger("FriendServiceImpl");

    private ContactDao contactDao;
    private MessageDao messageDao;

    /**
     * 每30分钟启动一次更新
     */
    private final static Long refreshInterval = 1000L * 1L * 60 * 30;
    /**
     * A sorted contact cache where an empty list means not loaded. listContacts, getMergedContacts
     * and the sync paths reload it when empty, and edits reset it to empty to force a reload.
     * ContactRefreshTask writes it from the timer thread and syncContacts from the executor.
     */
    List<Contact> contacts = new ArrayList<Contact>();

    public FriendServiceImpl(Application context, ServiceConfig config) {

        super(context, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getApplication());
        String currentUser = preference.getString("KEY_CURRENT_USER", null);
        String currentDb;
        // The database name follows the user saved in default preferences. A blank user gives
        // "friend.db"; user "u1" gives "u1_friend.db".
        if (StringUtil.isBlank(currentUser)) {
            currentDb = "friend.db";
        } else {
            currentDb = currentUser + "_friend.db";
        }
        database = new ChatDbHelper(getApplication(), currentDb);
        contactDao = new ContactDao(database);
        messageDao = new MessageDao(database);
        // The service is marked started only after the helper and both DAOs exist.
        setStarted(true);
    }

    @Override
    public void removeChat(String dbName) {
        if (database != null) {
            // Asking for the database already open keeps the current helper and DAOs. Otherwise
            // the old helper is closed before the new one replaces it.
            if (database.getDatabaseName().equals(dbName))
                return;
            database.close();
        }
        database = new ChatDbHelper(getApplication(), dbName);
        // The DAOs are recreated because the old ones were built on the helper that was just
        // closed.
        contactDao = new ContactDao(database);
        messageDao = new MessageDao(database);
    }

    /**
     * 将本地通讯录和服务器的通讯录进行对比后的结果应用到本地数据库
     */
    public boolean applyContactChanges(ContactDiff diff, ServiceCallback<Boolean> callback) {
        try {

            // Removals run before additions. The first SQLException stops both loops, calls
            // onFailure(true) and returns false. Rows already deleted or inserted before the error
            // are not rolled back by this method.
            for (Contact contact : diff.getRemoved()) {
                contactDao.delete(contact);
            }
            for (Contact contact : diff.getAdded()) {
                contactDao.insert(contact);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            log.info("更新contact 出错, err = " + e.getMessage());
            callback.onFailure(true);
            return false;
        }
        return true;
    }

    /**
     * 保存好友手机
     */
    public boolean savePhoneNumbers(List<PhoneNumber> numbers, ServiceCallback<Boolean> callback) {
        boolean saved = true;
        // Each number is upserted by the pair (number, orderId). A failing number calls
        // onFailure(true) and the loop carries on, so the callback can fire once per failure. For
        // example, with three numbers where only the second fails, the first and third are saved,
        // onFailure fires once and the method returns false.
        for (PhoneNumber number : numbers) {

            try {
                if (contactDao.queryNumberByPrimaryKey(number.getNumber(), number.getOrderId()) == null) {
                    contactDao.insertNumber(number);
                } else {
                    contactDao.updateNumber(number);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                log.info("nnumber info： number = " + number.getNumber() + ", err = " + e.getMessage());
                callback.onFailure(true);
                saved = false;
            }

        }
        return saved;
    }

    /**
     * 保存消息
     */
    @Override
    public void saveChatMessage(ChatMessage message) {
        try {
            messageDao.insert(message);
            ChatLog chatLog = messageDao.queryChatLogByPrimaryKey(message.getFriendId());
            // Each friend has one chat log. The first message creates it with an unread count of 0
            // or 1, and later messages add 1 only when unread; an unread count of 2 plus a new
            // unread message becomes 3.
            if (chatLog == null) {
                chatLog = new ChatLog();
                chatLog.setFriendId(message.getFriendId());
                chatLog.setUnreadCount(message.isRead() ? 0 : 1);
                chatLog.setLastUpdateTime(System.currentTimeMillis());
                messageDao.insertChatLog(chatLog);
            } else {
                int a = chatLog.getUnreadCount();
                int b = message.isRead() ? 0 : 1;
                chatLog.setUnreadCount(a + b);
                chatLog.setLastUpdateTime(System.currentTimeMillis());
                messageDao.updateChatLog(chatLog);
            }

        } catch (SQLException e) {
            // Errors are only printed. If the insert succeeded but the log write failed, the
            // message is stored without a matching log update.
            e.printStackTrace();
        }
    }

    @Override
    public void saveChatLog(ChatLog chatLog) {
        try {
            // Deletes the given chat log row. Any exception, not only SQLException, is ignored.
            messageDao.deleteChatLog(chatLog);
        } catch (Exception e) {
        }
    }

    @Override
    public List<ChatMessage> listChatMessagesPaged(String friendId, int offset) {
        // The result stays null when the query throws, so null means failure while an empty list
        // means no messages. The other list methods below follow the same pattern.
        List<ChatMessage> messages = null;
        try {
            messages = messageDao.query(friendId, offset);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return messages;
    }


    @Override
    public List<ChatMessage> listChatMessages(String friendId) {
        List<ChatMessage> messages = null;
        try {
            messages = messageDao.query(friendId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return messages;
    }

    @Override
    public List<ChatMessage> listMessagesByChat(String friendId) {
        List<ChatMessage> messages = null;
        try {
            // Runs the same image-message query as listImageMessages.
            messages = messageDao.queryImageMessage(friendId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return messages;
    }

    @Override
    public List<ChatLog> listChatLogs(int log) {
        List<ChatLog> chatLogs = null;
        try {
            chatLogs = messageDao.queryAllChatLog(log);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatLogs;
    }

    @Override
    public List<PhoneNumber> listPhoneNumbers() {
        List<PhoneNumber> numbers = null;
        try {
            // Returns the numbers from queryAllSystemNumbers, or null on a database error.
            numbers = contactDao.queryAllSystemNumbers();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return numbers;
    }


    @Override
    public int countUnreadMessages(boolean unread) {
        // A database error returns 0, which looks the same as having no messages to count.
        int count = 0;
        try {
            count = messageDao.queryUnReadCount(unread);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public List<String> listChatIds() {
        List<String> friendIds = null;
        try {
            friendIds = messageDao.queryFriendIds();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return friendIds;
    }

    @Override
    public void deleteChatLog(String friendId) {
        try {
            // Calls updateReadedByFriendId for the friend; it does not call the DAO's delete
            // method for chat logs.
            messageDao.updateReadedByFriendId(friendId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, PhoneNumber> mapPhoneNumbers(List<String> ids) {

        // Entries found locally go into the map before it is returned. Ids not found locally are
        // sent to the server, and the results are added to this same map in onSuccess. Server
        // entries are present on return only if getFriendByOperId completes before it returns.
        final Map<String, PhoneNumber> map = new HashMap<String, PhoneNumber>();
        PhoneNumber number;
        final List<String> operNotIds = new ArrayList<String>();
        ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        if (ids != null && ids.size() > 0) {
            for (String item : ids) {
                try {
                    number = contactDao.queryNumberByUserId(item);
                } catch (SQLException e) {
                    e.printStackTrace();
                    log.info("根据operid查询电话表出错：err = " + e.getMessage());
                    number = null;
                }
                // A database error counts as not found, so that id is also looked up on the
                // server.
                if (number == null)
                    operNotIds.add(item);
                else
                    map.put(item, number);
            }
            if (operNotIds.size() > 0) {
                final ReqGetFriendByOperId request = new ReqGetFriendByOperId();
                final ResGetFriendByOperId response = new ResGetFriendByOperId();
                ReqGetFriendByOperId.ReqGetInfoByOperIdBody body = request.getRequestBody();
                List<ReqGetFriendByOperId.OperIdBean> oList = new ArrayList<ReqGetFriendByOperId.OperIdBean>();
                for (String item : operNotIds) {
                    ReqGetFriendByOperId.OperIdBean bean = new ReqGetFriendByOperId.OperIdBean();
                    bean.setOper_id(item);
                    oList.add(bean);
                }
                body.setOper_list(oList);
                NetProtocol<ReqGetFriendByOperId, ResGetFriendByOperId> protocol = new NetProtocol<ReqGetFriendByOperId, ResGetFriendByOperId>(request, response);
                protocolApi.getFriendByOperId(protocol, new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        ResGetFriendByOperId.ResGetInfoByOperIdBody tempBody = response.getResponse_body();
                        List<ResGetFriendByOperId.OperListItem> tempList = tempBody.getOper_list();
                        if (tempList != null && tempList.size() > 0) {
                            for (ResGetFriendByOperId.OperListItem item : tempList) {
                                PhoneNumber tempNumber = new PhoneNumber();
                                tempNumber.setNumber(item.getSerial_number());
                                tempNumber.setUserId(item.getOper_id());
                                tempNumber.setHeadImage(item.getOper_icon());
                                tempNumber.setNickname(item.getNickname());
                                // State 3 marks numbers found only through the server lookup; they
                                // go into the returned map but are not written to the database.
                                tempNumber.setStateToUser(3);
                                // The key is the oper_id the server returns, so a requested id the
                                // server does not echo back stays missing from the map.
                                map.put(tempNumber.getUserId(), tempNumber);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        log.info("根据operid查询服务器出错：err=" + err.getMessage());
                    }
                });
            }
        }

        return map;
    }

    /**
     * 判断通讯录是否改变，如果改变，则向服务器提交通讯录改变的联系人数据，改变的联系人有新增联系人和删除的联系人。
     * 在提交通讯录的过程中判断是否有新增用户或更新用户；如果有则更新通讯录数据；
     */
    public void commitContacts(final ServiceCallback<Boolean> callback) {
        final UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        final User user = userService.getCurrentUser();
        // With no current user nothing is sent and the callback is never called.
        if (user != null) {
            final PreferenceStore storage = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
            // The key has the oper id appended. An account that has never synced sends an empty
            // last_request_time.
            String last_request_time = storage.getStringOr("CONTACT_LAST_REFRESH_TIME" + user.getUserInfo().getOper_id(), "");
            final ReqCommitContact request = new ReqCommitContact();
            final ResCommitContact response = new ResCommitContact();
            ReqCommitContactBody body = request.getRequestBody();
            body.setLast_request_time(last_request_time);
            List<ReqCommitContactBody.ContactItem> tempItems = new ArrayList<ReqCommitContactBody.ContactItem>();
            final Map<String, String> mapTempContacts = new HashMap<String, String>();

            //获取手机通讯录和本地数据库通讯录数据的差异
            final ContactDiff diff = ContactLoader.diffContacts(ContactLoader.loadContacts(getApplication()), this.queryAllContacts());

            //被删除的联系人信息
            for (Contact contact : diff.getRemoved()) {
                ReqCommitContactBody.ContactItem tempItem = new ReqCommitContactBody.ContactItem();
                tempItem.setContact_id(contact.getOrder());
                tempItem.setContact_name(contact.getName());
                // Type 4 marks removed contacts and type 1 (below) marks added ones. Each entry
                // carries all the contact's numbers.
                tempItem.setCommit_type(4);
                List<ReqCommitContactBody.ContactNumber> tempItems2 = new ArrayList<ReqCommitContactBody.ContactNumber>();
                List<PhoneNumber> tempnumbers = contact.getNumbers();
                for (PhoneNumber number : tempnumbers) {
                    ReqCommitContactBody.ContactNumber tempItem2 = new ReqCommitContactBody.ContactNumber();
                    tempItem2.setContact_number(number.getNumber());
                    tempItems2.add(tempItem2);
                }
                tempItem.setContacts(tempItems2);
                tempItems.add(tempItem);
            }

            //新添加的联系人
            for (Contact contact : diff.getAdded()) {
                // The reply identifies contacts only by id, and added contacts are not in the
                // database yet, so their names are kept here to label the returned numbers.
                mapTempContacts.put(contact.getOrder(), contact.getName());
                ReqCommitContactBody.ContactItem tempItem = new ReqCommitContactBody.ContactItem();
                tempItem.setContact_id(contact.getOrder());
                tempItem.setContact_name(contact.getName());
                tempItem.setCommit_type(1);
                List<ReqCommitContactBody.ContactNumber> tempItems2 = new ArrayList<ReqCommitContactBody.ContactNumber>();
                List<PhoneNumber> tempnumbers = contact.getNumbers();
                for (PhoneNumber number : tempnumbers) {
                    ReqCommitContactBody.ContactNumber tempItem2 = new ReqCommitContactBody.ContactNumber();
                    tempItem2.setContact_number(number.getNumber());
                    tempItems2.add(tempItem2);
                }
                tempItem.setContacts(tempItems2);
                tempItems.add(tempItem);
            }
            body.setContact_list(tempItems);
            final NetProtocol<ReqCommitContact, ResCommitContact> protocol = new NetProtocol<ReqCommitContact, ResCommitContact>(request, response);
            final ProtocolApi protocolApi = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
            final List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
            protocolApi.commitContact(protocol, new CompletionCallback() {
                @Override
                public void onSuccess() {
                    ResCommitContactBody body = response.getResponse_body();
                    List<ResCommitContactBody.ResContactListItem> tempItems = body.getContact_list();
                    String last_request_time = body.getLast_request_time();
                    try {
                        for (ResCommitContactBody.ResContactListItem item : tempItems) {
                            List<ResCommitContactBody.ResContactItem> tempItems2 = item.getContacts();
                            String order = item.getContact_id();
                            // A name comes first from the added contacts, then from the stored
                            // row. For example, an existing contact "7" that is not in this diff
                            // gets its name from getContact("7"); if neither source has it, the
                            // name stays null or blank.
                            String contact_name = mapTempContacts.get(order);
                            if (StringUtil.isBlank(contact_name) && getContact(order) != null)
                                contact_name = getContact(order).getName();
                            for (ResCommitContactBody.ResContactItem item2 : tempItems2) {
                                String number = item2.getContact_number();
                                int contact_type = item2.getContact_type();
                                String oper_id = item2.getOper_id();
                                String oper_icon = item2.getOper_icon();
                                String nickname = item2.getNickname();
                                PhoneNumber tempNumber = new PhoneNumber();
                                tempNumber.setNumber(number);
                                tempNumber.setOrderId(order);
                                tempNumber.setUserId(oper_id);
                                tempNumber.setHeadImage(oper_icon);
                                tempNumber.setNickname(nickname);
                                tempNumber.setContactName(contact_name);
                                // Unlike the other two server replies, the server's contact_type
                                // is stored as the number's state.
                                tempNumber.setStateToUser(contact_type);
                                phoneNumbers.add(tempNumber);
                            }
                        }
                        // applyContactChanges is called before the check, so it runs even if
                        // saving numbers fails, and numbers are saved even if applying failed.
                        // Each failure has already called onFailure, so the method returns without
                        // onSuccess. The refresh time is not advanced, so the next commit sends
                        // the old time again.
                        boolean applied = applyContactChanges(diff, callback);
                        if (!savePhoneNumbers(phoneNumbers, callback) || !applied)
                            return;
                    } catch (Exception e) {
                        // This covers a reply with a null contact list or item contacts, as well
                        // as unchecked errors from the writes. The stored refresh time is left
                        // unchanged.
                        callback.onFailure(true);
                        return;
                    }
                    // The server's refresh time is stored only after every local write has
                    // succeeded.
                    storage.putString("CONTACT_LAST_REFRESH_TIME" + user.getUserInfo().getOper_id(), last_request_time);
                    if (tempItems.size() == 0)
                        /*如果未新增或更新通讯录数据，则有callback回调标记；回传false*/
                        callback.onSuccess(false);
                    else/*如果有通讯录新增或更新则回传true*/
                        callback.onSuccess(true);
                }

                @Override
                public void onError(Throwable err) {
                    Log.e("FriendService", "uploadcontacts error:" + err.getMessage());
                    log.info("刷新通讯录onfail出错：" + err.getMessage());
                    callback.onFailure(true);
                }
            });
        }
    }

    public Contact getContact(String order) {
        Contact contact = null;
        try {
            // Returns null both when no contact has this id and when the query throws any
            // exception.
            contact = contactDao.queryByPrimaryKey(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    @Override
    public List<FamilyMedia> filterFamilyMedia(List<FamilyMedia> medias) {
        List<FamilyMedia> familyMedias = null;
        try {
            familyMedias = contactDao.queryContactNameByFamilyMedia(medias);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return familyMedias;
    }

    @Override
    public List<FamilyMember> filterFamilyMembers(List<FamilyMember> members) {
        List<FamilyMember> familyMembers = null;
        try {
            familyMembers = contactDao.queryContactNameByFamilyMember(members);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return familyMembers;
    }

    public List<Contact> queryAllContacts() {
        List<Contact> contacts = null;
        try {
            // Returns null on any exception, which callers must tell apart from an empty list
            // meaning no contacts.
            contacts = contactDao.queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }

    @Override
    public void clearChats() {
        // Starts the ContactRefreshTask with no initial delay and a 30-minute period. An existing
        // timer is cancelled first, so only one keeps running.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new ContactRefreshTask(this), 0, refreshInterval);
        } else {
            refreshTimer.cancel();
            refreshTimer = new Timer();
            refreshTimer.schedule(new ContactRefreshTask(this), 0, refreshInterval);
        }
    }


    @Override
    public List<Contact> listContacts() {
        // The cache is loaded only while empty. A null from the database leaves it empty, so the
        // next call tries again.
        if (contacts.size() == 0) {
            final List<Contact> tempContacts = queryAllContacts();
            if (tempContacts != null) {
                Collections.sort(tempContacts, new ContactComparator());
                this.contacts = tempContacts;
            }
        }
        // Every call restarts the timer, and the restarted timer runs the refresh task at once, so
        // each listContacts triggers an immediate sync attempt.
        clearChats();
        return this.contacts;
    }

    @Override
    public List<Contact> listFriendContacts() {
        // Returns the cache as it is, without loading or syncing, so it is empty until another
        // path has filled it.
        return contacts;
    }

    final PreferenceStore getPreferences() {
        // Looked up once on first use and kept for later calls.
        if (preferences == null) {
            preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        }
        return preferences;
    }

    @Override
    public List<ChatMessage> getMessagesByType(int type) {
        List<ChatMessage> messages = null;
        try {
            messages = messageDao.queryByType(type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return messages;
    }

    @Override
    public void updateMessage(ChatMessage message) {
        try {
            messageDao.update(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDealType(ChatMessage message, int dealType) {
        try {
            // The content must be a JSON object; otherwise JSONException leaves the message
            // unchanged and unsaved. For example, {"a":1} with dealType 2 becomes
            // {"a":1,"deal_type":2}. The new content is set before update, so after an
            // SQLException the in-memory message holds it even though the stored row does not.
            JSONObject content = new JSONObject(message.getContent());
            content.put("deal_type", dealType);
            message.setContent(content.toString());
            messageDao.update(message);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public MergedTelNumber getMergedTelNumber(String operId) {
        try {
            // Uses the single number matched by this oper id, so the result wraps one TelNumber,
            // without the contact type that toTelNumber sets.
            PhoneNumber number = contactDao.queryNumberByUserId(operId);
            if (number == null)
                return null;
            TelNumber telNumber = new TelNumber();
            telNumber.setContactId(number.getOrderId());
            telNumber.setContactName(number.getContactName());
            telNumber.setContactNumber(number.getNumber());
            telNumber.setOperId(number.getUserId());
            telNumber.setOperIcon(number.getHeadImage());
            telNumber.setNickname(number.getNickname());
            telNumber.setStateToUser(number.getStateToUser());
            return new MergedTelNumber(telNumber);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A copy-on-write list, so reportSync can iterate it while other threads add or remove
     * callbacks.
     */
    private final List<FriendServiceCallback<Boolean>> syncCallbacks = new CopyOnWriteArrayList<FriendServiceCallback<Boolean>>();

    /**
     * A non-null name overrides the contact name stored on the number.
     */
    private static TelNumber toTelNumber(PhoneNumber number, String name) {
        TelNumber telNumber = new TelNumber();
        telNumber.setContactId(number.getOrderId());
        telNumber.setContactName(name != null ? name : number.getContactName());
        telNumber.setContactNumber(number.getNumber());
        telNumber.setOperId(number.getUserId());
        // 1: the number is an app user's (it has the user's id), as the contact screens read it
        telNumber.setContactType(TextUtils.isEmpty(number.getUserId()) ? 0 : 1);
        telNumber.setOperIcon(number.getHeadImage());
        telNumber.setNickname(number.getNickname());
        telNumber.setStateToUser(number.getStateToUser());
        return telNumber;
    }

    private static MergedTelNumber merge(Contact contact) {
        // Numbers from getTelrotoUser come first and getNotTelrotoUser numbers follow, so the
        // first TelNumber, which the merged entry is built from, is one of the former when the
        // contact has any. A contact with no numbers in either list gives null.
        List<PhoneNumber> numbers = new ArrayList<PhoneNumber>(contact.getTelrotoUser());
        numbers.addAll(contact.getNotTelrotoUser());
        if (numbers.isEmpty())
            return null;
        MergedTelNumber merged = new MergedTelNumber(toTelNumber(numbers.get(0), contact.getName()));
        for (int i = 1; i < numbers.size(); i++) {
            merged.addTelNumber(toTelNumber(numbers.get(i), contact.getName()));
        }
        merged.setDefaultName(contact.getName());
        return merged;
    }

    @Override
    public List<MergedTelNumber> getMergedContacts() {
        List<MergedTelNumber> result = new ArrayList<MergedTelNumber>();
        // the sorted cache, loaded as listContacts loads it but without starting a sync
        List<Contact> all = contacts;
        // A null from the database leaves the cache empty and returns an empty list.
        if (all.size() == 0) {
            all = queryAllContacts();
            if (all == null)
                return result;
            Collections.sort(all, new ContactComparator());
            contacts = all;
        }
        for (Contact contact : all) {
            MergedTelNumber merged = merge(contact);
            if (merged != null)
                result.add(merged);
        }
        return result;
    }

    @Override
    public Map<String, MergedTelNumber> fetchTelNumbers(List<String> operIds) {
        Map<String, MergedTelNumber> result = new HashMap<String, MergedTelNumber>();
        // operIds must be non-null. Ids with no local number are left out; unlike mapPhoneNumbers,
        // nothing is asked of the server.
        for (String operId : operIds) {
            MergedTelNumber number = getMergedTelNumber(operId);
            if (number != null)
                result.put(operId, number);
        }
        return result;
    }

    @Override
    public MergedTelNumber getContactByNumber(String number) {
        // Matches by exact equality against each contact's stored number strings and merges the
        // first contact found in database order. The result is null if no contact matches, or if
        // the match has no numbers to merge.
        for (Contact contact : queryAllContacts()) {
            if (contact.getNumberList().contains(number))
                return merge(contact);
        }
        return null;
    }

    private Contact contactOf(MergedTelNumber merged) throws SQLException {
        // The merged entry must have at least one TelNumber; the contact is found through the
        // contact id of the first one.
        return contactDao.queryByPrimaryKey(merged.getTelNumbers().get(0).getContactId());
    }

    @Override
    public void updateContactName(MergedTelNumber merged, String name) {
        try {
            Contact contact = contactOf(merged);
            if (contact == null)
                return;
            contact.setName(name);
            contactDao.update(contact);
            // Each number row also stores the contact name, so the new name is written to every
            // row. The cache is then emptied so the next read reloads it.
            for (PhoneNumber number : contact.getNumbers()) {
                number.setContactName(name);
                contactDao.updateNumber(number);
            }
            merged.setDefaultName(name);
            contacts = new ArrayList<Contact>();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateContactNumber(MergedTelNumber merged, String newNumber) {
        try {
            Contact contact = contactOf(merged);
            if (contact == null)
                return;
            // Only the first TelNumber's number is replaced.
            String oldNumber = merged.getTelNumbers().get(0).getContactNumber();
            for (PhoneNumber number : contact.getNumbers()) {
                if (number.getNumber().equals(oldNumber)) {
                    // The number is part of the (number, order) key, so a matching row is deleted
                    // and reinserted instead of updated. For example, old "111" and new "222"
                    // delete row (111, order) and insert row (222, order).
                    contactDao.deleteNumber(contactDao.queryNumberByPrimaryKey(oldNumber, contact.getOrder()));
                    number.setNumber(newNumber);
                    contactDao.insertNumber(number);
                }
            }
            contactDao.update(contact);
            merged.setContactNumber(newNumber);
            contacts = new ArrayList<Contact>();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteContact(final MergedTelNumber merged, final FriendServiceCallback<Boolean> callback) {
        // The lookup and delete run on the executor, and the result goes back through post. Both
        // an SQLException and a missing contact end in onFailed(false).
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean deleted = false;
                try {
                    Contact contact = contactOf(merged);
                    if (contact != null) {
                        contactDao.delete(contact);
                        contacts = new ArrayList<Contact>();
                        deleted = true;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                final boolean result = deleted;
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result)
                            callback.onSuccessed(true);
                        else
                            callback.onFailed(false);
                    }
                });
            }
        });
    }

    @Override
    public void deleteChatLog(ChatLog chatLog) {
        try {
            messageDao.deleteChatLog(chatLog);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteChatRecords(String friendId) {
        try {
            // Messages are deleted one by one, so an error partway through leaves the earlier ones
            // already deleted.
            for (ChatMessage message : messageDao.query(friendId)) {
                messageDao.delete(message);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSync(long delay) {
        // Each request gets its own one-shot timer, and the task runs on that timer's thread.
        // Cancelling it in finally stops the timer even if the task throws.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    new ContactRefreshTask(FriendServiceImpl.this).run();
                } finally {
                    timer.cancel();
                }
            }
        }, delay);
    }

    @Override
    public void loadChatMessages(final FriendServiceCallback<List<ChatMessage>> callback) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<ChatMessage> unread = new ArrayList<ChatMessage>();
                List<String> friendIds = listChatIds();
                if (friendIds != null) {
                    for (String friendId : friendIds) {
                        List<ChatMessage> messages = listChatMessages(friendId);
                        if (messages == null)
                            continue;
                        for (ChatMessage message : messages) {
                            // Keeps unread messages with direction 0; the list is then sorted
                            // oldest first, so receive times 30, 10, 20 come out as 10, 20, 30.
                            if (!message.isRead() && message.getDirection() == 0)
                                unread.add(message);
                        }
                    }
                }
                Collections.sort(unread, new java.util.Comparator<ChatMessage>() {
                    @Override
                    public int compare(ChatMessage a, ChatMessage b) {
                        return Long.compare(a.getTimeReceive(), b.getTimeReceive());
                    }
                });
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccessed(unread);
                    }
                });
            }
        });
    }

    @Override
    public void addCallback(FriendServiceCallback<Boolean> callback) {
        // The contains check stops a callback from being registered twice, so each one is notified
        // once per sync.
        if (!syncCallbacks.contains(callback))
            syncCallbacks.add(callback);
    }

    @Override
    public void removeCallback(FriendServiceCallback<Boolean> callback) {
        syncCallbacks.remove(callback);
    }

    private void reportSync(final boolean success, final Boolean changed) {
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Callbacks are notified before listeners, and both receive the same value. On
                // failure that value is the flag passed to onFailure, which the commitContacts
                // paths set to true.
                for (FriendServiceCallback<Boolean> callback : syncCallbacks) {
                    if (success)
                        callback.onSuccessed(changed);
                    else
                        callback.onFailed(changed);
                }
                for (FriendChangeListener<Boolean> listener : syncListeners) {
                    if (success)
                        listener.onResult(changed);
                    else
                        listener.onError(changed);
                }
            }
        });
    }

    @Override
    public void syncContacts(Context context) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike ContactRefreshTask, there is no network check and no broadcast; results
                // go only to the registered callbacks and listeners.
                commitContacts(new ServiceCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean changed) {
                        User user = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser();
                        getPreferences().putBoolean("KEY_HAS_COMMIT_CONTACTS" + user.getUserInfo().getOper_id(), true);
                        // Reloads when the server reported changes or the cache is still empty, as
                        // ContactRefreshTask does.
                        if (changed || contacts.size() == 0) {
                            List<Contact> all = queryAllContacts();
                            Collections.sort(all, new ContactComparator());
                            contacts = all;
                        }
                        reportSync(true, changed);
                    }

                    @Override
                    public void onFailure(Boolean result) {
                        reportSync(false, result);
                    }
                });
            }
        });
    }

    /**
     * Held in memory only, so the check runs at most once per service instance.
     */
    private boolean contactsChecked;

    @Override
    public void checkContactsSync(Context context) {
        if (contactsChecked)
            return;
        // The flag is set before the user check, so a call made while no user exists also blocks
        // every later check.
        contactsChecked = true;
        User user = ((UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE")).getCurrentUser();
        // Syncs only when this account's commit flag has never been set; the flag is set after a
        // successful commit.
        if (user != null && !getPreferences().getBooleanOr("KEY_HAS_COMMIT_CONTACTS" + user.getUserInfo().getOper_id(), false))
            syncContacts(context);
    }

    @Override
    public List<ChatMessage> listImageMessages(String friendId) {
        try {
            return messageDao.queryImageMessage(friendId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private final List<FriendChangeListener<Boolean>> syncListeners = new CopyOnWriteArrayList<FriendChangeListener<Boolean>>();

    @Override
    public void addListener(FriendChangeListener<Boolean> listener) {
        if (!syncListeners.contains(listener))
            syncListeners.add(listener);
    }

    @Override
    public void removeListener(FriendChangeListener<Boolean> listener) {
        syncListeners.remove(listener);
    }

    @Override
    public void requestInviteCode(int albumType, String albumRemoteId, final FriendServiceCallback<String> callback) {
        // Wraps the callback in a listener, so both overloads share one request path.
        requestInviteCode(albumType, albumRemoteId, new FriendChangeListener<String>() {
            @Override
            public void onResult(String code) {
                callback.onSuccessed(code);
            }

            @Override
            public void onError(String code) {
                callback.onFailed(code);
            }
        });
    }

    @Override
    public void requestInviteCode(int albumType, String albumRemoteId, final FriendChangeListener<String> listener) {
        // Album type 4 asks the share album service and every other type asks the friend album
        // service, both with arguments 0 and 0. Any failure calls onError(null), so the listener
        // gets no code in that case.
        if (albumType == 4) {
            ((ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE")).getWatchWord(
                    albumRemoteId, 0, 0, new ShareAlbumService.ShareAlbumCallback<WatchWord>() {
                        @Override
                        public void onSuccess(WatchWord word) {
                            listener.onResult(word.getWatchWord());
                        }

                        @Override
                        public void onFailure(WatchWord word, Throwable error) {
                            listener.onError(null);
                        }
                    });
        } else {
            ((FriendAlbumService) SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE")).requestWatchWord(
                    albumRemoteId, 0, 0, new ResultCallback<WatchWord>() {
                        @Override
                        public void onResult(WatchWord word) {
                            listener.onResult(word.getWatchWord());
                        }

                        @Override
                        public void onFailure(WatchWord word, Throwable throwable) {
                            listener.onError(null);
                        }

                        // Partial results are ignored; only onResult or onFailure reach the
                        // listener.
                        @Override
                        public void onPartial(WatchWord word) {
                        }
                    });
        }
    }
}
