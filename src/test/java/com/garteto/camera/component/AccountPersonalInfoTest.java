/*
 * Syncs an address book into the contact store, opens the personal info page for the first merged
 * contact's oper id, and checks its name, its edit button and a name taken back from an edit
 * result. The test reuses the static phones array and the AddressBook provider of
 * ContactsMatchTest, so the phones are set before the provider is installed and the sync runs.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.service.ContactChatStore;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A contact's personal info page, opened by the app user's oper id: it shows the contact's name and
 * number from the synced address book, its edit button opens the contact's edit screen, and a name
 * edited there shows on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPersonalInfoTest {

    @Test
    public void aContactsPageShowsItsNameAndTakesAnEditedOne() throws Exception {
        AccountScreens.ready();
        // Two fresh numbers, of which only the first gets an account at the server.
        ContactsMatchTest.phones = new String[]{AccountScreens.newPhone(), AccountScreens.newPhone()};
        AccountScreens.registered("+1|" + ContactsMatchTest.phones[0], "secret123");
        MainScreens.loggedIn();
        Robolectric.setupContentProvider(ContactsMatchTest.AddressBook.class, ContactsContract.AUTHORITY);
        ContactChatStore contacts = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        // A one-element array lets the anonymous callback set a flag that the waiting lambda can
        // read, since captured locals must be effectively final.
        boolean[] synced = new boolean[1];
        contacts.addCallback(new ContactChatStore.FriendServiceCallback<Boolean>() {
            @Override
            public void onSuccessed(Boolean changed) {
                synced[0] = true;
            }

            @Override
            public void onFailed(Boolean result) {
            }
        });
        contacts.syncContacts(org.robolectric.RuntimeEnvironment.getApplication());
        // Waiting on the success flag keeps the page from opening before the merged contacts
        // exist.
        AccountScreens.waitFor(() -> synced[0]);
        // get(0) is taken as Ann's entry; the name assertion below depends on it being the first
        // merged contact.
        String annId = contacts.getMergedContacts().get(0).getOperId();

        PersonalInfoActivity page = AccountScreens.open(PersonalInfoActivity.class, new Intent()
                .putExtra("BUNDLEKEY_USERID", annId).putExtra("BUNDLEKEY_PERSONAL_INFO_SHOW_EDIT", true));
        TextView name = page.findViewById(R.id.contactNameText);
        assertEquals("Ann", name.getText().toString());
        // The show-edit extra set to true is what the test expects to make the edit button
        // visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.buttonEdit).getVisibility());

        AccountScreens.click(page, R.id.buttonEdit);
        Intent toEdit = shadowOf(page).getNextStartedActivity();
        assertEquals(EditContactActivity.class.getName(), toEdit.getComponent().getClassName());
        // The edit screen receives the contact as a serializable extra; the test changes it and
        // hands it back as the result, as if the edit screen had saved it.
        MergedTelNumber ann = (MergedTelNumber) toEdit.getSerializableExtra("BUNDLEKEY_CONTACT_PHONE");
        ann.setDefaultName("Annie");
        shadowOf(page).receiveResult(toEdit, Activity.RESULT_OK,
                new Intent().putExtra("BUNDLEKEY_CONTACT_PHONE", ann));
        // The TextView found before the edit must now show the new name, so the page updates the
        // views it already has from the result.
        assertEquals("Annie", name.getText().toString());
    }
}
