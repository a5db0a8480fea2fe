package com.garteto.camera.domain.dto.friendalbum;

/**
 * Body of {@link ReqJoinFriendByWatchWord}. Field names are the JSON keys.
 */
public class ReqJoinFriendByWatchWordBody {
    private double latitude;
    private double longitude;
    private String watchword;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setWatchword(String watchword) {
        this.watchword = watchword;
    }
}
