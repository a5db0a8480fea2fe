/*
 * Draws an oval for each detected face with a score of at least 50, mapping Camera.Face rectangles
 * into view coordinates with a matrix from CameraUtils.prepareMatrix and centring the preview area
 * in the view. setFaces delays a change between an empty and a non-empty list by 70 ms through a
 * handler message, so brief dropouts do not flicker, and applies any other list at once. The
 * outline starts in the start colour, showSuccess and showFailure switch it, and clearFaces resets
 * it. pauseDetection makes setFaces drop lists until resumeDetection is called.
 */
package com.garteto.camera.camera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.filter.CameraUtils;

public class FaceView extends View implements FocusIndicator
{
	Camera.Face[] faces;
	Camera.Face[] pendingFaces;
	private final boolean unusedFlag = false;
	private int rotationDegrees;
	private volatile boolean blockDraw;
	private int previewWidth, previewHeight, displayOrientation;
	private boolean mirror;
	private Matrix faceMatrix;
	private RectF faceRect;
	private Handler handler;
	boolean pendingUpdate;
	private Paint paint;
	private final int failColor, successColor, startColor;
	private int currentColor;
	private boolean paused;

	public FaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		faceMatrix = new Matrix();
		faceRect = new RectF();
		pendingUpdate = false;
		// Created on the thread that builds the view; message 1 moves pendingFaces into faces and
		// redraws.
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
					{
						pendingUpdate = false;
						faces = pendingFaces;
						invalidate();
						break;
					}
				}
			}
		};
		final Resources resources = getResources();
		startColor = resources.getColor(R.color.face_detect_start);
		successColor = resources.getColor(R.color.face_detect_success);
		failColor = resources.getColor(R.color.face_detect_fail);

		currentColor = startColor;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(resources.getDimension(R.dimen.face_circle_stroke));
	}

	/**
	 * Only the last two sizes are kept; the first two are not used.
	 */
	public void setPreviewSize(final int previewWidthN, final int previewHeightN,
		final int previewWidth, final int previewHeight)
	{
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
	}

	public void setFaces(final Camera.Face[] faces)
	{
		if (paused)
		{
			return;
		}

		// Once a list is shown, the argument must be non-null, because its length is read.
		// Example: with 2 faces shown, an empty list is held back; a second empty list within 70
		// ms only replaces pendingFaces; a 3-face list in that time cancels the message and is
		// drawn at once.
		if (this.faces != null && (faces.length > 0 && this.faces.length == 0 || faces.length == 0 && this.faces.length > 0))
		{
			// A switch between no faces and some faces is applied after 70 ms.
			pendingFaces = faces;
			if (!pendingUpdate)
			{
				pendingUpdate = true;
				handler.sendEmptyMessageDelayed(1, 70);
			}
		}
		else
		{
			// Any other update cancels a pending switch and is drawn at once. The colour is
			// reset to the start colour only for the first list.
			if (pendingUpdate)
			{
				pendingUpdate = false;
				handler.removeMessages(1);
			}
			if (this.faces == null)
			{
				currentColor = startColor;
			}
			this.faces = faces;
			invalidate();
		}
	}

	public void setDisplayOrientation(final int orientation)
	{
		displayOrientation = orientation;
	}

	public void setMirror(final boolean mirror)
	{
		this.mirror = mirror;
	}

	public boolean hasFaces()
	{
		return this.faces != null && this.faces.length > 0;
	}

	@Override
	public void showSuccess(final boolean portrait)
	{
		currentColor = successColor;
		invalidate();
	}

	@Override
	public void showFailure(final boolean portrait)
	{
		currentColor = failColor;
		invalidate();
	}

	public void clearFaces()
	{
		currentColor = startColor;
		faces = null;
		invalidate();
	}

	public void pauseDetection()
	{
		paused = true;
	}

	public void resumeDetection()
	{
		paused = false;
	}

	public void setBlockDraw(final boolean blockDraw)
	{
		this.blockDraw = blockDraw;
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		if (!blockDraw && faces != null && faces.length > 0)
		{
			int previewWidth = this.previewWidth;
			int previewHeight = this.previewHeight;
			// Width and height are swapped unless the preview is landscape at orientation 90 or
			// 270, or portrait at 0 or 180. For example, 1280x720 at 90 keeps its values and is
			// passed to prepareMatrix as 720, 1280.
			if ((previewHeight <= previewWidth || displayOrientation != 0 && displayOrientation != 180)
					&& (previewWidth <= previewHeight || displayOrientation != 90 && displayOrientation != 270))
			{
				final int temp = previewHeight;
				previewHeight = previewWidth;
				previewWidth = temp;
			}
			CameraUtils.prepareMatrix(faceMatrix, mirror, displayOrientation, previewHeight, previewWidth);
			// Centres the mapped preview: in a 1080x1920 view with 720 and 1280 here, faces are
			// shifted by 180 and 320.
			final int offsetWidth = (getWidth() - previewHeight) / 2;
			final int offsetHeight = (getHeight() - previewWidth) / 2;
			canvas.save();
			faceMatrix.postRotate(rotationDegrees);
			canvas.rotate(-rotationDegrees);
			for (int i = 0; i < faces.length; i++)
			{
				// Face scores run from 1 to 100, so lower-confidence faces are left out.
				if (faces[i].score < 50)
				{
					continue;
				}
				faceRect.set(faces[i].rect);
				faceMatrix.mapRect(faceRect);
				paint.setColor(currentColor);
				faceRect.offset(offsetWidth, offsetHeight);
				canvas.drawOval(faceRect, paint);
			}
			canvas.restore();
		}
		super.onDraw(canvas);
	}
}
