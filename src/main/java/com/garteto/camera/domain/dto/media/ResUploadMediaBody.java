/*
 * Body of the upload reply, filled by Gson from keys with the same names. Besides the file
 * identifiers and sync token it carries a family_back list of album and photo id pairs. FriendBack
 * and ShareBack are similar pair shapes. They have getters only, so only reflection such as Gson's
 * can fill them.
 */
package com.garteto.camera.domain.dto.media;

import java.util.List;

public class ResUploadMediaBody {
	private String file_id;
	private String file_key;
	private String sync_token;
	/**
	 * used_storage is kept as the raw string from the reply, not as a number.
	 */
	private String used_storage;
	/**
	 * This field has no initializer, so it is null when the reply has no family_back key, unlike
	 * the empty list in ResQueryPhotoDetailInfoBody.
	 */
	private List<FamilyBack> family_back;

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getFile_key() {
		return file_key;
	}

	public void setFile_key(String file_key) {
		this.file_key = file_key;
	}

	public String getSync_token() {
		return sync_token;
	}

	public void setSync_token(String sync_token) {
		this.sync_token = sync_token;
	}

	public String getUsed_storage() {
		return used_storage;
	}

	public void setUsed_storage(String used_storage) {
		this.used_storage = used_storage;
	}

	public List<FamilyBack> getFamily_back() {
		return family_back;
	}

	public void setFamily_back(List<FamilyBack> family_back) {
		this.family_back = family_back;
	}

	/**
	 * Pairs an album_id with the family_photo_id the reply gives for that album. Unlike FriendBack
	 * and ShareBack, it also has setters.
	 */
	public static class FamilyBack {
		private String album_id;
		private String family_photo_id;

		public String getAlbum_id() {
			return album_id;
		}

		public void setAlbum_id(String album_id) {
			this.album_id = album_id;
		}

		public String getFamily_photo_id() {
			return family_photo_id;
		}

		public void setFamily_photo_id(String family_photo_id) {
			this.family_photo_id = family_photo_id;
		}

	}

	/**
	 * One entry of a friend-album reply, pairing an album_id with the friend_photo_id made there.
	 */
	public static class FriendBack {
		private String album_id;
		private String friend_photo_id;

		public String getAlbum_id() {
			return album_id;
		}

		public String getFriend_photo_id() {
			return friend_photo_id;
		}
	}

	/**
	 * One entry of a shared-album reply, pairing an album_id with the partake_photo_id made there.
	 */
	public static class ShareBack {
		private String album_id;
		private String partake_photo_id;

		public String getAlbum_id() {
			return album_id;
		}

		public String getPartake_photo_id() {
			return partake_photo_id;
		}
	}
}
