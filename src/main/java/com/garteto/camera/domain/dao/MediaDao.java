/*
 * Stores Media objects in the TB_MEDIA table and their album membership in TB_ALBUM_MEDIA, using
 * the ISQLExecutor held by BaseDao. Most writes run inside a transaction. The transaction is
 * opened with beginTransaction and marked with setTransactionSuccessful only after every statement
 * has run. It is then ended by endTransaction in a finally block. Every reader turns rows into
 * Media through generateMedia, and only some readers then run further queries to fill each media's
 * album id list. Removal is mostly soft: DELETED, STATUS and RELATION_STATUS flags are set and the
 * read queries filter on them, while delete and the clearDropBackupSystemMeidas methods remove
 * rows outright. The paged readers share one boundary scheme built on CREATE_TIME and on the group
 * of media that ended the previous page.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.RelationStatus;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keys media by the string ID column; on insert the id is taken from the Media itself and is never
 * generated here.
 */
public class MediaDao extends BaseDao<Media, String> {

    /**
     * The executor is handed to BaseDao and fetched back with getSQLExecutor in each method, so
     * every statement in this class runs on that one executor.
     */
    public MediaDao(ISQLExecutor sqlExecutor) {
        super(sqlExecutor);
    }

    /**
     * Writes the media row and one TB_ALBUM_MEDIA row per album id in one transaction, so a throw
     * on any link statement leaves the success mark unset when endTransaction runs. A null
     * location or metadata is stored as an empty string rather than NULL, and a non-null one as
     * its JSON. The returned id is the one the caller set on the media.
     */
    @Override
    public String insert(Media media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // The transaction is begun before the try, so the finally block only ends a transaction
        // that was actually opened.
        sqlExecutor.beginTransaction();
        try {
            // 通过事物插入该条数据.
            sqlExecutor.execSQL("INSERT INTO TB_MEDIA " +
                    "(ID,TYPE,URI,LOCAL_SOURCE_URI,MEDIASTORE_ID,LAST_UPDATE_TIME,SYNC_TOKEN,CREATE_TIME," +
                    "COMPRESSED,FAV,SAVED,DURATION,O_FILE_SIZE,O_FILE_WID,O_FILE_HEI,LONGITUDE,LATITUDE,ALTITUDE," +
                    "LOCATION,RESOURCE_ID,BUCKET_ID,TRASHED_STAT,TRASH_TIME,RATING,REMOTE_ID,STATUS,DELETED,HASHCODE,SYNC_UPLOAD_STATUS,METADATA,CREATE_SOURCE,TOGETHER_ALBUMID,ADDED_FAMILY_PHOTO_ID,DESC) VALUES " +
                    "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    media.getId(),
                    media.getType(),
                    media.getUri(),
                    media.getLocal_source_uri(),
                    media.getMediaStore_id(),
                    media.getLastUpdateTime(),
                    media.getSyncToken(),
                    media.getCreateTime(),
                    media.isCompressed(),
                    media.isFavorite(),
                    media.isSaved(),
                    media.getDuration(),
                    media.getOriginalFileSize(),
                    media.getOriginalFileWidth(),
                    media.getOriginalFileHeight(),
                    media.getLongitude(),
                    media.getLatitude(),
                    media.getAltitude(),
                    media.getLocation() == null ? "" : media.getLocation().toJson(),
                    media.getResourceId(),
                    media.getBucketId(),
                    media.getTrashedStatus(),
                    media.getTrashTime(),
                    media.getRating(),
                    media.getRemoteId(),
                    media.getStatus(),
                    media.isDeleted(),
                    media.getHashcode(),
                    media.getSyncUploadStatus(),
                    media.getMetadata() == null ? "" : media.getMetadata().toJson(),
                    media.getCreateSource(),
                    media.getTogetherAlbumId(),
                    media.getAddedFamilyPhotoId(),
                    media.getDescription()
            });
            // A null or empty album list skips the link inserts. Each link copies the media's
            // STATUS and LAST_UPDATE_TIME and starts with RELATION_STATUS 0.
            List<String> listIds = media.getAlbumIds();
            if (listIds != null && listIds.size() > 0) {
                for (int i = 0; i < listIds.size(); i++) {
                    String id = listIds.get(i);
                    sqlExecutor.execSQL("INSERT INTO TB_ALBUM_MEDIA(STATUS,RELATION_STATUS,LAST_UPDATE_TIME,MEDIA_ID,ALBUM_ID) VALUES " +
                            "(?,?,?,?,?)", new Object[]{media.getStatus()
                            , 0
                            , media.getLastUpdateTime()
                            , media.getId()
                            , id});
                }
            }
            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
        // Returned after endTransaction, so the id only comes back when no statement threw.
        return media.getId();
    }

    /**
     * Hard delete that removes the media row and every album link naming its id, both in one
     * transaction. Only the id of the passed media is read.
     */
    @Override
    public void delete(Media media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // 通过事物删除该条数据.
            sqlExecutor.execSQL("DELETE FROM TB_MEDIA WHERE ID=?", new Object[]{media.getId()});
            sqlExecutor.execSQL("DELETE FROM TB_ALBUM_MEDIA WHERE MEDIA_ID=?", new Object[]{media.getId()});

            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Rewrites every TB_MEDIA column except ID and CREATE_TIME from the media. It then reconciles
     * the stored album links with media.getAlbumIds(): stored links absent from the list are
     * deleted, listed ids not yet linked are inserted, and links present in both are left
     * untouched. Everything runs in one transaction.
     */
    @Override
    public void update(Media media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // 通过事物修改该条数据.
            sqlExecutor.execSQL("UPDATE TB_MEDIA SET" +
                    " URI=?,LOCAL_SOURCE_URI=?,MEDIASTORE_ID=?,TYPE=?,LAST_UPDATE_TIME=?,SYNC_TOKEN=?,COMPRESSED=?," +
                    "FAV=?,SAVED=?,DURATION=?,O_FILE_SIZE=?,O_FILE_WID=?,O_FILE_HEI=?,LONGITUDE=?,LATITUDE=?," +
                    "ALTITUDE=?,LOCATION=?,RESOURCE_ID=?,BUCKET_ID=?,TRASHED_STAT=?,TRASH_TIME=?," +
                    "RATING=?,REMOTE_ID=?,STATUS=?,DELETED=?,HASHCODE=?,SYNC_UPLOAD_STATUS=?,METADATA=?,CREATE_SOURCE=?," +
                    "TOGETHER_ALBUMID=?,ADDED_FAMILY_PHOTO_ID=?,DESC=? WHERE ID=?", new Object[]{
                    media.getUri(),
                    media.getLocal_source_uri(),
                    media.getMediaStore_id(),
                    media.getType(),
                    media.getLastUpdateTime(),
                    media.getSyncToken(),
                    media.isCompressed(),
                    media.isFavorite(),
                    media.isSaved(),
                    media.getDuration(),
                    media.getOriginalFileSize(),
                    media.getOriginalFileWidth(),
                    media.getOriginalFileHeight(),
                    media.getLongitude(),
                    media.getLatitude(),
                    media.getAltitude(),
                    media.getLocation() == null ? "" : media.getLocation().toJson(),
                    media.getResourceId(),
                    media.getBucketId(),
                    media.getTrashedStatus(),
                    media.getTrashTime(),
                    media.getRating(),
                    media.getRemoteId(),
                    media.getStatus(),
                    media.isDeleted(),
                    media.getHashcode(),
                    media.getSyncUploadStatus(),
                    media.getMetadata() == null ? "" : media.getMetadata().toJson(),
                    media.getCreateSource(),
                    media.getTogetherAlbumId(),
                    media.getAddedFamilyPhotoId(),
                    media.getDescription(),
                    media.getId()
            });
            // 处理相册关联关系
            List<String> newAlbums = new ArrayList<>(media.getAlbumIds());
            List<String> dropAlbums = new ArrayList<>();
            // Each stored album id is looked up in newAlbums. A match is overwritten with null so
            // the insert loop below skips it, and an unmatched stored id goes to dropAlbums.
            // Example: with stored A and B and a new list [B, C], A is dropped and B's slot
            // becomes null. That leaves [null, C], so only C is inserted.
            IDBCursor cursor = sqlExecutor.querySQL("SELECT ALBUM_ID FROM TB_ALBUM_MEDIA WHERE MEDIA_ID=?", new Object[]{media.getId()});
            while (cursor.moveToNext()) {
                String albumId = cursor.getString(0);
                boolean flag = false;
                for (int i = 0; i < newAlbums.size(); i++) {
                    String newAlbumId = newAlbums.get(i);
                    if (newAlbumId != null && newAlbumId.equals(albumId)) {
                        // Nulling rather than removing keeps the loop's indexes stable and marks
                        // the id as already linked. Every equal entry in the list is nulled, not
                        // just the first.
                        newAlbums.set(i, null);
                        flag = true;
                    }
                }
                if (!flag) {
                    dropAlbums.add(albumId);
                }
            }
            cursor.close();
            // 执行相册解绑
            for (int i = 0; i < dropAlbums.size(); i++) {
                String id = dropAlbums.get(i);
                // Deletes by both media id and album id, so links to the albums that stay are
                // kept.
                sqlExecutor.execSQL("DELETE FROM TB_ALBUM_MEDIA WHERE MEDIA_ID=? AND ALBUM_ID=?", new Object[]{media.getId(), id});
            }
            // 执行新的绑定
            for (int i = 0; i < newAlbums.size(); i++) {
                String newId = newAlbums.get(i);
                if (newId != null) {
                    // New links here set only MEDIA_ID and ALBUM_ID, whereas insert also writes
                    // STATUS, RELATION_STATUS and LAST_UPDATE_TIME. The remaining columns get
                    // whatever the table assigns when they are omitted.
                    sqlExecutor.execSQL("INSERT INTO TB_ALBUM_MEDIA(MEDIA_ID,ALBUM_ID) VALUES (?,?)", new Object[]{media.getId(), newId});
                }
            }

            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Returns null when no row has the id. Otherwise it returns the media built from the first
     * row, with its album ids filled by a second query; the list is empty when the media has no
     * links.
     */
    @Override
    public Media queryByPrimaryKey(String id) throws SQLException {
        Media result = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE ID = ?", new Object[]{id});
        if (cursor.moveToNext()) {
            result = generateMedia(cursor);
        }
        cursor.close();
        // The link query only runs when the media exists, so a missing id costs a single query.
        if (result != null) {
            IDBCursor c = sqlExecutor.querySQL("SELECT ALBUM_ID FROM TB_ALBUM_MEDIA WHERE MEDIA_ID = ?", new Object[]{id});
            List<String> ids = new ArrayList<>();
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
            result.setAlbumIds(ids);
            c.close();
        }
        return result;
    }

    /**
     * Loads many media in one IN query with one placeholder per id. For example, three ids give
     * "ID in (?,?,?)", bound to the list in order through ids.toArray(). Results come in the order
     * the query yields them, and ids with no row are absent. Album ids are not loaded, unlike the
     * single-id version.
     */
    public List<Media> queryByPrimaryKey(List<String> ids) throws SQLException {
        List<Media> as = new ArrayList<>();
        // 每个ID对应一个占位符
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        String aids = sb.toString();
        String sql = "SELECT * FROM TB_MEDIA WHERE ID in (" + aids + ")";

        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL(sql, ids.toArray());
        while (cursor.moveToNext()) {
            as.add(generateMedia(cursor));
        }
        cursor.close();
        return as;
    }

    /**
     * Reads every row, then runs one album-link query per media to fill its album ids, so n rows
     * cost n + 1 queries. Soft-deleted rows are included, since no flag is filtered.
     */
    @Override
    public List<Media> queryAll() throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();

        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA", null);
        while (cursor.moveToNext()) {
            mls.add(generateMedia(cursor));
        }
        cursor.close();

        if (mls.size() > 0) {
            for (Media album : mls) {
                List<String> ids = new ArrayList<>();
                IDBCursor c = sqlExecutor.querySQL("SELECT ALBUM_ID FROM TB_ALBUM_MEDIA WHERE MEDIA_ID = ?", new Object[]{album.getId()});
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
                c.close();
                album.setAlbumIds(ids);
            }
        }
        return mls;
    }


    /**
     * Performs the same row and link inserts as insert(Media), repeated for each media inside a
     * single transaction. The batch is therefore marked successful only after every media and link
     * has been written. The counter rises once per media, so whenever the method returns it equals
     * medias.size(); a failure throws instead of returning a partial count.
     */
    public int insert(List<Media> medias) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        int result = 0;
        sqlExecutor.beginTransaction();
        try {
            // 通过事物插入该条数据.
            for (Media media : medias) {
                sqlExecutor.execSQL("INSERT INTO TB_MEDIA(" +
                        "ID,TYPE,URI,LOCAL_SOURCE_URI,MEDIASTORE_ID,LAST_UPDATE_TIME,SYNC_TOKEN,CREATE_TIME," +
                        "COMPRESSED,FAV,SAVED,DURATION,O_FILE_SIZE,O_FILE_WID,O_FILE_HEI,LONGITUDE,LATITUDE,ALTITUDE," +
                        "LOCATION,RESOURCE_ID,BUCKET_ID,TRASHED_STAT,TRASH_TIME," +
                        "RATING,REMOTE_ID,STATUS,DELETED,HASHCODE,SYNC_UPLOAD_STATUS,METADATA,CREATE_SOURCE,TOGETHER_ALBUMID,ADDED_FAMILY_PHOTO_ID,DESC) VALUES " +
                        "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                        media.getId(),
                        media.getType(),
                        media.getUri(),
                        media.getLocal_source_uri(),
                        media.getMediaStore_id(),
                        media.getLastUpdateTime(),
                        media.getSyncToken(),
                        media.getCreateTime(),
                        media.isCompressed(),
                        media.isFavorite(),
                        media.isSaved(),
                        media.getDuration(),
                        media.getOriginalFileSize(),
                        media.getOriginalFileWidth(),
                        media.getOriginalFileHeight(),
                        media.getLongitude(),
                        media.getLatitude(),
                        media.getAltitude(),
                        media.getLocation() == null ? "" : media.getLocation().toJson(),
                        media.getResourceId(),
                        media.getBucketId(),
                        media.getTrashedStatus(),
                        media.getTrashTime(),
                        media.getRating(),
                        media.getRemoteId(),
                        media.getStatus(),
                        media.isDeleted(),
                        media.getHashcode(),
                        media.getSyncUploadStatus(),
                        media.getMetadata() == null ? "" : media.getMetadata().toJson(),
                        media.getCreateSource(),
                        media.getTogetherAlbumId(),
                        media.getAddedFamilyPhotoId(),
                        media.getDescription()
                });
                List<String> listIds = media.getAlbumIds();
                if (listIds != null && listIds.size() > 0) {
                    for (int i = 0; i < listIds.size(); i++) {
                        String id = listIds.get(i);
                        sqlExecutor.execSQL("INSERT INTO TB_ALBUM_MEDIA(STATUS,RELATION_STATUS,LAST_UPDATE_TIME,MEDIA_ID,ALBUM_ID) VALUES " +
                                "(?,?,?,?,?)", new Object[]{media.getStatus()
                                , 0
                                , media.getLastUpdateTime()
                                , media.getId()
                                , id});
                    }
                }
                result += 1;
            }
            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
        return result;
    }

    /**
     * Maps remote ids to local ids by building one placeholder per remote id and reading the ID
     * column of each matching row. An empty input returns null rather than an empty list. Remote
     * ids with no row are absent, and a remote id shared by several rows yields all of their ids.
     */
    public List<String> queryMediaIdsByRemotedIds(List<String> remotedIds) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        StringBuffer aids = new StringBuffer();
        for (int i = 0; i < remotedIds.size(); i++) {
            if (i != 0) {
                aids.append(",");
            }
            aids.append("?");
        }
        String selectIds = null;
        if (aids.length() > 0) {
            selectIds = aids.toString();
        }
        // This branch is reached only when at least one placeholder was built, so the IN list here
        // is never empty.
        if (selectIds != null && !selectIds.equals("")) {
            List<String> ls = new ArrayList<>();
            IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE REMOTE_ID in( " + selectIds + ")", remotedIds.toArray());
            while (cursor.moveToNext()) {
                ls.add(cursor.getString(cursor.getColumnIndex("ID")));
            }
            cursor.close();
            return ls;
        }
        return null;
    }

    /**
     * Applies server state to rows matched by REMOTE_ID, one statement per media inside one
     * transaction. STATUS always becomes SYNCED whatever the media's own status, while the
     * deleted, trash and favourite fields and LAST_UPDATE_TIME are copied over. A media whose
     * remote id matches no row changes nothing.
     */
    public void updateByRemotedId(List<Media> medias) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // 通过事物更新数据.
            for (Media media : medias) {
                // DELETED is bound as the string "1" or "0" and FAV as 1 or 0. generateMedia
                // treats a flag as set only when it reads back as 1.
                sqlExecutor.execSQL("UPDATE TB_MEDIA SET DELETED=?,STATUS=?,TRASH_TIME=?,TRASHED_STAT=?" +
                                ",FAV=?,LAST_UPDATE_TIME=? WHERE REMOTE_ID=?",
                        new Object[]{media.isDeleted() ? "1" : "0", SyncStatus.SYNCED,
                                media.getTrashTime(), media.getTrashedStatus(), media.isFavorite() ? 1 : 0, media.getLastUpdateTime(), media.getRemoteId()});

                /**
                 * 如果被远端彻底删除。
                 */
                if (media.isDeleted()) {
                    // Album links are found by the local id media.getId(), not by the remote id.
                    // The passed media must therefore carry both ids for its links to be marked
                    // deleted and synced.
                    sqlExecutor.execSQL("UPDATE TB_ALBUM_MEDIA SET STATUS=?,RELATION_STATUS=?,LAST_UPDATE_TIME=? WHERE MEDIA_ID=? ",
                            new Object[]{SyncStatus.SYNCED, RelationStatus.STATUS_DELETE, media.getLastUpdateTime(), media.getId()});
                }

            }

            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Returns the media from the first row with this remote id, or null when there is none; album
     * ids are not loaded.
     */
    public Media queryByRemoteid(String remoteId) throws SQLException {
        Media result = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE REMOTE_ID = ?", new Object[]{remoteId});
        if (cursor.moveToNext()) {
            result = generateMedia(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the media from the first row with this resource id, or null when there is none;
     * album ids are not loaded.
     */
    public Media queryByResourceId(String resourceId) throws SQLException {
        Media result = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE RESOURCE_ID = ?", new Object[]{resourceId});
        if (cursor.moveToNext()) {
            result = generateMedia(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Rows that have a non-empty remote id and a STATUS equal to NOT_SYNC, which is bound in its
     * string form. Soft-deleted rows are included, and album ids are not loaded.
     */
    public List<Media> getAllSyncMedia() throws SQLException {
        List<Media> medias = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA where (REMOTE_ID is not null and REMOTE_ID!='' ) and STATUS=?", new Object[]{String.valueOf(SyncStatus.NOT_SYNC)});
        while (cursor.moveToNext()) {
            medias.add(generateMedia(cursor));
        }
        cursor.close();
        return medias;
    }

    /**
     * Finds rows with a non-empty ADDED_FAMILY_PHOTO_ID, no remote id and STATUS NOT_SYNC. It then
     * attaches album ids with one joined query for the whole set instead of one query per media.
     */
    public List<Media> getAddedFromFamilyNewMedias() throws SQLException {
        List<Media> medias = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA where (TB_MEDIA.ADDED_FAMILY_PHOTO_ID is not null and TB_MEDIA.ADDED_FAMILY_PHOTO_ID!='' ) and (TB_MEDIA.REMOTE_ID is  null or TB_MEDIA.REMOTE_ID='' ) and TB_MEDIA.STATUS=?", new Object[]{String.valueOf(SyncStatus.NOT_SYNC)});
        while (cursor.moveToNext()) {
            medias.add(generateMedia(cursor));
        }

        cursor.close();
        // The second query runs only when media were found, so its IN list always has at least one
        // placeholder. Example: two media give "?,?" with args [id1, id2].
        if (medias.size() > 0) {
            StringBuilder sb = new StringBuilder();
            List<Object> mediaIdArgs = new ArrayList<>();
            for (int i = 0; i < medias.size(); i++) {
                sb.append("?");
                mediaIdArgs.add(medias.get(i).getId());
                if (i != medias.size() - 1) {
                    sb.append(",");
                }
            }
            // The left join returns TB_ALBUM.REMOTE_ID, so the lists filled below hold album
            // remote ids rather than the local album ids that queryByPrimaryKey loads. A link
            // whose album row is missing adds null.
            cursor = sqlExecutor.querySQL("SELECT TB_ALBUM_MEDIA.MEDIA_ID as mediaId ,TB_ALBUM.REMOTE_ID as albumRemotedId FROM TB_ALBUM_MEDIA left join TB_ALBUM on TB_ALBUM.ID = TB_ALBUM_MEDIA.ALBUM_ID where TB_ALBUM_MEDIA.MEDIA_ID in( " + sb + " )", mediaIdArgs.toArray());
            while (cursor.moveToNext()) {
                String remoteId = cursor.getString(cursor.getColumnIndex("albumRemotedId"));
                String mediaId = cursor.getString(cursor.getColumnIndex("mediaId"));
                // Each link row scans the found media linearly, and break stops at the first media
                // with that id.
                for (Media media : medias) {
                    if (media.getId().equals(mediaId)) {
                        // generateMedia does not set album ids, so a null list is replaced by a
                        // new one before the first add.
                        if (media.getAlbumIds() == null) {
                            media.setAlbumIds(new ArrayList<>());
                        }
                        media.getAlbumIds().add(remoteId);
                        break;
                    }
                }

            }
            cursor.close();
        }
        return medias;
    }


    /**
     * Returns the first row with this family photo id that is not soft-deleted, or null. DELETED
     * != ? with 1 also excludes rows whose DELETED is NULL, because a comparison with NULL is
     * never true.
     */
    public Media getMediaByFamilyRemotedId(String id) throws SQLException {
        Media result = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA where ADDED_FAMILY_PHOTO_ID=? and DELETED !=? ", new Object[]{id, 1});
        if (cursor.moveToNext()) {
            result = generateMedia(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Writes the media's fields and flags all of its album links as STATUS_DELETE, copying the
     * media's STATUS and LAST_UPDATE_TIME onto them, in one transaction. The TB_MEDIA update sets
     * the same columns as update except LOCAL_SOURCE_URI and MEDIASTORE_ID, which keep their
     * stored values. Whether the media itself counts as deleted depends on the DELETED and trash
     * fields the caller set.
     */
    public void dropMeida(Media media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_MEDIA SET" +
                    " URI=?,TYPE=?,LAST_UPDATE_TIME=?,SYNC_TOKEN=?,COMPRESSED=?," +
                    "FAV=?,SAVED=?,DURATION=?,O_FILE_SIZE=?,O_FILE_WID=?,O_FILE_HEI=?,LONGITUDE=?," +
                    "LATITUDE=?,ALTITUDE=?,LOCATION=?,RESOURCE_ID=?,BUCKET_ID=?,TRASHED_STAT=?,TRASH_TIME=?," +
                    "RATING=?,REMOTE_ID=?,STATUS=?,DELETED=?,HASHCODE=?,SYNC_UPLOAD_STATUS=?,METADATA=?," +
                    "CREATE_SOURCE=?,TOGETHER_ALBUMID=?,ADDED_FAMILY_PHOTO_ID=?,DESC=? WHERE ID=?", new Object[]{
                    media.getUri(),
                    media.getType(),
                    media.getLastUpdateTime(),
                    media.getSyncToken(),
                    media.isCompressed(),
                    media.isFavorite(),
                    media.isSaved(),
                    media.getDuration(),
                    media.getOriginalFileSize(),
                    media.getOriginalFileWidth(),
                    media.getOriginalFileHeight(),
                    media.getLongitude(),
                    media.getLatitude(),
                    media.getAltitude(),
                    media.getLocation() == null ? "" : media.getLocation().toJson(),
                    media.getResourceId(),
                    media.getBucketId(),
                    media.getTrashedStatus(),
                    media.getTrashTime(),
                    media.getRating(),
                    media.getRemoteId(),
                    media.getStatus(),
                    media.isDeleted(),
                    media.getHashcode(),
                    media.getSyncUploadStatus(),
                    media.getMetadata() == null ? "" : media.getMetadata().toJson(),
                    media.getCreateSource(),
                    media.getTogetherAlbumId(),
                    media.getAddedFamilyPhotoId(),
                    media.getDescription(),
                    media.getId()
            });
            // Links are flagged rather than removed, so the album readers that filter on
            // RELATION_STATUS != STATUS_DELETE stop returning the media while the link rows
            // remain.
            sqlExecutor.execSQL("UPDATE TB_ALBUM_MEDIA SET STATUS=?,RELATION_STATUS=?,LAST_UPDATE_TIME=? WHERE MEDIA_ID=? ",
                    new Object[]{media.getStatus(), RelationStatus.STATUS_DELETE, media.getLastUpdateTime(), media.getId()});
            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Bulk soft delete of the listed media. It sets LAST_UPDATE_TIME and TRASH_TIME both to
     * lastupdateTime, STATUS to status and DELETED to true, and flags all their album links as
     * deleted, in one transaction. Only each media's id is read from the list.
     */
    public void dropMeida(List<Media> ids, int status, long lastupdateTime) throws SQLException {

        // 每个媒体ID对应一个占位符
        StringBuilder sb = new StringBuilder();
        List<Object> idArgs = new ArrayList<>();
        // One placeholder string is built once and used in both statements, and each statement
        // gets its own argument list whose leading values match its SET clause. Example: ids m1
        // and m2 give "?,?", media args [t, t, status, true, m1, m2] and link args [status,
        // STATUS_DELETE, t, m1, m2].
        for (int i = 0; i < ids.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            String id = ids.get(i).getId();
            sb.append("?");
            idArgs.add(id);
        }
        String aids = sb.toString();
        List<Object> mediaArgs = new ArrayList<>();
        // The order must follow LAST_UPDATE_TIME, TRASH_TIME, STATUS, DELETED in the UPDATE below,
        // with the ids appended after them.
        mediaArgs.add(lastupdateTime);
        mediaArgs.add(lastupdateTime);
        mediaArgs.add(status);
        mediaArgs.add(true);
        mediaArgs.addAll(idArgs);
        List<Object> relationArgs = new ArrayList<>();
        relationArgs.add(status);
        relationArgs.add(RelationStatus.STATUS_DELETE);
        relationArgs.add(lastupdateTime);
        relationArgs.addAll(idArgs);
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_MEDIA SET LAST_UPDATE_TIME=?,TRASH_TIME=?,STATUS=?,DELETED=? WHERE ID in (" + aids + ")", mediaArgs.toArray());
            sqlExecutor.execSQL("UPDATE TB_ALBUM_MEDIA SET STATUS=?,RELATION_STATUS=?,LAST_UPDATE_TIME=? WHERE MEDIA_ID in (" + aids + ")",
                    relationArgs.toArray());
            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }


    /**
     * Returns all non-deleted media of the album whose link is not flagged STATUS_DELETE, newest
     * CREATE_TIME first, in one unpaged read.
     */
    public List<Media> getLiveMeidasByAlbumId(String albumId) throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();

        IDBCursor cursor = sqlExecutor.querySQL("SELECT TB_MEDIA.* FROM TB_MEDIA INNER JOIN TB_ALBUM_MEDIA ON TB_MEDIA.ID=TB_ALBUM_MEDIA.MEDIA_ID WHERE TB_MEDIA.DELETED !=? AND TB_ALBUM_MEDIA.RELATION_STATUS !=? AND TB_ALBUM_MEDIA.ALBUM_ID=? ORDER BY CREATE_TIME DESC"
                , new Object[]{
                        1,
                        RelationStatus.STATUS_DELETE,
                        albumId});
        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            mls.add(m);
        }
        cursor.close();
        return mls;
    }


    /**
     * Returns one page of an album's live media plus the total. lastTime is the group the previous
     * page returned as lastTimeMedias: the media sharing that page's oldest create time. With no
     * group, the newest pageSize rows are read. With a group and pageSize > 0, rows at or before
     * that time are read and the group's own members are dropped, so a page may hold fewer than
     * pageSize items. With a group and pageSize <= 0, every row at or after that time is read with
     * no limit and nothing is dropped.
     */
    public PageMedia<Media> getLiveMeidasByAlbumId(String albumId, int pageSize, List<Media> lastTime) throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor;
        if (lastTime != null && !lastTime.isEmpty()) {
            // Only the first member's time is used; the group is built so that every member shares
            // it.
            long time = lastTime.get(0).getCreateTime();
            if (pageSize > 0) {
                // Using <= rather than < keeps media that share the boundary time but did not fit
                // on the previous page; the ones already returned are removed in the loop below.
                // Example: if the previous page ended with a and b at time 500 and pageSize is 20,
                // this returns a, b and up to 18 others, then a and b are dropped.
                cursor = sqlExecutor.querySQL("SELECT TB_MEDIA.* FROM TB_MEDIA INNER JOIN TB_ALBUM_MEDIA ON TB_MEDIA.ID=TB_ALBUM_MEDIA.MEDIA_ID WHERE TB_MEDIA.CREATE_TIME <=? AND TB_MEDIA.DELETED !=? AND TB_ALBUM_MEDIA.RELATION_STATUS !=? AND TB_ALBUM_MEDIA.ALBUM_ID=? ORDER BY CREATE_TIME DESC limit ? offset ?"
                        , new Object[]{
                                time,
                                1,
                                RelationStatus.STATUS_DELETE,
                                albumId,
                                pageSize, 0});

            } else {
                cursor = sqlExecutor.querySQL("SELECT TB_MEDIA.* FROM TB_MEDIA INNER JOIN TB_ALBUM_MEDIA ON TB_MEDIA.ID=TB_ALBUM_MEDIA.MEDIA_ID WHERE TB_MEDIA.CREATE_TIME >=? AND TB_MEDIA.DELETED !=? AND TB_ALBUM_MEDIA.RELATION_STATUS !=? AND TB_ALBUM_MEDIA.ALBUM_ID=? ORDER BY CREATE_TIME DESC "
                        , new Object[]{
                                time,
                                1,
                                RelationStatus.STATUS_DELETE,
                                albumId});
            }
        } else {
            cursor = sqlExecutor.querySQL("SELECT TB_MEDIA.* FROM TB_MEDIA INNER JOIN TB_ALBUM_MEDIA ON TB_MEDIA.ID=TB_ALBUM_MEDIA.MEDIA_ID WHERE TB_MEDIA.DELETED !=? AND TB_ALBUM_MEDIA.RELATION_STATUS !=? AND TB_ALBUM_MEDIA.ALBUM_ID=? ORDER BY CREATE_TIME DESC limit ? offset ?"
                    , new Object[]{
                            1,
                            RelationStatus.STATUS_DELETE,
                            albumId,
                            pageSize, 0});

        }
        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            boolean flag = false;
            // Dropping only happens in the <= branch; the >= read keeps every row, including the
            // group itself.
            if (lastTime != null && !lastTime.isEmpty() && pageSize > 0) {
                for (Media media : lastTime) {
                    if (media.getId().equals(m.getId())) {
                        flag = true;
                    }
                }
            }
            if (!flag) {
                mls.add(m);
            }
        }
        cursor.close();
        PageMedia<Media> pageMedia = new PageMedia<>();
        pageMedia.setData(mls);
        pageMedia.setPageSize(pageSize);


        // The total counts all live media of the album regardless of the page boundary, so it does
        // not depend on lastTime or pageSize.
        cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_MEDIA INNER JOIN TB_ALBUM_MEDIA ON TB_MEDIA.ID=TB_ALBUM_MEDIA.MEDIA_ID WHERE TB_MEDIA.DELETED !=? AND TB_ALBUM_MEDIA.RELATION_STATUS !=? AND TB_ALBUM_MEDIA.ALBUM_ID=?", new Object[]{
                        1,
                        RelationStatus.STATUS_DELETE,
                        albumId
                }
        );
        while (cursor.moveToNext()) {
            pageMedia.setTotal(cursor.getLong(0));
        }
        cursor.close();
        // Builds the next call's lastTime by walking back from the last item while the create time
        // equals the last item's. Example: create times [900, 700, 700] give the two 700 items,
        // added last-first. An empty page sets no group on the PageMedia.
        if (mls.size() > 0) {
            long tempTime = mls.get(mls.size() - 1).getCreateTime();
            List<Media> lastTimeMedias = new ArrayList<>();
            for (int i = mls.size() - 1; i >= 0; i--) {
                Media media = mls.get(i);
                if (tempTime == media.getCreateTime()) {
                    lastTimeMedias.add(media);
                } else {
                    break;
                }
            }
            pageMedia.setLastTimeMedias(lastTimeMedias);
        }
        return pageMedia;
    }

    // 获取全部Live模式下图片
    public List<Media> getAllLiveMeidas() throws SQLException {
        // Returns every row that is not soft-deleted, newest first, with no album or source
        // filter; album ids are not loaded.
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();

        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE DELETED !=? ORDER BY CREATE_TIME DESC"
                , new Object[]{
                        1
                });
        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            mls.add(m);
        }
        cursor.close();
        return mls;
    }

    /**
     * Reads the camera view: non-deleted media that either have both a local source uri and a
     * remote id, or have no local source uri at all. Local-source rows without a remote id, which
     * checkIfWaitingMediaExists looks for, stay out of this view until they get one.
     */
    public List<Media> getAllCameraMeidas() throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE (DELETED !=? and LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) ) ORDER BY CREATE_TIME DESC"
                , new Object[]{
                        1
                        , 1});
        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            mls.add(m);
        }
        cursor.close();
        return mls;
    }

    /**
     * Paged form of getAllCameraMeidas using the lastTime scheme described at
     * getLiveMeidasByAlbumId. The time bound appears in both OR branches because each branch
     * carries its own conditions. The result also gets photo and video totals.
     */
    public PageMedia<Media> getAllCameraMeidas(int pageSize, List<Media> lastTime) throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor;
        if (lastTime != null && !lastTime.isEmpty()) {
            long time = lastTime.get(0).getCreateTime();
            if (pageSize > 0) {
                // Argument order follows the placeholders: time and the deleted flag for the first
                // branch, the same pair for the second, then limit and offset.
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE  (CREATE_TIME <=? AND DELETED !=? and LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (CREATE_TIME <=? AND DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) ) ORDER BY CREATE_TIME DESC limit ? offset ?"
                        , new Object[]{
                                time,
                                1
                                , time
                                , 1
                                , pageSize, 0});

            } else {
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE  (CREATE_TIME >=? AND DELETED !=? and LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (CREATE_TIME >=? AND DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) ) ORDER BY CREATE_TIME DESC "
                        , new Object[]{
                                time,
                                1
                                , time
                                , 1
                        });
            }
        } else {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE (DELETED !=? and LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) ) ORDER BY CREATE_TIME DESC limit ? offset ?"
                    , new Object[]{
                            1
                            , 1
                            , pageSize, 0});

        }
        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            boolean flag = false;
            if (lastTime != null && !lastTime.isEmpty() && pageSize > 0) {
                for (Media media : lastTime) {
                    if (media.getId().equals(m.getId())) {
                        flag = true;
                    }
                }
            }
            if (!flag) {
                mls.add(m);
            }
        }
        cursor.close();
        PageMedia<Media> pageMedia = new PageMedia<>();
        pageMedia.setData(mls);
        pageMedia.setPageSize(pageSize);


        cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_MEDIA WHERE (DELETED !=? and LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) )", new Object[]{
                        1
                        , 1
                }
        );
        while (cursor.moveToNext()) {
            pageMedia.setTotal(cursor.getLong(0));
        }
        cursor.close();

        // Counts rows per TYPE over the whole camera view. Types other than 10 and 20 are ignored,
        // and a type with no rows leaves its total unset.
        cursor = sqlExecutor.querySQL("SELECT TYPE ,count(TYPE) FROM TB_MEDIA WHERE (DELETED !=? and LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) )  GROUP BY TYPE", new Object[]{
                        1
                        , 1
                }
        );
        while (cursor.moveToNext()) {
            long count = cursor.getLong(1);
            // 10 为图片, 20 为视频
            if (cursor.getInt(0) == 10) {
                pageMedia.setPhotototal(count);
            } else if (cursor.getInt(0) == 20) {
                pageMedia.setVideototal(count);
            }
        }
        cursor.close();

        // Same trailing-group step as in the album pager: the media sharing the last item's create
        // time become the next call's lastTime.
        if (mls.size() > 0) {
            long tempTime = mls.get(mls.size() - 1).getCreateTime();
            List<Media> lastTimeMedias = new ArrayList<>();
            for (int i = mls.size() - 1; i >= 0; i--) {
                Media media = mls.get(i);
                if (tempTime == media.getCreateTime()) {
                    lastTimeMedias.add(media);
                } else {
                    break;
                }
            }
            pageMedia.setLastTimeMedias(lastTimeMedias);
        }
        return pageMedia;
    }

    /**
     * Media of one create source (1 camera, 2 backup, 3 import) whose upload is not done, neither
     * fully nor up to the original, and that are not being created; the originals' waiting list
     * is getWaitingOriginalMedia.
     */
    public List<Media> getNotUploadedMediaBySource(int createSource) throws SQLException {
        // DELETED = 0 OR DELETED IS NULL admits rows that have no deleted flag at all. A DELETED
        // != 1 test, used elsewhere in this class, would drop those rows because a comparison with
        // NULL is never true.
        return queryMedias("SELECT * FROM TB_MEDIA WHERE CREATE_SOURCE = ? AND SYNC_UPLOAD_STATUS <> ? AND SYNC_UPLOAD_STATUS <> ? AND STATUS <> ? AND (DELETED = 0 OR DELETED IS NULL)",
                new Object[]{createSource, SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED, SyncUploadStatus.SYNC_UPLOAD_WATING_ORIGINAL, SyncStatus.CREATING});
    }

    /** Media of one create source whose original is still to go up. */
    public List<Media> getWaitingOriginalMedia(int createSource) throws SQLException {
        // STATUS is not checked here, unlike getNotUploadedMediaBySource, so rows still being
        // created are included.
        return queryMedias("SELECT * FROM TB_MEDIA WHERE CREATE_SOURCE = ? AND SYNC_UPLOAD_STATUS = ? AND (DELETED = 0 OR DELETED IS NULL)",
                new Object[]{createSource, SyncUploadStatus.SYNC_UPLOAD_WATING_ORIGINAL});
    }

    /**
     * Shared reader for the two upload queries above. The cursor is closed in finally, so it is
     * released even when generateMedia throws on a row.
     */
    private List<Media> queryMedias(String sql, Object[] args) throws SQLException {
        List<Media> medias = new ArrayList<>();
        IDBCursor cursor = getSQLExecutor().querySQL(sql, args);
        try {
            while (cursor.moveToNext()) {
                medias.add(generateMedia(cursor));
            }
        } finally {
            cursor.close();
        }
        return medias;
    }

    /**
     * Rows with neither a local source uri nor a family photo id whose upload is not fully
     * completed and whose STATUS is not CREATING. Each result gets its album ids from a per-media
     * query. DELETED is not filtered, so soft-deleted rows come back as well.
     */
    public List<Media> getAllNewMedia() throws SQLException {
        List<Media> medias = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA where (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is  null) and (ADDED_FAMILY_PHOTO_ID='' or ADDED_FAMILY_PHOTO_ID is  null) and SYNC_UPLOAD_STATUS <> ?  and STATUS <> ?",
                new Object[]{SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED
                        , SyncStatus.CREATING});
        while (cursor.moveToNext()) {
            Media media = generateMedia(cursor);
            medias.add(media);
        }
        cursor.close();
        if (medias.size() > 0) {
            for (Media album : medias) {
                List<String> ids = new ArrayList<>();
                IDBCursor c = sqlExecutor.querySQL("SELECT ALBUM_ID FROM TB_ALBUM_MEDIA WHERE MEDIA_ID = ?", new Object[]{album.getId()});
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
                c.close();
                album.setAlbumIds(ids);
            }
        }
        return medias;
    }


    /**
     * Local-source rows whose upload is not fully completed and which are not soft-deleted, each
     * with its album ids loaded by a per-media query. STATUS is not checked, so rows still being
     * created are included.
     */
    public List<Media> getAllNewBackupMedia() throws SQLException {
        List<Media> medias = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA where (LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not  null) AND SYNC_UPLOAD_STATUS <> ?  AND DELETED != 1",
                new Object[]{SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED});
        while (cursor.moveToNext()) {
            Media media = generateMedia(cursor);
            medias.add(media);
        }
        cursor.close();
        if (medias.size() > 0) {
            for (Media album : medias) {
                List<String> ids = new ArrayList<>();
                IDBCursor c = sqlExecutor.querySQL("SELECT ALBUM_ID FROM TB_ALBUM_MEDIA WHERE MEDIA_ID = ?", new Object[]{album.getId()});
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
                c.close();
                album.setAlbumIds(ids);
            }
        }
        return medias;
    }

    /**
     * Performs the same full column update as update, in its own transaction, without touching
     * album links; the media's album list is ignored.
     */
    public void updateOnlyMeida(Media media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_MEDIA SET" +
                    " URI=?,LOCAL_SOURCE_URI=?,MEDIASTORE_ID=?,TYPE=?,LAST_UPDATE_TIME=?,SYNC_TOKEN=?,COMPRESSED=?," +
                    "FAV=?,SAVED=?,DURATION=?,O_FILE_SIZE=?,O_FILE_WID=?,O_FILE_HEI=?,LONGITUDE=?,LATITUDE=?," +
                    "ALTITUDE=?,LOCATION=?,RESOURCE_ID=?,BUCKET_ID=?,TRASHED_STAT=?,TRASH_TIME=?," +
                    "RATING=?,REMOTE_ID=?,STATUS=?,DELETED=?,HASHCODE=?,SYNC_UPLOAD_STATUS=?,METADATA=?," +
                    "CREATE_SOURCE=?,TOGETHER_ALBUMID=?,ADDED_FAMILY_PHOTO_ID=?,DESC=? WHERE ID=?", new Object[]{
                    media.getUri(),
                    media.getLocal_source_uri(),
                    media.getMediaStore_id(),
                    media.getType(),
                    media.getLastUpdateTime(),
                    media.getSyncToken(),
                    media.isCompressed(),
                    media.isFavorite(),
                    media.isSaved(),
                    media.getDuration(),
                    media.getOriginalFileSize(),
                    media.getOriginalFileWidth(),
                    media.getOriginalFileHeight(),
                    media.getLongitude(),
                    media.getLatitude(),
                    media.getAltitude(),
                    media.getLocation() == null ? "" : media.getLocation().toJson(),
                    media.getResourceId(),
                    media.getBucketId(),
                    media.getTrashedStatus(),
                    media.getTrashTime(),
                    media.getRating(),
                    media.getRemoteId(),
                    media.getStatus(),
                    media.isDeleted(),
                    media.getHashcode(),
                    media.getSyncUploadStatus(),
                    media.getMetadata() == null ? "" : media.getMetadata().toJson(),
                    media.getCreateSource(),
                    media.getTogetherAlbumId(),
                    media.getAddedFamilyPhotoId(),
                    media.getDescription(),
                    media.getId()
            });

            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Performs a full column update. When the media's STATUS is SYNCED, every album link of the
     * media is also set to that status, to RELATION_STATUS STATUS_NORMAL and to the media's update
     * time, which returns links flagged by dropMeida to normal. Any other status leaves the links
     * as they are.
     */
    public void updateMeidaById(Media media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_MEDIA SET" +
                    " URI=?,LOCAL_SOURCE_URI=?,MEDIASTORE_ID=?,TYPE=?,LAST_UPDATE_TIME=?,SYNC_TOKEN=?,COMPRESSED=?," +
                    "FAV=?,SAVED=?,DURATION=?,O_FILE_SIZE=?,O_FILE_WID=?,O_FILE_HEI=?,LONGITUDE=?,LATITUDE=?," +
                    "ALTITUDE=?,LOCATION=?,RESOURCE_ID=?,BUCKET_ID=?,TRASHED_STAT=?,TRASH_TIME=?," +
                    "RATING=?,REMOTE_ID=?,STATUS=?,DELETED=?,HASHCODE=?,SYNC_UPLOAD_STATUS=?,METADATA=?," +
                    "CREATE_SOURCE=?,TOGETHER_ALBUMID=?,ADDED_FAMILY_PHOTO_ID=?,DESC=? WHERE ID=?", new Object[]{
                    media.getUri(),
                    media.getLocal_source_uri(),
                    media.getMediaStore_id(),
                    media.getType(),
                    media.getLastUpdateTime(),
                    media.getSyncToken(),
                    media.isCompressed(),
                    media.isFavorite(),
                    media.isSaved(),
                    media.getDuration(),
                    media.getOriginalFileSize(),
                    media.getOriginalFileWidth(),
                    media.getOriginalFileHeight(),
                    media.getLongitude(),
                    media.getLatitude(),
                    media.getAltitude(),
                    media.getLocation() == null ? "" : media.getLocation().toJson(),
                    media.getResourceId(),
                    media.getBucketId(),
                    media.getTrashedStatus(),
                    media.getTrashTime(),
                    media.getRating(),
                    media.getRemoteId(),
                    media.getStatus(),
                    media.isDeleted(),
                    media.getHashcode(),
                    media.getSyncUploadStatus(),
                    media.getMetadata() == null ? "" : media.getMetadata().toJson(),
                    media.getCreateSource(),
                    media.getTogetherAlbumId(),
                    media.getAddedFamilyPhotoId(),
                    media.getDescription(),
                    media.getId()
            });
            if (media.getStatus() == SyncStatus.SYNCED) {
                sqlExecutor.execSQL("UPDATE TB_ALBUM_MEDIA SET STATUS=?,RELATION_STATUS=?,LAST_UPDATE_TIME=? WHERE MEDIA_ID=? ",
                        new Object[]{media.getStatus(), RelationStatus.STATUS_NORMAL, media.getLastUpdateTime(), media.getId()});
            }
            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Non-deleted local-source media that have a remote id and a fully completed upload, newest
     * first.
     */
    public List<Media> getCompletedBackupMedias() throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE DELETED !=? AND REMOTE_ID<>'' AND REMOTE_ID is not null AND LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND SYNC_UPLOAD_STATUS = ?   ORDER BY CREATE_TIME DESC"
                , new Object[]{
                        1
                        , SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED
                });
        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            mls.add(m);
        }
        cursor.close();
        return mls;
    }

    /**
     * Clears only MEDIASTORE_ID, setting it to an empty string. getMediaStatisticalInfo sums file
     * sizes of local-source rows only when MEDIASTORE_ID is empty, so after this call the media's
     * size joins those totals.
     */
    public void updateCompletedBackupMedias(Media media) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_MEDIA SET MEDIASTORE_ID=? WHERE ID=?",
                    new Object[]{"", media.getId()});
            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Returns the media from the first row whose local source uri equals url, or null; album ids
     * are not loaded.
     */
    public Media queryByLocalResourceUrl(String url) throws SQLException {
        Media result = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE LOCAL_SOURCE_URI = ?", new Object[]{url});
        if (cursor.moveToNext()) {
            result = generateMedia(cursor);
        }
        cursor.close();
        return result;
    }


    /**
     * Favourites (FAV = 1) that are not deleted and pass the same visibility rule as the camera
     * view, newest first.
     */
    public List<Media> getAllFavoriteMedia() throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE FAV =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC"
                , new Object[]{
                        1
                        , 1});
        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            mls.add(m);
        }
        cursor.close();
        return mls;
    }

    /**
     * Paged favourites using the lastTime scheme described at getLiveMeidasByAlbumId. The total
     * counts every visible favourite regardless of the page.
     */
    public PageMedia<Media> getAllFavoriteMedia(int pageSize, List<Media> lastTime) throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor;
        if (lastTime != null && !lastTime.isEmpty()) {
            long time = lastTime.get(0).getCreateTime();

            if (pageSize > 0) {
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE CREATE_TIME <=? AND FAV =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC limit ? offset ?"
                        , new Object[]{
                                time, 1
                                , 1, pageSize, 0});
            } else {
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE CREATE_TIME >=? AND FAV =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC"
                        , new Object[]{
                                time
                                , 1
                                , 1});
            }
        } else {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE FAV =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC limit ? offset ?"
                    , new Object[]{
                            1
                            , 1, pageSize, 0});

        }

        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            boolean flag = false;
            if (lastTime != null && !lastTime.isEmpty() && pageSize > 0) {
                for (Media media : lastTime) {
                    if (media.getId().equals(m.getId())) {
                        flag = true;
                    }
                }
            }
            if (!flag) {
                mls.add(m);
            }
        }
        cursor.close();

        PageMedia<Media> pageMedia = new PageMedia<>();
        pageMedia.setData(mls);
        pageMedia.setPageSize(pageSize);


        cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_MEDIA WHERE FAV =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC", new Object[]{
                        1
                        , 1
                }
        );
        while (cursor.moveToNext()) {
            pageMedia.setTotal(cursor.getLong(0));
        }
        cursor.close();
        if (mls.size() > 0) {
            long tempTime = mls.get(mls.size() - 1).getCreateTime();
            List<Media> lastTimeMedias = new ArrayList<>();
            for (int i = mls.size() - 1; i >= 0; i--) {
                Media media = mls.get(i);
                if (tempTime == media.getCreateTime()) {
                    lastTimeMedias.add(media);
                } else {
                    break;
                }
            }
            pageMedia.setLastTimeMedias(lastTimeMedias);
        }
        return pageMedia;
    }

    /**
     * Videos (TYPE 20) under the camera view's visibility rule, newest first.
     */
    public List<Media> getAllVideo() throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE TYPE =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC"
                , new Object[]{
                        20
                        , 1});
        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            mls.add(m);
        }
        cursor.close();
        return mls;
    }

    /**
     * Paged videos using the same lastTime scheme; the total is the count of all visible videos.
     */
    public PageMedia<Media> getAllVideo(int pageSize, List<Media> lastTime) throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor;
        if (lastTime != null && !lastTime.isEmpty()) {
            long time = lastTime.get(0).getCreateTime();
            if (pageSize > 0) {
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE CREATE_TIME <=? AND TYPE =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC limit ? offset ?"
                        , new Object[]{
                                time
                                , 20
                                , 1, pageSize, 0});
            } else {
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE CREATE_TIME >=? AND TYPE =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC"
                        , new Object[]{
                                time
                                , 20
                                , 1});
            }
        } else {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE TYPE =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC limit ? offset ?"
                    , new Object[]{
                            20
                            , 1, pageSize, 0});
        }


        while (cursor.moveToNext()) {
            Media m = generateMedia(cursor);
            boolean flag = false;
            if (lastTime != null && !lastTime.isEmpty() && pageSize > 0) {
                for (Media media : lastTime) {
                    if (media.getId().equals(m.getId())) {
                        flag = true;
                    }
                }
            }
            if (!flag) {
                mls.add(m);
            }
        }
        cursor.close();

        PageMedia<Media> pageMedia = new PageMedia<>();
        pageMedia.setData(mls);
        pageMedia.setPageSize(pageSize);


        cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_MEDIA WHERE TYPE =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC", new Object[]{
                        20
                        , 1
                }
        );
        while (cursor.moveToNext()) {
            pageMedia.setTotal(cursor.getLong(0));
        }
        cursor.close();

        if (mls.size() > 0) {
            long tempTime = mls.get(mls.size() - 1).getCreateTime();
            List<Media> lastTimeMedias = new ArrayList<>();
            for (int i = mls.size() - 1; i >= 0; i--) {
                Media media = mls.get(i);
                if (tempTime == media.getCreateTime()) {
                    lastTimeMedias.add(media);
                } else {
                    break;
                }
            }
            pageMedia.setLastTimeMedias(lastTimeMedias);
        }
        return pageMedia;
    }

    /**
     * Returns the number of visible videos as an int, using the same filter as getAllVideo, or 0
     * when the cursor yields no row.
     */
    public int getVideoCount() throws SQLException {
        List<Media> mls = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_MEDIA WHERE TYPE =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC"
                , new Object[]{
                        20
                        , 1});
        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    /**
     * Sets FAV, STATUS and LAST_UPDATE_TIME on each listed id, one statement per id inside one
     * transaction. Unknown ids change nothing, and an empty list still marks an empty transaction
     * successful.
     */
    public void addOrDeletefavouriteMedia(List<String> ids, boolean isFav, long lastUpdateTime, int status) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // 通过事物更新数据.
            for (String id : ids) {
                sqlExecutor.execSQL("UPDATE TB_MEDIA SET LAST_UPDATE_TIME=?,FAV=?,STATUS=? WHERE ID=?",
                        new Object[]{lastUpdateTime, isFav ? 1 : 0, status, id});
            }
            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Returns the newest media of the camera view, or null when nothing matches. A type of -1
     * means any type; any other value filters TYPE exactly.
     */
    public Media getFirstCameraMeida(int type) throws SQLException {
        Media media = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor;
        if (type == -1) {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE (DELETED !=? and LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) ) ORDER BY CREATE_TIME DESC limit 1 offset 0"
                    , new Object[]{
                            1
                            , 1});
        } else {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE TYPE =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) ORDER BY CREATE_TIME DESC limit 1 offset 0"
                    , new Object[]{
                            type
                            , 1});
        }
        if (cursor.moveToNext()) {
            media = generateMedia(cursor);
        }
        cursor.close();
        return media;
    }

    /**
     * Hard-deletes every row that has a local source uri and no remote id. The subquery selects
     * exactly those ids from the same table. Their album links in TB_ALBUM_MEDIA are not touched.
     */
    public void clearDropBackupSystemMeidas() throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("DELETE FROM TB_MEDIA WHERE ID in (SELECT ID FROM TB_MEDIA WHERE LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND (REMOTE_ID='' OR REMOTE_ID is  null))", new Object[]{});
            // 通知该数据库事物执行成功.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            // 最终结束该数据库事物.
            sqlExecutor.endTransaction();
        }
    }

    /** As clearDropBackupSystemMeidas, but keeps the rows of the given local source uris. */
    public void clearDropBackupSystemMeidas(List<String> keptUris) throws SQLException {
        // Builds one placeholder per kept uri; for example, two uris give "?,?". Unlike the
        // no-argument form, this delete runs without a transaction of its own.
        String kept = "";
        for (int i = 0; i < keptUris.size(); i++) {
            kept += i == 0 ? "?" : ",?";
        }
        getSQLExecutor().execSQL("DELETE FROM TB_MEDIA WHERE LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND (REMOTE_ID='' OR REMOTE_ID is null) AND LOCAL_SOURCE_URI NOT IN (" + kept + ")", keptUris.toArray());
    }

    // 检查TB_MEDIA 表中指定ID的媒体是否仍在等待备份
    public boolean checkIfWaitingMediaExists(String mediaId) throws SQLException {
        // Returns true when the row with this id has a local source uri and no remote id, and
        // false for a missing id or a row that has a remote id. The cursor is closed in finally
        // whenever the query returned one.
        int rowCount;
        ISQLExecutor sqlExecutor = this.getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("SELECT ID FROM TB_MEDIA WHERE LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND (REMOTE_ID='' OR REMOTE_ID is  null) AND ID=?", new Object[]{
                    mediaId
            });
            rowCount = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return rowCount > 0 ? true : false;
    }

    /**
     * Gathers counts and byte totals over the camera view into one map using four queries. The two
     * file-size queries add a condition the count queries lack: local-source rows count toward
     * sizes only when MEDIASTORE_ID is empty (see updateCompletedBackupMedias), but toward numbers
     * whenever they have a remote id. Zero defaults are put before each grouped read, so a type or
     * source with no rows reports 0.
     */
    public Map<String, Long> getMediaStatisticalInfo() throws SQLException {
        Map<String, Long> map = new HashMap<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT sum(O_FILE_SIZE) FROM TB_MEDIA WHERE (DELETED !=? AND LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND (MEDIASTORE_ID='' or MEDIASTORE_ID is null) AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) )"
                , new Object[]{
                        1
                        , 1});
        // The overall size total is put only when the cursor yields a row; it is the one key
        // without a zero default.
        if (cursor.moveToNext()) {
            long fileSizeTotal = cursor.getLong(0);
            map.put(Media.STATISTICALINFO_KEY_MEDIA_FILESIZE_TOTAL, fileSizeTotal);
        }
        cursor.close();

        cursor = sqlExecutor.querySQL("SELECT TYPE,count(TYPE) FROM TB_MEDIA WHERE (DELETED !=? AND LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) )  GROUP BY TYPE", new Object[]{
                        1
                        , 1
                }
        );
        map.put(Media.STATISTICALINFO_KEY_VIDEOSIZE, 0L);
        map.put(Media.STATISTICALINFO_KEY_PHOTOSIZE, 0L);
        while (cursor.moveToNext()) {
            // TYPE is read by column name and the count by position 1. Types other than 10 and 20
            // are ignored.
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long count = cursor.getLong(1);

            // 10 为图片, 20 为视频
            if (type == 10) {
                map.put(Media.STATISTICALINFO_KEY_PHOTOSIZE, count);
            } else if (type == 20) {
                map.put(Media.STATISTICALINFO_KEY_VIDEOSIZE, count);
            }
        }
        cursor.close();

        cursor = sqlExecutor.querySQL("SELECT CREATE_SOURCE,count(CREATE_SOURCE),sum(O_FILE_SIZE) FROM TB_MEDIA WHERE (DELETED !=? AND LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND (MEDIASTORE_ID='' or MEDIASTORE_ID is null) AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) )  GROUP BY CREATE_SOURCE", new Object[]{
                        1
                        , 1
                }
        );
        map.put(Media.STATISTICALINFO_KEY_CAMERA_SIZE, 0L);
        // The two per-source size totals use string literal keys rather than Media constants, so
        // readers must ask for these exact strings.
        map.put("STATISTICALINFO_KEY_CAMERA_FILESIZE_TOTAL", 0L);
        map.put(Media.STATISTICALINFO_KEY_BACKUP_SIZE, 0L);
        map.put("STATISTICALINFO_KEY_BACKUP_FILESIZE_TOTAL", 0L);
        while (cursor.moveToNext()) {
            int sourceType = cursor.getInt(cursor.getColumnIndex("CREATE_SOURCE"));
            // Only column 2, the size sum, is used here. The per-source count comes from the next
            // query, which drops the MEDIASTORE_ID condition. Sources other than 1 and 2 are
            // ignored.
            long fileSizeTotal = cursor.getLong(2);
            // 1 为相机拍摄, 2 为备份
            if (sourceType == 1) {
                map.put("STATISTICALINFO_KEY_CAMERA_FILESIZE_TOTAL", fileSizeTotal);
            } else if (sourceType == 2) {
                map.put("STATISTICALINFO_KEY_BACKUP_FILESIZE_TOTAL", fileSizeTotal);
            }
        }
        cursor.close();


        cursor = sqlExecutor.querySQL("SELECT CREATE_SOURCE,count(CREATE_SOURCE),sum(O_FILE_SIZE) FROM TB_MEDIA WHERE (DELETED !=? AND LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (DELETED !=? and (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null) )  GROUP BY CREATE_SOURCE", new Object[]{
                        1
                        , 1
                }
        );
        // Per-source counts over the full camera view; a source absent from the result keeps its
        // zero default.
        while (cursor.moveToNext()) {
            int sourceType = cursor.getInt(cursor.getColumnIndex("CREATE_SOURCE"));
            long count = cursor.getLong(1);
            if (sourceType == 1) {
                map.put(Media.STATISTICALINFO_KEY_CAMERA_SIZE, count);
            } else if (sourceType == 2) {
                map.put(Media.STATISTICALINFO_KEY_BACKUP_SIZE, count);
            }
        }
        cursor.close();
        return map;
    }


    /**
     * Builds a Media from the cursor's current row, so the cursor must already be positioned on a
     * row. Each column is found by name, which lets the same code read plain SELECT * rows and
     * joined TB_MEDIA.* rows. Album ids are never set here. Location and metadata are parsed from
     * the JSON strings the writers store.
     */
    public static Media generateMedia(IDBCursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("ID"));
        String uri = cursor.getString(cursor.getColumnIndex("URI"));
        String local_source_uri = cursor.getString(cursor.getColumnIndex("LOCAL_SOURCE_URI"));
        int mediaStore_id = cursor.getInt(cursor.getColumnIndex("MEDIASTORE_ID"));
        int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
        long lastUpdateTime = cursor.getLong(cursor.getColumnIndex("LAST_UPDATE_TIME"));
        String syncToken = cursor.getString(cursor.getColumnIndex("SYNC_TOKEN"));
        long createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
        // A flag is true only when the stored value reads back as 1; any other value, including 0,
        // gives false.
        boolean compressed = cursor.getShort(cursor.getColumnIndex("COMPRESSED")) == 1;
        boolean fav = cursor.getShort(cursor.getColumnIndex("FAV")) == 1;
        boolean saved = cursor.getShort(cursor.getColumnIndex("SAVED")) == 1;
        long duration = cursor.getLong(cursor.getColumnIndex("DURATION"));
        long o_file_size = cursor.getLong(cursor.getColumnIndex("O_FILE_SIZE"));
        int o_file_wid = cursor.getInt(cursor.getColumnIndex("O_FILE_WID"));
        int o_file_hei = cursor.getInt(cursor.getColumnIndex("O_FILE_HEI"));
        double lon = cursor.getDouble(cursor.getColumnIndex("LONGITUDE"));
        double lat = cursor.getDouble(cursor.getColumnIndex("LATITUDE"));
        double alt = cursor.getDouble(cursor.getColumnIndex("ALTITUDE"));
        String location = cursor.getString(cursor.getColumnIndex("LOCATION"));
        String resourceId = cursor.getString(cursor.getColumnIndex("RESOURCE_ID"));
        String bucketId = cursor.getString(cursor.getColumnIndex("BUCKET_ID"));
        int trashedStatus = cursor.getInt(cursor.getColumnIndex("TRASHED_STAT"));
        long trashTime = cursor.getLong(cursor.getColumnIndex("TRASH_TIME"));
        int rating = cursor.getInt(cursor.getColumnIndex("RATING"));
        String desc = cursor.getString(cursor.getColumnIndex("DESC"));
        String remoteId = cursor.getString(cursor.getColumnIndex("REMOTE_ID"));
        boolean deleted = cursor.getShort(cursor.getColumnIndex("DELETED")) == 1;
        int status = cursor.getInt(cursor.getColumnIndex("STATUS"));
        String hashcode = cursor.getString(cursor.getColumnIndex("HASHCODE"));
        int syncUploadStatus = cursor.getInt(cursor.getColumnIndex("SYNC_UPLOAD_STATUS"));
        int creSource = cursor.getInt(cursor.getColumnIndex("CREATE_SOURCE"));
        String togetherAlbumId = cursor.getString(cursor.getColumnIndex("TOGETHER_ALBUMID"));
        String addedFamilyPhotoId = cursor.getString(cursor.getColumnIndex("ADDED_FAMILY_PHOTO_ID"));
        String metadata = cursor.getString(cursor.getColumnIndex("METADATA"));
        Media media = new Media();
        media.setId(id);
        media.setUri(uri);
        media.setLocal_source_uri(local_source_uri);
        media.setMediaStore_id(mediaStore_id);
        media.setType(type);
        media.setLastUpdateTime(lastUpdateTime);
        media.setSyncToken(syncToken);
        media.setCreateTime(createTime);
        media.setCompressed(compressed);
        media.setFavorite(fav);
        media.setSaved(saved);
        media.setDuration(duration);
        media.setOriginalFileSize(o_file_size);
        media.setOriginalFileWidth(o_file_wid);
        media.setOriginalFileHeight(o_file_hei);
        media.setLongitude(lon);
        media.setLatitude(lat);
        media.setAltitude(alt);
        // A row written with no location holds an empty string here, and that string is passed to
        // fromJson unchanged.
        media.setLocation(Location.fromJson(location));
        media.setResourceId(resourceId);
        media.setBucketId(bucketId);
        media.setTrashedStatus(trashedStatus);
        media.setTrashTime(trashTime);
        media.setRating(rating);
        media.setDescription(desc);
        media.setRemoteId(remoteId);
        media.setDeleted(deleted);
        media.setStatus(status);
        media.setSyncUploadStatus(syncUploadStatus);
        media.setHashcode(hashcode);
        media.setMetadata(Metadata.fromJson(metadata));
        media.setCreateSource(creSource);
        media.setTogetherAlbumId(togetherAlbumId);
        media.setAddedFamilyPhotoId(addedFamilyPhotoId);
        return media;
    }

}
