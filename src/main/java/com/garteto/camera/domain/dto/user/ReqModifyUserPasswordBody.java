package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ReqModifyUserPassword}. Field names are the JSON keys.
 */
public class ReqModifyUserPasswordBody {
    private String new_password;
    private String old_password;

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }
}
