package com.garteto.camera.camera;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {

	private Context context;
	final OrientationManager manager;

	public OrientationListener(OrientationManager manager, Context context) {
		
    	super(context);
    	this.manager = manager;
		this.context = context;
		
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // We keep the last known orientation.
        if (orientation == ORIENTATION_UNKNOWN)
        	return;
        
        // Since current is always 0, angles within 50 degrees of 0, such as 20 or 340, stay 0.
        // Callbacks fire only when the snapped value changes.
        int rounded = OrientationManager.smoothRotation(orientation, 0);
        
        if (manager.callbacks != null && manager.rotation != rounded) {
        	manager.rotation = rounded;
            for (int i = 0; i < manager.callbacks.size(); i++) {
                manager.callbacks.get(i).rotateToOrientation(manager.rotation);
            }
        }
    }
}
