/*
 * Lets the user pick phone contacts to invite into the first shared album, then moves on to
 * FunctionalExperienceActivity. Each resume registers friendCallback, shows the fetching dialog
 * and loads merged contacts; when there are contacts, loadShareAlbums fetches albums and
 * filterExistingMembers drops the user and existing album members before the list reaches
 * ContactAdapter. Search text filters and sorts a temporary list, and ticks are kept in
 * selectedContacts and matched to rows by contact number. The Next button runs startInvite, an
 * optional SMS step with its own receiver and ten-second timeout, sendInvites, finishInvite and,
 * for users not yet through the guide, inviteAndFinish. The package-level fields directFriends,
 * smsFriends, phoneNumbers, sendSmsInvite, smsCancelled and awaitingSmsResult carry state between
 * these asynchronous steps.
 */
package com.garteto.camera.component;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.constants.ActionConstants;
import com.garteto.camera.domain.AddFriend;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.InviteResultListener;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ConfigService;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.InviteResultListener;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.ReceiverUtils;
import com.garteto.camera.util.SmsUtils;
import com.garteto.camera.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Guide screen that makes the user pick contacts to invite into the first shared album before
 * moving on to FunctionalExperienceActivity. Type-1 contacts are invited directly by oper id. Any
 * other contact is invited by SMS, using an invite code, when the config allows it. Every UI field
 * is touched only on the main thread; service calls run on the SysaLinManager executor and post
 * their results back.
 */
public class ShareForcedGuideActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Services are fetched by name from SysaLinManager when the activity is constructed, and each
     * cast assumes the registered service has that type.
     */
    private ContactChatStore             friendService          = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
    private ShareAlbumService         shareAlbumService      = (ShareAlbumService) SysaLinManager.getInstance()
                                                                     .getService("SHARE_ALBUM_SERVICE");
    private UserService         cameraUserService      = (UserService) SysaLinManager.getInstance()
                                                                     .getService("CAMERA_USER_SERVICE");
    private PreferenceStore         preferences            = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
    /**
     * Shown when the merged contact store yields an empty list, and hidden again once contacts
     * arrive.
     */
    private View                      noFriendView;
    private View                      syncContactView;

    private ContactAdapter            contactAdapter;
    private ListView                  listView;
    private ImageLoader               imageLoader;
    /**
     * Master list of invite candidates. friendCallback and loadContacts replace it, and
     * filterExistingMembers rewrites it in place. The adapter only gets copies through
     * setContacts, so changing this list does not change the rows until the next setContacts call.
     */
    private List<MergedTelNumber>     contacts               = new ArrayList<MergedTelNumber>();
    /**
     * Contacts the user has ticked. ContactAdapter.resetCheckedState matches them to rows by
     * contact number, so the ticks survive switching between the search list and the full list.
     * The list is cleared whenever the contacts are reloaded.
     */
    private List<MergedTelNumber>     selectedContacts       = new ArrayList<MergedTelNumber>();
    /**
     * Only the element at index 0 is ever used: for the member filter, the invite code,
     * inviteMembers and the success toast title.
     */
    private List<ShareAlbum>          albums                 = new ArrayList<ShareAlbum>();
    private ProgressDialog            fetchingDialog;
    /**
     * Created in onCreate and shown by startInvite. Each invite path ends by cancelling it, either
     * on success or on a failure toast.
     */
    private ProgressDialog            inviteDialog;

    private Button                    cancelButton;
    private Button                    nextButton;
    /**
     * Its alpha is set to 0 on every item click, and startBlinkAnimation flashes it when Next is
     * pressed with nothing selected.
     */
    private View                      blinkWarnBox;
    private ImageView                 searchButton;
    private EditText                  searchEditText;

    /**
     * Registered in onResume and removed in onPause. Success and failure run the same refresh,
     * because both read whatever merged contacts the service now holds.
     */
    private ContactChatStore.FriendServiceCallback<Boolean> friendCallback = new ContactChatStore.FriendServiceCallback<Boolean>() {

                                                                            @Override
                                                                            public void onFailed(Boolean obj) {
                                                                                refreshContactsOnFailure(obj);
                                                                            }

                                                                            @Override
                                                                            public void onSuccessed(Boolean obj) {
                                                                                refreshContacts(obj);
                                                                            }

                                                                            // Posts to the main thread because it touches views.
                                                                            // An empty list enables Next so the user can move on
                                                                            // without inviting anyone. A non-empty list starts
                                                                            // loadShareAlbums, and that call decides the state
                                                                            // of Next later.
                                                                            public void refreshContacts(Boolean obj) {
                                                                                SysaLinManager.getInstance().post(new Runnable() {

                                                                                    @Override
                                                                                    public void run() {
                                                                                        List<MergedTelNumber> contactList = friendService
                                                                                                .getMergedContacts();
                                                                                        contacts.clear();
                                                                                        contacts.addAll(contactList);
                                                                                        if (contacts.size() == 0) {
                                                                                            noFriendView
                                                                                                    .setVisibility(View.VISIBLE);
                                                                                            nextButton
                                                                                                    .setEnabled(true);
                                                                                            searchButton
                                                                                                    .setEnabled(false);
                                                                                        } else {
                                                                                            loadShareAlbums();
                                                                                            searchButton
                                                                                                    .setEnabled(true);
                                                                                            noFriendView
                                                                                                    .setVisibility(View.GONE);
                                                                                        }
                                                                                        // The previous ticks are dropped because the contact
                                                                                        // list was just replaced and old entries may no
                                                                                        // longer be in it.
                                                                                        selectedContacts.clear();
                                                                                        hideFetchingDialog();
                                                                                    }
                                                                                });
                                                                            }

                                                                            // Same steps as refreshContacts, so a failed sync
                                                                            // still shows the locally stored contacts and closes
                                                                            // the fetching dialog.
                                                                            public void refreshContactsOnFailure(Boolean obj) {
                                                                                SysaLinManager.getInstance().post(new Runnable() {

                                                                                    @Override
                                                                                    public void run() {
                                                                                        List<MergedTelNumber> contactList = friendService
                                                                                                .getMergedContacts();
                                                                                        contacts.clear();
                                                                                        contacts.addAll(contactList);
                                                                                        if (contacts.size() == 0) {
                                                                                            noFriendView
                                                                                                    .setVisibility(View.VISIBLE);
                                                                                            nextButton
                                                                                                    .setEnabled(true);
                                                                                            searchButton
                                                                                                    .setEnabled(false);
                                                                                        } else {
                                                                                            loadShareAlbums();
                                                                                            searchButton
                                                                                                    .setEnabled(true);
                                                                                            noFriendView
                                                                                                    .setVisibility(View.GONE);
                                                                                        }
                                                                                        selectedContacts.clear();
                                                                                        hideFetchingDialog();
                                                                                    }
                                                                                });
                                                                            }
                                                                        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_forced_guide);
        int color = getResources().getColor(R.color.actionbar);
        setStatusBarColor(color);
        // The shade overlay is handled in onClick exactly like the cancel button: it closes search
        // mode.
        findViewById(R.id.shade).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        cancelButton = (Button) findViewById(com.telroto.cloudcamera.china.R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.buttonSearch);
        // Search stays disabled until a contact load finds at least one contact.
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(this);

        blinkWarnBox = findViewById(R.id.blink_warn_box);

        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);
        imageLoader = ImageLoaderFactory.createAvatarLoader(this, getSupportFragmentManager());
        inviteDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        inviteDialog.setCanceledOnTouchOutside(false);
        inviteDialog.setMessage(getString(R.string.user_waiting));
        // selfOperId is compared with contact oper ids in filterExistingMembers and
        // buildAddFriends. This line needs a logged-in user to be present when onCreate runs.
        selfOperId = cameraUserService.getCurrentUser().getUserInfo().getOper_id();

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        contactAdapter = new ContactAdapter(this);
        listView.setAdapter(contactAdapter);
        searchEditText = (EditText) findViewById(R.id.edittext_keywords);

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Each edit to the search box rebuilds the shown list. A non-empty trimmed key is
                // passed through StringUtils.toSearchKey and upper-cased. It then matches a
                // contact when the contact number or oper id contains it, or when the name,
                // normalised the same way, contains it.
                String key = text.toString().trim();
                if (!StringUtils.isEmpty(key)) {
                    List<MergedTelNumber> searchResult = new ArrayList<MergedTelNumber>();
                    MergedTelNumber currentContact = null;
                    String upperKey = StringUtils.toSearchKey(key).toUpperCase();
                    for (int index = 0; index < contacts.size(); index++) {
                        currentContact = contacts.get(index);
                        if ((!StringUtils.isEmpty(currentContact.getContactNumber()) && currentContact.getContactNumber().contains(upperKey))
                                || (!StringUtils.isEmpty(currentContact.getOperId()) && currentContact.getOperId().contains(
                                        upperKey))
                                || (!StringUtils.isEmpty(currentContact.toName()) && StringUtils
                                        .toSearchKey(currentContact.toName()).toUpperCase().contains(upperKey))) {
                            searchResult.add(currentContact);
                        }
                    }

                    // The sort applies only to search results. It reads getSortKey().charAt(0), so
                    // every matched contact needs a non-empty sort key or the comparison throws
                    // StringIndexOutOfBoundsException.
                    Collections.sort(searchResult, new Comparator() {

                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareContacts((MergedTelNumber) o1, (MergedTelNumber) o2);
                        }

                        public int compareContacts(MergedTelNumber lhs, MergedTelNumber rhs) {
                            // keys starting with one of SORT_FIRST_CHARS come before the others
                            char lvalue = lhs.getSortKey().charAt(0);
                            char rvalue = rhs.getSortKey().charAt(0);

                            // Keys whose first character appears in StringUtils.SORT_FIRST_CHARS
                            // go before all others. Two keys from the same group fall back to
                            // String.compareTo, which compares by UTF-16 code unit.
                            boolean isLvFirst = StringUtils.SORT_FIRST_CHARS.indexOf(lvalue) != -1;
                            boolean isRvFirst = StringUtils.SORT_FIRST_CHARS.indexOf(rvalue) != -1;
                            if (isLvFirst && !isRvFirst) {
                                return -1;
                            } else if (!isLvFirst && isRvFirst) {
                                return 1;
                            } else {
                                String str1 = lhs.getSortKey();
                                String str2 = rhs.getSortKey();
                                System.out.println(str1 + " compareto " + str2 + " = " + str1.compareTo(str2));
                                return str1.compareTo(str2);
                            }
                        }
                    });

                    // setContacts also rebuilds the check states from selectedContacts, so
                    // contacts ticked earlier still show as ticked among the results.
                    contactAdapter.setContacts(searchResult);
                    // When there are hits, the header, middle, search bar and shade areas are
                    // hidden so the list has the screen. With no hits they are shown again.
                    if (contactAdapter.getCount() > 0) {
                        findViewById(R.id.ll_top).setVisibility(View.GONE);
                        findViewById(R.id.rl_middle).setVisibility(View.GONE);
                        findViewById(R.id.rl_search).setVisibility(View.GONE);
                        findViewById(R.id.shade).setVisibility(View.GONE);
                    } else {
                        // no results for key
                        int start1 = 0;
                        int end1 = 0;
                        // The span marks only the key inside the quotes: start1 skips the opening
                        // quote and end1 stops before the closing one. For example, a
                        // five-character prefix and key "ab" give a nine-character text, and the
                        // span covers positions 6 to 8, which is "ab".
                        String pre = getResources().getString(R.string.sendphoto_no_result_for);
                        String contactNotFound = pre + "\"" + key + "\"";
                        start1 = pre.length() + 1;
                        end1 = contactNotFound.length() - 1;
                        Spannable span = new SpannableString(contactNotFound);
                        span.setSpan(
                                new ForegroundColorSpan(getResources().getColor(R.color.textcolor_highlight)),
                                start1,
                                end1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_middle).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
                        findViewById(R.id.shade).setVisibility(View.VISIBLE);
                    }
                } else if (contactAdapter != null) {
                    findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_middle).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
                    findViewById(R.id.shade).setVisibility(View.VISIBLE);
                    contactAdapter.setContacts(contacts);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        noFriendView = findViewById(R.id.noFriend);

        TextView emptyDesText = (TextView) findViewById(R.id.text_empty_des);
        emptyDesText.setText(getString(R.string.sendphoto_no_contact_prompt, getString(R.string.common_appname)));

        syncContactView = findViewById(R.id.btnSyncContact);
        syncContactView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A manual resync from the empty-contacts view; any resulting refresh arrives on
                // the main thread through friendCallback.
                friendService.syncContacts(ShareForcedGuideActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending SMS timeout is removed so its alert dialog never opens on a destroyed
        // activity, and the SMS-sent receiver is unregistered here as well.
        handler.removeCallbacks(smsTimeoutRunnable);
        if (smsReceiver != null) {
            ReceiverUtils.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Animates alpha through the keyframes 1, 0, 1, 0, 1 over 500 ms, which gives two quick
     * flashes that end fully visible.
     */
    private void startBlinkAnimation() {
        if (blinkWarnBox != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    blinkWarnBox,
                    "alpha",
                    new float[] {
                            1,
                            0,
                            1,
                            0,
                            1
                    });
            anim.setDuration(500);
            anim.start();
        }
    }

    /**
     * Runs on the SysaLinManager executor. Cached albums are used when present, and otherwise a
     * network fetch is started. Every path that updates views posts back to the main thread, and
     * only the fetch failure leaves Next disabled.
     */
    private void loadShareAlbums() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // This assignment happens on the background thread. The main-thread code reads
                // albums only inside the posted runnables or later user actions.
                albums = shareAlbumService.getShareAlbums();
                if (albums == null || albums.size() == 0) {
                    shareAlbumService.fetchShareAlbums(new ShareAlbumService.ShareAlbumCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            onAlbumsLoaded((List) result);
                        }

                        @Override
                        public void onFailure(Object result, Throwable t) {
                            onAlbumsFailed((List) result, t);
                        }

                        @Override
                        public void onLocalSuccess(Object result) {
                            onAlbumsUpdated((List) result);
                        }

                        // The local-cache result of the fetch is ignored, so the screen updates
                        // only from the network result.
                        public void onAlbumsUpdated(List<ShareAlbum> result) {
                            // do nothing
                        }

                        public void onAlbumsLoaded(final List<ShareAlbum> result) {
                            SysaLinManager.getInstance().post(new Runnable() {

                                @Override
                                public void run() {
                                    nextButton.setEnabled(true);
                                    // albums must be assigned before filterExistingMembers,
                                    // because that method reads albums.get(0).
                                    albums = result;
                                    filterExistingMembers();
                                    contactAdapter.setContacts(contacts);
                                }
                            });

                        }

                        public void onAlbumsFailed(List<ShareAlbum> result, Throwable t) {
                            SysaLinManager.getInstance().post(new Runnable() {

                                @Override
                                public void run() {
                                    nextButton.setEnabled(false);
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.user_network_error__please_check_conection_or_try_again_later),
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                } else {
                    SysaLinManager.getInstance().post(new Runnable() {

                        @Override
                        public void run() {
                            filterExistingMembers();
                            nextButton.setEnabled(true);
                            contactAdapter.setContacts(contacts);
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes a type-1 contact when its oper id equals selfOperId or belongs to a member of the
     * first album. Contacts of any other type are always kept, and with no albums the list is left
     * unchanged. For example, [A type 1 self, B type 1 member, C type 2] becomes [C]. getMembers
     * is queried again for every type-1 contact.
     */
    private void filterExistingMembers() {
        if (albums.size() != 0) {
            List<MergedTelNumber> filteredContacts = new ArrayList<MergedTelNumber>();
            MergedTelNumber currentNumber = null;
            for (int index = 0; index < contacts.size(); index++) {
                boolean isExistContact = false;
                currentNumber = contacts.get(index);
                if (currentNumber.getContactType() == 1) {
                    String operId = currentNumber.getOperId();
                    // Type-1 contacts are expected to carry a non-null oper id, because equals is
                    // called on it.
                    if (operId.equals(selfOperId)) {
                        isExistContact = true;
                    }

                    if (!isExistContact) {
                        List<ShareMember> members = shareAlbumService.getMembers(albums.get(0).getRemoteId());
                        if (members != null && members.size() != 0) {
                            for (ShareMember member : members) {
                                String memberOpId = member.getOper_id();
                                if (operId.equals(memberOpId)) {
                                    isExistContact = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (!isExistContact) {
                    filteredContacts.add(currentNumber);
                }
            }
            contacts.clear();
            contacts.addAll(filteredContacts);
        }
    }

    private void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Focus is requested first, and showSoftInput runs 300 ms later so the focus change has been
     * applied before the keyboard is asked for.
     */
    private void showKeyboard() {
        searchEditText.requestFocus();
        SysaLinManager.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {

                InputMethodManager keyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                keyboard.showSoftInput(searchEditText, 0);
            }
        }, 300L);

    }

    /**
     * When the store already holds contacts, the list is filled at once, the dialog is hidden and
     * checkContactsSync runs. Otherwise syncContacts starts a full sync, and the fetching dialog
     * stays up until friendCallback hides it.
     */
    private void loadContacts() {
        List<MergedTelNumber> contactList = friendService.getMergedContacts();
        if (contactList != null && contactList.size() > 0) {
            contacts.clear();
            contacts.addAll(contactList);
            if (contacts.size() == 0) {
                findViewById(R.id.noFriend).setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
                searchButton.setEnabled(false);
            } else {
                loadShareAlbums();
                searchButton.setEnabled(true);
                findViewById(R.id.noFriend).setVisibility(View.GONE);
            }
            selectedContacts.clear();
            hideFetchingDialog();
            friendService.checkContactsSync(this);
        } else {
            friendService.syncContacts(this);
        }
    }

    /**
     * The dialog is built lazily the first time and reused on every later resume.
     */
    private void showFetchingDialog() {
        if (fetchingDialog == null) {
            fetchingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            fetchingDialog.setCanceledOnTouchOutside(false);
            fetchingDialog.setMessage(getString(R.string.sendphotos_fetching_contacts));
        }
        fetchingDialog.show();
    }

    private void hideFetchingDialog() {
        if (fetchingDialog != null && fetchingDialog.isShowing()) {
            fetchingDialog.cancel();
        }
    }

    /**
     * Converts ticked contacts into invite entries. A type-1 contact becomes a type-1 AddFriend
     * with user id and icon. It is skipped when an earlier entry has the same user id or when it
     * already belongs to the first album. Every other contact becomes a type-2 entry carrying only
     * name, number and phone record, with no duplicate check. Example: [X id 7, X id 7, Y type 2]
     * gives two entries, a type 1 for id 7 and a type 2 for Y.
     */
    public List<AddFriend> buildAddFriends(List<MergedTelNumber> selectedContacts) {
        List<AddFriend> addFriendList = new ArrayList<AddFriend>();
        if (selectedContacts != null && selectedContacts.size() != 0) {
            for (MergedTelNumber number : selectedContacts) {
                if (number.getContactType() == 1) {
                    boolean isExistContact = false;
                    String operId = number.getOperId();
                    for (AddFriend friend : addFriendList) {
                        if (operId.equals(selfOperId) || operId.equals(friend.getUserId())) {
                            isExistContact = true;
                            break;
                        }
                    }

                    if (!isExistContact) {
                        // Needs at least one album. onClick calls startInvite only when
                        // albums.size() is greater than 0.
                        List<ShareMember> members = shareAlbumService.getMembers(albums.get(0).getRemoteId());
                        if (members != null && members.size() != 0) {
                            for (ShareMember member : members) {
                                String memberOpId = member.getOper_id();
                                if (operId.equals(memberOpId)) {
                                    isExistContact = true;
                                    break;
                                }
                            }
                        }
                        if (!isExistContact) {
                            AddFriend addFriend = new AddFriend();
                            addFriend.setType(1);
                            addFriend.setPhoneNumber(number);
                            addFriend.setUserId(number.getOperId());
                            addFriend.setHeadImageUrl(number.getOperIcon());
                            addFriend.setNickName(number.toName());
                            addFriend.setTelephone(number.getContactNumber());
                            addFriendList.add(addFriend);
                        }
                    }
                } else {
                    AddFriend addFriend = new AddFriend();
                    addFriend.setType(2);
                    addFriend.setPhoneNumber(number);
                    addFriend.setNickName(number.toName());
                    addFriend.setTelephone(number.getContactNumber());
                    addFriendList.add(addFriend);
                }
            }
        }

        return addFriendList;
    }

    /**
     * Position in contacts of the last contact tapped in search mode, used to scroll back to it
     * after search closes. It starts at -1 and equals contacts.size() when the tapped number
     * matches no contact.
     */
    private int lastClickedIndex = -1;

    /**
     * Item clicks work in two modes, chosen by whether topBar is visible. In search mode (topBar
     * gone), the click toggles the contact in selectedContacts and then closes search. Otherwise
     * the adapter state and the row's checkbox are flipped in place and selectedContacts is
     * updated to match.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        blinkWarnBox.setAlpha(0f);
        if (findViewById(R.id.topBar).getVisibility() == View.GONE) {
            MergedTelNumber contact = contactAdapter.getContact(position);
            if (contact != null) {
                int index = 0;
                for (; index < contacts.size(); index++) {
                    // Contacts are matched by contact number, not by object identity, because the
                    // search list and the full list are separate lists.
                    if (contact.getContactNumber().equals(contacts.get(index).getContactNumber())) {
                        if (!contactAdapter.isChecked(position)) {
                            selectedContacts.add(contact);
                        } else {
                            selectedContacts.remove(contact);
                        }
                        break;
                    }
                }
                // The programmatic cancel click restores the full list, and its setContacts call
                // rebuilds the ticks from the updated selectedContacts.
                findViewById(com.telroto.cloudcamera.china.R.id.buttonCancel).performClick();
                lastClickedIndex = index;
            }
        } else {
            MergedTelNumber contact = contactAdapter.getContact(position);
            if (contact != null) {
                CheckBox checkBox;
                boolean checked = contactAdapter.isChecked(position);
                contactAdapter.setChecked(position, !checked);
                // Updates the visible row's checkbox directly, because setChecked alone does not
                // notify the adapter to rebind.
                checkBox = ((CheckBox) arg1.findViewById(R.id.check_box));
                checkBox.setChecked(!checked);
                if (checked) {
                    selectedContacts.remove(contact);
                } else {
                    selectedContacts.add(contact);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.telroto.cloudcamera.china.R.id.buttonCancel:
        case R.id.shade: {
            hideKeyboard();
            findViewById(R.id.ll_search).setVisibility(View.GONE);
            findViewById(R.id.topBar).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_middle).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
            // Clearing the text also fires onTextChanged with an empty key, which resets the list
            // before the explicit setContacts below.
            searchEditText.setText("");
            contactAdapter.setContacts(contacts);
            listView.clearFocus();
            // The selection is posted so it is applied after the list has laid out the newly set
            // data.
            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.setSelection(lastClickedIndex);
                }
            });
            findViewById(R.id.shade).setVisibility(View.GONE);
        }
            break;
        case R.id.buttonSearch: {
            findViewById(R.id.topBar).setVisibility(View.GONE);
            findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
            findViewById(R.id.shade).setVisibility(View.VISIBLE);
            contactAdapter.setContacts(contacts);
            showKeyboard();
            break;
        }
        case R.id.button_next: {
            // smsCancelled is reset for every new attempt so a failure from an earlier SMS send
            // does not affect this one.
            smsCancelled = false;
            // With no contacts at all, the user moves on directly. With no selection or no albums,
            // the user moves on only while isForcedGuideRequired is true. Otherwise the warning
            // box blinks, and only when the selection is empty. Otherwise the invite flow starts.
            if (contacts.size() == 0) {
                Intent intent = new Intent(this, FunctionalExperienceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FAMILY_GUIDE");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (selectedContacts.size() == 0 || albums.size() <= 0) {
                if (isForcedGuideRequired()) {
                    Intent intent = new Intent(this, FunctionalExperienceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FAMILY_GUIDE");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    if (selectedContacts.size() == 0) {
                        startBlinkAnimation();
                    }
                }
            } else {
                startInvite(selectedContacts);
            }
            break;
        }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the contact callback while paused. The pending SMS timeout and the SMS-sent
        // receiver stay until the screen is destroyed, so an invite in flight still completes.
        friendService.removeCallback(friendCallback);
    }

    /**
     * These fields hold the current invite batch so that SMS callbacks, the SmsSentReceiver and
     * smsTimeoutRunnable can reach it after startInvite returns. Each startInvite call replaces
     * them.
     */
    List<AddFriend> directFriends;

    List<AddFriend> smsFriends;

    List<String>    phoneNumbers;

    boolean         sendSmsInvite;

    /**
     * Splits the entries built by buildAddFriends: type 2 goes to SMS with its telephone
     * collected, and every other type is invited directly. When the config enables SMS invites and
     * numbers exist, an invite code for the first album is requested before any SMS is sent.
     * Otherwise sendInvites runs straight away with all three lists.
     */
    private void startInvite(List<MergedTelNumber> selectedContacts) {
        inviteDialog.show();

        directFriends = new ArrayList<AddFriend>();

        smsFriends = new ArrayList<AddFriend>();

        phoneNumbers = new ArrayList<String>();
        if (selectedContacts != null && selectedContacts.size() != 0) {
            List<AddFriend> addFriends = buildAddFriends(selectedContacts);
            for (AddFriend addFriend : addFriends) {
                if (addFriend.getType() != 2) {
                    directFriends.add(addFriend);
                } else {
                    smsFriends.add(addFriend);
                    phoneNumbers.add(addFriend.getTelephone());
                }
            }
        }

        sendSmsInvite = ((ConfigService) SysaLinManager.getInstance().getService("CONFIG_SERVICE")).getConfig()
                .isLocalSendMSGInviteFamily();
        if (sendSmsInvite) {
            if (phoneNumbers != null && phoneNumbers.size() != 0) {
                SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        // 先创建分享码
                        friendService.requestInviteCode(4,
                                albums.get(0).getRemoteId(),
                                new ContactChatStore.FriendServiceCallback<String>() {

                                    @Override
                                    public void onFailed(String obj) {
                                        handleInviteFailure(obj);
                                    }

                                    @Override
                                    public void onSuccessed(String obj) {
                                        handleInviteSuccess(obj);
                                    }

                                    public void handleInviteSuccess(final String shareCode) {
                                        SysaLinManager.getInstance().post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // One receiver instance is reused across attempts
                                                // and registered again before each send.
                                                if (smsReceiver == null) {
                                                    smsReceiver = new SmsSentReceiver();
                                                }
                                                ReceiverUtils.registerSmsSentReceiver(smsReceiver);
                                                // Set just before sending so that SmsSentReceiver
                                                // handles only the first broadcast of this send.
                                                awaitingSmsResult = true;

                                                SmsUtils.sendSms(ShareForcedGuideActivity.this,
                                                        phoneNumbers,
                                                        getResources()
                                                                .getString(
                                                                        R.string.album_invite_contact_sms_content,
                                                                        getString(R.string.common_appname),
                                                                        getString(R.string.common_appname),
                                                                        shareCode),
                                                        new SmsUtils.SmsCallback() {

                                                            @Override
                                                            public void onSent() {
                                                                smsCancelled = false;
                                                                // Arms the 10 * 1000 ms (10 second) timeout.
                                                                // SmsSentReceiver removes it if the sent broadcast
                                                                // arrives first.
                                                                handler.postDelayed(smsTimeoutRunnable,
                                                                        10 * 1000);
                                                            }

                                                            @Override
                                                            public void onFailed() {
                                                                // When sending fails, the receiver is dropped and
                                                                // smsCancelled is set. Only the direct friends are
                                                                // then invited, with empty SMS lists, and
                                                                // finishInvite will keep a user who is past the
                                                                // guide on this screen.
                                                                if (smsReceiver != null) {
                                                                    ReceiverUtils.unregisterReceiver(smsReceiver);
                                                                    smsReceiver = null;
                                                                }
                                                                smsCancelled = true;
                                                                sendInvites(directFriends,
                                                                        new ArrayList<AddFriend>(),
                                                                        new ArrayList<String>(),
                                                                        sendSmsInvite);
                                                            }
                                                        });
                                            }
                                        });
                                    }

                                    public void handleInviteFailure(final String obj) {
                                        SysaLinManager.getInstance().post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // If no invite code arrives, the batch is abandoned:
                                                // nothing is invited and the user can press Next
                                                // again.
                                                inviteDialog.cancel();
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        (R.string.user_network_error__please_check_conection_or_try_again_later),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    }
                                });
                    }
                });
            } else {
                sendInvites(directFriends, smsFriends, phoneNumbers, sendSmsInvite);
            }
        } else {
            sendInvites(directFriends, smsFriends, phoneNumbers, sendSmsInvite);
        }
    }

    /**
     * Skips the network when both the direct list and the phone list are empty and goes straight
     * to finishInvite. Otherwise one inviteMembers call on the executor carries the direct friends
     * and the phone numbers for the first album. smsFriends is passed through only so their names
     * can appear in the success toast.
     */
    private void sendInvites(final List<AddFriend> directFriends,
            final List<AddFriend> smsFriends,
            final List<String> phoneNumbers,
            final boolean sendSmsInvite) {
        if ((directFriends == null || directFriends.size() == 0)
                && (phoneNumbers == null || phoneNumbers.size() == 0)) {
            finishInvite(directFriends, smsFriends);
        } else {
            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    shareAlbumService.inviteMembers(albums.get(0).getRemoteId(),
                            1,
                            directFriends,
                            phoneNumbers,
                            new ShareAlbumService.ShareAlbumCallback() {

                                @Override
                                public void onSuccess(Object result) {
                                    onInviteSent((String) result);
                                }

                                @Override
                                public void onFailure(Object result, Throwable t) {
                                    onInviteFailed((String) result, t);
                                }

                                @Override
                                public void onLocalSuccess(Object result) {
                                    onInviteUpdated((String) result);
                                }

                                // The local-success callback is ignored; only the server result
                                // moves the flow on.
                                public void onInviteUpdated(String result) {
                                    // do nothing
                                }

                                public void onInviteSent(String result) {
                                    SysaLinManager.getInstance().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // An album-changed broadcast goes out before finishing
                                            // so other screens can reload the album after it gains
                                            // members.
                                            ReceiverUtils.sendAlbumChangedBroadcast(true, false);
                                            finishInvite(directFriends, smsFriends);
                                        }
                                    });

                                }

                                public void onInviteFailed(String result, Throwable t) {
                                    SysaLinManager.getInstance().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            inviteDialog.cancel();
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    (R.string.family_invite_failed),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                            });
                }
            });
        }
    }

    /**
     * While isForcedGuideRequired is true, it shows the names toast, filters the contact list
     * again and moves on. Past the guide, a cancelled SMS step leaves the user here after the
     * toast so they can retry. Every other case goes through inviteAndFinish, which records the
     * step on the server.
     */
    private void finishInvite(List<AddFriend> directFriends, List<AddFriend> smsFriends) {
        if (isForcedGuideRequired()) {
            inviteDialog.cancel();
            String inviteName = "";
            for (AddFriend friend : directFriends) {
                // Nicknames are joined with commas and the trailing comma is cut. For example, Ann
                // and Bo give "Ann,Bo,", which becomes "Ann,Bo". When there are no names, no toast
                // is shown.
                inviteName += friend.getNickName() + ",";
            }

            for (AddFriend friend : smsFriends) {
                inviteName += friend.getNickName() + ",";
            }

            if (inviteName.length() > 0) {
                inviteName = inviteName.substring(0, inviteName.length() - 1);
                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.album_invite_successed, inviteName, albums.get(0).getTitle()),
                        Toast.LENGTH_LONG).show();
            }

            // The member filter runs again so the list reflects the album members the service now
            // reports.
            filterExistingMembers();
            contactAdapter.setContacts(contacts);

            Intent intent = new Intent(this, FunctionalExperienceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FAMILY_GUIDE");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            if (sendSmsInvite && smsCancelled) {
                String inviteName = "";
                for (AddFriend friend : directFriends) {
                    inviteName += friend.getNickName() + ",";
                }

                for (AddFriend friend : smsFriends) {
                    inviteName += friend.getNickName() + ",";
                }

                if (inviteName.length() > 0) {
                    inviteName = inviteName.substring(0, inviteName.length() - 1);
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.album_invite_successed,
                                    inviteName,
                                    albums.get(0).getTitle()),
                            Toast.LENGTH_LONG).show();
                }

                filterExistingMembers();
                contactAdapter.setContacts(contacts);
                inviteDialog.cancel();
            } else {
                inviteAndFinish(directFriends, smsFriends);
            }
        }
    }

    /**
     * Calls updateForcedStep("1") on the executor. On success it shows the names toast, filters
     * the list, stores "1" under KEY_ALI_FORCED_STEP and moves on. On failure it shows a network
     * toast and stays.
     */
    private void inviteAndFinish(final List<AddFriend> directFriends, final List<AddFriend> smsFriends) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                cameraUserService.updateForcedStep("1",
                        new InviteResultListener() {
                            @Override
                            public void onFailure(Throwable t) {
                                SysaLinManager.getInstance().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        inviteDialog.cancel();
                                        Toast.makeText(
                                                getApplicationContext(),
                                                getString(R.string.user_network_error__please_check_conection_or_try_again_later),
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String result) {
                                SysaLinManager.getInstance().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        inviteDialog.cancel();
                                        String inviteName = "";
                                        for (AddFriend friend : directFriends) {
                                            inviteName += friend.getNickName() + ",";
                                        }

                                        for (AddFriend friend : smsFriends) {
                                            inviteName += friend.getNickName() + ",";
                                        }

                                        if (inviteName.length() > 0) {
                                            inviteName = inviteName.substring(0, inviteName.length() - 1);
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    getString(R.string.album_invite_successed,
                                                            inviteName,
                                                            albums.get(0).getTitle()),
                                                    Toast.LENGTH_LONG).show();
                                        }

                                        filterExistingMembers();
                                        contactAdapter.setContacts(contacts);

                                        // Stored after the server accepted the step. Because "1"
                                        // is not "0", isForcedGuideRequired returns true from now
                                        // on.
                                        preferenceService.putString("KEY_ALI_FORCED_STEP", "1");
                                        Intent intent = new Intent(ShareForcedGuideActivity.this,
                                                FunctionalExperienceActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("EXTRA_NAME_ENTRY_SOURCE",
                                                "FROM_FAMILY_GUIDE");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });

                            }

                        });
            }
        });
    }

    /**
     * The callback is registered before loadContacts so that a sync started there can report back.
     * Each resume reloads the list and, when contacts exist, clears the ticks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        friendService.addCallback(friendCallback);
        showFetchingDialog();
        loadContacts();
    }

    /**
     * Built when the activity object is constructed, so it posts to the main looper that creates
     * activities.
     */
    Handler                                 handler          = new Handler();

    /**
     * Runs when no SMS-sent broadcast arrived within 10 seconds of onSent. It unregisters the
     * receiver and shows an error dialog naming the SMS permission. Only the confirm button
     * continues, and it invites the direct friends with empty SMS lists.
     */
    Runnable                                smsTimeoutRunnable    = new Runnable() {

                                                                      @Override
                                                                      public void run() {
                                                                          if (smsReceiver != null) {
                                                                              ReceiverUtils.unregisterReceiver(smsReceiver);
                                                                              smsReceiver = null;
                                                                          }
                                                                          SweetAlertDialog dialogNoPermission = new SweetAlertDialog(
                                                                                  ShareForcedGuideActivity.this,
                                                                                  SweetAlertDialog.ERROR_TYPE);
                                                                          dialogNoPermission.setCancelable(true);
                                                                          dialogNoPermission
                                                                                  .setCanceledOnTouchOutside(true);
                                                                          dialogNoPermission
                                                                                  .setContentText(
                                                                                          getString(
                                                                                                  R.string.sendphoto_no_sms_permission,
                                                                                                  getString(R.string.common_appname)))
                                                                                  .setConfirmText(
                                                                                          getString(R.string.family_guide_i_know))
                                                                                  .setConfirmClickListener(
                                                                                          new SweetAlertDialog.OnSweetClickListener() {

                                                                                              @Override
                                                                                              public void onClick(
                                                                                                      SweetAlertDialog sDialog) {
                                                                                                  sDialog.dismissWithAnimation();
                                                                                                  sendInvites(directFriends,
                                                                                                          new ArrayList<AddFriend>(),
                                                                                                          new ArrayList<String>(),
                                                                                                          sendSmsInvite);
                                                                                              }
                                                                                          }).show();
                                                                      }
                                                                  };
    /**
     * A second lookup of the preference service. This field is the one read by
     * isForcedGuideRequired and written by inviteAndFinish.
     */
    PreferenceStore                       preferenceService = (PreferenceStore) SysaLinManager.getInstance()
                                                                      .getService("PREFERENCE_SERVICE");
    private String                          selfOperId;

    /**
     * Becomes true only when SmsUtils reports a failed send. It is reset on each Next press and on
     * each successful send.
     */
    boolean                                 smsCancelled = false;
    /**
     * Guard that makes SmsSentReceiver act on at most one broadcast per send. It is set back to
     * true before every send.
     */
    boolean                                 awaitingSmsResult = true;

    SmsSentReceiver                         smsReceiver;

    /**
     * On the first matching ACTION_SMS_SENT broadcast, it cancels the timeout and unregisters
     * itself. It then invites everyone when the result code is RESULT_OK, or only the direct
     * friends when it is not.
     */
    class SmsSentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (awaitingSmsResult) {
                awaitingSmsResult = false;
                if (intent.getAction().equals(ActionConstants.ACTION_SMS_SENT)) {
                    handler.removeCallbacks(smsTimeoutRunnable);
                    if (smsReceiver != null) {
                        ReceiverUtils.unregisterReceiver(smsReceiver);
                        smsReceiver = null;
                    }
                    // A missing extra defaults to 0, which differs from Activity.RESULT_OK (-1),
                    // so a broadcast without the code counts as a failed send.
                    final boolean isSent = intent.getIntExtra(
                            "BUNDLEKEY_SEND_SMS_RESULT_CODE",
                            0) == Activity.RESULT_OK ? true : false;
                    if (isSent) {
                        sendInvites(directFriends, smsFriends, phoneNumbers, sendSmsInvite);
                    } else {
                        sendInvites(directFriends, new ArrayList<AddFriend>(), new ArrayList<String>(),
                                sendSmsInvite);
                    }
                }
            }
        }
    };

    /**
     * True unless the stored KEY_ALI_FORCED_STEP value is exactly "0". The stored value must be
     * non-null for equals to be called on it.
     */
    public boolean isForcedGuideRequired() {
        return !preferenceService.getString("KEY_ALI_FORCED_STEP").equals(
                "0");
    }

    /**
     * Caches each row's subviews in the row's tag so recycled rows skip the findViewById lookups.
     */
    private static class ItemViewHolder {
        TextView  nameView;

        TextView  numberView;

        ImageView avatarView;

        CheckBox  checkBox;

    }

    /**
     * Holds its own copy of the shown contacts, plus a checkedStates array with one entry per row
     * that is rebuilt on every setContacts call.
     */
    class ContactAdapter extends BaseAdapter {
        private Context               context;

        private List<MergedTelNumber> contacts = new ArrayList<MergedTelNumber>();

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        private boolean[] checkedStates;

        public ContactAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the given list, so the activity can clear or refill its own list without changing
         * the rows until the next call.
         */
        public void setContacts(List<MergedTelNumber> contactsList) {
            contacts.clear();
            if (contacts != null) {
                contacts.addAll(contactsList);
            }
            resetCheckedState();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        public MergedTelNumber getContact(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list has no stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ItemViewHolder holder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.adapter_force_guide_item, parent, false);
                holder = new ItemViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.user_name);
                holder.numberView = (TextView) view.findViewById(R.id.number);
                holder.avatarView = (ImageView) view.findViewById(R.id.head_image);
                holder.checkBox = (CheckBox) view.findViewById(R.id.check_box);

                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            MergedTelNumber contact = contacts.get(position);
            String avatarUrl = contact.getOperIcon();
            if (!StringUtils.isEmpty(avatarUrl)) {
                // Expects an icon value with a '|' separator. Example: "123|45" gives resourceId
                // "45", bucketId "123" and identifier "media_45_123_" followed by the avatar type
                // value.
                String resourceId = avatarUrl.substring(avatarUrl.indexOf('|') + 1);
                String bucketId = avatarUrl.substring(0, avatarUrl.indexOf('|'));
                String identifier = "media_" + resourceId + "_" + bucketId + "_"
                        + MediaVariant.AVATAR.getCode();
                imageLoader.displayImage(identifier, holder.avatarView);
            } else {
                holder.avatarView
                        .setImageResource(contact.getContactType() == 1 ? R.drawable.friend_yipai
                                : R.drawable.friends_default_portrait);
            }
            String nickName = "";
            nickName = contact.toName();

            holder.nameView.setText(nickName);
            String telStr = contact.getContactNumber();
            holder.numberView.setText(telStr);

            holder.checkBox.setChecked(checkedStates[position]);

            return view;

        }

        /**
         * A row is ticked when any selected contact has the same contact number. For example, rows
         * a, b, c with selection [c] give [false, false, true]. An empty list returns early and
         * keeps the previous array, which is never read because the count is 0.
         */
        public void resetCheckedState() {
            if (contacts == null || contacts.size() == 0)
                return;

            checkedStates = new boolean[contacts.size()];
            MergedTelNumber contact = null;
            MergedTelNumber selectedContact = null;
            for (int initail = 0; initail < contacts.size(); initail++) {
                for (int filter = 0; filter < selectedContacts.size(); filter++) {
                    contact = contacts.get(initail);
                    selectedContact = selectedContacts.get(filter);
                    if (contact.getContactNumber().equals(selectedContact.getContactNumber())) {
                        checkedStates[initail] = true;
                    }
                }
            }
        }

        /**
         * position must lie within the size used at the last resetCheckedState, meaning the rows
         * currently shown.
         */
        public boolean isChecked(int position) {
            return checkedStates[position];
        }

        public void setChecked(int position, boolean checked) {
            checkedStates[position] = checked;
        }

    }

    /**
     * In search mode, back closes search through the cancel button instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.topBar).getVisibility() == View.GONE) {
            findViewById(com.telroto.cloudcamera.china.R.id.buttonCancel).performClick();
        } else {
            finish();
        }
    }
}
