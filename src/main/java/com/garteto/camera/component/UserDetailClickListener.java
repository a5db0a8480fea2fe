/*
 * Single click handler for the user profile screen, dispatching on the clicked view's id. The
 * photo row opens an action sheet with three photo sources, and the nickname rows open an edit
 * dialog prefilled with the current name. The password rows and the phone row start other screens,
 * and the delete row asks for confirmation first. The photo and nickname paths log an analytics
 * event before opening their UI.
 */
package com.garteto.camera.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.StringUtil;

class UserDetailClickListener implements View.OnClickListener {
   final UserDetailInfoActivity activity;

   UserDetailClickListener(UserDetailInfoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View clicked) {
      switch(clicked.getId()) {
         case R.id.headInfo:
            this.activity.logEvent(UserDetailInfoActivity.TAG, "profile_photo", "profile_photo");
            // A fresh sheet is built on each click and stored on the activity, replacing any
            // earlier one.
            this.activity.photoSourceSheet = null;
            this.activity.photoSourceSheet = (new ActionSheet(this.activity)).build().setCancelable(true).setCanceledOnTouchOutside(true);
            Resources resources = this.activity.getResources();
            // The order here is shoot, in-app photos, system album. Each item gets its own
            // PhotoSourceListener, which acts on the item number passed to it.
            String[] items = new String[]{resources.getString(R.string.user_shoot), resources.getString(R.string.user_select_from_telroto_s_photos), resources.getString(R.string.user_head_from_systemablum)};

            for(int index = 0; index < items.length; ++index) {
               this.activity.photoSourceSheet.addItem(items[index], ActionSheetColor.Blue, new PhotoSourceListener(this));
            }

            this.activity.photoSourceSheet.show();
            break;
         case R.id.nickNameText:
         case R.id.nickName:
            this.activity.logEvent(UserDetailInfoActivity.TAG, "nick_name", "nick_name");
            EditDialogBuilder dialogBuilder = new EditDialogBuilder(this.activity);
            String title = this.activity.getResources().getText(R.string.user_edit_name).toString();
            Log.d(UserDetailInfoActivity.TAG, "title = " + title);
            String nickname = this.activity.userService.getCurrentUser().getUserInfo().getNickname();
            String text = "";
            String hint = "";
            // A blank stored nickname leaves the field empty with a prompt hint. Otherwise the
            // name is prefilled and the hint stays empty.
            if(StringUtil.isBlank(nickname)) {
               hint = this.activity.getResources().getString(R.string.user_please_enter_name);
            } else {
               text = nickname;
            }

            // The OK listener compares against the text currently shown on screen, not the stored
            // nickname, so submitting the shown name unchanged does nothing.
            String shownName = this.activity.nickNameView.getText().toString();
            String okText = this.activity.getResources().getText(R.string.user_ok).toString();
            String cancelText = this.activity.getResources().getText(R.string.user_cancel).toString();
            dialogBuilder.setTitle(title);
            dialogBuilder.setHint(hint);
            dialogBuilder.setText(text);
            dialogBuilder.setPositiveButton(okText, new NickNameOkListener(this, shownName));
            dialogBuilder.setNegativeButton(cancelText, new DialogDismissListener(this));
            dialogBuilder.create().show();
            this.activity.avatarHandler.sendEmptyMessageDelayed(10, 500L);
            break;
         case R.id.changePasswordInfo:
         case R.id.right5:
         case R.id.changePasswordText:
            // Three different ids all lead to the same change-password screen.
            Intent passwordIntent = new Intent(this.activity, UserChangePasswordActivity.class);
            this.activity.startActivity(passwordIntent);
            break;
         case R.id.telAccount:
            Intent bindTelIntent = new Intent(this.activity, AccountSafeQuestionActivity.class);
            bindTelIntent.putExtra("source", "phone");
            this.activity.startActivity(bindTelIntent);
            break;
         case R.id.deleteAccount:
            Log.d("xxx", "你点击了删除当前用户 " + clicked.getId());
            // Deletion starts only from the positive button; the negative button just dismisses
            // the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle("提示");
            builder.setMessage("确定删除当前用户吗？");
            builder.setNegativeButton("取消", new DeleteCancelListener(this));
            builder.setPositiveButton("确定", new DeleteConfirmListener(this));
            builder.show();
            break;
         default:
            break;
      }
   }

}
