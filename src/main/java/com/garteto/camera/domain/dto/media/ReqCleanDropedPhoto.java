/*
 * Outgoing request listing photos to clear; the constructor installs a fresh head and body, and
 * each setter writes into that body.
 */
package com.garteto.camera.domain.dto.media;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqCleanDropedPhoto extends BaseRequest<BaseRequestHead, ReqCleanDropedPhotoBody> {

    public ReqCleanDropedPhoto() {
        this.setRequestHead(new BaseRequestHead());
        this.setRequestBody(new ReqCleanDropedPhotoBody());
    }

    public void setPhoto_num(int photo_num) {
        this.getRequestBody().setPhoto_num(photo_num);
    }

    public void setSync_token(String sync_token) {
        this.getRequestBody().setSync_token(sync_token);
    }

    /**
     * The body keeps this same list object, so changes made to it afterwards still reach the
     * request.
     */
    public void setPhoto_list(List<ReqCleanDropedPhotoBody.DropPhoto> photo_list) {
        this.getRequestBody().setPhoto_list(photo_list);
    }

}
