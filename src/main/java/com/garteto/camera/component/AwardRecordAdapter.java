/*
 * Feeds a list widget with one row per entry of the owning activity's records list, showing each
 * record's award description and operate time. The adapter keeps no copy of the data. Count, items
 * and row contents are read from activity.records on every call, so changes there appear once the
 * list is told to refresh. Rows are reused through convertView, with a holder stored in the view's
 * tag.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.AwardRecordBean;

class AwardRecordAdapter extends BaseAdapter {
   private final Context context;
   final UserAcceptTheRecordActivity activity;

   public AwardRecordAdapter(UserAcceptTheRecordActivity activity, Context context) {
      this.activity = activity;
      this.context = context;
   }

   @Override
   public int getCount() {
      return this.activity.records.size();
   }

   @Override
   public Object getItem(int position) {
      return this.activity.records.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are just positions, so they are not stable if records are inserted or removed.
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      AwardRecordViewHolder holder = new AwardRecordViewHolder(this.activity);
      if(convertView == null) {
         // Inflating with a null parent means the row root's layout attributes are not applied
         // against the list.
         convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_award_record_item, null);
         holder.content = (TextView)convertView.findViewById(R.id.content);
         holder.time = (TextView)convertView.findViewById(R.id.time);
         convertView.setTag(holder);
      } else {
         // A recycled row already carries the holder set when it was first inflated, so the
         // findViewById lookups are skipped.
         holder = (AwardRecordViewHolder)convertView.getTag();
      }

      AwardRecordBean record = this.activity.records.get(position);
      holder.content.setText(record.getAward_desc());
      holder.time.setText(record.getOperate_time());
      return convertView;
   }
}
