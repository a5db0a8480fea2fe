/*
 * Parses a share-album list response with Gson and copies its head and body into this object;
 * getAlbum_list then reads the body that fromJson stored.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;
import java.util.List;

public class ResQueryOperShareAlbum extends BaseResponse<BaseResponseHead, ResQueryOperShareAlbumBody> {
    public ResQueryOperShareAlbum() {
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResQueryOperShareAlbumBody>>() {
        }.getType();
        BaseResponse response = gson.fromJson(json, type);
        setResponse_body((ResQueryOperShareAlbumBody) response.getResponse_body());
        setResponse_head((BaseResponseHead) response.getResponse_head());
    }

    /**
     * Returns the body's own list reference, which is null if the JSON had no album_list.
     */
    public List<ResQueryOperShareAlbumBody.Album> getAlbum_list() {
        return ((ResQueryOperShareAlbumBody) getResponse_body()).getAlbum_list();
    }
}
