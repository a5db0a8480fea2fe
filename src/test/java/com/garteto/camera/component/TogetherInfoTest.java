/*
 * Tests the together info screen and holds the blocking helpers that the other together tests
 * import. call turns a callback-style service request into a returned value, and together looks up
 * the together service by name. The test creates an album and reads it back from the album list,
 * so the screen gets the server's copy. It then drives the name edit and the dissolve through the
 * screen.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.TogetherService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * A together album's info screen for its creator: the name edit opens from it and its result
 * shows, and dissolving the album removes it at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherInfoTest {

    /**
     * Passes the request a callback that records the outcome in a two-slot array, the tag in slot
     * 0 and the value in slot 1. It then polls until slot 0 is set and fails the test unless the
     * tag is "ok". onFailure stores no value, so a failed request never returns.
     */
    static <T> T call(java.util.function.Consumer<ServiceCallback<T>> request) throws Exception {
        final Object[] result = new Object[2];
        request.accept(new ServiceCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result[0] = "ok";
                result[1] = value;
            }

            @Override
            public void onFailure(T value) {
                result[0] = "failed";
            }
        });
        // The callback may fire on another thread; the array slot is read by polling rather than
        // by any wait on that thread.
        AccountScreens.waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        // The array holds Object, so the value is cast back to the caller's type unchecked.
        @SuppressWarnings("unchecked")
        T value = (T) result[1];
        return value;
    }

    static TogetherService together() {
        // The lookup runs on every call, so it returns whatever instance the registry holds at
        // that moment.
        return (TogetherService) SysaLinManager.getInstance().getService("TOGETHER_SERVICE");
    }

    @Test
    public void theCreatorEditsTheNameAndDissolvesTheAlbum() throws Exception {
        MainScreens.loggedIn();
        call((ServiceCallback<TogetherAlbum> c) -> together().createAlbum("Picnic", "Park", 3, c));
        // The album is read back from the list rather than taken from the create result.
        TogetherAlbum album = TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c)).get(0);

        TogetherInfoActivity info = open(TogetherInfoActivity.class, new Intent().putExtra("BUNDLEKEY_TOGETHER", album));
        assertEquals("Picnic", ((TextView) info.findViewById(R.id.albumNameLabel)).getText().toString());
        assertTrue(info.findViewById(R.id.albumNameContainer).isEnabled());
        click(info, R.id.albumNameContainer);
        // The edit screen was started for a result; receiveResult below delivers an OK reply as if
        // that screen had finished.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(TogetherEditInfoActivity.class.getName(), edit.getComponent().getClassName());
        // edit_what 1 is the value the name container sends.
        assertEquals(1, edit.getIntExtra("edit_what", 0));
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("BUNDLEKEY_TOGETHER_NAME", "Picnic 2"));
        assertEquals("Picnic 2", ((TextView) info.findViewById(R.id.albumNameLabel)).getText().toString());

        click(info, R.id.ExitTogether);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Only the positive button goes on to the dissolve.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountScreens.waitFor(info::isFinishing);
        // Finishing with 1006 is what the screen sets after a dissolve.
        assertEquals(1006, shadowOf(info).getResultCode());
        // An empty list confirms the album is gone at the server and not only on screen.
        assertEquals(0, TogetherInfoTest.<List<TogetherAlbum>>call(c -> together().listTogetherAlbums(c)).size());
    }
}
