/*
 * Request pairing a default head with a ReqPraisePhotoBody, forwarding the praise list straight
 * into that body.
 */
package com.garteto.camera.domain.dto.common;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqPraisePhoto extends BaseRequest<BaseRequestHead,ReqPraisePhotoBody> {

    public ReqPraisePhoto(){
        BaseRequestHead requestHead = new BaseRequestHead();
        ReqPraisePhotoBody requestBody = new ReqPraisePhotoBody();
        setRequestHead(requestHead);
        setRequestBody(requestBody);
    }

    /**
     * Works only while the body from the constructor, or a non-null replacement, is set.
     */
    public void setPhoto_list(List<ReqPraisePhotoBody.PraisePhoto> photo_list) {
        getRequestBody().setPhoto_list(photo_list);
    }
}
