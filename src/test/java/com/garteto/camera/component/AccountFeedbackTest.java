package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feedback form: the form page for this app version opens in the screen's web view, and the
 * close button leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFeedbackTest {

    @Test
    public void theFormForThisVersionOpensAndCloses() throws Exception {
        AccountScreens.ready();
        UserFeedbackActivity feedback = open(UserFeedbackActivity.class, new Intent());
        String url = shadowOf((WebView) feedback.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://crm.feedback.example/f/FEEDBACK_FORM_ID?av="));
        click(feedback, R.id.btn_close);
        assertTrue(feedback.isFinishing());
    }
}
