/*
 * Parses the initial query response with Gson into a head and a ResQueryInitialBody, and forwards
 * load_tag, push_photo and push_album from that body. It makes no second pass over the raw JSON,
 * so pushed photos keep only what Gson mapped by itself.
 */
package com.garteto.camera.domain.dto.sync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResQueryInitialInfo extends BaseResponse<BaseResponseHead, ResQueryInitialBody> {

    @Override
    public void fromJson(String json) {
        BaseResponse response = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResQueryInitialBody>>() {
        }.getType());
        this.setResponse_body((ResQueryInitialBody) response.getResponse_body());
        this.setResponse_head((BaseResponseHead) response.getResponse_head());
    }

    /**
     * This throws NullPointerException if fromJson has not run or set a null body.
     */
    public String getLoad_tag() {
        return this.getResponse_body().getLoad_tag();
    }

    public List<QueryPushPhoto> getPush_photo() {
        return this.getResponse_body().getPush_photo();
    }

    public List<QueryPushAlbum> getPush_album() {
        return this.getResponse_body().getPush_album();
    }
}
