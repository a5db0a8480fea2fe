/*
 * Nearby together request that describes the user by name and icon and by a position of longitude,
 * latitude and altitude. Construction supplies head and body, the setters fill body fields
 * independently, and fromJson swaps in a parsed head and body.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqNearbyTogether extends BaseRequest<BaseRequestHead, ReqNearbyTogetherBody> {
    public ReqNearbyTogether(){
        BaseRequestHead reqNearbyTogetherHead = new BaseRequestHead();
        ReqNearbyTogetherBody reqNearbyTogetherBody = new ReqNearbyTogetherBody();
        setRequestHead(reqNearbyTogetherHead);
        setRequestBody(reqNearbyTogetherBody);
    }
    public void fromJson(String json){
        TypeToken<BaseRequest<BaseRequestHead,ReqNearbyTogetherBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqNearbyTogetherBody>>(){};
        BaseRequest<BaseRequestHead,ReqNearbyTogetherBody> g = new Gson().fromJson(json,toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
    /**
     * User name and icon go into the body's oper_name and oper_icon fields.
     */
    public void setUserName(String userName){
        getRequestBody().setOper_name(userName);
    }
    public void setUserIcon(String userIcon){
        getRequestBody().setOper_icon(userIcon);
    }
    public void setLongitude(double lng){
        getRequestBody().setLongitude(lng);
    }
    public void setLatitude(double lat){
        getRequestBody().setLatitude(lat);
    }
    /**
     * Altitude is written through the body's setAltimeter, and like the other coordinates it is
     * not checked.
     */
    public void setAltitude(double alt){
        getRequestBody().setAltimeter(alt);
    }
}
