/*
 * Outgoing request asking for details of a list of photos; the constructor installs a head and a
 * ReqQueryPhotoDetailInfoBody, and the single setter passes the list into that body.
 */
package com.garteto.camera.domain.dto.media;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqQueryPhotoDetailInfo extends BaseRequest<BaseRequestHead, ReqQueryPhotoDetailInfoBody> {

    public ReqQueryPhotoDetailInfo() {
        this.setRequestHead(new BaseRequestHead());
        this.setRequestBody(new ReqQueryPhotoDetailInfoBody());
    }

    public void setPhoto_list(List<ReqQueryPhotoDetailInfoBody.Photo> photo_list) {
        this.getRequestBody().setPhoto_list(photo_list);
    }

}
