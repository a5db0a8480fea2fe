package com.garteto.camera.camera.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.camera.filter.FilterFactory;
import com.garteto.camera.camera.gl.FilterRenderer;

import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.o;

/**
 * Applies one GPU filter to a bitmap off the main thread and hands the result to the callback on
 * the main thread.
 */
public class GpuFilterTask extends AsyncTask<Bitmap, Void, Bitmap> {

  private c filter;
  private BitmapCallback callback;

  /**
   * @param context  current context
   * @param filterId The filter ID represent the type of the filter
   * @param callback The callback to notify the UI when the bitmap is ready
   */
  public GpuFilterTask(Context context, int filterId, BitmapCallback callback) {
    // The filter is built on the thread that constructs the task; only the rendering runs in the
    // background.
    this.filter = FilterFactory.createFilter(context, filterId);
    this.callback = callback;
  }

  @Override protected Bitmap doInBackground(Bitmap... params) {
    return filterBitmap(params);
  }

  protected Bitmap filterBitmap(Bitmap... params) {
    // Only params[0] is used. The pixel count is capped before the size check against the o.c()
    // limit.
    Bitmap bitmap = cropToLimit(BitmapUtils.limitPixelCount(params[0], BitmapUtils.MAX_PIXEL_COUNT));
    FilterRenderer filterRenderer = new FilterRenderer(filter);
    // The PixelBuffer is sized to the bitmap after both reductions, so the output has the reduced
    // size.
    PixelBuffer gpu = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
    gpu.setRenderer(filterRenderer);
    filterRenderer.loadBitmap(bitmap, false);
    Bitmap rendered = gpu.getBitmap();
    // Steps run in the same order as BitmapUtils.applyGpuFilter: renderer attached, bitmap loaded,
    // result read, then texture and PixelBuffer released.
    filterRenderer.deleteOutputTexture();
    gpu.destroy();
    return rendered;
  }

  @Override protected void onPostExecute(Bitmap bitmap) {
    deliverResult(bitmap);
  }

  /**
   * This crops from the top-left corner rather than scaling. The kept region roughly keeps the
   * aspect ratio. With a limit of 2048, a 3000x2000 bitmap gives 2048 x (2000 -
   * round(952/3000*2000)) = 2048x1365.
   */
  private Bitmap cropToLimit(Bitmap originalBmp) {
    int width = originalBmp.getWidth();
    int height = originalBmp.getHeight();
    int limit = o.c();
    int newWidth = width;
    int newHeight = height;
    if (width > limit || height > limit) {
      if (width > height) {
        newWidth = limit;
        newHeight = height - Math.round((float) (width - limit) * 1.0f / width * height);
      } else {
        newHeight = limit;
        newWidth = width - Math.round((float) (height - limit) * 1.0f / height * width);
      }
      originalBmp = Bitmap.createBitmap(originalBmp, 0, 0, newWidth, newHeight);
    }
    return originalBmp;
  }

  protected void deliverResult(Bitmap bitmap) {
    // A null callback is allowed; the result is then dropped.
    if (callback != null) {
      callback.onBitmapReady(bitmap);
    }
    super.onPostExecute(bitmap);
  }
}
