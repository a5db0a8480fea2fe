/*
 * A shared helper signs a user in, installs a fake address book and commits it to the friend
 * service; the first test then drives the invite screen through an empty confirm and a confirm
 * with Ann chosen. The second test runs a local XMPP server and creates an invitee and an owner.
 * The owner invites the invitee by user id, and the invitee signs back in with chat started; the
 * test then follows the resulting notification into the gallery. The After hook stops chat so a
 * started chat does not carry into the next test.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.GridView;
import android.widget.ListView;

import com.garteto.camera.domain.AddFriend;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.impl.FriendServiceImpl;
import com.garteto.camera.testing.XmppServer;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * Inviting contacts into a shared album from its grid: confirming with nobody chosen only says so;
 * a chosen contact who uses the app becomes a member and the screen closes with its result. An
 * invited user's invitation, got while the app is in the background, opens the album with its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteContactTest {

    @After
    public void chatStopped() {
        ChatScreens.chatStopped();
    }

    @Test
    public void aChosenContactIsInvitedAndNobodyChosenIsRefused() throws Exception {
        signedInWithAnAppUserInTheAddressBook();
        ShareAlbum album = SharePhotosTest.album("Garden");

        // The album travels as the EXTRA_KEY_ALBUM extra, the same key the rights screen is opened
        // with.
        ShareInviteContactActivity screen = AccountScreens.open(ShareInviteContactActivity.class,
                new Intent().putExtra("EXTRA_KEY_ALBUM", album));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        AccountScreens.waitFor(() -> rowOf(list, "Ann") >= 0);
        // Confirming before any row is clicked must only show the no-contacts toast and leave the
        // screen open.
        AccountScreens.click(screen, R.id.complete);
        assertEquals(screen.getString(R.string.family_select_no_contacts), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        int ann = rowOf(list, "Ann");
        // Ann's row is clicked with its view, position and adapter id, as a real tap passes them.
        list.performItemClick(list.getAdapter().getView(ann, null, list), ann, list.getAdapter().getItemId(ann));
        AccountScreens.click(screen, R.id.complete);
        // Inviting completes asynchronously, so the test waits for the screen to finish before
        // reading its RESULT_OK.
        AccountScreens.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SharePhotosTest.<List<ShareAlbum>>await(cb -> SharePhotosTest.shares().fetchShareAlbums(cb));
        assertEquals(2, SharePhotosTest.shares().getMembers(album.getRemoteId()).size());
    }

    @Test
    public void anInvitedUserOpensTheAlbumFromTheInvitationAndSeesItsPhotos() throws Exception {
        XmppServer.ensureRunning();
        String invitee = MainScreens.loggedIn();
        // The invitee's id is read here, while the invitee is still the current user; the next
        // loggedIn call signs in the owner who creates and fills the album.
        String inviteeId = AccountScreens.users().getCurrentUser().getUserInfo().getOper_id();
        MainScreens.loggedIn();
        ShareAlbum album = SharePhotosTest.album("Harbour");
        Media photo = SharePhotosTest.cloudPhoto();
        SharePhotosTest.<List<ShareMedia>>await(cb -> SharePhotosTest.shares().uploadMediasToAlbum(
                album.getRemoteId(), Collections.singletonList(photo), cb));
        AddFriend friend = new AddFriend();
        friend.setUserId(inviteeId);
        // The invitation names the invitee by user id in the AddFriend list and passes null where
        // phone numbers would go.
        SharePhotosTest.<String>await(cb -> SharePhotosTest.shares().inviteMembers(
                album.getRemoteId(), 0, Collections.singletonList(friend), null, cb));

        // the invitation reaches the invitee's app in the background and is notified
        MainScreens.login(invitee);
        ChatScreens.chatStarted();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the first notification, then checks that its content intent opens the share
        // gallery.
        AccountScreens.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ShareGalleryActivity.class.getName(), open.getComponent().getClassName());

        // by the time it is tapped the album has come down; the gallery opens it with its photo
        AccountScreens.waitFor(() -> SharePhotosTest.shares().getAlbumByRemoteId(album.getRemoteId()) != null);
        ShareGalleryActivity gallery = AccountScreens.open(ShareGalleryActivity.class, open);
        GridView grid = (GridView) gallery.findViewById(R.id.asset_grid);
        AccountScreens.waitFor(() -> ShareGalleryTest.photoPosition(grid) >= 0);
    }

    /**
     * A logged-in user whose address book holds Ann, who uses the app, and Bob, who does not; the
     * address book matched against the server as the app does after sign-in.
     */
    static void signedInWithAnAppUserInTheAddressBook() throws Exception {
        AccountScreens.ready();
        // Two fresh numbers are kept in ContactsMatchTest.phones for the fake address book; only
        // the first is registered, so that contact uses the app, and the second is the one the SMS
        // invite test expects.
        ContactsMatchTest.phones = new String[]{AccountScreens.newPhone(), AccountScreens.newPhone()};
        AccountScreens.registered("+1|" + ContactsMatchTest.phones[0], "secret123");
        // After the contact's account is registered, a separate user is logged in to own the
        // address book.
        MainScreens.loggedIn();
        // The fake address book is served under the contacts authority, so commitContacts reads it
        // in place of the device contacts.
        Robolectric.setupContentProvider(ContactsMatchTest.AddressBook.class, ContactsContract.AUTHORITY);
        // A one-slot array lets the anonymous callback hand its outcome out; failure stores a
        // string so the wait still ends and the assertion below fails.
        final Object[] result = new Object[1];
        ((FriendServiceImpl) SysaLinManager.getInstance().getService("FRIEND_SERVICE")).commitContacts(new ServiceCallback<Boolean>() {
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
    }

    /**
     * Unlike the guide's helper, this one tolerates a missing adapter and skips rows that are not
     * AddFriend, matching on nickname; -1 means the row is not there yet, which suits repeated
     * waitFor polling.
     */
    static int rowOf(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof AddFriend
                    && name.equals(((AddFriend) list.getAdapter().getItem(i)).getNickName()))
                return i;
        return -1;
    }
}
