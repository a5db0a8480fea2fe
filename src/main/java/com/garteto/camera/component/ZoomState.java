/*
 * Value holder for a TouchImageView zoom snapshot: zoom level, pan position on both axes and scale
 * type. All are public, non-final fields set by the constructor.
 */
package com.garteto.camera.component;

import android.widget.ImageView;

class ZoomState {
   public float panX;
   public float panY;
   public ImageView.ScaleType scaleType;
   final TouchImageView view;
   public float zoom;

   public ZoomState(TouchImageView view, float zoom, float panX, float panY, ImageView.ScaleType scaleType) {
      this.view = view;
      this.zoom = zoom;
      this.panX = panX;
      this.panY = panY;
      this.scaleType = scaleType;
   }
}
