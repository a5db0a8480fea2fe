package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.PageMedia;

import java.util.ArrayList;
import java.util.List;

public class FriendMediaDao extends BaseDao<FriendMedia, String> {

    /**
     * Returns one page of live media for an album, ordered by join time (newest first) and then
     * rowid (ascending). lastMedias is the cursor from the previous page; its first element is
     * what getLastTimeMedias returned for that page. operId only decides the isPraised flag.
     */
    public PageMedia<FriendMedia> queryAllLiveForAlbum(String albumId,int limit, List<FriendMedia> lastMedias, String operId) {
        PageMedia<FriendMedia> page = new PageMedia<FriendMedia>();
        List<FriendMedia> data = new ArrayList<FriendMedia>();
        
        ISQLExecutor executor = this.getSQLExecutor();
        IDBCursor cursor=null;
        int queryedNum=0;
        FriendMedia  lastMedia=null;
        String FRIEND_MEDIA_COLUMNS=  FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA");
        String FRIEND_MEMBER_COLUMNS= FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER");
        if(lastMedias==null||lastMedias.isEmpty()){//第一次加载
        	// Bind order follows the placeholders in the text. operId comes first because the
        	// is_praise subquery appears before the WHERE clause. Reordering the joins means
        	// reordering this array too.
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

        	// Only the first element is read. The page builder below stores exactly one item here:
        	// the last row of the previous page.
        	lastMedia=lastMedias.get(0);
        	long joinfriendtime=lastMedia.getJoinTime();
        	
        	// Keyset paging. This first takes the rest of the last page's join-time group (same
        	// time, rowid above the last one), then tops up from older times below. For example,
        	// with limit 10, last item at time T and rowid 50, and 3 rows at T with rowid above
        	// 50: this returns 3 and the fill asks for 7 rows older than T.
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
        		// With limit of zero or less, nothing is paged. This returns every row whose join
        		// time is at or after the last item's, which reloads everything up to and
        		// including that time group.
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
      
        while (cursor.moveToNext()) {
            FriendMedia obj = FriendMediaDao.generateMediaSample(cursor);
            
            obj.setCreateMember(generateFriendMemberSample(cursor));
            
            obj.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
            
            obj.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
            obj.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
            obj.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
            
            // 检查当前用户是否给这个相片点过赞
            String isPraisedStr = cursor.getString(cursor.getColumnIndex("is_praise"));
            // is_praise is the rowid of this operId's praise row, or NULL when that user has no
            // praise row for the photo.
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
        
        System.out.println("devlog queryedNum:"+queryedNum);
        
        
        // 用更早加入的相片补满本页
        if(lastMedia!=null){
        	// Fill runs only for a positive limit. When this call already got exactly limit rows,
        	// it binds LIMIT 0, which returns no rows.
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
        // This is the requested limit, not the number of rows returned.
        page.setPageSize(limit);
        // 查询总数
        cursor = executor.querySQL("SELECT FRIEND_MEDIA_TYPE ,count(FRIEND_MEDIA_TYPE)  FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_IS_DELETED != ? and FRIEND_MEDIA_FRIENDALBUMID=? GROUP BY FRIEND_MEDIA_TYPE"
         	            , new Object[] {1, albumId});
        // Type 10 is counted into the photo total and type 20 into the video total. Rows of any
        // other type count in neither, so the total covers only these two. The counts are for the
        // whole album and ignore the paging cursor.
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
            List<FriendMedia> preTimeStamp = new ArrayList<FriendMedia>();
            preTimeStamp.add(data.get(data.size()-1));
            page.setLastTimeMedias(preTimeStamp);
        }
        
        return page;
    }

}
