/*
 * Request whose constructor installs a fresh head and body, so setAlbum_id can pass the album id
 * straight into the body once the object is built.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQueryOperFAlbum extends BaseRequest<BaseRequestHead,ReqQueryOperFAlbumBody> {
    public ReqQueryOperFAlbum() {
        setRequestHead(new BaseRequestHead());
        setRequestBody(new ReqQueryOperFAlbumBody());
    }
    public void setAlbum_id(String albumId) {
        getRequestBody().setAlbum_id(albumId);
    }

}
