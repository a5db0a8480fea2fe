package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ResRegisterUser}. Field names are the JSON keys.
 */
public class ResRegisterUserBody {
    private String access_token;
    private String oper_id;
    private String refresh_token;
    private String sync_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getOper_id() {
        return oper_id;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getSync_token() {
        return sync_token;
    }
}
