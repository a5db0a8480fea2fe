/*
 * Drives contact syncing and the contact-edit screen under Robolectric. Both tests start from
 * syncedContacts. It registers an account for the first of two fresh numbers and installs
 * ContactsMatchTest.AddressBook as the contacts provider. It then adds a callback to the
 * FRIEND_SERVICE store, starts a sync and waits until the callback reports. The static
 * ContactsMatchTest.phones is filled before the sync because the provider reads it on each query.
 * The tests then open EditContactActivity with a MergedTelNumber extra and check the stored names
 * and the screen's result.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book synced on demand (its outcome heard by a registered callback), listed one entry
 * per contact with the app user's oper id, and a contact renamed on the edit screen; an empty name
 * is refused with a toast and leaves the stored name.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactEditTest {

    @Test
    public void aSyncedContactIsListedAndRenamed() throws Exception {
        List<Object> heard = new ArrayList<>();
        ContactChatStore contacts = syncedContacts(heard);
        // The first value the callback recorded must be TRUE; a failure records the string
        // "failed", which never equals Boolean.TRUE.
        assertEquals(Boolean.TRUE, heard.get(0));

        List<MergedTelNumber> merged = contacts.getMergedContacts();
        // Both address-book rows come back in order. Ann, whose number was registered, carries a
        // non-empty oper id, while Bob's stays empty.
        assertEquals(2, merged.size());
        MergedTelNumber ann = merged.get(0);
        assertEquals("Ann", ann.toName());
        assertFalse(ann.getOperId().isEmpty());
        assertEquals("Bob", merged.get(1).toName());
        assertTrue(merged.get(1).getOperId().isEmpty());

        // The contact goes in as a serializable extra under BUNDLEKEY_CONTACT_PHONE, the same key
        // the screen returns the edited contact under.
        EditContactActivity edit = AccountScreens.open(EditContactActivity.class,
                new Intent().putExtra("BUNDLEKEY_CONTACT_PHONE", ann));
        // An empty name with Done must show the toast and leave the store untouched, which is
        // checked by looking Ann up by the first generated number.
        AccountScreens.type(edit, R.id.etRemarkName, "");
        AccountScreens.click(edit, R.id.buttonDone);
        assertEquals(edit.getString(R.string.sendphoto_name_can_not_be_null), ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", contacts.getContactByNumber(ContactsMatchTest.phones[0]).toName());

        edit = AccountScreens.open(EditContactActivity.class, new Intent().putExtra("BUNDLEKEY_CONTACT_PHONE", ann));
        AccountScreens.type(edit, R.id.etRemarkName, "Annie");
        AccountScreens.click(edit, R.id.buttonDone);
        // A valid name finishes the screen with RESULT_OK and returns the renamed contact. The
        // oper id must survive the rename, and the store, looked up by that id, holds the new name
        // too.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        MergedTelNumber renamed = (MergedTelNumber) shadowOf(edit).getResultIntent()
                .getSerializableExtra("BUNDLEKEY_CONTACT_PHONE");
        assertEquals("Annie", renamed.toName());
        assertEquals(ann.getOperId(), renamed.getOperId());
        assertEquals("Annie", contacts.getMergedTelNumber(ann.getOperId()).toName());
    }

    @Test
    public void aNewNumberIsSavedAfterTheNumberScreenIsOpenedAgain() throws Exception {
        List<Object> heard = new ArrayList<>();
        ContactChatStore contacts = syncedContacts(heard);
        MergedTelNumber bob = contacts.getMergedContacts().get(1);
        assertEquals("Bob", bob.toName());

        EditContactActivity edit = AccountScreens.open(EditContactActivity.class,
                new Intent().putExtra("BUNDLEKEY_CONTACT_PHONE", bob));
        // changed is a number that only the number screen's result brings in, so finding Bob under
        // it later proves the save used it.
        String changed = AccountScreens.newPhone();
        AccountScreens.click(edit, R.id.tvPhoneNumber);
        // The first trip through the number screen returns RESULT_OK with the new number under
        // BUNDLEKEY_MODIFIED_NUMBER.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("BUNDLEKEY_MODIFIED_NUMBER", changed));
        // the number screen opened again and left without a change
        AccountScreens.click(edit, R.id.tvPhoneNumber);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Done after the cancelled second trip must still save the number from the first trip, so
        // a cancelled result with a null intent must not clear the pending change.
        AccountScreens.click(edit, R.id.buttonDone);
        assertTrue(edit.isFinishing());
        assertEquals("Bob", contacts.getContactByNumber(changed).toName());
    }

    /**
     * A logged-in user whose address book holds two contacts, synced; what the sync reports goes
     * into heard.
     */
    static ContactChatStore syncedContacts(final List<Object> heard) throws Exception {
        AccountScreens.ready();
        // Only phones[0] is registered, with a "+1|" prefix, so phones[1] stays an unmatched
        // contact.
        ContactsMatchTest.phones = new String[]{AccountScreens.newPhone(), AccountScreens.newPhone()};
        AccountScreens.registered("+1|" + ContactsMatchTest.phones[0], "secret123");
        MainScreens.loggedIn();
        // Installed under ContactsContract.AUTHORITY, so the sync's phone query is answered by
        // AddressBook.
        Robolectric.setupContentProvider(ContactsMatchTest.AddressBook.class, ContactsContract.AUTHORITY);
        ContactChatStore contacts = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        // Success adds the Boolean and failure adds "failed", so heard becomes non-empty whichever
        // path runs.
        contacts.addCallback(new ContactChatStore.FriendServiceCallback<Boolean>() {
            @Override
            public void onSuccessed(Boolean changed) {
                heard.add(changed);
            }

            @Override
            public void onFailed(Boolean result) {
                heard.add("failed");
            }
        });
        contacts.syncContacts(org.robolectric.RuntimeEnvironment.getApplication());
        // Blocks until the callback has fired at least once, because callers read heard.get(0)
        // straight away.
        AccountScreens.waitFor(() -> !heard.isEmpty());
        return contacts;
    }
}
