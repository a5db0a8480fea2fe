/*
 * Stand-in for ExoPlayer r1's UnsupportedDrmException (not served): reason 1 the scheme is
 * not supported, 2 the DRM could not be set up.
 */
package com.google.android.exoplayer.drm;

public final class UnsupportedDrmException extends Exception {
    public static final int REASON_UNSUPPORTED_SCHEME = 1;
    public static final int REASON_INSTANTIATION_ERROR = 2;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
