/*
 * Main touch handler of a TouchImageView. Every event is first fed to the scale and gesture
 * detectors. Outside zoom states, the event is then handled as a one-finger drag that moves the
 * view matrix by corrected deltas. After that the matrix is applied to the view and the user's
 * touch listener and the change listener are called. Lifting a finger returns the state to NONE
 * and asks the view to reload its region bitmap.
 */
package com.garteto.camera.component;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class TouchImageTouchListener implements View.OnTouchListener {
   /**
    * Last finger position seen in a drag; each move's delta is measured from it.
    */
   private PointF lastPoint;
   final TouchImageView view;

   TouchImageTouchListener(TouchImageView view) {
      this.view = view;
      this.lastPoint = new PointF();
   }

   @Override
   public boolean onTouch(View touched, MotionEvent event) {
      // The detectors go first so a starting pinch can switch the state to ZOOM before the drag
      // check below reads it.
      this.view.scaleDetector.onTouchEvent(event);
      this.view.gestureDetector.onTouchEvent(event);
      PointF current = new PointF(event.getX(), event.getY());
      if(this.view.state == TouchImageState.NONE || this.view.state == TouchImageState.DRAG || this.view.state == TouchImageState.FLING) {
         switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               this.lastPoint.set(current);
               // A new touch stops any running fling, so the image does not keep sliding under the
               // finger.
               if(this.view.fling != null) {
                  this.view.fling.cancel();
               }

               this.view.setState(TouchImageState.DRAG);
               break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
               this.view.setState(TouchImageState.NONE);
               Log.i("TouchImageView", "GetRegionBitmapAsyncTask : Action up");
               this.view.loadRegionBitmap(false);
               break;
            case MotionEvent.ACTION_MOVE:
               if(this.view.state == TouchImageState.DRAG) {
                  float deltaX = current.x - this.lastPoint.x;
                  float deltaY = current.y - this.lastPoint.y;
                  // Raw deltas are corrected against the view size and image size before
                  // translating, and fixTranslation then adjusts the matrix again.
                  float fixTransX = this.view.getFixDragTranslation(deltaX, (float)this.view.viewWidth, this.view.getImageWidth());
                  float fixTransY = this.view.getFixDragTranslation(deltaY, (float)this.view.viewHeight, this.view.getImageHeight());
                  this.view.matrix.postTranslate(fixTransX, fixTransY);
                  this.view.fixTranslation();
                  // Updated only after a move is applied, so the next delta is measured from this
                  // event.
                  this.lastPoint.set(current.x, current.y);
               }
               break;
            // Any other action, such as a cancel, resets the state to NONE.
            default:
               this.view.setState(TouchImageState.NONE);
               break;
         }
      }

      // Applied on every event, whatever the state.
      this.view.setImageMatrix(this.view.matrix);
      if(this.view.userTouchListener != null) {
         this.view.userTouchListener.onTouch(touched, event);
      }

      if(this.view.imageChangeListener != null) {
         this.view.imageChangeListener.onImageChanged();
      }

      // Always consumes the event, so the view keeps receiving the rest of the gesture.
      return true;
   }
}
