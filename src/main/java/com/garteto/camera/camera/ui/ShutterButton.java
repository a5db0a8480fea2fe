package com.garteto.camera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A button designed to be used for the on-screen shutter button in viewfinder.
 */

public class ShutterButton extends ImageView
{

	private ShutterListener listener;
	private boolean touchEnabled = true;
	private boolean wasPressed;

	public ShutterButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnShutterButtonListener(ShutterListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m)
	{
		// While disabled, touches are refused before press state changes, so no press or release
		// is reported.
		return touchEnabled ? super.dispatchTouchEvent(m) : false;
	}

	public void setTouchEnabled(boolean enabled)
	{
		this.touchEnabled = enabled;
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		final boolean pressed = isPressed();
		// Drawable state changes for many reasons. Only real press transitions are dispatched.
		if (pressed != wasPressed)
		{
			if (!pressed)
			{
				// A release is reported from a posted runnable.
				post(new Runnable()
				{
					@Override
					public void run()
					{
						dispatchPressed(pressed);
					}
				});
			}
			else
			{
				// A press is reported immediately.
				dispatchPressed(pressed);
			}
			wasPressed = pressed;
		}
	}

	final void dispatchPressed(boolean pressed)
	{
		if (listener != null)
		{
			listener.onShutterPressed(pressed);
		}
	}

	@Override
	public boolean performClick()
	{
		boolean result = super.performClick();
		// Only when visible, so clicks on a hidden button do not reach the listener.
		if (listener != null && getVisibility() == VISIBLE)
		{
			listener.onShutterClick();
		}
		return result;
	}
}
