/*
 * Orders invite contacts by the upper-cased pinyin form of their names. Contacts whose first
 * pinyin character appears in the activity's ALPHABET come before all others.
 */
package com.garteto.camera.component;

import com.garteto.camera.util.StringUtil;

import java.util.Comparator;

class ContactComparator implements Comparator {

	final FamilyInviteContactActivity activity;

	ContactComparator(FamilyInviteContactActivity a) {
		this.activity = a;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareContacts((InviteContact) object1, (InviteContact) object2);
	}

	// Names whose pinyin starts with a letter of the alphabet come first, then by pinyin
	public int compareContacts(InviteContact lhs, InviteContact rhs) {
		boolean leftMatch = false ;
		boolean rightMatch = false ;
		int index;
		
		index = FamilyInviteContactActivity.ALPHABET.indexOf(StringUtil.toPinyinString(lhs.name).toUpperCase().charAt(0));
		if(index != -1) leftMatch = true ;
		
		index = FamilyInviteContactActivity.ALPHABET.indexOf(StringUtil.toPinyinString(rhs.name).toUpperCase().charAt(0));
		if(index != -1) rightMatch = true ;
		
		// When exactly one side starts inside ALPHABET, group membership alone decides: the name
		// starting outside it sorts later. When both start inside or both outside, the full
		// upper-cased pinyin strings are compared.
		if(leftMatch == false && rightMatch == true) {
			return 1 ; //rhs上升
		} else if(leftMatch == true && rightMatch == false) {
			return -1 ; //lhs上升
		} else {
			return StringUtil.toPinyinString(lhs.name).toUpperCase().compareTo(StringUtil.toPinyinString(rhs.name).toUpperCase()) ;
		}
	}

}
