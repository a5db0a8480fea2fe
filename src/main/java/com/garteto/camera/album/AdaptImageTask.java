package com.garteto.camera.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.component.TouchImageView;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.StringUtil;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class AdaptImageTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Decode size, taken from the view when the task is built (0 if the view is not laid out yet)
	 * and replaced by size strings in the params.
	 */
	int width;
	int height = 0;
	WeakReference<ImageView> imageView;
	Context context;
	StorageCacheService cacheService;

	BitmapCallback listener;

	private UserService userService;

	/**
	 * Written during a remote load and read by onCancelled; they stay null for URI loads, so
	 * cancelling those touches no download.
	 */
	private String imagePath;
	private String imageKey;
	private MediaVariant imageType;

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		showBitmap(bmp);
	}

	public AdaptImageTask(Context context, ImageView imageView, BitmapCallback listener) {
		this.imageView = new WeakReference<ImageView>(imageView);
		this.context = context;
		this.listener = listener;
		// The lookup may give null; loadImage then returns null for remote items and onCancelled
		// skips the cancel.
		cacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");

		if (this.imageView.get() != null) {
			width = imageView.getWidth();
			height = imageView.getHeight();
		}
	}

	private static Logger getLogger() {
		return Logger.getLogger("AsyncTaskGetAdaptImage");
	}

	private UserService getUserService() {
		if (userService == null) {
			userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
		}
		return userService;
	}

	protected Bitmap loadImage(String... params) {

        Bitmap bmp = null;
        getUserService().getCurrentUser().getSandboxPath();
        // Both prefixes are searched anywhere in the string, not only at its start.
        if (params[0].indexOf("content://") < 0 && params[0].indexOf("file://") < 0) {
            // Not caught here, so a non-numeric params[2] ends the background work, unlike the
            // size parsing below.
            MediaVariant type = MediaVariant.fromCode(Integer.parseInt(params[2]));
            if (cacheService != null) {
                // Stored so onCancelled can pass the same values to cancelDownload.
                this.imagePath = params[0];
                this.imageKey = params[1];
                this.imageType = type;

                String localpath = cacheService.getCachePathForSync(params[0], params[1], type, new MediaFileListener() {
                    @Override
                    public void onFileReady(MediaFileInfo mediaFile) {
                    }
                });
                // A parse failure keeps the sizes set so far; if params[3] parses and params[4]
                // does not, only width changes.
                if (params.length >= 5) {
                    try {
                        getLogger().warn(params[0]);
                        width = Integer.parseInt(params[3]);
                        height = Integer.parseInt(params[4]);
                    } catch (Exception e) {
                        getLogger().info(e);
                    }
                }

                // An empty path from getCachePathForSync leaves bmp null.
                if (!TextUtils.isEmpty(localpath)) {
                    bmp = BitmapUtils.loadBitmap(context, "file://" + localpath, width, height);

					if (imageView != null && imageView.get() != null && imageView.get() instanceof TouchImageView) {
						((TouchImageView) imageView.get()).setImagePath(localpath);
					}
				}
			}
		}
		else {

			// In this layout the sizes sit at params[1] and params[2]; a parse failure keeps the
			// sizes set so far.
			if (params.length >= 3) {
				try {
					width = Integer.parseInt(params[1]);
					height = Integer.parseInt(params[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			bmp = BitmapUtils.loadBitmap(context, params[0], width, height);
			if (imageView != null && imageView.get() != null && params[0].indexOf("file://") >= 0 && imageView.get() instanceof TouchImageView) {
				((TouchImageView)imageView.get()).setImagePath(params[0].substring(7, params[0].length()));
			}
		}
		return bmp;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Only a remote load that reached the cache branch has these values set, so other cancels
		// skip the cache call.
		if (cacheService != null && !StringUtil.isBlank(imagePath) && !StringUtil.isBlank(imageKey) && imageType != null) {
			cacheService.cancelDownload(imagePath,imageKey,imageType);
		}
	}

	/**
	 * A null bitmap leaves the view as it was, but the listener is still called, with null.
	 */
	protected void showBitmap(Bitmap bmp) {
		if (imageView != null && imageView.get() != null && bmp != null) {
			imageView.get().setImageBitmap(bmp);
		}
		if (listener != null)
			listener.onBitmapReady(bmp);
	}
}
