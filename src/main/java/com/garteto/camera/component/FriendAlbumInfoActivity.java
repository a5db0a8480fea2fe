/*
 * Shows one shared friend album: its title, member count, media count, creator and a grid of
 * member avatars. The creator can rename the album, remove members and disband it, and any other
 * member can leave it. onCreate takes the album from the "EXTRA_KEY_ALBUM" extra, binds it to the
 * views at once, and starts loadAlbum on the SysaLinManager executor. loadAlbum reloads the stored
 * album and its members, puts the current user first and sends message 1 to the RefreshHandler. If
 * the album is gone, it shows a dialog that closes the screen. The activity is registered with
 * FriendAlbumService from onCreate until onDestroy, so album changes trigger a new load. It
 * finishes with RESULT_OK plus the album on back, 2502 after a disband, and 2503 after an exit or
 * when the album no longer exists.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendBrowse;
import com.garteto.camera.domain.FriendComment;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.FriendPraise;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.LoadingUtils;
import com.garteto.camera.util.ScreenUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.AlbumChangeListener;
import com.garteto.camera.service.FriendAlbumService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the buttons and rows registered in onCreate, and receives album-change
 * callbacks from FriendAlbumService through AlbumChangeListener.
 */
public class FriendAlbumInfoActivity extends BaseActivity implements View.OnClickListener,AlbumChangeListener{
    /**
     * Starts as the copy passed in the intent and is replaced by the stored copy on each
     * successful loadAlbum. Rename and activity results also change its title or description in
     * place.
     */
    FriendAlbum album;
    private Button backButton;
    private Button exitButton;
    TextView albumNameLabel;
    TextView memberCountLabel;
    private View albumNameContainer;
    private GridLayout membersGrid;
    private ProgressBar progressBar;
    private PreferenceStore preferenceStore;
    final String TAG = getClass().getSimpleName();
    private UserService userService;
    FriendAlbumService friendAlbumService;
    /**
     * Replaced as a whole list by loadAlbum on the executor thread, then reordered by
     * moveSelfToFront. Entries are removed one at a time after a successful removeMember.
     */
    List<FriendMember> members = new ArrayList<>();

    /**
     * Recomputed in each bindAlbumInfo call. It decides whether the delete tile exists, whether
     * updateDeleteIcons and removeMemberView do anything, and whether the exit button disbands or
     * leaves.
     */
    boolean isCreator = false;
    /**
     * Receives message 1 after a load finds the album.
     */
    RefreshHandler handler = new RefreshHandler(this);

    /**
     * Turned on and off by the delete tile, and cleared by the invite tile and by a back press
     * while it is on. While it is on, non-creator members show a delete icon.
     */
    boolean editMode;
    private ImageView nameArrow;

    private ImageLoader imageLoader;
    private TextView photoCountLabel;
    private TextView creatorLabel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three services are looked up by name and cast, so each name must be registered with
        // SysaLinManager for the matching type.
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        friendAlbumService = (FriendAlbumService) SysaLinManager.getInstance().getService("FRIEND_ALBUM_SERVICE");
        imageLoader = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());

        // Must be non-null, because loadAlbum reads its remote id at once on the executor.
        album = (FriendAlbum) getIntent().getSerializableExtra("EXTRA_KEY_ALBUM");
        // The load runs off this thread and can finish in any order relative to the view setup
        // below.
        loadAlbum();
        setContentView(R.layout.activity_friend_album_info);
        setStatusBarColor(getResources().getColor(R.color.actionbar));

        backButton = (Button) findViewById(R.id.buttonBack);
        exitButton = (Button) findViewById(R.id.ExitTogether);
        albumNameLabel = (TextView) findViewById(R.id.albumNameLabel);
        nameArrow=(ImageView)findViewById(R.id.name_arrow);
        photoCountLabel= (TextView) findViewById(R.id.photoCountLabel);
        creatorLabel= (TextView) findViewById(R.id.creatorLabel);
        memberCountLabel = (TextView) findViewById(R.id.memberCountLabel);
        albumNameContainer = findViewById(R.id.albumNameContainer);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        membersGrid = (GridLayout) findViewById(R.id.members_grid);

        backButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        albumNameContainer.setOnClickListener(this);

        findViewById(R.id.photocode).setOnClickListener(this);
        findViewById(R.id.photoword).setOnClickListener(this);

        // Binds the intent copy right away, so the header shows before the stored album has
        // loaded. It must come after every findViewById above.
        bindAlbumInfo();

        // Paired with removeListener in onDestroy, so change callbacks arrive only while the
        // activity exists.
        friendAlbumService.addListener(this);
    }

    @Override
    public void onAlbumsChanged(List<FriendAlbum> albums, List<FriendAlbum> sharedAlbums, List<FriendAlbum> invitedAlbums, List<FriendBrowse> browses, List<FriendPraise> praises, List<FriendComment> comments) {
        // Since && binds tighter than ||, each list is tested as a non-null, non-empty pair. One
        // non-empty list triggers a reload; if all are null or empty, nothing happens.
        if (albums != null && albums.size() != 0 || sharedAlbums != null && sharedAlbums.size() != 0
                || invitedAlbums != null && invitedAlbums.size() != 0 || browses != null && browses.size() != 0
                || praises != null && praises.size() != 0 || comments != null && comments.size() != 0) {
            loadAlbum();
        }
    }

    @Override
    public void onLoaded() {}

    @Override
    public void onError(Throwable ex) {}

    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears down.
        friendAlbumService.removeListener(this);
        super.onDestroy();
    }

    private void loadAlbum() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Loads the stored copy, which is null when the album no longer exists. The field
                // keeps the last album found, so its remote id stays available.
                final FriendAlbum loaded = friendAlbumService.getAlbum(album.getRemoteId());
                if (loaded != null) {
                    album = loaded;
                    members = friendAlbumService.getMembers(album.getRemoteId());
                    moveSelfToFront();
                    handler.sendEmptyMessage(1);
                } else {
                    // A missing album is reported through SysaLinManager.post. The dialog is
                    // skipped if the activity is already finishing, so it is not shown over a
                    // closing screen.
                    SysaLinManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showNotExistDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The dialog's only button sets result 2503, the same code a successful exit uses, so the
     * caller handles a deleted album like one the user left.
     */
    final void showNotExistDialog(){
        final CustomAlertDialog dialog = new CustomAlertDialog(this).build();
        dialog.setMessage(getString(R.string.family_album_not_exist));
        dialog.addButton(getString(R.string.family_guide_i_know), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2503);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Creator or not is checked again here on every bind. The creator gets an enabled, arrowed
     * name row, the "me" label and the disband text. Anyone else gets a disabled name row and the
     * creator member's name, so in that case getCreaterMember must return a member.
     */
    final void bindAlbumInfo() {
        isCreator = isOwner();
        albumNameLabel.setText(album.getTitle());
        String memberStr=getResources().getString(R.string.together_share_members_count,album.getMemberCount());
        memberCountLabel.setText(memberStr);
        String meidaCountStr=getResources().getString(R.string.together_media_count,album.getMeidaCount());
        photoCountLabel.setText(meidaCountStr);

        FriendMember friendMember= album.getCreaterMember();
        if(isCreator){
            nameArrow.setVisibility(View.VISIBLE);
            albumNameContainer.setEnabled(true);
            creatorLabel.setText(getString(R.string.family_me));
            exitButton.setText(R.string.album_disband);
        }else{
            nameArrow.setVisibility(View.GONE);
            albumNameContainer.setEnabled(false);
            creatorLabel.setText(friendMember.toName());
            exitButton.setText(R.string.album_exit);
        }
    }

    /**
     * Finds the first member whose oper_id is the current user's, removes it and reinserts it at
     * index 0. The break stops the loop once the list has shifted. For example, [A, B, me, C]
     * becomes [me, A, B, C]. With no match, the order stays unchanged.
     */
    final void moveSelfToFront(){
        for (int i = 0; i < members.size(); i++) {
            FriendMember member = members.get(i);
            if(isSelf(member.getOper_id())){
                members.remove(member);
                members.add(0,member);
                break;
            }
        }
    }

    /**
     * Rebuilds the grid in this order: one tile per member in list order, then the invite tile,
     * then the delete tile for the creator only. updateDeleteIcons and removeMemberView rely on
     * each member tile's oper_id tag and on exactly two trailing tiles.
     */
    final void showMembers() {
        membersGrid.removeAllViews();
        for (int i = 0; i < members.size(); i++) {
            final FriendMember member = members.get(i);
            View view = getLayoutInflater().inflate(R.layout.layout_friend_members_item, null);
            ImageView headImage = ((ImageView) view.findViewById(R.id.head_image));
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.deleteicon);
            TextView usernameView = (TextView) view.findViewById(R.id.username);
            String oper_id = member.getOper_id();
            // The tag holds the member's oper_id. updateDeleteIcons and removeMemberView read it
            // to tell member tiles apart.
            view.setTag(oper_id);
            String oper_icon = member.getOper_icon();
            // The icon is read as "bucketId|resourceId" and split at the first '|'. For example,
            // "m7|1500" gives the key "media_1500_m7_" followed by the avatar type value.
            if (!TextUtils.isEmpty(oper_icon)) {
                // Both substrings assume the icon contains a '|' separator.
                String resourceId = oper_icon.substring(oper_icon.indexOf('|') + 1);
                String bucketId = oper_icon.substring(0, oper_icon.indexOf('|'));
                String url = "media_" + resourceId + "_" + bucketId + "_" + MediaVariant.AVATAR.getCode();
                imageLoader.display(url, headImage);
            } else {
                headImage.setImageResource(R.drawable.friends_default_portrait);
            }
            // Tapping an avatar opens PersonalInfoActivity with that member's id, display name and
            // raw icon string.
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FriendAlbumInfoActivity.this,PersonalInfoActivity.class);
                    intent.putExtra("BUNDLEKEY_USERID",member.getOper_id());
                    intent.putExtra("BUNDLEKEY_OPER_NAME",member.toName());
                    intent.putExtra("BUNDLEKEY_OPER_ICON",member.getOper_icon());
                    startActivity(intent);
                }
            });
            if (isSelf(oper_id)) {
                usernameView.setText(getString(R.string.family_me));
            } else {
                usernameView.setText(member.toName());
            }
            // The creator's own tile never gets a delete icon, even in edit mode.
            if (!member.getOper_id().equals(album.getCreatorId())&&editMode) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
            // The listener is attached whether or not the icon is shown. A GONE view receives no
            // clicks, so it fires only in edit mode.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeMember(album.getRemoteId(), member);
                }
            });
            // Each tile is one column wide, the screen width divided by the column count, with -2
            // (WRAP_CONTENT) height. For example, 1080 px across 4 columns gives 270 px tiles.
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ScreenUtils.getScreenWidth() / membersGrid.getColumnCount(), -2));
            view.setLayoutParams(layoutParams);
            membersGrid.addView(view);
        }

        // The invite tile is always added after the member tiles, even when the list is empty.
        View view = getLayoutInflater().inflate(R.layout.layout_friend_members_item, null);
        ImageView headImage = ((ImageView) view.findViewById(R.id.head_image));
        TextView usernameView = (TextView) view.findViewById(R.id.username);

        headImage.setImageResource(R.drawable.family_invite_members);
        usernameView.setText(R.string.friend_invite_member);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is cleared before leaving. The invite screen's answer comes back under
                // request code 2504.
                editMode = false;
                updateDeleteIcons();
                Intent intent = new Intent(FriendAlbumInfoActivity.this, FriendInviteContactActivity.class);
                intent.putExtra("EXTRA_KEY_ALBUM", album);
                startActivityForResult(intent, 2504);
            }
        });

        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ScreenUtils.getScreenWidth() / membersGrid.getColumnCount(), -2));
        view.setLayoutParams(layoutParams);
        membersGrid.addView(view);

        // Only the creator gets the trailing delete tile. For others the grid ends with just the
        // invite tile.
        if(isCreator){
            View viewdelete = getLayoutInflater().inflate(R.layout.layout_friend_members_item, null);
            ImageView headImageDelete = ((ImageView) viewdelete.findViewById(R.id.head_image));
            TextView usernameViewDelete = (TextView) viewdelete.findViewById(R.id.username);

            headImageDelete.setImageResource(R.drawable.family_delete_members);
            usernameViewDelete.setText(R.string.friend_delete_member);

            viewdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips edit mode, and the icons are refreshed in place without
                    // rebuilding the grid.
                    editMode=!editMode;
                    updateDeleteIcons();
                }
            });

            GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ScreenUtils.getScreenWidth() / membersGrid.getColumnCount(), -2));
            viewdelete.setLayoutParams(layoutParams2);
            membersGrid.addView(viewdelete);
        }
    }

    final void updateDeleteIcons(){
        // Does nothing for non-creators or an empty member list.
        if (!isCreator || members.size() <= 0) {
            return;
        }

        // the last two children are the invite and delete tiles
        for (int i = 0; i < membersGrid.getChildCount()-2; i++) {
            View child = membersGrid.getChildAt(i);
            ImageView deleteIcon = (ImageView)child.findViewById(R.id.deleteicon);
            // Uses the same creator-and-edit-mode test as showMembers, so a refresh matches a full
            // rebuild.
            if (!((String) child.getTag()).equals(album.getCreatorId())&&editMode) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
        }
    }

    private void removeMemberView(String oper_id){
        // Removes the member tile whose tag equals oper_id. getChildCount is read again on each
        // pass, so the bound shrinks as tiles go.
        if (!isCreator | members.size() <= 0) {
            return ;
        }
        for (int i = 0; i < membersGrid.getChildCount()-2; i++) {
            if(((String)(membersGrid.getChildAt(i).getTag())).equals(oper_id)){
                membersGrid.removeViewAt(i);
            }
        }
    }

    /**
     * Called from a member tile's delete icon, with the album's remote id and that member.
     */
    public void removeMember(final String id, final FriendMember member) {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the background executor. The list, grid and count change only in
                // onResult, and a failure changes nothing.
                friendAlbumService.removeMember(id, member.getOper_id(), new ResultCallback<String>() {
                    @Override
                    public void onPartial(String remoteId) {}
                    @Override
                    public void onResult(String remoteId) {
                        // The contains check keeps a second result for the same member from
                        // removing it twice. The count label uses the list size after removal, not
                        // album.getMemberCount. For example, 5 members minus one shows 4.
                        LoadingUtils.hide(true, false);
                        if (members.contains(member)) {
                            members.remove(member);
                            removeMemberView(member.getOper_id());
                            String memberStr = getResources().getString(R.string.together_share_members_count, members.size());
                            memberCountLabel.setText(memberStr);
                        }
                    }
                    @Override
                    public void onFailure(String remoteId, Throwable throwable) {}
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles 1001 for a new name, 1002 for a new description and 2504 for the invite screen.
        // Other request codes are ignored.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the intent is expected to carry extras. An empty or missing
                    // name leaves the label and album unchanged.
                    String name = data.getExtras().getString("BUNDLEKEY_FRIEND_NAME", null);
                    if (!TextUtils.isEmpty(name)) {
                        albumNameLabel.setText(name);
                        album.setTitle(name);
                    }
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    String description = data.getExtras().getString("BUNDLEKEY_FRIEND_DESCRIPTION", null);
                    // Unlike the name, an empty description is accepted. Only null is ignored.
                    if (description != null) {
                        album.setDescription(description);
                    }
                }
                break;
            case 2504:
                if (resultCode == RESULT_OK) {
                    // Reloads members after an invite. The extra prompt appears only when the
                    // invite screen reports HAS_NO_TELROTO_USER.
                    loadAlbum();
                    if (data != null && data.getBooleanExtra("HAS_NO_TELROTO_USER", false)) {
                        showInviteDialog();
                    }
                }
                break;
        }
    }

    private void showInviteDialog() {
        // The dialog is informational. Its single button just dismisses it.
        new AlertDialog.Builder(this,3)
                .setTitle(R.string.family_invite_title)
                .setMessage(R.string.friend_invite_message)
                .setNegativeButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            // Returns the album as it now stands, which may hold a new title, with RESULT_OK, the
            // same as onBackPressed.
            Intent i = new Intent();
            i.putExtra("EXTRA_KEY_ALBUM",album);
            setResult(RESULT_OK,i);
            finish();
        } else if (v.getId() == R.id.ExitTogether) {
            showExitDialog();
        } else if (v.getId() == R.id.albumNameContainer) {
            editAlbumName();
        }else if(v.getId() == R.id.photocode){
            // The QR-code and watch-word screens get only the album's remote id.
            Intent intent = new Intent(this,FriendAlbumQrCodeActivity.class);
            intent.putExtra("EXTRAS_ALBUM_ID",album.getRemoteId());
            startActivity(intent);
        }else if(v.getId() == R.id.photoword){
            Intent intent = new Intent(this,FriendShowWatchWordActivity.class);
            intent.putExtra("EXTRAS_ALBUM_ID",album.getRemoteId());
            startActivity(intent);
        }
    }

    /**
     * Reachable only from the name row, which bindAlbumInfo enables for the creator alone.
     */
    private void editAlbumName() {
        EditDialogBuilder builder = new EditDialogBuilder(this);
        final String title = album.getTitle();
        builder.setTitle(getString(R.string.family_please_enter_album_name));
        builder.setText(title);
        builder.setHint(getString(R.string.family_album_name));
        builder.setPositiveButton(getString(R.string.user_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logEvent(TAG, "change_friend_album", "change_friend_album");
                final String newTitle = ((EditTextDialog) dialog).getText();
                // Only a non-empty title that differs from the current one is sent. Otherwise the
                // dialog just closes.
                if (!StringUtils.isEmpty(newTitle) && !title.equals(newTitle)) {
                    friendAlbumService.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The shared album object gets an empty description and the new title
                            // before the update is sent. The label changes only in onResult.
                            album.setDescription("");
                            album.setTitle(newTitle);
                            friendAlbumService.updateAlbum(album, new ResultCallback<FriendAlbum>() {
                                @Override
                                public void onResult(FriendAlbum resultData) {
                                    Toast.makeText(FriendAlbumInfoActivity.this, FriendAlbumInfoActivity.this.getString(R.string.family_modify_success), Toast.LENGTH_SHORT).show();
                                    albumNameLabel.setText(newTitle);
                                    LoadingUtils.hide(true, false);
                                }

                                @Override
                                public void onPartial(FriendAlbum remoteId) {
                                }

                                @Override
                                public void onFailure(FriendAlbum resultData, Throwable throwable) {
                                    // Error 804 shows the not-exist message and 803 the
                                    // not-creator message. Other codes and errors that are not
                                    // BaseNetError show nothing.
                                    if (throwable instanceof BaseNetError) {
                                        final int errorCode = ((BaseNetError) throwable).getErrorCode();
                                        if (errorCode == 804) {
                                            Toast.makeText(FriendAlbumInfoActivity.this, FriendAlbumInfoActivity.this.getString(R.string.family_album_not_exist), Toast.LENGTH_SHORT).show();
                                        } else if (errorCode == 803) {
                                            Toast.makeText(FriendAlbumInfoActivity.this, FriendAlbumInfoActivity.this.getString(R.string.family_album_not_creator), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
                // The dialog closes whether or not an update was started.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.user_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed(){
        // While in edit mode, the first back press only leaves edit mode. A second one returns the
        // album with RESULT_OK.
        if(editMode){
            editMode=false;
            updateDeleteIcons();
        }else{
            Intent i = new Intent();
            i.putExtra("EXTRA_KEY_ALBUM",album);
            setResult(RESULT_OK,i);
            super.onBackPressed();
        }
        
    }

    private boolean isOwner() {
        User user = userService.getCurrentUser();
        // False when no user is signed in. Otherwise the signed-in user's oper_id is compared with
        // the album's creator id, which expects getUserInfo to be non-null.
        return user != null && user.getUserInfo().getOper_id().equals(album.getCreatorId());
    }

    private boolean isSelf(final String operId) {
        User user = userService.getCurrentUser();
        return user != null && user.getUserInfo().getOper_id().equals(operId);
    }

    private void disbandAlbum(final String remoteId) {
        // A null or empty remote id returns without calling the service.
        if (remoteId == null || remoteId.isEmpty()) {
            return;
        }
        friendAlbumService.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                friendAlbumService.disband(remoteId, new ResultCallback<String>() {
                    @Override
                    public void onPartial(String resultData) {
                    }

                    @Override
                    public void onResult(String resultData) {
                        String title = album.getTitle();
                        // The success message is formatted with the album title. Result 2502 lets
                        // the caller tell a disband apart from an exit (2503).
                        String msg = String.format(getResources().getString(R.string.friend_album_disband_success), title);
                        showToast(msg);
                        setResult(2502);
                        finish();
                    }

                    @Override
                    public void onFailure(String resultData, Throwable throwable) {
                        if (throwable instanceof BaseNetError) {
                            final int errorCode = ((BaseNetError) throwable).getErrorCode();
                            // 806 shows the has-members message with the title, and 805 shows the
                            // only-one-friend message. Other BaseNetError codes are silent, and
                            // any other throwable shows the network error.
                            if (errorCode == 806) {
                                Toast.makeText(FriendAlbumInfoActivity.this, getString(R.string.album_error_has_members, album.getTitle()), Toast.LENGTH_SHORT).show();
                            }else if(errorCode == 805){
                                Toast.makeText(FriendAlbumInfoActivity.this,getString(R.string.friend_error_only_one_friend),Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showToast(getString(R.string.user_network_error__please_check_conection_or_try_again_later));
                        }
                    }
                });
            }
        });
    }

    final void exitAlbum(final String remoteId) {
        if (remoteId == null || remoteId.isEmpty()) {
            return;
        }
        friendAlbumService.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                friendAlbumService.exit(remoteId, new ResultCallback<String>() {
                    @Override
                    public void onPartial(String resultData) {
                    }

                    @Override
                    public void onResult(String resultData) {
                        String title = album.getTitle();
                        String msg = String.format(getResources().getString(R.string.friend_album_exit_success), title);
                        showToast(msg);
                        setResult(2503);
                        finish();
                    }

                    @Override
                    public void onFailure(String resultData, Throwable throwable) {
                        if (throwable instanceof BaseNetError) {
                            final int errorCode = ((BaseNetError) throwable).getErrorCode();
                            // Only error 805 is reported for an exit. Other BaseNetError codes are
                            // silent, and non-network throwables show the network error.
                            if(errorCode == 805){
                                Toast.makeText(FriendAlbumInfoActivity.this,getString(R.string.friend_error_only_one_friend),Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showToast(getString(R.string.user_network_error__please_check_conection_or_try_again_later));
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the long duration, while the direct Toast calls elsewhere use the short one.
     */
    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void showExitDialog() {
        final String title = album.getTitle();
        String exitMessage = getString(R.string.family_sure_exit_album, title);
        String message;

        // The creator sees the disband question. Everyone else sees the exit question with the
        // album title.
        if (isCreator) {
           message = getString(R.string.album_sure_disband_album);
        } else {
            message = exitMessage;
        }
        CustomAlertDialog builder = new CustomAlertDialog(this).build();
        // Not cancelable, so it closes only through a button. Only the confirm button is set here.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.gallery_prompt));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.user_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCreator is read at tap time, so it reflects the most recent bindAlbumInfo
                // call.
                if (isCreator) {
                    //disband
                    logEvent(TAG, "disband_friend_album", "disband_friend_album");
                    disbandAlbum(album.getRemoteId());
                } else {
                    //exit
                    logEvent(TAG, "exit_friend_album", "exit_friend_album");
                    exitAlbum(album.getRemoteId());
                }
            }
        });
        builder.show();
    }

}
