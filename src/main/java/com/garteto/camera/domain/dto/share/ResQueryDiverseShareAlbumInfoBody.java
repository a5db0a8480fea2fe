/*
 * Holds one share-album sync result: a sync_token, a used_storage count and four top-level lists,
 * with nested static classes for albums, their photos and members, and per-photo browse, praise
 * and comment records. Albums own their photo, member and callback lists. Browse, praise and
 * comment groups sit beside the album list and point back to a photo and album only through
 * photo_id and album_id strings, so joining them to an album means matching those strings. Field
 * names are snake_case, the spelling a name-based JSON mapper would look for. There is no logic
 * beyond getters and setters, so no call order is needed and nothing is validated or copied.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.Location;

import java.util.List;

/**
 * 拉取共享相册信息
 */
public class ResQueryDiverseShareAlbumInfoBody {
    /**
     * Has no initializer, so it stays null until set; the class only stores and returns it and
     * never reads or changes it itself.
     */
    private String sync_token;  //下次同步时带上的sync_token
    /**
     * Every list field in this class starts null, not empty, so callers must check for null as
     * well as for zero size before iterating.
     */
    private List<SyncAlbum> sync_album;  //相册同步列表
    private List<SyncBrowse> sync_browse; //相册中的浏览记录信息
    private List<SyncPraise> sync_praise; //相册中的点赞记录
    private List<SyncComment> sync_comment;  //相册中的评论记录
    /**
     * Only stored and returned; a long that reads 0 when never set.
     */
    private long used_storage;

    public String getSync_token() {
        return sync_token;
    }

    public void setSync_token(String sync_token) {
        this.sync_token = sync_token;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through it
     * changes this object.
     */
    public List<SyncAlbum> getSync_album() {
        return sync_album;
    }

    /**
     * Keeps the caller's list reference as-is, so later edits the caller makes to that list show
     * up here too.
     */
    public void setSync_album(List<SyncAlbum> sync_album) {
        this.sync_album = sync_album;
    }

    public List<SyncBrowse> getSync_browse() {
        return sync_browse;
    }

    public void setSync_browse(List<SyncBrowse> sync_browse) {
        this.sync_browse = sync_browse;
    }

    public List<SyncPraise> getSync_praise() {
        return sync_praise;
    }

    public void setSync_praise(List<SyncPraise> sync_praise) {
        this.sync_praise = sync_praise;
    }

    public List<SyncComment> getSync_comment() {
        return sync_comment;
    }

    public void setSync_comment(List<SyncComment> sync_comment) {
        this.sync_comment = sync_comment;
    }

    public long getUsed_storage() {
        return used_storage;
    }

    public void setUsed_storage(long used_storage) {
        this.used_storage = used_storage;
    }

    /**
     * One album entry in the sync result. It nests its own photo, member and callback lists, while
     * the browse, praise and comment data for its photos live in the outer lists and are tied back
     * by album_id.
     */
    public static class SyncAlbum {
        /**
         * String fields start as empty strings, so an instance made through the no-argument
         * constructor returns "" rather than null for any of them that were never set.
         */
        private String album_id = "";  //相册id
        private String album_name = "";  //相册名字
        private String album_desc = "";  //相册描述
        private String create_oper = "";  //相册创建者
        /**
         * Creation time is kept as text while last_update_time is a long, so comparing or ordering
         * by the two needs a conversion first.
         */
        private String create_time = ""; //相册创建时间
        private long last_update_time; //相册的最后更新时间
        /**
         * Plain int with no constants defined in this file; 0 when unset.
         */
        private int	album_status; //相册状态
        /**
         * album_right and album_mode have no initializer, unlike the strings above, so they read
         * null rather than empty when unset. The right is text here, while SyncMember keeps
         * oper_right as an int.
         */
        private String		album_right;	//当前操作者相册权限
        private String     album_mode;   //相册分享显示模式
        /**
         * Each entry pairs a photo_id with a new_photo_id; see CallBackPhoto.
         */
        private List<CallBackPhoto> callback_photo;  //创建者相册创建成功后回调信息
        private List<SyncPhoto> sync_photo;  //相册同步相片列表
        private List<SyncMember> sync_member;  //相册成员同步列表

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public void setAlbum_name(String album_name) {
            this.album_name = album_name;
        }

        public String getAlbum_desc() {
            return album_desc;
        }

        public void setAlbum_desc(String album_desc) {
            this.album_desc = album_desc;
        }

        public int getAlbum_status() {
            return album_status;
        }

        public void setAlbum_status(int album_status) {
            this.album_status = album_status;
        }

        public long getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(long last_update_time) {

            this.last_update_time = last_update_time;
        }

        public List<CallBackPhoto> getCallback_photo() {
            return callback_photo;
        }

        public void setCallback_photo(List<CallBackPhoto> callback_photo) {
            this.callback_photo = callback_photo;
        }

        public List<SyncPhoto> getSync_photo() {
            return sync_photo;
        }

        public void setSync_photo(List<SyncPhoto> sync_photo) {
            this.sync_photo = sync_photo;
        }

        public List<SyncMember> getSync_member() {
            return sync_member;
        }

        public void setSync_member(List<SyncMember> sync_member) {
            this.sync_member = sync_member;
        }

        public String getCreate_oper() {
            return create_oper;
        }

        public void setCreate_oper(String create_oper) {
            this.create_oper = create_oper;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getAlbum_right() {
            return album_right;
        }

        public void setAlbum_right(String album_right) {
            this.album_right = album_right;
        }

        public String getAlbum_mode() {
            return album_mode;
        }

        public void setAlbum_mode(String album_mode) {
            this.album_mode = album_mode;
        }
    }


    /**
     * Metadata for one photo or video in an album. Its photo_id is the key that SyncBrowse,
     * SyncPraise and SyncComment entries use to refer back to it.
     */
    public static class SyncPhoto {
        private String photo_id = ""; //相片id
        private String ori_file = ""; //原文件相对路径
        private String photo_owner = ""; //上传者id
        private String file_key = ""; //相片文件key
        private String bucket_id = ""; //相片存放在的空间id
        /**
         * Size is held as text, so arithmetic or sorting by size needs parsing first, and an unset
         * size is an empty string rather than 0.
         */
        private String file_size = ""; //照片大小
        /**
         * file_type and file_status are numeric codes with no constants in this file; each is 0
         * when unset.
         */
        private int file_type; //照片类型
        private String create_time = ""; //相片文件对应的文件创建时间
        private int file_status; //文件状态
        private long last_update_time; //照片信息的最后更新时间
        /**
         * Content hash kept as text; it has nothing to do with Object.hashCode(), which this class
         * does not override.
         */
        private String hashcode = ""; //照片的hashcode
        /**
         * Longitude and latitude are strings defaulting to empty, so an unset position reads as ""
         * and must be parsed before any numeric use.
         */
        private String longitude = ""; //经度
        private String latitude = ""; //纬度
        /**
         * A long that reads 0 when unset; the code attaches no unit to it.
         */
        private long video_duration; //视频时长
        /**
         * The only field of a domain type and the only camelCase name in the class, so a mapper
         * keyed on field names would look for this exact spelling. It has no initializer and is
         * null until set.
         */
        private Location selfParserLocation; //自己解析的位置
        private String join_time = ""; //相片添加到相册时间
        /**
         * model_name, device_name and device_code have no initializer, so they read null when
         * unset, unlike the empty-string defaults above.
         */
        private String model_name; //相机型号
        private String device_name; //备份图片的设备名
        private String device_code; //备份图片的设备编号

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public String getOri_file() {
            return ori_file;
        }

        public void setOri_file(String ori_file) {
            this.ori_file = ori_file;
        }

        public String getPhoto_owner() {
            return photo_owner;
        }

        public void setPhoto_owner(String photo_owner) {
            this.photo_owner = photo_owner;
        }

        public String getFile_key() {
            return file_key;
        }

        public void setFile_key(String file_key) {
            this.file_key = file_key;
        }

        public String getBucket_id() {
            return bucket_id;
        }

        public void setBucket_id(String bucket_id) {
            this.bucket_id = bucket_id;
        }

        public String getFile_size() {
            return file_size;
        }

        public void setFile_size(String file_size) {
            this.file_size = file_size;
        }

        public int getFile_type() {
            return file_type;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getFile_status() {
            return file_status;
        }

        public void setFile_status(int file_status) {
            this.file_status = file_status;
        }

        public long getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }

        public String getHashcode() {
            return hashcode;
        }

        public void setHashcode(String hashcode) {
            this.hashcode = hashcode;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public long getVideo_duration() {
            return video_duration;
        }

        public void setVideo_duration(long video_duration) {
            this.video_duration = video_duration;
        }

        public Location getSelfParserLocation() {
            return selfParserLocation;
        }

        public void setSelfParserLocation(Location selfParserLocation) {
            this.selfParserLocation = selfParserLocation;
        }

        public String getJoin_time() {
            return join_time;
        }

        public void setJoin_time(String join_time) {
            this.join_time = join_time;
        }

        public String getModel_name() {
            return model_name;
        }

        public void setModel_name(String model_name) {
            this.model_name = model_name;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getDevice_code() {
            return device_code;
        }

        public void setDevice_code(String device_code) {
            this.device_code = device_code;
        }
    }

    /**
     * One album member, listed under SyncAlbum.sync_member. It carries the same fields as
     * ResQueryOperShareAlbumBody.Member plus last_update_time, and its strings default to empty
     * where Member's default to null.
     */
    public static class SyncMember {
        private String oper_id = ""; //成员id
        private String serial_number = ""; //序列号
        private String oper_alias = ""; //操作者别名
        private String oper_alias_show = ""; //显示的别名
        private String oper_sex = ""; //性别
        private String oper_icon = ""; //头像
        private String birthday = ""; //出生日期
        private String nickname = ""; //昵称
        private String create_time = ""; //创建时间
        private long last_update_time; //最后更新时间
        /**
         * join_type, relation_status and oper_right are int codes with no constants defined here;
         * each is 0 when unset.
         */
        private int join_type; //加入相册的方式
        private int relation_status; //成员关系状态
        private int oper_right; //操作者相册权限

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public String getOper_alias() {
            return oper_alias;
        }

        public void setOper_alias(String oper_alias) {
            this.oper_alias = oper_alias;
        }

        public String getOper_alias_show() {
            return oper_alias_show;
        }

        public void setOper_alias_show(String oper_alias_show) {
            this.oper_alias_show = oper_alias_show;
        }

        public String getOper_sex() {
            return oper_sex;
        }

        public void setOper_sex(String oper_sex) {
            this.oper_sex = oper_sex;
        }

        public String getOper_icon() {
            return oper_icon;
        }

        public void setOper_icon(String oper_icon) {
            this.oper_icon = oper_icon;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public long getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(long last_update_time) {
            this.last_update_time = last_update_time;
        }

        public int getJoin_type() {
            return join_type;
        }

        public void setJoin_type(int join_type) {
            this.join_type = join_type;
        }

        public int getRelation_status() {
            return relation_status;
        }

        public void setRelation_status(int relation_status) {
            this.relation_status = relation_status;
        }

        public int getOper_right() {
            return oper_right;
        }

        public void setOper_right(int oper_right) {
            this.oper_right = oper_right;
        }
    }

    /**
     * Pairs a photo_id with a new_photo_id. Both fields start null, unlike most strings in the
     * album and photo classes.
     */
    public static class CallBackPhoto {
        private String photo_id; //照片id
        private String new_photo_id; //新上传的照片id

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public String getNew_photo_id() {
            return new_photo_id;
        }

        public void setNew_photo_id(String new_photo_id) {
            this.new_photo_id = new_photo_id;
        }
    }

    /**
     * One comment on a photo. parent_attend_id holds the attend_id of the comment being answered,
     * so a reply thread is rebuilt by matching those two strings. All string fields start null.
     */
    public static class PhotoComment {
        private String attend_id; //评论id
        private int state; //评论状态
        private String parent_attend_id; //被回复的评论id
        /**
         * Comment time is a long, while SyncPhoto and SyncAlbum keep their create_time as text, so
         * the two kinds of timestamp need converting before they can be compared.
         */
        private long comment_time; //评论时间
        private String comment; //评论内容
        private String oper_id; //评论者id

        public String getAttend_id() {
            return attend_id;
        }

        public void setAttend_id(String attend_id) {
            this.attend_id = attend_id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getParent_attend_id() {
            return parent_attend_id;
        }

        public void setParent_attend_id(String parent_attend_id) {
            this.parent_attend_id = parent_attend_id;
        }

        public long getComment_time() {
            return comment_time;
        }

        public void setComment_time(long comment_time) {
            this.comment_time = comment_time;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }
    }

    /**
     * Groups the comments for one photo. photo_id and album_id are the only link to the photo
     * inside the album list, since no object reference is kept.
     */
    public static class SyncComment {
        private String photo_id;  //照片id
        private String album_id; //相册id
        private List<PhotoComment> comment_list; //相片的评论记录

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public List<PhotoComment> getComment_list() {
            return comment_list;
        }

        public void setComment_list(List<PhotoComment> comment_list) {
            this.comment_list = comment_list;
        }
    }

    /**
     * One praise record. state is an int with no constants defined here, so callers must interpret
     * it themselves; it is 0 when unset.
     */
    public static class PhotoPraise {
        private String oper_id; //操作者id
        private int state; //点赞状态
        private long praise_time; //点赞时间

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getPraise_time() {
            return praise_time;
        }

        public void setPraise_time(long praise_time) {
            this.praise_time = praise_time;
        }
    }

    /**
     * Groups the praise records for one photo, joined to the album list by photo_id and album_id
     * in the same way as SyncComment.
     */
    public static class SyncPraise {
        private String photo_id; //照片id
        private String album_id; //相册id
        private List<PhotoPraise> praise_list; //点赞记录

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public List<PhotoPraise> getPraise_list() {
            return praise_list;
        }

        public void setPraise_list(List<PhotoPraise> praise_list) {
            this.praise_list = praise_list;
        }
    }

    /**
     * One browse record holding two separate identifiers, browse_id and local_browse_id. Both
     * start null and nothing in this class links one to the other.
     */
    public static class PhotoBrowse {
        private String browse_id; //浏览记录id
        private String local_browse_id; //本地保存的browse_id
        private long browse_time; //浏览时间
        private String oper_id; //浏览者

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }

        public String getBrowse_id() {
            return browse_id;
        }

        public void setBrowse_id(String browse_id) {
            this.browse_id = browse_id;
        }

        public String getLocal_browse_id() {
            return local_browse_id;
        }

        public void setLocal_browse_id(String local_browse_id) {
            this.local_browse_id = local_browse_id;
        }

        public long getBrowse_time() {
            return browse_time;
        }

        public void setBrowse_time(long browse_time) {
            this.browse_time = browse_time;
        }
    }

    /**
     * Groups the browse records for one photo, joined to the album list by photo_id and album_id
     * like the comment and praise groups.
     */
    public static class SyncBrowse {
        private String photo_id; //照片id
        private String album_id; //相册id
        private List<PhotoBrowse> browse_list; //照片浏览者记录

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public String getAlbum_id() {
            return album_id;
        }

        public void setAlbum_id(String album_id) {
            this.album_id = album_id;
        }

        public List<PhotoBrowse> getBrowse_list() {
            return browse_list;
        }

        public void setBrowse_list(List<PhotoBrowse> browse_list) {
            this.browse_list = browse_list;
        }
    }
}
