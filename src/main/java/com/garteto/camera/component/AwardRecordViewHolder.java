/*
 * Caches the two text views of an award record row, so a recycled row needs no repeated view
 * lookups.
 */
package com.garteto.camera.component;

import android.widget.TextView;

class AwardRecordViewHolder {
   final UserAcceptTheRecordActivity activity;
   public TextView content;
   public TextView time;

   AwardRecordViewHolder(UserAcceptTheRecordActivity activity) {
      this.activity = activity;
   }
}
