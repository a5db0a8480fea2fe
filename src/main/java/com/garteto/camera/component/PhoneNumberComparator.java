/*
 * Orders contacts by the upper-cased pinyin form of their names. Names whose converted form starts
 * with a letter A to Z come first, then the rest, and each group is sorted by String.compareTo.
 * Each name must convert to a non-empty string, since charAt(0) is read.
 */
package com.garteto.camera.component;

import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.util.StringUtil;

import java.util.Comparator;

class PhoneNumberComparator implements Comparator {

	public final static String LETTERS = new String(
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ");

	@Override
	public int compare(Object lhs, Object rhs) {
		return comparePhoneNumbers((PhoneNumber) lhs, (PhoneNumber) rhs);
	}

	public int comparePhoneNumbers(PhoneNumber number1, PhoneNumber number2) {
		boolean first = LETTERS.indexOf(StringUtil.toPinyinString(
				number1.toName()).toUpperCase().charAt(0)) != -1;
		boolean second = LETTERS.indexOf(StringUtil.toPinyinString(
				number2.toName()).toUpperCase().charAt(0)) != -1;
		if (!first && second) {
			return 1;
		} else if (first && !second) {
			return -1;
		} else {
			String s1 = StringUtil.toPinyinString(number1.toName())
					.toUpperCase();
			String s2 = StringUtil.toPinyinString(number2.toName())
					.toUpperCase();
			System.out.println(s1 + " compareto " + s2 + " = "
					+ s1.compareTo(s2));
			return s1.compareTo(s2);
		}
	}
}
