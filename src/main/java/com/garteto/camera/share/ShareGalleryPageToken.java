package com.garteto.camera.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.garteto.camera.domain.ShareMedia;

import java.util.List;

/**
 * Where the shared album's grid stopped paging: the album's media total and the last page's
 * media (the cursor of the next query), so the viewer can page on from there. The parcel holds
 * the total first, then the list.
 */
public class ShareGalleryPageToken implements Parcelable {

	private long total;

	private List<ShareMedia> lastTimeMedias;

	public ShareGalleryPageToken(long total, List<ShareMedia> lastTimeMedias) {
		this.total = total;
		this.lastTimeMedias = lastTimeMedias;
	}

	@SuppressWarnings("unchecked")
	public ShareGalleryPageToken(Parcel in) {
		total = in.readLong();
		lastTimeMedias = in.readArrayList(ShareMedia.class.getClassLoader());
	}

	public long getTotal() {
		return total;
	}

	public List<ShareMedia> getLastTimeMedias() {
		return lastTimeMedias;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(total);
		dest.writeList(lastTimeMedias);
	}

	public static final Parcelable.Creator<ShareGalleryPageToken> CREATOR = new Creator<ShareGalleryPageToken>() {

		@Override
		public ShareGalleryPageToken createFromParcel(Parcel source) {
			return new ShareGalleryPageToken(source);
		}

		@Override
		public ShareGalleryPageToken[] newArray(int size) {
			return new ShareGalleryPageToken[size];
		}
	};
}
