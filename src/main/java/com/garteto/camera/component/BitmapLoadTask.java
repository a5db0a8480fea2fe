/*
 * Decodes a TouchImageView's region bitmap off the UI thread and hands it back to the view. The
 * view's regionTaskCount and regionTaskCancelled fields coordinate overlapping tasks. Each run
 * clears the cancel flag before decoding and lowers the count when done. A result is kept only if
 * it is not null, the task was not cancelled, and no other task is still counted.
 */
package com.garteto.camera.component;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class BitmapLoadTask extends AsyncTask<Boolean, Integer, Bitmap> {
   final TouchImageView view;

   BitmapLoadTask(TouchImageView view) {
      this.view = view;
   }

   @Override
   protected Bitmap doInBackground(Boolean... flags) {
      return this.loadBitmap(flags);
   }

   @Override
   protected void onPostExecute(Bitmap bitmap) {
      this.applyBitmap(bitmap);
   }

   protected Bitmap loadBitmap(Boolean... flags) {
      this.view.regionTaskCancelled = false;
      // flags[0] is read without a check, so execute must be given at least one Boolean.
      return this.view.decodeRegionBitmap(flags[0].booleanValue());
   }

   protected void applyBitmap(Bitmap bitmap) {
      // The result is dropped when the task was cancelled or a newer one is still pending.
      if(bitmap != null && !this.view.regionTaskCancelled && this.view.regionTaskCount <= 1) {
         this.view.regionBitmap = bitmap;
         this.view.regionBitmapReady = true;
         this.view.invalidate();
      } else {
         this.view.regionBitmap = null;
      }

      TouchImageView touchView = this.view;
      // The count drops whether or not the bitmap was kept. For example, with two tasks counted as
      // 2, the first to finish is dropped and leaves 1, which lets the second one be kept.
      touchView.regionTaskCount--;
      this.view.regionTaskCancelled = false;
   }
}
