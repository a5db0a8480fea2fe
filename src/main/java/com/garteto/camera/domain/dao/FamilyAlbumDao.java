/*
 * Stores family albums in TB_FAMILY_ALBUM through an ISQLExecutor and rebuilds them as FamilyAlbum
 * objects, filling in data from the member and media tables where a method needs it. Writers that
 * fetch their own executor wrap their statements in beginTransaction, setTransactionSuccessful and
 * endTransaction. Detail reads join each album with its creator's member row, then run per-album
 * queries for non-deleted media and member counts and a newest-media thumbnail. The sync path
 * starts with queryAllNotSyncAlbum, which gathers pending albums with their pending members and
 * media. updateCompletedSyncedAlbum marks such a batch SYNCED, while insertOrUpdateFamilyAlbum and
 * insertByRemoteId merge incoming albums by remote id. generateFamilyAlbum is the shared mapper
 * from a cursor row to an album.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.SyncStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are keyed by a String local id, but the sync and cascade methods find albums by
 * FAMILY_ALBUM_REMOTE_ID. That is the value member rows (FAMILY_MEMBER_ALBUMID) and media rows
 * (FAMILY_MEDIA_FAMILYALBUMID) hold as their album reference, as the joins and deletes below show.
 */
public class FamilyAlbumDao extends BaseDao<FamilyAlbum, String> {
    /**
     * The executor is handed to BaseDao. Methods without an executor parameter fetch it back
     * through getSQLExecutor, while the static-style helpers further down take the caller's
     * executor so they run inside the caller's transaction.
     */
    public FamilyAlbumDao(ISQLExecutor sqlExecutor) {
        super(sqlExecutor);
    }

    /**
     * Writes all fourteen columns of one row, including the caller's unread count and both
     * init-load flags. The returned value is the id the entity already carried, not a key
     * generated by the database, so the caller must set getId() before inserting.
     */
    @Override
    public String insert(FamilyAlbum entity) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();

        // In each writer that opens its own transaction, success is marked only after every
        // statement has returned, and endTransaction runs in finally. A thrown SQLException
        // therefore leaves the transaction ended without the success mark and propagates to the
        // caller.
        executor.beginTransaction();
        try {
            executor.execSQL("INSERT INTO TB_FAMILY_ALBUM(" +
                            "FAMILY_ALBUM_ID," +
                            "FAMILY_ALBUM_STATUS," +
                            "FAMILY_ALBUM_TYPE," +
                            "FAMILY_ALBUM_CREATE_TIME," +
                            "FAMILY_ALBUM_LAST_UPDATE_TIME," +

                            "FAMILY_ALBUM_SYNC_TOKEN," +
                            "FAMILY_ALBUM_TITLE," +
                            "FAMILY_ALBUM_REMOTE_ID," +
                            "FAMILY_ALBUM_IS_DELETED," +
                            "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO," +
                            "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM," +
                            "FAMILY_ALBUM_CREATORID," +
                            "FAMILY_ALBUM_DESC," +

                            "FAMILY_ALBUM_UNREAD_COUNT) " +
                            "VALUES (" +
                            "?,?,?,?,?," +
                            "?,?,?,?,?," +
                            "?,?,?,?)",
                    new Object[]{
                            entity.getId(),
                            entity.getStatus(),
                            entity.getType(),
                            entity.getCreateTime(),
                            entity.getLastUpdateTime(),

                            entity.getSyncToken(),
                            entity.getTitle(),
                            entity.getRemoteId(),
                            entity.isDeleted(),
                            entity.isCompletedInitLoadPhoto(),
                            entity.isCompletedInitLoadAlbum(),
                            entity.getCreatorId(),
                            entity.getDescription(),

                            entity.getUnReadCount()
                    });
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }

        return entity.getId();
    }

    /**
     * Deletes only the album row matched by local id. Member and media rows that point at the
     * album's remote id are left in place; deleteForRemoteId is the method that removes those too.
     */
    @Override
    public void delete(FamilyAlbum entity) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();

        executor.beginTransaction();
        try {
            executor.execSQL("DELETE FROM TB_FAMILY_ALBUM WHERE " +
                            "FAMILY_ALBUM_ID=?",
                    new Object[]{
                            entity.getId()
                    });
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }

    }

    /**
     * 根据远程相册id删除相册及其成员和媒体
     * @param id
     * @throws SQLException
     */
    public void deleteForRemoteId(String id) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();

        executor.beginTransaction();
        try {
            // The three deletes share one transaction, so the album row, its members and its media
            // are removed together or the success mark is skipped for all three. The same id is
            // matched against the album's remote id and against the album reference column of the
            // member and media tables. An id that matches nothing deletes no rows and still
            // reaches setTransactionSuccessful.
            executor.execSQL("DELETE FROM TB_FAMILY_ALBUM WHERE " +
                            "FAMILY_ALBUM_REMOTE_ID=?",
                    new Object[]{
                            id
                    });

            executor.execSQL("DELETE FROM TB_FAMILY_MEMBER WHERE " +
                            "FAMILY_MEMBER_ALBUMID=?  ",
                    new Object[]{
                            id
                    });

            executor.execSQL("DELETE FROM TB_FAMILY_MEDIA WHERE " +
                            "FAMILY_MEDIA_FAMILYALBUMID=?  ",
                    new Object[]{
                            id
                    });

            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }

    }

    /**
     * 批量 根据远程相册id删除相册及其成员和媒体
     * @param list
     * @throws SQLException
     */
    public void deleteForRemoteId(List<FamilyAlbum> list) throws SQLException {
        // Runs the same three deletes for each album, keyed on getRemoteId(), inside a single
        // transaction for the whole list. An empty list just opens and ends the transaction. If
        // any statement throws, the success mark is skipped for the entire batch, not only for the
        // album that failed.
        ISQLExecutor executor = getSQLExecutor();

        executor.beginTransaction();
        try {
            for (FamilyAlbum album:list) {

                executor.execSQL("DELETE FROM TB_FAMILY_ALBUM WHERE " +
                                "FAMILY_ALBUM_REMOTE_ID=?",
                        new Object[]{
                                album.getRemoteId()
                        });

                executor.execSQL("DELETE FROM TB_FAMILY_MEMBER WHERE " +
                                "FAMILY_MEMBER_ALBUMID=?  ",
                        new Object[]{
                                album.getRemoteId()
                        });

                executor.execSQL("DELETE FROM TB_FAMILY_MEDIA WHERE " +
                                "FAMILY_MEDIA_FAMILYALBUMID=?  ",
                        new Object[]{
                                album.getRemoteId()
                        });

            }

            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }

    }


    /**
     * Rewrites the changeable columns of the row with this local id. FAMILY_ALBUM_CREATE_TIME and
     * FAMILY_ALBUM_UNREAD_COUNT are not in the SET list, so the stored creation time and unread
     * counter survive an update. A local id that matches no row changes nothing and raises no
     * error.
     */
    @Override
    public void update(FamilyAlbum entity) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            // Twelve placeholders: eleven SET values in the order listed, then the local id for
            // the WHERE clause. Adding a column means adding its value at the same position in the
            // array.
            executor.execSQL("UPDATE TB_FAMILY_ALBUM SET " +
                            "FAMILY_ALBUM_TYPE=?," +
                            "FAMILY_ALBUM_TITLE=?," +
                            "FAMILY_ALBUM_DESC=?," +
                            "FAMILY_ALBUM_LAST_UPDATE_TIME=?," +
                            "FAMILY_ALBUM_STATUS=?," +

                            "FAMILY_ALBUM_REMOTE_ID=?," +
                            "FAMILY_ALBUM_SYNC_TOKEN=?," +
                            "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO=?," +
                            "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM=?," +
                            "FAMILY_ALBUM_CREATORID=?," +
                            "FAMILY_ALBUM_IS_DELETED=? " +
                            "WHERE FAMILY_ALBUM_ID = ?",
                    new Object[]{
                            entity.getType(),
                            entity.getTitle(),
                            entity.getDescription(),
                            entity.getLastUpdateTime(),
                            entity.getStatus(),

                            entity.getRemoteId(),
                            entity.getSyncToken(),
                            entity.isCompletedInitLoadPhoto(),
                            entity.isCompletedInitLoadAlbum(),
                            entity.getCreatorId(),
                            entity.isDeleted(),
                            entity.getId(),
                    });
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }
    }


    /**
     * Resets the unread counter of one album, found by local id, to 0. updateNewMediaCount is the
     * method that raises this counter, and it finds the album by remote id instead.
     */
    public void updateReaded(String albumId) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            executor.execSQL("UPDATE TB_FAMILY_ALBUM SET " +
                            "FAMILY_ALBUM_UNREAD_COUNT=? " +
                            "WHERE FAMILY_ALBUM_ID = ?",
                    new Object[]{
                            0,
                            albumId
                    });
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }
    }


    /**
     * Assembles one album by local id in four queries: the album row joined with its creator's
     * member row, then the count of non-deleted media, the count of non-deleted members and the
     * newest non-deleted media as thumbnail. Returns null when no album row matches, and in that
     * case skips the three follow-up queries. No transaction is opened around these reads.
     */
    @Override
    public FamilyAlbum queryByPrimaryKey(String s) throws SQLException {
        FamilyAlbum album = null;

        ISQLExecutor executor = getSQLExecutor();
        //get album info
        IDBCursor cursor = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM " +
                "left join TB_FAMILY_MEMBER on " +
                "TB_FAMILY_ALBUM.FAMILY_ALBUM_CREATORID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and " +
                "TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID " +
                "WHERE FAMILY_ALBUM_ID = ?", new Object[]{s});
        // Only the first joined row is used. The left join keeps the album even when no member row
        // matches its creator. generateFamilyAlbum and generateFamilyMember can both read this one
        // row by name because album and member columns carry the distinct FAMILY_ALBUM_ and
        // FAMILY_MEMBER_ prefixes.
        if(cursor.moveToNext()){
            album = generateFamilyAlbum(cursor);
            // The creator member is built from the member columns of the same joined row. When no
            // member matched, those columns are the nulls the left join supplies.
            album.setCreaterMember(FamilyMemberDao.generateFamilyMember(cursor));
        }
        cursor.close();

        // The follow-up queries match media and members on the album's remote id, not on the local
        // id passed in, because the remote id is the key those tables store.
        if(album != null){
            //get media count of album
            IDBCursor mediaCursor = executor.querySQL("SELECT count(*) FROM TB_FAMILY_MEDIA WHERE " +
                    "FAMILY_MEDIA_IS_DELETED != ? and " +
                    "FAMILY_MEDIA_FAMILYALBUMID=?", new Object[]{1, album.getRemoteId()});
            // count(*) always returns exactly one row, so this loop sets the count once. The != 1
            // filter drops rows flagged deleted; under SQL comparison rules it also drops rows
            // whose flag is NULL, because NULL != 1 is not true.
            while(mediaCursor.moveToNext()){
                album.setMeidaCount(mediaCursor.getInt(0));
            }
            mediaCursor.close();

            //get member count of album
            IDBCursor memberCursor = executor.querySQL("SELECT count(*) FROM TB_FAMILY_MEMBER WHERE " +
                    "FAMILY_MEMBER_IS_DELETED != ? and " +
                    "FAMILY_MEMBER_ALBUMID =? ", new Object[]{1, album.getRemoteId()});
            // Counts every non-deleted member row of the album, so the creator read by the join is
            // included when its row exists.
            while(memberCursor.moveToNext()){
                album.setMemberCount(memberCursor.getInt(0));
            }
            memberCursor.close();
            memberCursor.close();

            //get thumbil of album
            IDBCursor thumbCursor = executor.querySQL(
                    "SELECT * FROM TB_FAMILY_MEDIA WHERE " +
                            "FAMILY_MEDIA_IS_DELETED != ? and " +
                            "FAMILY_MEDIA_FAMILYALBUMID=? " +
                            "ORDER BY FAMILY_MEDIA_CREATE_TIME DESC " +
                            "limit 1 " +
                            "offset 0 ",
                    new Object[]{1, album.getRemoteId()});
            // Reads the single row of the DESC-ordered, limit 1 query, which is the non-deleted
            // media with the largest FAMILY_MEDIA_CREATE_TIME. For an album without such media,
            // setThumbilMeida is never called.
            if(thumbCursor.moveToNext()){
                album.setThumbilMeida(FamilyMediaDao.generateMedia(thumbCursor));
            }
            thumbCursor.close();

        }

        return album;
    }

    /**
     * Same four-step assembly as queryByPrimaryKey, but the album row is selected by
     * FAMILY_ALBUM_REMOTE_ID. Returns null when none matches, and uses only the first row when
     * several share that remote id.
     */
    public FamilyAlbum queryByRemoteId(String remoteid) throws SQLException {
        FamilyAlbum album = null;

        ISQLExecutor executor = getSQLExecutor();
        //get album info
        IDBCursor cursor = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM " +
                "left join TB_FAMILY_MEMBER on " +
                "TB_FAMILY_ALBUM.FAMILY_ALBUM_CREATORID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and " +
                "TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID " +
                "WHERE FAMILY_ALBUM_REMOTE_ID = ?", new Object[]{remoteid});
        if(cursor.moveToNext()){
            album = generateFamilyAlbum(cursor);
            album.setCreaterMember(FamilyMemberDao.generateFamilyMember(cursor));
        }
        cursor.close();

        if(album != null){
            //get media count of album
            IDBCursor mediaCursor = executor.querySQL("SELECT count(*) FROM TB_FAMILY_MEDIA WHERE " +
                    "FAMILY_MEDIA_IS_DELETED != ? and " +
                    "FAMILY_MEDIA_FAMILYALBUMID=?", new Object[]{1, album.getRemoteId()});
            while(mediaCursor.moveToNext()){
                album.setMeidaCount(mediaCursor.getInt(0));
            }
            mediaCursor.close();

            //get member count of album
            IDBCursor memberCursor = executor.querySQL("SELECT count(*) FROM TB_FAMILY_MEMBER WHERE " +
                    "FAMILY_MEMBER_IS_DELETED != ? and " +
                    "FAMILY_MEMBER_ALBUMID =? ", new Object[]{1, album.getRemoteId()});
            while(memberCursor.moveToNext()){
                album.setMemberCount(memberCursor.getInt(0));
            }
            memberCursor.close();
            memberCursor.close();

            //get thumbil of album
            IDBCursor thumbCursor = executor.querySQL(
                    "SELECT * FROM TB_FAMILY_MEDIA WHERE " +
                            "FAMILY_MEDIA_IS_DELETED != ? and " +
                            "FAMILY_MEDIA_FAMILYALBUMID=? " +
                            "ORDER BY FAMILY_MEDIA_CREATE_TIME DESC " +
                            "limit 1 " +
                            "offset 0 ",
                    new Object[]{1, album.getRemoteId()});
            if(thumbCursor.moveToNext()){
                album.setThumbilMeida(FamilyMediaDao.generateMedia(thumbCursor));
            }
            thumbCursor.close();

        }

        return album;
    }

    /**
     * Lists every album whose deleted flag is not 1, oldest FAMILY_ALBUM_CREATE_TIME first, each
     * with its creator, counts and thumbnail. The album cursor is drained and closed before the
     * per-album queries start, so only one cursor is open at a time. n albums cost 1 + 3n queries;
     * for example, 4 albums take 13.
     */
    @Override
    public List<FamilyAlbum> queryAll() throws SQLException {
        List<FamilyAlbum> list = new ArrayList<FamilyAlbum>();

        ISQLExecutor executor = getSQLExecutor();
        // The reads are grouped into one transaction on the executor. Although nothing is written,
        // setTransactionSuccessful is still called before endTransaction, just as in the writers.
        executor.beginTransaction();
        try {
            //get album info
            IDBCursor cursor = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM " +
                    "left join TB_FAMILY_MEMBER on " +
                    "TB_FAMILY_ALBUM.FAMILY_ALBUM_CREATORID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and " +
                    "TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID " +
                    "where FAMILY_ALBUM_IS_DELETED != ? " +
                            " ORDER BY FAMILY_ALBUM_CREATE_TIME ASC",
                    new Object[]{1});
            // Each joined row becomes one album object. If more than one member row matches an
            // album's creator and remote id, that album appears once per matching row.
            while (cursor.moveToNext()){
                FamilyAlbum album = generateFamilyAlbum(cursor);
                album.setCreaterMember(FamilyMemberDao.generateFamilyMember(cursor));
                list.add(album);
            }

            cursor.close();

            // Fills counts and thumbnail on the album objects already in the list. Failure on any
            // album throws out of the method, and the partly built list is not returned.
            for (FamilyAlbum album: list) {
                //get media count of album
                IDBCursor mediaCursor = executor.querySQL("SELECT count(*) FROM TB_FAMILY_MEDIA WHERE " +
                        "FAMILY_MEDIA_IS_DELETED != ? and " +
                        "FAMILY_MEDIA_FAMILYALBUMID=?", new Object[]{1, album.getRemoteId()});
                while(mediaCursor.moveToNext()){
                    album.setMeidaCount(mediaCursor.getInt(0));
                }
                mediaCursor.close();

                //get member count of album
                IDBCursor memberCursor = executor.querySQL("SELECT count(*) FROM TB_FAMILY_MEMBER WHERE " +
                        "FAMILY_MEMBER_IS_DELETED != ? and " +
                        "FAMILY_MEMBER_ALBUMID =? ", new Object[]{1, album.getRemoteId()});
                while(memberCursor.moveToNext()){
                    album.setMemberCount(memberCursor.getInt(0));
                }
                memberCursor.close();
                memberCursor.close();

                //get thumbil of album
                IDBCursor thumbCursor = executor.querySQL(
                        "SELECT * FROM TB_FAMILY_MEDIA WHERE " +
                                "FAMILY_MEDIA_IS_DELETED != ? and " +
                                "FAMILY_MEDIA_FAMILYALBUMID=? " +
                                "ORDER BY FAMILY_MEDIA_JOINFAMILYTIME DESC " +
                                "limit 1 " +
                                "offset 0 ",
                        new Object[]{1, album.getRemoteId()});
                // In this method the thumbnail is the non-deleted media with the latest
                // FAMILY_MEDIA_JOINFAMILYTIME. The single-album lookups and
                // getFamilyAlbumByCreator order by FAMILY_MEDIA_CREATE_TIME instead.
                if(thumbCursor.moveToNext()){
                    album.setThumbilMeida(FamilyMediaDao.generateMedia(thumbCursor));
                }
                thumbCursor.close();
            }

            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }


        return list;
    }

    /**
     * Same as queryAll, restricted to albums whose FAMILY_ALBUM_CREATORID equals uid, with the
     * filter columns qualified by TB_FAMILY_ALBUM. A uid with no albums gives an empty list, never
     * null.
     */
    public List<FamilyAlbum> getFamilyAlbumByCreator(String uid) throws SQLException {
        List<FamilyAlbum> list = new ArrayList<FamilyAlbum>();

        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            //get album info
            IDBCursor cursor = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM " +
                            "left join TB_FAMILY_MEMBER on " +
                            "TB_FAMILY_ALBUM.FAMILY_ALBUM_CREATORID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and " +
                            "TB_FAMILY_ALBUM.FAMILY_ALBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID " +
                            "where TB_FAMILY_ALBUM.FAMILY_ALBUM_IS_DELETED != ? " +
                            "and TB_FAMILY_ALBUM.FAMILY_ALBUM_CREATORID = ?  " +
                            "ORDER BY FAMILY_ALBUM_CREATE_TIME ASC",
                    new Object[]{1, uid});
            while (cursor.moveToNext()){
                FamilyAlbum album = generateFamilyAlbum(cursor);

                album.setCreaterMember(FamilyMemberDao.generateFamilyMember(cursor));
                list.add(album);
            }

            cursor.close();

            for (FamilyAlbum album: list) {
                //get media count of album
                IDBCursor mediaCursor = executor.querySQL("SELECT count(*) FROM TB_FAMILY_MEDIA WHERE " +
                        "FAMILY_MEDIA_IS_DELETED != ? and " +
                        "FAMILY_MEDIA_FAMILYALBUMID=?", new Object[]{1, album.getRemoteId()});
                while(mediaCursor.moveToNext()){
                    album.setMeidaCount(mediaCursor.getInt(0));
                }
                mediaCursor.close();

                //get member count of album
                IDBCursor memberCursor = executor.querySQL("SELECT count(*) FROM TB_FAMILY_MEMBER WHERE " +
                        "FAMILY_MEMBER_IS_DELETED != ? and " +
                        "FAMILY_MEMBER_ALBUMID =? ", new Object[]{1, album.getRemoteId()});
                while(memberCursor.moveToNext()){
                    album.setMemberCount(memberCursor.getInt(0));
                }
                memberCursor.close();
                memberCursor.close();

                //get thumbil of album
                IDBCursor thumbCursor = executor.querySQL(
                        "SELECT * FROM TB_FAMILY_MEDIA WHERE " +
                                "FAMILY_MEDIA_IS_DELETED != ? and " +
                                "FAMILY_MEDIA_FAMILYALBUMID=? " +
                                "ORDER BY FAMILY_MEDIA_CREATE_TIME DESC " +
                                "limit 1 " +
                                "offset 0 ",
                        new Object[]{1, album.getRemoteId()});
                if(thumbCursor.moveToNext()){
                    album.setThumbilMeida(FamilyMediaDao.generateMedia(thumbCursor));
                }
                thumbCursor.close();
            }

            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }


        return list;
    }

    /**
     * Returns non-deleted albums whose photo or album init-load flag is 0. The four bound values
     * map in order to photo flag 0, deleted != 1, album flag 0 and deleted != 1. Only the plain
     * album row is mapped: no creator, counts or thumbnail, and no transaction wraps the read. An
     * album leaves this result only once updateCompletedLoadInitPhoto and
     * updateCompletedLoadInitAlbum have both set its flags to 1.
     */
    public List<FamilyAlbum> queryNotCompletedLoadInit() throws SQLException {
        List<FamilyAlbum> list = new ArrayList<FamilyAlbum>();
        ISQLExecutor executor = getSQLExecutor();
        //get album info
        IDBCursor cursor = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM " +
                        "where (FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO=? and FAMILY_ALBUM_IS_DELETED !=?) " +
                        "or (FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM=? and FAMILY_ALBUM_IS_DELETED !=?) " +
                        " ORDER BY FAMILY_ALBUM_CREATE_TIME ASC",
                new Object[]{0, 1,0,1});
        while (cursor.moveToNext()){
            FamilyAlbum album = generateFamilyAlbum(cursor);
            list.add(album);
        }

        cursor.close();
        return list;
    }

    /**
     * Upserts each album by remote id and then each of its members, all in one transaction. Media
     * attached to the albums are not written here, unlike in insertOrUpdateFamilyAlbum. The return
     * value counts albums processed, so a three-album list returns 3 once the loop completes; if
     * anything throws, no count is returned.
     */
    public int insertByRemoteId(List<FamilyAlbum> list) throws SQLException {
        int ret = 0;

        ISQLExecutor executor = getSQLExecutor();

        executor.beginTransaction();
        try {
            for (FamilyAlbum album : list) {
                insertOrUpdateQueryDiverseAlbum(album, executor);
                // getFamilyMembers() is iterated with no null check, so every album passed in
                // needs a member list, even an empty one.
                for (FamilyMember member : album.getFamilyMembers()) {
                    FamilyMemberDao.insertOrUpdateQueryDiverseMember(member,executor);
                }
                ret ++;
            }

            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }
        return ret;
    }

    /**
     * Collects pending sync work: albums whose own status is SyncStatus.NOT_SYNC, plus members and
     * media whose status is NOT_SYNC, attached to album objects by remote id. An album that is not
     * pending itself but owns a pending member or media is loaded and appended, so the child still
     * comes back inside an album. The result has the shape updateCompletedSyncedAlbum reads:
     * albums carrying getFamilyMembers and getFamilyMedia lists.
     */
    public List<FamilyAlbum> queryAllNotSyncAlbum() throws SQLException {
        List<FamilyMedia> list_media = new ArrayList<FamilyMedia>();
        List<FamilyAlbum> list_album = new ArrayList<FamilyAlbum>();
        List<FamilyMember> list_member = new ArrayList<FamilyMember>();
        ISQLExecutor executor = getSQLExecutor();

        executor.beginTransaction();
        try {
            //相册
            IDBCursor cursor_album = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM " +
                            "WHERE FAMILY_ALBUM_STATUS = ?  ",
                    new Object[]{SyncStatus.NOT_SYNC});

            while (cursor_album.moveToNext()) {
                FamilyAlbum album = generateFamilyAlbum(cursor_album);
                list_album.add(album);
            }
            cursor_album.close();

            //成员
            IDBCursor cursor_member = executor.querySQL("SELECT * FROM TB_FAMILY_MEMBER " +
                            "WHERE FAMILY_MEMBER_STATUS = ? ",
                    new Object[]{SyncStatus.NOT_SYNC});

            while (cursor_member.moveToNext()) {
                FamilyMember member = FamilyMemberDao.generateFamilyMember(cursor_member);
                list_member.add(member);
            }
            cursor_member.close();

            //根据相册id分组
            List<FamilyMember> membersForAlbum = list_member;
            // Grouping example: pending albums are [r1], and pending members are m1(r1), m2(r2)
            // and m3(r2). m1 attaches to r1. m2 finds no match, so r2 is loaded and appended. m3
            // then finds the appended r2 in list_album, so r2 is queried only once.
            for (FamilyMember member : membersForAlbum) {
                boolean isFound = false;
                for (FamilyAlbum album : list_album) {
                    // The loop has no break, so a member attaches to every listed album with that
                    // remote id. getAlbumId() must be non-null for equals to be called on it.
                    if (member.getAlbumId().equals(album.getRemoteId())) {
                        // generateFamilyAlbum sets no member list, so the list is created here the
                        // first time a member is attached to an album that has none.
                        if (album.getFamilyMembers()==null){
                            album.setFamilyMembers(new ArrayList<FamilyMember>());
                        }
                        album.getFamilyMembers().add(member);
                        isFound = true;
                    }
                }
                if (!isFound) {
                    //查相册
                    IDBCursor cursor_albumById = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM WHERE FAMILY_ALBUM_REMOTE_ID = ?",
                            new Object[]{member.getAlbumId()});
                    // If no album row carries the member's album id, the member is left out of the
                    // result. A later updateCompletedSyncedAlbum on this result then does not
                    // touch that member's status.
                    if (cursor_albumById.moveToNext()) {
                        FamilyAlbum album = generateFamilyAlbum(cursor_albumById);
                        if (album.getFamilyMembers()==null){
                            album.setFamilyMembers(new ArrayList<FamilyMember>());
                        }
                        album.getFamilyMembers().add(member);
                        list_album.add(album);
                    }

                    cursor_albumById.close();
                }
            }




            //媒体文件
            IDBCursor cursor_media = executor.querySQL("SELECT * FROM TB_FAMILY_MEDIA WHERE FAMILY_MEDIA_STATUS = ?  " +
                            "and FAMILY_MEDIA_ORI_FILE is not null " +
                            " and FAMILY_MEDIA_ORI_FILE <>'' ",
                    new Object[]{SyncStatus.NOT_SYNC});

            // Only pending media with a non-null, non-empty FAMILY_MEDIA_ORI_FILE are collected. A
            // pending media without an original file is neither returned nor marked synced by the
            // later update.
            while (cursor_media.moveToNext()) {
                FamilyMedia media = FamilyMediaDao.generateMedia(cursor_media);
                list_media.add(media);
            }

            cursor_media.close();


            //根据相册id分组
            List<FamilyMedia> mediasForAlbum = list_media;
            // Media are grouped exactly like members, matching getFamilyAlbumId() to the album's
            // remote id. Albums appended while grouping members are already in list_album, so
            // their media attach without a second lookup.
            for (FamilyMedia media : mediasForAlbum) {
                boolean isFound = false;
                for (FamilyAlbum album : list_album) {
                    if (media.getFamilyAlbumId().equals(album.getRemoteId())) {
                        if (album.getFamilyMedia()==null){
                            album.setFamilyMedia(new ArrayList<FamilyMedia>());
                        }
                        album.getFamilyMedia().add(media);
                        isFound = true;
                    }
                }
                // An album loaded here for media alone carries only that media. If
                // generateFamilyAlbum leaves no member list on it, the member update loop in
                // updateCompletedSyncedAlbum skips the album.
                if (!isFound) {
                    //查相册
                    IDBCursor cursor_albumById = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM WHERE FAMILY_ALBUM_REMOTE_ID = ?",
                            new Object[]{media.getFamilyAlbumId()});
                    if (cursor_albumById.moveToNext()) {
                        FamilyAlbum album = generateFamilyAlbum(cursor_albumById);
                        if (album.getFamilyMedia()==null){
                            album.setFamilyMedia(new ArrayList<FamilyMedia>());
                        }
                        album.getFamilyMedia().add(media);
                        list_album.add(album);
                    }

                    cursor_albumById.close();
                }
            }


            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }


        return list_album;
    }


    /**
     * Marks a batch as synced in one transaction: every album, then each of its attached members
     * and media, is rewritten in full with status SYNCED. setStatus changes the caller's objects
     * before each write, so they read SYNCED even if a later statement throws and the success mark
     * is skipped.
     */
    public void updateCompletedSyncedAlbum(List<FamilyAlbum> list_album) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            for (FamilyAlbum album : list_album) {
                album.setStatus(SyncStatus.SYNCED);
                // Uses the same SET list and value order as update(), so the unread counter and
                // creation time stay as stored.
                executor.execSQL("UPDATE TB_FAMILY_ALBUM SET " +
                                "FAMILY_ALBUM_TYPE=?," +
                                "FAMILY_ALBUM_TITLE=?," +
                                "FAMILY_ALBUM_DESC=?," +
                                "FAMILY_ALBUM_LAST_UPDATE_TIME=?," +
                                "FAMILY_ALBUM_STATUS=?," +

                                "FAMILY_ALBUM_REMOTE_ID=?," +
                                "FAMILY_ALBUM_SYNC_TOKEN=?," +
                                "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO=?," +
                                "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM=?," +
                                "FAMILY_ALBUM_CREATORID=?," +
                                "FAMILY_ALBUM_IS_DELETED=? " +
                                "WHERE FAMILY_ALBUM_ID = ?",
                        new Object[]{
                                album.getType(),
                                album.getTitle(),
                                album.getDescription(),
                                album.getLastUpdateTime(),
                                album.getStatus(),

                                album.getRemoteId(),
                                album.getSyncToken(),
                                album.isCompletedInitLoadPhoto(),
                                album.isCompletedInitLoadAlbum(),
                                album.getCreatorId(),
                                album.isDeleted(),
                                album.getId(),
                        });
                List<FamilyMember> memberList = album.getFamilyMembers();
                // Null and empty member lists skip the loop. Each member row is matched by
                // FAMILY_MEMBER_ID, which is also the first SET value, and the array holds 15 SET
                // values followed by that id for the WHERE clause.
                if (memberList!=null && memberList.size()>0){
                    for (FamilyMember member : memberList) {
                        member.setStatus(SyncStatus.SYNCED);
                        executor.execSQL("UPDATE TB_FAMILY_MEMBER SET " +
                                        "FAMILY_MEMBER_ID=?," +
                                        "FAMILY_MEMBER_OPER_ID=?," +
                                        "FAMILY_MEMBER_SERIAL_NUMBER=?," +
                                        "FAMILY_MEMBER_OPER_ALIAS=?," +
                                        "FAMILY_MEMBER_OPER_ALIAS_SHOW=?," +
                                        "FAMILY_MEMBER_OPER_SEX=?," +
                                        "FAMILY_MEMBER_OPER_ICON=?," +
                                        "FAMILY_MEMBER_BIRTHDAY=?," +
                                        "FAMILY_MEMBER_NICKNAME=?," +
                                        "FAMILY_MEMBER_CREATE_TIME=?," +
                                        "FAMILY_MEMBER_LAST_UPDATE_TIME=?," +
                                        "FAMILY_MEMBER_JOIN_TYPE=?," +
                                        "FAMILY_MEMBER_STATUS=?," +
                                        "FAMILY_MEMBER_IS_DELETED=?," +
                                        "FAMILY_MEMBER_ALBUMID=?" +
                                        " WHERE " +
                                        "FAMILY_MEMBER_ID = ?",
                                new Object[]{
                                        member.getId(),
                                        member.getOper_id(),
                                        member.getSerial_number(),
                                        member.getOper_alias(),
                                        member.getOper_alias_show(),
                                        member.getOper_sex(),
                                        member.getOper_icon(),
                                        member.getBirthday(),
                                        member.getNickname(),
                                        member.getCreate_time(),
                                        member.getLast_update_time(),
                                        member.getJoin_type(),
                                        member.getStatus(),
                                        member.isDeleted(),
                                        member.getAlbumId(),

                                        member.getId()
                                });
                    }

                }
                // Null and empty media lists skip the loop. Each media row is matched by
                // FAMILY_MEDIA_ID, and every listed column is replaced with what the in-memory
                // media holds.
                List<FamilyMedia> mediaList = album.getFamilyMedia();
                if (mediaList!=null && mediaList.size()>0){
                    for (FamilyMedia media : mediaList) {
                        media.setStatus(SyncStatus.SYNCED);
                        // Location and metadata are stored as JSON text, with an empty string when
                        // the object is null. The value array must stay aligned with the 38 SET
                        // columns, followed by the media id for the WHERE clause.
                        executor.execSQL("UPDATE TB_FAMILY_MEDIA SET " +
                                        "FAMILY_MEDIA_URI=?," +
                                        "FAMILY_MEDIA_LOCAL_SOURCE_URI=?," +
                                        "FAMILY_MEDIA_MEDIASTORE_ID=?," +
                                        "FAMILY_MEDIA_TYPE=?," +
                                        "FAMILY_MEDIA_LAST_UPDATE_TIME=?," +
                                        "FAMILY_MEDIA_SYNC_TOKEN=?," +
                                        "FAMILY_MEDIA_IS_COMPRESSED=?," +
                                        "FAMILY_MEDIA_IS_FAV=?," +
                                        "FAMILY_MEDIA_IS_SAVED=?," +
                                        "FAMILY_MEDIA_DURATION=?," +
                                        "FAMILY_MEDIA_O_FILE_SIZE=?," +
                                        "FAMILY_MEDIA_O_FILE_WID=?," +
                                        "FAMILY_MEDIA_O_FILE_HEI=?," +
                                        "FAMILY_MEDIA_LONGITUDE=?," +
                                        "FAMILY_MEDIA_LATITUDE=?," +
                                        "FAMILY_MEDIA_ALTITUDE=?," +
                                        "FAMILY_MEDIA_LOCATION=?," +
                                        "FAMILY_MEDIA_RESOURCE_ID=?," +
                                        "FAMILY_MEDIA_BUCKET_ID=?," +
                                        "FAMILY_MEDIA_TRASHED_STAT=?," +
                                        "FAMILY_MEDIA_TRASH_TIME=?," +
                                        "FAMILY_MEDIA_RATING=?," +
                                        "FAMILY_MEDIA_REMOTE_ID=?," +
                                        "FAMILY_MEDIA_STATUS=?," +
                                        "FAMILY_MEDIA_IS_DELETED=?," +
                                        "FAMILY_MEDIA_HASHCODE=?," +
                                        "FAMILY_MEDIA_SYNC_UPLOAD_STATUS=?," +
                                        "FAMILY_MEDIA_METADATA=?," +
                                        "FAMILY_MEDIA_CREATE_SOURCE=?," +
                                        "FAMILY_MEDIA_TOGETHER_ALBUMID=?," +
                                        "FAMILY_MEDIA_DESC=?," +

                                        "FAMILY_MEDIA_FLOW_ID=?," +
                                        "FAMILY_MEDIA_FAMILYALBUMID=?," +
                                        "FAMILY_MEDIA_PHOTO_OWNER=?," +
                                        "FAMILY_MEDIA_JOINFAMILYTIME=?," +
                                        "FAMILY_MEDIA_ORI_FILE=?," +
                                        "FAMILY_MEDIA_LOCAL_ORI_FILE=?," +
                                        "FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME=?" +

                                        " WHERE FAMILY_MEDIA_ID=?",
                                new Object[]{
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
                                        media.getDescription(),

                                        media.getFlow_id(),
                                        media.getFamilyAlbumId(),
                                        media.getPhoto_owner(),
                                        media.getJoinFamilyTime(),
                                        media.getOri_file(),
                                        media.getLoca_ori_file(),
                                        media.getFamily_last_update_time(),
                                        media.getId(),
                                });
                    }
                }
            }
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }
    }


    /**
     * Merges albums from a sync into local storage in one transaction. Each album is upserted by
     * remote id, then its members and media go through the member and media DAOs' static helpers
     * on the same executor, so all writes share this transaction. Null member or media lists are
     * skipped.
     */
    public void insertOrUpdateFamilyAlbum(List<FamilyAlbum> list) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            for (FamilyAlbum album : list) {
                insertOrUpdateQueryDiverseAlbum(album,executor);

                List<FamilyMember> members = album.getFamilyMembers();
                if (members!=null){
                    for (FamilyMember member : members) {
                        FamilyMemberDao.insertOrUpdateQueryDiverseMember(member,executor);
                    }
                }

                List<FamilyMedia> medias = album.getFamilyMedia();
                if (medias!=null){
                    // newCount counts the media for which insertOrUpdateQueryDiverseMedia returned
                    // true. For five media with two true results, the album's unread counter grows
                    // by 2. When none returns true, no counter query runs at all.
                    int newCount = 0;
                    for (FamilyMedia media : medias) {
                        boolean flag = FamilyMediaDao.insertOrUpdateQueryDiverseMedia(media,executor);
                        newCount = flag?newCount+1:newCount;
                    }

                    if (newCount>0){
                        updateNewMediaCount(newCount,album.getRemoteId(),executor);
                    }
                }
            }
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }
    }


    /**
     * Adds newCount to the stored unread counter of the album with this remote id. It uses the
     * caller's executor and opens no transaction of its own, so it runs inside whatever
     * transaction the caller has open. Example: stored 3 plus newCount 2 writes 5. If no row has
     * that remote id, nothing is written.
     */
    public void updateNewMediaCount(int newCount,String remoteId,ISQLExecutor executor)throws SQLException {
        IDBCursor cursor = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM WHERE FAMILY_ALBUM_REMOTE_ID = ?", new Object[]{remoteId});
        if (cursor.moveToNext()){
            // The whole row is mapped only to read getUnReadCount(). The sum is computed in Java
            // from the first matching row and written to every row with that remote id.
            FamilyAlbum album = generateFamilyAlbum(cursor);
            executor.execSQL("UPDATE TB_FAMILY_ALBUM SET " +
                            "FAMILY_ALBUM_UNREAD_COUNT = ?  " +
                            "WHERE FAMILY_ALBUM_REMOTE_ID = ?",
                    new Object[]{
                            album.getUnReadCount() + newCount,
                            remoteId,
                    });
        }
        cursor.close();
    }


    /**
     * Upsert keyed by remote id. isNew becomes true when a row with this remote id already exists,
     * and then the UPDATE branch runs; when no row exists, the album is inserted. Runs on the
     * caller's executor without a transaction of its own.
     */
    private void insertOrUpdateQueryDiverseAlbum(FamilyAlbum album,ISQLExecutor executor) throws SQLException {
        boolean isNew = false;

        IDBCursor cursor = executor.querySQL("SELECT * FROM TB_FAMILY_ALBUM WHERE FAMILY_ALBUM_REMOTE_ID = ?", new Object[]{album.getRemoteId()});
        if (cursor.moveToNext()){
            isNew = true;
        }
        cursor.close();


        // This insert lists FAMILY_ALBUM_CREATORID before the two init-load flags, a different
        // order from insert(). Its value array follows this column list, so each statement's
        // values must stay aligned with its own columns.
        if (!isNew) {
            executor.execSQL("INSERT INTO TB_FAMILY_ALBUM(" +
                    "FAMILY_ALBUM_ID," +
                    "FAMILY_ALBUM_STATUS," +
                    "FAMILY_ALBUM_TYPE," +
                    "FAMILY_ALBUM_CREATE_TIME," +
                    "FAMILY_ALBUM_LAST_UPDATE_TIME," +

                    "FAMILY_ALBUM_SYNC_TOKEN," +
                    "FAMILY_ALBUM_TITLE," +
                    "FAMILY_ALBUM_REMOTE_ID," +
                    "FAMILY_ALBUM_IS_DELETED," +
                    "FAMILY_ALBUM_CREATORID," +
                    "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO," +
                    "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM," +
                    "FAMILY_ALBUM_DESC," +

                    "FAMILY_ALBUM_UNREAD_COUNT) " +
                    "VALUES (" +
                    "?,?,?,?,?," +
                    "?,?,?,?,?," +
                    "?,?,?,?)",
                    new Object[]{
                            album.getId(),
                            album.getStatus(),
                            album.getType(),
                            album.getCreateTime(),
                            album.getLastUpdateTime(),

                            album.getSyncToken(),
                            album.getTitle(),
                            album.getRemoteId(),
                            album.isDeleted(),
                            album.getCreatorId(),
                            album.isCompletedInitLoadPhoto(),
                            album.isCompletedInitLoadAlbum(),
                            album.getDescription(),

                            album.getUnReadCount()
                    });
        } else {
            // The existing row keeps its local id, creation time, unread counter and both
            // init-load flags, since none of them is in this SET list. Local read state and
            // initial-load progress therefore survive repeated syncs of the same album.
            // FAMILY_ALBUM_REMOTE_ID is set to the same value the WHERE clause matches, so the
            // row's key does not change.
            executor.execSQL("UPDATE TB_FAMILY_ALBUM SET " +
                            "FAMILY_ALBUM_TYPE=?," +
                            "FAMILY_ALBUM_TITLE=?," +

                            "FAMILY_ALBUM_DESC=?," +
                            "FAMILY_ALBUM_LAST_UPDATE_TIME=?," +
                            "FAMILY_ALBUM_STATUS=?," +

                            "FAMILY_ALBUM_REMOTE_ID=?," +
                            "FAMILY_ALBUM_SYNC_TOKEN=?," +
                            "FAMILY_ALBUM_CREATORID=?," +
                            "FAMILY_ALBUM_IS_DELETED = ?  " +
                            "WHERE FAMILY_ALBUM_REMOTE_ID = ?",
                    new Object[]{
                            album.getType(),
                            album.getTitle(),

                            album.getDescription(),
                            album.getLastUpdateTime(),
                            album.getStatus(),

                            album.getRemoteId(),
                            album.getSyncToken(),
                            album.getCreatorId(),
                            album.isDeleted(),
                            album.getRemoteId()
                    });

        }
    }



    /**
     * Sets the photo init-load flag to 1 on every row with this remote id. Together with the album
     * flag, this removes the album from queryNotCompletedLoadInit. An unknown remote id updates
     * nothing.
     */
    public void updateCompletedLoadInitPhoto(String remoteId) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            executor.execSQL("UPDATE TB_FAMILY_ALBUM SET " +
                            "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO=? " +
                            "WHERE FAMILY_ALBUM_REMOTE_ID = ?",
                    new Object[]{
                            1,
                            remoteId
                    });
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }
    }

    /**
     * Counterpart for the album init-load flag. queryNotCompletedLoadInit keeps returning a
     * non-deleted album until both flags are 1.
     */
    public void updateCompletedLoadInitAlbum(String remoteId) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            executor.execSQL("UPDATE TB_FAMILY_ALBUM SET " +
                            "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM=? " +
                            "WHERE FAMILY_ALBUM_REMOTE_ID = ?",
                    new Object[]{
                            1,
                            remoteId
                    });
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }
    }



    /**
     * Maps the cursor's current row into a FamilyAlbum by column name, so it works on plain
     * TB_FAMILY_ALBUM rows and on the joined album-member rows alike. It does not move the cursor,
     * so callers call moveToNext first. Creator, counts, thumbnail, members and media are not set
     * here; callers fill them in.
     */
    public static FamilyAlbum generateFamilyAlbum(IDBCursor cursor){

        // Each value is looked up through getColumnIndex by name, so the column order that SELECT
        // * returns does not matter, only the column names.
        String id = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_ID"));
        int status = cursor.getInt(cursor.getColumnIndex("FAMILY_ALBUM_STATUS"));
        int type = cursor.getInt(cursor.getColumnIndex("FAMILY_ALBUM_TYPE"));
        long create_time = cursor.getLong(cursor.getColumnIndex("FAMILY_ALBUM_CREATE_TIME"));
        long last_update_time = cursor.getLong(cursor.getColumnIndex("FAMILY_ALBUM_LAST_UPDATE_TIME"));

        String sync_token = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_SYNC_TOKEN"));
        String title = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_TITLE"));
        String desc = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_DESC"));
        String remote_id = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_REMOTE_ID"));
        // The three flags are read as shorts, and only the value 1 maps to true; any other value
        // maps to false.
        boolean isDeleted = cursor.getShort(cursor.getColumnIndex("FAMILY_ALBUM_IS_DELETED"))==1?true:false;
        String creator_id = cursor.getString(cursor.getColumnIndex("FAMILY_ALBUM_CREATORID"));
        boolean isCompletedInitLoadPhoto = cursor.getShort(cursor.getColumnIndex("FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO"))==1?true:false;
        boolean isCompletedInitLoadAlbum = cursor.getShort(cursor.getColumnIndex("FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM"))==1?true:false;
        // The unread counter read here is the base that updateNewMediaCount adds to and that
        // updateReaded resets to 0.
        int unReadCount = cursor.getInt(cursor.getColumnIndex("FAMILY_ALBUM_UNREAD_COUNT"));

        FamilyAlbum familyAlbum = new FamilyAlbum();
        familyAlbum.setCreateTime(create_time);
        familyAlbum.setDescription(desc);
        familyAlbum.setId(id);
        familyAlbum.setLastUpdateTime(last_update_time);
        familyAlbum.setStatus(status);

        familyAlbum.setSyncToken(sync_token);
        familyAlbum.setTitle(title);
        familyAlbum.setType(type);
        familyAlbum.setRemoteId(remote_id);
        familyAlbum.setDeleted(isDeleted);
        familyAlbum.setCreatorId(creator_id);
        familyAlbum.setIsCompletedInitLoadPhoto(isCompletedInitLoadPhoto);
        familyAlbum.setIsCompletedInitLoadAlbum(isCompletedInitLoadAlbum);
        familyAlbum.setUnReadCount(unReadCount);
        return familyAlbum;
    }


}
