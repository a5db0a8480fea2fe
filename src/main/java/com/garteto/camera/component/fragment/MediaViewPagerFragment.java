/*
 * Shows one media item as a pager page. onCreate reads the item from the arguments and looks up
 * the storage service, and onCreateView binds the views and calls showImage. showImage puts a
 * quick low-resolution bitmap into the TouchImageView at once and then starts a larger load. For
 * most items that load goes through loadMedia, which picks a source for the variant and hands it
 * to loadImage, which runs an AdaptImageTask on the thread pool. The loading flag and loadTask are
 * shared with onDestroy, which cancels a task still in progress. Video items get a play button
 * that opens an ACTION_VIEW intent.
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
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.album.BitmapCallback;
import com.garteto.camera.album.MediaItem;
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

import org.apache.log4j.Logger;

import java.io.File;

public class MediaViewPagerFragment extends Fragment implements View.OnClickListener {

    /**
     * Read back from the arguments in onCreate. When it is null, onCreateView returns the bare
     * layout and no view fields are bound.
     */
    MediaItem mediaItem;
    ImageView imageView = null;
    /**
     * The most recently started image task. onDestroy cancels it only while loading is true.
     */
    AdaptImageTask loadTask = null;
    View progressBar;
    MediaSelectListener previewListener;
    private TouchImageView previewImage;
    private int position = -1;
    private StorageCacheService storageService;
    /**
     * Set before the ORIGINAL load starts, so later calls to loadOriginalIfNeeded return at once.
     */
    private boolean originalRequested = false;
    private ImageButton playButton;

    /**
     * The item is stored as a Serializable under "BUNDLEKEY_MEDIA", the same key onCreate reads.
     * Fragment arguments are kept when the system recreates the fragment.
     */
    public static MediaViewPagerFragment newInstance(MediaItem item) {
        MediaViewPagerFragment fragment = new MediaViewPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLEKEY_MEDIA", item);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPreviewListener(MediaSelectListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * True from the start of loadImage until its callback's onBitmapReady runs. The "-3" path in
     * showImage never sets it.
     */
    boolean loading = false;

    public MediaViewPagerFragment() {
        super();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaItem = (MediaItem) getArguments().getSerializable("BUNDLEKEY_MEDIA");
        }
        SysaLinManager manager = SysaLinManager.getInstance();
        // The cast assumes the service registered under "STORAGE_CACHE_SERVICE" implements
        // StorageCacheService.
        storageService = (StorageCacheService) manager.getService("STORAGE_CACHE_SERVICE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_gallery_pager, container, false);
        // Without an item, previewImage, playButton and progressBar stay null, so showImage and
        // setProgressVisible must not run for this page.
        if (mediaItem != null) {
            previewImage = (TouchImageView) view.findViewById(R.id.imageView_preview);
            playButton = (ImageButton) view.findViewById(R.id.Button_play);
            // Keeps the play button out of focus navigation in both touch and non-touch modes.
            playButton.setFocusable(false);
            playButton.setFocusableInTouchMode(false);
            progressBar = view.findViewById(R.id.progressBar_loading);
            showImage();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    void playVideo() {
        String url = null;
        Media media = mediaItem.getMedia();
        // items labelled "-3" are played from their content uri
        if ("-3".equals(mediaItem.getLabel())) {
            url = mediaItem.getContentUri();
        } else {
            String uri = media.getUri();
            if (!TextUtils.isEmpty(uri)) {
                File file = new File(uri);
                // A recorded path whose file is gone falls back to the same signed-URL fetch as an
                // item with no path.
                if (!file.exists()) {
                    url = storageService.fetchSignedUrl(media.getResourceId(), media.getBucketId(), MediaVariant.VIDEO);
                } else {
                    url = "file://" + uri;
                }
            } else {
                String resId = media.getResourceId();
                url = storageService.fetchSignedUrl(resId, media.getBucketId(), MediaVariant.VIDEO);
            }
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.gallery_cannotgetvideopath),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
            startActivity(intent);
        }
    }

    /**
     * Requires onCreateView to have bound previewImage and playButton first. Only VIDEO items get
     * a visible play button with a click handler.
     */
    void showImage() {
        Media media = mediaItem.getMedia();
        if (media.getType() == MediaType.VIDEO) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playVideo();
                }
            });
        }
        imageView = previewImage;
        previewImage.setOnClickListener(this);
        // The level 0 variant's cached file is shown first, when the cache returns a path, and
        // then loadMedia fetches the level 1 (adapted) variant over it.
        if (!"-3".equals(mediaItem.getLabel())) {
            String thumbnail = storageService.getCachePathAsync(media.getResourceId(), media.getBucketId(), getImageType(0), null);
            if (!TextUtils.isEmpty(thumbnail)) {
                Bitmap bitmap = BitmapUtils.loadDefault(getActivity(), "file://" + thumbnail);
                imageView.setImageBitmap(bitmap);
            }
            loadMedia(getImageType(1));
        } else {
            // For "-3" items a 265 by 265 bitmap from the content uri serves as the placeholder.
            Bitmap defaultBitmap = BitmapUtils.loadBitmap(getActivity(), mediaItem.getContentUri(), 265, 265);
            imageView.setImageBitmap(defaultBitmap);
            String imageUri = "file://" + mediaItem.getMedia().getUri();
            // With a null callback this task never clears loading or hides the progress bar, and
            // it notifies no listener.
            loadTask = new AdaptImageTask(getActivity(), imageView, null);

            String uri = imageUri;
            // A video's local file path is swapped for its content uri before loading.
            if (media.getType() == MediaType.VIDEO) {
                uri = mediaItem.getContentUri();

            }
            Point size = getDisplaySize();
            // The task gets three string parameters: the uri, then the display width and height in
            // pixels.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri,
                    Integer.toString(size.x), Integer.toString(size.y));
        }
    }

    /**
     * Maps a detail level and the raw media type codes to a cache variant. Level 0 gives THUMBNAIL
     * or VIDEO_THUMBNAIL, and level 1 gives ADAPT or VIDEO_ADAPT. Any other type or level falls
     * back to THUMBNAIL; for example, type 20 at level 1 gives VIDEO_ADAPT.
     */
    MediaVariant getImageType(int level) {
        int type = mediaItem.getMedia().getType();
        MediaVariant variant = MediaVariant.THUMBNAIL;
        if (level == 0) {
            if (type == 10) {
                variant = MediaVariant.THUMBNAIL;
            } else if (type == 20) {
                variant = MediaVariant.VIDEO_THUMBNAIL;

            }

        } else if (level == 1) {
            if (type == 10) {
                variant = MediaVariant.ADAPT;
            } else if (type == 20) {
                variant = MediaVariant.VIDEO_ADAPT;
            }
        }
        return variant;
    }

    void loadImage(final MediaVariant variant, String path) {
        // getActivity and getResources below need an attached fragment, so a detached page starts
        // no load.
        if (isAdded()) {
            Media media = mediaItem.getMedia();
            loadTask = new AdaptImageTask(getActivity(), imageView, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bmp) {
                    loading = false;
                    // The task may finish after the fragment is detached, so the UI and listener
                    // work is skipped in that case.
                    if (isAdded()) {
                        setProgressVisible(View.GONE);
                        if (previewListener != null) {
                            // onMediaSelected fires only for a non-null bitmap.
                            if (bmp != null) {
                                previewListener.onMediaSelected(mediaItem.getMedia());
                            }
                        }
                    }
                }
            });
            loading = true;
            setProgressVisible(View.VISIBLE);
            // At densities above 1 the display size is divided by the density. For example,
            // 1080x1920 at density 3 becomes about 360x640, while density 1 or less keeps the full
            // size.
            float density = getResources().getDisplayMetrics().density;
            float densityRate = 1f;
            if (density > 1) {
                densityRate = 1f / density;
            }

            int[] size = getScaledSize(densityRate);
            // ORIGINAL uses 1.5 times the display size instead, so 1080x1920 becomes 1620x2880.
            if (variant == MediaVariant.ORIGINAL) {
                size = getScaledSize(1.5f);
            }
            String resId = media.getResourceId();
            String bucketId = media.getBucketId();
            // There are two parameter layouts for AdaptImageTask. This one has five values:
            // resource id, bucket id, variant code, width and height.
            String[] params = {resId, bucketId,
                    Integer.toString(variant.getCode()),
                    Integer.toString(size[0]),
                    Integer.toString(size[1])};
            if (!StringUtil.isBlank(path)) {
                // A non-blank path replaces them with three values: path, width and height.
                params = new String[]{path, Integer.toString(size[0]), Integer.toString(size[1])};
            }
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    /**
     * Goes through getActivity(), so the fragment must be attached when this is called.
     */
    Point getDisplaySize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Asks storageService to cancel the ORIGINAL-variant download for this media. It does nothing
     * when the item or its media is null.
     */
    public void downloadOriginal() {
        if (mediaItem != null) {
            Media media = mediaItem.getMedia();
            if (media != null) {
                storageService.cancelDownload(media.getResourceId(), media.getBucketId(), MediaVariant.ORIGINAL);
            }
        }

    }

    /**
     * Loads the full-size photo at most once per fragment, and only for PHOTO items with a
     * resource id.
     */
    public void loadOriginalIfNeeded() {
        Media media = mediaItem.getMedia();
        if (originalRequested || mediaItem == null || TextUtils.isEmpty(media.getResourceId())
                || media.getType() != MediaType.PHOTO) {
            return;
        }

        File file = null;
        try {
            // A NotInitializedException is logged at info level and treated as no cached file.
            file = storageService.getCacheFile(media.getResourceId(), MediaVariant.ORIGINAL);
        } catch (NotInitializedException e) {
            getLogger().info(e);
        }
        boolean fileCached = false;

        if (file != null && file.exists()) {
            fileCached = true;
        }

        // The load goes ahead when any one of three holds: a network is active, the original is
        // already in the storage cache, or ImageProcessor holds this media id.
        if (NetworkUtil.hasActiveNetwork() || fileCached || ImageProcessor.getInstance().isImageCached(media.getId())) {
            setProgressVisible(View.VISIBLE);
            originalRequested = true;
            loadMedia(MediaVariant.ORIGINAL);
        }
    }

    /**
     * Scales the display size by rate; the int cast truncates toward zero.
     */
    int[] getScaledSize(float rate) {
        Point p = getDisplaySize();
        return new int[]{(int) (p.x * rate), (int) (p.y * rate)};

    }

    /**
     * Media with a remote id loads by resource and bucket id. Otherwise it loads from the local
     * file, or, when that file is missing, through ImageProcessor, but only if that cache holds
     * the media. Otherwise nothing is loaded and the progress bar is hidden.
     */
    private void loadMedia(final MediaVariant variant) {
        Media media = mediaItem.getMedia();
        if (!TextUtils.isEmpty(media.getRemoteId())) {
            // A null path makes loadImage use the five-value, resource-and-bucket form.
            loadImage(variant, null);
        } else {
            final String resId = media.getResourceId();
            File file = null;
            try {
                // A NotInitializedException leaves file null, which sends the call to the
                // ImageProcessor branch.
                file = storageService.getCacheFile(resId, variant);
            } catch (NotInitializedException e) {
                getLogger().warn(e);
            }
            if (file != null && file.exists()) {
                String path = "file://" + file.getAbsolutePath();
                loadImage(variant, path);
            } else {
                ImageProcessor service = ImageProcessor.getInstance();
                if (service.isImageCached(media.getId())) {
                    // The callback passes the finished file to loadImage, which checks isAdded
                    // again before touching the UI.
                    service.queueTask(media.getId(), variant, new DownloadCallback() {
                        @Override
                        public void onTaskComplete(String mediaId, MediaVariant mediaVariant, File path) {
                            String uri = "file://" + path.getAbsolutePath();

                            loadImage(variant, uri);
                        }
                    });
                } else {
                    // Hides a progress bar that loadOriginalIfNeeded may already have shown, since
                    // no load will end it.
                    setProgressVisible(View.GONE);
                }
            }
        }
    }

    /**
     * The visibility change is posted through SysaLinManager. isAdded is checked again because the
     * fragment may be gone by the time the post runs.
     */
    void setProgressVisible(final int visibility) {
        getLogger().warn("switchProgressBar:" + visibility);
        SysaLinManager.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    // progressBar is only bound when an item was present in onCreateView.
                    progressBar.setVisibility(visibility);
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

        // cancel(true) may interrupt the running worker thread. The task reference is dropped
        // afterwards.
        if (loading && loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onClick(View v) {

        // A tap on the preview goes to the registered listener's onRefresh. If there is none, it
        // goes to the activity when the activity implements MediaSelectListener.
        if (v.getId() == R.id.imageView_preview) {
            if (previewListener != null) {
                previewListener.onRefresh();
            } else {
                if (getActivity() != null && getActivity() instanceof MediaSelectListener) {
                    ((MediaSelectListener) getActivity()).onRefresh();
                }
            }
        }
    }

    /**
     * Fetches the logger by name on each call; log4j returns the same instance for a given name.
     */
    private static Logger getLogger() {
        return Logger.getLogger("MediaViewPagerFragment");
    }


    /**
     * Lays the page out again after the screen turned; the image view fits the photo to its new
     * size.
     */
    public void refreshLayout() {
        if (previewImage != null) {
            previewImage.requestLayout();
        }
    }
}
