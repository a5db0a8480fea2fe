package com.garteto.camera.util;

import com.garteto.camera.domain.Contact;

import java.util.Comparator;

/**
 * Orders contacts by the pinyin of their display name: names starting with a letter first, then by
 * the upper-cased pinyin.
 */
public class ContactComparator implements Comparator<Contact> {

    static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public int compare(Contact lhs, Contact rhs) {
        String left = key(lhs);
        String right = key(rhs);
        boolean leftLetter = left.length() > 0 && ALPHABET.indexOf(left.charAt(0)) != -1;
        boolean rightLetter = right.length() > 0 && ALPHABET.indexOf(right.charAt(0)) != -1;
        if (leftLetter != rightLetter)
            return leftLetter ? -1 : 1;
        return left.compareTo(right);
    }

    static String key(Contact contact) {
        String name = contact.getName();
        if (name == null || name.length() == 0)
            return "";
        return StringUtil.toPinyinString(name).toUpperCase();
    }
}
