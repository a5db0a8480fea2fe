/*
 * Outgoing drop request whose body carries the photos to drop; it can be filled through setters or
 * rebuilt from JSON.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqDropMeida extends BaseRequest<BaseRequestHead, ReqDropMeidaBody> {

    public ReqDropMeida() {
        this.setRequestHead(new BaseRequestHead());
        this.setRequestBody(new ReqDropMeidaBody());
    }

    /**
     * The anonymous TypeToken keeps the generic body type, so Gson builds a ReqDropMeidaBody
     * rather than a map, and the parsed head and body then replace this object's own. Empty or
     * null input makes Gson return null, and the following line then throws NullPointerException.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqDropMeidaBody> request = gson.fromJson(
                json, new TypeToken<BaseRequest<BaseRequestHead, ReqDropMeidaBody>>() {
                }.getType());
        this.setRequestBody(request.getRequestBody());
        this.setRequestHead(request.getRequestHead());
    }

    public void setPhoto_num(int photo_num) {
        getRequestBody().setPhoto_num(photo_num);
    }

    public void setSync_token(String sync_token) {
        getRequestBody().setSync_token(sync_token);
    }

    public void setPhoto_list(List<ReqDropMeidaBody.DropPhoto> photo_list) {
        this.getRequestBody().setPhoto_list(photo_list);
    }

}
