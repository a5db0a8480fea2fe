/*
 * Slider tab listener for PhotoPickerFragment that moves the pager to the clicked tab with a
 * smooth scroll, since the pager's swiping is turned off.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.widget.SliderTabListener;

class TabsClickListener implements SliderTabListener {
    final PhotoPickerFragment fragment;
    TabsClickListener(PhotoPickerFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onTabClick(int index) {
        fragment.pager.setCurrentItem(index, true);
    }
}
