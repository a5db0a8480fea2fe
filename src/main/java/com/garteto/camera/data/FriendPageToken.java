package com.garteto.camera.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.garteto.camera.domain.FriendMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a friend album's photo paging stands, handed from the grid to the viewer: how many photos
 * the album has and the last photos loaded (the next page goes on after them).
 */
public class FriendPageToken implements Parcelable {

    private final long total;
    private final List<FriendMedia> lastMedias;

    public FriendPageToken(long total, List<FriendMedia> lastMedias) {
        this.total = total;
        this.lastMedias = lastMedias == null ? new ArrayList<FriendMedia>() : lastMedias;
    }

    FriendPageToken(Parcel in) {
        total = in.readLong();
        lastMedias = new ArrayList<FriendMedia>();
        in.readList(lastMedias, FriendMedia.class.getClassLoader());
    }

    public long getTotal() {
        return total;
    }

    public List<FriendMedia> getLastMedias() {
        return lastMedias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(total);
        dest.writeList(lastMedias);
    }

    public static final Parcelable.Creator<FriendPageToken> CREATOR = new Parcelable.Creator<FriendPageToken>() {
        @Override
        public FriendPageToken createFromParcel(Parcel source) {
            return new FriendPageToken(source);
        }

        @Override
        public FriendPageToken[] newArray(int size) {
            return new FriendPageToken[size];
        }
    };
}
