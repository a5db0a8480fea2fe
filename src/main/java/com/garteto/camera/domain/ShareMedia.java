/*
 * Extends Media with what a photo or video carries inside a shared album: album link, owner, the
 * media it was imported from, a flow id, interaction counters and read flags. Entries are built by
 * the import constructor from a plain Media or by the copy constructor from another ShareMedia.
 * They can also be filled from a server QueryPushPhoto through setQueryPushPhoto. Creator and
 * album are stored under base types, but their getters hand back only ShareMember and ShareAlbum
 * and return null otherwise, including when unset.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.dto.sync.QueryPushPhoto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class ShareMedia extends Media
{
	/**
	 * Either setCreateMember overload stores here; a plain Member stored through the Member
	 * overload makes getCreateMember return null.
	 */
	protected Member createMember;

	/**
	 * setAlbum accepts any Album, but getAlbum yields null for one that is not a ShareAlbum.
	 */
	protected Album album;

	// 此照片所属的Album ID
	protected String albumId;

	// 加入相册时间
	private long joinTime;

	// 当前相册更新时间
	private long album_last_update_time;

	// 照片属主
	private String photo_owner = "";

	// 引用原图ID
	private String ori_file = "";

	// 当前原图ID
	private String loca_ori_file = "";

	private long flow_id;

	/**
	 * The counters and isPraised are filled only by their setters; neither constructor nor
	 * setQueryPushPhoto touches them.
	 */
	private long browseCount;

	private long praiseCount;

	private long commentCount;

	private boolean isPraised;

	// 评论是否读取
	private boolean commentIsRead;
	//点赞是否读取
	private boolean praiseIsRead;
	
	public long getFlow_id()
	{
		return flow_id;
	}

	public void setFlow_id(long flow_id)
	{
		this.flow_id = flow_id;
	}

	public String getPhoto_owner()
	{
		return photo_owner;
	}

	public void setPhoto_owner(String photo_owner)
	{
		this.photo_owner = photo_owner;
	}

	public String getOri_file()
	{
		return ori_file;
	}

	public void setOri_file(String ori_file)
	{
		this.ori_file = ori_file;
	}

	public void setCreateMember(Member createMember)
	{
		this.createMember = createMember;
	}

	public String getAlbumId()
	{
		return albumId;
	}

	public void setAlbumId(String albumId)
	{
		this.albumId = albumId;
	}

	public void setAlbum(Album album)
	{
		this.album = album;
	}

	public long getJoinTime()
	{
		return joinTime;
	}

	public void setJoinTime(long joinTime)
	{
		this.joinTime = joinTime;
	}

	public long getAlbum_last_update_time()
	{
		return album_last_update_time;
	}

	public void setAlbum_last_update_time(long album_last_update_time)
	{
		this.album_last_update_time = album_last_update_time;
	}

	/**
	 * Leaves photo_owner, ori_file and loca_ori_file as empty strings rather than null.
	 */
	public ShareMedia()
	{
		super();
	}

	/**
	 * 导入图片
	 * 
	 * @param media
	 * @param albumId
	 * @param photoOwner
	 */
	public ShareMedia(Media media, String albumId, String photoOwner)
	{
		// Import always takes a fresh random id, so the shared entry never reuses the source's id;
		// that id is kept in loca_ori_file below.
		setId(UUID.randomUUID().toString());

		setCreateTime(media.getCreateTime());

		// joinTime is in milliseconds but album_last_update_time is in seconds: a clock reading of
		// 12,345 ms gives 12345 and 12. The two values come from separate clock reads.
		setJoinTime(System.currentTimeMillis());
		setAlbum_last_update_time(System.currentTimeMillis() / 1000);

		setLastUpdateTime(media.getLastUpdateTime());

		setBucketId(media.getBucketId());
		setResourceId(media.getResourceId());

		setOriginalFileSize(media.getOriginalFileSize());

		setType(media.getType());

		// This constructor never calls setRemoteId; the source's remote id lives only in ori_file.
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

		// albumId comes from the argument; album and createMember stay unset.
		setAlbumId(albumId);
		setDeviceCode(media.getDeviceCode());
		setDeviceName(media.getDeviceName());
		setModelName(media.getModelName());
	}

	/**
	 * Keeps the same id, unlike the import constructor. ori_file and loca_ori_file are copied
	 * from the source. The counters, isPraised and the read flags are not copied.
	 */
	public ShareMedia(ShareMedia shareMedia)
	{
		setId(shareMedia.getId());
		setCreateTime(shareMedia.getCreateTime());

		setJoinTime(shareMedia.getJoinTime());
		setAlbum_last_update_time(shareMedia.getAlbum_last_update_time());

		setLastUpdateTime(shareMedia.getLastUpdateTime());

		setBucketId(shareMedia.getBucketId());
		setResourceId(shareMedia.getResourceId());

		setOriginalFileSize(shareMedia.getOriginalFileSize());

		setType(shareMedia.getType());

		setOri_file(shareMedia.getOri_file());
		setLoca_ori_file(shareMedia.getLoca_ori_file());

		setPhoto_owner(shareMedia.getPhoto_owner());

		setUri(shareMedia.getUri());
		setVideo_thumbnail(shareMedia.getVideo_thumbnail());
		setType(shareMedia.getType());
		setLocal_source_uri(shareMedia.getLocal_source_uri());
		setMediaStore_id(shareMedia.getMediaStore_id());

		setCompressed(shareMedia.isCompressed());
		setFavorite(shareMedia.isFavorite());
		setSaved(shareMedia.isSaved());
		setDuration(shareMedia.getDuration());
		setOriginalFileHeight(shareMedia.getOriginalFileHeight());
		setOriginalFileWidth(shareMedia.getOriginalFileWidth());

		setLongitude(shareMedia.getLongitude());
		setLatitude(shareMedia.getLatitude());
		setAltitude(shareMedia.getAltitude());
		setLocation(shareMedia.getLocation());
		setHashcode(shareMedia.getHashcode());

		setTrashedStatus(shareMedia.getTrashedStatus());
		setTrashTime(shareMedia.getTrashTime());
		setDescription(shareMedia.getDescription());
		setRating(shareMedia.getRating());
		setStatus(shareMedia.getStatus());

		setDeleted(shareMedia.isDeleted());

		setSyncUploadStatus(shareMedia.getSyncUploadStatus());
		setCreateSource(shareMedia.getCreateSource());
		setMetadata(shareMedia.getMetadata());

		setOrientation(shareMedia.getOrientation());
		setUploadingStatus(shareMedia.getUploadingStatus());

		setDeviceCode(shareMedia.getDeviceCode());
		setDeviceName(shareMedia.getDeviceName());
		setModelName(shareMedia.getModelName());

		// getAlbum and getCreateMember return only share types, so a source holding a base Album
		// or Member yields null here in the copy. Because getCreateMember returns ShareMember, the
		// ShareMember overload of setCreateMember is the one chosen. remoteId is not copied
		// either.
		setAlbumId(shareMedia.getAlbumId());

		setAlbum(shareMedia.getAlbum());
		setCreateMember(shareMedia.getCreateMember());

		setFlow_id(shareMedia.getFlow_id());

	}

	/**
	 * 用服务器返回的照片信息设置属性
	 */
	public void setQueryPushPhoto(QueryPushPhoto queryPushPhoto)
	{
		// Set before any parsing, so the entry counts as fully uploaded even if a coordinate parse
		// below throws.
		setSyncUploadStatus(SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED);

		String altitude = queryPushPhoto.getAltimeter();

		// An empty or unparsable altitude leaves the current value untouched, because the
		// NumberFormatException is swallowed.
		if (altitude != null && altitude.length() > 0)
		{
			try
			{
				setAltitude(Double.parseDouble(altitude));
			}
			catch (NumberFormatException e)
			{
			}
		}

		this.setBucketId(queryPushPhoto.getBucket_id());
		// Expects fourteen digits for year through second, followed by an RFC 822 zone offset such
		// as +0800; the same formatter parses create_time and drop_time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssZ");

		long create_time = 0l;

		try
		{
			Date date = formatter.parse(queryPushPhoto.getCreate_time());
			create_time = date.getTime();
		}
		catch (ParseException e)
		{
			Logger.getLogger("Media").error(e);
		}
		// If parsing fails, the exception goes to the log and createTime becomes 0.
		this.setCreateTime(create_time);

		String drop_time = queryPushPhoto.getDrop_time();
		// Applied only when drop_time is present; otherwise trashTime keeps its previous value.
		if (drop_time != null && !drop_time.equals(""))
		{
			long trash_time = 0l;
			Date date = null;
			try
			{
				date = formatter.parse(queryPushPhoto.getDrop_time());

			}
			catch (ParseException e)
			{
				Logger.getLogger("Media").error(e);
			}

			// 毫秒转换为秒
			trash_time = date != null ? date.getTime() / 1000 : 0;

			// trashTime is in seconds while createTime above stays in milliseconds; an unparsable
			// drop_time gives 0.
			this.setTrashTime(trash_time);
		}

		this.setResourceId(queryPushPhoto.getFile_key());
		this.setOriginalFileSize(queryPushPhoto.getFile_size());

		// 根据文件状态设置删除标记
		if (queryPushPhoto.getFile_status() == 2
				|| queryPushPhoto.getFile_status() == 4)
		{
			// Status 2 or 4 sets deleted and 1 clears it; any other status leaves the flag as it
			// was, while trashedStatus below always takes the raw status.
			this.setDeleted(true);
		}
		else if (queryPushPhoto.getFile_status() == 1)
		{
			this.setDeleted(false);
		}

		this.setTrashedStatus(queryPushPhoto.getFile_status());
		this.setType(queryPushPhoto.getFile_type());
		// Favorite only when is_favourite is exactly 1.
		this.setFavorite(queryPushPhoto.getIs_favourite() == 1);
		this.setLastUpdateTime(queryPushPhoto.getLast_update_time());

		// Missing or empty coordinates become 0. A non-numeric value throws NumberFormatException
		// out of this method, after the fields above are already set.
		if (queryPushPhoto.getLatitude() != null && !queryPushPhoto.getLatitude().equals(""))
		{
			this.setLatitude(Double.parseDouble(queryPushPhoto.getLatitude()));
		}
		else
		{
			this.setLatitude(0);
		}

		if (queryPushPhoto.getLongitude() != null && !queryPushPhoto.getLongitude().equals(""))
		{
			this.setLongitude(Double.parseDouble(queryPushPhoto.getLongitude()));
		}
		else
		{
			this.setLongitude(0);
		}

		this.setOriginalFileHeight(queryPushPhoto.getPhoto_height());
		this.setRemoteId(queryPushPhoto.getPhoto_id());
		this.setOriginalFileWidth(queryPushPhoto.getPhoto_width());
		this.setDuration(queryPushPhoto.getVideo_duration());
		String local_source_uri = queryPushPhoto.getAssert_url();

		this.setLocal_source_uri(queryPushPhoto.getAssert_url());

		// file_source is overridden with 2 whenever assert_url is non-empty, so the server value
		// survives only when there is no local source uri.
		this.setCreateSource(queryPushPhoto.getFile_source());
		if (local_source_uri != null && local_source_uri.length() > 0)
		{
			this.setCreateSource(2);
		}
		this.setHashcode(queryPushPhoto.getHashcode());
		this.setLocation(queryPushPhoto.getSelfParserLocation());
		this.setMetadata(queryPushPhoto.getSelfParserMetadata());

		// The server's ori_file feeds both added-photo ids; this method leaves the class's own
		// ori_file, loca_ori_file, albumId and photo_owner as they were.
		this.setAddedFamilyPhotoId(queryPushPhoto.getOri_file());
		this.setAddedSharePhotoId(queryPushPhoto.getOri_file());
		this.setModelName(queryPushPhoto.getModel_name());
		this.setDeviceName(queryPushPhoto.getDevice_name());
		this.setDeviceCode(queryPushPhoto.getDevice_code());
	}

	public ShareMember getCreateMember()
	{
		if (this.createMember instanceof ShareMember)
		{
			return (ShareMember) createMember;
		}
		else
		{
			return null;
		}
	}

	public void setCreateMember(ShareMember createMember)
	{
		this.createMember = createMember;
	}

	public ShareAlbum getAlbum()
	{
		if (album instanceof ShareAlbum)
		{
			return (ShareAlbum) album;
		}
		else
		{
			return null;
		}
	}

	public String getLoca_ori_file()
	{
		return loca_ori_file;
	}

	public void setLoca_ori_file(String loca_ori_file)
	{
		this.loca_ori_file = loca_ori_file;
	}

	public long getBrowseCount()
	{
		return browseCount;
	}

	public void setBrowseCount(long browseCount)
	{
		this.browseCount = browseCount;
	}

	public long getPraiseCount()
	{
		return praiseCount;
	}

	public void setPraiseCount(long praiseCount)
	{
		this.praiseCount = praiseCount;
	}

	public long getCommentCount()
	{
		return commentCount;
	}

	public void setCommentCount(long commentCount)
	{
		this.commentCount = commentCount;
	}

	public boolean isPraised()
	{
		return isPraised;
	}

	public void setIsPraised(boolean isPraised)
	{
		this.isPraised = isPraised;
	}

	public boolean isCommentIsRead()
	{
		return commentIsRead;
	}

	public void setCommentIsRead(boolean commentIsRead)
	{
		this.commentIsRead = commentIsRead;
	}

	public boolean isPraiseIsRead()
	{
		return praiseIsRead;
	}

	public void setPraiseIsRead(boolean praiseIsRead)
	{
		this.praiseIsRead = praiseIsRead;
	}
}
