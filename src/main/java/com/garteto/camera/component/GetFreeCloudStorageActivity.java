/*
 * Shows the current user's invite code, offers three ways to send the invite text, and shows how
 * many more invites are needed for unlimited cloud storage. onCreate reads the user from the user
 * service and draws the hint with inviteCount at 0; loadInviteCount then fetches the real count on
 * the shared executor and posts updateInviteHint back to redraw it. updateInviteHint also stores a
 * per-user boolean preference keyed by the user's operator id.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.InviteCodeTimeCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.share.ShareContent;
import com.garteto.camera.share.ShareHelper;
import com.garteto.camera.util.SmsUtils;
import com.garteto.camera.util.StringUtils;

public class GetFreeCloudStorageActivity extends BaseActivity implements View.OnClickListener {
 private TextView inviteCodeView;
 private TextView freeSpaceSubView;
 private User currentUser;
 /**
  * Both services are looked up by name from SysaLinManager when the activity is constructed.
  */
 private UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
 private PreferenceStore preferenceService = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
 /**
  * Written by the fetch callback and read by updateInviteHint on the posted runnable; stays 0 if
  * the fetch fails.
  */
 private int inviteCount = 0;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_getfree_cloud_storage);
  ((TextView) findViewById(R.id.invite_qq_friend_tv)).setText(getString(R.string.free_storage_invite_friend,
    getString(R.string.gallery_qq)));
  ((TextView) findViewById(R.id.invite_wechat_friend_tv)).setText(getString(R.string.free_storage_invite_friend,
    getString(R.string.gallery_wechat)));

  findViewById(R.id.back).setOnClickListener(this);
  findViewById(R.id.invite_phone_contact_tv).setOnClickListener(this);
  findViewById(R.id.invite_qq_friend_tv).setOnClickListener(this);
  findViewById(R.id.invite_wechat_friend_tv).setOnClickListener(this);

  inviteCodeView = (TextView) findViewById(R.id.invite_code_tv);
  freeSpaceSubView = (TextView) findViewById(R.id.get_freeSpace_Sub_tv);

  // getUserInfo is called on the result without a null check, so this screen expects a signed-in
  // user.
  currentUser = userService.getCurrentUser();
  // With an empty invite code the text view keeps its layout text.
  if (!StringUtils.isEmpty(currentUser.getUserInfo().getInvite_code()))
   inviteCodeView.setText(currentUser.getUserInfo().getInvite_code());
  updateInviteHint();
  loadInviteCount();
 }

 @Override
 public void onClick(View v) {
  if (v.getId() == R.id.back) {
   finish();

  } else if (v.getId() == R.id.invite_phone_contact_tv) {
   logEvent("GetFreeCloudStorageActivity", "get_freestorage", "get_freestorage");
   // Sends the invite text with an empty recipient string.
   SmsUtils.sendSms(this, "", buildInviteText());
  } else if (v.getId() == R.id.invite_qq_friend_tv) {
   logEvent("GetFreeCloudStorageActivity", "get_freestorage", "get_freestorage");
   // The QQ and WeChat buttons share the same content, built fresh on each click.
   ShareHelper.shareToQQ(GetFreeCloudStorageActivity.this, buildShareContent());
  } else if (v.getId() == R.id.invite_wechat_friend_tv) {
   logEvent("GetFreeCloudStorageActivity", "get_freestorage", "get_freestorage");
   ShareHelper.shareToWeChat(GetFreeCloudStorageActivity.this, buildShareContent());
  }
 }

 /**
  * Title, invite text, download link and the app icon as the share image.
  */
 private ShareContent buildShareContent() {
  ShareContent shareContent = new ShareContent();
  shareContent.setTitle("帮我领取无限云空间吧！");
  shareContent.setContent(buildInviteText());
  shareContent.setUrl("http://www.download.example/dl/");
  shareContent.setImageResource(R.drawable.ic_app);
  return shareContent;
 }

 /**
  * Fills the invite string resource with the app name and invite code, then appends the download
  * link on its own line.
  */
 private String buildInviteText() {
  String inviteCode = currentUser.getUserInfo().getInvite_code();
  return getString(R.string.user_sms_invite_content, getString(R.string.common_appname), inviteCode)
    + "\nhttp://www.download.example/dl/";
 }

 /**
  * Re-reads the user and, with n = 2 - inviteCount, shows the two-friends text for n 2, the
  * one-more text for n 1, and the unlimited text when inviteCount is 2 or more; the flag is stored
  * false at 2 or more and true below that.
  */
 private void updateInviteHint() {
  // 更新邀请提示信息
  currentUser = userService.getCurrentUser();
  if (currentUser != null) {
   if (inviteCount >= 2) {
    freeSpaceSubView.setText(getResources().getString(R.string.user_you_have_unlimited_cloud_storage_available));
    preferenceService.putBoolean("KEY_IS_INFITSPACE" + currentUser.getUserInfo().getOper_id(),
      false);
   } else {
    // 提示还需要邀请几个好友
    int restCount = 2 - inviteCount;
    if (restCount == 2) {
     freeSpaceSubView
       .setText(getResources()
         .getString(R.string.user_you_only_need_to_invite_2_friends_to_get_unlimited_cloud_storage_space));
    } else if (restCount == 1) {
     freeSpaceSubView.setText(getResources().getString(
       R.string.user_you_only_need_to_invite_another_user_to_get_unlimited_cloud_storage_space));
    }
    preferenceService.putBoolean("KEY_IS_INFITSPACE" + currentUser.getUserInfo().getOper_id(),
      true);
   }
  }
 }

 private void loadInviteCount() {
  // The fetch runs on the shared executor; the success result is posted back because
  // updateInviteHint writes to views, and errors are ignored so the current hint stays.
  SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
   @Override
   public void run() {
    userService.fetchInviteCodeTime(new InviteCodeTimeCallback() {
     @Override
     public void onSuccess(int count) {
      inviteCount = count;
      SysaLinManager.getInstance().post(new Runnable() {
       @Override
       public void run() {
        updateInviteHint();
       }
      });
     }

     @Override
     public void onError(Throwable e) {
     }
    });
   }
  });
 }
}
