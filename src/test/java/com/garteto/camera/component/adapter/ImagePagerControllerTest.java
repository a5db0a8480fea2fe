/*
 * Inflates the guide layout into a plain activity and has ImagePagerController fill it from two
 * drawable ids and a view the caller built. The pages are then read back through the adapter of
 * the pager found as viewPager_lib.
 */
package com.garteto.camera.component.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide pager: one image page per picture, in order, then the caller's own page last.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerControllerTest {

    @Test
    public void picturesComeFirstAndTheCallersPageLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout must be set before the controller runs, because the pager checked below is
        // the one in this layout.
        activity.setContentView(R.layout.activity_function_introduction);
        View last = new View(activity);

        // The two selector drawables serve only as picture ids; the test checks page count, order
        // and type, not the images.
        new ImagePagerController(activity).setPages(new int[]{R.drawable.actionsheet_top_selector,
                R.drawable.actionsheet_bottom_selector}, last);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager_lib);
        FrameLayout container = new FrameLayout(activity);
        assertEquals(3, pager.getAdapter().getCount());
        // A throwaway container is enough to instantiate a page; position 0 must be an ImageView
        // scaled FIT_XY.
        Object first = pager.getAdapter().instantiateItem(container, 0);
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) first).getScaleType());
        // Position 2 is the two pictures plus one, and it must be the very View passed in, not a
        // new one.
        assertSame(last, pager.getAdapter().instantiateItem(container, 2));
    }
}
