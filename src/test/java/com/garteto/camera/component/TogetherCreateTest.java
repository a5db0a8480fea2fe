/*
 * Logs in before each test, then checks the create, edit, list and QR screens of a together album,
 * and the invite screen with two registered contacts. The album carried in the intent that
 * creation starts is reused for the edit and QR screens. The service list confirms that the edited
 * name and the original description reached the server. The invite test registers two numbers,
 * installs an address book provider and commits contacts first, so the friend list shows exactly
 * those two rows.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.ListView;

import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.impl.FriendServiceImpl;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A together album made by a logged-in user against the stand-in server: an empty name is
 * refused, a named album is created and handed to the invite screen, its name is edited, and its
 * QR code carries its id.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherCreateTest {

    @Before
    public void login() throws Exception {
        MainScreens.loggedIn();
    }

    @Test
    public void createATogetherAlbumAndEditItsName() throws Exception {
        TogetherCreateActivity create = open(TogetherCreateActivity.class, new Intent());
        // A name made only of spaces must be refused like an empty one: a toast appears and no
        // activity starts.
        type(create, R.id.nameEdit, "  ");
        click(create, R.id.buttonDone);
        assertEquals(create.getString(R.string.together_please_input_name), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());

        type(create, R.id.nameEdit, "Beach day");
        type(create, R.id.introductionEdit, "Sand and sun");
        click(create, R.id.buttonDone);
        // next returns the intent the create screen started. It must target the invite screen,
        // carry new_album set to true and an album that already has a remote id, and the create
        // screen's result must be OK.
        Intent invite = next(create);
        assertEquals(TogetherInviteActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(invite.getBooleanExtra("new_album", false));
        TogetherAlbum album = (TogetherAlbum) invite.getSerializableExtra("BUNDLEKEY_TOGETHER");
        assertNotNull(album.getRemoteId());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // The edit intent carries the created album and edit_what set to 1. The editor must finish
        // with RESULT_OK and return the new name in its result intent.
        Intent edit = new Intent().putExtra("BUNDLEKEY_TOGETHER", album).putExtra("edit_what", 1);
        TogetherEditInfoActivity editor = open(TogetherEditInfoActivity.class, edit);
        type(editor, R.id.nameEdit, "Beach evening");
        click(editor, R.id.buttonDone);
        AccountScreens.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Beach evening", shadowOf(editor).getResultIntent().getStringExtra("BUNDLEKEY_TOGETHER_NAME"));

        TogetherService together = (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
        // The one-slot array receives the list on success or a string on failure; on failure the
        // cast below throws a ClassCastException instead of timing out.
        final Object[] listed = new Object[1];
        together.listTogetherAlbums(new ServiceCallback<List<TogetherAlbum>>() {
            @Override
            public void onSuccess(List<TogetherAlbum> result) {
                listed[0] = result;
            }

            @Override
            public void onFailure(List<TogetherAlbum> result) {
                listed[0] = "failed";
            }
        });
        AccountScreens.waitFor(() -> listed[0] != null);
        @SuppressWarnings("unchecked")
        List<TogetherAlbum> albums = (List<TogetherAlbum>) listed[0];
        assertEquals(1, albums.size());
        // The edited title and the description given at creation must both come back from the
        // service, so both steps reached it.
        assertEquals("Beach evening", albums.get(0).getTitle());
        assertEquals("Sand and sun", albums.get(0).getDescription());

        // the album's QR code reads back as its id with the "together" prefix
        TogetherInfoQrCodeActivity qr = open(TogetherInfoQrCodeActivity.class,
                new Intent().putExtra("BUNDLEKEY_TOGETHER_ALBUM_ID", album.getRemoteId()));
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcodeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // read as the pure code it is: the default finder misses some ids (e.g. 223, 531)
        assertEquals("together" + album.getRemoteId(), new QRCodeReader().decode(image,
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    @Test
    public void twoFriendsInvitedToATogetherAlbumConfirmAndClose() throws Exception {
        // Bea and Cal are registered users in the address book
        ContactsMatchTest.phones = new String[]{AccountScreens.newPhone(), AccountScreens.newPhone()};
        for (String phone : ContactsMatchTest.phones)
            AccountScreens.registered("+1|" + phone, "secret123");
        Robolectric.setupContentProvider(ContactsMatchTest.AddressBook.class, ContactsContract.AUTHORITY);
        TogetherInfoTest.<Boolean>call(c -> ((FriendServiceImpl) SysaLinManager.getInstance().getService("FRIEND_SERVICE")).commitContacts(c));
        // The album is made through the service directly, so this test depends only on the invite
        // screen.
        TogetherAlbum album = TogetherInfoTest.<TogetherAlbum>call(c -> TogetherInfoTest.together().createAlbum("Dune Walk", "", 3, c));

        TogetherInviteActivity invite = open(TogetherInviteActivity.class, new Intent().putExtra("BUNDLEKEY_TOGETHER", album));
        ListView friends = (ListView) invite.findViewById(R.id.friend_list);
        // The wait checks laid-out child views rather than the adapter count, so both rows exist
        // as views before performItemClick uses them.
        AccountScreens.waitFor(() -> friends.getChildCount() == 2);
        for (int i = 0; i < 2; i++)
            friends.performItemClick(friends.getChildAt(i), i, i);
        click(invite, R.id.btn_selected_done);
        // Done must close the invite screen, and the latest toast must be the send-succeeded
        // string.
        AccountScreens.waitFor(invite::isFinishing);
        assertEquals(invite.getString(R.string.together_invite_send_successed), ShadowToast.getTextOfLatestToast());
    }
}
