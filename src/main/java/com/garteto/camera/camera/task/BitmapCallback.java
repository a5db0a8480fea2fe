/*
 * Receives the filtered bitmap when GpuFilterTask finishes its background work.
 */
package com.garteto.camera.camera.task;

import android.graphics.Bitmap;

public interface BitmapCallback {
  public void onBitmapReady(Bitmap bitmap);
}
