/*
 * Holds the body of a friend album photo response as plain mutable beans: a top-level list of
 * Photo entries, each carrying its album flow fields, file metadata, device details and nested
 * lists of browse, praise and comment records. No method does more than read or write a field, so
 * the data's shape and meaning come from whatever fills it. Under a default Gson instance, such as
 * the response classes in this package create, JSON keys bind to these field names as written, so
 * renaming a field changes which key it reads.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.Location;

import java.util.List;

public class ResInitialFriendPhotoStepBody {
    /**
     * Stays null until set or filled by deserialization. A missing or null key leaves it null
     * rather than empty, so callers must check it before iterating.
     */
    private List<Photo> photo_list;

    public List<Photo> getPhoto_list() {
        // Returns the stored list itself, so changes made through it alter this object.
        return photo_list;
    }

    public void setPhoto_list(List<Photo> photo_list) {
        this.photo_list = photo_list;
    }

    /**
     * One photo as seen in a friend album. The time fields mix types: create_time and join_time
     * are strings, while last_update_time and video_duration are numbers, so each must be read in
     * its own form.
     */
    public static class Photo {
        //flow
        private String flow_id;
        /**
         * photo_id and photo_owner are plain strings with no checks here, and a missing key leaves
         * them null.
         */
        private String photo_id;
        private String photo_owner;
        private String join_time;


        //photo
        private String file_key;
        /**
         * Kept as a long so that sizes above 2,147,483,647, the int limit of about 2 GB, still fit
         * without overflow.
         */
        private long file_size; //单位:字节
        /**
         * file_type and file_status are integer codes that nothing in this class interprets. As
         * primitives they read 0 when the key is absent.
         */
        private int file_type;
        private String create_time;
        private int file_status;
        private String ori_file;
        private long last_update_time;
        private String hashcode;
        /**
         * The coordinates are held as strings, so any numeric use needs parsing by the caller. A
         * parsed Location is kept separately in selfParserLocation.
         */
        private String longitude;
        private String latitude;
        private String bucket_id;
        private String device_code;
        private String model_name;
        private String device_name;

        /**
         * Defaults to 0 when absent, which cannot be told apart from a real zero-length value.
         */
        private long video_duration;
        /**
         * Only its setter fills this field within this class. Its name is also a JSON key under
         * default Gson binding.
         */
        private Location selfParserLocation;

        //photo browse
        private List<PhotoBrowse> browse_list;

        //photo attend
        private List<PhotoPraise> praise_list;

        //photo comment
        private List<PhotoComment> comment_list;

        public String getFlow_id() {
            return flow_id;
        }

        public void setFlow_id(String flow_id) {
            this.flow_id = flow_id;
        }

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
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

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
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

        public String getOri_file() {
            return ori_file;
        }

        public void setOri_file(String ori_file) {
            this.ori_file = ori_file;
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

        public List<PhotoBrowse> getBrowse_list() {
            return browse_list;
        }

        public void setBrowse_list(List<PhotoBrowse> browse_list) {
            this.browse_list = browse_list;
        }

        public List<PhotoPraise> getPraise_list() {
            return praise_list;
        }

        public void setPraise_list(List<PhotoPraise> praise_list) {
            this.praise_list = praise_list;
        }

        public List<PhotoComment> getComment_list() {
            return comment_list;
        }

        public void setComment_list(List<PhotoComment> comment_list) {
            this.comment_list = comment_list;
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
     * One view of a photo: who viewed it (oper_id), under which browse_id, and when, as a numeric
     * browse_time.
     */
    public static class PhotoBrowse {
        private String browse_id;
        private String oper_id;
        private long browse_time;

        public String getBrowse_id() {
            return browse_id;
        }

        public void setBrowse_id(String browse_id) {
            this.browse_id = browse_id;
        }

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }

        public long getBrowse_time() {
            return browse_time;
        }

        public void setBrowse_time(long browse_time) {
            this.browse_time = browse_time;
        }
    }

    /**
     * One praise of a photo, recorded as just the operator and a numeric time with no id of its
     * own. Two praises by the same operator therefore differ only by time.
     */
    public static class PhotoPraise {
        private String oper_id;
        private long praise_time;

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }

        public long getPraise_time() {
            return praise_time;
        }

        public void setPraise_time(long praise_time) {
            this.praise_time = praise_time;
        }
    }

    /**
     * One comment on a photo. parent_attend_id holds the same kind of id as attend_id, but no link
     * between them is resolved here, so any nesting must be built by the caller.
     */
    public static class PhotoComment {
        private String attend_id;
        private String oper_id;
        private String parent_attend_id;
        private String comment;
        private long comment_time;

        public String getAttend_id() {
            return attend_id;
        }

        public void setAttend_id(String attend_id) {
            this.attend_id = attend_id;
        }

        public String getOper_id() {
            return oper_id;
        }

        public void setOper_id(String oper_id) {
            this.oper_id = oper_id;
        }

        public String getParent_attend_id() {
            return parent_attend_id;
        }

        public void setParent_attend_id(String parent_attend_id) {
            this.parent_attend_id = parent_attend_id;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public long getComment_time() {
            return comment_time;
        }

        public void setComment_time(long comment_time) {
            this.comment_time = comment_time;
        }
    }

}
