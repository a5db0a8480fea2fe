package com.garteto.camera.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.garteto.camera.domain.Media;

import java.util.List;

/**
 * Parcelable page of media together with the token for that page.
 */
public class GalleryPageToaken implements Parcelable {
    private List<Media> mediaList;
    private long pageToken = 0;

    public long getPageToken() {
        return pageToken;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public GalleryPageToaken(long pageToken, List<Media> mediaObj) {
        this.pageToken = pageToken;
        // The list is kept by reference, so later changes by the caller show here.
        this.mediaList=mediaObj;
    }

    /**
     * Fields must be read in the order writeToParcel writes them: token, then list.
     */
    public GalleryPageToaken(Parcel data) {
        pageToken = data.readLong();
        // The Media class loader lets the list's elements be rebuilt on reading.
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

    public static final Creator<GalleryPageToaken> CREATOR =
            new Creator<GalleryPageToaken>() {

                @Override
                public GalleryPageToaken createFromParcel(Parcel source) {
                    return fromParcel(source);
                }

                @Override
                public GalleryPageToaken[] newArray(int size) {
                    return newTypedArray(size);
                }

                public GalleryPageToaken fromParcel(Parcel source) {
                    return new GalleryPageToaken(source);
                }

                public GalleryPageToaken[] newTypedArray(int size) {
                    return new GalleryPageToaken[size];
                }
            };
}
