package com.garteto.camera.camera.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;
import java.util.Locale;

/**
 * Camera helpers: parameter support checks, the preview-to-driver coordinate matrix, rotations,
 * sizes and the media-store switch.
 */
public class CameraUtils {

    /** When set, captures also go to the system media store (off: the app keeps its own copy). */
    public static boolean saveToMediaStore = false;

    private CameraUtils() {
    }

    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }

    public static boolean isFocusAreaSupported(Camera.Parameters params) {
        return params.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO, params.getSupportedFocusModes());
    }

    public static boolean isMeteringAreaSupported(Camera.Parameters params) {
        return params.getMaxNumMeteringAreas() > 0;
    }

    public static boolean isContinuousPictureSupported(Camera.Parameters params) {
        return isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, params.getSupportedFocusModes());
    }

    public static boolean isContinuousVideoSupported(Camera.Parameters params) {
        return isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, params.getSupportedFocusModes());
    }

    /** Video snapshots: the parameters say whether a picture can be taken while recording. */
    public static boolean supportsSnapshot(Camera.Parameters params) {
        return params != null && params.isVideoSnapshotSupported();
    }

    /**
     * Maps the camera driver's area coordinates (-1000..1000 both ways) to view coordinates of a
     * viewWidth x viewHeight preview: mirrored for a front camera, rotated by the display
     * orientation, then scaled and moved to the view's middle.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
            int viewWidth, int viewHeight) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /** The same for a preview placed at the given rectangle of the view. */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, Rect previewRect) {
        prepareMatrix(matrix, mirror, displayOrientation, previewRect.width(), previewRect.height());
        matrix.postTranslate(previewRect.left, previewRect.top);
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /** The display's rotation in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The JPEG rotation for a device held at the given orientation (degrees, or -1 when unknown):
     * the sensor's mounting angle, turned against the device for a front camera and with it for a
     * back camera.
     */
    public static int getPictureRotation(int cameraId, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (orientation == -1) {
            return info.orientation;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - orientation + 360) % 360;
        }
        return (info.orientation + orientation) % 360;
    }

    /** Whether the device's natural orientation is portrait (as phones are; tablets are landscape). */
    public static boolean isPortraitDevice(Activity activity) {
        int rotation = getDisplayRotation(activity);
        int orientation = activity.getResources().getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        return (rotation == 0 || rotation == 180) == portrait;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A dimension already in pixels, rounded to a whole pixel count. */
    public static int toPixelSize(Context context, float pixels) {
        return Math.round(pixels);
    }

    /** A size in KB as text: KB below 1 MB, else MB, else GB with two decimals. */
    public static String formatSize(long sizeKb) {
        if (sizeKb < 1024) {
            return sizeKb + "KB";
        }
        if (sizeKb < 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", sizeKb / 1024f);
        }
        return String.format(Locale.US, "%.2fGB", sizeKb / (1024f * 1024f));
    }

    /** Tells the system a new picture is there. */
    public static void scanImage(Context context, Uri uri) {
        context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
    }
}
