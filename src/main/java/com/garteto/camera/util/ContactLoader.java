package com.garteto.camera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.PhoneNumber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's address book into contacts and compares it with the stored contacts.
 */
public class ContactLoader {

    /**
     * Every address-book contact with its numbers (spaces and dashes taken out) and e-mails; the
     * contact's id is its order, which its numbers carry as orderId.
     */
    public static List<Contact> loadContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();
                    contact.setOrder(cursor.getString(0));
                    contact.setName(cursor.getString(1));
                    contact.setNumbers(new ArrayList<PhoneNumber>());
                    contact.setEmails(new ArrayList<String>());
                    contacts.put(contact.getOrder(), contact);
                }
            } finally {
                cursor.close();
            }
        }
        cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Contact contact = contacts.get(cursor.getString(0));
                    String number = cursor.getString(1);
                    if (contact != null && number != null) {
                        PhoneNumber phoneNumber = new PhoneNumber();
                        phoneNumber.setNumber(number.replaceAll("[\\s-]", ""));
                        phoneNumber.setOrderId(contact.getOrder());
                        phoneNumber.setContactName(contact.getName());
                        contact.getNumbers().add(phoneNumber);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    Contact contact = contacts.get(cursor.getString(0));
                    if (contact != null && cursor.getString(1) != null) {
                        contact.getEmails().add(cursor.getString(1));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<Contact>(contacts.values());
    }

    /**
     * Added: phone contacts that no stored contact equals (same order, name, numbers and e-mails).
     * Removed: stored contacts that no phone contact equals.
     */
    public static ContactDiff diffContacts(List<Contact> phoneContacts, List<Contact> storedContacts) {
        List<Contact> added = new ArrayList<Contact>();
        for (Contact phone : phoneContacts) {
            if (!matchesAny(phone, storedContacts)) {
                added.add(phone);
            }
        }
        List<Contact> removed = new ArrayList<Contact>();
        for (Contact stored : storedContacts) {
            boolean found = false;
            for (Contact phone : phoneContacts) {
                if (phone.compareContact(stored)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                removed.add(stored);
            }
        }
        return new ContactDiff(added, removed);
    }

    private static boolean matchesAny(Contact phone, List<Contact> storedContacts) {
        for (Contact stored : storedContacts) {
            if (phone.compareContact(stored)) {
                return true;
            }
        }
        return false;
    }
}
