/*
 * Reads and writes shared-album media rows in TB_SHARE_MEDIA through getSQLExecutor(). Screens
 * that need the owner, the album and the counters also join TB_SHARE_ALBUM, TB_SHARE_MEMBER and
 * the browse, praise and comment tables. Writes bind every column by position, and each opens its
 * own transaction unless a static helper runs inside the caller's. The paging reads use a key from
 * the previous page: the caller passes back its last item, and the next page holds first the rows
 * tied with its timestamp and a larger rowid, then older rows until the page is full. Search
 * helpers group rows by location, month, device or owner and attach the newest matching media as a
 * thumbnail, using type codes that generateSubQuery reads back as filters.
 */
package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.ShareMedia;

import java.util.ArrayList;
import java.util.List;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.media.ResUploadMediaBody;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.SearchSuggestion;
import java.util.HashMap;
import java.util.Map;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Metadata;
import java.util.Iterator;
import org.apache.log4j.Logger;
import java.sql.SQLException;

/**
 * The generic key is the String SHARE_MEDIA_ID. Browse rows refer to that local id, while praise
 * and comment rows refer to SHARE_MEDIA_REMOTE_ID. Every cascading delete and every count join
 * below follows this split, so a new query over those tables must pick the matching key.
 */
public class ShareMediaDao extends BaseDao<ShareMedia, String> {

    /**
     * Holds the same text as the logger name used in getLogger.
     */
    private static final String TAG = "ShareMediaDao";
    public static long insertOrUpdateInitStepMediaTotalTime = 0L;
    /**
     * Running total of the milliseconds spent inside generateShareMemberSample. It is static, so
     * every instance and thread adds to the same value.
     */
    static long memberReadMillis = 0L;

    /**
     * Hands the executor to BaseDao. Each method below asks for it again through getSQLExecutor()
     * instead of keeping its own reference.
     */
    public ShareMediaDao(ISQLExecutor sqlExecutor) {
        super(sqlExecutor);
    }

    /**
     * Writes one new row with all 51 columns in its own transaction. Location and Metadata are
     * stored as JSON text, or as an empty string when the item has none. If execSQL throws, the
     * success mark below is skipped and the finally block still ends the transaction, so the
     * method leaves no half-finished transaction behind.
     */
    @Override
    public String insert(ShareMedia item) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // The column list, the placeholders and the value array must stay in the same order:
            // 51 names, 51 marks (five groups of ten plus one) and 51 values. A new column has to
            // be added in all three places here and in every other statement in this class that
            // repeats the full column list.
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
            // Reached only when the write returned normally. The finally block ends the
            // transaction either way, so a failed write leaves it unmarked.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }

        // Returns the id the caller set on the item. No key is generated here.
        return item.getId();
    }

    /**
     * Removes only the TB_SHARE_MEDIA row with this id. Browse, praise and comment rows that point
     * at it stay, unlike in update(List) and dropByOriFile, which clear them.
     */
    @Override
    public void delete(ShareMedia item) throws SQLException {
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
     * Deletes many rows with one statement by writing the quoted ids into an IN list instead of
     * binding them. Example: the ids a and b'c give the list 'a','b''c'. Doubling the quote keeps
     * the apostrophe inside the literal, so the id cannot end the string early.
     */
    public void delete(List<ShareMedia> items) throws SQLException {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (0 != i) {
                str.append(",");
            }
            String id = items.get(i).getId();
            str.append("'");
            // String.valueOf turns a null id into the four letters null, which are then quoted
            // like any other id.
            str.append(String.valueOf(id).replace("'", "''"));
            str.append("'");
        }

        // The list is finished before the transaction starts, so an exception while building it
        // leaves no transaction open.
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // The argument array is empty because the ids are already part of the SQL text.
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_ID in(" + str.toString() + ")",
                    new Object[]{
                    });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Overwrites every column except SHARE_MEDIA_ID and SHARE_MEDIA_CREATE_TIME for the row with
     * the item's id. A missing row is not created. Unlike update(List), browse, comment and praise
     * rows stay even when the item is marked deleted.
     */
    @Override
    public void update(ShareMedia item) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // There are 49 SET placeholders and then the WHERE id, so the value array ends with
            // item.getId(). SHARE_MEDIA_CREATE_TIME is not in the SET list, so the create time
            // written at insert stays, even when the item carries a different one.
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
     * Applies the same full-row update as update(ShareMedia) to every item inside one transaction.
     * The batch is marked successful only when every statement returned. For items marked deleted,
     * their browse, comment and praise rows are removed in the same transaction.
     */
    public void update(List<ShareMedia> items) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Each item runs the same 50-argument update. An id without a row updates nothing, and
            // the loop goes on with the next item.
            for (ShareMedia item : items) {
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
                // Browse rows are keyed by the local SHARE_MEDIA_ID, while comments and praises
                // are keyed by the remote id. These are the same keys the read queries join on for
                // browse_count, comment_count and praise_count.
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
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Finds the copies of the given Media in mode-10 albums and deletes them together with their
     * browse, comment and praise rows. Matching is by value: a share row matches when its
     * SHARE_MEDIA_LOCAL_ORI_FILE equals a Media's id, or when its SHARE_MEDIA_ORI_FILE equals a
     * Media's remote id.
     */
    public void dropByOriFile(List<Media> items) throws SQLException {
        // The buffer named remoteId collects the quoted Media ids and oriFile collects the quoted
        // remote ids. Both lists grow in step, with quotes doubled as in delete(List).
        StringBuffer remoteId = new StringBuffer();
        StringBuffer oriFile = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            if (0 != i) {
                remoteId.append(",");
                oriFile.append(",");
            }
            String id = items.get(i).getId();
            remoteId.append("'");
            remoteId.append(String.valueOf(id).replace("'", "''"));
            remoteId.append("'");

            String remoteId2 = items.get(i).getRemoteId();
            oriFile.append("'");
            oriFile.append(String.valueOf(remoteId2).replace("'", "''"));
            oriFile.append("'");
        }

        List<ShareMedia> drop_list = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // The left join to TB_SHARE_ALBUM is what lets SHARE_ALBUM_MODE be tested. A row whose
            // album is missing has a null mode, never equals 10, and is not dropped.
            cursor = sqlExecutor.querySQL("SELECT * from TB_SHARE_MEDIA" +
                            " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA" +
                            ".SHARE_MEDIA_SHAREALBUMID " +
                            "= TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID " +
                            "WHERE (SHARE_MEDIA_LOCAL_ORI_FILE in(" + remoteId.toString() + ") or  " +
                            "SHARE_MEDIA_ORI_FILE in (" + oriFile.toString() + ")) and " +
                            "SHARE_ALBUM_MODE=?",
                    new Object[]{10});


            // generateMedia reads columns by name. That works here because SELECT * returns every
            // TB_SHARE_MEDIA column next to the album ones.
            while (cursor.moveToNext()) {
                ShareMedia item = generateMedia(cursor);
                drop_list.add(item);
            }
            // Closed and set to null before the writes, so the finally block does not close it a
            // second time.
            cursor.close();
            cursor = null;

            // Second pass over the rows found: _id gets their local ids for the media and browse
            // deletes, and media_id gets their remote ids for the comment and praise deletes.
            StringBuffer _id = new StringBuffer();
            StringBuffer media_id = new StringBuffer();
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

            // The transaction starts only here and covers the four deletes, so they are marked
            // successful together. The lookup above ran outside it.
            sqlExecutor.beginTransaction();
            //删除媒体集
            if (_id.toString().length() > 0) {
                // An empty _id means no share row matched. The test keeps DELETE from running with
                // an empty IN list.
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_ID in(" + _id.toString() + ")",
                        new Object[]{
                        });
                // Browse rows point at SHARE_MEDIA_ID, so they reuse the _id list of the media
                // delete.
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_BROWSE WHERE SHARE_BROWSE_PHOTO_ID in(" + _id.toString() + ")",
                        new Object[]{
                        });
            }
            //删除评论点赞
            if (_id.toString().length() > 0) {
                // _id and media_id are built in the same loop, so the length test on _id also
                // tells whether media_id has entries.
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

    /**
     * Pairs a subquery built by generateSubQuery with the values for its placeholders. queryString
     * stays null when no filtering applies. arguments is null or empty when the subquery has no
     * placeholders.
     */
    class InjectPlaceHolder {
        /**
         * Subquery text selecting mediaId. It is null when neither a filter condition nor an album
         * test was built.
         */
        String queryString;
        /**
         * Values for the subquery's placeholders, in the order the marks appear in queryString. It
         * stays null when no case created the list.
         */
        List<Object> arguments;
        /**
         * Puts the subquery's values in front of the outer query's values, because every caller
         * splices the subquery in as an inner join right after FROM, ahead of all other
         * placeholders. Example: arguments [2008%, A1] and t {u, 1, 20, 0} give {2008%, A1, u, 1,
         * 20, 0}.
         */
        public Object[] constructArgs(Object[] t) {
            Object[] arguments = t;
            //如果有占位符参数，则合并占位符参数
            if (this.arguments != null && this.arguments.size() > 0) {
                List<Object> args = new ArrayList<>();
                args.addAll(this.arguments);
                for (Object param : t){
                    args.add(param);
                }
                arguments = args.toArray();
            }
            // Without subquery values, the caller's own array is returned rather than a copy.
            return arguments;
        }
    }

    /**
     * Records the server's answer after an upload on every share row made from the same local
     * file. For each shareBack, the row in that album gets the remote photo id, SYNCED status and
     * oriFile. Then every row with localOriFile gets oriFile, including rows in albums absent from
     * shareBacks, which keep their old remote id and status. Both steps run in one transaction.
     */
    public void updateUploadSucessedShareMedias(String localOriFile,String oriFile,List<ResUploadMediaBody.ShareBack> shareBacks) throws SQLException {

        ISQLExecutor sqlExecutor = getSQLExecutor();

        sqlExecutor.beginTransaction();

        try {
            // With a null shareBacks, the per-album updates are skipped and only the oriFile
            // update below runs.
            if(shareBacks != null){
                for(ResUploadMediaBody.ShareBack shareBack: shareBacks) {

                    // Matches on both album and local file, so each album's row receives the photo
                    // id the server returned for that album.
                    sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET SHARE_MEDIA_REMOTE_ID=?,SHARE_MEDIA_STATUS=?,SHARE_MEDIA_ORI_FILE=? WHERE SHARE_MEDIA_SHAREALBUMID=? and SHARE_MEDIA_LOCAL_ORI_FILE=?",
                            new Object[]{shareBack.getPartake_photo_id(),SyncStatus.SYNCED, oriFile,shareBack.getAlbum_id(),localOriFile});

                }
            }
            // Once oriFile is non-empty, this takes the rows out of getAllNotUploadShareMedia,
            // which lists rows that have a local file but an empty or null SHARE_MEDIA_ORI_FILE.
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET SHARE_MEDIA_ORI_FILE=? WHERE SHARE_MEDIA_LOCAL_ORI_FILE=?",new Object[]{oriFile,localOriFile});

            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }
    /**
     * Loads one media by SHARE_MEDIA_ID with every TB_SHARE_MEDIA column, plus its album, its
     * owner member, and its browse, praise and comment counts. Returns null when no row matches.
     */
    @Override
    public ShareMedia queryByPrimaryKey(String s) throws SQLException {

        ShareMedia shareMedia = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // Each count comes from a grouped subquery, so a media appears once however many browse,
        // praise or comment rows it has, and the left joins keep media that have none. The member
        // join needs both owner and album to match, so a member row from another album is not
        // picked up.
        String sql = "SELECT TB_SHARE_MEDIA.*,TB_SHARE_ALBUM.*,TB_SHARE_MEMBER.*,"+"temp_browse.cot as browse_count,"+"temp_praise.cot as praise_count,"+"temp_comment.cot as comment_count,"+"TB_SHARE_MEDIA.rowid as mediaRowId"+" FROM TB_SHARE_MEDIA"+
                " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"+
                " left join TB_SHARE_MEMBER on TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"+
                " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"+
                " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
                " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
                " WHERE SHARE_MEDIA_ID = ?";

        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL(sql, new Object[]{s});
            if (cursor.moveToNext()) {
                shareMedia = this.generateMedia(cursor);
                ShareMember shareMember = ShareMemberDao.generateShareMember(cursor);
                    // The member is built from left-joined columns that are null when no member
                    // row matched. Copying the owner from the media keeps getOper_id filled in
                    // either case.
                    shareMember.setOper_id(shareMedia.getPhoto_owner());
                shareMedia.setCreateMember(shareMember);
                shareMedia.setAlbum(ShareAlbumDao.generateShareAlbum(cursor));
                // rowid is aliased as mediaRowId so it is read from the media table and not from a
                // joined one. The paging methods compare against this value to resume within one
                // timestamp.
                int rowId = cursor.getInt(cursor.getColumnIndex("mediaRowId"));
                shareMedia.setRowId(rowId);
                // The counts come from the aggregate subqueries. A media without browse, praise or
                // comment rows has a null value in that column because of the left join.
                long browsecount = cursor.getLong(cursor.getColumnIndex("browse_count"));
                long praisecount = cursor.getLong(cursor.getColumnIndex("praise_count"));
                long commentcount = cursor.getLong(cursor.getColumnIndex("comment_count"));
                shareMedia.setBrowseCount(browsecount);
                shareMedia.setPraiseCount(praisecount);
                shareMedia.setCommentCount(commentcount);

            }



        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareMedia;
    }

    /**
     * Same query and mapping as queryByPrimaryKey(String), but selected by SHARE_MEDIA_REMOTE_ID.
     * insertOrUpdateMedia keys rows on remote id plus album, so one remote id can be stored once
     * per album. Only the first row the cursor returns is used, or null when none matches.
     */
    public ShareMedia queryByRemoteId(String remoteId) throws SQLException{
        ShareMedia shareMedia = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        String sql = "SELECT TB_SHARE_MEDIA.*,TB_SHARE_ALBUM.*,TB_SHARE_MEMBER.*,"+"temp_browse.cot as browse_count,"+"temp_praise.cot as praise_count,"+"temp_comment.cot as comment_count,"+"TB_SHARE_MEDIA.rowid as mediaRowId"+" FROM TB_SHARE_MEDIA"+
                " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"+
                " left join TB_SHARE_MEMBER on TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"+
                " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"+
                " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
                " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
                " WHERE SHARE_MEDIA_REMOTE_ID = ?";

        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL(sql, new Object[]{remoteId});
            if (cursor.moveToNext()) {
                shareMedia = this.generateMedia(cursor);
                ShareMember shareMember = ShareMemberDao.generateShareMember(cursor);
                shareMember.setOper_id(shareMedia.getPhoto_owner());
                shareMedia.setCreateMember(shareMember);
                shareMedia.setAlbum(ShareAlbumDao.generateShareAlbum(cursor));
                int rowId = cursor.getInt(cursor.getColumnIndex("mediaRowId"));
                shareMedia.setRowId(rowId);
                long browsecount = cursor.getLong(cursor.getColumnIndex("browse_count"));
                long praisecount = cursor.getLong(cursor.getColumnIndex("praise_count"));
                long commentcount = cursor.getLong(cursor.getColumnIndex("comment_count"));
                shareMedia.setBrowseCount(browsecount);
                shareMedia.setPraiseCount(praisecount);
                shareMedia.setCommentCount(commentcount);


            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareMedia;
    }

    /**
     * Loads several media by id. The result is ordered by join time descending, then by rowid, not
     * by the order of mediaIds. Ids without a row are simply missing from the result.
     */
    public List<ShareMedia> queryByPrimaryKey(List<String> mediaIds) throws SQLException {
        List<ShareMedia> mediaList = new ArrayList<>();
        // one bound placeholder per id
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < mediaIds.size(); ++i) {
            if (i != 0) {
                ids.append(",");
            }
            ids.append("?");
        }
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // Joins member and album but not the count subqueries, so browse, praise and comment
        // counts stay at ShareMedia's defaults.
        String sql= "SELECT *, TB_SHARE_MEDIA.rowid as mediaRowId FROM TB_SHARE_MEDIA"+
                " left join TB_SHARE_MEMBER on TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"+
                " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"+
                " WHERE SHARE_MEDIA_ID in (" + ids+ ")"+" ORDER BY SHARE_MEDIA_JOINSHARETIME DESC,mediaRowId ASC";
        IDBCursor cursor = null;
        try {
            // mediaIds.toArray() supplies the values in the same order as the generated marks.
            cursor = sqlExecutor.querySQL(sql, mediaIds.toArray());
            while (cursor.moveToNext()) {
                ShareMedia shareMedia = this.generateMedia( cursor);
                ShareMember shareMember = ShareMemberDao.generateShareMember(cursor);
                    shareMember.setOper_id(shareMedia.getPhoto_owner());
                shareMedia.setCreateMember(shareMember);
                shareMedia.setAlbum(ShareAlbumDao.generateShareAlbum(cursor));
                int rowId = cursor.getInt(cursor.getColumnIndex("mediaRowId"));
                shareMedia.setRowId(rowId);
                mediaList.add(shareMedia);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Deletes every row, in any album and whether flagged deleted or not, whose
     * SHARE_MEDIA_LOCAL_ORI_FILE equals the argument. The parameter named sql is that value, not
     * SQL text. Related browse, praise and comment rows stay.
     */
    public void deleteByLocal_Ori_file(String sql) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_LOCAL_ORI_FILE=?", new Object[]{sql});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Lists the rows made from one local file that are not flagged deleted, oldest rowid first,
     * each with its owner member and album.
     */
    public List<ShareMedia> queryLiveByLocal_Ori_file(String local_Ori_file) throws SQLException {
        List<ShareMedia> mediaList = new ArrayList<>();

        ISQLExecutor sqlExecutor = getSQLExecutor();
        String sql = "SELECT *,TB_SHARE_MEDIA.rowid as mediaRowId"+" FROM TB_SHARE_MEDIA"+
                " left join TB_SHARE_MEMBER on TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"+
                " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"+
                " WHERE SHARE_MEDIA_LOCAL_ORI_FILE = ? and SHARE_MEDIA_IS_DELETED != ? "+" ORDER BY mediaRowId ASC";
        IDBCursor cursor = null;
        try {
            // The deleted flag is compared with != 1. A row with a null flag is excluded as well,
            // because null != 1 is not true in SQL.
            cursor = sqlExecutor.querySQL(sql, new Object[]{local_Ori_file,1});
            while (cursor.moveToNext()) {
                ShareMedia shareMedia = this.generateMedia(cursor);
                ShareMember shareMember = ShareMemberDao.generateShareMember(cursor);
                    shareMember.setOper_id(shareMedia.getPhoto_owner());
                shareMedia.setCreateMember(shareMember);
                shareMedia.setAlbum(ShareAlbumDao.generateShareAlbum(cursor));
                int rowId = cursor.getInt(cursor.getColumnIndex("mediaRowId"));
                shareMedia.setRowId(rowId);
                mediaList.add(shareMedia);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Finds rows not flagged deleted that have a local original file but no server file yet. On
     * each side, an empty string and null both count as missing. Only TB_SHARE_MEDIA columns are
     * read, so no member or album is attached.
     */
    public List<ShareMedia> getAllNotUploadShareMedia() throws SQLException{
        List<ShareMedia> shareMedias = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_LOCAL_ORI_FILE <> '' and SHARE_MEDIA_LOCAL_ORI_FILE is not null and (SHARE_MEDIA_ORI_FILE ='' or SHARE_MEDIA_ORI_FILE is  null)" + " and SHARE_MEDIA_IS_DELETED != ?", new Object[] { 1});
            while (cursor.moveToNext()){
                shareMedias.add(this.generateMedia(cursor));
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareMedias;
    }

    /**
     * Reads every row, deleted ones included, with no order and no joins. The argument array is
     * null because the query has no placeholders.
     */
    @Override
    public List<ShareMedia> queryAll() throws SQLException {
        IDBCursor cursor = null;
        List<ShareMedia> shareMedias = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA", null);
            while (cursor.moveToNext()) {
                shareMedias.add(this.generateMedia(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareMedias;

    }

    /**
     * Turns a GalleryFilter into a subquery that selects matching media ids, plus the values for
     * its placeholders in text order. When a condition exists, the subquery also yields ym, the
     * local-time year and month of SHARE_MEDIA_JOINSHARETIME. The filter type picks the condition:
     * 1 month, 2 country and city, 4 keyword, 5 formatted address, 7 to 11 a single location
     * column, 12 owner. Any other type adds none.
     */
    InjectPlaceHolder generateSubQuery(GalleryFilter filter) {
        InjectPlaceHolder placeHolder = new InjectPlaceHolder();
        // The condition starts empty and only a case below fills it, so a null filter or an
        // unlisted type adds no test.
        String condition = "";
        if (filter != null) {
            switch (filter.getType()) {
                //月份分页
                case 1:
                    // The main data is a year prefix, and the first sub-filter's main data is a
                    // month. Both are compared against ym, which has the form strftime %Y%m gives.
                    String filterData = filter.getMainData();
                    //获取子过滤的值
                    String subData = null;
                    if (filter.checkSubFiltersExists()) {
                        subData = filter.getSubFilters().get(0).getMainData();
                    }
                    String monthCondition = null;
                    String monthArgument = null;
                    //如果主过滤字段不为空并且子过滤字段为空
                    if (filterData != null && !filterData.isEmpty() &&
                            (subData == null || subData.isEmpty())) {
                        //ym like '<prefix>%'
                        monthCondition = "ym like ?";
                        // Year only: 2008 becomes the pattern 2008%, which matches 200801 through
                        // 200812.
                        monthArgument = filterData + "%";
                    }
                    //如果主过滤字段和子过滤字段都不为空
                    if (subData != null && !subData.isEmpty() &&
                            filterData != null && !filterData.isEmpty()) {
                        //ym = '200801'
                        monthCondition = "ym = ?";
                        // Year and month are concatenated as text, so the month must already have
                        // two digits. 2008 and 01 give 200801, while 2008 and 1 give 20081, which
                        // equals no ym.
                        monthArgument = filterData + subData;
                    }
                    // If the main data was empty, neither branch ran, and the month filter adds
                    // nothing, not even an empty where.
                    if (monthCondition != null) {
                        condition = " where " + monthCondition;
                        placeHolder.arguments = new ArrayList<Object>();
                        placeHolder.arguments.add(monthArgument);
                    } else {
                        condition = "";
                    }
                    break;
                //地点分页（国家，省，市）
                case 2:
                    // The country test is always added, and a null main data is compared as an
                    // empty string, so this case always produces a where clause. ifnull lets media
                    // without a country match an empty main data.
                    placeHolder.arguments = new ArrayList<>();
                    List<String> conditions = new ArrayList<>();
                    filterData = filter.getMainData();
                    filterData = filterData == null ? "" : filterData;
                    //ifnull(SHARE_MEDIA_LOC_COUNTRY,'') = ?
                    conditions.add("ifnull(SHARE_MEDIA_LOC_COUNTRY,'') = ?");
                    placeHolder.arguments.add(filterData);
                    // The city is added only when the first sub-filter has text. It is compared
                    // without ifnull, so media with a null city never match this test.
                    if (filter.checkSubFiltersExists()) {
                        subData = filter.getSubFilters().get(0).getMainData();
                        if (subData != null && !subData.isEmpty()) {
                            //SHARE_MEDIA_LOC_CITY = ?
                            conditions.add("SHARE_MEDIA_LOC_CITY = ?");
                            placeHolder.arguments.add(subData);
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    // Joins the conditions with and. Country alone gives
                    // ifnull(SHARE_MEDIA_LOC_COUNTRY,'') = ?, and with a city it gives that test
                    // and SHARE_MEDIA_LOC_CITY = ?. The values were added to arguments in the same
                    // order.
                    for (int i = 0; i < conditions.size(); ++i) {
                        String cond = conditions.get(i);
                        if (i == conditions.size() - 1) {
                            builder.append(cond);
                        } else {
                            builder.append(cond + " and ");
                        }
                    }
                    condition = builder.toString();
                    if (!condition.isEmpty()) {
                        condition = " where " + condition;
                    }
                    break;
                case 4:
                    // Keywords search the year-month and the location columns joined by spaces, so
                    // one LIKE %keyword% covers all of them. An empty keyword leaves the condition
                    // empty, and the owner ids below are then not used either.
                    filterData = filter.getKeywords();
                    if (filterData != null && !filterData.isEmpty()) {
                        // The opening parenthesis is closed only after the optional owner test.
                        // The or therefore stays grouped, and an album test added later applies to
                        // both alternatives.
                        condition = " where (ym||' '||"
                                + "SHARE_MEDIA_LOC_COUNTRY||' '||"
                                + "SHARE_MEDIA_LOC_PROVINCE||' '||"
                                + "SHARE_MEDIA_LOC_CITY||' '||"
                                + "SHARE_MEDIA_LOC_DISTRICT||' '||"
                                + "SHARE_MEDIA_LOC_STREET like ?";
                        placeHolder.arguments = new ArrayList<Object>();
                        placeHolder.arguments.add("%" + filterData + "%");
                        // Each owner id gets its own mark, and its value follows the keyword
                        // pattern in the same order as in the text. Example: keyword abc and two
                        // owners give the test like ? or SHARE_MEDIA_PHOTO_OWNER in (?,?) closed
                        // by a parenthesis, with arguments %abc%, id1, id2.
                        if(filter.getOperIds()!=null&&filter.getOperIds().length>0){
                            StringBuilder values = new StringBuilder();
                            for (Object operId : filter.getOperIds()) {
                                if (values.length() > 0) {
                                    values.append(",");
                                }
                                values.append("?");
                                placeHolder.arguments.add(operId);
                            }
                            condition= condition+" or SHARE_MEDIA_PHOTO_OWNER in ("
                                   + values +")";
                        }
                        condition = condition + ")";
                    }
                    break;
                case 5:
                    // Exact match on the formatted address. ifnull lets media without an address
                    // match an empty main data.
                    String exactAddress = filter.getMainData();
                    condition = " where ifnull(SHARE_MEDIA_FORMATTEDADDRESS,'')" +
                            "=?";
                    placeHolder.arguments = new ArrayList<Object>();
                    placeHolder.arguments.add(exactAddress);
                    break;
                case 7: {
                    // Cases 7 to 11 each test one location column for equality: country, province,
                    // city, district and street, in that order. These numbers are the _type values
                    // that getSugesstionsByLocationKeywords puts on its suggestions.
                    String country = filter.getMainData();
                    condition = " where ifnull(SHARE_MEDIA_LOC_COUNTRY,'')" +
                            "=?";
                    placeHolder.arguments = new ArrayList<Object>();
                    placeHolder.arguments.add(country);
                    break;
                }
                case 8: {
                    String country = filter.getMainData();
                    condition = " where ifnull(SHARE_MEDIA_LOC_PROVINCE,'')" +
                            "=?";
                    placeHolder.arguments = new ArrayList<Object>();
                    placeHolder.arguments.add(country);
                    break;
                }
                case 9: {
                    String country = filter.getMainData();
                    condition = " where ifnull(SHARE_MEDIA_LOC_CITY,'')" +
                            "=?";
                    placeHolder.arguments = new ArrayList<Object>();
                    placeHolder.arguments.add(country);
                    break;
                }
                case 10: {
                    String country = filter.getMainData();
                    condition = " where ifnull(SHARE_MEDIA_LOC_DISTRICT" +
                            ",'')=?";
                    placeHolder.arguments = new ArrayList<Object>();
                    placeHolder.arguments.add(country);
                    break;
                }
                case 11: {
                    String country = filter.getMainData();
                    condition = " where ifnull(SHARE_MEDIA_LOC_STREET,'')" +
                            "=?";
                    placeHolder.arguments = new ArrayList<Object>();
                    placeHolder.arguments.add(country);
                    break;
                }
                case 12:
                    // The owner filter reads the sub data, which is where getSuggestionByUserName
                    // stores the owner id. An empty value adds no condition.
                    String operatorId = filter.getSubData();
                    if (operatorId != null && !operatorId.isEmpty()) {
                        condition = " where SHARE_MEDIA_PHOTO_OWNER=?";
                        placeHolder.arguments = new ArrayList<Object>();
                        placeHolder.arguments.add(operatorId);
                    }
                    break;
            }
        }

        // The album test goes last in the text, so its value goes to the end of arguments, after
        // any condition values. It applies even when the switch added nothing.
        String album = " SHARE_MEDIA_SHAREALBUMID=";
        // A non-null album id adds the test even when it is empty text. Only null leaves it out.
        if(filter != null && filter.getAlbumId() != null){
            album += "?";
            if (placeHolder.arguments == null) {
                placeHolder.arguments = new ArrayList<Object>();
            }
            placeHolder.arguments.add(filter.getAlbumId());
        }else {
            album = "";
        }

        if (!condition.isEmpty()) {
            // Only a query with a condition selects ym, because the month and keyword conditions
            // refer to it. Example: type 1 with 2008 and album A gives a subquery ending in where
            // ym like ? and SHARE_MEDIA_SHAREALBUMID=?, with arguments 2008% and A.
            placeHolder.queryString = "select SHARE_MEDIA_ID as mediaId,strftime('%Y%m', SHARE_MEDIA_JOINSHARETIME / 1000, 'unixepoch','localtime') as ym from TB_SHARE_MEDIA "
                    + condition + (album.isEmpty() ? "" : " and " + album);
        } else if (!album.isEmpty()) {
            // With no filter condition the subquery selects the album's media only; with neither,
            // queryString stays null and the media are not filtered.
            placeHolder.queryString = "select SHARE_MEDIA_ID as mediaId from TB_SHARE_MEDIA where " + album;
        }
        // Returned with a null queryString when neither a condition nor an album test was built.
        // The caller then leaves out the inner join.
        return placeHolder;
    }

    /**
     * Returns one page of non-deleted media across albums, optionally narrowed by filter. Sorting
     * is by create time when sortType is 10 and by join time otherwise, descending, with rowid
     * ascending within one timestamp. Each item carries owner, album, counts and whether userId
     * praised it. The page also holds the photo and video totals of the filtered set and its last
     * item, which the caller passes back as lastTimeMedias for the next page.
     */
    public PageMedia<ShareMedia> queryAllLive(int limit, List<ShareMedia> lastTimeMedias, GalleryFilter filter,
                                              String userId, int sortType) {
        IDBCursor cursor = null;
        try {
            PageMedia<ShareMedia> pageMedia = new PageMedia<ShareMedia>();
            List<ShareMedia> list = new ArrayList<ShareMedia>();
            ISQLExecutor sql = getSQLExecutor();
            int curSize = 0;
            String tableName = "TB_SHARE_MEDIA";
            String ownerMember = "TB_SHARE_MEMBER";
            String albumTableName = "TB_SHARE_ALBUM";
            // sort type 10 orders by capture time, any other by the time the media joined the share
            String orderByCan = "SHARE_MEDIA_CREATE_TIME";
            if(sortType != 10) {
                orderByCan = "SHARE_MEDIA_JOINSHARETIME";
            }
            // These lists are unqualified column names. They must contain every column that
            // generateMediaSample, generateShareMemberSample and generateShareAlbumSample read, or
            // those lookups by name fail to find them.
            String media_colums = getshareMediaColumns(tableName);
            String owner_columns = getshareMemberColumns(ownerMember);
            String album_columns = getshareAlbumColumns(albumTableName);

            // When the filter narrows nothing, queryString is null and no inner join is added. Any
            // subquery values still go first in every argument array through constructArgs.
            InjectPlaceHolder subQuery = generateSubQuery(filter);
            String aliyunMdediaSql = "";
            if(subQuery.queryString != null) {
                // The inner join sits right after FROM, before the left joins, whose is_praise
                // subquery holds the first outer placeholder. constructArgs depends on this order.
                aliyunMdediaSql = " inner join (" + subQuery.queryString + ") as s on s.mediaId=" + tableName + ".SHARE_MEDIA_ID";
            }

            // s stays null on the first page, which later turns off the fill-up query.
            ShareMedia s = null;
            long celTime = 0;
            // First page: the newest limit rows, offset 0. After the subquery values, the
            // placeholders take userId for is_praise, 1 for the deleted test, limit and offset.
            if(lastTimeMedias == null || lastTimeMedias.isEmpty()) {

                String sqlStr = "SELECT " + media_colums + "," + owner_columns + "," + album_columns + "," +
                        "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count," +
                        "temp_comment.cot as comment_count," + "temp_is_praise.rid as is_praise," +
                        tableName + ".rowid as mediaRowId FROM " + tableName + aliyunMdediaSql +
                        " left join " + albumTableName + " on " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + albumTableName + ".SHARE_ALBUM_REMOTE_ID" +
                        " left join " + ownerMember + " on " + tableName + ".SHARE_MEDIA_PHOTO_OWNER = " + ownerMember + ".SHARE_MEMBER_OPER_ID" +
                        " and " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + ownerMember + ".SHARE_MEMBER_ALBUMID" +
                        " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = " + tableName + ".SHARE_MEDIA_ID" +
                        " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " WHERE " + tableName + ".SHARE_MEDIA_IS_DELETED != ? " + " ORDER BY " + orderByCan + " DESC,mediaRowId " + "ASC limit ? offset ?";
                // constructArgs places the subquery values before userId, matching the order of
                // marks in the finished text.
                cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[]{userId, 1, limit, 0}));
            }else {
                // Only the first element of lastTimeMedias is read. Pages built here store exactly
                // one item, the last of the previous page.
                s = lastTimeMedias.get(0);
                if(sortType == 10) {
                    celTime = s.getCreateTime();
                }else {
                    celTime = s.getJoinTime();
                }
                // Tie query: rows with the same timestamp as the last item and a larger rowid,
                // which follow it in rowid-ascending order. Example: a last item at time T with
                // rowid 57 brings rows at T with rowid 58 and up, at most limit of them.
                if(limit > 0) {
                    String sqlStr = "SELECT " + media_colums + "," + owner_columns + "," + album_columns + "," +
                            "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count," +
                            "temp_comment.cot as comment_count," + "temp_is_praise.rid as is_praise," +
                            tableName + ".rowid as mediaRowId FROM " + tableName + aliyunMdediaSql +
                            " left join " + albumTableName + " on " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + albumTableName + ".SHARE_ALBUM_REMOTE_ID" +
                            " left join " + ownerMember + " on " + tableName + ".SHARE_MEDIA_PHOTO_OWNER = " + ownerMember + ".SHARE_MEMBER_OPER_ID" +
                            " and " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + ownerMember + ".SHARE_MEMBER_ALBUMID" +
                            " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = " + tableName + ".SHARE_MEDIA_ID" +
                            " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " WHERE "+tableName+".SHARE_MEDIA_IS_DELETED != ? and mediaRowId > ? and "+ tableName+"."+orderByCan +" =? " + " ORDER BY "+orderByCan+" DESC,mediaRowId " +"ASC limit ? offset ?";
                    cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[] {
                            userId, 1, s.getRowId(), celTime, limit , 0
                    }));
                }else {
                    // With a limit of zero or less there is no paging. Every row from the newest
                    // down to the last item's timestamp is returned, the last item included.
                    String sqlStr = "SELECT " + media_colums + "," + owner_columns + "," + album_columns + "," +
                            "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count," +
                            "temp_comment.cot as comment_count," + "temp_is_praise.rid as is_praise," +
                            tableName + ".rowid as mediaRowId FROM " + tableName + aliyunMdediaSql +
                            " left join " + albumTableName + " on " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + albumTableName + ".SHARE_ALBUM_REMOTE_ID" +
                            " left join " + ownerMember + " on " + tableName + ".SHARE_MEDIA_PHOTO_OWNER = " + ownerMember + ".SHARE_MEMBER_OPER_ID" +
                            " and " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + ownerMember + ".SHARE_MEMBER_ALBUMID" +
                            " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = " + tableName + ".SHARE_MEDIA_ID" +
                            " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " WHERE "+tableName+".SHARE_MEDIA_IS_DELETED != ? and "+tableName+"."+orderByCan + " >=? " + " ORDER BY "+orderByCan+" DESC ,mediaRowId ASC";
                    cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[]{
                            userId,  1, celTime
                    }));
                }
            }
            // Both branches above leave an open cursor here. Each row is mapped with the narrowed
            // readers, so only the selected columns are filled.
            while(cursor.moveToNext()) {
                ShareMedia item = generateMediaSample(cursor);
                item.setCreateMember(generateShareMemberSample(cursor));
                item.setAlbum(generateShareAlbumSample(cursor));
                // The rowid is kept so the next call can resume after this item within the same
                // timestamp.
                item.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                item.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                item.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                long comment_count = cursor.getLong(cursor.getColumnIndex("comment_count"));
                // is_praise holds the rowid of userId's praise for this media, or null through the
                // left join. Any non-empty text counts as praised.
                String isPraise = cursor.getString(cursor.getColumnIndex("is_praise"));
                if(isPraise != null && isPraise.length() > 0) {
                    item.setIsPraised(true);
                }else {
                    item.setIsPraised(false);
                }
                item.setCommentCount(comment_count);
                list.add(item);
                curSize++;
            } //while end;
            // Closed and set to null so the next query can reuse the variable without the finally
            // block closing it twice.
            cursor.close();
            cursor = null;
            // fill the rest of the page with media older than the last one already shown
            if(s != null && limit > 0 && curSize <=limit) {
                // The tie query is capped at limit rows, so curSize never exceeds limit, and this
                // block runs on every later page with a positive limit. It fills the page with
                // rows strictly older than the last timestamp. Example: limit 30 and 4 ties ask
                // for 26 more.
                if(sortType == 10) {
                    celTime = s.getCreateTime();
                }else {
                    celTime = s.getJoinTime();
                }
                // Rows strictly older than the last timestamp, so nothing from the tie query or
                // from earlier pages comes back again.
                String sqlStr = "SELECT " + media_colums + "," + owner_columns + "," + album_columns + "," +
                        "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count," +
                        "temp_comment.cot as comment_count," + "temp_is_praise.rid as is_praise," +
                        tableName + ".rowid as mediaRowId FROM " + tableName + aliyunMdediaSql +
                        " left join " + albumTableName + " on " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + albumTableName + ".SHARE_ALBUM_REMOTE_ID" +
                        " left join " + ownerMember + " on " + tableName + ".SHARE_MEDIA_PHOTO_OWNER = " + ownerMember + ".SHARE_MEMBER_OPER_ID" +
                        " and " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + ownerMember + ".SHARE_MEMBER_ALBUMID" +
                        " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = " + tableName + ".SHARE_MEDIA_ID" +
                        " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " WHERE "+tableName+".SHARE_MEDIA_IS_DELETED != ? and "+tableName+"."+orderByCan+" <?  ORDER BY "+orderByCan+" DESC,mediaRowId "+
                        "ASC limit ? offset ?";
                // The limit of limit minus curSize keeps both parts together at or below limit.
                cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[]{
                        userId, 1, celTime, (limit-curSize), 0
                }));
                while(cursor.moveToNext()) {
                    ShareMedia item = generateMediaSample(cursor);
                    item.setCreateMember(generateShareMemberSample(cursor));
                    item.setAlbum(generateShareAlbumSample(cursor));
                    item.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                    item.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                    item.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                    item.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
                    String isPraise = cursor.getString(cursor.getColumnIndex("is_praise"));
                    if(isPraise != null && isPraise.length() > 0) {
                        item.setIsPraised(true);
                    }else {
                        item.setIsPraised(false);
                    }
                    list.add(item);
                } //while cursor end;
                cursor.close();
                cursor = null;
            }
            pageMedia.setData(list);
            // The page size is the requested limit, not the number of rows returned.
            pageMedia.setPageSize(limit);

            // The totals use the same subquery filter and deleted test as the rows, but no paging,
            // so they describe the whole filtered set.
            String sqlStr = "SELECT SHARE_MEDIA_TYPE ," + "count(SHARE_MEDIA_TYPE) "
                    + " FROM " + tableName +  aliyunMdediaSql + " WHERE SHARE_MEDIA_IS_DELETED != ? GROUP BY SHARE_MEDIA_TYPE";
            // Only 1 follows the subquery values, because this query has no is_praise subquery and
            // no limit.
            cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[] {1}));
            while(cursor.moveToNext()) {
                long total = cursor.getLong(1);
                // media type 10 is a photo, 20 a video
                if(cursor.getInt(0) == 10) {
                    pageMedia.setPhotototal(total);
                }else if(cursor.getInt(0) == 20) {
                    pageMedia.setVideototal(total);
                }
            }
            // Rows of types other than 10 and 20 are counted by the query but left out of the
            // total.
            pageMedia.setTotal(pageMedia.getPhotototal() + pageMedia.getVideototal());
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }

            // The last item becomes the key for the next call. An empty page stores no key.
            if(list.size() > 0) {
                List<ShareMedia> sedMed = new ArrayList<ShareMedia>();
                sedMed.add(list.get(list.size() - 1));
                pageMedia.setLastTimeMedias(sedMed);
            }

            return pageMedia;
        }catch (Throwable thrown) {
            // rethrow$ passes the original exception on unchanged, a SQLException included, even
            // though this method declares no throws clause.
            throw rethrow$(thrown);
        }finally {
            // Closes whichever cursor was still open when an exception left the method. On the
            // normal path each cursor was already closed and set to null.
            if(cursor != null) {
                cursor.close();
            }
        }
    }
	
	/**
	 * Album-scoped version of the same paging: one page of non-deleted media in albumId, with
	 * owner member, counts and userId's praise flag, but no album object. The parameter named page
	 * acts as a sort type: 10 sorts by create time, anything else by join time. lastMedias works
	 * as in queryAllLive, and the totals count the album's photos and videos.
	 */
	public PageMedia<ShareMedia> queryAllLiveForAlbum(int page, String albumId, int pageSize, List<ShareMedia> lastMedias, String userId) throws SQLException {
		PageMedia<ShareMedia> PageMedia = new PageMedia<ShareMedia>();
		List<ShareMedia> medias = new ArrayList<ShareMedia>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = null;
		StringBuilder sBuilder;
		int queriedNum = 0;
		String sortColumn;
		// 10 sorts by creation time, anything else by the time the media joined the share
		if (page == 10) {
			sortColumn = "SHARE_MEDIA_CREATE_TIME";
		}else {
			sortColumn = "SHARE_MEDIA_JOINSHARETIME";
		}
		
		String shareMediaColumns = getshareMediaColumns("TB_SHARE_MEDIA");
		String shareMemberColumns = getshareMemberColumns("TB_SHARE_MEMBER");
		
		try {
			// lastMedia also turns on the fill-up query below. It stays null on the first page.
			ShareMedia lastMedia = null;
			
			if (lastMedias != null && !lastMedias.isEmpty()) {
				lastMedia = lastMedias.get(0);
				
				long lastTimeStamp;
				if (page == 10) {
					lastTimeStamp = lastMedia.getCreateTime();
				}else {
					lastTimeStamp = lastMedia.getJoinTime();
				}
				if (pageSize > 0) {
					// media with the same timestamp as the last shown one, after it by row id
					sBuilder = new StringBuilder();
					// All rows here share one timestamp, so ordering by mediaRowId alone gives the
					// same order as the full sort. The marks in text order are userId, albumId,
					// the deleted value 1, the last rowid, the last timestamp, pageSize and offset
					// 0.
					sBuilder.append("SELECT ").append(shareMediaColumns).append(",").append(shareMemberColumns).append(",")
					.append("temp_browse.cot as browse_count,").append("temp_praise.cot as praise_count,").append("temp_comment.cot as comment_count,").append("temp_is_praise.rid as is_praise,")
					.append("TB_SHARE_MEDIA").append(".rowid as mediaRowId FROM ").append("TB_SHARE_MEDIA")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ").append("TB_SHARE_MEDIA")
					.append(".").append("SHARE_MEDIA_PHOTO_OWNER").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID")
					.append(" and ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append(" = ")
					.append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" left join (select count(").append("SHARE_BROWSE_ID").append(") as cot, ").append("SHARE_BROWSE_PHOTO_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_BROWSE").append(" Group by ").append("SHARE_BROWSE_PHOTO_ID")
					.append(") as temp_browse on temp_browse.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_ID")
					.append(" left join (select count(rowid) as cot, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_PRAISE").append(" Group by ").append("SHARE_PRAISE_PHOTO_REMOTE_ID")
					.append(") as temp_praise on temp_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join (select count(").append("SHARE_COMMENT_ID").append(") as cot, ").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_COMMENT").append(" Group by ").append("SHARE_COMMENT_PHOTO_REMOTE_ID")
					.append(") as temp_comment on temp_comment.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join (select rowid as rid, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_PRAISE").append(" where ").append("SHARE_PRAISE_OPER_ID").append("=?")
					.append(") as temp_is_praise on temp_is_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append("=? and ")
					.append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_IS_DELETED").append(" != ? and ")
					.append("mediaRowId > ? and ").append("TB_SHARE_MEDIA").append(".").append(sortColumn).append(" =?  ")
					.append(" ORDER BY mediaRowId ASC limit ? offset ?");
					cursor = sqlExecutor.querySQL(sBuilder.toString(), 
							new Object[]{userId,
									albumId,
									1,
									lastMedia.getRowId(),
									lastTimeStamp,
									pageSize,
									0
								});
				}else{
					// everything from the last shown timestamp onwards, without a limit
					sBuilder = new StringBuilder();
					// Marks: userId, albumId, 1 and the last timestamp. There is no limit, so
					// every row down to that timestamp comes back.
					sBuilder.append("SELECT ").append(shareMediaColumns).append(",").append(shareMemberColumns).append(",")
					.append("temp_browse.cot as browse_count,").append("temp_praise.cot as praise_count,").append("temp_comment.cot as comment_count,").append("temp_is_praise.rid as is_praise,")
					.append("TB_SHARE_MEDIA").append(".rowid as mediaRowId FROM ").append("TB_SHARE_MEDIA")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ").append("TB_SHARE_MEDIA")
					.append(".").append("SHARE_MEDIA_PHOTO_OWNER").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID")
					.append(" and ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append(" = ")
					.append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" left join (select count(").append("SHARE_BROWSE_ID").append(") as cot, ").append("SHARE_BROWSE_PHOTO_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_BROWSE").append(" Group by ").append("SHARE_BROWSE_PHOTO_ID")
					.append(") as temp_browse on temp_browse.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_ID")
					.append(" left join (select count(rowid) as cot, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_PRAISE").append(" Group by ").append("SHARE_PRAISE_PHOTO_REMOTE_ID")
					.append(") as temp_praise on temp_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join (select count(").append("SHARE_COMMENT_ID").append(") as cot, ").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_COMMENT").append(" Group by ").append("SHARE_COMMENT_PHOTO_REMOTE_ID")
					.append(") as temp_comment on temp_comment.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join (select rowid as rid, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_PRAISE").append(" where ").append("SHARE_PRAISE_OPER_ID").append("=?")
					.append(") as temp_is_praise on temp_is_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append("=? and ")
					.append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_IS_DELETED").append(" != ? and ")
					.append("TB_SHARE_MEDIA").append(".").append(sortColumn).append(" >=?  ")
					.append(" ORDER BY ").append(sortColumn).append(" DESC ,mediaRowId ASC");
					cursor = sqlExecutor.querySQL(sBuilder.toString(), 
							new Object[]{userId,
									albumId,
									1,
									lastTimeStamp
								});
				}
			}else {
				// first page
				sBuilder = new StringBuilder();
				// Marks: userId, albumId, 1, pageSize and offset 0.
				sBuilder.append("SELECT ").append(shareMediaColumns).append(",").append(shareMemberColumns).append(",")
				.append("temp_browse.cot as browse_count,").append("temp_praise.cot as praise_count,").append("temp_comment.cot as comment_count,").append("temp_is_praise.rid as is_praise,")
				.append("TB_SHARE_MEDIA").append(".rowid as mediaRowId FROM ").append("TB_SHARE_MEDIA")
				.append(" left join ").append("TB_SHARE_MEMBER").append(" on ").append("TB_SHARE_MEDIA")
				.append(".").append("SHARE_MEDIA_PHOTO_OWNER").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID")
				.append(" and ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append(" = ")
				.append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
				.append(" left join (select count(").append("SHARE_BROWSE_ID").append(") as cot, ").append("SHARE_BROWSE_PHOTO_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_BROWSE").append(" Group by ").append("SHARE_BROWSE_PHOTO_ID")
				.append(") as temp_browse on temp_browse.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_ID")
				.append(" left join (select count(rowid) as cot, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_PRAISE").append(" Group by ").append("SHARE_PRAISE_PHOTO_REMOTE_ID")
				.append(") as temp_praise on temp_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join (select count(").append("SHARE_COMMENT_ID").append(") as cot, ").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_COMMENT").append(" Group by ").append("SHARE_COMMENT_PHOTO_REMOTE_ID")
				.append(") as temp_comment on temp_comment.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join (select rowid as rid, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_PRAISE").append(" where ").append("SHARE_PRAISE_OPER_ID").append("=?")
				.append(") as temp_is_praise on temp_is_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append("=? and ")
				.append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_IS_DELETED").append(" != ?  ")
				.append(" ORDER BY ").append(sortColumn).append(" DESC ,mediaRowId ASC limit ? offset ?");
				
				cursor = sqlExecutor.querySQL(sBuilder.toString(), 
						new Object[]{userId,
								albumId,
								1,
								pageSize,
								0
							});
			}
			// Each row is mapped as in queryAllLive, except that no album is attached, since
			// TB_SHARE_ALBUM is not joined here.
			while (cursor.moveToNext()) {
				ShareMedia media = generateMediaSample(cursor);
				media.setCreateMember(generateShareMemberSample(cursor));
				media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
				media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
				media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
				media.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
				String isPraised = cursor.getString(cursor.getColumnIndex("is_praise"));
				if (isPraised != null && isPraised.length() > 0) {
					media.setIsPraised(true);
			    }else {
			    	media.setIsPraised(false);
				}
				medias.add(media);
				queriedNum++;
			}
			cursor.close();
			cursor = null;
			// Prints the tie count to standard output on every call.
			System.out.println("tester queryedNum:" + queriedNum);
			// fill the rest of the page with media older than the last shown timestamp
			if (lastMedia != null && pageSize > 0 && queriedNum <= pageSize) {
				// queriedNum cannot exceed pageSize because of the tie query's limit, so this runs
				// on every later page with a positive pageSize. It fetches the remainder from rows
				// older than the last timestamp.
				long lastTimeStamp;
				if (page == 10) {
					lastTimeStamp = lastMedia.getCreateTime();
				}else {
					lastTimeStamp = lastMedia.getJoinTime();
				}
				sBuilder = new StringBuilder();
				sBuilder.append("SELECT ").append(shareMediaColumns).append(",").append(shareMemberColumns).append(",")
				.append("temp_browse.cot as browse_count,").append("temp_praise.cot as praise_count,").append("temp_comment.cot as comment_count,").append("temp_is_praise.rid as is_praise,")
				.append("TB_SHARE_MEDIA").append(".rowid as mediaRowId FROM ").append("TB_SHARE_MEDIA")
				.append(" left join ").append("TB_SHARE_MEMBER").append(" on ").append("TB_SHARE_MEDIA")
				.append(".").append("SHARE_MEDIA_PHOTO_OWNER").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID")
				.append(" and ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append(" = ")
				.append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
				.append(" left join (select count(").append("SHARE_BROWSE_ID").append(") as cot, ").append("SHARE_BROWSE_PHOTO_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_BROWSE").append(" Group by ").append("SHARE_BROWSE_PHOTO_ID")
				.append(") as temp_browse on temp_browse.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_ID")
				.append(" left join (select count(rowid) as cot, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_PRAISE").append(" Group by ").append("SHARE_PRAISE_PHOTO_REMOTE_ID")
				.append(") as temp_praise on temp_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join (select count(").append("SHARE_COMMENT_ID").append(") as cot, ").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_COMMENT").append(" Group by ").append("SHARE_COMMENT_PHOTO_REMOTE_ID")
				.append(") as temp_comment on temp_comment.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join (select rowid as rid, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_PRAISE").append(" where ").append("SHARE_PRAISE_OPER_ID").append("=?")
				.append(") as temp_is_praise on temp_is_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append("=? and ")
				.append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_IS_DELETED").append(" != ? and ")
				.append("TB_SHARE_MEDIA").append(".").append(sortColumn).append(" <?  ")
				.append(" ORDER BY ").append(sortColumn).append(" DESC,mediaRowId ASC limit ? offset ?");
				
				// Arguments: userId, albumId, 1, the last timestamp, the remaining count and 0.
				// Example: pageSize 20 after 5 ties asks for 15.
				cursor = sqlExecutor.querySQL(sBuilder.toString(), 
						new Object[]{userId,
								albumId,
								1,
								lastTimeStamp, 
								(pageSize - queriedNum),
								0
							});
				
				while (cursor.moveToNext()) {
					ShareMedia media = generateMediaSample(cursor);
					media.setCreateMember(generateShareMemberSample(cursor));
					media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
					media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
					media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
					media.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
					String isPraised = cursor.getString(cursor.getColumnIndex("is_praise"));
					if (isPraised != null && isPraised.length() > 0) {
						media.setIsPraised(true);
				    }else {
				    	media.setIsPraised(false);
					}
					medias.add(media);
				}
				cursor.close();
				cursor = null;
			}
			
			PageMedia.setData(medias);
			PageMedia.setPageSize(pageSize);
			
			// The totals cover the whole album regardless of paging and only count rows that are
			// not flagged deleted.
			cursor = sqlExecutor.querySQL("SELECT SHARE_MEDIA_TYPE ,count(SHARE_MEDIA_TYPE) "
					+ " FROM TB_SHARE_MEDIA "
					+ "WHERE SHARE_MEDIA_IS_DELETED != ? and SHARE_MEDIA_SHAREALBUMID=? "
					+ "GROUP BY SHARE_MEDIA_TYPE", 
					   new Object[]{
							   1,
							   albumId
							});
			while (cursor.moveToNext()) {
				long typeTotal = cursor.getLong(1);
				int type = cursor.getInt(0);
				// 10 is photo, 20 is video
				if (type == 10) {
					PageMedia.setPhotototal(typeTotal);
				}else if (type == 20) {
					PageMedia.setVideototal(typeTotal);
				}
			}
			// Types other than photo and video add nothing to the total.
			PageMedia.setTotal(PageMedia.getPhotototal() + PageMedia.getVideototal());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The last item is stored as the key for the next call. An empty page stores none.
		if (medias.size() > 0) {
			List<ShareMedia> templastTimeMedias = new ArrayList<ShareMedia>();
			templastTimeMedias.add(medias.get(medias.size() - 1));
			PageMedia.setLastTimeMedias(templastTimeMedias);
		}
		
		return PageMedia;
	}
	
	/**
	 * Returns the album's non-deleted media with the smallest SHARE_MEDIA_FLOW_ID, or null when
	 * the album has none. The limit 1 and offset 0 are bound as arguments.
	 */
	public ShareMedia queryMinFlowId(String albumId) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		ShareMedia shareMedia = null;
		IDBCursor cursor = null;
		try {
			cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA "
					+ "WHERE SHARE_MEDIA_IS_DELETED != ? and SHARE_MEDIA_SHAREALBUMID=? "
					+ "ORDER BY SHARE_MEDIA_FLOW_ID ASC limit ? offset ?", 
					   new Object[]{
							   1,
							   albumId,
							   1,
							   0
							});
			if (cursor.moveToNext()) {
				shareMedia = generateMedia(cursor);
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return shareMedia;
	}

    /**
     * Same paging as queryAllLiveForAlbum, but restricted to rows with a non-empty
     * SHARE_MEDIA_REMOTE_ID, so media the server does not know yet are neither listed nor counted.
     * operId is the user whose praise sets is_praise. An empty string and null both count as a
     * missing remote id.
     */
    public PageMedia<ShareMedia> queryAllLiveRemotedForAlbum(int sortType,
                                                             String ablumId, int pageSize, List<ShareMedia> lastTimeMedias, String operId) throws SQLException {
        PageMedia<ShareMedia> pageMedia = new PageMedia<ShareMedia>();
        List<ShareMedia> medias = new ArrayList<ShareMedia>();
        IDBCursor cursor = null;
        ISQLExecutor db = getSQLExecutor();
        String sortName = "SHARE_MEDIA_JOINSHARETIME";
        if (sortType == 10) {
            sortName = "SHARE_MEDIA_CREATE_TIME";
        }
        String selectionField = getshareMediaColumns("TB_SHARE_MEDIA");
        String mebers_columns = getshareMemberColumns("TB_SHARE_MEMBER");
        int queryedNum = 0;
        try {
            ShareMedia last = null;
            if (lastTimeMedias != null && !lastTimeMedias.isEmpty()) {
                last = lastTimeMedias.get(0);
                long timeMils;
                if (sortType == 10) {
                    timeMils = last.getCreateTime();
                } else {
                    timeMils = last.getJoinTime();
                }
                if (pageSize > 0) {
                    // page forward among the items that share the last item's time
                    String sql = "SELECT " + selectionField
                            + "," + mebers_columns
                            + "," + "temp_browse.cot as browse_count,"
                            + "temp_praise.cot as praise_count,"
                            + "temp_comment.cot as comment_count,"
                            + "temp_is_praise.rid as is_praise,"
                            + "TB_SHARE_MEDIA" + ".rowid as mediaRowId"
                            + " FROM " + "TB_SHARE_MEDIA"
                            + " left join " + "TB_SHARE_MEMBER"
                            + " on " + "TB_SHARE_MEDIA" + "."
                            + "SHARE_MEDIA_PHOTO_OWNER" + " = "
                            + "TB_SHARE_MEMBER" + "."
                            + "SHARE_MEMBER_OPER_ID" + " and "
                            + "TB_SHARE_MEDIA" + "."
                            + "SHARE_MEDIA_SHAREALBUMID" + " = "
                            + "TB_SHARE_MEMBER" + "."
                            + "SHARE_MEMBER_ALBUMID"
                            + " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
                            + " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " WHERE " + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_SHAREALBUMID" + "=? and "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_IS_DELETED" + " != ? and "
                            + "mediaRowId > ? and "
                            + "TB_SHARE_MEDIA" + "." + sortName + " =?  "
                            + " ORDER BY mediaRowId ASC limit ? offset ?";
                    // Arguments follow the marks from the is_praise subquery to the limit: operId,
                    // ablumId, 1, the last rowid, the last timestamp, pageSize and 0.
                    Object[] args1 = new Object[]{operId, ablumId, 1, last.getRowId(),
                            timeMils, pageSize, 0};
                    cursor = db.querySQL(sql.toString(), args1);
                } else {
                    // With pageSize zero or less there is no limit: everything down to and
                    // including the last timestamp is returned.
                    String sql = "SELECT " + selectionField
                            + "," + mebers_columns
                            + "," + "temp_browse.cot as browse_count,"
                            + "temp_praise.cot as praise_count,"
                            + "temp_comment.cot as comment_count,"
                            + "temp_is_praise.rid as is_praise,"
                            + "TB_SHARE_MEDIA" + ".rowid as mediaRowId"
                            + " FROM " + "TB_SHARE_MEDIA"
                            + " left join " + "TB_SHARE_MEMBER"
                            + " on " + "TB_SHARE_MEDIA" + "."
                            + "SHARE_MEDIA_PHOTO_OWNER" + " = "
                            + "TB_SHARE_MEMBER" + "."
                            + "SHARE_MEMBER_OPER_ID" + " and "
                            + "TB_SHARE_MEDIA" + "."
                            + "SHARE_MEDIA_SHAREALBUMID" + " = "
                            + "TB_SHARE_MEMBER" + "."
                            + "SHARE_MEMBER_ALBUMID"
                            + " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
                            + " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " WHERE " + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_SHAREALBUMID" + "=? and "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_IS_DELETED" + " != ? and "
                            + "TB_SHARE_MEDIA" + "." + sortName + " >=?  "
                            + " ORDER BY " + sortName + " DESC " + ",mediaRowId ASC";
                    Object[] args1 = new Object[]{operId, ablumId, 1, timeMils};
                    cursor = db.querySQL(sql.toString(), args1);
                }
            } else {
                // First page. The limit clause is appended separately, and the arguments are
                // operId, ablumId, 1, pageSize and 0.
                String sql = "SELECT " + selectionField
                        + "," + mebers_columns
                        + "," + "temp_browse.cot as browse_count,"
                        + "temp_praise.cot as praise_count,"
                        + "temp_comment.cot as comment_count,"
                        + "temp_is_praise.rid as is_praise,"
                        + "TB_SHARE_MEDIA" + ".rowid as mediaRowId"
                        + " FROM " + "TB_SHARE_MEDIA"
                        + " left join " + "TB_SHARE_MEMBER"
                        + " on " + "TB_SHARE_MEDIA" + "."
                        + "SHARE_MEDIA_PHOTO_OWNER" + " = "
                        + "TB_SHARE_MEMBER" + "."
                        + "SHARE_MEMBER_OPER_ID" + " and "
                        + "TB_SHARE_MEDIA" + "."
                        + "SHARE_MEDIA_SHAREALBUMID" + " = "
                        + "TB_SHARE_MEMBER" + "."
                        + "SHARE_MEMBER_ALBUMID"
                        + " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
                        + " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " WHERE " + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_SHAREALBUMID" + "=? and "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_IS_DELETED" + " != ?  "
                        + " ORDER BY " + sortName + " DESC " + ",mediaRowId ASC";
                sql += " limit ? offset ?";
                Object[] args = new Object[]{operId, ablumId, 1, pageSize, 0};
                cursor = db.querySQL(sql, args);
            }

            // Mapping as in queryAllLiveForAlbum, with no album attached.
            while (cursor.moveToNext()) {
                ShareMedia media = generateMediaSample(cursor);
                media.setCreateMember(generateShareMemberSample(cursor));
                media.setRowId(cursor.getInt(cursor
                        .getColumnIndex("mediaRowId")));
                media.setBrowseCount(cursor.getLong(cursor
                        .getColumnIndex("browse_count")));
                media.setPraiseCount(cursor.getLong(cursor
                        .getColumnIndex("praise_count")));
                media.setCommentCount(cursor.getLong(cursor
                        .getColumnIndex("comment_count")));

                String isPraise = cursor.getString(cursor
                        .getColumnIndex("is_praise"));
                if (isPraise != null && isPraise.length() > 0) {
                    media.setIsPraised(true);
                } else {
                    media.setIsPraised(false);
                }
                medias.add(media);
                queryedNum++;
            }
            cursor.close();
            cursor = null;
            // Prints the tie count to standard output on every call.
            System.out.println("devname queryedNum:" + queryedNum);
            // queryedNum cannot exceed pageSize here, so this runs on every later page with a
            // positive pageSize and asks for pageSize minus queryedNum older rows. Example:
            // pageSize 20 with 20 ties asks for 0.
            if (last != null && pageSize > 0 && queryedNum <= pageSize) {
                // 如果预计查询结果数不够一第1页，则查大于last（小于first）的其它结果
                String sql = "SELECT " + selectionField
                        + "," + mebers_columns
                        + "," + "temp_browse.cot as browse_count,"
                        + "temp_praise.cot as praise_count,"
                        + "temp_comment.cot as comment_count,"
                        + "temp_is_praise.rid as is_praise,"
                        + "TB_SHARE_MEDIA" + ".rowid as mediaRowId"
                        + " FROM " + "TB_SHARE_MEDIA"
                        + " left join " + "TB_SHARE_MEMBER"
                        + " on " + "TB_SHARE_MEDIA" + "."
                        + "SHARE_MEDIA_PHOTO_OWNER" + " = "
                        + "TB_SHARE_MEMBER" + "."
                        + "SHARE_MEMBER_OPER_ID" + " and "
                        + "TB_SHARE_MEDIA" + "."
                        + "SHARE_MEDIA_SHAREALBUMID" + " = "
                        + "TB_SHARE_MEMBER" + "."
                        + "SHARE_MEMBER_ALBUMID"
                        + " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
                        + " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " WHERE " + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_SHAREALBUMID" + "=? and "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_IS_DELETED" + " != ? and "
                        + "TB_SHARE_MEDIA" + "." + sortName + " <?  "
                        + " ORDER BY " + sortName + " DESC" + ",mediaRowId ASC";
                sql += " limit ? offset ?";

                // The timestamp is taken from last again, using the same sort rule as the tie
                // query.
                long timeMils;
                if (sortType == 10) {
                    timeMils = last.getCreateTime();
                } else {
                    timeMils = last.getJoinTime();
                }
                // Arguments: operId, ablumId, 1, the last timestamp, the remaining count and 0.
                Object[] args = new Object[]{operId, ablumId, 1, timeMils, pageSize - queryedNum, 0};
                cursor = db.querySQL(sql, args);
                while (cursor.moveToNext()) {
                    ShareMedia media = generateMediaSample(cursor);
                    media.setCreateMember(generateShareMemberSample(cursor));
                    media.setRowId(cursor.getInt(cursor
                            .getColumnIndex("mediaRowId")));
                    media.setBrowseCount(cursor.getLong(cursor
                            .getColumnIndex("browse_count")));
                    media.setPraiseCount(cursor.getLong(cursor
                            .getColumnIndex("praise_count")));
                    media.setCommentCount(cursor.getLong(cursor
                            .getColumnIndex("comment_count")));

                    String isPraise = cursor.getString(cursor
                            .getColumnIndex("is_praise"));
                    if (isPraise != null && isPraise.length() > 0) {
                        media.setIsPraised(true);
                    } else {
                        media.setIsPraised(false);
                    }
                    medias.add(media);
                }
                cursor.close();
                cursor = null;
            }

            pageMedia.setData(medias);
            // Reports the requested page size, not the number of rows returned.
            pageMedia.setPageSize(pageSize);
            // count
            String sql = "SELECT SHARE_MEDIA_TYPE ,count(SHARE_MEDIA_TYPE) "
                    + " FROM " + "TB_SHARE_MEDIA"
                    + " WHERE " + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                    + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                    + "SHARE_MEDIA_IS_DELETED" + " != ? and "
                    + "SHARE_MEDIA_SHAREALBUMID" + "=?"
                    + " GROUP BY " + "SHARE_MEDIA_TYPE";
            // The count only includes rows with a remote id, the same set the page lists, so the
            // totals match what the pages can show.
            cursor = db.querySQL(sql, new Object[]{1, ablumId});
            while (cursor.moveToNext()) {
                long count = cursor.getLong(1);
                // 10: photo, 20: video
                if (cursor.getInt(0) == 10) {
                    pageMedia.setPhotototal(count);
                } else if (cursor.getInt(0) == 20) {
                    pageMedia.setVideototal(count);
                }
            }
            pageMedia.setTotal(pageMedia.getPhotototal()
                    + pageMedia.getVideototal());
            cursor.close();
            cursor = null;
            if (medias.size() > 0) {
                List<ShareMedia> lastTimeList = new ArrayList<ShareMedia>();
                lastTimeList.add(medias.get(medias.size() - 1));
                pageMedia.setLastTimeMedias(lastTimeList);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return pageMedia;
    }

    /**
     * 批量插入或更新初始化流程中的ShareMedia集合
     */
    public void insertOrUpdateInitStepMedia(List<ShareMedia> medias) throws SQLException {
        // Every item goes through insertOrUpdateMedia inside one transaction, so the batch is
        // marked successful only when all items were written. The helper opens no transaction of
        // its own.
        ISQLExecutor db = this.getSQLExecutor();
        db.beginTransaction();
        try {
            for (ShareMedia media : medias) {
                insertOrUpdateMedia(media, db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 插入或者更新媒体对象
     */
    public static boolean insertOrUpdateMedia(ShareMedia shareMedia, ISQLExecutor sqLiteDatabase) throws SQLException {
        // The id column uses COALESCE over a lookup by remote id and album. An existing row for
        // that pair lends its SHARE_MEDIA_ID; otherwise the item's own id is used. With INSERT OR
        // REPLACE, a conflict on a unique column replaces the old row. Arguments: remote id and
        // album id for the lookup, the fallback id, then the other 50 columns. The deleted flag is
        // bound as the string 1 or 0.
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
        // Returns true whether the row was inserted or replaced. Failures surface only as
        // exceptions.
        return true;
    }


    /**
     * Upserts one media keyed by remote id plus album without changing the SHARE_MEDIA_ID of an
     * existing row. A lookup chooses between a plain insert with the item's id and a full update
     * matched by remote id and album. When the update marks the media deleted, its praises, browse
     * rows and comments go too. Runs on the caller's executor and transaction. Returns true for an
     * insert and false for an update.
     */
    public static boolean insertOrUpdateQueryDiverseMedia(ShareMedia shareMedia, ISQLExecutor sqLiteDatabase) {
        try {
            IDBCursor queryCursor = null;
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
                // Only whether a row exists matters. The cursor is closed at once and set to null,
                // so the writes do not run with it open and the finally block skips it.
                queryFlag = queryCursor.moveToNext();
                queryCursor.close();
                queryCursor = null;
                if (!queryFlag) {
                    // Insert path: the item's own id becomes SHARE_MEDIA_ID, and the deleted flag
                    // is bound as the string 1 or 0.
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
                    // The update matches on remote id and album instead of id, so the stored
                    // SHARE_MEDIA_ID and SHARE_MEDIA_CREATE_TIME stay. Every row with that pair is
                    // updated.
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
                    // Praises and comments are matched by remote id alone. Browse rows are matched
                    // by the local id found through remote id and album, mirroring the keys the
                    // count joins use.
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
                // Closes the cursor only when an exception left it open before the writes.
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
    /**
     * For each item, updates every column except id and create time on the row with its
     * SHARE_MEDIA_ID, all in one transaction. Items without a row are not inserted. Unlike
     * update(List), deleted items do not clear their browse, comment or praise rows.
     */
    public void insertByRmoteId(List<ShareMedia> aSet) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            for (ShareMedia sm : aSet) {
                sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET SHARE_MEDIA_URI=?,SHARE_MEDIA_LOCAL_SOURCE_URI=?,SHARE_MEDIA_MEDIASTORE_ID=?,SHARE_MEDIA_TYPE=?,SHARE_MEDIA_LAST_UPDATE_TIME=?,SHARE_MEDIA_SYNC_TOKEN=?,SHARE_MEDIA_IS_COMPRESSED=?,SHARE_MEDIA_IS_FAV=?,SHARE_MEDIA_IS_SAVED=?,SHARE_MEDIA_DURATION=?,SHARE_MEDIA_O_FILE_SIZE=?,SHARE_MEDIA_O_FILE_WID=?,SHARE_MEDIA_O_FILE_HEI=?,SHARE_MEDIA_LONGITUDE=?,SHARE_MEDIA_LATITUDE=?,SHARE_MEDIA_ALTITUDE=?,SHARE_MEDIA_LOCATION=?,SHARE_MEDIA_RESOURCE_ID=?,SHARE_MEDIA_BUCKET_ID=?,SHARE_MEDIA_TRASHED_STAT=?,SHARE_MEDIA_TRASH_TIME=?,SHARE_MEDIA_RATING=?,SHARE_MEDIA_REMOTE_ID=?,SHARE_MEDIA_STATUS=?,SHARE_MEDIA_IS_DELETED=?,SHARE_MEDIA_HASHCODE=?,SHARE_MEDIA_SYNC_UPLOAD_STATUS=?,SHARE_MEDIA_METADATA=?,SHARE_MEDIA_CREATE_SOURCE=?,SHARE_MEDIA_TOGETHER_ALBUMID=?,SHARE_MEDIA_DESC=?,SHARE_MEDIA_FLOW_ID=?,SHARE_MEDIA_SHAREALBUMID=?,SHARE_MEDIA_PHOTO_OWNER=?,SHARE_MEDIA_JOINSHARETIME=?,SHARE_MEDIA_ORI_FILE=?,SHARE_MEDIA_LOCAL_ORI_FILE=?,SHARE_MEDIA_FMILY_LAST_UPDATE_TIME=?,SHARE_MEDIA_MODEL_NAME=?,SHARE_MEDIA_DEVICE_NAME=?,SHARE_MEDIA_DEVICE_CODE=?,SHARE_MEDIA_FORMATTEDADDRESS=?,SHARE_MEDIA_LOC_COUNTRYCODE=?,SHARE_MEDIA_LOC_COUNTRY=?,SHARE_MEDIA_LOC_PROVINCE=?,SHARE_MEDIA_LOC_CITY=?,SHARE_MEDIA_LOC_DISTRICT=?,SHARE_MEDIA_LOC_STREET=?,SHARE_MEDIA_LOC_STREETNUMBER=? WHERE SHARE_MEDIA_ID=?",
                        new Object[]{sm.getUri(), sm.getLocal_source_uri(), sm.getMediaStore_id(), sm.getType(), sm.getLastUpdateTime(), sm.getSyncToken(),
                                sm.isCompressed(), sm.isFavorite(), sm.isSaved(), sm.getDuration(), sm.getOriginalFileSize(), sm.getOriginalFileWidth(), sm.getOriginalFileHeight(),
                                sm.getLongitude(), sm.getLatitude(), sm.getAltitude(), sm.getLocation() == null ? "" : sm.getLocation().toJson(), sm.getResourceId(), sm.getBucketId(), sm.getTrashedStatus(),
                                sm.getTrashTime(), sm.getRating(), sm.getRemoteId(), sm.getStatus(), sm.isDeleted(),
                                sm.getHashcode(), sm.getSyncUploadStatus(), sm.getMetadata() == null ? "" : sm.getMetadata().toJson(), sm.getCreateSource(), sm.getTogetherAlbumId(),
                                sm.getDescription(), sm.getFlow_id(), sm.getAlbumId(), sm.getPhoto_owner(), sm.getJoinTime(),
                                sm.getOri_file(), sm.getLoca_ori_file(), sm.getAlbum_last_update_time(),
                                sm.getModelName(), sm.getDeviceName(), sm.getDeviceCode(),
                                sm.getFormattedAddress(), sm.getCountryCode(), sm.getCountry(), sm.getProvince(), sm.getCity(), sm.getDistrict(), sm.getStreet(), sm.getStreetNumber(),
                                sm.getId()
                        });
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Inserts the items the album does not already hold and returns exactly those. An item with a
     * server file is looked up by SHARE_MEDIA_ORI_FILE; otherwise one with a local file is looked
     * up by SHARE_MEDIA_LOCAL_ORI_FILE, among the album's rows not flagged deleted. An item with
     * neither is always inserted. The lookups use shareAlbumId, while the inserted row takes the
     * item's own album id.
     */
    public List<ShareMedia> insertNotExit(List<ShareMedia> shareMediaList, String shareAlbumId) throws SQLException {

        List<ShareMedia> shareMedias = new ArrayList<>();

        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        IDBCursor cursor = null;
        try {
            for (ShareMedia sm : shareMediaList) {
                String oriFile = sm.getOri_file();
                String localOriFile = sm.getLoca_ori_file();

                // The server file takes precedence: an item with both files is checked by its
                // server file only.
                if (oriFile != null && oriFile.length() > 0) {
                    cursor = sqlExecutor.querySQL("SELECT SHARE_MEDIA_ID FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_SHAREALBUMID = ? and SHARE_MEDIA_ORI_FILE = ? and SHARE_MEDIA_IS_DELETED!=?", new Object[]{shareAlbumId, oriFile, 1});
                    if (cursor.moveToNext()) {
                        //exist
                        cursor.close();
                        cursor = null;
                        continue;
                    } else {
                        cursor.close();
                        cursor = null;
                    }
                } else if (localOriFile != null && localOriFile.length() > 0) {
                    // Reached only when there is no server file. The local file then decides
                    // whether the item is already present.
                    cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_SHAREALBUMID = ? and SHARE_MEDIA_LOCAL_ORI_FILE = ? and SHARE_MEDIA_IS_DELETED!=?", new Object[]{shareAlbumId, localOriFile, 1});
                    if (cursor.moveToNext()) {
                        cursor.close();
                        cursor = null;
                        continue;
                    } else {
                        cursor.close();
                        cursor = null;
                    }
                }
                // Added to the result before the insert. If the insert throws, the method exits
                // without returning the list.
                shareMedias.add(sm);

                // Rows inserted earlier in the loop belong to the same transaction and are seen by
                // later lookups. A repeated item in shareMediaList is therefore skipped, provided
                // its album id equals shareAlbumId.
                sqlExecutor.execSQL("INSERT INTO TB_SHARE_MEDIA (SHARE_MEDIA_ID,SHARE_MEDIA_TYPE,SHARE_MEDIA_URI,SHARE_MEDIA_LOCAL_SOURCE_URI,SHARE_MEDIA_MEDIASTORE_ID,SHARE_MEDIA_LAST_UPDATE_TIME,SHARE_MEDIA_SYNC_TOKEN,SHARE_MEDIA_CREATE_TIME,SHARE_MEDIA_IS_COMPRESSED,SHARE_MEDIA_IS_FAV,SHARE_MEDIA_IS_SAVED,SHARE_MEDIA_DURATION,SHARE_MEDIA_O_FILE_SIZE,SHARE_MEDIA_O_FILE_WID,SHARE_MEDIA_O_FILE_HEI,SHARE_MEDIA_LONGITUDE,SHARE_MEDIA_LATITUDE,SHARE_MEDIA_ALTITUDE,SHARE_MEDIA_LOCATION,SHARE_MEDIA_RESOURCE_ID,SHARE_MEDIA_BUCKET_ID,SHARE_MEDIA_TRASHED_STAT,SHARE_MEDIA_TRASH_TIME,SHARE_MEDIA_RATING,SHARE_MEDIA_REMOTE_ID,SHARE_MEDIA_STATUS,SHARE_MEDIA_IS_DELETED,SHARE_MEDIA_HASHCODE,SHARE_MEDIA_SYNC_UPLOAD_STATUS,SHARE_MEDIA_METADATA,SHARE_MEDIA_CREATE_SOURCE,SHARE_MEDIA_TOGETHER_ALBUMID,SHARE_MEDIA_DESC,SHARE_MEDIA_FLOW_ID,SHARE_MEDIA_SHAREALBUMID,SHARE_MEDIA_PHOTO_OWNER,SHARE_MEDIA_JOINSHARETIME,SHARE_MEDIA_ORI_FILE,SHARE_MEDIA_LOCAL_ORI_FILE,SHARE_MEDIA_FMILY_LAST_UPDATE_TIME,SHARE_MEDIA_MODEL_NAME,SHARE_MEDIA_DEVICE_NAME,SHARE_MEDIA_DEVICE_CODE,SHARE_MEDIA_FORMATTEDADDRESS,SHARE_MEDIA_LOC_COUNTRYCODE,SHARE_MEDIA_LOC_COUNTRY,SHARE_MEDIA_LOC_PROVINCE,SHARE_MEDIA_LOC_CITY,SHARE_MEDIA_LOC_DISTRICT,SHARE_MEDIA_LOC_STREET,SHARE_MEDIA_LOC_STREETNUMBER) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{sm.getId(), sm.getType(), sm.getUri(), sm.getLocal_source_uri(), sm.getMediaStore_id(), sm.getLastUpdateTime(), sm.getSyncToken(), sm.getCreateTime(),
                                sm.isCompressed(), sm.isFavorite(), sm.isSaved(), sm.getDuration(),
                                sm.getOriginalFileSize(), sm.getOriginalFileWidth(), sm.getOriginalFileHeight(), sm.getLongitude(),
                                sm.getLatitude(), sm.getAltitude(), sm.getLocation() == null ? "" : sm.getLocation().toJson(),
                                sm.getResourceId(), sm.getBucketId(), sm.getTrashedStatus(), sm.getTrashTime(), sm.getRating(), sm.getRemoteId(), sm.getStatus(), sm.isDeleted(),
                                sm.getHashcode(), sm.getSyncUploadStatus(),
                                sm.getMetadata() == null ? "" : sm.getMetadata().toJson(),
                                sm.getCreateSource(), sm.getTogetherAlbumId(), sm.getDescription(), sm.getFlow_id(), sm.getAlbumId(), sm.getPhoto_owner(), sm.getJoinTime(),
                                sm.getOri_file(), sm.getLoca_ori_file(), sm.getAlbum_last_update_time(),
                                sm.getModelName(), sm.getDeviceName(), sm.getDeviceCode(),
                                sm.getFormattedAddress(), sm.getCountryCode(), sm.getCountry(), sm.getProvince(), sm.getCity(), sm.getDistrict(), sm.getStreet(), sm.getStreetNumber()});
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
            // Closes a lookup cursor that a query or insert left open when it threw mid-loop.
            if (null != cursor) {
                cursor.close();
            }
        }
        return shareMedias;
    }

    /**
     * Builds a ShareAlbum from the eight columns listed in getshareAlbumColumns, read by these
     * exact unqualified names. For a media whose album row is missing, the left join leaves these
     * columns null.
     */
    static ShareAlbum generateShareAlbumSample(IDBCursor cursor) {
        String shareAlbumId = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_ID"));
        int status = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_STATUS"));
        int type = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_TYPE"));
        String title = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_TITLE"));
        String remoteId = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_REMOTE_ID"));

        String creatorId = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_CREATORID"));
        int rights = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_RIGHTS"));
        int mode = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_MODE"));

        ShareAlbum sa = new ShareAlbum();
        sa.setId(shareAlbumId);
        sa.setStatus(status);
        sa.setTitle(title);

        sa.setType(type);
        sa.setRemoteId(remoteId);
        sa.setCreatorId(creatorId);
        sa.setRights(rights);
        sa.setMode(mode);
        return sa;
    }

    /**
     * Each call adds its elapsed milliseconds to the static memberReadMillis. The total carries across all
     * calls and is never reset here.
     */
    static ShareMember generateShareMemberSample(IDBCursor cursor) {
        long st = System.currentTimeMillis();
        // Reads the six columns listed in getshareMemberColumns by name. When the member join
        // found no row, these strings are null.
        String memberId = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_ID"));
        String oper_id = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ID"));
        String oper_alias = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ALIAS"));
        String oper_alias_show = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ALIAS_SHOW"));
        String oper_icon = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ICON"));
        String nickname = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_NICKNAME"));

        ShareMember sa = new ShareMember();
        sa.setId(memberId);
        sa.setOper_id(oper_id);
        sa.setOper_alias(oper_alias);
        sa.setOper_alias_show(oper_alias_show);
        sa.setOper_icon(oper_icon);
        sa.setNickname(nickname);
        // Adds this call's elapsed time to the static total, so the cost of member mapping shows
        // up only as a sum over all calls.
        memberReadMillis += (System.currentTimeMillis() - st);
        return sa;
    }

    /**
     * Column list for the narrowed media selects. It holds the same 19 columns that
     * generateMediaSample reads, so a column added to one must be added to the other. The names
     * are joined with commas and an empty prefix, so they stay unqualified and need the
     * SHARE_MEDIA_ prefix to keep them distinct from the joined tables' columns.
     */
    static String getshareMediaColumns(String alias) {
        return strJoin(new String[]{
                "SHARE_MEDIA_ID",
                "SHARE_MEDIA_URI",
                "SHARE_MEDIA_TYPE",
                "SHARE_MEDIA_CREATE_TIME",
                "SHARE_MEDIA_DURATION",
                "SHARE_MEDIA_O_FILE_SIZE",
                "SHARE_MEDIA_LOCAL_SOURCE_URI",
                "SHARE_MEDIA_HASHCODE",
                "SHARE_MEDIA_LOCATION",
                "SHARE_MEDIA_RESOURCE_ID",
                "SHARE_MEDIA_BUCKET_ID",
                "SHARE_MEDIA_REMOTE_ID",
                "SHARE_MEDIA_STATUS",
                "SHARE_MEDIA_FLOW_ID",
                "SHARE_MEDIA_SHAREALBUMID",
                "SHARE_MEDIA_PHOTO_OWNER",
                "SHARE_MEDIA_JOINSHARETIME",
                "SHARE_MEDIA_ORI_FILE",
                "SHARE_MEDIA_LOCAL_ORI_FILE"
        }, ",", "");
    }

    /**
     * The six member columns that generateShareMemberSample reads, joined the same way.
     */
    static String getshareMemberColumns(String alias) {
        return strJoin(new String[]{
                "SHARE_MEMBER_ID",
                "SHARE_MEMBER_OPER_ID",
                "SHARE_MEMBER_OPER_ALIAS",
                "SHARE_MEMBER_OPER_ALIAS_SHOW",
                "SHARE_MEMBER_OPER_ICON",
                "SHARE_MEMBER_NICKNAME"
        }, ",", "");
    }

    /**
     * The eight album columns that generateShareAlbumSample reads. SHARE_ALBUM_REMOTE_ID is also
     * the key the media rows join on.
     */
    static String getshareAlbumColumns(String alias) {
        return strJoin(new String[]{
                "SHARE_ALBUM_ID",
                "SHARE_ALBUM_STATUS",
                "SHARE_ALBUM_TYPE",
                "SHARE_ALBUM_TITLE",
                "SHARE_ALBUM_RIGHTS",
                "SHARE_ALBUM_MODE",
                "SHARE_ALBUM_REMOTE_ID",
                "SHARE_ALBUM_CREATORID"
        }, ",", "");
    }

    /**
     * Joins the names with sep between them and aablePrefix in front of each. Example: {A, B} with
     * a comma and prefix t. gives t.A,t.B. An empty array gives an empty string.
     */
    static String strJoin(String[] aArr, String sep, String aablePrefix) {
        StringBuilder sbStr = new StringBuilder();
        for (int i = 0, il = aArr.length; i < il; i++) {
            if (i > 0)
                sbStr.append(sep);
            sbStr.append(aablePrefix + aArr[i]);
        }
        return sbStr.toString();
    }

    /**
     * Lists the distinct local-time year-months of the media not flagged deleted, optionally
     * within one album, from create time when sortType is 10 and from join time otherwise. The
     * format is YYYY-MM with a dash, unlike the six-digit ym that generateSubQuery filters on. The
     * query fixes no order. Deleted is tested with =0 here, so rows with a null flag are left out.
     */
    public List<String> getYMFormattedFilters(String shareAlbumId, int sortType) throws SQLException {
        String column = sortType == 10 ? "SHARE_MEDIA_CREATE_TIME" : "SHARE_MEDIA_JOINSHARETIME";
        boolean isIncludeShareAlbum = shareAlbumId == null || shareAlbumId.isEmpty() ? false : true;

        // Times are stored in milliseconds, hence the division by 1000 before unixepoch. localtime
        // shifts them to the device's zone, so a media from near midnight can fall in a different
        // month than it would in UTC.
        String sql = "SELECT distinct strftime('%Y-%m', " + column + " / 1000, 'unixepoch','localtime') as ym FROM "
                + "TB_SHARE_MEDIA" + " where " + "SHARE_MEDIA_IS_DELETED" + "=0" + (isIncludeShareAlbum ? " and SHARE_MEDIA_SHAREALBUMID = ?" : "");
        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<String> ymFilters = new ArrayList<>();
        IDBCursor cursor = null;
        try {
            // The argument array is null when the text has no album test, so no unused value is
            // bound.
            cursor = sqlExecutor.querySQL(sql, isIncludeShareAlbum ? new Object[]{shareAlbumId} : null);

            while (cursor.moveToNext()) {
                ymFilters.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ymFilters;
    }

    /**
     * Returns each distinct country and city pair among media not flagged deleted as country,city,
     * with missing parts as empty text. Example: a media with a country and no city gives the
     * country followed by a bare comma.
     */
    public List<String> getLocationFormattedFilters(String aum_id) throws SQLException {
        boolean isIncludeShareAlbum = aum_id == null || aum_id.isEmpty() ? false : true;

        String sql = "select distinct ifnull(SHARE_MEDIA_LOC_COUNTRY,''),ifnull(SHARE_MEDIA_LOC_CITY,'') from TB_SHARE_MEDIA where SHARE_MEDIA_IS_DELETED=0"
                + (isIncludeShareAlbum ? " and SHARE_MEDIA_SHAREALBUMID = ?" : "");
        List<String> aumLocations = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL(sql, isIncludeShareAlbum ? new Object[]{aum_id} : null);
            while (cursor.moveToNext()) {
                aumLocations.add(String.format("%1$s,%2$s", cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return aumLocations;
    }

    /**
     * Builds one type-3 filter per distinct combination of model, device name and device code
     * among media not flagged deleted. The device name goes into main data, the model into sub
     * data and the code into extra data. Missing values become empty strings through ifnull.
     */
    public List<GalleryFilter> getDeviceFormattedFilters(String albumId) throws SQLException {
        boolean isIncludeShareAlbum = albumId == null || albumId.isEmpty() ? false : true;

        String sql = "select distinct ifnull(SHARE_MEDIA_MODEL_NAME,''),\n" +
                " ifnull(SHARE_MEDIA_DEVICE_NAME,''),\n" +
                " ifnull(SHARE_MEDIA_DEVICE_CODE,'') from TB_SHARE_MEDIA where SHARE_MEDIA_IS_DELETED=0" + (isIncludeShareAlbum ? " and SHARE_MEDIA_SHAREALBUMID = ?" : "");

        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<GalleryFilter> deviceFilters = new ArrayList<>();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL(sql, isIncludeShareAlbum ? new Object[]{albumId} : null);
            while (cursor.moveToNext()) {
                String modelName = cursor.getString(0);
                String deviceName = cursor.getString(1);
                String deviceCode = cursor.getString(2);
                GalleryFilter galleryFilter = new GalleryFilter();
                galleryFilter.setMainData(deviceName);
                galleryFilter.setSubData(modelName);
                galleryFilter.setExtraData(deviceCode);
                galleryFilter.setType(3);

                deviceFilters.add(galleryFilter);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return deviceFilters;
    }

    /**
     * Updates only duration, original file size and hashcode of one row by id, in its own
     * transaction.
     */
    public void updateVideoInfo(ShareMedia media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET SHARE_MEDIA_DURATION=?,SHARE_MEDIA_O_FILE_SIZE=?,SHARE_MEDIA_HASHCODE=? WHERE SHARE_MEDIA_ID=?",
                    new Object[]{media.getDuration(), media.getOriginalFileSize(), media.getHashcode(), media.getId()});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Counts media not flagged deleted per value of five location columns whose text contains
     * keyword, all in one UNION ALL query. Each group becomes a suggestion whose type is the
     * filter code for its column, 7 for country through 11 for street, and whose thumbnail is the
     * newest media holding that value.
     */
    public List<SearchSuggestion> getSugesstionsByLocationKeywords(String keyword,String albumId) throws SQLException {
        boolean hasId = null != albumId && !albumId.isEmpty();
        StringBuilder sqlb = new StringBuilder();
        // %1$s is filled with the column name three times: as the grouped value, as a text literal
        // naming the column a row came from, and in the tests. %2$d takes the type code.
        // ifnull(...,'')!='' drops empty values before the LIKE is applied.
        String countTmp = "select count(1) as mediaCount," +
                "%1$s as address" +
                ",'%1$s' as address_column," +
                " %2$d as _type from  " + "TB_SHARE_MEDIA" + " where " + "SHARE_MEDIA_IS_DELETED" + "=0 and ifnull(%1$s,'')!='' and %1$s like ?" + (hasId ? (" and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?") : "") + " group by %1$s";
        Map<String, Integer> addressColumns = new HashMap<>();
        addressColumns.put("SHARE_MEDIA_LOC_COUNTRY", 7);
        addressColumns.put("SHARE_MEDIA_LOC_PROVINCE", 8);
        addressColumns.put("SHARE_MEDIA_LOC_CITY", 9);
        addressColumns.put("SHARE_MEDIA_LOC_DISTRICT", 10);
        addressColumns.put("SHARE_MEDIA_LOC_STREET", 11);

        int i = 0;
        int argIndex = 0;
        // Each part takes one or two arguments, the keyword pattern and then the album id. They
        // are written in the same loop as the parts, so they line up even though HashMap iteration
        // order is not fixed. Five columns with an album give ten arguments.
        String[] args = new String[addressColumns.size() * (hasId ? 2 : 1)];
        for (String addressColumn : addressColumns.keySet()) {
            sqlb.append(String.format(countTmp, addressColumn,addressColumns.get(addressColumn)));
            // union all goes only between parts, never after the last one.
            if (i < addressColumns.size() - 1) {
                sqlb.append(" union all \n");
            }
            i++;
            args[argIndex++] = "%" + keyword + "%";
            // each union part binds its own album id
            if (hasId) {
                args[argIndex++] = albumId;
            }
        }

        String sql = sqlb.toString();
        ISQLExecutor ise = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> objs = new ArrayList();
        try {
            cursor = ise.querySQL(sql, args);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                int _type = cursor.getInt(cursor.getColumnIndex("_type"));
                String address_column = cursor.getString(cursor.getColumnIndex("address_column"));
                SearchSuggestion obj = new SearchSuggestion();
                obj.setMainData(address);
                obj.setCount(count);
                obj.setType(_type);
                // address_column tells getMediaByFormattedAddress which column to test, and each
                // suggestion costs one more query for its thumbnail.
                obj.setThumbnail(getMediaByFormattedAddress(address_column, address,albumId));
                objs.add(obj);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return objs;
    }

    /**
     * Groups media not flagged deleted by the six-digit local-time year-month of the chosen time
     * field, keeping months whose text contains keyword. Example: keyword 2008 matches 200801 to
     * 200812, and keyword 08 matches 200801 as well as 201908. Each suggestion has type 1 with the
     * month as main data. generateSubQuery computes its ym from join time only.
     */
    public List<SearchSuggestion> getSugesstionByTimeKeywords(String keyword,String albumId,int searchTagType) throws SQLException {
        String actual_time_field = searchTagType == 10 ? "SHARE_MEDIA_CREATE_TIME" : "SHARE_MEDIA_JOINSHARETIME";
        boolean hasId = null != albumId && !albumId.isEmpty();
        // WHERE filters on the ym alias from the select list and GROUP BY uses it too, so the LIKE
        // applies to the six-digit month text.
        String sql = " SELECT count(1) as mediaCount, " +
                "strftime('%Y%m',  \n" +
                actual_time_field +
                "   / 1000, 'unixepoch','localtime') as ym" +
                " FROM " +
                "TB_SHARE_MEDIA" +
                " where " +
                "SHARE_MEDIA_IS_DELETED" + "=0" +
                " and  ym like ? " + (hasId ? (" and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?") : "")+
                " group by ym";
        String[] args = hasId ? new String[]{"%" + keyword + "%", albumId} : new String[]{"%" + keyword + "%"};

        ISQLExecutor ise = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> objs = new ArrayList();
        try {
            cursor = ise.querySQL(sql, args);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String ym = cursor.getString(cursor.getColumnIndex("ym"));
                SearchSuggestion obj = new SearchSuggestion();
                obj.setMainData(ym);
                obj.setCount(count);
                obj.setType(1);
                obj.setThumbnail(getMediaByYM(ym,albumId,actual_time_field));
                objs.add(obj);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return objs;
    }

    /**
     * Groups media not flagged deleted whose device name or model contains keyword by device name,
     * model and code. Each suggestion has type 3 with the device in main data, the model in sub
     * data and the code in extra data, the same layout as getDeviceFormattedFilters.
     */
    @Deprecated
    public List<SearchSuggestion> getSugesstionByDeviceKeywords(String keyword,String albumId) throws SQLException {
        boolean hasId = null != albumId && !albumId.isEmpty();
        String sql = "select count(1) as mediaCount," +
                "SHARE_MEDIA_DEVICE_NAME" + "," +
                "SHARE_MEDIA_MODEL_NAME" + "," +
                "SHARE_MEDIA_DEVICE_CODE" +
                " from " + "TB_SHARE_MEDIA" +
                " where " + "SHARE_MEDIA_IS_DELETED" + "=0 and ("+"SHARE_MEDIA_DEVICE_NAME" +
                " " + " like ? or " + "SHARE_MEDIA_MODEL_NAME" + " like ?) " + (hasId ? (" and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?") : "")+" group "+"by"+" " +"SHARE_MEDIA_DEVICE_NAME"+","+"SHARE_MEDIA_MODEL_NAME" +","+"SHARE_MEDIA_DEVICE_CODE";
        String[] args = hasId ? new String[]{"%" + keyword + "%", "%" + keyword + "%", albumId} : new String[]{"%" + keyword + "%", "%" + keyword + "%"};
        ISQLExecutor ise = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> objs = new ArrayList();
        try {
            cursor = ise.querySQL(sql, args);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String device = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_DEVICE_NAME"));
                String model = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_MODEL_NAME"));
                String code = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_DEVICE_CODE"));
                SearchSuggestion obj = new SearchSuggestion();
                obj.setMainData(device);
                obj.setSubData(model);
                obj.setExtraData(code);
                obj.setCount(count);
                obj.setType(3);
                // The thumbnail key is device and model joined by one space, with null as empty
                // text, the same shape getMediaByDevice builds in SQL. Example: no device and
                // model M give a space followed by M.
                obj.setThumbnail(getMediaByDevice((device == null ? "" : device) + " " + (model == null ? "" : model),albumId));
                objs.add(obj);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return objs;
    }

    /**
     * Counts media not flagged deleted per owner in userNames, optionally within one album, and
     * returns type-12 suggestions with the owner id in sub data, which is where the owner case of
     * generateSubQuery reads it. A null or empty array returns an empty list without querying.
     * Owners without media produce no suggestion.
     */
    public List<SearchSuggestion> getSuggestionByUserName(String[] userNames,String albumId) throws SQLException {
        boolean hasId = albumId != null&&!albumId.isEmpty();

        List<SearchSuggestion> suggestions = new ArrayList<>();
        if (null == userNames || userNames.length == 0) {
            return suggestions;
        }
        StringBuilder placeholders = new StringBuilder("(");
        // One mark per name plus one for the album, with null names bound as empty strings.
        // Example: two names and an album give (?,?) and three arguments, the album last, matching
        // its place after the IN list.
        String[] args = new String[userNames.length + (hasId ? 1 : 0)];
        for (int k = 0; k < userNames.length; k++) {
            if (k > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
            args[k] = userNames[k] == null ? "" : userNames[k];
        }
        placeholders.append(')');
        if (hasId) {
            args[userNames.length] = albumId;
        }
        String personsStr = placeholders.toString();

        String guildQuerySql = "select count(1) as mediaCount," + "SHARE_MEDIA_PHOTO_OWNER" + " from " + "TB_SHARE_MEDIA" + " where " + "SHARE_MEDIA_IS_DELETED" + "=0 and " + "SHARE_MEDIA_PHOTO_OWNER" + " in " + personsStr + (hasId ? (" and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?") : "") + " group by " + "SHARE_MEDIA_PHOTO_OWNER";
        ISQLExecutor ise = getSQLExecutor();
        IDBCursor guildCursor = null;
        try {
            guildCursor = ise.querySQL(guildQuerySql, args);
            while (guildCursor.moveToNext()) {
                int count = guildCursor.getInt(guildCursor.getColumnIndex("mediaCount"));
                String guild = guildCursor.getString(guildCursor.getColumnIndex("SHARE_MEDIA_PHOTO_OWNER"));
                SearchSuggestion sug = new SearchSuggestion();
                sug.setSubData(guild);
                sug.setCount(count);
                sug.setType(12);
                // One thumbnail lookup per owner found.
                sug.setThumbnail(getMediaByOperId(guild,albumId));
                suggestions.add(sug);
            }
        } finally {
            if (guildCursor != null) {
                guildCursor.close();
            }
        }
        return suggestions;
    }

    /**
     * Returns the owner's media with the latest create time, optionally within the album, mapped
     * with generateMedia, or null when there is none.
     */
    Media getMediaByOperId(String guildId,String albumId) throws SQLException {
        boolean hasId = albumId != null && !albumId.isEmpty();
        String sql = "select * from " + "TB_SHARE_MEDIA" + " where " + "SHARE_MEDIA_PHOTO_OWNER" + "=?" + (hasId ? " and " + "SHARE_MEDIA_SHAREALBUMID" + " =? " : "") + " order by " + "SHARE_MEDIA_CREATE_TIME" + " desc limit 1";
        ISQLExecutor ise = getSQLExecutor();
        String[] selection = new String[]{guildId};
        if (hasId) {
            selection = new String[]{guildId, albumId};
        }
        IDBCursor cursor = null;
        ShareMedia obj = null;
        try {
            cursor = ise.querySQL(sql, selection);
            if (cursor.moveToNext()) {
                obj = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return obj;
    }




    /**
     * Returns the newest media by create time whose columnName equals address, optionally within
     * the album. columnName is pasted into the SQL, so it must be a column name.
     * getSugesstionsByLocationKeywords passes one of its five fixed location columns.
     */
    Media getMediaByFormattedAddress(String columnName, String address,String albumId) throws SQLException {
        boolean hasId = albumId != null&&!albumId.isEmpty();
        String sql = "select * from " + "TB_SHARE_MEDIA" + " where " + columnName + "=? " +
                (hasId ? " and " + "SHARE_MEDIA_SHAREALBUMID" + " =?":"")+
                "order by " +
                "SHARE_MEDIA_CREATE_TIME" + " desc limit 1";
        ISQLExecutor ise = getSQLExecutor();
        String[] selection = new String[]{address};

        if (hasId) {
            selection = new String[]{address, albumId};
        }
        IDBCursor cursor = null;
        ShareMedia obj = null;
        try {
            cursor = ise.querySQL(sql, selection);
            if (cursor.moveToNext()) {
                obj = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return obj;
    }

    /**
     * ym must be in the same six-digit local-time format that strftime produces here, or nothing
     * matches. timeField is the time column that ym was taken from.
     */
    Media getMediaByYM(String ym,String albumId,String timeField) throws SQLException {
        // The same strftime expression is computed for each row and compared with ym. The newest
        // row by timeField wins.
        boolean hasId = albumId != null&&!albumId.isEmpty();
        String sql = "select * from " + "TB_SHARE_MEDIA" + " where strftime('%Y%m', " + timeField + " / 1000, 'unixepoch','localtime')=? "
                + (hasId ? " and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?" : "") + "order by " + timeField + " desc limit 1";

        ISQLExecutor ise = getSQLExecutor();
        String[] selection = new String[]{ym};
        if (hasId) {
            selection = new String[]{ym, albumId};
        }
        IDBCursor cursor = null;
        ShareMedia obj = null;
        try {
            cursor = ise.querySQL(sql, selection);
            if (cursor.moveToNext()) {
                obj = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return obj;
    }

    /**
     * Matches rows whose device name and model, joined by one space with null as empty text, equal
     * device exactly. Returns the newest by create time, or null.
     */
    Media getMediaByDevice(String device,String albumId) throws SQLException {
        boolean hasId = albumId != null&&!albumId.isEmpty();
        String sql = "select * from " + "TB_SHARE_MEDIA" + " where ifnull(" + "SHARE_MEDIA_DEVICE_NAME" + ",'') ||' '|| ifnull(" + "SHARE_MEDIA_MODEL_NAME" + ",'') =? "+(hasId ? " and " +"SHARE_MEDIA_SHAREALBUMID"+" =?" : "") +"order by " +
                "SHARE_MEDIA_CREATE_TIME" + " desc limit 1";
        ISQLExecutor ise = getSQLExecutor();
        String[] selection = new String[]{device};
        if (hasId) {
            selection = new String[]{device,albumId};
        }
        IDBCursor cursor = null;
        ShareMedia obj = null;
        try {
            cursor = ise.querySQL(sql,selection );
            if (cursor.moveToNext()) {
                obj = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  obj;
    }
    /**
     * Preview for one owner. The page carries no counts, no praise flag and no lastTimeMedias key.
     * Its totals are the owner's photos and videos across mode-20 albums, not only the four items
     * listed.
     */
    public PageMedia<ShareMedia> getPersonalMedias(String operId) throws SQLException {
        ISQLExecutor ise = getSQLExecutor();
        IDBCursor cursor = null;
        PageMedia<ShareMedia> page = new PageMedia<>();

        try {
            List<ShareMedia> shareMedias = new ArrayList<>();
            // newest 4 non-deleted media of the owner in albums of mode 20, with member and album
            cursor = ise.querySQL("SELECT " + getshareMediaColumns("TB_SHARE_MEDIA") + ","
                            + getshareMemberColumns("TB_SHARE_MEMBER") + "," + getshareAlbumColumns("TB_SHARE_ALBUM")
                            + ",TB_SHARE_MEDIA.rowid as mediaRowId" + " FROM " + "TB_SHARE_MEDIA"
                            + " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"
                            + " left join TB_SHARE_MEMBER on TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                            + " WHERE TB_SHARE_ALBUM.SHARE_ALBUM_MODE =? and TB_SHARE_MEDIA.SHARE_MEDIA_IS_DELETED != ? and TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER =?   ORDER BY "
                            + "SHARE_MEDIA_JOINSHARETIME" + " DESC,mediaRowId ASC limit ? offset ?",
                    new Object[]{20, 1, operId, 4, 0});
            while (cursor.moveToNext()) {
                ShareMedia shareMedia = generateMediaSample(cursor);
                shareMedia.setCreateMember(generateShareMemberSample(cursor));
                shareMedia.setAlbum(generateShareAlbumSample(cursor));
                shareMedias.add(shareMedia);
            }
            cursor.close();
            cursor = null;
            page.setData(shareMedias);
            // The page size is set to 1 however many of the four rows came back.
            page.setPageSize(1);

            // The mode test in WHERE drops rows the left join left without an album, so media
            // whose album row is missing are neither counted nor listed.
            String sql = "SELECT SHARE_MEDIA_TYPE ,count(SHARE_MEDIA_TYPE)  FROM TB_SHARE_MEDIA"
                    + " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"
                    + " WHERE TB_SHARE_ALBUM.SHARE_ALBUM_MODE =? and SHARE_MEDIA_PHOTO_OWNER =? and SHARE_MEDIA_IS_DELETED != ? GROUP BY SHARE_MEDIA_TYPE" ;
            cursor = ise.querySQL(sql, new Object[]{20, operId, 1});
            while (cursor.moveToNext()) {
                long total = cursor.getLong(1);
                // media type 10: photo, 20: video
                if (cursor.getInt(0) == 10) {
                    page.setPhotototal(total);
                } else if (cursor.getInt(0) == 20) {
                    page.setVideototal(total);
                }
            }
            page.setTotal(page.getPhotototal() + page.getVideototal());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return page;
    }
	/**
	 * Pages through all of sharer_id's media not flagged deleted in mode-20 albums, by join time
	 * descending and rowid ascending within one time. oper_id is the viewer whose praise sets
	 * is_praise. Paging follows the same scheme as queryAllLive: ties after the last item, then
	 * older rows, and a limit of zero or less returns everything down to the last join time.
	 */
	public PageMedia<ShareMedia> getAllPersonalMedias(String sharer_id,
			String oper_id, int limit, List<ShareMedia> lastTimeMedias) throws SQLException {
		ISQLExecutor writableDb = getSQLExecutor();
		IDBCursor cursor = null;
		List<ShareMedia> medias = new ArrayList<ShareMedia>();
		PageMedia<ShareMedia> page = new PageMedia<ShareMedia>();
		ShareMedia medius = null;
		Long commentCount;
		String shareMediaColumns = getshareMediaColumns("TB_SHARE_MEDIA");
		String shareMemberColumns = getshareMemberColumns("TB_SHARE_MEMBER");
		String shareAlbumColumns = getshareAlbumColumns("TB_SHARE_ALBUM");
		// The list holds ShareMedia, so the loop ends on its last non-null element, with each pass
		// overwriting medius. Example: [A, B] picks B. Other methods here take the first element
		// instead.
		if (null != lastTimeMedias && !lastTimeMedias.isEmpty()) {
			for (Media i : lastTimeMedias) {
				medius = i instanceof ShareMedia ? (ShareMedia) i : medius;
			}
		}
        else {
        	medius = null;
        }
		try {
			if (medius != null) {
				//是否按分页加载
                Long timeTemp =  medius.getJoinTime();
                // The key values are the chosen item's join time and rowid. Sorting here is always
                // by join time.
                int rowid = medius.getRowId();
				if (limit>0) {
					// Here the is_praise join also requires the media's album to equal the joined
					// member's album, so is_praise is filled only when the member join matched
					// too. Arguments: oper_id, mode 20, 1, sharer_id, the last join time, the last
					// rowid, limit and 0.
					cursor = writableDb
							.querySQL("SELECT "
									+ shareMediaColumns
									+ ","
									+ shareMemberColumns
									+ ","
									+ shareAlbumColumns
									+ ","
									+ "temp_browse.cot as browse_count,"
									+ "temp_praise.cot as praise_count,"
									+ "temp_comment.cot as comment_count,"
									+ "temp_is_praise.rid as is_praise,"
									+ "TB_SHARE_MEDIA"
									+ ".rowid as mediaRowId FROM "
									+ "TB_SHARE_MEDIA"
									+ " left join "
									+ "TB_SHARE_ALBUM"
									+ " on "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_ALBUM"
									+ "."
									+ "SHARE_ALBUM_REMOTE_ID"
									+ " left join "
									+ "TB_SHARE_MEMBER"
									+ " on "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_PHOTO_OWNER"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_OPER_ID"
									+ " and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_ALBUMID"
									+ " left join (select count("
									+ "SHARE_BROWSE_ID"
									+ ") as cot, "
									+ "SHARE_BROWSE_PHOTO_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_BROWSE"
									+ " Group by "
									+ "SHARE_BROWSE_PHOTO_ID"
									+ ") as temp_browse on temp_browse.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_ID"
									+ " left join (select count(rowid) as cot, "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_PRAISE"
									+ " Group by "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ ") as temp_praise on temp_praise.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " left join (select count("
									+ "SHARE_COMMENT_ID"
									+ ") as cot, "
									+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_COMMENT"
									+ " Group by "
									+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
									+ ") as temp_comment on temp_comment.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " left join (select rowid as rid, "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_PRAISE"
									+ " where "
									+ "SHARE_PRAISE_OPER_ID"
									+ "=?) as temp_is_praise on temp_is_praise.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_ALBUMID"
									+ " WHERE "
									+ "TB_SHARE_ALBUM"
									+ "."
									+ "SHARE_ALBUM_MODE"
									+ " =? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_IS_DELETED"
									+ " != ? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_PHOTO_OWNER"
									+ " =? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_JOINSHARETIME"
									+ "=? and "
									+ "mediaRowId > ?  "
									+ " ORDER BY "
									+ "SHARE_MEDIA_JOINSHARETIME"
									+ " DESC,"
									+ "mediaRowId ASC  limit ? offset ?",
									new Object[] {
											oper_id,
											20,
											1,
											sharer_id,
											timeTemp,rowid ,limit, 0 });
				}
				else {
					// No limit: every row down to the last join time. Arguments: oper_id, 20, 1,
					// sharer_id and the last join time.
					cursor = writableDb
							.querySQL("SELECT "
									+ shareMediaColumns
									+ ","
									+ shareMemberColumns
									+ ","
									+ shareAlbumColumns
									+ ","
									+ "temp_browse.cot as browse_count,"
									+ "temp_praise.cot as praise_count,"
									+ "temp_comment.cot as comment_count,"
									+ "temp_is_praise.rid as is_praise,"
									+ "TB_SHARE_MEDIA"
									+ ".rowid as mediaRowId FROM "
									+ "TB_SHARE_MEDIA"
									+ " left join "
									+ "TB_SHARE_ALBUM"
									+ " on "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_ALBUM"
									+ "."
									+ "SHARE_ALBUM_REMOTE_ID"
									+ " left join "
									+ "TB_SHARE_MEMBER"
									+ " on "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_PHOTO_OWNER"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_OPER_ID"
									+ " and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_ALBUMID"
									+ " left join (select count("
									+ "SHARE_BROWSE_ID"
									+ ") as cot, "
									+ "SHARE_BROWSE_PHOTO_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_BROWSE"
									+ " Group by "
									+ "SHARE_BROWSE_PHOTO_ID"
									+ ") as temp_browse on temp_browse.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_ID"
									+ " left join (select count(rowid) as cot, "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_PRAISE"
									+ " Group by "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ ") as temp_praise on temp_praise.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " left join (select count("
									+ "SHARE_COMMENT_ID"
									+ ") as cot, "
									+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_COMMENT"
									+ " Group by "
									+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
									+ ") as temp_comment on temp_comment.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " left join (select rowid as rid, "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_PRAISE"
									+ " where "
									+ "SHARE_PRAISE_OPER_ID"
									+ "=?) as temp_is_praise on temp_is_praise.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_ALBUMID"
									+ " WHERE "
									+ "TB_SHARE_ALBUM"
									+ "."
									+ "SHARE_ALBUM_MODE"
									+ " =? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_IS_DELETED"
									+ " != ? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_PHOTO_OWNER"
									+ " =? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_JOINSHARETIME"
									+ ">=?  "
									+ " ORDER BY "
									+ "SHARE_MEDIA_JOINSHARETIME"
									+ " DESC,"
									+ "mediaRowId ASC",
									new Object[] {
											oper_id,
											20,
											1,
											sharer_id, timeTemp});
				}
			} else {
				// First page. Arguments: oper_id, 20, 1, sharer_id, limit and 0.
				cursor = writableDb
						.querySQL(
								"SELECT "
										+ shareMediaColumns
										+ ","
										+ shareMemberColumns
										+ ","
										+ shareAlbumColumns
										+ ","
										+ "temp_browse.cot as browse_count,"
										+ "temp_praise.cot as praise_count,"
										+ "temp_comment.cot as comment_count,"
										+ "temp_is_praise.rid as is_praise,"
										+ "TB_SHARE_MEDIA"
										+ ".rowid as mediaRowId FROM "
										+ "TB_SHARE_MEDIA"
										+ " left join "
										+ "TB_SHARE_ALBUM"
										+ " on "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_ALBUM"
										+ "."
										+ "SHARE_ALBUM_REMOTE_ID"
										+ " left join "
										+ "TB_SHARE_MEMBER"
										+ " on "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_PHOTO_OWNER"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_OPER_ID"
										+ " and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_ALBUMID"
										+ " left join (select count("
										+ "SHARE_BROWSE_ID"
										+ ") as cot, "
										+ "SHARE_BROWSE_PHOTO_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_BROWSE"
										+ " Group by "
										+ "SHARE_BROWSE_PHOTO_ID"
										+ ") as temp_browse on temp_browse.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_ID"
										+ " left join (select count(rowid) as cot, "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_PRAISE"
										+ " Group by "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ ") as temp_praise on "
										+ "temp_praise.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " left join (select count("
										+ "SHARE_COMMENT_ID"
										+ ") as cot, "
										+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_COMMENT"
										+ " Group by "
										+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
										+ ") as temp_comment on "
										+ "temp_comment.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " left join (select rowid as rid, "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_PRAISE"
										+ " where "
										+ "SHARE_PRAISE_OPER_ID"
										+ "=?) as temp_is_praise on "
										+ "temp_is_praise.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_ALBUMID"
										+ " WHERE "
										+ "TB_SHARE_ALBUM"
										+ "."
										+ "SHARE_ALBUM_MODE"
										+ " =? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_IS_DELETED"
										+ " != ? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_PHOTO_OWNER"
										+ " =?   ORDER BY "
										+ "SHARE_MEDIA_JOINSHARETIME"
										+ " DESC," + "mediaRowId ASC  limit ?"
										+ " offset ?", new Object[] {
										oper_id, 20,
										1, sharer_id,
										limit, 0 });
			}

			if (cursor != null) {
				// Mapping as in the other paging methods, with the album attached because
				// TB_SHARE_ALBUM is joined here.
				while (cursor.moveToNext()) {
					ShareMedia media = generateMediaSample(cursor);
					media.setCreateMember(generateShareMemberSample(cursor));
					media.setAlbum(generateShareAlbumSample(cursor));

					media.setRowId(cursor.getInt(cursor
							.getColumnIndex("mediaRowId")));
					media.setBrowseCount(cursor.getLong(cursor
							.getColumnIndex("browse_count")));
					media.setPraiseCount(cursor.getLong(cursor
							.getColumnIndex("praise_count")));
					commentCount = cursor.getLong(cursor
							.getColumnIndex("comment_count"));
					String isPraised = cursor.getString(cursor
							.getColumnIndex("is_praise"));
					if (isPraised != null && isPraised.length() > 0) {
						media.setIsPraised(true);
					} else {
						media.setIsPraised(false);
					}
					media.setCommentCount(commentCount);
					medias.add(media);
				}
				cursor.close();
				cursor = null;
			}

			int mediaSize = medias.size();//取出的媒体的总个数
			// The tie query returns at most limit rows, so this runs on every continued page with
			// limit > 0. It appends up to the rest of the page: with limit 20 and 3 tie rows it asks for 17.
			if (null != medius && limit>0 && mediaSize <= limit) {
				// Mark order differs from the tie query: the join time test comes before the
				// deleted test. The arguments are therefore oper_id, 20, the last join time, 1,
				// sharer_id, the remaining count and 0.
				cursor = writableDb
						.querySQL(
								"SELECT "
										+ shareMediaColumns
										+ ","
										+ shareMemberColumns
										+ ","
										+ shareAlbumColumns
										+ ","
										+ "temp_browse.cot as browse_count,"
										+ "temp_praise.cot as praise_count,"
										+ "temp_comment.cot as comment_count,"
										+ "temp_is_praise.rid as is_praise,"
										+ "TB_SHARE_MEDIA"
										+ ".rowid as mediaRowId FROM "
										+ "TB_SHARE_MEDIA"
										+ " left join "
										+ "TB_SHARE_ALBUM"
										+ " on "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_ALBUM"
										+ "."
										+ "SHARE_ALBUM_REMOTE_ID"
										+ " left join "
										+ "TB_SHARE_MEMBER"
										+ " on "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_PHOTO_OWNER"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_OPER_ID"
										+ " and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_ALBUMID"
										+ " left join (select count("
										+ "SHARE_BROWSE_ID"
										+ ") as cot, "
										+ "SHARE_BROWSE_PHOTO_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_BROWSE"
										+ " Group by "
										+ "SHARE_BROWSE_PHOTO_ID"
										+ ") as temp_browse on temp_browse.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_ID"
										+ " left join (select count(rowid) as cot, "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_PRAISE"
										+ " Group by "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ ") as temp_praise on temp_praise.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " left join (select count("
										+ "SHARE_COMMENT_ID"
										+ ") as cot, "
										+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_COMMENT"
										+ " Group by "
										+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
										+ ") as temp_comment on temp_comment.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " left join (select rowid as rid, "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_PRAISE"
										+ " where "
										+ "SHARE_PRAISE_OPER_ID"
										+ "=?) as temp_is_praise on temp_is_praise.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_ALBUMID"
										+ " WHERE "
										+ "TB_SHARE_ALBUM"
										+ "."
										+ "SHARE_ALBUM_MODE"
										+ " =? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_JOINSHARETIME"
										+ "<? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_IS_DELETED"
										+ " != ? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_PHOTO_OWNER"
										+ " =?   ORDER BY "
										+ "SHARE_MEDIA_JOINSHARETIME"
										+ " DESC,"
										+ "mediaRowId ASC  limit ? offset ?",
								new Object[] { oper_id, 20,
										medius.getJoinTime(),
										1, sharer_id,
										limit - mediaSize, 0 });
				while (cursor.moveToNext()) {
					ShareMedia media = generateMediaSample(cursor);
					media.setCreateMember(generateShareMemberSample(cursor));
					media.setAlbum(generateShareAlbumSample(cursor));

					media.setRowId(cursor.getInt(cursor
							.getColumnIndex("mediaRowId")));
					media.setBrowseCount(cursor.getLong(cursor
							.getColumnIndex("browse_count")));
					media.setPraiseCount(cursor.getLong(cursor
							.getColumnIndex("praise_count")));
					commentCount = cursor.getLong(cursor
							.getColumnIndex("comment_count"));
					String isPraised = cursor.getString(cursor
							.getColumnIndex("is_praise"));
					if (isPraised != null && isPraised.length() > 0) {
						media.setIsPraised(true);
					} else {
						media.setIsPraised(false);
					}
					media.setCommentCount(commentCount);
					medias.add(media);
				}
				cursor.close();
				cursor = null;
			}
			page.setData(medias);
			// The number of rows actually returned, which can be below limit.
			int pageSize = medias.size();
			page.setPageSize(pageSize);
			// Totals cover all of sharer_id's media not flagged deleted in mode-20 albums. The
			// mode test drops rows whose album row is missing.
			cursor = writableDb.querySQL("SELECT "
					+ "SHARE_MEDIA_TYPE"
					+ " ,count("
					+ "SHARE_MEDIA_TYPE"
					+ ") " + " FROM "
					+ "TB_SHARE_MEDIA"
					+ " left join "
					+ "TB_SHARE_ALBUM"
					+ " on "
					+ "TB_SHARE_MEDIA"
					+ "."
					+ "SHARE_MEDIA_SHAREALBUMID"
					+ " = "
					+ "TB_SHARE_ALBUM"
					+ "."
					+ "SHARE_ALBUM_REMOTE_ID"
					+ " WHERE "
					+ "TB_SHARE_ALBUM"
					+ "."
					+ "SHARE_ALBUM_MODE"
					+ " =? and "
					+ "TB_SHARE_MEDIA"
					+ "."
					+ "SHARE_MEDIA_IS_DELETED"
					+ " != ? and "
					+ "TB_SHARE_MEDIA"
					+ "."
					+ "SHARE_MEDIA_PHOTO_OWNER"
					+ " =? "
					+ " GROUP BY "
					+ "SHARE_MEDIA_TYPE",
					new Object[] {20, 1, sharer_id });
			while (cursor.moveToNext()) {
				long media_count = cursor.getLong(1);
				if (cursor.getInt(0) == 10) {
					page.setPhotototal(media_count);
				} else if (cursor.getInt(0) == 20) {
					page.setVideototal(media_count);
				}
			}
			long total = page.getPhotototal() + page.getVideototal();
			page.setTotal(total);
			cursor.close();
			cursor = null;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// An empty page leaves the key unset, so the caller has no item to resume from.
		if (medias.size() > 0) {
			// 保存列表中的最后一个media
			List<ShareMedia> list = new ArrayList<ShareMedia>();
			list.add(medias.get(medias.size() - 1));
			page.setLastTimeMedias(list);
		}

		return page;

	}

	/**
	 * Pages through one owner's media not flagged deleted in one album by join time, with member,
	 * album, counts and operId's praise flag. The scheme is ties first, then older rows, keyed by
	 * the first element of lastMedias. The totals are that owner's photos and videos in the album.
	 */
	public PageMedia<ShareMedia> getAllShareMediaForPersonalInfoOfAlbum(
			String shareAlbumId, String ownerId, String operId, int pageSize,
			List<ShareMedia> lastMedias) throws SQLException {
		PageMedia<ShareMedia> pageMedia = new PageMedia<ShareMedia>();
		List<ShareMedia> mediaList = new ArrayList<ShareMedia>();
		ISQLExecutor qe = getSQLExecutor();
		IDBCursor idbc = null;
		long lastJoinTime = 0L;

		String mediaColumns = getshareMediaColumns("TB_SHARE_MEDIA");
		String memberColumns = getshareMemberColumns("TB_SHARE_MEMBER");
		String albumColumns = getshareAlbumColumns("TB_SHARE_ALBUM");
		try {
			// The first element of lastMedias is the key here, unlike getAllPersonalMedias, which
			// takes the last one.
			if ((lastMedias == null) || (lastMedias.isEmpty())) {
				String sql = "SELECT " + mediaColumns + ","
						+ memberColumns + "," + albumColumns + ","
						+ "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count,"
						+ "temp_comment.cot as comment_count,"
						+"temp_is_praise.rid as is_praise,"
						+"TB_SHARE_MEDIA"+".rowid as mediaRowId"
						+ " FROM " + "TB_SHARE_MEDIA" + " left join "
						+ "TB_SHARE_ALBUM" + " on "
						+ "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_SHAREALBUMID" + " = "
						+ "TB_SHARE_ALBUM" + "."
						+ "SHARE_ALBUM_REMOTE_ID" + " left join "
						+ "TB_SHARE_MEMBER" + " on "
						+ "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_PHOTO_OWNER" + " = "
						+ "TB_SHARE_MEMBER" + "." + "SHARE_MEMBER_OPER_ID"
						+ " and " + "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_SHAREALBUMID" + " = "
						+ "TB_SHARE_MEMBER" + "."+ "SHARE_MEMBER_ALBUMID"
						+" left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID "
						+ "as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) " +
						"as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
						+" left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID "
						+ "as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) " +
						"as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
						+" left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID "
						+ "as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) " +
						"as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
						+" left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID "
						+ "as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?)" +
						" as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
						" WHERE " + "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_IS_DELETED" + " != ? and "
						+ "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_PHOTO_OWNER" + " = ? and "
						+ "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_SHAREALBUMID" + " = ?  "
						+ " ORDER BY "
						+ "SHARE_MEDIA_JOINSHARETIME" + " DESC,mediaRowId ASC"+" limit ? offset ?";
				// Arguments: operId for is_praise, 1, ownerId, shareAlbumId, pageSize and 0.
				idbc = qe.querySQL(sql, new Object[] { operId ,1, ownerId,
						shareAlbumId, pageSize, 0 });
			} else {
				ShareMedia lastMedia = lastMedias.get(0);
				lastJoinTime = lastMedia.getJoinTime();
				String sql;
				if (pageSize > 0) {
					// Tie query. Arguments follow at 3381: operId, 1, ownerId, shareAlbumId, the
					// last rowid, the last join time, pageSize and 0.
					sql = "SELECT "+ mediaColumns+","+memberColumns+","+ albumColumns + "," +
							 "temp_browse.cot as browse_count,"+ "temp_praise.cot as praise_count," +
							 "temp_comment.cot as comment_count,"+"temp_is_praise.rid as is_praise,"+
							 "TB_SHARE_MEDIA"+".rowid as mediaRowId"+" FROM "+ "TB_SHARE_MEDIA" +
							 " left join "+ "TB_SHARE_ALBUM" + " on "+ "TB_SHARE_MEDIA" + "."+
							 "SHARE_MEDIA_SHAREALBUMID" + " = "+ "TB_SHARE_ALBUM" + "."+
							 "SHARE_ALBUM_REMOTE_ID" + " left join "+ "TB_SHARE_MEMBER"+
							 " on "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" + " = "+
							 "TB_SHARE_MEMBER" + "."+  "SHARE_MEMBER_OPER_ID"+
							 " and "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID" + " = "+
							 "TB_SHARE_MEMBER" + "."+ "SHARE_MEMBER_ALBUMID"+
							 " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID "+
							 "as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) "+
							 "as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"+
							 " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) "+
							 "as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) "+
							 "as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?)"+
							 " as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
							 " WHERE "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_IS_DELETED"+
							 " != ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" +
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID"+
							 " = ? and "+ "mediaRowId > ? and "+ "TB_SHARE_MEDIA" + "." +
							 "SHARE_MEDIA_JOINSHARETIME"+ " =? "+" ORDER BY "+"SHARE_MEDIA_JOINSHARETIME" +
							 " DESC,mediaRowId ASC limit ? offset ?";
									
					idbc = qe.querySQL(sql, new Object[] {operId,1,
							ownerId, shareAlbumId, lastMedia.getRowId(),lastJoinTime, pageSize, 0 });
				} else {
					sql = "SELECT "+ mediaColumns+","+memberColumns+","+ albumColumns + "," +
							"temp_browse.cot as browse_count,"+ "temp_praise.cot as praise_count," +
							"temp_comment.cot as comment_count,"+"temp_is_praise.rid as is_praise,"+
							"TB_SHARE_MEDIA"+".rowid as mediaRowId"+" FROM "+ "TB_SHARE_MEDIA" +
							 " left join "+ "TB_SHARE_ALBUM" + " on "+ "TB_SHARE_MEDIA" + "."+
							 "SHARE_MEDIA_SHAREALBUMID" + " = "+ "TB_SHARE_ALBUM" + "."+
							 "SHARE_ALBUM_REMOTE_ID" + " left join "+ "TB_SHARE_MEMBER"+
							 " on "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" + " = "+
							 "TB_SHARE_MEMBER" + "."+  "SHARE_MEMBER_OPER_ID"+
							 " and "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID" + " = "+
							 "TB_SHARE_MEMBER" + "."+ "SHARE_MEMBER_ALBUMID"+
							 " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID "+
							 "as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) "+
							 "as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"+
							 " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) "+
							 "as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) "+
							 "as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?)"+
							 " as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
							 " WHERE "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_IS_DELETED"+
							 " != ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" +
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID"+
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_JOINSHARETIME"+
							 " >=? "+" ORDER BY "+"SHARE_MEDIA_JOINSHARETIME" +
							 " DESC ,mediaRowId ASC" ;
					// With pageSize zero or less there is no limit: every row down to the last
					// join time.
					idbc = qe.querySQL(sql, new Object[] {operId,1, ownerId, shareAlbumId, lastJoinTime});
				}
			}

			// Counts the first query's rows. The fill-up query uses it to size the remainder.
			int pageMediaCount = 0;
			while (idbc.moveToNext()) {
				ShareMedia media = generateMediaSample(idbc);
				media.setCreateMember(generateShareMemberSample(idbc));
				media.setAlbum(generateShareAlbumSample(idbc));
				media.setRowId(idbc.getInt(idbc.getColumnIndex("mediaRowId")));
				// set for browse_count,praise_count,comment_count
				media.setBrowseCount(idbc.getLong(idbc.getColumnIndex("browse_count")));
				media.setPraiseCount(idbc.getLong(idbc.getColumnIndex("praise_count")));
				media.setCommentCount(idbc.getLong(idbc.getColumnIndex("comment_count")));
				String isPraise = idbc.getString(idbc.getColumnIndex("is_praise"));
				
				if((isPraise!=null)&&(isPraise.length()>0)){
					media.setIsPraised(true);
				}else{
					media.setIsPraised(false);
				}
				
				mediaList.add(media);
				pageMediaCount++;
			}
			idbc.close();
			idbc = null;

			// pageMediaCount is capped by the tie query's limit, so this runs on every later page
			// with a positive pageSize and asks for pageSize minus pageMediaCount older rows.
			if ((null != lastMedias) && (!lastMedias.isEmpty())
					&& (pageSize > 0) && (pageMediaCount <= pageSize)) {
				// fill the rest of the page with media joined before the last one
				String sql = "SELECT "+ mediaColumns+","+memberColumns+","+ albumColumns + "," +
							"temp_browse.cot as browse_count,"+ "temp_praise.cot as praise_count,"+
							"temp_comment.cot as comment_count,"+"temp_is_praise.rid as is_praise,"+
							"TB_SHARE_MEDIA"+".rowid as mediaRowId"+" FROM "+ "TB_SHARE_MEDIA" +
							 " left join "+ "TB_SHARE_ALBUM" + " on "+ "TB_SHARE_MEDIA" + "."+
							 "SHARE_MEDIA_SHAREALBUMID" + " = "+ "TB_SHARE_ALBUM" + "."+
							 "SHARE_ALBUM_REMOTE_ID" + " left join "+ "TB_SHARE_MEMBER"+
							 " on "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" + " = "+
							 "TB_SHARE_MEMBER" + "."+  "SHARE_MEMBER_OPER_ID"+
							 " and "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID" + " = "+
							 "TB_SHARE_MEMBER" + "."+ "SHARE_MEMBER_ALBUMID"+
							 " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID "+
							 "as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) "+
							 "as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"+
							 " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) "+
							 "as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) "+
							 "as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?)"+
							 " as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
							 " WHERE "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_IS_DELETED"+
							 " != ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" +
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID"+
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_JOINSHARETIME"+
							 " <? "+" ORDER BY "+"SHARE_MEDIA_JOINSHARETIME" +
							 " DESC,mediaRowId ASC"+" limit ? offset ?";

				// Arguments: operId, 1, ownerId, shareAlbumId, the last join time, the remaining
				// count and 0.
				idbc = qe.querySQL(
						sql,
						new Object[] {operId,1, ownerId, shareAlbumId,
								lastMedias.get(0).getJoinTime(),
								pageSize - pageMediaCount, 0 });

				while (idbc.moveToNext()) {
					ShareMedia media = generateMediaSample(idbc);
					media.setCreateMember(generateShareMemberSample(idbc));
					media.setAlbum(generateShareAlbumSample(idbc));
					media.setRowId(idbc.getInt(idbc.getColumnIndex("mediaRowId")));
					media.setBrowseCount(idbc.getLong(idbc.getColumnIndex("browse_count")));
					media.setPraiseCount(idbc.getLong(idbc.getColumnIndex("praise_count")));
					media.setCommentCount(idbc.getLong(idbc.getColumnIndex("comment_count")));
					String isPraise = idbc.getString(idbc.getColumnIndex("is_praise"));
					
					if((isPraise!=null)&&(isPraise.length()>0)){
						media.setIsPraised(true);
					}else{
						media.setIsPraised(false);
					}
					
					mediaList.add(media);
				}
				idbc.close();
				idbc = null;
			}

			pageMedia.setData(mediaList);
			// Reports the requested pageSize, not the number of rows returned.
			pageMedia.setPageSize(pageSize);

			// media type 10 is photo, 20 is video
			String getMediaCount = "SELECT "+ "SHARE_MEDIA_TYPE"+ " ,count("+"SHARE_MEDIA_TYPE"+") " +
					" FROM "+ "TB_SHARE_MEDIA" + " WHERE "+ "TB_SHARE_MEDIA" + "."+
					"SHARE_MEDIA_PHOTO_OWNER" + " = ? and "+ "TB_SHARE_MEDIA" + "."+
					"SHARE_MEDIA_SHAREALBUMID" +" = ? and " + "SHARE_MEDIA_IS_DELETED"+
					" != ? GROUP BY "+ "SHARE_MEDIA_TYPE";
			// These totals are not joined to the album table, so they count the owner's rows
			// whether or not the album row exists, unlike the totals in getAllPersonalMedias.
			idbc = qe.querySQL(getMediaCount, new Object[] { ownerId,
					shareAlbumId, 1 });
			while (idbc.moveToNext()) {
				long count = idbc.getLong(1);
				int type = idbc.getInt(0);
				if (type == 10) {
					pageMedia.setPhotototal(count);
				} else if (type == 20) {
					pageMedia.setVideototal(count);
				}
			}
			pageMedia.setTotal(pageMedia.getPhotototal()
					+ pageMedia.getVideototal());
			idbc.close();
			idbc = null;

		} finally {
			if (null != idbc) {
				idbc.close();
			}
		}

		if (mediaList.size() > 0) {
			List<ShareMedia> lastMediaList = new ArrayList<ShareMedia>();
			lastMediaList.add(mediaList.get(mediaList.size() - 1));
			pageMedia.setLastTimeMedias(lastMediaList);
		}

		return pageMedia;
	}

    /**
     * Loads one media by id with the narrowed columns, its member and album, its browse, praise
     * and comment counts, and whether mUserName praised it. Returns null when the id has no row.
     * The first argument feeds the is_praise subquery and the second the id test, in text order.
     */
    public ShareMedia queryContainsPCB(String shareMedia_id, String mUserName) throws SQLException {
        ShareMedia shareMedia=null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        String sql = "SELECT "+
                getshareMediaColumns("TB_SHARE_MEDIA")+","+
                getshareMemberColumns("TB_SHARE_MEMBER")+","+
                getshareAlbumColumns("TB_SHARE_ALBUM")+
                ",temp_browse.cot as browse_count"+
                ",temp_praise.cot as praise_count"+
                ",temp_comment.cot as comment_count"+
                ",temp_is_praise.rid as is_praise"+
                ",TB_SHARE_MEDIA.rowid as mediaRowId"+
                " FROM TB_SHARE_MEDIA " +

                "left join TB_SHARE_ALBUM "+
                "on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID "+

                "left join TB_SHARE_MEMBER " +
                "on TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID "+ //媒体拥有者与成员一致
                "and TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID "+ //媒体相册与成员相册一致
                            
                //浏览数
                "left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id" +
                "  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID)" +
                " as temp_browse " +
                "on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID "+
                
                //点赞数
                "left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id" +
                "  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID)" +
                " as temp_praise "+
                "on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID " +
                
                //评论数
                "left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id" +
                "  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID)" +
                " as temp_comment "+
                "on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID " +
                
                //是否赞
                "left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id" +
                "  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?)" +
                " as temp_is_praise "+
                "on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID " +

                "WHERE SHARE_MEDIA_ID = ?";

        IDBCursor cursor0 = null;
        try
        {
            cursor0 = sqlExecutor.querySQL(sql, new Object[]{mUserName, shareMedia_id});
            if(cursor0.moveToNext()){
                shareMedia = generateMediaSample(cursor0);
                shareMedia.setCreateMember(generateShareMemberSample(cursor0));
                shareMedia.setAlbum(generateShareAlbumSample(cursor0));

                int mediaRowId = cursor0.getInt(cursor0.getColumnIndex("mediaRowId"));
                shareMedia.setRowId(mediaRowId);

                long browseCount = cursor0.getLong(cursor0.getColumnIndex("browse_count"));
                shareMedia.setBrowseCount(browseCount);
                long praiseCount = cursor0.getLong(cursor0.getColumnIndex("praise_count"));
                shareMedia.setPraiseCount(praiseCount);
                long commentCount = cursor0.getLong(cursor0.getColumnIndex("comment_count"));

                String isPraise = cursor0.getString(cursor0.getColumnIndex("is_praise"));

                if(isPraise==null || isPraise.length()<=0){
                    shareMedia.setIsPraised(false);
                }else{
                    shareMedia.setIsPraised(true);
                }

                shareMedia.setCommentCount(commentCount);
            }
        }finally
        {
            if(cursor0 != null){
                cursor0.close();
            }
        }
        return shareMedia;
    }

    /**
     * Removes from medias, in place, every item the album already holds as a row not flagged
     * deleted with the same server file or local file, and returns the same list object. Example:
     * items M1 with server file a and M2 with local file b, against a stored row with server file
     * a, leave [M2].
     */
    public List<ShareMedia> checkIsAdded(List<ShareMedia> medias, String shareMedia_albumId ) throws SQLException {
        IDBCursor cursor =null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        try
        {
            StringBuffer in_condition_loc = new StringBuffer();
            StringBuffer in_condition_i = new StringBuffer();

            int counter1=0;
            int counter2=0;
            for(Iterator<ShareMedia> iter = medias.iterator(); iter.hasNext();){
                ShareMedia media = iter.next();

                String ori_file = media.getOri_file();
                String loca_ori_file = media.getLoca_ori_file();
                // Empty or null local file names stay out of the IN list, so they cannot match
                // stored empty values.
                if( loca_ori_file != null && loca_ori_file.length()>0){
                    //loca_ori_file不为空
                    if(counter1!=0){
                        in_condition_loc.append(",");
                    }
                    String id_value_loc = media.getLoca_ori_file();
                    // single quotes are doubled so the value stays inside the SQL literal
                    in_condition_loc.append("'").append(String.valueOf(id_value_loc).replace("'", "''")).append("'");
                    counter1++;
                }

                // The same check for server files, which go into their own IN list.
                if(ori_file != null && ori_file.length()>0){
                    //ori_file不为空
                    if(counter2!=0){
                        in_condition_i.append(",");
                    }
                    String id_value = media.getOri_file();
                    in_condition_i.append("'").append(String.valueOf(id_value).replace("'", "''")).append("'");
                    counter2++;
                }
            }
            // Both lists are written into the SQL as quoted literals, while the album and deleted
            // values are bound. The deleted value is passed as the string 1.
            cursor = sqlExecutor.querySQL("SELECT * from TB_SHARE_MEDIA WHERE " +
                    "SHARE_MEDIA_SHAREALBUMID = ? " +
                    "and (SHARE_MEDIA_LOCAL_ORI_FILE in("+in_condition_loc.toString()+")" +
                    " or "+
                    " SHARE_MEDIA_ORI_FILE in ("+in_condition_i.toString()+")" +
                    ") " +
                    "and SHARE_MEDIA_IS_DELETED!=?",

                    new String[]{shareMedia_albumId,"1"});

            String ori_id;
            String loc_ori_id;
            String one;
            String two;

            // every media that is already in the album is removed from the list
            while( cursor.moveToNext()  ) {
                ori_id = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_ORI_FILE"));
                loc_ori_id = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOCAL_ORI_FILE"));

                // Each stored row removes at most one item, the first match, because of break. Two
                // items with the same file are both removed only if two stored rows match.
                for(Iterator<ShareMedia> iter2 = medias.iterator(); iter2.hasNext();) {
                    ShareMedia shareMedia = iter2.next();
                    one = shareMedia.getOri_file();
                    two = shareMedia.getLoca_ori_file();

                    if(ori_id!=null && ori_id.length()>0 &&
                            one!=null && one.length()>0 &&
                            ori_id.equals(one)){iter2.remove();break;}

                    if(loc_ori_id!=null && loc_ori_id.length()>0 &&
                            two!=null && two.length()>0 &&
                            loc_ori_id.equals(two)){iter2.remove();break;}
                }
            }

            cursor.close();
            cursor = null;
        }finally
        {
            if(cursor != null) {cursor.close();}
        }
        return medias;
    }
    /**
     * Maps the 19 columns of getshareMediaColumns into a ShareMedia. Fields outside that list,
     * such as the favourite flag, metadata and the address parts, stay at ShareMedia's defaults.
     * Used by the paging and preview queries, whose SELECT lists only those columns.
     */
    static ShareMedia generateMediaSample(IDBCursor cursor) {
        ShareMedia media = new ShareMedia();
        media.setId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_ID")));
        media.setUri(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_URI")));
        media.setLocal_source_uri(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOCAL_SOURCE_URI")));
        media.setType(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_TYPE")));
        media.setCreateTime(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_CREATE_TIME")));
        media.setDuration(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_DURATION")));
        media.setOriginalFileSize(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_O_FILE_SIZE")));
        String location = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOCATION"));
        // SHARE_MEDIA_LOCATION holds the JSON text written by the insert and update methods, or an
        // empty string when the media had no location.
        media.setLocation(Location.fromJson(location));
        media.setResourceId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_RESOURCE_ID")));
        media.setBucketId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_BUCKET_ID")));
        media.setRemoteId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_REMOTE_ID")));
        media.setStatus(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_STATUS")));
        media.setHashcode(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_HASHCODE")));
        media.setFlow_id(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_FLOW_ID")));
        media.setAlbumId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_SHAREALBUMID")));
        media.setPhoto_owner(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_PHOTO_OWNER")));
        media.setJoinTime(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_JOINSHARETIME")));
        media.setOri_file(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_ORI_FILE")));
        media.setLoca_ori_file(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOCAL_ORI_FILE")));

        return media;
    }
    /**
     * Maps every TB_SHARE_MEDIA column into a ShareMedia, so the cursor must come from a query
     * that selects all of them, such as SELECT * or TB_SHARE_MEDIA.*. A narrowed select with only
     * the sample columns does not carry them all.
     */
    public static ShareMedia generateMedia(IDBCursor cursor) {
        ShareMedia media = new ShareMedia();
        media.setId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_ID")));
        media.setUri(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_URI")));
        media.setLocal_source_uri(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOCAL_SOURCE_URI")));
        media.setMediaStore_id(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_MEDIASTORE_ID")));
        media.setType(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_TYPE")));
        media.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_LAST_UPDATE_TIME")));
        media.setSyncToken(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_SYNC_TOKEN")));
        media.setCreateTime(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_CREATE_TIME")));
        // Stored flags count as true only when they are exactly 1; 0 or any other number gives
        // false.
        media.setCompressed(cursor.getShort(cursor.getColumnIndex("SHARE_MEDIA_IS_COMPRESSED"))==1);
        media.setFavorite(cursor.getShort(cursor.getColumnIndex("SHARE_MEDIA_IS_FAV"))==1);
        media.setSaved(cursor.getShort(cursor.getColumnIndex("SHARE_MEDIA_IS_SAVED"))==1);
        media.setDuration(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_DURATION")));
        media.setOriginalFileSize(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_O_FILE_SIZE")));
        media.setOriginalFileWidth(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_O_FILE_WID")));
        media.setOriginalFileHeight(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_O_FILE_HEI")));
        media.setLongitude(cursor.getDouble(cursor.getColumnIndex("SHARE_MEDIA_LONGITUDE")));
        media.setLatitude(cursor.getDouble(cursor.getColumnIndex("SHARE_MEDIA_LATITUDE")));
        media.setAltitude(cursor.getDouble(cursor.getColumnIndex("SHARE_MEDIA_ALTITUDE")));
        String location = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOCATION"));
        media.setLocation(Location.fromJson(location));
        media.setResourceId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_RESOURCE_ID")));
        media.setBucketId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_BUCKET_ID")));
        media.setTrashedStatus(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_TRASHED_STAT")));
        media.setTrashTime(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_TRASH_TIME")));
        media.setRating(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_RATING")));
        media.setDescription(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_DESC")));
        media.setRemoteId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_REMOTE_ID")));
        // The deleted flag is read the same way. The read queries test it with != 1 or =0.
        media.setDeleted(cursor.getShort(cursor.getColumnIndex("SHARE_MEDIA_IS_DELETED"))==1);
        media.setStatus(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_STATUS")));
        media.setHashcode(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_HASHCODE")));
        media.setSyncUploadStatus(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_SYNC_UPLOAD_STATUS")));
        media.setCreateSource(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_CREATE_SOURCE")));
        media.setTogetherAlbumId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_TOGETHER_ALBUMID")));
        String metadata = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_METADATA"));
        // Metadata is parsed from the JSON text stored by the writers, which is an empty string
        // when no metadata was set.
        media.setMetadata(Metadata.fromJson(metadata));
        media.setFlow_id(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_FLOW_ID")));
        media.setAlbumId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_SHAREALBUMID")));
        media.setPhoto_owner(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_PHOTO_OWNER")));
        media.setJoinTime(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_JOINSHARETIME")));
        media.setOri_file(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_ORI_FILE")));
        media.setAlbum_last_update_time(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_FMILY_LAST_UPDATE_TIME")));
        media.setLoca_ori_file(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOCAL_ORI_FILE")));
        media.setModelName(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_MODEL_NAME")));
        media.setDeviceName(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_DEVICE_NAME")));
        media.setDeviceCode(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_DEVICE_CODE")));

        String formattedAddress = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_FORMATTEDADDRESS"));
        String countryCode = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOC_COUNTRYCODE"));
        String country = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOC_COUNTRY"));
        String province = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOC_PROVINCE"));
        String city = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOC_CITY"));
        String district = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOC_DISTRICT"));
        String street = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOC_STREET"));
        String streetNumber = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_LOC_STREETNUMBER"));

        media.setFormattedAddress(formattedAddress);
        media.setCountryCode(countryCode);
        media.setCountry(country);
        media.setProvince(province);
        media.setCity(city);
        media.setDistrict(district);
        media.setStreet(street);
        media.setStreetNumber(streetNumber);
        return media;
    }

    /**
     * Looks up the log4j logger named ShareMediaDao on each call. log4j returns the same logger
     * for a given name.
     */
    private static Logger getLogger() {
        return Logger.getLogger("ShareMediaDao");
    }

    /**
     * Throws thrown as it is while letting callers treat it as unchecked. T is inferred as
     * RuntimeException at the call site and the cast is erased at run time, so even a SQLException
     * leaves a method without a throws clause. It never returns. Callers write throw rethrow$(e)
     * only so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
