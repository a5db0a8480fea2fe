/*
 * Passes each known sensor orientation, in degrees, to the CameraActivity: it is stored in the
 * activity's rotation field and forwarded to the current camera mode when one is set.
 */
package com.garteto.camera.camera.ui;

import android.content.Context;
import android.view.OrientationEventListener;

class CameraOrientationListener extends OrientationEventListener
{

	final CameraActivity activity;

	public CameraOrientationListener(final CameraActivity activity, final Context context)
	{
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(final int orientation)
	{
		if (orientation == ORIENTATION_UNKNOWN)
		{
			return;
		}
		activity.rotation = orientation;
		if (activity.cameraMode != null)
		{
			activity.cameraMode.updateOrientation(orientation);
		}
	}

}
