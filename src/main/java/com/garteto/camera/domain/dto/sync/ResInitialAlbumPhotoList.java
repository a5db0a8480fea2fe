/*
 * Reply to the initial album photo list request. fromJson decodes the head and body with a
 * TypeToken-typed Gson call, and getAlbum_list then returns the body's album entries.
 */
package com.garteto.camera.domain.dto.sync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResInitialAlbumPhotoList
        extends BaseResponse<BaseResponseHead, ResInitialAlbumPhotoListBody> {

    @Override
    public void fromJson(String json) {
        BaseResponse<BaseResponseHead, ResInitialAlbumPhotoListBody> model = new Gson()
                .fromJson(
                        json,
                        new TypeToken<BaseResponse<BaseResponseHead, ResInitialAlbumPhotoListBody>>() {
                        }.getType());

        setResponse_body(model.getResponse_body());
        setResponse_head(model.getResponse_head());
    }

    /**
     * This dereferences the body, so it throws if fromJson has not run or the reply had no
     * response_body.
     */
    public List<ResInitialAlbumPhotoListBody.ResInitialAlbumList> getAlbum_list() {
        return getResponse_body().getAlbum_list();
    }
}
