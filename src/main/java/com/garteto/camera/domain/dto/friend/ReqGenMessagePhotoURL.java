/*
 * Request pairing a default head with a ReqGenMessagePhotoURLBody; fromJson can rebuild both from
 * JSON text.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGenMessagePhotoURL extends BaseRequest<BaseRequestHead,ReqGenMessagePhotoURLBody> {

    public ReqGenMessagePhotoURL(){
        BaseRequestHead requestHead = new BaseRequestHead();
        setRequestHead(requestHead);
        ReqGenMessagePhotoURLBody requestBody = new ReqGenMessagePhotoURLBody();
        setRequestBody(requestBody);
    }

    /**
     * Gson fills a temporary BaseRequest typed with the TypeToken, so photo_list elements become
     * FileItem objects; its body and head then replace this object's own.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqGenMessagePhotoURLBody> bodyBaseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqGenMessagePhotoURLBody>>() {
        }.getType());
        setRequestBody(bodyBaseRequest.getRequestBody());
        setRequestHead(bodyBaseRequest.getRequestHead());
    }
}
