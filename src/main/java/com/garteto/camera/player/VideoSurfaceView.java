/*
 * A SurfaceView that shrinks its measured size to the video's aspect ratio and forwards the
 * holder's create, resize and destroy events to one listener. setVideoAspectRatio stores the ratio
 * and requests a layout, and onMeasure then cuts the width or height the parent allowed. Until a
 * nonzero ratio is set, the view keeps the parent's size.
 */
package com.garteto.camera.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface video is drawn on: sized to the video's aspect ratio within its space, and telling
 * its listener when the surface comes, changes size and goes.
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	public interface VideoSurfaceListener {
		void onSurfaceChanged(Surface surface);

		void onSurfaceSizeChanged(int width, int height);

		void onSurfaceDestroyed();
	}

	private VideoSurfaceListener surfaceListener;
	private float videoAspectRatio;

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setSurfaceListener(VideoSurfaceListener listener) {
		surfaceListener = listener;
	}

	public Surface getSurface() {
		return getHolder().getSurface();
	}

	/** width/height of the picture; a picture turned by 90 or 270 degrees has the inverse ratio. */
	public void setVideoAspectRatio(float widthHeightRatio, int rotationDegrees) {
		// Quarter turns swap width and height, so a ratio of 1.5 at 90 degrees becomes about
		// 0.667. A zero ratio stays zero rather than being divided by.
		float ratio = (rotationDegrees % 180 != 0 && widthHeightRatio != 0) ? 1f / widthHeightRatio : widthHeightRatio;
		if (videoAspectRatio != ratio) {
			videoAspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (videoAspectRatio != 0 && width > 0 && height > 0) {
			float viewRatio = (float) width / height;
			// Example: a 1000x500 view (ratio 2) showing a 16:9 video (about 1.78) is too wide, so
			// width becomes (int)(500*1.78)=888 and height stays 500. A narrower view keeps its
			// width and loses height instead.
			if (viewRatio > videoAspectRatio) {
				width = (int) (height * videoAspectRatio);
			} else {
				height = (int) (width / videoAspectRatio);
			}
			setMeasuredDimension(width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (surfaceListener != null) {
			surfaceListener.onSurfaceChanged(holder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (surfaceListener != null) {
			surfaceListener.onSurfaceSizeChanged(width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (surfaceListener != null) {
			surfaceListener.onSurfaceDestroyed();
		}
	}
}
