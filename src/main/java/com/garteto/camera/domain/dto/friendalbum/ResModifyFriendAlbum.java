/*
 * Parses an album-modify response. Gson reads the JSON into a temporary BaseResponse, typed
 * through a TypeToken so the generic body type survives erasure, and the head and body are then
 * copied onto this object. The body class has no fields, so the head alone carries the result.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResModifyFriendAlbum extends BaseResponse<BaseResponseHead,ResModifyFriendAlbumBody> {
    @Override
    public void fromJson(String strJson) {
        Gson gson = new Gson();

        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResModifyFriendAlbumBody>>() {
        }.getType();
        BaseResponse<BaseResponseHead, ResModifyFriendAlbumBody> baseRes = gson.fromJson(strJson, type);

        this.setResponse_body(baseRes.getResponse_body());
        this.setResponse_head(baseRes.getResponse_head());
    }


}
