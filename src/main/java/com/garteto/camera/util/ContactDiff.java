package com.garteto.camera.util;

import com.garteto.camera.domain.Contact;

import java.util.List;

/**
 * How the phone's address book differs from the stored contacts: contacts to add and to remove (a
 * changed contact is both: the stored one removed, the phone's one added).
 */
public class ContactDiff {
    private final List<Contact> added;
    private final List<Contact> removed;

    public ContactDiff(List<Contact> added, List<Contact> removed) {
        this.added = added;
        this.removed = removed;
    }

    public List<Contact> getAdded() {
        return added;
    }

    public List<Contact> getRemoved() {
        return removed;
    }
}
