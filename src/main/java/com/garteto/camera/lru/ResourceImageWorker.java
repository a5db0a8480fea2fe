package com.garteto.camera.lru;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;

/**
 * Decodes drawable resources; the key is a resource id.
 */
public class ResourceImageWorker extends ImageWorker {
    protected int reqWidth;
    protected int reqHeight;


    private Bitmap loadResource(int data) {
        return ResourceImageWorker.decodeSampledBitmapFromResource(resources, data, reqWidth, reqHeight, getCache());
    }

    @Override
    protected Bitmap loadBitmap(Object key, WeakReference<ImageView> imageViewRef) {
        // The key must be a decimal resource id; anything else throws NumberFormatException.
        return loadResource(Integer.parseInt(String.valueOf(key)));
    }

    /**
     * Two passes: a bounds-only decode reads the size, then the real decode uses the computed
     * sample size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, com.garteto.camera.lru.BitmapCache cache) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = ResourceImageWorker.calculateInSampleSize(options, reqWidth, reqHeight);

        // addInBitmapOptions receives options after inSampleSize is set, so the cache sees the
        // final sample size when picking a bitmap to reuse.
        if (DeviceVersion.isHoneycombOrLater()) {
            addInBitmapOptions(options, cache);
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    public static Bitmap decodeSampledBitmapFromDescriptor(
            FileDescriptor fileDescriptor, int reqWidth, int reqHeight, com.garteto.camera.lru.BitmapCache cache) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        options.inSampleSize = ResourceImageWorker.calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;

        if (DeviceVersion.isHoneycombOrLater()) {
            addInBitmapOptions(options, cache);
        }

        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    @TargetApi(11)
    private static void addInBitmapOptions(BitmapFactory.Options options, com.garteto.camera.lru.BitmapCache cache) {
        // Decoded bitmaps are made mutable so they can later serve as inBitmap, which must be
        // mutable.
        options.inMutable = true;
        if (cache != null) {
            // With no reusable bitmap, inBitmap stays unset and a new bitmap is allocated.
            Bitmap inBitmap = cache.getReusableBitmap(options);
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
            }
        }
    }

    /**
     * Same rules as ImageCloudFetcher.calculateInSampleSize. Example: 4000x3000 with 260x260: the
     * first loop stops at 8, since halves 1500 and 2000 divided by 8 give 187 and 250. Then
     * 12000000/64 = 187500 pixels, above the 135200 cap, are quartered once, giving 16.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // Images with an unusual aspect ratio, such as panoramas, may still
            // have too many pixels after the loop above, so keep halving until
            // the total is at most twice the requested pixel count

            long totalPixels = width * height / (inSampleSize * inSampleSize);

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Each doubling of the sample size quarters the pixel count.
            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 4;
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    protected ResourceImageWorker(Context context) {
        super(context);
    }
}
