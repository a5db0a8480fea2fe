/*
 * Lets the user choose people to invite into a family album. onCreate reads the album and the
 * FROM_CREATE_FAMILY flag, wires a filter box, a list header with QR code and watchword shortcuts,
 * and calls loadContacts. That fetches album members and phone contacts on the executor,
 * buildContactList merges them into contactItems, and a posted runnable sorts the list and builds
 * a new adapter. Typing in the filter swaps the adapter's contents and clears the selection;
 * tapping rows toggles entries in selectedItems. The confirm button sends the selection through
 * submitInvite, and on success the screen either opens the album gallery or returns a result, then
 * finishes.
 */
package com.garteto.camera.component;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.stickylistheaders.StickyListHeadersListView;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamilyInviteContactActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    static final String ALPHABET = new String(
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ");

    private EditText filterEdit;
    FileImageWorker portraitLoader; //定义数据加载器
    private InviteRefreshReceiver contactChangeListener;
    StickyListHeadersListView stickyListView;

    Button completeButton;
    TextView noResultText;
    View headerView;
    ProgressDialog inviteDialog;
    InviteContactAdapter contactAdapter;

    /**
     * These services are looked up when the activity object is created, before onCreate runs, and
     * every later method uses the same instances.
     */
    ContactChatStore friendService = (ContactChatStore)SysaLinManager.getInstance().
            getService("FRIEND_SERVICE");
    FamilyAlbumService familyService = (FamilyAlbumService)SysaLinManager.getInstance().
            getService("FAMILY_SERVICE");
    private UserService cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    private PreferenceStore preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");

    FamilyAlbum album;
    /**
     * Full, unfiltered list built by buildContactList; the filter reads from it, and the sorted
     * copy replaces it after each load.
     */
    List<InviteContact> contactItems = new ArrayList<InviteContact>();
    /**
     * Entries the user has ticked; cleared whenever the filter text changes and passed to
     * submitInvite on confirm.
     */
    List<InviteContact> selectedItems = new ArrayList<InviteContact>();

    private String currentUserId;
    /**
     * When true, a successful invite opens the album gallery instead of returning a result to the
     * caller.
     */
    boolean fromCreateFamily;
    private ProgressDialog fetchingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        album = (FamilyAlbum) getIntent().getSerializableExtra("EXTRA_KEY_ALBUM");
        fromCreateFamily = getIntent().getBooleanExtra("FROM_CREATE_FAMILY", false);
        setContentView(R.layout.activity_family_invite_contact);
        setStatusBarColor(getResources().getColor(R.color.actionbar));

        findViewById(R.id.buttonBack).setOnClickListener(this);
        completeButton = (Button) findViewById(R.id.complete);
        completeButton.setOnClickListener(this);
        completeButton.setText(getString(R.string.common_sure));
        noResultText = (TextView) findViewById(R.id.searchNoResultText);

        filterEdit = (EditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the filter text drops the current selection and resets the button
                // label to show no count.
                selectedItems.clear();
                completeButton.setText(getString(R.string.common_sure));
                String filter = s.toString();
                // contactAdapter stays null until the first load is posted back, so typing before
                // then only clears the selection.
                if (!StringUtil.isBlank(filter) && contactAdapter != null) {
                    List<InviteContact> filteredContacts = new ArrayList<InviteContact>();
                    //Set keyword to pinyin format
                    String pinyinKeyword = StringUtil.toPinyinString(filter).toUpperCase();
                    for (InviteContact contact : contactItems) {
                        String pinyinName = StringUtil.toPinyinString(contact.name)
                                .toUpperCase();
                        // Each contact is added at most once, at the first field that matches: the
                        // converted name, then the id, then sortKey, which holds a number. The id
                        // and sortKey are compared unconverted against the converted keyword.
                        if (pinyinName.contains(pinyinKeyword)) {
                            filteredContacts.add(contact);

                        } else if (!TextUtils.isEmpty(contact.id) && contact.id.contains(pinyinKeyword)) {
                            filteredContacts.add(contact);

                        } else if (!TextUtils.isEmpty(contact.sortKey) && contact.sortKey.contains(pinyinKeyword)) {
                            filteredContacts.add(contact);
                        }
                    }
                    contactAdapter.setContacts(filteredContacts);
                    if (contactAdapter.getCount() > 0) {
                        noResultText.setVisibility(View.GONE);
                    } else {
                        String when_no_result = getResources()
                                .getString(R.string.sendphoto_no_result_for);
                        // The filter is wrapped in quotes after the message. With a 13-character
                        // message and filter "ab", text has 17 characters; start is 14, just past
                        // the opening quote, and end is 16, just before the closing one, so only
                        // "ab" is coloured.
                        String text = when_no_result + '"' + filter + '"';
                        int start_point = when_no_result.length() + 1;
                        int end_point = text.length() - 1;
                        SpannableString str = new SpannableString(text);
                        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor_highlight)),
                                start_point, end_point, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        noResultText.setText(str);
                        noResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A blank filter, or no adapter yet, hides the message and shows the full list
                    // again when an adapter exists.
                    noResultText.setVisibility(View.GONE);
                    if(contactAdapter!=null){
                        contactAdapter.setContacts(contactItems);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The header with the shortcuts follows the filter: headerView goes to a only when
                // the text is empty and no header view is counted, and to b only when text exists
                // and one is counted, so neither call repeats on later keystrokes.
                if (TextUtils.isEmpty(s.toString())) {
                    if (stickyListView.getHeaderViewsCount() == 0) {
                        stickyListView.a(headerView);
                    }
                } else {
                    if (stickyListView.getHeaderViewsCount() != 0) {
                        stickyListView.b(headerView);
                    }
                }
            }
        });
        // Inflated without a parent; it is attached at 377 and then passed to a or b as the filter
        // text changes.
        headerView = getLayoutInflater().inflate(R.layout.list_header_invite_contact, null);
        headerView.findViewById(R.id.layout_qrcode).setOnClickListener(this);
        headerView.findViewById(R.id.layout_password).setOnClickListener(this);
        stickyListView = (StickyListHeadersListView) findViewById(R.id.listview);
        stickyListView.setOnItemClickListener(this);
        stickyListView.a(headerView);
        portraitLoader = AlbumUtil.createPortraitLoader(this, getSupportFragmentManager());
        inviteDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        // The invite dialog cannot be dismissed by touching outside it; submitInvite shows it and
        // both result callbacks cancel it.
        inviteDialog.setCanceledOnTouchOutside(false);
        inviteDialog.setMessage(getString(R.string.user_waiting));
        // Register the local refresh receiver
        contactChangeListener = new InviteRefreshReceiver(this);
        // Registered here and unregistered in onDestroy.
        BroadcastHelper.registerFriendsChangedReceiver(contactChangeListener);
        // currentUserId must be set before loadContacts, which uses it in the preference key and,
        // through buildContactList, to leave the user out of the list.
        currentUserId = cameraUserService.getCurrentUser().getUserInfo().getOper_id();
        // Load family members and contacts.
        loadContacts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complete) {
            // Confirming with nothing ticked only shows a toast; no request is made.
            if (selectedItems == null || selectedItems.size() == 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.family_select_no_contacts),
                        Toast.LENGTH_SHORT).show();
            } else {
                submitInvite(selectedItems);
            }
        } else if (v.getId() == R.id.buttonBack) {
            finish();
        } else if (v.getId() == R.id.layout_qrcode) {
            Intent intent = new Intent(FamilyInviteContactActivity.this, FamilyAlbumQrCodeActivity.class);
            // Both shortcuts pass the album's remote id under EXTRAS_ALBUM_ID and start without a
            // result, so this screen stays open underneath.
            intent.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
            startActivity(intent);
        } else if (v.getId() == R.id.layout_password) {
            Intent intent = new Intent(FamilyInviteContactActivity.this, FamilyShowWatchWordActivity.class);
            intent.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, cast to int, is used as the index into contactItems and into the adapter's
        // checked state alike.
        int pos = (int) id;
        InviteContact contact = contactItems.get(pos);
        if (contact != null) {
            //Record the state change and update view state
            boolean origin_state = contactAdapter.isChecked(pos);
            contactAdapter.setChecked(pos, !origin_state);
            CheckBox checkbox = (CheckBox) view.findViewById(R.id.check_box);
            checkbox.setChecked(!origin_state);
            //Add or remove from selected contacts
            if (origin_state) {
                selectedItems.remove(contact);
            } else {
                selectedItems.add(contact);
            }
            //Update the text of complete btn
            if (selectedItems.size() <= 0) {
                completeButton.setText(getString(R.string.common_sure));
            } else {
                completeButton.setText(getString(R.string.common_sure) + "(" +
                        selectedItems.size() + ")");
            }
        }
    }

    private void loadContacts() {
        // The fetching dialog is shown only while the preference for "KEY_HAS_COMMIT_CONTACTS"
        // plus this user's id is false; otherwise the list loads without it.
        if (!preferences.getBooleanOr("KEY_HAS_COMMIT_CONTACTS" + currentUserId, false)) {
            showFetchingDialog();
        }
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Both fetches and buildContactList run on the executor thread; only the runnable
                // buildContactList posts at the end touches views.
                List<FamilyMember> familyMembers = familyService.listAlbumMembers(album.getRemoteId());
                List<Contact> contacts = friendService.listContacts();
                buildContactList(familyMembers, contacts);
            }
        });
    }

    /**
     * Rebuilds contactItems in three groups. Family members come first, excluding the current
     * user. Next come Telroto users not already listed. Last is every number that is not a Telroto
     * user.
     */
    void buildContactList(final List<FamilyMember> familyMembers, final List<Contact> contacts) {
        // contactItems is cleared and refilled here, on the executor thread, before the sorted
        // copy is posted back.
        contactItems.clear();
        if (familyMembers != null && familyMembers.size() != 0) {
            for (FamilyMember member : familyMembers) {
                // The current user is never listed among the family members.
                if (!currentUserId.equals(member.getOper_id())) {
                    InviteContact contact = new InviteContact();
                    contact.group = InviteContact.GROUP_FAMILY;
                    contact.id = member.getOper_id();
                    contact.avatarKey = member.getOper_icon();
                    contact.name = member.toName();
                    contact.member = member;
                    if (!TextUtils.isEmpty(member.getSerial_number())) {
                        // sortKey stays null when the member has no serial number, which is why
                        // the filter checks it with isEmpty first.
                        contact.sortKey = member.getSerial_number();
                    }
                    contactItems.add(contact);
                }
            }
        }
        if (contacts != null && contacts.size() != 0) {
            for (Contact contact : contacts) {
                List<PhoneNumber> telrotoUsers = contact.getTelrotoUser();
                if (telrotoUsers != null && telrotoUsers.size() != 0) {
                    for (PhoneNumber phone : telrotoUsers) {
                        //the phone has value
                        if (phone != null) {
                            String telrotoID = phone.getUserId();
                            // alreadyExist starts true for the user's own id. The loop also marks
                            // it when the id matches any entry already added, including
                            // GROUP_TELROTO entries taken from an earlier contact, so each user id
                            // appears once.
                            boolean alreadyExist = currentUserId.equals(telrotoID);
                            for (InviteContact invite : contactItems) {
                                if (telrotoID.equals(currentUserId) || telrotoID.equals(invite.id)) {
                                    alreadyExist = true;
                                    break;
                                }
                            }
                            if (!alreadyExist) {
                                InviteContact invite = new InviteContact();
                                invite.group = InviteContact.GROUP_TELROTO;
                                invite.phone = phone;
                                invite.id = phone.getUserId();
                                invite.avatarKey = phone.getHeadImage();
                                invite.name = phone.toName();
                                invite.sortKey = phone.getNumber();
                                contactItems.add(invite);
                            }
                        }
                    }
                }
                // Numbers that are not app users are added with no duplicate check and no id; only
                // name, group and sortKey are set.
                List<PhoneNumber> otherPhnumbers = contact.getNotTelrotoUser();
                if (otherPhnumbers != null && otherPhnumbers.size() != 0) {
                    for (PhoneNumber phoneNumber : otherPhnumbers) {
                        InviteContact invite = new InviteContact();
                        invite.group = InviteContact.GROUP_PHONE;
                        // A contact with several non-Telroto numbers gets one entry per number,
                        // each named like "Li(123)". A contact with a single number keeps the
                        // plain name.
                        if (otherPhnumbers.size() > 1) {
                            invite.name = contact.toName() + "(" + phoneNumber.getNumber() + ")";
                        } else {
                            invite.name = contact.toName();
                        }
                        // sortKey holds the bare number; submitInvite sends it for GROUP_PHONE
                        // entries.
                        invite.sortKey = phoneNumber.getNumber();
                        contactItems.add(invite);
                    }
                }
            }
        }

        // Sorting and adapter creation are posted back through SysaLinManager. contactItems is
        // replaced by the sorted list, and a new adapter is built on it.
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Sort the contact list and refresh UI components.
                contactItems = sortContacts();
                contactAdapter = new InviteContactAdapter(FamilyInviteContactActivity.this,
                        contactItems);
                stickyListView.setAdapter(contactAdapter);
                // Does nothing when the dialog was never shown because contacts had already been
                // committed.
                dismissFetchingDialog();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the fetching dialog if the screen goes away before loading has finished.
        dismissFetchingDialog();
        // Unregister local receiver
        if (contactChangeListener != null) {
            BroadcastHelper.unregisterLocalReceiver(contactChangeListener);
            // Cleared after unregistering, so a later call does not unregister it again.
            contactChangeListener = null;
        }
    }


    /**
     * Splits the selection in two. Phone-only entries are sent as plain numbers (their sortKey).
     * Family and Telroto entries are sent as members.
     */
    private void submitInvite(final List<InviteContact> selectedItems) {
        // Shown before any work starts; onInviteSucceeded and onInviteFailed both cancel it.
        inviteDialog.show();
        final List<InviteContact> members = new ArrayList<InviteContact>();
        final List<String> phones = new ArrayList<String>();
        if (selectedItems != null && selectedItems.size() != 0) {
            for (InviteContact contact : selectedItems) {
                if (contact.group == InviteContact.GROUP_PHONE) {
                    // GROUP_PHONE entries have no id, so their number is taken from sortKey; every
                    // other entry is sent whole as a member.
                    phones.add(contact.sortKey);
                } else {
                    members.add(contact);
                }
            }
        }
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                familyService.uploadMediaItems(album.getRemoteId(), members, phones, new ResultCallback() {
                    @Override
                    public void onResult(Object arg) {
                        // The callback arguments are cast to String. Inside onInviteSucceeded the
                        // parameter is named cover, so album there refers to the activity's
                        // FamilyAlbum field.
                        String album = (String) arg;
                        onInviteSucceeded(album);
                    }

                    @Override
                    public void onFailure(Object arg, Throwable e) {
                        String page = (String) arg;
                        onInviteFailed(page, e);
                    }

                    @Override
                    public void onPartial(Object arg) {
                        // onPartial forwards to an empty handler, so partial results change
                        // nothing on screen.
                        String album = (String) arg;
                        onPartialResult(album);
                    }

                    public void onPartialResult(String album) {

                    }

                    public void onInviteSucceeded(String cover) {
                        // send refresh broadcast
                        BroadcastHelper.sendFamilyAlbumRefresh(false);
                        inviteDialog.cancel();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.family_invite_successed, album.getTitle()), Toast.LENGTH_LONG).show();
                        // From the create-album flow the gallery for this album is opened;
                        // otherwise a result goes back to the caller, which
                        // FamilyChoseAlbumActivity forwards on. The screen finishes in both cases.
                        if (fromCreateFamily) {
                            Intent intent = new Intent(FamilyInviteContactActivity.this, FamilyGalleryActivity.class);
                            intent.putExtra("EXTRA_KEY_ALBUM", album);
                            startActivity(intent);
                        } else {
                            // HAS_NO_TELROTO_USER is set only when at least one plain phone number
                            // was invited.
                            if (phones == null || phones.size() == 0) {
                                setResult(RESULT_OK);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("HAS_NO_TELROTO_USER", true);
                                setResult(RESULT_OK, intent);
                            }
                        }
                        finish();
                    }

                    public void onInviteFailed(String err, Throwable error) {
                        // On failure the screen stays open with the selection intact, so the user
                        // can confirm again.
                        inviteDialog.cancel();
                        Toast.makeText(getApplicationContext(), R.string.family_invite_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Groups contacts into family members, Telroto users and phone contacts, each group sorted.
     */
    final List<InviteContact> sortContacts() {
        // A null or empty list is returned unchanged.
        List<InviteContact> invites = contactItems;
        if (contactItems != null && contactItems.size() != 0) {
            invites = new ArrayList<InviteContact>();
            List<InviteContact> alreadyMembers = new ArrayList<InviteContact>();
            List<InviteContact> telrotoContacts = new ArrayList<InviteContact>();
            List<InviteContact> phoneContacts = new ArrayList<InviteContact>();
            // buildContactList gives every entry one of these three groups, so no entry is dropped
            // when the groups are split.
            for (InviteContact contact : contactItems) {
                if (contact.group == InviteContact.GROUP_FAMILY) {
                    alreadyMembers.add(contact);
                } else if (contact.group == InviteContact.GROUP_TELROTO) {
                    telrotoContacts.add(contact);
                } else if (contact.group == InviteContact.GROUP_PHONE) {
                    phoneContacts.add(contact);
                }
            }
            // Each group is sorted on its own, so the order is always family members, then Telroto
            // users, then phone contacts.
            Collections.sort(alreadyMembers, new ContactComparator(this));
            Collections.sort(telrotoContacts, new ContactComparator(this));
            Collections.sort(phoneContacts, new ContactComparator(this));
            invites.addAll(alreadyMembers);
            invites.addAll(telrotoContacts);
            invites.addAll(phoneContacts);
        }
        return invites;
    }

    private void showFetchingDialog() {
        // The dialog is created on first use and reused after that.
        if (fetchingDialog == null) {
            fetchingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            fetchingDialog.setCanceledOnTouchOutside(false);
            fetchingDialog.setMessage(getString(R.string.sendphotos_fetching_contacts));
        }
        fetchingDialog.show();
    }

    /**
     * Checks both that the dialog exists and that it is showing, so the load callback and
     * onDestroy can each call it whether or not it was ever shown.
     */
    final void dismissFetchingDialog() {
        if(fetchingDialog != null && fetchingDialog.isShowing()) {
            fetchingDialog.cancel();
        }
    }

}
