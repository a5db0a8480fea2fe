/*
 * Lets the user pick friends to invite into a shared album, then sends the invitation. onCreate
 * reads the album and a show-other-options flag from the launching intent, wires the buttons, and
 * starts loadFriends. loadFriends fetches contacts on the executor, then on the UI thread drops
 * the current user, sorts the rest and refreshes the list. Each row tap flips the adapter's
 * checked state and the visible checkbox, and adds or removes both an id in selectedUserIds and an
 * avatar in the strip, so the three stay in step. The done button sends selectedUserIds through
 * TogetherService, and a success closes the screen.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.User;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.DisplayUtil;
import com.garteto.camera.widget.CircleImageView;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TogetherInviteActivity extends BaseActivity implements AdapterView.OnItemClickListener  {
	private Button backButton;
	private Button doneButton;
	/**
	 * Created in onCreate before any avatar can be added, and used only for selected-friend
	 * avatars.
	 */
	FileImageWorker imageLoader;
	FriendInviteAdapter friendAdapter;

	private ListView friendList;
	
	TogetherAlbum album;
	
	private RelativeLayout scanQrcodeLayout; 
	
	private RelativeLayout togetherLayout;
	
	private LinearLayout otherInviteLayout;
	
	/**
	 * Services are looked up by name when the activity object is constructed, before onCreate
	 * runs.
	 */
	ContactChatStore friendService = (ContactChatStore)SysaLinManager.getInstance().getService("FRIEND_SERVICE");
	TogetherService togetherService = (TogetherService)SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
	UserService cameraUserService = (UserService)SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
	/**
	 * onItemClick indexes this list by row position, so it must hold the rows in the same order
	 * the list shows them.
	 */
	List<PhoneNumber> phoneNumbers =  new ArrayList<PhoneNumber>();
	private boolean needOtherInvite;
	
	// 选中的朋友Id
	List<String> selectedUserIds = new ArrayList<String>();
	// 选中的头像容器
	private LinearLayout selectedContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The album's remote id is used both by the QR code screen and by the invite call.
		album =  (TogetherAlbum)getIntent().getSerializableExtra("BUNDLEKEY_TOGETHER");
		// Defaults to true, so the other invite options show unless the caller turns them off.
		needOtherInvite = getIntent().getBooleanExtra("need_other_invite",true);
		imageLoader = AlbumUtil.createPortraitLoader(TogetherInviteActivity.this, getSupportFragmentManager());
		setContentView(R.layout.activity_together_invite);
		
		setStatusBarColor(getResources().getColor(R.color.actionbar));
		
		backButton = (Button) findViewById(R.id.buttonBack);
       
        backButton.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        otherInviteLayout = (LinearLayout)findViewById(R.id.other_invite);
        if(needOtherInvite){
        	otherInviteLayout.setVisibility(View.VISIBLE);
        }else{
        	otherInviteLayout.setVisibility(View.GONE);
        }
        scanQrcodeLayout = (RelativeLayout) findViewById(R.id.scan_qrcode_layout);
        scanQrcodeLayout.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				Intent togetherQrcodeIntent = new Intent(TogetherInviteActivity.this, TogetherInfoQrCodeActivity.class);
				// Only the album's remote id is handed to the QR code screen.
				togetherQrcodeIntent.putExtra("BUNDLEKEY_TOGETHER_ALBUM_ID", album.getRemoteId());
				startActivity(togetherQrcodeIntent);
			}
		});
        
        togetherLayout = (RelativeLayout) findViewById(R.id.together_layout);
        togetherLayout.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				Intent togetherQrcodeIntent = new Intent(TogetherInviteActivity.this, InviteFromTogetherActivity.class);
				startActivity(togetherQrcodeIntent);
			}
		});
        
		friendList = (ListView) findViewById(R.id.friend_list);
		
		friendAdapter =  new FriendInviteAdapter(this);
		friendList.setAdapter(friendAdapter);
		friendList.setOnItemClickListener(this);
      
		selectedContainer = (LinearLayout) findViewById(R.id.scroll_content);
        
        doneButton = (Button) findViewById(R.id.btn_selected_done);
        
        doneButton.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// With nothing selected the done button does nothing.
				if (selectedUserIds != null && selectedUserIds.size() != 0) {
					inviteFriends(album.getRemoteId(), selectedUserIds);
				}
			}
		});
        // The label starts at zero before any friends have loaded.
        setSelectedCount(0);
        
        loadFriends();
	}
	
	/**
	 * The count is formatted into the done button's string resource.
	 */
	private void setSelectedCount(int count) {
		doneButton.setText(getString(R.string.together_invite_done, count));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 选中/取消选中
		PhoneNumber phoneNumber = phoneNumbers.get(position);
		boolean oldChecked = friendAdapter.isChecked(position);
		boolean newChecked = !oldChecked;
		friendAdapter.setChecked(position, newChecked);
		
		// child views are indexed from the first visible row
        View v = parent.getChildAt(position - parent.getFirstVisiblePosition());
		// The tapped row is on screen, so its view exists and can be updated directly without
		// rebinding the list.
		CheckBox checkBox = (CheckBox)v.findViewById(R.id.check_box);
		checkBox.setChecked(newChecked);
		
		// The old state picks add or remove, so the id list and the avatar strip flip together
		// with the checkbox.
		if(oldChecked){
			removeSelectedAvatar(phoneNumber);
		}else{
			addSelectedAvatar(phoneNumber);
		}
		
		// The label uses the adapter's count rather than selectedUserIds.size().
		int checkedCount = friendAdapter.getCheckedCount();
        setSelectedCount(checkedCount);

	}
	
	/**
	 * Appends the friend's id to selectedUserIds and adds a 33dp round avatar with a 4dp right gap
	 * to the strip.
	 */
	private void addSelectedAvatar(PhoneNumber phoneNumber) {
		// 更新选中朋友
		selectedUserIds.add(phoneNumber.getUserId());

		// 加入选中朋友头像
		CircleImageView avatarView = new CircleImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(33.0F), DisplayUtil.dpToPx(33.0F));
		params.rightMargin = DisplayUtil.dpToPx(4.0F);
		avatarView.setLayoutParams(params);
		avatarView.setBorderWidth(1);
		avatarView.setBorderColor(getResources().getColor(R.color.white));
		avatarView.setImageResource(R.drawable.friends_default_portrait);
		String headImage = phoneNumber.getHeadImage();
		// The view id is the user id parsed as an integer, which removeSelectedAvatar matches on;
		// a user id that is not numeric makes Integer.valueOf throw.
		avatarView.setId(Integer.valueOf(phoneNumber.getUserId()));
		if(!TextUtils.isEmpty(headImage)){
			// headImage must have the form bucketId|resourceId. For "12|a/b" the key becomes
			// "media_a/b_12_" plus the ORIGINAL variant code.
			int pipeIndex = headImage.indexOf('|');
			String resourceId = headImage.substring(pipeIndex + 1);
			String bucketId = headImage.substring(0, pipeIndex);
			String key =  "media_" + resourceId + "_" + bucketId + "_" + MediaVariant.ORIGINAL.getCode();
			imageLoader.loadImage(key, avatarView);
		}else{
			avatarView.setImageResource(R.drawable.friends_default_portrait);
		}
		selectedContainer.addView(avatarView);
	}
	
	/**
	 * Removes the first equal id string from selectedUserIds, then removes the first avatar in the
	 * strip whose view id equals the parsed user id.
	 */
	private void removeSelectedAvatar(PhoneNumber phoneNumber) {
		// 取消选中朋友
		selectedUserIds.remove(phoneNumber.getUserId());
		
		// 删除选中朋友头像
		for (int i = 0; i < selectedContainer.getChildCount(); i++) {
			if (selectedContainer.getChildAt(i).getId() != Integer.valueOf(phoneNumber.getUserId()).intValue()) {
				continue;
			}

			selectedContainer.removeViewAt(i);
			// Stops after the first match, since each selected friend adds only one avatar.
			break;
		}
	}

	
	/**
	 * When the service returns null or an empty list, nothing is posted and the list keeps
	 * whatever it showed before.
	 */
	private void loadFriends(){
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				final List<PhoneNumber> numbers = friendService.listPhoneNumbers();
				if(numbers != null && numbers.size() !=0){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Cleared first so that running loadFriends again does not duplicate
							// rows.
							phoneNumbers.clear();
             				User user=cameraUserService.getCurrentUser();
    						String localcurrentUserId="";
							// With no current user the id stays empty, and the loop keeps every
							// entry whose id differs from it.
							if(user!=null){
								localcurrentUserId=user.getUserInfo().getOper_id();
							}
							for(PhoneNumber phoneNumber : numbers){
								if(! phoneNumber.getUserId().equals(localcurrentUserId)){
									phoneNumbers.add(phoneNumber);
								}
							}
							// 排序好友
							Collections.sort(phoneNumbers, new PhoneNumberComparator());
							friendAdapter.notifyDataSetChanged();
							// Runs only after phoneNumbers holds the final filtered and sorted
							// rows.
							friendAdapter.initChecked();
						}
					});
					
				}
				
			}
		});
	}
	
	/**
	 * The service call runs on the executor; its callback gets the list of ids that succeeded or
	 * failed.
	 */
	private void inviteFriends(final String remoteId, final List<String> userIds){
		SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				togetherService.inviteFriends(remoteId, userIds, new ServiceCallback() {
					
					@Override
					public void onSuccess(Object entity) {
						
						// On success a toast is shown and the screen finishes, whichever ids are
						// in the list.
						List<String> successedIds = (List<String>) entity;
						onSendSuccess(successedIds);
					}
					
					@Override
					public void onFailure(Object entity) {
						
						List<String> failedIds = (List<String>) entity;
						onSendFailure(failedIds);
					}

					 /**
				     * 发送成功
				     * @param toTopics - 发送成功的人
				     */
				    public void onSendSuccess(List<String> toTopics){
				    	Toast.makeText(getApplicationContext(), R.string.together_invite_send_successed, Toast.LENGTH_LONG).show();
				    	TogetherInviteActivity.this.finish();
				    }
				    
				    /**
				     * 发送失败
				     * @param toTopics - 发送失败的人
				     */
				    public void onSendFailure(List<String> toTopics){
				    	// The failure toast is posted to the UI thread, and the screen stays open
				    	// with the selection intact.
				    	runOnUiThread(new Runnable() {
				    		@Override
				    		public void run() {
				    			Toast.makeText(getApplicationContext(), R.string.family_invite_failed, Toast.LENGTH_LONG).show();
				    		}
				    	});
				    }


				});
			}
		});
	}
	
}
