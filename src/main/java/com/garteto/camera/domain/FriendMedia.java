/*
 * Builds and refreshes media entries of a shared album. One constructor derives a new entry from a
 * local Media, a second copies another FriendMedia field by field, and setQueryPushPhoto
 * overwrites fields from a server sync record. The album and creating-member getters narrow the
 * inherited fields and return null when the stored object is not of the friend type.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.dto.sync.QueryPushPhoto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class FriendMedia extends SocialMedia {

	public FriendMedia(){
		
	}
	/**
	 * Takes a fresh random UUID as its own id, so each call makes a distinct entry. The source's
	 * remote id becomes ori_file, its local id becomes loca_ori_file, myUserId becomes the owner
	 * and sharedAlbumId becomes the album id.
	 */
	public FriendMedia(Media media, String sharedAlbumId, String myUserId){
		setId(UUID.randomUUID().toString());
		setCreateTime(media.getCreateTime());
		// Join time is in milliseconds, while album_last_update_time is the same clock in seconds:
		// 1,700,000,000,123 ms gives 1,700,000,000.
		setJoinTime(System.currentTimeMillis());
		setAlbum_last_update_time(System.currentTimeMillis() / 1000);
		setLastUpdateTime(media.getLastUpdateTime());
		setBucketId(media.getBucketId());
		setResourceId(media.getResourceId());
		setOriginalFileSize(media.getOriginalFileSize());

		setType(media.getType());
		setOri_file(media.getRemoteId());
		setLoca_ori_file(media.getId());

		setPhoto_owner(myUserId);

		setUri(media.getUri());
		setVideo_thumbnail(media.getVideo_thumbnail());
		setType(media.getType());
		
		setLocal_source_uri(media.getLocal_source_uri());
		setMediaStore_id(media.getMediaStore_id());
		setCompressed(media.isCompressed());
		setFavorite(media.isFavorite());
		setSaved(media.isSaved());
		setDuration(media.getDuration());
		
		setOriginalFileHeight(media.getOriginalFileHeight());
		setOriginalFileWidth(media.getOriginalFileWidth());
		
		setLongitude(media.getLongitude());
		setLatitude(media.getLatitude());
		setAltitude(media.getAltitude());
		setLocation(media.getLocation());
		setHashcode(media.getHashcode());
		setTrashedStatus(media.getTrashedStatus());
		setTrashTime(media.getTrashTime());
		setDescription(media.getDescription());
		setRating(media.getRating());
		setStatus(media.getStatus());
		setDeleted(media.isDeleted());
		setSyncUploadStatus(media.getSyncUploadStatus());
		setCreateSource(media.getCreateSource());
		setMetadata(media.getMetadata());
		setOrientation(media.getOrientation());
		setUploadingStatus(media.getUploadingStatus());
		
		setDeviceCode(media.getDeviceCode());
		setDeviceName(media.getDeviceName());
		setModelName(media.getModelName());

		// Only the album id is set here; the album object, creating member and flow id stay unset,
		// unlike in the copy constructor.
		setAlbumId(sharedAlbumId);
	}
	
	/**
	 * Keeps the source's id rather than making a new one, and also carries over the album,
	 * creating member and flow id.
	 */
	public FriendMedia(FriendMedia media){
		setId(media.getId());
		setCreateTime(media.getCreateTime());
		setJoinTime(media.getJoinTime());
		setAlbum_last_update_time(media.getAlbum_last_update_time());
		setLastUpdateTime(media.getLastUpdateTime());
		setBucketId(media.getBucketId());
		setResourceId(media.getResourceId());
		setOriginalFileSize(media.getOriginalFileSize());

		setType(media.getType());
		setOri_file(media.getOri_file());
		setLoca_ori_file(media.getLoca_ori_file());

		setPhoto_owner(media.getPhoto_owner());

		setUri(media.getUri());
		setVideo_thumbnail(media.getVideo_thumbnail());
		setType(media.getType());
		
		setLocal_source_uri(media.getLocal_source_uri());
		setMediaStore_id(media.getMediaStore_id());
		setCompressed(media.isCompressed());
		setFavorite(media.isFavorite());
		setSaved(media.isSaved());
		setDuration(media.getDuration());
		
		setOriginalFileHeight(media.getOriginalFileHeight());
		setOriginalFileWidth(media.getOriginalFileWidth());
		
		setLongitude(media.getLongitude());
		setLatitude(media.getLatitude());
		setAltitude(media.getAltitude());
		setLocation(media.getLocation());
		setHashcode(media.getHashcode());
		setTrashedStatus(media.getTrashedStatus());
		setTrashTime(media.getTrashTime());
		setDescription(media.getDescription());
		setRating(media.getRating());
		setStatus(media.getStatus());
		setDeleted(media.isDeleted());
		setSyncUploadStatus(media.getSyncUploadStatus());
		setCreateSource(media.getCreateSource());
		setMetadata(media.getMetadata());
		setOrientation(media.getOrientation());
		setUploadingStatus(media.getUploadingStatus());
		
		setDeviceCode(media.getDeviceCode());
		setDeviceName(media.getDeviceName());
		setModelName(media.getModelName());

		setAlbumId(media.getAlbumId());

		// These receive what the typed getters return, so a source whose album or member is not of
		// the friend type passes null here.
		setAlbum(media.getAlbum());
		setCreateMember(media.getCreateMember());
		setFlow_id(media.getFlow_id());
	
	}
	
	/**
	 * Marks the entry fully synced, then overwrites fields from the server record; fields it never
	 * touches, such as id and album id, keep their values.
	 */
	@Override
	public void setQueryPushPhoto(QueryPushPhoto mQueryPushPhoto) {
		setSyncUploadStatus(SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED);

		String sa = mQueryPushPhoto.getAltimeter();
		// If the altitude text is null, empty or malformed, the previous altitude is kept.
		if (sa != null && sa.length() > 0) {
			try {
				setAltitude(Double.parseDouble(sa));
			} catch (NumberFormatException e) {

			}
		}

		setBucketId(mQueryPushPhoto.getBucket_id());

		Date date = null;

		SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmssZ");
		long time = 0;
		try {
			date = ft.parse(mQueryPushPhoto.getCreate_time());
			time = date.getTime();
		} catch (ParseException e) {
			// A failed parse logs the error and sets create time to 0 rather than keeping the old
			// value.
			Logger.getLogger("Media").error(e);
			time = 0;
		}

		setCreateTime(time);

		// Drop time is applied only when present, and it is stored in seconds while create time
		// stays in milliseconds: a parsed 1,600,000,000,000 ms becomes 1,600,000,000. An
		// unparsable drop time stores 0.
		String dt = mQueryPushPhoto.getDrop_time();
		if (dt != null && !dt.equals("")) {
			Date date2 = null;
			try {
				date2 = ft.parse(mQueryPushPhoto
						.getDrop_time());
			} catch (ParseException e) {
				Logger.getLogger("Media").error(e);
			}
			setTrashTime(date2 != null ? date2.getTime() / 1000 : 0);
		}

		setResourceId(mQueryPushPhoto.getFile_key());
		setOriginalFileSize(mQueryPushPhoto.getFile_size());
		// Status 2 or 4 marks the entry deleted and status 1 clears the flag. Any other status
		// leaves the deleted flag as it was, while the raw status always goes to trashed status.
		int ft3 = mQueryPushPhoto.getFile_status();
		if (ft3 == 2 || ft3 == 4) {
			setDeleted(true);
		} else if (ft3 == 1) {
			setDeleted(false);
		}

		setTrashedStatus(ft3);

		setType(mQueryPushPhoto.getFile_type());
		int is_default = mQueryPushPhoto.getIs_favourite();

		// Only the value 1 counts as a favourite; any other number clears the flag.
		setFavorite(is_default == 1);
		setLastUpdateTime(mQueryPushPhoto.getLast_update_time());

		// Null or empty text gives 0, and any other text goes to Double.parseDouble unguarded. A
		// malformed value therefore throws NumberFormatException out of this method after the
		// earlier fields are already set.
		String lat = mQueryPushPhoto.getLatitude();
		if (lat != null && !lat.equals(""))
			setLatitude(Double.parseDouble(lat));
		else
			setLatitude(0);
		
		String lng = mQueryPushPhoto.getLongitude();
		if (lng != null && !lng.equals(""))
			setLongitude(Double.parseDouble(lng));
		else
			setLongitude(0);
		
		setOriginalFileHeight(mQueryPushPhoto.getPhoto_height());
		setRemoteId(mQueryPushPhoto.getPhoto_id());
		setOriginalFileWidth(mQueryPushPhoto.getPhoto_width());
		setDuration(mQueryPushPhoto.getVideo_duration());

		String assert_url = mQueryPushPhoto.getAssert_url();
		
		setLocal_source_uri(mQueryPushPhoto.getAssert_url());
		setCreateSource(mQueryPushPhoto.getFile_source());
		// a local asset address overrides the reported source
		if (assert_url != null && assert_url.length() > 0)
			setCreateSource(MEDIA_CREATESOURCE_BACKUP);

		setHashcode(mQueryPushPhoto.getHashcode());
		setLocation(mQueryPushPhoto
				.getSelfParserLocation());

		setMetadata(mQueryPushPhoto.getSelfParserMetadata());

		// The record's ori_file becomes the added-friend photo id, whereas the Media constructor
		// puts a remote id into ori_file.
		setAddedFriendPhotoId(mQueryPushPhoto.getOri_file());

		setModelName(mQueryPushPhoto.getModel_name());
		setDeviceName(mQueryPushPhoto.getDevice_name());
		setDeviceCode(mQueryPushPhoto.getDevice_code());
	}
	
	/**
	 * Returns the inherited member only when it is a FriendMember. A null member and a plain
	 * Member both give null, so callers cannot tell the two apart.
	 */
	@Override
	public FriendMember getCreateMember() {
		if(createMember instanceof FriendMember){
			return (FriendMember) createMember;
		}
		return null;
	}

	public void setCreateMember(FriendMember createMember) {
		this.createMember = createMember;
	}
	
	/**
	 * Narrows the album the same way: anything other than a FriendAlbum, including null, yields
	 * null.
	 */
	@Override
	public FriendAlbum getAlbum(){
		if(album instanceof FriendAlbum){
			return (FriendAlbum)album;
		}
		return null;
	}
}
