package com.garteto.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view with pinch and double-tap zoom, drag and fling. The shown bitmap is fitted to the view
 * at normalized scale 1; once zoomed, the visible part is decoded again from the image file at full
 * resolution (the region bitmap) and drawn over it.
 */
public class TouchImageView extends ImageView {

	Context context;
	Matrix matrix = new Matrix();
	float[] matrixValues = new float[9];
	TouchImageState state = TouchImageState.NONE;

	/** zoom relative to the fitted image: 1 is fitted */
	float normalizedScale = 1f;
	float minScale = 1f;
	float maxScale = 3f;

	int viewWidth;
	int viewHeight;
	int bitmapWidth;
	int bitmapHeight;

	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;
	FlingAnimator fling;
	OnTouchListener userTouchListener;
	GestureDetector.OnDoubleTapListener doubleTapListener;
	boolean doubleTapDisabled;
	OnImageChangedListener imageChangeListener;
	OnChangeListener changeListener;

	/** path of the image file the region bitmap is decoded from */
	private String imagePath;
	Bitmap regionBitmap;
	/** the region bitmap's place in shown-bitmap coordinates */
	private RectF regionRect = new RectF();
	boolean regionInvalid;
	boolean regionBitmapReady;
	boolean regionTaskCancelled;
	int regionTaskCount;

	interface OnImageChangedListener {
		void onImageChanged();
	}

	interface OnChangeListener {
		void onChange();
	}

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new TouchImageScaleListener(this));
		gestureDetector = new GestureDetector(context, new TouchImageGestureListener(this));
		setClickable(true);
		setScaleType(ScaleType.MATRIX);
		super.setOnTouchListener(new TouchImageTouchListener(this));
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		userTouchListener = listener;
	}

	public void setImagePath(String path) {
		imagePath = path;
	}

	void setState(TouchImageState s) {
		state = s;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		regionBitmap = null;
		regionBitmapReady = false;
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Fits the whole image in the view, centred, at normalized scale 1. */
	private void fitImage() {
		Drawable d = getDrawable();
		viewWidth = getWidth();
		viewHeight = getHeight();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			bitmapWidth = bitmapHeight = 0;
			return;
		}
		bitmapWidth = d.getIntrinsicWidth();
		bitmapHeight = d.getIntrinsicHeight();
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}
		float scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
		matrix = buildMatrix(new PointF(viewWidth / 2f, viewHeight / 2f), scale);
		normalizedScale = 1f;
		setImageMatrix(matrix);
	}

	/** scale of the current matrix (shown pixels per bitmap pixel) */
	float getCurrentScale() {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	float getImageWidth() {
		return bitmapWidth * getCurrentScale();
	}

	float getImageHeight() {
		return bitmapHeight * getCurrentScale();
	}

	boolean scaleEquals(float a, float b) {
		return Math.abs(a - b) < 0.001f;
	}

	/** A matrix of the given scale that puts the image's centre at the given view point. */
	Matrix buildMatrix(PointF center, float scale) {
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(center.x - bitmapWidth * scale / 2f, center.y - bitmapHeight * scale / 2f);
		return m;
	}

	/** the image's centre in view coordinates */
	PointF getPointFromCurrentMatrix() {
		return bitmapToView(bitmapWidth / 2f, bitmapHeight / 2f);
	}

	PointF bitmapToView(float bx, float by) {
		matrix.getValues(matrixValues);
		return new PointF(matrixValues[Matrix.MTRANS_X] + bx * matrixValues[Matrix.MSCALE_X],
				matrixValues[Matrix.MTRANS_Y] + by * matrixValues[Matrix.MSCALE_Y]);
	}

	PointF viewToBitmap(float x, float y, boolean clipToBitmap) {
		matrix.getValues(matrixValues);
		float bx = (x - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
		float by = (y - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
		if (clipToBitmap) {
			bx = Math.min(Math.max(bx, 0), bitmapWidth);
			by = Math.min(Math.max(by, 0), bitmapHeight);
		}
		return new PointF(bx, by);
	}

	/**
	 * Where the image's centre lands once zoomed to endScale with the view point (focusX, focusY)
	 * kept in place, moved so that no edge of a larger-than-view image comes into the view.
	 */
	PointF centerAfterZoom(float focusX, float focusY, float endScale) {
		PointF b = viewToBitmap(focusX, focusY, true);
		float w = bitmapWidth * endScale;
		float h = bitmapHeight * endScale;
		float cx = focusX - b.x * endScale + w / 2f;
		float cy = focusY - b.y * endScale + h / 2f;
		return new PointF(clampCenter(cx, viewWidth, w), clampCenter(cy, viewHeight, h));
	}

	private static float clampCenter(float center, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return viewSize / 2f;
		}
		return Math.min(Math.max(center, viewSize - contentSize / 2f), contentSize / 2f);
	}

	/** A drag moves the image only along an axis where it is larger than the view. */
	float getFixDragTranslation(float delta, float viewSize, float contentSize) {
		return contentSize <= viewSize ? 0 : delta;
	}

	/** Keeps a larger image over the whole view and a smaller one centred. */
	void fixTranslation() {
		matrix.getValues(matrixValues);
		float fixX = fixTrans(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth());
		float fixY = fixTrans(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight());
		if (fixX != 0 || fixY != 0) {
			matrix.postTranslate(fixX, fixY);
		}
	}

	private static float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	/**
	 * Zooms by deltaScale about a view point. While pinching (stretch), the zoom may pass the limits
	 * a little; the scale listener brings it back when the pinch ends.
	 */
	void scaleImage(double deltaScale, float focusX, float focusY, boolean stretch) {
		float lower = stretch ? minScale * 0.75f : minScale;
		float upper = stretch ? maxScale * 1.25f : maxScale;
		float orig = normalizedScale;
		normalizedScale *= deltaScale;
		if (normalizedScale > upper) {
			normalizedScale = upper;
			deltaScale = upper / orig;
		} else if (normalizedScale < lower) {
			normalizedScale = lower;
			deltaScale = lower / orig;
		}
		regionInvalid = true;
		regionBitmap = null;
		matrix.postScale((float) deltaScale, (float) deltaScale, focusX, focusY);
		fixTranslation();
	}

	/** True while the image can still move by dx (view pixels) without showing an edge. */
	public boolean canPanHorizontally(int direction) {
		matrix.getValues(matrixValues);
		float x = matrixValues[Matrix.MTRANS_X];
		if (getImageWidth() < viewWidth) {
			return false;
		} else if (x >= -1 && direction < 0) {
			return false;
		} else if (Math.abs(x) + viewWidth + 1 >= getImageWidth() && direction > 0) {
			return false;
		}
		return true;
	}

	void postAnimation(Runnable runnable) {
		postOnAnimationCompat(runnable);
	}

	void postOnAnimationCompat(Runnable runnable) {
		postOnAnimation(runnable);
	}

	/** Starts decoding the visible part of the image file, unless the image is not zoomed. */
	void loadRegionBitmap(boolean force) {
		if (imagePath == null || bitmapWidth == 0 || (!force && scaleEquals(normalizedScale, 1))) {
			regionBitmap = null;
			return;
		}
		if (regionTaskCount > 0) {
			regionTaskCancelled = true;
		}
		regionTaskCount++;
		regionBitmapReady = false;
		new BitmapLoadTask(this).execute(force);
	}

	/** Decodes the part of the image file now in the view, at about the view's resolution. */
	Bitmap decodeRegionBitmap(boolean force) {
		String path = imagePath;
		if (path == null || bitmapWidth == 0) {
			return null;
		}
		PointF topLeft = viewToBitmap(0, 0, true);
		PointF bottomRight = viewToBitmap(viewWidth, viewHeight, true);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		float fileScale = (float) bounds.outWidth / bitmapWidth;
		Rect fileRect = new Rect((int) (topLeft.x * fileScale), (int) (topLeft.y * fileScale),
				(int) Math.ceil(bottomRight.x * fileScale), (int) Math.ceil(bottomRight.y * fileScale));
		if (fileRect.width() <= 0 || fileRect.height() <= 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		while (fileRect.width() / (opts.inSampleSize * 2) >= viewWidth
				&& fileRect.height() / (opts.inSampleSize * 2) >= viewHeight) {
			opts.inSampleSize *= 2;
		}
		try {
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
			Bitmap region = decoder.decodeRegion(fileRect, opts);
			decoder.recycle();
			regionRect.set(fileRect.left / fileScale, fileRect.top / fileScale,
					fileRect.right / fileScale, fileRect.bottom / fileScale);
			regionInvalid = false;
			return region;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap region = regionBitmap;
		if (region != null && regionBitmapReady && !regionInvalid) {
			RectF dst = new RectF();
			matrix.mapRect(dst, regionRect);
			canvas.drawBitmap(region, null, dst, null);
		}
	}
}
