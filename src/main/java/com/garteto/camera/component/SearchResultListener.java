package com.garteto.camera.component;

import android.graphics.Bitmap;

/** Shares what a search result offers: a photo with its title, or a link. */
public interface SearchResultListener {
	void onSharePhoto(Bitmap bitmap, String title);

	void onShareLink(String description, String title, String imageUrl, String url);
}
