/*
 * Holds the state of one media item as a mutable bean that can be built empty, copied from another
 * Media, or filled from a cloud push record. The copy constructor carries every field across. The
 * copy gets its own album id list and a Location rebuilt from JSON, while the Metadata object
 * stays shared between the two. The push constructor turns the cloud's text and number fields into
 * local ones, with its own rules for times, coordinates and source. The address accessors keep no
 * fields of their own: they read and write location, which a setter creates only when it has a
 * non-null value to store.
 */
package com.garteto.camera.domain;

import com.garteto.camera.domain.dto.sync.QueryPushPhoto;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * One photo or video (type 10 or 20), as the gallery, the sync and the upload work with it, and as
 * TB_MEDIA stores it. Passed between screens as a Serializable extra.
 */
public class Media implements Serializable {

	/**
	 * Fixed at 1, so Java serialization still accepts a stream written before fields were added;
	 * fields missing from that stream take their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/** Keys of the map that MediaDao's statistics fill and the clean-up screen reads. */
	public static final String STATISTICALINFO_KEY_MEDIA_FILESIZE_TOTAL = "STATISTICALINFO_KEY_MEDIA_FILESIZE_TOTAL";
	public static final String STATISTICALINFO_KEY_PHOTOSIZE = "STATISTICALINFO_KEY_PHOTOSIZE";
	public static final String STATISTICALINFO_KEY_VIDEOSIZE = "STATISTICALINFO_KEY_VIDEOSIZE";
	public static final String STATISTICALINFO_KEY_CAMERA_SIZE = "STATISTICALINFO_KEY_CAMERA_SIZE";
	public static final String STATISTICALINFO_KEY_BACKUP_SIZE = "STATISTICALINFO_KEY_BACKUP_SIZE";

	/** createSource: 1 taken by this camera, 2 a backup of a file found on the device. */
	public static final int MEDIA_CREATESOURCE_CAMERA = 1;
	public static final int MEDIA_CREATESOURCE_BACKUP = 2;

	/**
	 * Local id; the push constructor gives it a fresh random UUID, while the cloud's own photo id
	 * goes into remoteId.
	 */
	private String id;
	private int type;
	private String uri;
	private String local_source_uri;
	private int mediaStore_id;
	private long lastUpdateTime;
	/**
	 * Boxed, unlike the other times, so it starts as null; unboxing a null result of
	 * getLastModifyTime into a long throws NullPointerException.
	 */
	private Long lastModifyTime;
	private String syncToken;
	/**
	 * Milliseconds since the epoch, whereas trashTime below holds seconds.
	 */
	private long createTime;
	private boolean compressed;
	private boolean favorite;
	private boolean saved;
	private long duration;
	private long originalFileSize;
	private int originalFileWidth;
	private int originalFileHeight;
	private double longitude;
	private double latitude;
	private double altitude;
	private Location location;
	private String resourceId;
	private String bucketId;
	/**
	 * The push constructor stores the raw cloud file status here, the same value that decides
	 * deleted.
	 */
	private int trashedStatus;
	private long trashTime;
	private int rating;
	private String description;
	private String remoteId;
	private int status;
	private boolean deleted;
	private String hashcode;
	private int syncUploadStatus;
	private Metadata metadata;
	/**
	 * Compared against MEDIA_CREATESOURCE_CAMERA and MEDIA_CREATESOURCE_BACKUP, but the push
	 * constructor may store the cloud's file_source value unchecked.
	 */
	private int createSource;
	private String togetherAlbumId;
	private String addedFamilyPhotoId;
	private String addedFriendPhotoId;
	private String addedSharePhotoId;
	private List<String> albumIds;
	private String albumId;
	private int orientation;
	private int uploadingStatus;
	private String video_thumbnail;
	private String deviceCode;
	private String deviceName;
	private String modelName;
	private boolean hasSubmittedVideoInfo;
	private boolean hasSubmittedVideoDuration;
	/** SQLite rowid of the album table row it was read from; orders items that joined at the same time. */
	private int rowId;

	/**
	 * Every field starts at its default: 0, false or null, including location, metadata and
	 * albumIds.
	 */
	public Media() {
	}

	/**
	 * Copies every field of media, which must not be null. Strings and numbers are simply
	 * assigned, while location and albumIds are given new objects as shown below.
	 */
	public Media(Media media) {
		id = media.id;
		type = media.type;
		uri = media.uri;
		local_source_uri = media.local_source_uri;
		mediaStore_id = media.mediaStore_id;
		lastUpdateTime = media.lastUpdateTime;
		lastModifyTime = media.lastModifyTime;
		syncToken = media.syncToken;
		createTime = media.createTime;
		compressed = media.compressed;
		favorite = media.favorite;
		saved = media.saved;
		duration = media.duration;
		originalFileSize = media.originalFileSize;
		originalFileWidth = media.originalFileWidth;
		originalFileHeight = media.originalFileHeight;
		longitude = media.longitude;
		latitude = media.latitude;
		altitude = media.altitude;
		// Location goes through toJson and fromJson instead of plain assignment, so the copy holds
		// the Location that fromJson builds, not the source's reference; a null location stays
		// null.
		location = media.location == null ? null : Location.fromJson(media.location.toJson());
		resourceId = media.resourceId;
		bucketId = media.bucketId;
		trashedStatus = media.trashedStatus;
		trashTime = media.trashTime;
		rating = media.rating;
		description = media.description;
		remoteId = media.remoteId;
		status = media.status;
		deleted = media.deleted;
		hashcode = media.hashcode;
		syncUploadStatus = media.syncUploadStatus;
		// Assigned directly, so the copy and the source hold the same Metadata object and a change
		// to it shows in both.
		metadata = media.metadata;
		createSource = media.createSource;
		togetherAlbumId = media.togetherAlbumId;
		addedFamilyPhotoId = media.addedFamilyPhotoId;
		addedFriendPhotoId = media.addedFriendPhotoId;
		addedSharePhotoId = media.addedSharePhotoId;
		// A new list with the same id strings, so adding or removing ids on one Media leaves the
		// other's list as it was.
		albumIds = media.albumIds == null ? null : new ArrayList<String>(media.albumIds);
		albumId = media.albumId;
		orientation = media.orientation;
		uploadingStatus = media.uploadingStatus;
		video_thumbnail = media.video_thumbnail;
		deviceCode = media.deviceCode;
		deviceName = media.deviceName;
		modelName = media.modelName;
		hasSubmittedVideoInfo = media.hasSubmittedVideoInfo;
		hasSubmittedVideoDuration = media.hasSubmittedVideoDuration;
		rowId = media.rowId;
	}

	/**
	 * A new local item (with a new id) for a photo record pushed by the cloud, fully uploaded. Times
	 * come as yyyyMMddHHmmssZ: create time is kept in milliseconds, drop time in seconds; one that
	 * fails to parse becomes 0. File status 2 or 4 marks the item deleted. Empty coordinates become
	 * 0, an unreadable altitude stays 0, and an asset url makes it a backup (createSource 2).
	 */
	public Media(QueryPushPhoto photo) {
		// A new id on every call, so building twice from the same push record gives two items with
		// different ids but the same remoteId.
		id = UUID.randomUUID().toString();
		// Marked fully uploaded because the record already exists in the cloud.
		syncUploadStatus = SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED;
		String altimeter = photo.getAltimeter();
		// Null or empty text skips parsing. A value such as "12.5" becomes 12.5, and a
		// NumberFormatException is swallowed without logging, unlike the date errors below.
		if (altimeter != null && altimeter.length() > 0) {
			try {
				altitude = Double.parseDouble(altimeter);
			} catch (NumberFormatException e) {
			}
		}
		bucketId = photo.getBucket_id();
		// One formatter serves both times; the trailing Z pattern letter expects a numeric zone
		// offset such as +0000 at the end of the text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssZ");
		try {
			// Date.getTime gives milliseconds; on a ParseException the error is logged and
			// createTime keeps 0.
			createTime = formatter.parse(photo.getCreate_time()).getTime();
		} catch (ParseException e) {
			Logger.getLogger("Media").error(e);
		}
		String dropTime = photo.getDrop_time();
		// A null or empty drop time skips this block, so trashTime stays 0.
		if (dropTime != null && !dropTime.equals("")) {
			Date dropDate = null;
			try {
				dropDate = formatter.parse(dropTime);
			} catch (ParseException e) {
				Logger.getLogger("Media").error(e);
			}
			// Integer division truncates to whole seconds, for example 1500000000999 ms becomes
			// 1500000000.
			trashTime = dropDate != null ? dropDate.getTime() / 1000 : 0;
		}
		resourceId = photo.getFile_key();
		originalFileSize = photo.getFile_size();
		// Any other status, such as 1, gives false here, but the raw value is still kept in
		// trashedStatus on the next line.
		deleted = photo.getFile_status() == 2 || photo.getFile_status() == 4;
		trashedStatus = photo.getFile_status();
		type = photo.getFile_type();
		// Only exactly 1 counts as a favourite; 0 or any other value gives false.
		favorite = photo.getIs_favourite() == 1;
		lastUpdateTime = photo.getLast_update_time();
		// Unlike altitude, a non-numeric value is not caught here, so a NumberFormatException
		// leaves the constructor; null or empty text keeps 0.
		if (photo.getLatitude() != null && !photo.getLatitude().equals("")) {
			latitude = Double.parseDouble(photo.getLatitude());
		}
		if (photo.getLongitude() != null && !photo.getLongitude().equals("")) {
			longitude = Double.parseDouble(photo.getLongitude());
		}
		originalFileHeight = photo.getPhoto_height();
		remoteId = photo.getPhoto_id();
		originalFileWidth = photo.getPhoto_width();
		duration = photo.getVideo_duration();
		local_source_uri = photo.getAssert_url();
		// The cloud's file_source is kept as given unless the asset url test below overrides it
		// with the backup value 2.
		createSource = photo.getFile_source();
		if (local_source_uri != null && local_source_uri.length() > 0) {
			createSource = MEDIA_CREATESOURCE_BACKUP;
		}
		hashcode = photo.getHashcode();
		// Both objects come straight from the push record's own parsing; no copy is made.
		location = photo.getSelfParserLocation();
		metadata = photo.getSelfParserMetadata();
		// The cloud's ori_file value is stored as the added family photo id.
		addedFamilyPhotoId = photo.getOri_file();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getLocal_source_uri() {
		return local_source_uri;
	}

	public void setLocal_source_uri(String local_source_uri) {
		this.local_source_uri = local_source_uri;
	}

	public int getMediaStore_id() {
		return mediaStore_id;
	}

	public void setMediaStore_id(int mediaStore_id) {
		this.mediaStore_id = mediaStore_id;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Long getLastModifyTime() {
		return lastModifyTime;
	}

	public String getSyncToken() {
		return syncToken;
	}

	public void setSyncToken(String syncToken) {
		this.syncToken = syncToken;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getOriginalFileSize() {
		return originalFileSize;
	}

	public void setOriginalFileSize(long originalFileSize) {
		this.originalFileSize = originalFileSize;
	}

	public int getOriginalFileWidth() {
		return originalFileWidth;
	}

	public void setOriginalFileWidth(int originalFileWidth) {
		this.originalFileWidth = originalFileWidth;
	}

	public int getOriginalFileHeight() {
		return originalFileHeight;
	}

	public void setOriginalFileHeight(int originalFileHeight) {
		this.originalFileHeight = originalFileHeight;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/*
	 * The address parts below are read from and written to location, so the flat address columns
	 * of the album tables (searched by country, province and city) follow the stored Location.
	 * Setting null where no location is held leaves location null.
	 */

	private Location.AddressComponent addressComponent(String value) {
		// Creates missing objects only for a non-null value. A null value returns null whenever
		// the Location or its AddressComponent is missing, so nothing new is created. When a
		// component already exists, it is returned even for null, and the setter then clears that
		// part.
		if (location == null) {
			if (value == null) {
				return null;
			}
			location = new Location();
		}
		if (location.getAddressComponent() == null) {
			if (value == null) {
				return null;
			}
			location.setAddressComponent(new Location.AddressComponent());
		}
		return location.getAddressComponent();
	}

	/**
	 * Read-only lookup that never creates anything; it returns null when location or its component
	 * is missing.
	 */
	private Location.AddressComponent addressComponent() {
		return location == null ? null : location.getAddressComponent();
	}

	public String getFormattedAddress() {
		return location == null ? null : location.getFormattedAddress();
	}

	/**
	 * A non-null address creates the Location if needed; null with an existing location writes
	 * null into it.
	 */
	public void setFormattedAddress(String formattedAddress) {
		if (location == null && formattedAddress == null) {
			return;
		}
		if (location == null) {
			location = new Location();
		}
		location.setFormattedAddress(formattedAddress);
	}

	public String getCountryCode() {
		// Returns null when there is no Location or no AddressComponent; the same pattern holds
		// for every address getter below.
		return addressComponent() == null ? null : addressComponent().getCountryCode();
	}

	public void setCountryCode(String countryCode) {
		// With a null countryCode and no component present, c is null and nothing changes. This
		// pattern repeats in every address setter below.
		Location.AddressComponent c = addressComponent(countryCode);
		if (c != null) {
			c.setCountryCode(countryCode);
		}
	}

	public String getCountry() {
		return addressComponent() == null ? null : addressComponent().getCountry();
	}

	public void setCountry(String country) {
		Location.AddressComponent c = addressComponent(country);
		if (c != null) {
			c.setCountry(country);
		}
	}

	public String getProvince() {
		return addressComponent() == null ? null : addressComponent().getProvince();
	}

	public void setProvince(String province) {
		Location.AddressComponent c = addressComponent(province);
		if (c != null) {
			c.setProvince(province);
		}
	}

	public String getCity() {
		return addressComponent() == null ? null : addressComponent().getCity();
	}

	public void setCity(String city) {
		Location.AddressComponent c = addressComponent(city);
		if (c != null) {
			c.setCity(city);
		}
	}

	public String getDistrict() {
		return addressComponent() == null ? null : addressComponent().getDistrict();
	}

	public void setDistrict(String district) {
		Location.AddressComponent c = addressComponent(district);
		if (c != null) {
			c.setDistrict(district);
		}
	}

	public String getStreet() {
		return addressComponent() == null ? null : addressComponent().getStreet();
	}

	public void setStreet(String street) {
		Location.AddressComponent c = addressComponent(street);
		if (c != null) {
			c.setStreet(street);
		}
	}

	public String getStreetNumber() {
		return addressComponent() == null ? null : addressComponent().getStreetNumber();
	}

	public void setStreetNumber(String streetNumber) {
		Location.AddressComponent c = addressComponent(streetNumber);
		if (c != null) {
			c.setStreetNumber(streetNumber);
		}
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public int getTrashedStatus() {
		return trashedStatus;
	}

	public void setTrashedStatus(int trashedStatus) {
		this.trashedStatus = trashedStatus;
	}

	/**
	 * Seconds since the epoch when set by the push constructor; multiply by 1000 before comparing
	 * it with createTime.
	 */
	public long getTrashTime() {
		return trashTime;
	}

	public void setTrashTime(long trashTime) {
		this.trashTime = trashTime;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getHashcode() {
		return hashcode;
	}

	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}

	public int getSyncUploadStatus() {
		return syncUploadStatus;
	}

	public void setSyncUploadStatus(int syncUploadStatus) {
		this.syncUploadStatus = syncUploadStatus;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	public int getCreateSource() {
		return createSource;
	}

	public void setCreateSource(int createSource) {
		this.createSource = createSource;
	}

	public String getTogetherAlbumId() {
		return togetherAlbumId;
	}

	public void setTogetherAlbumId(String togetherAlbumId) {
		this.togetherAlbumId = togetherAlbumId;
	}

	public String getAddedFamilyPhotoId() {
		return addedFamilyPhotoId;
	}

	public void setAddedFamilyPhotoId(String addedFamilyPhotoId) {
		this.addedFamilyPhotoId = addedFamilyPhotoId;
	}

	public String getAddedFriendPhotoId() {
		return addedFriendPhotoId;
	}

	public void setAddedFriendPhotoId(String addedFriendPhotoId) {
		this.addedFriendPhotoId = addedFriendPhotoId;
	}

	public String getAddedSharePhotoId() {
		return addedSharePhotoId;
	}

	public void setAddedSharePhotoId(String addedSharePhotoId) {
		this.addedSharePhotoId = addedSharePhotoId;
	}

	/**
	 * Returns the held list itself, so a caller's changes to it change this item.
	 */
	public List<String> getAlbumIds() {
		return albumIds;
	}

	public void setAlbumIds(List<String> albumIds) {
		this.albumIds = albumIds;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getUploadingStatus() {
		return uploadingStatus;
	}

	public void setUploadingStatus(int uploadingStatus) {
		this.uploadingStatus = uploadingStatus;
	}

	public String getVideo_thumbnail() {
		return video_thumbnail;
	}

	public void setVideo_thumbnail(String video_thumbnail) {
		this.video_thumbnail = video_thumbnail;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public boolean isHasSubmittedVideoInfo() {
		return hasSubmittedVideoInfo;
	}

	public void setHasSubmittedVideoInfo(boolean hasSubmittedVideoInfo) {
		this.hasSubmittedVideoInfo = hasSubmittedVideoInfo;
	}

	public boolean isHasSubmittedVideoDuration() {
		return hasSubmittedVideoDuration;
	}

	public void setHasSubmittedVideoDuration(boolean hasSubmittedVideoDuration) {
		this.hasSubmittedVideoDuration = hasSubmittedVideoDuration;
	}

	/**
	 * Zero unless set, for example on an item built by the push constructor.
	 */
	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
}
