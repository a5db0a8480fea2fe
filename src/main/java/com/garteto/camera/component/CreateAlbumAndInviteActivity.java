/*
 * Lets the user pick people from recent chats, share-album members and phone contacts, name a new
 * shared album in a popup, then create it and invite the picks. loadFriends gathers data on a
 * background executor, buildFriendList turns it into typed AddFriend rows and sortFriends orders
 * them, then one posted runnable hands the list to FriendListAdapter on the main thread. Row taps
 * add to or remove from selectedFriends. Creating the album leads to inviteFriends, which may send
 * an SMS invite with a fetched code and then resumes through the SMS receiver or a timeout. Every
 * path that finishes inviting goes through sendInvites and onInviteFinished, which closes the
 * screen.
 */
package com.garteto.camera.component;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.album.SearchModeListener;
import com.garteto.camera.constants.ActionConstants;
import com.garteto.camera.component.adapter.SelectedFriendsAdapter;
import com.garteto.camera.domain.AddFriend;
import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.util.DensityUtils;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.ReceiverUtils;
import com.garteto.camera.util.SmsUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.im.FriendsCacheManager;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ConfigService;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.stickylistheaders.StickyListHeadersAdapter;
import com.garteto.camera.stickylistheaders.StickyListHeadersListView;
import com.garteto.camera.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen controller that is its own click, list-item and search-mode listener; onCreate registers
 * it as its own searchModeListener. Most of its state lives in fields that background callbacks
 * read later, so those fields must stay set until the invite flow ends.
 */
public class CreateAlbumAndInviteActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SearchModeListener {
    /**
     * Services are looked up by string key from the SysaLinManager singleton and cast. Field
     * initializers run when the activity object is constructed, before onCreate, so all four are
     * available to every lifecycle method.
     */
    private ContactChatStore friendService = (ContactChatStore) SysaLinManager.getInstance()
            .getService("FRIEND_SERVICE");
    private ShareAlbumService shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance()
            .getService("SHARE_ALBUM_SERVICE");

    private UserService cameraUserService = (UserService) SysaLinManager
            .getInstance().getService("CAMERA_USER_SERVICE");


    private PreferenceStore preferenceService = (PreferenceStore) SysaLinManager
            .getInstance().getService("PREFERENCE_SERVICE");

    /**
     * The 26 upper-case Latin letters. A nickname whose normalized, upper-cased first character is
     * not in this string is grouped under '#', both for sorting and for the side-bar sections.
     */
    private static final String ALPHABET = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    private SearchModeListener searchModeListener;
    /**
     * Tracks whether the search bar is expanded; toggleSearch checks it so that asking for the
     * mode already in effect does nothing.
     */
    private boolean searchMode = false;
    private StickyListHeadersListView friendListView;
    private FriendListAdapter friendAdapter;
    private EditText filterEdit;
    private TextView searchNoResultText;
    private TextView completeButton;
    private SideBar sideBar;
    /**
     * Full list from the most recent load. It is cleared and refilled on the main thread, and
     * search results are always filtered from it, so a search never shrinks it.
     */
    private List<AddFriend> allFriends = new ArrayList<>();
    /**
     * People picked so far, in tap order. Each entry's isChecked flag mirrors membership, and the
     * settings screen and the album invite both read this list. Every reload empties it, because
     * the rows it held are replaced with new AddFriend objects.
     */
    private List<AddFriend> selectedFriends = new ArrayList<>();
    /**
     * Shared by filterEdit and searchEdit, so typing in either field filters the same list. All
     * work happens in onTextChanged, once per edit.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The key is trimmed, so text made only of spaces counts as empty and restores the
            // full list below.
            String key = s.toString().trim();
            if (!StringUtils.isEmpty(key)) {
                List<AddFriend> results = new ArrayList<AddFriend>();
                // The nickname check compares normalized upper-case forms. The user id and
                // telephone are compared as stored, against the upper-cased key: typing "ab"
                // matches an id containing "AB" but not one containing "ab", while digits are
                // unaffected.
                String upperKey = StringUtils.normalize(key).toUpperCase();
                for (AddFriend friend : allFriends) {
                    String nickName = StringUtils.normalize(friend.getNickName()).toUpperCase();
                    // A friend is added at most once. A nickname match skips both other checks,
                    // and an id match uses continue so the phone check is skipped.
                    if (nickName.contains(upperKey)) {
                        results.add(friend);
                    } else {
                        if (!TextUtils.isEmpty(friend.getUserId())) {
                            if (friend.getUserId().contains(upperKey)) {
                                results.add(friend);
                                continue;
                            }
                        }

                        if (!TextUtils.isEmpty(friend.getTelephone())) {
                            if (friend.getTelephone().contains(upperKey)) {
                                results.add(friend);
                            }
                        }
                    }
                }

                // The adapter only exists after the first load has been posted, so typing before
                // then filters nothing.
                if (friendAdapter == null) {
                    return;
                }
                // results is a new list, so handing it to the adapter leaves allFriends untouched;
                // setFriends also rebuilds the section index for the filtered rows.
                friendAdapter.setFriends(results);
                if (friendAdapter.getCount() > 0) {
                    searchNoResultText.setVisibility(View.GONE);
                } else {
                    // Shows the message text followed by the key in quotes, and colours only the
                    // key. If the message has 10 characters, the prefix is 11 characters long and
                    // key "Li" makes tips 14 long; the span runs from 11 to 13, which covers just
                    // "Li".
                    String format = getResources().getString(R.string.sendphoto_no_result_for);
                    String prefix = format + "\"";
                    String suffix = "\"";
                    String tips = prefix + key + suffix;
                    int start2 = prefix.length();
                    int end = tips.length() - 1;
                    SpannableString spanable = new SpannableString(tips);
                    spanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textcolor_highlight)),
                            start2, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    searchNoResultText.setText(spanable);
                    searchNoResultText.setVisibility(View.VISIBLE);
                }
            } else {
                searchNoResultText.setVisibility(View.GONE);
                if (friendAdapter != null) {
                    friendAdapter.setFriends(allFriends);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private View searchContainer;
    private View contentContainer;
    private View titleBar;
    private View searchLayout;
    private View searchText;
    private boolean fromCreateFamily;

    private PopupWindow popupWindow;
    private InputMethodManager inputMethodManager;
    private EditText searchEdit;
    private View cancelButton;
    private RecyclerView selectedRecyclerView;
    private TextView selectedCountText;
    private SelectedFriendsAdapter selectedAdapter;
    private View selectedContainer;
    private ImageLoader imageLoader;
    private View searchView;

    private String operId;
    private List<MergedTelNumber> contacts;

    private View authSettingButton;

    private ProgressDialog progressDialog;
    private ProgressDialog fetchingDialog;

    /**
     * Registered in onResume and removed in onPause. A success value goes to onLoaded, which does
     * nothing; a failure value goes to refreshFriends, which reloads the whole list. Both values
     * are cast to Boolean.
     */
    private ContactChatStore.FriendServiceCallback<Boolean> friendServiceCallback = new ContactChatStore.FriendServiceCallback() {
        public void onLoaded(Boolean aBoolean) {

        }

        public void refreshFriends(Boolean aBoolean) {
            loadFriends();
        }

        @Override
        public void onSuccessed(Object o) {
            onLoaded((Boolean) o);
        }

        @Override
        public void onFailed(Object o) {
            refreshFriends((Boolean) o);
        }
    };

    public void setSearchModeListener(SearchModeListener searchModeListener) {
        this.searchModeListener = searchModeListener;
    }

    /**
     * Makes only the first onResume load the list. Later reloads come only from the friend service
     * callback.
     */
    private boolean hasLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses how onInviteFinished ends: open the new album's gallery when true, or return a
        // result to the caller when false.
        fromCreateFamily = getIntent().getBooleanExtra("FROM_CREATE_FAMILY", false);
        setContentView(R.layout.activity_create_and_invite);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        View backButton = findViewById(R.id.buttonBack);
        backButton.setOnClickListener(this);
        completeButton = (TextView) findViewById(R.id.complete);
        completeButton.setOnClickListener(this);
        contentContainer = findViewById(R.id.contentContainer);
        // A tap on the content area closes the album-name popup if one has been shown.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Sections are character codes, so the letter's first char is passed as the
                // section. A result of -1 means no row starts with that letter, and the list is
                // left where it is.
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    friendListView.setSelection(position);
                }
            }
        });

        searchNoResultText = (TextView) findViewById(R.id.searchNoResultText);

        filterEdit = (EditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(searchTextWatcher);
        titleBar = findViewById(R.id.title_bar);
        friendListView = (StickyListHeadersListView) findViewById(R.id.listview);
        friendListView.setOnItemClickListener(this);

        searchView = findViewById(R.id.search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSearch(true);
            }
        });


        searchContainer = findViewById(R.id.searchContainer);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchLayout = findViewById(R.id.layoutSearch);
        searchText = findViewById(R.id.tvSearch);
        cancelButton = findViewById(com.telroto.cloudcamera.china.R.id.buttonCancel);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch(true);
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch(true);
            }
        });

        // Leaving search hides the search widgets; the side bar, which toggleSearch hides on
        // entry, is shown again here.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSearch(false);
                sideBar.setVisibility(View.VISIBLE);
            }
        });

        selectedCountText = (TextView) findViewById(R.id.choosed_number);
        selectedCountText.setText("0");
        selectedContainer = findViewById(R.id.choosed);

        authSettingButton = findViewById(R.id.auth_setting);
        authSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current selection under "addFriend". The cast holds because
                // selectedFriends is created as an ArrayList. The returned rights are merged in
                // onActivityResult.
                Intent intent = new Intent(CreateAlbumAndInviteActivity.this, TempMemberRightSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("addFriend", (ArrayList<AddFriend>) selectedFriends);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
        searchEdit = (EditText) findViewById(R.id.etSearch);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        searchEdit.addTextChangedListener(searchTextWatcher);
        selectedRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Starts with no data; every change to the selection is pushed in through setFriends with
        // the selectedFriends list.
        selectedAdapter = new SelectedFriendsAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(layoutManager);
        selectedRecyclerView.setAdapter(selectedAdapter);
        imageLoader = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());
        selectedAdapter.setImageLoader(imageLoader);
        selectedAdapter.setOnFriendRemovedListener(new SelectedFriendsAdapter.OnFriendRemovedListener() {
            @Override
            public void onFriendRemoved(View view, AddFriend item) {
                selectedFriends.remove(item);
                item.setIsChecked(false);
                if (selectedFriends.size() == 0) {
                    selectedContainer.setVisibility(View.GONE);
                } else {
                    selectedContainer.setVisibility(View.VISIBLE);
                }
                selectedCountText.setText(String.valueOf(selectedFriends.size()));
                selectedAdapter.setFriends(selectedFriends);
                friendAdapter.notifyDataSetChanged();
            }
        });

        // Shown for the whole invite phase and cancelled by onInviteFinished or by the error
        // handlers.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.user_waiting));
        setSearchModeListener(this);
        // The current user's id. buildFriendList uses it to leave the user out of the share-member
        // and contact rows; onCreate runs before the first onResume, so it is set before any load.
        operId = cameraUserService.getCurrentUser().getUserInfo().getOper_id();
    }

    /**
     * Returns early when the requested mode is already active, so repeated taps do not restart the
     * animation. Entering slides the search label left by ((screenWidth - labelWidth) / 2 - 10
     * dp). With a 1080 px screen, a 200 px label and 10 dp equal to 30 px, that is 440 - 30 = 410,
     * so tx is -410 and a centred label ends about 10 dp from the left edge. Leaving slides it
     * back to 0.
     */
    public void toggleSearch(boolean toggle) {
        if (toggle) {
            if (searchMode) {
                return;
            } else {
                searchMode = true;
            }
        } else {
            if (searchMode) {
                searchMode = false;
            } else {
                return;
            }
        }

        if (searchModeListener != null) {
        }

        int w = searchText.getWidth();
        int offset = DensityUtils.getScreenWidth();
        int tx = toggle ? 1 * (-((offset - w) / 2 - DensityUtils.dpToPx(10.0F))) : 0;
        int duration = getResources().getInteger(R.integer.anim_normal_duration);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        // At the start of either direction only the collapsed label is shown. When leaving, the
        // field is cleared, which makes the shared watcher restore the full list, and the keyboard
        // is hidden.
        searchLayout.animate().translationX(tx).setDuration(duration).setInterpolator(interpolator).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                searchContainer.setVisibility(View.VISIBLE);
                searchEdit.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                if (!toggle) {
                    searchEdit.setText("");
                    searchEdit.clearFocus(); //退出搜索时，丢失焦点
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The swap to the edit field waits until the slide ends so that the label visibly
                // moves first. Entering also hides the side bar and forces the keyboard open;
                // leaving restores the title bar.
                if (toggle) {
                    searchContainer.setVisibility(View.VISIBLE);
                    searchEdit.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    searchEdit.requestFocus();
                    //addfriend title bar 需要隐藏；
                    titleBar.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
                    sideBar.setVisibility(View.INVISIBLE);
                } else {
                    searchContainer.setVisibility(View.GONE);
                    titleBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked. Rights are copied back only when the returned list has the
        // same size as the current selection; items are paired by index, and a pair is updated
        // only if the telephones match. Sending [A, B] and getting back [A', B'] with the same
        // numbers copies A'.operRight onto A and B'.operRight onto B. A different size changes
        // nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    ArrayList<AddFriend> list = (ArrayList<AddFriend>) data.getSerializableExtra("addFriend");
                    if (list.size() == selectedFriends.size()) {
                        for (int i = 0; i < selectedFriends.size(); i++) {
                            if (TextUtils.equals(selectedFriends.get(i).getTelephone(), list.get(i).getTelephone())) {
                                selectedFriends.get(i).setOperRight(list.get(i).getOperRight());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so refresh callbacks arrive only
        // while the screen is in the foreground.
        friendService.addCallback(friendServiceCallback);
        if (!hasLoaded) {
            loadFriends();
            hasLoaded = true;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        // Complete opens the album-name popup instead of creating anything; the selection is read
        // later, once the album exists.
        if (view.getId() == R.id.complete) {
            hideKeyboard();
            showCreateAlbumPopup(view);
        } else if (view.getId() == R.id.buttonBack) {
            hideKeyboard();
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up by id, which getItemId sets to the adapter position. The checkbox
        // in the tapped view is flipped directly instead of redrawing the list. The selection can
        // never hold a person twice, because a second tap removes them.
        AddFriend friend = friendAdapter.getFriend((int) id);
        if (friend != null) {
            boolean isChecked = friend.isChecked();
            friend.setIsChecked(!isChecked);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            checkBox.setChecked(!isChecked);
            if (!isChecked) {
                selectedFriends.add(friend);
            } else {
                selectedFriends.remove(friend);
            }
            if (selectedFriends.size() == 0) {
                selectedContainer.setVisibility(View.GONE);
            } else {
                selectedContainer.setVisibility(View.VISIBLE);
            }
            selectedCountText.setText(String.valueOf(selectedFriends.size()));
            selectedAdapter.setFriends(selectedFriends);
        }
    }

    /**
     * Can be reached from the friend service callback on another thread, so the dialog is shown
     * through runOnUiThread while the heavy work goes to the executor.
     */
    private void loadFriends() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFetchingDialog();
            }
        });

        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                contacts = friendService.getMergedContacts();
                List<ShareMember> members = shareAlbumService.getShareMembers();

                //移除已在通讯录中的共享成员
                List<Integer> repeatedMemberIndexes = new ArrayList<Integer>();
                for (int i = 0; i < members.size(); i++) {
                    ShareMember shareMember = members.get(i);
                    for (int y = 0; y < contacts.size(); y++) {
                        MergedTelNumber number = contacts.get(y);
                        if (shareMember.getOper_id().equals(number.getOperId())) {
                            repeatedMemberIndexes.add(i);
                            break;
                        }
                    }
                }

                // Removes matched members from the last index to the first, so a removal never
                // shifts an index still to be used: matches at 1 and 3 remove 3 and then 1.
                // intValue() selects remove(int index) rather than remove(Object).
                for (int i = repeatedMemberIndexes.size() - 1; i >= 0; i--) {
                    if (i <= members.size())
                        members.remove(repeatedMemberIndexes.get(i).intValue());
                }

                List<String> friends = friendService.listChatIds();
                List<MergedTelNumber> recentContacts = new ArrayList<MergedTelNumber>();
                // Drops the "VERIFY" and "SYSTEM" chat ids in place. Stepping i back after a
                // removal re-checks the element that moved into slot i, so two such ids in a row
                // are both removed.
                for (int i = 0; i < friends.size(); i++) {
                    String curKey = friends.get(i);
                    if (curKey.equals("VERIFY") || curKey.equals("SYSTEM")) {
                        friends.remove(i);
                        i--;
                    }
                }

                if (friends.size() > 0) {
                    boolean fetchFriends = false;
                    // If any chat id is missing from the static cache, all ids are fetched and
                    // cached. Otherwise the cache alone is read. Either way at most five recent
                    // contacts are kept: in the fetch branch the first five values in the returned
                    // map's iteration order, and in the cache branch the first five chat ids in
                    // list order.
                    if (!FriendsCacheManager.sCachedFriends.keySet().containsAll(friends)) {
                        fetchFriends = true;
                    }

                    int index = 0;
                    if (fetchFriends) {
                        //获取好友
                        Map<String, MergedTelNumber> telNumberMap = friendService.fetchTelNumbers(friends);
                        FriendsCacheManager.sCachedFriends.putAll(telNumberMap);
                        for (MergedTelNumber number : telNumberMap.values()) {
                            if (index < 5)
                                recentContacts.add(number);
                            index++;
                        }
                    } else {
                        for (int i = index; i < friends.size(); i++) {
                            if (i < 5)
                                recentContacts.add(FriendsCacheManager.sCachedFriends.get(friends.get(i)));
                        }
                    }
                }

                // Still on the executor thread; buildFriendList does its own hand-off to the main
                // thread.
                buildFriendList(recentContacts, members, contacts);
            }
        });

    }

    /**
     * Creates rows with type 0 for recent contacts, type 1 for share members other than the
     * current user, type 3 for contacts whose contactType is 1 (again without the current user)
     * and type 2 for all other contacts. getHeaderId, sortFriends and inviteFriends all branch on
     * these type values.
     */
    private void buildFriendList(List<MergedTelNumber> recentContacts, List<ShareMember> members, final List<MergedTelNumber> contacts) {
        final List<AddFriend> friends = new ArrayList<AddFriend>();
        if (recentContacts != null && recentContacts.size() != 0) {
            for (MergedTelNumber number : recentContacts) {
                AddFriend addFriend = new AddFriend();
                addFriend.setType(0);
                addFriend.setPhoneNumber(number);
                addFriend.setUserId(number.getOperId());
                addFriend.setHeadImageUrl(number.getOperIcon());
                addFriend.setNickName(number.toName());
                addFriend.setTelephone(number.getContactNumber());
                friends.add(addFriend);
            }
        }

        if (members != null && members.size() != 0) {
            for (ShareMember member : members) {
                if (!operId.equals(member.getOper_id())) {
                    AddFriend addFriend = new AddFriend();
                    addFriend.setType(1);
                    addFriend.setUserId(member.getOper_id());
                    addFriend.setHeadImageUrl(member.getOper_icon());
                    addFriend.setNickName(member.toName());
                    addFriend.setShareMember(member);
                    // A serial number with a '|' after its first character is joined without the
                    // bar, so "A|B" becomes "AB". A bar at index 0, or no bar at all, leaves the
                    // value unchanged.
                    if (!TextUtils.isEmpty(member.getSerial_number())) {
                        String tel = member.getSerial_number();
                        int splitIndex = tel.indexOf('|');
                        if (splitIndex > 0) {
                            String code = tel.substring(0, splitIndex);
                            String left = tel.substring(splitIndex + 1);
                            tel = code + left;
                        }
                        addFriend.setTelephone(tel);
                    }
                    friends.add(addFriend);
                }
            }
        }

        if (contacts != null && contacts.size() != 0) {
            for (MergedTelNumber number : contacts) {
                if (number.getContactType() == 1) {
                    String contactId = number.getOperId();
                    if (contactId != null && contactId.equals(operId)) {
                        continue;
                    }
                    AddFriend addFriend = new AddFriend();
                    addFriend.setType(3);
                    addFriend.setPhoneNumber(number);
                    addFriend.setUserId(number.getOperId());
                    addFriend.setHeadImageUrl(number.getOperIcon());
                    addFriend.setNickName(number.toName());
                    addFriend.setTelephone(number.getContactNumber());
                    friends.add(addFriend);
                } else {
                    AddFriend addFriend = new AddFriend();
                    addFriend.setType(2);
                    addFriend.setPhoneNumber(number);
                    addFriend.setNickName(number.toName());
                    addFriend.setTelephone(number.getContactNumber());
                    friends.add(addFriend);
                }
            }
        }

        // Sorts in place, so the list captured by the runnable below is already ordered.
        sortFriends(friends);

        // Runs on the main thread because it changes views and the list the adapter reads.
        // Replacing allFriends' contents and clearing the selection go together, since the old
        // selected rows no longer exist in the new list.
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismissFetchingDialog();
                allFriends.clear();
                allFriends.addAll(friends);
                selectedFriends.clear();
                selectedContainer.setVisibility(View.GONE);
                selectedCountText.setText(String.valueOf(selectedFriends.size()));
                selectedAdapter.setFriends(selectedFriends);
                if (friendAdapter == null) {
                    // The adapter keeps a reference to allFriends itself, not a copy. Later loads
                    // refill that same list and hand it back so the section index is rebuilt.
                    friendAdapter = new FriendListAdapter(allFriends);
                    friendListView.setAdapter(friendAdapter);
                } else {
                    friendAdapter.setFriends(allFriends);
                }
                friendService.checkContactsSync(CreateAlbumAndInviteActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending timeout and the receiver here keeps either one from calling
        // sendInvites after the activity has been destroyed.
        handler.removeCallbacks(smsTimeoutRunnable);
        if (smsReceiver != null) {
            ReceiverUtils.unregister(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addCallback in onResume.
        friendService.removeCallback(friendServiceCallback);
    }

    /**
     * Splits rows by type into recent (0), share member (1) and contact (2 or 3) groups. Only the
     * first two groups are sorted; contact rows keep their incoming order. A row of any other type
     * is dropped. The result is written back into the same list object, so the caller's reference
     * sees the new order, and each header group ends up contiguous.
     */
    private void sortFriends(List<AddFriend> friends) {
        if (friends == null || friends.size() == 0) {
            return;
        }

        List<AddFriend> sortedFriends = new ArrayList<AddFriend>();
        List<AddFriend> recentFriends = new ArrayList<AddFriend>();
        List<AddFriend> cameraFriends = new ArrayList<AddFriend>();
        List<AddFriend> contactFriends = new ArrayList<AddFriend>();
        for (AddFriend friend : friends) {
            if (friend.getType() == 0) {
                recentFriends.add(friend);
            } else if (friend.getType() == 1) {
                cameraFriends.add(friend);
            } else if (friend.getType() == 2 || friend.getType() == 3) {
                contactFriends.add(friend);
            }
        }

        Collections.sort(recentFriends, new FriendComparator());
        Collections.sort(cameraFriends, new FriendComparator());

        sortedFriends.addAll(recentFriends);
        sortedFriends.addAll(cameraFriends);
        sortedFriends.addAll(contactFriends);

        friends.clear();
        friends.addAll(sortedFriends);
    }

    /**
     * Orders names that start with A-Z before all others, then by the normalized upper-case
     * string: "bob", "7up", "Alice" sort to "Alice", "bob", "7up". Every nickname must normalize
     * to at least one character, because charAt(0) is read.
     */
    private class FriendComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            AddFriend friend0 = (AddFriend) lhs;
            AddFriend friend1 = (AddFriend) rhs;
            return compareFriends(friend0, friend1);
        }

        public int compareFriends(AddFriend friend0, AddFriend friend1) {
            boolean start0Letter = false;
            String key0 = StringUtils.normalize(friend0.getNickName()).toUpperCase();
            start0Letter = ALPHABET.indexOf(key0.charAt(0)) != -1;

            boolean start1Letter = false;
            String key1 = StringUtils.normalize(friend1.getNickName()).toUpperCase();
            start1Letter = ALPHABET.indexOf(key1.charAt(0)) != -1;

            // 以字母开头的排在前面
            if (!start0Letter && start1Letter) {
                return 1;
            }

            if (start0Letter && !start1Letter) {
                return -1;
            }

            return StringUtils.normalize(friend0.getNickName()).toUpperCase().compareTo(StringUtils.normalize(friend1.getNickName()).toUpperCase());
        }
    }

    private static class ViewHolder {
        TextView catalog;
        TextView userName;
        TextView number;
        ImageView headImage;
        CheckBox checkBox;
        View splitLine;
    }

    /**
     * Header views all use one empty layout, so the visible grouping comes from the catalog letter
     * inside each row.
     */
    private static class PlaceholderHolder {
    }

    /**
     * Adapter for the main list. Each section is the character code of a row's first letter. The
     * recent, recommend and contact maps record, per letter, the first position of that letter
     * within the recent, share-member and contact groups; contactLastIndex records the last
     * contact position per letter. getView uses these maps to decide where to show the catalog
     * letter and the split line.
     */
    private class FriendListAdapter extends BaseAdapter implements
            SectionIndexer, StickyListHeadersAdapter {
        private List<AddFriend> friends = new ArrayList<AddFriend>();
        private Map<Integer, Integer> recentIndex = new HashMap<>();
        private Map<Integer, Integer> recommendIndex = new HashMap<>();
        private Map<Integer, Integer> contactIndex = new HashMap<>();
        private Map<Integer, Integer> contactLastIndex = new HashMap<>();
        private String[] sectionTitles;
        private int[] sectionTypes;

        public FriendListAdapter(List<AddFriend> friends) {
            super();
            // Holds the caller's list object itself; later changes to that list show up once
            // notifyDataSetChanged is called.
            this.friends = friends;
            sectionTypes =  getSectionTypes();
            sectionTitles = getSectionTitles();
            rebuildSectionIndex();
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return getFriend(position);
        }

        public AddFriend getFriend(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int[] getSectionTypes() {
            return new int[]{0, 1};
        }

        private String[] getSectionTitles() {
            return new String[]{getString(R.string.recent_contanct_friend),
                    getString(R.string.recommend_contanct_friend),
                    getString(R.string.family_phone_contact)};
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                PlaceholderHolder holder = new PlaceholderHolder();
                convertView = getLayoutInflater().inflate(R.layout.adapter_item_head_null, parent, false);
            }
            return convertView;
        }

        /**
         * Group ids follow the same type split as sortFriends: 0 for recent, 1 for share members,
         * 2 for contacts. Any other type also maps to 0.
         */
        @Override
        public long getHeaderId(int position) {
            AddFriend friend = friends.get(position);
            if (friend.getType() == 0) {
                return 0;
            } else if (friend.getType() == 1) {
                return 1;
            } else if (friend.getType() == 3 || friend.getType() == 2) {
                return 2;
            }

            return 0;
        }


        /**
         * Inflates the row layout once and keeps its views in a ViewHolder tag for recycled rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.adapter_new_album_friend_list, parent, false);
                viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.number = (TextView) convertView.findViewById(R.id.number);
                viewHolder.headImage = (ImageView)
                        convertView.findViewById(R.id.head_image);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
                viewHolder.splitLine = convertView.findViewById(R.id.splitline);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AddFriend addFriend = friends.get(position);
            if (addFriend != null) {
                viewHolder.userName.setText(addFriend.getNickName());
                if (StringUtils.isEmpty(addFriend.getTelephone())) {
                    viewHolder.number.setVisibility(View.GONE);
                } else {
                    viewHolder.number.setText(addFriend.getTelephone());
                    viewHolder.number.setVisibility(View.VISIBLE);
                }

                // For recent and share-member rows the catalog letter and the split line appear
                // only on a group's first row for that letter. Recent rows "Amy", "Ann", "Ben" at
                // 0, 1, 2 give recentIndex {'A' to 0, 'B' to 2}, so rows 0 and 2 show "A" and "B"
                // while row 1 shows neither. Casting the section back to char turns the code into
                // the letter.
                int realPos = position;
                if (addFriend.getType() == 0) {
                    if (recentIndex.containsValue(realPos)) {
                        int sectionNumber = getSectionForPosition(realPos);
                        viewHolder.catalog.setVisibility(View.VISIBLE);
                        viewHolder.catalog.setText("" + (char) sectionNumber);
                        viewHolder.splitLine.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.catalog.setVisibility(View.GONE);
                        viewHolder.splitLine.setVisibility(View.GONE);
                    }
                } else if (addFriend.getType() == 1) {
                    if (recommendIndex.containsValue(realPos)) {
                        int sectionNumber = getSectionForPosition(realPos);
                        viewHolder.catalog.setVisibility(View.VISIBLE);
                        viewHolder.catalog.setText("" + (char) sectionNumber);
                        viewHolder.splitLine.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.catalog.setVisibility(View.GONE);
                        viewHolder.splitLine.setVisibility(View.GONE);
                    }
                } else if (addFriend.getType() == 2 || addFriend.getType() == 3) {
                    // Contact rows show the letter on the first row of that letter, and hide the
                    // split line only on the last row of that letter. Contacts "Cal", "Cy", "Dan"
                    // at 5, 6, 7 show "C" on row 5 and "D" on row 7, and have no split line on
                    // rows 6 and 7.
                    int sectionNumber = getSectionForPosition(realPos);
                    if(contactIndex.containsValue(realPos)){
                        viewHolder.catalog.setVisibility(View.VISIBLE);
                        viewHolder.catalog.setText("" + (char) sectionNumber);
                    }else {
                        viewHolder.catalog.setVisibility(View.GONE);
                    }


                    if(contactLastIndex.containsKey(sectionNumber) && contactLastIndex.get(sectionNumber) == realPos){
                        viewHolder.splitLine.setVisibility(View.GONE);
                    }else {
                        viewHolder.splitLine.setVisibility(View.VISIBLE);
                    }
                }

                if (!TextUtils.isEmpty(addFriend.getHeadImageUrl())) {
                    // Expects the value as bucketId|resourceId. The image cache key is
                    // media_<resourceId>_<bucketId>_<avatar type value>.
                    String resourceId = addFriend.getHeadImageUrl().substring(addFriend.getHeadImageUrl().indexOf('|') + 1);
                    String bucketId = addFriend.getHeadImageUrl().substring(0, addFriend.getHeadImageUrl().indexOf('|'));
                    String key = "media_" + resourceId + "_" + bucketId + "_" + MediaVariant.AVATAR.getCode();
                    imageLoader.display(key, viewHolder.headImage);
                } else {
                    // With no image value, type 2 rows get the default portrait and every other
                    // type gets the app's own portrait.
                    viewHolder.headImage.setImageResource(addFriend.getType() == 2 ?
                            R.drawable.friends_default_portrait : R.drawable.friend_yipai);
                }

                // The checkbox is always set from the model flag, because a recycled view still
                // shows the previous row's state.
                viewHolder.checkBox.setChecked(addFriend.isChecked());
            }

            return convertView;
        }

        /**
         * Swaps in the new list object, then rebuilds the letter maps before redrawing, because
         * getView reads those maps.
         */
        public void setFriends(List<AddFriend> friends) {
            this.friends = friends;
            rebuildSectionIndex();
            notifyDataSetChanged();
        }

        /**
         * Runs over the list in order. The containsKey checks keep the first position per letter
         * in each group, while contactLastIndex is overwritten on every contact row and so ends up
         * holding the last. Since sortFriends leaves contacts unsorted, a letter can recur among
         * them, and only its first occurrence gets the catalog.
         */
        private void rebuildSectionIndex(){
            recentIndex.clear();
            recommendIndex.clear();
            contactIndex.clear();
            for (int i = 0; i < friends.size(); i++) {
                AddFriend addFriend = friends.get(i);
                int sectionNumber = getSectionForPosition(i);
                if (addFriend.getType() == 0) {
                    if(!recentIndex.containsKey(sectionNumber)){
                        recentIndex.put(sectionNumber, i);
                    }
                } else if (addFriend.getType() == 1) {
                    if(!recommendIndex.containsKey(sectionNumber)){
                        recommendIndex.put(sectionNumber, i);
                    }
                } else if (addFriend.getType() == 2 || addFriend.getType() == 3) {
                    if(!contactIndex.containsKey(sectionNumber)){
                        contactIndex.put(sectionNumber, i);
                    }
                    contactLastIndex.put(sectionNumber, i);
                }
            }
        }

        /**
         * Returns a character code rather than an index: "zoe" gives 'Z' (90), and "9lives" gives
         * '#' (35).
         */
        @Override
        public int getSectionForPosition(int position) {
            AddFriend friend = friends.get(position);
            String key = StringUtils.normalize(friend.getNickName()).toUpperCase();
            char firstCharacter = key.charAt(0);

            if (ALPHABET.indexOf(firstCharacter) == -1) {
                firstCharacter = '#';
            }

            return firstCharacter;
        }

        /**
         * Scans the whole list and returns the first row of any group whose section equals the
         * given code. Recent rows come first, so a letter found both there and among contacts
         * scrolls to the recent row. Returns -1 when no row matches.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                AddFriend friend = friends.get(i);
                String key = StringUtils.normalize(friend.getNickName()).toUpperCase();
                char firstCharacter = key.charAt(0);
                if (ALPHABET.indexOf(firstCharacter) == -1) {
                    firstCharacter = '#';
                }

                if (firstCharacter == section) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * The side bar passes a letter straight to getPositionForSection, so no section array is
         * supplied.
         */
        @Override
        public Object[] getSections() {
            return null;
        }
    }

    private void showFetchingDialog() {
        // Created on first use and reused for later loads; buildFriendList's posted runnable
        // cancels it.
        if (fetchingDialog == null) {
            fetchingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            fetchingDialog.setCanceledOnTouchOutside(false);
            fetchingDialog.setMessage(getString(R.string.sendphotos_fetching_contacts));
        }
        fetchingDialog.show();
    }

    private void dismissFetchingDialog() {
        if(fetchingDialog != null && fetchingDialog.isShowing()) {
            fetchingDialog.cancel();
        }
    }

    /**
     * Opens a focusable popup holding the album-name field. The name is checked only when OK is
     * pressed, and the keyboard is asked for 500 ms after the field takes focus.
     */
    private void showCreateAlbumPopup(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dlg_create_new_album, null);
        View buttonOK = contentView.findViewById(com.telroto.cloudcamera.china.R.id.buttonOK);
        View buttonCancel = contentView.findViewById(com.telroto.cloudcamera.china.R.id.buttonCancel);
        final EditText nameEdit = (EditText) contentView.findViewById(com.telroto.cloudcamera.china.R.id.editText);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, DensityUtils.getScreenHeight() / 2);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces is not empty and is accepted. On a valid name the
                // popup closes right away, while album creation and inviting go on in the
                // background.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    Toast.makeText(CreateAlbumAndInviteActivity.this, getText(R.string.gallery_album_name_can_t_be_empty), Toast.LENGTH_SHORT).show();
                } else {
                    SysaLinManager.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager =
                                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }
                    }, 500L);

                    createAlbum(nameEdit.getText().toString());

                    popupWindow.dismiss();
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        nameEdit.requestFocus();
        SysaLinManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nameEdit, 0);
            }
        }, 500L);
    }

    /**
     * Set by inviteFriends and read later by the SMS callbacks, the receiver and the timeout,
     * which run after inviteFriends has returned.
     */
    List<AddFriend> smsInviteFriends;


    void createAlbum(final String albumName) {
        // Runs on the album service's own executor. A successful create stores createdAlbum before
        // inviteFriends starts, because the SMS receiver and the timeout read that field, not a
        // parameter. On success, inviteFriends gets the selection as it stands at that moment.
        shareAlbumService.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                shareAlbumService.createShareAlbum(albumName, "",
                        20, 1, new ShareAlbumService.ShareAlbumCallback() {
                            public void onAlbumCreated(ShareAlbum shareAlbum) {
                                createdAlbum = shareAlbum;
                                ReceiverUtils.notifyAlbumChanged(true, false);
                                inviteFriends(selectedFriends, shareAlbum);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                onAlbumCreated((ShareAlbum) o);
                            }

                            @Override
                            public void onFailure(Object o, Throwable cause) {
                                showCreateError((ShareAlbum) o, cause);
                            }

                            public void onFailed(Object o) {
                                dismissLoading((ShareAlbum) o);
                            }

                            public void dismissLoading(ShareAlbum shareAlbum) {
                                ReceiverUtils.notifyAlbumChanged(true, false);
                            }

                            // Posts to the main thread because the callback thread is not
                            // guaranteed; the album name is inserted into the failure message
                            // format.
                            public void showCreateError(ShareAlbum shareAlbum, Throwable cause) {
                                SysaLinManager.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String failedTip = getResources().getString(R.string.gallery_album_create_failed);
                                        String result = String.format(failedTip, albumName);
                                        Toast.makeText(CreateAlbumAndInviteActivity.this, result, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Kept as fields so that the SMS receiver and the timeout can resume the invite with the same
     * split lists long after inviteFriends has returned.
     */
    List<AddFriend> memberFriends;
    List<AddFriend> contactInviteFriends;
    boolean sendSmsInvite;

    /**
     * Splits the selection: every row that is not type 2 (recent, share member, registered
     * contact) is invited as a member, and each type 2 contact goes into both the contact and the
     * SMS lists. Picks A (type 0), B (type 1) and C (type 2) give members [A, B], contacts [C] and
     * SMS [C]. The parameter hides the field of the same name.
     */
    private void inviteFriends(final List<AddFriend> selectedFriends, final ShareAlbum shareAlbum) {
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });

        memberFriends = new ArrayList<AddFriend>();
        contactInviteFriends = new ArrayList<AddFriend>();
        smsInviteFriends = new ArrayList<AddFriend>();
        if (selectedFriends != null && selectedFriends.size() != 0) {
            for (AddFriend friend : selectedFriends) {
                if (friend.getType() != 2) {
                    memberFriends.add(friend);
                } else {
                    contactInviteFriends.add(friend);
                    smsInviteFriends.add(friend);
                }
            }
        }
        ConfigService configService = (ConfigService) SysaLinManager.getInstance().getService("CONFIG_SERVICE");
        // Read each time an invite starts, so the current setting decides the path. With the
        // setting off, the SMS list is still passed on, and sendInvites sends its phone numbers to
        // the server.
        sendSmsInvite = configService.getConfig().isLocalSendMSGInviteFamily();
        if (sendSmsInvite) {
            if (smsInviteFriends != null && smsInviteFriends.size() != 0) {
                //需要获取邀请码，并配合短信邀请
                SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        friendService.requestInviteCode(4, shareAlbum.getRemoteId(), new ContactChatStore.FriendServiceCallback() {

                            @Override
                            public void onSuccessed(Object o) {
                                String inviteCode = (String) o;
                                onInviteCodeReady(inviteCode);
                            }

                            @Override
                            public void onFailed(Object data) {
                                showInviteError((String) data);
                            }

                            // Posts to the main thread to register the receiver, which is created
                            // once and reused. smsResultPending is re-armed before sending so that
                            // the receiver acts on one broadcast per send. The message body takes
                            // the app name twice and then the invite code.
                            public void onInviteCodeReady(final String inviteCode) {
                                SysaLinManager.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 注册短信发送结果的接收器
                                        if (smsReceiver == null) {
                                            smsReceiver = new SmsSentReceiver();
                                        }
                                        ReceiverUtils.register(smsReceiver);
                                        smsResultPending = true;

                                        List<String> contacts = new ArrayList<String>();
                                        for (AddFriend addFriend : smsInviteFriends) {
                                            contacts.add(addFriend.getTelephone());
                                        }
                                        String smsBody = getResources().getString(R.string.album_invite_contact_sms_content,
                                                getResources().getString(R.string.common_appname), getResources().getString(R.string.common_appname),
                                                inviteCode);
                                        SmsUtils.sendSms(CreateAlbumAndInviteActivity.this, contacts, smsBody,
                                                new SmsUtils.SmsCallback() {
                                                    @Override
                                                    public void onSent() {
                                                        smsResultHandled = false;
                                                        // Arms the 10 s fallback. The receiver cancels it on
                                                        // the first SMS_SENT broadcast, and onDestroy cancels
                                                        // it when the screen is closed, so at most one of the
                                                        // two paths continues the invite.
                                                        handler.postDelayed(smsTimeoutRunnable, 10000L);
                                                    }

                                                    @Override
                                                    public void onFailed() {
                                                        // If sending cannot even start, the receiver is
                                                        // dropped and only members are invited, with empty
                                                        // contact and SMS lists.
                                                        if (smsReceiver != null) {
                                                            ReceiverUtils.unregister(smsReceiver);
                                                            smsReceiver = null;
                                                        }

                                                        smsResultHandled = true;
                                                        sendInvites(memberFriends, new ArrayList<AddFriend>(), new ArrayList<AddFriend>(), sendSmsInvite, shareAlbum);
                                                    }
                                                });
                                    }
                                });
                            }

                            // The album already exists at this point. The progress dialog is
                            // cancelled, nobody is invited and the screen stays open.
                            public void showInviteError(final String addCode) {
                                SysaLinManager.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.cancel();
                                        Toast.makeText(getApplicationContext(), R.string.user_network_error__please_check_conection_or_try_again_later, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                sendInvites(memberFriends, contactInviteFriends, smsInviteFriends, sendSmsInvite, shareAlbum);
            }
        } else {
            sendInvites(memberFriends, contactInviteFriends, smsInviteFriends, sendSmsInvite, shareAlbum);
        }
    }

    /**
     * Calls the server only when there are members or SMS numbers; otherwise it finishes at once.
     * The contact list is never sent to the server; it only feeds the success message in
     * onInviteFinished.
     */
    private void sendInvites(final List<AddFriend> memberList, final List<AddFriend> contactList, final List<AddFriend> smsList, boolean sendSms, final ShareAlbum shareAlbum) {
        if ((memberList != null && memberList.size() != 0) ||
                (smsList != null && smsList.size() != 0)) {
            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    List<String> contacts = new ArrayList<String>();
                    for (AddFriend addFriend : smsList) {
                        contacts.add(addFriend.getTelephone());
                    }

                    shareAlbumService.inviteMembers(
                            shareAlbum.getRemoteId(),
                            1,
                            memberList,
                            contacts,
                            new ShareAlbumService.ShareAlbumCallback() {
                                // Posts to the main thread because onInviteFinished touches
                                // dialogs and finishes the activity.
                                public void onInvitesComplete(final String albumId) {
                                    SysaLinManager.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ReceiverUtils.notifyAlbumChanged(true, false);
                                            onInviteFinished(memberList, contactList, shareAlbum);
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    onInvitesComplete((String) o);
                                }

                                @Override
                                public void onFailure(Object o, Throwable cause) {
                                    showInviteError((String) o, cause);
                                }

                                public void onFailed(Object o) {
                                    handleFailure((String) o);
                                }

                                public void handleFailure(String result) {
                                }

                                // A failed invite cancels the progress dialog and shows a toast,
                                // but keeps the screen open; the album stays created.
                                public void showInviteError(String albumId, Throwable cause) {
                                    SysaLinManager.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.cancel();
                                            Toast.makeText(getApplicationContext(), R.string.family_invite_failed, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });
                }
            });
        } else {
            onInviteFinished(memberList, contactList, shareAlbum);
        }
    }

    /**
     * Must run on the main thread; every caller either posts here or already runs there. Names are
     * joined with commas and the trailing comma is dropped: [Amy] and [Bo] give "Amy,Bo". With no
     * names, no toast is shown. Both branches then finish the activity.
     */
    private void onInviteFinished(List<AddFriend> memberList, List<AddFriend> contactList, ShareAlbum shareAlbum) {
        progressDialog.cancel();
        String fNames = "";
        for (AddFriend f : memberList) {
            fNames += f.getNickName() + ",";
        }
        for (AddFriend f : contactList) {
            fNames += f.getNickName() + ",";
        }
        if (fNames.length() > 0) {
            fNames = fNames.substring(0, fNames.length() - 1);
            String inviteSuccess = getString(R.string.album_invite_successed, fNames, shareAlbum.getTitle());
            Toast.makeText(getApplicationContext(), inviteSuccess, Toast.LENGTH_LONG).show();
        }

        if(fromCreateFamily) {
            Intent intent = new Intent(this, ShareGalleryActivity.class);
            intent.putExtra("EXTRA_KEY_ALBUM", shareAlbum);

            startActivity(intent);
        }else {
            Intent data = new Intent();
            // HAS_NO_TELROTO_USER is set only when the contact list passed in is non-empty. The
            // failure paths pass an empty list, so the flag appears only after a successful SMS
            // send or when SMS invites are switched off.
            if (contactList != null && contactList.size() != 0) {
                data.putExtra("HAS_NO_TELROTO_USER", true);
            }
            // The id comes from createdAlbum rather than the parameter, and is an empty string
            // when no album was stored.
            data.putExtra("EXTRA_NEW_SHAREALBUM_ID", createdAlbum != null ? createdAlbum.getRemoteId() : "");
            setResult(2505, data);
        }
        finish();
    }

    /**
     * Null unless a send is pending; every exit path unregisters it and sets it back to null.
     */
    SmsSentReceiver smsReceiver;
    boolean smsResultHandled = false;
    /**
     * Re-armed before each send and cleared by the first broadcast the receiver sees, so only one
     * broadcast is handled per send.
     */
    boolean smsResultPending = true;
    /**
     * Created along with the activity on the main thread, so the SMS timeout runs on the main
     * thread.
     */
    Handler handler = new Handler();

    /**
     * Slides the content up by the action bar height when search opens and back to 0 when it
     * closes. The bottom padding drops to tab bar height minus action bar height at the start of
     * entering, and returns to the full tab bar height only after leaving has finished.
     */
    @Override
    public void onSearchModeChanged(boolean isSearchMode) {

        int offset = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        int duration = getResources().getInteger(R.integer.anim_normal_duration);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        int ty = isSearchMode ? 1 * -offset : 0;

        contentContainer.animate().translationY(ty).setDuration(duration).setInterpolator(interpolator).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isSearchMode) {
                    contentContainer.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.activity_tabbar_height)
                            - getResources().getDimensionPixelSize(R.dimen.actionbar_height));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isSearchMode) {
                    contentContainer.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.activity_tabbar_height));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Acts on the first broadcast after a send. For SMS_SENT_ACTION it cancels the timeout and
     * unregisters itself before inviting, so the timeout can no longer run for this send.
     */
    class SmsSentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (smsResultPending) {
                smsResultPending = false;
                String action = intent.getAction();
                if (action.equals(ActionConstants.SMS_SENT_ACTION)) {
                    handler.removeCallbacks(smsTimeoutRunnable);
                    if (smsReceiver != null) {
                        ReceiverUtils.unregister(smsReceiver);
                        smsReceiver = null;
                    }

                    // The extra defaults to 0, and Activity.RESULT_OK is -1, so a broadcast
                    // without this extra is treated as a failed send.
                    int result = intent.getIntExtra("BUNDLEKEY_SEND_SMS_RESULT_CODE", 0);
                    if (result == Activity.RESULT_OK) {
                        sendInvites(memberFriends, contactInviteFriends, smsInviteFriends, sendSmsInvite, createdAlbum);
                    } else {
                        // When the SMS failed, the contact and SMS lists are replaced with empty
                        // ones. Only registered members are invited, and onInviteFinished then
                        // neither names the SMS contacts nor sets HAS_NO_TELROTO_USER.
                        sendInvites(memberFriends, new ArrayList<AddFriend>(), new ArrayList<AddFriend>(), sendSmsInvite, createdAlbum);
                    }
                }
            }
        }
    }

    /**
     * Fires only if no SMS_SENT broadcast arrived within 10 s of onSent. It unregisters the
     * receiver so that a late broadcast cannot invite a second time, then shows an error dialog.
     * Confirming the dialog invites members only.
     */
    Runnable smsTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (smsReceiver != null) {
                ReceiverUtils.unregister(smsReceiver);
                smsReceiver = null;
            }
            SweetAlertDialog dialog = new SweetAlertDialog(CreateAlbumAndInviteActivity.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(getString(R.string.sendphoto_no_sms_permission))
                    .setConfirmText(getString(R.string.family_guide_i_know)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    sendInvites(memberFriends, new ArrayList<AddFriend>(), new ArrayList<AddFriend>(), sendSmsInvite, createdAlbum);
                }
            });
            dialog.show();
        }
    };

    /**
     * Set by createAlbum's success callback. The SMS receiver, the timeout and onInviteFinished
     * read this field; it stays null until an album has been created.
     */
    private ShareAlbum createdAlbum = null;

}
