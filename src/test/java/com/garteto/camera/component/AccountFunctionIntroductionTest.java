/*
 * Opens the function introduction, checks that its pager has four pages, jumps to the last page,
 * and checks that the page's bt_login button finishes the screen.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The function introduction: three picture pages and the last guide page, whose button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFunctionIntroductionTest {

    @Test
    public void theGuidePagesEndWithAButtonThatClosesIt() throws Exception {
        AccountScreens.ready();
        FunctionIntroductionActivity intro = open(FunctionIntroductionActivity.class, new Intent());
        ViewPager pages = intro.findViewById(R.id.viewPager_lib);
        // The pager holds four pages: three picture pages and the last guide page.
        assertEquals(4, pages.getAdapter().getCount());
        // Jumps to index 3, the last page, without animation. The test then polls for bt_login
        // instead of assuming the page's views exist at once.
        pages.setCurrentItem(3, false);
        AccountScreens.waitFor(() -> intro.findViewById(R.id.bt_login) != null);
        intro.findViewById(R.id.bt_login).performClick();
        assertTrue(intro.isFinishing());
    }
}
