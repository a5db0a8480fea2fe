/*
 * Opens the country picker for the password-recovery screen. It passes the current region code
 * text as the "code" extra and starts the picker for a result under request code 1.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.view.View;

class FindPasswordCountryClickListener implements View.OnClickListener {
   final UserFindPasswordActivity activity;

   FindPasswordCountryClickListener(UserFindPasswordActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View clicked) {
      Intent intent = new Intent();
      intent.putExtra("code", this.activity.regionCodeEdit.getText().toString());
      intent.setClass(this.activity, CountrySelectActivity.class);
      this.activity.startActivityForResult(intent, 1);
   }
}
