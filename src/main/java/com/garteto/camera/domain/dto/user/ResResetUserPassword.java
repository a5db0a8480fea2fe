/*
 * Parses a password-reset reply. The body type has no fields, so only the head carries data.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResResetUserPassword extends BaseResponse<BaseResponseHead,ResResetUserPasswordBody> {

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        // Gson resolves the head and body types from this subclass's declaration. If json is
        // empty, it returns null.
        ResResetUserPassword resetUserResPassword = gson.fromJson(json, ResResetUserPassword.class);
        setResponse_head(resetUserResPassword.getResponse_head());
        setResponse_body(resetUserResPassword.getResponse_body());
    }
}
