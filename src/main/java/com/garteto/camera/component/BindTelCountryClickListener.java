/*
 * Opens the country picker when tapped. It passes the current country code text as the "code"
 * extra and starts the picker for a result under request code 1, so the bind-phone activity gets
 * the choice back.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.view.View;

class BindTelCountryClickListener implements View.OnClickListener {
   final UserBindTelActivity activity;

   BindTelCountryClickListener(UserBindTelActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View clicked) {
      Intent intent = new Intent();
      intent.putExtra("code", this.activity.countryCodeInput.getText().toString());
      intent.setClass(this.activity, CountrySelectActivity.class);
      this.activity.startActivityForResult(intent, 1);
   }
}
