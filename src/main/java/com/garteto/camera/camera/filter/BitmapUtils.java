package com.garteto.camera.camera.filter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.FileSaver;
import com.garteto.camera.camera.gl.BitmapCropper;
import com.garteto.camera.camera.gl.FilterRenderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

public class BitmapUtils {

  /**
   * Counted in pixels (width * height), not bytes.
   */
  public static final int MAX_PIXEL_COUNT = 16000000; // Larger than 4K

  /**
   * Decode the image with specify size, the bitmap returned will have the
   * width/height no greater than the param passed
   *
   * @param data byte array of the image data
   * @param width the max width allowed for the return bitmap
   * @param height the max height allowed for the return bitmap
   * @return the mutable bitmap, null if decode failed
   */
  public static Bitmap decodeScaledBytes(byte[] data, int width, int height) {

    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inJustDecodeBounds = true;
    // Bounds-only pass. No pixels are allocated, only outWidth and outHeight are filled.
    BitmapFactory.decodeByteArray(data, 0, data.length, opt);

    // Compute the sample size to avoid OOM
    int max = (int)Math.max((float) height, (float) width);

    int tempWidth = opt.outWidth;
    int tempHeight = opt.outHeight;
    int scale = 1;
    // Halves while half of the longer side still exceeds the larger requested bound. A 4000x3000
    // image with bounds 1000x800 stops at sample size 2 (2000x1500), and scaleToFit then gives
    // 1000x750.
    while (Math.max(tempWidth / 2, tempHeight / 2) > max) {
      tempWidth /= 2;
      tempHeight /= 2;
      scale *= 2;
    }

    opt.inJustDecodeBounds = false;
    opt.inSampleSize = scale;

    opt.inTempStorage = new byte[16 * 1024];
    opt.inPurgeable = true;
    opt.inInputShareable = true;

    Bitmap original = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opt);

    // Scale the decoded bitmap to fit the requested bounds
    return scaleToFit(original, width, height,false);
  }

  /**
   * Returns the input unchanged when it is within max. Otherwise it returns a lossy JPEG
   * re-decode.
   */
  public static Bitmap limitPixelCount(Bitmap bitmap, int max) {

    Bitmap scaled = bitmap;

    if (bitmap.getWidth() * bitmap.getHeight() > max) {
      // scale down image to avoid OOM
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
      byte[] imageData = baos.toByteArray();

      BitmapFactory.Options opt = new BitmapFactory.Options();
      opt.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opt);
      int size = opt.outWidth * opt.outHeight;
      int scale = 1;
      // The sample size divides each side, so the pixel count drops by scale squared. For
      // 20,000,000 pixels and max 16,000,000, scale ends at 2, giving about 5,000,000 pixels.
      while (size / (scale * scale) > max) {
        scale *= 2;
      }
      opt.inJustDecodeBounds = false;
      opt.inSampleSize = scale;

      opt.inTempStorage = new byte[16 * 1024];

      scaled = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opt);
    }

    return scaled;
  }

  public static byte[] toJpegBytes(Bitmap bitmap, int quality) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Quality is the 0 to 100 value of Bitmap.compress.
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    return baos.toByteArray();
  }

  /**
   * Create a rounded corner version of the bitmap with given corner radius. The bitmap will be
   * scaled first to bound the size with the preview view.
   */
  public static Bitmap roundCorners(Context activity, Bitmap srcBitmap, int cornerRadius) {

    // To make the bitmap displayed in a bounded view, we first scale up/down the image
    // to the size of the preview view, and then center crop it

    float previewSize = activity.getResources().getDimension(R.dimen.photo_preview_size);
    // The source is first made exactly preview-sized, so the mask below covers the whole bitmap.
    srcBitmap = BitmapUtils.cropToFill(srcBitmap,
        CameraUtils.toPixelSize(activity, previewSize), CameraUtils.toPixelSize(activity, previewSize));

    Bitmap output = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    final Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
    final RectF rectF = new RectF(rect);
    final int color = 0xFF424242;
    final Paint paint = new Paint();
    paint.setAntiAlias(true);

    canvas.drawARGB(0, 0, 0, 0);
    paint.setColor(color);
    // Only the alpha of this mask colour matters. SRC_IN keeps source pixels where the rounded
    // rectangle was drawn and clears the corners.
    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(srcBitmap, rect, rect, paint);

    return output;
  }

  /**
   * Crop the center of an image to fill the space of the targetWidth/targetHeight
   *
   * @param source the source bitmap
   * @return Bitmap
   */
  public static Bitmap cropToFill(Bitmap source, int targetWidth, int targetHeight) {

    Bitmap resultBitmap = null;
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();

    // Center crop to target size
    if ((sourceWidth >= targetWidth) && (sourceHeight >= targetHeight)) {

      // Both sides are at least the target, so a plain centre crop with no scaling is enough.
      int x = (sourceWidth - targetWidth) / 2;
      int y = (sourceHeight - targetHeight) / 2;

      // Perform a center crop of the source
      resultBitmap = Bitmap.createBitmap(source, x, y, targetWidth, targetHeight);
    }
    else if ((sourceWidth < targetWidth) && (sourceHeight > targetHeight)) {

      Matrix matrix = new Matrix();
      // Scales so the width matches exactly, then centre-crops the now taller height.
      float scale = (float) targetWidth / sourceWidth;
      matrix.postScale(scale, scale);
      Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix,
          true);

      int y = (scaledBitmap.getHeight() - targetHeight) / 2;
      resultBitmap = Bitmap.createBitmap(scaledBitmap, 0, y, targetWidth, targetHeight);
    }
    else if ((sourceWidth > targetWidth) && (sourceHeight < targetHeight)) {

      Matrix matrix = new Matrix();
      // Scales so the height matches exactly, then centre-crops the now wider width.
      float scale = (float) targetHeight / sourceHeight;
      matrix.postScale(scale, scale);
      Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix,
          true);

      int x = (scaledBitmap.getWidth() - targetWidth) / 2;
      resultBitmap = Bitmap.createBitmap(scaledBitmap, x, 0, targetWidth, targetHeight);
    }
    else {

      Matrix matrix = new Matrix();
      float scaleX = (float) targetWidth / sourceWidth;
      float scaleY = (float) targetHeight / sourceHeight;

      // Uses the larger ratio so both sides cover the target. For 100x200 into 300x300, scaleX 3
      // wins: 300x600, cropped at y=150.
      if (scaleY >= scaleX) {
        matrix.postScale(scaleY, scaleY);
        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix,
            true);

        int x = (scaledBitmap.getWidth() - targetWidth) / 2;
        resultBitmap = Bitmap.createBitmap(scaledBitmap, x, 0, targetWidth, targetHeight);
      }
      else {
        matrix.postScale(scaleX, scaleX);
        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix,
            true);

        int y = (scaledBitmap.getHeight() - targetHeight) / 2;
        resultBitmap = Bitmap.createBitmap(scaledBitmap, 0, y, targetWidth, targetHeight);
      }
    }

    return resultBitmap;
  }

  public static Bitmap rotate(Bitmap bitmap, int degree) {
    if (degree != 0) {
      Matrix matrix = new Matrix();
      // Rotation is about the origin; createBitmap recomputes the bounds, so 90 or 270 swaps width
      // and height.
      matrix.preRotate(degree);

      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
          false);
    }
    return bitmap;
  }

  public static Bitmap cropToSquare(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int diff = Math.abs(width - height);
    int newWidth = width;
    int newHeight = height;
    if (width < height) {
      bitmap = Bitmap.createBitmap(bitmap, 0, diff / 2, width, newWidth);
    } else {
      bitmap = Bitmap.createBitmap(bitmap, diff / 2, 0, newHeight, newHeight);
    }
    return bitmap;
  }

  /**
   * Apply the filter to the original bitmap and return the filtered version
   */
  public static Bitmap applyGpuFilter(Context context, Bitmap bitmap, final int filterId) {

    // A filterId of 0 returns the input bitmap untouched.
    if (filterId != 0) {
      c filter = FilterFactory.createFilter(context, filterId);

      // The bitmap may exceed the maximum texture size of the GPU,
      // so it is scaled down first.
      Log.d("Camera", "Marlow start image Render !");
      // Pixel count is reduced before the size crop, so the crop works on the smaller image.
      bitmap = BitmapUtils.limitPixelCount(bitmap, BitmapUtils.MAX_PIXEL_COUNT);
      bitmap = BitmapCropper.cropToMaxSize(bitmap);

      Log.d("Camera", "Marlow the rendered bitmap size is " + bitmap.getWidth() + " * " + bitmap.getHeight());
      FilterRenderer filterRenderer = new FilterRenderer(filter);

      PixelBuffer gpu = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
      gpu.setRenderer(filterRenderer);
      filterRenderer.loadBitmap(bitmap, false);
      bitmap = gpu.getBitmap();

      filterRenderer.deleteOutputTexture();
      gpu.destroy();
      Log.d("Camera", "Marlow end image Render !");
    }

    return bitmap;
  }

  /**
   * Convert the bitmap to byte array of JPEG format then saving it to file.
   */
  public static void saveJpeg(Bitmap bitmap, int quality, File file) {

    if ((bitmap != null) && (file != null)) {
      byte[] jpegBytes = toJpegBytes(bitmap, quality);
      FileSaver.writeBytes(file.getAbsolutePath(), jpegBytes);
    }
  }

  public static Bitmap decodeFile (String filePath) {
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(filePath);
      if (fileInputStream.available() > 0) {
        return BitmapFactory.decodeStream(fileInputStream);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fileInputStream);
    }
    return null;
  }

  private static void closeQuietly(InputStream stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static Bitmap toCircle(Bitmap bitmap){//将切割的bitmap变成圆形

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Bitmap face = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(face);

    Paint paint = new Paint();

    int left = 0, top=0, right=0, bottom=0;
    // The shorter side is used for both dimensions of the drawn area and for the radius.
    if (width <= height){//竖长，最短边为宽

      top = (height-width) / 2;
      right = width;
      bottom = top + width;
      height = width;
    }else{//横长，最短边为高
      left = (width-height) / 2;
      right = left + height;
      bottom = height;
      width = height;
    }

    final Rect rect = new Rect(left, top, right, bottom);
    final RectF rectF = new RectF(rect);

    paint.setAntiAlias(true);
    // The output starts fully transparent, so pixels outside the mask stay transparent after
    // SRC_IN.
    canvas.drawARGB(0, 0, 0, 0);

    int radius = (int)(Math.sqrt(width*width*2)/2);

    canvas.drawRoundRect(rectF, radius, radius, paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);

    return face;
  }

  /**
   * @param context the current context
   * @param contentUri the content uri string
   * @param targetWidth the maximum width allowed for the scaled thumbnail
   * @param targetHeight the maximum height allowed for the scaled thumbnail
   */
  static Bitmap loadFromContent(Context context, String contentUri, int targetWidth,
      int targetHeight) {

    Bitmap bitmap = null;
    ContentResolver cr = context.getContentResolver();
    int degree = 0;
    String[] tempstr = contentUri.split("/");
    // The id is the last path segment. A non-numeric segment throws NumberFormatException.
    int id = Integer.parseInt(tempstr[tempstr.length - 1]);

    // Any URI containing "images" after index 0 is treated as an image. Anything else is read as a
    // video thumbnail, with no rotation.
    if (contentUri.indexOf("images") > 0) {
      bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
          MediaStore.Images.Thumbnails.MINI_KIND, null);
      Cursor cursor = context.getContentResolver().query(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
          "_id=" + id,
          null,
          // sort order
          "datetaken desc");
      try {
        if (cursor.moveToFirst()) {
          degree = cursor.getInt(0);
        }
      } catch (Exception exe) {
        exe.printStackTrace();
      } finally {
        cursor.close();
      }
    } else {
      bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    if (bitmap != null) {
      // Resize to fit the bounds
      bitmap = BitmapUtils.scaleToFit(bitmap, targetWidth, targetHeight, false);

      if (degree != 0) {
        // Rotate image
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
    }

    return bitmap;
  }

  public static Bitmap loadDefault(Context context, String uri) {

    return loadFromUri(context, uri, 0, 0);
  }

  public static Bitmap loadFromUri(Context context, String contentUri, int reqWidth, int reqHeight) {

    Bitmap bitmap = null;
    Uri uri = Uri.parse(contentUri);

    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inJustDecodeBounds = true;
    InputStream stream = null;

    try {
      stream =
          context.getContentResolver().openInputStream(uri);
      // Bounds-only decode. Any failure, or a non-positive size below, returns null.
      BitmapFactory.decodeStream(stream, null, opt);
    } catch (Exception e) {
      return null;
    } finally {
      closeQuietly(stream);
    }

    int width = opt.outWidth;
    int height = opt.outHeight;

    if (width <= 0 || height <= 0) {
      return null;
    }

    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    boolean required = false;
    if (reqWidth <= 0 || reqHeight <= 0) {
      // Without requested bounds, the pixel size is compared with the screen size in dp. A
      // 1080x1920 screen at density 3 gives 360x640.
      if (width < (dm.widthPixels / dm.density) && height < (dm.heightPixels / dm.density)) {
        // No scale needed
      } else {
        // Scale down to the screen if the original image is too large
        required = true;
        reqWidth = width;
        reqHeight = height;
      }
    } else {
      required = true;
    }

    if (required) {
      // Scale the image
      reqHeight = reqHeight > height ? height : reqHeight;
      reqWidth = reqWidth > width ? width : reqWidth;

      int maxSize = (int)Math.max((float)reqHeight, (float)reqWidth);
      int tempWidth = opt.outWidth;
      int tempHeight = opt.outHeight;
      int scale = 1;

      int max = Math.max(tempWidth / 2, tempHeight / 2);
      // Samples are also capped at 3/4 of the longer screen side. For a 1920 px side that is 1440.
      int maxLen = (int)(Math.max(dm.heightPixels, dm.widthPixels) * 0.75f);
      while (max > maxSize || max >  maxLen) {
        tempWidth /= 2;
        tempHeight /= 2;
        scale *= 2;
        max = Math.max(tempWidth / 2, tempHeight / 2);
      }

      // Pixels are kept as ARGB_8888, without dithering or density scaling.
      opt.inJustDecodeBounds = false;
      opt.inDither = false;
      opt.inSampleSize = scale;
      opt.inScaled = false;
      opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    // Decode the pixels even when no scaling is required
    opt.inJustDecodeBounds = false;

    try {
      // The first stream was consumed by the bounds pass, so a fresh stream is opened for the
      // pixel decode.
      stream = context.getContentResolver().openInputStream(uri);
      bitmap = BitmapFactory.decodeStream(stream, null, opt);

      // Get image rotation
      int degree = readExifRotation(uri.getPath());

      if (degree != 0) {
        // Rotate image
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
            bitmap.getHeight(), matrix, true);
      }
    } catch (Exception exe) {
      // Any decode or rotation failure returns null rather than a partial bitmap.
      return null;
    } finally {
      closeQuietly(stream);
    }

    return bitmap;
  }

  public static Bitmap loadBitmap(Context context, String uri, int width, int height) {

    Bitmap tempBmp = null;

    if (TextUtils.isEmpty(uri)) {
      return tempBmp;
    }

    if (uri.indexOf("content://") >= 0) {
      tempBmp = loadFromContent(context, uri, width, height);
    } else {
      tempBmp = loadFromUri(context, uri, width, height);
    }

    return tempBmp;
  }

  public static int readExifRotation(String contentUri) {

    ExifInterface exif = null;

    try {
      exif = new ExifInterface(contentUri);
    } catch (IOException e) {
      e.printStackTrace();
    }

    // An unreadable file counts as UNDEFINED and so gives 0.
    int orientation =
        exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_UNDEFINED;

    int thumbRotation = 0;

    // Only the four plain rotation codes map to degrees. Flipped, transposed or unknown
    // orientations return 0.
    if (orientation == ExifInterface.ORIENTATION_UNDEFINED
        || orientation == ExifInterface.ORIENTATION_NORMAL) {
      thumbRotation = 0;
    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
      thumbRotation = 90;
    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
      thumbRotation = 180;
    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
      thumbRotation = 270;
    }

    return thumbRotation;
  }

  public static Bitmap scaleToFit(Bitmap bitmap, int width, int height,
      boolean retainOriginSize) {

    // A null bitmap or one with a non-positive size returns null.
    if (bitmap == null) {
      return null;
    }

    // The size of the original bitmap
    float originWidth = bitmap.getWidth();
    float originHeight = bitmap.getHeight();

    if (originWidth <= 0 || originHeight <= 0) {
      return null;
    }

    // No need to scale if the destination width or height already
    // covers the original one.
    if (!retainOriginSize && (width >= originWidth || height >= originHeight)) {
      return bitmap;
    }

    float destinationWidth = width;
    float destinationHeight = height;

    // The final size we should scale the image
    float finalWidth = destinationWidth;
    float finalHeight = destinationHeight;

    float k = originHeight / originWidth;

    // The side that is longer relative to the bounds takes its bound and the other follows the
    // aspect ratio. A 2000x1500 image into 1000x800 gives 1000x750.
    if (k > destinationHeight / destinationWidth) {
      finalWidth = destinationHeight / k;
    } else {
      finalHeight = destinationWidth * k;
    }

    // Sizes truncated to 0 return the original bitmap instead of an empty one.
    if ((int) finalWidth <= 0 || (int) finalHeight <= 0) {
      return bitmap;
    }

    // Create the final bitmap to hold the scaled image
    Bitmap scaledBitmap = Bitmap.createBitmap((int) finalWidth,
        (int) finalHeight, Bitmap.Config.ARGB_8888);

    float pivotPointX = finalWidth / 2;
    float pivotPointY = finalHeight / 2;

    Matrix matrix = new Matrix();
    // Scales about the centre of the target; the draw below centres the source on that same point.
    matrix.setScale(finalWidth / originWidth, finalHeight / originHeight,
        pivotPointX, pivotPointY);

    Canvas canvas = new Canvas(scaledBitmap);
    canvas.setMatrix(matrix);
    canvas.drawBitmap(bitmap, pivotPointX - (bitmap.getWidth() / 2), pivotPointY
        - (bitmap.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));

    return scaledBitmap;
  }
}
