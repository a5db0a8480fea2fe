package com.garteto.camera.lru;

import android.content.Context;
import android.widget.ImageView;

/**
 * The cloud image loader the screens hold: an ImageCloudFetcher with the names they call it by.
 */
public class ImageLoader extends ImageCloudFetcher {

    public ImageLoader(Context context) {
        super(context);
    }

    public void display(Object key, ImageView imageView) {
        loadImage(key, imageView);
    }

    public void displayImage(Object key, ImageView imageView) {
        loadImage(key, imageView);
    }

    public BitmapCache getImageCache() {
        return getCache();
    }

    /** Closes the cache when the screen goes. */
    public void release() {
        closeCache();
    }
}
