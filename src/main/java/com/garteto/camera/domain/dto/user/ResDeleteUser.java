/*
 * Parses a delete-user response whose body type has no fields, so only the head carries
 * information.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResDeleteUser extends BaseResponse<BaseResponseHead, ResDeleteUserBody>{

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        // Gson reads the head and body types from this subclass's declaration, so no TypeToken is
        // needed.
        ResDeleteUser baseRequest =
                gson.fromJson(json, ResDeleteUser.class);

        this.setResponse_body(baseRequest.getResponse_body());
        this.setResponse_head(baseRequest.getResponse_head());
    }
}
