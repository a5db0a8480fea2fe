/*
 * Process invite request giving an album id, a proposer id, a reply text and an integer ask state.
 * The constructor supplies head and body, and the setters fill the ReqProcessInviteBody fields in
 * any order. fromJson replaces both with parsed ones.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqProcessInvite extends BaseRequest<BaseRequestHead,ReqProcessInviteBody>{
    public ReqProcessInvite(){
        BaseRequestHead ReqProcessInviteHead = new BaseRequestHead();
        ReqProcessInviteBody ReqProcessInviteBody = new ReqProcessInviteBody();
        setRequestHead(ReqProcessInviteHead);
        setRequestBody(ReqProcessInviteBody);
    }
    @Override
    public void fromJson(String json) {
        TypeToken<BaseRequest<BaseRequestHead, ReqProcessInviteBody>> toker = new TypeToken<BaseRequest<BaseRequestHead, ReqProcessInviteBody>>(){};
        BaseRequest<BaseRequestHead, ReqProcessInviteBody> g = new Gson().fromJson(json,toker.getType());
        setRequestBody(g.getRequestBody());
        setRequestHead(g.getRequestHead());
    }
    public void setAlbumId(String albumId){
        getRequestBody().setAlbum_id(albumId);
    }
    /**
     * Stored in the body's respond_content field.
     */
    public void setResponseContent(String responseContent){
        getRequestBody().setRespond_content(responseContent);
    }
    /**
     * The proposer id goes into the body's proposer field.
     */
    public void setProposerId(String proposerId){
        getRequestBody().setProposer(proposerId);
    }
    /**
     * The state is stored as given, with no range check.
     */
    public void setAskState(int state){
        getRequestBody().setAsk_state(state);
    }
}
