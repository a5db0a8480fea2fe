/*
 * Turns detected gestures into actions on a TouchImageView. A double-tap listener set on the view
 * sees double-tap events first. Single taps go to that listener if set, otherwise to performClick.
 * When the view is idle, a double tap toggles zoom with an animation. Flings replace any running
 * fling animation, and long presses become a long click.
 */
package com.garteto.camera.component;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchImageGestureListener extends GestureDetector.SimpleOnGestureListener {
   final TouchImageView view;

   TouchImageGestureListener(TouchImageView view) {
      this.view = view;
   }

   @Override
   public boolean onDoubleTap(MotionEvent event) {
      boolean consumed = false;
      if(this.view.doubleTapListener != null) {
         consumed = this.view.doubleTapListener.onDoubleTap(event);
      }

      // Zoom toggles only when no drag, pinch or animation is in progress and double tap is
      // enabled. The tap is then reported as consumed, whatever the custom listener returned.
      if(this.view.state == TouchImageState.NONE && !this.view.doubleTapDisabled) {
         float doubledScale;
         // Doubling is capped at maxScale and is used only when the scale equals minScale; any
         // other scale zooms back out to minScale. With min 1 and max 3, scale 1 goes to 2 and
         // scale 2 goes back to 1. With min 2 and max 3, doubling gives 4, which is capped to 3.
         if(this.view.normalizedScale * 2.0F > this.view.maxScale) {
            doubledScale = this.view.maxScale;
         } else {
            doubledScale = this.view.normalizedScale * 2.0F;
         }

         float targetScale;
         if(this.view.normalizedScale == this.view.minScale) {
            targetScale = doubledScale;
         } else {
            targetScale = this.view.minScale;
         }

         // The zoom animation centres on the tap point.
         ZoomAnimator zoom = new ZoomAnimator(this.view, targetScale, event.getX(), event.getY(), false);
         this.view.postAnimation(zoom);
         consumed = true;
      }

      return consumed;
   }

   @Override
   public boolean onDoubleTapEvent(MotionEvent event) {
      boolean consumed = false;
      if(this.view.doubleTapListener != null) {
         consumed = this.view.doubleTapListener.onDoubleTapEvent(event);
      }

      return consumed;
   }

   @Override
   public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      // Only one fling runs at a time: the previous one is cancelled before the new one is stored
      // on the view.
      if(this.view.fling != null) {
         this.view.fling.cancel();
      }

      this.view.fling = new FlingAnimator(this.view, (int)velocityX, (int)velocityY);
      this.view.postAnimation(this.view.fling);
      // The base listener returns false here, so the fling is reported as not consumed.
      return super.onFling(start, end, velocityX, velocityY);
   }

   @Override
   public void onLongPress(MotionEvent event) {
      this.view.performLongClick();
   }

   @Override
   public boolean onSingleTapConfirmed(MotionEvent event) {
      boolean consumed;
      if(this.view.doubleTapListener != null) {
         consumed = this.view.doubleTapListener.onSingleTapConfirmed(event);
      } else {
         consumed = this.view.performClick();
      }

      return consumed;
   }
}
