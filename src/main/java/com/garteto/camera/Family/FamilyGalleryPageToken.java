/*
 * Parcelable carrier for a long paging token and the FamilyMedia list that goes with it.
 * writeToParcel writes the token and then the list, and the Parcel constructor reads them back in
 * that same order, so the two must change together. CREATOR is the hook Android uses to rebuild
 * instances from a Parcel.
 */
package com.garteto.camera.Family;

import android.os.Parcel;
import android.os.Parcelable;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;

import java.util.List;

public class FamilyGalleryPageToken implements Parcelable {
    private long token;

    private List<FamilyMedia> medias;


    public long getToken() {
        return token;
    }

    public  List<FamilyMedia> getMedias() {
        return medias;
    }

    public FamilyGalleryPageToken(long token, List<FamilyMedia> medias) {
        super();
        this.token = token;
        this.medias = medias;
    }

    public FamilyGalleryPageToken(Parcel in) {
        token = in.readLong();
        // The list is read with Media's class loader, so the parcelled elements must be types that
        // loader can load.
        medias = in.readArrayList(Media.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(token);
        dest.writeList(medias);
    }

    public static final Parcelable.Creator<FamilyGalleryPageToken> CREATOR = new Creator<FamilyGalleryPageToken>() {

        @Override
        public FamilyGalleryPageToken createFromParcel(Parcel source) {
            return new FamilyGalleryPageToken(source);
        }

        @Override
        public FamilyGalleryPageToken[] newArray(int size) {
            return new FamilyGalleryPageToken[size];
        }
    };
}
