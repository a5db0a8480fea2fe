package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.GalleryFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for TB_FRIEND_MEDIA, with String ids. Batch writes run in one transaction each.
 */
public class FriendMediaDao extends BaseDao<FriendMedia, String> {
    // Total milliseconds spent building FriendMember objects from cursors
    static long mdt = 0L;

    /**
     * Matches rows on FRIEND_MEDIA_ID, not on the remote id. An id with no row changes nothing and
     * adds nothing. All updates commit together or, if any statement throws, none do.
     */
    public void insertByRmoteId(List<FriendMedia> list) {
        ISQLExecutor sQLExecutor = getSQLExecutor();
        sQLExecutor.beginTransaction();
        try {
            for (FriendMedia medium : list) {
                // Arguments bind by position. Their order must follow the SET list exactly, with
                // the id last for the WHERE clause. A null location or metadata is written as an
                // empty string, not NULL.
                sQLExecutor.execSQL("UPDATE TB_FRIEND_MEDIA SET FRIEND_MEDIA_URI=?,FRIEND_MEDIA_LOCAL_SOURCE_URI=?,FRIEND_MEDIA_MEDIASTORE_ID=?,FRIEND_MEDIA_TYPE=?,FRIEND_MEDIA_LAST_UPDATE_TIME=?,FRIEND_MEDIA_SYNC_TOKEN=?,FRIEND_MEDIA_IS_COMPRESSED=?,FRIEND_MEDIA_IS_FAV=?,FRIEND_MEDIA_IS_SAVED=?,FRIEND_MEDIA_DURATION=?,FRIEND_MEDIA_O_FILE_SIZE=?,FRIEND_MEDIA_O_FILE_WID=?,FRIEND_MEDIA_O_FILE_HEI=?,FRIEND_MEDIA_LONGITUDE=?,FRIEND_MEDIA_LATITUDE=?,FRIEND_MEDIA_ALTITUDE=?,FRIEND_MEDIA_LOCATION=?,FRIEND_MEDIA_RESOURCE_ID=?,FRIEND_MEDIA_BUCKET_ID=?,FRIEND_MEDIA_TRASHED_STAT=?,FRIEND_MEDIA_TRASH_TIME=?,FRIEND_MEDIA_RATING=?,FRIEND_MEDIA_REMOTE_ID=?,FRIEND_MEDIA_STATUS=?,FRIEND_MEDIA_IS_DELETED=?,FRIEND_MEDIA_HASHCODE=?,FRIEND_MEDIA_SYNC_UPLOAD_STATUS=?,FRIEND_MEDIA_METADATA=?,FRIEND_MEDIA_CREATE_SOURCE=?,FRIEND_MEDIA_TOGETHER_ALBUMID=?,FRIEND_MEDIA_DESC=?,FRIEND_MEDIA_FLOW_ID=?,FRIEND_MEDIA_FRIENDALBUMID=?,FRIEND_MEDIA_PHOTO_OWNER=?,FRIEND_MEDIA_JOINFRIENDTIME=?,FRIEND_MEDIA_ORI_FILE=?,FRIEND_MEDIA_LOCAL_ORI_FILE=?,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME=?,FRIEND_MEDIA_MODEL_NAME=?,FRIEND_MEDIA_DEVICE_NAME=?,FRIEND_MEDIA_DEVICE_CODE=?,FRIEND_MEDIA_FORMATTEDADDRESS=?,FRIEND_MEDIA_LOC_COUNTRYCODE=?,FRIEND_MEDIA_LOC_COUNTRY=?,FRIEND_MEDIA_LOC_PROVINCE=?,FRIEND_MEDIA_LOC_CITY=?,FRIEND_MEDIA_LOC_DISTRICT=?,FRIEND_MEDIA_LOC_STREET=?,FRIEND_MEDIA_LOC_STREETNUMBER=? WHERE FRIEND_MEDIA_ID=?", new Object[]{medium.getUri(), medium.getLocal_source_uri(), Integer.valueOf(medium.getMediaStore_id()), Integer.valueOf(medium.getType()), Long.valueOf(medium.getLastUpdateTime()), medium.getSyncToken(), Boolean.valueOf(medium.isCompressed()), Boolean.valueOf(medium.isFavorite()), Boolean.valueOf(medium.isSaved()), Long.valueOf(medium.getDuration()), Long.valueOf(medium.getOriginalFileSize()), Integer.valueOf(medium.getOriginalFileWidth()), Integer.valueOf(medium.getOriginalFileHeight()), Double.valueOf(medium.getLongitude()), Double.valueOf(medium.getLatitude()), Double.valueOf(medium.getAltitude()), medium.getLocation() == null ? "" : medium.getLocation().toJson(), medium.getResourceId(), medium.getBucketId(), Integer.valueOf(medium.getTrashedStatus()), Long.valueOf(medium.getTrashTime()), Integer.valueOf(medium.getRating()), medium.getRemoteId(), Integer.valueOf(medium.getStatus()), Boolean.valueOf(medium.isDeleted()), medium.getHashcode(), Integer.valueOf(medium.getSyncUploadStatus()), medium.getMetadata() == null ? "" : medium.getMetadata().toJson(), Integer.valueOf(medium.getCreateSource()), medium.getTogetherAlbumId(), medium.getDescription(), Long.valueOf(medium.getFlow_id()), medium.getAlbumId(), medium.getPhoto_owner(), Long.valueOf(medium.getJoinTime()), medium.getOri_file(), medium.getLoca_ori_file(), Long.valueOf(medium.getAlbum_last_update_time()), medium.getModelName(), medium.getDeviceName(), medium.getDeviceCode(), medium.getFormattedAddress(), medium.getCountryCode(), medium.getCountry(), medium.getProvince(), medium.getCity(), medium.getDistrict(), medium.getStreet(), medium.getStreetNumber(), medium.getId()});
            }
            sQLExecutor.setTransactionSuccessful();
        } finally {
            sQLExecutor.endTransaction();
        }
    }

    /**
     * Inserts only media not already stored and returns exactly those, in input order. A row
     * counts as existing only if it is in the same album and its deleted flag is not 1. Media with
     * neither file name set are always inserted.
     */
    public List<FriendMedia> insertNotExit(List<FriendMedia> list) {
        List<FriendMedia> arrayList = new ArrayList<FriendMedia>();
        ISQLExecutor sQLExecutor = getSQLExecutor();
        sQLExecutor.beginTransaction();
        try {
            for (FriendMedia medium : list) {
                String ori_file = medium.getOri_file();
                String loca_ori_file = medium.getLoca_ori_file();
                // Skip media already stored (not deleted) in the same album
                if (ori_file != null && ori_file.length() > 0) {
                    IDBCursor querySQL = sQLExecutor.querySQL("SELECT FRIEND_MEDIA_ID FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_FRIENDALBUMID = ? and FRIEND_MEDIA_ORI_FILE = ? and FRIEND_MEDIA_IS_DELETED!=?", new Object[]{medium.getAlbumId(), ori_file, Integer.valueOf(1)});
                    boolean exists = querySQL.moveToNext();
                    // Closed before the possible continue so no cursor stays open across loop
                    // passes.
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
                // Added before the insert runs. If the insert throws, the list is never returned,
                // because the exception leaves the method.
                arrayList.add(medium);
                // The argument order must follow the column list, and there must be as many
                // arguments as placeholders. Null location or metadata become empty strings, as in
                // the update.
                sQLExecutor.execSQL("INSERT INTO TB_FRIEND_MEDIA (FRIEND_MEDIA_ID,FRIEND_MEDIA_TYPE,FRIEND_MEDIA_URI,FRIEND_MEDIA_LOCAL_SOURCE_URI,FRIEND_MEDIA_MEDIASTORE_ID,FRIEND_MEDIA_LAST_UPDATE_TIME,FRIEND_MEDIA_SYNC_TOKEN,FRIEND_MEDIA_CREATE_TIME,FRIEND_MEDIA_IS_COMPRESSED,FRIEND_MEDIA_IS_FAV,FRIEND_MEDIA_IS_SAVED,FRIEND_MEDIA_DURATION,FRIEND_MEDIA_O_FILE_SIZE,FRIEND_MEDIA_O_FILE_WID,FRIEND_MEDIA_O_FILE_HEI,FRIEND_MEDIA_LONGITUDE,FRIEND_MEDIA_LATITUDE,FRIEND_MEDIA_ALTITUDE,FRIEND_MEDIA_LOCATION,FRIEND_MEDIA_RESOURCE_ID,FRIEND_MEDIA_BUCKET_ID,FRIEND_MEDIA_TRASHED_STAT,FRIEND_MEDIA_TRASH_TIME,FRIEND_MEDIA_RATING,FRIEND_MEDIA_REMOTE_ID,FRIEND_MEDIA_STATUS,FRIEND_MEDIA_IS_DELETED,FRIEND_MEDIA_HASHCODE,FRIEND_MEDIA_SYNC_UPLOAD_STATUS,FRIEND_MEDIA_METADATA,FRIEND_MEDIA_CREATE_SOURCE,FRIEND_MEDIA_TOGETHER_ALBUMID,FRIEND_MEDIA_DESC,FRIEND_MEDIA_FLOW_ID,FRIEND_MEDIA_FRIENDALBUMID,FRIEND_MEDIA_PHOTO_OWNER,FRIEND_MEDIA_JOINFRIENDTIME,FRIEND_MEDIA_ORI_FILE,FRIEND_MEDIA_LOCAL_ORI_FILE,FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME,FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_NAME,FRIEND_MEDIA_DEVICE_CODE,FRIEND_MEDIA_FORMATTEDADDRESS,FRIEND_MEDIA_LOC_COUNTRYCODE,FRIEND_MEDIA_LOC_COUNTRY,FRIEND_MEDIA_LOC_PROVINCE,FRIEND_MEDIA_LOC_CITY,FRIEND_MEDIA_LOC_DISTRICT,FRIEND_MEDIA_LOC_STREET,FRIEND_MEDIA_LOC_STREETNUMBER) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{medium.getId(), Integer.valueOf(medium.getType()), medium.getUri(), medium.getLocal_source_uri(), Integer.valueOf(medium.getMediaStore_id()), Long.valueOf(medium.getLastUpdateTime()), medium.getSyncToken(), Long.valueOf(medium.getCreateTime()), Boolean.valueOf(medium.isCompressed()), Boolean.valueOf(medium.isFavorite()), Boolean.valueOf(medium.isSaved()), Long.valueOf(medium.getDuration()), Long.valueOf(medium.getOriginalFileSize()), Integer.valueOf(medium.getOriginalFileWidth()), Integer.valueOf(medium.getOriginalFileHeight()), Double.valueOf(medium.getLongitude()), Double.valueOf(medium.getLatitude()), Double.valueOf(medium.getAltitude()), medium.getLocation() == null ? "" : medium.getLocation().toJson(), medium.getResourceId(), medium.getBucketId(), Integer.valueOf(medium.getTrashedStatus()), Long.valueOf(medium.getTrashTime()), Integer.valueOf(medium.getRating()), medium.getRemoteId(), Integer.valueOf(medium.getStatus()), Boolean.valueOf(medium.isDeleted()), medium.getHashcode(), Integer.valueOf(medium.getSyncUploadStatus()), medium.getMetadata() == null ? "" : medium.getMetadata().toJson(), Integer.valueOf(medium.getCreateSource()), medium.getTogetherAlbumId(), medium.getDescription(), Long.valueOf(medium.getFlow_id()), medium.getAlbumId(), medium.getPhoto_owner(), Long.valueOf(medium.getJoinTime()), medium.getOri_file(), medium.getLoca_ori_file(), Long.valueOf(medium.getAlbum_last_update_time()), medium.getModelName(), medium.getDeviceName(), medium.getDeviceCode(), medium.getFormattedAddress(), medium.getCountryCode(), medium.getCountry(), medium.getProvince(), medium.getCity(), medium.getDistrict(), medium.getStreet(), medium.getStreetNumber()});
            }
            // Without this call endTransaction rolls back, so a failure on any medium discards
            // every insert in the batch.
            sQLExecutor.setTransactionSuccessful();
        } finally {
            sQLExecutor.endTransaction();
        }
        return arrayList;
    }

    /**
     * Reads columns by name, so the cursor must select every column listed in
     * getfriendAlbumColumns.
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
     * The elapsed time is added to the shared static counter mdt on every call.
     */
    static FriendMember generateFriendMemberSample(IDBCursor iDBCursor) {
        long currentTimeMillis = System.currentTimeMillis();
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
        mdt += System.currentTimeMillis() - currentTimeMillis;
        return friendMember;
    }

    /**
     * The argument is ignored and the prefix is always "". The result is the plain comma list
     * "FRIEND_MEDIA_ID,FRIEND_MEDIA_URI,...".
     */
    static String getfriendMediaColumns(String str) {
        String[] strArr = new String[]{"FRIEND_MEDIA_ID", "FRIEND_MEDIA_URI", "FRIEND_MEDIA_TYPE", "FRIEND_MEDIA_CREATE_TIME", "FRIEND_MEDIA_DURATION", "FRIEND_MEDIA_RESOURCE_ID", "FRIEND_MEDIA_BUCKET_ID", "FRIEND_MEDIA_REMOTE_ID", "FRIEND_MEDIA_STATUS", "FRIEND_MEDIA_FLOW_ID", "FRIEND_MEDIA_FRIENDALBUMID", "FRIEND_MEDIA_PHOTO_OWNER", "FRIEND_MEDIA_JOINFRIENDTIME", "FRIEND_MEDIA_ORI_FILE", "FRIEND_MEDIA_LOCAL_ORI_FILE"};
        return strJoin(strArr, ",", "");
    }

    /**
     * Must list the same columns that generateFriendMemberSample reads.
     */
    static String getfriendMemberColumns(String str) {
        String[] strArr = new String[]{"FRIEND_MEMBER_ID", "FRIEND_MEMBER_OPER_ID", "FRIEND_MEMBER_OPER_ALIAS", "FRIEND_MEMBER_OPER_ALIAS_SHOW", "FRIEND_MEMBER_OPER_ICON", "FRIEND_MEMBER_NICKNAME"};
        return strJoin(strArr, ",", "");
    }

    /**
     * Must list the same columns that generateFriendAlbumSample reads.
     */
    static String getfriendAlbumColumns(String str) {
        String[] strArr = new String[]{"FRIEND_ALBUM_ID", "FRIEND_ALBUM_STATUS", "FRIEND_ALBUM_TYPE", "FRIEND_ALBUM_TITLE", "FRIEND_ALBUM_REMOTE_ID", "FRIEND_ALBUM_CREATORID"};
        return strJoin(strArr, ",", "");
    }

    /**
     * Joins with the separator between items and the prefix before each one. For example {"A","B"}
     * with "," and "t." gives "t.A,t.B". An empty array gives "".
     */
    static String strJoin(String[] strArr, String str, String str2) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int length = strArr.length, i = 0; i < length; i++) {
            if (i > 0) {
                stringBuilder.append(str);
            }
            stringBuilder.append(str2 + strArr[i]);
        }
        return stringBuilder.toString();
    }

    public List<String> getYMFormattedFilters() {
        IDBCursor iDBCursor = null;
        ISQLExecutor sQLExecutor = getSQLExecutor();
        List<String> arrayList = new ArrayList<String>();
        try {
            // The join time is stored in milliseconds. Integer division by 1000 gives seconds for
            // 'unixepoch', and 'localtime' groups by the device's time zone. A NULL join time
            // yields a NULL entry. No ORDER BY, so the order is not defined.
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

    public List<String> getLocationFormattedFilters() {
        IDBCursor iDBCursor = null;
        List<String> arrayList = new ArrayList<String>();
        ISQLExecutor sQLExecutor = getSQLExecutor();
        try {
            // ifnull turns missing values into '', so DISTINCT treats NULL and empty as one place.
            // A row with neither country nor city comes out as ",".
            iDBCursor = sQLExecutor.querySQL("select distinct ifnull(FRIEND_MEDIA_LOC_COUNTRY,''),ifnull(FRIEND_MEDIA_LOC_CITY,'') from TB_FRIEND_MEDIA where FRIEND_MEDIA_IS_DELETED=0", null);
            while (iDBCursor.moveToNext()) {
                // Always "country,city", for example "A,B", or ",B" when the country is missing.
                arrayList.add(String.format("%1$s,%2$s", new Object[]{iDBCursor.getString(0), iDBCursor.getString(1)}));
            }
        } finally {
            if (iDBCursor != null) {
                iDBCursor.close();
            }
        }
        return arrayList;
    }

    public List<GalleryFilter> getDeviceFormattedFilters() {
        IDBCursor iDBCursor = null;
        ISQLExecutor sQLExecutor = getSQLExecutor();
        List<GalleryFilter> arrayList = new ArrayList<GalleryFilter>();
        try {
            // Only rows whose deleted flag is exactly 0 are offered as filters. Duplicates are
            // removed over all three values together.
            iDBCursor = sQLExecutor.querySQL("select distinct ifnull(FRIEND_MEDIA_MODEL_NAME,''),\n ifnull(FRIEND_MEDIA_DEVICE_NAME,''),\n ifnull(FRIEND_MEDIA_DEVICE_CODE,'') from TB_FRIEND_MEDIA where FRIEND_MEDIA_IS_DELETED=0", null);
            while (iDBCursor.moveToNext()) {
                String string = iDBCursor.getString(0);
                String string2 = iDBCursor.getString(1);
                String string3 = iDBCursor.getString(2);
                GalleryFilter galleryFilter = new GalleryFilter();
                // The columns are crossed on purpose: the device name becomes the main data and
                // the model name the sub data.
                galleryFilter.setMainData(string2);
                galleryFilter.setSubData(string);
                galleryFilter.setExtraData(string3);
                // Every filter built here gets type 3.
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
}
