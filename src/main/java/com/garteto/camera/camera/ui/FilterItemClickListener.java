/*
 * Selects a filter from the filter strip. It moves the selected state from the old item to the
 * clicked one, saves the new index to preferences, and applies the filter.
 */
package com.garteto.camera.camera.ui;

import android.view.View;
import android.view.ViewGroup;

import com.garteto.camera.camera.CameraPrefReader;

class FilterItemClickListener implements android.view.View.OnClickListener {
    final CameraUiController controller;
    final int index;

    FilterItemClickListener(CameraUiController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Clicking the already-selected filter, or clicking while the controller is not idle, does
        // nothing.
        if (index != controller.filterIndex && controller.isIdle) {
            // This runs before filterIndex is updated, because the stored index still points at
            // the previous item, whose first child holds its selected state.
            ViewGroup lastFilter = (ViewGroup)controller.filterContainer.getChildAt(controller.filterIndex);
            lastFilter.getChildAt(0).setSelected(false);
            view.setSelected(true);
            controller.filterIndex = index;
            CameraPrefReader.save(controller.filterPreferences, "camera_setting_filter", controller.filterIndex);
            controller.applyFilter(index);
        }
    }
}
