/*
 * Invite response: fromJson parses the JSON text with Gson and a TypeToken into a typed
 * BaseResponse, then copies its body and head across; the body type has no fields.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResInviteFamily2Album extends BaseResponse<BaseResponseHead, ResInviteFamily2AlbumBody> {
    @Override
    public void fromJson(String jsonString) {
        // A missing response_body leaves the body null; a present one becomes an empty object.
        setResponse_body(((BaseResponse<BaseResponseHead,ResInviteFamily2AlbumBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResInviteFamily2AlbumBody>>() {}.getType())).getResponse_body());
        setResponse_head(((BaseResponse<BaseResponseHead,ResInviteFamily2AlbumBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResInviteFamily2AlbumBody>>() {}.getType())).getResponse_head());
    }
}
