/*
 * Keeps one visit record per id for videos and photos in TABLES.MEDIA_VISIT, holding a visit
 * count, last visit time, type and uploaded flag. insertOrUpdate counts each visit and
 * updateIsUploaed marks records as uploaded. The two clearing methods delete uploaded records and
 * return their ids. The BaseDao overrides do nothing and return null. Each method that touches the
 * table runs in its own transaction, ended in a finally block.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.MediaVisit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MediaVisitDao extends BaseDao<MediaVisit, String> {

    public MediaVisitDao(ISQLExecutor executor) {
        super(executor);
    }

    @Override
    public String insert(MediaVisit t) {
        return null;
    }

    @Override
    public void delete(MediaVisit t) {
        //do nothing
    }

    @Override
    public void update(MediaVisit t) {
        //do nothing
    }

    @Override
    public MediaVisit queryByPrimaryKey(String s) {
        return null;
    }

    @Override
    public List<MediaVisit> queryAll() {
        return null;
    }

    /**
     * 更新视频或照片的访问次数
     */
    public int insertOrUpdate(String id,int type,boolean isUploaed) throws SQLException{
        // Returns 1 when a new record was inserted and 2 when an existing one was updated. count
        // starts at 1 and becomes the stored count plus 1 when a row exists. For example, a stored
        // 4 gives 5 and an update, while a new id is inserted with count 1.
        int res = 2;
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            IDBCursor cursor = db.querySQL(
                    "SELECT VISIT_COUNT FROM "+ TABLES.MEDIA_VISIT+" WHERE ID = ?",
                    new Object[]{id});
            int count = 1;
            while(cursor.moveToNext()){
                count = cursor.getInt(0)+1;break;
            }
            cursor.close();

            if(count > 1){//更新
                db.execSQL("UPDATE "+ TABLES.MEDIA_VISIT+" SET LAST_VISIT_TIME=?,VISIT_COUNT=? WHERE ID = ?",
                        new Object[]{System.currentTimeMillis(),count,id});

            }else{//插入
                res=1;
                // isUploaed is stored as 1 or 0 only on insert; updates leave ISUPLOADED as it
                // was.
                db.execSQL("INSERT INTO "+TABLES.MEDIA_VISIT+"(ID,LAST_VISIT_TIME,VISIT_COUNT,ISUPLOADED,TYPE) VALUES (?,?,?,?,?)",
                        new Object[]{id,System.currentTimeMillis(),count,isUploaed?1:0,type});
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        return res;
    }

    /**
     * 标记访问记录是否已经上传
     */
    public void updateIsUploaed(String id,boolean isUploaded) throws SQLException{
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL("UPDATE "+ TABLES.MEDIA_VISIT+" SET ISUPLOADED=? WHERE ID = ?",
                    new Object[]{isUploaded?1:0,id});
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * 获取需要清理的数据集合
     */
    public List<String> getNeedClearData(int type) throws SQLException{
        // Picks a third of the uploaded records of the given type, rounded up. It takes the least
        // recently visited first, and the lower visit count on ties. It then deletes them in the
        // same transaction and returns their ids.
        List<String> ids = new ArrayList<String>();
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            IDBCursor cursor = db.querySQL(
                    "SELECT COUNT(*) FROM "+ TABLES.MEDIA_VISIT+" WHERE TYPE=? and ISUPLOADED=?",
                    new Object[]{type,1});
            int count = 0;
            while(cursor.moveToNext()){
                count = cursor.getInt(0);break;
            }
            cursor.close();
            // Ceiling of count/3: 10 records give 3 with remainder 1, so limit 4, while 9 give
            // exactly 3.
            int limit = count/3;
            if(count%3!=0){
                limit++;
            }
            // With no uploaded records of this type, the empty list is returned and the finally
            // block still ends the transaction, without marking it successful.
            if(count == 0){
                return ids;
            }
            cursor = db.querySQL(
                    "SELECT ID FROM "+ TABLES.MEDIA_VISIT+" WHERE TYPE=? and ISUPLOADED=? ORDER BY LAST_VISIT_TIME ASC,VISIT_COUNT ASC LIMIT ? OFFSET 0 ",
                    new Object[]{type,1,limit});
            while(cursor.moveToNext()){
                String id = cursor.getString(0);
                ids.add(id);
            }
            cursor.close();

            if(ids.size()>0){
                for (String id:ids) {
                    db.execSQL("DELETE FROM "+ TABLES.MEDIA_VISIT+" WHERE ID=?",
                            new Object[]{id});
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        return ids;
    }

    /**
     * 删除访问记录
     */
    public void delete(String id) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM "+ TABLES.MEDIA_VISIT+" WHERE ID=?",
                    new Object[]{id});
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * 获取已经上传的访问次数统计的数据
     */
    public List<String> getAllClearData() throws SQLException{
        // Collects every uploaded record, reading the first column of each row as its id. It
        // deletes them all in the same transaction and returns the ids, or an empty list when none
        // are uploaded.
        List<String> list = new ArrayList<String>();
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            IDBCursor cursor = db.querySQL(
                    "SELECT * FROM "+ TABLES.MEDIA_VISIT+" where ISUPLOADED=?",
                    new Object[]{1});
            while(cursor.moveToNext()){
                String id = cursor.getString(0);
                list.add(id);
            }
            cursor.close();
            if(list.size()>0){
                for (String id:list) {
                    db.execSQL("DELETE FROM "+ TABLES.MEDIA_VISIT+" WHERE ID=?",
                            new Object[]{id});
                }
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
        return list;

    }

}
