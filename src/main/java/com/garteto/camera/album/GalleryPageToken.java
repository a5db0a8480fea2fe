/*
 * Carries a long page token and a list of Media through a Parcel. writeToParcel writes the token
 * and then the list, and the Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package com.garteto.camera.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.garteto.camera.domain.Media;

import java.util.List;

public class GalleryPageToken implements Parcelable {
    private List<Media> mediaList;
    private long pageToken = 0;

    public long getPageToken() {
        return pageToken;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public GalleryPageToken(long pageToken, List<Media> mediaObj) {
        this.pageToken = pageToken;
        this.mediaList=mediaObj;
    }

    public GalleryPageToken(Parcel data) {
        pageToken = data.readLong();
        // Elements are read back with Media's class loader; a null list written by writeList comes
        // back as null.
        mediaList=data.readArrayList(Media.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(pageToken);
        out.writeList(mediaList);
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling; newArray returns an array
     * of nulls of the given size.
     */
    public static final Creator<GalleryPageToken> CREATOR =
            new Creator<GalleryPageToken>() {

                @Override
                public GalleryPageToken createFromParcel(Parcel source) {
                    return fromParcel(source);
                }

                @Override
                public GalleryPageToken[] newArray(int size) {
                    return newTypedArray(size);
                }

                public GalleryPageToken fromParcel(Parcel source) {
                    return new GalleryPageToken(source);
                }

                public GalleryPageToken[] newTypedArray(int size) {
                    return new GalleryPageToken[size];
                }
            };
}
