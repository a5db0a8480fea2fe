/*
 * Drives the app's chat service against a live chat server started by XmppServer, while a second
 * session outside the app plays the friend and records every body it receives.
 * AccountScreens.waitFor polls until that list, the screen's list or the app's connection reach
 * the expected state. The app's side is read through the XmppConnectionManager and
 * XmppHandlerThread singletons, so the drop test and the friends chat test close the connection
 * and clear the presence callback before they end. The last test needs no server: it hands
 * messages straight to the notifier and seeds the static friends cache, which finally empties
 * again.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TelNumber;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.im.FriendsCacheManager;
import com.garteto.camera.im.MXmppManager;
import com.garteto.camera.im.MessageNotifier;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.im.XmppHandlerThread;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.testing.XmppServer;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.jivesoftware.smack.f;
import org.jivesoftware.smack.i;
import org.jivesoftware.smack.j;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat between two users through the chat server: the signed-in user's chat service signs in as
 * the app starts it, the chat screen sends a text and a photo that the friend receives, and the
 * friend's text reply shows on the screen, is kept with the history and is notified; an empty
 * message is refused with a toast and sends nothing. A sign-out while the connection is down leaves
 * the chat service working for the next user. Two friends' messages got in the background are
 * notified apart, each notification opening its own friend's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Opens a session as the given user from outside the app, under the resource name test; the
     * caller gets what ChatManager listens on and what it later disconnects. Any failure is thrown
     * to the caller.
     */
    static f signedIn(String user, String password) throws Exception {
        i config = new i("xmpp.example", 5222, "xmpp.example");
        config.a(j.enabled);
        config.i(false);
        f connection = new f(config);
        connection.k();
        connection.a(user, password, "test");
        return connection;
    }

    /** The cloud makes a user's chat account after registering; waits until it signs in. */
    static f whenSignedIn(String user, String password) throws Exception {
        // Tries up to 51 times, with n running from 0 to 50, and sleeps 100 ms after each of the
        // first 50 failures. That is about 5 seconds plus the attempts' own time before the last
        // failure is rethrown unchanged.
        for (int n = 0; ; n++) {
            try {
                return signedIn(user, password);
            } catch (Exception e) {
                if (n == 50)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void chatSignsInTheUserWhoLogsInAndLetsGoOnSignOut() throws Exception {
        XmppServer.ensureRunning();
        MainScreens.loggedIn();
        UserBaseInfo friend = AccountScreens.users().getCurrentUser().getUserInfo();
        // The first signed-in user plays the friend. Its listener adds each received body to
        // friendGot on the library's own thread, which is why later checks poll instead of reading
        // at once.
        f friendConnection = whenSignedIn(friend.getOper_id(), friend.getOper_passwd());
        final List<String> friendGot = new ArrayList<>();
        ChatManager.getInstanceFor(friendConnection).addChatListener((chat, local) ->
                chat.addMessageListener((c, message) -> friendGot.add(message.getBody())));
        AccountSignOutTest.signedOut();

        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        // Emptied so that the next started service read below is the one this login asks for, not
        // one queued earlier in the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        AccountScreens.loggedIn(phone, "secret123");
        String me = AccountScreens.users().getCurrentUser().getUserInfo().getOper_id();
        // the host runs no started service: the chat service the login asked for runs as on a device
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MXmppManager.class.getName(), started.getComponent().getClassName());
        // Run from the very intent the login sent, with flags 0 and start id 1 as for a first
        // start.
        Robolectric.buildService(MXmppManager.class, started).create().startCommand(0, 1);
        AccountScreens.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
                && XmppConnectionManager.getInstance().getConnection().isAuthenticated());
        // The connection must belong to the user just logged in, not to the friend signed out
        // above: its address is that user's oper id followed by @.
        assertTrue(XmppConnectionManager.getInstance().getConnection().getUser().startsWith(me + "@"));

        PhoneNumber number = new PhoneNumber();
        number.setUserId(friend.getOper_id());
        ChatActivity screen = AccountScreens.open(ChatActivity.class,
                new Intent().putExtra("BUNDLEKEY_CONTACT_PHONE", number));
        EditText edit = (EditText) screen.findViewById(R.id.messageEdit);
        edit.setText("hello");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AccountScreens.waitFor(() -> friendGot.size() == 1);
        // The friend's session is closed before the sign-out, so the final wait concerns only the
        // app's own connection.
        friendConnection.disconnect();

        AccountSignOutTest.signedOut();
        AccountScreens.waitFor(() -> !XmppConnectionManager.getInstance().getConnection().isConnected());
    }

    @Test
    public void aSignOutWhileTheChatConnectionIsDownLeavesTheNextUserSignedInToChat() throws Exception {
        XmppServer.ensureRunning();
        MainScreens.loggedIn();
        ChatScreens.chatStarted();
        // the connection drops, as on a network loss, and the user then signs out
        XmppConnectionManager.getInstance().getConnection().instantShutdown();
        // This sign-out meets a connection that was already shut down; the login below must still
        // get a working chat session.
        AccountSignOutTest.signedOut();

        // A new user is made current. chatStarted waits for an authenticated connection whose
        // address starts with this user's oper id, so a session left over from the first user
        // would not pass.
        MainScreens.loggedIn();
        ChatScreens.chatStarted();
        ChatScreens.chatStopped();
    }

    @Test
    public void friendsChatWithTextAndPhotos() throws Exception {
        XmppServer.ensureRunning();
        MainScreens.loggedIn();
        UserBaseInfo friend = AccountScreens.users().getCurrentUser().getUserInfo();
        // A second login makes a new current user: the first is the friend, and this one is me,
        // the user the app's chat service signs in.
        MainScreens.loggedIn();
        UserBaseInfo me = AccountScreens.users().getCurrentUser().getUserInfo();
        f friendConnection = whenSignedIn(friend.getOper_id(), friend.getOper_passwd());
        // Signing me in and closing at once only waits, through the retries, until the cloud has
        // made my chat account, so the app's service below does not try too early.
        whenSignedIn(me.getOper_id(), me.getOper_passwd()).disconnect();
        final List<String> friendGot = new ArrayList<>();
        ChatManager.getInstanceFor(friendConnection).addChatListener((chat, local) ->
                chat.addMessageListener((c, message) -> friendGot.add(message.getBody())));

        // the chat service as the app starts it for a signed-in user
        Robolectric.buildService(MXmppManager.class).create().startCommand(0, 1);
        AccountScreens.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
                && XmppConnectionManager.getInstance().getConnection().isAuthenticated());

        PhoneNumber number = new PhoneNumber();
        number.setUserId(friend.getOper_id());
        number.setNumber("13900000000");
        number.setContactName("Bob");
        ChatActivity screen = AccountScreens.open(ChatActivity.class,
                new Intent().putExtra("BUNDLEKEY_CONTACT_PHONE", number));
        EditText edit = (EditText) screen.findViewById(R.id.messageEdit);
        // With nothing typed, a toast refuses the send and nothing goes out; the wait below bears
        // this out, since the friend's first body is the hello.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(screen.getString(R.string.sendphoto_toast_empty_content), ShadowToast.getTextOfLatestToast());

        edit.setText("hello");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AccountScreens.waitFor(() -> friendGot.size() == 1);
        JSONObject text = new JSONObject(friendGot.get(0));
        assertEquals("hello", text.getString("content"));
        assertEquals(me.getOper_id(), text.getString("fromUserId"));

        // An 8x8 PNG in the app's files dir is the photo. The picker is never shown: its result,
        // with the chosen media under list_media, is handed to the screen for the activity the
        // button started.
        File photo = new File(screen.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media media = new Media();
        media.setUri(photo.getPath());
        ArrayList<Media> chosen = new ArrayList<>();
        chosen.add(media);
        screen.findViewById(R.id.sendPictureButton).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("list_media", chosen));
        AccountScreens.waitFor(() -> friendGot.size() == 2);
        JSONObject picture = new JSONObject(friendGot.get(1));
        // The photo arrives as type 2, with its data carried in the fileData field of the same
        // JSON body a text uses.
        assertEquals(2, picture.getInt("type"));
        assertFalse(picture.getString("fileData").isEmpty());

        // timeSend is in seconds, with milliseconds kept as a fraction; for example, 1234 ms gives
        // 1.234. Type 1 is a text and fileSize is 0.
        JSONObject reply = new JSONObject().put("content", "hi back").put("fromUserId", friend.getOper_id())
                .put("toUserId", me.getOper_id()).put("timeSend", System.currentTimeMillis() / 1000.0)
                .put("type", 1).put("fileSize", 0);
        // Addressed to my oper id on the server's domain, so the app's connection receives it; the
        // null listener means the friend's side does not watch this chat.
        ChatManager.getInstanceFor(friendConnection).createChat(me.getOper_id() + "@xmpp.example", null)
                .sendMessage(reply.toString());
        ListView list = (ListView) screen.findViewById(R.id.messageListView);
        // Three rows are expected: hello, the photo and the reply, with the reply last at index 2.
        AccountScreens.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("hi back", ((ChatMessage) list.getAdapter().getItem(2)).getContent());

        ContactChatStore chats = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        // The store holds the same three messages for the friend; the refused empty message was
        // never kept.
        assertEquals(3, chats.listChatMessages(friend.getOper_id()).size());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        AccountScreens.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        friendConnection.disconnect();
        // as signed out: the chat connection closed and presence changes going nowhere
        XmppConnectionManager.getInstance().disconnect();
        XmppHandlerThread.getInstance().setPresenceCallback(null);
    }

    @Test
    public void eachFriendsNotificationOpensThatFriendsChat() throws Exception {
        MainScreens.loggedIn();
        // These oper ids parse as ints, and each also serves as its notification's id, 880001 and
        // 880002, so the two notices do not replace each other.
        String[] friends = {"880001", "880002"};
        try {
            for (String friend : friends) {
                TelNumber number = new TelNumber();
                number.setOperId(friend);
                number.setContactName("Friend " + friend);
                // Seeded in the static friends cache, keyed by oper id, with a contact name. The
                // finally below removes the entries again, because the map outlives this test.
                FriendsCacheManager.sCachedFriends.put(friend, new MergedTelNumber(number));
                Message push = new Message();
                push.setType(Message.Type.chat);
                push.setBody(new JSONObject().put("content", "hi").put("fromUserId", friend)
                        .put("timeSend", System.currentTimeMillis() / 1000.0).put("type", 1).put("fileSize", 0).toString());
                // Handed straight to the notifier, with no chat and no server, as a chat message
                // from this friend received in the background.
                new MessageNotifier().processMessage(null, push);
            }
            NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            for (String friend : friends) {
                // Looked up by the oper id read as an int, for example 880002. Its content intent
                // must name ChatActivity and carry that same friend's id, so each notice opens its
                // own chat.
                Intent open = shadowOf(shadowOf(notifications).getNotification(Integer.parseInt(friend)).contentIntent)
                        .getSavedIntent();
                assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
                assertEquals(friend, open.getStringExtra("BUNDLEKEY_CONTACT_CONTACT_ID"));
            }
        } finally {
            for (String friend : friends)
                FriendsCacheManager.sCachedFriends.remove(friend);
        }
    }
}
