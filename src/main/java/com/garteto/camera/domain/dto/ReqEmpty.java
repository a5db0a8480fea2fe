/*
 * Request DTO whose body carries no fields; the constructor installs a fresh head and body, and
 * fromJson lets Gson parse the generic BaseRequest type through a TypeToken, then copies the
 * parsed body and head onto this object.
 */
package com.garteto.camera.domain.dto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 空处理
 */
public class ReqEmpty extends BaseRequest<BaseRequestHead, ReqEmptyBody> {

    public ReqEmpty() {
        super();
        setRequestHead(new BaseRequestHead());
        setRequestBody(new ReqEmptyBody());
    }


    @Override
    public void fromJson(String json) {
        BaseRequest<BaseRequestHead, ReqEmptyBody> request = new Gson().fromJson(json,
                new TypeToken<BaseRequest<BaseRequestHead, ReqEmptyBody>>() {
                }.getType());

        setRequestBody(request.getRequestBody());
        setRequestHead(request.getRequestHead());
    }
}
