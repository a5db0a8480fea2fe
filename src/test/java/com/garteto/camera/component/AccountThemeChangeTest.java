/*
 * Opens the theme change screen and checks that its two buttons carry the light and dark theme
 * names. It then picks each theme in turn, opening a fresh about screen after each pick to read
 * which style it was created with.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Theme change: the screen offers the app's themes by name, and a screen opened after the dark one
 * is picked takes the dark style.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountThemeChangeTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    /**
     * getThemeResId is called by name through reflection, so the style resource the activity
     * applied can be read without a public getter.
     */
    private static int themeOf(Activity activity) {
        return ReflectionHelpers.callInstanceMethod(activity, "getThemeResId");
    }

    @Test
    public void aScreenOpenedAfterTheDarkThemeIsPickedIsDark() {
        ThemeChangeActivity themes = open(ThemeChangeActivity.class, new Intent());
        assertEquals(themes.getString(R.string.theme_light), ((Button) themes.findViewById(R.id.button1)).getText().toString());
        assertEquals(themes.getString(R.string.theme_dark), ((Button) themes.findViewById(R.id.button2)).getText().toString());

        // The dark pick is followed by a light pick, so a theme stuck on dark fails the second
        // check. A new UserAboutActivity is opened each time because the pick is checked on
        // screens opened after it.
        click(themes, R.id.button2);
        assertEquals(R.style.AppTheme_Dark, themeOf(open(UserAboutActivity.class, new Intent())));
        click(themes, R.id.button1);
        assertEquals(R.style.AppTheme, themeOf(open(UserAboutActivity.class, new Intent())));
    }
}
