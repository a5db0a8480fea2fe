package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqGetAwardSpace}. Field names are the JSON keys.
 */
public class ReqGetAwardSpaceBody {
    private String invite_code;

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
