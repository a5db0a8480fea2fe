/*
 * Outgoing request that ties a list of photos to one album id, along with a count, a sync token
 * and a last update time. The constructor installs a head and a ReqModifyPhotoToAlbumBody, and
 * fromJson swaps in parsed ones. Every setter forwards to whichever body is current.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqModifyPhotoToAlbum extends BaseRequest<BaseRequestHead, ReqModifyPhotoToAlbumBody> {

    public ReqModifyPhotoToAlbum() {
        this.setRequestHead(new BaseRequestHead());
        this.setRequestBody(new ReqModifyPhotoToAlbumBody());
    }

    /**
     * Gson fills a typed envelope through the TypeToken. A null result from empty input throws
     * NullPointerException on the next line.
     */
    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseRequest<BaseRequestHead, ReqModifyPhotoToAlbumBody> request = gson.fromJson(
                json, new TypeToken<BaseRequest<BaseRequestHead, ReqModifyPhotoToAlbumBody>>() {
                }.getType());
        this.setRequestBody(request.getRequestBody());
        this.setRequestHead(request.getRequestHead());
    }

    public void setAlbum_id(String album_id) {
        getRequestBody().setAlbum_id(album_id);
    }

    public void setLast_update_time(long last_update_time) {
        getRequestBody().setLast_update_time(last_update_time);
    }

    public void setSync_token(String sync_token) {
        getRequestBody().setSync_token(sync_token);
    }

    /**
     * The count is stored separately from the list, and nothing here keeps the two equal.
     */
    public void setPhoto_num(int photo_num) {
        getRequestBody().setPhoto_num(photo_num);
    }

    public void setPhoto_list(List<ReqModifyPhotoToAlbumBody.ModifyPhoto> photo_list) {
        this.getRequestBody().setPhoto_list(photo_list);
    }

}
