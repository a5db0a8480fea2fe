/*
 * A page swiper whose horizontal drag check defers to TouchImageView, so an image view that can
 * still pan keeps the drag instead of the pager changing page.
 */
package com.garteto.camera.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // a TouchImageView decides by itself whether it can still pan by dx
        if (v instanceof TouchImageView) {
            return ((TouchImageView) v).canPanHorizontally(-dx);
        } else {
            // Other views use ViewPager's default check of scrollable children.
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
