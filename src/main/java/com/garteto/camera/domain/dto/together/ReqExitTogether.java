/*
 * Builds a request whose body carries only an album id. The constructor sets an empty head and
 * body so setAlbumId can write at once. fromJson instead takes the head and body from Gson's parse
 * of the given JSON and drops the ones built here.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqExitTogether extends BaseRequest<BaseRequestHead, ReqExitTogetherBody> {

    public ReqExitTogether() {
        BaseRequestHead head = new BaseRequestHead();
        ReqExitTogetherBody body = new ReqExitTogetherBody();
        this.setRequestHead(head);
        this.setRequestBody(body);
    }

    @Override
    public void fromJson(String json) {
        BaseRequest request = new Gson().fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqExitTogetherBody>>() {
        }.getType());
        this.setRequestBody((ReqExitTogetherBody) request.getRequestBody());
        this.setRequestHead((BaseRequestHead) request.getRequestHead());
    }

    public void setAlbumId(String albumId) {
        this.getRequestBody().setAlbum_id(albumId);
    }
}
