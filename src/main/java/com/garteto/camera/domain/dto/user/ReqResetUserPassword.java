/*
 * Builds a password-reset request. The constructor installs a plain BaseRequestHead and an empty
 * ReqResetUserPasswordBody, and each setter writes one field of that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqResetUserPassword extends BaseRequest<BaseRequestHead, ReqResetUserPasswordBody>{
    public  ReqResetUserPassword() {
        setRequestHead(new BaseRequestHead());
        setRequestBody(new ReqResetUserPasswordBody());
    }
    /**
     * Setters go through getRequestBody(), so replacing the body afterwards drops values already
     * set.
     */
    public void setEmail(String email){
        getRequestBody().setEmail(email);
    }

    public void setSerial_number(String serial_number) {
        getRequestBody().setSerial_number(serial_number);
    }
    public void setNew_password(String new_password){
        getRequestBody().setNew_password(new_password);
    }
    public void setIndentify_code(String indentify_code){
        getRequestBody().setIndentify_code(indentify_code);
    }
}
