/*
 * Parses the response to adding photos to a friend album. Gson reads the JSON into a typed
 * temporary BaseResponse whose head and body are copied onto this object. getPhoto_list then reads
 * the photo list out of that body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;
import java.util.List;

public class ResPhoto2FriendAlbum extends BaseResponse<BaseResponseHead, ResPhoto2FriendAlbumBody> {
    @Override
    public void fromJson(String strJson) {
        Gson gson = new Gson();
        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResPhoto2FriendAlbumBody>>() {
        }.getType();
        BaseResponse<BaseResponseHead, ResPhoto2FriendAlbumBody> baseRes = gson.fromJson(strJson, type);

        this.setResponse_body(baseRes.getResponse_body());
        this.setResponse_head(baseRes.getResponse_head());
    }

    /**
     * Reads straight from the body, so fromJson must already have set a non-null body. A missing
     * photo_list key gives null here.
     */
    public List<ResPhoto2FriendAlbumBody.TAlbumPhoto> getPhoto_list() {
        return getResponse_body().getPhoto_list();
    }

}
