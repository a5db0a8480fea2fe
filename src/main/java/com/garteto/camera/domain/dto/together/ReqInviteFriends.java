/*
 * Request that invites a list of friends into a together album. After construction, setAlbumId
 * fills the album id and setFriendsId turns plain id strings into the body's list of OperId
 * objects. fromJson replaces head and body with parsed ones, dropping values set before it.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.ArrayList;
import java.util.List;

public class ReqInviteFriends extends BaseRequest<BaseRequestHead, ReqInviteFriendsBody> {
    public ReqInviteFriends() {
        BaseRequestHead inviteFriendsHead = new BaseRequestHead();
        ReqInviteFriendsBody inviteFriendsBody = new ReqInviteFriendsBody();
        setRequestHead(inviteFriendsHead);
        setRequestBody(inviteFriendsBody);
    }

    public void fromJson(String json) {
        TypeToken<BaseRequest<BaseRequestHead, ReqInviteFriendsBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqInviteFriendsBody>>() {
        };
        BaseRequest<BaseRequestHead, ReqInviteFriendsBody> g = new Gson().fromJson(json, toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }

    public void setAlbumId(String albumId) {
        getRequestBody().setAlbum_id(albumId);
    }

    /**
     * Builds a fresh list on every call and replaces any previous one. Null or empty input yields
     * an empty list rather than null. Ids a and b become two OperId entries in the same order, and
     * duplicates are kept.
     */
    public void setFriendsId(List<String> idList) {
        List<ReqInviteFriendsBody.OperId> oper_ids = new ArrayList<>();
        if (idList != null && idList.size() != 0) {
            for (String i : idList) {
                ReqInviteFriendsBody.OperId tempId = new ReqInviteFriendsBody.OperId();
                tempId.setOper_id(i);
                oper_ids.add(tempId);
            }
        }
        getRequestBody().setInvite_opers(oper_ids);
    }
}
