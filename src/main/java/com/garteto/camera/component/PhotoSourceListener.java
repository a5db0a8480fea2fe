package com.garteto.camera.component;

import android.content.Intent;

class PhotoSourceListener implements OnActionSheetItemClickListener {
   final UserDetailClickListener owner;

   PhotoSourceListener(UserDetailClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(int item) {
      Intent intent = null;
      switch(item) {
         case 1:
            intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            this.owner.activity.photoUri = this.owner.activity.createPhotoUri();
            intent.putExtra("output", this.owner.activity.photoUri);
            this.owner.activity.startActivityForResult(intent, 2);
            break;
         case 2:
            intent = new Intent().setClassName(this.owner.activity, "com.garteto.camera.component.GalleryChooseActivity");
            intent.putExtra("request_code", 1);
            this.owner.activity.startActivityForResult(intent, 1);
            break;
         case 3:
            intent = new Intent(this.owner.activity, SystemGalleryChooseActivity.class);
            intent.putExtra("TYPE_CHOOSE", 2);
            this.owner.activity.startActivityForResult(intent, 3);
      }

   }
}
