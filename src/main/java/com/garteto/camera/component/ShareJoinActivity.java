/*
 * Shows the user's contacts in a grouped list with a letter index for joining a share, with search
 * filtering and a QR scan entry. onResume registers a ContactChatStore callback, shows a progress
 * dialog and calls loadContacts, which reads merged phone contacts on the SysaLinManager executor.
 * buildFriendList turns them into AddFriend rows, sorts them and posts a Runnable that refills the
 * shared friends list and creates or refreshes FriendAdapter. Every sync callback, success or
 * failure, reloads the list, and onPause unregisters it. A scan result returned with RESULT_OK
 * becomes this activity's own result.
 */
package com.garteto.camera.component;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.AddFriend;
import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.stickylistheaders.StickyListHeadersAdapter;
import com.garteto.camera.stickylistheaders.StickyListHeadersListView;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareJoinActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Letters that count as an index heading; a name whose first pinyin character is not in this
     * set is grouped under '#'.
     */
    private static final String ALPHABET = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    /**
     * Services are looked up by key from SysaLinManager when the activity object is built, before
     * onCreate runs.
     */
    private ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
    private ShareAlbumService shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
    private UserService cameraUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");

    private View noFriendView;
    private View haveFriendContainer;
    private EditText filterEdit;
    private TextView searchNoResultText;
    private StickyListHeadersListView listView;

    private ImageLoader imageLoader;
    /**
     * Full, unfiltered row list; FriendAdapter receives this same object, so it is refilled in
     * place rather than reassigned.
     */
    private List<AddFriend> friends = new ArrayList<AddFriend>();
    /**
     * Only ever cleared here, never filled.
     */
    private List<AddFriend> resultFriends = new ArrayList<AddFriend>();
    private View scanButton;
    private View syncContactButton;
    private ProgressDialog fetchingDialog;
    private FriendAdapter adapter;
    private ProgressDialog waitingDialog;
    /**
     * The signed-in user's oper id, read in onCreate and used by buildFriendList to keep the user
     * out of their own list.
     */
    private String selfOperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_join_contact);

        setStatusBarColor(getResources().getColor(R.color.actionbar));
        findViewById(R.id.buttonBack).setOnClickListener(this);
        scanButton = findViewById(R.id.buttonQrCodeScan);
        scanButton.setOnClickListener(this);
        noFriendView = findViewById(R.id.noFriend);

        TextView nofriendTextView = (TextView) findViewById(R.id.text_empty_des);
        nofriendTextView.setText(getString(R.string.sendphoto_no_contact_prompt, getString(R.string.common_appname)));

        syncContactButton = findViewById(R.id.btnSyncContact);
        syncContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friendService.syncContacts(ShareJoinActivity.this);
            }
        });

        haveFriendContainer = findViewById(R.id.haveFriendContainer);
        searchNoResultText = (TextView) findViewById(R.id.searchNoResultText);
        filterEdit = (EditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                // Trimming means a filter of only spaces counts as empty and restores the full
                // list.
                String rawFilteringStr = chars.toString().trim();
                if (!StringUtils.isEmpty(rawFilteringStr)) {
                    List<AddFriend> filteredFriends = new ArrayList<>();
                    // The query and each nickname are both turned into upper-case pinyin, so
                    // typing pinyin or the original characters matches either way.
                    String filteringStr = StringUtils.toPinyin(rawFilteringStr).toUpperCase();
                    for (AddFriend friend : friends) {
                        if (StringUtils.toPinyin(friend.getNickName()).toUpperCase().contains(filteringStr)) {
                            filteredFriends.add(friend);
                        } else if (!TextUtils.isEmpty(friend.getUserId()) && friend.getUserId().contains(filteringStr)) {
                            filteredFriends.add(friend);
                        } else if (!TextUtils.isEmpty(friend.getTelephone()) && friend.getTelephone().contains(filteringStr)) {
                            filteredFriends.add(friend);
                        }
                    }
                    // Before the first load has built the adapter, typing changes nothing, not
                    // even the no-result text.
                    if (adapter == null) {
                        return;
                    }
                    // The adapter now holds the filtered copy instead of the friends field; it
                    // keeps the order of friends because the loop walks that list in order.
                    adapter.setFriends(filteredFriends);
                    if (adapter.getCount() > 0) {
                        searchNoResultText.setVisibility(View.GONE);
                    } else {
                        String noResultForText = getResources().getString(R.string.sendphoto_no_result_for);
                        rawFilteringStr = noResultForText + "\"" + rawFilteringStr + "\"";
                        // highlight the quoted search text
                        int start_pos = noResultForText.length() + 1;
                        int end_pos = rawFilteringStr.length() - 1;
                        SpannableString str = new SpannableString(rawFilteringStr);
                        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor_highlight)), start_pos, end_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        searchNoResultText.setText(str);
                        searchNoResultText.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchNoResultText.setVisibility(View.GONE);
                    if (adapter != null) {
                        // Hands the adapter back the shared friends list, which rebuilds its
                        // section positions.
                        adapter.setFriends(friends);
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
        listView = (StickyListHeadersListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        imageLoader = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());
        waitingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setMessage(getString(R.string.user_waiting));
        // Assumes a signed-in user whose info is present.
        selfOperId = cameraUserService.getCurrentUser().getUserInfo().getOper_id();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onPause, so sync results only trigger reloads
        // while the screen is in the foreground.
        friendService.addCallback(friendCallback);
        // The dialog is shown before the background load starts and is dismissed by the Runnable
        // that buildFriendList posts.
        showFetchingDialog();
        loadContacts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            finish();
        } else if (v.getId() == R.id.input_scan_item) {
            Intent intent = new Intent(this, QrCodeCaptureActivity.class);
            // Request code 2010 is the one onActivityResult checks to pass a scan result back.
            startActivityForResult(intent, 2010);
        } else if (v.getId() == R.id.input_pwd_item) {
            Intent intent = new Intent(this, ShareJoinByWatchWordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.buttonQrCodeScan) {
            Intent intent = new Intent(this, QrCodeCaptureActivity.class);
            startActivityForResult(intent, 2010);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the adapter position, because getItemId returns the position it is given.
        AddFriend friend = adapter.getFriend((int) id);
        if (friend != null) {
            // Types 0, 1 and 3 carry a user id and open the profile; type 2 is a plain phone
            // contact, so it opens the invite screen with a Contact built from its name and
            // number.
            if (friend.getType() == 0 || friend.getType() == 1 || friend.getType() == 3) {
                Intent intent = new Intent(this, PersonalInfoActivity.class);
                intent.putExtra("BUNDLEKEY_USERID", friend.getUserId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, UserContactInviteActivity.class);
                Contact contact = new Contact();
                contact.setName(friend.getNickName());
                contact.setNumberString(friend.getTelephone());
                intent.putExtra("BUNDLEKEY_CONTACT", contact);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs off the UI thread. Empty lists are passed for the first two sources, so every row comes
     * from the merged phone contacts and is type 2 or 3.
     */
    private void loadContacts() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<MergedTelNumber> telContacts = friendService.getMergedContacts();
                buildFriendList(new ArrayList<MergedTelNumber>(), new ArrayList<ShareMember>(), telContacts);
            }
        });
    }

    /**
     * Builds the rows from three sources with a type code. 0 and 3 are contacts tied to a user
     * account, 1 is a share member and 2 is a phone contact with no account. The sorted result is
     * then applied on the UI side.
     */
    private void buildFriendList(List<MergedTelNumber> yipaiContacts, List<ShareMember> shareMembers, List<MergedTelNumber> telContacts) {
        final List<AddFriend> result = new ArrayList<>();
        if (yipaiContacts != null && yipaiContacts.size() != 0) {
            for (MergedTelNumber tel : yipaiContacts) {
                AddFriend friend = new AddFriend();
                friend.setType(0);
                friend.setPhoneNumber(tel);
                friend.setUserId(tel.getOperId());
                friend.setHeadImageUrl(tel.getOperIcon());
                friend.setNickName(tel.toName());
                friend.setTelephone(tel.getContactNumber());
                result.add(friend);
            }
        }

        if (shareMembers != null && shareMembers.size() != 0) {
            for (ShareMember shareMember : shareMembers) {
                // Skips the current user so they cannot pick themselves.
                if (selfOperId.equals(shareMember.getOper_id())) {
                    continue;
                }

                AddFriend friend = new AddFriend();
                friend.setType(1);
                friend.setUserId(shareMember.getOper_id());
                friend.setHeadImageUrl(shareMember.getOper_icon());
                friend.setNickName(shareMember.toName());
                friend.setShareMember(shareMember);
                if (!TextUtils.isEmpty(shareMember.getSerial_number())) {
                    String serialNumber = shareMember.getSerial_number();
                    // drop the first '|' separator
                    int index = serialNumber.indexOf('|');
                    if (index > 0) {
                        serialNumber = serialNumber.substring(0, index) + serialNumber.substring(index + 1);
                    }
                    friend.setTelephone(serialNumber);
                }
                result.add(friend);
            }
        }
        if (telContacts != null && telContacts.size() != 0) {
            for (MergedTelNumber tel : telContacts) {
                // Contact type 1 is a phone contact that has an account. It becomes type 3 unless
                // its oper id is already among the type 0 rows or is the current user.
                if (tel.getContactType() == 1) {
                    String operId = tel.getOperId();
                    boolean found = false;
                    // A linear scan of yipaiContacts for each contact; with the empty list passed
                    // by loadContacts, found stays false.
                    for (int i = 0; i < yipaiContacts.size(); i++) {
                        if (operId.equals(yipaiContacts.get(i).getOperId())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found && !operId.equals(selfOperId)) {
                        AddFriend friend = new AddFriend();
                        friend.setType(3);
                        friend.setPhoneNumber(tel);
                        friend.setUserId(tel.getOperId());
                        friend.setHeadImageUrl(tel.getOperIcon());
                        friend.setNickName(tel.toName());
                        friend.setTelephone(tel.getContactNumber());
                        result.add(friend);
                    }
                } else {
                    AddFriend friend = new AddFriend();
                    friend.setType(2);
                    friend.setPhoneNumber(tel);
                    friend.setNickName(tel.toName());
                    friend.setTelephone(tel.getContactNumber());
                    result.add(friend);
                }
            }
        }
        // Sorts result in place before it is shared with the UI.
        sortFriendList(result);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Everything from here touches views and the adapter, which is why it runs inside
                // the posted Runnable rather than on the executor thread.
                hideFetchingDialog();
                // friends is refilled in place rather than replaced, because the adapter built
                // below keeps a reference to this same list object. While the adapter still holds
                // it, rebuilding its section positions and notifying it is enough to show the new rows.
                friends.clear();
                friends.addAll(result);
                resultFriends.clear();
                if (adapter == null) {
                    // The adapter is created only once; later loads reuse it.
                    adapter = new FriendAdapter(friends);
                    listView.setAdapter(adapter);
                } else {
                    adapter.buildSectionPositions();
                    adapter.notifyDataSetChanged();
                }
                if (result.size() > 0) {
                    haveFriendContainer.setVisibility(View.VISIBLE);
                    noFriendView.setVisibility(View.GONE);
                } else {
                    haveFriendContainer.setVisibility(View.GONE);
                    noFriendView.setVisibility(View.VISIBLE);
                }
                // Asked after every load, so a sync it starts ends in a callback that loads the
                // list again.
                friendService.checkContactsSync(ShareJoinActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        friendService.removeCallback(friendCallback);
    }

    private ContactChatStore.FriendServiceCallback<Boolean> friendCallback = new ContactChatStore.FriendServiceCallback<Boolean>() {

        @Override
        public void onFailed(Boolean obj) {
            refreshAfterFailure(obj);
        }

        @Override
        public void onSuccessed(Boolean obj) {
            refreshAfterSuccess(obj);
        }

        // Both outcomes reload the contacts; the Boolean value is ignored.
        public void refreshAfterSuccess(Boolean result) {
            loadContacts();
        }

        public void refreshAfterFailure(Boolean result) {
            loadContacts();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 2010:
                if (resultCode == Activity.RESULT_OK) {
                    // Forwards the scanner's Intent unchanged to whoever started this activity,
                    // then closes it; a cancelled scan leaves this screen open.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    // names starting with a letter A-Z sort before all others
    private class FriendComparator implements Comparator {
        @Override
        public int compare(Object first, Object second) {
            return compareFriends((AddFriend) first, (AddFriend) second);
        }

        /**
         * Compares upper-cased pinyin of the nicknames. A name starting with A-Z comes before one
         * that does not. Two names on the same side are ordered by plain string comparison. For
         * example "bob" sorts before "#1".
         */
        public int compareFriends(AddFriend firstFriend, AddFriend secondFriend) {
            boolean firstIsAlph = ALPHABET.indexOf(StringUtils.toPinyin(firstFriend.getNickName()).toUpperCase().charAt(0)) != -1;
            boolean secondIsAlph = ALPHABET.indexOf(StringUtils.toPinyin(secondFriend.getNickName()).toUpperCase().charAt(0)) != -1;
            if (firstIsAlph && !secondIsAlph) {
                return -1;
            }
            if (firstIsAlph && secondIsAlph) {
                return StringUtils.toPinyin(firstFriend.getNickName()).toUpperCase().compareTo(StringUtils.toPinyin(secondFriend.getNickName()).toUpperCase());
            }
            if (!firstIsAlph && secondIsAlph) {
                return 1;
            } else {
                return StringUtils.toPinyin(firstFriend.getNickName()).toUpperCase().compareTo(StringUtils.toPinyin(secondFriend.getNickName()).toUpperCase());
            }
        }
    }

    /**
     * Orders the list by group: type 0 rows, then type 1, then types 2 and 3 together. Only the
     * first two groups are sorted by name; the last group keeps the order it had in the input.
     * Rows of any other type are dropped. The list passed in is rewritten in place, so the
     * caller's reference sees the new order.
     */
    private void sortFriendList(List<AddFriend> friends) {
        if (friends != null && friends.size() != 0) {
            List<AddFriend> result = new ArrayList<>();
            List<AddFriend> yipaiFriends = new ArrayList<>();
            List<AddFriend> recommendFriends = new ArrayList<>();
            List<AddFriend> familyFriends = new ArrayList<>();

            for (AddFriend friend : friends) {
                if (friend.getType() == 0) {
                    yipaiFriends.add(friend);
                } else if (friend.getType() == 1) {
                    recommendFriends.add(friend);
                } else if (friend.getType() == 2 || friend.getType() == 3) {
                    familyFriends.add(friend);
                }
            }

            Collections.sort(yipaiFriends, new FriendComparator());
            Collections.sort(recommendFriends, new FriendComparator());
            result.addAll(yipaiFriends);
            result.addAll(recommendFriends);
            result.addAll(familyFriends);
            friends.clear();
            friends.addAll(result);
        }
    }

    private void showFetchingDialog() {
        // The dialog is made lazily once and reused on later resumes.
        if (fetchingDialog == null) {
            fetchingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            fetchingDialog.setCanceledOnTouchOutside(false);
            fetchingDialog.setMessage(getString(R.string.sendphotos_fetching_contacts));
        }
        fetchingDialog.show();
    }

    private void hideFetchingDialog() {
        if (fetchingDialog != null) {
            if (fetchingDialog.isShowing()) {
                // Only cancels when showing, so calling it with no dialog or a hidden one does
                // nothing.
                fetchingDialog.cancel();
            }
        }
    }

    /**
     * Backs the sticky-header list. The group header comes from the row type, and a letter label
     * is shown on the first row of each initial within a group. Lookups go through the friends
     * list it currently holds, which is either the activity's shared list or a filtered copy.
     */
    private class FriendAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
        private List<AddFriend> friends = new ArrayList<>();
        private int[] sectionIndices;
        private String[] sectionTitles;
        /**
         * Each map goes from section char code to the first index in that group with that initial;
         * there is one map per group, so the same letter can be labelled once in each group.
         */
        private Map<Integer, Integer> recentSectionPositions = new HashMap<>();
        private Map<Integer, Integer> recommendSectionPositions = new HashMap<>();
        private Map<Integer, Integer> familySectionPositions = new HashMap<>();

        @Override
        public Object getItem(int position) {
            return getFriend(position);
        }

        /**
         * Keeps the given list by reference, so later in-place changes to it show after
         * buildSectionPositions and a notify.
         */
        public FriendAdapter(List<AddFriend> contacts) {
            this.friends = contacts;
            sectionIndices = buildSectionIndices();
            sectionTitles = buildSectionTitles();
            buildSectionPositions();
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

        private int[] buildSectionIndices() {
            return new int[]{0, 1};
        }

        private String[] buildSectionTitles() {
            // Indices 0, 1 and 2 match the header ids returned by getHeaderId.
            return new String[]{getString(R.string.recent_contanct_friend), getString(R.string.recommend_contanct_friend), getString(R.string.family_phone_contact)};
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.adapter_simple_item_header, parent, false);
                holder.headerView = (TextView) convertView.findViewById(R.id.item_header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            AddFriend friend = friends.get(position);
            String title = "";
            if (friend.getType() == 0) {
                title = sectionTitles[0];
            } else if (friend.getType() == 1) {
                title = sectionTitles[1];
            } else if (friend.getType() == 2 || friend.getType() == 3) {
                title = sectionTitles[2];
            }
            holder.headerView.setText(title);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows in the same group share an id, which the sticky list uses to place one header
            // above each run of rows. Types 2 and 3 share id 2, and any unknown type falls back to
            // 0.
            AddFriend friend = friends.get(position);
            if (friend.getType() == 0) {
                return 0;
            } else if (friend.getType() == 1) {
                return 1;
            } else if (friend.getType() == 2 || friend.getType() == 3) {
                return 2;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder holder;

            if (convertView == null) {
                holder = new ContactViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.adapter_simple_contact_list, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.number);
                holder.headImageView = (ImageView) convertView.findViewById(R.id.head_image);
                holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
                holder.splitLine = convertView.findViewById(R.id.splitline);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            AddFriend friend = friends.get(position);
            // The number line is hidden when there is no telephone, so recycled rows do not keep
            // an old number.
            if (friend != null) {
                holder.nameView.setText(friend.getNickName());
                if (StringUtils.isEmpty(friend.getTelephone())) {
                    holder.numberView.setVisibility(View.GONE);
                } else {
                    holder.numberView.setText(friend.getTelephone());
                    holder.numberView.setVisibility(View.VISIBLE);
                }
                if (friend.getType() == 0) {
                    // Shows the letter label only when this position is stored as the first of its
                    // initial in the type 0 map. Both branches set visibility, so a recycled view
                    // never keeps a stale label.
                    if (recentSectionPositions.containsValue(position)) {
                        int section = getSectionForPosition(position);
                        holder.catalogView.setVisibility(View.VISIBLE);
                        // The section is a char code, for example 90 for "Zhang", shown here as
                        // "Z", or 35 shown as "#".
                        holder.catalogView.setText("" + (char) section);
                        holder.splitLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.catalogView.setVisibility(View.GONE);
                        holder.splitLine.setVisibility(View.GONE);
                    }
                } else if (friend.getType() == 1) {
                    if (recommendSectionPositions.containsValue(position)) {
                        int section = getSectionForPosition(position);
                        holder.catalogView.setVisibility(View.VISIBLE);
                        holder.catalogView.setText("" + (char) section);
                        holder.splitLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.catalogView.setVisibility(View.GONE);
                        holder.splitLine.setVisibility(View.GONE);
                    }
                } else if (friend.getType() == 2 || friend.getType() == 3) {
                    if (familySectionPositions.containsValue(position)) {
                        int section = getSectionForPosition(position);
                        holder.catalogView.setVisibility(View.VISIBLE);
                        holder.catalogView.setText("" + (char) section);
                        holder.splitLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.catalogView.setVisibility(View.GONE);
                        holder.splitLine.setVisibility(View.GONE);
                    }
                }

                if (!TextUtils.isEmpty(friend.getHeadImageUrl())) {
                    // The stored value is read as "bucket|file". For "b1|a.jpg" the key becomes
                    // "media_a.jpg_b1_" followed by the avatar variant code, which the image
                    // loader resolves.
                    String imgFileName = friend.getHeadImageUrl().substring(friend.getHeadImageUrl().indexOf('|') + 1);
                    String bucketName = friend.getHeadImageUrl().substring(0, friend.getHeadImageUrl().indexOf('|'));
                    String url = "media_" + imgFileName + "_" + bucketName + "_" + MediaVariant.AVATAR.getCode();
                    imageLoader.loadImage(url, holder.headImageView);
                } else {
                    // With no image URL, a plain phone contact gets the default portrait and every
                    // other type gets the app's account icon.
                    if (friend.getType() == 2) {
                        holder.headImageView.setImageResource(R.drawable.friends_default_portrait);
                    } else {
                        holder.headImageView.setImageResource(R.drawable.friend_yipai);
                    }
                }
            }

            return convertView;
        }

        /**
         * Used by the search watcher. It replaces the held list, then section positions must be
         * rebuilt before the notify so getView reads matching maps.
         */
        public void setFriends(List<AddFriend> friends) {
            this.friends = friends;
            buildSectionPositions();
            notifyDataSetChanged();
        }

        // remembers the first position of each initial letter within each group
        private void buildSectionPositions() {
            recentSectionPositions.clear();
            recommendSectionPositions.clear();
            familySectionPositions.clear();
            // Walking in list order means the first index seen for a letter is the smallest. This
            // relies on the list being sorted within each group for the labels to appear at the
            // top of each run.
            for (int index = 0; index < friends.size(); index++) {
                AddFriend friend = friends.get(index);
                int section = getSectionForPosition(index);
                if (friend.getType() == 0) {
                    if (!recentSectionPositions.containsKey(section)) {
                        recentSectionPositions.put(section, index);
                    }
                } else if (friend.getType() == 1) {
                    if (!recommendSectionPositions.containsKey(section)) {
                        recommendSectionPositions.put(section, index);
                    }
                } else if (friend.getType() == 2 || friend.getType() == 3) {
                    if (!familySectionPositions.containsKey(section)) {
                        familySectionPositions.put(section, index);
                    }
                }
            }
        }

        @Override
        public Object[] getSections() {
            // Returning null means no section list is offered to a fast-scroll index.
            return null;
        }

        /**
         * The argument is a section char code such as 'A' or '#'. This scans the whole list and
         * returns the first matching row in any group, or -1 when no name starts with it.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            for (int i = 0; i < getCount(); i++) {
                AddFriend friend = friends.get(i);
                char firstChar = StringUtils.toPinyin(friend.getNickName()).toUpperCase().charAt(0);
                if (ALPHABET.indexOf(firstChar) == -1) {
                    firstChar = '#';
                }
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            AddFriend friend = friends.get(position);
            // Gets the same char code the comparator and getPositionForSection use, so a lowercase
            // pinyin start such as "li" gives 'L', and a digit gives '#'.
            char firstChar = StringUtils.toPinyin(friend.getNickName()).toUpperCase().charAt(0);
            if (ALPHABET.indexOf(firstChar) == -1) {
                return '#';
            }
            return firstChar;
        }
    }

    /**
     * Caches the header text view in the view's tag so recycled header views skip findViewById.
     */
    private static class HeaderViewHolder {
        TextView headerView;
    }

    /**
     * Holds the row's sub-views in the view's tag so getView finds them once per inflated row and
     * reuses them when the row is recycled.
     */
    private static class ContactViewHolder {
        TextView nameView;
        ImageView headImageView;
        TextView numberView;
        TextView catalogView;
        View splitLine;
    }
}
