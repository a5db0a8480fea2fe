package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;

// Static helpers that insert or update a friend media row through an ISQLExecutor, including the
// duplicate check and the cleanup of related praise, browse and comment rows when a media item is deleted.
public class FriendMediaDao extends BaseDao<FriendMedia, String> {

    /**
     * The first three bound values feed the COALESCE lookup (remote id, album id, then the
     * fallback id). The remaining 50 follow the column list in order, 53 placeholders in all.
     * Reusing the stored id keeps TB_FRIEND_BROWSE rows, which point at FRIEND_MEDIA_ID, attached
     * to the same media. A null location or metadata is stored as an empty string rather than SQL
     * NULL.
     */
    public static boolean insertOrUpdateMedia(FriendMedia friendMedia, ISQLExecutor executor){
        // Reuses the existing row id for the same remote id and album, otherwise takes the media's own id
        executor.execSQL("INSERT OR REPLACE INTO TB_FRIEND_MEDIA (FRIEND_MEDIA_ID,FRIEND_MEDIA_TYPE,FRIEND_MEDIA_URI,FRIEND_MEDIA_LOCAL_SOURCE_URI,FRIEND_MEDIA_MEDIASTORE_ID,FRIEND_MEDIA_LAST_UPDATE_TIME,FRIEND_MEDIA_SYNC_TOKEN,FRIEND_MEDIA_CREATE_TIME,FRIEND_MEDIA_IS_COMPRESSED,FRIEND_MEDIA_IS_FAV,FRIEND_MEDIA_IS_SAVED,FRIEND_MEDIA_DURATION,FRIEND_MEDIA_O_FILE_SIZE,FRIEND_MEDIA_O_FILE_WID,FRIEND_MEDIA_O_FILE_HEI,FRIEND_MEDIA_LONGITUDE,FRIEND_MEDIA_LATITUDE,FRIEND_MEDIA_ALTITUDE,FRIEND_MEDIA_LOCATION,FRIEND_MEDIA_RESOURCE_ID,FRIEND_MEDIA_BUCKET_ID,FRIEND_MEDIA_TRASHED_STAT,FRIEND_MEDIA_TRASH_TIME,FRIEND_MEDIA_RATING,FRIEND_MEDIA_REMOTE_ID,FRIEND_MEDIA_STATUS,FRIEND_MEDIA_IS_DELETED,FRIEND_MEDIA_HASHCODE,FRIEND_MEDIA_SYNC_UPLOAD_STATUS,FRIEND_MEDIA_METADATA,FRIEND_MEDIA_CREATE_SOURCE,FRIEND_MEDIA_TOGETHER_ALBUMID,FRIEND_MEDIA_DESC,FRIEND_MEDIA_FLOW_ID,FRIEND_MEDIA_FRIENDALBUMID,FRIEND_MEDIA_PHOTO_OWNER,FRIEND_MEDIA_JOINFRIENDTIME,FRIEND_MEDIA_ORI_FILE,FRIEND_MEDIA_LOCAL_ORI_FILE,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME,FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_NAME,FRIEND_MEDIA_DEVICE_CODE,FRIEND_MEDIA_FORMATTEDADDRESS,FRIEND_MEDIA_LOC_COUNTRYCODE,FRIEND_MEDIA_LOC_COUNTRY,FRIEND_MEDIA_LOC_PROVINCE,FRIEND_MEDIA_LOC_CITY,FRIEND_MEDIA_LOC_DISTRICT,FRIEND_MEDIA_LOC_STREET,FRIEND_MEDIA_LOC_STREETNUMBER) VALUES (COALESCE((SELECT FRIEND_MEDIA_ID FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_REMOTE_ID = ? and FRIEND_MEDIA_FRIENDALBUMID=?), ?),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{
                    friendMedia.getRemoteId(), friendMedia.getAlbumId(),friendMedia.getId(),   friendMedia.getType(), friendMedia.getUri(), friendMedia.getLocal_source_uri(),
                    friendMedia.getMediaStore_id(), friendMedia.getLastUpdateTime(), friendMedia.getSyncToken(),
                    friendMedia.getCreateTime(), friendMedia.isCompressed(), friendMedia.isFavorite(), friendMedia.isSaved(),
                    friendMedia.getDuration(), friendMedia.getOriginalFileSize(), friendMedia.getOriginalFileWidth(),
                    friendMedia.getOriginalFileHeight(), friendMedia.getLongitude(), friendMedia.getLatitude(),
                    friendMedia.getAltitude(), friendMedia.getLocation()==null? "" : friendMedia.getLocation().toJson(),
                    friendMedia.getResourceId(), friendMedia.getBucketId(), friendMedia.getTrashedStatus(), friendMedia.getTrashTime(),
                    friendMedia.getRating(), friendMedia.getRemoteId(), friendMedia.getStatus(),
                    friendMedia.isDeleted() ? "1" : "0", friendMedia.getHashcode(), friendMedia.getSyncUploadStatus(),
                    friendMedia.getMetadata()==null? "" : friendMedia.getMetadata().toJson(), friendMedia.getCreateSource(),friendMedia.getTogetherAlbumId(),friendMedia.getDescription(),
                    friendMedia.getFlow_id(),friendMedia.getAlbumId(),friendMedia.getPhoto_owner(),
                    friendMedia.getJoinTime(),friendMedia.getOri_file(),friendMedia.getLoca_ori_file(),friendMedia.getAlbum_last_update_time(),
                    friendMedia.getModelName(),friendMedia.getDeviceName(),friendMedia.getDeviceCode(),friendMedia.getFormattedAddress(),
                    friendMedia.getCountryCode(),
                    friendMedia.getCountry(),
                    friendMedia.getProvince(),
                    friendMedia.getCity(),
                    friendMedia.getDistrict(),
                    friendMedia.getStreet(),
                    friendMedia.getStreetNumber()
                });
        // This method always returns true, so callers cannot tell an insert from a replace.
        return true;
    }

    // Returns true when a new row was inserted, false when an existing row was updated
    public static boolean insertOrUpdateQueryDiverseMedia(FriendMedia friendMedia, ISQLExecutor executor){
        boolean exsit;
        // The same remote id and album pair is the lookup key in every statement of this method.
        // FRIEND_MEDIA_FRIENDALBUMID is written from getAlbumId(), so later lookups find the row
        // under the same pair.
        IDBCursor idbCursor = executor.querySQL("SELECT * FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_REMOTE_ID = ? and FRIEND_MEDIA_FRIENDALBUMID=?", new Object[]{friendMedia.getRemoteId(),friendMedia.getAlbumId()});
        // moveToNext() is true when at least one row matches, so duplicates of the pair still
        // count as a single existing row.
        exsit = idbCursor.moveToNext();
        // The cursor is closed before any write so it is not held open during the insert or
        // update.
        idbCursor.close();
        if (!exsit) {
            // A new row takes the media's own id. There are 51 columns and 51 placeholders, bound
            // in the same order as the column list.
            executor.execSQL("INSERT INTO TB_FRIEND_MEDIA (FRIEND_MEDIA_ID,FRIEND_MEDIA_TYPE,FRIEND_MEDIA_URI,FRIEND_MEDIA_LOCAL_SOURCE_URI,FRIEND_MEDIA_MEDIASTORE_ID,FRIEND_MEDIA_LAST_UPDATE_TIME,FRIEND_MEDIA_SYNC_TOKEN,FRIEND_MEDIA_CREATE_TIME,FRIEND_MEDIA_IS_COMPRESSED,FRIEND_MEDIA_IS_FAV,FRIEND_MEDIA_IS_SAVED,FRIEND_MEDIA_DURATION,FRIEND_MEDIA_O_FILE_SIZE,FRIEND_MEDIA_O_FILE_WID,FRIEND_MEDIA_O_FILE_HEI,FRIEND_MEDIA_LONGITUDE,FRIEND_MEDIA_LATITUDE,FRIEND_MEDIA_ALTITUDE,FRIEND_MEDIA_LOCATION,FRIEND_MEDIA_RESOURCE_ID,FRIEND_MEDIA_BUCKET_ID,FRIEND_MEDIA_TRASHED_STAT,FRIEND_MEDIA_TRASH_TIME,FRIEND_MEDIA_RATING,FRIEND_MEDIA_REMOTE_ID,FRIEND_MEDIA_STATUS,FRIEND_MEDIA_IS_DELETED,FRIEND_MEDIA_HASHCODE,FRIEND_MEDIA_SYNC_UPLOAD_STATUS,FRIEND_MEDIA_METADATA,FRIEND_MEDIA_CREATE_SOURCE,FRIEND_MEDIA_TOGETHER_ALBUMID,FRIEND_MEDIA_DESC,FRIEND_MEDIA_FLOW_ID,FRIEND_MEDIA_FRIENDALBUMID,FRIEND_MEDIA_PHOTO_OWNER,FRIEND_MEDIA_JOINFRIENDTIME,FRIEND_MEDIA_ORI_FILE,FRIEND_MEDIA_LOCAL_ORI_FILE,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME,FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_NAME,FRIEND_MEDIA_DEVICE_CODE,FRIEND_MEDIA_FORMATTEDADDRESS,FRIEND_MEDIA_LOC_COUNTRYCODE,FRIEND_MEDIA_LOC_COUNTRY,FRIEND_MEDIA_LOC_PROVINCE,FRIEND_MEDIA_LOC_CITY,FRIEND_MEDIA_LOC_DISTRICT,FRIEND_MEDIA_LOC_STREET,FRIEND_MEDIA_LOC_STREETNUMBER) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            friendMedia.getId(), friendMedia.getType(), friendMedia.getUri(), friendMedia.getLocal_source_uri(),
                            friendMedia.getMediaStore_id(), friendMedia.getLastUpdateTime(), friendMedia.getSyncToken(),
                            friendMedia.getCreateTime(), friendMedia.isCompressed(), friendMedia.isFavorite(), friendMedia.isSaved(),
                            friendMedia.getDuration(), friendMedia.getOriginalFileSize(), friendMedia.getOriginalFileWidth(),
                            friendMedia.getOriginalFileHeight(), friendMedia.getLongitude(), friendMedia.getLatitude(),
                            friendMedia.getAltitude(), friendMedia.getLocation()==null ? "" : friendMedia.getLocation().toJson(),
                            friendMedia.getResourceId(), friendMedia.getBucketId(), friendMedia.getTrashedStatus(), friendMedia.getTrashTime(),
                            friendMedia.getRating(), friendMedia.getRemoteId(), friendMedia.getStatus(),
                            friendMedia.isDeleted() ? "1" : "0", friendMedia.getHashcode(), friendMedia.getSyncUploadStatus(),
                            friendMedia.getMetadata()==null ? "" : friendMedia.getMetadata().toJson(), friendMedia.getCreateSource(),friendMedia.getTogetherAlbumId(),friendMedia.getDescription(),
                            friendMedia.getFlow_id(),friendMedia.getAlbumId(),friendMedia.getPhoto_owner(),
                            friendMedia.getJoinTime(),friendMedia.getOri_file(),friendMedia.getLoca_ori_file(),friendMedia.getAlbum_last_update_time(),
                            friendMedia.getModelName(),friendMedia.getDeviceName(),friendMedia.getDeviceCode(),friendMedia.getFormattedAddress(),
                            friendMedia.getCountryCode(),
                            friendMedia.getCountry(),
                            friendMedia.getProvince(),
                            friendMedia.getCity(),
                            friendMedia.getDistrict(),
                            friendMedia.getStreet(),
                            friendMedia.getStreetNumber()
                    });
        } else {
            // Matches on the remote id and album pair and leaves FRIEND_MEDIA_ID and
            // FRIEND_MEDIA_CREATE_TIME out of the SET list, so an updated row keeps its original
            // id and creation time. The last two bound values feed the WHERE clause, so they must
            // stay after the 49 SET values.
            executor.execSQL("UPDATE TB_FRIEND_MEDIA SET " +
                    "FRIEND_MEDIA_URI=?," +
                    "FRIEND_MEDIA_LOCAL_SOURCE_URI=?," +
                    "FRIEND_MEDIA_MEDIASTORE_ID=?," +
                    "FRIEND_MEDIA_TYPE=?," +
                    "FRIEND_MEDIA_LAST_UPDATE_TIME=?," +
                    "FRIEND_MEDIA_SYNC_TOKEN=?," +
                    "FRIEND_MEDIA_IS_COMPRESSED=?," +
                    "FRIEND_MEDIA_IS_FAV=?," +
                    "FRIEND_MEDIA_IS_SAVED=?," +
                    "FRIEND_MEDIA_DURATION=?," +
                    "FRIEND_MEDIA_O_FILE_SIZE=?," +
                    "FRIEND_MEDIA_O_FILE_WID=?," +
                    "FRIEND_MEDIA_O_FILE_HEI=?," +
                    "FRIEND_MEDIA_LONGITUDE=?," +
                    "FRIEND_MEDIA_LATITUDE=?," +
                    "FRIEND_MEDIA_ALTITUDE=?," +
                    "FRIEND_MEDIA_LOCATION=?," +
                    "FRIEND_MEDIA_RESOURCE_ID=?," +
                    "FRIEND_MEDIA_BUCKET_ID=?," +
                    "FRIEND_MEDIA_TRASHED_STAT=?," +
                    "FRIEND_MEDIA_TRASH_TIME=?," +
                    "FRIEND_MEDIA_RATING=?," +
                    "FRIEND_MEDIA_REMOTE_ID=?," +
                    "FRIEND_MEDIA_STATUS=?," +
                    "FRIEND_MEDIA_IS_DELETED=?," +
                    "FRIEND_MEDIA_HASHCODE=?," +
                    "FRIEND_MEDIA_SYNC_UPLOAD_STATUS=?," +
                    "FRIEND_MEDIA_METADATA=?," +
                    "FRIEND_MEDIA_CREATE_SOURCE=?," +
                    "FRIEND_MEDIA_TOGETHER_ALBUMID=?," +
                    "FRIEND_MEDIA_DESC=?," +
                    "FRIEND_MEDIA_FLOW_ID=?," +
                    "FRIEND_MEDIA_FRIENDALBUMID=?," +
                    "FRIEND_MEDIA_PHOTO_OWNER=?," +
                    "FRIEND_MEDIA_JOINFRIENDTIME=?," +
                    "FRIEND_MEDIA_ORI_FILE=?," +
                    "FRIEND_MEDIA_LOCAL_ORI_FILE=?," +
                    "FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME=?," +
                    "FRIEND_MEDIA_MODEL_NAME=?," +
                    "FRIEND_MEDIA_DEVICE_NAME=?," +
                    "FRIEND_MEDIA_DEVICE_CODE=?," +
                    "FRIEND_MEDIA_FORMATTEDADDRESS=?," +
                    "FRIEND_MEDIA_LOC_COUNTRYCODE=?," +
                    "FRIEND_MEDIA_LOC_COUNTRY=?," +
                    "FRIEND_MEDIA_LOC_PROVINCE=?," +
                    "FRIEND_MEDIA_LOC_CITY=?," +
                    "FRIEND_MEDIA_LOC_DISTRICT=?," +
                    "FRIEND_MEDIA_LOC_STREET=?," +
                    "FRIEND_MEDIA_LOC_STREETNUMBER=?" +
                    " WHERE FRIEND_MEDIA_REMOTE_ID = ? and FRIEND_MEDIA_FRIENDALBUMID =? ",

                    new Object[]{
                            friendMedia.getUri(), friendMedia.getLocal_source_uri(),
                            friendMedia.getMediaStore_id(), friendMedia.getType(), friendMedia.getLastUpdateTime(), friendMedia.getSyncToken(),
                            friendMedia.isCompressed(), friendMedia.isFavorite(), friendMedia.isSaved(),
                            friendMedia.getDuration(), friendMedia.getOriginalFileSize(), friendMedia.getOriginalFileWidth(),
                            friendMedia.getOriginalFileHeight(), friendMedia.getLongitude(), friendMedia.getLatitude(), friendMedia.getAltitude(),
                            friendMedia.getLocation()==null ? "" : friendMedia.getLocation().toJson(),
                            friendMedia.getResourceId(), friendMedia.getBucketId(), friendMedia.getTrashedStatus(),
                            friendMedia.getTrashTime(), friendMedia.getRating(), friendMedia.getRemoteId(), friendMedia.getStatus(),
                            friendMedia.isDeleted(), friendMedia.getHashcode(), friendMedia.getSyncUploadStatus(),
                            friendMedia.getMetadata()==null ? "" : friendMedia.getMetadata().toJson(), friendMedia.getCreateSource(),friendMedia.getTogetherAlbumId(),friendMedia.getDescription(),
                            friendMedia.getFlow_id(),friendMedia.getAlbumId(),friendMedia.getPhoto_owner(),
                            friendMedia.getJoinTime(),friendMedia.getOri_file(),friendMedia.getLoca_ori_file(),friendMedia.getAlbum_last_update_time(),
                            friendMedia.getModelName(),friendMedia.getDeviceName(),friendMedia.getDeviceCode(),friendMedia.getFormattedAddress(),
                            friendMedia.getCountryCode(),
                            friendMedia.getCountry(),
                            friendMedia.getProvince(),
                            friendMedia.getCity(),
                            friendMedia.getDistrict(),
                            friendMedia.getStreet(),
                            friendMedia.getStreetNumber(),

                            friendMedia.getRemoteId(),friendMedia.getAlbumId()});
            // Cleanup runs only when an existing row is updated to deleted. A media item inserted
            // with the deleted flag already set gets no cleanup here.
            if (friendMedia.isDeleted()) {
                // Praise rows are matched by remote id alone, not by album, so praise for the same
                // remote id in every album is removed.
                executor.execSQL("DELETE FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_PHOTO_REMOTE_ID=?", new Object[]{friendMedia.getRemoteId()});
                // The browse rows are found through the media row's local id, so this must run
                // while that row still exists. The UPDATE above only flags the row as deleted, so
                // the subquery still finds it. If no row matches, the subquery yields NULL and
                // nothing is deleted.
                executor.execSQL("DELETE FROM TB_FRIEND_BROWSE WHERE FRIEND_BROWSE_PHOTO_ID=" +
                        "(SELECT FRIEND_MEDIA_ID FROM TB_FRIEND_MEDIA WHERE " +
                        "FRIEND_MEDIA_REMOTE_ID = ? and FRIEND_MEDIA_FRIENDALBUMID=?)", new Object[]{friendMedia.getRemoteId(), friendMedia.getAlbumId()});
                // Like praise, comments are matched by remote id alone, so they are cleared across
                // all albums that share this remote id.
                executor.execSQL("DELETE FROM TB_FRIEND_COMMENT WHERE FRIEND_COMMENT_PHOTO_REMOTE_ID=?", new Object[]{friendMedia.getRemoteId()});
            }
        }
        // Returns true only when the INSERT branch ran.
        return !exsit;
    }

}
