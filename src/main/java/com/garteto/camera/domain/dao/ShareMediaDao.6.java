package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.ShareMedia;

/**
 * Data access for TB_SHARE_MEDIA rows. Both writers here treat the remote ID together with the
 * share album ID as the identity of a shared media row, and write through the executor the caller
 * passes in.
 */
public class ShareMediaDao extends BaseDao<ShareMedia, String> {

    /**
     * 插入或者更新媒体对象
     */
    public static boolean insertOrUpdateMedia(ShareMedia shareMedia, ISQLExecutor sqLiteDatabase) {
        // The column list and the bound array must stay in the same order. The first value is a
        // COALESCE over three bound arguments, so the array holds 53 items for 51 columns.
        // Inserting a column means adding a name, a placeholder and an argument at the same
        // position.
        sqLiteDatabase.execSQL(
                "INSERT OR REPLACE INTO TB_SHARE_MEDIA (" +
                        "SHARE_MEDIA_ID," +
                        "SHARE_MEDIA_TYPE," +
                        "SHARE_MEDIA_URI," +
                        "SHARE_MEDIA_LOCAL_SOURCE_URI," +
                        "SHARE_MEDIA_MEDIASTORE_ID," +
                        "SHARE_MEDIA_LAST_UPDATE_TIME," +
                        "SHARE_MEDIA_SYNC_TOKEN," +
                        "SHARE_MEDIA_CREATE_TIME," +
                        "SHARE_MEDIA_IS_COMPRESSED," +
                        "SHARE_MEDIA_IS_FAV," +
                        "SHARE_MEDIA_IS_SAVED," +
                        "SHARE_MEDIA_DURATION," +
                        "SHARE_MEDIA_O_FILE_SIZE," +
                        "SHARE_MEDIA_O_FILE_WID," +
                        "SHARE_MEDIA_O_FILE_HEI," +
                        "SHARE_MEDIA_LONGITUDE," +
                        "SHARE_MEDIA_LATITUDE," +
                        "SHARE_MEDIA_ALTITUDE," +
                        "SHARE_MEDIA_LOCATION," +
                        "SHARE_MEDIA_RESOURCE_ID," +
                        "SHARE_MEDIA_BUCKET_ID," +
                        "SHARE_MEDIA_TRASHED_STAT," +
                        "SHARE_MEDIA_TRASH_TIME," +
                        "SHARE_MEDIA_RATING," +
                        "SHARE_MEDIA_REMOTE_ID," +
                        "SHARE_MEDIA_STATUS," +
                        "SHARE_MEDIA_IS_DELETED," +
                        "SHARE_MEDIA_HASHCODE," +
                        "SHARE_MEDIA_SYNC_UPLOAD_STATUS," +
                        "SHARE_MEDIA_METADATA," +
                        "SHARE_MEDIA_CREATE_SOURCE," +
                        "SHARE_MEDIA_TOGETHER_ALBUMID," +
                        "SHARE_MEDIA_DESC," +
                        "SHARE_MEDIA_FLOW_ID," +
                        "SHARE_MEDIA_SHAREALBUMID," +
                        "SHARE_MEDIA_PHOTO_OWNER," +
                        "SHARE_MEDIA_JOINSHARETIME," +
                        "SHARE_MEDIA_ORI_FILE," +
                        "SHARE_MEDIA_LOCAL_ORI_FILE," +
                        "SHARE_MEDIA_FMILY_LAST_UPDATE_TIME," +
                        "SHARE_MEDIA_MODEL_NAME," +
                        "SHARE_MEDIA_DEVICE_NAME," +
                        "SHARE_MEDIA_DEVICE_CODE," +
                        "SHARE_MEDIA_FORMATTEDADDRESS," +
                        "SHARE_MEDIA_LOC_COUNTRYCODE," +
                        "SHARE_MEDIA_LOC_COUNTRY," +
                        "SHARE_MEDIA_LOC_PROVINCE," +
                        "SHARE_MEDIA_LOC_CITY," +
                        "SHARE_MEDIA_LOC_DISTRICT," +
                        "SHARE_MEDIA_LOC_STREET," +
                        "SHARE_MEDIA_LOC_STREETNUMBER" +
                        ") VALUES (" +
                        "COALESCE((SELECT SHARE_MEDIA_ID FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_REMOTE_ID = ? and SHARE_MEDIA_SHAREALBUMID=?), ?)," +
                        "?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?,?,?,?,?" +
                        ")",
                new Object[]{shareMedia.getRemoteId(), shareMedia.getAlbumId(),
                        /*
                            已存在相同远程ID和相册ID的记录时沿用其ID，否则使用当前对象的ID
                         */
                                shareMedia.getId(),
                        shareMedia.getType(),
                        shareMedia.getUri(),
                        shareMedia.getLocal_source_uri(),
                        shareMedia.getMediaStore_id(),
                        shareMedia.getLastUpdateTime(),
                        shareMedia.getSyncToken(),
                        shareMedia.getCreateTime(),
                        shareMedia.isCompressed(),
                        shareMedia.isFavorite(),
                        shareMedia.isSaved(),
                        shareMedia.getDuration(),
                        shareMedia.getOriginalFileSize(),
                        shareMedia.getOriginalFileWidth(),
                        shareMedia.getOriginalFileHeight(),
                        shareMedia.getLongitude(),
                        shareMedia.getLatitude(),
                        shareMedia.getAltitude(),
                        shareMedia.getLocation() == null ? "" : shareMedia.getLocation().toJson(),
                        shareMedia.getResourceId(),
                        shareMedia.getBucketId(),
                        shareMedia.getTrashedStatus(),
                        shareMedia.getTrashTime(),
                        shareMedia.getRating(),
                        shareMedia.getRemoteId(),
                        shareMedia.getStatus(),
                        shareMedia.isDeleted() ? "1" : "0",
                        shareMedia.getHashcode(),
                        shareMedia.getSyncUploadStatus(),
                        shareMedia.getMetadata() == null ? "" : shareMedia.getMetadata().toJson(),
                        shareMedia.getCreateSource(),
                        shareMedia.getTogetherAlbumId(),
                        shareMedia.getDescription(),
                        shareMedia.getFlow_id(),
                        shareMedia.getAlbumId(),
                        shareMedia.getPhoto_owner(),
                        shareMedia.getJoinTime(),
                        shareMedia.getOri_file(),
                        shareMedia.getLoca_ori_file(),
                        shareMedia.getAlbum_last_update_time(),
                        shareMedia.getModelName(),
                        shareMedia.getDeviceName(),
                        shareMedia.getDeviceCode(),
                        shareMedia.getFormattedAddress(),
                        shareMedia.getCountryCode(),
                        shareMedia.getCountry(),
                        shareMedia.getProvince(),
                        shareMedia.getCity(),
                        shareMedia.getDistrict(),
                        shareMedia.getStreet(),
                        shareMedia.getStreetNumber()
                });
        // The result is always true and does not tell a new row from a replaced one. Failures show
        // up only as exceptions from execSQL.
        return true;
    }


    /**
     * Looks up a row by remote ID and share album ID. If none exists it inserts a full row;
     * otherwise it updates the existing row in place. Unlike insertOrUpdateMedia, the update keeps
     * the stored SHARE_MEDIA_ID and SHARE_MEDIA_CREATE_TIME. Returns true only when a new row was
     * inserted.
     */
    public static boolean insertOrUpdateQueryDiverseMedia(ShareMedia shareMedia, ISQLExecutor sqLiteDatabase) {
        try {
            // Declared outside the inner try so the finally block can close it if querySQL or
            // moveToNext throws.
            IDBCursor queryCursor = null;
            // Stays false until the lookup finds a row. The return value is derived from it, so it
            // must be set before any write.
            boolean queryFlag = false;
            try {
                queryCursor = sqLiteDatabase.querySQL(
                        "SELECT * FROM TB_SHARE_MEDIA" +
                                " WHERE SHARE_MEDIA_REMOTE_ID = ? and SHARE_MEDIA_SHAREALBUMID=?",
                        new Object[]{
                                shareMedia.getRemoteId(),
                                shareMedia.getAlbumId()
                        }
                );
                // Only whether at least one row exists matters here. None of the selected columns
                // are read.
                queryFlag = queryCursor.moveToNext();
                queryCursor.close();
                // Cleared after the explicit close so the finally block does not close the same
                // cursor a second time.
                queryCursor = null;
                // A null remote ID never matches the lookup, so every such call takes this insert
                // branch and adds another row.
                if (!queryFlag) {
                    // 51 columns, 51 placeholders (five groups of ten plus one) and 51 arguments.
                    // All three must change together and in the same order.
                    sqLiteDatabase.execSQL(
                            "INSERT INTO TB_SHARE_MEDIA (" +
                                    "SHARE_MEDIA_ID," +
                                    "SHARE_MEDIA_TYPE," +
                                    "SHARE_MEDIA_URI," +
                                    "SHARE_MEDIA_LOCAL_SOURCE_URI," +
                                    "SHARE_MEDIA_MEDIASTORE_ID," +
                                    "SHARE_MEDIA_LAST_UPDATE_TIME," +
                                    "SHARE_MEDIA_SYNC_TOKEN," +
                                    "SHARE_MEDIA_CREATE_TIME," +
                                    "SHARE_MEDIA_IS_COMPRESSED," +
                                    "SHARE_MEDIA_IS_FAV," +
                                    "SHARE_MEDIA_IS_SAVED," +
                                    "SHARE_MEDIA_DURATION," +
                                    "SHARE_MEDIA_O_FILE_SIZE," +
                                    "SHARE_MEDIA_O_FILE_WID," +
                                    "SHARE_MEDIA_O_FILE_HEI," +
                                    "SHARE_MEDIA_LONGITUDE," +
                                    "SHARE_MEDIA_LATITUDE," +
                                    "SHARE_MEDIA_ALTITUDE," +
                                    "SHARE_MEDIA_LOCATION," +
                                    "SHARE_MEDIA_RESOURCE_ID," +
                                    "SHARE_MEDIA_BUCKET_ID," +
                                    "SHARE_MEDIA_TRASHED_STAT," +
                                    "SHARE_MEDIA_TRASH_TIME," +
                                    "SHARE_MEDIA_RATING," +
                                    "SHARE_MEDIA_REMOTE_ID," +
                                    "SHARE_MEDIA_STATUS," +
                                    "SHARE_MEDIA_IS_DELETED," +
                                    "SHARE_MEDIA_HASHCODE," +
                                    "SHARE_MEDIA_SYNC_UPLOAD_STATUS," +
                                    "SHARE_MEDIA_METADATA," +
                                    "SHARE_MEDIA_CREATE_SOURCE," +
                                    "SHARE_MEDIA_TOGETHER_ALBUMID," +
                                    "SHARE_MEDIA_DESC," +
                                    "SHARE_MEDIA_FLOW_ID," +
                                    "SHARE_MEDIA_SHAREALBUMID," +
                                    "SHARE_MEDIA_PHOTO_OWNER," +
                                    "SHARE_MEDIA_JOINSHARETIME," +
                                    "SHARE_MEDIA_ORI_FILE," +
                                    "SHARE_MEDIA_LOCAL_ORI_FILE," +
                                    "SHARE_MEDIA_FMILY_LAST_UPDATE_TIME," +
                                    "SHARE_MEDIA_MODEL_NAME," +
                                    "SHARE_MEDIA_DEVICE_NAME," +
                                    "SHARE_MEDIA_DEVICE_CODE," +
                                    "SHARE_MEDIA_FORMATTEDADDRESS," +
                                    "SHARE_MEDIA_LOC_COUNTRYCODE," +
                                    "SHARE_MEDIA_LOC_COUNTRY," +
                                    "SHARE_MEDIA_LOC_PROVINCE," +
                                    "SHARE_MEDIA_LOC_CITY," +
                                    "SHARE_MEDIA_LOC_DISTRICT," +
                                    "SHARE_MEDIA_LOC_STREET," +
                                    "SHARE_MEDIA_LOC_STREETNUMBER" +
                                    ") VALUES (" +
                                    "?,?,?,?,?,?,?,?,?,?," +
                                    "?,?,?,?,?,?,?,?,?,?," +
                                    "?,?,?,?,?,?,?,?,?,?," +
                                    "?,?,?,?,?,?,?,?,?,?," +
                                    "?,?,?,?,?,?,?,?,?,?," +
                                    "?" +
                                    ")",
                            new Object[]{
                                    shareMedia.getId(),
                                    shareMedia.getType(),
                                    shareMedia.getUri(),
                                    shareMedia.getLocal_source_uri(),
                                    shareMedia.getMediaStore_id(),
                                    shareMedia.getLastUpdateTime(),
                                    shareMedia.getSyncToken(),
                                    shareMedia.getCreateTime(),
                                    shareMedia.isCompressed(),
                                    shareMedia.isFavorite(),
                                    shareMedia.isSaved(),
                                    shareMedia.getDuration(),
                                    shareMedia.getOriginalFileSize(),
                                    shareMedia.getOriginalFileWidth(),
                                    shareMedia.getOriginalFileHeight(),
                                    shareMedia.getLongitude(),
                                    shareMedia.getLatitude(),
                                    shareMedia.getAltitude(),
                                    shareMedia.getLocation() == null ? "" : shareMedia.getLocation().toJson(),
                                    shareMedia.getResourceId(),
                                    shareMedia.getBucketId(),
                                    shareMedia.getTrashedStatus(),
                                    shareMedia.getTrashTime(),
                                    shareMedia.getRating(),
                                    shareMedia.getRemoteId(),
                                    shareMedia.getStatus(),
                                    shareMedia.isDeleted() ? "1" : "0",
                                    shareMedia.getHashcode(),
                                    shareMedia.getSyncUploadStatus(),
                                    shareMedia.getMetadata() == null ? "" : shareMedia.getMetadata().toJson(),
                                    shareMedia.getCreateSource(),
                                    shareMedia.getTogetherAlbumId(),
                                    shareMedia.getDescription(),
                                    shareMedia.getFlow_id(),
                                    shareMedia.getAlbumId(),
                                    shareMedia.getPhoto_owner(),
                                    shareMedia.getJoinTime(),
                                    shareMedia.getOri_file(),
                                    shareMedia.getLoca_ori_file(),
                                    shareMedia.getAlbum_last_update_time(),
                                    shareMedia.getModelName(),
                                    shareMedia.getDeviceName(),
                                    shareMedia.getDeviceCode(),
                                    shareMedia.getFormattedAddress(),
                                    shareMedia.getCountryCode(),
                                    shareMedia.getCountry(),
                                    shareMedia.getProvince(),
                                    shareMedia.getCity(),
                                    shareMedia.getDistrict(),
                                    shareMedia.getStreet(),
                                    shareMedia.getStreetNumber()}
                    );
                } else {
                    // 49 SET columns followed by the two WHERE arguments gives 51 bound values.
                    // SHARE_MEDIA_ID and SHARE_MEDIA_CREATE_TIME are not in the SET list, so the
                    // row keeps its local ID and original create time.
                    sqLiteDatabase.execSQL(
                            "UPDATE TB_SHARE_MEDIA SET " +
                                    "SHARE_MEDIA_URI=?," +
                                    "SHARE_MEDIA_LOCAL_SOURCE_URI=?," +
                                    "SHARE_MEDIA_MEDIASTORE_ID=?," +
                                    "SHARE_MEDIA_TYPE=?," +
                                    "SHARE_MEDIA_LAST_UPDATE_TIME=?," +
                                    "SHARE_MEDIA_SYNC_TOKEN=?," +
                                    "SHARE_MEDIA_IS_COMPRESSED=?," +
                                    "SHARE_MEDIA_IS_FAV=?," +
                                    "SHARE_MEDIA_IS_SAVED=?," +
                                    "SHARE_MEDIA_DURATION=?," +
                                    "SHARE_MEDIA_O_FILE_SIZE=?," +
                                    "SHARE_MEDIA_O_FILE_WID=?," +
                                    "SHARE_MEDIA_O_FILE_HEI=?," +
                                    "SHARE_MEDIA_LONGITUDE=?," +
                                    "SHARE_MEDIA_LATITUDE=?," +
                                    "SHARE_MEDIA_ALTITUDE=?," +
                                    "SHARE_MEDIA_LOCATION=?," +
                                    "SHARE_MEDIA_RESOURCE_ID=?," +
                                    "SHARE_MEDIA_BUCKET_ID=?," +
                                    "SHARE_MEDIA_TRASHED_STAT=?," +
                                    "SHARE_MEDIA_TRASH_TIME=?," +
                                    "SHARE_MEDIA_RATING=?," +
                                    "SHARE_MEDIA_REMOTE_ID=?," +
                                    "SHARE_MEDIA_STATUS=?," +
                                    "SHARE_MEDIA_IS_DELETED=?," +
                                    "SHARE_MEDIA_HASHCODE=?," +
                                    "SHARE_MEDIA_SYNC_UPLOAD_STATUS=?," +
                                    "SHARE_MEDIA_METADATA=?," +
                                    "SHARE_MEDIA_CREATE_SOURCE=?," +
                                    "SHARE_MEDIA_TOGETHER_ALBUMID=?," +
                                    "SHARE_MEDIA_DESC=?," +
                                    "SHARE_MEDIA_FLOW_ID=?," +
                                    "SHARE_MEDIA_SHAREALBUMID=?," +
                                    "SHARE_MEDIA_PHOTO_OWNER=?," +
                                    "SHARE_MEDIA_JOINSHARETIME=?," +
                                    "SHARE_MEDIA_ORI_FILE=?," +
                                    "SHARE_MEDIA_LOCAL_ORI_FILE=?," +
                                    "SHARE_MEDIA_FMILY_LAST_UPDATE_TIME=?," +
                                    "SHARE_MEDIA_MODEL_NAME=?," +
                                    "SHARE_MEDIA_DEVICE_NAME=?," +
                                    "SHARE_MEDIA_DEVICE_CODE=?," +
                                    "SHARE_MEDIA_FORMATTEDADDRESS=?," +
                                    "SHARE_MEDIA_LOC_COUNTRYCODE=?," +
                                    "SHARE_MEDIA_LOC_COUNTRY=?," +
                                    "SHARE_MEDIA_LOC_PROVINCE=?," +
                                    "SHARE_MEDIA_LOC_CITY=?," +
                                    "SHARE_MEDIA_LOC_DISTRICT=?," +
                                    "SHARE_MEDIA_LOC_STREET=?," +
                                    "SHARE_MEDIA_LOC_STREETNUMBER=?" +
                                    " WHERE SHARE_MEDIA_REMOTE_ID = ? and SHARE_MEDIA_SHAREALBUMID =? ",

                            new Object[]{
                                    shareMedia.getUri(),
                                    shareMedia.getLocal_source_uri(),
                                    shareMedia.getMediaStore_id(),
                                    shareMedia.getType(),
                                    shareMedia.getLastUpdateTime(),
                                    shareMedia.getSyncToken(),
                                    shareMedia.isCompressed(),
                                    shareMedia.isFavorite(),
                                    shareMedia.isSaved(),
                                    shareMedia.getDuration(),
                                    shareMedia.getOriginalFileSize(),
                                    shareMedia.getOriginalFileWidth(),
                                    shareMedia.getOriginalFileHeight(),
                                    shareMedia.getLongitude(),
                                    shareMedia.getLatitude(),
                                    shareMedia.getAltitude(),
                                    shareMedia.getLocation() == null ? "" : shareMedia.getLocation().toJson(),
                                    shareMedia.getResourceId(),
                                    shareMedia.getBucketId(),
                                    shareMedia.getTrashedStatus(),
                                    shareMedia.getTrashTime(),
                                    shareMedia.getRating(),
                                    shareMedia.getRemoteId(),
                                    shareMedia.getStatus(),
                                    shareMedia.isDeleted(),
                                    shareMedia.getHashcode(),
                                    shareMedia.getSyncUploadStatus(),
                                    shareMedia.getMetadata() == null ? "" : shareMedia.getMetadata().toJson(),
                                    shareMedia.getCreateSource(),
                                    shareMedia.getTogetherAlbumId(),
                                    shareMedia.getDescription(),
                                    shareMedia.getFlow_id(),
                                    shareMedia.getAlbumId(),
                                    shareMedia.getPhoto_owner(),
                                    shareMedia.getJoinTime(),
                                    shareMedia.getOri_file(),
                                    shareMedia.getLoca_ori_file(),
                                    shareMedia.getAlbum_last_update_time(),
                                    shareMedia.getModelName(),
                                    shareMedia.getDeviceName(),
                                    shareMedia.getDeviceCode(),
                                    shareMedia.getFormattedAddress(),
                                    shareMedia.getCountryCode(),
                                    shareMedia.getCountry(),
                                    shareMedia.getProvince(),
                                    shareMedia.getCity(),
                                    shareMedia.getDistrict(),
                                    shareMedia.getStreet(),
                                    shareMedia.getStreetNumber(),
                                    shareMedia.getRemoteId(),
                                    shareMedia.getAlbumId()
                            }
                    );
                    // Runs only after the UPDATE and only on the update branch. The media row is
                    // marked deleted, not removed, so the browse subquery below can still resolve
                    // its SHARE_MEDIA_ID.
                    if (shareMedia.isDeleted()) {
                        //删除所有点赞
                        sqLiteDatabase.execSQL("DELETE FROM TB_SHARE_PRAISE WHERE SHARE_PRAISE_PHOTO_REMOTE_ID=?", new Object[]{shareMedia.getRemoteId()});
                        //删除浏览记录
                        sqLiteDatabase.execSQL("DELETE FROM TB_SHARE_BROWSE WHERE SHARE_BROWSE_PHOTO_ID=(SELECT SHARE_MEDIA_ID FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_REMOTE_ID = ? and SHARE_MEDIA_SHAREALBUMID=?)", new Object[]{shareMedia.getRemoteId(), shareMedia.getAlbumId()});
                        //删除所有评论
                        sqLiteDatabase.execSQL("DELETE FROM TB_SHARE_COMMENT WHERE SHARE_COMMENT_PHOTO_REMOTE_ID=?", new Object[]{shareMedia.getRemoteId()});
                    }
                }
            } finally {
                // Closes the cursor only when an exception left it open. On the normal path it has
                // already been closed and set to null.
                if (queryCursor != null) {
                    queryCursor.close();
                }
            }
            // 新插入记录时返回true，更新已有记录时返回false
            return !queryFlag;
        } catch (Throwable thrown) {
            // 将异常原样抛出
            throw rethrow$(thrown);
        }
    }

}
