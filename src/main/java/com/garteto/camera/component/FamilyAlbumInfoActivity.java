/*
 * Shows the details screen for one family album: its title, media and member counts, creator, and
 * a grid of member avatars, with actions to rename, invite, remove members, and disband or leave
 * the album. The album arrives as an intent extra; refreshAlbum reloads it and its members on an
 * executor and sends message 1 to the handler, while bindAlbumInfo and renderMembers fill the
 * views. isOwner, set in bindAlbumInfo, decides which controls appear and whether the exit button
 * disbands or leaves. The member list, the grid children and deleteMode are shared state: grid
 * child i shows members.get(i), followed by the invite tile and, for owners, the delete tile.
 * Closing reports the outcome by result code: RESULT_OK with the album, 2502 after disbanding, and
 * 2503 after leaving or when the album no longer exists.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garteto.camera.domain.config.ErrorCode;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.FamilyAlbumListener;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.DisplayUtil;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class FamilyAlbumInfoActivity extends BaseActivity implements OnClickListener ,FamilyAlbumListener{

	/**
	 * Simple class name, passed as the first argument to logEvent.
	 */
	final String tag = getClass().getSimpleName();
	private UserService userService;
	private PreferenceStore preferenceService;
	private FileImageWorker imageLoader;
	FamilyAlbumService familyService;
	FamilyAlbum album;
	/**
	 * Members in display order. refreshAlbum replaces the list, moveCurrentMemberToFront reorders
	 * it and deleteMember removes from it. It starts empty, so size() works before the first load.
	 */
	List<FamilyMember> members = new ArrayList<FamilyMember>();
	/**
	 * True when the current user created the album. bindAlbumInfo sets it, and the grid,
	 * delete-icon and confirm-dialog code read it.
	 */
	boolean isOwner=false;
	boolean deleteMode ;//is in delete now or not
	private Button backButton;
	private Button exitButton;
	private View albumNameContainer;
	private ImageView nameArrow;
	TextView albumNameLabel;
	private TextView photoCountLabel;
	private TextView creatorLabel;
	TextView memberCountLabel;
	private GridLayout membersGrid;
	private ProgressBar progressBar;
	/**
	 * Receives message 1 from refreshAlbum after a successful reload.
	 */
	AlbumInfoHandler handler =new AlbumInfoHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Services are looked up by string key from SysaLinManager and must be in place before
		// refreshAlbum and bindAlbumInfo use them.
		userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService(
				"PREFERENCE_SERVICE");
		familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService(
				"FAMILY_SERVICE");
		imageLoader = AlbumUtil.createPortraitLoader(this, getSupportFragmentManager());
		
		// refreshAlbum reads this album's remote id, so the caller must pass the album under
		// EXTRA_KEY_ALBUM.
		album = (FamilyAlbum) getIntent().getSerializableExtra("EXTRA_KEY_ALBUM");
		// Starts the background reload before the views exist; bindAlbumInfo below uses whatever
		// album holds at that moment.
		refreshAlbum();
		
		setContentView(R.layout.activity_family_album_info);
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		backButton = (Button) findViewById(R.id.buttonBack);
		exitButton = (Button) findViewById(R.id.ExitTogether);
		albumNameLabel = (TextView) findViewById(R.id.albumNameLabel);
		nameArrow = (ImageView) findViewById(R.id.name_arrow);
		photoCountLabel = (TextView) findViewById(R.id.photoCountLabel);
		creatorLabel = (TextView) findViewById(R.id.creatorLabel);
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
		
		// bindAlbumInfo writes to the views found above, so it must run after setContentView.
		bindAlbumInfo();
		
		// Registered here and unregistered in onDestroy, so onAlbumsLoaded triggers reloads only
		// while the screen exists.
		familyService.registerAlbumListener(this);
	}
	
	/**
	 * Reloads this album when any of the three lists has entries; when all are null or empty,
	 * nothing happens.
	 */
	@Override
	public void onAlbumsLoaded(List<FamilyAlbum> ownedAlbums,List<FamilyAlbum> sharedAlbums, List<FamilyAlbum> myShares) {
		if((ownedAlbums != null && ownedAlbums.size() != 0) 
				|| (sharedAlbums != null && sharedAlbums.size()!=0)
				|| (myShares != null && myShares.size() != 0)){
			refreshAlbum();
		}
	}

	@Override
	public void onSuccess() {
		
	}

	@Override
	public void onError(Throwable t) {
		
	}
	
	@Override
	protected void onDestroy() {
		familyService.unregisterAlbumListener(this);
		super.onDestroy();
	}

	/**
	 * The lookup runs on the SysaLinManager executor. album and members are replaced there, and
	 * the list is reordered before the handler gets message 1.
	 */
	private void refreshAlbum(){
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Replaces album with a fresh lookup by its remote id when one is found. A null
				// result means the album no longer exists, and the dialog then closes the screen.
				FamilyAlbum found = familyService.findAlbumByName(album.getRemoteId());
				if(found != null){
					album = found;
					members = familyService.listMembers(album.getRemoteId());
					moveCurrentMemberToFront();
					
					handler.sendEmptyMessage(1);
				}else{
					// The not-exist dialog is posted through SysaLinManager and skipped when the
					// activity is already finishing.
					SysaLinManager.getInstance().post(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								showAlbumNotExistDialog();
							}
						}
					});
				}
			}
		});
	}
	
	final void showAlbumNotExistDialog(){
		CustomAlertDialog dialog = new CustomAlertDialog(this).build();
		dialog.setMessage(getString(R.string.family_album_not_exist));
		dialog.addButton(getString(R.string.family_guide_i_know), false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets 2503, the same result code exitAlbum uses after a successful leave.
				setResult(2503);
				finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Fills the header labels from album and sets isOwner. The rename row and its arrow are active
	 * only for the creator, and the exit button text switches between disband and leave.
	 */
	final void bindAlbumInfo(){
		isOwner = isCurrentUserCreator();
		
		albumNameLabel.setText(album.getTitle());
		String text = getResources().getString(R.string.together_share_members_count,album.getMemberCount());
		memberCountLabel.setText(text);
		
		text = getResources().getString(R.string.together_media_count, album.getMeidaCount());
		photoCountLabel.setText(text);
		
		// The creator member is read only in the non-owner branch, where its name is shown.
		FamilyMember creater = album.getCreaterMember();
		if(isOwner){
			nameArrow.setVisibility(View.VISIBLE);
			albumNameContainer.setEnabled(true);
			creatorLabel.setText(getString(R.string.family_me));
			exitButton.setText(R.string.family_disband_album);
		}else{
			nameArrow.setVisibility(View.GONE);
			albumNameContainer.setEnabled(false);
			creatorLabel.setText(creater.toName());
			exitButton.setText(R.string.family_exit_album);
		}
	}
	
	/**
	 * Moves the first member whose id matches the current user to index 0 and keeps the others in
	 * order; e.g. [A, B, Me] becomes [Me, A, B]. The break stops after one move; with no match or
	 * no current user the list is unchanged.
	 */
	final void moveCurrentMemberToFront(){
		for(int i=0;i<members.size();i++){
			FamilyMember member = members.get(i);
			
			if(isCurrentUser(member.getOper_id())){
				members.remove(member);
				members.add(0, member);
				break;
			}
		}
	}
	
	/**
	 * Rebuilds the grid from scratch: one tile per member in list order, then an invite tile, then
	 * a delete-mode toggle tile for owners only. updateDeleteIcons and removeMemberView rely on
	 * this order when they skip the last two children.
	 */
	final void renderMembers(){
		membersGrid.removeAllViews();
		for(int i=0;i<members.size();i++){
			final FamilyMember member = members.get(i);
			View root = getLayoutInflater().inflate(R.layout.layout_home_members_item,
					null);
			ImageView headImage = (ImageView) root.findViewById(R.id.head_image);
			ImageView deleteIcon=(ImageView)root.findViewById(R.id.deleteicon);
			TextView usernameView = (TextView) root.findViewById(R.id.username);
			String oper_id=member.getOper_id();
			// The tag holds the member id; removeMemberView finds the tile to drop by this tag.
			root.setTag(oper_id);
			String oper_icon=member.getOper_icon();
			if (!TextUtils.isEmpty(oper_icon)) {
			// A non-empty icon is expected in the form bucketId|resourceId and becomes the cache
			// key media_<resourceId>_<bucketId>_<avatar code>. A value without '|' makes
			// substring(0, -1) throw.
			int pos = oper_icon.indexOf('|');
			String resourceId=oper_icon.substring(pos + 1);
			String bucketId=oper_icon.substring(0, oper_icon.indexOf('|'));
			imageLoader.loadImage("media_"+resourceId+"_"+bucketId+"_"+MediaVariant.AVATAR.getCode(), headImage);
			}else {
				headImage.setImageResource(R.drawable.friends_default_portrait);
			}
			
			if(this.isCurrentUser(oper_id))
				usernameView.setText(getString(R.string.family_me));
			else 
				usernameView.setText(member.toName());
			
			// The creator's tile never gets a delete icon; other tiles show one only in delete
			// mode.
			if (!member.getOper_id().equals(album.getCreatorId()) && deleteMode)
				deleteIcon.setVisibility(View.VISIBLE);
			else
				deleteIcon.setVisibility(View.GONE);
				
			deleteIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteMember(album.getRemoteId(),member);
				}
			});
			
			// Each tile is an equal share of the screen width; e.g. a 1080 px screen with 4
			// columns gives 270 px tiles.
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new MarginLayoutParams(DisplayUtil.getScreenWidth()/membersGrid.getColumnCount(), LayoutParams.WRAP_CONTENT));
			root.setLayoutParams(lp);
			
			membersGrid.addView(root);
		}
		
		View root = getLayoutInflater().inflate(R.layout.layout_home_members_item, null);
		ImageView headImage = (ImageView) root.findViewById(R.id.head_image);
		TextView usernameView = (TextView) root.findViewById(R.id.username);
		
		headImage.setImageResource(R.drawable.family_invite_members);
		usernameView.setText(R.string.family_invite_friend);
		
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves delete mode before opening the invite screen; onActivityResult handles
				// request code 2504.
				deleteMode = false;
				updateDeleteIcons();
				
				Intent intent = new Intent(FamilyAlbumInfoActivity.this, FamilyInviteContactActivity.class);
				intent.putExtra("EXTRA_KEY_ALBUM", album);
				
				FamilyAlbumInfoActivity.this.startActivityForResult(intent,2504);
			}
		});
		
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new MarginLayoutParams(DisplayUtil.getScreenWidth()/membersGrid.getColumnCount(), LayoutParams.WRAP_CONTENT));
		root.setLayoutParams(lp);
		
		membersGrid.addView(root);
		
		// Only owners get the delete toggle tile, so only their grids have two trailing tiles.
		// That is why updateDeleteIcons and removeMemberView check isOwner before subtracting 2.
		if(isOwner)
		{
			root = getLayoutInflater().inflate(R.layout.layout_home_members_item, null);
			headImage = (ImageView) root.findViewById(R.id.head_image);
			usernameView = (TextView) root.findViewById(R.id.username);
			
			headImage.setImageResource(R.drawable.family_delete_members);
			usernameView.setText(R.string.family_delete_member);
			
			root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap flips delete mode and updates the icons in place without rebuilding
					// the grid.
					deleteMode = !deleteMode;
					updateDeleteIcons();
				}
			});
			
			lp = new GridLayout.LayoutParams(new MarginLayoutParams(DisplayUtil.getScreenWidth()/membersGrid.getColumnCount(), LayoutParams.WRAP_CONTENT));
			root.setLayoutParams(lp);
			
			membersGrid.addView(root);
		}
	}

	/**
	 * Shows or hides each member tile's delete icon, pairing grid child i with members.get(i).
	 * With 3 members, an owner's grid has 5 children, so i runs from 0 to 2 and the invite and
	 * delete tiles are skipped. For non-owners or an empty list, the icons are left as they are.
	 */
	final void updateDeleteIcons()
	{
		if(isOwner&&members.size()>0)
			{
			for(int i=0;i<membersGrid.getChildCount()-2;i++)
			{
				View view=membersGrid.getChildAt(i);
				ImageView deleteIcon=(ImageView)view.findViewById(R.id.deleteicon);
				if (!members.get(i).getOper_id().equals(album.getCreatorId())&& deleteMode)
					deleteIcon.setVisibility(View.VISIBLE);
				else
					deleteIcon.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Removes the member tile whose tag equals oper_id, scanning only the tiles before the two
	 * trailing ones. It is called right after the member leaves the list, so grid positions keep
	 * matching list indexes.
	 */
	private void removeMemberView(String oper_id){
		if(isOwner&&members.size()>0)
		{
		for(int i=0;i<membersGrid.getChildCount()-2;i++)
		{
			View view=membersGrid.getChildAt(i);
			String tag=(String) view.getTag();
			if(tag.equals(oper_id))
				membersGrid.removeViewAt(i);
		}
		}
	}
	
	/**
	 * Calls familyService.renameAlbum with the album id and the member's id on the executor. On a
	 * result, it broadcasts a family album refresh and, if the member is still listed, drops it
	 * from the list and grid and rewrites the member count. Failures and partial results change
	 * nothing.
	 */
	public void deleteMember(final String albumId,final FamilyMember member)
	{
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				familyService.renameAlbum(albumId,member.getOper_id(), new ResultCallback(){

					@Override
					public void onResult(Object data) {
						BroadcastHelper.sendFamilyAlbumRefresh(false);
						// The contains check stops a repeated result from removing or recounting
						// the same member twice.
						if(members.contains(member))
						{
							members.remove(member);
							removeMemberView(member.getOper_id());
							String text = getResources().getString(R.string.together_share_members_count, members.size());
							memberCountLabel.setText(text);
						}
					}

					@Override
					public void onFailure(Object info, Throwable error) {
						
					}

					@Override
					public void onPartial(Object data) {
						
					}
					
				});
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Cases 1001 and 1002 act only on RESULT_OK. An empty new name or a null description
		// leaves the album unchanged.
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				String newName = intent.getExtras().getString("BUNDLEKEY_TOGETHER_NAME", null);
				if (!TextUtils.isEmpty(newName)) {
					albumNameLabel.setText(newName);
					album.setTitle(newName);
				}
			}
			break;

		case 1002:
			if (resultCode == RESULT_OK) {
				String newIntroduction = intent.getExtras().getString("BUNDLEKEY_TOGETHER_DESCRIPTION", null);
				if (newIntroduction != null) {
					album.setDescription(newIntroduction);
				}
			}
			break;
			
		case 2504:
			// After a successful invite the album and members are reloaded. A hint is shown when
			// some invited contacts are not Telroto users.
			if(resultCode== RESULT_OK){
				refreshAlbum();
				//show an invite hint when some invited contacts are not Telroto users
				if(intent!=null){
					boolean result= intent.getBooleanExtra("HAS_NO_TELROTO_USER", false);
					if(result==true)
					showInviteDialog();
				}
			}
			break;

		}
	}


	/**
	 * Informational only; its single button just closes the dialog.
	 */
	private void showInviteDialog()
	{
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
	    .setTitle(R.string.family_invite_title)
	    .setMessage(R.string.family_invite_message)
	    .setNegativeButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        }
	     })
	    .create().show();
	}
	
	/**
	 * Dispatches clicks by view id. The back button returns the possibly updated album with
	 * RESULT_OK, as onBackPressed does outside delete mode.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.buttonBack)
		{
			Intent data = new Intent();
			data.putExtra("EXTRA_KEY_ALBUM", album);
			setResult(RESULT_OK, data);
			finish();
		}
		else if (view.getId() == R.id.ExitTogether) {
			// Owners confirm disbanding and others confirm leaving the named album;
			// showConfirmDialog checks isOwner again to pick the action.
			if(isOwner)
				showConfirmDialog(getString(R.string.family_sure_disband_album));
			else
				showConfirmDialog(getString(R.string.family_sure_exit_album,album.getTitle()));
		} else if (view.getId() == R.id.albumNameContainer) {
			showRenameDialog();
		} else if (view.getId() == R.id.introductionContainer) {
			Intent i = new Intent(this, TogetherEditInfoActivity.class);
			i.putExtra("BUNDLEKEY_TOGETHER", album);
			i.putExtra("edit_what", 2);
			startActivityForResult(i, 1002);
		} else if (view.getId() == R.id.qrCodeContainer) {
			Intent i = new Intent(this, TogetherInfoQrCodeActivity.class);
			i.putExtra("BUNDLEKEY_TOGETHER_ALBUM_ID", album.getRemoteId());
			startActivity(i);
		} else if (view.getId() == R.id.membersContainer) {
			Intent i = new Intent(this, TogetherInfoMembersActivity.class);
			i.putExtra("BUNDLEKEY_TOGETHER", album);
			startActivityForResult(i, 1003);
		} else if (view.getId() == R.id.photocode) {
			Intent i = new Intent(this, FamilyAlbumQrCodeActivity.class);
			i.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
			startActivity(i);
		} else if (view.getId() == R.id.photoword) {
			Intent i = new Intent(this, FamilyShowWatchWordActivity.class);
			i.putExtra("EXTRAS_ALBUM_ID", album.getRemoteId());
			startActivity(i);
		}
	}
	
	/**
	 * The dialog starts with the current title, and a save starts only when the entry is not blank
	 * and differs from it. The title is set on album before saveFamilyAlbum runs, and onFailure
	 * does not restore the old title.
	 */
	private void showRenameDialog() {
		EditDialogBuilder dlg = new EditDialogBuilder(this);
		
		final String text = album.getTitle();
		
		dlg.setHint(getString(R.string.family_please_enter_album_name));
		dlg.setText(text);
		dlg.setTitle(getString(R.string.family_album_name));
		dlg.setPositiveButton(getString(R.string.user_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logEvent(tag, "change_family_album", "change_family_album");
				
				final String newText = ((EditTextDialog) dialog).getText();
				if (!StringUtil.isBlank(newText) && !text.equals(newText)) {
					familyService.getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							album.setTitle(newText);
							familyService.saveFamilyAlbum(album, new ResultCallback() {
								@Override
								public void onResult(Object data) {
									
								}
								@Override
								public void onFailure(Object info, Throwable error) {
									if (error instanceof BaseNetError) {
										int code = ((BaseNetError) error).getErrorCode();
										// Code 702 shows the not-exist message and 703 the
										// not-creator message; other codes and other error types
										// show nothing.
										if(code==702)
											Toast.makeText(FamilyAlbumInfoActivity.this, getString(R.string.family_album_not_exist), Toast.LENGTH_SHORT).show();
										else if(code==703)
											Toast.makeText(FamilyAlbumInfoActivity.this, getString(R.string.family_album_not_creator), Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onPartial(Object data) {
									// The success toast, label update and refresh broadcast happen
									// here in onPartial; onResult does nothing.
									Toast.makeText(FamilyAlbumInfoActivity.this, getString(R.string.family_modify_success), Toast.LENGTH_SHORT).show();
									albumNameLabel.setText(newText);
							        BroadcastHelper.sendFamilyAlbumRefresh(false);
								}
							});
						}
					});
				}
				// The dialog closes whether or not a save was started.
				dialog.dismiss();
			}
		});
		dlg.setNegativeButton(getString(R.string.user_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlg.create().show();
	}
	
	/**
	 * The first back press leaves delete mode; only a press outside delete mode returns the album
	 * with RESULT_OK and closes.
	 */
	@Override
	public void onBackPressed() {
		if(deleteMode)
			{
			deleteMode=false;
			updateDeleteIcons();
			}
		else
			{
			Intent data = new Intent();
			data.putExtra("EXTRA_KEY_ALBUM", album);
			setResult(RESULT_OK, data);
			super.onBackPressed();
			}
	}
	
	/**
	 * Returns false when there is no current user; otherwise compares the user's oper id with the
	 * album's creator id.
	 */
	private boolean isCurrentUserCreator() {
		User user = userService.getCurrentUser();
		return user != null && user.getUserInfo().getOper_id().equals(album.getCreatorId());
	}
	
	/**
	 * Makes the same comparison against any member id and returns false without a current user.
	 */
	private boolean isCurrentUser(String oper_id)
	{
		User user = userService.getCurrentUser();
		return user != null && user.getUserInfo().getOper_id().equals(oper_id);
	}
	
	/**
	 * Does nothing for a null or empty id. Otherwise it calls requestAlbumToken on the family
	 * executor; a result shows the disband toast, sets result 2502 and closes. On failure, a
	 * BaseNetError with ERROR_HAS_MEMBER or ERROR_ONLY_ONE_FAMILY shows its own message, other
	 * codes show nothing, and any other error shows the network message.
	 */
	final void disbandAlbum(final String albumId){
		if (albumId != null && !albumId.isEmpty()) {
			// 删除服务器端相册
			familyService.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					familyService.requestAlbumToken(albumId,new ResultCallback() {
						@Override
						public void onResult(Object data) {
							String text = String.format(getResources().getString(R.string.family_album_disband_success), album.getTitle());
							showToast(text);
							setResult(2502);
							finish();
						}

						@Override
						public void onFailure(Object info, Throwable error) {
							if(error instanceof BaseNetError){
								int errorCode = ((BaseNetError) error).getErrorCode();
								if (errorCode == ErrorCode.ERROR_HAS_MEMBER) {//当有多人时
									Toast.makeText(FamilyAlbumInfoActivity.this, getString(R.string.family_error_has_members,album.getTitle()), Toast.LENGTH_SHORT).show();
								}else if (errorCode == ErrorCode.ERROR_ONLY_ONE_FAMILY) {//签有最后一个清空时
									Toast.makeText(FamilyAlbumInfoActivity.this, getString(R.string.family_error_only_one_family), Toast.LENGTH_SHORT).show();
								}
							}else{
								showToast(getString(R.string.user_network_error__please_check_conection_or_try_again_later));
							}
						}
						
						@Override
						public void onPartial(Object data) {
						}
					});
				}
			});
		}
	
	}
	
	/**
	 * Returns early for a null or empty id. Otherwise it calls fetchAlbumDescription; a result
	 * shows the exit toast, sets 2503 and closes. ERROR_ONLY_ONE_FAMILY is the only server code
	 * that gets a message, and non-BaseNetError failures show the network message.
	 */
	final void exitAlbum(final String albumId){
		if (albumId == null || albumId.isEmpty()) {
			return;
		}
		familyService.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				familyService.fetchAlbumDescription(albumId,new ResultCallback() {
					@Override
					public void onResult(Object data) {
						String text = String.format(getResources().getString(R.string.family_album_exit_success), album.getTitle());
						showToast(text);
						setResult(2503);
						finish();
					}

					@Override
					public void onFailure(Object info, Throwable error) {
						if(error instanceof BaseNetError){
							int errorCode = ((BaseNetError) error).getErrorCode();
							if (errorCode == ErrorCode.ERROR_ONLY_ONE_FAMILY) {//签有最后一个清空时
								Toast.makeText(FamilyAlbumInfoActivity.this, getString(R.string.family_error_only_one_family), Toast.LENGTH_SHORT).show();
							}
						}else{
							showToast(getString(R.string.user_network_error__please_check_conection_or_try_again_later));
						}
					}
					@Override
					public void onPartial(Object data) {
					}
				});
			}
		});
	}

	/**
	 * Uses LENGTH_LONG, unlike the short toasts created inline elsewhere.
	 */
	void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Tapping outside does not dismiss this dialog, so a button must be chosen. The positive
	 * button reads isOwner at click time to choose between disbandAlbum and exitAlbum.
	 */
	private void showConfirmDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);

		builder.setPositiveButton(getString(R.string.user_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isOwner){
					logEvent(tag, "disband_family_album", "disband_family_album");
					disbandAlbum(album.getRemoteId());
				}else{
					logEvent(tag, "exit_family_album", "exit_family_album");
					exitAlbum(album.getRemoteId());
				}
			}
		});

		builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
