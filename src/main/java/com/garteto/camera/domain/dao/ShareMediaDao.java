package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.ShareMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for TB_SHARE_MEDIA rows keyed by a String id. Every write runs inside its own
 * transaction on the shared executor.
 */
public class ShareMediaDao extends BaseDao<ShareMedia, String> {

    private static final String TAG = "ShareMediaDao";
    public static long insertOrUpdateInitStepMediaTotalTime = 0L;
    static long mdt = 0L;

    public ShareMediaDao(ISQLExecutor sqlExecutor) {
        super(sqlExecutor);
    }

    /**
     * Inserts one row whose primary key is the caller-supplied id. A null location or metadata is
     * stored as an empty string, not as NULL.
     */
    @Override
    public String insert(ShareMedia item) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Column list, placeholders and the value array must stay in the same order and the
            // same count, which is 51 here (five rows of ten plus one). Adding a column means
            // touching all three.
            sqlExecutor.execSQL("INSERT INTO TB_SHARE_MEDIA (SHARE_MEDIA_ID," +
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
                            //共享相册id
                            "SHARE_MEDIA_SHAREALBUMID," +
                            //相片所有者名称
                            "SHARE_MEDIA_PHOTO_OWNER," +
                            //用户加入共享相册的时间
                            "SHARE_MEDIA_JOINSHARETIME," +
                            //原图
                            "SHARE_MEDIA_ORI_FILE," +
                            //原图本地路径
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
                            "SHARE_MEDIA_LOC_STREETNUMBER)" +
                            " VALUES " +
                            "(?,?,?,?,?,?,?,?,?,?," +
                            "?,?,?,?,?,?,?,?,?,?," +
                            "?,?,?,?,?,?,?,?,?,?," +
                            "?,?,?,?,?,?,?,?,?,?," +
                            "?,?,?,?,?,?,?,?,?,?," +
                            "?)",
                    new Object[]{
                            item.getId(),
                            item.getType(),
                            item.getUri(),
                            item.getLocal_source_uri(),
                            item.getMediaStore_id(),
                            item.getLastUpdateTime(),
                            item.getSyncToken(),
                            item.getCreateTime(),
                            item.isCompressed(),
                            item.isFavorite(),
                            item.isSaved(),
                            item.getDuration(),
                            item.getOriginalFileSize(),
                            item.getOriginalFileWidth(),
                            item.getOriginalFileHeight(),
                            item.getLongitude(),
                            item.getLatitude(),
                            item.getAltitude(),
                            item.getLocation() == null ? "" : item.getLocation().toJson(),
                            item.getResourceId(),
                            item.getBucketId(),
                            item.getTrashedStatus(),
                            item.getTrashTime(),
                            item.getRating(),
                            item.getRemoteId(),
                            item.getStatus(),
                            item.isDeleted(),
                            item.getHashcode(),
                            item.getSyncUploadStatus(),
                            item.getMetadata() == null ? "" : item.getMetadata().toJson(),
                            item.getCreateSource(),
                            item.getTogetherAlbumId(),
                            item.getDescription(),
                            item.getFlow_id(),
                            item.getAlbumId(),
                            item.getPhoto_owner(),
                            item.getJoinTime(),
                            item.getOri_file(),
                            item.getLoca_ori_file(),
                            item.getAlbum_last_update_time(),
                            item.getModelName(),
                            item.getDeviceName(),
                            item.getDeviceCode(),
                            item.getFormattedAddress(),
                            item.getCountryCode(),
                            item.getCountry(),
                            item.getProvince(),
                            item.getCity(),
                            item.getDistrict(),
                            item.getStreet(),
                            item.getStreetNumber()
                    });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }

        // The id is taken from the item and is not generated by the database.
        return item.getId();
    }

    /**
     * Removes only the TB_SHARE_MEDIA row. Browse, comment and praise records for it are left in
     * place.
     */
    @Override
    public void delete(ShareMedia item) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_ID=?",
                    new Object[]{
                            item.getId()
                    });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Deletes all given items in one statement. Ids are inlined as quoted literals rather than
     * bound, so the argument array is empty.
     */
    public void delete(List<ShareMedia> items) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (0 != i) {
                str.append(",");
            }
            String id = items.get(i).getId();
            str.append("'");
            // Doubling single quotes keeps an id inside its SQL string literal, e.g. O'Hara
            // becomes 'O''Hara'. A null id is turned by String.valueOf into the text 'null' and
            // matches only that literal.
            str.append(String.valueOf(id).replace("'", "''"));
            str.append("'");
        }

        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // For a single-element list the clause reads SHARE_MEDIA_ID in('abc').
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_ID in(" + str.toString() + ")",
                    new Object[]{
                    });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Rewrites every stored field of one row from the item, matched by SHARE_MEDIA_ID. If no row
     * has that id, nothing changes.
     */
    @Override
    public void update(ShareMedia item) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // All columns except SHARE_MEDIA_ID and SHARE_MEDIA_CREATE_TIME are overwritten, so
            // create time never changes after insert. The id is the 51st argument, bound to the
            // WHERE clause, and must stay last in the array.
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET " +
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
                            //相片所有者名称
                            "SHARE_MEDIA_PHOTO_OWNER=?," +
                            //用户加入共享相册的时间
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
                            " WHERE SHARE_MEDIA_ID=?",
                    new Object[]{
                            item.getUri(),
                            item.getLocal_source_uri(),
                            item.getMediaStore_id(),
                            item.getType(),
                            item.getLastUpdateTime(),
                            item.getSyncToken(),
                            item.isCompressed(),
                            item.isFavorite(),
                            item.isSaved(),
                            item.getDuration(),
                            item.getOriginalFileSize(),
                            item.getOriginalFileWidth(),
                            item.getOriginalFileHeight(),
                            item.getLongitude(),
                            item.getLatitude(),
                            item.getAltitude(),
                            item.getLocation() == null ? "" : item.getLocation().toJson(),
                            item.getResourceId(),
                            item.getBucketId(),
                            item.getTrashedStatus(),
                            item.getTrashTime(),
                            item.getRating(),
                            item.getRemoteId(),
                            item.getStatus(),
                            item.isDeleted(),
                            item.getHashcode(),
                            item.getSyncUploadStatus(),
                            item.getMetadata() == null ? "" : item.getMetadata().toJson(),
                            item.getCreateSource(),
                            item.getTogetherAlbumId(),
                            item.getDescription(),
                            item.getFlow_id(),
                            item.getAlbumId(),
                            item.getPhoto_owner(),
                            item.getJoinTime(),
                            item.getOri_file(),
                            item.getLoca_ori_file(),
                            item.getAlbum_last_update_time(),
                            item.getModelName(),
                            item.getDeviceName(),
                            item.getDeviceCode(),
                            item.getFormattedAddress(),
                            item.getCountryCode(),
                            item.getCountry(),
                            item.getProvince(),
                            item.getCity(),
                            item.getDistrict(),
                            item.getStreet(),
                            item.getStreetNumber(),
                            item.getId()
                    });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Updates each item in turn. When an item is flagged deleted, its related share records are
     * also removed.
     */
    public void update(List<ShareMedia> items) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // All items share one transaction. If any statement throws, setTransactionSuccessful
            // is never reached and none of the batch is marked successful.
            for (ShareMedia item : items) {
                // This statement must be kept identical to the one in update(ShareMedia). Both
                // bind the same 50 SET values followed by the id.
                sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET " +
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
                                //相片所有者名称
                                "SHARE_MEDIA_PHOTO_OWNER=?," +
                                //用户加入共享相册的时间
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
                                " WHERE SHARE_MEDIA_ID=?",
                        new Object[]{
                                item.getUri(),
                                item.getLocal_source_uri(),
                                item.getMediaStore_id(),
                                item.getType(),
                                item.getLastUpdateTime(),
                                item.getSyncToken(),
                                item.isCompressed(),
                                item.isFavorite(),
                                item.isSaved(),
                                item.getDuration(),
                                item.getOriginalFileSize(),
                                item.getOriginalFileWidth(),
                                item.getOriginalFileHeight(),
                                item.getLongitude(),
                                item.getLatitude(),
                                item.getAltitude(),
                                item.getLocation() == null ? "" : item.getLocation().toJson(),
                                item.getResourceId(),
                                item.getBucketId(),
                                item.getTrashedStatus(),
                                item.getTrashTime(),
                                item.getRating(),
                                item.getRemoteId(),
                                item.getStatus(),
                                item.isDeleted(),
                                item.getHashcode(),
                                item.getSyncUploadStatus(),
                                item.getMetadata() == null ? "" : item.getMetadata().toJson(),
                                item.getCreateSource(),
                                item.getTogetherAlbumId(),
                                item.getDescription(),
                                item.getFlow_id(),
                                item.getAlbumId(),
                                item.getPhoto_owner(),
                                item.getJoinTime(),
                                item.getOri_file(),
                                item.getLoca_ori_file(),
                                item.getAlbum_last_update_time(),
                                item.getModelName(),
                                item.getDeviceName(),
                                item.getDeviceCode(),
                                item.getFormattedAddress(),
                                item.getCountryCode(),
                                item.getCountry(),
                                item.getProvince(),
                                item.getCity(),
                                item.getDistrict(),
                                item.getStreet(),
                                item.getStreetNumber(),
                                item.getId()
                        });
                // The row is updated, not removed, when flagged deleted. Only its browse, comment
                // and praise records are dropped. Browse uses the local id, while comment and
                // praise use the remote id.
                if (item.isDeleted()) {
                    //删除评论
                    sqlExecutor.execSQL("DELETE FROM TB_SHARE_BROWSE WHERE SHARE_BROWSE_PHOTO_ID=?",
                            new Object[]{
                                    item.getId()
                            });
                    sqlExecutor.execSQL("DELETE FROM TB_SHARE_COMMENT WHERE SHARE_COMMENT_PHOTO_REMOTE_ID=?",
                            new Object[]{
                                    item.getRemoteId()
                            });
                    sqlExecutor.execSQL("DELETE FROM TB_SHARE_PRAISE WHERE SHARE_PRAISE_PHOTO_REMOTE_ID=?",
                            new Object[]{
                                    item.getRemoteId()
                            });
                }
            }
            // Reached only after every item's update and its cleanup deletes have run.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Deletes share media whose original-file columns point at any of the given Media, limited to
     * albums with SHARE_ALBUM_MODE 10. Their browse, comment and praise records are deleted too.
     */
    public void dropByOriFile(List<Media> items) {
        StringBuffer remoteId = new StringBuffer();
        StringBuffer oriFile = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            if (0 != i) {
                remoteId.append(",");
                oriFile.append(",");
            }
            // The buffer named remoteId collects each Media's local id, which is matched against
            // SHARE_MEDIA_LOCAL_ORI_FILE below.
            String id = items.get(i).getId();
            remoteId.append("'");
            // Same quoting rule as the other id lists: quotes are doubled, and a null id becomes
            // the literal 'null'.
            remoteId.append(String.valueOf(id).replace("'", "''"));
            remoteId.append("'");

            // The buffer named oriFile collects each Media's remote id, which is matched against
            // SHARE_MEDIA_ORI_FILE below. Both buffers get a comma at the same indexes, so they
            // always hold the same number of entries.
            String remoteId2 = items.get(i).getRemoteId();
            oriFile.append("'");
            oriFile.append(String.valueOf(remoteId2).replace("'", "''"));
            oriFile.append("'");
        }

        List<ShareMedia> drop_list = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // Local ids are matched against SHARE_MEDIA_LOCAL_ORI_FILE and remote ids against
            // SHARE_MEDIA_ORI_FILE. A row matching either list qualifies. Because SHARE_ALBUM_MODE
            // is tested in WHERE rather than in the join condition, media with no matching
            // TB_SHARE_ALBUM row get a NULL mode and are dropped from the result, so the left join
            // behaves like an inner join here.
            cursor = sqlExecutor.querySQL("SELECT * from TB_SHARE_MEDIA" +
                            " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA" +
                            ".SHARE_MEDIA_SHAREALBUMID " +
                            "= TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID " +
                            "WHERE (SHARE_MEDIA_LOCAL_ORI_FILE in(" + remoteId.toString() + ") or  " +
                            "SHARE_MEDIA_ORI_FILE in (" + oriFile.toString() + ")) and " +
                            "SHARE_ALBUM_MODE=?",
                    new Object[]{10});


            // Each joined row is turned into a ShareMedia by generateMedia.
            while (cursor.moveToNext()) {
                ShareMedia item = generateMedia(cursor);
                drop_list.add(item);
            }
            // Every matching row is read into drop_list and the cursor is closed before any DELETE
            // runs. Setting the cursor to null means the finally block only closes it when reading
            // stopped with an exception.
            cursor.close();
            cursor = null;

            StringBuffer _id = new StringBuffer();
            StringBuffer media_id = new StringBuffer();
            // Builds the quoted local-id and remote-id lists of the rows just read, in the same
            // format as the input lists above.
            for (int i = 0; i < drop_list.size(); i++) {
                if (0 != i) {
                    _id.append(",");
                    media_id.append(",");
                }
                String id = drop_list.get(i).getId();
                _id.append("'");
                _id.append(String.valueOf(id).replace("'", "''"));
                _id.append("'");

                String remoteId2 = drop_list.get(i).getRemoteId();
                media_id.append("'");
                media_id.append(String.valueOf(remoteId2).replace("'", "''"));
                media_id.append("'");
            }

            // The delete statements in this block are committed only if all of them run without
            // throwing.
            sqlExecutor.beginTransaction();
            //删除媒体集
            if (_id.toString().length() > 0) {
                // Browse records are keyed by the local media id, so they share the _id list with
                // TB_SHARE_MEDIA.
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_ID in(" + _id.toString() + ")",
                        new Object[]{
                        });
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_BROWSE WHERE SHARE_BROWSE_PHOTO_ID in(" + _id.toString() + ")",
                        new Object[]{
                        });
            }
            //删除评论点赞
            if (_id.toString().length() > 0) {
                // This block tests _id but uses media_id. Both are filled in the same loop, so
                // they are empty or non-empty together. Comments and praises are keyed by the
                // media's remote id, not its local id.
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_COMMENT WHERE SHARE_COMMENT_PHOTO_REMOTE_ID in(" + media_id.toString() + ")",
                        new Object[]{
                        });
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_PRAISE WHERE SHARE_PRAISE_PHOTO_REMOTE_ID in(" + media_id.toString() + ")",
                        new Object[]{
                        });
            }

            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
            if (null != cursor) {
                cursor.close();
            }
        }
    }


}
