/*
 * Exit-album response: fromJson copies the parsed head and body. getFamilyAlbum then maps the
 * body's album fields onto a new FamilyAlbum domain object, or returns null when the body has no
 * album id.
 */
package com.garteto.camera.domain.dto.family;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ResExitFamilyAlbum extends BaseResponse<BaseResponseHead, ResExitFamilyAlbumBody> {
    @Override
    public void fromJson(String jsonString) {
        setResponse_body(((BaseResponse<BaseResponseHead,ResExitFamilyAlbumBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResExitFamilyAlbumBody>>() {}.getType())).getResponse_body());
        setResponse_head(((BaseResponse<BaseResponseHead,ResExitFamilyAlbumBody>)new Gson()
                .fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead,ResExitFamilyAlbumBody>>() {}.getType())).getResponse_head());
    }

    public FamilyAlbum getFamilyAlbum(){
        FamilyAlbum familyAlbum=null;

        String id = getResponse_body().getAlbum_id();
        // An empty or null id skips all mapping, so callers get null rather than an album without
        // a remote id.
        if(!TextUtils.isEmpty(id)){
            familyAlbum=new FamilyAlbum();
            familyAlbum.setRemoteId(id);
            familyAlbum.setTitle(getResponse_body().getAlbum_name());
            familyAlbum.setDescription(getResponse_body().getAlbum_desc());
            // Only status 2 sets the deleted flag; every other value, including an unset 0, leaves
            // it false.
            familyAlbum.setDeleted(getResponse_body().getAlbum_status() == 2);
            familyAlbum.setDescription(getResponse_body().getAlbum_desc());
            familyAlbum.setLastUpdateTime(getResponse_body().getLast_update_time());

            // The pattern expects fourteen digits running from year down to second, followed by a
            // numeric zone offset such as +0800.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmssZ");
            long time=0;
            try {
                // A string that fails to parse leaves time at 0, which then becomes the album's
                // create time.
                time=simpleDateFormat.parse(getResponse_body().getCreate_time()).getTime();
            } catch (ParseException e) {
            }
            familyAlbum.setCreateTime(time);
            familyAlbum.setCreatorId(getResponse_body().getCreate_oper());

        }


        return familyAlbum;
    }
}
