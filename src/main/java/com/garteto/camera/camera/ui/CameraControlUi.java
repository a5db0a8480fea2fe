/*
 * Animates the direct children of this RelativeLayout to follow the orientation passed to
 * rotateToOrientation. Each child turns from its current rotation the shorter way round over 300
 * ms, and children tagged "no_rotation" are skipped.
 */
package com.garteto.camera.camera.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garteto.camera.camera.Rotatable;
import com.garteto.camera.camera.filter.CameraUtils;

public class CameraControlUi extends RelativeLayout implements Rotatable
{
	private Context context;

	public CameraControlUi(Context context)
	{
		super(context);
		this.context = context;
	}

	public CameraControlUi(Context context, AttributeSet attrs)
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

	/**
	 * Only one level of children is turned; grandchildren move with their parent. The context must
	 * be an Activity, since it is cast for CameraUtils.isPortraitDevice. Example: degree 270 gives
	 * target -270, so a child at 0 gets des -270; that is at most -180 and becomes 90, so the
	 * child turns +90 instead of -270.
	 */
	private void rotateChildren(ViewGroup vp, int delta)
	{
		for (int i = 0; i < vp.getChildCount(); i++)
		{
			View child = vp.getChildAt(i);
			if (child.getTag() != null && "no_rotation".equals((String) child.getTag()))
			{
				continue;
			}
			int target = (delta == 90 || delta == 270) ? -delta : delta;
			int start = (int) child.getRotation();
			int des = target - start;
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
