/*
 * Turns each direct child of this LinearLayout by a 300 ms rotation animation whenever
 * rotateToOrientation is called, leaving out children tagged "no_rotation". On devices that
 * CameraUtils does not report as portrait, each turn gets an extra 90 degrees.
 */
package com.garteto.camera.camera.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garteto.camera.camera.Rotatable;
import com.garteto.camera.camera.filter.CameraUtils;

/**
 * 带旋转动画的linearLayout
 * 
 */
public class CameraLinearControlUI extends LinearLayout implements Rotatable
{
	private Context context;

	public CameraLinearControlUI(Context context)
	{
		super(context);
		this.context = context;
	}

	public CameraLinearControlUI(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}

	@Override
	public void rotateToOrientation(int degree)
	{
		rotateChildren(this, degree);
	}

	private void rotateChildren(ViewGroup vp, int delta)
	{
		for (int i = 0; i < vp.getChildCount(); i++)
		{
			View child = vp.getChildAt(i);
			if (child.getTag() != null && "no_rotation".equals((String) child.getTag()))
			{
				continue;
			}
			// Orientations 90 and 270 are negated, so 90 becomes -90 and the child turns against
			// the device; 0 and 180 are used as given.
			int target = (delta == 90 || delta == 270) ? -delta : delta;
			int start = (int) child.getRotation();
			int des = target - start;
			// des is brought into (-180, 180). For a child at -90 and degree 0, des is 90 and
			// stays. For a child at 90 and degree 270, target -270 gives des -360, which becomes
			// 0, so the child does not turn.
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
			if (!CameraUtils.isPortraitDevice((Activity) this.context))
			{
				des = des + 90;
			}
			ObjectAnimator.ofFloat(child, "rotation", new float[] { start, des + start }).setDuration(300).start();
		}
	}
}
