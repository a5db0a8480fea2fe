package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.media.ResUploadMediaBody;
import java.util.List;

/**
 * Data access for rows of TB_FRIEND_MEDIA, keyed by the string FRIEND_MEDIA_ID. Each write runs
 * inside its own transaction on the executor from the base class.
 */
public class FriendMediaDao extends BaseDao<FriendMedia, String> {
    private static final String TAG = "FriendMediaDao";
    public static long insertOrUpdateInitStepMediaTotalTime = 0;
    static long mdt = 0;
    public FriendMediaDao(ISQLExecutor executor) {
        super(executor);
    }

    /**
     * Writes every column of one media row and returns the id the media object already holds, so
     * the caller must set the id before inserting.
     */
    @Override
    public String insert(FriendMedia media) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // The column list and the 51 placeholders are matched by position. Adding a column
            // means adding a placeholder and a value at the same index.
            String sql = "INSERT INTO TB_FRIEND_MEDIA (FRIEND_MEDIA_ID,FRIEND_MEDIA_TYPE,FRIEND_MEDIA_URI,FRIEND_MEDIA_LOCAL_SOURCE_URI,FRIEND_MEDIA_MEDIASTORE_ID,FRIEND_MEDIA_LAST_UPDATE_TIME,FRIEND_MEDIA_SYNC_TOKEN,FRIEND_MEDIA_CREATE_TIME,FRIEND_MEDIA_IS_COMPRESSED,FRIEND_MEDIA_IS_FAV,FRIEND_MEDIA_IS_SAVED,FRIEND_MEDIA_DURATION,FRIEND_MEDIA_O_FILE_SIZE,FRIEND_MEDIA_O_FILE_WID,FRIEND_MEDIA_O_FILE_HEI,FRIEND_MEDIA_LONGITUDE,FRIEND_MEDIA_LATITUDE,FRIEND_MEDIA_ALTITUDE,FRIEND_MEDIA_LOCATION,FRIEND_MEDIA_RESOURCE_ID,FRIEND_MEDIA_BUCKET_ID,FRIEND_MEDIA_TRASHED_STAT,FRIEND_MEDIA_TRASH_TIME,FRIEND_MEDIA_RATING,FRIEND_MEDIA_REMOTE_ID,FRIEND_MEDIA_STATUS,FRIEND_MEDIA_IS_DELETED,FRIEND_MEDIA_HASHCODE,FRIEND_MEDIA_SYNC_UPLOAD_STATUS,FRIEND_MEDIA_METADATA,FRIEND_MEDIA_CREATE_SOURCE,FRIEND_MEDIA_TOGETHER_ALBUMID,FRIEND_MEDIA_DESC,FRIEND_MEDIA_FLOW_ID,FRIEND_MEDIA_FRIENDALBUMID,FRIEND_MEDIA_PHOTO_OWNER,FRIEND_MEDIA_JOINFRIENDTIME,FRIEND_MEDIA_ORI_FILE,FRIEND_MEDIA_LOCAL_ORI_FILE,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME,FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_NAME,FRIEND_MEDIA_DEVICE_CODE,FRIEND_MEDIA_FORMATTEDADDRESS,FRIEND_MEDIA_LOC_COUNTRYCODE,FRIEND_MEDIA_LOC_COUNTRY,FRIEND_MEDIA_LOC_PROVINCE,FRIEND_MEDIA_LOC_CITY,FRIEND_MEDIA_LOC_DISTRICT,FRIEND_MEDIA_LOC_STREET,FRIEND_MEDIA_LOC_STREETNUMBER) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // A null location or metadata is stored as an empty string rather than as NULL.
            // Readers of these two columns must handle both forms.
            sqlExecutor.execSQL(sql, new Object[]{
                    media.getId(), media.getType(), media.getUri(), media.getLocal_source_uri(),
                    media.getMediaStore_id(), media.getLastUpdateTime(), media.getSyncToken(),
                    media.getCreateTime(), media.isCompressed(), media.isFavorite(),
                    media.isSaved(), media.getDuration(), media.getOriginalFileSize(),
                    media.getOriginalFileWidth(), media.getOriginalFileHeight(),
                    media.getLongitude(), media.getLatitude(), media.getAltitude(),
                    media.getLocation() == null ? "" : media.getLocation().toJson(),
                    media.getResourceId(), media.getBucketId(), media.getTrashedStatus(),
                    media.getTrashTime(), media.getRating(), media.getRemoteId(),
                    media.getStatus(), media.isDeleted(), media.getHashcode(), media.getSyncUploadStatus(),
                    media.getMetadata() == null ? "" : media.getMetadata().toJson(),
                    media.getCreateSource(),
                    media.getTogetherAlbumId(),
                    media.getDescription(),
                    media.getFlow_id(),
                    media.getAlbumId(),
                    media.getPhoto_owner(),
                    media.getJoinTime(),
                    media.getOri_file(),
                    media.getLoca_ori_file(),
                    media.getAlbum_last_update_time(),
                    media.getModelName(),
                    media.getDeviceName(),
                    media.getDeviceCode(),
                    media.getFormattedAddress(),
                    media.getCountryCode(),
                    media.getCountry(),
                    media.getProvince(),
                    media.getCity(),
                    media.getDistrict(),
                    media.getStreet(),
                    media.getStreetNumber()


            });
            // This is reached only when execSQL returns normally. On an exception, endTransaction
            // still runs in the finally block, but without the success mark.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
        return media.getId();
    }

    /**
     * Removes only the media row itself. Browse, comment and praise rows tied to it are left in
     * place, unlike the flagged-delete path in the list update.
     */
    @Override
    public void delete(FriendMedia media) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            String sql = "DELETE FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_ID=?";
            sqlExecutor.execSQL(sql, new Object[]{media.getId()});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    @Override
    public void update(FriendMedia media) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Every column except FRIEND_MEDIA_ID and FRIEND_MEDIA_CREATE_TIME is overwritten, so
            // the creation time set at insert is kept. The order differs from the insert, because
            // the type follows the mediastore id. Values must follow this SET list, not the insert
            // list.
            String sql = "UPDATE TB_FRIEND_MEDIA SET FRIEND_MEDIA_URI=?,FRIEND_MEDIA_LOCAL_SOURCE_URI=?,FRIEND_MEDIA_MEDIASTORE_ID=?,FRIEND_MEDIA_TYPE=?,FRIEND_MEDIA_LAST_UPDATE_TIME=?,FRIEND_MEDIA_SYNC_TOKEN=?,FRIEND_MEDIA_IS_COMPRESSED=?,FRIEND_MEDIA_IS_FAV=?,FRIEND_MEDIA_IS_SAVED=?,FRIEND_MEDIA_DURATION=?,FRIEND_MEDIA_O_FILE_SIZE=?,FRIEND_MEDIA_O_FILE_WID=?,FRIEND_MEDIA_O_FILE_HEI=?,FRIEND_MEDIA_LONGITUDE=?,FRIEND_MEDIA_LATITUDE=?,FRIEND_MEDIA_ALTITUDE=?,FRIEND_MEDIA_LOCATION=?,FRIEND_MEDIA_RESOURCE_ID=?,FRIEND_MEDIA_BUCKET_ID=?,FRIEND_MEDIA_TRASHED_STAT=?,FRIEND_MEDIA_TRASH_TIME=?,FRIEND_MEDIA_RATING=?,FRIEND_MEDIA_REMOTE_ID=?,FRIEND_MEDIA_STATUS=?,FRIEND_MEDIA_IS_DELETED=?,FRIEND_MEDIA_HASHCODE=?,FRIEND_MEDIA_SYNC_UPLOAD_STATUS=?,FRIEND_MEDIA_METADATA=?,FRIEND_MEDIA_CREATE_SOURCE=?,FRIEND_MEDIA_TOGETHER_ALBUMID=?,FRIEND_MEDIA_DESC=?,FRIEND_MEDIA_FLOW_ID=?,FRIEND_MEDIA_FRIENDALBUMID=?,FRIEND_MEDIA_PHOTO_OWNER=?,FRIEND_MEDIA_JOINFRIENDTIME=?,FRIEND_MEDIA_ORI_FILE=?,FRIEND_MEDIA_LOCAL_ORI_FILE=?,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME=?,FRIEND_MEDIA_MODEL_NAME=?,FRIEND_MEDIA_DEVICE_NAME=?,FRIEND_MEDIA_DEVICE_CODE=?,FRIEND_MEDIA_FORMATTEDADDRESS=?,FRIEND_MEDIA_LOC_COUNTRYCODE=?,FRIEND_MEDIA_LOC_COUNTRY=?,FRIEND_MEDIA_LOC_PROVINCE=?,FRIEND_MEDIA_LOC_CITY=?,FRIEND_MEDIA_LOC_DISTRICT=?,FRIEND_MEDIA_LOC_STREET=?,FRIEND_MEDIA_LOC_STREETNUMBER=? WHERE FRIEND_MEDIA_ID=?";
            // The id is the last value because it binds the WHERE placeholder that follows the 49
            // SET placeholders.
            sqlExecutor.execSQL(sql, new Object[]{
                    media.getUri(), media.getLocal_source_uri(), media.getMediaStore_id(),

                    media.getType(), media.getLastUpdateTime(), media.getSyncToken(),


                    media.isCompressed(), media.isFavorite(),
                    media.isSaved(), media.getDuration(), media.getOriginalFileSize(),
                    media.getOriginalFileWidth(), media.getOriginalFileHeight(),
                    media.getLongitude(), media.getLatitude(), media.getAltitude(),
                    media.getLocation() == null ? "" : media.getLocation().toJson(),

                    media.getResourceId(), media.getBucketId(), media.getTrashedStatus(),
                    media.getTrashTime(), media.getRating(), media.getRemoteId(),
                    media.getStatus(), media.isDeleted(), media.getHashcode(), media.getSyncUploadStatus(),
                    media.getMetadata() == null ? "" : media.getMetadata().toJson(),
                    media.getCreateSource(),
                    media.getTogetherAlbumId(),
                    media.getDescription(),
                    media.getFlow_id(),
                    media.getAlbumId(),
                    media.getPhoto_owner(),
                    media.getJoinTime(),
                    media.getOri_file(),
                    media.getLoca_ori_file(),
                    media.getAlbum_last_update_time(),
                    media.getModelName(),
                    media.getDeviceName(),
                    media.getDeviceCode(),

                    media.getFormattedAddress(),
                    media.getCountryCode(),
                    media.getCountry(),
                    media.getProvince(),
                    media.getCity(),
                    media.getDistrict(),
                    media.getStreet(),
                    media.getStreetNumber(),


                    media.getId()
            });

            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Applies the same full-row update to each media in one transaction. An exception on any item
     * skips the success mark for the whole batch. An empty list ends a transaction that ran no
     * statements.
     */
    public void update(List<FriendMedia> medias) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            for (FriendMedia media : medias) {
                String sql = "UPDATE TB_FRIEND_MEDIA SET FRIEND_MEDIA_URI=?,FRIEND_MEDIA_LOCAL_SOURCE_URI=?,FRIEND_MEDIA_MEDIASTORE_ID=?,FRIEND_MEDIA_TYPE=?,FRIEND_MEDIA_LAST_UPDATE_TIME=?,FRIEND_MEDIA_SYNC_TOKEN=?,FRIEND_MEDIA_IS_COMPRESSED=?,FRIEND_MEDIA_IS_FAV=?,FRIEND_MEDIA_IS_SAVED=?,FRIEND_MEDIA_DURATION=?,FRIEND_MEDIA_O_FILE_SIZE=?,FRIEND_MEDIA_O_FILE_WID=?,FRIEND_MEDIA_O_FILE_HEI=?,FRIEND_MEDIA_LONGITUDE=?,FRIEND_MEDIA_LATITUDE=?,FRIEND_MEDIA_ALTITUDE=?,FRIEND_MEDIA_LOCATION=?,FRIEND_MEDIA_RESOURCE_ID=?,FRIEND_MEDIA_BUCKET_ID=?,FRIEND_MEDIA_TRASHED_STAT=?,FRIEND_MEDIA_TRASH_TIME=?,FRIEND_MEDIA_RATING=?,FRIEND_MEDIA_REMOTE_ID=?,FRIEND_MEDIA_STATUS=?,FRIEND_MEDIA_IS_DELETED=?,FRIEND_MEDIA_HASHCODE=?,FRIEND_MEDIA_SYNC_UPLOAD_STATUS=?,FRIEND_MEDIA_METADATA=?,FRIEND_MEDIA_CREATE_SOURCE=?,FRIEND_MEDIA_TOGETHER_ALBUMID=?,FRIEND_MEDIA_DESC=?,FRIEND_MEDIA_FLOW_ID=?,FRIEND_MEDIA_FRIENDALBUMID=?,FRIEND_MEDIA_PHOTO_OWNER=?,FRIEND_MEDIA_JOINFRIENDTIME=?,FRIEND_MEDIA_ORI_FILE=?,FRIEND_MEDIA_LOCAL_ORI_FILE=?,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME=?,FRIEND_MEDIA_MODEL_NAME=?,FRIEND_MEDIA_DEVICE_NAME=?,FRIEND_MEDIA_DEVICE_CODE=?,FRIEND_MEDIA_FORMATTEDADDRESS=?,FRIEND_MEDIA_LOC_COUNTRYCODE=?,FRIEND_MEDIA_LOC_COUNTRY=?,FRIEND_MEDIA_LOC_PROVINCE=?,FRIEND_MEDIA_LOC_CITY=?,FRIEND_MEDIA_LOC_DISTRICT=?,FRIEND_MEDIA_LOC_STREET=?,FRIEND_MEDIA_LOC_STREETNUMBER=? WHERE FRIEND_MEDIA_ID=?";
                sqlExecutor.execSQL(sql, new Object[]{
                        media.getUri(), media.getLocal_source_uri(), media.getMediaStore_id(),
                        media.getType(), media.getLastUpdateTime(), media.getSyncToken(),


                        media.isCompressed(), media.isFavorite(),
                        media.isSaved(), media.getDuration(), media.getOriginalFileSize(),
                        media.getOriginalFileWidth(), media.getOriginalFileHeight(),
                        media.getLongitude(), media.getLatitude(), media.getAltitude(),
                        media.getLocation() == null ? "" : media.getLocation().toJson(),

                        media.getResourceId(), media.getBucketId(), media.getTrashedStatus(),
                        media.getTrashTime(), media.getRating(), media.getRemoteId(),
                        media.getStatus(), media.isDeleted(), media.getHashcode(), media.getSyncUploadStatus(),
                        media.getMetadata() == null ? "" : media.getMetadata().toJson(),
                        media.getCreateSource(),
                        media.getTogetherAlbumId(),
                        media.getDescription(),
                        media.getFlow_id(),
                        media.getAlbumId(),
                        media.getPhoto_owner(),
                        media.getJoinTime(),
                        media.getOri_file(),
                        media.getLoca_ori_file(),
                        media.getAlbum_last_update_time(),
                        media.getModelName(),
                        media.getDeviceName(),
                        media.getDeviceCode(),

                        media.getFormattedAddress(),
                        media.getCountryCode(),
                        media.getCountry(),
                        media.getProvince(),
                        media.getCity(),
                        media.getDistrict(),
                        media.getStreet(),
                        media.getStreetNumber(),


                        media.getId()
                });

                // A flagged delete keeps the media row but clears its browse, comment and praise
                // rows. Browse rows are matched by the local id, while comments and praises are
                // matched by the remote id. With a null remote id, the two remote-id deletes match
                // no rows, because NULL never equals anything in SQL.
                if (media.isDeleted()) {
                    //删除浏览、评论和点赞
                    String sqlDelete = "DELETE FROM TB_FRIEND_BROWSE WHERE FRIEND_BROWSE_PHOTO_ID=?";
                    sqlExecutor.execSQL(sqlDelete, new Object[]{media.getId()});
                    sqlDelete = "DELETE FROM TB_FRIEND_COMMENT WHERE FRIEND_COMMENT_PHOTO_REMOTE_ID=?";
                    sqlExecutor.execSQL(sqlDelete, new Object[]{media.getRemoteId()});
                    sqlDelete = "DELETE FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_PHOTO_REMOTE_ID=?";
                    sqlExecutor.execSQL(sqlDelete, new Object[]{media.getRemoteId()});
                }
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * After an upload, links the rows that share the uploaded local original file to the server
     * copy. Both steps share one transaction, so an exception in either skips the success mark for
     * both.
     */
    public void updateUploadSucessedFriendMedias(String local_ori_file, String ori_file, List<ResUploadMediaBody.FriendBack> friendBacks) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            //跟新各相册中的图像
            if (friendBacks != null) {
                // Each entry names one album and the remote photo id the server assigned there.
                // Only rows in that album with the same local original file are marked SYNCED and
                // given that id.
                for (ResUploadMediaBody.FriendBack friendBack : friendBacks) {

                    String sql = "UPDATE TB_FRIEND_MEDIA SET FRIEND_MEDIA_REMOTE_ID=?,FRIEND_MEDIA_STATUS=?,FRIEND_MEDIA_ORI_FILE=? WHERE FRIEND_MEDIA_FRIENDALBUMID=? and FRIEND_MEDIA_LOCAL_ORI_FILE=?";
                    sqlExecutor.execSQL(sql, new Object[]{
                            friendBack.getFriend_photo_id(), SyncStatus.SYNCED, ori_file, friendBack.getAlbum_id(), local_ori_file
                    });
                }
            }
            //跟新同一本地原图的所有记录
            String sql = "UPDATE TB_FRIEND_MEDIA SET FRIEND_MEDIA_ORI_FILE=? WHERE FRIEND_MEDIA_LOCAL_ORI_FILE=?";
            // This runs even when friendBacks is null. Rows in albums the server did not report
            // still receive ori_file, but they keep their status and remote id.
            sqlExecutor.execSQL(sql, new Object[]{
                    ori_file, local_ori_file
            });

            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }
}
