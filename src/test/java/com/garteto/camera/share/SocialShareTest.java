/*
 * Drives the share sheet fragment inside a Robolectric host activity and checks what a user would
 * see afterwards: the latest toast text and whether the sheet is still added. Each test starts
 * from openSheet, which waits for SysaLinManager to report ready and then shows the sheet with a
 * title and prefilled text. One test goes through the Weibo button and its edit dialog. The other
 * two call ShareActionListener's callbacks directly with the ShareSDK Weibo platform, once while
 * the sheet is open and once after it was cancelled. findByTag finds the platform buttons by their
 * Integer ShareTarget tag.
 */
package com.garteto.camera.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing a photo's text to a social platform: the app's share sheet, its edit dialog, the
 * platform stand-in and the app's own result callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    /**
     * Searches depth-first, a parent before its children, and returns the first view whose tag
     * equals the given one, or null if none does. tag must not be null, since equals is called on
     * it. An Integer tag only equals another Integer of the same value.
     */
    static View findByTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByTag(group.getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPhotoIsSharedToWeiboWithTheEditedTextAndTheSheetReportsIt() throws Exception {
        ShareFragment sheet = openSheet();

        // the photo sheet offers Weibo; its button opens the edit dialog with the share text
        View weibo = findByTag(sheet.getView(), Integer.valueOf(ShareTarget.TYPE_SINA_WEIHBO));
        assertNotNull(weibo);
        // No view carries the Twitter type as its tag, so this sheet does not offer that platform.
        assertNull(findByTag(sheet.getView(), Integer.valueOf(ShareTarget.TYPE_TWITTER)));
        weibo.performClick();
        // The click opened a dialog, so the latest one Robolectric recorded is the edit dialog.
        // Its text is the ARGS_TEXT that openSheet passed.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText content = (EditText) edit.findViewById(R.id.et_content);
        assertEquals("Our holiday", content.getText().toString());
        content.setText("Our holiday at the sea");
        edit.findViewById(R.id.btn_ok).performClick();
        // Runs the work the OK button posted to the main looper, so the share and its result
        // callback finish before the checks below.
        ShadowLooper.idleMainLooper();

        // the platform took the post for its local account and the sheet closed with the app's toast
        assertTrue(ShareSDK.getPlatform(SinaWeibo.NAME).isAuthValid());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_completed),
                ShadowToast.getTextOfLatestToast());
        // isAdded() is false once the result callback has closed the sheet.
        assertFalse(sheet.isAdded());
    }

    static ShareFragment openSheet() throws Exception {
        // Waits at most 500 rounds of 10 ms, about 5 s plus idling. The loop ends silently if the
        // framework never becomes ready, and later steps then fail instead.
        for (int i = 0; i < 500 && !SysaLinManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show a dialog fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareFragment sheet = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_TITLE", "Share photo");
        args.putString("ARGS_TEXT", "Our holiday");
        sheet.show("test", host.getSupportFragmentManager(), args);
        // Lets the fragment transaction run, so getView() returns the sheet's views to the caller.
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    @Test
    public void aWeiboShareThePlatformFailsIsReportedAsFailed() throws Exception {
        ShareFragment sheet = openSheet();
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

        // the platform answers the post with a network error
        new ShareActionListener(sheet).onError(weibo, Platform.ACTION_SHARE, new java.io.IOException("timeout"));
        ShadowLooper.idleMainLooper();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_failed),
                ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void aShareAnswerAfterTheSheetWasClosedIsLeftAlone() throws Exception {
        ShareFragment sheet = openSheet();

        // the user closes the sheet; Weibo's answer to an earlier post arrives after that
        sheet.getDialog().cancel();
        ShadowLooper.idleMainLooper();
        // A null activity confirms the sheet is detached before the late answer is delivered.
        assertNull(sheet.getActivity());
        new ShareActionListener(sheet).onComplete(ShareSDK.getPlatform(SinaWeibo.NAME), Platform.ACTION_SHARE,
                new java.util.HashMap<String, Object>());
        ShadowLooper.idleMainLooper();

        // No toast was shown during this test, so the late success answer produced none.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
