/*
 * Each onDraw paints a full grey ring and then a blue arc over it. setProgress clamps its input
 * and invalidates, so the arc follows the latest value.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring round the space-saving figures, filled clockwise from the top by progress out of max. */
public class CircleProgress extends View {
	private static final int MAX = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6f);
	}

	public int getMax() {
		return MAX;
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped, so -5 draws no arc and 150 draws the full ring.
		this.progress = Math.max(0, Math.min(progress, MAX));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke width keeps the whole stroke inside the view rather than
		// cut at its edges.
		float inset = paint.getStrokeWidth() / 2f;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setColor(0xffcfd8dc);
		canvas.drawArc(bounds, 0, 360, false, paint);
		paint.setColor(0xff2196f3);
		// -90 degrees is the top; progress 25 sweeps 90 degrees clockwise, ending at the
		// right-hand side.
		canvas.drawArc(bounds, -90, 360f * progress / MAX, false, paint);
	}
}
