package com.garteto.camera.util;

import com.garteto.camera.domain.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * What changed between the phone's address book and the stored one: contacts to add and to remove.
 * A changed contact stands in both lists.
 */
public class ContactDiff {

    private final List<Contact> added = new ArrayList<>();
    private final List<Contact> removed = new ArrayList<>();

    public List<Contact> getAdded() {
        return added;
    }

    public List<Contact> getRemoved() {
        return removed;
    }
}
