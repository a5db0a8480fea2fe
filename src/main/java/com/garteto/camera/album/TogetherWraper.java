/*
 * Bundles an album, a title, a count and a list of member names so they can travel in a Parcel.
 * writeToParcel writes them in that order, the album as a Serializable, and the Parcel constructor
 * reads them back in the same order.
 */
package com.garteto.camera.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.TogetherAlbum;

import java.util.ArrayList;
import java.util.List;

public class TogetherWraper implements Parcelable {
    private Album album;

    private String title;

    private int count;

    private List<String> memberNames;

    public TogetherWraper() {
        //Nothing to do
    }

    TogetherWraper(Parcel data) {
        // Because of this cast only a TogetherAlbum, or null, survives the round trip; any other
        // Album fails here with ClassCastException.
        album = (TogetherAlbum)data.readSerializable();
        title = data.readString();
        count = data.readInt();

        memberNames = new ArrayList<String>();
        data.readStringList(memberNames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeSerializable(album);
        out.writeString(title);
        out.writeInt(count);
        out.writeStringList(memberNames);
    }

    /**
     * Android looks this field up by name when unparcelling; newArray gives an array of nulls.
     */
    public static final Creator<TogetherWraper> CREATOR =
            new Creator<TogetherWraper>() {

                @Override
                public TogetherWraper createFromParcel(Parcel source) {
                    return fromParcel(source);
                }

                @Override
                public TogetherWraper[] newArray(int size) {
                    return newTypedArray(size);
                }

                public TogetherWraper fromParcel(Parcel source) {
                    return new TogetherWraper(source);
                }

                public TogetherWraper[] newTypedArray(int size) {
                    return new TogetherWraper[size];
                }
            };
}
