/*
 * Installs AddressBook as the contacts provider and commits the address book through
 * FriendServiceImpl.commitContacts, then checks how the service matches the numbers to registered
 * users. The static phones array is also filled by ContactEditTest, which reuses AddressBook. The
 * provider reads phones when it is queried, so it must be set first. The test waits on the
 * callback, then checks listPhoneNumbers, queryAllContacts and lookup by user id.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.garteto.camera.domain.PhoneNumber;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.impl.FriendServiceImpl;
import com.sysalin.core.SysaLinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The device's address book is uploaded (queryContactStatus at the stand-in server) and matched
 * against registered users: the number of a registered user comes back as an app user with that
 * user's id under the address-book name, and is found by that id; a number nobody registered is
 * not listed as one.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsMatchTest {

    /**
     * Must be set before the provider is queried: query indexes it directly, so a null array
     * throws NullPointerException on the phone URI.
     */
    static String[] phones;

    /** The device's address book: contact 1 is a registered friend, contact 2 a stranger. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, but rows are filled by position with id,
            // name and number; addRow throws IllegalArgumentException if the projection's length
            // differs from three.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the phone-data URI gets rows; any other URI yields an empty cursor with the
            // requested columns.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                cursor.addRow(new Object[]{"1", "Ann", phones[0]});
                cursor.addRow(new Object[]{"2", "Bob", phones[1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aRegisteredFriendInTheAddressBookIsMatched() throws Exception {
        AccountScreens.ready();
        phones = new String[]{AccountScreens.newPhone(), AccountScreens.newPhone()};
        // Registering only phones[0] makes Ann the one contact that can match.
        AccountScreens.registered("+1|" + phones[0], "secret123");
        MainScreens.loggedIn();
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);

        FriendServiceImpl friends = (FriendServiceImpl) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        // A one-slot array lets the anonymous callback store its result; null means nothing has
        // been heard yet.
        final Object[] result = new Object[1];
        friends.commitContacts(new ServiceCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean changed) {
                result[0] = changed;
            }

            @Override
            public void onFailure(Boolean failed) {
                result[0] = "failed";
            }
        });
        AccountScreens.waitFor(() -> result[0] != null);
        assertEquals(Boolean.TRUE, result[0]);

        List<PhoneNumber> users = ((ContactChatStore) friends).listPhoneNumbers();
        // Only the registered number is listed as an app user, while queryAllContacts still holds
        // both address-book entries.
        assertEquals(1, users.size());
        assertEquals(phones[0], users.get(0).getNumber());
        assertEquals("Ann", users.get(0).getContactName());
        assertNotNull(users.get(0).getUserId());
        assertFalse(users.get(0).getUserId().isEmpty());
        assertEquals(2, friends.queryAllContacts().size());
        // Lookup by the matched user id gives the merged contact under its address-book name; an
        // unknown id gives null.
        assertEquals("Ann", friends.getMergedTelNumber(users.get(0).getUserId()).toName());
        assertNull(friends.getMergedTelNumber("nobody"));
    }
}
