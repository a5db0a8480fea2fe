/*
 * Opens the FAQ screen and checks that its web view loaded the server's FAQ URL. The feedback
 * button starts ChatActivity addressed to the service contact, and the back button finishes the
 * screen.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The FAQ page: it opens the help page from the server in its web view, and its feedback button
 * opens the chat with the service contact.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFaqTest {

    @Test
    public void theFaqPageShowsTheHelpPageAndLeadsToTheServiceChat() throws Exception {
        AccountScreens.ready();
        FaqAndFeedbackActivity faq = open(FaqAndFeedbackActivity.class, new Intent());
        // The URL is loaded as the screen opens, with no user action; the shadow web view records
        // it.
        assertEquals("https://api.photoapp.example/AWS/Preferences/FAQ.php",
                shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
        click(faq, R.id.feedbackButton);
        // The chat intent is read directly from the shadow, not through next.
        Intent chat = shadowOf(faq).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed through the "BUNDLEKEY_CONTACT_CONTACT_ID" extra, with the value
        // "SERVICE".
        assertEquals("SERVICE", chat.getStringExtra("BUNDLEKEY_CONTACT_CONTACT_ID"));
        // Back must finish the screen.
        click(faq, R.id.backButton);
        assertTrue(faq.isFinishing());
    }
}
