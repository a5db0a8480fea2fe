/*
 * Holds two strings from a bind response, the bind result and an error description, kept exactly
 * as parsed with no interpretation of their values.
 */
package com.garteto.camera.domain.dto.user;

/**
 * 用户绑定邮箱还是手机
 */
public class ResBindMailAndPhone2UserBody {

    private String bind_result;
    private String error_desc;

    public String getBind_result() {
        return bind_result;
    }

    public void setBind_result(String bind_result) {
        this.bind_result = bind_result;
    }

    public String getError_desc() {
        return error_desc;
    }

    public void setError_desc(String error_desc) {
        this.error_desc = error_desc;
    }
}
