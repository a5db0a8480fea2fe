/*
 * Runs a one-to-one chat screen with a single contact. loadChat resolves the contact from the
 * intent, opens an XMPP chat, fills the list from the local store and sends any media passed in
 * the intent. Outgoing text and photos go through sendMessage on executor threads. sendMessage
 * records each message locally, appends it to the list through addMessage and then sends a JSON
 * payload over the chat. Work from those threads reaches the UI through SysaLinManager posts or
 * runOnUiThread. initViews must run before loadChat, because loadChat writes into the views and
 * list that initViews looks up.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.adapter.ChatAdapter;
import com.garteto.camera.component.adapter.ChatItemListener;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.im.ChatMessageTimeComparator;
import com.garteto.camera.im.PhoneNumberCache;
import com.garteto.camera.im.UnreadCountManager;
import com.garteto.camera.im.XmppConnectionManager;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.lru.ImageCloudFetcher;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, ChatItemListener {
    private Button backButton;
    private PhoneNumber phoneNumber;
    private TextView titleText;
    /**
     * Flipped on each tap of sendTypeImage; the visible input mode itself follows the selected
     * state of that image.
     */
    private boolean textMode = false;
    private ImageView sendTypeImage;
    private Button sendPictureButton;
    private EditText messageEdit;
    private ChatManager xmppConnection;
    private Chat xmppChat;
    private InputMethodManager inputMethodManager;
    private FileImageWorker fileImageWorker;
    /**
     * A copy of the rows shown by chatAdapter, kept in step by addMessage; loadChat replaces it
     * with a fresh list each time it runs.
     */
    List<ChatMessage> messages;
    /**
     * Reset to 0 by loadChat, matching the first page index it loads.
     */
    int pageOffset;
    int lastLoadCount;
    private ImageCloudFetcher imageCloudFetcher;
    private View pictureViewer;
    private ChatMessageReceiver chatMessageReceiver;
    /**
     * Static, so the contact id set by the latest loadChat is shared by every instance of this
     * class; when the intent has no phone extra, the id left here is used to look the contact up.
     */
    public static String friendId;

    ContactChatStore contactChatStore = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
    ListView listView;
    ChatAdapter chatAdapter;
    String currentUserId;

    private String contactName;
    /**
     * One toast reused by showToast, so a new message replaces the text of the toast already shown
     * instead of queueing another.
     */
    Toast toast = null;
    PtrClassicFrameLayout pullRefreshFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoaders();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        fileTransferService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        setContentView(R.layout.activity_chat);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // The chat manager is taken once here; each loadChat uses it to create the chat for the
        // current contact.
        xmppConnection = XmppConnectionManager.getInstance().getConnection().m();
        initViews();
        // A recreated activity keeps its original intent, so the media extra is dropped here;
        // otherwise loadChat would send the same photos again.
        if (savedInstanceState != null) {
            getIntent().removeExtra("list_media");
        }
        loadChat();
    }

    void initLoaders() {
        imageCloudFetcher = AlbumUtil.createTimelineLoader(this, getSupportFragmentManager());
        fileImageWorker = AlbumUtil.createPortraitLoader(this, getSupportFragmentManager());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so loadChat reads the new extras; without this, getIntent
        // would still return the first launch intent.
        setIntent(intent);
        loadChat();
    }

    private void initViews() {
        pullRefreshFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_grid_view_frame);
        pullRefreshFrame.setLastUpdateTimeRelateObject(this);
        // Pulling the list down calls refreshMessages, which runs LoadMessagesTask on the thread
        // pool.
        pullRefreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshMessages();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        titleText = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.backButton);
        pictureViewer = findViewById(R.id.pictureViewer);
        sendTypeImage = (ImageView) findViewById(R.id.sendTypeImage);
        sendPictureButton = (Button) findViewById(R.id.sendPictureButton);
        messageEdit = (EditText) findViewById(R.id.messageEdit);
        listView = (ListView) findViewById(R.id.messageListView);

        sendPictureButton.setOnClickListener(this);
        sendTypeImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pictureViewer.setOnClickListener(this);
        messageEdit.setOnEditorActionListener(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        chatMessageReceiver = new ChatMessageReceiver(this);
        BroadcastHelper.registerChatMessageStatusReceiver(chatMessageReceiver);
    }

    private void loadChat() {
        Bundle data = getIntent().getExtras();
        // The contact id extra only seeds friendId; it is overwritten below by the resolved
        // contact's user id.
        if (data.get("BUNDLEKEY_CONTACT_CONTACT_ID") != null) {
            friendId = data.getString("BUNDLEKEY_CONTACT_CONTACT_ID");
        }
        // An explicit PhoneNumber extra wins; otherwise the id is looked up in PhoneNumberCache
        // and, on a miss, through the store with a one-element id list.
        if (data.get("BUNDLEKEY_CONTACT_PHONE") != null) {
            phoneNumber = (PhoneNumber) data.get("BUNDLEKEY_CONTACT_PHONE");
        } else if (friendId != null) {
            if (PhoneNumberCache.phoneNumberCache.containsKey(friendId)) {
                phoneNumber = PhoneNumberCache.phoneNumberCache.get(friendId);
            } else {
                List<String> userIds = new ArrayList<String>();
                userIds.add(friendId);
                phoneNumber = contactChatStore.mapPhoneNumbers(userIds).get(friendId);
            }
        }
        // From here on friendId comes from the resolved contact, so a phone extra for another user
        // overrides the id extra.
        friendId = phoneNumber.getUserId();
        contactName = phoneNumber.toName();
        titleText.setText(contactName);
        UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        String currentUserIcon = userService.getCurrentUser().getUserInfo().getOper_icon();
        currentUserId = userService.getCurrentUser().getUserInfo().getOper_id();
        // Avatar sources for the adapter: the current user's icon, plus the friend's head image
        // only when that contact is in the cache.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userIcon", currentUserIcon);
        if (PhoneNumberCache.phoneNumberCache.containsKey(friendId)) {
            map.put("friendIcon", PhoneNumberCache.phoneNumberCache.get(friendId).getHeadImage());
        }
        // The XMPP address is the friend id at the chat server's domain.
        String name = friendId + "@xmpp.example";
        xmppChat = xmppConnection.createChat(name, null);
        // Only page 0 is loaded here; pull-to-refresh goes through LoadMessagesTask instead.
        List<ChatMessage> list = loadChatMessages(currentUserId, friendId, 0);
        Collections.sort(list, new ChatMessageTimeComparator());
        chatAdapter = new ChatAdapter(this, list, map);
        chatAdapter.setImageCaches(imageCloudFetcher, fileImageWorker);
        chatAdapter.setListener(this);
        listView.setAdapter(chatAdapter);
        // messages is a separate copy of list, so the activity and the adapter each hold their own
        // list and addMessage must update both.
        messages = new ArrayList<ChatMessage>();
        messages.addAll(list);
        pageOffset = 0;
        // Calls the store's deleteChatLog for this contact and then refreshes the unread counts,
        // off the UI thread.
        deleteChatLogInBackground(currentUserId, friendId);
        chatAdapter.notifyDataSetChanged();
        // Jumps to the last row of the time-sorted list.
        listView.setSelection(chatAdapter.getCount() - 1);
        // Media handed in through the intent is sent once the list is ready.
        List<Media> mediaList = (List<Media>) data.get("list_media");
        if (mediaList != null) {
            sendMedia(mediaList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton: // click Back button
                // Reports RESULT_OK to a caller that started this screen for a result.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.pictureViewer: {
                Intent intent = new Intent(this, ChatGalleryActivity.class);
                intent.putExtra("BUNDLEKEY_CONTACT_PHONE", phoneNumber);
                // Gallery type 0 opens without a preview id; onMessageClick uses type 1 with the
                // tapped message's id.
                intent.putExtra("BUNDLEKEY_CHAT_GALLERY_TYPE", 0);
                startActivity(intent);
            }
            break;
            case R.id.sendTypeImage: // Click mode switching (text<==>image) button
                textMode = !textMode;
                switchInputMode(textMode);
                break;

            case R.id.sendPictureButton: // Select image from list
            {
                Intent intent = new Intent(this, ChoosePhotoActivity.class);
                intent.putExtra("request_code", 4);
                // Request code 4 matches the check in onActivityResult, which sends the returned
                // list_media.
                startActivityForResult(intent, 4);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (resultCode == RESULT_OK && data != null) {
                // ChoosePhotoActivity forwards its child's result data unchanged, so the list
                // arrives under this key.
                List<Media> mlist = (List<Media>) data.getSerializableExtra("list_media");
                sendMedia(mlist);
            }
        }
    }

    /**
     * Assigned in onCreate before loadChat can reach sendMedia.
     */
    StorageCacheService fileTransferService;


    /**
     * Type 1 is text and type 2 is a local photo path. Type 6 is a "resourceId,bucketId" pair.
     * Callers run this on executor threads. Any exception shows the send-failure toast.
     */
    private void sendMessage(final int type, String content) {
        try {
            // The local record keeps milliseconds, while the payload sends seconds as a double;
            // for example, 1500 ms becomes 1.5.
            long time = System.currentTimeMillis();
            double doubleTime = (double) time / 1000;
            ChatMessage chatMsg = new ChatMessage();
            chatMsg.setContent(content);
            chatMsg.setType(type);
            chatMsg.setFriendId(friendId);
            chatMsg.setFileSize(0L);
            chatMsg.setRead(true);
            // Direction 1 marks messages sent from here; onAvatarClick opens the contact only for
            // direction 0.
            chatMsg.setDirection(1);
            chatMsg.setTimeSend(time);
            // A random UUID identifies the message locally; onMessageClick later passes it to the
            // gallery as the preview id.
            String messageId = UUID.randomUUID().toString();
            chatMsg.setMessageId(messageId);
            JSONObject json = new JSONObject();
            json.put("content", content);
            json.put("fromUserId", currentUserId);
            json.put("toUserId", friendId);
            json.put("isSend", true);
            json.put("isRead", true);
            json.put("timeLen", 0);
            json.put("timeSend", doubleTime);
            json.put("type", type);
            json.put("location_x", 0);
            json.put("location_y", 0);
            json.put("fileSize", 0);

            // For photos, the local path doubles as the file name, and fileSize is 1 when the
            // message is saved below.
            if (type == 2) {
                chatMsg.setFileSize(1L);
                chatMsg.setFileName(content);
            }
            // The row is shown and saved before anything is sent, so a failed send leaves it in
            // the list and the store, and only the toast reports the failure.
            addMessage(chatMsg);
            contactChatStore.saveChatMessage(chatMsg);
            BroadcastHelper.sendContactsChanged();
            if (type == 2) { // inline photo
                // The photo is loaded through BitmapUtils with the bounds 400 and 600, re-encoded
                // as PNG and inlined as Base64 without line breaks.
                Bitmap bitmap = BitmapUtils.loadFromUri(this, "file://" + content, 400, 600);
                byte[] bytes = toPngBytes(bitmap);
                String str = Base64.encodeToString(bytes, Base64.NO_WRAP);
                // Set after saveChatMessage has run, so this byte count reaches only the in-memory
                // message and the payload.
                chatMsg.setFileSize(bytes.length);
                json.put("fileData", str);
                json.put("fileSize", bytes.length);
            }
            // The whole JSON object is sent as the chat message body.
            xmppChat.sendMessage(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.sendphoto_toast_send_failure));
        }
    }

    void addMessage(final ChatMessage message) {
        // sendMessage calls this from executor threads, so the list and adapter changes are posted
        // through SysaLinManager rather than made directly.
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                chatAdapter.addMessage(message);
                listView.smoothScrollToPosition(listView.getCount() - 1);
            }
        });
    }

    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        inputMethodManager.hideSoftInputFromWindow(sendPictureButton.getWindowToken(), 0);
    }

    protected void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterLocalReceiver(chatMessageReceiver);
    }

    List<ChatMessage> loadChatMessages(String userId, final String friendId, final Integer pageIndex) {
        // Pages are addressed by friendId and a page index; loadChat asks for page 0.
        return contactChatStore.listChatMessagesPaged(friendId, pageIndex);
    }

    final void refreshMessages() {
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        new LoadMessagesTask(this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void deleteChatLogInBackground(final String userId, final String friendId) {
        // A plain thread keeps the store call and the unread recount off the UI thread; nothing
        // waits for it to finish.
        new Thread(new Runnable() {
            public void run() {
                contactChatStore.deleteChatLog(friendId);
                UnreadCountManager.getInstance().refreshMessageUnread();
            }
        }).start();
    }

    private void switchInputMode(boolean textMode) {
        // The selected state of sendTypeImage is flipped and then decides the mode. When selected,
        // the text field shows with a forced keyboard. When not selected, the picture button shows
        // and the keyboard is hidden.
        sendTypeImage.setSelected(!sendTypeImage.isSelected());
        if (sendTypeImage.isSelected()) {
            sendPictureButton.setVisibility(View.GONE);
            messageEdit.setVisibility(View.VISIBLE);
            messageEdit.setFocusable(true);
            messageEdit.requestFocus();
            inputMethodManager.showSoftInput(messageEdit, InputMethodManager.SHOW_FORCED);
        } else {
            sendPictureButton.setVisibility(View.VISIBLE);
            messageEdit.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(sendPictureButton.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) { // click symbol button on
            // input area
            final String message = view.getText().toString();
            view.setText("");
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (message.isEmpty()) {
                showToast(getString(R.string.sendphoto_toast_empty_content));
            } else {
                // Sending runs on the shared executor because sendMessage decodes images and sends
                // over the chat.
                SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                    public void run() {
                        sendMessage(1, message);
                    }
                });
            }
        }
        // Returning true consumes every editor action, including ones other than Done.
        return true;
    }

    private void sendMedia(final List<Media> mediaList) {
        // Each item is handled in order inside one executor task. With no resourceId, the local
        // uri is sent as type 2. With a resourceId but no bucketId, the cached original path is
        // sent as type 2. With both, "resourceId,bucketId" is sent as type 6; for example, r1 and
        // b1 give "r1,b1". A missing path shows a toast, and the loop moves on to the next item.
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                for (Media m : mediaList) {
                    String resourceId = m.getResourceId();
                    String bucketId = m.getBucketId();

                    if (StringUtil.isBlank(resourceId)) {
                        String uri = m.getUri();
                        if (StringUtil.isBlank(uri)) {
                            showToast(getString(R.string.sendphoto_failed_to_access_photos));
                        } else {
                            sendMessage(2, uri);
                        }
                    } else {
                        if (StringUtil.isBlank(bucketId)) {
                            String localUri = fileTransferService.getCachePathAsync(resourceId, bucketId, MediaVariant.ORIGINAL, null);
                            if (StringUtil.isBlank(localUri)) {
                                showToast(getString(R.string.sendphoto_failed_to_access_photos));
                            } else {
                                sendMessage(2, localUri);
                            }
                        } else {
                            // The adapted variant is requested and its result ignored; the message
                            // itself carries only the two ids.
                            fileTransferService.getCachePathAsync(resourceId, bucketId, MediaVariant.ADAPT, null);
                            sendMessage(6, resourceId + "," + bucketId);
                        }
                    }
                }
                // The 200 ms delay gives the updates posted by addMessage time to reach the list
                // before it scrolls to the end.
                SysaLinManager.getInstance().postDelayed(new Runnable() {
                    public void run() {
                        listView.smoothScrollToPosition(listView.getCount() - 1);
                    }
                }, 200L);
            }
        });
    }

    public byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bstream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bstream);
        return bstream.toByteArray();
    }

    private void openContactDetail(PhoneNumber item) {
        Intent intent = new Intent(ChatActivity.this, UserContactDetailActivity.class);
        intent.putExtra("BUNDLEKEY_CONTACT_PHONE", item);
        startActivity(intent);
    }

    @Override
    public void onAvatarClick(int position) {
        ChatMessage item = (ChatMessage) chatAdapter.getItem(position);
        // Messages sent from here have direction 1, so tapping one's own avatar does nothing.
        if (item.getDirection() == 0) {
            openContactDetail(phoneNumber);
        }
    }

    @Override
    public void onMessageClick(int position) {
        final ChatMessage item = (ChatMessage) chatAdapter.getItem(position);
        // Types 2 and 6 are the photo kinds built by sendMessage; taps on other types are ignored.
        if (item.getType() == 6 || item.getType() == 2) {
            Intent intent = new Intent(ChatActivity.this, ChatGalleryActivity.class);
            intent.putExtra("BUNDLEKEY_CONTACT_PHONE", phoneNumber);
            intent.putExtra("BUNDLEKEY_CHAT_GALLERY_TYPE", 1);
            intent.putExtra("BUNDLEKEY_CHAT_GALLERY_PREVIEW_ID", item.getMessageId());
            startActivity(intent);
        }
    }

    private void showToast(final String message) {
        // Callers include executor threads, so creating and showing the toast is moved to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(ChatActivity.this, message, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(message);
                }
                toast.show();
            }
        });
    }
}
