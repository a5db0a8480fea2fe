/*
 * Parses an invite-to-album response. Gson reads the whole JSON into a temporary BaseResponse
 * through a TypeToken that keeps both generic arguments, and its head and body are then copied
 * onto this instance. The body type has no fields, so the head carries all the data.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResInviteFriend2Album extends BaseResponse<BaseResponseHead,ResInviteFriend2AlbumBody> {

    @Override
    public void fromJson(String strJson) {
        Gson gson = new Gson();

        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResInviteFriend2AlbumBody>>() {
        }.getType();
        BaseResponse<BaseResponseHead, ResInviteFriend2AlbumBody> baseRes = gson.fromJson(strJson, type);

        this.setResponse_body(baseRes.getResponse_body());
        this.setResponse_head(baseRes.getResponse_head());
    }

}
