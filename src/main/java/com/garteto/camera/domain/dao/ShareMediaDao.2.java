package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.media.ResUploadMediaBody;

import java.util.ArrayList;
import java.util.List;

public class ShareMediaDao extends BaseDao<ShareMedia, String> {

    /**
     * Holds a SQL fragment and the values for its ? placeholders, listed in the same order as the
     * placeholders appear in the fragment.
     */
    class InjectPlaceHolder {
        String queryString;
        List<Object> arguments;
        /**
         * Returns the filter values first and then the caller's values, because the fragment's
         * placeholders come before the caller's own placeholders in the final statement. With no
         * filter values the caller's array is returned as it is.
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
            return arguments;
        }
    }

    /**
     * Runs in one transaction, so the per-album updates and the final file update are committed
     * together. setTransactionSuccessful is reached only if every statement runs without throwing.
     */
    public void updateUploadSucessedShareMedias(String localOriFile,String oriFile,List<ResUploadMediaBody.ShareBack> shareBacks) {

        ISQLExecutor sqlExecutor = getSQLExecutor();

        sqlExecutor.beginTransaction();

        try {
            if(shareBacks != null){
                // Each share-back marks the copy of this local file inside its album as synced and
                // stores the remote photo id and the uploaded file.
                for(ResUploadMediaBody.ShareBack shareBack: shareBacks) {

                    sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET SHARE_MEDIA_REMOTE_ID=?,SHARE_MEDIA_STATUS=?,SHARE_MEDIA_ORI_FILE=? WHERE SHARE_MEDIA_SHAREALBUMID=? and SHARE_MEDIA_LOCAL_ORI_FILE=?",
                            new Object[]{shareBack.getPartake_photo_id(),SyncStatus.SYNCED, oriFile,shareBack.getAlbum_id(),localOriFile});

                }
            }
            // Sets the uploaded file on every row with this local file, including albums with no
            // share-back. When shareBacks is null, this is the only update.
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET SHARE_MEDIA_ORI_FILE=? WHERE SHARE_MEDIA_LOCAL_ORI_FILE=?",new Object[]{oriFile,localOriFile});

            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }
    @Override
    public ShareMedia queryByPrimaryKey(String s) {

        ShareMedia shareMedia = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // Media rowid is aliased as mediaRowId because the joined tables add their own columns to
        // the * select. Browse counts are keyed by SHARE_MEDIA_ID, while praise and comment counts
        // are keyed by SHARE_MEDIA_REMOTE_ID.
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
                    // The member join needs both the owner and the album to match. Setting the
                    // owner id here keeps it on the member even when no member row joined and
                    // those columns are null.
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
     * Same query and mapping as the lookup by primary key, but matched on SHARE_MEDIA_REMOTE_ID.
     * Returns null when no row matches.
     */
    public ShareMedia queryByRemoteId(String remoteId){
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
     * Loads media, member and album for each id, without browse, praise or comment counts. Ids
     * with no row are skipped.
     */
    public List<ShareMedia> queryByPrimaryKey(List<String> mediaIds) {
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
        // Newest join time first, with ties kept in insertion order through the rowid.
        String sql= "SELECT *, TB_SHARE_MEDIA.rowid as mediaRowId FROM TB_SHARE_MEDIA"+
                " left join TB_SHARE_MEMBER on TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"+
                " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"+
                " WHERE SHARE_MEDIA_ID in (" + ids+ ")"+" ORDER BY SHARE_MEDIA_JOINSHARETIME DESC,mediaRowId ASC";
        IDBCursor cursor = null;
        try {
            // The ids are bound in list order, one for each placeholder built above.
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

    public void deleteByLocal_Ori_file(String sql) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // The argument is bound as the SHARE_MEDIA_LOCAL_ORI_FILE value. Every row for that
            // file is removed, in every album.
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_LOCAL_ORI_FILE=?", new Object[]{sql});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    public List<ShareMedia> queryLiveByLocal_Ori_file(String local_Ori_file) {
        List<ShareMedia> mediaList = new ArrayList<>();

        ISQLExecutor sqlExecutor = getSQLExecutor();
        String sql = "SELECT *,TB_SHARE_MEDIA.rowid as mediaRowId"+" FROM TB_SHARE_MEDIA"+
                " left join TB_SHARE_MEMBER on TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"+
                " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"+
                " WHERE SHARE_MEDIA_LOCAL_ORI_FILE = ? and SHARE_MEDIA_IS_DELETED != ? "+" ORDER BY mediaRowId ASC";
        IDBCursor cursor = null;
        try {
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

    public List<ShareMedia> getAllNotUploadShareMedia(){
        List<ShareMedia> shareMedias = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // Rows that have a local file but no uploaded file, not counting those flagged as
            // deleted. Both '' and null count as missing.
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

    @Override
    public List<ShareMedia> queryAll() {
        IDBCursor cursor = null;
        List<ShareMedia> shareMedias = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        try {
            // Maps media columns only. Member, album, row id and counts are not filled in.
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
     * Builds the media subquery for a gallery filter. A null filter or an unknown type adds no
     * condition.
     */
    InjectPlaceHolder generateSubQuery(GalleryFilter filter) {
        InjectPlaceHolder placeHolder = new InjectPlaceHolder();
        String condition = "";
        if (filter != null) {
            switch (filter.getType()) {
                //月份分页
                case 1:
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
                        monthArgument = filterData + "%";
                    }
                    //如果主过滤字段和子过滤字段都不为空
                    if (subData != null && !subData.isEmpty() &&
                            filterData != null && !filterData.isEmpty()) {
                        //ym = '200801'
                        monthCondition = "ym = ?";
                        monthArgument = filterData + subData;
                    }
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
                    // The country condition is always added, with a null main value bound as "".
                    // Because of ifnull, "" also matches rows whose country is null. The city is
                    // added only from the first sub filter, and only when it is non-empty.
                    placeHolder.arguments = new ArrayList<>();
                    List<String> conditions = new ArrayList<>();
                    filterData = filter.getMainData();
                    filterData = filterData == null ? "" : filterData;
                    //ifnull(SHARE_MEDIA_LOC_COUNTRY,'') = ?
                    conditions.add("ifnull(SHARE_MEDIA_LOC_COUNTRY,'') = ?");
                    placeHolder.arguments.add(filterData);
                    if (filter.checkSubFiltersExists()) {
                        subData = filter.getSubFilters().get(0).getMainData();
                        if (subData != null && !subData.isEmpty()) {
                            //SHARE_MEDIA_LOC_CITY = ?
                            conditions.add("SHARE_MEDIA_LOC_CITY = ?");
                            placeHolder.arguments.add(subData);
                        }
                    }
                    StringBuilder builder = new StringBuilder();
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
                    filterData = filter.getKeywords();
                    if (filterData != null && !filterData.isEmpty()) {
                        // In SQLite, || with a NULL part yields NULL. A row with any null location
                        // column, or a null ym, therefore never matches the keyword. The keyword
                        // is wrapped in % so it can match anywhere in the joined text.
                        condition = " where ym||' '||"
                                + "SHARE_MEDIA_LOC_COUNTRY||' '||"
                                + "SHARE_MEDIA_LOC_PROVINCE||' '||"
                                + "SHARE_MEDIA_LOC_CITY||' '||"
                                + "SHARE_MEDIA_LOC_DISTRICT||' '||"
                                + "SHARE_MEDIA_LOC_STREET like ?";
                        placeHolder.arguments = new ArrayList<Object>();
                        placeHolder.arguments.add("%" + filterData + "%");
                        // Each operator id gets its own placeholder, added in the same order as
                        // its value.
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
                    }
                    break;
                case 5:
                    String exactAddress = filter.getMainData();
                    // ifnull lets an empty filter value match rows whose column is null. Cases 7
                    // to 11 follow the same rule for country, province, city, district and street.
                    condition = " where ifnull(SHARE_MEDIA_FORMATTEDADDRESS,'')" +
                            "=?";
                    placeHolder.arguments = new ArrayList<Object>();
                    placeHolder.arguments.add(exactAddress);
                    break;
                case 7: {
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
                    // This case reads the owner from getSubData, not getMainData. When it is null
                    // or empty, no condition is added.
                    String operatorId = filter.getSubData();
                    if (operatorId != null && !operatorId.isEmpty()) {
                        condition = " where SHARE_MEDIA_PHOTO_OWNER=?";
                        placeHolder.arguments = new ArrayList<Object>();
                        placeHolder.arguments.add(operatorId);
                    }
                    break;
            }
        }

        // The album value is added after every condition value, so its placeholder must stay at
        // the end of the built string to keep the binding order right.
        String album = " SHARE_MEDIA_SHAREALBUMID=";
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
            // The subquery exposes each media id with its join month as ym.
            // SHARE_MEDIA_JOINSHARETIME is in milliseconds, so it is divided by 1000 for
            // 'unixepoch', then formatted in local time. A join time in January 2008 local time
            // gives ym "200801".
            placeHolder.queryString = "select SHARE_MEDIA_ID as mediaId,strftime('%Y%m', SHARE_MEDIA_JOINSHARETIME / 1000, 'unixepoch','localtime') as ym from TB_SHARE_MEDIA "
                    + condition + " and " + album;
        } else {
            // With no filter condition, the result is only a where clause on the album and not a
            // subquery, so the caller has to handle both shapes.
            placeHolder.queryString = " where " +album ;
        }
        return placeHolder;
    }

}
