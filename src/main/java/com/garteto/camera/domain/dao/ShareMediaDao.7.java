package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.ShareMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for TB_SHARE_MEDIA rows, keyed by the String SHARE_MEDIA_ID.
 */
public class ShareMediaDao extends BaseDao<ShareMedia, String> {
    /**
     * Despite the name, this only updates rows, matched by SHARE_MEDIA_ID. An item whose id has no
     * row changes nothing and is not inserted. All items go in one transaction, so one failure
     * rolls back the whole batch.
     */
    public void insertByRmoteId(List<ShareMedia> aSet) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            for (ShareMedia sm : aSet) {
                // The argument array must follow the placeholder order exactly, with getId() last
                // for the WHERE clause. A null location or metadata is stored as an empty string,
                // not NULL.
                sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET SHARE_MEDIA_URI=?,SHARE_MEDIA_LOCAL_SOURCE_URI=?,SHARE_MEDIA_MEDIASTORE_ID=?,SHARE_MEDIA_TYPE=?,SHARE_MEDIA_LAST_UPDATE_TIME=?,SHARE_MEDIA_SYNC_TOKEN=?,SHARE_MEDIA_IS_COMPRESSED=?,SHARE_MEDIA_IS_FAV=?,SHARE_MEDIA_IS_SAVED=?,SHARE_MEDIA_DURATION=?,SHARE_MEDIA_O_FILE_SIZE=?,SHARE_MEDIA_O_FILE_WID=?,SHARE_MEDIA_O_FILE_HEI=?,SHARE_MEDIA_LONGITUDE=?,SHARE_MEDIA_LATITUDE=?,SHARE_MEDIA_ALTITUDE=?,SHARE_MEDIA_LOCATION=?,SHARE_MEDIA_RESOURCE_ID=?,SHARE_MEDIA_BUCKET_ID=?,SHARE_MEDIA_TRASHED_STAT=?,SHARE_MEDIA_TRASH_TIME=?,SHARE_MEDIA_RATING=?,SHARE_MEDIA_REMOTE_ID=?,SHARE_MEDIA_STATUS=?,SHARE_MEDIA_IS_DELETED=?,SHARE_MEDIA_HASHCODE=?,SHARE_MEDIA_SYNC_UPLOAD_STATUS=?,SHARE_MEDIA_METADATA=?,SHARE_MEDIA_CREATE_SOURCE=?,SHARE_MEDIA_TOGETHER_ALBUMID=?,SHARE_MEDIA_DESC=?,SHARE_MEDIA_FLOW_ID=?,SHARE_MEDIA_SHAREALBUMID=?,SHARE_MEDIA_PHOTO_OWNER=?,SHARE_MEDIA_JOINSHARETIME=?,SHARE_MEDIA_ORI_FILE=?,SHARE_MEDIA_LOCAL_ORI_FILE=?,SHARE_MEDIA_FMILY_LAST_UPDATE_TIME=?,SHARE_MEDIA_MODEL_NAME=?,SHARE_MEDIA_DEVICE_NAME=?,SHARE_MEDIA_DEVICE_CODE=?,SHARE_MEDIA_FORMATTEDADDRESS=?,SHARE_MEDIA_LOC_COUNTRYCODE=?,SHARE_MEDIA_LOC_COUNTRY=?,SHARE_MEDIA_LOC_PROVINCE=?,SHARE_MEDIA_LOC_CITY=?,SHARE_MEDIA_LOC_DISTRICT=?,SHARE_MEDIA_LOC_STREET=?,SHARE_MEDIA_LOC_STREETNUMBER=? WHERE SHARE_MEDIA_ID=?",
                        new Object[]{sm.getUri(), sm.getLocal_source_uri(), sm.getMediaStore_id(), sm.getType(), sm.getLastUpdateTime(), sm.getSyncToken(),
                                sm.isCompressed(), sm.isFavorite(), sm.isSaved(), sm.getDuration(), sm.getOriginalFileSize(), sm.getOriginalFileWidth(), sm.getOriginalFileHeight(),
                                sm.getLongitude(), sm.getLatitude(), sm.getAltitude(), sm.getLocation() == null ? "" : sm.getLocation().toJson(), sm.getResourceId(), sm.getBucketId(), sm.getTrashedStatus(),
                                sm.getTrashTime(), sm.getRating(), sm.getRemoteId(), sm.getStatus(), sm.isDeleted(),
                                sm.getHashcode(), sm.getSyncUploadStatus(), sm.getMetadata() == null ? "" : sm.getMetadata().toJson(), sm.getCreateSource(), sm.getTogetherAlbumId(),
                                sm.getDescription(), sm.getFlow_id(), sm.getAlbumId(), sm.getPhoto_owner(), sm.getJoinTime(),
                                sm.getOri_file(), sm.getLoca_ori_file(), sm.getAlbum_last_update_time(),
                                sm.getModelName(), sm.getDeviceName(), sm.getDeviceCode(),
                                sm.getFormattedAddress(), sm.getCountryCode(), sm.getCountry(), sm.getProvince(), sm.getCity(), sm.getDistrict(), sm.getStreet(), sm.getStreetNumber(),
                                sm.getId()
                        });
            }
            // This must come before endTransaction; otherwise every update in the loop is rolled
            // back.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Inserts only items not already present in the album and returns those that were inserted. An
     * item matches on SHARE_MEDIA_ORI_FILE when it has one, otherwise on
     * SHARE_MEDIA_LOCAL_ORI_FILE. An item with neither is always inserted. Each insert runs in the
     * same transaction as the lookups that follow it, so a later input with the same file as an
     * earlier one is skipped.
     */
    public List<ShareMedia> insertNotExit(List<ShareMedia> shareMediaList, String shareAlbumId) {

        List<ShareMedia> shareMedias = new ArrayList<>();

        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        IDBCursor cursor = null;
        try {
            for (ShareMedia sm : shareMediaList) {
                String oriFile = sm.getOri_file();
                String localOriFile = sm.getLoca_ori_file();

                if (oriFile != null && oriFile.length() > 0) {
                    // The test is IS_DELETED != 1, so a row with IS_DELETED NULL compares as NULL
                    // and does not count as existing; any other non-1 value does.
                    cursor = sqlExecutor.querySQL("SELECT SHARE_MEDIA_ID FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_SHAREALBUMID = ? and SHARE_MEDIA_ORI_FILE = ? and SHARE_MEDIA_IS_DELETED!=?", new Object[]{shareAlbumId, oriFile, 1});
                    if (cursor.moveToNext()) {
                        //exist
                        cursor.close();
                        // Nulling after close keeps the finally block from closing the same cursor
                        // twice. The finally block only closes a cursor left open by an exception.
                        cursor = null;
                        continue;
                    } else {
                        cursor.close();
                        cursor = null;
                    }
                } else if (localOriFile != null && localOriFile.length() > 0) {
                    cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_SHAREALBUMID = ? and SHARE_MEDIA_LOCAL_ORI_FILE = ? and SHARE_MEDIA_IS_DELETED!=?", new Object[]{shareAlbumId, localOriFile, 1});
                    if (cursor.moveToNext()) {
                        cursor.close();
                        cursor = null;
                        continue;
                    } else {
                        cursor.close();
                        cursor = null;
                    }
                }
                // Added before the insert runs. If the insert throws, the method exits by
                // exception and the list is never returned.
                shareMedias.add(sm);

                sqlExecutor.execSQL("INSERT INTO TB_SHARE_MEDIA (SHARE_MEDIA_ID,SHARE_MEDIA_TYPE,SHARE_MEDIA_URI,SHARE_MEDIA_LOCAL_SOURCE_URI,SHARE_MEDIA_MEDIASTORE_ID,SHARE_MEDIA_LAST_UPDATE_TIME,SHARE_MEDIA_SYNC_TOKEN,SHARE_MEDIA_CREATE_TIME,SHARE_MEDIA_IS_COMPRESSED,SHARE_MEDIA_IS_FAV,SHARE_MEDIA_IS_SAVED,SHARE_MEDIA_DURATION,SHARE_MEDIA_O_FILE_SIZE,SHARE_MEDIA_O_FILE_WID,SHARE_MEDIA_O_FILE_HEI,SHARE_MEDIA_LONGITUDE,SHARE_MEDIA_LATITUDE,SHARE_MEDIA_ALTITUDE,SHARE_MEDIA_LOCATION,SHARE_MEDIA_RESOURCE_ID,SHARE_MEDIA_BUCKET_ID,SHARE_MEDIA_TRASHED_STAT,SHARE_MEDIA_TRASH_TIME,SHARE_MEDIA_RATING,SHARE_MEDIA_REMOTE_ID,SHARE_MEDIA_STATUS,SHARE_MEDIA_IS_DELETED,SHARE_MEDIA_HASHCODE,SHARE_MEDIA_SYNC_UPLOAD_STATUS,SHARE_MEDIA_METADATA,SHARE_MEDIA_CREATE_SOURCE,SHARE_MEDIA_TOGETHER_ALBUMID,SHARE_MEDIA_DESC,SHARE_MEDIA_FLOW_ID,SHARE_MEDIA_SHAREALBUMID,SHARE_MEDIA_PHOTO_OWNER,SHARE_MEDIA_JOINSHARETIME,SHARE_MEDIA_ORI_FILE,SHARE_MEDIA_LOCAL_ORI_FILE,SHARE_MEDIA_FMILY_LAST_UPDATE_TIME,SHARE_MEDIA_MODEL_NAME,SHARE_MEDIA_DEVICE_NAME,SHARE_MEDIA_DEVICE_CODE,SHARE_MEDIA_FORMATTEDADDRESS,SHARE_MEDIA_LOC_COUNTRYCODE,SHARE_MEDIA_LOC_COUNTRY,SHARE_MEDIA_LOC_PROVINCE,SHARE_MEDIA_LOC_CITY,SHARE_MEDIA_LOC_DISTRICT,SHARE_MEDIA_LOC_STREET,SHARE_MEDIA_LOC_STREETNUMBER) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{sm.getId(), sm.getType(), sm.getUri(), sm.getLocal_source_uri(), sm.getMediaStore_id(), sm.getLastUpdateTime(), sm.getSyncToken(), sm.getCreateTime(),
                                sm.isCompressed(), sm.isFavorite(), sm.isSaved(), sm.getDuration(),
                                sm.getOriginalFileSize(), sm.getOriginalFileWidth(), sm.getOriginalFileHeight(), sm.getLongitude(),
                                sm.getLatitude(), sm.getAltitude(), sm.getLocation() == null ? "" : sm.getLocation().toJson(),
                                sm.getResourceId(), sm.getBucketId(), sm.getTrashedStatus(), sm.getTrashTime(), sm.getRating(), sm.getRemoteId(), sm.getStatus(), sm.isDeleted(),
                                sm.getHashcode(), sm.getSyncUploadStatus(),
                                sm.getMetadata() == null ? "" : sm.getMetadata().toJson(),
                                sm.getCreateSource(), sm.getTogetherAlbumId(), sm.getDescription(), sm.getFlow_id(), sm.getAlbumId(), sm.getPhoto_owner(), sm.getJoinTime(),
                                sm.getOri_file(), sm.getLoca_ori_file(), sm.getAlbum_last_update_time(),
                                sm.getModelName(), sm.getDeviceName(), sm.getDeviceCode(),
                                sm.getFormattedAddress(), sm.getCountryCode(), sm.getCountry(), sm.getProvince(), sm.getCity(), sm.getDistrict(), sm.getStreet(), sm.getStreetNumber()});
            }
            // A thrown insert skips this, so the batch rolls back, including items inserted
            // earlier in the loop.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
            if (null != cursor) {
                cursor.close();
            }
        }
        return shareMedias;
    }

    // Total milliseconds spent building ShareMember samples
    static long mdt = 0;

    /**
     * Reads by column name, so the query must select every column listed in getshareAlbumColumns.
     */
    static ShareAlbum generateShareAlbumSample(IDBCursor cursor) {
        String shareAlbumId = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_ID"));
        int status = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_STATUS"));
        int type = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_TYPE"));
        String title = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_TITLE"));
        String remoteId = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_REMOTE_ID"));

        String creatorId = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_CREATORID"));
        int rights = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_RIGHTS"));
        int mode = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_MODE"));

        ShareAlbum sa = new ShareAlbum();
        sa.setId(shareAlbumId);
        sa.setStatus(status);
        sa.setTitle(title);

        sa.setType(type);
        sa.setRemoteId(remoteId);
        sa.setCreatorId(creatorId);
        sa.setRights(rights);
        sa.setMode(mode);
        return sa;
    }

    /**
     * Each call adds its elapsed milliseconds to the static mdt. The total carries across all
     * calls and is never reset here.
     */
    static ShareMember generateShareMemberSample(IDBCursor cursor) {
        long st = System.currentTimeMillis();
        String memberId = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_ID"));
        String oper_id = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ID"));
        String oper_alias = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ALIAS"));
        String oper_alias_show = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ALIAS_SHOW"));
        String oper_icon = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ICON"));
        String nickname = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_NICKNAME"));

        ShareMember sa = new ShareMember();
        sa.setId(memberId);
        sa.setOper_id(oper_id);
        sa.setOper_alias(oper_alias);
        sa.setOper_alias_show(oper_alias_show);
        sa.setOper_icon(oper_icon);
        sa.setNickname(nickname);
        mdt += (System.currentTimeMillis() - st);
        return sa;
    }

    /**
     * The alias argument does not affect the result; the prefix passed to strJoin is always empty.
     */
    static String getshareMediaColumns(String alias) {
        return strJoin(new String[]{
                "SHARE_MEDIA_ID",
                "SHARE_MEDIA_URI",
                "SHARE_MEDIA_TYPE",
                "SHARE_MEDIA_CREATE_TIME",
                "SHARE_MEDIA_DURATION",
                "SHARE_MEDIA_O_FILE_SIZE",
                "SHARE_MEDIA_LOCAL_SOURCE_URI",
                "SHARE_MEDIA_HASHCODE",
                "SHARE_MEDIA_LOCATION",
                "SHARE_MEDIA_RESOURCE_ID",
                "SHARE_MEDIA_BUCKET_ID",
                "SHARE_MEDIA_REMOTE_ID",
                "SHARE_MEDIA_STATUS",
                "SHARE_MEDIA_FLOW_ID",
                "SHARE_MEDIA_SHAREALBUMID",
                "SHARE_MEDIA_PHOTO_OWNER",
                "SHARE_MEDIA_JOINSHARETIME",
                "SHARE_MEDIA_ORI_FILE",
                "SHARE_MEDIA_LOCAL_ORI_FILE"
        }, ",", "");
    }

    static String getshareMemberColumns(String alias) {
        return strJoin(new String[]{
                "SHARE_MEMBER_ID",
                "SHARE_MEMBER_OPER_ID",
                "SHARE_MEMBER_OPER_ALIAS",
                "SHARE_MEMBER_OPER_ALIAS_SHOW",
                "SHARE_MEMBER_OPER_ICON",
                "SHARE_MEMBER_NICKNAME"
        }, ",", "");
    }

    /**
     * Must stay in step with the columns read in generateShareAlbumSample.
     */
    static String getshareAlbumColumns(String alias) {
        return strJoin(new String[]{
                "SHARE_ALBUM_ID",
                "SHARE_ALBUM_STATUS",
                "SHARE_ALBUM_TYPE",
                "SHARE_ALBUM_TITLE",
                "SHARE_ALBUM_RIGHTS",
                "SHARE_ALBUM_MODE",
                "SHARE_ALBUM_REMOTE_ID",
                "SHARE_ALBUM_CREATORID"
        }, ",", "");
    }

    /**
     * Joins the entries with sep and puts aablePrefix in front of each one. For example, {"X","Y"}
     * with "," and "t." gives "t.X,t.Y". An empty array gives "".
     */
    static String strJoin(String[] aArr, String sep, String aablePrefix) {
        StringBuilder sbStr = new StringBuilder();
        for (int i = 0, il = aArr.length; i < il; i++) {
            if (i > 0)
                sbStr.append(sep);
            sbStr.append(aablePrefix + aArr[i]);
        }
        return sbStr.toString();
    }

    /**
     * Returns the distinct year-month strings ('%Y-%m') of non-deleted media. A null or empty
     * shareAlbumId covers every album.
     */
    public List<String> getYMFormattedFilters(String shareAlbumId, int sortType) {
        // A sortType of 10 groups by create time; any other value groups by join-share time.
        String column = sortType == 10 ? "SHARE_MEDIA_CREATE_TIME" : "SHARE_MEDIA_JOINSHARETIME";
        boolean isIncludeShareAlbum = shareAlbumId == null || shareAlbumId.isEmpty() ? false : true;

        // Stored times are milliseconds, so they are divided by 1000 for 'unixepoch'. With an
        // integer column, 1500 ms becomes 1 s. 'localtime' buckets by the device time zone. A NULL
        // time gives a null entry. There is no ORDER BY, so the order is not defined.
        String sql = "SELECT distinct strftime('%Y-%m', " + column + " / 1000, 'unixepoch','localtime') as ym FROM "
                + "TB_SHARE_MEDIA" + " where " + "SHARE_MEDIA_IS_DELETED" + "=0" + (isIncludeShareAlbum ? " and SHARE_MEDIA_SHAREALBUMID = ?" : "");
        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<String> ymFilters = new ArrayList<>();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL(sql, isIncludeShareAlbum ? new Object[]{shareAlbumId} : null);

            while (cursor.moveToNext()) {
                ymFilters.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ymFilters;
    }

    /**
     * Each entry is "country,city". A missing part becomes an empty string through ifnull, so a
     * row with neither gives ",".
     */
    public List<String> getLocationFormattedFilters(String aum_id) {
        boolean isIncludeShareAlbum = aum_id == null || aum_id.isEmpty() ? false : true;

        // DISTINCT applies to the (country, city) pair, so the same city under two country values
        // gives two entries.
        String sql = "select distinct ifnull(SHARE_MEDIA_LOC_COUNTRY,''),ifnull(SHARE_MEDIA_LOC_CITY,'') from TB_SHARE_MEDIA where SHARE_MEDIA_IS_DELETED=0"
                + (isIncludeShareAlbum ? " and SHARE_MEDIA_SHAREALBUMID = ?" : "");
        List<String> aumLocations = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL(sql, isIncludeShareAlbum ? new Object[]{aum_id} : null);
            while (cursor.moveToNext()) {
                aumLocations.add(String.format("%1$s,%2$s", cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return aumLocations;
    }

    /**
     * Produces one type-3 filter per distinct (model, device name, device code) triple of
     * non-deleted media. Missing values come back as "".
     */
    public List<GalleryFilter> getDeviceFormattedFilters(String albumId) {
        boolean isIncludeShareAlbum = albumId == null || albumId.isEmpty() ? false : true;

        String sql = "select distinct ifnull(SHARE_MEDIA_MODEL_NAME,''),\n" +
                " ifnull(SHARE_MEDIA_DEVICE_NAME,''),\n" +
                " ifnull(SHARE_MEDIA_DEVICE_CODE,'') from TB_SHARE_MEDIA where SHARE_MEDIA_IS_DELETED=0" + (isIncludeShareAlbum ? " and SHARE_MEDIA_SHAREALBUMID = ?" : "");

        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<GalleryFilter> deviceFilters = new ArrayList<>();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL(sql, isIncludeShareAlbum ? new Object[]{albumId} : null);
            while (cursor.moveToNext()) {
                String modelName = cursor.getString(0);
                String deviceName = cursor.getString(1);
                String deviceCode = cursor.getString(2);
                GalleryFilter galleryFilter = new GalleryFilter();
                // The device name is the main data, the model the sub data, and the code the extra
                // data.
                galleryFilter.setMainData(deviceName);
                galleryFilter.setSubData(modelName);
                galleryFilter.setExtraData(deviceCode);
                galleryFilter.setType(3);

                deviceFilters.add(galleryFilter);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return deviceFilters;
    }

    /**
     * Changes only the duration, original size and hashcode for the row with this id. If no row
     * has the id, nothing happens.
     */
    public void updateVideoInfo(ShareMedia media) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET SHARE_MEDIA_DURATION=?,SHARE_MEDIA_O_FILE_SIZE=?,SHARE_MEDIA_HASHCODE=? WHERE SHARE_MEDIA_ID=?",
                    new Object[]{media.getDuration(), media.getOriginalFileSize(), media.getHashcode(), media.getId()});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }
}
