/*
 * Reply to the album request; fromJson parses the envelope with ResModifyPhotoToAlbumBody as its
 * body type and stores the parsed head and body.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifyPhotoToAlbum extends BaseResponse<BaseResponseHead, ResModifyPhotoToAlbumBody> {

    public ResModifyPhotoToAlbum() {
        super();
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        BaseResponse<BaseResponseHead, ResModifyPhotoToAlbumBody> response = gson.fromJson(json,
                new TypeToken<BaseResponse<BaseResponseHead, ResModifyPhotoToAlbumBody>>() {
                }.getType());
        this.setResponse_head(response.getResponse_head());
        this.setResponse_body(response.getResponse_body());
    }

    /**
     * Reads the token from the parsed body. If no body has been set, this throws
     * NullPointerException, so call it only after fromJson has supplied one.
     */
    public String getSync_token() {
        return getResponse_body().getSync_token();
    }

}
