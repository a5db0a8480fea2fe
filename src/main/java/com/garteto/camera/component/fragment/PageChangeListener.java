/*
 * Keeps PhotoPickerFragment in step with its pager. Scroll offsets go to the slider tabs so the
 * indicator follows the movement, and a newly selected page goes to selectPage, which updates the
 * tab and the send button.
 */
package com.garteto.camera.component.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoPickerFragment fragment;
    PageChangeListener(PhotoPickerFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        fragment.tabs.onPageScrolled(position, positionOffset,
                positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        fragment.selectPage(position);
    }
}
