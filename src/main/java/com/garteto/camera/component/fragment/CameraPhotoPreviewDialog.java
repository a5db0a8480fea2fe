/*
 * Shows a photo in a bottom-anchored, full-width dialog where the user crops a square region and
 * then confirms or cancels, with the result going to a PreviewCallback. The three-argument
 * constructor supplies the context and callback. showPreview stores the argument bundle and shows
 * the dialog, replacing any fragment already under the "GalleryPreviewDialog" tag. onCreate reads
 * the media path from the "BUNDLEKEY_MEDIA" argument, and onViewCreated loads and shrinks that
 * image into the crop view. onClick either writes the crop to a JPEG in a cache directory and
 * passes its path, or passes an empty string.
 */
package com.garteto.camera.component.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.telroto.cloudcamera.china.R;
import com.edmodo.cropper.CropImageView;
import com.garteto.camera.EventSink;
import com.garteto.camera.camera.filter.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.apache.log4j.Logger;

public class CameraPhotoPreviewDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The context kept here is used by showPreview and getSaveDir. The no-argument constructor
     * leaves context and callback null, so onClick then falls back to the hosting activity and
     * makes no callback.
     */
    public CameraPhotoPreviewDialog(Context context, EventSink listener, PreviewCallback callback) {
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    public CameraPhotoPreviewDialog() {

    }

    private static Logger logger() {
        final Logger log = Logger.getLogger("GalleryPreviewDialog");
        return log;
    }

    private EventSink listener;

    CropImageView cropView;

    private Context context;

    View buttonLayout;

    private String mediaPath;

    private String croppedPath;

    private PreviewCallback callback;

    int viewWidth = 0;
    int viewHeight = 0;

    /**
     * Picks the directory for the cropped file: the external cache when external storage is
     * mounted or is not removable, otherwise the internal cache. Example: removable storage that
     * is unmounted gives context.getCacheDir().
     */
    String getSaveDir() {
        final File cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isRemovableStorage()) {
            cacheDir = getExternalCacheDir(context);
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath();
    }

    boolean isRemovableStorage() {
        // Below API 9 the removable check is not available, so storage is treated as removable and
        // getSaveDir then depends only on the mount state.
        if (Build.VERSION.SDK_INT >= 9) {
            return Environment.isExternalStorageRemovable();
        }

        return true;
    }

    File getExternalCacheDir(final Context context) {
        final File dir;
        // Before API 8 there is no Context.getExternalCacheDir, so the
        // Android/data/<package>/cache path under external storage is built by hand.
        if (Build.VERSION.SDK_INT >= 8) {
            dir = context.getExternalCacheDir();
        } else {
            final String filesDir = "/Android/data/" + context.getPackageName() + "/cache/";
            dir = new File(Environment.getExternalStorageDirectory().getPath() + filesDir);
        }
        return dir;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Anchors the window to the bottom edge and stretches it to full width, with its height
        // following the content; the dialog window exists by the time onStart runs.
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showPreview(Bundle bundle) {
        // The cast means the context passed to the constructor must be a FragmentActivity. Any
        // earlier dialog under the same tag is removed in the same transaction that shows this
        // one, so only one preview is on screen. The bundle has to be set before show because
        // onCreate reads the media path from the arguments.
        FragmentActivity activity = (FragmentActivity) context;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment previous = activity.getSupportFragmentManager()
                .findFragmentByTag("GalleryPreviewDialog");
        if (previous != null) {
            ft.remove(previous);
        }
        if (bundle != null) {
            setArguments(bundle);
        }
        show(ft, "GalleryPreviewDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless style with the preview dialog theme. The media path is the only
        // argument read, and initPreview uses it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PreviewGalleryDialog);
        Bundle args = getArguments();
        Serializable ser = args.getSerializable("BUNDLEKEY_MEDIA");
        if (ser != null) {
            mediaPath = (String) ser;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gallerypreview, container, false);
        cropView = (CropImageView) view.findViewById(R.id.preview);
        buttonLayout = view.findViewById(R.id.buttonLayout);
        view.findViewById(R.id.buttonNo).setOnClickListener(this);
        view.findViewById(R.id.buttonYes).setOnClickListener(this);
        // The crop frame keeps a fixed ratio from the start; showBitmap later switches that ratio
        // to square.
        cropView.setFixedAspectRatio(true);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        initPreview();
    }

    /**
     * The usable area is the screen size minus two action-bar heights. For example, 1080x1920 with
     * a 96px bar gives 1080x1728; these values are only logged. A load failure is logged and
     * leaves the crop view empty, but the buttons are still shown so the user can cancel.
     */
    void initPreview() {
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        viewWidth = size.x;
        viewHeight = size.y - getResources().getDimensionPixelSize(R.dimen.actionbar_height) * 2;

        logger().warn("start:->" + viewWidth + "x" + viewHeight);

        final String path = mediaPath;
        if (!TextUtils.isEmpty(path)) {
            try {
                final Bitmap bm = BitmapUtils.loadDefault(getActivity(), "file://" + path);
                showBitmap(scaleBitmap(bm));
            } catch (final Exception e) {
                logger().info(e.toString());
            }
        }
        buttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the crop view to the bitmap's own pixel size, centred in its parent, so the crop area
     * matches the image. The ratio is changed 300 ms later rather than at once. The fixed ratio is
     * turned off while the new ratio is set and then turned back on. Example: a 300x400 bitmap
     * gives max 400 and a 400:400 ratio, which is a square frame.
     */
    void showBitmap(Bitmap bitmap) {
        logger().warn("end:->" + bitmap.getWidth() + "x" + bitmap.getHeight());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                bitmap.getWidth(), bitmap.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cropView.setLayoutParams(layoutParams);
        cropView.requestLayout();
        cropView.setImageBitmap(bitmap);
        final int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        cropView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cropView.setFixedAspectRatio(false);
                cropView.setAspectRatio(max, max);
                cropView.setFixedAspectRatio(true);
            }
        }, 300);
    }

    @Override
    public void onClick(View view) {
        // Only buttonYes saves a crop; every other clicked view, which here means buttonNo,
        // reports an empty path. Both branches dismiss the dialog.
        int id = view.getId();
        if (context == null) {
            context = getActivity();
        }
        if (id == R.id.buttonYes) {
            Bitmap bm = cropView.getCroppedImage();
            FileOutputStream out = null;
            try {
                // JPEG quality 70. The fixed name overwrites the previous crop. If the file cannot
                // be opened, an empty path is passed to the callback.
                out = new FileOutputStream(getSaveDir() + File.separator + "tmp.jpg");
                bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
                croppedPath = getSaveDir() + File.separator + "tmp.jpg";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                croppedPath = "";
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The callback runs before dismiss and receives either the saved path or an empty
            // string.
            if (callback != null) {
                callback.onPathSelected(croppedPath);
            }
            dismiss();
        } else {
            if (callback != null) {
                callback.onPathSelected("");
            }
            dismiss();
        }
    }

    /**
     * Shrinks both sides to 30% with filtering, so the preview bitmap needs about 9% of the
     * original pixels. Example: 4000x3000 becomes 1200x900.
     */
    private Bitmap scaleBitmap(Bitmap bm) {
        Matrix matrix = new Matrix();
        // 缩放原图
        matrix.postScale(0.3f, 0.3f);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0,
                bm.getWidth(), bm.getHeight(), matrix, true);
        return resizedBitmap;
    }
}
