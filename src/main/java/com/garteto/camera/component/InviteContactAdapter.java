/*
 * Feeds the invite contact list: each row shows a name, an avatar and a checkbox, and rows are
 * grouped under sticky headers by contact group. Within each group, the first row of every initial
 * letter shows that letter and a split line, using maps that rebuildSectionIndex fills from
 * getSectionForPosition. Checkbox state lives in a boolean array indexed by position, kept
 * separate from the contacts. The constructor and setContacts both rebuild the letter maps, but
 * only the constructor resizes the checked array, through resetChecked.
 */
package com.garteto.camera.component;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.stickylistheaders.StickyListHeadersAdapter;
import com.garteto.camera.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InviteContactAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    final FamilyInviteContactActivity activity;

    private int[] sectionIndexes;
    private String[] sectionTitles;
    /**
     * For each group, maps a section code (the uppercase initial or '#') to the first position in
     * that group with that code.
     */
    private Map<Integer, Integer> familyPositions = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> userPositions = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> phonePositions = new HashMap<Integer, Integer>();

    private List<InviteContact> contacts = new ArrayList<InviteContact>();
    /**
     * Parallel to contacts by position; it keeps its length until resetChecked runs, and a
     * position past that length makes isChecked or setChecked throw
     * ArrayIndexOutOfBoundsException.
     */
    private boolean[] checked;

    /**
     * contacts must not be null, because rebuildSectionIndex calls size() on it; resetChecked
     * sizes checked to match it.
     */
    public InviteContactAdapter(FamilyInviteContactActivity activity, List<InviteContact> contacts) {
        this.activity = activity;
        this.contacts = contacts;
        resetChecked();

        this.sectionIndexes = createSectionIndexes();
        this.sectionTitles = createSectionTitles();
        rebuildSectionIndex();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private int[] createSectionIndexes() {
        return new int[] { 0, 1 };
    }

    /**
     * Indexes 0, 1 and 2 hold the titles for contact groups 0, 1 and 2, which getHeaderView picks
     * by group.
     */
    private String[] createSectionTitles() {
        return new String[] { activity.getString(R.string.family_invited_family), activity.getString(R.string.family_telroto_user), activity.getString(R.string.family_phone_contact)};
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        ContactViewHolder holder;

        if (convertView == null) {
            holder = new ContactViewHolder();
            // create view
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.adapter_simple_item_header, viewGroup, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_header);
            convertView.setTag(holder);
        }
        else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        InviteContact contact = contacts.get(i);
        String name = "";
        if (contact.group == 0) {
            name = this.sectionTitles[0];
        }
        else if (contact.group == 1) {
            name = this.sectionTitles[1];
        }
        else if (contact.group == 2) {
            name = this.sectionTitles[2];
        }

        holder.nameView.setText(name);
        return convertView;
    }

    @Override
    public long getHeaderId(int i)
    {
        InviteContact contact = contacts.get(i);
        if (contact.group == 0) {
            return 0;
        }
        else if (contact.group == 1) {
            return 1;
        }
        else if (contact.group == 2) {
            return 2;
        }
        else {
            return 0;
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // create view
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.adapter_simple_friend_list, viewGroup, false);
            holder.title = (TextView)convertView.findViewById(R.id.user_name);
            holder.icon = (ImageView)convertView.findViewById(R.id.head_image);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_box);
            holder.subtitle = (TextView)convertView.findViewById(R.id.catalog);
            holder.itemView = convertView.findViewById(R.id.splitline);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bind data
        InviteContact contact = contacts.get(i);
        if (contact != null) {
            holder.title.setText(contact.name);

            if (contact.group == 0) {
                //字母只显示一次
                if (this.familyPositions.containsValue(i)) {
                    int section = getSectionForPosition(i);
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText("" + (char) section);
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                    holder.itemView.setVisibility(View.GONE);
                }
            }
            else if (contact.group == 1) {
                if (this.userPositions.containsValue(i)) {
                    int section = getSectionForPosition(i);
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText("" + (char) section);
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                    holder.itemView.setVisibility(View.GONE);
                }
            }
            else if (contact.group == 2) {
                if (this.phonePositions.containsValue(i)) {
                    int section = getSectionForPosition(i);
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText("" + (char) section);
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                    holder.itemView.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(contact.avatarKey)) {
                // avatarKey holds "<bucketId>|<resourceId>": "a|b" gives "media_b_a_" followed by
                // the AVATAR code.
                String resourceId = contact.avatarKey.substring(contact.avatarKey.indexOf('|') + 1);
                String bucketId = contact.avatarKey.substring(0, contact.avatarKey.indexOf('|'));
                activity.portraitLoader.loadImage(
                        "media_" + resourceId + "_" + bucketId + "_" + MediaVariant.AVATAR.getCode(),
                        holder.icon
                );
            }
            else {
                holder.icon.setImageResource(R.drawable.friends_default_portrait);
            }

            // The checkbox reflects the array, not the view, so a recycled row does not carry over
            // another row's tick.
            holder.checkBox.setChecked(checked[i]);
        }

        return convertView;
    }

    public void resetChecked() {
        if (contacts != null) {
            checked = new boolean[contacts.size()];
        }
    }

    public boolean isChecked(int pos) {
        return checked[pos];
    }

    public void setChecked(int pos, boolean value) {
        this.checked[pos] = value;
    }

    public void setContacts(List<InviteContact> contacts) {
        this.contacts = contacts;
        rebuildSectionIndex();
        notifyDataSetChanged();
    }

    /**
     * Keeps only the first position for each letter per group, because later rows with the same
     * code are skipped. Example: family "Bob" at 0, family "Ben" at 1 and group-1 "Bill" at 2 give
     * familyPositions {66: 0} and userPositions {66: 2}, so B shows at rows 0 and 2. Rows of one
     * letter must sit together within a group; a later, separate run of that letter gets no label.
     */
    private void rebuildSectionIndex() {
        familyPositions.clear();
        userPositions.clear();
        phonePositions.clear();

        for (int i = 0; i < contacts.size(); i++) {
            InviteContact contact = contacts.get(i);
            int sctionCode = getSectionForPosition(i);

            if (contact.group == 0) {
                if (!this.familyPositions.containsKey(sctionCode)) {
                    familyPositions.put(sctionCode, i);
                }
            }
            else if (contact.group == 1) {
                if (!this.userPositions.containsKey(sctionCode)) {
                    userPositions.put(sctionCode, i);
                }
            }
            else if (contact.group == 2) {
                if (!this.phonePositions.containsKey(sctionCode)) {
                    phonePositions.put(sctionCode, i);
                }
            }
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        String name = StringUtil.toPinyinString(contacts.get(position).name);
        char firstChar = name.toUpperCase().charAt(0);
        return FamilyInviteContactActivity.ALPHABET.indexOf(firstChar) == -1 ? '#' : firstChar;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // 将转成char类型，
            String name = StringUtil.toPinyinString(contacts.get(i).name);
            char firstChar = name.toUpperCase().charAt(0);
            firstChar = FamilyInviteContactActivity.ALPHABET.indexOf(firstChar) == -1 ? '#' : firstChar;
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
