/*
 * Parses a partake-album list response with Gson and turns its partake entries into PersonalAlbum
 * objects. fromJson has to run first so that getPersonalAlbums has a body to read.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.PersonalAlbum;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResQueryOpenPartakeAlbumList extends BaseResponse<BaseResponseHead, ResQueryOpenPartakeAlbumListBody> {

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson builds
        // the body as ResQueryOpenPartakeAlbumListBody instead of a map and the casts below
        // succeed.
        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResQueryOpenPartakeAlbumListBody>>() {

        }.getType();
        BaseResponse response = gson.fromJson(json, type);
        setResponse_body((ResQueryOpenPartakeAlbumListBody) response.getResponse_body());
        setResponse_head((BaseResponseHead) response.getResponse_head());
    }

    public List<PersonalAlbum> getPersonalAlbums() {
        List<PersonalAlbum> personalAlbumList = new ArrayList<>();
        List<ResQueryOpenPartakeAlbumListBody.PartakeAlbum> partakeAlbumList = getResponse_body().getPartake_list();
        // A null or empty list falls through, so the method returns an empty list, never null.
        // Every converted entry gets type 2.
        if (partakeAlbumList != null && partakeAlbumList.size() != 0) {
            for (ResQueryOpenPartakeAlbumListBody.PartakeAlbum partakeAlbum : partakeAlbumList) {
                PersonalAlbum personalAlbum = new PersonalAlbum();
                personalAlbum.setAlbumId(partakeAlbum.getAlbum_id());
                personalAlbum.setAlbumName(partakeAlbum.getAlbum_name());
                personalAlbum.setPhotoNum(partakeAlbum.getPhoto_num());
                personalAlbum.setType(2);
                personalAlbumList.add(personalAlbum);
            }
        }
        return personalAlbumList;
    }
}
