/*
 * Lets the user pick phone contacts and invite them to a shared album. On each resume a background
 * load turns merged contacts into typed AddFriend rows. It sorts them and posts them to the main
 * thread, which fills allFriends and the sticky-header FriendAdapter; the filter box narrows what
 * the adapter shows. Tapping rows toggles each friend's checked flag and keeps selectedFriends in
 * step. The confirm button hands that list to sendInvites, which splits off SMS-only contacts, may
 * text them a server invite code, and then runs sendAlbumInvites and finishInvite. The SMS phase
 * shares the phoneNumbers, smsContacts and appUsers fields, the handler timeout and the receiver
 * between callbacks. Whichever of the result receiver and the timeout fires first unregisters the
 * receiver before the album invite runs.
 */
package com.garteto.camera.component;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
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
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ConfigService;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.ContactChatStore.FriendServiceCallback;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.ShareAlbumService.ShareAlbumCallback;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.stickylistheaders.StickyListHeadersAdapter;
import com.garteto.camera.stickylistheaders.StickyListHeadersListView;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.ReceiverUtils;
import com.garteto.camera.util.SmsUtils;
import com.garteto.camera.util.SmsUtils.SmsCallback;
import com.garteto.camera.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareInviteContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Initials found in this string count as letters. Any other upper-cased initial is grouped
     * under '#' by the adapter and sorted after the letters by FriendComparator.
     */
    private static final String ALPHABET = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    private View noFriendView;
    private View syncContactButton;
    private StickyListHeadersListView listView;
    private View haveFriendContainer;
    private EditText filterEdit;
    private Button completeButton;
    private TextView searchNoResultText;
    private FriendAdapter adapter;
    /**
     * Target album read from the launching intent. Its remote id scopes the member lookup, the
     * invite-code request and the invite call, so it must be present before any of them run.
     */
    private ShareAlbum album;
    /**
     * When true, both the back button and a completed invite open ShareGalleryActivity for the
     * album, instead of only finishing or returning a result.
     */
    private boolean fromCreateFamily;
    /**
     * Operator id of the logged-in user, set in onCreate before onResume starts the first load.
     * collectFriends reads it on the executor thread to keep the user out of the list.
     */
    private String currentOperId;
    private ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
    private ShareAlbumService shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
    private UserService cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
    private PreferenceStore preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
    /**
     * Full unfiltered list, cleared and refilled in place on the main thread after each load. The
     * adapter holds this same list object whenever no filter text is active.
     */
    private List<AddFriend> allFriends = new ArrayList<AddFriend>();
    /**
     * Friends whose checked flag is set, in tap order. It holds the same objects the adapter
     * shows, so selections survive filtering; a reload clears it because the rows are rebuilt as
     * new objects.
     */
    private List<AddFriend> selectedFriends = new ArrayList<AddFriend>();
    /**
     * Shown for the whole invite flow and cancelled when it ends: on invite-code failure, on album
     * invite failure, or in finishInvite.
     */
    private ProgressDialog waitingDialog;
    private ProgressDialog fetchingDialog;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        album = (ShareAlbum) getIntent().getSerializableExtra("EXTRA_KEY_ALBUM");
        fromCreateFamily = getIntent().getBooleanExtra("FROM_CREATE_FAMILY", false);
        setContentView(R.layout.activity_share_invite_contact);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        //back
        findViewById(R.id.buttonBack).setOnClickListener(this);
        noFriendView = findViewById(R.id.noFriend);
        ((TextView) findViewById(R.id.text_empty_des)).setText(getString(R.string.sendphoto_no_contact_prompt, getString(R.string.common_appname)));
        syncContactButton = findViewById(R.id.btnSyncContact);
        syncContactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                friendService.syncContacts(ShareInviteContactActivity.this);
            }
        });
        haveFriendContainer = findViewById(R.id.haveFriendContainer);
        completeButton = (Button) this.findViewById(R.id.complete);
        completeButton.setOnClickListener(this);
        completeButton.setText(getString(R.string.common_sure));
        searchNoResultText = (TextView) this.findViewById(R.id.searchNoResultText);
        filterEdit = (EditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is by substring. The trimmed query and each nickname pass through
                // StringUtils.toSortKey and upper-casing before comparing, while user id and
                // telephone are compared as stored against the converted query. Each continue
                // stops after the first match, so a friend is added at most once.
                String filter = s.toString().trim();
                if (!StringUtils.isEmpty(filter)) {
                    List<AddFriend> result = new ArrayList<AddFriend>();
                    filter = StringUtils.toSortKey(filter).toUpperCase();
                    for (AddFriend friend : allFriends) {
                        String encodeName = StringUtils.toSortKey(friend.getNickName()).toUpperCase();
                        if (encodeName.contains(filter)) {
                            result.add(friend);
                            continue;
                        }
                        if (!TextUtils.isEmpty(friend.getUserId()) && friend.getUserId().contains(filter)) {
                            result.add(friend);
                            continue;
                        }
                        if (!TextUtils.isEmpty(friend.getTelephone()) && friend.getTelephone().contains(filter)) {
                            result.add(friend);
                            continue;
                        }

                    }
                    // The adapter exists only after the first load posts its result, so typing
                    // before then changes nothing.
                    if (adapter == null) {
                        return;
                    }
                    // From here the adapter references result rather than allFriends, until the
                    // filter is cleared or a reload runs.
                    adapter.updateFriends(result);
                    if (adapter.getCount() > 0) {
                        searchNoResultText.setVisibility(View.GONE);
                    } else {
                        // The query is wrapped in quotes after the prompt, and only the text
                        // between the quotes is coloured. With a 10-character prompt and the query
                        // ab, str has 14 characters and the span runs from 11 to 13, covering
                        // exactly ab.
                        String initialStr = getResources().getString(R.string.sendphoto_no_result_for);
                        String str = initialStr + "\"" + s.toString().trim() + "\"";
                        int start2 = initialStr.length() + 1;
                        int end = str.length() - 1;
                        SpannableString sp = new SpannableString(str);
                        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor_highlight)), start2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        searchNoResultText.setText(sp);
                        searchNoResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty or blank query restores the full list and hides the no-result text.
                    searchNoResultText.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.updateFriends(allFriends);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView = (StickyListHeadersListView) this.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        imageLoader = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());
        waitingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setMessage(getString(R.string.user_waiting));
        // Needs a logged-in user; the chain of calls has no null check.
        currentOperId = cameraUserService.getCurrentUser().getUserInfo().getOper_id();
    }

    @Override
    protected void onResume() {
        super.onResume();
        friendService.addCallback(friendServiceCallback);
        showFetchingDialog();
        loadContacts();
    }

    private void hideKeyboard() {
        // Hides the soft keyboard via the filter box's window token, so the keyboard does not stay
        // up over a toast or the next screen.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Confirming with nothing selected only shows a toast; otherwise the selection goes to
        // sendInvites.
        if (v.getId() == R.id.complete) {
            hideKeyboard();
            if (selectedFriends == null || selectedFriends.size() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.family_select_no_contacts), Toast.LENGTH_SHORT).show();
            } else {
                sendInvites(selectedFriends);
            }
        } else if (v.getId() == R.id.buttonBack) {
            hideKeyboard();
            // Coming from the create-family flow, back opens the album gallery before this screen
            // finishes.
            if (fromCreateFamily) {
                Intent intent = new Intent(this, ShareGalleryActivity.class);
                intent.putExtra("EXTRA_KEY_ALBUM", album);
                this.startActivity(intent);
            }
            finish();
        } else if (v.getId() == R.id.layout_qrcode) {
            Intent intent = new Intent(this, ShareAlbumQrCodeActivity.class);
            intent.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
            this.startActivity(intent);
        } else if (v.getId() == R.id.layout_password) {
            Intent intent = new Intent(this, ShareShowWatchWordActivity.class);
            intent.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
            this.startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // id is used as the index because getItemId returns the adapter position. It therefore
        // points into whatever list the adapter holds at the moment, filtered or full.
        AddFriend friend = adapter.getFriend((int) id);
        if (friend != null) {
            boolean isCheck = friend.isChecked();
            friend.setIsChecked(!isCheck);
            // The visible checkbox is set directly instead of redrawing the list. getView restores
            // the same state from the friend's flag when the row is rebound.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            checkBox.setChecked(!isCheck);
            if (isCheck) {
                selectedFriends.remove(friend);
            } else {
                selectedFriends.add(friend);
            }
            // The confirm label shows the count: three selections give the sure text followed by
            // (3), and zero restores the plain text.
            if (selectedFriends.size() <= 0) {
                completeButton.setText(getString(R.string.common_sure));
            } else {
                completeButton.setText(getString(R.string.common_sure) + "(" + selectedFriends.size() + ")");
            }
        }
    }

    /**
     * Reads merged contacts off the main thread, and collectFriends posts the result back. Both
     * the app-user and member lists are passed empty, so from this call only the phone-contact
     * branch adds rows.
     */
    private void loadContacts() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                List<MergedTelNumber> phoneNumbers = friendService.getMergedContacts();
                collectFriends(new ArrayList<MergedTelNumber>(), new ArrayList<ShareMember>(), phoneNumbers);
            }
        });
    }

    /**
     * The type codes set here drive everything downstream. Rows from appUsers get 0 and album
     * members get 1. Contacts with contactType 1 get 3 when they are not the current user, not in
     * appUsers and not already album members, and every other phone contact gets 2. Adapter
     * headers, the default avatar and the SMS split in sendInvites all switch on these values.
     */
    private void collectFriends(final List<MergedTelNumber> appUsers, final List<ShareMember> members, final List<MergedTelNumber> phoneFriends) {
        final List<AddFriend> friends = new ArrayList<AddFriend>();
        if (appUsers != null && appUsers.size() != 0) {
            for (MergedTelNumber telNumber : appUsers) {
                AddFriend friend = new AddFriend();
                friend.setType(0);
                friend.setPhoneNumber(telNumber);
                friend.setUserId(telNumber.getOperId());
                friend.setHeadImageUrl(telNumber.getOperIcon());
                friend.setNickName(telNumber.toName());
                friend.setTelephone(telNumber.getContactNumber());
                friends.add(friend);
            }
        }
        if (members != null && members.size() != 0) {
            for (ShareMember member : members) {
                // Members matching the current user are left out.
                if (!currentOperId.equals(member.getOper_id())) {
                    AddFriend friend = new AddFriend();
                    friend.setType(1);
                    friend.setUserId(member.getOper_id());
                    friend.setHeadImageUrl(member.getOper_icon());
                    friend.setNickName(member.toName());
                    friend.setShareMember(member);
                    String phoneNum = "";
                    if (!TextUtils.isEmpty(member.getSerial_number())) {
                        String temp = member.getSerial_number();
                        int index = temp.indexOf('|');
                        // Only the first '|' is removed, and only when it is not the first
                        // character: ab|cd becomes abcd, while |abcd is kept unchanged.
                        if (index > 0) {
                            phoneNum = temp.substring(0, index) + temp.substring(index + 1);
                        } else {
                            phoneNum = temp;
                        }
                        friend.setTelephone(phoneNum);
                    }
                    friends.add(friend);
                }
            }
        }
        if (phoneFriends != null && phoneFriends.size() != 0) {
        	// mAuthor holds the album's current members. It is read once before the loop, so each
        	// contact of contactType 1 is checked against it without another lookup.
        	final List<ShareMember> mAuthor = shareAlbumService.getMembers(album.getRemoteId());
            for (MergedTelNumber telNumber : phoneFriends) {
                if (telNumber.getContactType() == 1) {
                    // Contacts of contactType 1 must carry a non-null operator id, because equals
                    // is called on it.
                    String operId = telNumber.getOperId();
                    if (operId.equals(currentOperId)) {
                        continue;
                    }
                    boolean open = false;
                    // Both inner scans are linear, so the work grows with the number of contacts
                    // times app users and members.
                    for (int i = 0; i < appUsers.size(); i++) {
                        MergedTelNumber appUser = appUsers.get(i);
                        if (operId.equals(appUser.getOperId())) {
                            open = true;
                            break;
                        }
                    }
                    if (!open) {
                    	boolean isMember = false;
                    	if (mAuthor != null && mAuthor.size() != 0) {
                    		for (ShareMember member : mAuthor) {
                                if (operId.equals(member.getOper_id())) {
                                	isMember = true;
                                    break;
                                }
                            }
                    	}
                    	if (!isMember) {
                    		AddFriend friend = new AddFriend();
                            friend.setType(3);
                            friend.setPhoneNumber(telNumber);
                            friend.setUserId(telNumber.getOperId());
                            friend.setHeadImageUrl(telNumber.getOperIcon());
                            friend.setNickName(telNumber.toName());
                            friend.setTelephone(telNumber.getContactNumber());
                            friends.add(friend);
                    	}
                    }
                } else {
                    // Any other contactType becomes a type 2 row with no user id or avatar URL.
                    // The adapter then shows the default portrait and sendInvites routes it to
                    // SMS.
                    AddFriend friend = new AddFriend();
                    friend.setType(2);
                    friend.setPhoneNumber(telNumber);
                    friend.setNickName(telNumber.toName());
                    friend.setTelephone(telNumber.getContactNumber());
                    friends.add(friend);
                }
            }
        }
        // Sorting runs on the background thread before the post, so the main thread only swaps the
        // rows in.
        sortFriends(friends);
        SysaLinManager.getInstance().post(new Runnable() {

            @Override
            public void run() {
                dismissFetchingDialog();
                // allFriends is refilled in place, and selectedFriends is cleared because the old
                // checked objects are gone. updateFriends also points an adapter that held a
                // filtered result back at allFriends, and clearing the filter text keeps the box
                // consistent with the list.
                allFriends.clear();
                allFriends.addAll(friends);
                selectedFriends.clear();
                completeButton.setText(getString(R.string.common_sure));
                if (adapter == null) {
                    adapter = new FriendAdapter(allFriends);
                    listView.setAdapter(adapter);
                } else {
                    adapter.updateFriends(allFriends);
                    filterEdit.setText("");
                }
                // One of the list container and the empty-state view is shown, depending on
                // whether any rows were built.
                if (friends.size() > 0) {
                    haveFriendContainer.setVisibility(View.VISIBLE);
                    noFriendView.setVisibility(View.GONE);
                } else {
                    haveFriendContainer.setVisibility(View.GONE);
                    noFriendView.setVisibility(View.VISIBLE);
                }
                friendService.checkContactsSync(ShareInviteContactActivity.this);
            }
        });
    }

    /**
     * Registered in onResume and removed in onPause, so reloads requested through the friend
     * service only run while the screen is in the foreground. Success and failure both reload the
     * list the same way.
     */
    private FriendServiceCallback<Boolean> friendServiceCallback = new FriendServiceCallback<Boolean>() {

        @Override
        public void onSuccessed(Boolean obj) {
            loadContacts();
        }

        @Override
        public void onFailed(Boolean obj) {
            loadContacts();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(smsTimeoutTask);
        if (smsResultReceiver != null) {
            ReceiverUtils.unregisterReceiver(smsResultReceiver);
            smsResultReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the addCallback in onResume, so the callback is registered at most once at a
        // time.
        friendService.removeCallback(friendServiceCallback);
    }

    /**
     * Shows one row per AddFriend in three sticky groups keyed by type. Within each group it marks
     * the first row of each initial with a catalog letter. The friends list is held by reference,
     * not copied, so the section maps must be rebuilt whenever the list changes.
     */
    private class FriendAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
        private List<AddFriend> friends = new ArrayList<AddFriend>();
        private String[] sectionTitles;
        private int[] sectionIndexes;
        /**
         * Per group, these maps link an initial's character code to the first position that has
         * it. getView shows the catalog letter only at positions stored here.
         */
        private Map<Integer, Integer> recentSectionPositions = new HashMap<Integer, Integer>();
        private Map<Integer, Integer> appUserSectionPositions = new HashMap<Integer, Integer>();
        private Map<Integer, Integer> smsSectionPositions = new HashMap<Integer, Integer>();

        public FriendAdapter(List<AddFriend> friends) {
            this.friends = friends;
            sectionIndexes = getSectionIndexes();
            // Titles are indexed by header id, so indexes 0, 1 and 2 line up with the values
            // getHeaderId returns.
            sectionTitles = getSectionTitles();
            rebuildSectionPositions();
        }

        @Override
        public Object getItem(int i) {
            return getFriend(i);
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        public AddFriend getFriend(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int[] getSectionIndexes() {
            return new int[] { 0, 1 };
        }

        private String[] getSectionTitles() {
            return new String[] { getString(R.string.recent_contanct_friend), getString(R.string.recommend_contanct_friend),
                    getString(R.string.family_phone_contact) };
        }

        @Override
        public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
            HeaderViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new HeaderViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.adapter_simple_item_header, viewGroup, false);
                viewHolder.headerText = (TextView) convertView.findViewById(R.id.item_header);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HeaderViewHolder) convertView.getTag();
            }
            String headerText = "";
            AddFriend friend = friends.get(i);
            if (friend.getType() == 0) {
                headerText = sectionTitles[0];
            } else if (friend.getType() == 1) {
                headerText = sectionTitles[1];
            } else if (friend.getType() == 2 || friend.getType() == 3) {
                headerText = sectionTitles[2];
            }
            viewHolder.headerText.setText(headerText);
            return convertView;
        }

        @Override
        public long getHeaderId(int i) {
            AddFriend friend = friends.get(i);
            if (friend.getType() == 0) {
                return 0;
            }
            if (friend.getType() == 1) {
                return 1;
            }
            if (friend.getType() == 2 || friend.getType() == 3) {
                return 2;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            FriendViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new FriendViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.adapter_simple_friend_list, viewGroup, false);
                viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.number = (TextView) convertView.findViewById(R.id.number);
                viewHolder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
                viewHolder.divider = convertView.findViewById(R.id.splitline);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FriendViewHolder) convertView.getTag();
            }

            AddFriend friend = friends.get(position);
            if (friend != null) {
                viewHolder.userName.setText(friend.getNickName());

                // 手机号码
                if (StringUtils.isEmpty(friend.getTelephone())) {
                    viewHolder.number.setVisibility(View.GONE);
                } else {
                    viewHolder.number.setText(friend.getTelephone());
                    viewHolder.number.setVisibility(View.VISIBLE);
                }

                // 最近的联系人标头
                if (friend.getType() == 0) {
                    // containsValue scans the map, so the check is linear in the number of
                    // distinct initials in this group.
                    if (recentSectionPositions.containsValue(position)) {
                        int section = getSectionForPosition(position);
                        viewHolder.catalog.setVisibility(View.VISIBLE);
                        // The section value is a character code, so the cast turns 66 back into B,
                        // or 35 into #.
                        viewHolder.catalog.setText("" + (char) section);
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.catalog.setVisibility(View.GONE);
                        viewHolder.divider.setVisibility(View.GONE);
                    }
                } else if (friend.getType() == 1) {
                    if (appUserSectionPositions.containsValue(position)) {
                        int section = getSectionForPosition(position);
                        viewHolder.catalog.setVisibility(View.VISIBLE);
                        viewHolder.catalog.setText("" + (char) section);
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.catalog.setVisibility(View.GONE);
                        viewHolder.divider.setVisibility(View.GONE);
                    }
                } else if (friend.getType() == 2 || friend.getType() == 3) {
                    if (smsSectionPositions.containsValue(position)) {
                        int section = getSectionForPosition(position);
                        viewHolder.catalog.setVisibility(View.VISIBLE);
                        viewHolder.catalog.setText("" + (char) section);
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.catalog.setVisibility(View.GONE);
                        viewHolder.divider.setVisibility(View.GONE);
                    }
                }

                if (!TextUtils.isEmpty(friend.getHeadImageUrl())) {
                    // The avatar field must hold "bucketId|resourceId": the part after '|' is the
                    // resource id and the part before it is the bucket id. For "abc|42" the cache
                    // key is "media_42_abc_" plus the avatar type value. Without a '|',
                    // substring(0, -1) throws.
                    String resourceId = friend.getHeadImageUrl().substring(friend.getHeadImageUrl().indexOf('|') + 1);
                    String bucketId = friend.getHeadImageUrl().substring(0, friend.getHeadImageUrl().indexOf('|'));
                    String url = "media_" + resourceId + "_" + bucketId + "_" + MediaVariant.AVATAR.getCode();
                    imageLoader.loadImage(url, viewHolder.headImage);
                } else {
                    // Without an avatar URL, type 2 rows get the default portrait and all other
                    // types get the other drawable.
                    viewHolder.headImage.setImageResource(friend.getType() == 2 ? R.drawable.friends_default_portrait : R.drawable.friend_yipai);
                }
                // Checkbox state comes from the friend object, so recycled rows and filtered views
                // show the selection made earlier.
                viewHolder.checkBox.setChecked(friend.isChecked());
            }
            return convertView;
        }

        /**
         * Swaps the list reference, rebuilds the section maps for it and refreshes the view. The
         * maps must be rebuilt before notifyDataSetChanged because getView reads them.
         */
        public void updateFriends(List<AddFriend> friends) {
            this.friends = friends;
            rebuildSectionPositions();
            notifyDataSetChanged();
        }

        /**
         * Keeps only the first position of each initial within each type group. For example, phone
         * rows Ben at 4 and Bob at 5 both map to section 66, so 66 maps to 4 and only row 4 shows
         * the B catalog.
         */
        private void rebuildSectionPositions() {
            recentSectionPositions.clear();
            appUserSectionPositions.clear();
            smsSectionPositions.clear();
            for (int i = 0; i < friends.size(); i++) {
                AddFriend friend = friends.get(i);
                int sectionForPosition = getSectionForPosition(i);
                if (friend.getType() == 0) {
                    if (!recentSectionPositions.containsKey(sectionForPosition)) {
                        recentSectionPositions.put(sectionForPosition, i);
                    }
                } else if (friend.getType() == 1) {
                    if (!appUserSectionPositions.containsKey(sectionForPosition)) {
                        appUserSectionPositions.put(sectionForPosition, i);
                    }
                } else if (friend.getType() == 2 || friend.getType() == 3) {
                    if (!smsSectionPositions.containsKey(sectionForPosition)) {
                        smsSectionPositions.put(sectionForPosition, i);
                    }
                }
            }
        }

        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < this.getCount(); i++) {
                char first = StringUtils.toSortKey(friends.get(i).getNickName()).toUpperCase().charAt(0);
                if (ALPHABET.indexOf(first) == -1) {
                    first = '#';
                }
                if (first == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            char first = StringUtils.toSortKey(friends.get(position).getNickName()).toUpperCase().charAt(0);
            if (ALPHABET.indexOf(first) == -1) {
                return '#';
            }

            return (int) first;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

    }

    /**
     * Child views of one friend row, stored as that row's tag so getView finds them without
     * searching again.
     */
    private static class FriendViewHolder {
        TextView userName;
        TextView number;
        ImageView headImage;
        CheckBox checkBox;
        TextView catalog;
        View divider;
    }

    private static class HeaderViewHolder {
        TextView headerText;
    }

    /**
     * Orders names whose sort-key initial is in ALPHABET before all others, and otherwise compares
     * the whole upper-cased sort keys. Zoe against a name starting with a digit gives -1, while
     * Amy against Zoe compares the full keys.
     */
    private class FriendComparator implements Comparator {
        public int compareFriends(AddFriend friendA, AddFriend friendB) {
            boolean afirst = false;
            boolean bfirst = false;

            char a = StringUtils.toSortKey(friendA.getNickName()).toUpperCase().charAt(0);
            char b = StringUtils.toSortKey(friendB.getNickName()).toUpperCase().charAt(0);

            if (ALPHABET.indexOf(a) != -1) {
                afirst = true;
            }

            if (ALPHABET.indexOf(b) != -1) {
                bfirst = true;
            }

            if ((afirst && bfirst) || (!afirst && !bfirst)) {
                return StringUtils.toSortKey(friendA.getNickName()).toUpperCase().compareTo(StringUtils.toSortKey(friendB.getNickName()).toUpperCase());
            }

            if (afirst && !bfirst) {
                return -1;
            }

            return 1;
        }

        @Override
        public int compare(Object object, Object object1) {
            return compareFriends((AddFriend) object, (AddFriend) object1);
        }

    }

    /**
     * Fields rather than locals, because the SMS callbacks, SmsResultReceiver and smsTimeoutTask
     * run after sendInvites returns and read them then.
     */
    List<String> phoneNumbers;
    List<AddFriend> smsContacts;
    List<AddFriend> appUsers;
    boolean smsInviteEnabled;

    /**
     * Type 2 rows go to SMS; every other type, including type 3, goes to the app-user list for the
     * server invite. With SMS invites enabled and at least one number, an invite code is requested
     * first and sent by SMS. Otherwise the numbers go straight to sendAlbumInvites.
     */
    private void sendInvites(List<AddFriend> friends) {
        waitingDialog.show();
        appUsers = new ArrayList<AddFriend>();
        smsContacts = new ArrayList<AddFriend>();
        phoneNumbers = new ArrayList<String>();
        if (friends != null && friends.size() != 0) {
            for (AddFriend friend : friends) {
                if (friend.getType() != 2) {
                    appUsers.add(friend);
                } else {
                    smsContacts.add(friend);
                    phoneNumbers.add(friend.getTelephone());
                }
            }
        }
        ConfigService configService = (ConfigService) SysaLinManager.getInstance().getService("CONFIG_SERVICE");
        smsInviteEnabled = configService.getConfig().isLocalSendMSGInviteFamily();
        if (smsInviteEnabled) {
            if (phoneNumbers != null && phoneNumbers.size() != 0) {
                SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        // The request runs on the executor. Both callbacks post back to the main
                        // thread before touching views or registering the receiver.
                        friendService.requestInviteCode(4, album.getRemoteId(), new FriendServiceCallback<String>() {

                            @Override
                            public void onSuccessed(final String object) {
                                SysaLinManager.getInstance().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The receiver is registered before sending so an early
                                        // result broadcast is not missed, and waitingForSmsResult
                                        // arms its one-shot guard.
                                        if (smsResultReceiver == null) {
                                            smsResultReceiver = new SmsResultReceiver();
                                        }
                                        ReceiverUtils.registerSmsResultReceiver(smsResultReceiver);
                                        waitingForSmsResult = true;
                                        SmsUtils.sendSms(ShareInviteContactActivity.this, phoneNumbers,
                                                getResources().getString(R.string.album_invite_contact_sms_content,
                                                        getString(R.string.common_appname), getString(R.string.common_appname), object), new SmsCallback() {

                                                    @Override
                                                    public void onFailed() {
                                                        // On an immediate send failure the receiver is
                                                        // dropped and only app users are invited. The SMS
                                                        // lists passed on are empty, so finishInvite keeps
                                                        // the activity open when SMS contacts were selected.
                                                        if (smsResultReceiver != null) {
                                                            ReceiverUtils.unregisterReceiver(smsResultReceiver);
                                                            smsResultReceiver = null;
                                                        }
                                                        smsSendFailed = true;
                                                        sendAlbumInvites(appUsers, new ArrayList<AddFriend>(), new ArrayList<String>(), smsInviteEnabled);
                                                    }

                                                    @Override
                                                    public void onSent() {
                                                        // onSent does not finish the flow. The 10-second
                                                        // timeout waits for the result broadcast and shows
                                                        // the permission dialog if none arrives.
                                                        smsSendFailed = false;
                                                        handler.postDelayed(smsTimeoutTask, 10000);
                                                    }
                                                });
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String obj) {
                                SysaLinManager.getInstance().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // A failed code request ends the flow here, and no album
                                        // invite is sent for anyone, app users included.
                                        waitingDialog.cancel();
                                        Toast.makeText(getApplicationContext(), R.string.user_network_error__please_check_conection_or_try_again_later,
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                // With no numbers the SMS step is skipped and the selection is invited directly.
                sendAlbumInvites(appUsers, smsContacts, phoneNumbers, smsInviteEnabled);
            }
        } else {
            sendAlbumInvites(appUsers, smsContacts, phoneNumbers, smsInviteEnabled);
        }
    }

    /**
     * Sends one server invite carrying the album's remote id, the app-user rows and the phone
     * numbers. On success it broadcasts the album change and calls finishInvite on the main
     * thread; on failure it cancels the wait dialog and shows a toast. When both lists are empty
     * no request is made and finishInvite runs at once.
     */
    private void sendAlbumInvites(final List<AddFriend> appUsers, final List<AddFriend> smsContacts, final List<String> phoneNumbers, boolean smsInviteEnabled) {
        if ((appUsers != null && appUsers.size() != 0) || (phoneNumbers != null && phoneNumbers.size() != 0)) {
            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    shareAlbumService.inviteMembers(album.getRemoteId(), 1, appUsers, phoneNumbers, new ShareAlbumCallback<String>() {

                        @Override
                        public void onSuccess(String object1) {
                            SysaLinManager.getInstance().post(new Runnable() {

                                @Override
                                public void run() {
                                    ReceiverUtils.sendShareAlbumBroadcast(true, false);
                                    finishInvite(appUsers, smsContacts);
                                }
                            });
                        }

                        @Override
                        public void onFailure(String object, Throwable throwable) {
                            SysaLinManager.getInstance().post(new Runnable() {

                                @Override
                                public void run() {
                                	waitingDialog.cancel();
                                	Toast.makeText(getApplicationContext(), R.string.family_invite_failed, Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onStart(String object1) {
                        }
                    });
                }
            });
        } else {
            finishInvite(appUsers, smsContacts);
        }
    }

    /**
     * Names are joined with commas and the trailing comma is cut, so A and B give A,B, and then
     * A,B. Comparing the passed smsContacts with the field decides whether to close. They match
     * when the SMS contacts were invited or none were selected. An SMS fallback passes an empty
     * list, for example 0 against 2, so the activity stays open with the selection kept.
     */
    private void finishInvite(final List<AddFriend> appUsers, final List<AddFriend> smsContacts) {
        waitingDialog.cancel();

        String users = "";
        for (AddFriend friend : appUsers) {
            users += friend.getNickName() + ",";
        }
        for (AddFriend friend : smsContacts) {
            users += friend.getNickName() + ",";
        }
        if (users.length() > 0) {
            users = users.substring(0, users.length() - 1);
            Toast.makeText(getApplicationContext(), getString(R.string.album_invite_successed, users, album.getTitle()), Toast.LENGTH_LONG).show();
        }
        if (smsContacts.size() == this.smsContacts.size()) {
            if (fromCreateFamily) {
                Intent intent = new Intent(this, ShareGalleryActivity.class);
                intent.putExtra("EXTRA_KEY_ALBUM", album);
                this.startActivity(intent);
            } else {
                // HAS_NO_TELROTO_USER tells the caller that some invitees were SMS-only contacts.
                if (smsContacts != null && smsContacts.size() != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("HAS_NO_TELROTO_USER", true);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
            }
            finish();
        }
    }

    /**
     * Regroups the list in place as type 0, then type 1, then types 2 and 3, which getHeaderId
     * needs for contiguous headers. Only the first two groups are sorted with FriendComparator.
     * Phone contacts keep their incoming order, and rows of any other type are dropped.
     */
    private void sortFriends(List<AddFriend> addFriends) {
        if (addFriends != null && addFriends.size() != 0) {
            List<AddFriend> sortedFriends = new ArrayList<AddFriend>();
            List<AddFriend> recentFriends = new ArrayList<AddFriend>();
            List<AddFriend> appUsers = new ArrayList<AddFriend>();
            List<AddFriend> phoneNumFriends = new ArrayList<AddFriend>();
            for (AddFriend friend : addFriends) {
                if (friend.getType() == 0) {
                    recentFriends.add(friend);
                } else if (friend.getType() == 1) {
                    appUsers.add(friend);
                } else if (friend.getType() == 2 || friend.getType() == 3) {
                    phoneNumFriends.add(friend);
                }
            }
            Collections.sort(recentFriends, new FriendComparator());
            Collections.sort(appUsers, new FriendComparator());
            sortedFriends.addAll(recentFriends);
            sortedFriends.addAll(appUsers);
            sortedFriends.addAll(phoneNumFriends);
            addFriends.clear();
            addFriends.addAll(sortedFriends);
        }
    }

    boolean smsSendFailed = false;

    /**
     * Handles only the first broadcast after a send, guarded by waitingForSmsResult. A result
     * equal to RESULT_OK invites app users and SMS numbers together. Any other code invites app
     * users only, including the default 0 used when the extra is missing.
     */
    class SmsResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitingForSmsResult) {
                waitingForSmsResult = false;
                if (intent.getAction().equals(ActionConstants.ACTION_SEND_SMS_RESULT)) {
                    // Cancelling the timeout here keeps the permission dialog from appearing after
                    // a result has already arrived.
                    handler.removeCallbacks(smsTimeoutTask);
                    if (smsResultReceiver != null) {
                        ReceiverUtils.unregisterReceiver(smsResultReceiver);
                        smsResultReceiver = null;
                    }
                    int result = intent.getIntExtra("BUNDLEKEY_SEND_SMS_RESULT_CODE", 0);
                    if (result == RESULT_OK) {
                        sendAlbumInvites(appUsers, smsContacts, phoneNumbers, smsInviteEnabled);
                    } else {
                        sendAlbumInvites(appUsers, new ArrayList<AddFriend>(), new ArrayList<String>(), smsInviteEnabled);
                    }
                }
            }
        }

    }

    /**
     * Guard consumed by the receiver's first broadcast and set again before each send.
     */
    boolean waitingForSmsResult = true;
    /**
     * Created with the activity; it runs smsTimeoutTask after the 10-second delay and is cleared
     * in onDestroy.
     */
    Handler handler = new Handler();
    SmsResultReceiver smsResultReceiver;
    // Shown when no SMS result arrives in time, then invites without the SMS contacts
    Runnable smsTimeoutTask = new Runnable() {

        @Override
        public void run() {
            // Unregistering first means a late result broadcast can no longer start a second album
            // invite.
            if (smsResultReceiver != null) {
                ReceiverUtils.unregisterReceiver(smsResultReceiver);
                smsResultReceiver = null;
            }
            final SweetAlertDialog dialog = new SweetAlertDialog(ShareInviteContactActivity.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentText(getString(R.string.sendphoto_no_sms_permission, getString(R.string.common_appname)))
                    .setConfirmText(getString(R.string.family_guide_i_know)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog dialog2) {
                            dialog2.dismissWithAnimation();
                            // Confirming the dialog invites app users only, passing empty SMS
                            // lists.
                            sendAlbumInvites(appUsers, new ArrayList<AddFriend>(), new ArrayList<String>(), smsInviteEnabled);
                        }
                    }).show();

        }
    };

    /**
     * Created once and reused. Every onResume shows it until collectFriends posts its result.
     */
    private void showFetchingDialog() {
        if (fetchingDialog == null) {
            fetchingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            fetchingDialog.setCanceledOnTouchOutside(false);
            fetchingDialog.setMessage(getString(R.string.sendphotos_fetching_contacts));
        }
        fetchingDialog.show();
    }

    private void dismissFetchingDialog() {
        // Checked first, so a load that finishes after the dialog was closed or never created does
        // nothing here.
        if (fetchingDialog != null && fetchingDialog.isShowing()) {
            fetchingDialog.cancel();
        }
    }

}
