/*
 * Checks two invite screens. FamilyShowWatchWordActivity is read back by joining the texts of its
 * character boxes. FamilyAlbumQrCodeActivity's image is decoded with ZXing's QRCodeReader. The
 * watch-word test signs in, creates an album and sets a location, then waits for six characters.
 * The QR test needs only AccountScreens.ready and an album id.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteto.camera.domain.FamilyAlbum;
import com.telroto.cloudcamera.china.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The codes a family album's owner hands out: the watch word the server makes for the owner's
 * place, shown character by character, and the album's QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteCodesTest {

    /**
     * Joins the text of each child of layout_watchwords in order, giving "" when there are no
     * boxes. Every child is cast to TextView, so any other view type throws ClassCastException.
     */
    static String shownWatchWord(FamilyShowWatchWordActivity screen) {
        LinearLayout boxes = (LinearLayout) screen.findViewById(R.id.layout_watchwords);
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++)
            word.append(((TextView) boxes.getChildAt(i)).getText());
        return word.toString();
    }

    @Test
    public void theOwnerGetsAWatchWordForTheAlbumAtTheirPlace() throws Exception {
        FamilyScreens.signedIn();
        FamilyAlbum album = FamilyScreens.createdAlbum("Home");
        assertNotNull(album.getRemoteId());
        // The location is set before the screen opens, so the word request made by the screen has
        // a place to use.
        FamilyScreens.locatedAt(31.23, 121.47);

        FamilyShowWatchWordActivity screen = AccountScreens.open(FamilyShowWatchWordActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", album.getRemoteId()));
        // Polls until six characters are shown, the word length this test expects.
        AccountScreens.waitFor(() -> shownWatchWord(screen).length() == 6);
        // endTime must be visible once the word has arrived.
        assertEquals(TextView.VISIBLE, screen.findViewById(R.id.endTime).getVisibility());
    }

    @Test
    public void theQrCodeScreenShowsTheAlbumIdAsAFamilyCode() throws Exception {
        AccountScreens.ready();
        FamilyAlbumQrCodeActivity screen = AccountScreens.open(FamilyAlbumQrCodeActivity.class,
                new Intent().putExtra("EXTRAS_ALBUM_ID", "album-42"));
        // The image's drawable is cast to BitmapDrawable so its pixels can be read.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrcodeImage)).getDrawable()).getBitmap();
        // getPixels fills a width*height array row by row with width as the stride, the layout
        // that RGBLuminanceSource takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // The decoded text must be the id with "family" in front, so "album-42" reads back as
        // "familyalbum-42".
        assertEquals("familyalbum-42", new QRCodeReader().decode(image).getText());
    }
}
