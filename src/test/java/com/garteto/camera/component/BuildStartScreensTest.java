/*
 * Signs a user in before each test, then opens each screen directly and checks that its key views
 * are shown. shows is the shared check. List screens are also polled until their adapters hold the
 * expected count, since they fill after the server answers. The unlimited-space case first turns
 * on the storage test screen's no-limit switch and waits for the user's total storage to read
 * zero. Only then does it open the buy-space screen.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garteto.camera.component.fragment.HobbyListActivity;
import com.garteto.camera.domain.Media;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The screens that nothing in the app opens (test screens and screens of another version): each
 * opens with its layout for a signed-in user and shows its views.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildStartScreensTest {

    @Before
    public void signedIn() throws Exception {
        MainScreens.loggedIn();
    }

    /**
     * The resource entry name of each id is the failure message, so a failing check names its
     * view. An id missing from the layout gives null from findViewById and a NullPointerException
     * rather than an assertion failure.
     */
    static void shows(Activity screen, int... ids) {
        for (int id : ids)
            assertTrue(screen.getResources().getResourceEntryName(id), screen.findViewById(id).isShown());
    }

    @Test
    public void storageSpaceTest() {
        shows(open(StorageSpaceTestActivity.class, new Intent()), R.id.switchNolimitSpace, R.id.editSpace, R.id.buttonDone);
    }

    @Test
    public void xmppLogTest() {
        shows(open(XmppLogTestActivity.class, new Intent()), R.id.logText, R.id.openLogFile);
    }

    @Test
    public void sendPhotoPreviews() {
        // Two empty Media items go in as the list_media extra, so the pager should get one page
        // per item: 2.
        ArrayList<Media> photos = new ArrayList<Media>();
        photos.add(new Media());
        photos.add(new Media());
        Intent intent = new Intent().putExtra("list_media", photos);
        // Both preview screens take the same intent and are expected to keep the pager as the
        // first child of their container.
        for (Class<? extends Activity> screen : Arrays.asList(SendPhotoPreviewActivity.class, SendPhotoPreviewGalleryActivity.class)) {
            ViewPager pager = (ViewPager) ((ViewGroup) open(screen, intent).findViewById(R.id.container)).getChildAt(0);
            assertTrue(pager.isShown());
            assertEquals(2, pager.getAdapter().getCount());
        }
    }

    @Test
    public void buySpaceListsTheProducts() throws Exception {
        UserBuySpaceActivity screen = open(UserBuySpaceActivity.class, new Intent());
        shows(screen, R.id.freeSpace, R.id.spacesList, R.id.tvUsedSpace, R.id.tvUnUsedSpace);
        ListView products = (ListView) screen.findViewById(R.id.spacesList);
        // The product list is polled because it fills after the screen opens; the wait ends only
        // on exactly 4 entries.
        AccountScreens.waitFor(() -> products.getAdapter().getCount() == 4);
    }

    @Test
    public void buySpaceOpensForAUserWithUnlimitedSpace() throws Exception {
        // Turning the no-limit switch on should set the user's total storage to 0. Waiting for
        // that makes the buy-space screen open in the unlimited case rather than before the change
        // lands.
        StorageSpaceTestActivity storage = open(StorageSpaceTestActivity.class, new Intent());
        ((ToggleButton) storage.findViewById(R.id.switchNolimitSpace)).setChecked(true);
        AccountScreens.waitFor(() -> AccountScreens.users().getCurrentUser().getUserInfo().getTotal_storage() == 0);
        shows(open(UserBuySpaceActivity.class, new Intent()), R.id.spacesList, R.id.tvUsedSpace, R.id.tvUnUsedSpace);
    }

    @Test
    public void noLimitSpaceAsksANewUserToInviteTwoFriends() throws Exception {
        UserNoLimitSpaceActivity screen = open(UserNoLimitSpaceActivity.class, new Intent());
        TextView notice = (TextView) screen.findViewById(R.id.tv_friend_notice);
        String twoFriends = screen.getString(R.string.user_you_only_need_to_invite_2_friends_to_get_unlimited_cloud_storage_space);
        // Both visibility and exact text are required, since the notice is shown and filled in
        // only after the screen's data arrives.
        AccountScreens.waitFor(() -> notice.isShown() && twoFriends.equals(notice.getText().toString()));
    }

    @Test
    public void hobbyListShowsTheServersHobbies() throws Exception {
        HobbyListActivity screen = open(HobbyListActivity.class, new Intent());
        shows(screen, R.id.backBtn, R.id.doneBtn, R.id.list_view);
        ListView hobbies = (ListView) screen.findViewById(R.id.list_view);
        // Polled like the product list; the wait ends only when the adapter holds exactly 6
        // hobbies.
        AccountScreens.waitFor(() -> hobbies.getAdapter().getCount() == 6);
    }

    @Test
    public void kickFlipRecordTest() {
        shows(open(KickFlipRecordTestActivity.class, new Intent()), R.id.cameraPreview, R.id.recordButton);
    }

    @Test
    public void chooseFriendToSendPhotos() {
        shows(open(UserChooseFriendSendPhotoActivity.class, new Intent()), R.id.backButton, R.id.filter_edit, R.id.friendList);
    }

    @Test
    public void backUpAndClearDevicePhotos() {
        shows(open(SystemGalleryBackUpAndClearActivity.class, new Intent()), R.id.asset_grid, R.id.buttonBackAndClear, R.id.buttonChooseAll);
    }
}
