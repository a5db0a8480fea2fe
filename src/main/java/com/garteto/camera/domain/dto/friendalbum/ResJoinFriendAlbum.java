/*
 * Parses a join-album response and maps its body into a FriendAlbum. fromJson must run first: it
 * fills the head and body through a typed Gson parse, and getFriendAlbum then reads only the body.
 * The mapping turns a status code into a deleted flag and a compact timestamp string into epoch
 * milliseconds.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ResJoinFriendAlbum extends BaseResponse<BaseResponseHead,ResJoinFriendAlbumBody> {
    @Override
    public void fromJson(String strJson) {
        Gson gson = new Gson();

        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResJoinFriendAlbumBody>>() {
        }.getType();
        BaseResponse<BaseResponseHead, ResJoinFriendAlbumBody> baseRes = gson.fromJson(strJson, type);

        this.setResponse_body(baseRes.getResponse_body());
        this.setResponse_head(baseRes.getResponse_head());
    }

    public FriendAlbum getFriendAlbum() {
        //如果不存在，返回NULL
        String albumRemoteId = getResponse_body().getAlbum_id();
        FriendAlbum friendAlbum = null;
        // A null or empty album id gives a null result. The body itself must be non-null, because
        // it is read before this check.
        if(albumRemoteId != null && albumRemoteId.length() != 0) {
            friendAlbum = new FriendAlbum();
            friendAlbum.setRemoteId(albumRemoteId);
            friendAlbum.setTitle(getResponse_body().getAlbum_name());
            friendAlbum.setDescription(getResponse_body().getAlbum_desc());
            //相册状态为2 => deleted
            friendAlbum.setDeleted((getResponse_body().getAlbum_status() == 2 ? true : false));
            friendAlbum.setDescription(getResponse_body().getAlbum_desc());

            friendAlbum.setLastUpdateTime(getResponse_body().getLast_update_time());
            // Expects digits for year, month, day, hour, minute and second, followed by a numeric
            // zone offset such as +0800. The offset lets parse produce an absolute instant.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
            // Stays 0 when the create time does not match the pattern, so the album then reports
            // epoch zero as its creation time.
            long friendalbum_create_time = 0;
            try {
                friendalbum_create_time = sdf.parse(getResponse_body().getCreate_time()).getTime();
            } catch (ParseException e) {
            }

            friendAlbum.setCreateTime(friendalbum_create_time);
            friendAlbum.setCreatorId(getResponse_body().getCreate_oper());
        }

        return friendAlbum;
    }

}
