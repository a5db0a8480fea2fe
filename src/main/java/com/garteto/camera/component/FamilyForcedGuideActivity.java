/*
 * Guides the user through picking phone contacts to invite into their first family album, then
 * opens FriendForcedGuideActivity. On resume the activity registers friendListener and reloads
 * contacts, either from friendService's cache or by asking it to sync. friendListener refills the
 * list whenever friendService reports back. Once contacts exist, albums are fetched, and the owner
 * and existing members of the first album are removed from the shared contacts list before
 * ContactAdapter shows it. Checked rows live in selectedContacts, which list taps, search
 * filtering and the adapter's check marks all share. Pressing next splits that selection into app
 * users and plain numbers, may text the numbers an invite code, and uploads the invites for
 * albums.get(0). finishInvites then uses the stored forced-step value and the SMS flags to decide
 * between only toasting and recording the step on the server before moving on.
 */
package com.garteto.camera.component;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.LoadingUtils;
import com.garteto.camera.util.SmsUtils.SmsCallback;
import com.garteto.camera.util.SmsUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.ConfigService;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.FriendChangeListener;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.InviteResultListener;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener: onClick dispatches by view id for the next, cancel, shade and
 * search views, and onItemClick handles taps on contact rows.
 */
public class FamilyForcedGuideActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Each service is looked up by name in the SysaLinManager registry when the activity object is
     * built, and cast to the interface this screen calls on it.
     */
    ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance()
            .getService("FRIEND_SERVICE");
    FamilyAlbumService familyService = (FamilyAlbumService) SysaLinManager.getInstance()
            .getService("FAMILY_SERVICE");
    UserService cameraUserService = (UserService) SysaLinManager.getInstance().getService(
            "CAMERA_USER_SERVICE");
    private PreferenceStore preferenceService = (PreferenceStore) SysaLinManager
            .getInstance().getService("PREFERENCE_SERVICE");
    /**
     * Master list of contacts that can be invited. Search results and the adapter's rows are
     * copies taken from it. removeFamilyMembers trims it in place after albums load and after
     * invites finish.
     */
    List<MergedTelNumber> contacts = new ArrayList<MergedTelNumber>();
    /**
     * The user's picks. The adapter rebuilds its check marks from this list by contact number
     * whenever a list is set, so picks survive switching between search results and the full list.
     */
    List<MergedTelNumber> selectedContacts = new ArrayList<MergedTelNumber>();


    /**
     * Shown when an invite starts, and cancelled by whichever invite path finishes or fails.
     */
    ProgressDialog waitingDialog;

    private ListView listView;
    ContactAdapter contactAdapter;
    Button nextButton;
    private Button cancelButton;

    ImageView searchButton;

    /**
     * Avatar loader that ContactAdapter.getView calls for contacts with an icon.
     */
    ImageLoader lruCache;

    EditText keywordEdit;

    /**
     * Created on first use by showFetchingDialog and reused afterwards.
     */
    private ProgressDialog fetchDialog;

    /**
     * The signed-in user's oper id, read once in onCreate. removeFamilyMembers and buildInviteList
     * compare contacts against it.
     */
    private String ownOperId;

    /**
     * Replaced by each successful loadAlbums result. Only element 0 is ever used, as the invite
     * target. Each read of albums.get(0) sits behind removeFamilyMembers' size check or on the
     * invite path, which the next button starts only when albums is not empty.
     */
    List<FamilyAlbum> albums = new ArrayList<FamilyAlbum>();

    /**
     * Success and error lead to the same reload, so a failed sync still shows whatever the cache
     * holds and still closes the fetching dialog.
     */
    private FriendChangeListener<Boolean> friendListener = new FriendChangeListener<Boolean>() {
        @Override
        public void onError(Boolean result) {
            postReload();
        }

        @Override
        public void onResult(Boolean result) {
            postReload();
        }

        private void postReload() {
            // The reload runs as a posted runnable, the same way the other callbacks in this
            // screen hand their view and list work back through SysaLinManager.
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    List<MergedTelNumber> mergeList = friendService.getMergedContacts();
                    contacts.clear();
                    contacts.addAll(mergeList);
                    // An empty list shows the noFriend placeholder and keeps search disabled. A
                    // non-empty list only starts the album fetch; the adapter is filled later, in
                    // loadAlbums' result, after members have been removed.
                    if (contacts.size() == 0) {
                        FamilyForcedGuideActivity.this
                                .findViewById(R.id.noFriend).setVisibility(
                                View.VISIBLE);
                        searchButton.setEnabled(false);
                    } else {
                        loadAlbums();
                        searchButton.setEnabled(true);
                        FamilyForcedGuideActivity.this
                                .findViewById(R.id.noFriend).setVisibility(
                                View.GONE);
                    }
                    // Every reload drops the previous selection, so picks made before a pause and
                    // resume do not carry over.
                    selectedContacts.clear();
                    hideFetchingDialog();
                }
            });

        }
    };

    /**
     * Registered just before invite texts are sent. It is unregistered when sending reports
     * success, in permissionDialogTask, and in onPause.
     */
    SmsReceiver smsReceiver;

    /**
     * Set true once the invite texts go out, and false on a send failure or a fresh press of next.
     * finishInvites reads it together with sendSmsInvite to pick the branch that only toasts and
     * stays on this screen.
     */
    boolean waitingForSmsPermission = false;

    /**
     * Read from config on each invite. When true, the app texts plain numbers itself and the
     * server upload receives an empty number list.
     */
    boolean sendSmsInvite;

    Handler handler = new Handler();
    /**
     * Scheduled 3 seconds after a failed send. It stops listening for SMS results and shows a
     * dialog whose single button carries on with the app-user invites alone. The SMS contacts are
     * dropped from both the upload and the final name toast.
     */
    Runnable permissionDialogTask = new Runnable() {
        @Override
        public void run() {
            if (smsReceiver != null) {
                LoadingUtils.unregisterReceiver(smsReceiver);
            }

            CustomAlertDialog dialog = new CustomAlertDialog(
                    FamilyForcedGuideActivity.this);
            dialog.build()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .setMessage(getString(R.string.sendphoto_no_sms_permission))
                    .addButton(getString(R.string.family_guide_i_know),
                            false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendInvites(appInvites, new ArrayList<InviteItem>(), new ArrayList<String>(), sendSmsInvite);
                                }
                            }).show();
        }
    };

    /**
     * Warning view flashed when next is pressed with nothing selected. Each row tap sets its alpha
     * back to 0.
     */
    private View blinkWarnBox;

    /**
     * Set true before invite texts are sent; SmsReceiver sets it false when a send result carries
     * a failure code.
     */
    boolean smsEnabled = true;

    /**
     * Rebuilt by every inviteContacts call. They are read later by the SMS callbacks and by
     * permissionDialogTask, which run after inviteContacts has returned.
     */
    List<InviteItem> appInvites, smsInvites;

    List<String> smsNumbers;

    /**
     * Holds the forced-step value. isForcedStepPending reads it, and sendFamilyInvite writes "1"
     * after the server accepts the step.
     */
    PreferenceStore preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_forced_guide);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // Tapping the shade closes search the same way the cancel button does.
        findViewById(R.id.shade).setOnClickListener(this);
        familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");

        listView = (ListView) findViewById(R.id.listview);

        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);

        searchButton = (ImageView) findViewById(R.id.buttonSearch);
        // Search stays disabled until a non-empty contact list has been loaded.
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);

        lruCache = ImageLoaderFactory.createImageLoader(this,
                getSupportFragmentManager());

        this.waitingDialog = new ProgressDialog(this,
                AlertDialog.THEME_HOLO_LIGHT);
        this.waitingDialog.setCanceledOnTouchOutside(false);
        this.waitingDialog.setMessage(getString(R.string.user_waiting));
        // Read once here; later comparisons against the user's own id all use this copy.
        ownOperId = this.cameraUserService.getCurrentUser().getUserInfo().getOper_id();

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        // The adapter starts empty and is first filled when albums arrive or when search opens.
        contactAdapter = new ContactAdapter(this, this);
        listView.setAdapter(contactAdapter);

        keywordEdit = (EditText) findViewById(R.id.edittext_keywords);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int count,
                                      int after) {
                String keywords = text.toString();
                // Non-empty text is normalized and upper-cased, then matched as a substring
                // against each contact's normalized, upper-cased name, or against the contact's
                // oper id as stored. For example, typing "ann" becomes "ANN" and matches a contact
                // named "Joanna", whose key is "JOANNA" when normalize keeps those letters.
                if (!StringUtils.isEmpty(keywords)) {
                    List<MergedTelNumber> filterContacts = new ArrayList<MergedTelNumber>();
                    keywords = StringUtils.normalize(keywords).toUpperCase();
                    for (MergedTelNumber contact1 : contacts) {
                        String filterKey = StringUtils.normalize(
                                contact1.toName()).toUpperCase();
                        if (filterKey.contains(keywords)) {
                            filterContacts.add(contact1);
                        } else if (!TextUtils.isEmpty(contact1.getOperId())
                                && contact1.getOperId().contains(keywords)) {
                            filterContacts.add(contact1);
                        } else if (!TextUtils.isEmpty(contact1.getOperId())
                                && contact1.getOperId().contains(keywords)) {
                            filterContacts.add(contact1);
                        }
                    }
                    // Filtering only narrows the adapter's rows; contacts itself is left
                    // untouched, and check marks are taken again from selectedContacts.
                    contactAdapter.setContacts(filterContacts);
                    // When there are matches, the header, the middle area, the shade and the
                    // search row are hidden so the list has the screen. With no matches they are
                    // shown again.
                    if (contactAdapter.getCount() > 0) {
                        findViewById(R.id.ll_top).setVisibility(View.GONE);
                        findViewById(R.id.rl_middle).setVisibility(View.GONE);
                        findViewById(R.id.shade).setVisibility(View.GONE);
                        findViewById(R.id.rl_search).setVisibility(View.GONE);
                    } else {
                        String sendphoto_no_result_for = getResources()
                                .getString(R.string.sendphoto_no_result_for);
                        // The quotes wrap the typed text. For a prefix 10 characters long and the
                        // text "ab", keyword is 14 characters, startPos is 11 and endPos is 13, so
                        // the span covers exactly "ab".
                        String keyword = sendphoto_no_result_for + "\"" + text + "\"";
                        int startPos = sendphoto_no_result_for.length() + 1;
                        int endPos = keyword.length() - 1;

                        SpannableString sLocation = new SpannableString(keyword);
                        sLocation
                                .setSpan(
                                        new ForegroundColorSpan(getResources()
                                                .getColor(
                                                        R.color.textcolor_highlight)),
                                        startPos, endPos,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_middle).setVisibility(View.VISIBLE);
                        findViewById(R.id.shade).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Cleared text brings back the panels and the full contact list.
                    if (contactAdapter != null) {
                        findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_middle).setVisibility(View.VISIBLE);
                        findViewById(R.id.shade).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
                        contactAdapter.setContacts(contacts);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        blinkWarnBox = findViewById(R.id.blink_warn_box);
    }

    private void showBlinkWarning() {
        if (blinkWarnBox != null) {
            // Alpha steps 1, 0, 1, 0, 1 over 500 ms: two blinks that end with the box fully
            // visible.
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(blinkWarnBox, "alpha", 1.0F, 0.0F, 1.0F, 0.0F, 1.0F);

            rotateAnim.setDuration(500);

            rotateAnim.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void loadAlbums() {
        // getAlbums is called on the SysaLinManager executor, and every outcome is posted back
        // before it touches views.
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                familyService.getAlbums(new ResultCallback<List<FamilyAlbum>>() {
                    @Override
                    public void onPartial(List<FamilyAlbum> result) {

                    }

                    @Override
                    public void onFailure(final List<FamilyAlbum> result, final Throwable throwable) {
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // On failure, next is disabled, so no invite can start without a
                                // target album.
                                nextButton.setEnabled(false);

                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.user_network_error__please_check_conection_or_try_again_later),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onResult(final List<FamilyAlbum> result) {
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {

                                // Next is enabled only when at least one album came back. Contacts
                                // are then stripped of the owner and existing members before the
                                // adapter gets them.
                                if (result.size() > 0) {
                                    nextButton.setEnabled(true);
                                }
                                albums = result;
                                removeFamilyMembers();
                                contactAdapter.setContacts(contacts);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Does nothing when there are no albums. Otherwise every contact whose type is not 1 is kept.
     * A type 1 contact is dropped when it is the current user or is listed among the first album's
     * members. For example, app contacts A (own id) and B (already a member) plus phone contact C
     * leave only C. listMembers is called again for each type 1 contact.
     */
    void removeFamilyMembers() {
        if (albums.size() != 0) {
            List<MergedTelNumber> filteredContacts = new ArrayList<MergedTelNumber>();
            for (MergedTelNumber contact : contacts) {
                if (contact.getContactType() == 1) {
                    String contactId = contact.getOperId();

                    boolean isOwner = contactId.equals(ownOperId);

                    if (isOwner) {
                        continue;
                    }

                    boolean alreadyInGroup = false;
                    List<FamilyMember> members = familyService.listMembers(
                            albums.get(0).getRemoteId());

                    if (members == null || members.size() == 0) {
                        alreadyInGroup = false;
                    } else {
                        for (FamilyMember familyMember : members) {
                            if (contactId.equals(familyMember.getOper_id())) {
                                alreadyInGroup = true;
                                break;
                            }
                        }
                    }
                    if (alreadyInGroup) {
                        continue;
                    }
                }
                filteredContacts.add(contact);
            }
            // The result replaces contacts in place, so calling this again after invites removes
            // the people who were just added as members.
            contacts.clear();
            contacts.addAll(filteredContacts);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * Focus is requested at once, but showSoftInput runs only 300 ms later, as a delayed post.
     */
    private void showKeyboard() {
        keywordEdit.requestFocus();
        SysaLinManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(keywordEdit, 0);
            }
        }, 300L);
    }

    private void reloadContacts() {
        // With a null or empty cache, a sync is started and the dialog stays up until
        // friendListener's reload hides it. Otherwise the cache is used at once, following the
        // same steps as that reload.
        showFetchingDialog();

        List<MergedTelNumber> mergedTelNumberList = friendService
                .getMergedContacts();
        if (mergedTelNumberList == null
                || mergedTelNumberList.size() <= 0) {
            friendService.syncContacts(this);

        } else {
            contacts.clear();
            contacts.addAll(mergedTelNumberList);
            if (contacts.size() == 0) {
                findViewById(R.id.noFriend).setVisibility(View.VISIBLE);
                searchButton.setEnabled(false);
            } else {
                loadAlbums();

                searchButton.setEnabled(true);
                findViewById(R.id.noFriend).setVisibility(View.GONE);
            }
            selectedContacts.clear();
            hideFetchingDialog();
        }
    }

    private void showFetchingDialog() {
        if (fetchDialog == null) {
            fetchDialog = new ProgressDialog(this,
                    AlertDialog.THEME_HOLO_LIGHT);
            fetchDialog.setCanceledOnTouchOutside(false);
            fetchDialog
                    .setMessage(getString(R.string.sendphotos_fetching_contacts));
        }
        fetchDialog.show();
    }

    void hideFetchingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (null != fetchDialog && fetchDialog.isShowing())
            fetchDialog.cancel();
    }


    /**
     * Turns the selection into invite entries. A type 1 contact becomes a type 1 item carrying its
     * oper id, icon, name and number. It is skipped when an item with the same oper id has already
     * been built, or when the contact is listed among the first album's members. Any other contact
     * becomes a type 2 item with only a name and number. For example, an app user X who is not a
     * member plus a phone-only contact Y give [type 1 X, type 2 Y]. A null or empty selection
     * returns an empty list.
     */
    public List<InviteItem> buildInviteList(List<MergedTelNumber> selectContacts) {
        List<InviteItem> inviteContacts = new ArrayList<InviteItem>();
        if (selectContacts == null || selectContacts.size() == 0)
            return inviteContacts;
        for (MergedTelNumber contact : selectContacts) {
            if (contact.getContactType() == 1) {
                String contactId = contact.getOperId();

                boolean isOwner = contactId.equals(ownOperId);
                boolean isFriend = false;

                for (InviteItem friend : inviteContacts) {
                    isFriend = contactId.equals(friend.getOperId());
                    if (isOwner || isFriend) {
                        isFriend = true;
                        break;
                    }
                }
                if (isFriend)
                    continue;

                boolean alreadyInGroup = false;
                List<FamilyMember> members = familyService.listMembers(
                        albums.get(0).getRemoteId());

                if (members == null || members.size() == 0) {
                    alreadyInGroup = false;
                } else {
                    for (FamilyMember familyMember : members) {
                        if (contactId.equals(familyMember.getOper_id())) {
                            alreadyInGroup = true;
                            break;
                        }
                    }
                }
                if (alreadyInGroup)
                    continue;

                InviteItem inviteItem = new InviteItem();
                inviteItem.setType(1);
                inviteItem.setContact(contact);
                inviteItem.setOperId(contact.getOperId());
                inviteItem.setIcon(contact.getOperIcon());
                inviteItem.setName(contact.toName());
                inviteItem.setNumber(contact.getContactNumber());
                inviteContacts.add(inviteItem);
            } else {
                InviteItem inviteItem = new InviteItem();
                inviteItem.setType(2);
                inviteItem.setName(contact.toName());
                inviteItem.setNumber(contact.getContactNumber());
                inviteContacts.add(inviteItem);
            }
        }
        return inviteContacts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Any row tap hides the blink warning.
        blinkWarnBox.setAlpha(0.0F);

        // A hidden top bar means search mode is open.
        if (findViewById(R.id.topBar).getVisibility() == View.GONE) {
            // In search mode, the tapped contact is added to or removed from selectedContacts
            // depending on its current mark, but only when its number appears in contacts.
            // Clicking cancel then closes search, and setContacts redraws the full list with marks
            // rebuilt from the selection.
            MergedTelNumber item = contactAdapter.getContact(position);

            if (item != null) {
                for (int i = 0; i < contacts.size(); i++) {
                    if (item.getContactNumber()
                            .equals(contacts.get(i).getContactNumber())) {
                        if (!contactAdapter.isChecked(position)) {
                            selectedContacts.add(item);
                        } else {
                            selectedContacts.remove(item);
                        }
                        break;
                    }
                }
                findViewById(R.id.buttonCancel).performClick();
            }
        } else {
            // Outside search, the adapter mark and the row's checkbox are flipped directly, and
            // selectedContacts is kept in step with them.
            MergedTelNumber item = contactAdapter.getContact(position);

            if (item != null) {
                boolean checked = contactAdapter.isChecked(position);
                contactAdapter.setChecked(position, !checked);
                CheckBox checkBox = (CheckBox) view
                        .findViewById(R.id.check_box);
                checkBox.setChecked(!checked);

                if (checked) {
                    selectedContacts.remove(item);
                } else {
                    selectedContacts.add(item);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Next with no contacts goes straight to the friend guide. With no selection or no
            // albums, it goes there only while the forced step is pending. Otherwise it blinks the
            // warning when nothing is selected, and does nothing when only albums are missing.
            // Otherwise the selection is invited.
            case R.id.button_next:
                waitingForSmsPermission = false;

                if (contacts.size() == 0) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(this, FriendForcedGuideActivity.class);
                    bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FAMILY_GUIDE");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (selectedContacts.size() == 0 || albums.size() <= 0) {
                    if (isForcedStepPending()) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(this, FriendForcedGuideActivity.class);
                        bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FAMILY_GUIDE");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        if (selectedContacts.size() == 0) {
                            showBlinkWarning();
                        }
                    }
                } else {
                    inviteContacts(selectedContacts);
                }

                break;
            // Cancel and shade both leave search. They restore the panels, clear the keyword and
            // show the full list.
            case R.id.buttonCancel:
            case R.id.shade:
                hideKeyboard();
                findViewById(R.id.ll_search).setVisibility(View.GONE);
                findViewById(R.id.topBar).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_top).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_middle).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_search).setVisibility(View.VISIBLE);
                keywordEdit.setText("");
                contactAdapter.setContacts(contacts);
                // The shade is hidden after setText because the watcher's empty-text branch has
                // just made it visible again.
                findViewById(R.id.shade).setVisibility(View.GONE);
                break;
            // Search mode swaps the top bar for the search row, covers the content with the shade
            // and opens the keyboard.
            case R.id.buttonSearch:
                findViewById(R.id.topBar).setVisibility(View.GONE);
                findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
                findViewById(R.id.shade).setVisibility(View.VISIBLE);
                contactAdapter.setContacts(contacts);
                showKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed while the activity is paused; onResume adds it back and reloads.
        friendService.removeListener(friendListener);

        if (smsReceiver != null) {
            LoadingUtils.unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Shows the waiting dialog and splits the invite list: type 2 items go to smsInvites with
     * their numbers, and everything else goes to appInvites. For example, app user U and phone
     * contact P give appInvites [U] and smsNumbers [P's number]. The config flag then decides
     * whether the app texts those numbers itself or passes them to the server in sendInvites.
     */
    private void inviteContacts(List<MergedTelNumber> selectedContacts) {
        this.waitingDialog.show();

        appInvites = new ArrayList<InviteItem>();
        smsInvites = new ArrayList<InviteItem>();
        smsNumbers = new ArrayList<String>();

        if (selectedContacts == null || selectedContacts.size() == 0) {
            // do nothing;
        } else {
            List<InviteItem> friends = buildInviteList(selectedContacts);

            for (InviteItem contact : friends) {
                if (contact.getType() != 2) {
                    appInvites.add(contact);
                } else {
                    smsInvites.add(contact);
                    smsNumbers.add(contact.getNumber());
                }
            }
        }

        ConfigService configService = (ConfigService) SysaLinManager.getInstance().getService("CONFIG_SERVICE");
        sendSmsInvite = configService.getConfig().isLocalSendMSGInviteFamily();

        if (sendSmsInvite) {// if send SMS
            if (smsNumbers == null || smsNumbers.size() == 0) {
                sendInvites(appInvites, smsInvites, smsNumbers, sendSmsInvite);
            } else {
                // The invite code is requested on the executor, with type 2 and the first album's
                // id. Its result is posted back and then placed into the SMS text.
                SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        friendService.requestInviteCode(2,
                                albums.get(0).getRemoteId(), new FriendChangeListener<String>() {
                                    @Override
                                    public void onResult(final String result) {
                                        SysaLinManager.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                smsEnabled = true;

                                                // The receiver is registered before sending, so
                                                // per-message results that arrive during the send
                                                // are heard.
                                                smsReceiver = new SmsReceiver(FamilyForcedGuideActivity.this);
                                                LoadingUtils.registerReceiver(smsReceiver);

                                                SmsUtils.sendSms(FamilyForcedGuideActivity.this, smsNumbers,
                                                        getResources().getString(R.string.album_invite_contact_sms_content, result),
                                                        new SmsCallback() {
                                                            @Override
                                                            public void onFailed() {
                                                                waitingForSmsPermission = false;
                                                                // Failure clears waitingForSmsPermission and shows
                                                                // the permission dialog after a 3 second delay.
                                                                handler.postDelayed(permissionDialogTask, 3000L);
                                                            }

                                                            @Override
                                                            public void onSent() {
                                                                if (smsReceiver != null) {
                                                                    LoadingUtils.unregisterReceiver(smsReceiver);
                                                                }

                                                                // After texts go out, only the app users are
                                                                // uploaded. Empty SMS lists are passed so the server
                                                                // receives no numbers and the final toast lists only
                                                                // app users.
                                                                waitingForSmsPermission = true;
                                                                sendInvites(appInvites, new ArrayList<InviteItem>(), new ArrayList<String>(), sendSmsInvite);
                                                            }
                                                        });
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(final String result) {
                                        SysaLinManager.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Without an invite code no texts or uploads happen;
                                                // the dialog closes and a network error is shown.
                                                waitingDialog.cancel();

                                                Toast.makeText(getApplicationContext(),
                                                        R.string.user_network_error__please_check_conection_or_try_again_later,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        } else {
            sendInvites(appInvites, smsInvites, smsNumbers, sendSmsInvite);
        }
    }

    final void sendInvites(final List<InviteItem> appInvites, final List<InviteItem> smsInvites, final List<String> smsNumbers, final boolean sendLocalSms) {
        // With no app users and no numbers there is nothing to upload, so the flow goes straight
        // to finishInvites.
        if ((appInvites == null || appInvites.size() == 0) && (smsNumbers == null || smsNumbers.size() == 0)) {
            finishInvites(appInvites, smsInvites);
        } else {
            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Invites go to the first album: app users by their oper id, and the numbers
                    // (none when the app sent the texts itself).
                    List<InviteContact> members = new ArrayList<InviteContact>();
                    for (InviteItem item : appInvites) {
                        InviteContact member = new InviteContact();
                        member.id = item.getOperId();
                        members.add(member);
                    }
                    // Uploads the members and numbers for the first album on the executor. Success
                    // signals that the family changed and then finishes the flow. Failure closes
                    // the dialog and shows the invite-failed toast.
                    familyService.uploadMediaItems(
                            albums.get(0).getRemoteId(), members, smsNumbers,
                            new ResultCallback<String>() {
                                @Override
                                public void onPartial(String result) {

                                }

                                @Override
                                public void onFailure(String result, Throwable throwable) {
                                    waitingDialog.cancel();
                                    Toast.makeText(getApplicationContext(),
                                            R.string.family_invite_failed, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onResult(String result) {
                                    LoadingUtils.notifyFamilyChanged(true, false);
                                    finishInvites(appInvites, smsInvites);
                                }
                            });
                }
            });
        }
    }

    /**
     * Three endings. While the forced step is pending, it closes the dialog, toasts the names,
     * trims contacts and opens the friend guide. If the app texted the numbers and they went out,
     * it toasts, trims and stays on this screen. Otherwise it hands over to sendFamilyInvite,
     * which records the step on the server first.
     */
    private void finishInvites(final List<InviteItem> appInvites, List<InviteItem> smsInvites) {

        String inviteNames = "";
        if (isForcedStepPending()) {       // forced step.
            waitingDialog.cancel();

            for (InviteItem appInvite : appInvites) {
                inviteNames += appInvite.getName() + ",";
            }

            for (InviteItem smsInvite : smsInvites) {
                inviteNames += smsInvite.getName() + ",";
            }

            // Names are joined with a trailing comma that is then cut: "Ann" and "Bo" give
            // "Ann,Bo,", and then "Ann,Bo". Nothing is toasted when both lists are empty.
            if (inviteNames.length() > 0) {
                inviteNames = inviteNames.substring(0, inviteNames.length() - 1);

                Toast.makeText(getApplicationContext(),
                        getString(R.string.album_invite_successed,
                                inviteNames, albums.get(0).getTitle()),
                        Toast.LENGTH_LONG).show();
            }

            // Members who were just invited drop out of contacts before the list is redrawn.
            removeFamilyMembers();
            contactAdapter.setContacts(contacts);

            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, FriendForcedGuideActivity.class);
            bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FAMILY_GUIDE");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (sendSmsInvite && waitingForSmsPermission) {
            for (InviteItem appInvite : appInvites) {
                inviteNames += appInvite.getName() + ",";
            }

            for (InviteItem smsInvite : smsInvites) {
                inviteNames += smsInvite.getName() + ",";
            }

            if (inviteNames.length() > 0) {
                inviteNames = inviteNames.substring(0, inviteNames.length() - 1);

                Toast.makeText(getApplicationContext(),
                        getString(R.string.album_invite_successed,
                                inviteNames, albums.get(0).getTitle()),
                        Toast.LENGTH_LONG).show();
            }

            removeFamilyMembers();
            contactAdapter.setContacts(contacts);
            waitingDialog.cancel();
        } else {
            sendFamilyInvite(appInvites, smsInvites);
        }
    }

    /**
     * Sends forced step "1" to the server on the executor. On success it closes the dialog, toasts
     * the invited names, trims contacts, stores "1" locally and opens the friend guide. On failure
     * it closes the dialog and shows a network error.
     */
    private void sendFamilyInvite(final List<InviteItem> appInvites, final List<InviteItem> smsInvites) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                cameraUserService.updateForcedStep(1 + "", new InviteResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.cancel();
                                String inviteNames = "";
                                for (InviteItem appInvite : appInvites) {
                                    inviteNames += appInvite.getName() + ",";
                                }

                                for (InviteItem smsInvite : smsInvites) {
                                    inviteNames += smsInvite.getName() + ",";
                                }

                                if (inviteNames.length() > 0) {
                                    inviteNames = inviteNames.substring(0, inviteNames.length() - 1);

                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.album_invite_successed,
                                                    inviteNames, albums.get(0).getTitle()),
                                            Toast.LENGTH_LONG).show();
                                }

                                removeFamilyMembers();
                                contactAdapter.setContacts(contacts);

                                // The local value is written only after the server has accepted
                                // the step.
                                preferenceStore.putString("KEY_ALI_FORCED_STEP", "1");

                                Bundle bundle = new Bundle();
                                Intent intent = new Intent(FamilyForcedGuideActivity.this, FriendForcedGuideActivity.class);
                                bundle.putString("EXTRA_NAME_ENTRY_SOURCE", "FROM_FAMILY_GUIDE");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable err) {
                        SysaLinManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                waitingDialog.cancel();

                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.user_network_error__please_check_conection_or_try_again_later),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added before reloadContacts, so a sync started there can report back to
        // it.
        friendService.addListener(friendListener);
        reloadContacts();
    }

    @Override
    public void onBackPressed() {
        // While search is open, back closes search instead of leaving the screen.
        if (findViewById(R.id.topBar).getVisibility() == View.GONE) {
            findViewById(R.id.buttonCancel).performClick();
        } else {
            finish();
        }
    }

    // any stored value other than "0" counts as pending
    public boolean isForcedStepPending() {
        return !preferenceStore.getString("KEY_ALI_FORCED_STEP").equals("0");
    }

    /**
     * The contacts shown, the whole list or a search's matches, each row with its check mark. The
     * marks are taken again from selectedContacts, by number, whenever a list is set.
     */
    static class ContactAdapter extends BaseAdapter {
        private final Context context;
        private final FamilyForcedGuideActivity activity;
        private final List<MergedTelNumber> contacts = new ArrayList<MergedTelNumber>();
        /**
         * One mark per row, kept the same length as contacts by setContacts.
         */
        private boolean[] checked = new boolean[0];

        ContactAdapter(Context context, FamilyForcedGuideActivity activity) {
            this.context = context;
            this.activity = activity;
        }

        /**
         * Copies the given list, or nothing when it is null, so later changes to the activity's
         * list do not show until the next call. Marks are matched by number with TextUtils.equals,
         * so two rows that share the number "123" are both checked when any selected contact has
         * "123".
         */
        void setContacts(List<MergedTelNumber> list) {
            contacts.clear();
            if (list != null) {
                contacts.addAll(list);
            }
            checked = new boolean[contacts.size()];
            for (int i = 0; i < contacts.size(); i++) {
                for (MergedTelNumber selected : activity.selectedContacts) {
                    if (TextUtils.equals(contacts.get(i).getContactNumber(), selected.getContactNumber())) {
                        checked[i] = true;
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Returns null outside 0 to size minus 1, which lets callers skip taps on positions that
         * are no longer valid.
         */
        MergedTelNumber getContact(int position) {
            return position >= 0 && position < contacts.size() ? contacts.get(position) : null;
        }

        boolean isChecked(int position) {
            // Expects a position below getCount(), with no range check.
            return checked[position];
        }

        /**
         * Changes only the mark; the caller keeps selectedContacts in step.
         */
        void setChecked(int position, boolean isChecked) {
            checked[position] = isChecked;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so the same contact can get a different id after each
            // setContacts.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every view field is set again below.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.adapter_force_guide_item, parent, false);
            MergedTelNumber contact = contacts.get(position);
            ImageView avatar = (ImageView) view.findViewById(R.id.head_image);
            String icon = contact.getOperIcon();
            // The split needs a '|' after at least one character. Icons without one, or starting
            // with one, get a placeholder instead.
            if (!StringUtils.isEmpty(icon) && icon.indexOf('|') > 0) {
                // "<bucketId>|<resourceId>" gives the avatar key
                // media_<resourceId>_<bucketId>_<avatar code>
                String resourceId = icon.substring(icon.indexOf('|') + 1);
                String bucketId = icon.substring(0, icon.indexOf('|'));
                // For an icon "b1|r2" the key is "media_r2_b1_" followed by the avatar variant's
                // code.
                activity.lruCache.displayImage("media_" + resourceId + "_" + bucketId + "_" + MediaVariant.AVATAR.getCode(), avatar);
            } else {
                // The placeholder image depends on whether the contact is type 1 or not.
                avatar.setImageResource(contact.getContactType() == 1 ? R.drawable.friend_yipai
                        : R.drawable.friends_default_portrait);
            }
            ((TextView) view.findViewById(R.id.user_name)).setText(contact.toName());
            ((TextView) view.findViewById(R.id.number)).setText(contact.getContactNumber());
            ((CheckBox) view.findViewById(R.id.check_box)).setChecked(checked[position]);
            return view;
        }
    }

    /**
     * Hears the results of the invitation texts the guide sends itself while it waits: a text
     * that did not go out marks sending as not possible.
     */
    static class SmsReceiver extends BroadcastReceiver {
        /**
         * Holds the activity so it can clear its smsEnabled flag.
         */
        final FamilyForcedGuideActivity activity;

        SmsReceiver(FamilyForcedGuideActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to RESULT_OK, so only an explicit non-OK result code clears
            // smsEnabled.
            if (intent.getIntExtra("BUNDLEKEY_SEND_SMS_RESULT_CODE", Activity.RESULT_OK) != Activity.RESULT_OK) {
                activity.smsEnabled = false;
            }
        }
    }
}
