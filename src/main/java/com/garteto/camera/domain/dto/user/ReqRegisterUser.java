/*
 * Builds a registration request. The constructor installs an empty head and body, and each setter
 * forwards one field to whatever body is current. fromJson replaces both parts with ones parsed
 * from a JSON string, and later setters then write into the parsed body.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;

public class ReqRegisterUser extends BaseRequest<ReqRegisterUserHead, ReqRegisterUserBody>{

    public ReqRegisterUser() {
        setRequestHead(new ReqRegisterUserHead());
        setRequestBody(new ReqRegisterUserBody());
    }

    @Override
    public void fromJson(String json) {
        Gson gson = new Gson();
        // The TypeToken passes the head and body type arguments to Gson. For an empty or null
        // string, Gson returns null, and the next line then throws NullPointerException.
        BaseRequest<ReqRegisterUserHead,ReqRegisterUserBody> baseRequest =
                gson.fromJson(json, new TypeToken<BaseRequest<ReqRegisterUserHead,ReqRegisterUserBody>>(){}.getType());

        this.setRequestBody(baseRequest.getRequestBody());
        this.setRequestHead(baseRequest.getRequestHead());
    }

    /**
     * Overridden as a no-op, so an access token given to this request is dropped rather than
     * stored.
     */
    @Override
    public void setAccess_token(String access_token) {
    }

    public void setDevice_token(String device_token){
        getRequestBody().setDevice_token(device_token);
    }
    public void setDevice_type(String device_type){
        getRequestBody().setDevice_type(device_type);
    }
    public void setSerial_number(String serial_number){
        getRequestBody().setSerial_number(serial_number);
    }
    public void setEmail(String email){
        getRequestBody().setEmail(email);
    }
    public void setPassword(String password){
        getRequestBody().setPassword(password);
    }
    public void setInvite_code(String invite_code){
        getRequestBody().setInvite_code(invite_code);
    }
    public void setIndentify_code(String indentify_code){
        getRequestBody().setIndentify_code(indentify_code);
    }
}
