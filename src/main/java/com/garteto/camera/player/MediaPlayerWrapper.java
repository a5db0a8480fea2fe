/*
 * Adapts android.media.MediaPlayer to an ExoPlayer-style interface: prepare resets the player and
 * asks the RendererBuilder for content, which comes back through onRenderers to start an
 * asynchronous prepare. MediaPlayer callbacks then move the state field and fan out to the
 * listeners. Until onPrepared sets prepared, seeks are held in pendingSeek, play and pause only
 * record playWhenReady, and track queries return nothing. The surface is kept aside so it can be
 * reattached after a reset and withheld while backgrounded.
 */
package com.garteto.camera.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.DebugTextViewHelper;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player screen's player: a renderer builder names what to play, android.media.MediaPlayer
 * plays it, and the wrapper reports states (ExoPlayer.STATE_*), errors, video size, captions and
 * timed metadata to its listeners. Track types: 0 video, 1 audio, 2 text.
 */
public class MediaPlayerWrapper implements DebugTextViewHelper.Provider {

	/** Names the content to play and hands it to the player through onRenderers. */
	public interface RendererBuilder {
		void buildRenderers(MediaPlayerWrapper player);

		void cancel();
	}

	public interface PlayerListener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
	}

	public interface CaptionListener {
		void onCues(List<Cue> cues);
	}

	public interface MetadataListener {
		void onMetadata(Map<String, Object> metadata);
	}

	/** MediaPlayer's info events (what, extra). */
	public interface InfoListener {
		void onInfo(int what, int extra);
	}

	/** Told where playback stands once a seek is done. */
	public interface DebugListener {
		void onSeekComplete(long positionMs);
	}

	/**
	 * Position in this array is the wrapper's type number; tracksOf and getSelectedTrack check
	 * type against its length.
	 */
	private static final int[] MEDIA_TRACK_TYPES = {
			MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO,
			MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO,
			MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT};

	private final RendererBuilder rendererBuilder;
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Copy-on-write, so a listener may be added while callbacks iterate.
	 */
	private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();
	private CaptionListener captionListener;
	private MetadataListener metadataListener;
	private InfoListener infoListener;
	private DebugListener debugListener;

	private int state = ExoPlayer.STATE_IDLE;
	/**
	 * Separate from state: it says whether MediaPlayer may be started or queried, which stays true
	 * through buffering.
	 */
	private boolean prepared;
	private boolean playWhenReady;
	private boolean backgrounded;
	/**
	 * Milliseconds to seek to once prepared, and reported as the position until then.
	 */
	private long pendingSeek;
	private Surface surface;

	public MediaPlayerWrapper(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// A pending seek of 0 is not applied.
				if (pendingSeek > 0) {
					mp.seekTo((int) pendingSeek);
					pendingSeek = 0;
				}
				if (playWhenReady) {
					mp.start();
				}
				setState(ExoPlayer.STATE_READY);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setState(ExoPlayer.STATE_ENDED);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				reportError(new Exception("MediaPlayer error " + what + "/" + extra));
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Buffering start and end become the BUFFERING and READY states; every info event
				// is still passed on.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					setState(ExoPlayer.STATE_BUFFERING);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					setState(ExoPlayer.STATE_READY);
				}
				if (infoListener != null) {
					infoListener.onInfo(what, extra);
				}
				return false;
			}
		});
		mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				for (PlayerListener listener : listeners) {
					// MediaPlayer gives no rotation or pixel ratio, so 0 degrees and square pixels
					// are reported.
					listener.onVideoSizeChanged(width, height, 0, 1f);
				}
			}
		});
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (debugListener != null) {
					debugListener.onSeekComplete(mp.getCurrentPosition());
				}
			}
		});
		mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
			@Override
			public void onTimedText(MediaPlayer mp, TimedText text) {
				if (captionListener != null) {
					// A null text becomes an empty cue list, so listeners never get null.
					List<Cue> cues = text == null || text.getText() == null
							? Collections.<Cue>emptyList() : Collections.singletonList(new Cue(text.getText()));
					captionListener.onCues(cues);
				}
			}
		});
		mediaPlayer.setOnTimedMetaDataAvailableListener(new MediaPlayer.OnTimedMetaDataAvailableListener() {
			@Override
			public void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData data) {
				if (metadataListener != null) {
					Map<String, Object> metadata = new HashMap<String, Object>();
					// The raw metadata bytes go under the single key ID3.
					metadata.put("ID3", data.getMetaData());
					metadataListener.onMetadata(metadata);
				}
			}
		});
	}

	/** Called by the renderer builder with the content to play. */
	void onRenderers(Context context, Uri uri, Map<String, String> headers) {
		try {
			// Any failure here, such as a bad address, is reported as an error and leaves the
			// state IDLE.
			mediaPlayer.setDataSource(context, uri, headers);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			reportError(e);
		}
	}

	private void reportError(Exception e) {
		// prepared goes false first, so position and track queries stop touching the failed
		// player.
		prepared = false;
		state = ExoPlayer.STATE_IDLE;
		for (PlayerListener listener : listeners) {
			listener.onError(e);
		}
		setState(ExoPlayer.STATE_IDLE);
	}

	private void setState(int newState) {
		state = newState;
		for (PlayerListener listener : listeners) {
			listener.onStateChanged(playWhenReady, state);
		}
	}

	public void addListener(PlayerListener listener) {
		listeners.add(listener);
	}

	public void setCaptionListener(CaptionListener listener) {
		captionListener = listener;
	}

	public void setMetadataListener(MetadataListener listener) {
		metadataListener = listener;
	}

	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setDebugListener(DebugListener listener) {
		debugListener = listener;
	}

	/** The controls' view of the player; before it is prepared the length is unknown (-1) and it plays nothing. */
	public PlayerControl getPlayerControl() {
		return new PlayerControl(mediaPlayer) {
			@Override
			public int getDuration() {
				return prepared ? super.getDuration() : -1;
			}

			@Override
			public int getCurrentPosition() {
				return prepared ? super.getCurrentPosition() : (int) pendingSeek;
			}

			@Override
			public boolean isPlaying() {
				return prepared && super.isPlaying();
			}
		};
	}

	public void prepare() {
		// A second call while preparing is ignored.
		if (state == ExoPlayer.STATE_PREPARING) {
			return;
		}
		prepared = false;
		// Reset returns MediaPlayer to its idle state so a new data source can be set; the kept
		// surface is then attached again unless backgrounded.
		mediaPlayer.reset();
		if (surface != null && !backgrounded) {
			mediaPlayer.setSurface(surface);
		}
		// Set quietly before building: if the builder failed synchronously, reportError has
		// already announced IDLE, and PREPARING is then not announced after it.
		state = ExoPlayer.STATE_PREPARING;
		rendererBuilder.buildRenderers(this);
		if (state == ExoPlayer.STATE_PREPARING) {
			setState(ExoPlayer.STATE_PREPARING);
		}
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		if (!backgrounded) {
			mediaPlayer.setSurface(surface);
		}
	}

	public void blockingClearSurface() {
		// Forgets the surface too, so a later prepare or return to the foreground does not
		// reattach it.
		surface = null;
		mediaPlayer.setSurface(null);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		// Repeated values are ignored, so listeners hear only real changes.
		if (this.playWhenReady == playWhenReady) {
			return;
		}
		this.playWhenReady = playWhenReady;
		// Before preparation only the flag changes; onPrepared starts playback if it is still set.
		if (prepared) {
			if (playWhenReady) {
				mediaPlayer.start();
			} else {
				mediaPlayer.pause();
			}
		}
		// Re-announces the current state so listeners see the new playWhenReady.
		setState(state);
	}

	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	/** A backgrounded player keeps playing sound but draws no picture. */
	public void setBackgrounded(boolean backgrounded) {
		if (this.backgrounded == backgrounded) {
			return;
		}
		this.backgrounded = backgrounded;
		// The kept surface is restored on return to the foreground.
		mediaPlayer.setSurface(backgrounded ? null : surface);
	}

	public boolean getBackgrounded() {
		return backgrounded;
	}

	public void seekTo(long positionMs) {
		if (prepared) {
			mediaPlayer.seekTo((int) positionMs);
		} else {
			// Held until onPrepared; a later call replaces an earlier one.
			pendingSeek = positionMs;
		}
	}

	@Override
	public long getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : pendingSeek;
	}

	public void release() {
		// The MediaPlayer field is final, so after release this wrapper cannot be prepared again.
		rendererBuilder.cancel();
		prepared = false;
		state = ExoPlayer.STATE_IDLE;
		surface = null;
		mediaPlayer.release();
	}

	/** Indexes into MediaPlayer's track list of the tracks of one type, in order. */
	private List<Integer> tracksOf(int type) {
		List<Integer> indexes = new ArrayList<Integer>();
		// Example: with tracks [video, audio, text, audio], type 1 gives [1, 3]; an unprepared
		// player or a type outside 0 to 2 gives an empty list.
		if (!prepared || type < 0 || type >= MEDIA_TRACK_TYPES.length) {
			return indexes;
		}
		MediaPlayer.TrackInfo[] infos = mediaPlayer.getTrackInfo();
		for (int i = 0; infos != null && i < infos.length; i++) {
			if (infos[i].getTrackType() == MEDIA_TRACK_TYPES[type]) {
				indexes.add(i);
			}
		}
		return indexes;
	}

	public int getTrackCount(int type) {
		return tracksOf(type).size();
	}

	public MediaFormat getTrackFormat(int type, int index) {
		// Needs a prepared player and an index below getTrackCount(type); otherwise the list
		// lookup throws.
		int trackIndex = tracksOf(type).get(index);
		MediaPlayer.TrackInfo info = mediaPlayer.getTrackInfo()[trackIndex];
		android.media.MediaFormat format = info.getFormat();
		String mime = format != null && format.containsKey(android.media.MediaFormat.KEY_MIME)
				? format.getString(android.media.MediaFormat.KEY_MIME) : null;
		// Keys missing from the platform format become MediaFormat.NO_VALUE through intOf.
		return new MediaFormat(trackIndex, mime,
				intOf(format, android.media.MediaFormat.KEY_BIT_RATE),
				intOf(format, android.media.MediaFormat.KEY_WIDTH),
				intOf(format, android.media.MediaFormat.KEY_HEIGHT),
				intOf(format, android.media.MediaFormat.KEY_CHANNEL_COUNT),
				intOf(format, android.media.MediaFormat.KEY_SAMPLE_RATE),
				info.getLanguage(), false);
	}

	private static int intOf(android.media.MediaFormat format, String key) {
		return format != null && format.containsKey(key) ? format.getInteger(key) : MediaFormat.NO_VALUE;
	}

	/** The index within its type of the track playing, or -1. */
	public int getSelectedTrack(int type) {
		if (!prepared || type < 0 || type >= MEDIA_TRACK_TYPES.length) {
			return -1;
		}
		// MediaPlayer answers with an index into its whole track list; indexOf maps it back into
		// the type's own list, giving -1 when it is not there.
		int selected = mediaPlayer.getSelectedTrack(MEDIA_TRACK_TYPES[type]);
		return tracksOf(type).indexOf(selected);
	}

	/**
	 * Plays the index-th track of the type; -1 turns the playing text track off. MediaPlayer cannot
	 * turn a video or audio track off, so for those -1 leaves the playing track on.
	 */
	public void setSelectedTrack(int type, int index) {
		List<Integer> tracks = tracksOf(type);
		if (index < 0) {
			int selected = getSelectedTrack(type);
			if (selected >= 0 && MEDIA_TRACK_TYPES[type] == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
				mediaPlayer.deselectTrack(tracks.get(selected));
			}
		} else if (index < tracks.size()) {
			mediaPlayer.selectTrack(tracks.get(index));
		}
	}
}
