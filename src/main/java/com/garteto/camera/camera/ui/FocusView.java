/*
 * Shows a focus ring as its single ImageView child, centred on a given point. startFocus and
 * resetFocus set the ring's bounds, show the pending drawable, request layout and play a scale
 * from 1.4 to 1 over 400 ms; onLayout then places the child in those bounds. At the end of that
 * animation, the ring switches to the focused drawable and becomes clickable only after startFocus
 * and while canPicture is set. resetFocus uses the centre taken from setViewSize.
 */
package com.garteto.camera.camera.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.camera.Rotatable;

/**
 * 确定光圈位置
 * 
 */
public class FocusView extends ViewGroup implements Rotatable, FocusIndicator
{
	private Bitmap focusBitmap;
	private int bitmapHeight, bitmapWidth;
	private int focusLeft, focusTop, focusRight, focusBottom;
	private int centerX, centerY;
	private int displayOrientation;
	private boolean mirror;
	ImageView focusImage;
	boolean canPicture = true;
	
	boolean idle = true;

	public FocusView(Context context)
	{
		super(context);
		initView(context);
	}

	public FocusView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public FocusView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setMirror(boolean mirror)
	{
		this.mirror = mirror;
	}

	public void setCanPicture(boolean can)
	{
		this.canPicture = can;
	}

	public ImageView getImageFocusView()
	{
		return this.focusImage;
	}

	public void initView(Context context)
	{
		focusImage = new ImageView(context);
		focusImage.setImageResource(R.drawable.camera_focus_p);
		this.addView(focusImage);
		// Decoded only for its size, which fixes the ring's bounds in setFocusPosition.
		focusBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.camera_focus_p);
		bitmapWidth = focusBitmap.getWidth();
		bitmapHeight = focusBitmap.getHeight();
	}

	public void setDisplayOrientation(int orientation)
	{
		displayOrientation = orientation;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		getChildAt(0).layout(focusLeft, focusTop, focusRight, focusBottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private ValueAnimator animator = new ValueAnimator();

	public void clearFocus()
	{
	}

	public void resetFocus()
	{
		setFocusPosition(centerX, centerY);
		// Set after setFocusPosition starts the animation but before its last frame, so a reset
		// ring keeps the pending drawable.
		idle = true;
	}

	public void startFocus(int x, int y)
	{
		setFocusPosition(x, y);
		idle = false;
	}

	float animatedScale = 1;

	private void animateFocusScale()
	{
		PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1.4f, 1f);
		PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1.4f, 1f);
		ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(focusImage, p1, p2);
		scale.setDuration(400).start();
		scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				animatedScale = ((Float) animation.getAnimatedValue()).floatValue();
				// getAnimatedValue returns the first holder, scaleX, whose last frame is exactly
				// 1, so the swap happens when the animation ends.
				if (animatedScale == 1 && !idle && canPicture)
				{
					focusImage.setImageResource(R.drawable.camera_focus);
					focusImage.setClickable(true);
				}
			}
		});
	}

	private void setFocusPosition(int x, int y)
	{
		// Example: x 500 and y 800 with a 100x100 bitmap give bounds 450, 750, 550, 850; an odd
		// size loses one pixel to integer division.
		focusLeft = x - focusBitmap.getWidth() / 2;
		focusTop = y - focusBitmap.getHeight() / 2;
		focusRight = focusBitmap.getWidth() / 2 + x;
		focusBottom = focusBitmap.getHeight() / 2 + y;
		focusImage.setImageResource(R.drawable.camera_focus_p);
		focusImage.setClickable(false);
		requestLayout();
		animateFocusScale();
	}

	@Override
	public void showSuccess(boolean timeout)
	{
	}

	@Override
	public void showFailure(boolean timeout)
	{
	}

	public void cancelFocus()
	{
	}

	public void setViewSize(int width, int height, int previewWidth, int previewHeight)
	{
		centerX = previewWidth / 2;
		centerY = previewHeight / 2;
	}

	@Override
	public void rotateToOrientation(int orientation)
	{
		// The same turn as the control layouts: 90 and 270 are negated and the delta is brought
		// into (-180, 180). For example, a ring at -90 asked for 180 turns -90 instead of +270.
		if (orientation == 90 || orientation == 270)
		{
			orientation = -orientation;
		}
		int start = (int) focusImage.getRotation();
		int des = orientation - start;

		if (des > 0)
		{
			if (180 <= des)
			{
				des = des - 360;
			}
		}
		else
		{
			if (des <= -180)
			{
				des = des + 360;
			}
		}
		ObjectAnimator.ofFloat(focusImage, "rotation", new float[] { start, des + start }).setDuration(300).start();
	}
}
