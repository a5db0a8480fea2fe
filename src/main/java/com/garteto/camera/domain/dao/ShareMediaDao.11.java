package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.ShareMedia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.a.a.l;

/**
 * Data access for TB_SHARE_MEDIA rows, with String as the second BaseDao type argument.
 */
public class ShareMediaDao extends BaseDao<ShareMedia,String> {

    /**
     * Loads one share media row together with its owning member, its album, and its browse, praise
     * and comment counts. The praised flag is for the given user. Returns null when no media has
     * that id.
     */
    public ShareMedia queryContainsPCB(String shareMedia_id, String mUserName) {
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
            // The bind values must follow the order of the placeholders in the SQL text: the user
            // name fills the one inside the is_praise subquery, which comes before the media id in
            // the WHERE clause. Swapping them silently matches nothing.
            cursor0 = sqlExecutor.querySQL(sql, new Object[]{mUserName, shareMedia_id});
            // Only the first row is read. If the user has several praise rows for this media, the
            // is_praise join gives several result rows, and the rest are ignored.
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

                // is_praise holds the rowid of this user's praise row, or null when the left join
                // found none. Any non-empty value means the user has praised it.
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
                // The cursor is closed even when reading a column throws.
                cursor0.close();
            }
        }
        return shareMedia;
    }

    /**
     * Removes from the given list every media already stored, and not deleted, in the album,
     * matched by original file or local original file. The caller's list is changed in place, and
     * that same list is returned.
     */
    public List<ShareMedia> checkIsAdded(List<ShareMedia> medias, String shareMedia_albumId ) {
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
                if( ori_file != null && ori_file.length()>0){
                    //ori_file不为空
                    if(counter1!=0){
                        in_condition_loc.append(",");
                    }
                    String id_value_loc = media.getLoca_ori_file();
                    // single quotes are doubled so the value stays inside the SQL literal
                    in_condition_loc.append("'").append(String.valueOf(id_value_loc).replace("'", "''")).append("'");
                    counter1++;
                }

                if(loca_ori_file != null && loca_ori_file.length()>0){
                    //loca_ori_file不为空
                    if(counter2!=0){
                        in_condition_i.append(",");
                    }
                    String id_value = media.getOri_file();
                    in_condition_i.append("'").append(String.valueOf(id_value).replace("'", "''")).append("'");
                    counter2++;
                }
            }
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

                // Iterator.remove is used because removing through the list while iterating would
                // throw ConcurrentModificationException. The break means each database row removes
                // at most one media, the first one that matches. A duplicate later in the list
                // stays unless another row matches it.
                for(Iterator<ShareMedia> iter2 = medias.iterator(); iter2.hasNext();) {
                    ShareMedia shareMedia = iter2.next();
                    one = shareMedia.getOri_file();
                    two = shareMedia.getLoca_ori_file();

                    // Null or empty file values never count as a match, on either side.
                    if(ori_id!=null && ori_id.length()>0 &&
                            one!=null && one.length()>0 &&
                            ori_id.equals(one)){iter2.remove();break;}

                    if(loc_ori_id!=null && loc_ori_id.length()>0 &&
                            two!=null && two.length()>0 &&
                            loc_ori_id.equals(two)){iter2.remove();break;}
                }
            }

            cursor.close();
            // Setting the cursor to null after closing it stops the finally block from closing it
            // a second time. On an exception the cursor is still closed there.
            cursor = null;
        }finally
        {
            if(cursor != null) {cursor.close();}
        }
        return medias;
    }
    /**
     * Fills only the columns that the joined query in queryContainsPCB selects. generateMedia
     * needs the full column set and would not fit that result.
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
     * Builds a media from a row that has every TB_SHARE_MEDIA column. Each column named here must
     * be present in the cursor.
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
        // Flags are stored as small integers. Only 1 is true; 0, or any other value, is false.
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
        // Location and metadata are kept as JSON text and parsed back here.
        media.setLocation(Location.fromJson(location));
        media.setResourceId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_RESOURCE_ID")));
        media.setBucketId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_BUCKET_ID")));
        media.setTrashedStatus(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_TRASHED_STAT")));
        media.setTrashTime(cursor.getLong(cursor.getColumnIndex("SHARE_MEDIA_TRASH_TIME")));
        media.setRating(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_RATING")));
        media.setDescription(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_DESC")));
        media.setRemoteId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_REMOTE_ID")));
        media.setDeleted(cursor.getShort(cursor.getColumnIndex("SHARE_MEDIA_IS_DELETED"))==1);
        media.setStatus(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_STATUS")));
        media.setHashcode(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_HASHCODE")));
        media.setSyncUploadStatus(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_SYNC_UPLOAD_STATUS")));
        media.setCreateSource(cursor.getInt(cursor.getColumnIndex("SHARE_MEDIA_CREATE_SOURCE")));
        media.setTogetherAlbumId(cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_TOGETHER_ALBUMID")));
        String metadata = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_METADATA"));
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

    private static l getLogger() {
        return l.b("ShareMediaDao");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

	class InjectPlaceHolder
	{
		String queryString;
		List<Object> arguments;
		
		public Object[] constructArgs(Object[] args)
		{
			if(arguments != null && arguments.size() > 0)
			{
				List<Object> rtnArgs = new ArrayList<Object>();
				rtnArgs.addAll(this.arguments);
				// The stored arguments come first and the call's args after them, so the stored
				// values must fill the leading placeholders of the query. With arguments [a, b]
				// and args [c], the result is [a, b, c]. A null args throws NullPointerException
				// here.
				for(Object obj : args)
				{
					rtnArgs.add(obj);
				}
				return rtnArgs.toArray();
			}
			// With no stored arguments the caller's own array is handed back unchanged, null
			// included.
			return args;
		}
	}
}
