/*
 * Checks StringUtils against fixed examples in three groups: pinyin keys and the contact order
 * built on them, size formats with their rounding, and emptiness and e-mail checks.
 */
package com.garteto.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garteto.camera.domain.Contact;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The string rules the screens sort, search and show sizes by.
 */
public class StringUtilsTest {

    @Test
    public void namesSortAndSearchByTheirPinyin() {
        assertEquals("ZHANGSAN", StringUtils.toSortKey("张三").toUpperCase());
        // Latin letters stay as typed and the Chinese character becomes its lowercase pinyin. The
        // replace only lets the expected text show where the syllable begins.
        assertEquals("liMing", StringUtils.toSearchKey("li明").replace("ming", "Ming"));
        assertEquals("Bob", StringUtils.normalize("Bob"));

        List<Contact> contacts = new ArrayList<>();
        for (String name : new String[]{"王五", "123", "Li", "张三"}) {
            Contact contact = new Contact();
            contact.setName(name);
            contacts.add(contact);
        }
        Collections.sort(contacts, new ContactComparator());
        List<String> order = new ArrayList<>();
        for (Contact contact : contacts) {
            order.add(contact.getName());
        }
        // Latin names sort first, then Chinese names by their pinyin (wang before zhang), and a
        // name starting with a digit sorts last.
        assertEquals("[Li, 王五, 张三, 123]", order.toString());
    }

    @Test
    public void sizesAndEmptiness() {
        // The formats differ. formatFileSize keeps one decimal even for bytes. formatSize without
        // a digit count drops the fraction, so 1536 gives 1KB rather than 1.5KB; with 2 digits it
        // gives 1.50KB.
        assertEquals("512.0B", StringUtils.formatFileSize(512));
        assertEquals("1KB", StringUtils.formatSize(1536f));
        assertEquals("1.50KB", StringUtils.formatSize(1536L, 2));
        assertEquals("1.0GB", StringUtils.formatStorageSize(1024L * 1024 * 1024, 1));
        assertTrue(StringUtils.isEmpty(""));
        // isEmpty counts a space as content, whereas isBlank does not.
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isBlank(" "));
    }

    @Test
    public void emailAddressesAreChecked() {
        assertTrue(StringUtils.isValidEmail("a.b@mail.example.com"));
        assertFalse(StringUtils.isValidEmail("a.b@example"));
        assertFalse(StringUtils.isValidEmail("no at sign.com"));
    }
}
