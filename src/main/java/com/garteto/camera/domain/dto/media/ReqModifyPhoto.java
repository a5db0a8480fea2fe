/*
 * Outgoing request to edit one photo: its description, favourite flag, delete status, sync token
 * and last update time. The constructor installs a head and an empty ReqModifyPhotoBody, and
 * fromJson can replace both from a JSON envelope. The setters forward single values into whichever
 * body is current.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqModifyPhoto extends BaseRequest<BaseRequestHead, ReqModifyPhotoBody> {

    public ReqModifyPhoto() {
        BaseRequestHead head = new BaseRequestHead();
        ReqModifyPhotoBody body = new ReqModifyPhotoBody();
        this.setRequestHead(head);
        this.setRequestBody(body);
    }

    /**
     * Empty or null JSON makes Gson return null, so reading the head and body from the result
     * throws NullPointerException.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqModifyPhotoBody> request = gson.fromJson(
                json, new TypeToken<BaseRequest<BaseRequestHead, ReqModifyPhotoBody>>() {
                }.getType());
        this.setRequestBody(request.getRequestBody());
        this.setRequestHead(request.getRequestHead());
    }

    /**
     * String fields that are never set stay null in the body.
     */
    public void setPhoto_id(String photo_id) {
        getRequestBody().setPhoto_id(photo_id);
    }

    public void setPhoto_desc(String photo_desc) {
        getRequestBody().setPhoto_desc(photo_desc);
    }

    public void setLast_update_time(long last_update_time) {
        getRequestBody().setLast_update_time(last_update_time);
    }

    public void setSync_token(String sync_token) {
        getRequestBody().setSync_token(sync_token);
    }

    public void setIs_favourite(int is_favourite) {
        getRequestBody().setIs_favourite(is_favourite);
    }

    public void setDelete_status(int delete_status) {
        getRequestBody().setDelete_status(delete_status);
    }

}
