/*
 * Base for the background image jobs that ImageProcessor runs. It holds the processor, the capture
 * key, the target variant, the running and cancelled flags, and the listener list. Subclasses set
 * running at the start of run and clear it on each exit, and they check cancelled between stages.
 */
package com.garteto.camera.camera;

import android.util.Log;

import com.garteto.camera.service.MediaVariant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageTask implements Runnable {

	final ImageProcessor service;

	protected boolean running;
	protected boolean cancelled;
	protected MediaVariant imageType;
	
	protected File file;
	protected String key;

    /**
     * Stays null until the first addListener call, so subclasses test for null before notifying.
     */
    protected List<DownloadCallback> listeners;

	public ImageTask(ImageProcessor service,
			String key,
			MediaVariant imageType) {
		this.service = service;
		this.key = key;
		this.imageType = imageType;
	}
	
	public String getKey() {
		return key;
	}
	
	public MediaVariant getImageType() {
		return imageType;
	}

	public void addListener(DownloadCallback listener) {
		if(listeners == null) {
			listeners = new ArrayList<>();
		}
		
		listeners.add(listener);
	}
	
    @Override
    public void run()
    {
        Log.e("ImageProcesser", "Marlo task is starting--->" + imageType); 
    }
}
