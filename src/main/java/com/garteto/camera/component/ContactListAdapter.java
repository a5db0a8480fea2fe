package com.garteto.camera.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteto.camera.domain.MergedTelNumber;
import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book on the friend-album guide: one row per contact (name, number, check box).
 * Each setData checks the rows whose number is among the screen's selected contacts; setChecked
 * changes one row's mark.
 */
class ContactListAdapter extends BaseAdapter {

    private final Context context;
    private final FriendForcedGuideActivity screen;
    private final List<MergedTelNumber> contacts = new ArrayList<MergedTelNumber>();
    private boolean[] checked = new boolean[0];

    ContactListAdapter(Context context, FriendForcedGuideActivity screen) {
        this.context = context;
        this.screen = screen;
    }

    public void setData(List<MergedTelNumber> data) {
        contacts.clear();
        if (data != null) {
            contacts.addAll(data);
        }
        checked = new boolean[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            String number = contacts.get(i).getContactNumber();
            for (MergedTelNumber selected : screen.selectedContacts) {
                if (number != null && number.equals(selected.getContactNumber())) {
                    checked[i] = true;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isChecked(int position) {
        return checked[position];
    }

    public void setChecked(int position, boolean isChecked) {
        checked[position] = isChecked;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public MergedTelNumber getItem(int position) {
        return position >= 0 && position < contacts.size() ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_force_guide_item, parent, false);
        }
        MergedTelNumber contact = contacts.get(position);
        ((TextView) view.findViewById(R.id.user_name)).setText(contact.toName());
        ((TextView) view.findViewById(R.id.number)).setText(contact.getContactNumber());
        ((ImageView) view.findViewById(R.id.head_image)).setImageResource(
                contact.getContactType() == 1 ? R.drawable.friend_yipai : R.drawable.friends_default_portrait);
        ((CheckBox) view.findViewById(R.id.check_box)).setChecked(checked[position]);
        return view;
    }
}
