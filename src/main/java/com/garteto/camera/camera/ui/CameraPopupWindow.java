/*
 * A plain dismiss runs dismissAndUpdate(true), which clears the menu's overlay and calls its
 * onPreviewIdle, so menu must be set beforehand.
 */
package com.garteto.camera.camera.ui;

import android.widget.PopupWindow;

class CameraPopupWindow extends PopupWindow
{

	CameraVideoUi menu;

	public void dismissAndUpdate(final boolean callOnPreviewIdle)
	{
		super.dismiss();
		menu.clearOverlay();
		if (callOnPreviewIdle)
		{
			menu.onPreviewIdle();
		}
	}

	@Override
	public void dismiss()
	{
		dismissAndUpdate(true);
	}
}
