/*
 * Download service limited to images: isAllowed accepts a type only when it contains "image/", for
 * example "image/png", and rejects any other type, such as "video/mp4".
 */
package com.garteto.camera.service.impl;

import android.app.Application;

import com.sysalin.core.config.ServiceConfig;
import com.b.a.c.service.DownloadServiceImpl;

public class ImageCacheStore extends DownloadServiceImpl
{

	public ImageCacheStore(Application application, ServiceConfig config)
	{
		super(application,config);
	}

	@Override
	protected boolean isAllowed(String type)
	{
		if (type.contains("image/"))
			return true;
		return false;
	}

}
