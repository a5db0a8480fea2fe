/*
 * Parses the response to joining an album by watch word and builds a FriendAlbum from its body.
 * fromJson must run first, copying the head and body out of a temporary BaseResponse that Gson
 * reads through a TypeToken. getFriendAlbum then maps the album fields, treating status 2 as
 * deleted and converting the create time string to epoch milliseconds.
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

public class ResJoinFriendByWatchWord extends BaseResponse<BaseResponseHead, ResJoinFriendByWatchWordBody> {
    @Override
    public void fromJson(String strJson) {
        Gson gson = new Gson();

        Type type = new TypeToken<BaseResponse<BaseResponseHead, ResJoinFriendByWatchWordBody>>() {
        }.getType();
        BaseResponse<BaseResponseHead, ResJoinFriendByWatchWordBody> baseRes = gson.fromJson(strJson, type);

        this.setResponse_body(baseRes.getResponse_body());
        this.setResponse_head(baseRes.getResponse_head());
    }


    public FriendAlbum getFriendAlbum() {
        //如果不存在，返回NULL
        String albumRemoteId = getResponse_body().getAlbum_id();
        FriendAlbum friendAlbum = null;
        // The body is dereferenced before this check, so it must exist. An absent or empty album
        // id then yields null, and no FriendAlbum is built.
        if(albumRemoteId != null && albumRemoteId.length() != 0) {
            friendAlbum = new FriendAlbum();
            friendAlbum.setRemoteId(albumRemoteId);
            friendAlbum.setTitle(getResponse_body().getAlbum_name());
            friendAlbum.setDescription(getResponse_body().getAlbum_desc());
            //相册状态为2 => deleted
            friendAlbum.setDeleted((getResponse_body().getAlbum_status() == 2 ? true : false));
            friendAlbum.setDescription(getResponse_body().getAlbum_desc());

            friendAlbum.setLastUpdateTime(getResponse_body().getLast_update_time());
            // The pattern needs fourteen date and time digits plus a numeric zone such as -0500.
            // Anything else throws ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
            // Left at 0 when parsing fails, since the catch block is empty. The album's create
            // time then reads as epoch zero.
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
