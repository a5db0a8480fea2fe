/*
 * Shades everything outside the square that CameraManager.framingRect gives for this view's size,
 * and outlines that square in green. drawViewfinder only asks for a redraw.
 */
package com.garteto.camera.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Darkens the preview round the framing rectangle the code is looked for in. */
public class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = CameraManager.framingRect(getWidth(), getHeight());
		paint.setColor(0x60000000);
		// The four strips (top, left, right, bottom) cover the whole view except the frame,
		// without overlapping.
		canvas.drawRect(0, 0, getWidth(), frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
		paint.setColor(0xff4caf50);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);
		canvas.drawRect(frame, paint);
		// Puts the shared paint back to fill so that the next draw's shading is filled, not
		// outlined.
		paint.setStyle(Paint.Style.FILL);
	}
}
