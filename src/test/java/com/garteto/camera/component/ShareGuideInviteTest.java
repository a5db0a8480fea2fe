/*
 * Runs the forced share guide under Robolectric for a user whose address book was matched against
 * the server, with the guide step preference set to "0" before the activity opens. Next is pressed
 * once with nothing chosen, and the guide must neither start another screen nor finish. Then Ann's
 * row is selected and Next pressed again, which must lead to the functional experience screen.
 * Last, albums are fetched so the members of the album created beforehand can be counted.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garteto.camera.domain.MergedTelNumber;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMember;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The shared-album guide after sign-up: it lists the address book, Next without a choice stays on
 * the guide, and Next with a contact who uses the app invites that contact into the user's shared
 * album and goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareGuideInviteTest {

    /**
     * Returns the first adapter position whose MergedTelNumber name equals the given name, or -1
     * if none does; every item is cast, so the adapter must be set and hold only MergedTelNumber
     * rows.
     */
    static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((MergedTelNumber) list.getAdapter().getItem(i)).toName()))
                return i;
        return -1;
    }

    @Test
    public void theGuideInvitesTheChosenContactIntoTheSharedAlbum() throws Exception {
        ShareInviteContactTest.signedInWithAnAppUserInTheAddressBook();
        ShareAlbum album = SharePhotosTest.album("Friends");

        // the sign-in opens the guide at step "0"
        ((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE")).putString("KEY_ALI_FORCED_STEP", "0");
        ShareForcedGuideActivity guide = AccountScreens.open(ShareForcedGuideActivity.class, new Intent());
        ListView list = (ListView) guide.findViewById(R.id.listview);
        // Next is pressed only once the list is filled and the button enabled, so the first press
        // tests a refusal with no choice rather than a click on an inactive button.
        AccountScreens.waitFor(() -> list.getAdapter() != null && rowOf(list, "Ann") >= 0 && guide.findViewById(R.id.button_next).isEnabled());
        AccountScreens.click(guide, R.id.button_next);
        assertNull(shadowOf(guide).peekNextStartedActivity());
        assertFalse(guide.isFinishing());

        int ann = rowOf(list, "Ann");
        list.performItemClick(list.getAdapter().getView(ann, null, list), ann, ann);
        AccountScreens.click(guide, R.id.button_next);
        Intent next = AccountScreens.next(guide);
        assertEquals(FunctionalExperienceActivity.class.getName(), next.getComponent().getClassName());
        // The albums are fetched first so the member list is read after the server's answer; two
        // members are the owner and Ann.
        SharePhotosTest.<List<ShareAlbum>>await(cb -> SharePhotosTest.shares().fetchShareAlbums(cb));
        List<ShareMember> members = SharePhotosTest.shares().getMembers(album.getRemoteId());
        assertEquals(2, members.size());
    }
}
