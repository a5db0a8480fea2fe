/*
 * Opens the about screen after AccountScreens.ready(), checks its version text, then clicks the
 * terms row and captures the intent it starts with next. That same intent opens the page screen,
 * whose title and web view URL are checked against the same asset file.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The about screen: the app's version, and the terms of service it opens in the page viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAboutTest {

    @Test
    public void aboutShowsTheVersionAndOpensTheTermsPage() throws Exception {
        AccountScreens.ready();
        UserAboutActivity about = open(UserAboutActivity.class, new Intent());
        // The version text view is expected to read exactly "v1.0".
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
        click(about, R.id.about_us_function_info_rl);
        Intent terms = next(about);
        // The about screen passes the terms file to the page screen in the "fileLocation" extra.
        assertEquals("file:///android_asset/PolicyTermEN.html", terms.getStringExtra("fileLocation"));

        // Opening with the captured intent gives the page screen exactly the extras the about
        // screen set. The page screen's title must equal the user_terms_of_service string, and its
        // web view must have loaded the asset URL, as recorded by the shadow.
        UserRegularProblemsActivity page = open(UserRegularProblemsActivity.class, terms);
        assertEquals(about.getString(R.string.user_terms_of_service),
                ((TextView) page.findViewById(R.id.titleText)).getText().toString());
        assertEquals("file:///android_asset/PolicyTermEN.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
