/*
 * Drives pinch zoom on a TouchImageView. The state is ZOOM while pinching, and each scale step is
 * applied around the pinch focus and reported to the change listener. When the pinch ends, a scale
 * outside the min–max range is animated back to the nearest limit around the view centre.
 */
package com.garteto.camera.component;

import android.view.ScaleGestureDetector;

class TouchImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
   final TouchImageView view;

   TouchImageScaleListener(TouchImageView view) {
      this.view = view;
   }

   @Override
   public boolean onScale(ScaleGestureDetector detector) {
      this.view.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
      if(this.view.imageChangeListener != null) {
         this.view.imageChangeListener.onImageChanged();
      }

      return true;
   }

   @Override
   public boolean onScaleBegin(ScaleGestureDetector detector) {
      this.view.setState(TouchImageState.ZOOM);
      return true;
   }

   @Override
   public void onScaleEnd(ScaleGestureDetector detector) {
      super.onScaleEnd(detector);
      this.view.setState(TouchImageState.NONE);
      // With max 3, a pinch ending at 3.4 animates to 3. With min 1, one ending at 0.8 animates to
      // 1. A scale inside the range stays as it is, and no animation is posted.
      float targetScale = this.view.normalizedScale;
      boolean animateToZoomBoundary = false;
      if(this.view.normalizedScale > this.view.maxScale) {
         targetScale = this.view.maxScale;
         animateToZoomBoundary = true;
      } else if(this.view.normalizedScale < this.view.minScale) {
         targetScale = this.view.minScale;
         animateToZoomBoundary = true;
      }

      if(animateToZoomBoundary) {
         // The centre uses integer halves of the view size, so an odd width such as 1081 gives
         // 540.
         ZoomAnimator zoom = new ZoomAnimator(this.view, targetScale, (float)(this.view.viewWidth / 2), (float)(this.view.viewHeight / 2), true);
         this.view.postAnimation(zoom);
      }

   }
}
