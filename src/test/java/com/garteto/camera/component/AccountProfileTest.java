/*
 * Exercises the user detail screen and the head portrait gallery chooser against the server. The
 * nickname test edits through the dialog, then overwrites the cached nickname and refetches user
 * info to show that the change was stored at the server. The photo test recreates the screen
 * between starting the camera and receiving its result. The gallery test backs up a photo, waits
 * for it in the grid, taps it and checks that the preview fragment gets that photo and shows its
 * buttons.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.BindCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The profile: the detail screen shows what the server's user info holds, and a nickname edited
 * in its dialog is saved at the server and comes back from the next user-info query. A photo
 * tapped in the gallery that chooses the head portrait opens its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    @Test
    public void aNicknameEditedOnTheDetailScreenComesBackFromTheServer() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");
        UserDetailInfoActivity detail = open(UserDetailInfoActivity.class, new Intent());
        TextView nickname = detail.findViewById(R.id.nickName);
        // The detail screen loads user info asynchronously; a new account's nickname is expected
        // to equal its joined serial, so the wait ends once the server's data has arrived.
        AccountScreens.waitFor(() -> ("+1|" + phone).equals(nickname.getText().toString()));

        nickname.performClick();
        // Clicking the nickname opens a dialog, and the latest dialog shown is taken to be that
        // edit dialog.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editText)).setText("Alice");
        edit.findViewById(R.id.positiveButton).performClick();
        AccountScreens.waitFor(() -> "Alice".equals(nickname.getText().toString()));

        final Object[] result = new Object[1];
        // Setting a stale local value first means the final assertion can pass only if
        // fetchUserInfo replaced it with what the server holds.
        AccountScreens.users().getCurrentUser().getUserInfo().setNickname("stale");
        AccountScreens.users().fetchUserInfo(new BindCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onError(Throwable throwable) {
                result[0] = throwable;
            }
        });
        // Either callback fills result, so the wait also ends on failure; a failure then leaves
        // "stale" in place and the nickname assertion fails.
        AccountScreens.waitFor(() -> result[0] != null);
        assertEquals("Alice", AccountScreens.users().getCurrentUser().getUserInfo().getNickname());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedOpensItsPreview() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");
        // The storage state is set before the screen is built, so the screen sees it as mounted
        // from its first lifecycle call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<UserDetailInfoActivity> screen = Robolectric.buildActivity(UserDetailInfoActivity.class, new Intent()).setup();
        screen.get().findViewById(R.id.headInfo).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;

        // recreate destroys and rebuilds the activity, so the result below goes to the new
        // instance that screen.get() now returns.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The details view showing the select-photo text is what the test takes as the preview
        // having opened.
        assertEquals(screen.get().getString(R.string.gallery_select_select_photo),
                ((TextView) screen.get().findViewById(R.id.details)).getText().toString());
    }

    @Test
    public void aPhotoTappedInTheHeadPortraitGalleryIsPreviewed() throws Exception {
        MainScreens.loggedIn();
        Media photo = GalleryScreens.backedUpPhoto("portrait.jpg", 32, 24);
        GalleryGridHeaderChooseActivity chooser = open(GalleryGridHeaderChooseActivity.class, new Intent().putExtra("request_code", 1));
        GridView grid = chooser.findViewById(R.id.gridGallery);
        // The grid is searched by the photo's remote id, so the wait ends only after the chooser
        // has loaded that photo.
        AccountScreens.waitFor(() -> GalleryScreens.position(grid, photo.getRemoteId()) >= 0);
        int at = GalleryScreens.position(grid, photo.getRemoteId());
        // performItemClick needs the item's view, which getView builds from the adapter at the
        // found position; the position also serves as the item id.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        // The preview is added by a fragment transaction, which has to run before
        // findFragmentByTag can see it.
        chooser.getSupportFragmentManager().executePendingTransactions();
        Fragment preview = chooser.getSupportFragmentManager().findFragmentByTag("GalleryPreviewDialog");
        Media shown = (Media) preview.getArguments().getSerializable("BUNDLEKEY_MEDIA");
        assertTrue(shown != null && photo.getRemoteId().equals(shown.getRemoteId()));
        // Each check idles the main looper for 100 milliseconds of clock time, so delayed posts
        // that show the button layout get to run.
        AccountScreens.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return preview.getView().findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE;
        });
    }
}
