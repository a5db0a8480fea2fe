/*
 * Shows one FamilyMediaItem in a pager page: a quick smaller image first, then a larger variant,
 * with a play button for videos and taps forwarded as refresh requests. The item travels in the
 * arguments Bundle from newInstance to onCreate, and onCreateView builds the display only when the
 * item is present. Items labelled "-3" are read from their content URI by AdaptImageTask. Other
 * items go through StorageCacheService, ImageProcessor and loadImage, which keeps the loading flag
 * and the progress bar that onDestroy and switchProgressBar rely on. tryLoadOriginal can later
 * swap in the ORIGINAL variant, once per fragment.
 */
package com.garteto.camera.component.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.album.BitmapCallback;
import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.album.MediaSelectListener;
import com.garteto.camera.camera.DownloadCallback;
import com.garteto.camera.camera.ImageProcessor;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.component.TouchImageView;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.NetworkUtil;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.io.File;

import org.apache.log4j.Logger;

public class MediaPagerFragment extends Fragment implements View.OnClickListener {

    /**
     * Null when the fragment was created without arguments; playVideo, showMedia and
     * tryLoadOriginal read it without a null check.
     */
    FamilyMediaItem media;
    private TouchImageView previewImage;
    private StorageCacheService cacheService;
    private int mode = -1;
    MediaSelectListener listener;
    private ImageButton playButton;
    ImageView currentImageView = null;
    AdaptImageTask loadTask = null;
    View loadingView;
    /**
     * Guards tryLoadOriginal so that the ORIGINAL variant is requested at most once per fragment
     * instance.
     */
    private boolean originalRequested = false;
    /**
     * True from the start of loadImage until its callback runs; onDestroy cancels loadTask only
     * while it is set.
     */
    boolean loading = false;

    /**
     * Stores the item in the fragment arguments rather than in a constructor, so it is available
     * again when the fragment is recreated.
     */
    public static MediaPagerFragment newInstance(FamilyMediaItem media) {
        MediaPagerFragment f = new MediaPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLEKEY_MEDIA", media);
        f.setArguments(args);
        return f;
    }

    public MediaPagerFragment() {
        super();
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public void setListener(MediaSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            media = (FamilyMediaItem) getArguments().getSerializable("BUNDLEKEY_MEDIA");
        }

        cacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_gallery_pager, container, false);

        if (media != null) {
            previewImage = (TouchImageView) rootView.findViewById(R.id.imageView_preview);
            playButton = (ImageButton) rootView.findViewById(R.id.Button_play);
            playButton.setFocusable(false);
            playButton.setFocusableInTouchMode(false);
            loadingView = rootView.findViewById(R.id.progressBar_loading);
            showMedia();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    void playVideo() {
        Media m = media.getFamilyMedia();
        String path;

        if ("-3".equals(media.getLabel())) {
            path = media.getContentUri();
        } else {
            path = m.getUri();
            if (!TextUtils.isEmpty(path)){
                File file = new File(path);
                if(!file.exists()) {
                    path = cacheService.fetchSignedUrl(m.getResourceId(), m.getBucketId(), MediaVariant.VIDEO);
                }else {
                    path = "file://" + path;
                }
            }else {
                path = cacheService.fetchSignedUrl(m.getResourceId(), m.getBucketId(), MediaVariant.VIDEO);
            }
        }

        // An empty path from either source shows a toast instead of starting a viewer.
        if(TextUtils.isEmpty(path)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.gallery_cannotgetvideopath), Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(path), "video/*");
            startActivity(intent);
        }
    }

    void showMedia() {
        Media m = media.getFamilyMedia();
        // 20 is a video
        if (m.getType() == MediaType.VIDEO) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                }
            });
        }

        currentImageView = previewImage;
        previewImage.setOnClickListener(this);

        // For items not labelled "-3", the step-0 variant is shown at once if getCachePathAsync
        // returns a path, and then the step-1 variant is requested.
        if (!"-3".equals(media.getLabel())) {
            String filePath = cacheService.getCachePathAsync(m.getResourceId(), m.getBucketId(), resolveImageType(0), null);
            if (!TextUtils.isEmpty(filePath)) {
                Bitmap bmp = BitmapUtils.loadDefault(getActivity(), "file://" + filePath);
                currentImageView.setImageBitmap(bmp);
            }
            loadMedia(resolveImageType(1));
        } else {
            // For "-3" items, a 265 by 265 bitmap is shown at once. AdaptImageTask then loads the
            // file, or the content URI for videos, bounded by the screen size.
            Bitmap bmp = BitmapUtils.loadBitmap(getActivity(), media.getContentUri(), 265, 265);
            currentImageView.setImageBitmap(bmp);
            String filePath = "file://" + m.getUri();
            loadTask = new AdaptImageTask(getActivity(), currentImageView, null);

            if(m.getType() == MediaType.VIDEO){
                filePath = media.getContentUri();
            }

            Point maxSize = getScreenSize();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath, Integer.toString(maxSize.x),
                    Integer.toString(maxSize.y));
        }
    }
    // step 0 selects the thumbnail, step 1 the adapted size; 10 is a photo, 20 a video
    MediaVariant resolveImageType(int step) {
        int type = media.getFamilyMedia().getType();
        // Any other type or step falls back to THUMBNAIL.
        MediaVariant variant = MediaVariant.THUMBNAIL;
        if(step == 0){
            if(type == 10){
                variant = MediaVariant.THUMBNAIL;
            }else if(type == 20){
                variant = MediaVariant.VIDEO_THUMBNAIL;
            }
        }
        else if (step == 1){
            if (type == 10){
                variant = MediaVariant.ADAPT;
            }
            else if (type == 20){
                variant = MediaVariant.VIDEO_ADAPT;
            }
        }
        return variant;
    }

    /**
     * Builds the AdaptImageTask parameters: with a path they are [path, width, height], otherwise
     * [resourceId, bucketId, variant code, width, height]. Nothing happens once the fragment is
     * detached.
     */
    void loadImage(final MediaVariant end, String path) {
        if(isAdded()) {

            Media media2 = media.getFamilyMedia();
            loadTask = new AdaptImageTask(getActivity(), currentImageView, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    loading = false;
                    // The progress bar is hidden only while attached; the listener is notified
                    // only when set, and a null bitmap does not notify it.
                    if (isAdded()) {
                        switchProgressBar(View.GONE);
                        if(bitmap != null && listener != null) {
                            listener.onMediaSelected(media.getFamilyMedia());
                        }
                    }
                }
            });

            loading = true;
            switchProgressBar(View.VISIBLE);
            // On dense screens the size is the screen scaled by 1/density: a 1080x1920 screen at
            // density 3 asks for 360x640. ORIGINAL asks for 1.5 times the screen, 1620x2880.
            int[] sz = getSizeForScale(getResources().getDisplayMetrics().density > 1 ? 1.0f / getResources().getDisplayMetrics().density : 1);
            if (end == MediaVariant.ORIGINAL) {
                sz = getSizeForScale(1.5f);
            }
            String[] loadTaskParams = new String[] {
                    media2.getResourceId(),
                    media2.getBucketId(),
                    Integer.toString(end.getCode()),
                    Integer.toString(sz[0]),
                    Integer.toString(sz[1]) };
            String urlOrPath = path;
            if (!StringUtil.isBlank(urlOrPath)) {
                loadTaskParams = new String[] { urlOrPath, Integer.toString(sz[0]),
                        Integer.toString(sz[1]) };
            }
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadTaskParams);
        }
    }

    int[] getSizeForScale (float scale) {
        Point maxSize = getScreenSize();
        // The int cast truncates each product toward zero.
        return new int[] { (int)(maxSize.x * scale),(int)(maxSize.y * scale) };
    }

    Point getScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Cancels the ORIGINAL-variant download for this item; it does nothing when no item or Media
     * is present.
     */
    public void requestOriginal() {
        if (media != null) {
            Media m = media.getFamilyMedia();
            if (m != null) {
                cacheService.cancelDownload(m.getResourceId(), m.getBucketId(), MediaVariant.ORIGINAL);
            }
        }
    }

    public void tryLoadOriginal() {
        Media m = media.getFamilyMedia();
        // Runs at most once, only for photos with a resource id, and only when a network is active
        // or the original is already cached as a file or in ImageProcessor.
        if (originalRequested || TextUtils.isEmpty(m.getResourceId())) {
            return;
        }
        if (m.getType() != MediaType.PHOTO) {
            return;
        }
        File file = null;
        try {
            file = cacheService.getCacheFile(m.getResourceId(), MediaVariant.ORIGINAL);
        } catch (NotInitializedException e) {
            // An uninitialized cache leaves file null, so the decision rests on the network and on
            // ImageProcessor.
            this.logger().info(e);
        }
        boolean loadOriginal = file != null && file.exists();
        // check if we should load original
        if (NetworkUtil.hasActiveNetwork() || loadOriginal
                || ImageProcessor.getInstance().isImageCached(m.getId())) {
            switchProgressBar(View.VISIBLE);
            originalRequested = true;
            loadMedia(MediaVariant.ORIGINAL);
        }
    }

    /**
     * Items with a remote id load by resource id through loadImage. Other items use the cached
     * file for the variant when it exists, and only without one is ImageProcessor asked; its
     * callback then loads the file it produced.
     */
    private void loadMedia(final MediaVariant variant) {
        Media m = media.getFamilyMedia();

        if(!TextUtils.isEmpty(m.getRemoteId())){
            loadImage(variant, null);
        }else {
            File cachedVariant = null;
            String resourceId = m.getResourceId();
            try {
                cachedVariant = cacheService.getCacheFile(resourceId, variant);
            } catch (NotInitializedException e) {
                this.logger().warn(e);
            }

            if (cachedVariant == null || !cachedVariant.exists()) {
                final ImageProcessor processor = ImageProcessor.getInstance();
                // Without a cached file, the processor is asked to produce the variant only if it
                // holds the image; otherwise nothing is loaded and the progress bar is hidden.
                if (processor.isImageCached(m.getId())) {
                    processor.queueTask(m.getId(), variant, new DownloadCallback() {

                        @Override
                        public void onTaskComplete(String id, MediaVariant downloadedVariant, File file) {
                            // loadImage checks isAdded itself, so a callback that arrives after
                            // detaching loads nothing.
                            loadImage(variant, "file://" + file.getAbsolutePath());
                        }
                    });
                } else {
                    switchProgressBar(View.GONE);
                }
            } else {
                loadImage(variant, "file://" + cachedVariant.getAbsolutePath());
            }
        }
    }

    /**
     * Posted through SysaLinManager so it can be called from background callbacks. isAdded is
     * checked when the runnable runs, because the fragment may detach in between.
     */
    void switchProgressBar(final int visibility) {
        this.logger().warn("switchProgressBar:" + visibility);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(isAdded()) {
                    loadingView.setVisibility(visibility);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a task still marked as loading is cancelled; cancel(true) allows its background
        // thread to be interrupted.
        if(loading && loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the preview go to the set listener first, and otherwise to the hosting activity
        // when it implements MediaSelectListener.
        switch (v.getId()) {
            case R.id.imageView_preview:
                if(listener != null) {
                    listener.onRefresh();
                }else if(getActivity() != null && getActivity() instanceof MediaSelectListener){
                    ((MediaSelectListener)getActivity()).onRefresh();
                }
                break;
        }
    }

    private static Logger logger() {
        return Logger.getLogger("MediaViewPagerFragment");
    }
}
