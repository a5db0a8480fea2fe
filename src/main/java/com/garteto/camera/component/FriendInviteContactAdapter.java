/*
 * Feeds a sticky-header list with invitation candidates, grouping rows by each item's type value,
 * which also serves as the header id. The header title comes from the type: 0 and 1 have their own
 * strings, and any other value gets the phone-contact title. Rows show the name, the avatar and
 * the item's own checked flag, so check state lives in the items the activity holds, not in the
 * adapter.
 */
package com.garteto.camera.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * The friend album invitation list of FriendInviteContactActivity, under a header per item type
 * (0 album members, 1 contacts who use the app, 2 other contacts), each row checked as its item.
 */
class FriendInviteContactAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    final FriendInviteContactActivity activity;
    /**
     * Held as given, not copied, so the activity's changes to the list show once
     * notifyDataSetChanged runs.
     */
    private List<InviteContactItem> items;

    FriendInviteContactAdapter(FriendInviteContactActivity activity, List<InviteContactItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setData(List<InviteContactItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The item of a row id (the position among the items), or null outside the list.
     */
    public InviteContactItem getContactItem(int id) {
        // Since getItemId returns the position, a clicked row's id maps straight back here; e.g.
        // in a five-item list id 3 gives the fourth item and id 5 gives null.
        return id >= 0 && id < items.size() ? items.get(id) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with the same type share one header.
        return items.get(position).type;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_simple_item_header, parent, false);
        int type = items.get(position).type;
        // Any type other than 0 or 1 gets the phone-contact title.
        int title = type == 0 ? R.string.family_invited_family
                : type == 1 ? R.string.family_telroto_user : R.string.family_phone_contact;
        ((TextView) convertView.findViewById(R.id.item_header)).setText(title);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.adapter_simple_friend_list, parent, false);
        InviteContactItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.user_name)).setText(item.name);
        ImageView head = (ImageView) convertView.findViewById(R.id.head_image);
        // The icon is "<bucket id>|<resource id>", as on the album info screen.
        if (!TextUtils.isEmpty(item.icon) && item.icon.indexOf('|') > 0) {
            // E.g. "b7|r42" builds the key "media_r42_b7_" plus the avatar variant code for the
            // activity's loader.
            String resourceId = item.icon.substring(item.icon.indexOf('|') + 1);
            String bucketId = item.icon.substring(0, item.icon.indexOf('|'));
            activity.loader.display("media_" + resourceId + "_" + bucketId + "_" + MediaVariant.AVATAR.getCode(), head);
        } else {
            head.setImageResource(R.drawable.friends_default_portrait);
        }
        ((CheckBox) convertView.findViewById(R.id.check_box)).setChecked(item.checked);
        return convertView;
    }
}
