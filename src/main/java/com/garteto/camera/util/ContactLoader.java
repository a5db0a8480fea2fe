package com.garteto.camera.util;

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
 * Reads the phone's address book and compares it with the stored contacts.
 */
public class ContactLoader {

    /**
     * Every contact with at least one phone number, keyed by its contact id (the order), with its
     * numbers and e-mail addresses. Without permission or provider the list is empty.
     */
    public static List<Contact> loadContacts(Context context) {
        Map<String, Contact> contacts = new LinkedHashMap<>();
        Cursor phones = null;
        Cursor mails = null;
        try {
            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (phones != null && phones.moveToNext()) {
                String id = phones.getString(0);
                Contact contact = contacts.get(id);
                if (contact == null) {
                    contact = new Contact();
                    contact.setOrder(id);
                    contact.setName(phones.getString(1) == null ? "" : phones.getString(1));
                    contact.setNumbers(new ArrayList<PhoneNumber>());
                    contacts.put(id, contact);
                }
                String number = phones.getString(2);
                if (number == null)
                    continue;
                PhoneNumber phoneNumber = new PhoneNumber();
                phoneNumber.setNumber(number.replace(" ", "").replace("-", ""));
                phoneNumber.setOrderId(id);
                phoneNumber.setContactName(contact.getName());
                contact.getNumbers().add(phoneNumber);
            }
            mails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null);
            while (mails != null && mails.moveToNext()) {
                Contact contact = contacts.get(mails.getString(0));
                if (contact != null && mails.getString(1) != null)
                    contact.getEmails().add(mails.getString(1));
            }
        } catch (SecurityException e) {
            // no permission to read contacts: nothing to compare
        } finally {
            if (phones != null)
                phones.close();
            if (mails != null)
                mails.close();
        }
        return new ArrayList<>(contacts.values());
    }

    /**
     * Phone contacts that are new or differ from the stored one with the same order are added;
     * stored contacts that are gone or differ are removed.
     */
    public static ContactDiff diffContacts(List<Contact> phone, List<Contact> stored) {
        ContactDiff diff = new ContactDiff();
        Map<String, Contact> byOrder = new LinkedHashMap<>();
        for (Contact contact : stored)
            byOrder.put(contact.getOrder(), contact);
        for (Contact contact : phone) {
            Contact old = byOrder.remove(contact.getOrder());
            if (old == null) {
                diff.getAdded().add(contact);
            } else if (!contact.compareContact(old)) {
                diff.getRemoved().add(old);
                diff.getAdded().add(contact);
            }
        }
        diff.getRemoved().addAll(byOrder.values());
        return diff;
    }
}
