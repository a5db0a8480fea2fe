/*
 * Builds playback for a SmoothStreaming source by passing the parsed address and a User-Agent
 * header to the player wrapper in one call.
 */
package com.garteto.camera.player;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;

/** Hands a SmoothStreaming manifest address to MediaPlayer, which reports an error where it cannot play it. */
public class SmoothStreamingRendererBuilder implements MediaPlayerWrapper.RendererBuilder {
	private final Context context;
	private final String userAgent;
	private final String url;
	private final SmoothStreamingDrmCallback drmCallback;

	public SmoothStreamingRendererBuilder(Context context, String userAgent, String url, SmoothStreamingDrmCallback drmCallback) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
		this.drmCallback = drmCallback;
	}

	@Override
	public void buildRenderers(MediaPlayerWrapper player) {
		// The map holds one entry, so the user agent given at construction is the only header
		// sent.
		player.onRenderers(context, Uri.parse(url), Collections.singletonMap("User-Agent", userAgent));
	}

	@Override
	public void cancel() {
	}
}
