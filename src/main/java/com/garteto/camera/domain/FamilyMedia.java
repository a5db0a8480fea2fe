/*
 * Holds a media item placed in a family album, carrying the Media fields plus the album id, the
 * owner and links back to the source item. It can be built in two ways. One constructor copies a
 * plain Media under a fresh random id and stamps the join time now. The other copies another
 * FamilyMedia field by field, keeping its id. setQueryPushPhoto instead fills the inherited fields
 * from a server sync record and marks the upload as fully complete.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.dto.sync.QueryPushPhoto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

//family media

public class FamilyMedia extends Media{

	/**
	 * Album id given by the caller; the first constructor fills it from its cloudFamilyAlbumId
	 * argument.
	 */
	private String familyAlbumId;
	private String photo_owner;
	/**
	 * Set in milliseconds by the first constructor.
	 */
	private long joinFamilyTime;
	/**
	 * Set in seconds by the first constructor (currentTimeMillis / 1000), unlike joinFamilyTime.
	 */
	private long family_last_update_time;

	/**
	 * Filled from the source media's remote id, while loca_ori_file holds the source media's local
	 * id.
	 */
	private String ori_file;
	private String loca_ori_file;
	private long flow_id;
	
	private FamilyAlbum familyAlbum;
	private FamilyMember createMember;
	
	public FamilyMedia() {
		super();
	}

	/**
	 * Each call makes a new UUID, so adding the same media twice gives two distinct entries that
	 * share ori_file and loca_ori_file. familyAlbum and createMember stay null and flow_id stays
	 * 0.
	 */
	public FamilyMedia(Media media, String cloudFamilyAlbumId, String photoOwner) {
		// 先设置信息
		setId(UUID.randomUUID().toString());
		setCreateTime(media.getCreateTime());
		setJoinFamilyTime(System.currentTimeMillis());
		setFamily_last_update_time(System.currentTimeMillis() / 1000);
		setLastUpdateTime(media.getLastUpdateTime());

		setBucketId(media.getBucketId());
		setResourceId(media.getResourceId());
		setOriginalFileSize(media.getOriginalFileSize());
		setType(media.getType());
		setOri_file(media.getRemoteId());
		setLoca_ori_file(media.getId());
		setPhoto_owner(photoOwner);
		setUri(media.getUri());
		setVideo_thumbnail(media.getVideo_thumbnail());
		setType(media.getType());
		setLocal_source_uri(media.getLocal_source_uri());
		setMediaStore_id(media.getMediaStore_id());

		setCompressed(media.isCompressed());
		setFavorite(media.isFavorite());
		setSaved(media.isSaved());// 图片是否已保存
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

		setFamilyAlbumId(cloudFamilyAlbumId);
	}

	/**
	 * Keeps the source's id and both family timestamps. familyAlbum and createMember are assigned
	 * by reference, so the copy and the source share those objects.
	 */
	public FamilyMedia(FamilyMedia media) {
		// 先设置信息
		setId(media.getId());
		setCreateTime(media.getCreateTime());
		setJoinFamilyTime(media.getJoinFamilyTime());
		setFamily_last_update_time(media.getFamily_last_update_time());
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
		setSaved(media.isSaved());// 图片是否已保存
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

		setFamilyAlbumId(media.getFamilyAlbumId());
		setFamilyAlbum(media.getFamilyAlbum());
		setCreateMember(media.getCreateMember());
		setFlow_id(media.getFlow_id());
	}
	
	
	/**
	 * Only inherited fields and the added family photo id are written here. The family-specific
	 * fields of this class are left untouched.
	 */
	public void setQueryPushPhoto(QueryPushPhoto photo) {
		// Data coming from the server counts as already uploaded, so the status jumps straight to
		// 100.
		setSyncUploadStatus(SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED);
		String altimeterString = photo.getAltimeter();
		if (altimeterString != null && altimeterString.length() > 0) {
			try {
				// A non-numeric altimeter is ignored, leaving any earlier altitude in place.
				setAltitude(Double.parseDouble(altimeterString));
			} catch (NumberFormatException e) {
			}
		}
		setBucketId(photo.getBucket_id());
		// The pattern expects 14 digits for the date and time followed by a numeric zone offset.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssZ");
		Date date;
		// If parsing fails, createTime stays 0 and is still written. The value is in milliseconds.
		long createTime = 0l;
		try {
			date = formatter.parse(photo.getCreate_time());
			createTime = date.getTime();
		} catch (ParseException e) {
			Logger.getLogger("Media").error(e);
		}
		setCreateTime(createTime);
		String drop_time = photo.getDrop_time();
		// Trash time changes only when drop_time is non-empty. A parse failure then writes 0.
		if (drop_time != null && !drop_time.equals("")) {
			Date trashDate = null;
			try {
				trashDate = formatter.parse(photo.getDrop_time());
			} catch (ParseException e) {
				Logger.getLogger("Media").error(e);
			}
			// Stored in seconds, whereas createTime is in milliseconds.
			setTrashTime((trashDate != null ? trashDate.getTime() / 1000 : 0));
		}
		setResourceId(photo.getFile_key());

		setOriginalFileSize(photo.getFile_size());
		// Statuses 2 and 4 mark the item deleted and 1 clears the flag. Any other status leaves
		// deleted as it was, but the raw value is still stored as the trashed status.
		if(photo.getFile_status() == 2 || photo.getFile_status() == 4){
			setDeleted(true);
		}else if(photo.getFile_status() == 1){
			setDeleted(false);
		}
		setTrashedStatus(photo.getFile_status());
		setType(photo.getFile_type());
		setFavorite((photo.getIs_favourite() == 1 ? true : false));
		setLastUpdateTime(photo.getLast_update_time());
		// Null or empty gives 0. Text that is not a number throws NumberFormatException out of
		// this method, unlike altitude.
		if(photo.getLatitude() == null || photo.getLatitude().equals("")){
			setLatitude(0d);
		}else{
			setLatitude(Double.parseDouble(photo.getLatitude()));
		}
		if(photo.getLongitude() == null || photo.getLongitude().equals("")){
			setLongitude(0d);
		}else{
			setLongitude(Double.parseDouble(photo.getLongitude()));
		}
		setOriginalFileHeight(photo.getPhoto_height());
		setRemoteId(photo.getPhoto_id());
		setOriginalFileWidth(photo.getPhoto_width());
		setDuration(photo.getVideo_duration());
		String assertUrl = photo.getAssert_url();
		setLocal_source_uri(photo.getAssert_url());
		// The record's file source is overwritten with the backup source whenever an asset URL is
		// present.
		setCreateSource(photo.getFile_source());
		if (assertUrl != null && assertUrl.length() > 0) {
			setCreateSource(MEDIA_CREATESOURCE_BACKUP);
		}
		setHashcode(photo.getHashcode());

		setLocation(photo.getSelfParserLocation());
		setMetadata(photo.getSelfParserMetadata());
		setAddedFamilyPhotoId(photo.getOri_file());
	}

	
	
	public long getFlow_id() {
		return flow_id;
	}
	public void setFlow_id(long flow_id) {
		this.flow_id = flow_id;
	}

	
	public String getFamilyAlbumId() {
		return familyAlbumId;
	}

	public void setFamilyAlbumId(String familyAlbumId) {
		this.familyAlbumId = familyAlbumId;
	}

	public String getPhoto_owner() {
		return photo_owner;
	}

	public void setPhoto_owner(String photo_owner) {
		this.photo_owner = photo_owner;
	}

	public long getJoinFamilyTime() {
		return joinFamilyTime;
	}

	public void setJoinFamilyTime(long joinFamilyTime) {
		this.joinFamilyTime = joinFamilyTime;
	}

	public String getOri_file() {
		return ori_file;
	}

	public void setOri_file(String ori_file) {
		this.ori_file = ori_file;
	}

	public long getFamily_last_update_time() {
		return family_last_update_time;
	}

	public void setFamily_last_update_time(long family_last_update_time) {
		this.family_last_update_time = family_last_update_time;
	}

	public FamilyMember getCreateMember() {
		return createMember;
	}

	public void setCreateMember(FamilyMember createMember) {
		this.createMember = createMember;
	}

	public String getLoca_ori_file() {
		return loca_ori_file;
	}

	public void setLoca_ori_file(String loca_ori_file) {
		this.loca_ori_file = loca_ori_file;
	}

	public FamilyAlbum getFamilyAlbum() {
		return familyAlbum;
	}

	public void setFamilyAlbum(FamilyAlbum familyAlbum) {
		this.familyAlbum = familyAlbum;
	}
	
}
