/*
 * Stores albums in TB_ALBUM and the links between albums and media in TB_ALBUM_MEDIA, using the
 * ISQLExecutor from getSQLExecutor, and reads them back as Album and AlbumMediaRelation objects.
 * Each write wraps its statements in beginTransaction, setTransactionSuccessful and
 * endTransaction. setTransactionSuccessful is reached only when every statement in the try block
 * has returned, and endTransaction in finally runs even when one throws. Reads open an IDBCursor,
 * copy column values into new objects and close it, then run one follow-up query per album for
 * media ids, per-type counts, or a thumbnail built by MediaDao.generateMedia. A relation row has
 * its own STATUS and RELATION_STATUS; depending on the album's SyncStatus, a dropped link is
 * either flagged and kept or deleted outright. The remote-id methods first look up local ids
 * through REMOTE_ID columns and then insert rows that use those local ids.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.RelationStatus;
import com.garteto.camera.domain.SyncStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Album DAO keyed by the String ID column. Every method gets the executor through getSQLExecutor,
 * and each read or write method issues its own statements. The object holds no state of its own
 * between calls.
 */
public class AlbumDao extends BaseDao<Album, String> {

    /**
     * Hands the executor to BaseDao. This class declares no fields, so all database access goes
     * through getSQLExecutor.
     */
    public AlbumDao(ISQLExecutor sqlExecutor) {
        super(sqlExecutor);
    }

    /**
     * Writes the album row and one relation row per listed media id inside a single transaction.
     * If any execSQL throws, setTransactionSuccessful is skipped before endTransaction runs. The
     * returned id is the one the caller set on the entity, because ID is bound from entity.getId()
     * rather than generated here.
     */
    @Override
    public String insert(Album entity) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor
                    .execSQL(
                            "INSERT INTO TB_ALBUM(ID,STATUS,TYPE,CREATE_TIME,LAST_UPDATE_TIME,SYNC_TOKEN,TITLE,REMOTE_ID,DELETED,DESC) VALUES (?,?,?,?,?,?,?,?,?,?)",
                            new Object[] { entity.getId(), entity.getStatus(),
                                    entity.getType(), entity.getCreateTime(),
                                    entity.getLastUpdateTime(), entity.getSyncToken(),
                                    entity.getTitle(), entity.getRemoteId(),
                                    entity.isDeleted(), entity.getDescription() });
            // save media ids
            List<String> mediaIds = entity.getMeidaIds();
            // A null or empty id list writes only the album row. Each list entry is inserted on
            // its own, so an id listed twice produces two insert attempts.
            if (mediaIds != null && mediaIds.size() > 0) {
                for (int i=0; i<mediaIds.size(); i++) {
                    String mediaId = mediaIds.get(i);
                    // Relation rows copy the album's STATUS and LAST_UPDATE_TIME and start with
                    // RELATION_STATUS 0. For example, an album whose status is NOT_SYNC with ids
                    // [m1, m2, m3] gets three rows, each carrying that status and album id.
                    sqlExecutor
                            .execSQL(
                                    "INSERT INTO TB_ALBUM_MEDIA(STATUS,RELATION_STATUS,LAST_UPDATE_TIME,MEDIA_ID,ALBUM_ID) VALUES (?,?,?,?,?)",
                                    new Object[] { entity.getStatus(),
                                            0,
                                            entity.getLastUpdateTime(),
                                            mediaId, entity.getId()});
                }
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
        return entity.getId();
    }

    /**
     * Hard delete: removes the album row and every relation row of the album in one transaction,
     * whatever their RELATION_STATUS. Rows in TB_MEDIA are not touched. Contrast dropAlbum, which
     * keeps the rows and flags them.
     */
    @Override
    public void delete(Album entity) throws SQLException {
        // Both DELETEs share the transaction, so a failure in the second also leaves the first
        // uncommitted.
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL(
                    "DELETE FROM TB_ALBUM WHERE ID=?",
                    new Object[] { entity.getId() });
            sqlExecutor.execSQL(
                    "DELETE FROM TB_ALBUM_MEDIA WHERE ALBUM_ID=?",
                    new Object[] { entity.getId() });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Rewrites every album column except ID and CREATE_TIME, then reconciles stored relation rows
     * against entity.getMeidaIds(). Stored links missing from the list are dropped, flagged links
     * that are listed again are revived, and listed ids with no row are inserted. For every phase
     * the album's own status picks what is written.
     */
    @Override
    public void update(Album entity) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor
                    .execSQL(
                            "UPDATE TB_ALBUM SET TYPE=?,TITLE=?,DESC=?,LAST_UPDATE_TIME=?,STATUS=?,REMOTE_ID=?,SYNC_TOKEN=?,DELETED=? WHERE ID = ?",
                            new Object[] { entity.getType(), entity.getTitle(),
                                    entity.getDescription(),
                                    entity.getLastUpdateTime(),
                                    entity.getStatus(), entity.getRemoteId(),
                                    entity.getSyncToken(), entity.isDeleted(),
                                    entity.getId() });

            // update album media relation
            List<String> mediaIds = new ArrayList<String>(
                    entity.getMeidaIds());
            // The copy above is a work list. Ids that match a stored row are set to null in it, so
            // after the cursor loop only ids with no stored row stay non-null. The entity's own
            // list is never changed.
            List<String> dropMediaIds = new ArrayList<String>();
            List<String> reviveMediaIds = new ArrayList<String>();
            // Reads all relation rows of the album, including ones previously flagged with
            // STATUS_DELETE, so those can be revived instead of being inserted again.
            IDBCursor cursor = sqlExecutor
                    .querySQL(
                            "SELECT * FROM TB_ALBUM_MEDIA WHERE ALBUM_ID=?",
                            new Object[] { entity.getId() });
            while (cursor.moveToNext()) {
                String mediaId = cursor.getString(cursor
                        .getColumnIndex("MEDIA_ID"));
                cursor.getInt(cursor.getColumnIndex("STATUS"));
                int relationStatus = cursor.getInt(cursor.getColumnIndex("RELATION_STATUS"));
                boolean findIt = false;
                // The loop does not stop at the first match, so every copy of a repeated id is
                // nulled. Example: list [a, b, a] with a stored row for a becomes [null, b, null],
                // and only b is inserted later.
                for (int i = 0; i < mediaIds.size(); i++) {
                    String id = mediaIds.get(i);
                    if (id != null && id.equals(mediaId)) {
                        mediaIds.set(i, null);
                        findIt = true;
                    }
                }
                // Each stored row has three possible outcomes. If it is absent from the list it is
                // dropped. If it is listed and its relation status is STATUS_DELETE it is revived.
                // If it is listed with any other status it is left unchanged.
                if (!findIt) {
                    // the relation has been dropped
                    dropMediaIds.add(mediaId);
                } else if (relationStatus == RelationStatus.STATUS_DELETE) {
                    // a dropped relation whose media is listed again
                    reviveMediaIds.add(mediaId);
                }
            }
            cursor.close();

            // Remove dropped ids
            for (int i = 0; i < dropMediaIds.size(); i++) {
                // What a drop does depends on the album's status. For NOT_SYNC the row is kept but
                // marked NOT_SYNC and STATUS_DELETE, so getSyncAlbumMediaRelation, which selects
                // STATUS NOT_SYNC rows, will still return it. For SYNCED the row is deleted. For
                // any other status the link stays as stored.
                String mediaId = dropMediaIds.get(i);
                if (entity.getStatus() == SyncStatus.NOT_SYNC) {
                    sqlExecutor
                            .execSQL(
                                    "UPDATE TB_ALBUM_MEDIA SET STATUS=?,RELATION_STATUS=?,LAST_UPDATE_TIME=? WHERE MEDIA_ID=? AND ALBUM_ID=?",
                                    new Object[] { SyncStatus.NOT_SYNC,
                                            RelationStatus.STATUS_DELETE,
                                            entity.getLastUpdateTime(),
                                            mediaId, entity.getId() });
                } else if (entity.getStatus() == SyncStatus.SYNCED) {
                    sqlExecutor.execSQL(
                            "DELETE FROM TB_ALBUM_MEDIA WHERE MEDIA_ID=? AND ALBUM_ID=?",
                            new Object[] { mediaId, entity.getId() });
                }
            }

            // Revive dropped ids with the values a new relation of this album gets below
            for (int i = 0; i < reviveMediaIds.size(); i++) {
                // The status test is repeated for each id but does not change inside the loop. For
                // an album whose status is neither NOT_SYNC nor SYNCED, flagged rows stay flagged
                // even though the list names them.
                if (entity.getStatus() == SyncStatus.NOT_SYNC || entity.getStatus() == SyncStatus.SYNCED) {
                    sqlExecutor
                            .execSQL(
                                    "UPDATE TB_ALBUM_MEDIA SET STATUS=?,RELATION_STATUS=?,LAST_UPDATE_TIME=? WHERE MEDIA_ID=? AND ALBUM_ID=?",
                                    new Object[] { entity.getStatus(),
                                            entity.getStatus() == SyncStatus.NOT_SYNC ? RelationStatus.STATUS_NEW : RelationStatus.STATUS_NORMAL,
                                            entity.getLastUpdateTime(),
                                            reviveMediaIds.get(i), entity.getId() });
                }
            }

            // Add new id
            for (int i = 0; i < mediaIds.size(); i++) {
                String mediaId = mediaIds.get(i);
                // A null entry is an id that was matched to a stored row in the cursor loop. A
                // null that was already in the entity's list is skipped the same way.
                if (mediaId != null) {
                    // Unsynced albums insert new rows with RELATION_STATUS 1. Synced albums insert
                    // new rows with RELATION_STATUS 0 and SYNCED.
                    // Any other album status adds nothing.
                    if (entity.getStatus() == SyncStatus.NOT_SYNC) {
                        sqlExecutor
                                .execSQL(
                                        "INSERT INTO TB_ALBUM_MEDIA(STATUS,RELATION_STATUS,LAST_UPDATE_TIME,MEDIA_ID,ALBUM_ID) VALUES (?,?,?,?,?)",
                                        new Object[] {
                                                SyncStatus.NOT_SYNC,
                                                1,
                                                entity.getLastUpdateTime(),
                                                mediaId, entity.getId() });
                    } else if (entity.getStatus() == SyncStatus.SYNCED) {
                        sqlExecutor
                                .execSQL(
                                        "INSERT INTO TB_ALBUM_MEDIA(STATUS,RELATION_STATUS,LAST_UPDATE_TIME,MEDIA_ID,ALBUM_ID) VALUES (?,?,?,?,?)",
                                        new Object[] {
                                                SyncStatus.SYNCED,
                                                0,
                                                entity.getLastUpdateTime(),
                                                mediaId, entity.getId() });
                    }
                }
            }

            // Commits all three phases together with the album UPDATE. A failure in any phase
            // leaves all of them uncommitted.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Returns null when no row has this ID. Otherwise it returns the album with a thumbnail media
     * but no media id list, unlike queryByRemotedId, which loads the ids and no thumbnail.
     */
    @Override
    public Album queryByPrimaryKey(String primaryKey) throws SQLException {
        Album album = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL(
                "SELECT * FROM TB_ALBUM WHERE ID = ?",
                new Object[] { primaryKey });
        // Only the first matching row is read.
        if (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            int status = cursor.getInt(cursor
                    .getColumnIndex("STATUS"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long createTime = cursor.getLong(cursor
                    .getColumnIndex("CREATE_TIME"));
            long lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("LAST_UPDATE_TIME"));
            String syncToken = cursor.getString(cursor
                    .getColumnIndex("SYNC_TOKEN"));
            String title = cursor.getString(cursor
                    .getColumnIndex("TITLE"));
            String desc = cursor.getString(cursor
                    .getColumnIndex("DESC"));
            String remoteId = cursor.getString(cursor
                    .getColumnIndex("REMOTE_ID"));
            short deleted = cursor.getShort(cursor
                    .getColumnIndex("DELETED"));

            album = new Album();
            album.setCreateTime(createTime);
            album.setDescription(desc);
            album.setId(id);
            album.setLastUpdateTime(lastUpdateTime);
            album.setStatus(status);
            album.setSyncToken(syncToken);
            album.setTitle(title);
            album.setType(type);
            album.setRemoteId(remoteId);
            // The DELETED column, written from isDeleted(), reads back as true only when its value
            // is 1.
            album.setDeleted((deleted == 1));
        }
        cursor.close();
        // get thumbnail
        if (album != null) {
            // The thumbnail is the newest media by CREATE_TIME whose DELETED is not 1 and whose
            // link is not flagged STATUS_DELETE, limited to one row. If the album has no such
            // media, setThumbilMeida is never called.
            IDBCursor mediaCursor = sqlExecutor
                    .querySQL(
                            "SELECT TB_MEDIA.* FROM TB_MEDIA INNER JOIN TB_ALBUM_MEDIA ON TB_MEDIA.ID=TB_ALBUM_MEDIA.MEDIA_ID WHERE TB_MEDIA.DELETED !=? AND TB_ALBUM_MEDIA.RELATION_STATUS !=? AND TB_ALBUM_MEDIA.ALBUM_ID=? ORDER BY CREATE_TIME DESC limit 1 offset 0 ",
                            new Object[] { 1, RelationStatus.STATUS_DELETE, album.getId() });
            if (mediaCursor.moveToNext()) {
                Media media = MediaDao.generateMedia(mediaCursor);
                album.setThumbilMeida(media);
            }
            mediaCursor.close();
        }
        return album;
    }

    /**
     * Returns every album row, including ones with DELETED set. Each album gets the ids of all its
     * relation rows, flagged or not, which costs one extra query per album.
     */
    @Override
    public List<Album> queryAll() throws SQLException {
        List<Album> albums = new ArrayList<Album>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor
                .querySQL("SELECT * FROM TB_ALBUM", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            int status = cursor.getInt(cursor
                    .getColumnIndex("STATUS"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long createTime = cursor.getLong(cursor
                    .getColumnIndex("CREATE_TIME"));
            long lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("LAST_UPDATE_TIME"));
            String syncToken = cursor.getString(cursor
                    .getColumnIndex("SYNC_TOKEN"));
            String title = cursor.getString(cursor
                    .getColumnIndex("TITLE"));
            String desc = cursor.getString(cursor
                    .getColumnIndex("DESC"));
            String remoteId = cursor.getString(cursor
                    .getColumnIndex("REMOTE_ID"));
            short deleted = cursor.getShort(cursor
                    .getColumnIndex("DELETED"));

            Album album = new Album();
            album.setCreateTime(createTime);
            album.setDescription(desc);
            album.setId(id);
            album.setLastUpdateTime(lastUpdateTime);
            album.setStatus(status);
            album.setSyncToken(syncToken);
            album.setTitle(title);
            album.setType(type);
            album.setRemoteId(remoteId);
            album.setDeleted((deleted == 1));

            albums.add(album);
        }
        cursor.close();
        // get album media ids
        if (albums.size() > 0) {
            for (Album album : albums) {
                IDBCursor mediaCursor = sqlExecutor
                        .querySQL(
                                "SELECT MEDIA_ID FROM TB_ALBUM_MEDIA WHERE ALBUM_ID = ?",
                                new Object[] { album.getId() });
                List<String> mediaIds = new ArrayList<String>();
                while (mediaCursor.moveToNext()) {
                    // Column 0 is MEDIA_ID because it is the only column selected.
                    String mediaId = mediaCursor.getString(0);
                    mediaIds.add(mediaId);
                }
                album.setMeidaIds(mediaIds);
                mediaCursor.close();
            }
        }
        return albums;
    }

    /**
     * Inserts albums whose media ids are remote ids. Each remote id is translated to the local
     * TB_MEDIA ID through REMOTE_ID before relation rows are written. The entity's id list is
     * replaced with the translated local ids, so callers see the local ids afterwards.
     */
    public int insertByRemoteId(List<Album> albums) throws SQLException {
        int count = 0;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            for (Album entity : albums) {
                // 插入数据库
                sqlExecutor
                        .execSQL(
                                "INSERT INTO TB_ALBUM(ID,STATUS,TYPE,CREATE_TIME,LAST_UPDATE_TIME,SYNC_TOKEN,TITLE,REMOTE_ID,DELETED,DESC) VALUES (?,?,?,?,?,?,?,?,?,?)",
                                new Object[] { entity.getId(), entity.getStatus(),
                                        entity.getType(), entity.getCreateTime(),
                                        entity.getLastUpdateTime(), entity.getSyncToken(),
                                        entity.getTitle(), entity.getRemoteId(),
                                        entity.isDeleted(), entity.getDescription() });
                // 缓存中的 媒体id 为远程的id， 真正入库应该是本地的id
                List<String> remoteMediaIds = entity.getMeidaIds();
                List<Media> medias = new ArrayList<Media>();
                // With a null or empty remote list, the entity keeps its list unchanged and no
                // relation rows are written for it.
                if (remoteMediaIds != null && remoteMediaIds.size() > 0) {
                    List<String> localMdiaIds = new ArrayList<String>();
                    for (String remoteMediaId : remoteMediaIds) {
                        // This is one query per remote id, and only the first TB_MEDIA row with
                        // that REMOTE_ID is used. A remote id with no local media is left out of
                        // both the new id list and the relation rows.
                        IDBCursor mediaCursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE REMOTE_ID =?", new Object[]{remoteMediaId});
                        if (mediaCursor.moveToNext()) {
                            // 查询到本地的id
                            String localMdiaId = mediaCursor.getString(mediaCursor.getColumnIndex("ID"));
                            localMdiaIds.add(localMdiaId);
                            medias.add(MediaDao.generateMedia(mediaCursor));
                        }
                        mediaCursor.close();
                    }
                    // 将获取到的本地媒体id 给相册的媒体id
                    entity.setMeidaIds(localMdiaIds);
                }
                // 找到了远程id对应的本地的多个媒体，  将他们加入相册关联
                for (int i=0; i<medias.size(); i++) {
                    Media media = medias.get(i);
                    String mediaId = media.getId();
                    // The relation status comes from the media row: 2 when generateMedia reports
                    // it deleted, otherwise 0. Example: remote ids [r1, r2] where only r1 has a
                    // local row gives one relation row and a one-element id list.
                    sqlExecutor
                            .execSQL(
                                    "INSERT INTO TB_ALBUM_MEDIA(STATUS,RELATION_STATUS,LAST_UPDATE_TIME,MEDIA_ID,ALBUM_ID) VALUES (?,?,?,?,?)",
                                    new Object[] { entity.getStatus(),
                                            media.isDeleted() ? 2 : 0,
                                            entity.getLastUpdateTime(),
                                            mediaId, entity.getId()});
                }
                // 成功了一个
                count++;
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
        // Every loop pass increments count and any failure throws out of the method, so a normal
        // return always equals albums.size().
        return count;
    }


    /**
     * Each relation arrives with remote album and media ids. When a local row exists, the remote
     * id is overwritten with the local ID on the passed object before the insert. If no local row
     * is found, the remote value stays and is inserted as is. The returned count equals
     * relations.size() on a normal return.
     */
    public int addAlbumMediaRelationByRemoteId(List<AlbumMediaRelation> relations) throws SQLException {
        int count = 0;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            for (AlbumMediaRelation relation : relations) {
                // 查找远程相册id 对应的具体的相册
                IDBCursor albumCursor = sqlExecutor.querySQL("SELECT * FROM TB_ALBUM WHERE REMOTE_ID =?", new Object[]{relation.getAlbumId()});
                // Only the first album with that REMOTE_ID is used.
                if (albumCursor.moveToNext()) {
                    relation.setAlbumId(albumCursor.getString(albumCursor.getColumnIndex("ID")));
                }
                albumCursor.close();
                // 查找远程id对应的具体的媒体
                IDBCursor mediaCursor = sqlExecutor.querySQL("SELECT * FROM TB_MEDIA WHERE REMOTE_ID =?", new Object[]{relation.getMediaId()});
                // Same lookup for the media side, again taking the first TB_MEDIA row that
                // matches.
                if (mediaCursor.moveToNext()) {
                    relation.setMediaId(mediaCursor.getString(mediaCursor.getColumnIndex("ID")));
                }
                mediaCursor.close();
                // 插入数据库
                sqlExecutor
                            .execSQL(
                                    "INSERT INTO TB_ALBUM_MEDIA(STATUS,RELATION_STATUS,LAST_UPDATE_TIME,MEDIA_ID,ALBUM_ID) VALUES (?,?,?,?,?)",
                                    new Object[] { relation.getStatus(),
                                            relation.getRelationStatus(),
                                            relation.getLastUpdateTime(),
                                            relation.getMediaId(), relation.getAlbumId()});
                count++;
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
        return count;
    }

    /**
     * Looks up by REMOTE_ID and returns null when nothing matches. The album's id list holds every
     * relation row's MEDIA_ID, including flagged ones, and no thumbnail is loaded.
     */
    public Album queryByRemotedId(String remoteKey) throws SQLException {
        Album album = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL(
                "SELECT * FROM TB_ALBUM WHERE REMOTE_ID = ?",
                new Object[] { remoteKey });
        if (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            int status = cursor.getInt(cursor
                    .getColumnIndex("STATUS"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long createTime = cursor.getLong(cursor
                    .getColumnIndex("CREATE_TIME"));
            long lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("LAST_UPDATE_TIME"));
            String syncToken = cursor.getString(cursor
                    .getColumnIndex("SYNC_TOKEN"));
            String title = cursor.getString(cursor
                    .getColumnIndex("TITLE"));
            String desc = cursor.getString(cursor
                    .getColumnIndex("DESC"));
            String remoteId = cursor.getString(cursor
                    .getColumnIndex("REMOTE_ID"));
            short deleted = cursor.getShort(cursor
                    .getColumnIndex("DELETED"));

            album = new Album();
            album.setCreateTime(createTime);
            album.setDescription(desc);
            album.setId(id);
            album.setLastUpdateTime(lastUpdateTime);
            album.setStatus(status);
            album.setSyncToken(syncToken);
            album.setTitle(title);
            album.setType(type);
            album.setRemoteId(remoteId);
            album.setDeleted((deleted == 1));
        }
        cursor.close();
        // get album media ids
        if (album != null) {
                // Relation rows are keyed by the local album ID read above, not by the remote key
                // that was passed in.
                IDBCursor mediaCursor = sqlExecutor
                        .querySQL(
                                "SELECT MEDIA_ID FROM TB_ALBUM_MEDIA WHERE ALBUM_ID = ?",
                                new Object[] { album.getId() });
                List<String> mediaIds = new ArrayList<String>();
                while (mediaCursor.moveToNext()) {
                    String mediaId = mediaCursor.getString(0);
                    mediaIds.add(mediaId);
                }
                album.setMeidaIds(mediaIds);
                mediaCursor.close();
        }
        return album;
    }

    /**
     * Get all relations by album id
     * @param albumId album id to query relations
     * @return all relations
     * @throws SQLException sql exception
     */
    public List<AlbumMediaRelation> queryAlbumMediaRelation(String albumId) throws SQLException {
        List<AlbumMediaRelation> relations = new ArrayList<AlbumMediaRelation>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // Returns rows of every STATUS and RELATION_STATUS. The list is empty when the album has
        // none.
        IDBCursor cursor = sqlExecutor.querySQL(
                "SELECT * FROM TB_ALBUM_MEDIA WHERE ALBUM_ID=?", new Object[] {albumId});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            String mediaId = cursor
                    .getString(cursor.getColumnIndex("MEDIA_ID"));
            // albumRemoteId receives the ALBUM_ID column, which equals the albumId argument
            // because of the WHERE clause.
            String albumRemoteId = cursor.getString(cursor.getColumnIndex("ALBUM_ID"));
            int status = cursor
                    .getInt(cursor.getColumnIndex("STATUS"));
            int relationStatus = cursor.getInt(cursor.getColumnIndex("RELATION_STATUS"));
            long lastUpdateTime = cursor.getLong(cursor.getColumnIndex("LAST_UPDATE_TIME"));

            AlbumMediaRelation relation = new AlbumMediaRelation();
            relation.setId(id);
            relation.setAlbumId(albumRemoteId);
            relation.setMediaId(mediaId);
            relation.setStatus(status);
            relation.setRelationStatus(relationStatus);
            relation.setLastUpdateTime(lastUpdateTime);
            relations.add(relation);
        }

        cursor.close();
        return relations;
    }

    /**
     * Get the relation between an album and a media
     * @param albumId album id to query the relation
     * @param mediaId media id to query the relation
     * @return the relation, empty if none is found
     * @throws SQLException sql exception
     */
    public AlbumMediaRelation getAlbumMediaRelation(String albumId, String mediaId) throws SQLException {
        // The method never returns null: when no row matches, the freshly constructed relation is
        // returned without any setter being called. If several rows match, each pass overwrites
        // the fields, so the last row read wins.
        AlbumMediaRelation relation = new AlbumMediaRelation();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL(
                "SELECT * FROM TB_ALBUM_MEDIA WHERE ALBUM_ID=? and MEDIA_ID=?", new Object[] {albumId, mediaId});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            // Reassigns the parameter with the stored value, which equals the argument because of
            // the WHERE clause.
            mediaId = cursor
                    .getString(cursor.getColumnIndex("MEDIA_ID"));
            String albumRemoteId = cursor.getString(cursor.getColumnIndex("ALBUM_ID"));
            int status = cursor
                    .getInt(cursor.getColumnIndex("STATUS"));
            int relationStatus = cursor.getInt(cursor.getColumnIndex("RELATION_STATUS"));
            long lastUpdateTime = cursor.getLong(cursor.getColumnIndex("LAST_UPDATE_TIME"));

            relation.setId(id);
            relation.setAlbumId(albumRemoteId);
            relation.setMediaId(mediaId);
            relation.setStatus(status);
            relation.setRelationStatus(relationStatus);
            relation.setLastUpdateTime(lastUpdateTime);
        }

        cursor.close();
        return relation;
    }

    /**
     * 查询所有要同步的相册媒体关系
     */
    public List<AlbumMediaRelation> getSyncAlbumMediaRelation(String albumId) throws SQLException {
        List<AlbumMediaRelation> relations = new ArrayList<AlbumMediaRelation>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // Selects only rows whose own STATUS is NOT_SYNC. These include links that update marked
        // dropped for unsynced albums, as well as new or revived ones, so a result may carry
        // RELATION_STATUS STATUS_DELETE.
        IDBCursor cursor = sqlExecutor.querySQL(
                "SELECT * FROM TB_ALBUM_MEDIA WHERE ALBUM_ID=? and STATUS=?", new Object[] {albumId, SyncStatus.NOT_SYNC});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            String mediaId = cursor
                    .getString(cursor.getColumnIndex("MEDIA_ID"));
            String albumRemoteId = cursor.getString(cursor.getColumnIndex("ALBUM_ID"));
            int status = cursor
                    .getInt(cursor.getColumnIndex("STATUS"));
            int relationStatus = cursor.getInt(cursor.getColumnIndex("RELATION_STATUS"));
            long lastUpdateTime = cursor.getLong(cursor.getColumnIndex("LAST_UPDATE_TIME"));

            AlbumMediaRelation relation = new AlbumMediaRelation();
            relation.setId(id);
            relation.setAlbumId(albumRemoteId);
            relation.setMediaId(mediaId);
            relation.setStatus(status);
            relation.setRelationStatus(relationStatus);
            relation.setLastUpdateTime(lastUpdateTime);
            relations.add(relation);
        }

        cursor.close();
        return relations;
    }


    /**
     * Applies one relation as given. For a STATUS_DELETE relation, a NOT_SYNC status rewrites the
     * stored row, SYNCED deletes it, and any other status writes nothing. For any other relation
     * status the row is inserted or updated depending on whether the pair already exists.
     */
    public void updateAlbumMediaRelation(AlbumMediaRelation relation) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            if (relation.getRelationStatus() == RelationStatus.STATUS_DELETE) {
                // Remove dropped ids
                if (relation.getStatus() == SyncStatus.NOT_SYNC) {
                    sqlExecutor
                            .execSQL(
                                    "UPDATE TB_ALBUM_MEDIA SET STATUS=?,RELATION_STATUS=?,LAST_UPDATE_TIME=? WHERE MEDIA_ID=? AND ALBUM_ID=?",
                                    new Object[] { relation.getStatus(),
                                            relation.getRelationStatus(),
                                            relation.getLastUpdateTime(),
                                            relation.getMediaId(), relation.getAlbumId() });
                } else if (relation.getStatus() == SyncStatus.SYNCED) {
                    sqlExecutor.execSQL(
                            "DELETE FROM TB_ALBUM_MEDIA WHERE MEDIA_ID=? AND ALBUM_ID=?",
                            new Object[] { relation.getMediaId(), relation.getAlbumId() });
                }

            } else {
                // The existence check and the following write run inside the same transaction.
                IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_ALBUM_MEDIA WHERE MEDIA_ID=? AND ALBUM_ID=?", new Object[]{relation.getMediaId(), relation.getAlbumId()});
                // isCreate is true when a row for this media and album pair already exists, and
                // that case takes the UPDATE branch.
                boolean isCreate = cursor.moveToNext();
                cursor.close();
                if (!isCreate) {
                    // Add new id
                    sqlExecutor
                                        .execSQL(
                                                "INSERT INTO TB_ALBUM_MEDIA(STATUS,RELATION_STATUS,LAST_UPDATE_TIME,MEDIA_ID,ALBUM_ID) VALUES (?,?,?,?,?)",
                                                new Object[] { relation.getStatus(),
                                                        relation.getRelationStatus(),
                                                        relation.getLastUpdateTime(),
                                                        relation.getMediaId(), relation.getAlbumId() });
                } else {
                    sqlExecutor
                            .execSQL(
                                    "UPDATE TB_ALBUM_MEDIA SET STATUS=?,RELATION_STATUS=?,LAST_UPDATE_TIME=? WHERE MEDIA_ID=? AND ALBUM_ID=?",
                                    new Object[] { relation.getStatus(),
                                            relation.getRelationStatus(),
                                            relation.getLastUpdateTime(),
                                            relation.getMediaId(), relation.getAlbumId() });
                }

            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     *  Clear delete relation. (delete from db)
     * @param relation relation to delete
     * @throws SQLException throw exception if sql error
     */
    public void clearDropAlbumMediaRelation(AlbumMediaRelation relation) throws SQLException {
        // Removes every row for the media and album pair whatever its status. A pair with no row
        // leaves the table unchanged.
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL(
                    "DELETE FROM TB_ALBUM_MEDIA WHERE MEDIA_ID=? AND ALBUM_ID=?",
                    new Object[] { relation.getMediaId(), relation.getAlbumId() });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * 查询所有新建的相册
     * @throws SQLException
     */
    public List<Album> getAllNewAlbum() throws SQLException {
        List<Album> albums = new ArrayList<Album>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // Matches albums whose REMOTE_ID is empty or NULL, whatever their STATUS or DELETED value.
        // Their id lists include flagged links.
        IDBCursor cursor = sqlExecutor
                .querySQL("SELECT * FROM TB_ALBUM where REMOTE_ID='' or REMOTE_ID is null ", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            int status = cursor.getInt(cursor
                    .getColumnIndex("STATUS"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long createTime = cursor.getLong(cursor
                    .getColumnIndex("CREATE_TIME"));
            long lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("LAST_UPDATE_TIME"));
            String syncToken = cursor.getString(cursor
                    .getColumnIndex("SYNC_TOKEN"));
            String title = cursor.getString(cursor
                    .getColumnIndex("TITLE"));
            String desc = cursor.getString(cursor
                    .getColumnIndex("DESC"));
            String remoteId = cursor.getString(cursor
                    .getColumnIndex("REMOTE_ID"));
            short deleted = cursor.getShort(cursor
                    .getColumnIndex("DELETED"));

            Album album = new Album();
            album.setCreateTime(createTime);
            album.setDescription(desc);
            album.setId(id);
            album.setLastUpdateTime(lastUpdateTime);
            album.setStatus(status);
            album.setSyncToken(syncToken);
            album.setTitle(title);
            album.setType(type);
            album.setRemoteId(remoteId);
            album.setDeleted((deleted == 1));

            albums.add(album);
        }
        cursor.close();
        // get album media ids
        if (albums.size() > 0) {
            for (Album album : albums) {
                IDBCursor mediaCursor = sqlExecutor
                        .querySQL(
                                "SELECT MEDIA_ID FROM TB_ALBUM_MEDIA WHERE ALBUM_ID = ?",
                                new Object[] { album.getId() });
                List<String> mediaIds = new ArrayList<String>();
                while (mediaCursor.moveToNext()) {
                    String mediaId = mediaCursor.getString(0);
                    mediaIds.add(mediaId);
                }
                album.setMeidaIds(mediaIds);
                mediaCursor.close();
            }
        }
        return albums;
    }

    /**
     * 查询所有要同步的相册
     * @throws SQLException
     */
    public List<Album> getAllSyncAlbum() throws SQLException {
        List<Album> albums = new ArrayList<Album>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // STATUS NOT_SYNC is filtered in SQL and an empty or null REMOTE_ID is filtered in Java
        // below. An unsynced album with no remote id therefore appears in getAllNewAlbum but never
        // here.
        IDBCursor cursor = sqlExecutor
                .querySQL("SELECT * FROM TB_ALBUM where STATUS=? ", new Object[]{SyncStatus.NOT_SYNC });
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            int status = cursor.getInt(cursor
                    .getColumnIndex("STATUS"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long createTime = cursor.getLong(cursor
                    .getColumnIndex("CREATE_TIME"));
            long lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("LAST_UPDATE_TIME"));
            String syncToken = cursor.getString(cursor
                    .getColumnIndex("SYNC_TOKEN"));
            String title = cursor.getString(cursor
                    .getColumnIndex("TITLE"));
            String desc = cursor.getString(cursor
                    .getColumnIndex("DESC"));
            String remoteId = cursor.getString(cursor
                    .getColumnIndex("REMOTE_ID"));
            short deleted = cursor.getShort(cursor
                    .getColumnIndex("DELETED"));
            // The skip happens before any Album is built, so skipped rows cost no media-id query.
            if (remoteId == null || remoteId.equals("")) {
                // 过滤 没有远程id 的(新建的相册)
                continue;
            }
            Album album = new Album();
            album.setCreateTime(createTime);
            album.setDescription(desc);
            album.setId(id);
            album.setLastUpdateTime(lastUpdateTime);
            album.setStatus(status);
            album.setSyncToken(syncToken);
            album.setTitle(title);
            album.setType(type);
            album.setRemoteId(remoteId);
            album.setDeleted((deleted == 1));

            albums.add(album);
        }
        cursor.close();
        // get album media ids
        if (albums.size() > 0) {
            for (Album album : albums) {
                IDBCursor mediaCursor = sqlExecutor
                        .querySQL(
                                "SELECT MEDIA_ID FROM TB_ALBUM_MEDIA WHERE ALBUM_ID = ?",
                                new Object[] { album.getId() });
                List<String> mediaIds = new ArrayList<String>();
                while (mediaCursor.moveToNext()) {
                    String mediaId = mediaCursor.getString(0);
                    mediaIds.add(mediaId);
                }
                album.setMeidaIds(mediaIds);
                mediaCursor.close();
            }
        }
        return albums;
    }


    /**
     *  为相册界面查询, 相册需要包含媒体个数
     *  只查询没有删除的媒体和未 Deleted 的相册
     * @throws SQLException
     */
    public List<Album> queryLiveAll() throws SQLException {
        List<Album> albums = new ArrayList<Album>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // The left joins keep albums with no links. The relation join drops relation status 2 and
        // the media join drops DELETED 1, and count(m.ID) counts only matched media, so an album
        // with no live media still appears with count 0. Parameters bind in order to
        // RELATION_STATUS, m.DELETED and a.DELETED. Example: three links, one with status 2 and
        // one to deleted media, gives meidacount 1.
        IDBCursor cursor = sqlExecutor
                .querySQL("SELECT a.*,am.MEDIA_ID as AM_MEDIA_ID, count(m.ID) as meidacount FROM TB_ALBUM as a left join TB_ALBUM_MEDIA as am  on(am.ALBUM_ID=a.ID and am.RELATION_STATUS !=?) left join TB_MEDIA as m on (m.ID=am.MEDIA_ID and m.DELETED !=?) WHERE a.DELETED !=?  GROUP BY a.ID ORDER BY a.CREATE_TIME ASC", new Object[]{2, 1, 1});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            int status = cursor.getInt(cursor
                    .getColumnIndex("STATUS"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long createTime = cursor.getLong(cursor
                    .getColumnIndex("CREATE_TIME"));
            long lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("LAST_UPDATE_TIME"));
            String syncToken = cursor.getString(cursor
                    .getColumnIndex("SYNC_TOKEN"));
            String title = cursor.getString(cursor
                    .getColumnIndex("TITLE"));
            String desc = cursor.getString(cursor
                    .getColumnIndex("DESC"));
            String remoteId = cursor.getString(cursor
                    .getColumnIndex("REMOTE_ID"));
            short deleted = cursor.getShort(cursor
                    .getColumnIndex("DELETED"));
            // meidacount is the per-album aggregate from GROUP BY a.ID, which yields one row per
            // album, oldest CREATE_TIME first.
            long mediaCount = cursor.getLong(cursor.getColumnIndex("meidacount"));
            Album album = new Album();
            album.setCreateTime(createTime);
            album.setDescription(desc);
            album.setId(id);
            album.setLastUpdateTime(lastUpdateTime);
            album.setStatus(status);
            album.setSyncToken(syncToken);
            album.setTitle(title);
            album.setType(type);
            album.setRemoteId(remoteId);
            album.setDeleted((deleted == 1));

            albums.add(album);
            album.setMeidaCount(mediaCount);

            // 获取第一张图
            String thumMediaId = cursor.getString(cursor.getColumnIndex("AM_MEDIA_ID"));
            Media tiumbilMedia = new Media();
            tiumbilMedia.setId(thumMediaId);
            album.setThumbilMeida(tiumbilMedia);
        }
        cursor.close();
        // get thumbnail
        if (albums.size() > 0) {
            for (Album album : albums) {
                // This is the same newest-live-media query as in queryByPrimaryKey, with relation
                // status 2 bound as the excluded value. It runs one query per album.
                IDBCursor mediaCursor = sqlExecutor
                        .querySQL("SELECT TB_MEDIA.* FROM TB_MEDIA INNER JOIN TB_ALBUM_MEDIA ON TB_MEDIA.ID=TB_ALBUM_MEDIA.MEDIA_ID WHERE TB_MEDIA.DELETED !=? AND TB_ALBUM_MEDIA.RELATION_STATUS !=? AND TB_ALBUM_MEDIA.ALBUM_ID=? ORDER BY CREATE_TIME DESC limit 1 offset 0 ",
                                new Object[] { 1, 2, album.getId() });
                if (mediaCursor.moveToNext()) {
                    Media media = MediaDao.generateMedia(mediaCursor);
                    album.setThumbilMeida(media);
                }
                mediaCursor.close();
            }

        }
        return albums;
    }

    /**
     * 查询所有相册
     * 同时获取到 相册的媒体类型 以及各个类型的个数    相册的媒体个数
     * @throws SQLException
     */
    public List<Album> queryLiveAllAndStatisticsMediaType() throws SQLException {
        // Runs the same grouped album query as queryLiveAll, then for each album two more queries:
        // per-type counts and the thumbnail.
        List<Album> albums = new ArrayList<Album>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor
                .querySQL("SELECT a.*,am.MEDIA_ID as AM_MEDIA_ID, count(m.ID) as meidacount FROM TB_ALBUM as a left join TB_ALBUM_MEDIA as am  on(am.ALBUM_ID=a.ID and am.RELATION_STATUS !=?) left join TB_MEDIA as m on (m.ID=am.MEDIA_ID and m.DELETED !=?) WHERE a.DELETED !=?  GROUP BY a.ID ORDER BY a.CREATE_TIME ASC", new Object[]{2, 1, 1});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            int status = cursor.getInt(cursor
                    .getColumnIndex("STATUS"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long createTime = cursor.getLong(cursor
                    .getColumnIndex("CREATE_TIME"));
            long lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("LAST_UPDATE_TIME"));
            String syncToken = cursor.getString(cursor
                    .getColumnIndex("SYNC_TOKEN"));
            String title = cursor.getString(cursor
                    .getColumnIndex("TITLE"));
            String desc = cursor.getString(cursor
                    .getColumnIndex("DESC"));
            String remoteId = cursor.getString(cursor
                    .getColumnIndex("REMOTE_ID"));
            short deleted = cursor.getShort(cursor
                    .getColumnIndex("DELETED"));
            long mediaCount = cursor.getLong(cursor.getColumnIndex("meidacount"));
            Album album = new Album();
            album.setCreateTime(createTime);
            album.setDescription(desc);
            album.setId(id);
            album.setLastUpdateTime(lastUpdateTime);
            album.setStatus(status);
            album.setSyncToken(syncToken);
            album.setTitle(title);
            album.setType(type);
            album.setRemoteId(remoteId);
            album.setDeleted((deleted == 1));

            albums.add(album);
            album.setMeidaCount(mediaCount);

            // 获取第一张图
            String thumMediaId = cursor.getString(cursor.getColumnIndex("AM_MEDIA_ID"));
            Media tiumbilMedia = new Media();
            tiumbilMedia.setId(thumMediaId);
            album.setThumbilMeida(tiumbilMedia);
        }
        cursor.close();

        if (albums.size() > 0) {
            for (Album album : albums) {
                IDBCursor mediaCursor = sqlExecutor
                        .querySQL("SELECT count(TB_MEDIA.ID),TB_MEDIA.TYPE FROM TB_MEDIA INNER JOIN TB_ALBUM_MEDIA ON TB_MEDIA.ID=TB_ALBUM_MEDIA.MEDIA_ID WHERE TB_MEDIA.DELETED !=? AND TB_ALBUM_MEDIA.RELATION_STATUS !=? AND TB_ALBUM_MEDIA.ALBUM_ID=? GROUP BY TB_MEDIA.TYPE",
                                new Object[] { 1, 2, album.getId() });
                while (mediaCursor.moveToNext()) {
                    long count = mediaCursor.getLong(0);
                    int mediaType = mediaCursor.getInt(1);
                    // 10: photo, 20: video
                    if (mediaType == 10) {
                        album.setPhotoCount(count);
                    } else if (mediaType == 20) {
                        album.setVideoCount(count);
                    }
                }
                mediaCursor.close();
                // 获取缩略图
                IDBCursor thumMediaCursor = sqlExecutor
                        .querySQL("SELECT TB_MEDIA.* FROM TB_MEDIA INNER JOIN TB_ALBUM_MEDIA ON TB_MEDIA.ID=TB_ALBUM_MEDIA.MEDIA_ID WHERE TB_MEDIA.DELETED !=? AND TB_ALBUM_MEDIA.RELATION_STATUS !=? AND TB_ALBUM_MEDIA.ALBUM_ID=? ORDER BY CREATE_TIME DESC limit 1 offset 0 ",
                                new Object[] { 1, 2, album.getId() });
                if (thumMediaCursor.moveToNext()) {
                    Media media = MediaDao.generateMedia(thumMediaCursor);
                    album.setThumbilMeida(media);
                }
                thumMediaCursor.close();
            }

        }
        return albums;
    }

    /**
     * Builds an album that has no TB_ALBUM row, directly from TB_MEDIA, for the ids "-1" and "-2".
     * Both queries skip DELETED 1 media, and keep media either with no LOCAL_SOURCE_URI, or with
     * both a LOCAL_SOURCE_URI and a REMOTE_ID. "-1" restricts the query to TYPE 20 and "-2" to FAV
     * 1, and GROUP BY TYPE returns at most one row per type.
     */
    public Album getSpecialAlbum(String specialId) throws SQLException {
        Album album = new Album();
        album.setId(specialId);


        ISQLExecutor sqlExecutor = getSQLExecutor();
        // 查询最近视频 和 收藏的缩略图
        IDBCursor cursor = null;
        if (specialId.equals("-1")) {
            // 最近视频
            cursor = sqlExecutor.querySQL("SELECT *, count(*) as meidacount FROM TB_MEDIA WHERE TYPE =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null))  GROUP BY TYPE HAVING MAX(CREATE_TIME) ORDER BY CREATE_TIME DESC", new Object[] { 20, 1 });
        } else if(specialId.equals("-2")) {
            // 收藏的所有图片视频
            cursor = sqlExecutor.querySQL("SELECT *, count(*) as meidacount FROM TB_MEDIA WHERE FAV =? and DELETED !=? and ((LOCAL_SOURCE_URI<>'' AND LOCAL_SOURCE_URI is not null AND REMOTE_ID<>'' AND REMOTE_ID is not null) or (LOCAL_SOURCE_URI='' or LOCAL_SOURCE_URI is null)) GROUP BY TYPE HAVING MAX(CREATE_TIME) ORDER BY CREATE_TIME DESC", new Object[] { 1, 1 });
        }
        Media tiumbilMedia = null;
        // Each row is one type group. Its meidacount goes to photoCount or videoCount, and the row
        // with the later create time becomes the thumbnail, with ties keeping the earlier row.
        // Example: a photo row at 100 and a video row at 150 make the video the thumbnail.
        while (cursor.moveToNext()) {
            Media media = MediaDao.generateMedia(cursor);
            long mediaCount = cursor.getLong(cursor.getColumnIndex("meidacount"));
            if (media.getType() == MediaType.PHOTO) {
                album.setPhotoCount(mediaCount);
            } else if (media.getType() == MediaType.VIDEO) {
                album.setVideoCount(mediaCount);
            }
            if (tiumbilMedia != null) {
                tiumbilMedia = media.getCreateTime() > tiumbilMedia.getCreateTime()?media:tiumbilMedia;
            } else {
                tiumbilMedia = media;
            }
        }
        // The total is recomputed from the two per-type counts. For "-1" only the video setter can
        // run, so photoCount keeps whatever value the new Album started with.
        album.setMeidaCount(album.getPhotoCount() + album.getVideoCount());
        album.setThumbilMeida(tiumbilMedia);
        cursor.close();
        return album;
    }


    /**
     * 查询未 Deleted 的相册及其未删除关联的媒体 id
     * @param primaryKey album id
     * @throws SQLException
     */
    public Album queryLiveAllByPrimaryKey(String primaryKey) throws SQLException {
        Album album = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // Besides the album filter, only the link's RELATION_STATUS is checked when ids are
        // collected. The media rows' own DELETED flag is not consulted here.
        IDBCursor cursor = sqlExecutor.querySQL(
                "SELECT * FROM TB_ALBUM WHERE ID = ? and DELETED !=?",
                new Object[] { primaryKey, 1 });
        if (cursor.moveToNext()) {
            String id = cursor.getString(cursor
                    .getColumnIndex("ID"));
            int status = cursor.getInt(cursor
                    .getColumnIndex("STATUS"));
            int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
            long createTime = cursor.getLong(cursor
                    .getColumnIndex("CREATE_TIME"));
            long lastUpdateTime = cursor.getLong(cursor
                    .getColumnIndex("LAST_UPDATE_TIME"));
            String syncToken = cursor.getString(cursor
                    .getColumnIndex("SYNC_TOKEN"));
            String title = cursor.getString(cursor
                    .getColumnIndex("TITLE"));
            String desc = cursor.getString(cursor
                    .getColumnIndex("DESC"));
            String remoteId = cursor.getString(cursor
                    .getColumnIndex("REMOTE_ID"));
            short deleted = cursor.getShort(cursor
                    .getColumnIndex("DELETED"));

            album = new Album();
            album.setCreateTime(createTime);
            album.setDescription(desc);
            album.setId(id);
            album.setLastUpdateTime(lastUpdateTime);
            album.setStatus(status);
            album.setSyncToken(syncToken);
            album.setTitle(title);
            album.setType(type);
            album.setRemoteId(remoteId);
            album.setDeleted((deleted == 1));
        }
        cursor.close();
        // get album media ids
        if (album != null) {
            IDBCursor mediaCursor = sqlExecutor
                    .querySQL(
                            "SELECT MEDIA_ID FROM TB_ALBUM_MEDIA WHERE ALBUM_ID = ? and RELATION_STATUS !=?",
                            new Object[] { album.getId(), 2 });
            List<String> mediaIds = new ArrayList<String>();
            while (mediaCursor.moveToNext()) {
                String mediaId = mediaCursor.getString(0);
                mediaIds.add(mediaId);
            }
            album.setMeidaIds(mediaIds);
            mediaCursor.close();
        }
        return album;
    }

    /**
     * drop album,  only drop album , not media
     */
    public void dropAlbum(Album album) throws SQLException {
        // A soft drop that writes the album columns from the object as given. DELETED is not
        // forced here, so the caller sets isDeleted and status beforehand. Every relation row of
        // the album then takes the album's status and time plus relation status 2, which
        // queryLiveAll and the thumbnail queries exclude. Media rows stay.
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor
                    .execSQL(
                            "UPDATE TB_ALBUM SET TYPE=?,TITLE=?,DESC=?,LAST_UPDATE_TIME=?,STATUS=?,REMOTE_ID=?,SYNC_TOKEN=?,DELETED=? WHERE ID = ?",
                            new Object[] { album.getType(), album.getTitle(),
                                    album.getDescription(),
                                    album.getLastUpdateTime(),
                                    album.getStatus(), album.getRemoteId(),
                                    album.getSyncToken(), album.isDeleted(),
                                    album.getId() });

            sqlExecutor
                    .execSQL(
                            "UPDATE TB_ALBUM_MEDIA SET STATUS=?,RELATION_STATUS=?,LAST_UPDATE_TIME=? WHERE ALBUM_ID=? ",
                            new Object[] { album.getStatus(),
                                    2,
                                    album.getLastUpdateTime(),
                                   album.getId() });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * update album only, not include relation
     */
    public void updateOnlyAlbum(Album album) throws SQLException {
        // Runs the same album UPDATE as update but never reads or writes TB_ALBUM_MEDIA, so the
        // entity's media id list is ignored and the stored links keep their state.
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor
                    .execSQL(
                            "UPDATE TB_ALBUM SET TYPE=?,TITLE=?,DESC=?,LAST_UPDATE_TIME=?,STATUS=?,REMOTE_ID=?,SYNC_TOKEN=?,DELETED=? WHERE ID = ?",
                            new Object[] { album.getType(), album.getTitle(),
                                    album.getDescription(),
                                    album.getLastUpdateTime(),
                                    album.getStatus(), album.getRemoteId(),
                                    album.getSyncToken(), album.isDeleted(),
                                    album.getId() });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }
}
