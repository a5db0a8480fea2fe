/*
 * Request for a photo share link, with a default head and ReqGenPhotoShareURLBody built in the
 * constructor and replaceable via fromJson.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGenPhotoShareURL extends BaseRequest<BaseRequestHead,ReqGenPhotoShareURLBody> {

    public ReqGenPhotoShareURL(){
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqGenPhotoShareURLBody requestBody = new ReqGenPhotoShareURLBody();
        setRequestBody(requestBody);
    }

    /**
     * Both parts are replaced by those Gson parsed, so values set earlier on this object are
     * discarded; the TypeToken keeps the body typed as ReqGenPhotoShareURLBody.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqGenPhotoShareURLBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqGenPhotoShareURLBody>>() {
        }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
