/*
 * Parses an alias-change response. Gson reads the JSON into a temporary BaseResponse through a
 * TypeToken that carries both generic arguments, and the head and body are then copied onto this
 * instance. The body type has no fields, so only the head holds data.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResModifyFriendAlias extends BaseResponse<BaseResponseHead,ResModifyFriendAliasBody> {
    @Override
    public void fromJson(String strJson) {
        Gson gson = new Gson();

        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResModifyFriendAliasBody>>() {
        }.getType();
        BaseResponse<BaseResponseHead, ResModifyFriendAliasBody> baseRes = gson.fromJson(strJson, type);

        this.setResponse_body(baseRes.getResponse_body());
        this.setResponse_head(baseRes.getResponse_head());
    }
}
