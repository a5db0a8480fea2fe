/*
 * Drives a together album through two accounts. The first logged-in account creates it and its id
 * is kept. A second login supplies a member who joins through the together service, opens the info
 * screen with the album as the "BUNDLEKEY_TOGETHER" extra and confirms leaving. Then the first
 * account logs back in to read the members. Service calls go through TogetherInfoTest's call
 * helper, which passes each one a callback and returns its result. The test relies on each call
 * acting for the account logged in last, so the order of logins and calls matters.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.TogetherInfoTest.call;
import static com.garteto.camera.component.TogetherInfoTest.together;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherMember;
import com.garteto.camera.service.ServiceCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * A member who joined a together album leaves it from the album's info screen: the screen offers
 * no edits to someone who is not the creator, the album leaves the member's list, and the creator
 * keeps it with only themself as a member.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherQuitTest {

    @Test
    public void aMemberQuitsFromTheInfoScreenAndTheCreatorKeepsTheAlbum() throws Exception {
        // The creator's id is kept so that account can log in again at the end and inspect the
        // album it still owns.
        String owner = MainScreens.loggedIn();
        String albumId = call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Beach", "", 3, c)).getRemoteId();

        // A second loggedIn call replaces the current user, and this new account is the one that
        // joins.
        MainScreens.loggedIn();
        call((ServiceCallback<String> c) -> together().joinTogether(albumId, c));
        // Right after the join the member's list holds exactly this album, so mine.get(0) is the
        // album handed to the info screen.
        List<TogetherAlbum> mine = TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c));
        assertEquals(1, mine.size());

        TogetherInfoActivity info = open(TogetherInfoActivity.class, new Intent().putExtra("BUNDLEKEY_TOGETHER", mine.get(0)));
        // The name container is disabled for a member who did not create the album, so it cannot
        // be edited from here.
        assertFalse(info.findViewById(R.id.albumNameContainer).isEnabled());
        click(info, R.id.ExitTogether);
        // Leaving first shows a confirmation dialog; nothing happens until its positive button is
        // clicked.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the leave completes, so the result code is read after
        // waiting rather than straight after the click.
        AccountScreens.waitFor(info::isFinishing);
        assertEquals(1007, shadowOf(info).getResultCode());
        assertEquals(0, TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c)).size());

        MainScreens.login(owner);
        List<TogetherMember> members = TogetherInfoTest.<List<TogetherMember>>call(c -> together().getTogetherAlbumMembers(albumId, c));
        assertEquals(1, members.size());
        // operId is read after the creator has logged back in, so the single remaining member must
        // be the creator.
        assertEquals(TogetherNearbyTest.operId(), members.get(0).getId());
    }
}
