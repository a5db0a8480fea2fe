/*
 * Hands a fixed Uri with a User-Agent header straight to MediaPlayerWrapper.onRenderers, which
 * sets it as MediaPlayer's data source and starts an asynchronous prepare; cancel has nothing to
 * stop.
 */
package com.garteto.camera.player;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;

/** Plays a plain media file or progressive download (mp4 and the like). */
public class ExtractorRendererBuilder implements MediaPlayerWrapper.RendererBuilder {
	private final Context context;
	private final String userAgent;
	private final Uri uri;

	public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
		this.context = context;
		this.userAgent = userAgent;
		this.uri = uri;
	}

	@Override
	public void buildRenderers(MediaPlayerWrapper player) {
		player.onRenderers(context, uri, Collections.singletonMap("User-Agent", userAgent));
	}

	@Override
	public void cancel() {
	}
}
