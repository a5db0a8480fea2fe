package com.garteto.camera.player;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;

/** Plays an HLS (M3U8) stream by its address; MediaPlayer reads the playlist and its segments. */
public class HlsRendererBuilder implements MediaPlayerWrapper.RendererBuilder {
	private final Context context;
	private final String userAgent;
	private final String url;

	public HlsRendererBuilder(Context context, String userAgent, String url) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
	}

	@Override
	public void buildRenderers(MediaPlayerWrapper player) {
		player.onRenderers(context, Uri.parse(url), Collections.singletonMap("User-Agent", userAgent));
	}

	@Override
	public void cancel() {
	}
}
