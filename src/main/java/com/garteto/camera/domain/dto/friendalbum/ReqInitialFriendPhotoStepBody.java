/*
 * Holds the three string fields sent by ReqInitialFriendPhotoStep; each is null until its setter
 * runs.
 */
package com.garteto.camera.domain.dto.friendalbum;

public class ReqInitialFriendPhotoStepBody {
     private String album_id;
     /**
      * Kept as text, so a value such as "20" is stored exactly as the caller wrote it.
      */
     private String query_num;
     private String flow_id;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getQuery_num() {
        return query_num;
    }

    public void setQuery_num(String query_num) {
        this.query_num = query_num;
    }

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }
}
