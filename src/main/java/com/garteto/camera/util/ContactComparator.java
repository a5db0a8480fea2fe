package com.garteto.camera.util;

import com.garteto.camera.domain.Contact;

import java.util.Comparator;

/**
 * Orders contacts for the lists: names whose pinyin starts with a letter A-Z first, then by the
 * upper-case pinyin of the name.
 */
public class ContactComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact lhs, Contact rhs) {
        String left = StringUtil.toPinyinString(lhs.toName()).toUpperCase();
        String right = StringUtil.toPinyinString(rhs.toName()).toUpperCase();
        boolean leftLetter = startsWithLetter(left);
        boolean rightLetter = startsWithLetter(right);
        if (leftLetter != rightLetter) {
            return leftLetter ? -1 : 1;
        }
        return left.compareTo(right);
    }

    private static boolean startsWithLetter(String key) {
        return key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z';
    }
}
