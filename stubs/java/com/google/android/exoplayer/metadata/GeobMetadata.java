/*
 * Stand-in for ExoPlayer r1's GeobMetadata (not served): an ID3 general encapsulated object.
 */
package com.google.android.exoplayer.metadata;

public final class GeobMetadata {
    public static final String TYPE = "GEOB";

    public final String mimeType;
    public final String filename;
    public final String description;
    public final byte[] data;

    public GeobMetadata(String mimeType, String filename, String description, byte[] data) {
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
