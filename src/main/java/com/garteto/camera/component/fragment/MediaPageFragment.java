/*
 * Shows one chat message's image in a zoomable view. The message item arrives in the arguments
 * bundle. Each onStart first sets a quick preview from the local cache or file, then starts an
 * AdaptImageTask on the thread pool that decodes a screen-sized bitmap into the same view. The
 * decoding flag and the progress bar are shared with DecodeCallback and ProgressRunnable, which
 * clear the flag and hide the bar when the decode ends; onDestroy cancels a decode still running.
 * Taps on the preview go to the MediaSelectListener.
 */
package com.garteto.camera.component.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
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

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.album.AdaptImageTask;
import com.garteto.camera.album.MediaSelectListener;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.component.TouchImageView;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.im.ChatMessageItem;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.sysalin.core.SysaLinManager;

public class MediaPageFragment extends Fragment implements View.OnClickListener {
	private StorageCacheService storageCache;
	private ChatMessageItem mediaItem;
	private TouchImageView previewImage;
	private ImageButton playButton;
	View progressBar;
	ImageView thumbView = null;
	AdaptImageTask decodeTask = null;
	boolean decoding = false;

	/**
	 * Stores the item as a Serializable under BUNDLEKEY_MEDIA so that onCreate can read it back,
	 * also when Android recreates the fragment from its arguments.
	 */
	public static MediaPageFragment newInstance(ChatMessageItem mediaItem) {
		MediaPageFragment zoomFragment = new MediaPageFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("BUNDLEKEY_MEDIA", mediaItem);
		zoomFragment.setArguments(bundle);
		return zoomFragment;
	}

	private MediaSelectListener listener;

	public MediaPageFragment() {
	}

	public void setListener(MediaSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mediaItem = (ChatMessageItem) getArguments().getSerializable(
					"BUNDLEKEY_MEDIA");
		}
		storageCache = (StorageCacheService) SysaLinManager.getInstance()
				.getService("STORAGE_CACHE_SERVICE");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_gallery_pager, container,
				false);
		// The preview, play button and progress bar are looked up only when an item was supplied;
		// loadMedia and ProgressRunnable use these views later.
		if (mediaItem != null) {
			previewImage = (TouchImageView) view
					.findViewById(R.id.imageView_preview);
			playButton = (ImageButton) view.findViewById(R.id.Button_play);
			playButton.setFocusable(false);
			playButton.setFocusableInTouchMode(false);
			progressBar = view.findViewById(R.id.progressBar_loading);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the page shows the preview and decodes the image
		// again.
		loadMedia();

	}

	/**
	 * Shows a fast preview before the full decode. Type 6 messages look up a cached thumbnail
	 * path, and type 2 messages with a file size above zero load their local file scaled to 265 by
	 * 265; other types get no preview. decodeImage then runs with the ADAPT variant for every
	 * type.
	 */
	void loadMedia() {
		// preview bitmap
		ChatMessage msg = mediaItem.getMessage();
		previewImage.setVisibility(View.VISIBLE);
		// thumbView is the same view as previewImage; the decode task later writes its bitmap into
		// it.
		thumbView = previewImage;
		previewImage.setOnClickListener(this);
		MediaVariant bitmapVariant = MediaVariant.ADAPT;
		MediaVariant backImageVariant = MediaVariant.THUMBNAIL;
		Bitmap bitmap = null;
		// For type 6, the content must hold at least two comma-separated parts, and both are
		// passed to getCachePathForSync.
		if (msg.getType() == 6) {
			String content = msg.getContent();
			String[] dims = content.split(",");
			String url = storageCache.getCachePathForSync(dims[0], dims[1],
					backImageVariant, null);

			if (!TextUtils.isEmpty(url)) {
				bitmap = BitmapUtils.loadDefault(getActivity(), "file://"
						+ url);
				thumbView.setImageBitmap(bitmap);
			}
		} else if (msg.getType() == 2
				&& msg.getFileSize() > 0) {
			String url = msg.getFileName();
			if (!TextUtils.isEmpty(url)) {
				bitmap = BitmapUtils.loadFromUri(getActivity(), "file://"
						+ url, 265, 265);
				thumbView.setImageBitmap(bitmap);
			}

		}
		decodeImage(bitmapVariant);

	}

	/**
	 * Multiplies the screen size by the factor and truncates it; a 1080 by 1920 screen at 0.5
	 * gives 540 by 960.
	 */
	int[] getScaledSize(float scale) {
		Point point = getScreenSize();

		return new int[] { (int) (point.x * scale), (int) (point.y * scale) };

	}

	Point getScreenSize() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	void decodeImage(MediaVariant bitmapVariant) {
		// Returns early when detached, because getActivity and getResources are needed below.
		if (!isAdded()) {
			return;
		}
		ChatMessage message = mediaItem.getMessage();
		decodeTask = new AdaptImageTask(getActivity(), thumbView,
				new DecodeCallback(this));

		decoding = true;
		setProgressVisibility(View.VISIBLE);
		// With a density above 1 the request is the screen size divided by the density, else the
		// full screen size; density 3 on a 1080 by 1920 screen asks for 360 by 640. The ORIGINAL
		// variant asks for 1.5 times the screen instead.
		float displayScale = getResources().getDisplayMetrics().density;
		if (displayScale > 1.0f) {
			displayScale = 1.0f / displayScale;
		} else {
			displayScale = 1.0f;
		}
		int[] requestSize = getScaledSize(displayScale);
		if (bitmapVariant == MediaVariant.ORIGINAL) {

			requestSize = getScaledSize(1.5f);
		}

		String[] decodeOptions = null;
		// Type 6 passes both content parts, the variant code and the two sizes, five strings in
		// all; every other type passes the file URI and the two sizes, three strings.
		if (message.getType() == 6) {
			String content = message.getContent();
			String[] dims = content.split(",");
			decodeOptions = new String[] { dims[0], dims[1],
					Integer.toString(bitmapVariant.getCode()),
					Integer.toString(requestSize[0]),
					Integer.toString(requestSize[1]) };
		} else {
			decodeOptions = new String[] { "file://" + message.getFileName(),
					Integer.toString(requestSize[0]),
					Integer.toString(requestSize[1]) };

		}

		// Uses the shared thread pool rather than AsyncTask's serial executor, so decodes for
		// several pages can run at the same time.
		decodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				decodeOptions);

	}

	void setProgressVisibility(final int vis) {
		// The change is posted through SysaLinManager rather than applied here, and
		// ProgressRunnable checks isAdded when it finally runs.
		SysaLinManager.getInstance().post(new ProgressRunnable(this, vis));

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Only a decode still running is cancelled, since DecodeCallback clears decoding once the
		// bitmap is ready.
		if (decoding && decodeTask != null) {
			decodeTask.cancel(true);
			decodeTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageView_preview) {
			if (listener != null) {
				listener.onRefresh();
			}
		}

	}
}
