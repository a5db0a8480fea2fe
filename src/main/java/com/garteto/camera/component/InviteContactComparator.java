package com.garteto.camera.component;

import com.garteto.camera.util.StringUtil;

import java.util.Comparator;

/**
 * Orders friend album invitation items by name: names whose pinyin starts with a letter first,
 * then by upper-cased pinyin.
 */
class InviteContactComparator implements Comparator<InviteContactItem> {

	final FriendInviteContactActivity activity;

	InviteContactComparator(FriendInviteContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(InviteContactItem lhs, InviteContactItem rhs) {
		String left = StringUtil.toPinyinString(lhs.name).toUpperCase();
		String right = StringUtil.toPinyinString(rhs.name).toUpperCase();
		boolean leftLetter = !left.isEmpty() && FriendInviteContactActivity.ALPHABET.indexOf(left.charAt(0)) != -1;
		boolean rightLetter = !right.isEmpty() && FriendInviteContactActivity.ALPHABET.indexOf(right.charAt(0)) != -1;
		if (leftLetter != rightLetter)
			return leftLetter ? -1 : 1;
		return left.compareTo(right);
	}
}
