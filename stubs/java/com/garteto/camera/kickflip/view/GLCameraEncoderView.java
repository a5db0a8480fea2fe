/*
 * Stand-in for the Kickflip live-streaming library's camera preview view (not served): a plain
 * view that shows no camera picture.
 */
package com.garteto.camera.kickflip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GLCameraEncoderView extends View {

    public GLCameraEncoderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
