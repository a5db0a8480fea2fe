package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.media.ResUploadMediaBody;
import java.util.List;
import com.garteto.camera.domain.GalleryFilter;
import java.util.ArrayList;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.SearchSuggestion;
import java.util.HashMap;
import java.util.Map;
import com.garteto.camera.domain.SocialMedia;
import org.apache.log4j.Logger;
import java.sql.SQLException;

/**
 * DAO keyed by the String FRIEND_MEDIA_ID. The executor given to the constructor is passed to
 * BaseDao, and every method gets it back through getSQLExecutor. Nothing here caches rows between
 * calls: each method runs its own SQL and maps fresh objects from the cursor.
 */
public class FriendMediaDao extends BaseDao<FriendMedia, String> {
    private static final String TAG = "FriendMediaDao";
    public static long insertOrUpdateInitStepMediaTotalTime = 0;
    /**
     * Running total, in milliseconds, of the time spent inside generateFriendMemberSample. It is
     * static, so every instance adds to the same counter, and the value only grows until some
     * other code resets it.
     */
    static long memberReadMillis = 0;
    public FriendMediaDao(ISQLExecutor executor) {
        super(executor);
    }

    /**
     * Inserts one row that sets all 51 columns, each bound by position, so the getter order in the
     * argument array must match the column list exactly. Location and Metadata are stored as their
     * JSON text, or as the empty string when they are null; generateMedia later hands that text to
     * Location.fromJson and Metadata.fromJson. No id is generated here: the row is stored under
     * whatever getId() returns.
     */
    @Override
    public String insert(FriendMedia media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // The transaction wraps a single statement so that the finally block's endTransaction
        // rolls back whenever execSQL throws before setTransactionSuccessful is reached.
        sqlExecutor.beginTransaction();
        try {
            String sql = "INSERT INTO TB_FRIEND_MEDIA (FRIEND_MEDIA_ID,FRIEND_MEDIA_TYPE,FRIEND_MEDIA_URI,FRIEND_MEDIA_LOCAL_SOURCE_URI,FRIEND_MEDIA_MEDIASTORE_ID,FRIEND_MEDIA_LAST_UPDATE_TIME,FRIEND_MEDIA_SYNC_TOKEN,FRIEND_MEDIA_CREATE_TIME,FRIEND_MEDIA_IS_COMPRESSED,FRIEND_MEDIA_IS_FAV,FRIEND_MEDIA_IS_SAVED,FRIEND_MEDIA_DURATION,FRIEND_MEDIA_O_FILE_SIZE,FRIEND_MEDIA_O_FILE_WID,FRIEND_MEDIA_O_FILE_HEI,FRIEND_MEDIA_LONGITUDE,FRIEND_MEDIA_LATITUDE,FRIEND_MEDIA_ALTITUDE,FRIEND_MEDIA_LOCATION,FRIEND_MEDIA_RESOURCE_ID,FRIEND_MEDIA_BUCKET_ID,FRIEND_MEDIA_TRASHED_STAT,FRIEND_MEDIA_TRASH_TIME,FRIEND_MEDIA_RATING,FRIEND_MEDIA_REMOTE_ID,FRIEND_MEDIA_STATUS,FRIEND_MEDIA_IS_DELETED,FRIEND_MEDIA_HASHCODE,FRIEND_MEDIA_SYNC_UPLOAD_STATUS,FRIEND_MEDIA_METADATA,FRIEND_MEDIA_CREATE_SOURCE,FRIEND_MEDIA_TOGETHER_ALBUMID,FRIEND_MEDIA_DESC,FRIEND_MEDIA_FLOW_ID,FRIEND_MEDIA_FRIENDALBUMID,FRIEND_MEDIA_PHOTO_OWNER,FRIEND_MEDIA_JOINFRIENDTIME,FRIEND_MEDIA_ORI_FILE,FRIEND_MEDIA_LOCAL_ORI_FILE,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME,FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_NAME,FRIEND_MEDIA_DEVICE_CODE,FRIEND_MEDIA_FORMATTEDADDRESS,FRIEND_MEDIA_LOC_COUNTRYCODE,FRIEND_MEDIA_LOC_COUNTRY,FRIEND_MEDIA_LOC_PROVINCE,FRIEND_MEDIA_LOC_CITY,FRIEND_MEDIA_LOC_DISTRICT,FRIEND_MEDIA_LOC_STREET,FRIEND_MEDIA_LOC_STREETNUMBER) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // The arguments follow the INSERT column list one for one, from FRIEND_MEDIA_ID
            // through FRIEND_MEDIA_LOC_STREETNUMBER. Adding a column means adding both a name and
            // a placeholder to the SQL and a getter at the same position here.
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
            // The success mark is set only after execSQL returned without throwing, so
            // endTransaction commits only in that case.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
        // Returns the caller's own id, which is the key that queryByPrimaryKey, delete and update
        // look rows up by.
        return media.getId();
    }

    /**
     * Removes the row whose FRIEND_MEDIA_ID equals the media's id; the other fields of the
     * argument are ignored, and an id with no row deletes nothing. Browse, praise and comment rows
     * for that media are left in place, unlike the deleted-flag path in update(List) and
     * insertOrUpdateQueryDiverseMedia.
     */
    @Override
    public void delete(FriendMedia media) throws SQLException {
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

    /**
     * Overwrites every column except FRIEND_MEDIA_ID from the media and matches the row by id, so
     * the argument must be fully populated. A media built by generateMediaSample fills only
     * fifteen fields, so passing one here would write default values over all the other columns.
     * Unlike update(List), setting the deleted flag here does not clear browse, praise or comment
     * rows. An id with no stored row changes nothing and raises no error from this method.
     */
    @Override
    public void update(FriendMedia media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // The SET list orders its columns differently from the INSERT in insert: URI comes
            // first and TYPE fourth. The single WHERE placeholder takes the id, which is why
            // getId() is the last of the 50 arguments after the settable columns.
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

            // Reached only when the UPDATE did not throw; the finally block then commits the
            // change.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Applies the same full-row update as update(FriendMedia) to each item inside one transaction,
     * so the whole batch commits together or not at all. For each item flagged deleted, it also
     * removes that media's browse rows by local id and its comment and praise rows by remote id.
     * Those are the same keys on which the paged queries join these tables to count them, so the
     * counts drop to nothing as well.
     */
    public void update(List<FriendMedia> medias) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // An empty list runs no statement and commits an empty transaction.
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

                // The media row itself stays, with its deleted flag set; only its social rows go.
                // The readers below leave it out through their IS_DELETED != 1 conditions.
                if (media.isDeleted()) {
                    //删除浏览、评论和点赞
                    String sqlDelete = "DELETE FROM TB_FRIEND_BROWSE WHERE FRIEND_BROWSE_PHOTO_ID=?";
                    // Browse rows point at the local FRIEND_MEDIA_ID, which matches the
                    // temp_browse join used by the count queries.
                    sqlExecutor.execSQL(sqlDelete, new Object[]{media.getId()});
                    sqlDelete = "DELETE FROM TB_FRIEND_COMMENT WHERE FRIEND_COMMENT_PHOTO_REMOTE_ID=?";
                    // Comment and praise rows point at the remote id, so these two deletes bind
                    // getRemoteId() rather than getId().
                    sqlExecutor.execSQL(sqlDelete, new Object[]{media.getRemoteId()});
                    sqlDelete = "DELETE FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_PHOTO_REMOTE_ID=?";
                    sqlExecutor.execSQL(sqlDelete, new Object[]{media.getRemoteId()});
                }
            }
            // Set after the loop, so a failure on any item leaves every item unchanged once
            // endTransaction runs.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Records the result of uploading one local original file. For each album the server answered
     * for, the row in that album holding this local file gets the server photo id,
     * SyncStatus.SYNCED and the remote file. Afterwards every row holding the same local file, in
     * any album, gets the remote file. Both steps run in one transaction. Once
     * FRIEND_MEDIA_ORI_FILE is non-empty, those rows no longer appear in
     * getAllNotUploadFriendMedia.
     */
    public void updateUploadSucessedFriendMedias(String local_ori_file, String ori_file, List<ResUploadMediaBody.FriendBack> friendBacks) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            //跟新各相册中的图像
            if (friendBacks != null) {
                // The same local file can sit in several albums with one row each, which is why
                // each server answer carries its own album id.
                for (ResUploadMediaBody.FriendBack friendBack : friendBacks) {

                    // Matching on album plus local file stays valid across loop passes, because
                    // this statement changes neither of those two columns.
                    String sql = "UPDATE TB_FRIEND_MEDIA SET FRIEND_MEDIA_REMOTE_ID=?,FRIEND_MEDIA_STATUS=?,FRIEND_MEDIA_ORI_FILE=? WHERE FRIEND_MEDIA_FRIENDALBUMID=? and FRIEND_MEDIA_LOCAL_ORI_FILE=?";
                    sqlExecutor.execSQL(sql, new Object[]{
                            friendBack.getFriend_photo_id(), SyncStatus.SYNCED, ori_file, friendBack.getAlbum_id(), local_ori_file
                    });
                }
            }
            //跟新同一本地原图的所有记录
            String sql = "UPDATE TB_FRIEND_MEDIA SET FRIEND_MEDIA_ORI_FILE=? WHERE FRIEND_MEDIA_LOCAL_ORI_FILE=?";
            // Runs after the loop, so rows in albums that friendBacks did not mention still
            // receive the remote file, while their remote id and status stay unchanged.
            sqlExecutor.execSQL(sql, new Object[]{
                    ori_file, local_ori_file
            });

            // Both updates commit together; if either throws, neither is kept.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * A sub-query together with the arguments bound to its placeholders.
     */
    class InjectPlaceHolder {
        /**
         * The complete sub-query SQL, or null when the filter adds no condition. queryAllLive
         * reads this null to leave out the inner join altogether.
         */
        String queryString;
        /**
         * The values for the sub-query's placeholders, in the order they appear in its SQL. It is
         * null when a filter case sets no condition, and constructArgs treats that the same as an
         * empty list.
         */
        List<Object> arguments;

        /**
         * Puts the sub-query arguments in front of the given ones.
         */
        public Object[] constructArgs(Object[] objects) {
            // Putting these values first is correct only because callers splice the sub-query into
            // the FROM clause, ahead of every other placeholder in the outer SQL. For example,
            // arguments ["2019%"] with objects {userId, 1, 20, 0} give {"2019%", userId, 1, 20,
            // 0}. With no arguments, the same array comes back unchanged.
            if (arguments != null && arguments.size() > 0) {
                List<Object> tmp = new ArrayList<Object>();
                tmp.addAll(arguments);

                // The for-each loop needs objects to be non-null whenever arguments exist; every
                // caller in this class passes a literal array.
                for (Object arg : objects) {
                    tmp.add(arg);
                }
                // toArray gives a new Object[] whose length is the number of sub-query arguments
                // plus the number of outer arguments.
                objects = tmp.toArray();
            }

            return objects;
        }
    }


    /**
     * Loads one media by local id with every column of the media, album and member rows, plus its
     * browse, praise and comment counts and its rowid. It returns null when no row matches. If the
     * joins produce more than one row, only the first one is mapped.
     */
    @Override
    public FriendMedia queryByPrimaryKey(String key) throws SQLException {
        FriendMedia localMedia = null;
        ISQLExecutor executor = this.getSQLExecutor();
        getfriendMediaColumns("TB_FRIEND_MEDIA");
        getfriendMemberColumns("TB_FRIEND_MEMBER");
        getfriendAlbumColumns("TB_FRIEND_ALBUM");
        IDBCursor cursor = null;
        try {
            // Browse counts join on the local FRIEND_MEDIA_ID, while praise and comment counts
            // join on FRIEND_MEDIA_REMOTE_ID, because those tables store the photo under different
            // keys. The member join needs both the operator id and the album id, since each member
            // row belongs to one album. A media with no rows in a count table gets a null count
            // column from the left join.
            cursor = executor.querySQL("SELECT TB_FRIEND_MEDIA.*,TB_FRIEND_ALBUM.*,TB_FRIEND_MEMBER.*," +
                            "temp_browse.cot as browse_count,temp_praise.cot as praise_count," +
                            "temp_comment.cot as comment_count,TB_FRIEND_MEDIA.rowid as mediaRowId" +
                            " FROM TB_FRIEND_MEDIA" +
                            " left join TB_FRIEND_ALBUM" +
                            " on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                            " = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                            " left join TB_FRIEND_MEMBER" +
                            " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER" +
                            " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                            " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                            " = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                            " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                            " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                            " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                            " WHERE FRIEND_MEDIA_ID = ?", new Object[]{key});
            // The full mappers read every column by name. The column prefixes of the three tables
            // differ, so the names coming from TB_FRIEND_MEDIA.*, TB_FRIEND_ALBUM.* and
            // TB_FRIEND_MEMBER.* do not collide.
            if (cursor.moveToNext()) {
                localMedia = generateMedia(cursor);
                localMedia.setCreateMember(FriendMemberDao.generateFriendMember(cursor));
                localMedia.setAlbum(FriendAlbumDao.generateFriendAlbum(cursor));
                // mediaRowId is the alias for TB_FRIEND_MEDIA.rowid. The paged readers use it as
                // the tie-breaker within one join time, so callers pass this value back when
                // asking for the next page.
                localMedia.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                localMedia.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                localMedia.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                localMedia.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
            }
        } finally {
            // Closing the cursor in finally releases it even when a mapper throws part way
            // through.
            if (cursor != null) {
                cursor.close();
            }
        }

        return localMedia;
    }

    /**
     * Performs the same joined load as queryByPrimaryKey, but matches the server id instead of the
     * local one. The upsert methods key rows by remote id plus album, so one remote id can have
     * several rows, one per album. In that case only the first row the database returns is mapped.
     */
    public FriendMedia queryByRemoteId(String key) throws SQLException {
        FriendMedia localMedia = null;
        ISQLExecutor executor = this.getSQLExecutor();
        getfriendMediaColumns("TB_FRIEND_MEDIA");
        getfriendMemberColumns("TB_FRIEND_MEMBER");
        getfriendAlbumColumns("TB_FRIEND_ALBUM");
        IDBCursor cursor = null;
        try {
            cursor = executor.querySQL("SELECT TB_FRIEND_MEDIA.*,TB_FRIEND_ALBUM.*,TB_FRIEND_MEMBER.*," +
                            "temp_browse.cot as browse_count,temp_praise.cot as praise_count," +
                            "temp_comment.cot as comment_count,TB_FRIEND_MEDIA.rowid as mediaRowId" +
                            " FROM TB_FRIEND_MEDIA" +
                            " left join TB_FRIEND_ALBUM" +
                            " on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                            " = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                            " left join TB_FRIEND_MEMBER" +
                            " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER" +
                            " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                            " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                            " = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                            " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                            " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                            " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                            " WHERE FRIEND_MEDIA_REMOTE_ID = ?", new Object[]{key});
            if (cursor.moveToNext()) {
                localMedia = generateMedia(cursor);
                localMedia.setCreateMember(FriendMemberDao.generateFriendMember(cursor));
                localMedia.setAlbum(FriendAlbumDao.generateFriendAlbum(cursor));
                localMedia.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                localMedia.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                localMedia.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                localMedia.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return localMedia;
    }

    /**
     * Loads several media by local id in one query. The result is in gallery order, newest join
     * time first and then rowid ascending, not in the order of keyList. Ids with no row are simply
     * missing from the result, so the list can be shorter than keyList.
     */
    public List<FriendMedia> queryByPrimaryKey(List<String> keyList) throws SQLException {
        // rowid breaks ties between media that joined at the same time, which gives a stable
        // order.
        String orderByClause = "FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC";
        List<FriendMedia> mediaList = new ArrayList<FriendMedia>();
        // one placeholder per key; the keys are bound as arguments
        StringBuilder sb = new StringBuilder();
        // Builds one placeholder per key. For example, three keys give "?,?,?" inside the IN list,
        // and keyList.toArray() supplies the values in the same order.
        for (int i = 0; i < keyList.size(); i++) {
            if (i != 0)
                sb.append(',');

            sb.append("?");
        }

        ISQLExecutor executor = this.getSQLExecutor();
        getfriendMediaColumns("TB_FRIEND_MEDIA");
        getfriendMemberColumns("TB_FRIEND_MEMBER");
        getfriendAlbumColumns("TB_FRIEND_ALBUM");

        IDBCursor cursor = null;
        try {
            String sql = "SELECT TB_FRIEND_MEDIA.*,TB_FRIEND_ALBUM.*,TB_FRIEND_MEMBER.*," +
                    "temp_browse.cot as browse_count,temp_praise.cot as praise_count," +
                    "temp_comment.cot as comment_count,TB_FRIEND_MEDIA.rowid as mediaRowId" +
                    " FROM TB_FRIEND_MEDIA" +
                    " left join TB_FRIEND_ALBUM" +
                    " on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                    " = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                    " left join TB_FRIEND_MEMBER" +
                    " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER" +
                    " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                    " = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                    " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                    " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE FRIEND_MEDIA_ID in (" + sb.toString() + ") " +
                    "ORDER BY " + orderByClause;

            // The keys are bound as values rather than spliced into the SQL, so ids containing
            // quotes or commas cannot change the statement.
            cursor = executor.querySQL(sql, keyList.toArray());
            while (cursor.moveToNext()) {
                FriendMedia media = generateMedia(cursor);
                media.setCreateMember(FriendMemberDao.generateFriendMember(cursor));
                media.setAlbum(FriendAlbumDao.generateFriendAlbum(cursor));
                media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                media.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
                mediaList.add(media);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaList;
    }


    /**
     * Hard-deletes every row, in every album, that points at this local original file; browse,
     * praise and comment rows are left in place. Several rows can share one local file when one
     * upload goes to more than one album, as updateUploadSucessedFriendMedias shows.
     */
    public void deleteByLocal_Ori_file(String local_ori_file) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            String sql = "DELETE FROM TB_FRIEND_MEDIA" +
                    " WHERE FRIEND_MEDIA_LOCAL_ORI_FILE=?";

            executor.execSQL(sql, new Object[]{local_ori_file});
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }

    }

    /**
     * Lists the not-deleted rows for one local original file, with the member and album of each,
     * oldest rowid first. No counts and no praised flag are attached to the results.
     */
    public List<FriendMedia> queryLiveByLocal_Ori_file(String local_ori_file) throws SQLException {
        List<FriendMedia> mediaList = new ArrayList<FriendMedia>();
        ISQLExecutor executor = getSQLExecutor();
        String orderByClause = "mediaRowId ASC";
        // SELECT * over the join also returns the member and album columns, which lets the mappers
        // read those columns by name from the same cursor row.
        String sql = "SELECT *,TB_FRIEND_MEDIA.rowid as mediaRowId" +
                " FROM TB_FRIEND_MEDIA" +
                " left join TB_FRIEND_MEMBER" +
                " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER" +
                " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                " = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                " left join TB_FRIEND_ALBUM" +
                " on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                " = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                " WHERE FRIEND_MEDIA_LOCAL_ORI_FILE = ? and FRIEND_MEDIA_IS_DELETED != ? " +
                " ORDER BY " + orderByClause;

        // Binding 1 for IS_DELETED != ? keeps rows whose flag is 0 or any value other than 1. A
        // null flag makes the comparison null, so those rows are left out too.
        IDBCursor cursor = executor.querySQL(sql, new Object[]{local_ori_file, 1});
        while (cursor.moveToNext()) {
            FriendMedia media = generateMedia(cursor);
            media.setCreateMember(FriendMemberDao.generateFriendMember(cursor));
            media.setAlbum(FriendAlbumDao.generateFriendAlbum(cursor));
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
            mediaList.add(media);
        }

        cursor.close();
        return mediaList;
    }

    /**
     * Finds the upload backlog: not-deleted rows that have a local original file but no remote one
     * yet. Both the empty string and null are checked for each column, since either may be stored.
     * updateUploadSucessedFriendMedias fills FRIEND_MEDIA_ORI_FILE, which removes rows from this
     * list. The rows come back in no defined order.
     */
    public List<FriendMedia> getAllNotUploadFriendMedia() throws SQLException {
        List<FriendMedia> mediaList = new ArrayList<FriendMedia>();
        ISQLExecutor executor = getSQLExecutor();
        String sql = "SELECT * FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_LOCAL_ORI_FILE <> ''"
                + " and FRIEND_MEDIA_LOCAL_ORI_FILE is not null and (FRIEND_MEDIA_ORI_FILE =''"
                + " or FRIEND_MEDIA_ORI_FILE is  null) and FRIEND_MEDIA_IS_DELETED != ?";
        // The only bound value is the deleted flag 1; the file conditions compare against literals
        // inside the SQL.
        IDBCursor cursor = executor.querySQL(sql, new Object[]{1});
        while (cursor.moveToNext()) {
            mediaList.add(generateMedia(cursor));
        }
        cursor.close();
        return mediaList;
    }

    @Override
    public List<FriendMedia> queryAll() throws SQLException {
        List<FriendMedia> list = new ArrayList<FriendMedia>();
        IDBCursor cursor = getSQLExecutor().querySQL("SELECT * FROM TB_FRIEND_MEDIA", null);
        while (cursor.moveToNext()) {
            list.add(generateMedia(cursor));
        }

        cursor.close();
        return list;
    }

    /**
     * Builds the sub-query selecting the media ids that match the filter, or a null query
     * string when the filter adds no condition.
     */
    InjectPlaceHolder generateSubQuery(GalleryFilter filter) {
        InjectPlaceHolder holder = new InjectPlaceHolder();
        // Stays empty for a null filter, for an unlisted type, and for a case whose inputs are
        // blank. That empty string later makes queryString null.
        String subQueryString = "";
        if (filter != null) {
            // Cases 7 to 11 and case 12 use the same numbers as the suggestion types set by
            // getSugesstionsByLocationKeywords and getSuggestionByUserName. Case 1 matches the
            // type of getSugesstionByTimeKeywords.
            switch (filter.getType()) {
                case 1: {
                    // Type 1 filters by the year and month of the join time. The year comes from
                    // the main data and the month from the first sub-filter, if there is one.
                    String year = filter.getMainData();
                    String month = null;
                    if (filter.checkSubFiltersExists()) {
                        month = filter.getSubFilters().get(0).getMainData();
                    }


                    String clause = null;
                    String pattern = null;
                    // With a year and no month, the filter is a prefix match. For example, year
                    // "2019" binds "2019%", so ym values from 201901 to 201912 all pass.
                    if (year != null && !year.isEmpty() && (month == null || month.isEmpty())) {
                        clause = "ym like ?";
                        pattern = year + "%";
                    }

                    // With both a year and a month, the filter is an exact match, so the month
                    // must be two digits. For example, "2019" and "03" bind "201903", while a
                    // month of "3" binds "20193" and matches no ym value.
                    if (month != null && !month.isEmpty() && year != null && !year.isEmpty()) {
                        clause = "ym = ?";
                        pattern = year + month;
                    }

                    // A month without a year leaves clause null, so no sub-query is built and the
                    // gallery is left unfiltered.
                    if (clause != null) {
                        subQueryString = " where " + clause;
                        holder.arguments = new ArrayList<Object>();
                        holder.arguments.add(pattern);
                    }
                }
                break;

                // Type 2 filters by country and, when the first sub-filter carries a non-empty
                // city, by city as well.
                case 2: {

                    List<String> conditionList = new ArrayList<String>();
                    holder.arguments = new ArrayList<Object>();

                    String country = filter.getMainData();
                    // A null country becomes "", and ifnull turns stored nulls into "" as well, so
                    // this case selects media that have no country.
                    if (country == null) {
                        country = "";
                    }

                    String conCountry = "ifnull(FRIEND_MEDIA_LOC_COUNTRY,'') = ?";
                    conditionList.add(conCountry);
                    holder.arguments.add(country);

                    if (filter.checkSubFiltersExists()) {
                        String city = filter.getSubFilters().get(0).getMainData();

                        if (city != null && !city.isEmpty()) {
                            // The city condition has no ifnull wrapper, so rows with a null city
                            // never match a given city.
                            String conCity = "FRIEND_MEDIA_LOC_CITY = ?";
                            conditionList.add(conCity);
                            holder.arguments.add(city);
                        }
                    }

                    // Joins the conditions with " and ". For example, a country plus a city give
                    // "ifnull(FRIEND_MEDIA_LOC_COUNTRY,'') = ? and FRIEND_MEDIA_LOC_CITY = ?", and
                    // the arguments are in the same order.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < conditionList.size(); i++) {
                        String condition = conditionList.get(i);
                        if (i == conditionList.size() - 1) {
                            sb.append(condition);
                        } else {
                            sb.append(condition).append(" and ");
                        }
                    }
                    String clause = sb.toString();
                    if (!clause.isEmpty()) {
                        subQueryString = " where " + clause;
                    } else {
                        subQueryString = clause;
                    }
                }
                break;

                // Types 7 to 11 each match one address level exactly, and a null stored value is
                // compared as "". A null main data binds null, and "= null" matches no row at all.
                case 7: {
                    String country = filter.getMainData();
                    subQueryString = " where ifnull(FRIEND_MEDIA_LOC_COUNTRY,'')=?";
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(country);
                }
                break;

                case 8: {

                    String province = filter.getMainData();

                    String conProvince = "ifnull(FRIEND_MEDIA_LOC_PROVINCE,'')=?";
                    subQueryString = " where " + conProvince;
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(province);
                }
                break;

                case 9: {
                    String city = filter.getMainData();
                    String conCity = "ifnull(FRIEND_MEDIA_LOC_CITY,'')=?";
                    subQueryString = " where " + conCity;
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(city);
                }
                break;
                case 10: {
                    String district = filter.getMainData();

                    String conDistrict = "ifnull(FRIEND_MEDIA_LOC_DISTRICT,'')=?";
                    subQueryString = " where " + conDistrict;
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(district);
                }
                break;

                case 11: {

                    String street = filter.getMainData();

                    String conStreet = "ifnull(FRIEND_MEDIA_LOC_STREET,'')=?";
                    subQueryString = " where " + conStreet;

                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(street);
                }
                break;

                // Type 12 reads the owner id from the sub data, not the main data, which matches
                // getSuggestionByUserName storing the owner there. A blank id adds no condition.
                case 12: {
                    String operId = filter.getSubData();

                    if (operId != null && !operId.isEmpty()) {
                        String conAuthor = "FRIEND_MEDIA_PHOTO_OWNER=?";
                        subQueryString = " where " + conAuthor;
                        holder.arguments = new ArrayList<Object>();
                        holder.arguments.add(operId);
                    }
                }
                break;
                // Type 5 matches the whole formatted address string exactly, with a null stored
                // value compared as "".
                case 5: {
                    String address = filter.getMainData();
                    subQueryString = " where ifnull(FRIEND_MEDIA_FORMATTEDADDRESS,'')=?";
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(address);
                }
                break;
                // Type 4 is a free-text search: the keyword is matched anywhere within a
                // space-joined string made of the year-month and five address columns. For
                // example, the keyword "Lyon" binds "%Lyon%". When owner ids are given, media from
                // those owners are also included through the OR, whatever their address.
                case 4: {
                    String keywords = filter.getKeywords();
                    if (keywords != null && !keywords.isEmpty()) {
                        subQueryString = " where ym||' '||FRIEND_MEDIA_LOC_COUNTRY||' '||FRIEND_MEDIA_LOC_PROVINCE" +
                                "||' '||FRIEND_MEDIA_LOC_CITY||' '||FRIEND_MEDIA_LOC_DISTRICT||' '||FRIEND_MEDIA_LOC_STREET like ?";
                        holder.arguments = new ArrayList<Object>();
                        holder.arguments.add("%" + keywords + "%");
                        // Each owner id gets its own placeholder and is appended after the keyword
                        // pattern, so the argument order follows the SQL text.
                        if (filter.getOperIds() != null && filter.getOperIds().length > 0) {
                            StringBuilder tmp = new StringBuilder();
                            for (int i = 0; i < filter.getOperIds().length; i++) {
                                if (i != 0) {
                                    tmp.append(",");
                                }
                                tmp.append("?");
                                holder.arguments.add(filter.getOperIds()[i]);
                            }
                            subQueryString = subQueryString + " or FRIEND_MEDIA_PHOTO_OWNER in (" + tmp + ")";
                        }
                    }
                }
                break;
                // Types without a case here, such as the 3 that getDeviceFormattedFilters sets,
                // build no sub-query.
                default:
                    break;
            }
        }

        String sql;
        // The sub-query exposes mediaId for the outer inner join, and ym so that its own WHERE can
        // use that alias. ym is the local year and month of the join time; the join time is stored
        // in milliseconds and divided by 1000 for unixepoch. For example, a join time in March
        // 2019 gives "201903".
        if (!subQueryString.isEmpty()) {
            sql = "select FRIEND_MEDIA_ID as mediaId" +
                    ",strftime('%Y%m', FRIEND_MEDIA_JOINFRIENDTIME / 1000, 'unixepoch','localtime') as ym" +
                    " from TB_FRIEND_MEDIA " + subQueryString;
        } else {
            // A null queryString tells queryAllLive to query the whole table without the inner
            // join.
            sql = null;
        }

        holder.queryString = sql;

        return holder;
    }

    /**
     * 查询所有在线相片
     * @param lastCount 分页大小
     * @param lastTimeMedias 上一页最后的媒体
     * @param filter 过滤条件
     * @param userId 当前用户，用于判断是否点赞
     * @return 分页结果
     */
    public PageMedia<FriendMedia> queryAllLive(int lastCount, List<FriendMedia> lastTimeMedias, GalleryFilter filter,  String userId) throws SQLException {
        int count = 0;
        PageMedia<FriendMedia> result = new PageMedia<FriendMedia>();
        List<FriendMedia> medias = new ArrayList<FriendMedia>();

        ISQLExecutor executor = this.getSQLExecutor();
        // These column lists keep the gallery query narrow. The Sample mappers below read exactly
        // these names, so the lists and the mappers must change together.
        String friendMediaColumns = getfriendMediaColumns("TB_FRIEND_MEDIA");
        String friendMemberColumns = getfriendMemberColumns("TB_FRIEND_MEMBER");
        String friendAlbumColumns = getfriendAlbumColumns("TB_FRIEND_ALBUM");
        InjectPlaceHolder constructedQuery = generateSubQuery(filter);
        String sqlStringFragMediaId = "";
        // The filter's sub-query is spliced in as an inner join right after FROM, ahead of the
        // is_praise placeholder. That is why constructArgs puts the sub-query's arguments first in
        // every call below, including the totals query.
        if(constructedQuery.queryString!=null){
            sqlStringFragMediaId = " inner join (" + constructedQuery.queryString + ") as s on s.mediaId=TB_FRIEND_MEDIA.FRIEND_MEDIA_ID";
        }
        IDBCursor cursor = null;
        FriendMedia lastTimedFriendMedia = null;
        // Only the first element of lastTimeMedias is used. This method returns a one-element list
        // holding the last media of its page, ready to be passed back on the next call.
        if (lastTimeMedias != null && !lastTimeMedias.isEmpty() ) {
            lastTimedFriendMedia = lastTimeMedias.get(0);
            long lastTime = lastTimedFriendMedia.getJoinTime();

            // With a page size set, the next page continues at the same join time after the
            // previous last row, and the fill query below then goes further back in time.
            if (lastCount > 0) {
                // 同一加入时间内，取上一页最后一条之后的媒体
                String querySQL = "SELECT " + friendMediaColumns + "," + friendMemberColumns + "," + friendAlbumColumns
                        + ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA" +
                        sqlStringFragMediaId
                        + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID " +
                        "left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID " +
                        "left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                        "left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                        "left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and mediaRowId > ? and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME =? " + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC limit ? offset ?";
                // The arguments follow the SQL text after the sub-query arguments: the user id for
                // the praise sub-query, the deleted flag 1, the last rowid, its join time, then
                // the limit and offset 0.
                cursor = executor.querySQL(querySQL,  constructedQuery.constructArgs(new Object[] {userId, 1, lastTimedFriendMedia.getRowId(), lastTime, lastCount, 0}));
            } else {
                // Without a page size, the query reloads everything from the last join time up to
                // the newest media, with no limit, which refreshes all the pages already shown.
                String querySQL = "SELECT " + friendMediaColumns + "," + friendMemberColumns + "," + friendAlbumColumns
                        + ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA" +
                        sqlStringFragMediaId
                        + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID " +
                        "left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID " +
                        "left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                        "left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                        "left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME >=? " + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC";
                cursor = executor.querySQL(querySQL,  constructedQuery.constructArgs(new Object[] {userId, 1,  lastTime}));
            }
        } else {
            // For the first page, returns the newest lastCount not-deleted media. Under SQLite
            // LIMIT rules, a lastCount of 0 returns no rows and a negative one means no limit.
            String querySQL = "SELECT " + friendMediaColumns + "," + friendMemberColumns + "," + friendAlbumColumns
                    + ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA" +
                    sqlStringFragMediaId
                    + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID " +
                    "left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID " +
                    "left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                    "left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                    "left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? " + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC limit ? offset ?";
            cursor = executor.querySQL(querySQL,  constructedQuery.constructArgs(new Object[] {userId, 1, lastCount, 0}));
        }
        while(cursor.moveToNext()) {
            // generateMediaSample reads only the columns named in friendMediaColumns, so a column
            // added to the SELECT must also be read there before it reaches the object.
            FriendMedia media = generateMediaSample(cursor);
            media.setCreateMember(generateFriendMemberSample(cursor));
            media.setAlbum(generateFriendAlbumSample(cursor));
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
            media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
            media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
            long commenCount = cursor.getLong(cursor.getColumnIndex("comment_count"));
            // is_praise holds the rowid of this user's praise row for the media, or null when the
            // user never praised it; any non-empty text counts as praised.
            String str = cursor.getString(cursor.getColumnIndex("is_praise"));
            if(str != null && str.length() > 0){
                media.setIsPraised(true);
            }else {
                media.setIsPraised(false);
            }
            media.setCommentCount(commenCount);
            count ++;
            medias.add(media);
        }
        // The cursor is set to null after closing, so the check below uses a fresh cursor.
        cursor.close();
        cursor = null;
        // 本页未满时，用更早加入的媒体补足
        if (lastTimedFriendMedia != null && lastCount > 0 && count <= lastCount) {
            // JOINFRIENDTIME < ? skips the last join time entirely, because the first query has
            // already covered that join time from the last rowid on.
            cursor = executor.querySQL("SELECT " + friendMediaColumns + "," + friendMemberColumns + "," + friendAlbumColumns
                    + ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA" +
                    sqlStringFragMediaId
                    + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID " +
                    "left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID " +
                    "left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                    "left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                    "left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME <? " +
                    " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC limit ? offset ?", constructedQuery.constructArgs(new Object[] {userId, 1, lastTimedFriendMedia.getJoinTime(), lastCount - count, 0}));

            while(cursor.moveToNext()) {
                FriendMedia media = generateMediaSample(cursor);
                media.setCreateMember(generateFriendMemberSample(cursor));
                media.setAlbum(generateFriendAlbumSample(cursor));
                media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                media.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
                String str = cursor.getString(cursor.getColumnIndex("is_praise"));
                if(str != null && str.length() > 0){
                    media.setIsPraised(true);
                }else {
                    media.setIsPraised(false);
                }
                medias.add(media);

            }
            cursor.close();
            cursor = null;
        }
        // pageSize echoes the requested size, not the number of rows returned.
        result.setData(medias);
        result.setPageSize(lastCount);
        // The totals use the same filter join, so they describe the filtered set rather than the
        // whole table, and they ignore paging.
        cursor = executor.querySQL("SELECT FRIEND_MEDIA_TYPE ," +
                "count(FRIEND_MEDIA_TYPE) " +
                " FROM TB_FRIEND_MEDIA" +
                sqlStringFragMediaId +
                " WHERE FRIEND_MEDIA_IS_DELETED != ? GROUP BY FRIEND_MEDIA_TYPE", constructedQuery.constructArgs(new Object[] {1}));
        // Column 0 is the media type and column 1 is its count. Types other than 10 and 20 are
        // returned by the query but left out of every total.
        while(cursor.moveToNext()) {
            long type = cursor.getLong(1);
            int mediaType = cursor.getInt(0);
            // 10: 照片, 20: 视频
            if(mediaType == 10) {
                result.setPhotototal(type);
            }else if(mediaType == 20) {
                result.setVideototal(type);
            }

        }

        // The total is the sum of the photo and video counts set just above.
        result.setTotal(result.getPhotototal() + result.getVideototal());
        cursor.close();
        cursor = null;
        // The last media of this page becomes the cursor for the next call. An empty page leaves
        // lastTimeMedias unset.
        if (medias.size() > 0) {
            List<FriendMedia> lastTimeMediasOutput = new ArrayList<>();
            lastTimeMediasOutput.add(medias.get(medias.size() - 1));
            result.setLastTimeMedias(lastTimeMediasOutput);
        }
        return result;
    }

    /**
     * Pages through one album's not-deleted media for operId, with browse, praise and comment
     * counts and the praised flag. It uses the same last-media scheme as queryAllLive but takes no
     * filter. The album table is not joined, so the returned media carry no FriendAlbum. The
     * totals cover all of the album's photos and videos.
     */
    public PageMedia<FriendMedia> queryAllLiveForAlbum(String albumId,int limit, List<FriendMedia> lastMedias, String operId) throws SQLException {
        PageMedia<FriendMedia> page = new PageMedia<FriendMedia>();
        List<FriendMedia> data = new ArrayList<FriendMedia>();
        
        ISQLExecutor executor = this.getSQLExecutor();
        IDBCursor cursor=null;
        int queryedNum=0;
        FriendMedia  lastMedia=null;
        String FRIEND_MEDIA_COLUMNS=  FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA");
        String FRIEND_MEMBER_COLUMNS= FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER");
        if(lastMedias==null||lastMedias.isEmpty()){//第一次加载
        	// operId is bound first because the praise sub-query's placeholder comes before the
        	// WHERE. After it come the album id, the deleted flag 1, the limit and offset 0.
        	cursor = executor.querySQL("SELECT "+FRIEND_MEDIA_COLUMNS+","+ FRIEND_MEMBER_COLUMNS+",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId " +
        			"FROM TB_FRIEND_MEDIA left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID "+
        			"left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id " +
        					" from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID "+
        			"left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id " +
        				" from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
        			"left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id " +
        				" from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
        			"left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id " +
        				" from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
        			"WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID=? and TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC limit ? offset ?"
            	, new Object[] {operId, albumId, 1,limit, 0});
        }
        else{//已经加载过

        	lastMedia=lastMedias.get(0);
        	long joinfriendtime=lastMedia.getJoinTime();
        	
        	// Returns the rows at the last join time that come after its rowid. They are ordered
        	// by rowid alone, because the join time is fixed in this query.
        	if(limit>0){
            	cursor = executor.querySQL("SELECT "+FRIEND_MEDIA_COLUMNS+","+ FRIEND_MEMBER_COLUMNS+",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId " +
                		"FROM TB_FRIEND_MEDIA left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID "+
                		"left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id " +
    						" from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID "+
    					"left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id " +
    						" from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
    					"left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id " +
    						" from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
    					"left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id " +
    						" from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
                			"WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID=? and TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and mediaRowId > ? and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME =? " +
                			"  ORDER BY mediaRowId ASC limit ? offset ?"
                            , new Object[] {operId, albumId, 1, lastMedia.getRowId(),joinfriendtime,limit, 0});
            	
        	}
        	else{
        		// A limit of 0 or less reloads everything from the last join time up to the newest
        		// media, with no limit.
        		cursor = executor.querySQL("SELECT "+FRIEND_MEDIA_COLUMNS+","+ FRIEND_MEMBER_COLUMNS+",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId " +
                		"FROM TB_FRIEND_MEDIA left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID "+
                		"left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id " +
    						" from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID "+
    					"left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id " +
    						" from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
    					"left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id " +
    						" from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
                		"left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id " +
    						" from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
                			"WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID=? and TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME >=? " +
                			"  ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC"
                            , new Object[] {operId, albumId, 1,joinfriendtime});
        	}
        	
        }
      
        // Each row is mapped with the narrow Sample readers, so only the fifteen listed media
        // fields and the six member fields are filled.
        while (cursor.moveToNext()) {
            FriendMedia obj = FriendMediaDao.generateMediaSample(cursor);
            
            obj.setCreateMember(generateFriendMemberSample(cursor));
            
            obj.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
            
            obj.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
            obj.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
            obj.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
            
            // 检查当前用户是否给这个相片点过赞
            String isPraisedStr = cursor.getString(cursor.getColumnIndex("is_praise"));
            if (isPraisedStr != null && isPraisedStr.length() > 0) {
                obj.setIsPraised(true);
            }
            else {
                obj.setIsPraised(false);
            }
            
            data.add(obj);
            queryedNum++;
        }
        cursor.close();
        
        // Prints the first query's row count to standard output on every call.
        System.out.println("devlog queryedNum:"+queryedNum);
        
        
        // 用更早加入的相片补满本页
        if(lastMedia!=null){
        	// For example, a limit of 30 with 12 rows read at the last join time asks for 18
        	// earlier rows; a full first query binds a limit of 0.
        	if(limit>0 && queryedNum<=limit ){
            	cursor = executor.querySQL("SELECT "+FRIEND_MEDIA_COLUMNS+","+ FRIEND_MEMBER_COLUMNS+",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId " +
                		"FROM TB_FRIEND_MEDIA left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID "+
                		"left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id " +
    						" from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID "+
    					"left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id " +
    						" from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
    					"left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id " +
    						" from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
                		"left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id " +
    						" from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID "+
           			"WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID=? and TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME <?   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC limit ? offset ?"
                        , new Object[] {operId, albumId, 1,lastMedia.getJoinTime(),limit-queryedNum,0});
            	
         	while (cursor.moveToNext()) {
                FriendMedia obj = FriendMediaDao.generateMediaSample(cursor);
                
                obj.setCreateMember(generateFriendMemberSample(cursor));
                
                obj.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                
                obj.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                obj.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                obj.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
                
                // 检查当前用户是否给这个相片点过赞
                String isPraisedStr = cursor.getString(cursor.getColumnIndex("is_praise"));
                if (isPraisedStr != null && isPraisedStr.length() > 0) {
                    obj.setIsPraised(true);
                }
                else {
                    obj.setIsPraised(false);
                }
                
                data.add(obj);
            }
        	}    	
        }
        cursor.close();

        page.setData(data);
        page.setPageSize(limit);
        // 查询总数
        cursor = executor.querySQL("SELECT FRIEND_MEDIA_TYPE ,count(FRIEND_MEDIA_TYPE)  FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_IS_DELETED != ? and FRIEND_MEDIA_FRIENDALBUMID=? GROUP BY FRIEND_MEDIA_TYPE"
         	            , new Object[] {1, albumId});
        while(cursor.moveToNext()){
        	long  number =cursor.getLong(1);
        	if(cursor.getInt(0)==10)
        		page.setPhotototal(number);
        	else if(cursor.getInt(0)==20)
        		page.setVideototal(number);
        }
        page.setTotal( page.getPhotototal()+page.getVideototal());
        cursor.close();
        
        //put pretimestamp
        if(data.size()>0){
            // The last row becomes the lastMedias list the caller passes back for the following
            // page.
            List<FriendMedia> preTimeStamp = new ArrayList<FriendMedia>();
            preTimeStamp.add(data.get(data.size()-1));
            page.setLastTimeMedias(preTimeStamp);
        }
        
        return page;
    }

	/**
	 * Performs the same album paging as queryAllLiveForAlbum, but only for rows that already have
	 * a non-empty remote id, so media still waiting for upload are hidden; the totals use the same
	 * restriction. firstPageMedia plays the role of the previous page's last media, and
	 * nextpagenum is the page size.
	 */
	public PageMedia<FriendMedia> queryAllLiveRemotedForAlbum(
			String albumId, int nextpagenum,List<FriendMedia> firstPageMedia,String userid) throws SQLException {
		PageMedia<FriendMedia> pageMedia = new PageMedia<FriendMedia>();
		List<FriendMedia> weddingMedias = new ArrayList<FriendMedia>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor c = null;
		String mediaTable = "TB_FRIEND_MEDIA";
		String friendTable = "TB_FRIEND_MEMBER";
		String mediaColumns = getfriendMediaColumns(mediaTable);
		String friendColumns = getfriendMemberColumns(friendTable);
		int queryedNum = 0;
		FriendMedia firstMedia =null;
		
		if(firstPageMedia !=null && !firstPageMedia.isEmpty()){
			firstMedia =firstPageMedia.get(0);
			long joinFriendTime =firstMedia.getJoinTime();
			if (nextpagenum > 0){
				// next page: media with the same join time that come after the first media
				c = sqlExecutor
					.querySQL(
							"SELECT "
									+ mediaColumns
									+ ","
									+ friendColumns
									+ ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM "
									+ mediaTable
									+ " left join "
									+ friendTable
									+ " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = "
									+ friendTable
									+ ".FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = "
									+ friendTable
									+ ".FRIEND_MEMBER_ALBUMID left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID !='' AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID is not null AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_FRIENDALBUMID=? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_IS_DELETED != ? and mediaRowId > ? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_JOINFRIENDTIME =?   ORDER BY mediaRowId ASC limit ? offset ?",
							new Object[] { userid, albumId, 1,firstMedia.getRowId(),joinFriendTime,nextpagenum, 0});
					
			}else{
				// A page size of 0 or less returns every synced row from that join time up to the
				// newest, with no limit.
				c = sqlExecutor
				.querySQL(
						"SELECT "
								+ mediaColumns
								+ ","
								+ friendColumns
								+ ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM "
								+ mediaTable
								+ " left join "
								+ friendTable
								+ " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = "
								+ friendTable
								+ ".FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = "
								+ friendTable
								+ ".FRIEND_MEMBER_ALBUMID left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE "
								+ mediaTable
								+ ".FRIEND_MEDIA_REMOTE_ID !='' AND "
								+ mediaTable
								+ ".FRIEND_MEDIA_REMOTE_ID is not null AND "
								+ mediaTable
								+ ".FRIEND_MEDIA_FRIENDALBUMID=? and "
								+ mediaTable
								+ ".FRIEND_MEDIA_IS_DELETED != ? and "
								+ mediaTable
								+ ".FRIEND_MEDIA_JOINFRIENDTIME >=?   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC",
						new Object[] { userid, albumId, 1,joinFriendTime});
				
			}
		}else{
			
			// For the first page, returns the newest nextpagenum synced media of the album, with
			// userid bound first for the praise sub-query.
			c = sqlExecutor
					.querySQL(
							"SELECT "
									+ mediaColumns
									+ ","
									+ friendColumns
									+ ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM "
									+ mediaTable
									+ " left join "
									+ friendTable
									+ " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = "
									+ friendTable
									+ ".FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = "
									+ friendTable
									+ ".FRIEND_MEMBER_ALBUMID left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID !='' AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID is not null AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_FRIENDALBUMID=? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_IS_DELETED != ?   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC limit ? offset ?",
							new Object[] { userid, albumId, 1,nextpagenum, 0});
		}
		
		// The rows are mapped with the narrow Sample readers, and no album object is set on them.
		while (c.moveToNext()) {
			FriendMedia media = generateMediaSample(c);
			media.setCreateMember(generateFriendMemberSample(c));
			media.setRowId(c.getInt(c.getColumnIndex("mediaRowId")));
			media.setBrowseCount(c.getLong(c.getColumnIndex("browse_count")));
			media.setPraiseCount(c.getLong(c.getColumnIndex("praise_count")));
			media.setCommentCount(c.getLong(c.getColumnIndex("comment_count")));
			String isPraise = c.getString(c.getColumnIndex("is_praise"));
			if(isPraise !=null && isPraise.length() >0){
				media.setIsPraised(true);
			}else{
				media.setIsPraised(false);
			}
			weddingMedias.add(media);
			queryedNum = queryedNum + 1;
		}
		
		c.close();
		// Prints the first query's row count to standard output on every call.
		System.out.println("tester queryedNum:"+queryedNum);
		// For example, a page size of 10 with 4 rows already read asks for 6 earlier rows; with 10
		// read, the bound limit is 0.
		if(firstMedia !=null && nextpagenum >0 && queryedNum <= nextpagenum ){
			// fill the rest of the page with media that joined earlier
			c = sqlExecutor
					.querySQL(
							"SELECT "
									+ mediaColumns
									+ ","
									+ friendColumns
									+ ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM "
									+ mediaTable
									+ " left join "
									+ friendTable
									+ " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = "
									+ friendTable
									+ ".FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = "
									+ friendTable
									+ ".FRIEND_MEMBER_ALBUMID left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID !='' AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID is not null AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_FRIENDALBUMID=? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_IS_DELETED != ? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_JOINFRIENDTIME <?   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC limit ? offset ?",
							new Object[] { userid, albumId, 1,firstMedia.getJoinTime(),nextpagenum-queryedNum, 0});
					while (c.moveToNext()) {
						FriendMedia media = generateMediaSample(c);
						media.setCreateMember(generateFriendMemberSample(c));
						media.setRowId(c.getInt(c.getColumnIndex("mediaRowId")));
						media.setBrowseCount(c.getLong(c.getColumnIndex("browse_count")));
						media.setPraiseCount(c.getLong(c.getColumnIndex("praise_count")));
						media.setCommentCount(c.getLong(c.getColumnIndex("comment_count")));
						String isPraise = c.getString(c.getColumnIndex("is_praise"));
						if(isPraise !=null && isPraise.length() >0){
							media.setIsPraised(true);
						}else{
							media.setIsPraised(false);
						}
						weddingMedias.add(media);
				
					}

		
		}
		c.close();
		pageMedia.setData(weddingMedias);
		pageMedia.setPageSize(nextpagenum);

		// The totals query repeats the remote-id conditions, so the counts match the rows this
		// method pages over.
		c = sqlExecutor
				.querySQL(
						"SELECT FRIEND_MEDIA_TYPE ,count(FRIEND_MEDIA_TYPE)  FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_REMOTE_ID !='' AND FRIEND_MEDIA_REMOTE_ID is not null AND FRIEND_MEDIA_IS_DELETED != ? and FRIEND_MEDIA_FRIENDALBUMID=? GROUP BY FRIEND_MEDIA_TYPE",
						new Object[] { 1, albumId });

		// media type 10 is photo, 20 is video
		while (c.moveToNext()) {
			long ct = c.getLong(1);
			if (c.getInt(0) == 10) {
				pageMedia.setPhotototal(ct);
			} else if (c.getInt(0) == 20) {
				pageMedia.setVideototal(ct);
			}
		}
		pageMedia.setTotal(pageMedia.getPhotototal() + pageMedia.getVideototal());
		c.close();
		// The last row becomes the firstPageMedia list for the following call.
		if (weddingMedias.size() > 0) {
			List<FriendMedia> oneList = new ArrayList<FriendMedia>();
			oneList.add(weddingMedias.get(weddingMedias.size() - 1));
			pageMedia.setLastTimeMedias(oneList);
		}

		return pageMedia;
	}


	/**
	 * Returns the not-deleted media with the smallest flow id in the album, or null when the album
	 * has none. The limit 1 and offset 0 are bound as arguments, so the loop sees at most one row.
	 * In SQLite, nulls sort first in ascending order, so a row with a null flow id would come
	 * first.
	 */
	public FriendMedia queryMinFlowId(String albumId) throws SQLException {
		FriendMedia friendMedia = null;
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor c = null;
		c = sqlExecutor.querySQL(
				"SELECT * FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_IS_DELETED != ? and FRIEND_MEDIA_FRIENDALBUMID=? ORDER BY FRIEND_MEDIA_FLOW_ID ASC limit ? offset ?",
				new Object[] { 1,
						 albumId, 1, 0 });
		while (c.moveToNext()) {
			// The row is mapped with generateMedia, so the result carries every stored column but
			// no member, album or counts.
			friendMedia = generateMedia(c);
			break;
		}

		c.close();
		return friendMedia;
	}

	/**
	 * Upserts a batch in one transaction through insertOrUpdateMedia, so either every item is
	 * written or, if one throws, none of them is.
	 */
	public void insertOrUpdateInitStepMedia(List<FriendMedia> listmedias) throws SQLException {
		ISQLExecutor isqlExecutor = getSQLExecutor();
		isqlExecutor.beginTransaction();

		try {

			// The loop reuses this method's executor, so every statement runs inside the same
			// transaction.
			for (FriendMedia media : listmedias) {
				insertOrUpdateMedia(media, isqlExecutor);
			}
			isqlExecutor.setTransactionSuccessful();
		} finally {
			isqlExecutor.endTransaction();
		}

	}

    /**
     * Writes one media with INSERT OR REPLACE, keyed by remote id plus album. The COALESCE
     * sub-select looks up the local id already stored for that pair and falls back to the media's
     * own id, so a media synced again keeps the local id that browse rows join on. REPLACE removes
     * the row with the conflicting key and inserts a fresh one, so every column takes the new
     * value, even those the caller left at defaults. The first three arguments feed the COALESCE,
     * and IS_DELETED is bound as the string "1" or "0". It opens no transaction of its own.
     */
    public static boolean insertOrUpdateMedia(FriendMedia friendMedia, ISQLExecutor executor) throws SQLException{
        // Reuses the existing row id for the same remote id and album, otherwise takes the media's own id
        executor.execSQL("INSERT OR REPLACE INTO TB_FRIEND_MEDIA (FRIEND_MEDIA_ID,FRIEND_MEDIA_TYPE,FRIEND_MEDIA_URI,FRIEND_MEDIA_LOCAL_SOURCE_URI,FRIEND_MEDIA_MEDIASTORE_ID,FRIEND_MEDIA_LAST_UPDATE_TIME,FRIEND_MEDIA_SYNC_TOKEN,FRIEND_MEDIA_CREATE_TIME,FRIEND_MEDIA_IS_COMPRESSED,FRIEND_MEDIA_IS_FAV,FRIEND_MEDIA_IS_SAVED,FRIEND_MEDIA_DURATION,FRIEND_MEDIA_O_FILE_SIZE,FRIEND_MEDIA_O_FILE_WID,FRIEND_MEDIA_O_FILE_HEI,FRIEND_MEDIA_LONGITUDE,FRIEND_MEDIA_LATITUDE,FRIEND_MEDIA_ALTITUDE,FRIEND_MEDIA_LOCATION,FRIEND_MEDIA_RESOURCE_ID,FRIEND_MEDIA_BUCKET_ID,FRIEND_MEDIA_TRASHED_STAT,FRIEND_MEDIA_TRASH_TIME,FRIEND_MEDIA_RATING,FRIEND_MEDIA_REMOTE_ID,FRIEND_MEDIA_STATUS,FRIEND_MEDIA_IS_DELETED,FRIEND_MEDIA_HASHCODE,FRIEND_MEDIA_SYNC_UPLOAD_STATUS,FRIEND_MEDIA_METADATA,FRIEND_MEDIA_CREATE_SOURCE,FRIEND_MEDIA_TOGETHER_ALBUMID,FRIEND_MEDIA_DESC,FRIEND_MEDIA_FLOW_ID,FRIEND_MEDIA_FRIENDALBUMID,FRIEND_MEDIA_PHOTO_OWNER,FRIEND_MEDIA_JOINFRIENDTIME,FRIEND_MEDIA_ORI_FILE,FRIEND_MEDIA_LOCAL_ORI_FILE,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME,FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_NAME,FRIEND_MEDIA_DEVICE_CODE,FRIEND_MEDIA_FORMATTEDADDRESS,FRIEND_MEDIA_LOC_COUNTRYCODE,FRIEND_MEDIA_LOC_COUNTRY,FRIEND_MEDIA_LOC_PROVINCE,FRIEND_MEDIA_LOC_CITY,FRIEND_MEDIA_LOC_DISTRICT,FRIEND_MEDIA_LOC_STREET,FRIEND_MEDIA_LOC_STREETNUMBER) VALUES (COALESCE((SELECT FRIEND_MEDIA_ID FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_REMOTE_ID = ? and FRIEND_MEDIA_FRIENDALBUMID=?), ?),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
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
        // Returns true whenever it does not throw; it does not report whether the row was new,
        // unlike insertOrUpdateQueryDiverseMedia.
        return true;
    }

    // Returns true when a new row was inserted, false when an existing row was updated
    public static boolean insertOrUpdateQueryDiverseMedia(FriendMedia friendMedia, ISQLExecutor executor) throws SQLException{
        // Checks with a SELECT on remote id plus album, then either INSERTs or UPDATEs; it opens
        // no transaction of its own. Unlike insertOrUpdateMedia, an update changes the row in
        // place, so the stored local id is kept even when the caller's getId() differs.
        boolean exsit;
        // Only whether a row exists matters here; none of the selected columns are read.
        IDBCursor idbCursor = executor.querySQL("SELECT * FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_REMOTE_ID = ? and FRIEND_MEDIA_FRIENDALBUMID=?", new Object[]{friendMedia.getRemoteId(),friendMedia.getAlbumId()});
        exsit = idbCursor.moveToNext();
        idbCursor.close();
        if (!exsit) {
            // A new row takes the media's own id, and IS_DELETED is written as the string "1" or
            // "0", the same as in insertOrUpdateMedia.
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
            // The update matches by remote id plus album, not by FRIEND_MEDIA_ID, and never
            // changes the id. The last two arguments repeat that pair for the WHERE clause.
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
            // For a media now flagged deleted, its praise and comment rows are removed by remote
            // id, and its browse rows by the stored local id found through the same pair. Using
            // that sub-select keeps the browse delete correct even when the caller's getId()
            // differs from the stored id.
            if (friendMedia.isDeleted()) {
                executor.execSQL("DELETE FROM TB_FRIEND_PRAISE WHERE FRIEND_PRAISE_PHOTO_REMOTE_ID=?", new Object[]{friendMedia.getRemoteId()});
                executor.execSQL("DELETE FROM TB_FRIEND_BROWSE WHERE FRIEND_BROWSE_PHOTO_ID=" +
                        "(SELECT FRIEND_MEDIA_ID FROM TB_FRIEND_MEDIA WHERE " +
                        "FRIEND_MEDIA_REMOTE_ID = ? and FRIEND_MEDIA_FRIENDALBUMID=?)", new Object[]{friendMedia.getRemoteId(), friendMedia.getAlbumId()});
                executor.execSQL("DELETE FROM TB_FRIEND_COMMENT WHERE FRIEND_COMMENT_PHOTO_REMOTE_ID=?", new Object[]{friendMedia.getRemoteId()});
            }
        }
        // True means a row was inserted; false means an existing row was updated.
        return !exsit;
    }

    /**
     * Runs a full-row UPDATE for each media, matched by FRIEND_MEDIA_ID, inside one transaction;
     * media without a stored row are not added. The primitives are boxed explicitly, which binds
     * the same values that autoboxing does in update(List).
     */
    public void insertByRmoteId(List<FriendMedia> list) throws SQLException {
        ISQLExecutor sQLExecutor = getSQLExecutor();
        sQLExecutor.beginTransaction();
        try {
            for (FriendMedia medium : list) {
                sQLExecutor.execSQL("UPDATE TB_FRIEND_MEDIA SET FRIEND_MEDIA_URI=?,FRIEND_MEDIA_LOCAL_SOURCE_URI=?,FRIEND_MEDIA_MEDIASTORE_ID=?,FRIEND_MEDIA_TYPE=?,FRIEND_MEDIA_LAST_UPDATE_TIME=?,FRIEND_MEDIA_SYNC_TOKEN=?,FRIEND_MEDIA_IS_COMPRESSED=?,FRIEND_MEDIA_IS_FAV=?,FRIEND_MEDIA_IS_SAVED=?,FRIEND_MEDIA_DURATION=?,FRIEND_MEDIA_O_FILE_SIZE=?,FRIEND_MEDIA_O_FILE_WID=?,FRIEND_MEDIA_O_FILE_HEI=?,FRIEND_MEDIA_LONGITUDE=?,FRIEND_MEDIA_LATITUDE=?,FRIEND_MEDIA_ALTITUDE=?,FRIEND_MEDIA_LOCATION=?,FRIEND_MEDIA_RESOURCE_ID=?,FRIEND_MEDIA_BUCKET_ID=?,FRIEND_MEDIA_TRASHED_STAT=?,FRIEND_MEDIA_TRASH_TIME=?,FRIEND_MEDIA_RATING=?,FRIEND_MEDIA_REMOTE_ID=?,FRIEND_MEDIA_STATUS=?,FRIEND_MEDIA_IS_DELETED=?,FRIEND_MEDIA_HASHCODE=?,FRIEND_MEDIA_SYNC_UPLOAD_STATUS=?,FRIEND_MEDIA_METADATA=?,FRIEND_MEDIA_CREATE_SOURCE=?,FRIEND_MEDIA_TOGETHER_ALBUMID=?,FRIEND_MEDIA_DESC=?,FRIEND_MEDIA_FLOW_ID=?,FRIEND_MEDIA_FRIENDALBUMID=?,FRIEND_MEDIA_PHOTO_OWNER=?,FRIEND_MEDIA_JOINFRIENDTIME=?,FRIEND_MEDIA_ORI_FILE=?,FRIEND_MEDIA_LOCAL_ORI_FILE=?,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME=?,FRIEND_MEDIA_MODEL_NAME=?,FRIEND_MEDIA_DEVICE_NAME=?,FRIEND_MEDIA_DEVICE_CODE=?,FRIEND_MEDIA_FORMATTEDADDRESS=?,FRIEND_MEDIA_LOC_COUNTRYCODE=?,FRIEND_MEDIA_LOC_COUNTRY=?,FRIEND_MEDIA_LOC_PROVINCE=?,FRIEND_MEDIA_LOC_CITY=?,FRIEND_MEDIA_LOC_DISTRICT=?,FRIEND_MEDIA_LOC_STREET=?,FRIEND_MEDIA_LOC_STREETNUMBER=? WHERE FRIEND_MEDIA_ID=?", new Object[]{medium.getUri(), medium.getLocal_source_uri(), Integer.valueOf(medium.getMediaStore_id()), Integer.valueOf(medium.getType()), Long.valueOf(medium.getLastUpdateTime()), medium.getSyncToken(), Boolean.valueOf(medium.isCompressed()), Boolean.valueOf(medium.isFavorite()), Boolean.valueOf(medium.isSaved()), Long.valueOf(medium.getDuration()), Long.valueOf(medium.getOriginalFileSize()), Integer.valueOf(medium.getOriginalFileWidth()), Integer.valueOf(medium.getOriginalFileHeight()), Double.valueOf(medium.getLongitude()), Double.valueOf(medium.getLatitude()), Double.valueOf(medium.getAltitude()), medium.getLocation() == null ? "" : medium.getLocation().toJson(), medium.getResourceId(), medium.getBucketId(), Integer.valueOf(medium.getTrashedStatus()), Long.valueOf(medium.getTrashTime()), Integer.valueOf(medium.getRating()), medium.getRemoteId(), Integer.valueOf(medium.getStatus()), Boolean.valueOf(medium.isDeleted()), medium.getHashcode(), Integer.valueOf(medium.getSyncUploadStatus()), medium.getMetadata() == null ? "" : medium.getMetadata().toJson(), Integer.valueOf(medium.getCreateSource()), medium.getTogetherAlbumId(), medium.getDescription(), Long.valueOf(medium.getFlow_id()), medium.getAlbumId(), medium.getPhoto_owner(), Long.valueOf(medium.getJoinTime()), medium.getOri_file(), medium.getLoca_ori_file(), Long.valueOf(medium.getAlbum_last_update_time()), medium.getModelName(), medium.getDeviceName(), medium.getDeviceCode(), medium.getFormattedAddress(), medium.getCountryCode(), medium.getCountry(), medium.getProvince(), medium.getCity(), medium.getDistrict(), medium.getStreet(), medium.getStreetNumber(), medium.getId()});
            }
            sQLExecutor.setTransactionSuccessful();
        } finally {
            sQLExecutor.endTransaction();
        }
    }

    /**
     * Inserts each media unless a not-deleted row in the same album already has the same remote
     * original file, or, when that is empty, the same local original file. It returns the media
     * actually inserted, in input order. Media with neither file are inserted without a check. All
     * the inserts share one transaction, and later queries see earlier inserts, so two items with
     * the same file and album in one list yield a single row.
     */
    public List<FriendMedia> insertNotExit(List<FriendMedia> list) throws SQLException {
        List<FriendMedia> arrayList = new ArrayList<FriendMedia>();
        ISQLExecutor sQLExecutor = getSQLExecutor();
        sQLExecutor.beginTransaction();
        try {
            for (FriendMedia medium : list) {
                String ori_file = medium.getOri_file();
                String loca_ori_file = medium.getLoca_ori_file();
                // Skip media already stored (not deleted) in the same album
                if (ori_file != null && ori_file.length() > 0) {
                    // Rows flagged deleted do not block an insert, so a media deleted earlier can
                    // be added again as a new row.
                    IDBCursor querySQL = sQLExecutor.querySQL("SELECT FRIEND_MEDIA_ID FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_FRIENDALBUMID = ? and FRIEND_MEDIA_ORI_FILE = ? and FRIEND_MEDIA_IS_DELETED!=?", new Object[]{medium.getAlbumId(), ori_file, Integer.valueOf(1)});
                    boolean exists = querySQL.moveToNext();
                    querySQL.close();
                    if (exists) {
                        continue;
                    }
                } else if (loca_ori_file != null && loca_ori_file.length() > 0) {
                    IDBCursor querySQL = sQLExecutor.querySQL("SELECT * FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_FRIENDALBUMID = ? and FRIEND_MEDIA_LOCAL_ORI_FILE = ? and FRIEND_MEDIA_IS_DELETED!=?", new Object[]{medium.getAlbumId(), loca_ori_file, Integer.valueOf(1)});
                    boolean exists = querySQL.moveToNext();
                    querySQL.close();
                    if (exists) {
                        continue;
                    }
                }
                // The media is added to the result before the insert runs; if the insert throws,
                // the exception ends the call and no list is returned.
                arrayList.add(medium);
                sQLExecutor.execSQL("INSERT INTO TB_FRIEND_MEDIA (FRIEND_MEDIA_ID,FRIEND_MEDIA_TYPE,FRIEND_MEDIA_URI,FRIEND_MEDIA_LOCAL_SOURCE_URI,FRIEND_MEDIA_MEDIASTORE_ID,FRIEND_MEDIA_LAST_UPDATE_TIME,FRIEND_MEDIA_SYNC_TOKEN,FRIEND_MEDIA_CREATE_TIME,FRIEND_MEDIA_IS_COMPRESSED,FRIEND_MEDIA_IS_FAV,FRIEND_MEDIA_IS_SAVED,FRIEND_MEDIA_DURATION,FRIEND_MEDIA_O_FILE_SIZE,FRIEND_MEDIA_O_FILE_WID,FRIEND_MEDIA_O_FILE_HEI,FRIEND_MEDIA_LONGITUDE,FRIEND_MEDIA_LATITUDE,FRIEND_MEDIA_ALTITUDE,FRIEND_MEDIA_LOCATION,FRIEND_MEDIA_RESOURCE_ID,FRIEND_MEDIA_BUCKET_ID,FRIEND_MEDIA_TRASHED_STAT,FRIEND_MEDIA_TRASH_TIME,FRIEND_MEDIA_RATING,FRIEND_MEDIA_REMOTE_ID,FRIEND_MEDIA_STATUS,FRIEND_MEDIA_IS_DELETED,FRIEND_MEDIA_HASHCODE,FRIEND_MEDIA_SYNC_UPLOAD_STATUS,FRIEND_MEDIA_METADATA,FRIEND_MEDIA_CREATE_SOURCE,FRIEND_MEDIA_TOGETHER_ALBUMID,FRIEND_MEDIA_DESC,FRIEND_MEDIA_FLOW_ID,FRIEND_MEDIA_FRIENDALBUMID,FRIEND_MEDIA_PHOTO_OWNER,FRIEND_MEDIA_JOINFRIENDTIME,FRIEND_MEDIA_ORI_FILE,FRIEND_MEDIA_LOCAL_ORI_FILE,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME,FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_NAME,FRIEND_MEDIA_DEVICE_CODE,FRIEND_MEDIA_FORMATTEDADDRESS,FRIEND_MEDIA_LOC_COUNTRYCODE,FRIEND_MEDIA_LOC_COUNTRY,FRIEND_MEDIA_LOC_PROVINCE,FRIEND_MEDIA_LOC_CITY,FRIEND_MEDIA_LOC_DISTRICT,FRIEND_MEDIA_LOC_STREET,FRIEND_MEDIA_LOC_STREETNUMBER) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{medium.getId(), Integer.valueOf(medium.getType()), medium.getUri(), medium.getLocal_source_uri(), Integer.valueOf(medium.getMediaStore_id()), Long.valueOf(medium.getLastUpdateTime()), medium.getSyncToken(), Long.valueOf(medium.getCreateTime()), Boolean.valueOf(medium.isCompressed()), Boolean.valueOf(medium.isFavorite()), Boolean.valueOf(medium.isSaved()), Long.valueOf(medium.getDuration()), Long.valueOf(medium.getOriginalFileSize()), Integer.valueOf(medium.getOriginalFileWidth()), Integer.valueOf(medium.getOriginalFileHeight()), Double.valueOf(medium.getLongitude()), Double.valueOf(medium.getLatitude()), Double.valueOf(medium.getAltitude()), medium.getLocation() == null ? "" : medium.getLocation().toJson(), medium.getResourceId(), medium.getBucketId(), Integer.valueOf(medium.getTrashedStatus()), Long.valueOf(medium.getTrashTime()), Integer.valueOf(medium.getRating()), medium.getRemoteId(), Integer.valueOf(medium.getStatus()), Boolean.valueOf(medium.isDeleted()), medium.getHashcode(), Integer.valueOf(medium.getSyncUploadStatus()), medium.getMetadata() == null ? "" : medium.getMetadata().toJson(), Integer.valueOf(medium.getCreateSource()), medium.getTogetherAlbumId(), medium.getDescription(), Long.valueOf(medium.getFlow_id()), medium.getAlbumId(), medium.getPhoto_owner(), Long.valueOf(medium.getJoinTime()), medium.getOri_file(), medium.getLoca_ori_file(), Long.valueOf(medium.getAlbum_last_update_time()), medium.getModelName(), medium.getDeviceName(), medium.getDeviceCode(), medium.getFormattedAddress(), medium.getCountryCode(), medium.getCountry(), medium.getProvince(), medium.getCity(), medium.getDistrict(), medium.getStreet(), medium.getStreetNumber()});
            }
            // Commits every insert together after the whole list has been checked.
            sQLExecutor.setTransactionSuccessful();
        } finally {
            sQLExecutor.endTransaction();
        }
        return arrayList;
    }

    /**
     * Builds a FriendAlbum from the six album columns that getfriendAlbumColumns selects; the two
     * lists must name the same columns. An album object is returned even when the left join found
     * no album row.
     */
    static FriendAlbum generateFriendAlbumSample(IDBCursor iDBCursor) {
        String string = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_ALBUM_ID"));
        int i = iDBCursor.getInt(iDBCursor.getColumnIndex("FRIEND_ALBUM_STATUS"));
        int i2 = iDBCursor.getInt(iDBCursor.getColumnIndex("FRIEND_ALBUM_TYPE"));
        String string2 = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_ALBUM_TITLE"));
        String string3 = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_ALBUM_REMOTE_ID"));
        String string4 = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_ALBUM_CREATORID"));
        FriendAlbum friendAlbum = new FriendAlbum();
        friendAlbum.setId(string);
        friendAlbum.setStatus(i);
        friendAlbum.setTitle(string2);
        friendAlbum.setType(i2);
        friendAlbum.setRemoteId(string3);
        friendAlbum.setCreatorId(string4);
        return friendAlbum;
    }

    /**
     * The elapsed time is added to the shared static counter memberReadMillis on every call.
     */
    static FriendMember generateFriendMemberSample(IDBCursor iDBCursor) {
        // This start time feeds the memberReadMillis total that is added at the end.
        long currentTimeMillis = System.currentTimeMillis();
        // Reads the six member columns that getfriendMemberColumns selects. A media whose owner
        // has no member row in that album still gets a FriendMember, built from the null columns.
        String string = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_MEMBER_ID"));
        String string2 = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_MEMBER_OPER_ID"));
        String string3 = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_MEMBER_OPER_ALIAS"));
        String string4 = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_MEMBER_OPER_ALIAS_SHOW"));
        String string5 = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_MEMBER_OPER_ICON"));
        String string6 = iDBCursor.getString(iDBCursor.getColumnIndex("FRIEND_MEMBER_NICKNAME"));
        FriendMember friendMember = new FriendMember();
        friendMember.setId(string);
        friendMember.setOper_id(string2);
        friendMember.setOper_alias(string3);
        friendMember.setOper_alias_show(string4);
        friendMember.setOper_icon(string5);
        friendMember.setNickname(string6);
        memberReadMillis += System.currentTimeMillis() - currentTimeMillis;
        return friendMember;
    }

    /**
     * Returns the fifteen media columns that the paged queries select, joined by commas with no
     * table prefix, because strJoin gets an empty prefix. For example, the result starts
     * "FRIEND_MEDIA_ID,FRIEND_MEDIA_URI,". generateMediaSample reads exactly these names, so a new
     * column has to be added in both places.
     */
    static String getfriendMediaColumns(String str) {
        String[] strArr = new String[]{"FRIEND_MEDIA_ID", "FRIEND_MEDIA_URI", "FRIEND_MEDIA_TYPE", "FRIEND_MEDIA_CREATE_TIME", "FRIEND_MEDIA_DURATION", "FRIEND_MEDIA_RESOURCE_ID", "FRIEND_MEDIA_BUCKET_ID", "FRIEND_MEDIA_REMOTE_ID", "FRIEND_MEDIA_STATUS", "FRIEND_MEDIA_FLOW_ID", "FRIEND_MEDIA_FRIENDALBUMID", "FRIEND_MEDIA_PHOTO_OWNER", "FRIEND_MEDIA_JOINFRIENDTIME", "FRIEND_MEDIA_ORI_FILE", "FRIEND_MEDIA_LOCAL_ORI_FILE"};
        return strJoin(strArr, ",", "");
    }

    /**
     * Returns the six member columns, joined by commas; generateFriendMemberSample reads them back
     * by name.
     */
    static String getfriendMemberColumns(String str) {
        String[] strArr = new String[]{"FRIEND_MEMBER_ID", "FRIEND_MEMBER_OPER_ID", "FRIEND_MEMBER_OPER_ALIAS", "FRIEND_MEMBER_OPER_ALIAS_SHOW", "FRIEND_MEMBER_OPER_ICON", "FRIEND_MEMBER_NICKNAME"};
        return strJoin(strArr, ",", "");
    }

    /**
     * Returns the six album columns, joined by commas; generateFriendAlbumSample reads them back
     * by name.
     */
    static String getfriendAlbumColumns(String str) {
        String[] strArr = new String[]{"FRIEND_ALBUM_ID", "FRIEND_ALBUM_STATUS", "FRIEND_ALBUM_TYPE", "FRIEND_ALBUM_TITLE", "FRIEND_ALBUM_REMOTE_ID", "FRIEND_ALBUM_CREATORID"};
        return strJoin(strArr, ",", "");
    }

    /**
     * Joins the items with the separator str and puts the prefix str2 before each item. For
     * example, {"A","B"}, "," and "t." give "t.A,t.B"; an empty array gives "".
     */
    static String strJoin(String[] strArr, String str, String str2) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int length = strArr.length, i = 0; i < length; i++) {
            // The separator goes before every item except the first, so there is no leading or
            // trailing comma.
            if (i > 0) {
                stringBuilder.append(str);
            }
            stringBuilder.append(str2 + strArr[i]);
        }
        return stringBuilder.toString();
    }

    /**
     * Lists each distinct local year-month of the join time among rows whose deleted flag is
     * exactly 0, as "YYYY-MM" strings. For example, a join time in March 2019 gives "2019-03". The
     * order is whatever the distinct query returns.
     */
    public List<String> getYMFormattedFilters() throws SQLException {
        IDBCursor iDBCursor = null;
        ISQLExecutor sQLExecutor = getSQLExecutor();
        List<String> arrayList = new ArrayList<String>();
        try {
            iDBCursor = sQLExecutor.querySQL("SELECT distinct strftime('%Y-%m', FRIEND_MEDIA_JOINFRIENDTIME / 1000, 'unixepoch','localtime') as ym FROM TB_FRIEND_MEDIA where FRIEND_MEDIA_IS_DELETED=0", null);
            while (iDBCursor.moveToNext()) {
                arrayList.add(iDBCursor.getString(0));
            }
        } finally {
            if (iDBCursor != null) {
                iDBCursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Lists each distinct country and city pair among not-deleted rows as "country,city", with
     * missing values as empty strings. For example, a row with a country but no city yields the
     * country followed by a single comma.
     */
    public List<String> getLocationFormattedFilters() throws SQLException {
        IDBCursor iDBCursor = null;
        List<String> arrayList = new ArrayList<String>();
        ISQLExecutor sQLExecutor = getSQLExecutor();
        try {
            iDBCursor = sQLExecutor.querySQL("select distinct ifnull(FRIEND_MEDIA_LOC_COUNTRY,''),ifnull(FRIEND_MEDIA_LOC_CITY,'') from TB_FRIEND_MEDIA where FRIEND_MEDIA_IS_DELETED=0", null);
            while (iDBCursor.moveToNext()) {
                arrayList.add(String.format("%1$s,%2$s", new Object[]{iDBCursor.getString(0), iDBCursor.getString(1)}));
            }
        } finally {
            if (iDBCursor != null) {
                iDBCursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Builds one type-3 GalleryFilter for each distinct combination of device name, model and
     * device code among not-deleted rows. The device name goes to the main data, the model to the
     * sub data and the code to the extra data; ifnull turns nulls into empty strings.
     */
    public List<GalleryFilter> getDeviceFormattedFilters() throws SQLException {
        IDBCursor iDBCursor = null;
        ISQLExecutor sQLExecutor = getSQLExecutor();
        List<GalleryFilter> arrayList = new ArrayList<GalleryFilter>();
        try {
            iDBCursor = sQLExecutor.querySQL("select distinct ifnull(FRIEND_MEDIA_MODEL_NAME,''),\n ifnull(FRIEND_MEDIA_DEVICE_NAME,''),\n ifnull(FRIEND_MEDIA_DEVICE_CODE,'') from TB_FRIEND_MEDIA where FRIEND_MEDIA_IS_DELETED=0", null);
            while (iDBCursor.moveToNext()) {
                String string = iDBCursor.getString(0);
                String string2 = iDBCursor.getString(1);
                String string3 = iDBCursor.getString(2);
                GalleryFilter galleryFilter = new GalleryFilter();
                galleryFilter.setMainData(string2);
                galleryFilter.setSubData(string);
                galleryFilter.setExtraData(string3);
                galleryFilter.setType(3);
                arrayList.add(galleryFilter);
            }
        } finally {
            if (iDBCursor != null) {
                iDBCursor.close();
            }
        }
        return arrayList;
    }
    /**
     * Counts not-deleted media for each distinct value of each address level that contains the
     * keyword, using a single UNION ALL query. It returns one suggestion per value, with its
     * count, its type and the newest matching media as thumbnail. Each suggestion costs one more
     * query to fetch that thumbnail.
     */
    public List<SearchSuggestion> getSugesstionsByLocationKeywords(String keyword) throws SQLException {
        StringBuilder builder = new StringBuilder();
        // address column -> suggestion type
        Map<String, Integer> addColumnsMap = new HashMap<>();
        // Types 7 to 11 are the numbers generateSubQuery filters on for country, province, city,
        // district and street.
        addColumnsMap.put("FRIEND_MEDIA_LOC_COUNTRY", 7);
        addColumnsMap.put("FRIEND_MEDIA_LOC_PROVINCE", 8);
        addColumnsMap.put("FRIEND_MEDIA_LOC_CITY", 9);
        addColumnsMap.put("FRIEND_MEDIA_LOC_DISTRICT", 10);
        addColumnsMap.put("FRIEND_MEDIA_LOC_STREET", 11);
        // One keyword parameter is needed per sub-select, because each sub-select has its own
        // placeholder.
        String[] params = new String[addColumnsMap.size()];
        int index = 0;
        // HashMap iteration order is unspecified, so the order of the five groups in the result is
        // unspecified too. The params array and the SQL are filled in the same loop, so they stay
        // aligned.
        for (String eachAddColumn : addColumnsMap.keySet()) {
            // The column name is inserted as the grouped value, as a string literal returned in
            // address_column, and in the conditions; %2$d inserts the type number. Empty and null
            // values are excluded, so no suggestion has a blank address.
            String columnSql = String.format("select count(1) as mediaCount," +
                    "%1$s as address,'%1$s' as address_column, %2$d as _type from  " +
                    "TB_FRIEND_MEDIA where FRIEND_MEDIA_IS_DELETED=0 and ifnull(%1$s,'')!='' and %1$s like ?" +
                    " group by %1$s", eachAddColumn, addColumnsMap.get(eachAddColumn));
            builder.append(columnSql);
            // For example, five columns give five selects joined by four union all clauses.
            if (index < addColumnsMap.size() - 1) {
                builder.append(" union all \n");
            }
            // For example, the keyword "par" binds "%par%", a substring match. SQLite LIKE ignores
            // ASCII case by default, and any % or _ in the keyword acts as a wildcard.
            params[index] = "%" + keyword + "%";
            index++;
        }
        String sql = builder.toString();
        IDBCursor cursor = null;
        List<SearchSuggestion> suggestions = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        try {
            cursor = sqlExecutor.querySQL(sql, params);
            while (cursor.moveToNext()) {
                int _count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String key = cursor.getString(cursor.getColumnIndex("address_column"));
                int _type = cursor.getInt(cursor.getColumnIndex("_type"));
                SearchSuggestion suggestion = new SearchSuggestion();
                suggestion.setMainData(address);
                suggestion.setCount(_count);
                suggestion.setType(_type);
                // address_column returns one of the fixed map keys, and getMediaByFormattedAddress
                // places that key into its SQL as a column name.
                Media tm = getMediaByFormattedAddress(key, address);
                suggestion.setThumbnail(tm);
                suggestions.add(suggestion);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return suggestions;
    }

    /**
     * Groups not-deleted media by the local year-month of their join time, in the form YYYYMM, and
     * keeps the groups whose value contains the keyword. It returns type-1 suggestions, each with
     * a count and the newest media of that month as thumbnail. For example, the keyword "2019"
     * matches "201903" and "201911", and the keyword "03" also matches "201903".
     */
    public List<SearchSuggestion> getSugesstionByTimeKeywords(String keyword) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> suggestions = new ArrayList<>();
        try {
            cursor = sqlExecutor.querySQL(" SELECT count(1) as mediaCount, strftime('%Y%m',  \n" +
                    "FRIEND_MEDIA_JOINFRIENDTIME   / 1000, 'unixepoch','localtime') as ym FROM TB_FRIEND_MEDIA " +
                    "where FRIEND_MEDIA_IS_DELETED=0 and  ym like ?  group by ym", new String[]{"%" + keyword + "%"});
            while (cursor.moveToNext()) {
                int _count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String ym = cursor.getString(cursor.getColumnIndex("ym"));
                SearchSuggestion suggestion = new SearchSuggestion();
                suggestion.setMainData(ym);
                suggestion.setCount(_count);
                suggestion.setType(1);
                // ym is passed in the same YYYYMM form that getMediaByYM compares against.
                Media tm = getMediaByYM(ym);
                suggestion.setThumbnail(tm);
                suggestions.add(suggestion);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return suggestions;
    }

    /**
     * Returns a type-3 suggestion for each combination of device name, model and code whose name
     * or model contains the keyword, together with its count of not-deleted media.
     */
    public List<SearchSuggestion> getSugesstionByDeviceKeywords(String keyword) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> suggestions = new ArrayList<>();
        String sql = "select count(1) as mediaCount,FRIEND_MEDIA_DEVICE_NAME," +
                "FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_CODE from TB_FRIEND_MEDIA where " +
                "FRIEND_MEDIA_IS_DELETED=0 and (FRIEND_MEDIA_DEVICE_NAME  like ? or FRIEND_MEDIA_MODEL_NAME " +
                "like ?)  group by FRIEND_MEDIA_DEVICE_NAME,FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_CODE";
        try {
            // The same pattern is bound twice, once for the device-name LIKE and once for the
            // model LIKE.
            cursor = sqlExecutor.querySQL(sql, new String[]{
                    "%" + keyword + "%", "%" + keyword + "%"});
            while (cursor.moveToNext()) {
                int _count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String deviceName = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DEVICE_NAME"));
                String modelName = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_MODEL_NAME"));
                String deviceColde = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DEVICE_CODE"));
                SearchSuggestion suggestion = new SearchSuggestion();
                suggestion.setMainData(deviceName);
                suggestion.setSubData(modelName);
                suggestion.setExtraData(deviceColde);
                suggestion.setCount(_count);
                suggestion.setType(3);
                // The thumbnail key is "name model", with null parts written as "", which is the
                // same form getMediaByDevice builds in SQL with ifnull. For example, the name "X"
                // with a null model gives "X ".
                Media tm = getMediaByDevice((deviceName == null ? "" : deviceName) + " " + (modelName == null ? "" : modelName));
                suggestion.setThumbnail(tm);
                suggestions.add(suggestion);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return suggestions;
    }

    /**
     * Counts not-deleted media for each of the given owner ids and returns a type-12 suggestion
     * for each owner that has media; owners with none are absent from the result. A null or empty
     * array returns an empty list without running a query.
     */
    public List<SearchSuggestion> getSuggestionByUserName(String[] userNames) throws SQLException{
        IDBCursor cursor = null;
        List<SearchSuggestion> suggestions = new ArrayList<>();
        if (userNames == null || userNames.length == 0){
            return suggestions;
        }
        // one bound parameter per user name
        StringBuilder placeholders = new StringBuilder();
        String[] params = new String[userNames.length];
        for (int i = 0; i < userNames.length; i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
            // String.valueOf turns a null element into the text "null", which is then bound as an
            // ordinary value.
            params[i] = String.valueOf(userNames[i]);
        }
        // For example, three names give "(?,?,?)", which fills the IN list.
        String strUserName = "(" + placeholders + ")";
        String  sql =
                "select count(1) as mediaCount,FRIEND_MEDIA_PHOTO_OWNER from TB_FRIEND_MEDIA where " +
                        "FRIEND_MEDIA_IS_DELETED=0 and FRIEND_MEDIA_PHOTO_OWNER in " + strUserName + " group by FRIEND_MEDIA_PHOTO_OWNER";
        ISQLExecutor sqlExecutor = getSQLExecutor();
        try {
            cursor = sqlExecutor.querySQL(sql, params);
            while (cursor.moveToNext()) {
                int _count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String deviceColde = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_PHOTO_OWNER"));
                SearchSuggestion suggestion = new SearchSuggestion();
                // The owner id goes in the sub data, where case 12 of generateSubQuery reads it.
                suggestion.setSubData(deviceColde);
                suggestion.setCount(_count);
                suggestion.setType(12);
                Media tm = getMediaByOperId(deviceColde);
                suggestion.setThumbnail(tm);
                suggestions.add(suggestion);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return suggestions;
    }

    /**
     * Returns the media with the latest create time owned by this id, or null when there is none,
     * mapped with every column.
     */
    Media getMediaByOperId(String opreId) throws SQLException{
        FriendMedia media = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            String sql = "select * from TB_FRIEND_MEDIA where "
                    + "FRIEND_MEDIA_PHOTO_OWNER=? order by FRIEND_MEDIA_CREATE_TIME desc limit 1" ;
            cursor = sqlExecutor.querySQL(sql, new String[]{opreId});
            if (cursor.moveToNext()) {
                media = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return media;
    }

    /**
     * addressKey is placed into the SQL as a column name, not bound, so it must be an existing
     * column name. Returns the most recently created not-deleted row with that exact value, or
     * null when none matches.
     */
    Media getMediaByFormattedAddress(String addressKey, String address) throws SQLException {
        FriendMedia media = null;
        String sql = "select * from TB_FRIEND_MEDIA where FRIEND_MEDIA_IS_DELETED=0 and "
                + addressKey + "=? order by FRIEND_MEDIA_CREATE_TIME desc limit 1";
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL(sql, new String[]{address});
            if (cursor.moveToNext()) {
                media = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return media;
    }

    /**
     * Returns the media with the latest join time in the given local year-month, or null. ym must
     * be in the YYYYMM form that the time suggestions produce, for example "201903".
     */
    Media getMediaByYM(String ym) throws SQLException {
        FriendMedia media = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("select * from TB_FRIEND_MEDIA where strftime('%Y%m', "
                    + "FRIEND_MEDIA_JOINFRIENDTIME / 1000, 'unixepoch','localtime')=? order by FRIEND_MEDIA_JOINFRIENDTIME desc limit 1", new String[]{ym});
            if (cursor.moveToNext()) {
                media = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return media;
    }

    /**
     * Returns the most recently created media whose device name and model, joined by one space
     * with nulls as "", equal the given text, or null when there is none.
     */
    Media getMediaByDevice(String deviceTranName) throws SQLException {
        FriendMedia media = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("select * from TB_FRIEND_MEDIA where ifnull("
                    + "FRIEND_MEDIA_DEVICE_NAME,'') ||' '|| ifnull("
                    + "FRIEND_MEDIA_MODEL_NAME,'') =? order by "
                    + "FRIEND_MEDIA_CREATE_TIME desc limit 1", new String[]{deviceTranName});
            if (cursor.moveToNext()) {
                media = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return media;
    }

    /**
     * Builds a FriendMedia from only the fifteen columns listed in getfriendMediaColumns, for the
     * paged queries that select just those columns. Every other field keeps its FriendMedia
     * default, so passing such an object to update or insertOrUpdateMedia would write those
     * defaults back. It throws no error for columns it does not read.
     */
    static FriendMedia generateMediaSample(IDBCursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_ID"));
        String uri = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_URI"));
        int type = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_TYPE"));
        long create_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_CREATE_TIME"));
        long duration = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_DURATION"));
        String resource_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_RESOURCE_ID"));
        String bucket_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_BUCKET_ID"));
        String remote_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_REMOTE_ID"));
        int status = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_STATUS"));
        long flow_id = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_FLOW_ID"));
        String firendAlbum_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_FRIENDALBUMID"));
        String photo_owner = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_PHOTO_OWNER"));
        long joinFriendTime = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_JOINFRIENDTIME"));
        String ori_file = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_ORI_FILE"));
        String loca_ori_file = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOCAL_ORI_FILE"));
        FriendMedia media = new FriendMedia();
        media.setId(id);
        media.setUri(uri);
        media.setType(type);
        media.setCreateTime(create_time);
        media.setDuration(duration);
        media.setResourceId(resource_id);
        media.setBucketId(bucket_id);
        media.setRemoteId(remote_id);
        media.setStatus(status);
        media.setFlow_id(flow_id);
        media.setAlbumId(firendAlbum_id);
        media.setPhoto_owner(photo_owner);
        media.setJoinTime(joinFriendTime);
        media.setOri_file(ori_file);
        media.setLoca_ori_file(loca_ori_file);
        return media;
    }


    /**
     * Builds a FriendMedia from every TB_FRIEND_MEDIA column, so the cursor must come from a query
     * that selects all of them, such as SELECT * or TB_FRIEND_MEDIA.*. It sets no member, album,
     * counts, rowid or praised flag.
     */
    public static FriendMedia generateMedia(IDBCursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_ID"));
        String uri = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_URI"));
        String local_source_uri = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOCAL_SOURCE_URI"));
        int mediaStore_id = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_MEDIASTORE_ID"));
        int type = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_TYPE"));
        long lastUpdateTime = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_LAST_UPDATE_TIME"));
        String syncToken = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_SYNC_TOKEN"));
        long create_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_CREATE_TIME"));
        // A flag is true only for a stored 1; any other value reads as false. The favourite, saved
        // and deleted flags follow the same rule.
        short _compressed = cursor.getShort(cursor.getColumnIndex("FRIEND_MEDIA_IS_COMPRESSED"));
        boolean is_compressed = _compressed == 1;
        int tmpInt = cursor.getShort(cursor.getColumnIndex("FRIEND_MEDIA_IS_FAV"));
        boolean is_fav = tmpInt == 1;
        short _saved = cursor.getShort(cursor.getColumnIndex("FRIEND_MEDIA_IS_SAVED"));
        boolean is_saved = _saved == 1;
        long duration = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_DURATION"));
        long originalFileSize = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_O_FILE_SIZE"));
        int originalFileWidth = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_O_FILE_WID"));
        int originalFileHeight = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_O_FILE_HEI"));
        double longitude = cursor.getDouble(cursor.getColumnIndex("FRIEND_MEDIA_LONGITUDE"));
        double latitude = cursor.getDouble(cursor.getColumnIndex("FRIEND_MEDIA_LATITUDE"));
        double altitude = cursor.getDouble(cursor.getColumnIndex("FRIEND_MEDIA_ALTITUDE"));
        String location = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOCATION"));
        String resource_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_RESOURCE_ID"));
        String bucket_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_BUCKET_ID"));
        int trashed_stat = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_TRASHED_STAT"));
        long trash_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_TRASH_TIME"));
        int rating = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_RATING"));
        String desc = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DESC"));
        String remoteId = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_REMOTE_ID"));
        short _deleted = cursor.getShort(cursor.getColumnIndex("FRIEND_MEDIA_IS_DELETED"));
        boolean deleted = _deleted == 1;
        int status = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_STATUS"));
        String hashcode = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_HASHCODE"));
        int syncUploadStatus = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_SYNC_UPLOAD_STATUS"));
        int createSource = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_CREATE_SOURCE"));
        String togetherAlbumId = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_TOGETHER_ALBUMID"));
        String metadataJson = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_METADATA"));
        long flow_id = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_FLOW_ID"));
        String firendAlbum_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_FRIENDALBUMID"));
        String photo_owner = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_PHOTO_OWNER"));
        long joinFriendTime = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_JOINFRIENDTIME"));
        String ori_file = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_ORI_FILE"));
        String loca_ori_file = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOCAL_ORI_FILE"));
        long album_last_update_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME"));
        String modelName = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_MODEL_NAME"));
        String deviceName = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DEVICE_NAME"));
        String deviceCode = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DEVICE_CODE"));
        String formatteAddress =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_FORMATTEDADDRESS"));
        String countryCode =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_COUNTRYCODE"));
        String country =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_COUNTRY"));
        String province =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_PROVINCE"));
        String city =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_CITY"));
        String district =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_DISTRICT"));
        String street =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_STREET"));
        String streetNumber =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_STREETNUMBER"));

        FriendMedia media = new FriendMedia();
        media.setId(id);
        media.setUri(uri);
        media.setLocal_source_uri(local_source_uri);
        media.setMediaStore_id(mediaStore_id);
        media.setType(type);
        media.setLastUpdateTime(lastUpdateTime);
        media.setSyncToken(syncToken);
        media.setCreateTime(create_time);
        media.setCompressed(is_compressed);
        media.setFavorite(is_fav);
        media.setSaved(is_saved);
        media.setDuration(duration);
        media.setOriginalFileSize(originalFileSize);
        media.setOriginalFileWidth(originalFileWidth);
        media.setOriginalFileHeight(originalFileHeight);
        media.setLongitude(longitude);
        media.setLatitude(latitude);
        media.setAltitude(altitude);
        // The location and metadata columns hold JSON, or "" when the object was null at write
        // time, and fromJson receives that text exactly as stored.
        media.setLocation(Location.fromJson(location));
        media.setResourceId(resource_id);
        media.setBucketId(bucket_id);
        media.setTrashedStatus(trashed_stat);
        media.setTrashTime(trash_time);
        media.setRating(rating);
        media.setDescription(desc);
        media.setRemoteId(remoteId);
        media.setDeleted(deleted);
        media.setStatus(status);
        media.setSyncUploadStatus(syncUploadStatus);
        media.setHashcode(hashcode);
        media.setMetadata(Metadata.fromJson(metadataJson));
        media.setCreateSource(createSource);
        media.setTogetherAlbumId(togetherAlbumId);
        media.setFlow_id(flow_id);
        media.setAlbumId(firendAlbum_id);
        media.setPhoto_owner(photo_owner);
        media.setJoinTime(joinFriendTime);
        media.setOri_file(ori_file);
        media.setAlbum_last_update_time(album_last_update_time);
        media.setLoca_ori_file(loca_ori_file);
        media.setModelName(modelName);
        media.setDeviceName(deviceName);
        media.setDeviceCode(deviceCode);

        media.setFormattedAddress(formatteAddress);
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
	 * Returns up to four of the user's newest not-deleted media, with member and album, plus the
	 * user's photo, video and total counts across all albums. No per-media counts or praised flag
	 * are read.
	 */
	public PageMedia<FriendMedia> getPersonalMedias(String userId) throws SQLException {
		ISQLExecutor exer = getSQLExecutor();
		PageMedia<FriendMedia> page = new PageMedia<>();
		List<FriendMedia> medias = new ArrayList<FriendMedia>();

		IDBCursor cursor = exer.querySQL("SELECT "
				+ getfriendMediaColumns("TB_FRIEND_MEDIA") + ","
				+ getfriendMemberColumns("TB_FRIEND_MEMBER") + ","
				+ getfriendAlbumColumns("TB_FRIEND_ALBUM")
				+ ",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
				+ "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
				+ ".FRIEND_MEDIA_FRIENDALBUMID = "
				+ "TB_FRIEND_ALBUM."
				+ "FRIEND_ALBUM_REMOTE_ID"
				+ " left join "
				+ "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
				+ ".FRIEND_MEDIA_PHOTO_OWNER"
				+ " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
				+ "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
				+ " = TB_FRIEND_MEMBER."
				+ "FRIEND_MEMBER_ALBUMID WHERE "
                + "TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
				+ " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                "mediaRowId ASC limit ? offset ?",
				new Object[] {1, userId, 4, 0});
		while (cursor.moveToNext()) {
			FriendMedia media = generateMediaSample(cursor);
			media.setCreateMember(generateFriendMemberSample(cursor));
			media.setAlbum(generateFriendAlbumSample(cursor));
			medias.add(media);
		}
		cursor.close();
		page.setData(medias);
		page.setPageSize(1);

		// The totals cover every not-deleted media the user owns, not only the four returned.
		cursor = exer
				.querySQL("SELECT FRIEND_MEDIA_TYPE ,count(FRIEND_MEDIA_TYPE) "
						+ " FROM "
						+ "TB_FRIEND_MEDIA"
						+ " WHERE "
						+ "FRIEND_MEDIA_PHOTO_OWNER"
						+ " =? and "
                        + "FRIEND_MEDIA_IS_DELETED != ?"
						+ " GROUP BY FRIEND_MEDIA_TYPE",
						new Object[] { userId, 1 });
		// media type 10 is a photo, 20 a video
		while (cursor.moveToNext()) {
			long mtotal = cursor.getLong(1);
			if (cursor.getInt(0) == 10) {
				page.setPhotototal(mtotal);
			} else if (cursor.getInt(0) == 20) {
				page.setVideototal(mtotal);
			}
		}
		page.setTotal(page.getPhotototal() + page.getVideototal());
		cursor.close();
		return page;
	}

    /**
     * 按加入时间查询某个成员分享的所有照片数据
     * @param ownerId 照片所有者
     * @param externalUId 用于判断是否已点赞的用户
     * @param pLimit 大于 0 时从 medias 中最后一个 FriendMedia 的时间往前查
     * @param medias 已加载的媒体
     * @param timeTmp 时间下限，-1 表示不限
     * @return 查询结果
     */
    public PageMedia<FriendMedia> getAllPersonalMedias(String ownerId,String externalUId,int pLimit,List<SocialMedia> medias,Long timeTmp) throws SQLException {
        ISQLExecutor exer = getSQLExecutor();
        List<FriendMedia> list = new ArrayList<FriendMedia>();
        PageMedia<FriendMedia> page = new PageMedia<>();
        FriendMedia lastTimeMedia = null;

        IDBCursor cursor = null;
        String mediaColmun = getfriendMediaColumns("TB_FRIEND_MEDIA");
        String membersCloumn = getfriendMemberColumns("TB_FRIEND_MEMBER");
        String albumsColmn = getfriendAlbumColumns("TB_FRIEND_ALBUM");

        // Keeps the last FriendMedia found in medias, skipping items of other SocialMedia types. A
        // list with no FriendMedia leaves lastTimeMedia null.
        if (medias != null) {
            for (Media m : medias) {
                if (m instanceof FriendMedia)lastTimeMedia = (FriendMedia) m;
            }
        }

        // Every branch returns all matching rows. pLimit only decides whether to page back from
        // the last media and is never bound as a limit.
        if (lastTimeMedia != null && pLimit > 0) {

            long lTime = lastTimeMedia.getJoinTime();
            // A timeTmp of -1 means there is no lower bound on the join time.
            if (timeTmp == -1) {
                // Only strictly earlier join times are returned, so rows that share the last
                // media's exact join time are excluded, unlike the rowid-based continuation in
                // queryAllLive. externalUId is bound first because the praise sub-query's
                // placeholder comes before the WHERE.
                cursor = exer.querySQL("SELECT "
                            + mediaColmun + ","
                            + membersCloumn + ","
                            + albumsColmn
                            + ",temp_browse.cot as browse_count"
                            +",temp_praise.cot as praise_count"
                            +",temp_comment.cot as comment_count"
                            +",temp_is_praise.rid as is_praise"
                            +",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
                            + "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_FRIENDALBUMID = "
                            + "TB_FRIEND_ALBUM."
                            + "FRIEND_ALBUM_REMOTE_ID"
                            + " left join "
                            + "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_PHOTO_OWNER"
                            + " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
                            + " = TB_FRIEND_MEMBER."
                            + "FRIEND_MEMBER_ALBUMID"
                            + " left join (select count(FRIEND_BROWSE_ID"
                                +") as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from "
                                + "TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID"
                                +") as temp_browse on temp_browse.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"
                            + " left join (select count(rowid) as cot, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID"
                                +") as temp_praise on temp_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select count(FRIEND_COMMENT_ID) as cot, "
                                +"FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID"
                                +") as temp_comment on temp_comment.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?"
                                +") as temp_is_praise on temp_is_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER."
                                + "FRIEND_MEMBER_ALBUMID"
                            + " WHERE "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME<?"
                            +" and TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                            + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                            "mediaRowId ASC ", new Object[] {externalUId, lTime, 1, ownerId});
            } else {
                    // Returns the window from timeTmp inclusive to the last join time exclusive.
                    // For example, a timeTmp of 1000 and a last join time of 5000 return join
                    // times from 1000 to 4999.
                    cursor = exer.querySQL("SELECT "
                            + mediaColmun + ","
                            + membersCloumn + ","
                            + albumsColmn
                            +",temp_browse.cot as browse_count"
                            +",temp_praise.cot as praise_count"
                            +",temp_comment.cot as comment_count"
                            +",temp_is_praise.rid as is_praise"
                            +",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
                            + "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_FRIENDALBUMID = "
                            + "TB_FRIEND_ALBUM."
                            + "FRIEND_ALBUM_REMOTE_ID"
                            + " left join "
                            + "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_PHOTO_OWNER"
                            + " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
                            + " = TB_FRIEND_MEMBER."
                            + "FRIEND_MEMBER_ALBUMID"
                            + " left join (select count(FRIEND_BROWSE_ID"
                                +") as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from "
                                + "TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID"
                                +") as temp_browse on temp_browse.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"
                            + " left join (select count(rowid) as cot, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID"
                                +") as temp_praise on temp_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select count(FRIEND_COMMENT_ID) as cot, "
                                +"FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID"
                                +") as temp_comment on temp_comment.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?"
                                +") as temp_is_praise on temp_is_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER."
                                + "FRIEND_MEMBER_ALBUMID"
                            + " WHERE "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME>=? "
                            + " and "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME<?"
                            + " " +
                            " and TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                            + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                            "mediaRowId ASC "
                            , new Object[] {externalUId, timeTmp, lTime, 1, ownerId});
            }
        } else {
            if (timeTmp == -1) {
                // With no cursor and no bound, returns all of the owner's not-deleted media. The
                // praise-mark join also requires the media's album to equal the joined member's
                // album, so is_praise can be set only when a member row matched.
                cursor = exer.querySQL("SELECT "
                            + mediaColmun + ","
                            + membersCloumn + ","
                            + albumsColmn
                            +",temp_browse.cot as browse_count"
                            +",temp_praise.cot as praise_count"
                            +",temp_comment.cot as comment_count"
                            +",temp_is_praise.rid as is_praise"
                            +",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
                            + "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_FRIENDALBUMID = "
                            + "TB_FRIEND_ALBUM."
                            + "FRIEND_ALBUM_REMOTE_ID"
                            + " left join "
                            + "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_PHOTO_OWNER"
                            + " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
                            + " = TB_FRIEND_MEMBER."
                            + "FRIEND_MEMBER_ALBUMID"
                            + " left join (select count(FRIEND_BROWSE_ID"
                                +") as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from "
                                + "TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID"
                                +") as temp_browse on temp_browse.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"
                            + " left join (select count(rowid) as cot, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID"
                                +") as temp_praise on temp_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select count(FRIEND_COMMENT_ID) as cot, "
                                +"FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID"
                                +") as temp_comment on temp_comment.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?"
                                +") as temp_is_praise on temp_is_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER."
                                + "FRIEND_MEMBER_ALBUMID"
                            + " WHERE "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                            + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                            "mediaRowId ASC ", new Object[] {externalUId, 1, ownerId});
            } else {
                // Returns everything from timeTmp onward, with no upper bound.
                cursor = exer.querySQL("SELECT "
                            + mediaColmun + ","
                            + membersCloumn + ","
                            + albumsColmn
                            +",temp_browse.cot as browse_count"
                            +",temp_praise.cot as praise_count"
                            +",temp_comment.cot as comment_count"
                            +",temp_is_praise.rid as is_praise"
                            +",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
                            + "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_FRIENDALBUMID = "
                            + "TB_FRIEND_ALBUM."
                            + "FRIEND_ALBUM_REMOTE_ID"
                            + " left join "
                            + "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_PHOTO_OWNER"
                            + " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
                            + " = TB_FRIEND_MEMBER."
                            + "FRIEND_MEMBER_ALBUMID"
                            + " left join (select count(FRIEND_BROWSE_ID"
                                +") as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from "
                                + "TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID"
                                +") as temp_browse on temp_browse.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"
                            + " left join (select count(rowid) as cot, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID"
                                +") as temp_praise on temp_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select count(FRIEND_COMMENT_ID) as cot, "
                                +"FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID"
                                +") as temp_comment on temp_comment.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?"
                                +") as temp_is_praise on temp_is_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER."
                                + "FRIEND_MEMBER_ALBUMID"
                            + " WHERE "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME>=? "
                            + " and "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                            + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                            "mediaRowId ASC "
                            , new Object[] {externalUId, timeTmp, 1, ownerId});
            }
        }

        // Each row gets the narrow media, member and album fields, the rowid, the three counts and
        // the praised flag.
        while (cursor.moveToNext()) {
            FriendMedia media = generateMediaSample(cursor);
            media.setCreateMember(generateFriendMemberSample(cursor));
            media.setAlbum(generateFriendAlbumSample(cursor));
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
            media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
            media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
            long commetCunt = cursor.getLong(cursor.getColumnIndex("comment_count"));
            String isPraise = cursor.getString(cursor.getColumnIndex("is_praise"));
            if (isPraise != null && isPraise.length() > 0) {
                media.setIsPraised(true);
            } else {
                media.setIsPraised(false);
            }
            media.setCommentCount(commetCunt);
            list.add(media);
        }
        cursor.close();
        page.setData(list);
        // The page size is the number of rows returned, unlike the other paged readers, which echo
        // the requested size.
        page.setPageSize(list.size());


        // The totals span all of the owner's albums, not only the rows returned.
        cursor = exer.querySQL("SELECT FRIEND_MEDIA_TYPE ,count(FRIEND_MEDIA_TYPE) "
                + " FROM "
                + "TB_FRIEND_MEDIA"
                + " WHERE "
                + "TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                + " GROUP BY FRIEND_MEDIA_TYPE"
                , new Object[] {1, ownerId});
        // media type 10 is a photo, 20 a video
        while (cursor.moveToNext()) {
            long mtotal = cursor.getLong(1);
            if (cursor.getInt(0) == 10) {
                page.setPhotototal(mtotal);
            } else if (cursor.getInt(0) == 20) {
                page.setVideototal(mtotal);
            }
        }
        page.setTotal(page.getPhotototal() + page.getVideototal());
        cursor.close();

        // The last row becomes the cursor that the caller passes back in medias.
        if (list.size()>0) {
            List<FriendMedia> lastTimeMedias = new ArrayList<>();
            lastTimeMedias.add(list.get(list.size()-1));
            page.setLastTimeMedias(lastTimeMedias);
        }
        return page;
    }

    /**
     * Pages one owner's not-deleted media within one album, with album, member, counts and the
     * praised flag for loginUserId. It uses the same last-media scheme as queryAllLive: it
     * continues at the last join time after its rowid, then fills the page with earlier join
     * times. With a last media and a limit of 0 or less, it reloads everything from that join time
     * up, with no limit.
     */
    public PageMedia<FriendMedia> getAllFriendMediaForPersonalInfoOfAlbum(String albumId, String ownerId, String loginUserId, int limit, List<FriendMedia> lastPageMedia) throws SQLException{

        PageMedia<FriendMedia> result = new PageMedia<>();
        List<FriendMedia> data = new ArrayList<>();

        ISQLExecutor sqlExecutor = this.getSQLExecutor();
        IDBCursor cursor;

        int realCount = 0;
        String mediaColumns = getfriendMediaColumns("TB_FRIEND_MEDIA");
        String memberColumns = getfriendMemberColumns("TB_FRIEND_MEMBER");
        String albumColumns = getfriendAlbumColumns("TB_FRIEND_ALBUM");

        FriendMedia lastMedia = null;

        // Holds the last media's exact join time; no rounding to a day is applied.
        long dayStartTime = 0;

        if (lastPageMedia != null && !lastPageMedia.isEmpty()){

            lastMedia = lastPageMedia.get(0);
            dayStartTime = lastMedia.getJoinTime();

            if (limit > 0){
                // rest of the day the last page started in, after the last row already shown
                cursor = sqlExecutor.querySQL(
                        "SELECT " +
                                mediaColumns + "," +
                                memberColumns + "," +
                                albumColumns +
                                ",temp_browse.cot as browse_count," +
                                "temp_praise.cot as praise_count," +
                                "temp_comment.cot as comment_count," +
                                "temp_is_praise.rid as is_praise," +
                                "TB_FRIEND_MEDIA.rowid as mediaRowId" +
                                " FROM TB_FRIEND_MEDIA" +
                                " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                                " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)" +
                                " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                                " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)" +
                                " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)" +
                                " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)" +
                                " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ?" +
                                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ?" +
                                " and mediaRowId > ?" +
                                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME =?" +
                                "  ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC" +
                                " limit ? offset ?",
                        new Object[]{
                                loginUserId,
                                1,
                                ownerId,
                                albumId,
                                lastMedia.getRowId(),
                                dayStartTime,
                                limit,
                                0
                        });
            }else {
                // With a limit of 0 or less, returns every row from the last join time up to the
                // newest.
                cursor = sqlExecutor.querySQL("SELECT " +
                        mediaColumns + "," +
                        memberColumns + "," +
                        albumColumns +
                        ",temp_browse.cot as browse_count," +
                        "temp_praise.cot as praise_count," +
                        "temp_comment.cot as comment_count," +
                        "temp_is_praise.rid as is_praise," +
                        "TB_FRIEND_MEDIA.rowid as mediaRowId" +
                        " FROM TB_FRIEND_MEDIA" +
                        " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                        " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                        " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                        " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)" +
                        " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                        " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)" +
                        " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)" +
                        " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)" +
                        " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                        " and TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ?" +
                        " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ?" +
                        " and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME >=?" +
                        "  ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC",
                        new Object[]{
                                loginUserId,
                                1,
                                ownerId,
                                albumId,
                                dayStartTime});
            }

        }else{
            // For the first page, returns the owner's newest limit rows in the album.
            cursor = sqlExecutor.querySQL("SELECT " +
                    mediaColumns + "," +
                    memberColumns + "," +
                    albumColumns +
                    ",temp_browse.cot as browse_count," +
                    "temp_praise.cot as praise_count," +
                    "temp_comment.cot as comment_count," +
                    "temp_is_praise.rid as is_praise," +
                    "TB_FRIEND_MEDIA.rowid as mediaRowId" +
                    " FROM TB_FRIEND_MEDIA" +
                    " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                    " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                    " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)" +
                    " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                    " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)" +
                    " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)" +
                    " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)" +
                    " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ?" +
                    "   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC" +
                    " limit ? offset ?",
                    new Object[]{
                            loginUserId,
                            1,
                            ownerId,
                            albumId,
                            limit,
                            0
                    });

        }

        FriendMedia media;
        while (cursor.moveToNext()) {
            media = generateMediaSample(cursor);
            media.setCreateMember(generateFriendMemberSample(cursor));
            media.setAlbum(generateFriendAlbumSample(cursor));
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));

            long browseCount = cursor.getLong(cursor.getColumnIndex("browse_count"));
            long praiseCount = cursor.getLong(cursor.getColumnIndex("praise_count"));
            long commentCount = cursor.getLong(cursor.getColumnIndex("comment_count"));

            media.setBrowseCount(browseCount);
            media.setPraiseCount(praiseCount);

            String is_praise = cursor.getString(cursor.getColumnIndex("is_praise"));
            if (is_praise != null && is_praise.length() > 0) {
                media.setIsPraised(true);
            } else {
                media.setIsPraised(false);
            }

            media.setCommentCount(commentCount);
            data.add(media);
            realCount ++;

        }
        cursor.close();

        // fill the rest of the page with media joined before that day
        if (lastMedia != null && limit > 0 && realCount <= limit){
            // For example, a limit of 24 with 9 rows read asks for 15 earlier rows; with 24 read,
            // the bound limit is 0.
            cursor = sqlExecutor.querySQL("SELECT " +
                    mediaColumns + "," +
                    memberColumns + "," +
                    albumColumns +
                    ",temp_browse.cot as browse_count," +
                    "temp_praise.cot as praise_count," +
                    "temp_comment.cot as comment_count," +
                    "temp_is_praise.rid as is_praise," +
                    "TB_FRIEND_MEDIA.rowid as mediaRowId" +
                    " FROM TB_FRIEND_MEDIA" +
                    " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                    " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                    " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)" +
                    " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                    " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)" +
                    " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)" +
                    " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)" +
                    " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME <?" +
                    "  ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC" +
                    " limit ? offset ?",
                    new Object[]{
                            loginUserId,
                            1,
                            ownerId,
                            albumId,
                            lastMedia.getJoinTime(),
                            limit - realCount,
                            0
                    });

            FriendMedia media1;

            while (cursor.moveToNext()) {
                media1 = generateMediaSample(cursor);
                media1.setCreateMember(generateFriendMemberSample(cursor));
                media1.setAlbum(generateFriendAlbumSample(cursor));
                media1.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));

                long browseCount = cursor.getLong(cursor.getColumnIndex("browse_count"));
                long praiseCount = cursor.getLong(cursor.getColumnIndex("praise_count"));
                long commentCount = cursor.getLong(cursor.getColumnIndex("comment_count"));

                media1.setBrowseCount(browseCount);
                media1.setPraiseCount(praiseCount);
                media1.setCommentCount(commentCount);

                String is_praise = cursor.getString(cursor.getColumnIndex("is_praise"));
                if (is_praise != null && is_praise.length() > 0) {
                    media1.setIsPraised(true);
                } else {
                    media1.setIsPraised(false);
                }
                data.add(media1);
            }
            cursor.close();
        }

        result.setData(data);
        // pageSize echoes the requested limit, not the number of rows returned.
        result.setPageSize(limit);

        // The totals count this owner's media in this album, regardless of paging.
        cursor = sqlExecutor.querySQL(
                "SELECT " +
                        "FRIEND_MEDIA_TYPE " +
                        "," +

                        "count(" +
                        "FRIEND_MEDIA_TYPE" +
                        ")" +

                        " " +
                        " FROM TB_FRIEND_MEDIA" +

                        " WHERE " +
                        "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ? " +
                        "and " +
                        "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ? " +
                        "and " +
                        "FRIEND_MEDIA_IS_DELETED != ? " +
                        "GROUP BY " +
                        "FRIEND_MEDIA_TYPE",
                new Object[]{
                        ownerId,
                        albumId,
                        1
                });

        // media type 10 is a photo, 20 a video
        while (cursor.moveToNext()){

            long count = cursor.getLong(1);
            int type = cursor.getInt(0);
            if (type == 10){
                result.setPhotototal(count);
            } else if (type == 20){
                result.setVideototal(count);
            }
        }

        result.setTotal(result.getPhotototal() + result.getVideototal());

        cursor.close();

        // The last row is returned as the next cursor.
        if ( data.size() > 0) {
            List<FriendMedia> lMedia = new ArrayList<>();
            lMedia.add(data.get(data.size() - 1));
            result.setLastTimeMedias(lMedia);

        }
        return result;

    }

    /**
     * Loads one media by local id with its member, album, rowid, browse, praise and comment
     * counts, and whether loginUserId praised it; it returns null when the id has no row. Only the
     * narrow column lists are read, so most FriendMedia fields stay at their defaults.
     */
    public FriendMedia queryContainsPCB(String mId, String loginUserId) throws SQLException {
        ISQLExecutor sqlExecutor = this.getSQLExecutor();
        String mediaColumns = getfriendMediaColumns("TB_FRIEND_MEDIA");
        String memberColumns = getfriendMemberColumns("TB_FRIEND_MEMBER");
        String albumColumns = getfriendAlbumColumns("TB_FRIEND_ALBUM");

        // loginUserId is bound first because the praise sub-query's placeholder comes before the
        // WHERE clause.
        IDBCursor cursor = sqlExecutor.querySQL("SELECT "+ mediaColumns
                + ","
                + memberColumns
                + ","
                + albumColumns
                + ",temp_browse.cot as browse_count,"
                + "temp_praise.cot as praise_count,"
                + "temp_comment.cot as comment_count,"
                + "temp_is_praise.rid as is_praise,"
                + "TB_FRIEND_MEDIA.rowid as mediaRowId"
                + " FROM TB_FRIEND_MEDIA"

                + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID"

                + " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID"
                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID"

                + " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)"
                + " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"

                + " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)"
                + " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"

                + " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)"
                + " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"

                + " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)"
                + " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"

                + " WHERE FRIEND_MEDIA_ID = ?",
                new Object[]{
                        loginUserId,
                        mId
                });

        FriendMedia media = null;

        if (cursor.moveToNext()) {
            media = generateMediaSample(cursor);
            media.setCreateMember(generateFriendMemberSample(cursor));
            media.setAlbum(generateFriendAlbumSample(cursor));
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));

            long browseCount = cursor.getLong(cursor.getColumnIndex("browse_count"));
            long praiseCount = cursor.getLong(cursor.getColumnIndex("praise_count"));
            long commentCount = cursor.getLong(cursor.getColumnIndex("comment_count"));

            media.setBrowseCount(browseCount);
            media.setPraiseCount(praiseCount);

            String is_praise = cursor.getString(cursor.getColumnIndex("is_praise"));
            if (is_praise != null && is_praise.length() > 0) {
                media.setIsPraised(true);
            } else {
                media.setIsPraised(false);
            }
            media.setCommentCount(commentCount);
        }
        cursor.close();

        return media;
    }

    private static Logger getLogger(){
        return Logger.getLogger("FriendMediaDao");
    }
}
