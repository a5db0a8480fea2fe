/*
 * Fragment base class with an onSizeChanged hook that takes the screen width and height; the hook
 * does nothing here, and subclasses may override it.
 */
package com.garteto.camera.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class SizeAwareFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onSizeChanged(int screenWidth, int screenHeight) {
    }
}
