/*
 * Runs the join screens under Robolectric. joinMenu opens the popup on the family page, popup
 * reads it back, and next and galleryOf follow each started intent into the screen it targets.
 * Albums and watch words are prepared through the family service as one account, then a second
 * account drives the UI. In the watch word case the device is also placed at the owner's
 * coordinates.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.FamilyJoinTest.await;
import static com.garteto.camera.component.FamilyManageTest.as;
import static com.garteto.camera.component.FamilyManageTest.family;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.service.ResultCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining a family album from the family page's join menu: by typing the owner's watch word on
 * the watch word screen at the owner's place (a wrong word gets the error dialog first), or by scanning the album's QR code; either way the
 * joined album's gallery opens.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class FamilyJoinScreenTest {

    /** The family page of the main screen with its join menu open. */
    static CameraEntranceActivity joinMenu() {
        // The CURRENTPAGE extra starts the main screen on its family page, where button_join shows
        // the popup that popup() reads back.
        CameraEntranceActivity main = open(CameraEntranceActivity.class,
                new Intent().putExtra("CURRENTPAGE", CameraEntranceActivity.PAGE_FAMILY));
        click(main, R.id.button_join);
        return main;
    }

    static PopupWindow popup() {
        // Robolectric records popup windows shown in the application. The latest one is the join
        // menu only if nothing else popped up after button_join.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static FamilyGalleryActivity galleryOf(Intent intent) {
        // The intent is checked to target the gallery before the gallery is opened, so a join that
        // leads anywhere else fails here.
        assertEquals(FamilyGalleryActivity.class.getName(), intent.getComponent().getClassName());
        return open(FamilyGalleryActivity.class, intent);
    }

    @Test
    public void theWatchWordScreenJoinsAndOpensTheAlbum() throws Exception {
        as(null);
        FamilyAlbum album = FamilyScreens.createdAlbum("Grandma");
        // The owner requests a watch word with 2.35 and 48.85. locatedAt takes latitude and then
        // longitude, so the joiner's fix below is latitude 48.85 and longitude 2.35, the same two
        // numbers in the other order.
        WatchWord word = (WatchWord) await(cb -> family().requestWatchWordByLocation(album.getRemoteId(), 2.35, 48.85, (ResultCallback) cb))[0];
        as(null);
        FamilyScreens.locatedAt(48.85, 2.35);

        CameraEntranceActivity main = joinMenu();
        popup().getContentView().findViewById(R.id.input_pwd_item).performClick();
        // next(main) yields the intent started from the main screen, here the one triggered by the
        // popup's input_pwd_item.
        Intent joinIntent = next(main);
        assertEquals(FamilyJoinByWatchWordActivity.class.getName(), joinIntent.getComponent().getClassName());
        FamilyJoinByWatchWordActivity join = open(FamilyJoinByWatchWordActivity.class, joinIntent);
        // a word the server doesn't know is told apart from a network failure
        String wrong = word.getWatchWord().equals("000000") ? "111111" : "000000";
        AccountScreens.type(join, R.id.hiddenEdit, wrong);
        // The wait ends once the latest dialog is a SweetAlertDialog, and its alert type must then
        // be the error type.
        AccountScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        // Typing the right word into the same hidden field joins the album. The next started
        // intent must open a gallery titled with the album's name, and the joiner's album list
        // must then start with that album.
        AccountScreens.type(join, R.id.hiddenEdit, word.getWatchWord());
        FamilyGalleryActivity gallery = galleryOf(next(join));
        assertEquals("Grandma", gallery.titleView.getText().toString());
        assertEquals(album.getRemoteId(), family().listAlbums().get(0).getRemoteId());
    }

    @Test
    public void aScannedAlbumCodeJoinsAndOpensTheAlbum() throws Exception {
        as(null);
        FamilyAlbum album = FamilyScreens.createdAlbum("Uncles");
        as(null);

        CameraEntranceActivity main = joinMenu();
        popup().getContentView().findViewById(R.id.input_scan_item).performClick();
        Intent scan = next(main);
        assertEquals(QrCodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The capture screen itself never runs. Its result goes straight to the main screen with
        // qrcode_result set to family plus the album id; a remote id of A1, for example, gives
        // familyA1.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode_result", "family" + album.getRemoteId()));
        FamilyGalleryActivity gallery = galleryOf(next(main));
        assertEquals("Uncles", gallery.titleView.getText().toString());
    }
}
