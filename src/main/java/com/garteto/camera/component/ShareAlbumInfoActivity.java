/*
 * Shows one shared album's details and lets the user act on it. onCreate reads the album from the
 * intent and draws it at once, while loadAlbum fetches the stored album and its members on a
 * worker thread. loadAlbum hands the results to the main thread through a weak-referenced Handler,
 * which redraws the labels and rebuilds the member grid. Clicks lead to renaming, switching the
 * album mode, removing members, inviting, deleting, disbanding or leaving, and each of these runs
 * a service call on an executor and posts its answer back. The album, members, isCreator,
 * deleteMode and destroyed fields carry state between the background callbacks and the UI code.
 * The service listener is added in onCreate and removed in onDestroy.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareBrowse;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.util.DensityUtils;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.ReceiverUtils;
import com.garteto.camera.util.StringUtils;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.ShareAlbumService.ShareAlbumCallback;
import com.garteto.camera.service.ShareAlbumService.ShareAlbumListener;
import com.garteto.camera.service.MediaVariant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * one onClick handles every view that registers this activity as its listener. The
 * ShareAlbumListener callbacks let the share service trigger a reload when new share data arrives.
 */
public class ShareAlbumInfoActivity extends BaseActivity implements
        View.OnClickListener, ShareAlbumListener {
    /**
     * tag is passed as the first argument of each logEvent call (rename, disband, exit).
     */
    private final String tag = this.getClass().getSimpleName();
    private Button backButton, exitButton;
    /**
     * refreshInfo and refreshModeViews switch the visibility of these containers. refreshModeViews
     * runs second, so its settings win.
     */
    private View albumNameContainer, modeContainer, memberContainer, codeContainer, shareTips;
    private TextView albumNameLabel, creatorLabel, memberCountLabel, photoCountLabel;
    private ToggleButton modeToggle;
    private GridLayout membersGrid;
    /**
     * album starts as the Serializable intent extra and is replaced by the service's copy whenever
     * loadAlbum finds one. A worker thread writes it and the main thread reads it.
     */
    private ShareAlbum album;
    /**
     * members lines up index for index with the first children of membersGrid, because
     * buildMemberGrid adds one tile per member in list order. refreshDeleteIcons depends on that
     * order.
     */
    private List<ShareMember> members = new ArrayList<ShareMember>();
    /**
     * imageLoader loads the member avatar tiles in buildMemberGrid by cache key.
     */
    private ImageLoader imageLoader;
    private UserService userService;
    private ShareAlbumService shareAlbumService;
    private PreferenceStore preferenceManager;
    private ProgressBar progressBar;
    /**
     * isCreator is recomputed only in refreshInfo. The grid, delete-icon and exit-dialog code read
     * this cached value, so they act on the state from the last refresh.
     */
    private boolean isCreator = false;
    /**
     * deleteMode is flipped by the remove tile and cleared by the invite tile and by back press.
     * It decides whether non-creator member tiles show their delete icon.
     */
    private boolean deleteMode;
    private View memberRightsView;
    private ImageView nameArrow;

    /**
     * this is built during field initialisation, which happens on the main thread where Android
     * creates activities. So the no-argument Handler is bound to the main looper, and everything
     * it posts runs there.
     */
    private ShareAlbumInfoHandler handler = new ShareAlbumInfoHandler(this);

    /**
     * the Handler is static and holds the activity only through a WeakReference. A queued message
     * therefore does not keep a finished activity reachable, and handleMessage skips the work once
     * the reference has been cleared.
     */
    private static class ShareAlbumInfoHandler extends Handler {
        WeakReference<ShareAlbumInfoActivity> activityRef;

        public ShareAlbumInfoHandler(ShareAlbumInfoActivity activity) {
            this.activityRef = new WeakReference<ShareAlbumInfoActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            // get() returns null after the activity has been collected, which is why case 1 checks
            // for null before touching views.
            ShareAlbumInfoActivity activity = activityRef.get();
            switch (msgId) {
                // loadAlbum sends message 1 right after posting the Runnable that installs the
                // loaded members. The queue keeps that order, so the grid is built from the new,
                // reordered list.
                case 1:
                    if (activity != null) {
                        activity.refreshInfo();
                        activity.buildMemberGrid();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * the steps are ordered: the services must exist before loadAlbum runs, because it calls
     * shareAlbumService. loadAlbum can start before setContentView because its view work is posted
     * to the main thread. onCreate is already running there, so that work starts only after the
     * views below are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the services are looked up by string key from the SysaLinManager registry. Each cast
        // assumes that the registered object has the declared type.
        userService = (UserService) SysaLinManager.getInstance().getService(
                "CAMERA_USER_SERVICE");
        preferenceManager = (PreferenceStore) SysaLinManager.getInstance().getService(
                "PREFERENCE_SERVICE");
        shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance().getService(
                "SHARE_ALBUM_SERVICE");
        imageLoader = ImageLoaderFactory.createImageLoader(this, getSupportFragmentManager());
        // the extra must hold an album. loadAlbum calls album.getRemoteId() on the worker straight
        // away, and refreshInfo reads the album a few lines later.
        album = (ShareAlbum) getIntent().getSerializableExtra(
                "EXTRA_KEY_ALBUM");
        loadAlbum();
        setContentView(R.layout.activity_share_album_info);
        this.setStatusBarColor(getResources().getColor(R.color.actionbar));
        backButton = (Button) findViewById(R.id.buttonBack);
        exitButton = (Button) findViewById(R.id.ExitTogether);
        albumNameLabel = (TextView) findViewById(R.id.albumNameLabel);
        nameArrow=(ImageView)findViewById(R.id.name_arrow);
        photoCountLabel = (TextView) findViewById(R.id.photoCountLabel);
        creatorLabel = (TextView) findViewById(R.id.creatorLabel);
        memberCountLabel = (TextView) findViewById(R.id.memberCountLabel);
        albumNameContainer = findViewById(R.id.albumNameContainer);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        membersGrid = (GridLayout) findViewById(R.id.members_grid);
        modeToggle = (ToggleButton) findViewById(R.id.toggle_mode);
        modeContainer = findViewById(R.id.modeContainer);
        memberContainer = findViewById(R.id.member_container);
        codeContainer = findViewById(R.id.code_container);
        shareTips = findViewById(R.id.share_tips);

        // all of these views send their clicks to this activity's onClick, which tells them apart
        // by view id.
        modeToggle.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        albumNameContainer.setOnClickListener(this);
        findViewById(R.id.photocode).setOnClickListener(this);
        findViewById(R.id.photoword).setOnClickListener(this);
        memberRightsView = findViewById(R.id.member_rights);
        memberRightsView.setOnClickListener(this);
        // this first render uses the intent's copy of the album. The loaded copy redraws the
        // screen later through message 1.
        refreshInfo();
        // the listener is added only after every view field is bound, because onShareDataLoaded
        // can trigger loadAlbum and then a redraw.
        shareAlbumService.addListener(this);
    }

    /**
     * this callback may arrive off the main thread, so the check and the reload are posted through
     * SysaLinManager.
     */
    @Override
    public void onShareDataLoaded(List<ShareAlbum> remoteAlbums, List<ShareAlbum> coverAlbums, List<ShareAlbum> otherAlbums, List<ShareBrowse> remoteShareBrowseList, List<SharePraise> remoteSharePraiseList, List<ShareComment> remoteShareCommentList) {
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // a reload happens when at least one list is non-null and non-empty. For example,
                // empty album lists with one new comment still reload, while all-null or all-empty
                // lists do nothing.
                if ((remoteAlbums != null && remoteAlbums.size() != 0)
                        || (coverAlbums != null && coverAlbums.size() != 0)
                        || (otherAlbums != null && otherAlbums.size() != 0)
                        || (remoteShareBrowseList != null && remoteShareBrowseList.size() != 0)
                        || (remoteSharePraiseList != null && remoteSharePraiseList.size() != 0)
                        || (remoteShareCommentList != null && remoteShareCommentList.size() != 0))
                    loadAlbum();
            }
        });
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * destroyed is set in onDestroy. Each service callback checks it before posting UI work, and
     * showToast uses it to choose a context.
     */
    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        // the flag is set before the listener is removed, so callbacks that are already running
        // see the activity as gone.
        destroyed = true;
        shareAlbumService.removeListener(this);
        super.onDestroy();
    }

    /**
     * loadAlbum runs the service lookups on the SysaLin executor. When the album is found, it
     * replaces the field and queues two steps on the main thread: first install and reorder the
     * members, then message 1 to redraw.
     */
    private void loadAlbum() {
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // a gone album leaves the field as it was: the quit and disband answers still read it
                ShareAlbum loaded = shareAlbumService.getAlbumByRemoteId(album.getRemoteId());
                if (loaded != null) {
                    album = loaded;
                    // refreshInfo builds its photo and video label from getPhotoCount and
                    // getVideoCount, so the remote counts are copied into those fields first. The
                    // label then shows the loaded numbers.
                    album.setPhotoCount(album.getRemotePhotoCount());
                    album.setVideoCount(album.getRemoteVideoCount());
                    final List<ShareMember> loadedMembers = shareAlbumService.getMembers(album.getRemoteId());

                    // the new list is assigned inside a posted Runnable, so the swap and
                    // moveCurrentUserToFront run on the handler's thread ahead of the redraw.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            members = loadedMembers;
                            moveCurrentUserToFront();
                        }
                    });
                    // sendEmptyMessage is queued after the Runnable above, so buildMemberGrid sees
                    // the reordered list.
                    handler.sendEmptyMessage(1);
                } else { // 相册不存在
                    SysaLinManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // no dialog is shown if the activity is already finishing. A dialog on
                            // a closing window would have nothing to attach to.
                            if (isFinishing()) {
                                return;
                            }
                            showAlbumNotExist();
                        }
                    });
                }
            }
        });
    }

    /**
     * tapping confirm closes the dialog, sets result 2503 and finishes. exitAlbum's success path
     * returns the same result code. Cancelling by back or by tapping outside only dismisses the
     * dialog and leaves the screen open.
     */
    private void showAlbumNotExist() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this,
                SweetAlertDialog.ERROR_TYPE);
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setContentText(getString(R.string.family_album_not_exist))
                .setConfirmText(
                        getString(R.string.family_guide_i_know))
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                setResult(2503);
                                finish();
                            }
                        }).show();
    }

    private void refreshInfo() {
        // the creator check is redone on every refresh, so a change of current user or creator id
        // shows up at the next redraw.
        isCreator = isCurrentUserCreator();

        albumNameLabel.setText(album.getTitle());
        // the member count comes from the album's stored member count here. removeMember later
        // rewrites this label from members.size().
        String memberStr=getResources().getString(R.string.together_share_members_count,album.getMemberCount());
        memberCountLabel.setText(memberStr);
        String photoStr=getResources().getString(R.string.free_xxphotos__xx_videos,album.getPhotoCount(),album.getVideoCount());
        photoCountLabel.setText(photoStr);
        // getCreaterMember is used only in the non-creator branch, and toName is called on it. For
        // those users it must return a member.
        ShareMember creatorMember = album.getCreaterMember();
        if (isCreator) {
            modeContainer.setVisibility(View.VISIBLE);
            nameArrow.setVisibility(View.VISIBLE);
            albumNameContainer.setEnabled(true);
            creatorLabel.setText(getString(R.string.family_me));
            exitButton.setText(R.string.album_disband);
            // the toggle is checked exactly when the mode is 20. Any other mode leaves it
            // unchecked.
            modeToggle.setChecked(album.getMode() == 20);
            memberRightsView.setVisibility(View.VISIBLE);
        } else {
            modeContainer.setVisibility(View.GONE);
            nameArrow.setVisibility(View.GONE);
            albumNameContainer.setEnabled(false);
            creatorLabel.setText(creatorMember.toName());
            exitButton.setText(R.string.album_exit);
            memberRightsView.setVisibility(View.GONE);
        }
        // refreshModeViews runs last and overrides parts of the branch above. For example, a
        // creator in mode 10 first gets the disband text, which is then replaced by the
        // delete-album text. A non-creator in mode 10 has modeContainer hidden above and shown
        // again here.
        refreshModeViews();
    }

    /**
     * there are two cases: mode 10 hides the member and code sections, shows the tips and changes
     * the exit button's text. Every other mode shows the members and codes and leaves
     * modeContainer and the exit text as refreshInfo set them.
     */
    private void refreshModeViews() {
        if (album.getMode() == 10) {
            modeContainer.setVisibility(View.VISIBLE);
            memberContainer.setVisibility(View.GONE);
            codeContainer.setVisibility(View.GONE);
            shareTips.setVisibility(View.VISIBLE);
            exitButton.setText(R.string.gallery_delete_album);
        } else {
            memberContainer.setVisibility(View.VISIBLE);
            codeContainer.setVisibility(View.VISIBLE);
            shareTips.setVisibility(View.GONE);
        }
    }

    /**
     * this dialog is reached when a click has just unchecked the mode toggle. Confirm switches the
     * album to mode 10 through updateMode.
     */
    void showCloseModeDialog(){
        SweetAlertDialog pDialog = new SweetAlertDialog(this,
                SweetAlertDialog.NORMAL_TYPE);
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog
                .setTitleText(getString(R.string.share_mode_close_title))
                .setContentText(getString(R.string.share_mode_close_subtitle))
                .setConfirmText(
                        getString(R.string.common_sure))
                .setCancelText(getString(R.string.common_cancel))
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                updateMode(10);
                            }
                        })
                .setCancelClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {

                                // the click already flipped the toggle to unchecked, so cancelling
                                // puts it back to checked to match the unchanged mode.
                                modeToggle.setChecked(true);
                                dialog.dismissWithAnimation();

                            }
                        })
                .show();

    }
    /**
     * updateMode changes the mode on the album first, then shows that mode on the toggle and
     * disables the toggle until the server answers. Success re-enables it and runs a full
     * refreshInfo. Failure restores preMode and re-enables it. For example, turning mode 20 on
     * from 10 and getting error 703 puts the mode back to 10, unchecks the toggle and shows the
     * not-creator message.
     */
    private void updateMode(final int newMode) {
        final int preMode = album.getMode();
        // updateAlbumMode receives the album object itself, so the new mode has to be on it before
        // the call.
        album.setMode(newMode);
        modeToggle.setChecked(album.getMode() == 20);
        // disabling the toggle stops a second mode change from starting while this one is in
        // flight.
        modeToggle.setEnabled(false);
        shareAlbumService.getExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        shareAlbumService
                                .updateAlbumMode(album,
                                        new ShareAlbumCallback() {
                                            @Override
                                            public void onSuccess(
                                                    Object result) {
                                                // the change is broadcast before the destroyed
                                                // check, so it goes out even if this screen has
                                                // already closed.
                                                ReceiverUtils.notifyShareChanged(true,false);
                                                if (!ShareAlbumInfoActivity.this.destroyed) {
                                                    SysaLinManager
                                                            .getInstance()
                                                            .post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    modeToggle
                                                                            .setEnabled(true);
                                                                    modeToggle
                                                                            .setChecked(album.getMode() == 20);

                                                                    // refreshInfo also reruns refreshModeViews, so the
                                                                    // member, code and tips sections switch to the new
                                                                    // mode here.
                                                                    refreshInfo();

                                                                }
                                                            });
                                                }
                                            }

                                            @Override
                                            public void onComplete(
                                                    Object result) {

                                            }

                                            @Override
                                            public void onFailure(
                                                    Object object,
                                                    Throwable throwable) {
                                                if (!ShareAlbumInfoActivity.this.destroyed) {
                                                    SysaLinManager
                                                            .getInstance()
                                                            .post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    modeToggle
                                                                            .setEnabled(true);
                                                                    // the album object is restored on the main thread
                                                                    // together with the toggle, so both show the old
                                                                    // mode again.
                                                                    album.setMode(preMode);
                                                                    modeToggle
                                                                            .setChecked(album.getMode() == 20);
                                                                    // only a BaseNetError produces a toast. Other
                                                                    // failures just revert the mode and the toggle. Each
                                                                    // known error code picks its own message, and any
                                                                    // other code falls back to the generic failure text.
                                                                    if (throwable instanceof BaseNetError) {
                                                                        BaseNetError baseNetError = (BaseNetError) throwable;
                                                                        int code = baseNetError.getErrorCode();
                                                                        if (code == 702) {
                                                                            showToast(getString(R.string.family_album_not_exist));
                                                                        } else if (code == 703) {
                                                                            showToast(getString(R.string.family_album_not_creator));
                                                                        } else {
                                                                            showToast(getString(R.string.common_operating_fail));
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        });
                    }
                });

    }


    /**
     * moveCurrentUserToFront moves the first member whose id matches the current user to index 0,
     * keeping the others in order. For example, [A, B, me, C] becomes [me, A, B, C]. An empty
     * list, or one without the current user, is left unchanged. The break is needed because the
     * list has just been changed under the loop.
     */
    private void moveCurrentUserToFront() {
        for (int i = 0; i < members.size(); i++) {
            ShareMember member = members.get(i);
            if (isCurrentUser(member.getOper_id())) {
                members.remove(member);
                members.add(0, member);
                break;
            }
        }
    }

    /**
     * buildMemberGrid rebuilds the grid from scratch. It adds one tile per member in list order,
     * then an invite tile, and then a remove tile for creators only. The two trailing tiles are
     * what refreshDeleteIcons and removeMemberView skip by stopping two short of the child count.
     */
    private void buildMemberGrid() {
        membersGrid.removeAllViews();
        for (int i = 0; i < members.size(); i++) {
            final ShareMember member = members.get(i);
            View view = getLayoutInflater().inflate(
                    R.layout.layout_family_members_item, null);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.head_image);
            ImageView deleteBtn=(ImageView) view
                    .findViewById(R.id.deleteicon);
            TextView textView = (TextView) view.findViewById(R.id.username);
            String userId = member.getOper_id();
            // the tag holds the member id, and removeMemberView uses it to find this tile again.
            view.setTag(userId);
            String protraitUrl = member.getOper_icon();
            if (!TextUtils.isEmpty(protraitUrl)) {
                // the icon value has the form "bucketId|resourceId"
                String resourceId = protraitUrl.substring(protraitUrl.indexOf('|')+1);
                String bucketId = protraitUrl.substring(0,protraitUrl.indexOf('|'));
                // for "b1|r9" the key is "media_r9_b1_" followed by the avatar variant code.
                String cacheKey = "media_" + resourceId + "_" + bucketId
                        + "_" + MediaVariant.AVATAR.getCode();
                imageLoader.loadImage(cacheKey,imageView);
            } else {
                imageView.setImageResource(R.drawable.friends_default_portrait);
            }
            // tapping an avatar opens the profile screen for that member's id, whatever the
            // current delete mode.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(ShareAlbumInfoActivity.this,PersonalInfoActivity.class);
                    intent.putExtra("BUNDLEKEY_USERID",member.getOper_id());
                    startActivity(intent);
                }
            });
            if (isCurrentUser(userId)) {
                textView.setText(getString(R.string.family_me));
            } else {
                textView.setText(member.toName());
            }
            // a delete icon shows only in delete mode and never on the creator's own tile, so the
            // creator cannot remove themselves.
            if (!member.getOper_id().equals(album.getCreatorId())&&deleteMode) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
				deleteBtn.setVisibility(View.GONE);
            }
            // the listener is attached to every tile, but a GONE icon receives no clicks, so only
            // visible icons can start a removal.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeMember(album.getRemoteId(), member);
                }
            });
            // each tile's width is the screen width from DensityUtils divided by the grid's column
            // count. For example, a width of 1080 with 4 columns gives tiles 270 wide.
            view.setLayoutParams(new GridLayout.LayoutParams(
                    new ViewGroup.MarginLayoutParams(
                            DensityUtils.getScreenWidth()
                                    / membersGrid
                                    .getColumnCount(),
                            ViewGroup.LayoutParams.WRAP_CONTENT)));
            membersGrid.addView(view);
        }
        // the invite tile is added for every user, creator or not.
        View inviteView = getLayoutInflater().inflate(
                R.layout.layout_family_members_item, null);
        ImageView inviteImageView = (ImageView) inviteView
                .findViewById(R.id.head_image);
        TextView inviteTextView = (TextView) inviteView
                .findViewById(R.id.username);
        inviteImageView.setImageResource(R.drawable.family_invite_members);
        inviteTextView.setText(R.string.family_invite);
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete mode is cleared before the invite screen opens, so the screen returns
                // with no delete icons showing.
                deleteMode = false;
                refreshDeleteIcons();
                Intent intent = new Intent(
                        ShareAlbumInfoActivity.this,
                        ShareInviteContactActivity.class);
                intent.putExtra("EXTRA_KEY_ALBUM", album);
                // request code 2504 comes back to onActivityResult, which reloads the album when
                // the result is OK.
                startActivityForResult(intent,
                        2504);
            }
        });
        inviteView.setLayoutParams(new GridLayout.LayoutParams(
                new ViewGroup.MarginLayoutParams(
                        DensityUtils.getScreenWidth()
                                / membersGrid
                                .getColumnCount(),
                        ViewGroup.LayoutParams.WRAP_CONTENT)));
        membersGrid.addView(inviteView);
        // the remove tile depends on isCreator as of the last refreshInfo. Without it the grid
        // ends with only one extra tile.
        if (isCreator) {
            View deleteView = getLayoutInflater().inflate(
                    R.layout.layout_family_members_item, null);
            ImageView deleteImageView = (ImageView) deleteView
                    .findViewById(R.id.head_image);
            TextView deleteTextView = (TextView) deleteView
                    .findViewById(R.id.username);
            deleteImageView.setImageResource(R.drawable.family_delete_members);
            deleteTextView.setText(R.string.gallery_remove);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMode = !deleteMode;
                    refreshDeleteIcons();


                }
            });
            deleteView.setLayoutParams(new GridLayout.LayoutParams(
                    new ViewGroup.MarginLayoutParams(
                            DensityUtils.getScreenWidth()
                                    / membersGrid
                                    .getColumnCount(),
                            ViewGroup.LayoutParams.WRAP_CONTENT)));
            membersGrid.addView(deleteView);
        }
    }

    /**
     * refreshDeleteIcons pairs child i with members.get(i) for every child except the last two.
     * For a creator with 3 members the grid has 5 children, so i runs from 0 to 2. This works only
     * for creators, whose grid ends with exactly the invite and remove tiles, and only when the
     * grid still matches the list order.
     */
    private void refreshDeleteIcons(){
        if (isCreator&&members.size()>0) {
            for (int i = 0; i < membersGrid.getChildCount() - 2; i++) {
                ImageView deleteIcon=(ImageView)membersGrid.getChildAt(i).findViewById(R.id.deleteicon);
                ShareMember member=members.get(i);
                if (!member.getOper_id().equals(album.getCreatorId())&&deleteMode) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * removeMemberView compares each member tile's tag, which holds the id set in buildMemberGrid,
     * with userId and removes the matching view. It uses the same creator-only limit and skips the
     * same two trailing tiles as refreshDeleteIcons.
     */
    private void removeMemberView(String userId){
        if (isCreator&&members.size()>0) {
            for (int i = 0; i < membersGrid.getChildCount() - 2; i++) {
                String itemId=(String)membersGrid.getChildAt(i).getTag();
                if (itemId.equals(userId)){
                    membersGrid.removeViewAt(i);
                }
            }
        }
    }

    /**
     * removeMember asks the service to remove the member on the SysaLin executor. On success it
     * broadcasts the change and, on the main thread, removes the member from the list and the
     * grid. It then rewrites the count label from the list size. On failure it shows the generic
     * failure toast.
     */
    public void removeMember(final String fAlbumId, final ShareMember member) {

        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                shareAlbumService.removeMember(fAlbumId,
                        member.getOper_id(),
                        new ShareAlbumCallback() {

                            @Override
                            public void onSuccess(
                                    Object result) {
                                if (!ShareAlbumInfoActivity.this.destroyed) {
                                    SysaLinManager
                                            .getInstance()
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ReceiverUtils.notifyShareChanged(true,true);
                                                    // the contains check turns a second success for the
                                                    // same member into a no-op. The list and the grid
                                                    // are not changed twice.
                                                    if (members.contains(member)) {
                                                        members.remove(member);
                                                        removeMemberView(member.getOper_id());
                                                        // after a removal the count comes from
                                                        // members.size(), not from the album's member count
                                                        // that refreshInfo reads.
                                                        String memberStr=getResources().getString(R.string.together_share_members_count,members.size());
                                                        memberCountLabel.setText(memberStr);
                                                    }
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onComplete(
                                    Object result) {

                            }

                            @Override
                            public void onFailure(Object object, Throwable throwable) {
                                if (!ShareAlbumInfoActivity.this.destroyed) {
                                    SysaLinManager
                                            .getInstance()
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast(getString(R.string.common_operating_fail));
                                                }
                                            });
                                }
                            }
                        });
            }
        });
    }

    /**
     * onActivityResult handles three request codes. For 1001 with RESULT_OK, a non-empty name goes
     * into the label and the album. For 1002 with RESULT_OK, any non-null description, even an
     * empty one, is stored. For 2504 with RESULT_OK, the album is reloaded. The first two call
     * getExtras() on data, so their OK results must carry extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    String albumName = data
                            .getExtras()
                            .getString(
                                    "BUNDLEKEY_FAMILY_NAME", null);
                    if (!TextUtils.isEmpty(albumName)) {
                        albumNameLabel.setText(albumName);
                        album.setTitle(albumName);
                    }
                }
                break;
            case 1002:
                if (resultCode == RESULT_OK) {
                    String albumDes = data
                            .getExtras()
                            .getString(
                                    "BUNDLEKEY_FAMILY_DESCRIPTION", null);
                    if (albumDes != null) {
                        album.setDescription(albumDes);
                    }
                }
                break;
            case 2504:
                if (resultCode == RESULT_OK){
                    loadAlbum();
                    // a missing extra counts as false, and the dialog appears only when the invite
                    // screen sets the flag to true.
                    if (data!=null&&data.getBooleanExtra("HAS_NO_TELROTO_USER", false))
                    showInvitedNoTelrotoDialog();
                 }
                break;
            default:
                break;
        }
    }

    /**
     * this is an informational dialog with a single button and the app name formatted into the
     * message. The button's listener does nothing itself; the AlertDialog dismisses on a button
     * click.
     */
    private void showInvitedNoTelrotoDialog() {
        new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.family_invite_title)
                .setMessage(getString(R.string.share_invite_message,getString(R.string.common_appname)))
                .setNegativeButton(getString(R.string.common_sure),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                return;
                            }
                        }).create().show();
    }

    /**
     * onClick picks its branch by view id. The back button returns the album under
     * "BUNDLEKEY_TOGETHER", while onBackPressed returns it under "EXTRA_KEY_ALBUM", so a caller
     * reading the result must know which key its path uses.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonBack) {
            Intent intent = new Intent();
            intent.putExtra(
                    "BUNDLEKEY_TOGETHER",
                    album);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.ExitTogether) {
            onExitClicked();
        } else if (v.getId() == R.id.albumNameContainer) {
            showRenameDialog();
        } else if (v.getId() == R.id.photocode) {
            Intent intent = new Intent(this,
                    ShareAlbumQrCodeActivity.class);
            intent.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
            startActivity(intent);
        } else if (v.getId() == R.id.photoword) {
            Intent intent = new Intent(this,
                    ShareShowWatchWordActivity.class);
            intent.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
            startActivity(intent);
        }else if (v.getId() == R.id.toggle_mode) {
            // the click has already flipped the toggle. Unchecked means the user turned it off,
            // which goes through a confirmation. Checked means the user turned it on, which calls
            // updateMode(20) directly.
            if (!modeToggle.isChecked()) {
                showCloseModeDialog();
            } else {
                updateMode(20);
                // updateMode(20) has just checked and disabled the toggle. This line unchecks it,
                // so it shows unchecked until the success or failure handler sets it from the
                // album's mode.
                modeToggle.setChecked(false);
            }
        }else if (v.getId() == R.id.member_rights) {
            // the rights screen receives the whole album object rather than just its id.
            Intent intent=new Intent(this,MemberRightsActivity.class);
            intent.putExtra("EXTRA_KEY_ALBUM",album);
            startActivity(intent);
        }
    }

    /**
     * showRenameDialog shows an edit dialog of 20 characters at most, filled with the current
     * title. On confirm, a blank entry turns the dialog into an error prompt, the unchanged title
     * simply dismisses it, and a new title switches it to a progress state and starts
     * updateAlbumTitle. preName is captured when the dialog opens, so the comparison is against
     * the title at that moment.
     */
    private void showRenameDialog() {
        final String preName = album.getTitle();
        new SweetAlertDialog(this,
                6)
                .setTitleText(getString(R.string.family_album_name))
                .setEditMaxLength(20)
                .setEditHint(getString(R.string.common_edit_under_s_character,20))
                .setEditText(preName)
                .setCancelText(getString(R.string.user_cancel))
                .setConfirmText(getString(R.string.user_ok))
                .showCancelButton(true)
                .setCancelClickListener(null)
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(final SweetAlertDialog dialog) {

                                // the event is logged on every confirm, including blank and
                                // unchanged entries.
                                logEvent(tag, "change_family_album",
                                        "change_family_album");

                                String name = dialog.getEditText();

                                // blank is decided by StringUtils.isBlank. Its error state clears
                                // both click listeners, so confirm only closes the dialog and no
                                // request is sent.
                                if (StringUtils.isBlank(name)) {
                                    dialog.setCancelable(true);
                                    dialog.setTitleText(
                                            getString(R.string.common_edit_empty))
                                            .setConfirmText(
                                                    getString(
                                                            R.string.user_ok))
                                            .showCancelButton(false)
                                            .setCancelClickListener(
                                                    null)
                                            .setConfirmClickListener(
                                                    null)
                                            .changeAlertType(
                                                    SweetAlertDialog.ERROR_TYPE);
                                } else if (!preName.equals(name)) {
                                    // the dialog cannot be cancelled while the request is in
                                    // flight, so the progress state stays until an answer turns it
                                    // into success or error.
                                    dialog.setCancelable(false);
                                    dialog.setTitleText(
                                            getString(R.string.common_processing))
                                            .showCancelButton(false)
                                            .changeAlertType(
                                                    SweetAlertDialog.PROGRESS_TYPE);
                                    updateAlbumTitle(name, dialog);
                                } else {
                                    dialog.dismissWithAnimation();
                                }
                            }
                        }).show();
    }

    /**
     * updateAlbumTitle sets the new title on the album on the executor thread and sends the album
     * to updateAlbum. The visible success step lives in onComplete, not onSuccess. On failure only
     * the title is put back from preTitle.
     */
    private void updateAlbumTitle(final String title, final SweetAlertDialog dialog) {
        shareAlbumService.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String preTitle = album.getTitle();
                // the album sent with the new title carries an empty description. The failure path
                // restores the title only, so the description stays empty either way.
                album.setDescription("");
                album.setTitle(title);
                shareAlbumService.updateAlbum(album,
                        new ShareAlbumCallback() {

                            @Override
                            public void onSuccess(
                                    Object result) {

                            }

                            @Override
                            public void onComplete(
                                    Object result) {
                                // the change is broadcast before the destroyed check, so other
                                // listeners hear about it even if this screen is gone.
                                ReceiverUtils.notifyShareChanged(true,false);
                                if (!ShareAlbumInfoActivity.this.destroyed){
                                    SysaLinManager
                                            .getInstance()
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    albumNameLabel.setText(title);
                                                    // with no dialog the result is shown as a toast.
                                                    // Otherwise the same dialog turns into a success
                                                    // prompt whose confirm just closes it.
                                                    if (dialog==null)
                                                    showToast(getString(R.string.family_modify_success));
                                                    else{
                                                        dialog.setCancelable(true);
                                                        dialog.setTitleText(
                                                                getString(R.string.family_modify_success))
                                                                .setConfirmText(
                                                                        getString(
                                                                                R.string.user_ok))
                                                                .showCancelButton(false)
                                                                .setCancelClickListener(
                                                                        null)
                                                                .setConfirmClickListener(
                                                                        null)
                                                                .changeAlertType(
                                                                        SweetAlertDialog.SUCCESS_TYPE);
                                                    }
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onFailure(
                                    Object object,
                                    Throwable throwable) {
                                // the title is restored on the callback's thread before the
                                // destroyed check, so the album object is reverted even when no UI
                                // is left to update.
                                album.setTitle(preTitle);
                                if (!ShareAlbumInfoActivity.this.destroyed) {
                                    SysaLinManager
                                            .getInstance()
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    {
                                                        // a failure that is not a BaseNetError gets code -1,
                                                        // which matches neither special case and shows the
                                                        // generic error text.
                                                        int code = throwable instanceof BaseNetError
                                                                ? ((BaseNetError) throwable).getErrorCode() : -1;
                                                        String errorStr=getString(R.string.common_error);
                                                        if (code == 702) {
                                                            errorStr=getString(R.string.family_album_not_exist);
                                                        } else if (code == 703) {
                                                            errorStr=getString(R.string.family_album_not_creator);
                                                        }
                                                        if (dialog==null)
                                                            showToast(errorStr);
                                                        else{
                                                            dialog.setCancelable(true);
                                                            dialog.setTitleText(errorStr)
                                                                    .setConfirmText(
                                                                            getString(
                                                                                    R.string.user_ok))
                                                                    .showCancelButton(false)
                                                                    .setCancelClickListener(
                                                                            null)
                                                                    .setConfirmClickListener(
                                                                            null)
                                                                    .changeAlertType(
                                                                            SweetAlertDialog.ERROR_TYPE);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }
                        });
            }
        });
    }

    /**
     * a back press in delete mode only leaves delete mode and hides the icons. Only a back press
     * outside delete mode returns the album as RESULT_OK and closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (deleteMode){
            deleteMode=false;
            refreshDeleteIcons();
        }else{
            Intent intent = new Intent();
            intent.putExtra(
                    "EXTRA_KEY_ALBUM",
                    album);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    /**
     * isCurrentUserCreator returns false when no user is signed in. Otherwise it compares the
     * current user's oper id with the album's creator id, which needs getUserInfo() and its id to
     * be non-null.
     */
    private boolean isCurrentUserCreator() {
        User user = userService.getCurrentUser();
        return (user != null && user.getUserInfo().getOper_id()
                .equals(album.getCreatorId()));
    }

    /**
     * with a signed-in user, a null userId gives false, because String.equals(null) is false.
     */
    private boolean isCurrentUser(String userId) {
        User user = userService.getCurrentUser();
        return (user != null && user.getUserInfo().getOper_id().equals(userId));
    }

    /**
     * the success text is chosen before the request, from the mode and title at that moment: the
     * delete message by default and the disband message for mode 20. A null or empty id does
     * nothing and shows no message.
     */
    private void deleteAlbum(final String albumId) {
        String toastTxt = getString(R.string.gallery_album_delete_success,album.getTitle());

        if (album.getMode() == 20 ) {
        	toastTxt = getString(R.string.share_album_disband_success,album.getTitle());
        }

        // the inner Runnable needs a final variable, so the chosen text is copied into one.
        final String lastDis = toastTxt;
        if (albumId != null && !albumId.isEmpty()) {
            shareAlbumService.getExecutor()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            shareAlbumService
                                    .deleteAlbum(
                                            albumId,
                                            new ShareAlbumCallback() {

                                                @Override
                                                public void onSuccess(
                                                        Object result) {
                                                    // the change is broadcast before the destroyed
                                                    // check, so it is sent even if the activity has
                                                    // already been destroyed.
                                                    ReceiverUtils.notifyShareChanged(true,false);
                                                    if (!destroyed) {
                                                        SysaLinManager
                                                                .getInstance()
                                                                .post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        showToast(lastDis);
                                                                        // success shows the chosen toast, sets result 2502
                                                                        // and closes the screen.
                                                                        setResult(2502);
                                                                        finish();
                                                                    }
                                                                });
                                                    }
                                                }

                                                @Override
                                                public void onComplete(
                                                        Object result) {

                                                }

                                                @Override
                                                public void onFailure(
                                                        Object object,
                                                        Throwable throwable) {
                                                    if (!destroyed) {
                                                        SysaLinManager
                                                                .getInstance()
                                                                .post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // a failure that is not a BaseNetError keeps code
                                                                        // -1. The two listed codes have their own messages,
                                                                        // and everything else shows the network error.
                                                                        int code = -1;
                                                                        if (throwable instanceof BaseNetError) {
                                                                            code = ((BaseNetError) throwable)
                                                                                    .getErrorCode();
                                                                        }
                                                                        if (code == 911) {
                                                                            showToast(getString(
                                                                                    R.string.album_error_has_members,
                                                                                    album.getTitle()));
                                                                        } else if (code == 912) {
                                                                            // 仅一个相册
                                                                            showToast(getString(R.string.share_error_only_one_album));
                                                                        } else {
                                                                            showToast(getString(R.string.user_network_error__please_check_conection_or_try_again_later));
                                                                        }

                                                                    }
                                                                });
                                                    }
                                                }
                                            });
                        }
                    });
        }
    }

    /**
     * exitAlbum uses the same id guard as deleteAlbum: a null or empty id does nothing. On success
     * it broadcasts the change, shows a toast with the album title, sets result 2503 and finishes.
     * Every failure shows the network error, whatever its cause.
     */
    private void exitAlbum(final String fAlbumId) {
        if (fAlbumId != null && !fAlbumId.isEmpty()) {
            shareAlbumService.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    shareAlbumService
                            .exitAlbum(fAlbumId,
                                    new ShareAlbumCallback() {

                                        @Override
                                        public void onSuccess(Object result) {
                                            ReceiverUtils.notifyShareChanged(true,false);
                                            if (!destroyed) {
                                                SysaLinManager
                                                        .getInstance()
                                                        .post(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                // the title is formatted into the message on the
                                                                // main thread, so it uses the album object as it is
                                                                // when the Runnable runs.
                                                                String title = String
                                                                        .format(
                                                                                getResources()
                                                                                        .getString(
                                                                                                R.string.share_album_exit_success),
                                                                                album.getTitle());
                                                                showToast(title);
                                                                setResult(2503);
                                                                finish();
                                                            }
                                                        });
                                            }
                                        }

                                        @Override
                                        public void onComplete(Object result) {

                                        }

                                        @Override
                                        public void onFailure(Object object,
                                                      Throwable throwable) {
                                            if (!destroyed) {
                                                SysaLinManager.getInstance()
                                                        .post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showToast(
                                                                        getString(R.string.user_network_error__please_check_conection_or_try_again_later));
                                                            }
                                                        });
                                            }
                                        }
                                    });

                }
            });
        }
    }

    /**
     * callbacks check destroyed before posting, but the flag can become true before the posted
     * Runnable runs. In that case the toast uses the application context instead of this activity.
     */
    void showToast(String text){
        Toast.makeText(this.destroyed ? getApplicationContext() : this,
                text,
                Toast.LENGTH_LONG).show();
    }

    /**
     * onExitClicked calls this for mode 10, whoever the user is. Confirm hands the remote id to
     * deleteAlbum, which picks the delete-success text because the mode is not 20.
     */
    void confirmDeleteAlbum() {
        String albumTitle=album.getTitle();
        String warn = String.format(getResources()
                .getString(
                        R.string.gallery_are_you_sure_to_delete_this_album________the_photos_in_the_album_still_remains_in_the__photos),
                albumTitle);

        SweetAlertDialog pDialog = new SweetAlertDialog(this,
                SweetAlertDialog.NORMAL_TYPE);
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog
                .setTitleText(
                        getResources().getString(
                                R.string.gallery_delete_album))
                .setContentText(warn)
                .setConfirmText(
                        getString(R.string.gallery_delete))
                .setCancelText(getString(R.string.common_cancel))
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                deleteAlbum(album.getRemoteId());
                            }
                        })
                .show();

    }

    /**
     * the prompt text and the action both follow isCreator. The creator disbands through
     * deleteAlbum, and any other member leaves through exitAlbum. The confirm listener reads
     * isCreator when it is tapped, so a refresh while the dialog is open changes which action
     * runs.
     */
    void confirmExitOrDisband(){
        String confirmExitStr = getString(R.string.family_sure_exit_album,album.getTitle());
        String confirmDisband = getString(R.string.album_sure_disband_album);
        String title=confirmExitStr;
        if (isCreator)
            title= confirmDisband;

        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setTitleText(getString(R.string.gallery_prompt)).setContentText(title)
                .setConfirmText(getString(R.string.user_ok))
                .setCancelText(getString(R.string.common_cancel))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        if (isCreator){
                            logEvent(tag, "disband_family_album",
                                    "disband_family_album");
                            // disbanding reuses deleteAlbum. Its toast says disbanded only when
                            // the mode is 20 at the time of the call.
                            deleteAlbum(album.getRemoteId());
                        }else{
                            logEvent(tag, "exit_family_album",
                                    "exit_family_album");
                            exitAlbum(album.getRemoteId());
                        }
                    }
                })
                .show();
    }

    /**
     * onExitClicked chooses the flow from the mode alone: mode 10 goes to the delete confirmation,
     * and every other mode goes to the exit or disband confirmation.
     */
    private void onExitClicked() {
        if (album.getMode() == 10) {
            confirmDeleteAlbum();
        } else {
            confirmExitOrDisband();
        }
    }

}
