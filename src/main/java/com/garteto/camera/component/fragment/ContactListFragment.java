/*
 * Shows the user's contacts as a sticky-header list with search, a letter side bar and a header
 * that can prompt the user to bind a phone number. A tapped contact leads to chat, the photo
 * picker or an invite menu. onCreate reads the list type and any media to send from the arguments,
 * onViewCreated wires the views and registers ContactChangeReceiver, and onResume reloads contacts
 * on a background executor and posts the result to the UI thread. The contacts field holds the
 * full list while the adapter may show a filtered copy, and the filtering flag tells the receiver
 * which one is on screen. List type 0 sends the chosen media into chat, types 1 and 2 open the
 * photo picker first, and type 2 also hides search and shows the send prompt.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.ActionSheet;
import com.garteto.camera.component.ActionSheetColor;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.component.ChatActivity;
import com.garteto.camera.component.ChoosePhotoActivity;
import com.garteto.camera.component.OnActionSheetItemClickListener;
import com.garteto.camera.component.UserRegisterActivity;
import com.garteto.camera.component.adapter.ContactsAdapter;
import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.User;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.UserService;
import com.garteto.camera.stickylistheaders.StickyListHeadersListView;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.ContactComparator;
import com.garteto.camera.util.ShareUtil;
import com.garteto.camera.util.StringUtil;
import com.garteto.camera.widget.SideBar;
import com.garteto.camera.widget.SideBarListener;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListFragment extends BaseFragment {

    StickyListHeadersListView friendList;
    View noFriendView;
    View haveFriendContainer;
    TextView searchNoResultText;
    View bindTelView;
    ContactsAdapter contactAdapter;
    ActionSheet actionSheet;

    TextView sectionHint;
    private SideBar sideBar;
    private ContactChangeReceiver contactReceiver;


    private InputMethodManager inputMethodManager;

    private EditText filterEdit;
    private View searchContainer;
    private View sendPromptView;
    private View headerView;

    private ProgressDialog progressDialog;
    private PreferenceStore preferenceService;
    private FileImageWorker cache;

    /**
     * Package-private so ContactChangeReceiver can call it to reload friend contacts.
     */
    ContactChatStore friendService;
    private UserService cameraUserService;
    private User currentUser;

    /**
     * Full, unfiltered list that searches run against; loadContacts and the receiver replace it
     * rather than change it in place.
     */
    List<Contact> contacts;
    /**
     * True while the search box holds non-blank text, so the receiver leaves filtered results on
     * screen.
     */
    boolean filtering = false;
    /**
     * Chooses what a tap does; it stays 0 unless the arguments set it, and it is forced back to 0
     * whenever media comes with the arguments.
     */
    int listType;
    /**
     * Kept between openPhotoPicker and onActivityResult, because the picker's result does not
     * carry the number.
     */
    private PhoneNumber selectedNumber;
    /**
     * Set on every tap; onActivityResult reads its email addresses when the email option is
     * chosen.
     */
    Contact selectedContact;
    /**
     * Media handed to chat or shared when the list type is 0; it stays an empty list when the
     * arguments carry none.
     */
    List<Media> selectedMedia;

    private MediaItem mediaItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the adapter is built below, because the adapter receives this loader as
        // its image loader.
        initCache();

        // Services are looked up by string key and cast, so a different registered type would
        // throw ClassCastException here.
        friendService = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        currentUser = cameraUserService.getCurrentUser();

        // The adapter starts with an empty list so it can be attached to the view before
        // loadContacts returns.
        contacts = new ArrayList<Contact>();
        contactAdapter = new ContactsAdapter(getActivity(), contacts);
        contactAdapter.setImageLoader(cache);
        selectedMedia = new ArrayList<Media>();

        listType = 0;
        Bundle args = getArguments();
        if (null != args) {
            listType = args.getInt("BUNDLEKEY_CONTACT_LIST_TYPE", 0);

            // Only the first media source found is used, in this order: a single media item, a
            // family media item, then a media list. Any of them sets listType to 0, so a tap on a
            // contact opens chat with that media.
            if (null != args.get("BUNDLEKEY_MEDIA")) {
                mediaItem = (MediaItem) args.get("BUNDLEKEY_MEDIA");
                selectedMedia.add(mediaItem.getMedia());
                listType = 0;
            } else if (null != args.get("BUNDLEKEY_FAMILY_MEDIA")) {
                FamilyMediaItem mediaItem = (FamilyMediaItem) args.get("BUNDLEKEY_FAMILY_MEDIA");
                selectedMedia.add(mediaItem.getFamilyMedia());
                listType = 0;
            } else if (null != args.get("list_media")) {
                // Replaces the empty list created above with the caller's list itself.
                selectedMedia = (List<Media>) args.get("list_media");
                listType = 0;
            }
        }
    }

    void initCache() {
        cache = AlbumUtil.createPortraitLoader(getActivity(), getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is added to the list below, which shifts every row down by one;
        // ContactItemClickListener subtracts that offset.
        headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.layout_friend_list_header, null);
        sendPromptView = headerView.findViewById(R.id.sendPrompt);
        bindTelView = headerView.findViewById(R.id.bindTelView);


        bindTelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserRegisterActivity.class);
                intent.putExtra("source", "phone");
                startActivity(intent);
            }
        });

        searchContainer = view.findViewById(R.id.searchContainer);

        filterEdit = (EditText) view.findViewById(R.id.filter_edit);
        // Focusing the search box hides the bind-phone prompt; the next resume shows it again
        // through updateBindTelVisibility if no phone is bound.
        filterEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bindTelView.setVisibility(View.GONE);
                }

            }
        });

        filterEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the results from the full list. A contact matches if its
                // converted, upper-cased name contains the converted, upper-cased query, or else
                // if any of its numbers or user ids contains that query. The break and the else
                // branch add each contact at most once.
                String filterText = s.toString();
                if (!StringUtil.isBlank(filterText)) {
                    List<Contact> filteredContacts = new ArrayList<Contact>();
                    String filterTextPinyin = StringUtil.toPinyinString(filterText).toUpperCase();
                    for (Contact contact : contacts) {
                        if (StringUtil.toPinyinString(contact.toName()).toUpperCase().contains(filterTextPinyin)) {
                            filteredContacts.add(contact);
                        } else {
                            for (PhoneNumber phoneNumber : contact.getNumbers()) {
                                if (phoneNumber.getNumber().contains(filterTextPinyin) || phoneNumber.getUserId().contains(filterTextPinyin)) {
                                    filteredContacts.add(contact);
                                    break;
                                }
                            }
                        }

                    }
                    // Only the filtered copy is sorted here; the full list is shown in the order
                    // loadContacts or the receiver delivered it.
                    Collections.sort(filteredContacts, new ContactComparator());
                    contactAdapter.setContacts(filteredContacts);

                    if (contactAdapter.getCount() > 0) {
                        searchNoResultText.setVisibility(View.GONE);
                    } else {
                        String prefix = getResources().getString(R.string.sendphoto_no_result_for);
                        String text = prefix + "\"" + filterText + "\"";
                        // The highlight skips the opening quote and stops before the closing one,
                        // so only the query is coloured. For example, a 14-character prefix and
                        // the query "ab" give a text of 18 characters, begin 15 and end 17, which
                        // covers exactly "ab".
                        int begin = prefix.length() + 1;
                        int end = text.length() - 1;
                        SpannableString spannableString = new SpannableString(text);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor_highlight)), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        searchNoResultText.setText(spannableString);
                        searchNoResultText.setVisibility(View.VISIBLE);
                    }
                    // Set even when nothing matched, so a broadcast does not overwrite an empty
                    // search result.
                    filtering = true;
                } else {
                    // Blank or cleared text restores the full list and ends filtering.
                    searchNoResultText.setVisibility(View.GONE);
                    contactAdapter.setContacts(contacts);
                    filtering = false;
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // List type 2 hides search and shows the send prompt; updateBindTelVisibility also leaves
        // the bind-phone header alone for this type.
        if (listType == 2) {
            searchContainer.setVisibility(View.GONE);
            sendPromptView.setVisibility(View.VISIBLE);
        }


        friendList = (StickyListHeadersListView) view.findViewById(R.id.friendList);
        // The header takes list position 0, ahead of every adapter row.
        friendList.addHeaderView(headerView);
        friendList.setAdapter(contactAdapter);
        friendList.setOnItemClickListener(new ContactItemClickListener());

        sideBar = (SideBar) view.findViewById(R.id.sideBar);
        // The side bar starts hidden, but its letter listener is still wired in case it is shown.
        sideBar.setVisibility(View.GONE);
        sideBar.setOnTouchingLetterChangedListener(new SideBarListener() {
            @Override
            public void onTouchingLetterChanged(final String letter) {
                // Uses only the first character of the letter; a result of -1 means there is no
                // section for it, and the list is not moved.
                int position = contactAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    friendList.setSelection(position);
                    sectionHint.setText(new String(letter.charAt(0) + "").toUpperCase());
                    sectionHint.setVisibility(View.VISIBLE);
                    // The hint is hidden 400 ms after each touch; every touch posts its own hide,
                    // so an earlier post can hide a newer hint early.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sectionHint.setVisibility(View.GONE);
                        }
                    }, 400);
                }
            }
        });

        noFriendView = view.findViewById(R.id.noFriend);
        haveFriendContainer = view.findViewById(R.id.haveFriendContainer);
        searchNoResultText = (TextView) view.findViewById(R.id.searchNoResultText);

        //receiver
        if (null != contactReceiver) {
            BroadcastHelper.unregisterLocalReceiver(contactReceiver);
        }
        contactReceiver = new ContactChangeReceiver(this);
        BroadcastHelper.registerFriendsChangedReceiver(contactReceiver);
    }


    @Override
    public void onResume() {
        pageName = "ContactListFragment";
        super.onResume();

        // The key carries the user's operator id, so each user has their own flag. The dialog is
        // closed by ContactChangeReceiver when the friends broadcast arrives, not by loadContacts.
        if (!getPreferenceService().getBooleanOr("KEY_HAS_COMMIT_CONTACTS" + currentUser.getUserInfo().getOper_id(), false)) {
            showFetchingDialog();
        }

        // Clearing the text fires onTextChanged with a blank string, which resets filtering and
        // shows the full list before the reload.
        filterEdit.setText("");
        filterEdit.clearFocus();
        loadContacts();

        //if already binded phone number,hide the prompt.
        updateBindTelVisibility();

    }

    @Override
    public void onPause() {
        pageName = "ContactListFragment";
        super.onPause();

        // Closes the soft keyboard that the search box may have opened.
        inputMethodManager.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered and set to null so a later onViewCreated does not unregister it a second
        // time.
        if (null != contactReceiver) {
            BroadcastHelper.unregisterLocalReceiver(contactReceiver);
            contactReceiver = null;
        }
    }

    /**
     * Routes a tapped contact by list type and by how many numbers it has.
     */
    class ContactItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the list header
            if (position != 0) {
                // Turns the list position into an adapter index by removing the header's slot.
                position = position - 1;
                final Contact contact = (Contact) contactAdapter.getItem(position);
                selectedContact = contact;

                // A contact whose number list is null ignores the tap.
                List<PhoneNumber> phoneNumberList = contact.getNumbers();
                if (phoneNumberList != null) {
                    // One number acts at once. Any other count builds a selection sheet, so a
                    // contact with an empty number list gets a sheet with a title and no items.
                    if (phoneNumberList.size() == 1) {
                        if (listType == 2 || listType == 1) {
                            openPhotoPicker(phoneNumberList.get(0));
                        } else if (listType == 0) {


                            // A number whose state is 2 opens the invite sheet instead of chat;
                            // any other state goes straight to chat with the selected media.
                            if (phoneNumberList.get(0).getStateToUser() == 2) {
                                showInviteDialog(contact, phoneNumberList.get(0));
                            } else {
                                openChat(phoneNumberList.get(0), selectedMedia);
                            }


                        }
                    } else {
                        actionSheet = null;
                        actionSheet = new ActionSheet(getActivity())
                                .build()
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true);
                        actionSheet.setTitle(getString(R.string.sendphoto_please_select_a_number));

                        for (int i = 0; i < phoneNumberList.size(); i++) {
                            final PhoneNumber number = phoneNumberList.get(i);
                            String numberString = number.getNumber();
                            // Removes everything up to and including the first '|' if it appears
                            // after the first character, so "a|123" is shown as "123"; a string
                            // starting with '|' is left unchanged.
                            if (numberString.indexOf('|') > 0) {
                                numberString = numberString.substring(numberString.indexOf('|') + 1);
                            }

                            // Each item keeps its own final number, so the item picked on the
                            // sheet decides which number is used.
                            actionSheet.addItem(numberString, ActionSheetColor.Blue, new OnActionSheetItemClickListener() {

                                @Override
                                public void onItemClick(int which) {
                                    if (listType == 2 || listType == 1) {
                                        openPhotoPicker(number);
                                    } else if (listType == 0) {
                                        if (number.getStateToUser() == 2) {

                                            showInviteDialog(contact, number);
                                        } else {
                                            openChat(number, selectedMedia);
                                        }
                                    }
                                }
                            });

                        }
                        actionSheet.show();
                    }
                }

            }
        }
    }


    /**
     * Reads the full contact list off the UI thread. The posted step then shows it even if search
     * text was typed meanwhile, resets filtering, and chooses between the list and the empty view.
     */
    private void loadContacts() {


        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Uses listContacts, while ContactChangeReceiver uses listFriendContacts; each one
                // replaces the contacts field.
                contacts = friendService.listContacts();

                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        contactAdapter.setContacts(contacts);

                        if (contactAdapter.getCount() > 0) {
                            haveFriendContainer.setVisibility(View.VISIBLE);
                            noFriendView.setVisibility(View.GONE);
                        } else {
                            haveFriendContainer.setVisibility(View.GONE);
                            noFriendView.setVisibility(View.VISIBLE);
                        }
                        filtering = false;
                    }
                });
            }
        });


    }

    private void openPhotoPicker(PhoneNumber phoneNumber) {
        // Stored here because onActivityResult needs it to route the picked photos.
        selectedNumber = phoneNumber;

        Intent intent = new Intent(getActivity(), ChoosePhotoActivity.class);
        intent.putExtra("request_code", 6);
        intent.putExtra("BUNDLEKEY_CONTACT_PHONE", phoneNumber);
        // Request code 6 is sent both as an extra and as the request code; onActivityResult checks
        // only the latter.
        startActivityForResult(intent, 6);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 6 that carries data is handled; anything else is ignored.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && null != data) {
            List<Media> list = (List) data.getSerializableExtra("list_media");
            // Any number whose state is not 2 goes to chat with the photos just picked, not with
            // selectedMedia.
            if (!(selectedNumber.getStateToUser() == 2)) {
                openChat(selectedNumber, list);
            } else {
                // Type 1 sends by SMS, 2 by email and 3 sends an invitation; any other value,
                // including the default 0, does nothing.
                int type = data.getIntExtra("EXTRA_SEND_IMAGE_TYPE", 0);

                String number = selectedNumber.getNumber();
                if (number.indexOf('|') > 0) {
                    number = number.substring(number.indexOf('|') + 1);
                }
                switch (type) {
                    case 1:
                        //sms
                        sendPhotosBySms(number, list);
                        break;
                    case 2:
                        //email
                        sendPhotosByEmail(selectedContact, list);
                        break;
                    case 3:
                        //invitation
                        sendInvitation(getActivity(), currentUser, number);
                        break;
                }


            }
        }


    }

    /**
     * Offers SMS, email or invitation for a contact whose number is in state 2. The first two
     * options send selectedMedia, the media passed in the arguments.
     */
    private void showInviteDialog(final Contact contact, PhoneNumber phoneNumber) {

        String number = phoneNumber.getNumber();
        if (number.indexOf('|') > 0) {
            number = number.substring(number.indexOf('|') + 1);
        }

        // Copied to a final local so the item listeners below can capture it.
        final String phone = number;

        actionSheet = null;
        actionSheet = new ActionSheet(getActivity())
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        actionSheet.setTitle(getString(R.string.sendphoto_invite_prompt));
        actionSheet.setTitleSize(12);

        actionSheet.addItem(getString(R.string.sendphoto_send_by_message), ActionSheetColor.Blue, new OnActionSheetItemClickListener() {

            @Override
            public void onItemClick(int which) {
                //sms
                sendPhotosBySms(phone, selectedMedia);
            }
        });

        actionSheet.addItem(getString(R.string.sendphoto_send_by_email), ActionSheetColor.Blue, new OnActionSheetItemClickListener() {

            @Override
            public void onItemClick(int which) {
                //email
                sendPhotosByEmail(contact, selectedMedia);
            }
        });

        actionSheet.addItem(getString(R.string.sendphoto_send_invitation), ActionSheetColor.Blue, new OnActionSheetItemClickListener() {

            @Override
            public void onItemClick(int which) {
                //invite
                sendInvitation(getActivity(), currentUser, phone);

            }
        });
        actionSheet.show();
    }

    private void sendPhotosBySms(String number, List<Media> list) {
        // The message is the download prompt, a newline and the sign-off; the same body and
        // subject are used by email.
        String smsBody = getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage) + "\n";
        smsBody += getString(R.string.sendphoto_from_telroto);

        ArrayList<Uri> uris = ShareUtil.prepareMediaUris(list);

        ShareUtil.shareViaMms(getActivity(), number, smsBody, uris, getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
    }

    private void sendPhotosByEmail(Contact contact, List<Media> list) {
        // Copies all of the contact's emails into the recipient array; a contact with no emails
        // yields an empty array.
        String[] emailArray = new String[contact.getEmails().size()];
        contact.getEmails().toArray(emailArray);


        String emailBody = getString(R.string.sendphoto_download_telroto_to_enjoy_taking_billions_of_photos_without_worrying_about_device_storage) + "\n";
        emailBody += getString(R.string.sendphoto_from_telroto);


        ArrayList<Uri> uris = ShareUtil.prepareMediaUris(list);

        ShareUtil.shareViaEmail(getActivity(), emailArray, emailBody, uris, getString(R.string.sendphoto_i_sent_photos_to_you_with_telroto_));
    }

    /**
     * Static so it can run with any Context and user. The body is the invitation text, the code
     * label, a space, the user's invite code and a newline, followed by a fixed download link.
     */
    public static void sendInvitation(Context context, User currentUser, String number) {
        String smsBody = context.getString(R.string.user_i_invite_you_to_join_telroto__from_now_on__enjoy_infinite_space_and_shoot_as_much_as_you_like) + context.getString(R.string.user_my_invitation_code) + " " + currentUser.getUserInfo().getInvite_code() + "\n";
        smsBody += "http://www.photoapp.example/dl/";

        ShareUtil.sendSms(context, number, smsBody);
    }

    private void openChat(PhoneNumber phoneNumber, List<Media> list) {


        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("BUNDLEKEY_CONTACT_PHONE", phoneNumber);
        // The list is cast to Serializable because Intent extras need a serializable value.
        intent.putExtra("list_media", (Serializable) list);


        // For list type 0 the hosting activity starts chat with request code 8, so the activity
        // receives the result rather than this fragment; the other types start chat without
        // waiting for a result.
        if (listType == 0) {
            getActivity().startActivityForResult(intent, 8);
        } else {
            startActivity(intent);
        }


    }

    /**
     * Reads the current user from the service on each call instead of the cached currentUser, so a
     * phone bound on the register screen is picked up on the next resume.
     */
    public void updateBindTelVisibility() {
        if (listType != 2) {
            if (StringUtil.isBlank(cameraUserService.getCurrentUser().getUserInfo().getPhone())) {
                bindTelView.setVisibility(View.VISIBLE);
            } else {
                bindTelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looked up once on first use and kept afterwards.
     */
    private PreferenceStore getPreferenceService() {
        if (preferenceService == null) {
            preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        }
        return preferenceService;

    }


    /**
     * Created once and reused on later resumes; the user cannot close it by touching outside.
     */
    private void showFetchingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.sendphotos_fetching_contacts));
        }
        progressDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is not showing.
     */
    final void dismissFetchingDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }


    public void scrollFriendListToTop() {
        friendList.b(0);
    }

}
