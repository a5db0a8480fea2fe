/*
 * Opens the info screen through the manager list with infoFromManager, then drives its rename
 * dialog, member grid and exit button. Each test checks the screen state, the stored album state
 * and the result code the screen finishes with. Albums and members are built first through the
 * FamilyManageTest helpers, switching the signed-in account as needed.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.FamilyManageTest.as;
import static com.garteto.camera.component.FamilyManageTest.family;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.service.ResultCallback;
import com.garteto.camera.util.ReceiverUtils;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Managing a family album from the album manager's list and the album's info screen: the creator
 * renames it, takes the member out through the delete tiles, and disbands it once alone; a member
 * who quits from the same screen no longer has the album.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyManageScreenTest {

    /** The album manager's list, opening the info screen of its only album. */
    static FamilyAlbumInfoActivity infoFromManager() throws Exception {
        // Requires exactly one album in the list. Clicking its row starts the info screen, and the
        // wait makes sure the member grid has been filled before any tile is touched.
        ManageFamilyAlbumActivity manager = open(ManageFamilyAlbumActivity.class, new Intent());
        ListView list = (ListView) manager.findViewById(R.id.family_album_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        FamilyAlbumInfoActivity info = open(FamilyAlbumInfoActivity.class, next(manager));
        AccountScreens.waitFor(() -> ((GridLayout) info.findViewById(R.id.members_grid)).getChildCount() > 0);
        return info;
    }

    /**
     * Presses the positive button of the latest alert dialog, which is the confirmation shown
     * after ExitTogether.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theCreatorRenamesTakesTheMemberOutAndDisbands() throws Exception {
        String owner = as(null);
        // joined leaves the member signed in, so the owner has to be signed back in before any
        // screen is opened.
        FamilyAlbum album = FamilyManageTest.joined(owner);
        as(owner);
        // the owner's device hears of the new member as a family push tells it: through a family sync
        ReceiverUtils.sendFamilyChanged(0);
        // Waiting for two members confirms the sync has landed before the info screen is opened.
        AccountScreens.waitFor(() -> family().listMembers(album.getRemoteId()).size() == 2);
        FamilyAlbumInfoActivity info = infoFromManager();
        GridLayout grid = (GridLayout) info.findViewById(R.id.members_grid);
        // the two members, then the invite and delete tiles
        AccountScreens.waitFor(() -> grid.getChildCount() == 4);

        // The rename goes through EditTextDialog. The test waits on both the label on screen and
        // the stored album title.
        click(info, R.id.albumNameContainer);
        EditTextDialog rename = (EditTextDialog) ShadowDialog.getLatestDialog();
        rename.editText.setText("Our home");
        rename.positiveButton.performClick();
        AccountScreens.waitFor(() -> "Our home".equals(((TextView) info.findViewById(R.id.albumNameLabel)).getText().toString()));
        AccountScreens.waitFor(() -> "Our home".equals(family().findAlbumByName(album.getRemoteId()).getTitle()));

        // Child 3, the delete tile, is clicked before the delete icon of child 1, the second
        // member. Afterwards three children and one member remain.
        grid.getChildAt(3).performClick();
        grid.getChildAt(1).findViewById(R.id.deleteicon).performClick();
        AccountScreens.waitFor(() -> grid.getChildCount() == 3);
        assertEquals(1, family().listMembers(album.getRemoteId()).size());

        // With the creator now alone, ExitTogether plus the confirmation finishes the screen with
        // result code 2502 and the album is no longer found. A member who quits gets 2503 instead.
        click(info, R.id.ExitTogether);
        confirm();
        AccountScreens.waitFor(info::isFinishing);
        assertEquals(2502, shadowOf(info).getResultCode());
        assertEquals(null, family().findAlbumByName(album.getRemoteId()));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renamingKeepsTheAlbumDescription() throws Exception {
        as(null);
        // The album is made directly with joinAlbumByCode so that it carries the description Our
        // summers, which must survive the rename.
        FamilyAlbum album = (FamilyAlbum) FamilyJoinTest.await(cb -> family().joinAlbumByCode("Home", "Our summers", (ResultCallback) cb))[0];
        FamilyAlbumInfoActivity info = infoFromManager();
        click(info, R.id.albumNameContainer);
        EditTextDialog rename = (EditTextDialog) ShadowDialog.getLatestDialog();
        rename.editText.setText("Our home");
        rename.positiveButton.performClick();
        AccountScreens.waitFor(() -> "Our home".equals(family().findAlbumByName(album.getRemoteId()).getTitle()));
        assertEquals("Our summers", family().findAlbumByName(album.getRemoteId()).getDescription());
    }

    @Test
    public void aMemberQuitsFromTheInfoScreen() throws Exception {
        // joined leaves the second user signed in, so the info screen here is the member's view.
        FamilyManageTest.joined(as(null));
        FamilyAlbumInfoActivity info = infoFromManager();
        click(info, R.id.ExitTogether);
        confirm();
        AccountScreens.waitFor(info::isFinishing);
        assertEquals(2503, shadowOf(info).getResultCode());
        // The album list is awaited until it is empty rather than asserted once right after the
        // screen finishes.
        AccountScreens.waitFor(() -> family().listAlbums().isEmpty());
    }
}
