/*
 * Feeds a contact list with sticky letter headers, where each row shows a contact's name and
 * avatar. A row's letter comes from getSectionForPosition, which takes the uppercased first
 * character of the name's pinyin string and maps anything outside A–Z to '#'. getHeaderId and
 * getHeaderView both reuse that value, so adjacent contacts with the same letter share one header.
 * Avatars load through the FileImageWorker, which must be set with setImageLoader before any
 * contact with a head image is bound.
 */
package com.garteto.camera.component.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.lru.FileImageWorker;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.stickylistheaders.StickyListHeadersAdapter;
import com.garteto.camera.util.StringUtil;

import java.util.List;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private FileImageWorker imageLoader;
    private List<Contact> contacts = null;
    private final Context context;

    public ContactsAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setImageLoader(FileImageWorker imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Replaces the backing list by reference and redraws; the adapter keeps no copy of it.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder holder = null;
        Contact contact = contacts.get(position);

        // Only a new row inflates and looks up its three views; a recycled row carries its
        // ContactHolder in the tag.
        if (convertView == null) {
            holder = new ContactHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_contacts_member_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.headPhoto);
            holder.actionButton = (Button) convertView.findViewById(R.id.actionBtn);
            convertView.setTag(holder);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }

        PhoneNumber phoneNumber = contact.getContactDefaultNumber();
        // Hidden on every bind so a recycled row never shows the button.
        holder.actionButton.setVisibility(View.GONE);
        // A contact without a default number, or with a blank head image, gets the default
        // portrait instead.
        String headImage = (phoneNumber != null) ? phoneNumber.getHeadImage() : null;
        if (!StringUtil.isBlank(headImage)) {
            // Head image text is split at its first '|': for "12|abc" the part after is "abc" and
            // the part before is "12", giving the key "media_abc_12_" plus the avatar variant
            // code.
            String phone = headImage.substring(headImage.indexOf('|') + 1, headImage.length());
            String count = headImage.substring(0, headImage.indexOf('|'));

            String headImageKey = "media_"
            + phone + "_" + count + "_" +
            MediaVariant.AVATAR.getCode() ;
            imageLoader.loadImage(headImageKey, holder.avatarView);

        } else {
            holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.friends_default_portrait));
        }

        holder.nameView.setText(contact.toName());
        return convertView;
    }

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		LetterHolder holder;
		if (convertView == null) {
			holder = new LetterHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_contact_letter, parent, false);
			holder.letterView = (TextView) convertView.findViewById(R.id.letter);
			convertView.setTag(holder);
		} else {
			holder = (LetterHolder) convertView.getTag();
		}
		
		// The section value is a character code, so casting it back yields the header letter; 87
		// becomes "W".
		char c = (char) getSectionForPosition(position);
		holder.letterView.setText(c + "");
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Using the letter's code as the id makes consecutive rows with the same letter share one
		// sticky header.
		return getSectionForPosition(position);
	}

    private static final String LETTERS = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ");

	@Override
	public int getSectionForPosition(int position) {
		//根据首字母匹配。只包含大写字母，其它均匹配为字符#
		Contact contact = contacts.get(position);
		String name = contact.toName();
		// If the converted name starts with 'w' this gives 'W' (87); if it starts with a digit
		// such as '1', the A–Z check below turns it into '#' (35).
		char c = StringUtil.toPinyinString(name).toUpperCase().charAt(0);
		if(LETTERS.indexOf(c) == -1)
		    c = '#';
		return (int)c;
	}


	@Override
	public int getPositionForSection(int section) {
		// Linear scan that repeats the letter rule of getSectionForPosition and returns the first
		// position whose code equals section, or -1 when no contact matches.
		for (int i = 0; i < getCount(); i++) {
			Contact contact = contacts.get(i);
            char name = StringUtil.toPinyinString(contact.toName()).toUpperCase().charAt(0);
            if(LETTERS.indexOf(name) == -1)
            	name = '#';

            if (name == section) {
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
