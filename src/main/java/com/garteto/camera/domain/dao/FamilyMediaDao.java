/*
 * Stores and loads family-album media rows in the TB_FAMILY_MEDIA table through the ISQLExecutor
 * handed to BaseDao, mapping each row to a FamilyMedia and back. Each instance write method begins
 * a transaction, runs its statements, marks success and ends the transaction in a finally block,
 * so a throw skips the success mark but the transaction is still ended. Reads either rebuild every
 * column with generateMedia or, for the paged timeline queries, select a narrow column set built
 * by the getfamily*Columns helpers and read it back with the matching generate*Sample methods.
 * Paging is cursor based: queryAllLive and queryAllLiveForAlbum put the last media of a page into
 * PageMedia's last-time list, and the caller passes that list back to get the next page. Upload
 * tracking pairs getAllNotUploadFamilyMedia, which finds rows with a local original but no remote
 * one, with updateUploadSucessedFamilyMedias, which records the remote file once it exists.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.media.ResUploadMediaBody;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Rows are keyed by the String FAMILY_MEDIA_ID. Rows whose IS_DELETED column is 1 stay in the
 * table; the live, upload and paging queries skip them, while queryAll, queryByPrimaryKey and
 * queryByRemoteId still return them.
 */
public class FamilyMediaDao extends BaseDao<FamilyMedia, String>
{
	/**
	 * Logger name used by getLogger.
	 */
	private static final String TAG = "FamilyMediaDao";

	/**
	 * The executor is kept by BaseDao; every method here fetches it again through getSQLExecutor
	 * rather than holding its own copy.
	 */
	public FamilyMediaDao(ISQLExecutor sqlExecutor)
    {
        super(sqlExecutor);
    }
    
    /**
     * Writes all 40 columns of one media as a new row and returns the id the caller already set on
     * the object; no generated key is read back, so the id must be filled in before the call.
     */
    @Override
	public String insert(FamilyMedia media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try
        {
            String sql =
                "INSERT INTO TB_FAMILY_MEDIA (FAMILY_MEDIA_ID,FAMILY_MEDIA_TYPE,"
                    + "FAMILY_MEDIA_URI,FAMILY_MEDIA_LOCAL_SOURCE_URI,FAMILY_MEDIA_MEDIASTORE_ID,FAMILY_MEDIA_LAST_UPDATE_TIME,"
                    + "FAMILY_MEDIA_SYNC_TOKEN,FAMILY_MEDIA_CREATE_TIME,FAMILY_MEDIA_IS_COMPRESSED,FAMILY_MEDIA_IS_FAV,"
                    + "FAMILY_MEDIA_IS_SAVED,FAMILY_MEDIA_DURATION,FAMILY_MEDIA_O_FILE_SIZE,FAMILY_MEDIA_O_FILE_WID,"
                    + "FAMILY_MEDIA_O_FILE_HEI,FAMILY_MEDIA_LONGITUDE,FAMILY_MEDIA_LATITUDE,FAMILY_MEDIA_ALTITUDE,"
                    + "FAMILY_MEDIA_LOCATION,FAMILY_MEDIA_RESOURCE_ID,FAMILY_MEDIA_BUCKET_ID,FAMILY_MEDIA_TRASHED_STAT,"
                    + "FAMILY_MEDIA_TRASH_TIME,FAMILY_MEDIA_RATING,FAMILY_MEDIA_REMOTE_ID,FAMILY_MEDIA_STATUS,"
                    + "FAMILY_MEDIA_IS_DELETED,FAMILY_MEDIA_HASHCODE,FAMILY_MEDIA_SYNC_UPLOAD_STATUS,"
                    + "FAMILY_MEDIA_METADATA,FAMILY_MEDIA_CREATE_SOURCE,FAMILY_MEDIA_TOGETHER_ALBUMID,FAMILY_MEDIA_DESC,"
                    + "FAMILY_MEDIA_FLOW_ID,FAMILY_MEDIA_FAMILYALBUMID,FAMILY_MEDIA_PHOTO_OWNER,"
                    + "FAMILY_MEDIA_JOINFAMILYTIME,FAMILY_MEDIA_ORI_FILE,FAMILY_MEDIA_LOCAL_ORI_FILE,FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            // Values are bound by position, so this array must list the getters in exactly the
            // column order of the INSERT above. A null Location or Metadata is stored as an empty
            // string rather than SQL NULL, and generateMedia later passes that string to the
            // matching fromJson.
            Object[] o = new Object[] {media.getId(), media.getType(), media.getUri(),
                media.getLocal_source_uri(), media.getMediaStore_id(), media.getLastUpdateTime(),
                media.getSyncToken(), media.getCreateTime(), media.isCompressed(),
                media.isFavorite(), media.isSaved(), media.getDuration(), media.getOriginalFileSize(),
                media.getOriginalFileWidth(), media.getOriginalFileHeight(), media.getLongitude(), media.getLatitude(),
                media.getAltitude(), (media.getLocation() == null ? "" : media.getLocation().toJson()),
                media.getResourceId(), media.getBucketId(), media.getTrashedStatus(), media.getTrashTime(),
                media.getRating(), media.getRemoteId(), media.getStatus(), media.isDeleted(), media.getHashcode(),
                media.getSyncUploadStatus(), (media.getMetadata() == null ? "" : media.getMetadata().toJson()),
                media.getCreateSource(), media.getTogetherAlbumId(), media.getDescription(), media.getFlow_id(),
                media.getFamilyAlbumId(), media.getPhoto_owner(), media.getJoinFamilyTime(),
                media.getOri_file(), media.getLoca_ori_file(), media.getFamily_last_update_time()};

            sqlExecutor.execSQL(sql, o);
            // Reached only when execSQL returned normally; an exception jumps straight to the
            // finally block without this mark.
            sqlExecutor.setTransactionSuccessful();
        }
        finally
        {
            // Runs on success and failure alike, so the transaction begun above is always ended
            // before the method leaves.
            sqlExecutor.endTransaction();
        }
        return media.getId();
	}

	/**
	 * Matches on FAMILY_MEDIA_ID alone; every other field of the argument is ignored, and an id
	 * with no row leaves the table unchanged without an error.
	 */
	@Override
	public void delete(FamilyMedia media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();

        sqlExecutor.beginTransaction();
        try
        {
            String sql = "DELETE FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_ID=?";
            sqlExecutor.execSQL(sql, new Object[] {media.getId()});
            sqlExecutor.setTransactionSuccessful();
        }
        finally
        {
            sqlExecutor.endTransaction();
        }
	}

	/**
	 * Overwrites every column except FAMILY_MEDIA_ID, which is the match key, and
	 * FAMILY_MEDIA_CREATE_TIME, which keeps the value from the insert. A media whose id has no row
	 * changes nothing.
	 */
	@Override
	public void update(FamilyMedia media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try
        {
            String sql =
                "UPDATE TB_FAMILY_MEDIA SET FAMILY_MEDIA_URI=?,FAMILY_MEDIA_LOCAL_SOURCE_URI=?,FAMILY_MEDIA_MEDIASTORE_ID=?,FAMILY_MEDIA_TYPE=?,FAMILY_MEDIA_LAST_UPDATE_TIME=?,FAMILY_MEDIA_SYNC_TOKEN=?"
                    + ",FAMILY_MEDIA_IS_COMPRESSED=?,FAMILY_MEDIA_IS_FAV=?,FAMILY_MEDIA_IS_SAVED=?,FAMILY_MEDIA_DURATION=?"
                    + ",FAMILY_MEDIA_O_FILE_SIZE=?,FAMILY_MEDIA_O_FILE_WID=?,FAMILY_MEDIA_O_FILE_HEI=?,FAMILY_MEDIA_LONGITUDE=?"
                    + ",FAMILY_MEDIA_LATITUDE=?,FAMILY_MEDIA_ALTITUDE=?,FAMILY_MEDIA_LOCATION=?,FAMILY_MEDIA_RESOURCE_ID=?"
                    + ",FAMILY_MEDIA_BUCKET_ID=?,FAMILY_MEDIA_TRASHED_STAT=?,FAMILY_MEDIA_TRASH_TIME=?,FAMILY_MEDIA_RATING=?"
                    + ",FAMILY_MEDIA_REMOTE_ID=?,FAMILY_MEDIA_STATUS=?,FAMILY_MEDIA_IS_DELETED=?,FAMILY_MEDIA_HASHCODE=?"
                    + ",FAMILY_MEDIA_SYNC_UPLOAD_STATUS=?,FAMILY_MEDIA_METADATA=?,FAMILY_MEDIA_CREATE_SOURCE=?,FAMILY_MEDIA_TOGETHER_ALBUMID=?"
                    + ",FAMILY_MEDIA_DESC=?,FAMILY_MEDIA_FLOW_ID=?,FAMILY_MEDIA_FAMILYALBUMID=?,FAMILY_MEDIA_PHOTO_OWNER=?"
                    + ",FAMILY_MEDIA_JOINFAMILYTIME=?,FAMILY_MEDIA_ORI_FILE=?,FAMILY_MEDIA_LOCAL_ORI_FILE=?,FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME=? "
                    + "WHERE FAMILY_MEDIA_ID=?";

            // The order here differs from insert (type comes fourth, after the media-store id), so
            // this array follows the SET list, and the 39th value is the id for the WHERE clause.
            Object[] o = new Object[] {media.getUri(), media.getLocal_source_uri(), media.getMediaStore_id(),
                media.getType(), media.getLastUpdateTime(), media.getSyncToken(), media.isCompressed(),
                media.isFavorite(), media.isSaved(), media.getDuration(), media.getOriginalFileSize(),
                media.getOriginalFileWidth(), media.getOriginalFileHeight(), media.getLongitude(), media.getLatitude(),
                media.getAltitude(), (media.getLocation() == null ? "" : media.getLocation().toJson()),
                media.getResourceId(), media.getBucketId(), media.getTrashedStatus(), media.getTrashTime(),
                media.getRating(), media.getRemoteId(), media.getStatus(), media.isDeleted(), media.getHashcode(),
                media.getSyncUploadStatus(), (media.getMetadata() == null ? "" : media.getMetadata().toJson()),
                media.getCreateSource(), media.getTogetherAlbumId(), media.getDescription(), media.getFlow_id(),
                media.getFamilyAlbumId(), media.getPhoto_owner(), media.getJoinFamilyTime(),
                media.getOri_file(), media.getLoca_ori_file(), media.getFamily_last_update_time(), media.getId()};

            sqlExecutor.execSQL(sql,  o);
            sqlExecutor.setTransactionSuccessful();
        }
        finally
        {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Applies the same full-column update as update(FamilyMedia) to each element inside one shared
     * transaction, so if any statement throws, the success mark is skipped for the whole batch. An
     * empty list begins and ends a transaction with no statements.
     */
    public void update(List<FamilyMedia> updateList) throws SQLException
    {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try
        {
            // The SQL text is rebuilt on every pass but is identical each time; only the bound
            // values change per media.
            for (FamilyMedia media : updateList) {
                String sql =
                        "UPDATE TB_FAMILY_MEDIA SET FAMILY_MEDIA_URI=?,FAMILY_MEDIA_LOCAL_SOURCE_URI=?,FAMILY_MEDIA_MEDIASTORE_ID=?,FAMILY_MEDIA_TYPE=?,FAMILY_MEDIA_LAST_UPDATE_TIME=?,FAMILY_MEDIA_SYNC_TOKEN=?"
                                + ",FAMILY_MEDIA_IS_COMPRESSED=?,FAMILY_MEDIA_IS_FAV=?,FAMILY_MEDIA_IS_SAVED=?,FAMILY_MEDIA_DURATION=?"
                                + ",FAMILY_MEDIA_O_FILE_SIZE=?,FAMILY_MEDIA_O_FILE_WID=?,FAMILY_MEDIA_O_FILE_HEI=?,FAMILY_MEDIA_LONGITUDE=?"
                                + ",FAMILY_MEDIA_LATITUDE=?,FAMILY_MEDIA_ALTITUDE=?,FAMILY_MEDIA_LOCATION=?,FAMILY_MEDIA_RESOURCE_ID=?"
                                + ",FAMILY_MEDIA_BUCKET_ID=?,FAMILY_MEDIA_TRASHED_STAT=?,FAMILY_MEDIA_TRASH_TIME=?,FAMILY_MEDIA_RATING=?"
                                + ",FAMILY_MEDIA_REMOTE_ID=?,FAMILY_MEDIA_STATUS=?,FAMILY_MEDIA_IS_DELETED=?,FAMILY_MEDIA_HASHCODE=?"
                                + ",FAMILY_MEDIA_SYNC_UPLOAD_STATUS=?,FAMILY_MEDIA_METADATA=?,FAMILY_MEDIA_CREATE_SOURCE=?,FAMILY_MEDIA_TOGETHER_ALBUMID=?"
                                + ",FAMILY_MEDIA_DESC=?,FAMILY_MEDIA_FLOW_ID=?,FAMILY_MEDIA_FAMILYALBUMID=?,FAMILY_MEDIA_PHOTO_OWNER=?"
                                + ",FAMILY_MEDIA_JOINFAMILYTIME=?,FAMILY_MEDIA_ORI_FILE=?,FAMILY_MEDIA_LOCAL_ORI_FILE=?,FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME=? "
                                + "WHERE FAMILY_MEDIA_ID=?";

                Object[] o = new Object[] {media.getUri(), media.getLocal_source_uri(), media.getMediaStore_id(),
                        media.getType(), media.getLastUpdateTime(), media.getSyncToken(), media.isCompressed(),
                        media.isFavorite(), media.isSaved(), media.getDuration(), media.getOriginalFileSize(),
                        media.getOriginalFileWidth(), media.getOriginalFileHeight(), media.getLongitude(), media.getLatitude(),
                        media.getAltitude(), (media.getLocation() == null ? "" : media.getLocation().toJson()),
                        media.getResourceId(), media.getBucketId(), media.getTrashedStatus(), media.getTrashTime(),
                        media.getRating(), media.getRemoteId(), media.getStatus(), media.isDeleted(), media.getHashcode(),
                        media.getSyncUploadStatus(), (media.getMetadata() == null ? "" : media.getMetadata().toJson()),
                        media.getCreateSource(), media.getTogetherAlbumId(), media.getDescription(), media.getFlow_id(),
                        media.getFamilyAlbumId(), media.getPhoto_owner(), media.getJoinFamilyTime(), media.getOri_file(),media.getLoca_ori_file(),
                        media.getFamily_last_update_time(), media.getId()};

                sqlExecutor.execSQL(sql, o);
            }
            sqlExecutor.setTransactionSuccessful();
        }
        finally
        {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Records a finished upload of one local original file. For each returned album entry it
     * stores the remote photo id, SyncStatus.SYNCED and the remote file on the row in that album
     * with that local path, then stamps the remote file onto every row sharing the local path. All
     * statements share one transaction.
     */
    public void updateUploadSucessedFamilyMedias(String local_ori_file,String ori_file,List<ResUploadMediaBody.FamilyBack> media_id_array)throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try
        {
            // A null list skips the per-album step, but the general remote-file update below still
            // runs.
            if (media_id_array!=null){
                for (ResUploadMediaBody.FamilyBack bebody : media_id_array) {
                    // Example: entries for albums A and B with local path p update only the A row
                    // and the B row holding p, each getting its own returned photo id.
                    String updateSQL = "UPDATE TB_FAMILY_MEDIA SET FAMILY_MEDIA_REMOTE_ID=?,FAMILY_MEDIA_STATUS=?,FAMILY_MEDIA_ORI_FILE=? WHERE FAMILY_MEDIA_FAMILYALBUMID=? and FAMILY_MEDIA_LOCAL_ORI_FILE=?";
                    sqlExecutor.execSQL(updateSQL, new Object[]{
                            bebody.getFamily_photo_id(), SyncStatus.SYNCED, ori_file, bebody.getAlbum_id(), local_ori_file});

                }
            }
            // Touches every row with this local path regardless of album, including albums absent
            // from the list, and sets only FAMILY_MEDIA_ORI_FILE, so those rows keep their
            // existing remote id and status. Once set, the rows no longer match
            // getAllNotUploadFamilyMedia.
            String updateOriSQL = "UPDATE TB_FAMILY_MEDIA SET FAMILY_MEDIA_ORI_FILE=? WHERE FAMILY_MEDIA_LOCAL_ORI_FILE=?";
            sqlExecutor.execSQL(updateOriSQL, new Object[]{ori_file, local_ori_file});

            sqlExecutor.setTransactionSuccessful();
        }
        finally
        {
            sqlExecutor.endTransaction();
        }
    }
    
    /**
     * Loads one full media by FAMILY_MEDIA_ID with every column via generateMedia, or returns null
     * when no row matches; rows flagged deleted are still returned.
     */
    @Override
	public FamilyMedia queryByPrimaryKey(String mediaKey) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();

        String sql = "SELECT * FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_ID = ?";
        IDBCursor cursor = sqlExecutor.querySQL(sql, new Object[] {mediaKey});

        FamilyMedia media = null;
        // Only the first row is read; any further rows in the cursor are ignored.
        if (cursor.moveToNext()) {
            media = generateMedia(cursor);
        }
        cursor.close();
        return media;
	}

    /**
     * Same as queryByPrimaryKey but matched on FAMILY_MEDIA_REMOTE_ID. The query has no album
     * filter and no ORDER BY, so when the same remote id exists in several albums, which row is
     * returned is not fixed by this query.
     */
    public FamilyMedia queryByRemoteId(String remoteId) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();

        String sql = "SELECT * FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_REMOTE_ID = ?";
        IDBCursor cursor = sqlExecutor.querySQL(sql, new Object[] {remoteId});

        FamilyMedia media = null;
        if (cursor.moveToNext()) {
            media = generateMedia(cursor);
        }
        cursor.close();
        return media;
    }

    /**
     * Loads the listed media together with the member who owns each one in its album and the album
     * itself. Keys with no row are simply absent from the result, and the result follows the ORDER
     * BY rather than the order of the keys.
     */
    public List<FamilyMedia> queryByPrimaryKey(List<String> mediaKeys) throws SQLException{
        List<FamilyMedia> medias = new ArrayList<FamilyMedia>();
        StringBuilder primarykeys =  new StringBuilder();
        // Builds one placeholder per key, comma-separated; for three keys the string is "?,?,?",
        // which is then placed inside IN (...).
        for (int i=0;i<mediaKeys.size();i++) {
            if (i!=0)
                primarykeys.append(",");
            primarykeys.append("?");
        }
        // The member join matches both the owner id and the album id, because one person has a
        // separate member row per album; both joins are left joins, so media without a member or
        // album row are still returned. The rowid is aliased because rowid alone would be
        // ambiguous across the joined tables.
        String sql_format = "SELECT *, TB_FAMILY_MEDIA.rowid as mediaRowId FROM TB_FAMILY_MEDIA left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID left join TB_FAMILY_ALBUM on TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID WHERE FAMILY_MEDIA_ID in (%s) ORDER BY FAMILY_MEDIA_JOINFAMILYTIME DESC,mediaRowId ASC";

        ISQLExecutor sqlExecutor = getSQLExecutor();
        // The key list becomes the bind array, so the n-th key fills the n-th placeholder built
        // above.
        IDBCursor cursor = sqlExecutor.querySQL(String.format(sql_format, primarykeys.toString()), mediaKeys.toArray());

        while(cursor.moveToNext()) {
            FamilyMedia media;
            media = generateMedia(cursor);
            FamilyMember mem;
            // Member and album are read from the same joined row as the media, relying on their
            // column names carrying distinct table prefixes so getColumnIndex finds the right one
            // under SELECT *.
            mem = FamilyMemberDao.generateFamilyMember(cursor);
            media.setCreateMember(mem);

            FamilyAlbum album = FamilyAlbumDao.generateFamilyAlbum(cursor);
            media.setFamilyAlbum(album);

            // Stored on the media so callers can order or page by insertion position, as the paged
            // queries do.
            int mediaRowId = cursor.getInt(cursor.getColumnIndex("mediaRowId"));
            media.setRowId(mediaRowId);
            medias.add(media);
        }
        cursor.close();
        return medias;
    }

    /**
     * Deletes every row sharing this local original path across all albums, including rows already
     * flagged deleted, in one transaction.
     */
    public void deleteByLocal_Ori_file(String localOriFile) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();

        sqlExecutor.beginTransaction();
        try
        {
            String sql = "DELETE FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_LOCAL_ORI_FILE=?";
            sqlExecutor.execSQL(sql, new Object[] {localOriFile});
            sqlExecutor.setTransactionSuccessful();
        }
        finally
        {
            sqlExecutor.endTransaction();
        }
    }


    /**
     * Returns the non-deleted rows that share one local original file, each with its member and
     * album attached, in insertion order (rowid ascending). Several rows can match when the same
     * local file was added to more than one album.
     */
    public List<FamilyMedia> queryLiveByLocal_Ori_file(String localOriFile) throws SQLException{
        List<FamilyMedia> medias = new ArrayList<FamilyMedia>();
        String sql_format = "SELECT *,TB_FAMILY_MEDIA.rowid as mediaRowId FROM TB_FAMILY_MEDIA left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID left join TB_FAMILY_ALBUM on TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID WHERE FAMILY_MEDIA_LOCAL_ORI_FILE = ? and FAMILY_MEDIA_IS_DELETED != ?  ORDER BY mediaRowId ASC";

        ISQLExecutor sqlExecutor = getSQLExecutor();
        // The 1 fills the IS_DELETED != ? test, dropping rows flagged as deleted.
        IDBCursor cursor = sqlExecutor.querySQL(sql_format, new Object[] {localOriFile,1});

        while(cursor.moveToNext()) {
            FamilyMedia media;
            media = generateMedia(cursor);
            FamilyMember mem;
            mem = FamilyMemberDao.generateFamilyMember(cursor);
            media.setCreateMember(mem);

            FamilyAlbum album = FamilyAlbumDao.generateFamilyAlbum(cursor);
            media.setFamilyAlbum(album);
            int mediaRowId = cursor.getInt(cursor.getColumnIndex("mediaRowId"));
            media.setRowId(mediaRowId);
            medias.add(media);
        }
        cursor.close();
        return medias;
    }

    /**
     * Lists media still waiting for upload: rows with a non-empty local original path, no remote
     * original (empty or NULL) and not flagged deleted. Each is built with every column through
     * generateMedia.
     */
    public List<FamilyMedia> getAllNotUploadFamilyMedia()throws SQLException{
        List<FamilyMedia> medias = new ArrayList<FamilyMedia>();
        // Both '' and NULL are tested for each path because either can mean no value here; insert
        // stores whatever the getter returns, so a row can hold either.
        String sql_format = "SELECT * FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_LOCAL_ORI_FILE <> '' and FAMILY_MEDIA_LOCAL_ORI_FILE is not null and (FAMILY_MEDIA_ORI_FILE ='' or FAMILY_MEDIA_ORI_FILE is  null) and FAMILY_MEDIA_IS_DELETED != ?";

        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL(sql_format, new Object[] {1});

        while(cursor.moveToNext()) {
            FamilyMedia media;
            media = generateMedia(cursor);
            medias.add(media);
        }
        cursor.close();
        return  medias;
    }

    
    /**
     * Returns every row, deleted-flagged ones included, in no particular order, each rebuilt with
     * all columns through generateMedia.
     */
    @Override
	public List<FamilyMedia> queryAll() throws SQLException {
        List<FamilyMedia> medias = new ArrayList<FamilyMedia>();

        String sql = "SELECT * FROM TB_FAMILY_MEDIA";

        ISQLExecutor sqlExecutor = getSQLExecutor();
        // No placeholders in this SQL, so null is passed instead of a bind array.
        IDBCursor cursor = sqlExecutor.querySQL(sql, null);

        while (cursor.moveToNext()) {
            FamilyMedia media = generateMedia(cursor);
            medias.add(media);
        }
        cursor.close();

        return medias;
	}

    /**
     * Returns one page of the all-albums timeline, newest join time first and ties broken by rowid
     * ascending, plus per-type totals. With no previous page it takes the first pageSize rows;
     * otherwise it continues from the last media of the previous page. A pageSize of zero or below
     * instead reloads everything down to that media's join time.
     */
    public PageMedia<FamilyMedia> queryAllLive(int pageSize,List<FamilyMedia> lastTimeMedias) throws SQLException {

        PageMedia<FamilyMedia> pageMedia = new PageMedia<FamilyMedia>();
        List<FamilyMedia> medias = new ArrayList<FamilyMedia>();
        FamilyMedia lastMedia;
        IDBCursor mediaCursor;
        int readMediaCount = 0;
        ISQLExecutor sqlExecutor = getSQLExecutor();

        // The columns are listed explicitly, each prefixed with its table name, so the select
        // holds exactly what generateMediaSample, generateFamilyMemberSample and
        // generateFamilyAlbumSample read.
        String mediaColumns = getfamilyMediaColumns("TB_FAMILY_MEDIA");
        String memberColumns = getfamilyMemberColumns("TB_FAMILY_MEMBER");
        String familyAlbumColumns = getfamilyAlbumColumns("TB_FAMILY_ALBUM");

        // Only the first element of lastTimeMedias is used; this method stores a one-element list
        // there, holding the final media of the page it built.
        if(lastTimeMedias!=null && !lastTimeMedias.isEmpty()) {
            lastMedia = lastTimeMedias.get(0);
            // The previous page ended inside the group of rows sharing this join time, so the next
            // page starts with that group's remaining rows.
            long createSecond = lastMedia.getJoinFamilyTime();
            if (pageSize>0)
            {
                // Picks rows with the same join time as the cursor media but a larger rowid, which
                // are the ones ordered after it and not yet shown. Offset is always 0 because the
                // WHERE clause, not the offset, skips what was already returned.
                String sql_lasttime_f = "SELECT " +mediaColumns+","+memberColumns+","+familyAlbumColumns+ ",TB_FAMILY_MEDIA.rowid as mediaRowId FROM TB_FAMILY_MEDIA left join TB_FAMILY_ALBUM on TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_IS_DELETED != ? and mediaRowId > ? and TB_FAMILY_MEDIA.FAMILY_MEDIA_JOINFAMILYTIME =?  ORDER BY FAMILY_MEDIA_JOINFAMILYTIME DESC,mediaRowId ASC limit ? offset ?";
                Object[] lasttimeFmediaBins = new Object[]{1,lastMedia.getRowId(),createSecond,pageSize,0};
                mediaCursor = sqlExecutor.querySQL(sql_lasttime_f, lasttimeFmediaBins);
            }
            else {
                // With pageSize at or below zero there is no limit: everything with a join time at
                // or above the cursor's is returned, i.e. all earlier pages, the rest of the
                // cursor's time group, and any rows with later join times.
                String sql_lasttime_b = "SELECT " + mediaColumns + "," + memberColumns + ","+familyAlbumColumns+"," + "TB_FAMILY_MEDIA.rowid as mediaRowId FROM TB_FAMILY_MEDIA left join TB_FAMILY_ALBUM on TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_IS_DELETED != ? and TB_FAMILY_MEDIA.FAMILY_MEDIA_JOINFAMILYTIME >=?  ORDER BY FAMILY_MEDIA_JOINFAMILYTIME DESC ,mediaRowId ASC";
                Object[] lasttimeBmediaBins = new Object[]{1,createSecond};
                mediaCursor = sqlExecutor.querySQL(sql_lasttime_b, lasttimeBmediaBins);
            }
        }else {
            // A null lastMedia later stops the fill-up query from running for a first page.
            lastMedia = null;

            String sql = "SELECT " + mediaColumns + ","+memberColumns+","+familyAlbumColumns+"," + "TB_FAMILY_MEDIA.rowid as mediaRowId FROM " +
                    "TB_FAMILY_MEDIA " +
                    "left join TB_FAMILY_ALBUM on TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID " +
                    "left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE " +
                    "TB_FAMILY_MEDIA.FAMILY_MEDIA_IS_DELETED != ?  ORDER BY FAMILY_MEDIA_JOINFAMILYTIME DESC,mediaRowId ASC limit ? offset ?";
            // The values bind to IS_DELETED != 1, LIMIT pageSize and OFFSET 0.
            Object[] mediaBins = new Object[]{1,pageSize,0};
            mediaCursor = sqlExecutor.querySQL(sql, mediaBins);
        }

        // Each row yields a narrow media plus its member and album; readMediaCount counts only
        // these rows so the fill-up query knows how many places remain.
        while (mediaCursor.moveToNext()) {
            FamilyMedia media;
            media = generateMediaSample(mediaCursor);
            FamilyMember famMember;
            famMember = generateFamilyMemberSample(mediaCursor);
            FamilyAlbum familyAlbum;
            familyAlbum = generateFamilyAlbumSample(mediaCursor);
            media.setCreateMember(famMember);
            media.setFamilyAlbum(familyAlbum);
            int mediaRowId = mediaCursor.getInt(mediaCursor.getColumnIndex("mediaRowId"));
            media.setRowId(mediaRowId);
            medias.add(media);
            readMediaCount+=1;
        }
        mediaCursor.close();

        // Fills the page with older rows. Example: pageSize 20, cursor media at join time T with
        // rowid 57, and 5 rows at T with a rowid above 57; the first query returns those 5, and
        // this one asks for 15 rows with a join time below T, giving 20 in total.
        if (lastMedia!=null && pageSize>0 && readMediaCount<=pageSize)
        {
            String sql_lasttime_last = "SELECT " +mediaColumns+","+memberColumns+","+familyAlbumColumns+ ",TB_FAMILY_MEDIA.rowid as mediaRowId FROM TB_FAMILY_MEDIA left join TB_FAMILY_ALBUM on TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_IS_DELETED != ? and TB_FAMILY_MEDIA.FAMILY_MEDIA_JOINFAMILYTIME <?  ORDER BY FAMILY_MEDIA_JOINFAMILYTIME DESC,mediaRowId ASC limit ? offset ?";
            // When the first query already returned pageSize rows, the limit bound here is 0 and
            // no row is added.
            Object[] lasttimeFmediaBins = new Object[]{1,lastMedia.getJoinFamilyTime(),pageSize - readMediaCount, 0};
            mediaCursor = sqlExecutor.querySQL(sql_lasttime_last, lasttimeFmediaBins);
            while (mediaCursor.moveToNext()) {
                FamilyMedia media;
                media = generateMediaSample(mediaCursor);
                FamilyMember famMember;
                famMember = generateFamilyMemberSample(mediaCursor);
                FamilyAlbum familyAlbum;
                familyAlbum = generateFamilyAlbumSample(mediaCursor);
                media.setCreateMember(famMember);
                media.setFamilyAlbum(familyAlbum);
                int mediaRowId = mediaCursor.getInt(mediaCursor.getColumnIndex("mediaRowId"));
                media.setRowId(mediaRowId);
                medias.add(media);
            }
            mediaCursor.close();
        }
        pageMedia.setData(medias);
        pageMedia.setPageSize(pageSize);

        // Counts non-deleted rows per media type over the whole table, independent of the page
        // just built.
        String typeTotalSql = "SELECT FAMILY_MEDIA_TYPE ,count(FAMILY_MEDIA_TYPE)  FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_IS_DELETED != ? GROUP BY FAMILY_MEDIA_TYPE";
        mediaCursor = sqlExecutor.querySQL(typeTotalSql,new Object[]{1});
        while (mediaCursor.moveToNext()) {
            long totalCount = mediaCursor.getLong(1);
            int type = mediaCursor.getInt(0);
            // Rows of type 10 feed the photo total and type 20 the video total; counts of any
            // other type go to neither.
            if (type == 10){
                pageMedia.setPhotototal(totalCount);
            }else if (type == 20)
            {
                pageMedia.setVideototal(totalCount);
            }
        }
        // The overall total is only the sum of those two, so types other than 10 and 20 are left
        // out of it.
        pageMedia.setTotal(pageMedia.getPhotototal()+pageMedia.getVideototal());
        mediaCursor.close();

        // The last media of this page becomes the cursor for the next call; an empty page sets no
        // cursor, so whatever PageMedia holds by default is left in place.
        if (medias.size()>0) {
            List<FamilyMedia> lasttime_items = new ArrayList<FamilyMedia>();
            FamilyMedia media = medias.get(medias.size() - 1);
            lasttime_items.add(media);
            pageMedia.setLastTimeMedias(lasttime_items);
        }

        return pageMedia;
    }
    /**
     * Same paging scheme as queryAllLive but limited to one album by FAMILY_MEDIA_FAMILYALBUMID,
     * with the album bound as the first value of each query. The album table is not joined, so the
     * returned media get a member but no FamilyAlbum set.
     */
    public PageMedia<FamilyMedia> queryAllLiveForAlbum(String familyAlbumID,int pageSize,List<FamilyMedia> lastTimeMedias) throws SQLException {

        PageMedia<FamilyMedia> pageMedia = new PageMedia<FamilyMedia>();
        List<FamilyMedia> medias = new ArrayList<FamilyMedia>();
        IDBCursor mediaCursor;
        FamilyMedia lastMedia = null;
        int readMediaCount = 0;
        ISQLExecutor sqlExecutor = getSQLExecutor();

        String mediaColumns = getfamilyMediaColumns("TB_FAMILY_MEDIA");
        String memberColumns = getfamilyMemberColumns("TB_FAMILY_MEMBER");


        if(lastTimeMedias!=null && !lastTimeMedias.isEmpty()) {
            lastMedia = lastTimeMedias.get(0);
            long createSecond = lastMedia.getJoinFamilyTime();
            if (pageSize > 0)
            {
                // All rows here share the cursor's join time, so ordering by rowid alone yields
                // the same order as the full time-then-rowid sort.
                String sql_lasttime_f = "SELECT " +mediaColumns+","+memberColumns+ ",TB_FAMILY_MEDIA.rowid as mediaRowId FROM TB_FAMILY_MEDIA left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID=? and TB_FAMILY_MEDIA.FAMILY_MEDIA_IS_DELETED != ? and mediaRowId > ? and TB_FAMILY_MEDIA.FAMILY_MEDIA_JOINFAMILYTIME =?   ORDER BY mediaRowId ASC limit ? offset ?";
                Object[] lasttimeFmediaBins = new Object[]{familyAlbumID, 1, lastMedia.getRowId(), createSecond, pageSize, 0};
                mediaCursor = sqlExecutor.querySQL(sql_lasttime_f, lasttimeFmediaBins);
            }
            else {
                // Unlimited reload for pageSize at or below zero, covering everything in the album
                // with a join time at or above the cursor's.
                String sql_lasttime_b = "SELECT " + mediaColumns + "," + memberColumns + "," +"TB_FAMILY_MEDIA.rowid as mediaRowId FROM TB_FAMILY_MEDIA left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID=? and TB_FAMILY_MEDIA.FAMILY_MEDIA_IS_DELETED != ? and TB_FAMILY_MEDIA.FAMILY_MEDIA_JOINFAMILYTIME >=?   ORDER BY FAMILY_MEDIA_JOINFAMILYTIME DESC ,mediaRowId ASC";
                Object[] lasttimeBmediaBins = new Object[]{familyAlbumID, 1, createSecond};
                mediaCursor = sqlExecutor.querySQL(sql_lasttime_b, lasttimeBmediaBins);
            }
        }else {
            String sql = "SELECT " + mediaColumns + ","+memberColumns+","+"TB_FAMILY_MEDIA.rowid as mediaRowId FROM " +
                    "TB_FAMILY_MEDIA " +
                    "left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE " +
                    "TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID=? and TB_FAMILY_MEDIA.FAMILY_MEDIA_IS_DELETED != ?   ORDER BY FAMILY_MEDIA_JOINFAMILYTIME DESC ,mediaRowId ASC limit ? offset ?";
            Object[] mediaBins = new Object[]{familyAlbumID, 1, pageSize, 0};
            mediaCursor = sqlExecutor.querySQL(sql, mediaBins);

        }

        while (mediaCursor.moveToNext()) {
            FamilyMedia media;
            media = generateMediaSample(mediaCursor);
            FamilyMember famMember;
            famMember = generateFamilyMemberSample(mediaCursor);
            media.setCreateMember(famMember);
            int mediaRowId = mediaCursor.getInt(mediaCursor.getColumnIndex("mediaRowId"));
            media.setRowId(mediaRowId);
            medias.add(media);
            readMediaCount += 1;
        }

        mediaCursor.close();
        // Writes the first query's row count to standard output.
        System.out.println("jdoe queryedNum:"+readMediaCount);

        // Example: pageSize 30 with 12 rows left at the cursor's join time gives a follow-up limit
        // of 18 for older rows in the same album.
        if (lastMedia!=null && pageSize>0 && readMediaCount<=pageSize)
        {
            String sql_lasttime_last = "SELECT " +mediaColumns+","+memberColumns+","+"TB_FAMILY_MEDIA.rowid as mediaRowId FROM TB_FAMILY_MEDIA left join TB_FAMILY_MEMBER on TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_FAMILYALBUMID=? and TB_FAMILY_MEDIA.FAMILY_MEDIA_IS_DELETED != ? and TB_FAMILY_MEDIA.FAMILY_MEDIA_JOINFAMILYTIME <?   ORDER BY FAMILY_MEDIA_JOINFAMILYTIME DESC,mediaRowId ASC limit ? offset ?";
            Object[] lasttimeFmediaBins = new Object[]{familyAlbumID,1,lastMedia.getJoinFamilyTime(),pageSize - readMediaCount, 0};
            mediaCursor = sqlExecutor.querySQL(sql_lasttime_last, lasttimeFmediaBins);
            while (mediaCursor.moveToNext()) {
                FamilyMedia media;
                media = generateMediaSample(mediaCursor);
                FamilyMember famMember;
                famMember = generateFamilyMemberSample(mediaCursor);
                media.setCreateMember( famMember);
                int mediaRowId = mediaCursor.getInt(mediaCursor.getColumnIndex("mediaRowId"));
                media.setRowId(mediaRowId);
                medias.add(media);
            }
        }
        mediaCursor.close();
        pageMedia.setData(medias);
        pageMedia.setPageSize(pageSize);

        // Per-type totals are computed for this album only; the bind order is the deleted flag
        // first, then the album id.
        String typeTotalSql = "SELECT FAMILY_MEDIA_TYPE ,count(FAMILY_MEDIA_TYPE)  FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_IS_DELETED != ? and FAMILY_MEDIA_FAMILYALBUMID=? GROUP BY FAMILY_MEDIA_TYPE";
        mediaCursor = sqlExecutor.querySQL(typeTotalSql,new Object[]{1,familyAlbumID});
        while (mediaCursor.moveToNext()) {
            long totalCount = mediaCursor.getLong(1);
            int type = mediaCursor.getInt(0);
            if (type == 10){
                pageMedia.setPhotototal(totalCount);
            }else if (type == 20)
            {
                pageMedia.setVideototal(totalCount);
            }
        }
        pageMedia.setTotal(pageMedia.getPhotototal()+pageMedia.getVideototal());
        mediaCursor.close();

        if (medias.size()>0) {
            List<FamilyMedia> lasttime_items = new ArrayList<FamilyMedia>();
            FamilyMedia media = medias.get(medias.size() - 1);
            lasttime_items.add(media);
            pageMedia.setLastTimeMedias(lasttime_items);
        }

        return pageMedia;
    }


    /**
     * Returns the non-deleted media with the smallest flow id in the album, built with every
     * column, or null when the album has no such row. LIMIT 1 OFFSET 0 keeps only that first row.
     */
    public FamilyMedia queryMinFlowId(String familyAlbumID) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        String sql = "SELECT * FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_IS_DELETED != ? and FAMILY_MEDIA_FAMILYALBUMID=? ORDER BY FAMILY_MEDIA_FLOW_ID ASC limit ? offset ?";
        IDBCursor cursor = sqlExecutor.querySQL(sql, new Object[] {1,familyAlbumID,1,0});


        FamilyMedia media = null;
        if (cursor.moveToNext()) {
            media = generateMedia(cursor);
        }
        cursor.close();
        return media;
    }

    /**
     * Runs insertOrUpdateQueryDiverseMedia for each media inside one transaction, so each element
     * is inserted or overwritten by its remote id and album pair. Its per-media true or false
     * result is discarded here.
     */
    public void insertOrUpdateInitStepMedia(List<FamilyMedia> insertList) throws SQLException {

        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try
        {
            for (FamilyMedia media : insertList)
            {
                insertOrUpdateQueryDiverseMedia(media,sqlExecutor);
            }
            sqlExecutor.setTransactionSuccessful();
        }
        finally
        {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Upserts one media keyed by remote id plus album id: inserts a new row when none matches,
     * otherwise overwrites the matching row. Returns true after an insert and false after an
     * update. It starts no transaction, so the caller owns the transaction on the executor passed
     * in.
     */
    public static boolean insertOrUpdateQueryDiverseMedia(FamilyMedia insertMedia,ISQLExecutor sqlExecutor)
            throws SQLException {
        boolean result = true;
        boolean isExist = false;
        // The existence check and the update below use the same two keys, so the same remote media
        // can sit in several albums as separate rows.
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_REMOTE_ID = ? and FAMILY_MEDIA_FAMILYALBUMID=?",
                new Object[] {insertMedia.getRemoteId(),insertMedia.getFamilyAlbumId()});

        if (cursor.moveToNext()) {
            isExist = true;
        }
        cursor.close();

        if (!isExist) {
            String sql =
                    "INSERT INTO TB_FAMILY_MEDIA (FAMILY_MEDIA_ID,FAMILY_MEDIA_TYPE,"
                            + "FAMILY_MEDIA_URI,FAMILY_MEDIA_LOCAL_SOURCE_URI,FAMILY_MEDIA_MEDIASTORE_ID,FAMILY_MEDIA_LAST_UPDATE_TIME,"
                            + "FAMILY_MEDIA_SYNC_TOKEN,FAMILY_MEDIA_CREATE_TIME,FAMILY_MEDIA_IS_COMPRESSED,FAMILY_MEDIA_IS_FAV,"
                            + "FAMILY_MEDIA_IS_SAVED,FAMILY_MEDIA_DURATION,FAMILY_MEDIA_O_FILE_SIZE,FAMILY_MEDIA_O_FILE_WID,"
                            + "FAMILY_MEDIA_O_FILE_HEI,FAMILY_MEDIA_LONGITUDE,FAMILY_MEDIA_LATITUDE,FAMILY_MEDIA_ALTITUDE,"
                            + "FAMILY_MEDIA_LOCATION,FAMILY_MEDIA_RESOURCE_ID,FAMILY_MEDIA_BUCKET_ID,FAMILY_MEDIA_TRASHED_STAT,"
                            + "FAMILY_MEDIA_TRASH_TIME,FAMILY_MEDIA_RATING,FAMILY_MEDIA_REMOTE_ID,FAMILY_MEDIA_STATUS,"
                            + "FAMILY_MEDIA_IS_DELETED,FAMILY_MEDIA_HASHCODE,FAMILY_MEDIA_SYNC_UPLOAD_STATUS,"
                            + "FAMILY_MEDIA_METADATA,FAMILY_MEDIA_CREATE_SOURCE,FAMILY_MEDIA_TOGETHER_ALBUMID,FAMILY_MEDIA_DESC,"
                            + "FAMILY_MEDIA_FLOW_ID,FAMILY_MEDIA_FAMILYALBUMID,FAMILY_MEDIA_PHOTO_OWNER,"
                            + "FAMILY_MEDIA_JOINFAMILYTIME,FAMILY_MEDIA_ORI_FILE,FAMILY_MEDIA_LOCAL_ORI_FILE,FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                            + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                // The deleted flag is bound as the text "1" or "0" here; generateMedia reads it
                // back as a number compared with 1.
                Object[] o = new Object[] {insertMedia.getId(), insertMedia.getType(), insertMedia.getUri(),
                        insertMedia.getLocal_source_uri(), insertMedia.getMediaStore_id(), insertMedia.getLastUpdateTime(),
                        insertMedia.getSyncToken(), insertMedia.getCreateTime(), insertMedia.isCompressed(),
                        insertMedia.isFavorite(), insertMedia.isSaved(), insertMedia.getDuration(), insertMedia.getOriginalFileSize(),
                        insertMedia.getOriginalFileWidth(), insertMedia.getOriginalFileHeight(), insertMedia.getLongitude(), insertMedia.getLatitude(),
                        insertMedia.getAltitude(), (insertMedia.getLocation() == null ? "" : insertMedia.getLocation().toJson()),
                        insertMedia.getResourceId(), insertMedia.getBucketId(), insertMedia.getTrashedStatus(), insertMedia.getTrashTime(),
                        insertMedia.getRating(), insertMedia.getRemoteId(), insertMedia.getStatus(),
                        insertMedia.isDeleted()?"1":"0", insertMedia.getHashcode(),
                        insertMedia.getSyncUploadStatus(), (insertMedia.getMetadata() == null ? ""
                        : insertMedia.getMetadata().toJson()), insertMedia.getCreateSource(), insertMedia.getTogetherAlbumId(),
                        insertMedia.getDescription(), insertMedia.getFlow_id(), insertMedia.getFamilyAlbumId(), insertMedia.getPhoto_owner(),
                        insertMedia.getJoinFamilyTime(), insertMedia.getOri_file(), insertMedia.getLoca_ori_file(),insertMedia.getFamily_last_update_time()};

                sqlExecutor.execSQL(sql, o);
            }else {
                // The local FAMILY_MEDIA_ID and the create time are not in the SET list, so an
                // existing row keeps its own id even when insertMedia carries a different one.
                String uptateSql = "UPDATE TB_FAMILY_MEDIA SET FAMILY_MEDIA_URI=?,FAMILY_MEDIA_LOCAL_SOURCE_URI=?,FAMILY_MEDIA_MEDIASTORE_ID=?,FAMILY_MEDIA_TYPE=?,FAMILY_MEDIA_LAST_UPDATE_TIME=?,FAMILY_MEDIA_SYNC_TOKEN=?"
                        + ",FAMILY_MEDIA_IS_COMPRESSED=?,FAMILY_MEDIA_IS_FAV=?,FAMILY_MEDIA_IS_SAVED=?,FAMILY_MEDIA_DURATION=?"
                        + ",FAMILY_MEDIA_O_FILE_SIZE=?,FAMILY_MEDIA_O_FILE_WID=?,FAMILY_MEDIA_O_FILE_HEI=?,FAMILY_MEDIA_LONGITUDE=?"
                        + ",FAMILY_MEDIA_LATITUDE=?,FAMILY_MEDIA_ALTITUDE=?,FAMILY_MEDIA_LOCATION=?,FAMILY_MEDIA_RESOURCE_ID=?"
                        + ",FAMILY_MEDIA_BUCKET_ID=?,FAMILY_MEDIA_TRASHED_STAT=?,FAMILY_MEDIA_TRASH_TIME=?,FAMILY_MEDIA_RATING=?"
                        + ",FAMILY_MEDIA_REMOTE_ID=?,FAMILY_MEDIA_STATUS=?,FAMILY_MEDIA_IS_DELETED=?,FAMILY_MEDIA_HASHCODE=?"
                        + ",FAMILY_MEDIA_SYNC_UPLOAD_STATUS=?,FAMILY_MEDIA_METADATA=?,FAMILY_MEDIA_CREATE_SOURCE=?,FAMILY_MEDIA_TOGETHER_ALBUMID=?"
                        + ",FAMILY_MEDIA_DESC=?,FAMILY_MEDIA_FLOW_ID=?,FAMILY_MEDIA_FAMILYALBUMID=?,FAMILY_MEDIA_PHOTO_OWNER=?"
                        + ",FAMILY_MEDIA_JOINFAMILYTIME=?,FAMILY_MEDIA_ORI_FILE=?,FAMILY_MEDIA_LOCAL_ORI_FILE=?,FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME=? "
                        + "WHERE FAMILY_MEDIA_REMOTE_ID = ? and FAMILY_MEDIA_FAMILYALBUMID =? ";

                Object[] o = new Object[] {insertMedia.getUri(), insertMedia.getLocal_source_uri(), insertMedia.getMediaStore_id(),
                        insertMedia.getType(), insertMedia.getLastUpdateTime(), insertMedia.getSyncToken(), insertMedia.isCompressed(),
                        insertMedia.isFavorite(), insertMedia.isSaved(), insertMedia.getDuration(), insertMedia.getOriginalFileSize(),
                        insertMedia.getOriginalFileWidth(), insertMedia.getOriginalFileHeight(), insertMedia.getLongitude(), insertMedia.getLatitude(),
                        insertMedia.getAltitude(), (insertMedia.getLocation() == null ? "" : insertMedia.getLocation().toJson()),
                        insertMedia.getResourceId(), insertMedia.getBucketId(), insertMedia.getTrashedStatus(), insertMedia.getTrashTime(),
                        insertMedia.getRating(), insertMedia.getRemoteId(), insertMedia.getStatus(), insertMedia.isDeleted(), insertMedia.getHashcode(),
                        insertMedia.getSyncUploadStatus(), (insertMedia.getMetadata() == null ? ""
                        : insertMedia.getMetadata().toJson()), insertMedia.getCreateSource(), insertMedia.getTogetherAlbumId(),
                        insertMedia.getDescription(), insertMedia.getFlow_id(), insertMedia.getFamilyAlbumId(), insertMedia.getPhoto_owner(),
                        insertMedia.getJoinFamilyTime(), insertMedia.getOri_file(), insertMedia.getLoca_ori_file(),insertMedia.getFamily_last_update_time(),
                        insertMedia.getRemoteId(),insertMedia.getFamilyAlbumId()};
                sqlExecutor.execSQL(uptateSql, o);
            }
        // Equivalent to returning !isExist, since result is never changed from true.
        return isExist?false:result;
    }

    /**
     * Updates every column of each listed media, matching rows by FAMILY_MEDIA_ID, all in one
     * transaction. No row is inserted; a media whose id has no row changes nothing.
     */
    public void insertByRmoteId(List<FamilyMedia> insertList) throws SQLException {

        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try
        {
            for (FamilyMedia media : insertList)
            {
                String sql =
                        "UPDATE TB_FAMILY_MEDIA SET FAMILY_MEDIA_URI=?,FAMILY_MEDIA_LOCAL_SOURCE_URI=?,FAMILY_MEDIA_MEDIASTORE_ID=?,FAMILY_MEDIA_TYPE=?,FAMILY_MEDIA_LAST_UPDATE_TIME=?,FAMILY_MEDIA_SYNC_TOKEN=?"
                                + ",FAMILY_MEDIA_IS_COMPRESSED=?,FAMILY_MEDIA_IS_FAV=?,FAMILY_MEDIA_IS_SAVED=?,FAMILY_MEDIA_DURATION=?"
                                + ",FAMILY_MEDIA_O_FILE_SIZE=?,FAMILY_MEDIA_O_FILE_WID=?,FAMILY_MEDIA_O_FILE_HEI=?,FAMILY_MEDIA_LONGITUDE=?"
                                + ",FAMILY_MEDIA_LATITUDE=?,FAMILY_MEDIA_ALTITUDE=?,FAMILY_MEDIA_LOCATION=?,FAMILY_MEDIA_RESOURCE_ID=?"
                                + ",FAMILY_MEDIA_BUCKET_ID=?,FAMILY_MEDIA_TRASHED_STAT=?,FAMILY_MEDIA_TRASH_TIME=?,FAMILY_MEDIA_RATING=?"
                                + ",FAMILY_MEDIA_REMOTE_ID=?,FAMILY_MEDIA_STATUS=?,FAMILY_MEDIA_IS_DELETED=?,FAMILY_MEDIA_HASHCODE=?"
                                + ",FAMILY_MEDIA_SYNC_UPLOAD_STATUS=?,FAMILY_MEDIA_METADATA=?,FAMILY_MEDIA_CREATE_SOURCE=?,FAMILY_MEDIA_TOGETHER_ALBUMID=?"
                                + ",FAMILY_MEDIA_DESC=?,FAMILY_MEDIA_FLOW_ID=?,FAMILY_MEDIA_FAMILYALBUMID=?,FAMILY_MEDIA_PHOTO_OWNER=?"
                                + ",FAMILY_MEDIA_JOINFAMILYTIME=?,FAMILY_MEDIA_ORI_FILE=?,FAMILY_MEDIA_LOCAL_ORI_FILE=?,FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME=? "
                                + "WHERE FAMILY_MEDIA_ID=?";

                Object[] o = new Object[] {media.getUri(), media.getLocal_source_uri(), media.getMediaStore_id(),
                        media.getType(), media.getLastUpdateTime(), media.getSyncToken(), media.isCompressed(),
                        media.isFavorite(), media.isSaved(), media.getDuration(), media.getOriginalFileSize(),
                        media.getOriginalFileWidth(), media.getOriginalFileHeight(), media.getLongitude(), media.getLatitude(),
                        media.getAltitude(), (media.getLocation() == null ? "" : media.getLocation().toJson()),
                        media.getResourceId(), media.getBucketId(), media.getTrashedStatus(), media.getTrashTime(),
                        media.getRating(), media.getRemoteId(), media.getStatus(), media.isDeleted(), media.getHashcode(),
                        media.getSyncUploadStatus(), (media.getMetadata() == null ? "" : media.getMetadata().toJson()),
                        media.getCreateSource(), media.getTogetherAlbumId(), media.getDescription(), media.getFlow_id(),
                        media.getFamilyAlbumId(), media.getPhoto_owner(), media.getJoinFamilyTime(),
                        media.getOri_file(), media.getLoca_ori_file(), media.getFamily_last_update_time(), media.getId()};

                sqlExecutor.execSQL(sql,  o);

            }
            sqlExecutor.setTransactionSuccessful();
        }
        finally
        {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Inserts each media that has no live duplicate in its album and returns exactly the ones
     * inserted, in list order. The duplicate test uses the remote original file when present,
     * otherwise the local original path; all checks and inserts share one transaction.
     */
    public List<FamilyMedia> insertNotExit(List<FamilyMedia> insertList) throws SQLException{
        List<FamilyMedia> needRefresh = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try
        {
            for (FamilyMedia media : insertList)
            {
                boolean isExist = false;
                // Example: a media with ori_file "r1" is skipped if a non-deleted row in its album
                // already has ORI_FILE "r1"; one with an empty ori_file and local path p is
                // skipped only if such a row has LOCAL_ORI_FILE p.
                String remote_ori_file = media.getOri_file();
                String localSavePath = media.getLoca_ori_file();
                if (remote_ori_file!=null && remote_ori_file.length()>0) {
                    IDBCursor cursor = sqlExecutor.querySQL("SELECT FAMILY_MEDIA_ID FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_FAMILYALBUMID = ? and FAMILY_MEDIA_ORI_FILE = ? and FAMILY_MEDIA_IS_DELETED!=?",
                            new Object[]{media.getFamilyAlbumId(),remote_ori_file,1});
                    isExist = cursor.moveToNext();
                    cursor.close();
                }else if (localSavePath!=null && localSavePath.length()>0){
                    IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_FAMILYALBUMID = ? and FAMILY_MEDIA_LOCAL_ORI_FILE = ? and FAMILY_MEDIA_IS_DELETED!=?",
                            new Object[]{media.getFamilyAlbumId(),localSavePath,1});
                    isExist = cursor.moveToNext();
                    cursor.close();
                }

                // With neither a remote file nor a local path, isExist stays false, so such media
                // are always inserted.
                if (!isExist) {
                    // The media is added before its insert runs; if the insert throws, the
                    // exception leaves the method and this list is never returned.
                    needRefresh.add(media);
                    String sql =
                            "INSERT INTO TB_FAMILY_MEDIA (FAMILY_MEDIA_ID,FAMILY_MEDIA_TYPE,"
                                    + "FAMILY_MEDIA_URI,FAMILY_MEDIA_LOCAL_SOURCE_URI,FAMILY_MEDIA_MEDIASTORE_ID,FAMILY_MEDIA_LAST_UPDATE_TIME,"
                                    + "FAMILY_MEDIA_SYNC_TOKEN,FAMILY_MEDIA_CREATE_TIME,FAMILY_MEDIA_IS_COMPRESSED,FAMILY_MEDIA_IS_FAV,"
                                    + "FAMILY_MEDIA_IS_SAVED,FAMILY_MEDIA_DURATION,FAMILY_MEDIA_O_FILE_SIZE,FAMILY_MEDIA_O_FILE_WID,"
                                    + "FAMILY_MEDIA_O_FILE_HEI,FAMILY_MEDIA_LONGITUDE,FAMILY_MEDIA_LATITUDE,FAMILY_MEDIA_ALTITUDE,"
                                    + "FAMILY_MEDIA_LOCATION,FAMILY_MEDIA_RESOURCE_ID,FAMILY_MEDIA_BUCKET_ID,FAMILY_MEDIA_TRASHED_STAT,"
                                    + "FAMILY_MEDIA_TRASH_TIME,FAMILY_MEDIA_RATING,FAMILY_MEDIA_REMOTE_ID,FAMILY_MEDIA_STATUS,"
                                    + "FAMILY_MEDIA_IS_DELETED,FAMILY_MEDIA_HASHCODE,FAMILY_MEDIA_SYNC_UPLOAD_STATUS,"
                                    + "FAMILY_MEDIA_METADATA,FAMILY_MEDIA_CREATE_SOURCE,FAMILY_MEDIA_TOGETHER_ALBUMID,FAMILY_MEDIA_DESC,"
                                    + "FAMILY_MEDIA_FLOW_ID,FAMILY_MEDIA_FAMILYALBUMID,FAMILY_MEDIA_PHOTO_OWNER,"
                                    + "FAMILY_MEDIA_JOINFAMILYTIME,FAMILY_MEDIA_ORI_FILE,FAMILY_MEDIA_LOCAL_ORI_FILE,FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                    Object[] o = new Object[]{media.getId(), media.getType(), media.getUri(),
                            media.getLocal_source_uri(), media.getMediaStore_id(), media.getLastUpdateTime(),
                            media.getSyncToken(), media.getCreateTime(), media.isCompressed(),
                            media.isFavorite(), media.isSaved(), media.getDuration(), media.getOriginalFileSize(),
                            media.getOriginalFileWidth(), media.getOriginalFileHeight(), media.getLongitude(), media.getLatitude(),
                            media.getAltitude(), (media.getLocation() == null ? "" : media.getLocation().toJson()),
                            media.getResourceId(), media.getBucketId(), media.getTrashedStatus(), media.getTrashTime(),
                            media.getRating(), media.getRemoteId(), media.getStatus(), media.isDeleted(), media.getHashcode(),
                            media.getSyncUploadStatus(), (media.getMetadata() == null ? "" : media.getMetadata().toJson()),
                            media.getCreateSource(), media.getTogetherAlbumId(), media.getDescription(), media.getFlow_id(),
                            media.getFamilyAlbumId(), media.getPhoto_owner(), media.getJoinFamilyTime(),
                            media.getOri_file(), media.getLoca_ori_file(), media.getFamily_last_update_time()};

                    sqlExecutor.execSQL(sql, o);
                }
            }
            sqlExecutor.setTransactionSuccessful();
        }
        finally
        {
            sqlExecutor.endTransaction();
        }
        return needRefresh;
    }


    /**
     * Builds a FamilyAlbum from only the six album columns that getfamilyAlbumColumns selects;
     * adding a column here needs the same column added there, or getColumnIndex will not find it
     * in the narrow select.
     */
    static FamilyAlbum generateFamilyAlbumSample(IDBCursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_ID"));
        int status = cursor.getInt(cursor.getColumnIndex("FAMILY_ALBUM_STATUS"));
        int type = cursor.getInt(cursor.getColumnIndex("FAMILY_ALBUM_TYPE"));
        String title = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_TITLE"));
        String remoteId = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_REMOTE_ID"));
        String creatorId = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_CREATORID"));

        FamilyAlbum familyAlbum = null;
        familyAlbum = new FamilyAlbum();
        familyAlbum.setId(id);
        familyAlbum.setStatus(status);
        familyAlbum.setTitle(title);
        familyAlbum.setType(type);

        familyAlbum.setRemoteId(remoteId);
        familyAlbum.setCreatorId(creatorId);

        return familyAlbum;
    }
    /**
     * Running total, in milliseconds, of time spent inside generateFamilyMemberSample across every
     * call and every instance; no code in this file resets it.
     */
    static long memberReadMillis = 0;
    /**
     * Builds a FamilyMember from the six member columns chosen by getfamilyMemberColumns and adds
     * the elapsed time to memberReadMillis. Under the left join a media with no member row still
     * gets a member object, read from NULL columns.
     */
    static FamilyMember generateFamilyMemberSample(IDBCursor cursor){
        long beginTime = System.currentTimeMillis();
        String id =  cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_ID"));
        String oper_id =  cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_OPER_ID"));
        String oper_alias =  cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_OPER_ALIAS"));
        String oper_alias_show =  cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_OPER_ALIAS_SHOW"));
        String oper_icon =  cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_OPER_ICON"));
        String nickname =  cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_NICKNAME"));


        FamilyMember member = null;
        member = new FamilyMember();
        member.setId(id);
        member.setOper_id(oper_id);
        member.setOper_alias(oper_alias);
        member.setOper_alias_show(oper_alias_show);
        member.setOper_icon(oper_icon);
        member.setNickname(nickname);

        memberReadMillis += (System.currentTimeMillis()-beginTime);
        return member;
    }

    /**
     * Returns the 15 media columns the paged queries select, each prefixed with the given table
     * name, e.g. "TB_FAMILY_MEDIA.FAMILY_MEDIA_ID,TB_FAMILY_MEDIA.FAMILY_MEDIA_URI,...". This list
     * and generateMediaSample must name the same columns.
     */
    static String getfamilyMediaColumns(String mainTableName){
        String mediaColumns = strJoin(
                new String[] {"FAMILY_MEDIA_ID","FAMILY_MEDIA_URI","FAMILY_MEDIA_TYPE",
                        "FAMILY_MEDIA_CREATE_TIME","FAMILY_MEDIA_DURATION","FAMILY_MEDIA_RESOURCE_ID",
                        "FAMILY_MEDIA_BUCKET_ID","FAMILY_MEDIA_REMOTE_ID","FAMILY_MEDIA_STATUS",
                        "FAMILY_MEDIA_FLOW_ID","FAMILY_MEDIA_FAMILYALBUMID","FAMILY_MEDIA_PHOTO_OWNER",
                        "FAMILY_MEDIA_JOINFAMILYTIME","FAMILY_MEDIA_ORI_FILE","FAMILY_MEDIA_LOCAL_ORI_FILE"},
                ",",mainTableName+".");


        return mediaColumns;
    }
    /**
     * The six member columns, table-prefixed, matching what generateFamilyMemberSample reads.
     */
    static String getfamilyMemberColumns(String mainTableName){
        return strJoin(new String[]{"FAMILY_MEMBER_ID","FAMILY_MEMBER_OPER_ID",
                "FAMILY_MEMBER_OPER_ALIAS","FAMILY_MEMBER_OPER_ALIAS_SHOW","FAMILY_MEMBER_OPER_ICON",
                "FAMILY_MEMBER_NICKNAME"},",",mainTableName+".");
    }
    /**
     * The six album columns, table-prefixed, matching what generateFamilyAlbumSample reads.
     */
    static String getfamilyAlbumColumns(String mainTableName){
        return strJoin(new String[]{"FAMILY_ALBUM_ID","FAMILY_ALBUM_STATUS",
                "FAMILY_ALBUM_TYPE","FAMILY_ALBUM_TITLE","FAMILY_ALBUM_REMOTE_ID",
                "FAMILY_ALBUM_CREATORID"},",",mainTableName+".");
    }
    /**
     * Joins the names with the separator, putting the prefix before each one; {"A","B"} with ","
     * and "T." gives "T.A,T.B", and an empty array gives an empty string.
     */
    static String strJoin(String[] aArr, String sSep, String prefix) {
        StringBuilder sbStr = new StringBuilder();
        for (int i = 0, il = aArr.length; i < il; i++) {
            if (i > 0)
                sbStr.append(sSep);
            sbStr.append(prefix+aArr[i]);
        }
        return sbStr.toString();
    }
    /**
     * Builds a lightweight FamilyMedia from the 15 columns of getfamilyMediaColumns only, for the
     * paged timeline. Fields not read here, such as location, metadata and the flags, keep
     * whatever a new FamilyMedia holds by default.
     */
    static FamilyMedia generateMediaSample(IDBCursor cursor){
        FamilyMedia media = null;

        String id = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_ID"));
        String uri = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_URI"));
        int type = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_TYPE"));
        long createTime = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_CREATE_TIME"));
        long length = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_DURATION"));
        String resourceId = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_RESOURCE_ID"));
        String bucketId = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_BUCKET_ID"));
        String remoteId = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_REMOTE_ID"));
        int status = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_STATUS"));


        long flow_id = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_FLOW_ID"));
        String familyAlbumId = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_FAMILYALBUMID"));
        String createmember = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_PHOTO_OWNER"));
        long join_familytime = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_JOINFAMILYTIME"));

        String oriFile = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_ORI_FILE"));
        String oriLocalFile = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_LOCAL_ORI_FILE"));

        media = new FamilyMedia();

        media.setId(id);
        media.setUri(uri);
        media.setType(type);
        media.setCreateTime(createTime);
        media.setDuration(length);
        media.setResourceId(resourceId);
        media.setBucketId(bucketId);
        media.setRemoteId(remoteId);
        media.setStatus(status);

        media.setFlow_id(flow_id);
        media.setFamilyAlbumId(familyAlbumId);
        media.setPhoto_owner(createmember);
        media.setJoinFamilyTime(join_familytime);
        
        media.setOri_file(oriFile);
        media.setLoca_ori_file(oriLocalFile);

        return media;
    }

    /**
     * Rebuilds a full FamilyMedia from every TB_FAMILY_MEDIA column of the current cursor row;
     * used by every query that selects all media columns. Each column is looked up by name, so the
     * cursor must contain all of them.
     */
    public static FamilyMedia generateMedia(IDBCursor cursor) {
        FamilyMedia media = null;

        String id = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_ID"));
        String uri = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_URI"));
        String local_source_uri = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_LOCAL_SOURCE_URI"));
        int mediaStoreId = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_MEDIASTORE_ID"));
        int type = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_TYPE"));
        long lastUpdateTime = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_LAST_UPDATE_TIME"));
        String syncToken = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_SYNC_TOKEN"));
        long createTime = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_CREATE_TIME"));
        // Stored flags become true only when the column holds exactly 1; any other value,
        // including 0, gives false.
        boolean isCompressed =
            ((cursor.getShort(cursor.getColumnIndex("FAMILY_MEDIA_IS_COMPRESSED")) == 1) ? true : false);
        boolean isFavorite =
            ((cursor.getShort(cursor.getColumnIndex("FAMILY_MEDIA_IS_FAV")) == 1) ? true : false);
        boolean isSaved =
            ((cursor.getShort(cursor.getColumnIndex("FAMILY_MEDIA_IS_SAVED")) == 1) ? true : false);
        long length = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_DURATION"));
        long oFileSize = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_O_FILE_SIZE"));
        int oFileWidth = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_O_FILE_WID"));
        int oFileHeight = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_O_FILE_HEI"));
        double longtitude = cursor.getDouble(cursor.getColumnIndex("FAMILY_MEDIA_LONGITUDE"));
        double laitude = cursor.getDouble(cursor.getColumnIndex("FAMILY_MEDIA_LATITUDE"));
        double altitude = cursor.getDouble(cursor.getColumnIndex("FAMILY_MEDIA_ALTITUDE"));
        String location = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_LOCATION"));
        String resourceId = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_RESOURCE_ID"));
        String bucketId = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_BUCKET_ID"));
        // FAMILY_MEDIA_TRASHED_STAT feeds the trashed status, while FAMILY_MEDIA_STATUS, read
        // further down, feeds setStatus; the local variable names do not follow the column names.
        int status = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_TRASHED_STAT"));
        long trashTime = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_TRASH_TIME"));
        int rating = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_RATING"));
        String desc = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_DESC"));
        String remoteId = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_REMOTE_ID"));
        boolean isDelete =
            ((cursor.getShort(cursor.getColumnIndex("FAMILY_MEDIA_IS_DELETED")) == 1) ? true : false);
        int deleteStatus = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_STATUS"));
        String hashcode = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_HASHCODE"));
        int mediaSyncStatus = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_SYNC_UPLOAD_STATUS"));
        
        int createSource = cursor.getInt(cursor.getColumnIndex("FAMILY_MEDIA_CREATE_SOURCE"));
        String togetherAlbumId = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_TOGETHER_ALBUMID"));
        String metadata = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_METADATA"));

        long flow_id = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_FLOW_ID"));
        String familyAlbumId = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_FAMILYALBUMID"));
        String createmember = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_PHOTO_OWNER"));
        long join_familytime = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_JOINFAMILYTIME"));

        String oriFile = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_ORI_FILE"));
        String oriLocalFile = cursor.getString(cursor.getColumnIndex("FAMILY_MEDIA_LOCAL_ORI_FILE"));
        long update_time = cursor.getLong(cursor.getColumnIndex("FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME"));

        media = new FamilyMedia();
        media.setId(id);
        media.setUri(uri);
        media.setLocal_source_uri(local_source_uri);
        media.setMediaStore_id(mediaStoreId);
        media.setType(type);
        media.setLastUpdateTime(lastUpdateTime);
        media.setSyncToken(syncToken);
        media.setCreateTime(createTime);
        media.setCompressed(isCompressed);
        media.setFavorite(isFavorite);
        media.setSaved(isSaved);
        media.setDuration(length);
        media.setOriginalFileSize(oFileSize);
        media.setOriginalFileWidth(oFileWidth);
        media.setOriginalFileHeight(oFileHeight);
        media.setLongitude(longtitude);
        media.setLatitude(laitude);
        media.setAltitude(altitude);
        // Location and Metadata are rebuilt from the JSON text written by the insert and update
        // methods, which store an empty string when the object was null.
        media.setLocation(Location.fromJson(location));
        media.setResourceId(resourceId);
        media.setBucketId(bucketId);
        media.setTrashedStatus(status);
        media.setTrashTime(trashTime);
        media.setRating(rating);
        media.setDescription(desc);
        media.setRemoteId(remoteId);
        media.setDeleted(isDelete);
        media.setStatus(deleteStatus);
        media.setSyncUploadStatus(mediaSyncStatus);
        media.setHashcode(hashcode);
        media.setMetadata(Metadata.fromJson(metadata));
        
        media.setCreateSource(createSource);
        media.setTogetherAlbumId(togetherAlbumId);
        media.setFlow_id(flow_id);
        media.setFamilyAlbumId(familyAlbumId);
        media.setPhoto_owner(createmember);
        media.setJoinFamilyTime(join_familytime);
        media.setOri_file(oriFile);
        media.setFamily_last_update_time(update_time);
        media.setLoca_ori_file(oriLocalFile);

        return media;
    }

    /**
     * Returns the log4j logger registered under TAG.
     */
    private static Logger getLogger()
    {
        return Logger.getLogger(TAG);
    }
}
