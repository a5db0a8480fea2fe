/*
 * Request that edits a together album, giving its id plus name, description, together type and
 * cover photo. The constructor supplies head and body, and each setter writes one body field and
 * can be called in any order. fromJson replaces head and body with parsed ones, discarding earlier
 * setter values.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqModifyTogether extends BaseRequest<BaseRequestHead, ReqModifyTogetherBody> {
    public ReqModifyTogether(){
        BaseRequestHead reqDisHead = new BaseRequestHead();
        ReqModifyTogetherBody reqDisBody = new ReqModifyTogetherBody();
        setRequestHead(reqDisHead);
        setRequestBody(reqDisBody);
    }
    @Override
    public void fromJson(String json) {
        // The TypeToken subclass keeps the body type at runtime, so Gson fills a
        // ReqModifyTogetherBody instead of a map.
        TypeToken<BaseRequest<BaseRequestHead, ReqModifyTogetherBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqModifyTogetherBody>>() {
        };
        BaseRequest<BaseRequestHead, ReqModifyTogetherBody> g = new Gson().fromJson(json, toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
    public void setAlbumId(String albumId){
        getRequestBody().setAlbum_id(albumId);
    }
    public void setAlbumName(String albumName){
        getRequestBody().setAlbum_name(albumName);
    }
    public void setAlbumDesc(String albumDesc){
        getRequestBody().setAlbum_desc(albumDesc);
    }
    public void setTogetherType(int togetherType){
        getRequestBody().setTogether_type(togetherType);
    }
    public void setCoverPhoto(String coverPhoto){
        getRequestBody().setCover_photo(coverPhoto);
    }
}
