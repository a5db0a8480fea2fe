/*
 * Request carrying a ReqGenAlbumSnapBody; the constructor sets a default head and body, and
 * fromJson rebuilds both from JSON text.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGenAlbumSnap extends BaseRequest<BaseRequestHead, ReqGenAlbumSnapBody> {

    public ReqGenAlbumSnap(){
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqGenAlbumSnapBody requestBody = new ReqGenAlbumSnapBody();
        setRequestBody(requestBody);
    }

    /**
     * The anonymous TypeToken keeps the generic body type, so Gson yields a ReqGenAlbumSnapBody
     * instead of a generic map; malformed JSON throws JsonSyntaxException.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqGenAlbumSnapBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqGenAlbumSnapBody>>() {
        }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
