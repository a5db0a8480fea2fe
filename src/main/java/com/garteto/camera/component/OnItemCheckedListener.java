/*
 * Callback for a question row's position and its new checked state.
 */
package com.garteto.camera.component;

public interface OnItemCheckedListener {
    void onItemChecked(int position, boolean isChecked);
}
