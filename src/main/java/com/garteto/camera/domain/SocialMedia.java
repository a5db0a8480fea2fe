/*
 * A shared copy of a media item, extending Media with an owner, links back to the source file,
 * album data and social counters and read flags. It can be built three ways. The Media constructor
 * makes a new record under a fresh id, linked to the source by its remote and local ids. The
 * SocialMedia copy constructor keeps the id. setQueryPushPhoto fills an existing instance from a
 * sync payload. Counters, read flags and album fields are filled only through their setters.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.dto.sync.QueryPushPhoto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SocialMedia extends Media {

	public static final int FAMILY=1;
	public static final int FRIEND=2;
	public static final int SHARE=3;
	private long flow_id;
	/**
	 * These default to empty strings so the getters do not return null on the no-argument path;
	 * both copying constructors overwrite them with whatever the source holds.
	 */
	private String photo_owner = "";
	private String ori_file = "";
	private String loca_ori_file="";
	protected Member createMember;
	protected String albumId;
	protected Album album;
	private long joinTime;
	private long album_last_update_time;
	/**
	 * The Media-based constructor leaves these counters at 0 and the read flags at false; only the
	 * setters change them.
	 */
	private long browseCount;
	private long praiseCount;
	private long commentCount;
	private boolean isPraised;
	private boolean commentIsRead;
	private boolean praiseIsRead;

	public SocialMedia() {
		super();
	}
	/**
	 * The source's remote id goes into ori_file and its local id into loca_ori_file, so the new
	 * record can be traced back to both copies of the original. The creator becomes photo_owner.
	 * createMember and flow_id stay at null and 0.
	 */
	public SocialMedia(Media m, String conversationId, String creator) {
		super();
		// A random UUID means two calls with the same Media give two distinct records with
		// different ids.
		this.setId(UUID.randomUUID().toString());
		this.setCreateTime(m.getCreateTime());
		this.setLastUpdateTime(m.getLastUpdateTime());
		this.setBucketId(m.getBucketId());
		this.setResourceId(m.getResourceId());
		this.setOriginalFileSize(m.getOriginalFileSize());
		this.setType(m.getType());
		this.setOri_file(m.getRemoteId());
		this.setLoca_ori_file(m.getId());
		this.setPhoto_owner(creator);
		this.setUri(m.getUri());
		this.setVideo_thumbnail(m.getVideo_thumbnail());
		this.setType(m.getType());
		this.setLocal_source_uri(m.getLocal_source_uri());
		this.setMediaStore_id(m.getMediaStore_id());
		this.setCompressed(m.isCompressed());
		this.setFavorite(m.isFavorite());
		this.setSaved(m.isSaved());
		this.setDuration(m.getDuration());
		this.setOriginalFileHeight(m.getOriginalFileHeight());
		this.setOriginalFileWidth(m.getOriginalFileWidth());
		this.setLongitude(m.getLongitude());
		this.setLatitude(m.getLatitude());
		this.setAltitude(m.getAltitude());
		this.setLocation(m.getLocation());
		this.setHashcode(m.getHashcode());
		this.setTrashedStatus(m.getTrashedStatus());
		this.setTrashTime(m.getTrashTime());
		this.setDescription(m.getDescription());
		this.setRating(m.getRating());
		this.setStatus(m.getStatus());
		this.setDeleted(m.isDeleted());
		this.setSyncUploadStatus(m.getSyncUploadStatus());
		this.setCreateSource(m.getCreateSource());
		this.setMetadata(m.getMetadata());
		this.setOrientation(m.getOrientation());
		this.setUploadingStatus(m.getUploadingStatus());
	}


	/**
	 * Copy constructor that keeps m's id and also carries createMember and flow_id. ori_file and
	 * loca_ori_file are copied from m's own fields.
	 * Album fields, counters and read flags are not copied.
	 */
	public SocialMedia(SocialMedia m) {
		super();
		this.setId(m.getId());
		this.setCreateTime(m.getCreateTime());
		this.setLastUpdateTime(m.getLastUpdateTime());
		this.setBucketId(m.getBucketId());
		this.setResourceId(m.getResourceId());
		this.setOriginalFileSize(m.getOriginalFileSize());
		this.setType(m.getType());
		this.setOri_file(m.getOri_file());
		this.setLoca_ori_file(m.getLoca_ori_file());
		this.setPhoto_owner(m.getPhoto_owner());
		this.setUri(m.getUri());
		this.setVideo_thumbnail(m.getVideo_thumbnail());
		this.setType(m.getType());
		this.setLocal_source_uri(m.getLocal_source_uri());
		this.setMediaStore_id(m.getMediaStore_id());
		this.setCompressed(m.isCompressed());
		this.setFavorite(m.isFavorite());
		this.setSaved(m.isSaved());
		this.setDuration(m.getDuration());
		this.setOriginalFileHeight(m.getOriginalFileHeight());
		this.setOriginalFileWidth(m.getOriginalFileWidth());
		this.setLongitude(m.getLongitude());
		this.setLatitude(m.getLatitude());
		this.setAltitude(m.getAltitude());
		this.setLocation(m.getLocation());
		this.setHashcode(m.getHashcode());
		this.setTrashedStatus(m.getTrashedStatus());
		this.setTrashTime(m.getTrashTime());
		this.setDescription(m.getDescription());
		this.setRating(m.getRating());
		this.setStatus(m.getStatus());
		this.setDeleted(m.isDeleted());
		this.setSyncUploadStatus(m.getSyncUploadStatus());
		this.setCreateSource(m.getCreateSource());
		this.setMetadata(m.getMetadata());
		this.setOrientation(m.getOrientation());
		this.setUploadingStatus(m.getUploadingStatus());
		this.setCreateMember(m.getCreateMember());
		this.setFlow_id(m.getFlow_id());
	}

	/**
	 * Everything read from the payload is treated as already synced, so the upload status is set
	 * to fully completed before any field is read.
	 */
	public void setQueryPushPhoto(QueryPushPhoto photo) {
		setSyncUploadStatus(SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED);
		String altimeter = photo.getAltimeter();
		// An empty or non-numeric altitude is ignored, and the previous altitude is kept.
		if (altimeter != null && altimeter.length() > 0) {
			try {
				setAltitude(Double.parseDouble(altimeter));
			} catch (NumberFormatException nfe) {
			}
		}
		setBucketId(photo.getBucket_id());
		// The pattern expects fourteen digits for year, month, day, hour, minute and second, then
		// a zone offset such as +0000.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssZ");
		// If parsing fails the error is logged and the create time is stored as 0 milliseconds.
		long createtime = 0;
		try {
			Date date = formatter.parse(photo.getCreate_time());
			createtime = date.getTime();
		} catch (ParseException e1) {
			Logger.getLogger("Media").error(e1);
		}
		setCreateTime(createtime);
		// The trash time changes only when a drop time is present; an absent or empty drop time
		// leaves the previous value.
		if (photo.getDrop_time() != null && !photo.getDrop_time().equals("")) {

			Date dropDate = null;
			try {
				dropDate = formatter.parse(photo.getDrop_time());
			} catch (ParseException e) {
				Logger.getLogger("Media").error(e);
			}

			// The trash time is stored in seconds while the create time stays in milliseconds, so
			// 1,500,000,000,000 ms becomes 1,500,000,000. A drop time that fails to parse gives 0.
			setTrashTime(dropDate != null ? (dropDate.getTime() / 1000) : 0);
		}

		setResourceId(photo.getFile_key());
		setOriginalFileSize(photo.getFile_size());
		// Status 2 or 4 marks the media deleted and status 1 clears the flag. Any other status
		// leaves the deleted flag as it was, and the raw status is still stored as the trashed
		// status.
		if (photo.getFile_status() == 2 || photo.getFile_status() == 4) {
			setDeleted(true);
		} else if (photo.getFile_status() == 1) {
			setDeleted(false);
		}
		setTrashedStatus(photo.getFile_status());
		setType(photo.getFile_type());
		// Only the value 1 counts as favourite; every other value clears the flag.
		setFavorite(photo.getIs_favourite() == 1 ? true : false);
		setLastUpdateTime(photo.getLast_update_time());
		
		// Null or empty coordinates become 0. Unlike altitude, a non-numeric value here is not
		// caught, and its NumberFormatException leaves this method.
		if (photo.getLatitude() == null || photo.getLatitude().equals("")) {
			setLatitude(0);
		} else {
			setLatitude(Double.parseDouble(photo.getLatitude()));
		}

		if (photo.getLongitude() == null || photo.getLongitude().equals("")) {
			setLongitude(0);
		} else {
			setLongitude(Double.parseDouble(photo.getLongitude()));
		}
	
		setOriginalFileHeight(photo.getPhoto_height());
		// The payload's photo id becomes the remote id, the same value the Media constructor
		// copies into ori_file.
		setRemoteId(photo.getPhoto_id());
		setOriginalFileWidth(photo.getPhoto_width());
		setDuration(photo.getVideo_duration());
		String assert_url = photo.getAssert_url();
		setLocal_source_uri(photo.getAssert_url());
		setCreateSource(photo.getFile_source());
		// A non-empty asset URL overrides the payload's file source and marks the media as created
		// by backup.
		if (assert_url != null && assert_url.length() > 0) {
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
	
	public String getPhoto_owner() {
		return photo_owner;
	}

	public void setPhoto_owner(String photo_owner) {
		this.photo_owner = photo_owner;
	}

	public String getOri_file() {
		return ori_file;
	}

	public void setOri_file(String ori_file) {
		this.ori_file = ori_file;
	}

	public Member getCreateMember() {
		return createMember;
	}

	public void setCreateMember(Member createMember) {
		this.createMember = createMember;
	}
	
	public String getAlbumId() {
		return albumId;
	}


	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}


	public Album getAlbum() {
		return album;
	}


	public void setAlbum(Album album) {
		this.album = album;
	}


	

	public long getJoinTime() {
		return joinTime;
	}


	public void setJoinTime(long joinTime) {
		this.joinTime =joinTime ;
	}


	public long getAlbum_last_update_time() {
		return album_last_update_time;
	}


	public void setAlbum_last_update_time(long album_last_update_time) {
		this.album_last_update_time = album_last_update_time;
	}


	public String getLoca_ori_file() {
		return loca_ori_file;
	}

	public void setLoca_ori_file(String loca_ori_file) {
		this.loca_ori_file = loca_ori_file;
	}

	public long getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(long browseCount) {
		this.browseCount = browseCount;
	}

	public long getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(long favoriteCount) {
		this.praiseCount = favoriteCount;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long messageCount) {
		this.commentCount = messageCount;
	}

	public boolean isPraised() {
		return isPraised;
	}

	public void setIsPraised(boolean isFavorite) {
		this.isPraised = isFavorite;
	}

	public boolean isCommentIsRead() {
		return commentIsRead;
	}

	public void setCommentIsRead(boolean messageIsRead) {
		this.commentIsRead = messageIsRead;
	}

	public boolean isPraiseIsRead() {
		return praiseIsRead;
	}

	public void setPraiseIsRead(boolean favoriteIsRead) {
		this.praiseIsRead = favoriteIsRead;
	}


}
