/*
 * Builds a request whose body carries one album id. The constructor sets an empty head and body so
 * setAlbum_id can write straight into the body. fromJson replaces both with the head and body Gson
 * parses through a TypeToken, so values set before that call are dropped.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqDisbandTogether extends BaseRequest<BaseRequestHead, ReqDisbandTogetherBody> {

    public ReqDisbandTogether() {
        BaseRequestHead head = new BaseRequestHead();
        ReqDisbandTogetherBody body = new ReqDisbandTogetherBody();
        this.setRequestHead(head);
        this.setRequestBody(body);
    }

    @Override
    public void fromJson(String json) {
        BaseRequest request = new Gson().fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqDisbandTogetherBody>>() {
        }.getType());
        this.setRequestBody((ReqDisbandTogetherBody) request.getRequestBody());
        this.setRequestHead((BaseRequestHead) request.getRequestHead());
    }

    public void setAlbum_id(String albumId) {
        this.getRequestBody().setAlbum_id(albumId);
    }
}
