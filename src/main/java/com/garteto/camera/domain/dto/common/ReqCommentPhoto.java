/*
 * Request pairing a default head with a ReqCommentPhotoBody, forwarding the comment list straight
 * into that body.
 */
package com.garteto.camera.domain.dto.common;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqCommentPhoto extends BaseRequest<BaseRequestHead,ReqCommentPhotoBody> {

    public ReqCommentPhoto(){
        BaseRequestHead requestHead = new BaseRequestHead();
        ReqCommentPhotoBody requestBody = new ReqCommentPhotoBody();
        setRequestHead(requestHead);
        setRequestBody(requestBody);
    }

    /**
     * Needs a non-null body, which the constructor guarantees unless it is later replaced.
     */
    public void setPhoto_list(List<ReqCommentPhotoBody.PhotoComment> photo_list) {
        getRequestBody().setPhoto_list(photo_list);
    }
}
