/*
 * Body of the photo-list response: a list of photo records, each holding ids, file details, times
 * and coordinates that Gson fills from matching field names. Each record also has one extra
 * Location, set afterwards by the response's own parser.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.Location;

import java.util.List;

public class ResInitialFamilyPhotoStepBody {
    /**
     * Null when the JSON has no photo_list; the location pass in ResInitialFamilyPhotoStep also
     * stops in that case.
     */
    private List<Photo> photo_list;

    public List<Photo> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List<Photo> photo_list) {
        this.photo_list = photo_list;
    }

    /**
     * One photo record; most fields come from Gson, while selfParserLocation is set later by
     * ResInitialFamilyPhotoStep from the entry's location object.
     */
    public static class Photo{
        private String photo_id;
        private String flow_id;
        private String photo_owner;
        private String file_key;
        private String bucket_id;
        private String ori_file;
        /**
         * Size is a long, so values past the int range fit; it reads 0 when absent.
         */
        private long file_size;
        /**
         * File type and, below, file status are bare ints with no meaning assigned in this class;
         * absent values read 0.
         */
        private int file_type;
        /**
         * Create and join times stay as strings here, unlike last_update_time, which is a long.
         */
        private String create_time;
        private String join_time;
        private int file_status;
        private long last_update_time;
        private String hashcode;
        /**
         * Longitude and latitude are strings, kept apart from the Location object in
         * selfParserLocation; nothing here keeps the two in step.
         */
        private String longitude;
        private String latitude;
        /**
         * Video duration as a long, reading 0 for entries without one.
         */
        private long video_duration;
        /**
         * Null unless the response's location pass found a location object for this entry.
         */
        private Location  selfParserLocation;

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

        /**
         * Called by ResInitialFamilyPhotoStep's parser after Gson has built the list.
         */
        public void setSelfParserLocation(Location selfParserLocation) {
            this.selfParserLocation = selfParserLocation;
        }

        public String getJoin_time() {
            return join_time;
        }

        public void setJoin_time(String join_time) {
            this.join_time = join_time;
        }
    }
}
