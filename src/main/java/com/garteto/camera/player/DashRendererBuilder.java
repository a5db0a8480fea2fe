package com.garteto.camera.player;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;

/** Hands a Dash manifest address to MediaPlayer, which reports an error where it cannot play it. */
public class DashRendererBuilder implements MediaPlayerWrapper.RendererBuilder {
	private final Context context;
	private final String userAgent;
	private final String url;
	private final DashDrmCallback drmCallback;

	public DashRendererBuilder(Context context, String userAgent, String url, DashDrmCallback drmCallback) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
		this.drmCallback = drmCallback;
	}

	@Override
	public void buildRenderers(MediaPlayerWrapper player) {
		player.onRenderers(context, Uri.parse(url), Collections.singletonMap("User-Agent", userAgent));
	}

	@Override
	public void cancel() {
	}
}
