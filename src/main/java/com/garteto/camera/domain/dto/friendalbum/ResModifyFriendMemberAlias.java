/*
 * Parses a member-alias change response. Gson reads the JSON into a temporary BaseResponse through
 * a TypeToken that carries both generic arguments. Its head and body are then copied onto this
 * instance, replacing any earlier values.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResModifyFriendMemberAlias extends BaseResponse<BaseResponseHead,ResModifyFriendMemberAlias> {
    @Override
    public void fromJson(String strJson) {
        Gson gson = new Gson();

        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResModifyFriendMemberAlias>>() {
        }.getType();
        BaseResponse<BaseResponseHead, ResModifyFriendMemberAlias> baseRes = gson.fromJson(strJson, type);

        this.setResponse_body(baseRes.getResponse_body());
        this.setResponse_head(baseRes.getResponse_head());
    }

}
