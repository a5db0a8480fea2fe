/*
 * Passes ContactLoader.diffContacts the phone's list first and the stored list second. It then
 * reads the added and removed lists as name-plus-numbers text.
 */
package com.garteto.camera.util;

import static org.junit.Assert.assertEquals;

import com.garteto.camera.domain.Contact;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The address book against the stored contacts: new and changed contacts are added, gone and
 * changed ones removed, unchanged ones left alone.
 */
public class ContactLoaderTest {

    /**
     * Builds a contact from an order key, a name and its numbers, held as a fixed-size list.
     */
    static Contact contact(String order, String name, String... numbers) {
        Contact contact = new Contact();
        contact.setOrder(order);
        contact.setName(name);
        contact.setNumberList(Arrays.asList(numbers));
        return contact;
    }

    static List<String> names(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        for (Contact contact : contacts) {
            names.add(contact.getName() + contact.getNumberList());
        }
        return names;
    }

    @Test
    public void changesAreFoundAgainstTheStoredContacts() {
        List<Contact> stored = Arrays.asList(contact("1", "Ann", "111"), contact("2", "Bob", "222"),
                contact("4", "Dan", "444"));
        List<Contact> phone = Arrays.asList(contact("1", "Ann", "111"), contact("2", "Bob", "222", "333"),
                contact("3", "Cy", "555"));

        // Ann matches on both sides and appears in neither list. Bob gained 333, so his new form
        // is added and his old form removed. Cy exists only on the phone and is added; Dan exists
        // only in storage and is removed.
        ContactDiff diff = ContactLoader.diffContacts(phone, stored);
        assertEquals("[Bob[222, 333], Cy[555]]", names(diff.getAdded()).toString());
        assertEquals("[Bob[222], Dan[444]]", names(diff.getRemoved()).toString());
    }
}
