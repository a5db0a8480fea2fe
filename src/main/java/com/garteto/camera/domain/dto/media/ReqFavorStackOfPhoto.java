/*
 * Outgoing request that sets the favourite flag on a list of photos and stamps it with a last
 * update time. The constructor installs a head and a ReqFavorStackOfPhotoBody, and the setters
 * write into that body.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqFavorStackOfPhoto extends BaseRequest<BaseRequestHead, ReqFavorStackOfPhotoBody> {

    public ReqFavorStackOfPhoto() {
        BaseRequestHead head = new BaseRequestHead();
        ReqFavorStackOfPhotoBody body = new ReqFavorStackOfPhotoBody();
        this.setRequestHead(head);
        this.setRequestBody(body);
    }

    /**
     * Gson parses the whole envelope with the body's concrete type captured by the TypeToken, and
     * the parsed body and head then replace the current ones. If the JSON has no body, later
     * setters call into a null body and throw NullPointerException.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqFavorStackOfPhotoBody> request = gson.fromJson(
                json, new TypeToken<BaseRequest<BaseRequestHead, ReqFavorStackOfPhotoBody>>() {
                }.getType());
        this.setRequestBody(request.getRequestBody());
        this.setRequestHead(request.getRequestHead());
    }

    public void setLast_update_time(long last_update_time) {
        getRequestBody().setLast_update_time(last_update_time);
    }

    public void setIs_favourite(int is_favourite) {
        getRequestBody().setIs_favourite(is_favourite);
    }

    public void setPhoto_list(List<ReqFavorStackOfPhotoBody.Photo> photo_list) {
        this.getRequestBody().setPhoto_list(photo_list);
    }

}
