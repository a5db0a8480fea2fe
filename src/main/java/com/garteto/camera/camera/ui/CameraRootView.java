/*
 * Lays out its children in the area left after removing the system bar, cutting it from the side
 * the bar occupies for the current display rotation. fitSystemWindows records the bar's size and
 * asks for a new layout; onMeasure picks the side, and onLayout shifts children past a left or top
 * bar. A display listener, made on API 17 and later, is registered while the view is attached and
 * passes display changes on to the DisplayChangeListener set from outside.
 */
package com.garteto.camera.camera.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garteto.camera.camera.filter.ApiLevel;
import com.garteto.camera.camera.filter.CameraUtils;

public class CameraRootView extends FrameLayout
{
	private int topOffset = 0, bottomOffset = 0, leftOffset = 0, rightOffset = 0;
	private final Rect insets = new Rect(0, 0, 0, 0);
	/**
	 * Taken once from the first nonzero bottom inset, or else the right inset, and never replaced
	 * afterwards, so it keeps the bar's thickness whatever side the bar later moves to.
	 */
	private int systemInset = 0;
	/**
	 * Held as Object and cast only inside the API-level checks; it stays null below API 17 or
	 * after a failed registration.
	 */
	private Object displayListener;

	public CameraRootView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initDisplayListener();
	}

	@Override
	protected boolean fitSystemWindows(final Rect insets)
	{

		if (!this.insets.equals(insets))
		{
			if (systemInset == 0)
			{
				if (insets.bottom > 0)
				{
					systemInset = insets.bottom;
				}
				else if (insets.right > 0)
				{
					systemInset = insets.right;
				}
			}

			this.insets.set(insets);

			requestLayout();
		}
		// The base method is not called, so no padding is applied from the insets; returning false
		// reports them as not consumed.
		return false;
	}

	public void clearDisplayChangeListener()
	{
		displayChangeListener = null;
	}

	public void setDisplayChangeListener(DisplayChangeListener displayChangeListener)
	{
		this.displayChangeListener = displayChangeListener;
	}

	@SuppressLint("NewApi")
	public void initDisplayListener()
	{
		if (ApiLevel.atLeastJellyBeanMr1Flag)
		{
			displayListener = new DisplayManager.DisplayListener()
			{
				@Override
				public void onDisplayAdded(final int displayId)
				{
					// ignore
				}

				@Override
				public void onDisplayChanged(final int displayId)
				{
					if (displayChangeListener != null)
					{
						displayChangeListener.onDisplayChanged();
					}
				}

				@Override
				public void onDisplayRemoved(final int displayId)
				{
					// ignore
				}
			};
		}
	}

	DisplayChangeListener displayChangeListener;

	@Override
	@SuppressLint("NewApi")
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (ApiLevel.atLeastJellyBeanMr1Flag)
		{
			if (displayListener == null)
			{
				return;
			}
			try
			{
				((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE)).registerDisplayListener(
						(DisplayManager.DisplayListener) displayListener, null);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				// Dropping the listener also keeps onDetachedFromWindow from trying to unregister
				// it.
				displayListener = null;
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (ApiLevel.atLeastJellyBeanMr1Flag)
		{
			if (displayListener == null)
			{
				return;
			}
			try
			{
				((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE))
						.unregisterDisplayListener((DisplayManager.DisplayListener) displayListener);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				displayListener = null;
			}
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// Shrink the children's area by the system inset on the side it occupies for the current rotation.
		int orientation = CameraUtils.getDisplayRotation(getContext());
		int configOrientation = this.getResources().getConfiguration().orientation;

		int actualOrientation = orientation % 180 == 0 ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;

		// Example: a display rotation of 0 while the configuration is landscape turns orientation
		// into 90, so the bar is taken to be on the right.
		if (actualOrientation != configOrientation)
		{
			orientation = (orientation + 90) % 360;
		}

		topOffset = leftOffset = rightOffset = this.bottomOffset = 0;
		switch (orientation)
		{
			case 0:
				this.bottomOffset += systemInset;
				break;
			case 90:
				rightOffset += systemInset;
				break;
			case 180:
				topOffset += systemInset;
				break;
			case 270:
				leftOffset += systemInset;
				break;
			default:
				break;
		}

		// A right inset sets rightOffset, and otherwise the bottom inset sets bottomOffset, unless
		// the rotation step already gave that side a value. For example, rotation 0 with a 48 px
		// right inset yields bottomOffset = systemInset and rightOffset = 48.
		if (insets != null)
		{
			if (insets.right > 0)
			{
				rightOffset = (rightOffset > 0) ? rightOffset : insets.right;
			}
			else
			{
				bottomOffset = (bottomOffset > 0) ? bottomOffset : insets.bottom;
			}
		}

		// Subtracting from the measure specs lowers only their size part as long as the offsets
		// are smaller than the sizes, so children are measured for the reduced area.
		super.onMeasure(widthMeasureSpec - leftOffset - rightOffset, heightMeasureSpec - topOffset - bottomOffset);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{
		// The children are laid out in the area left clear of the system bar, then moved past a bar
		// on the left or top.
		super.onLayout(changed, left, top, right - leftOffset - rightOffset, bottom - topOffset - bottomOffset);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).offsetLeftAndRight(leftOffset);
			getChildAt(i).offsetTopAndBottom(topOffset);
		}
	}
}
