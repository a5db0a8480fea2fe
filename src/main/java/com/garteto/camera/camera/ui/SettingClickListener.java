/*
 * Handles taps on the settings popup rows by position. Position 0 advances the timer label, 1
 * toggles the grid, 2 toggles the frame size, and 3 opens the filter panel. Each of the first
 * three reads the row's current text to decide the next state, writes the new state back to the
 * row and to filterPreferences, and updates the matching controller field.
 */
package com.garteto.camera.camera.ui;

import android.view.View;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.CameraPrefReader;
import com.garteto.camera.camera.filter.Label;

class SettingClickListener implements OnSettingClickListener {
    final CameraUiController controller;

    SettingClickListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onSettingClick(Label label, int position, View view) {
        TextView title = (TextView) view.findViewById(R.id.tv_textstylecontent);
        if (position == 0) {
            // nextTimerLabel works from the text currently shown, so the row's text is the source
            // of the timer state. The label string itself is what gets saved.
            String value = controller.nextTimerLabel(title.getText().toString());
            title.setText(value);
            controller.timerLabel = value;
            CameraPrefReader.save(controller.filterPreferences, "camera_setting_dspz", controller.timerLabel);
        } else if(position == 1) {
            int grid = 0;
            // Only an exact match with option 0, after trimming, turns the grid on. Any other
            // text, including unexpected text, resets the grid to option 0 with its icon hidden
            // and saves 0.
            if (title.getText().toString().trim().equals(controller.gridOptions[0])) {
                controller.gridLabel = controller.gridOptions[1];
                controller.gridIcon.setVisibility(View.VISIBLE);
                grid = 1;
            } else {
                controller.gridLabel = controller.gridOptions[0];
                controller.gridIcon.setVisibility(View.GONE);
                grid = 0;
            }
            title.setText(controller.gridLabel);
            CameraPrefReader.save(controller.filterPreferences, "camera_setting_wg", grid);
        } else if(position ==2) {
            // The starting value is always overwritten by one branch. The saved index is 1 when
            // switching away from option 0 and 0 otherwise.
            int selectedIndex = 1;
            if(title.getText().toString().trim().equals(controller.frameSizeOptions[0])) {
                controller.frameSizeLabel = controller.frameSizeOptions[1];
                selectedIndex = 1;
            } else {
                controller.frameSizeLabel = controller.frameSizeOptions[0];
                selectedIndex = 0;
            }
            title.setText(controller.frameSizeLabel);
            CameraPrefReader.save(controller.filterPreferences, "camera_setting_hfbl", selectedIndex);
            // toggleGrid runs after the frame size label and preference are updated, so it sees
            // the new state.
            controller.toggleGrid();
        } else if(position == 3) {
            // Only this row closes the popup; the other rows keep it open for more changes.
            // Positions above 3 do nothing.
            controller.toggleFilterPanel();
            controller.popupMenu.dismiss();
        }
    }
}
