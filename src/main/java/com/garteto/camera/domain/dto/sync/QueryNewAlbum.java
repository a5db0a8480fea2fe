/*
 * A new-album entry for the diverse sync request, passed in through
 * ReqQueryDiverseSyncInfo.setNew_album. It is identified by local_album_id and lists the photos it
 * holds as SyncAlbumPhoto objects.
 */
package com.garteto.camera.domain.dto.sync;

import java.util.List;

public class QueryNewAlbum {
	private String local_album_id;
	private String album_name;
	private long last_update_time;// [Long]
	/**
	 * create_time is a string while last_update_time is a long, so the two timestamps are not in
	 * the same form.
	 */
	private String create_time;
	private int album_type;
	/**
	 * There is no initializer, so this stays null until setSync_album_photo is called.
	 */
	private List<SyncAlbumPhoto> sync_album_photo;

	public String getLocal_album_id() {
		return local_album_id;
	}

	public void setLocal_album_id(String local_album_id) {
		this.local_album_id = local_album_id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public long getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(long last_update_time) {
		this.last_update_time = last_update_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getAlbum_type() {
		return album_type;
	}

	public void setAlbum_type(int album_type) {
		this.album_type = album_type;
	}

	public List<SyncAlbumPhoto> getSync_album_photo() {
		return sync_album_photo;
	}

	public void setSync_album_photo(List<SyncAlbumPhoto> sync_album_photo) {
		this.sync_album_photo = sync_album_photo;
	}

	/**
	 * Wraps a single photo_id, so each list entry is a small object rather than a bare string.
	 */
	public static class SyncAlbumPhoto {
		private String photo_id;

		public String getPhoto_id() {
			return photo_id;
		}

		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}
	}
}
