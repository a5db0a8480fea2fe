/*
 * Both tests start from the signed-in user with Ann and Bob in the address book and open the join
 * screen. The first taps Ann and checks that the profile intent carries her user id. It then opens
 * the scanner and feeds a result back with receiveResult, expecting the screen to finish with the
 * same string. The second taps Bob and opens the invite screen with the intent the join screen
 * started; it then checks the SMS intent that the invite button starts.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garteto.camera.domain.AddFriend;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The join screen lists the address book: a contact who uses the app opens that user's profile;
 * a code scanned there is handed back to the screen that opened it, which then closes; a contact
 * who does not opens the invite screen, whose invite button texts them the user's invite code.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJoinContactsTest {

    @Test
    public void anAppUserOpensTheProfileAndAScannedCodeIsHandedBack() throws Exception {
        ShareInviteContactTest.signedInWithAnAppUserInTheAddressBook();
        ShareJoinActivity screen = AccountScreens.open(ShareJoinActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Waiting for both names ensures the list shows the app user and the phone-only contact
        // before any tap.
        AccountScreens.waitFor(() -> ShareInviteContactTest.rowOf(list, "Ann") >= 0 && ShareInviteContactTest.rowOf(list, "Bob") >= 0);

        int ann = ShareInviteContactTest.rowOf(list, "Ann");
        // The item is read before the tap so its user id can be compared with the profile extra.
        AddFriend friend = (AddFriend) list.getAdapter().getItem(ann);
        list.performItemClick(list.getAdapter().getView(ann, null, list), ann, list.getAdapter().getItemId(ann));
        Intent profile = AccountScreens.next(screen);
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend.getUserId(), profile.getStringExtra("BUNDLEKEY_USERID"));

        AccountScreens.click(screen, R.id.buttonQrCodeScan);
        Intent scan = AccountScreens.next(screen);
        assertEquals(QrCodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        Intent scanned = new Intent().putExtra("result", "sharinga42");
        // The scanner's answer is delivered straight to the join screen as RESULT_OK with a
        // "result" extra, which must come back unchanged in the screen's own result.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, scanned);
        assertTrue(screen.isFinishing());
        assertEquals("sharinga42", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aPhoneOnlyContactIsTextedTheInviteCode() throws Exception {
        ShareInviteContactTest.signedInWithAnAppUserInTheAddressBook();
        ShareJoinActivity screen = AccountScreens.open(ShareJoinActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        AccountScreens.waitFor(() -> ShareInviteContactTest.rowOf(list, "Bob") >= 0);

        int bob = ShareInviteContactTest.rowOf(list, "Bob");
        list.performItemClick(list.getAdapter().getView(bob, null, list), bob, list.getAdapter().getItemId(bob));
        UserContactInviteActivity invite = AccountScreens.open(UserContactInviteActivity.class, AccountScreens.next(screen));
        AccountScreens.click(invite, R.id.inviteButton);
        Intent sms = AccountScreens.next(invite);
        // phones[1] is the contact the shared helper left unregistered.
        assertEquals("smsto:" + ContactsMatchTest.phones[1], sms.getDataString());
        String code = AccountScreens.users().getCurrentUser().getUserInfo().getInvite_code();
        // The invite code must be non-empty and appear in the SMS body; the code is the assertion
        // message so a failure shows it.
        assertTrue(code, !code.isEmpty() && sms.getStringExtra("sms_body").contains(code));
    }
}
