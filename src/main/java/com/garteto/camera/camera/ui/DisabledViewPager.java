/*
 * A ViewPager whose swiping can be turned off. While paging is disabled, both touch handling and
 * interception return false without calling the pager's own code, so drags neither turn pages nor
 * are taken from child views.
 */
package com.garteto.camera.camera.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisabledViewPager extends ViewPager
{
	private boolean pagingEnabled = true;

	public DisabledViewPager(Context context)
	{
		super(context);
	}

	public DisabledViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled)
	{
		this.pagingEnabled = enabled;
	}
}
