/*
 * Nearby people request that describes an album by id, name, description and cover photo, together
 * with a position given as longitude, latitude and altitude. The constructor supplies head and
 * body, and each setter writes one body field in any order. fromJson replaces head and body with
 * parsed ones, losing values set before it.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqNearbyPeople extends BaseRequest<BaseRequestHead, ReqNearbyPeopleBody> {
    public ReqNearbyPeople(){
        BaseRequestHead ReqNearbyPeopleHead = new BaseRequestHead();
        ReqNearbyPeopleBody ReqNearbyPeopleBody = new ReqNearbyPeopleBody();
        setRequestHead(ReqNearbyPeopleHead);
        setRequestBody(ReqNearbyPeopleBody);
    }
    public void fromJson(String json){
        TypeToken<BaseRequest<BaseRequestHead, ReqNearbyPeopleBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqNearbyPeopleBody>>(){};
        BaseRequest<BaseRequestHead, ReqNearbyPeopleBody> g = new Gson().fromJson(json,toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
    public void setAlbumId(String albumId) {
        getRequestBody().setAlbum_id(albumId);
    }
    public void setAlbumName(String albumName){
        getRequestBody().setAlbum_name(albumName);
    }
    public void setAlbumDesc(String albumDesc){
        getRequestBody().setAlbum_desc(albumDesc);
    }
    public void setCoverPhoto(String coverPhoto){
        getRequestBody().setCover_photo(coverPhoto);
    }
    /**
     * Coordinates are passed through without range checks, so a longitude of 200.0 reaches the
     * body unchanged.
     */
    public void setLongitude(double lng){
        getRequestBody().setLongitude(lng);
    }
    public void setLatitude(double lat){
        getRequestBody().setLatitude(lat);
    }
    /**
     * Altitude is stored through the body's setAltimeter.
     */
    public void setAltitude(double alt){
        getRequestBody().setAltimeter(alt);
    }
}
