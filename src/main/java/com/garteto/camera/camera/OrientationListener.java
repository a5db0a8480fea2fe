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
        
        // Angles within 50 degrees of the current rotation keep the current rotation.
        // Callbacks fire only when the snapped value changes.
        int rounded = OrientationManager.smoothRotation(orientation, manager.rotation);
        
        if (manager.callbacks != null && manager.rotation != rounded) {
        	manager.rotation = rounded;
            for (int i = 0; i < manager.callbacks.size(); i++) {
                manager.callbacks.get(i).rotateToOrientation(manager.rotation);
            }
        }
    }
}
