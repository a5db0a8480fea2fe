/*
 * Create-album response: fromJson parses the JSON into a typed BaseResponse and copies over its
 * body and head, and getAlbum_id then reads the new album id from the body.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResCreateFamilyAlbum extends BaseResponse<BaseResponseHead, ResCreateFamilyAlbumBody> {

    @Override
    public void fromJson(String jsonString) {
        setResponse_body(((BaseResponse<BaseResponseHead,ResCreateFamilyAlbumBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResCreateFamilyAlbumBody>>() {}.getType())).getResponse_body());
        setResponse_head(((BaseResponse<BaseResponseHead,ResCreateFamilyAlbumBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResCreateFamilyAlbumBody>>() {}.getType())).getResponse_head());
    }

    /**
     * Reads from the body, so it needs fromJson to have run with a response that had a body.
     */
    public String getAlbum_id(){
        return getResponse_body().getAlbum_id();
    }
}
