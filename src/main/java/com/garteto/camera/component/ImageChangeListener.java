/*
 * Callback the touch image view invokes after each pinch scale step and after each handled touch
 * event, so observers can follow changes to the image.
 */
package com.garteto.camera.component;

public interface ImageChangeListener {
   void onImageChanged();
}
